/*
 * Builds the household and individual form structures from SQLite and evaluates single-value
 * condition queries. Each form getter runs a grouped query that gives, per subject head, its
 * localized name and its attribute id:weight pairs. getSchemesFormJSON turns the cursor into a
 * JSONArray, createAttributesListWithWeight reorders each head's attributes by weight, and the
 * result is cached in a static field. The cache stays until setNullToJsonResult clears both
 * fields, so the language id built into the query stays in effect until then. getCondition is
 * separate and turns the first column of a query's result into a boolean.
 */
package in.org.cyrifen.core.db.controller;

import android.database.Cursor;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZAllImpQueries {

    /**
     * Caches for the two getters; null means not built yet, cleared, or a failed build, and in
     * each case the next call queries again.
     */
    private static JSONArray householdFormJSON = null, individualFormJSON = null;

    /**
     * Clears both caches so the next getter call reruns its query with the language id current at
     * that time.
     */
    public static void setNullToJsonResult() {
        householdFormJSON = null;
        individualFormJSON = null;
    }

    /**
     * Replaces each row's id:weight list with plain ids ordered by weight, keeping
     * subject_head_bh_id and subject_head_name unchanged.
     */
    private static JSONArray createAttributesListWithWeight(JSONArray formJson) {
        JSONArray list = null;
        try {
            list = new JSONArray();
            for (int i = 0; i < formJson.length(); i++) {
                JSONObject jsonObject = formJson.getJSONObject(i);
                // Splits on " delimit " with its spaces, matching the ' delimit ' separator that
                // group_concat uses in both queries.
                List<String> delimitedAttrList = Arrays.asList(jsonObject.getString("attributes_master_id").split(" delimit "));
                TreeMap<Integer, List<Integer>> attrSortedMap = new TreeMap<>();
                for (String attr : delimitedAttrList) {
                    String[] splitedData = attr.split(":");
                    // Index 0 is the attribute id and index 1 the weight, following id || ':' ||
                    // weight in the queries. The map is keyed by weight, so attributes that
                    // share a weight are kept together in the order they were read.
                    int weight = Integer.parseInt(splitedData[1]);
                    if (!attrSortedMap.containsKey(weight))
                        attrSortedMap.put(weight, new ArrayList<Integer>());
                    attrSortedMap.get(weight).add(Integer.parseInt(splitedData[0]));
                }
                // Example: "5:2 delimit 7:1 delimit 9:2" gives the map {1:[7], 2:[5,9]} and the
                // string "7 delimit 5 delimit 9 delimit ", which keeps a trailing delimiter after
                // the last id.
                List<Integer> attrWeightedIdList = new ArrayList<>();
                // TreeMap values come out in ascending weight order, so lower weights come first.
                for (List<Integer> sameWeightIds : attrSortedMap.values())
                    attrWeightedIdList.addAll(sameWeightIds);
                String weightedId = "";
                for (Integer attrId : attrWeightedIdList)
                    weightedId = weightedId + attrId + " delimit ";
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("subject_head_bh_id", jsonObject.getString("subject_head_bh_id"));
                jsonObject1.put("subject_head_name", jsonObject.getString("subject_head_name"));
                jsonObject1.put("attributes_master_id", weightedId);
                list.put(jsonObject1);
            }
        } catch (Exception exception) {
            // Any failure, such as a missing field or a pair with no number after the colon, is
            // reported to FirebaseCrash and makes the whole result null instead of partial.
            FirebaseCrash.report(exception);
            exception.printStackTrace();
            list = null;
        }
        return list;
    }

    public static JSONArray getIndividualFormJSON() {
        if (individualFormJSON != null)
            return individualFormJSON;
        else {
            // The CASE takes the subject head name from subject_head_lang_relation for the user's
            // current language id when one exists, and otherwise falls back to subject_head.name.
            // group_concat joins one id:weight pair per attribute with for_ind = 1, giving one row
            // per subject head.
            String INDIVIDUAL_FORM_QUERY = "SELECT subject_head.bh_id AS subject_head_bh_id, " +
                    "(CASE WHEN EXISTS(SELECT name FROM subject_head_lang_relation WHERE bh_id " +
                    "= subject_head.bh_id AND l_id = " + UserController.getLanguageId() + ") " +
                    "THEN (SELECT name FROM subject_head_lang_relation WHERE bh_id = subject_head.bh_id" +
                    " AND l_id = " + UserController.getLanguageId() + ") ELSE subject_head.name END) " +
                    "AS subject_head_name, group_concat(attributes_master.id || ':' || " +
                    "attributes_master.weight, ' delimit ')  AS attributes_master_id " +
                    "FROM subject_head_attributes_relation INNER JOIN subject_head " +
                    "ON subject_head_attributes_relation.subject_id = subject_head.bh_id " +
                    "INNER JOIN attributes_master on subject_head_attributes_relation.field_id = " +
                    "attributes_master.id WHERE attributes_master.for_ind = 1 GROUP BY " +
                    "subject_head.bh_id";

            individualFormJSON = getSchemesFormJSON(INDIVIDUAL_FORM_QUERY);
            // Replaces the raw rows with the weight-ordered version; if that step fails the field
            // becomes null and null is returned.
            individualFormJSON = createAttributesListWithWeight(individualFormJSON);

            return individualFormJSON;
        }
    }

    public static JSONArray getHouseholdFormJSON() {

        if (householdFormJSON != null)
            return householdFormJSON;
        else {
            // Same as the individual form query, except that it keeps attributes with for_hh = 1.
            String HOUSEHOLD_FORM_QUERY = "SELECT subject_head.bh_id AS subject_head_bh_id, " +
                    "(CASE WHEN EXISTS(SELECT name FROM subject_head_lang_relation WHERE bh_id = " +
                    "subject_head.bh_id AND l_id = " + UserController.getLanguageId() + ") " +
                    "THEN (SELECT name FROM subject_head_lang_relation WHERE bh_id = subject_head.bh_id" +
                    " AND l_id = " + UserController.getLanguageId() + ") ELSE subject_head.name END) " +
                    "AS subject_head_name, group_concat(attributes_master.id || ':' || " +
                    "attributes_master.weight, ' delimit ') AS attributes_master_id " +
                    "FROM subject_head_attributes_relation INNER JOIN subject_head " +
                    "ON subject_head_attributes_relation.subject_id = subject_head.bh_id " +
                    "INNER JOIN attributes_master on subject_head_attributes_relation.field_id = " +
                    "attributes_master.id WHERE attributes_master.for_hh = 1 GROUP BY " +
                    "subject_head.bh_id";

            householdFormJSON = getSchemesFormJSON(HOUSEHOLD_FORM_QUERY);
            householdFormJSON = createAttributesListWithWeight(householdFormJSON);

            return householdFormJSON;
        }
    }


    private static JSONArray getSchemesFormJSON(String query) {
        JSONArray resultSet = new JSONArray();
        // Every column is read as a string and stored under its column name, so each form row
        // becomes an object with subject_head_bh_id, subject_head_name and attributes_master_id
        // keys.
        Cursor cursor = ZDatabase.query(query);

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                JSONObject rowObject = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                }
                resultSet.put(rowObject);
                cursor.moveToNext();
            }

        } catch (Exception exception) {
            // Errors are only printed; the rows gathered before the failure are still returned.
            exception.printStackTrace();
        }

        return resultSet;
    }

    public static boolean getCondition(String query) {

        // Logs the query text under the tag Query before running it.
        Log.d("Query", query);
        Cursor cursor = ZDatabase.query(query);
        int result = 0;
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Keeps column 0 of the last row read, so several rows yield the last value, and
                // no rows or an early error leave 0.
                result = cursor.getInt(0);
                cursor.moveToNext();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released whether or not reading failed.
            if (cursor != null)
                cursor.close();
        }

        return ZUtility.getIntToBoolean(result);
    }


}
