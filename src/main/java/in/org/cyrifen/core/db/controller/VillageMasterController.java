package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.db.model.VillageMaster;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class VillageMasterController implements Syncable, DBController<VillageMaster> {

    private VillageMasterController() {
    }

    private static VillageMasterController mInstance;

    public static VillageMasterController getInstance() {
        // The existence check runs on every call, so a dropped table is rebuilt here even when an
        // instance already exists.
        if(mInstance == null || !mInstance.isTableExist())
            setUpVillageMaster();

        return mInstance;
    }

    /**
     * Replaces mInstance with a fresh controller and creates the table only when it is missing.
     */
    private static void setUpVillageMaster() {
        mInstance = new VillageMasterController();
        if (!mInstance.isTableExist())
            mInstance.createNewTable();
    }

    @Override
    public long insert(VillageMaster data) {
        ContentValues values = new ContentValues();
        values.put(Values.VILLAGE_MASTER_COLUMN_MC, data.getMc());
        values.put(Values.VILLAGE_MASTER_COLUMN_STATE_CODE, data.getStateCode());
        values.put(Values.VILLAGE_MASTER_COLUMN_DISTRICT_CODE, data.getDistrictCode());
        values.put(Values.VILLAGE_MASTER_COLUMN_TEHSIL_CODE, data.getTehsilCode());
        values.put(Values.VILLAGE_MASTER_COLUMN_NAME, data.getName());
        values.put(Values.VILLAGE_MASTER_COLUMN_START_DATE, data.getStartDate());
        values.put(Values.VILLAGE_MASTER_COLUMN_END_DATE, data.getEndDate());
        values.put(Values.VILLAGE_MASTER_COLUMN_CREATE_BY, data.getCreateBy());
        values.put(Values.VILLAGE_MASTER_COLUMN_UPDATE_BY, data.getUpdateBy());
        values.put(Values.VILLAGE_MASTER_COLUMN_CREATE_DATE, data.getCreateDate());
        values.put(Values.VILLAGE_MASTER_COLUMN_UPDATE_DATE, data.getUpdateDate());
        values.put(Values.VILLAGE_MASTER_COLUMN_GEOM, data.getGeomGeometry());
        // sync_type has no constant in Values; the literal must match the column in CREATE_TABLE
        // and the one read in select.
        values.put("sync_type", data.getSyncType());
        return ZDatabase.insert(Values.TABLE_NAME, values);
    }

    @Override
    public long update(VillageMaster data, HashMap<String, String> condition) {
        ContentValues values = new ContentValues();
        values.put(Values.VILLAGE_MASTER_COLUMN_MC, data.getMc());
        values.put(Values.VILLAGE_MASTER_COLUMN_STATE_CODE, data.getStateCode());
        values.put(Values.VILLAGE_MASTER_COLUMN_DISTRICT_CODE, data.getDistrictCode());
        values.put(Values.VILLAGE_MASTER_COLUMN_TEHSIL_CODE, data.getTehsilCode());
        values.put(Values.VILLAGE_MASTER_COLUMN_NAME, data.getName());
        values.put(Values.VILLAGE_MASTER_COLUMN_START_DATE, data.getStartDate());
        values.put(Values.VILLAGE_MASTER_COLUMN_END_DATE, data.getEndDate());
        values.put(Values.VILLAGE_MASTER_COLUMN_CREATE_BY, data.getCreateBy());
        values.put(Values.VILLAGE_MASTER_COLUMN_UPDATE_BY, data.getUpdateBy());
        values.put(Values.VILLAGE_MASTER_COLUMN_CREATE_DATE, data.getCreateDate());
        values.put(Values.VILLAGE_MASTER_COLUMN_UPDATE_DATE, data.getUpdateDate());
        values.put(Values.VILLAGE_MASTER_COLUMN_GEOM, data.getGeomGeometry());
        // mc is written too, so a condition on the old code can move a row to a new code.
        values.put("sync_type", data.getSyncType());
        return ZDatabase.update(Values.TABLE_NAME, values, condition);
    }

    /**
     * Rows are matched by mc only; other fields of data play no part.
     */
    @Override
    public int delete(VillageMaster data) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.VILLAGE_MASTER_COLUMN_MC, String.valueOf(data.getMc()));
        return delete(condition);
    }

    public int delete(String villageCode) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.VILLAGE_MASTER_COLUMN_MC, villageCode);
        return delete(condition);
    }

    /**
     * Keys are column names and values are matched as strings; the meaning of an empty map is left
     * to ZDatabase.delete.
     */
    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * This method will return an ArrayList of VillageMaster containing all matched data
     * If all arguments are null then this will result in all rows of table
     *
     * @param columns A String array of all column they want to select,
     *                If it set to null then all column will be selected
     * @param orderBy Specify sequence, you can specify in one or more column name separete by {@literal ,}
     * @return ArrayList of matched VillageMaster
     */
    private ArrayList<VillageMaster> select(String[] columns, HashMap<String, String> condition,
                                            String groupBy, String having, String orderBy) {
        ArrayList<VillageMaster> villageMasters = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);

        // Every column is read back by name, so this mapping needs the full row. The public
        // selects always pass null columns to get it.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            VillageMaster villageMaster = new VillageMaster();
            villageMaster.setMc(res.getLong(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_MC)));
            villageMaster.setStateCode(res.getLong(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_STATE_CODE)));
            villageMaster.setDistrictCode(res.getLong(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_DISTRICT_CODE)));
            villageMaster.setTehsilCode(res.getLong(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_TEHSIL_CODE)));
            villageMaster.setName(res.getString(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_NAME)));
            villageMaster.setStartDate(res.getString(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_START_DATE)));
            villageMaster.setEndDate(res.getString(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_END_DATE)));
            villageMaster.setCreateBy(res.getString(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_CREATE_BY)));
            villageMaster.setUpdateBy(res.getString(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_UPDATE_BY)));
            villageMaster.setCreateDate(res.getString(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_CREATE_DATE)));
            villageMaster.setUpdateDate(res.getString(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_UPDATE_DATE)));
            villageMaster.setGeomGeometry(res.getString(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_GEOM)));
            villageMaster.setSyncType(res.getInt(res.getColumnIndex("sync_type")));
            villageMasters.add(villageMaster);
            res.moveToNext();
        }
        res.close();
        return villageMasters;
    }

    /**
     * This method will return an ArrayList of VillageMaster containing all matched data
     *
     * @param condition will specify condition as Hash Map key as column name and value
     *                  as a column value.
     * @return ArrayList of matched VillageMaster
     */
    @Override
    public ArrayList<VillageMaster> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    /**
     * This method will return an ArrayList of VillageMaster containing all matched data
     *
     * @return ArrayList of matched VillageMaster
     */
    @Override
    public ArrayList<VillageMaster> select() {
        return select(null, null, null, null, null);
    }

    @Override
    public long insertOrUpdate(VillageMaster data) {
        HashMap<String, String> conditionForVillage = new HashMap<>();
        conditionForVillage.put(Values.VILLAGE_MASTER_COLUMN_MC, String.valueOf(data.getMc()));
        ArrayList<VillageMaster> villageMasters = select(conditionForVillage);
        // Both branches match on mc alone, so the return value is whatever insert or update gives,
        // and any other field of an existing row is overwritten by update.
        return (villageMasters.size() <= 0) ? insert(data) : update(data, conditionForVillage);
    }

    /**
     * Returns the name of the last matched row, or an empty string when the code matches nothing.
     * Since mc is the primary key there is at most one match.
     */
    public String getVillageName(String villageCode) {
        String[] list = {Values.VILLAGE_MASTER_COLUMN_NAME};
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.VILLAGE_MASTER_COLUMN_MC, villageCode);
        Cursor res = ZDatabase.select(Values.TABLE_NAME, list, condition, null, null, null);
        res.moveToFirst();
        String villageName = "";
        while (!res.isAfterLast()) {
            villageName = res.getString(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_NAME));
            res.moveToNext();
        }
        res.close();
        return villageName;
    }

    /**
     * Drops the table before creating it, so any existing village rows are lost. It then writes a
     * sync info row for this table with an empty last-sync value, through SyncController.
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

        public static final String TABLE_NAME = "village_master";
        public static final String VILLAGE_MASTER_COLUMN_MC = "mc";
        public static final String VILLAGE_MASTER_COLUMN_STATE_CODE = "state_code";
        public static final String VILLAGE_MASTER_COLUMN_DISTRICT_CODE = "district_code";
        public static final String VILLAGE_MASTER_COLUMN_TEHSIL_CODE = "tehsil_code";
        public static final String VILLAGE_MASTER_COLUMN_NAME = "name";
        public static final String VILLAGE_MASTER_COLUMN_START_DATE = "start_date";
        public static final String VILLAGE_MASTER_COLUMN_END_DATE = "end_date";
        public static final String VILLAGE_MASTER_COLUMN_CREATE_BY = "create_by";
        public static final String VILLAGE_MASTER_COLUMN_UPDATE_BY = "update_by";
        public static final String VILLAGE_MASTER_COLUMN_CREATE_DATE = "create_date";
        public static final String VILLAGE_MASTER_COLUMN_UPDATE_DATE = "update_date";
        public static final String VILLAGE_MASTER_COLUMN_GEOM = "geom";

        /**
         * mc is INTEGER PRIMARY KEY, so it is unique and each code matches at most one row. The
         * three codes must refer to mc in the states, district and tehsil master tables. Column
         * names here must match every string used in insert, update and select, including the
         * literal sync_type.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + VILLAGE_MASTER_COLUMN_MC + " INTEGER PRIMARY KEY, "
                + VILLAGE_MASTER_COLUMN_STATE_CODE + " INTEGER NOT NULL REFERENCES states_master(mc) " + ZUtility.CONSTRAINT + " , "
                + VILLAGE_MASTER_COLUMN_DISTRICT_CODE + " INTEGER NOT NULL REFERENCES district_master(mc) " + ZUtility.CONSTRAINT + " , "
                + VILLAGE_MASTER_COLUMN_TEHSIL_CODE + " INTEGER NOT NULL REFERENCES tehsil_master(mc) " + ZUtility.CONSTRAINT + " , "
                + VILLAGE_MASTER_COLUMN_NAME + " RESPONSE_TEXT, "
                + VILLAGE_MASTER_COLUMN_START_DATE + " RESPONSE_TEXT, "
                + VILLAGE_MASTER_COLUMN_END_DATE + " RESPONSE_TEXT, "
                + VILLAGE_MASTER_COLUMN_CREATE_BY + " RESPONSE_TEXT, "
                + VILLAGE_MASTER_COLUMN_UPDATE_BY + " RESPONSE_TEXT, "
                + VILLAGE_MASTER_COLUMN_CREATE_DATE + " RESPONSE_TEXT, "
                + VILLAGE_MASTER_COLUMN_UPDATE_DATE + " RESPONSE_TEXT, "
                + VILLAGE_MASTER_COLUMN_GEOM + " RESPONSE_TEXT, "
                + "sync_type INTEGER) ";
    }
}
