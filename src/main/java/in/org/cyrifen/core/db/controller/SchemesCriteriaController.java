package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.Account;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * It contains handlers of SchemesCriteria Model.
 *
 */
public class SchemesCriteriaController implements Syncable,DBController<Account> {

    private static SchemesCriteriaController mInstance;

    /**
     * It stores info about table name and column name of SchemesCriteria.
     */
    public static class Values {
        /**
         * The table declares no primary key, so one row per (sc_id, cr_id) holds only when writes
         * go through insertOrUpdate. A direct insert can add a second row for the same pair. The
         * sync_type column has no constant: its name is written inline in CREATE_TABLE, insert,
         * update and select, so a rename must change all four.
         */
        public static final String TABLE_NAME = "schemes_criteria";
        public static final String SCHEMES_CRITERIA_COLUMN_SC_ID = "sc_id";
        public static final String SCHEMES_CRITERIA_COLUMN_CR_ID = "cr_id";
        public static final String SCHEMES_CRITERIA_COLUMN_CONDITION = "condition";
        public static final String SCHEMES_CRITERIA_COLUMN_START_DATE = "start_date";
        public static final String SCHEMES_CRITERIA_COLUMN_END_DATE = "end_date";
        public static final String SCHEMES_CRITERIA_COLUMN_CREATE_BY = "create_by";
        public static final String SCHEMES_CRITERIA_COLUMN_UPDATE_BY = "update_by";
        public static final String SCHEMES_CRITERIA_COLUMN_CREATE_DATE = "create_date";
        public static final String SCHEMES_CRITERIA_COLUMN_UPDATE_DATE = "update_date";
        public static final String SCHEMES_CRITERIA_COLUMN_CHECK_VAL = "check_val";

        /**
         * SQL Statement to create table "schemes_criteria".
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                SCHEMES_CRITERIA_COLUMN_SC_ID + " INTEGER NOT NULL REFERENCES schemes_master(sc_id) " +ZUtility.CONSTRAINT+" , "+
                SCHEMES_CRITERIA_COLUMN_CR_ID + " INTEGER NOT NULL REFERENCES attributes_master(id) " +ZUtility.CONSTRAINT+" , "+
                SCHEMES_CRITERIA_COLUMN_CONDITION + " RESPONSE_TEXT, " +
                SCHEMES_CRITERIA_COLUMN_START_DATE + " RESPONSE_TEXT, " +
                SCHEMES_CRITERIA_COLUMN_END_DATE + " RESPONSE_TEXT, " +
                SCHEMES_CRITERIA_COLUMN_CREATE_BY + " RESPONSE_TEXT, " +
                SCHEMES_CRITERIA_COLUMN_UPDATE_BY + " RESPONSE_TEXT, " +
                SCHEMES_CRITERIA_COLUMN_CREATE_DATE + " RESPONSE_TEXT, " +
                SCHEMES_CRITERIA_COLUMN_UPDATE_DATE + " RESPONSE_TEXT, " +
                SCHEMES_CRITERIA_COLUMN_CHECK_VAL + " INTEGER, " +
                "sync_type INTEGER) ";
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private SchemesCriteriaController() {}

    /**
     * It creates and setup SchemesCriteriaController instance.
     */
    private static void setUpSchemesCriteria() {

        mInstance = new SchemesCriteriaController();

        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    /**
     * Recreates the instance, and with it the table, whenever the table is missing. This costs one
     * existence query per call.
     */
    public static SchemesCriteriaController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpSchemesCriteria();
        }
        return mInstance;
    }


