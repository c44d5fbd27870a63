/*
 * Keeps household entitlement complaints in the hh_entitlement_complaints table and reads them
 * back, either as plain rows or as paged, filtered lists joined with scheme and household data. A
 * lazily created singleton from getInstance recreates a missing table through createNewTable,
 * which also registers the table with SyncController. Basic insert, update, delete and select go
 * through ZDatabase with equality conditions. selectHouseholdComplaints instead builds raw SQL
 * restricted to the current user's village, ten rows per page. That method fills a static list
 * that getHouseholdEntitlementComplaintSet also returns, so both see the same page of results.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.HouseholdEntitlementComplaint;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.db.model.User;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HouseholdEntitlementComplaintsController implements Syncable, DBController<HouseholdEntitlementComplaint> {

    /**
     * Singleton handed out by getInstance, replaced by a new instance whenever the table is found
     * missing.
     */
    public static HouseholdEntitlementComplaintsController mInstance;
    /**
     * Holds the page of complaints from the latest selectHouseholdComplaints call that got past
     * the user check. Each such call clears and refills it in place, so references returned
     * earlier change with it. The private select fills its own local list and leaves this one
     * alone.
     */
    private static ArrayList<HouseholdEntitlementComplaint> householdEntitlementComplaints = new ArrayList<>();

    /**
     * Table existence is tested on every call, so a dropped table is rebuilt before the instance
     * is returned.
     */
    public static HouseholdEntitlementComplaintsController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()) {
            setupHouseholdEntitlementComplaintController();
        }
        return mInstance;
    }

    private static void setupHouseholdEntitlementComplaintController() {
        mInstance = new HouseholdEntitlementComplaintsController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    /**
     * Returns the shared list itself, not a copy, so its contents follow the next
     * selectHouseholdComplaints call.
     */
    public static ArrayList<HouseholdEntitlementComplaint> getHouseholdEntitlementComplaintSet() {
        return householdEntitlementComplaints;
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    @Override
    public long insertOrUpdate(HouseholdEntitlementComplaint householdEntitlementComplaint) {
        HashMap<String, String> conditionForHHComplaint = new HashMap<>();
        conditionForHHComplaint.put(Values.COLUMN_HH_P_ID, Long.toString(householdEntitlementComplaint.getHhPId()));
        conditionForHHComplaint.put(Values.COLUMN_SCHEME_ID, Long.toString(householdEntitlementComplaint.getSchemeId()));
        ArrayList<HouseholdEntitlementComplaint> existingComplaints = select(conditionForHHComplaint);
        return existingComplaints.size() <= 0 ? insert(householdEntitlementComplaint) : update(householdEntitlementComplaint, conditionForHHComplaint);
    }


    @Override
    public ArrayList<HouseholdEntitlementComplaint> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    @Override
    public ArrayList<HouseholdEntitlementComplaint> select() {
        return select(null, null, null, null, null);
    }

    /**
     * Builds one HouseholdEntitlementComplaint per cursor row, including the photo blob, with
     * is_resolved turned back into a boolean through ZUtility. An empty result skips the loop and
     * returns an empty list, and the cursor is closed before returning.
     */
    private ArrayList<HouseholdEntitlementComplaint> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {

        ArrayList<HouseholdEntitlementComplaint> householdEntitlementComplaints = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        res.moveToFirst();

        while (!res.isAfterLast()) {
            HouseholdEntitlementComplaint householdEntitlementComplaint = new HouseholdEntitlementComplaint();

            householdEntitlementComplaint.setHhPId(res.getLong(res.getColumnIndex(Values.COLUMN_HH_P_ID)));
            householdEntitlementComplaint.setComplaintId(res.getLong(res.getColumnIndex(Values.COLUMN_COMPLAINT_ID)));
            householdEntitlementComplaint.setHhId(res.getString(res.getColumnIndex(Values.COLUMN_HH_ID)));
            householdEntitlementComplaint.setSchemeId(res.getLong(res.getColumnIndex(Values.COLUMN_SCHEME_ID)));
            householdEntitlementComplaint.setGrievanceId(res.getLong(res.getColumnIndex(Values.COLUMN_GR_ID)));
            householdEntitlementComplaint.setCertificatePhoto(res.getBlob(res.getColumnIndex(Values.COLUMN_CERTIFICATE_PHOTO)));
            householdEntitlementComplaint.setResolved(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.COLUMN_IS_RESOLVED))));
            householdEntitlementComplaint.setComplaintDate(res.getString(res.getColumnIndex(Values.COLUMN_COMPLAINT_DATE)));
            householdEntitlementComplaint.setComplaintDescription(res.getString(res.getColumnIndex(Values.COLUMN_COMPLAINT_DESCRIPTION)));
            householdEntitlementComplaint.setCreatedBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            householdEntitlementComplaint.setCreateDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            householdEntitlementComplaint.setUpdatedBy(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            householdEntitlementComplaint.setUpdateDate(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
            householdEntitlementComplaint.setSyncType(res.getInt(res.getColumnIndex("sync_type")));
            householdEntitlementComplaints.add(householdEntitlementComplaint);
            res.moveToNext();
        }
        res.close();
        return householdEntitlementComplaints;
    }


    @Override
    public long update(HouseholdEntitlementComplaint householdEntitlementComplaint, HashMap<String, String> conditionForHHComplaint) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_HH_ID, householdEntitlementComplaint.getHhId());
        contentValues.put(Values.COLUMN_SCHEME_ID, householdEntitlementComplaint.getSchemeId());
        contentValues.put(Values.COLUMN_HH_P_ID, householdEntitlementComplaint.getHhPId());
        contentValues.put(Values.COLUMN_IS_RESOLVED, ZUtility.getIntFromBoolean(householdEntitlementComplaint.isResolved()));
        contentValues.put(Values.COLUMN_COMPLAINT_DATE, householdEntitlementComplaint.getComplaintDate());
        contentValues.put(Values.COLUMN_CERTIFICATE_PHOTO, householdEntitlementComplaint.getCertificatePhoto());
        contentValues.put(Values.COLUMN_COMPLAINT_DESCRIPTION, householdEntitlementComplaint.getComplaintDescription());
        contentValues.put(Values.COLUMN_GR_ID, householdEntitlementComplaint.getGrievanceId());
        contentValues.put(Values.COLUMN_CREATE_BY, householdEntitlementComplaint.getCreatedBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, householdEntitlementComplaint.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_BY, householdEntitlementComplaint.getUpdatedBy());
        contentValues.put(Values.COLUMN_UPDATE_DATE, householdEntitlementComplaint.getUpdateDate());
        contentValues.put("sync_type", householdEntitlementComplaint.getSyncType());
        return ZDatabase.update(Values.TABLE_NAME, contentValues, conditionForHHComplaint);
    }

    @Override
    public int delete(HouseholdEntitlementComplaint data) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_COMPLAINT_ID, String.valueOf(data.getComplaintId()));
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    @Override
    public long insert(HouseholdEntitlementComplaint householdEntitlementComplaint) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_HH_ID, householdEntitlementComplaint.getHhId());
        contentValues.put(Values.COLUMN_SCHEME_ID, householdEntitlementComplaint.getSchemeId());
        contentValues.put(Values.COLUMN_HH_P_ID, householdEntitlementComplaint.getHhPId());
        contentValues.put(Values.COLUMN_IS_RESOLVED, ZUtility.getIntFromBoolean(householdEntitlementComplaint.isResolved()));
        contentValues.put(Values.COLUMN_COMPLAINT_DATE, householdEntitlementComplaint.getComplaintDate());
        contentValues.put(Values.COLUMN_CERTIFICATE_PHOTO, householdEntitlementComplaint.getCertificatePhoto());
        contentValues.put(Values.COLUMN_COMPLAINT_DESCRIPTION, householdEntitlementComplaint.getComplaintDescription());
        contentValues.put(Values.COLUMN_GR_ID, householdEntitlementComplaint.getGrievanceId());
        contentValues.put(Values.COLUMN_CREATE_BY, householdEntitlementComplaint.getCreatedBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, householdEntitlementComplaint.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_BY, householdEntitlementComplaint.getUpdatedBy());
        contentValues.put(Values.COLUMN_UPDATE_DATE, householdEntitlementComplaint.getUpdateDate());
        contentValues.put("sync_type", householdEntitlementComplaint.getSyncType());
        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }


    /**
     * Drops the table first, which discards every stored complaint, then creates it from
     * Values.CREATE_TABLE. It records the table in the sync info with an empty last-sync value and
     * logs the table name.
     */
    public void createNewTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("");
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
        Log.i(ZUtility.TAG, "hh_entitlement_complaints's table created: " + Values.TABLE_NAME);
    }

    /**
     * Returns one page of up to ten complaints from the current user's village, either the
     * resolved ones or the open ones depending on onlyResolved. filtersCondition maps column names
     * to search text, and sorts maps column names to a direction. Without a current user, a new
     * empty list is returned and the shared list is left unchanged.
     */
    public ArrayList<HouseholdEntitlementComplaint> selectHouseholdComplaints(int pageNo, HashMap<String, String> filtersCondition, HashMap<String, String> sorts, boolean onlyResolved) {
        User user = UserController.getCurrentUser();
        if (user == null) {
            Log.i(ZUtility.TAG, "user is null in hh complaints");
            return new ArrayList<>();
        }

        // Works on a copy so that expanding an "All" filter below does not change the caller's
        // map.
        HashMap<String, String> filters = (HashMap<String, String>) filtersCondition.clone();
        int limit = 10;
        // pageNo counts from 1: page 3 gives (3 - 1) * 10 = 20, which skips 20 rows and returns
        // rows 21 to 30 of the ordered result.
        int offSet = (pageNo - 1) * limit;
        // Selects every complaint column, plus the scheme name under the alias SCHEME_NAME and the
        // household's village code. The filter keys and the row mapping below refer to
        // SCHEME_NAME.
        String query = "SELECT " + Values.TABLE_NAME
                + ".*,"
                + "schemes_master.name AS SCHEME_NAME, "
                + "hh_master.village_code";

        query += " FROM " + Values.TABLE_NAME;
        // Both joins are inner joins, so only complaints whose scheme row and household row exist
        // are returned.
        query += " INNER JOIN schemes_master";
        query += " ON " + Values.TABLE_NAME + "." + Values.COLUMN_SCHEME_ID + " = schemes_master.sc_id";
        query += " INNER JOIN hh_master";
        query += " ON hh_master.hh_p_id = " + Values.TABLE_NAME + "." + Values.COLUMN_HH_P_ID;

        // Filters are OR-ed inside one parenthesised group and the fixed conditions below are
        // AND-ed to the whole group. The group gets its content from the loop, or is just 1 when
        // there is no filter.
        String conditionForFilter = " WHERE (";
        // An "All" entry replaces every other filter with three searches on the same text: hh_id
        // qualified with this table's name, comp_id, and SCHEME_NAME. For example, text 12 matches
        // an hh_id containing 12, a comp_id equal to 12, or a scheme name containing 12.
        if (filters.containsKey("All")) {
            String filterText = filters.get("All");
            filters.clear();
            filters.put(Values.TABLE_NAME + "." + Values.COLUMN_HH_ID, filterText);
            filters.put(Values.COLUMN_COMPLAINT_ID, filterText);
            filters.put("SCHEME_NAME", filterText);
        }

        // Make query for all filters
        for (Map.Entry<String, String> filter : filters.entrySet()) {
            // Quotes in the filter text are doubled so they stay inside the SQL string literal
            String filterValue = filter.getValue() == null ? null : filter.getValue().replace("'", "''");

            // comp_id is compared exactly, while every other key uses LIKE '%text%' so that a
            // partial value matches. The order of the OR terms follows HashMap iteration and does
            // not change which rows match.
            if (filter.getKey().equalsIgnoreCase(Values.COLUMN_COMPLAINT_ID)) {
                query += conditionForFilter + quoteIdentifier(filter.getKey()) + " = '" + filterValue + "' ";
            } else {
                query += conditionForFilter + quoteIdentifier(filter.getKey()) + " LIKE '%" + filterValue + "%' ";
            }
            // The first term opens the group with WHERE (, and each later term is joined to it
            // with OR.
            conditionForFilter = " OR ";
        }
        // With no filter the loop wrote nothing, so WHERE ( 1 ) stands in for the group. Otherwise
        // this closes the parenthesis the first term opened. Either way, the AND clauses that
        // follow attach to a complete WHERE clause.
        query += filters.isEmpty() ? " WHERE ( 1 ) " : " ) ";

        //Add some necessary filter
        if (onlyResolved) {
            // Each call returns only resolved or only open complaints, never both together.
            query += " AND " + Values.COLUMN_IS_RESOLVED + " = 1 ";
        } else {
            query += " AND " + Values.COLUMN_IS_RESOLVED + " = 0 ";
        }
        // Limits results to the village the current user is working in. The code is appended
        // without quotes.
        query += " AND hh_master.village_code = " + user.getCurrentVillageCode();


        // Make query for all Sorts
        String conditionForSort = " ORDER BY ";
        // Each sort key is quoted as an identifier, and its direction is reduced to ASC or DESC.
        // Keys are joined with commas in HashMap iteration order, and an empty map leaves out
        // ORDER BY entirely.
        for (Map.Entry<String, String> sort : sorts.entrySet()) {
            query += conditionForSort + quoteIdentifier(sort.getKey()) + " " + sortDirection(sort.getValue());
            conditionForSort = " , ";
        }

        //Make query for pagination
        query += " LIMIT " + limit + " OFFSET " + offSet + ";";

        Log.i(ZUtility.TAG, "Query fired for householdEntitlementComplaints : " + query);

        Cursor res = ZDatabase.query(query);

        res.moveToFirst();
        // The shared list is cleared only once the query has run, so afterwards it holds only this
        // page's rows.
        householdEntitlementComplaints.clear();


        // Runs limit times but reads a row only while the cursor still has one. A short last page
        // of 4 rows fills the list with 4 entries, and the remaining passes do nothing. The
        // village code fetched by the query is not copied into the objects.
        for (int i = 0; i < limit; i++) {
            if (!res.isAfterLast()) {
                HouseholdEntitlementComplaint householdEntitlementComplaint = new HouseholdEntitlementComplaint();
                householdEntitlementComplaint.setComplaintId(res.getLong(res.getColumnIndex(Values.COLUMN_COMPLAINT_ID)));
                householdEntitlementComplaint.setHhId(res.getString(res.getColumnIndex(Values.COLUMN_HH_ID)));
                householdEntitlementComplaint.setSchemeId(res.getLong(res.getColumnIndex(Values.COLUMN_SCHEME_ID)));
                householdEntitlementComplaint.setHhPId(res.getLong(res.getColumnIndex(Values.COLUMN_HH_P_ID)));
                householdEntitlementComplaint.setSchemeName(res.getString(res.getColumnIndex("SCHEME_NAME")));
                householdEntitlementComplaint.setCertificatePhoto(res.getBlob(res.getColumnIndex(Values.COLUMN_CERTIFICATE_PHOTO)));
                householdEntitlementComplaint.setResolved(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.COLUMN_IS_RESOLVED))));
                householdEntitlementComplaint.setComplaintDate(res.getString(res.getColumnIndex(Values.COLUMN_COMPLAINT_DATE)));
                householdEntitlementComplaint.setGrievanceId(res.getLong(res.getColumnIndex(Values.COLUMN_GR_ID)));
                householdEntitlementComplaint.setComplaintDescription(res.getString(res.getColumnIndex(Values.COLUMN_COMPLAINT_DESCRIPTION)));
                householdEntitlementComplaint.setCreatedBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
                householdEntitlementComplaint.setCreateDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
                householdEntitlementComplaint.setUpdatedBy(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
                householdEntitlementComplaint.setUpdateDate(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
                householdEntitlementComplaint.setSyncType(res.getInt(res.getColumnIndex("sync_type")));
                householdEntitlementComplaints.add(householdEntitlementComplaint);
                res.moveToNext();
            }
        }
        res.close();
        return householdEntitlementComplaints;
    }

    /**
     * Wraps each dot-separated part of a name in double quotes and doubles any double quote inside
     * a part, so a key cannot end the identifier early. hh_entitlement_complaints.hh_id becomes
     * "hh_entitlement_complaints"."hh_id", and a name without a dot becomes one quoted part. The
     * -1 limit keeps empty parts, so a. yields "a"."" instead of dropping the trailing part.
     */
    private static String quoteIdentifier(String name) {
        String[] parts = name.split("\\.", -1);
        StringBuilder quoted = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                quoted.append('.');
            }
            quoted.append('"').append(parts[i].replace("\"", "\"\"")).append('"');
        }
        return quoted.toString();
    }

    /**
     * Only DESC, in any letter case and with surrounding spaces ignored, gives DESC; null or any
     * other text gives ASC. This way only these two words reach the ORDER BY clause.
     */
    private static String sortDirection(String direction) {
        return direction != null && direction.trim().equalsIgnoreCase("DESC") ? "DESC" : "ASC";
    }



    /**
     * Holds the table and column names used by every query in this class and by the joins in
     * selectHouseholdComplaints, plus the DDL run by createNewTable.
     */
    public static class Values {
        public static final String TABLE_NAME = "hh_entitlement_complaints";

        public static final String COLUMN_COMPLAINT_ID = "comp_id";
        public static final String COLUMN_SCHEME_ID = "sc_id";
        public static final String COLUMN_HH_P_ID = "hh_p_id";
        public static final String COLUMN_HH_ID = "hh_id";
        public static final String COLUMN_IS_RESOLVED = "is_resolved";
        public static final String COLUMN_COMPLAINT_DATE = "comp_date";
        public static final String COLUMN_COMPLAINT_DESCRIPTION = "comp_desc";
        public static final String COLUMN_CERTIFICATE_PHOTO = "photo_proof";
        public static final String COLUMN_GR_ID = "gr_id";
        public static final String COLUMN_CREATE_BY = "create_by";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_UPDATE_BY = "update_by";
        public static final String COLUMN_UPDATE_DATE = "update_date";


        /**
         * comp_id is an autoincrementing primary key. sc_id, gr_id and hh_p_id are required and
         * reference schemes_master, grievances_master and hh_master, each followed by
         * ZUtility.CONSTRAINT. The photo proof is stored as a BLOB, and is_resolved as the integer
         * written by ZUtility.getIntFromBoolean.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_COMPLAINT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_SCHEME_ID + " INTEGER NOT NULL REFERENCES schemes_master(sc_id) " + ZUtility.CONSTRAINT + " , "
                + COLUMN_GR_ID + " INTEGER NOT NULL REFERENCES grievances_master(gr_id) " + ZUtility.CONSTRAINT + " , "
                + COLUMN_HH_P_ID + " INTEGER NOT NULL REFERENCES hh_master(hh_p_id) " + ZUtility.CONSTRAINT + " , "
                + COLUMN_HH_ID + " RESPONSE_TEXT, "
                + COLUMN_COMPLAINT_DATE + " RESPONSE_TEXT, "
                + COLUMN_IS_RESOLVED + " INTEGER, "
                + COLUMN_CERTIFICATE_PHOTO + " BLOB, "
                + COLUMN_COMPLAINT_DESCRIPTION + " RESPONSE_TEXT, "
                + COLUMN_CREATE_BY + " RESPONSE_TEXT, "
                + COLUMN_UPDATE_BY + " RESPONSE_TEXT, "
                + COLUMN_CREATE_DATE + " RESPONSE_TEXT, "
                + COLUMN_UPDATE_DATE + " RESPONSE_TEXT, "
                + "sync_type INTEGER) ";
    }
}
