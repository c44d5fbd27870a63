package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.HouseholdTracking;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This entity contains schemes details that are availed by a beneficiary's household including proof documents.
 * Each row references a household of HouseholdMasterController by its hh_p_id.
 */
public class HouseholdTrackingController implements Syncable, DBController<HouseholdTracking> {
    /**
     * Shared instance, replaced by getInstance whenever hh_tracking is found missing.
     */
    public static HouseholdTrackingController mInstance;

    /**
     * HouseholdTracking's attributes table name, column field name, datatype and table creation
     */
    public static class Values {
        public static final String TABLE_NAME = "hh_tracking";
        public static final String COLUMN_SR_NO = "sr_no";
        public static final String COLUMN_HH_P_ID = "hh_p_id";
        public static final String COLUMN_SCHEME_ID = "scheme_id";
        public static final String COLUMN_IS_APPLIED = "is_applied";
        public static final String COLUMN_APPLIED_DATE = "applied_date";
        public static final String COLUMN_IS_AVAILED = "is_availed";
        public static final String COLUMN_AVAILED_DATE = "availed_date";
        public static final String COLUMN_DOC_PROOF = "doc_proof";
        public static final String COLUMN_T_COMMENTS = "t_comments";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_CREATE_BY = "create_by";
        public static final String COLUMN_UPDATE_BY = "update_by";
        public static final String COLUMN_UPDATE_DATE = "update_date";

        /**
         * Each row points to a household through hh_p_id and to a scheme through scheme_id.
         * insertOrUpdate treats that pair as the row's key, while sr_no is the AUTOINCREMENT id
         * used by delete.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                COLUMN_SR_NO + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", " + COLUMN_HH_P_ID + " INTEGER NOT NULL REFERENCES " + HouseholdMasterController.Values.TABLE_NAME + "(" + HouseholdMasterController.Values.COLUMN_HH_P_ID + ") " + ZUtility.CONSTRAINT +
                " , " + COLUMN_SCHEME_ID + " INTEGER NOT NULL REFERENCES schemes_master(sc_id) " + ZUtility.CONSTRAINT +
                " , " + COLUMN_IS_APPLIED + " INTEGER" +
                ", " + COLUMN_APPLIED_DATE + " RESPONSE_TEXT" +
                ", " + COLUMN_IS_AVAILED + " INTEGER" +
                ", " + COLUMN_AVAILED_DATE + " RESPONSE_TEXT" +
                ", " + COLUMN_DOC_PROOF + " RESPONSE_TEXT" +
                ", " + COLUMN_T_COMMENTS + " RESPONSE_TEXT" +
                ", " + COLUMN_CREATE_BY + " RESPONSE_TEXT" +
                ", " + COLUMN_UPDATE_BY + " RESPONSE_TEXT" +
                ", " + COLUMN_CREATE_DATE + " RESPONSE_TEXT" +
                ", " + COLUMN_UPDATE_DATE + " RESPONSE_TEXT" +
                ", sync_type INTEGER" + ") ";
    }

    /**
     * Following static method will return the instance of the Household Tracking. It will check, is table exists/created or not. If it is
     * not exists then it will create the Household Tracking table into database.
     *
     * @return HouseholdTrackingController
     */
    public static HouseholdTrackingController getInstance() {
        // The existence check runs on every call, so a dropped table is recreated, with its sync
        // info reset, the next time the controller is requested.
        if (mInstance == null || !mInstance.isTableExist()) {
            setupHouseholdTrackingController();
        }
        return mInstance;
    }

