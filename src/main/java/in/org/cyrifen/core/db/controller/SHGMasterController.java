package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.SHGMaster;
import in.org.cyrifen.core.db.model.SyncInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Controller for SHG master records, keyed by the id carried on each SHGMaster.
 */
public class SHGMasterController implements Syncable, DBController<SHGMaster> {

    public static class Values {
        public static final String TABLE_NAME = "shg_master";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_CODE = "shg_code";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_CREATE_BY = "create_by";
        public static final String COLUMN_UPDATE_BY = "update_by";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_UPDATE_DATE = "update_date";
        public static final String COLUMN_STATE_CODE = "state_code";
        public static final String COLUMN_DISTRICT_CODE = "district_code";
        public static final String COLUMN_TEHSIL_CODE = "tehsil_code";
        public static final String COLUMN_VILLAGE_CODE = "village_code";
        /**
         * id is INTEGER PRIMARY KEY, so it aliases the SQLite rowid. Inserting an id that already
         * exists violates uniqueness, which is why insertOrUpdate looks the id up first.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + COLUMN_ID + " INTEGER PRIMARY KEY, " + COLUMN_CODE + " RESPONSE_TEXT, " + COLUMN_NAME + " RESPONSE_TEXT, " + COLUMN_CREATE_BY + " RESPONSE_TEXT, " + COLUMN_UPDATE_BY + " RESPONSE_TEXT, " + COLUMN_CREATE_DATE + " RESPONSE_TEXT, " + COLUMN_UPDATE_DATE + " RESPONSE_TEXT, " + COLUMN_STATE_CODE + " RESPONSE_TEXT, " + COLUMN_DISTRICT_CODE + " RESPONSE_TEXT, " + COLUMN_TEHSIL_CODE + " RESPONSE_TEXT, " + COLUMN_VILLAGE_CODE + " RESPONSE_TEXT, sync_type INTEGER)";

    }


    private static SHGMasterController mInstance = null;

    /**
     * Private, so the table check in getInstance always runs before an instance is handed out.
     */
    private SHGMasterController() {
    }

    /**
     * Queries for the table each time, and recreates it empty along with a new instance if it has
     * gone.
     */
    public static SHGMasterController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpIdCardMaster();
        }
        return mInstance;
    }

    private static void setUpIdCardMaster() {
        mInstance = new SHGMasterController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    @Override
    public long insert(SHGMaster shgMaster) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_ID, shgMaster.getId());
        contentValues.put(Values.COLUMN_NAME, shgMaster.getName());
        contentValues.put(Values.COLUMN_CODE, shgMaster.getSHGCode());
        contentValues.put(Values.COLUMN_STATE_CODE, shgMaster.getState_code());
        contentValues.put(Values.COLUMN_DISTRICT_CODE, shgMaster.getDistrict_code());
        contentValues.put(Values.COLUMN_TEHSIL_CODE, shgMaster.getTehsil_code());
        contentValues.put(Values.COLUMN_VILLAGE_CODE, shgMaster.getVillage_code());
        contentValues.put(Values.COLUMN_CREATE_BY, shgMaster.getCreate_by());
        contentValues.put(Values.COLUMN_UPDATE_BY, shgMaster.getUpdate_by());
        contentValues.put(Values.COLUMN_UPDATE_DATE, shgMaster.getUpdate_date());
        contentValues.put(Values.COLUMN_CREATE_DATE, shgMaster.getCreate_date());
        contentValues.put("sync_type", shgMaster.getSyncType());

        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    @Override
    public long update(SHGMaster shgMaster, HashMap<String, String> condition) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_ID, shgMaster.getId());
        contentValues.put(Values.COLUMN_NAME, shgMaster.getName());
        contentValues.put(Values.COLUMN_CODE, shgMaster.getSHGCode());
        contentValues.put(Values.COLUMN_STATE_CODE, shgMaster.getState_code());
        contentValues.put(Values.COLUMN_DISTRICT_CODE, shgMaster.getDistrict_code());
        contentValues.put(Values.COLUMN_TEHSIL_CODE, shgMaster.getTehsil_code());
        contentValues.put(Values.COLUMN_VILLAGE_CODE, shgMaster.getVillage_code());
        contentValues.put(Values.COLUMN_CREATE_BY, shgMaster.getCreate_by());
        contentValues.put(Values.COLUMN_UPDATE_BY, shgMaster.getUpdate_by());
        contentValues.put(Values.COLUMN_UPDATE_DATE, shgMaster.getUpdate_date());
        contentValues.put(Values.COLUMN_CREATE_DATE, shgMaster.getCreate_date());
        contentValues.put("sync_type", shgMaster.getSyncType());

        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    @Override
    public int delete(SHGMaster data) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_ID, String.valueOf(data.getId()));
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * All selects pass null columns, and the mapping reads all twelve columns by name. No matching
     * rows gives an empty list.
     */
    private ArrayList<SHGMaster> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        ArrayList<SHGMaster> shgMasters = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            SHGMaster shgMaster = new SHGMaster();
            shgMaster.setId(res.getInt(res.getColumnIndex(Values.COLUMN_ID)));
            shgMaster.setName(res.getString(res.getColumnIndex(Values.COLUMN_NAME)));
            shgMaster.setSHGCode(res.getString(res.getColumnIndex(Values.COLUMN_CODE)));
            shgMaster.setState_code(res.getString(res.getColumnIndex(Values.COLUMN_STATE_CODE)));
            shgMaster.setDistrict_code(res.getString(res.getColumnIndex(Values.COLUMN_DISTRICT_CODE)));
            shgMaster.setTehsil_code(res.getString(res.getColumnIndex(Values.COLUMN_TEHSIL_CODE)));
            shgMaster.setVillage_code(res.getString(res.getColumnIndex(Values.COLUMN_VILLAGE_CODE)));
            shgMaster.setCreate_by(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            shgMaster.setUpdate_by(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            shgMaster.setCreate_date(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            shgMaster.setUpdate_date(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
            shgMaster.setSyncType(res.getInt(res.getColumnIndex("sync_type")));
            shgMasters.add(shgMaster);
            res.moveToNext();
        }
        res.close();
        return shgMasters;
    }

    @Override
    public ArrayList<SHGMaster> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    @Override
    public ArrayList<SHGMaster> select() {
        return select(null, null, null, null, null);
    }

    @Override
    public long insertOrUpdate(SHGMaster shgMaster) {
        HashMap<String, String> conditionForIdCard = new HashMap<>();
        conditionForIdCard.put(Values.COLUMN_ID, String.valueOf(shgMaster.getId()));
        ArrayList<SHGMaster> idCardMasters = select(conditionForIdCard);
        return idCardMasters.size() <= 0 ? insert(shgMaster) : update(shgMaster, conditionForIdCard);
    }

    /**
     * Returns "" when no SHG has this id, so callers cannot tell a missing SHG from one with an
     * empty name.
     */
    public String getName(long id){
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_ID, String.valueOf(id));
        ArrayList<SHGMaster> shgMasters = select(condition);
        return shgMasters.size() > 0 ? shgMasters.get(0).getName() : "";
    }

    /**
     * Drops existing SHG rows, recreates the table, then writes an empty last-sync value for
     * shg_master through SyncController.
     */
    public void createNewTable() {
        ZDatabase.dropTable(SHGMasterController.Values.TABLE_NAME);
        ZDatabase.createTable(SHGMasterController.Values.CREATE_TABLE);

        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("");
        syncInfo.setTableName(SHGMasterController.Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }
}
