/*
 * Stores rows that link an ind_p_id to an f_id with a text value in the ind_other_fields_relation
 * table. The rows travel in Indicator objects whose fields are reused as column slots: recordId
 * holds ind_p_id, code holds ec_id, title holds value, sortOrder holds f_id, and the rest hold the
 * audit columns and sync_type. A lazily built singleton makes sure the table exists, creating it
 * and registering it with SyncController on first use or after it has been dropped. Writes build
 * ContentValues with the same field-to-column mapping that the private select reads back.
 * insertOrUpdate first queries on ec_id and f_id to choose between insert and update.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.Indicator;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class IndOtherFieldsRelationController implements Syncable, DBController<Indicator> {
    /**
     * Shared instance; dropTable sets it to null so the next getInstance builds a new one.
     */
    private static IndOtherFieldsRelationController mInstance;

    public static IndOtherFieldsRelationController getInstance() {
        // Checking for the table as well as for null means a table dropped elsewhere is recreated
        // on the next call, at the cost of an existence query on every call.
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpIndOtherFieldsRelation();
        }
        return mInstance;
    }

    /**
     * Sets sync_type to 0 (SYNC_TYPE_NONE) on every row that matches both this ind_p_id and this
     * f_id.
     */
    public void updateDataClientToServer(long pId, long fId) {
        ContentValues updateContent = new ContentValues();
        updateContent.put("sync_type", SYNC_TYPE_NONE);
        HashMap<String, String> updateCondition = new HashMap<>();
        // Condition values are kept as strings, so both ids are turned into text before they go
        // into the map.
        updateCondition.put(Values.COLUMN_IND_P_ID, Long.toString(pId));
        updateCondition.put(Values.COLUMN_F_ID, Long.toString(fId));
        ZDatabase.update(Values.TABLE_NAME, updateContent, updateCondition);

    }

    @Override
    public long insert(Indicator indOtherFieldsRelation) {
        // This column mapping must match update and the private select, or rows would be written
        // to one column and read back into another field; sync_type is taken from getVersion.
        ContentValues cValues = new ContentValues();
        cValues.put(Values.COLUMN_IND_P_ID, indOtherFieldsRelation.getRecordId());
        cValues.put(Values.COLUMN_EC_ID, indOtherFieldsRelation.getCode());
        cValues.put(Values.COLUMN_VALUE, indOtherFieldsRelation.getTitle());
        cValues.put(Values.COLUMN_F_ID, indOtherFieldsRelation.getSortOrder());
        cValues.put(Values.COLUMN_CREATE_BY, indOtherFieldsRelation.getName());
        cValues.put(Values.COLUMN_UPDATE_BY, indOtherFieldsRelation.getDescription());
        cValues.put(Values.COLUMN_CREATE_DATE, indOtherFieldsRelation.getCategory());
        cValues.put(Values.COLUMN_UPDATE_DATE, indOtherFieldsRelation.getUrl());
        cValues.put("sync_type", indOtherFieldsRelation.getVersion());
        return ZDatabase.insert(Values.TABLE_NAME, cValues);
    }

    @Override
    public long update(Indicator indOtherFieldsRelation, HashMap<String, String> condition) {
        // Every column is written, not only changed ones, so whatever the Indicator holds replaces
        // the stored values on every row that matches condition.
        ContentValues cValues = new ContentValues();
        cValues.put(Values.COLUMN_IND_P_ID, indOtherFieldsRelation.getRecordId());
        cValues.put(Values.COLUMN_EC_ID, indOtherFieldsRelation.getCode());
        cValues.put(Values.COLUMN_VALUE, indOtherFieldsRelation.getTitle());
        cValues.put(Values.COLUMN_F_ID, indOtherFieldsRelation.getSortOrder());
        cValues.put(Values.COLUMN_CREATE_BY, indOtherFieldsRelation.getName());
        cValues.put(Values.COLUMN_UPDATE_BY, indOtherFieldsRelation.getDescription());
        cValues.put(Values.COLUMN_CREATE_DATE, indOtherFieldsRelation.getCategory());
        cValues.put(Values.COLUMN_UPDATE_DATE, indOtherFieldsRelation.getUrl());
        cValues.put("sync_type", indOtherFieldsRelation.getVersion());
        return ZDatabase.update(Values.TABLE_NAME, cValues, condition);
    }

    @Override
    public int delete(Indicator data) {
        return 0;
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * Builds one Indicator per cursor row using the same mapping as insert. On an empty result
     * moveToFirst leaves the cursor after the last row, so the loop is skipped and an empty list
     * is returned. Every caller here passes null columns, so each getColumnIndex lookup finds its
     * column.
     */
    private ArrayList<Indicator> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        ArrayList<Indicator> indOtherFieldsRelations = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            Indicator indOtherFieldsRelation = new Indicator();
            indOtherFieldsRelation.setCode(res.getString(res.getColumnIndex(Values.COLUMN_EC_ID)));
            indOtherFieldsRelation.setRecordId(res.getLong(res.getColumnIndex(Values.COLUMN_IND_P_ID)));
            indOtherFieldsRelation.setTitle(res.getString(res.getColumnIndex(Values.COLUMN_VALUE)));
            indOtherFieldsRelation.setSortOrder(res.getInt(res.getColumnIndex(Values.COLUMN_F_ID)));
            indOtherFieldsRelation.setName(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            indOtherFieldsRelation.setDescription(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            indOtherFieldsRelation.setCategory(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            indOtherFieldsRelation.setUrl(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
            indOtherFieldsRelation.setVersion(res.getInt(res.getColumnIndex("sync_type")));
            indOtherFieldsRelations.add(indOtherFieldsRelation);
            res.moveToNext();
        }
        res.close();
        return indOtherFieldsRelations;
    }

    public ArrayList<Indicator> select(long pId) {
        HashMap<String, String> condition = new HashMap<>();
        // Matches on ind_p_id alone, so it returns the relation rows for that id across all f_id
        // values.
        condition.put(Values.COLUMN_IND_P_ID, String.valueOf(pId));
        return select(condition);
    }

    @Override
    public ArrayList<Indicator> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    @Override
    public ArrayList<Indicator> select() {
        return select(null, null, null, null, null);
    }

    @Override
    public long insertOrUpdate(Indicator indOtherFieldsRelation) {

        // The lookup keys on ec_id and f_id only, so an existing row with the same code and
        // sortOrder is overwritten even when its ind_p_id differs. For example, code "A" with
        // sortOrder 3 gives the condition ec_id = "A", f_id = "3". The same condition is then
        // passed to update, which rewrites every matching row.
        HashMap<String, String> conditionForIndOtherFieldRelation = new HashMap<>();
        conditionForIndOtherFieldRelation.put(Values.COLUMN_EC_ID, indOtherFieldsRelation.getCode());
        conditionForIndOtherFieldRelation.put(Values.COLUMN_F_ID, Long.toString(indOtherFieldsRelation.getSortOrder()));
        // Goes through getInstance rather than this, so the table is recreated first if it has
        // been dropped.
        ArrayList<Indicator> indOtherFieldsRelations = getInstance().select(conditionForIndOtherFieldRelation);

        if (indOtherFieldsRelations.size() <= 0) {
            return insert(indOtherFieldsRelation);
        } else {
            return update(indOtherFieldsRelation, conditionForIndOtherFieldRelation);
        }
    }

    /**
     * Always replaces mInstance, then creates the table only when it is missing.
     */
    private static void setUpIndOtherFieldsRelation() {
        mInstance = new IndOtherFieldsRelationController();
        if (!mInstance.isTableExist())
            mInstance.createTable();
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private IndOtherFieldsRelationController() {
    }

    private void createTable() {
        // After the table is created, it is registered with SyncController with its last sync
        // value set to "0".
        ZDatabase.createTable(Values.CREATE_TABLE);
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("0");
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    /**
     * Clearing mInstance makes the next getInstance build a new instance and recreate the table
     * along with its sync entry.
     */
    public void dropTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
        mInstance = null;
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    public static class Values {
        public static final String TABLE_NAME = "ind_other_fields_relation";
        public static final String COLUMN_IND_P_ID = "ind_p_id";
        public static final String COLUMN_EC_ID = "ec_id";
        public static final String COLUMN_VALUE = "value";
        public static final String COLUMN_F_ID = "f_id";
        public static final String COLUMN_CREATE_BY = "create_by";
        public static final String COLUMN_UPDATE_BY = "update_by";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_UPDATE_DATE = "update_date";


        /**
         * Both id columns reference other tables and have ZUtility.CONSTRAINT appended. sync_type
         * has no constant and is named by literal wherever it is used.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_IND_P_ID + " INTEGER REFERENCES ind_master(ind_p_id) " + ZUtility.CONSTRAINT
                + " , " + COLUMN_EC_ID + " RESPONSE_TEXT"
                + ", " + COLUMN_VALUE + " RESPONSE_TEXT"
                + ", " + COLUMN_F_ID + " INTEGER NULL REFERENCES attributes_master(id) " + ZUtility.CONSTRAINT
                + " , " + COLUMN_CREATE_BY + " RESPONSE_TEXT"
                + ", " + COLUMN_UPDATE_BY + " RESPONSE_TEXT"
                + ", " + COLUMN_CREATE_DATE + " RESPONSE_TEXT"
                + ", " + COLUMN_UPDATE_DATE + " RESPONSE_TEXT"
                + ", sync_type INTEGER" + ") ";
    }
}
