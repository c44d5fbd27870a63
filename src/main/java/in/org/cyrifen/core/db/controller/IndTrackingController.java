/*
 * Tracks, per pairing of ind_p_id and scheme_id, whether a scheme was applied for or availed, the
 * dates of each, document proof, comments and audit fields, all in the ind_tracking table. A
 * lazily built singleton makes sure the table exists and registers it with SyncController.
 * insertOrUpdate queries on the two ids and then inserts or updates. The private select maps
 * cursor rows back into IndTracking objects, turning the integer flag columns into booleans with
 * ZUtility.getIntToBoolean.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.IndTracking;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class IndTrackingController implements Syncable, DBController<IndTracking> {
    /**
     * Shared instance, replaced whenever getInstance finds it null or finds its table missing.
     */
    public static IndTrackingController mInstance;

    public static IndTrackingController getInstance() {
        // Checking for the table as well as for null recreates a table dropped elsewhere, at the
        // cost of an existence query on every call.
        if ((mInstance == null) || (!mInstance.isTableExist())) {
            setupIndTrackingController();
        }
        return mInstance;
    }

    private static void setupIndTrackingController() {
        mInstance = new IndTrackingController();
        // Here createNewTable runs only when the table is missing, but the method is public, and a
        // direct call drops any existing table.
        if (!mInstance.isTableExist())
            mInstance.createNewTable();
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    /**
     * Drops the table first, so a call on an existing table discards all its rows, and the IF NOT
     * EXISTS clause then always creates a fresh table. The SyncInfo entry is written with an empty
     * last sync value, and a log line records the creation.
     */
    public void createNewTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);

        ZDatabase.createTable(Values.CREATE_TABLE);
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("");
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
        Log.i(ZUtility.TAG, Values.TABLE_NAME + "'s table created: " + Values.TABLE_NAME);
    }

    public static class Values {
        public static final String TABLE_NAME = "ind_tracking";
        public static final String COLUMN_SR_NO = "sr_no";
        public static final String COLUMN_IND_P_ID = "ind_p_id";
        public static final String COLUMN_SCHEME_ID = "scheme_id";

        public static final String COLUMN_IS_APPLIED = "is_applied";
        public static final String COLUMN_APPLIED_DATE = "applied_date";
        public static final String COLUMN_IS_AVAILED = "is_availed";
        public static final String COLUMN_AVAILED_DATE = "availed_date";
        public static final String COLUMN_DOC_PROOF = "doc_proof";

        public static final String COLUMN_T_COMMENTS = "t_comments";
        public static final String COLUMN_CREATE_BY = "create_by";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_UPDATE_BY = "update_by";
        public static final String COLUMN_UPDATE_DATE = "update_date";


        /**
         * sr_no autoincrements and is the key that delete(IndTracking) uses. ind_p_id and
         * scheme_id are NOT NULL and reference ind_master and schemes_master, each with
         * ZUtility.CONSTRAINT appended.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME + "("
                + COLUMN_SR_NO + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", " + COLUMN_IND_P_ID + " INTEGER NOT NULL REFERENCES ind_master(ind_p_id) " + ZUtility.CONSTRAINT
                + " , " + COLUMN_SCHEME_ID + " INTEGER NOT NULL REFERENCES schemes_master(sc_id) " + ZUtility.CONSTRAINT
                + " , " + COLUMN_IS_APPLIED + " INTEGER"
                + ", " + COLUMN_APPLIED_DATE + " RESPONSE_TEXT"
                + ", " + COLUMN_IS_AVAILED + " INTEGER"

                + ", " + COLUMN_AVAILED_DATE + " RESPONSE_TEXT"
                + ", " + COLUMN_DOC_PROOF + " RESPONSE_TEXT"
                + ", " + COLUMN_T_COMMENTS + " RESPONSE_TEXT"
                + ", " + COLUMN_CREATE_BY + " RESPONSE_TEXT"
                + ", " + COLUMN_UPDATE_BY + " RESPONSE_TEXT"
                + ", " + COLUMN_CREATE_DATE + " RESPONSE_TEXT"
                + ", " + COLUMN_UPDATE_DATE + " RESPONSE_TEXT"
                + ", sync_type INTEGER" + ") ";

    }

    @Override
    public long insertOrUpdate(IndTracking indTracking) {
        // For example, schemeId 4 and indPId 12 give the condition scheme_id = "4", ind_p_id =
        // "12". With no match, a new row is inserted; otherwise every matching row is overwritten
        // using the same condition.
        HashMap<String, String> conditionForIndTracking = new HashMap<>();
        conditionForIndTracking.put(IndTrackingController.Values.COLUMN_SCHEME_ID, Long.toString(indTracking.getSchemeId()));
        conditionForIndTracking.put(IndTrackingController.Values.COLUMN_IND_P_ID, String.valueOf(indTracking.getIndPId()));
        ArrayList<IndTracking> indTrackings = select(conditionForIndTracking);
        if (indTrackings.size() <= 0) {
            return insert(indTracking);
        } else {
            return update(indTracking, conditionForIndTracking);
        }
    }

    @Override
    public long insert(IndTracking indTracking) {
        ContentValues cValues = new ContentValues();

        // sr_no is left out, so SQLite assigns it through AUTOINCREMENT.
        cValues.put(Values.COLUMN_IND_P_ID, indTracking.getIndPId());
        cValues.put(Values.COLUMN_SCHEME_ID, indTracking.getSchemeId());

        // The boolean flags go through getIntFromBoolean so they are stored as numbers in the
        // INTEGER columns, which select turns back with getIntToBoolean.
        cValues.put(Values.COLUMN_IS_APPLIED, ZUtility.getIntFromBoolean(indTracking.getIsApplied()));
        cValues.put(Values.COLUMN_APPLIED_DATE, indTracking.getAppliedDate());
        cValues.put(Values.COLUMN_IS_AVAILED, ZUtility.getIntFromBoolean(indTracking.getIsAvailed()));
        cValues.put(Values.COLUMN_AVAILED_DATE, indTracking.getAvailedDate());
        cValues.put(Values.COLUMN_DOC_PROOF, indTracking.getDocProof());

        cValues.put(Values.COLUMN_T_COMMENTS, indTracking.getTComments());
        // create_by is taken from UserController.getUserId, not from the object's createBy, so the
        // stored creator is whatever that call returns at insert time.
        cValues.put(Values.COLUMN_CREATE_BY, UserController.getUserId());
        cValues.put(Values.COLUMN_CREATE_DATE, indTracking.getCreateDate());
        cValues.put(Values.COLUMN_UPDATE_BY, indTracking.getUpdateBy());
        cValues.put(Values.COLUMN_UPDATE_DATE, indTracking.getUpdateDate());
        cValues.put("sync_type", indTracking.getSyncType());
        return ZDatabase.insert(Values.TABLE_NAME, cValues);
    }

    @Override
    public ArrayList<IndTracking> select() {
        return select(null, null, null, null, null);
    }

    @Override
    public long update(IndTracking indTracking, HashMap<String, String> condition) {
        ContentValues cValues = new ContentValues();
        // Rewrites every column, including ind_p_id and scheme_id. Unlike insert, create_by here
        // comes from the object itself.
        cValues.put(Values.COLUMN_IND_P_ID, indTracking.getIndPId());
        cValues.put(Values.COLUMN_SCHEME_ID, indTracking.getSchemeId());

        cValues.put(Values.COLUMN_IS_APPLIED, indTracking.getIsApplied());
        cValues.put(Values.COLUMN_APPLIED_DATE, indTracking.getAppliedDate());
        cValues.put(Values.COLUMN_IS_AVAILED, indTracking.getIsAvailed());
        cValues.put(Values.COLUMN_AVAILED_DATE, indTracking.getAvailedDate());
        cValues.put(Values.COLUMN_DOC_PROOF, indTracking.getDocProof());

        cValues.put(Values.COLUMN_T_COMMENTS, indTracking.getTComments());
        cValues.put(Values.COLUMN_CREATE_BY, indTracking.getCreateBy());
        cValues.put(Values.COLUMN_CREATE_DATE, indTracking.getCreateDate());
        cValues.put(Values.COLUMN_UPDATE_BY, indTracking.getUpdateBy());
        cValues.put(Values.COLUMN_UPDATE_DATE, indTracking.getUpdateDate());
        cValues.put("sync_type", indTracking.getSyncType());

        return ZDatabase.update(Values.TABLE_NAME, cValues, condition);
    }

    @Override
    public int delete(IndTracking data) {
        HashMap<String, String> condition = new HashMap<>();
        // Deletes by sr_no alone, so the object needs the key that select fills in; srNo 7, for
        // example, deletes the row where sr_no = "7".
        condition.put(IndTrackingController.Values.COLUMN_SR_NO, String.valueOf(data.getSrNo()));
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * Builds one IndTracking per cursor row; an empty result skips the loop and yields an empty
     * list. Every caller here passes null columns, so each getColumnIndex lookup finds its column.
     */
    private ArrayList<IndTracking> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        ArrayList<IndTracking> indTrackings = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            IndTracking indTracking = new IndTracking();
            indTracking.setSrNo(res.getLong(res.getColumnIndex(Values.COLUMN_SR_NO)));
            indTracking.setIndPId(res.getLong(res.getColumnIndex(Values.COLUMN_IND_P_ID)));
            indTracking.setSchemeId(res.getLong(res.getColumnIndex(Values.COLUMN_SCHEME_ID)));

            // The flags are read as ints and turned into booleans by getIntToBoolean, while dates,
            // proof and comments stay strings.
            indTracking.setIsApplied(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.COLUMN_IS_APPLIED))));
            indTracking.setAppliedDate((res.getString(res.getColumnIndex(Values.COLUMN_APPLIED_DATE))));
            indTracking.setIsAvailed(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.COLUMN_IS_AVAILED))));
            indTracking.setAvailedDate((res.getString(res.getColumnIndex(Values.COLUMN_AVAILED_DATE))));

            indTracking.setDocProof((res.getString(res.getColumnIndex(Values.COLUMN_DOC_PROOF))));

            indTracking.setTComments(res.getString(res.getColumnIndex(Values.COLUMN_T_COMMENTS)));
            indTracking.setCreateBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            indTracking.setCreateDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            indTracking.setUpdateBy(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            indTracking.setUpdateDate((res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE))));
            indTracking.setSyncType(res.getInt(res.getColumnIndex("sync_type")));
            indTrackings.add(indTracking);
            res.moveToNext();
        }
        res.close();

        return indTrackings;
    }

    @Override
    public ArrayList<IndTracking> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }
}
