/*
 * Stores and reads rows of the hh_other_fields_relation table, mapping each row onto a CatalogItem
 * whose general-purpose fields carry the table's columns. One lazily created instance is handed
 * out by getInstance, which also recreates the table when it is missing. Creating the table drops
 * any old one and registers it with SyncController. Inserts, updates and reads all go through
 * ZDatabase, using column/value maps and equality conditions built from the Values constants.
 * insertOrUpdate looks up an existing row by hh_id and f_id and then picks one of the two write
 * paths.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.CatalogItem;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class HHOtherFieldsRelationController implements Syncable, DBController<CatalogItem> {
    /**
     * Shared instance, replaced by setUpHHOtherFieldsRelation whenever getInstance finds it null
     * or finds the table gone.
     */
    private static HHOtherFieldsRelationController mInstance;

    /**
     * Table existence is checked on every call, not only the first, so a table dropped elsewhere
     * is rebuilt before the instance is returned.
     */
    public static HHOtherFieldsRelationController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpHHOtherFieldsRelation();
        }
        return mInstance;
    }

    /**
     * Marks the rows of one household and field as not pending sync by setting sync_type to
     * SYNC_TYPE_NONE. The condition must match both hh_p_id and f_id, and the returned count is
     * whatever ZDatabase.update reports.
     */
    public int updateDataClientToServer(long pid, long fID) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sync_type", SYNC_TYPE_NONE);
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_HH_P_ID, Long.toString(pid));
        condition.put(Values.COLUMN_F_ID, Long.toString(fID));
        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    @Override
    public long insert(CatalogItem hhOtherFieldsRelation) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_HH_P_ID, hhOtherFieldsRelation.getRecordId());
        contentValues.put(Values.COLUMN_HH_ID, hhOtherFieldsRelation.getCode());
        contentValues.put(Values.COLUMN_VALUE, hhOtherFieldsRelation.getTitle());
        contentValues.put(Values.COLUMN_F_ID, hhOtherFieldsRelation.getSortOrder());
        contentValues.put(Values.COLUMN_CREATE_BY, hhOtherFieldsRelation.getName());
        contentValues.put(Values.COLUMN_UPDATE_BY, hhOtherFieldsRelation.getDescription());
        contentValues.put(Values.COLUMN_CREATE_DATE, hhOtherFieldsRelation.getCategory());
        contentValues.put(Values.COLUMN_UPDATE_DATE, hhOtherFieldsRelation.getUrl());
        contentValues.put("sync_type", hhOtherFieldsRelation.getVersion());
        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    @Override
    public long update(CatalogItem hhOtherFieldsRelation, HashMap<String, String> condition) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_HH_P_ID, hhOtherFieldsRelation.getRecordId());
        contentValues.put(Values.COLUMN_HH_ID, hhOtherFieldsRelation.getCode());
        contentValues.put(Values.COLUMN_VALUE, hhOtherFieldsRelation.getTitle());
        contentValues.put(Values.COLUMN_F_ID, hhOtherFieldsRelation.getSortOrder());
        contentValues.put(Values.COLUMN_CREATE_BY, hhOtherFieldsRelation.getName());
        contentValues.put(Values.COLUMN_UPDATE_BY, hhOtherFieldsRelation.getDescription());
        contentValues.put(Values.COLUMN_CREATE_DATE, hhOtherFieldsRelation.getCategory());
        contentValues.put(Values.COLUMN_UPDATE_DATE, hhOtherFieldsRelation.getUrl());
        contentValues.put("sync_type", hhOtherFieldsRelation.getVersion());
        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    @Override
    public int delete(CatalogItem data) {
        return 0;
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * Builds one CatalogItem per cursor row with the mapping used by insert. For an empty result,
     * moveToFirst leaves the cursor after the last row, so the loop is skipped and an empty list
     * is returned. The cursor is closed before returning.
     */
    private ArrayList<CatalogItem> select(String[] columns, HashMap<String, String> condition,
                                                    String groupBy, String having, String orderBy) {

        ArrayList<CatalogItem> hh_otherFieldsRelations = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        res.moveToFirst();

        while (!res.isAfterLast()) {
            CatalogItem hh_otherFieldsRelation = new CatalogItem();
            hh_otherFieldsRelation.setRecordId(res.getLong(res.getColumnIndex(Values.COLUMN_HH_P_ID)));
            hh_otherFieldsRelation.setCode(res.getString(res.getColumnIndex(Values.COLUMN_HH_ID)));
            hh_otherFieldsRelation.setTitle(res.getString(res.getColumnIndex(Values.COLUMN_VALUE)));
            hh_otherFieldsRelation.setSortOrder(res.getInt(res.getColumnIndex(Values.COLUMN_F_ID)));
            hh_otherFieldsRelation.setName(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            hh_otherFieldsRelation.setDescription(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            hh_otherFieldsRelation.setCategory(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            hh_otherFieldsRelation.setUrl(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
            hh_otherFieldsRelation.setVersion(res.getInt(res.getColumnIndex("sync_type")));
            hh_otherFieldsRelations.add(hh_otherFieldsRelation);
            res.moveToNext();
        }
        res.close();
        return hh_otherFieldsRelations;
    }

    /**
     * Returns all relation rows of one household, matched on hh_p_id.
     */
    public ArrayList<CatalogItem> select(long pId) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_HH_P_ID, String.valueOf(pId));
        return select(condition);

    }

    @Override
    public ArrayList<CatalogItem> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    @Override
    public ArrayList<CatalogItem> select() {
        return select(null, null, null, null, null);
    }

    @Override
    public long insertOrUpdate(CatalogItem hhOtherFieldsRelation) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_HH_ID, hhOtherFieldsRelation.getCode());
        condition.put(Values.COLUMN_F_ID, Long.toString(hhOtherFieldsRelation.getSortOrder()));

        // The lookup goes through getInstance rather than this instance, so a missing table is
        // recreated before the select runs.
        ArrayList<CatalogItem> hh_otherFieldsRelations = HHOtherFieldsRelationController.getInstance().select(condition);
        return hh_otherFieldsRelations.size() <= 0 ? insert(hhOtherFieldsRelation) : update(hhOtherFieldsRelation, condition);

    }

    /**
     * Builds the singleton and creates the table only when it does not exist yet, so existing rows
     * are kept otherwise.
     */
    private static void setUpHHOtherFieldsRelation() {
        mInstance = new HHOtherFieldsRelationController();

        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    private HHOtherFieldsRelationController() {
    }

    /**
     * Drops the table before creating it, so every stored row is lost. It then records the table
     * in the sync info with an empty last-sync value through SyncController.
     */
    public void createNewTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("");
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    /**
     * Holds the table and column names used by every query here, plus the DDL run by
     * createNewTable.
     */
    public static class Values {
        public static final String TABLE_NAME = "hh_other_fields_relation";


        public static final String COLUMN_HH_P_ID = "hh_p_id";
        public static final String COLUMN_HH_ID = "hh_id";
        public static final String COLUMN_VALUE = "value";
        public static final String COLUMN_F_ID = "f_id";

        public static final String COLUMN_CREATE_BY = "create_by";
        public static final String COLUMN_UPDATE_BY = "update_by";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_UPDATE_DATE = "update_date";


        /**
         * hh_p_id is required and references hh_master, while f_id may be null and references
         * attributes_master; each is followed by ZUtility.CONSTRAINT. The table declares no
         * primary key or unique constraint.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_HH_P_ID + " INTEGER NOT NULL REFERENCES hh_master(hh_p_id) " + ZUtility.CONSTRAINT + " , "
                + COLUMN_HH_ID + " RESPONSE_TEXT, "
                + COLUMN_VALUE + " RESPONSE_TEXT, "
                + COLUMN_F_ID + " INTEGER NULL REFERENCES attributes_master(id) " + ZUtility.CONSTRAINT + " , "
                + COLUMN_CREATE_BY + " RESPONSE_TEXT, "
                + COLUMN_UPDATE_BY + " RESPONSE_TEXT, "
                + COLUMN_CREATE_DATE + " RESPONSE_TEXT, "
                + COLUMN_UPDATE_DATE + " RESPONSE_TEXT, "
                + "sync_type INTEGER) ";
    }
}
