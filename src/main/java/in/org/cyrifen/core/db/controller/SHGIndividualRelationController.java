/*
 * Stores links between individuals and SHGs in a local table through ZDatabase: SHG id, individual
 * p_id, EC id, audit text fields and a sync_type flag. The table has its own autoincrement id, but
 * lookups and upserts work on ind_p_id. As a result, insertOrUpdate keeps at most one relation per
 * individual. getInstance builds the single controller and recreates the table, registering it
 * with SyncController, whenever the table is missing. updateDataClientToServer resets sync_type to
 * 0 for an individual's rows.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.SHGIndividualRelation;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class SHGIndividualRelationController implements Syncable, DBController<SHGIndividualRelation> {

    public static class Values {
        public static final String TABLE_NAME = "shg_master_ind_relation";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_SHG_ID = "shg_id";
        public static final String COLUMN_P_ID = "ind_p_id";
        public static final String COLUMN_EC_ID = "ec_id";
        public static final String COLUMN_CREATE_BY = "create_by";
        public static final String COLUMN_UPDATE_BY = "update_by";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_UPDATE_DATE = "update_date";
        /**
         * id is assigned by the database, and ind_p_id must be non-null and reference ind_master's
         * ind_p_id. sync_type has no Values constant, so the literal "sync_type" used in insert,
         * update, select and updateDataClientToServer must match this name.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT , " + COLUMN_SHG_ID + " INTEGER ," + COLUMN_P_ID + " INTEGER NOT NULL REFERENCES ind_master(ind_p_id) " + ZUtility.CONSTRAINT + " , " + COLUMN_EC_ID + " RESPONSE_TEXT, " + COLUMN_CREATE_BY + " RESPONSE_TEXT, " + COLUMN_UPDATE_BY + " RESPONSE_TEXT, " + COLUMN_CREATE_DATE + " RESPONSE_TEXT, " + COLUMN_UPDATE_DATE + " RESPONSE_TEXT, sync_type INTEGER) ";

    }

    private static SHGIndividualRelationController mInstance = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private SHGIndividualRelationController() {
    }

    /**
     * Checking the table on every call means a dropped table is recreated, empty, before the
     * controller is returned.
     */
    public static SHGIndividualRelationController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpIdCard_EC_Relation();
        }
        return mInstance;
    }

    /**
     * Table creation runs only when the table is absent, so existing rows survive setup.
     */
    private static void setUpIdCard_EC_Relation() {
        mInstance = new SHGIndividualRelationController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    /**
     * Sets sync_type to 0 on every row whose ind_p_id equals pid and leaves all other columns
     * alone. Returns ZDatabase.update's result.
     */
    public int updateDataClientToServer(long pid, long id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sync_type", 0);
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_P_ID, Long.toString(pid));
        return ZDatabase.update(
                Values.TABLE_NAME,
                contentValues,
                condition
        );
    }

    /**
     * Insert the SHG-individual relation into the client DB
     */
    @Override
    public long insert(SHGIndividualRelation shgIndividualRelation) {
        // id is left out so the AUTOINCREMENT key is assigned on insert. ind_p_id must be set
        // because the column is NOT NULL.
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_SHG_ID, shgIndividualRelation.getShgId());
        contentValues.put(Values.COLUMN_P_ID, shgIndividualRelation.getIndPid());
        contentValues.put(Values.COLUMN_EC_ID, shgIndividualRelation.getEcID());
        contentValues.put(Values.COLUMN_CREATE_BY, shgIndividualRelation.getCreateBy());
        contentValues.put(Values.COLUMN_UPDATE_BY, shgIndividualRelation.getUpdateBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, shgIndividualRelation.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, shgIndividualRelation.getUpdateDate());
        contentValues.put("sync_type", shgIndividualRelation.getSyncType());
        return ZDatabase.insert(
                Values.TABLE_NAME, /* TABLE NAME */
                contentValues /* VALUES */
        );
    }


    @Override
    public long update(SHGIndividualRelation shgIndividualRelation, HashMap<String, String> condition) {
        // Writes every column except id, including ind_p_id. A condition that matches one
        // individual can therefore move the rows to another p_id.
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_SHG_ID, shgIndividualRelation.getShgId());
        contentValues.put(Values.COLUMN_P_ID, shgIndividualRelation.getIndPid());
        contentValues.put(Values.COLUMN_EC_ID, shgIndividualRelation.getEcID());
        contentValues.put(Values.COLUMN_CREATE_BY, shgIndividualRelation.getCreateBy());
        contentValues.put(Values.COLUMN_UPDATE_BY, shgIndividualRelation.getUpdateBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, shgIndividualRelation.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, shgIndividualRelation.getUpdateDate());
        contentValues.put("sync_type", shgIndividualRelation.getSyncType());
        contentValues.put("sync_type", shgIndividualRelation.getSyncType());
        return ZDatabase.update(
                Values.TABLE_NAME, /* TABLE NAME */
                contentValues, /* set values */
                condition /* where values */
        );
    }

    @Override
    public int delete(SHGIndividualRelation data) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_ID, String.valueOf(data.getId()));
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(
                Values.TABLE_NAME, /* TABLE NAME */
                condition /* where values */
        );
    }

    /**
     * Row mapper behind all public reads. It needs all nine columns, which holds because callers
     * pass null columns. It closes the cursor after the loop.
     */
    private ArrayList<SHGIndividualRelation> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        ArrayList<SHGIndividualRelation> shgIndividualRelations = new ArrayList<>();
        Cursor res = ZDatabase.select(
                Values.TABLE_NAME, /* FROM TABLE_NAME */
                columns, /* COLUMNS */
                condition, /* WHERE condition */
                groupBy, /* GROUP BY */
                having, /* HAVING */
                orderBy  /* ORDER BY */
        );
        // An empty result leaves isAfterLast true, so the loop does not run and an empty list is
        // returned.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            SHGIndividualRelation shgIndividualRelation = new SHGIndividualRelation();
            shgIndividualRelation.setEcID(res.getString(res.getColumnIndex(Values.COLUMN_EC_ID)));
            shgIndividualRelation.setIndPid(res.getLong(res.getColumnIndex(Values.COLUMN_P_ID)));
            shgIndividualRelation.setId(res.getLong(res.getColumnIndex(Values.COLUMN_ID)));
            shgIndividualRelation.setShgId(res.getLong(res.getColumnIndex(Values.COLUMN_SHG_ID)));
            shgIndividualRelation.setCreateBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            shgIndividualRelation.setUpdateBy(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            shgIndividualRelation.setCreateDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            shgIndividualRelation.setUpdateDate(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
            shgIndividualRelation.setSyncType(res.getInt(res.getColumnIndex("sync_type")));
            shgIndividualRelations.add(shgIndividualRelation);
            res.moveToNext();
        }
        res.close();
        return shgIndividualRelations;
    }

    @Override
    public ArrayList<SHGIndividualRelation> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    /**
     * Returns every relation row for one individual, matched on ind_p_id as a decimal string.
     */
    public ArrayList<SHGIndividualRelation> select(long pId) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_P_ID, String.valueOf(pId));
        return select(condition);
    }

    @Override
    public ArrayList<SHGIndividualRelation> select() {
        return select(null, null, null, null, null);
    }

    /**
     * Keyed on ind_p_id, not on id. For example, if individual 42 already has a row with shg_id 7,
     * upserting a relation with shgId 9 rewrites that row to 9 instead of adding a second link.
     * Only when no row for 42 exists is a new row inserted.
     */
    @Override
    public long insertOrUpdate(SHGIndividualRelation shgIndividualRelation) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_P_ID, Long.toString(shgIndividualRelation.getIndPid()));
        ArrayList<SHGIndividualRelation> shgIndividualRelations = SHGIndividualRelationController.getInstance().select(condition);
        return shgIndividualRelations.size() <= 0 ? insert(shgIndividualRelation) : update(shgIndividualRelation, condition);
    }

    /**
     * Drops first, so existing relations are lost. It then records the table with a blank
     * last-sync value in SyncController.
     */
    public void createNewTable() {
        ZDatabase.dropTable(SHGIndividualRelationController.Values.TABLE_NAME);
        ZDatabase.createTable(SHGIndividualRelationController.Values.CREATE_TABLE);

        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("");
        syncInfo.setTableName(SHGIndividualRelationController.Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }
}
