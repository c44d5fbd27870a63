package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.HHOtherFieldsRelation;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Local table of per-household values keyed by field id. Every public entry point goes through
 * getInstance so the table exists before any query runs.
 */
public class HHOtherFieldsRelationController implements Syncable, DBController<HHOtherFieldsRelation> {
    private static HHOtherFieldsRelationController mInstance;

    public static HHOtherFieldsRelationController getInstance() {
        // The instance is rebuilt whenever the table has gone missing, so a dropped table is
        // recreated on the next access rather than failing later.
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpHHOtherFieldsRelation();
        }
        return mInstance;
    }

    /**
     * Sets sync_type to 0 on every row matching both hh_p_id and f_id. A row matching only one of
     * them is left alone.
     */
    public int updateDataClientToServer(long pid, long fID) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sync_type", 0);
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_HH_P_ID, Long.toString(pid));
        condition.put(Values.COLUMN_F_ID, Long.toString(fID));
        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    @Override
    public long insert(HHOtherFieldsRelation hhOtherFieldsRelation) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_HH_P_ID, hhOtherFieldsRelation.getHhPId());
        contentValues.put(Values.COLUMN_HH_ID, hhOtherFieldsRelation.getHhId());
        contentValues.put(Values.COLUMN_VALUE, hhOtherFieldsRelation.getValue());
        contentValues.put(Values.COLUMN_F_ID, hhOtherFieldsRelation.getfId());
        contentValues.put(Values.COLUMN_CREATE_BY, hhOtherFieldsRelation.getCreateBy());
        contentValues.put(Values.COLUMN_UPDATE_BY, hhOtherFieldsRelation.getUpdateBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, hhOtherFieldsRelation.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, hhOtherFieldsRelation.getUpdateDate());
        contentValues.put("sync_type", hhOtherFieldsRelation.getSyncType());
        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    @Override
    public long update(HHOtherFieldsRelation hhOtherFieldsRelation, HashMap<String, String> condition) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_HH_P_ID, hhOtherFieldsRelation.getHhPId());
        contentValues.put(Values.COLUMN_HH_ID, hhOtherFieldsRelation.getHhId());
        contentValues.put(Values.COLUMN_VALUE, hhOtherFieldsRelation.getValue());
        contentValues.put(Values.COLUMN_F_ID, hhOtherFieldsRelation.getfId());
        contentValues.put(Values.COLUMN_CREATE_BY, hhOtherFieldsRelation.getCreateBy());
        contentValues.put(Values.COLUMN_UPDATE_BY, hhOtherFieldsRelation.getUpdateBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, hhOtherFieldsRelation.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, hhOtherFieldsRelation.getUpdateDate());
        contentValues.put("sync_type", hhOtherFieldsRelation.getSyncType());
        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    @Override
    public int delete(HHOtherFieldsRelation data) {
        return 0;
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * Rows are mapped by column name, so a non-null projection must include every column read
     * below. Callers here always pass null, which selects all columns.
     */
    private ArrayList<HHOtherFieldsRelation> select(String[] columns, HashMap<String, String> condition,
                                                    String groupBy, String having, String orderBy) {

        ArrayList<HHOtherFieldsRelation> hh_otherFieldsRelations = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        res.moveToFirst();

        while (!res.isAfterLast()) {
            HHOtherFieldsRelation hh_otherFieldsRelation = new HHOtherFieldsRelation();
            hh_otherFieldsRelation.setHhPId(res.getLong(res.getColumnIndex(Values.COLUMN_HH_P_ID)));
            hh_otherFieldsRelation.setHhId(res.getString(res.getColumnIndex(Values.COLUMN_HH_ID)));
            hh_otherFieldsRelation.setValue(res.getString(res.getColumnIndex(Values.COLUMN_VALUE)));
            hh_otherFieldsRelation.setfId(res.getInt(res.getColumnIndex(Values.COLUMN_F_ID)));
            hh_otherFieldsRelation.setCreateBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            hh_otherFieldsRelation.setUpdateBy(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            hh_otherFieldsRelation.setCreateDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            hh_otherFieldsRelation.setUpdateDate(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
            hh_otherFieldsRelation.setSyncType(res.getInt(res.getColumnIndex("sync_type")));
            hh_otherFieldsRelations.add(hh_otherFieldsRelation);
            res.moveToNext();
        }
        res.close();
        return hh_otherFieldsRelations;
    }

    public ArrayList<HHOtherFieldsRelation> select(long pId) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_HH_P_ID, String.valueOf(pId));
        return select(condition);

    }

    @Override
    public ArrayList<HHOtherFieldsRelation> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    @Override
    public ArrayList<HHOtherFieldsRelation> select() {
        return select(null, null, null, null, null);
    }

    @Override
    public long insertOrUpdate(HHOtherFieldsRelation hhOtherFieldsRelation) {
        // A row counts as existing when both hh_id and f_id match; hh_p_id is not part of the key.
        // The table has no primary key, so this check is what keeps that pair unique.
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_HH_ID, hhOtherFieldsRelation.getHhId());
        condition.put(Values.COLUMN_F_ID, Long.toString(hhOtherFieldsRelation.getfId()));

        ArrayList<HHOtherFieldsRelation> hh_otherFieldsRelations = HHOtherFieldsRelationController.getInstance().select(condition);
        // If several rows already match, the update overwrites all of them. The result is the row
        // id from insert or the value from update.
        return hh_otherFieldsRelations.size() <= 0 ? insert(hhOtherFieldsRelation) : update(hhOtherFieldsRelation, condition);

    }

    /**
     * The table is created only when it is absent, so data already on disk survives a fresh
     * instance.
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
     * Drops before creating, so calling this on an existing table discards its rows. It also
     * re-registers the table with SyncController.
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
         * hh_p_id is required while f_id may be null. Values' names must match these columns
         * because select reads by name.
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