    /**
     * Following static method will create the instance and, if missing, the table into database
     */
    private static void setupHouseholdTrackingController() {
        mInstance = new HouseholdTrackingController();
        // Reached only when the table is absent, so the drop inside createNewTable removes nothing
        // here.
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    /**
     * This method will , checks if table exists/created or not
     * @return boolean
     */
    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    /**
     * When the entity does not exists in the table, then all fields are inserted , else all fields of the row are updated.
     * @param householdTracking which is of HouseholdTracking type
     * @return result of the insert or update
     */
    @Override
    public long insertOrUpdate(HouseholdTracking householdTracking) {
        // Through this method a household has at most one row per scheme. A row with the same
        // hh_p_id and scheme_id is updated in place, and all such rows get the same values.
        HashMap<String, String> conditionForHouseholdTracking = new HashMap<>();
        conditionForHouseholdTracking.put(Values.COLUMN_HH_P_ID, Long.toString(householdTracking.getHhPId()));
        conditionForHouseholdTracking.put(Values.COLUMN_SCHEME_ID, Long.toString(householdTracking.getSchemeId()));
        ArrayList<HouseholdTracking> householdTrackings = select(conditionForHouseholdTracking);
        if (householdTrackings.size() <= 0) {
            //Inserting object...
            return insert(householdTracking);
        } else {
            return update(householdTracking, conditionForHouseholdTracking);
        }
    }

    /**
     * Drops and recreates the table and resets its sync info.
     */

    public void createNewTable() {
        // Dropping first discards every tracking row, so a call from outside getInstance loses the
        // stored data.
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);

        SyncInfo syncInfo = new SyncInfo();
        // Last sync is reset to an empty string here, while hh_master resets it to "0".
        syncInfo.setLastSync("");
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
        Log.i(ZUtility.TAG, "hh_tracking's table created: " + Values.TABLE_NAME);
    }

    /**
     * This method will insert the row of HouseholdTracking into the database
     * @param householdTracking (Household Tracking) which is of HouseholdTracking type
     * @return result of the insert
     */
    @Override
    public long insert(HouseholdTracking householdTracking) {
        // sr_no is omitted so SQLite assigns it. The entity's own id is not set from the returned
        // value.
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_HH_P_ID, householdTracking.getHhPId());
        contentValues.put(Values.COLUMN_SCHEME_ID, householdTracking.getSchemeId());
        // Booleans are stored as integers through getIntFromBoolean, and select converts them back
        // with getIntToBoolean.
        contentValues.put(Values.COLUMN_IS_APPLIED, ZUtility.getIntFromBoolean(householdTracking.getIsApplied()));
        contentValues.put(Values.COLUMN_APPLIED_DATE, householdTracking.getAppliedDate());
        contentValues.put(Values.COLUMN_IS_AVAILED, ZUtility.getIntFromBoolean(householdTracking.getIsAvailed()));
        contentValues.put(Values.COLUMN_AVAILED_DATE, householdTracking.getAvailedDate());
        contentValues.put(Values.COLUMN_T_COMMENTS, householdTracking.getComments());
        contentValues.put(Values.COLUMN_DOC_PROOF, householdTracking.getDocProof());
        // create_by is always taken from the current user, not from the entity. update instead
        // writes the entity's own createdBy.
        contentValues.put(Values.COLUMN_CREATE_BY, UserController.getUserId());
        contentValues.put(Values.COLUMN_CREATE_DATE, householdTracking.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_BY, householdTracking.getUpdatedBy());
        contentValues.put(Values.COLUMN_UPDATE_DATE, householdTracking.getUpdateDate());
        contentValues.put("sync_type", householdTracking.getSyncType());
        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    /**
     * Fetches the rows of the table that satisfy the condition.
     * @param columns row selected from the table
     * @param conditions Collecting the values from some of the attributes in the table
     * @param groupBy group used for calculating
     * @param having |having clause works with group by clause
     * @param orderBy used to fetch records in some order
     * @return ArrayList<HouseholdTracking> selected rows
     */
    private ArrayList<HouseholdTracking> select(String[] columns, HashMap<String, String> conditions, String groupBy, String having, String orderBy) {
        ArrayList<HouseholdTracking> householdTrackings = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, conditions, groupBy, having, orderBy);

        // An empty cursor leaves isAfterLast true after moveToFirst, so an empty list is returned.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            HouseholdTracking householdTracking = new HouseholdTracking();