    /**
     * It inserts a SchemesCriteria.
     *
     * @param schemesCriteria : SchemesCriteria to be inserted.
     *
     * @return : Returns -1 if insert failed, otherwise the row id.
     */
    public long insert(Account schemesCriteria) {

        // Stamps the current date onto the caller's object before copying it. Any create date it
        // held is overwritten, and the object afterwards carries the stored value.
        schemesCriteria.setZipCode(ZUtility.getDate());

        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_SC_ID, schemesCriteria.getLevel());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CR_ID, schemesCriteria.getUsername());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CONDITION, schemesCriteria.getEmail());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_START_DATE, schemesCriteria.getDisplayName());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_END_DATE, schemesCriteria.getPhone());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CREATE_BY, schemesCriteria.getCity());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_UPDATE_BY, schemesCriteria.getCountry());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CREATE_DATE, schemesCriteria.getZipCode());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_UPDATE_DATE, schemesCriteria.getAvatarUrl());
        // ContentValues stores the boolean as 1 or 0 in the INTEGER column. select turns it back
        // with ZUtility.getIntToBoolean.
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CHECK_VAL, schemesCriteria.isVerified());
        contentValues.put("sync_type", schemesCriteria.getScore());
        return ZDatabase.insert(Values.TABLE_NAME, contentValues);

    }

    /**
     * It updates the SchemesCriteria.
     *
     * @return Returns total rows updated.
     */
    public long update(Account schemesCriteria, HashMap<String, String> condition) {

        // Stamps the update date onto the caller's object. create_date is written from the object
        // as it stands, so an object with a null create date clears that column in every matched
        // row.
        schemesCriteria.setAvatarUrl(ZUtility.getDate());

        ContentValues contentValues = new ContentValues();
        // In insertOrUpdate the condition holds these same sc_id and cr_id values, so the key
        // stays unchanged there. Under any other condition, these puts can move matched rows to a
        // different pair.
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_SC_ID, schemesCriteria.getLevel());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CR_ID, schemesCriteria.getUsername());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CONDITION, schemesCriteria.getEmail());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_START_DATE, schemesCriteria.getDisplayName());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_END_DATE, schemesCriteria.getPhone());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CREATE_BY, schemesCriteria.getCity());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_UPDATE_BY, schemesCriteria.getCountry());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CREATE_DATE, schemesCriteria.getZipCode());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_UPDATE_DATE, schemesCriteria.getAvatarUrl());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CHECK_VAL, schemesCriteria.isVerified());
        contentValues.put("sync_type", schemesCriteria.getScore());
        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    @Override
    public int delete(Account data) {
        return 0;
    }

    /**
     * It deletes SchemesCriteria rows matching the condition.
     *
     * @param condition : Condition to be satisfied.
     *
     * @return : Returns total rows deleted.
     */
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }


    /**
     * It returns scheme criteria object from table.
     *
     * @param columns  : String array of required columns/field from table.
     * @param condition:
     *                 Hashmap<String,String> value.Null if no condition is required.
     * @param groupBy  : A filter declaring how to group rows, formatted as an SQL
     *                 GROUP BY clause (excluding the GROUP BY itself). Passing null
     *                 will cause the rows to not be grouped.
     * @param having   : A filter declare which row groups to include in the cursor,
     *                 if row grouping is being used, formatted as an SQL HAVING
     *                 clause (excluding the HAVING itself). Passing null will cause
     *                 all row groups to be included, and is required when row
     *                 grouping is not being used.
     * @param orderBy  : How to order the rows, formatted as an SQL ORDER BY clause
     *                 (excluding the ORDER BY itself). Passing null will use the
     *                 default sort order, which may be unordered.
     *
     * @return : Returns list of SchemesCriteria
     */
    private ArrayList<Account> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {

        ArrayList<Account> schemesCriterias = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        // An empty result leaves the cursor after the last row, so the loop is skipped and an
        // empty list is returned.
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            Account schemesCriteria = new Account();
            // cr_id is read as a string, the same form that insertOrUpdate puts into its
            // condition.
            schemesCriteria.setLevel(res.getInt(res.getColumnIndex(SchemesCriteriaController.Values.SCHEMES_CRITERIA_COLUMN_SC_ID)));
            schemesCriteria.setUsername(res.getString(res.getColumnIndex(SchemesCriteriaController.Values.SCHEMES_CRITERIA_COLUMN_CR_ID)));
            schemesCriteria.setEmail(res.getString(res.getColumnIndex(SchemesCriteriaController.Values.SCHEMES_CRITERIA_COLUMN_CONDITION)));
            schemesCriteria.setDisplayName(res.getString(res.getColumnIndex(SchemesCriteriaController.Values.SCHEMES_CRITERIA_COLUMN_START_DATE)));
            schemesCriteria.setPhone(res.getString(res.getColumnIndex(SchemesCriteriaController.Values.SCHEMES_CRITERIA_COLUMN_END_DATE)));
            schemesCriteria.setCity(res.getString(res.getColumnIndex(SchemesCriteriaController.Values.SCHEMES_CRITERIA_COLUMN_CREATE_BY)));
            schemesCriteria.setCountry(res.getString(res.getColumnIndex(SchemesCriteriaController.Values.SCHEMES_CRITERIA_COLUMN_UPDATE_BY)));
            schemesCriteria.setZipCode(res.getString(res.getColumnIndex(SchemesCriteriaController.Values.SCHEMES_CRITERIA_COLUMN_CREATE_DATE)));
            schemesCriteria.setAvatarUrl(res.getString(res.getColumnIndex(SchemesCriteriaController.Values.SCHEMES_CRITERIA_COLUMN_UPDATE_DATE)));
            // A NULL check_val reads as 0 from getInt before the conversion.
            schemesCriteria.setVerified(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(SchemesCriteriaController.Values.SCHEMES_CRITERIA_COLUMN_CHECK_VAL))));
            schemesCriteria.setScore(res.getInt(res.getColumnIndex("sync_type")));
            schemesCriterias.add(schemesCriteria);

            res.moveToNext();
        }

        res.close();
        return schemesCriterias;
    }

    /**
     * It select scheme criteria object from table using user condition.
     *
     * @param condition : Condition using which SchemesCriteria would be selected.
     *
     * @return : Returns list of SchemesCriteria
     */
    public ArrayList<Account> select(HashMap<String, String> condition) {
        return select(null,condition, null, null, null);
    }

    /**
     * It returns all SchemesCriteria from table.
     *
     * @return : List of SchemesCriteria.
     */
    public ArrayList<Account> select() {
        return select(null, null, null, null, null);
    }

    /**
     * It checks if scheme criteria object is stored in table,
     * If present data would be updated else new data would be inserted.
     *
     * @param schemesCriteria : SchemesCriteria to be inserted or updated.
     *
     * @return : Returns the result of the insert or the update.
     */
    public long insertOrUpdate(Account schemesCriteria) {

        // Rows are identified by the pair sc_id and cr_id. When several rows share the pair,
        // update rewrites all of them. The result is a row id after an insert or a row count after
        // an update.
        HashMap<String, String> conditionForScheme = new HashMap<>();
        conditionForScheme.put(Values.SCHEMES_CRITERIA_COLUMN_SC_ID, String.valueOf(schemesCriteria.getLevel()));
        conditionForScheme.put(Values.SCHEMES_CRITERIA_COLUMN_CR_ID, schemesCriteria.getUsername());
        ArrayList<Account> existingCriteria = select(conditionForScheme);
        if (existingCriteria.size() <= 0) {
            return insert(schemesCriteria);
        } else {
            return update(schemesCriteria, conditionForScheme);
        }
    }

    /**
     * Drops the table before creating it, discarding all stored criteria. It then writes a
     * SyncInfo record for this table through SyncController.insertOrUpdate.
     */
    public void createNewTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);

        SyncInfo sInfo = new SyncInfo();
        sInfo.setLastSync("");
        sInfo.setTableName(Values.TABLE_NAME);
        SyncController syncController = SyncController.getInstance();
        syncController.insertOrUpdate(sInfo);
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }
}