            // sr_no is exposed as the entity id, which delete(HouseholdTracking) uses as its only
            // key.
            householdTracking.setId(res.getLong(res.getColumnIndex(Values.COLUMN_SR_NO)));
            householdTracking.setHhPId(res.getLong(res.getColumnIndex(Values.COLUMN_HH_P_ID)));
            householdTracking.setSchemeId(res.getLong(res.getColumnIndex(Values.COLUMN_SCHEME_ID)));
            householdTracking.setIsApplied(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.COLUMN_IS_APPLIED))));
            householdTracking.setAppliedDate(res.getString(res.getColumnIndex(Values.COLUMN_APPLIED_DATE)));
            householdTracking.setIsAvailed(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.COLUMN_IS_AVAILED))));
            householdTracking.setAvailedDate(res.getString(res.getColumnIndex(Values.COLUMN_AVAILED_DATE)));
            householdTracking.setDocProof(res.getString(res.getColumnIndex(Values.COLUMN_DOC_PROOF)));
            householdTracking.setComments(res.getString(res.getColumnIndex(Values.COLUMN_T_COMMENTS)));
            householdTracking.setCreatedBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            householdTracking.setCreateDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            householdTracking.setUpdatedBy(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            householdTracking.setUpdateDate(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
            householdTracking.setSyncType(res.getInt(res.getColumnIndex("sync_type")));
            householdTrackings.add(householdTracking);

            res.moveToNext();
        }
        res.close();
        return householdTrackings;
    }

    /**
     * Fetches all rows of the table.
     * @return ArrayList<HouseholdTracking>
     */
    @Override
    public ArrayList<HouseholdTracking> select() {
        return select(null, null, null, null, null);
    }

    /**
     * Fetches the rows of the table that satisfy the condition.
     * @param conditions Collecting the values from some of the attributes in the table
     * @return ArrayList<HouseholdTracking>
     */
    @Override
    public ArrayList<HouseholdTracking> select(HashMap<String, String> conditions) {
        return select(null, conditions, null, null, null);
    }

    /**
     * When the entity exists in the table, then updating the object fields.
     * @param householdTracking which is of HouseholdTracking type
     * @param condition Collecting the values from some of the attributes in the table
     * @return result of the update
     */
    @Override
    public long update(HouseholdTracking householdTracking, HashMap<String, String> condition) {
        // All columns, including create_by and create_date, come from the entity. It must carry
        // the stored creator and date, or they are overwritten.
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_HH_P_ID, householdTracking.getHhPId());
        contentValues.put(Values.COLUMN_SCHEME_ID, householdTracking.getSchemeId());
        contentValues.put(Values.COLUMN_IS_APPLIED, householdTracking.getIsApplied());
        contentValues.put(Values.COLUMN_APPLIED_DATE, householdTracking.getAppliedDate());
        contentValues.put(Values.COLUMN_IS_AVAILED, householdTracking.getIsAvailed());
        contentValues.put(Values.COLUMN_AVAILED_DATE, householdTracking.getAvailedDate());
        contentValues.put(Values.COLUMN_T_COMMENTS, householdTracking.getComments());
        contentValues.put(Values.COLUMN_DOC_PROOF, householdTracking.getDocProof());
        contentValues.put(Values.COLUMN_CREATE_BY, householdTracking.getCreatedBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, householdTracking.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_BY, householdTracking.getUpdatedBy());
        contentValues.put(Values.COLUMN_UPDATE_DATE, householdTracking.getUpdateDate());
        contentValues.put("sync_type", householdTracking.getSyncType());
        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    /**
     * When the entity exists in the table, then deleting the row of Household Tracking.
     * @param householdTracking which is of HouseholdTracking type
     * @return result of the delete
     */
    @Override
    public int delete(HouseholdTracking householdTracking) {
        // Only sr_no is used, so the entity should come from select. An entity whose id was never
        // set does not identify its row.
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_SR_NO, String.valueOf(householdTracking.getId()));

        return delete(condition);
    }

    /**
     * When the entity exists in the table, then deleting the row of Household Tracking.
     * @param condition Collecting the values from some of the attributes in the table
     * @return result of the delete
     */
    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }
}
