/*
 * Keeps the district_master table in the local SQLite store in step with Participant objects. A
 * lazily created singleton first makes sure the table exists, then insert, update, delete and
 * select turn Participant fields into column values and back through ZDatabase. Each Participant
 * field is tied to one column, and insert, update and the private select must keep the same
 * pairing or read-back objects will have their fields swapped. insertOrUpdate looks the key up to
 * choose between insert and update, and getDistrictName reads only the name column for one key.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.Participant;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class DistrictMasterController implements Syncable, DBController<Participant> {

    /**
     * Cached singleton, set by setUpDistrictMaster and replaced whenever getInstance finds the
     * table gone.
     */
    private static DistrictMasterController mInstance = null;

    /**
     * Public table and column names, so callers can build condition maps without repeating
     * strings, plus the DDL that createNewTable runs.
     */
    public static class Values {
        public static final String TABLE_NAME = "district_master";
        public static final String DISTRICT_MASTER_COLUMN_MC = "mc";
        public static final String DISTRICT_MASTER_COLUMN_STATE_CODE = "state_code";
        public static final String DISTRICT_MASTER_COLUMN_NAME = "name";
        public static final String DISTRICT_MASTER_COLUMN_START_DATE = "start_date";
        public static final String DISTRICT_MASTER_COLUMN_END_DATE = "end_date";
        public static final String DISTRICT_MASTER_COLUMN_CREATE_BY = "create_by";
        public static final String DISTRICT_MASTER_COLUMN_UPDATE_BY = "update_by";
        public static final String DISTRICT_MASTER_COLUMN_CREATE_DATE = "create_date";
        public static final String DISTRICT_MASTER_COLUMN_UPDATE_DATE = "update_date";
        public static final String DISTRICT_MASTER_COLUMN_GEOM = "geom";
        /**
         * mc is the integer primary key, state_code must be present and refers to mc in
         * states_master, and sync_type is an integer; the other columns use the RESPONSE_TEXT type
         * name.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + DISTRICT_MASTER_COLUMN_MC + " INTEGER PRIMARY KEY, "
                + DISTRICT_MASTER_COLUMN_STATE_CODE + " INTEGER NOT NULL REFERENCES states_master("
                + "mc"
                + ") " + ZUtility.CONSTRAINT + " , "
                + DISTRICT_MASTER_COLUMN_NAME + " RESPONSE_TEXT, "
                + DISTRICT_MASTER_COLUMN_START_DATE + " RESPONSE_TEXT, "
                + DISTRICT_MASTER_COLUMN_END_DATE + " RESPONSE_TEXT, "
                + DISTRICT_MASTER_COLUMN_CREATE_BY + " RESPONSE_TEXT, "
                + DISTRICT_MASTER_COLUMN_UPDATE_BY + " RESPONSE_TEXT, "
                + DISTRICT_MASTER_COLUMN_CREATE_DATE + " RESPONSE_TEXT, "
                + DISTRICT_MASTER_COLUMN_UPDATE_DATE + " RESPONSE_TEXT, "
                + DISTRICT_MASTER_COLUMN_GEOM + " RESPONSE_TEXT, "
                + "sync_type" + " INTEGER)";
    }

    /**
     * Checks that the table exists on every call, not only the first, so if the table was dropped
     * elsewhere a new instance is built and the table is recreated before it is returned.
     */
    public static DistrictMasterController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpDistrictMaster();
        }
        return mInstance;
    }

    @Override
    public long insert(Participant districtMaster) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_MC, districtMaster.getId());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_STATE_CODE, districtMaster.getLastUpdate());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_NAME, districtMaster.getName());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_START_DATE, districtMaster.getAddress());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_END_DATE, districtMaster.getPhone());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_CREATE_BY, districtMaster.getCode());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_UPDATE_BY, districtMaster.getLabel());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_CREATE_DATE, districtMaster.getTitle());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_UPDATE_DATE, districtMaster.getNote());
        contentValues.put("sync_type", districtMaster.getStatus());

        return ZDatabase.insert(Values.TABLE_NAME, contentValues);

    }

    @Override
    public long update(Participant districtMaster, HashMap<String, String> condition) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_MC, districtMaster.getId());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_STATE_CODE, districtMaster.getLastUpdate());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_NAME, districtMaster.getName());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_START_DATE, districtMaster.getAddress());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_END_DATE, districtMaster.getPhone());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_CREATE_BY, districtMaster.getCode());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_UPDATE_BY, districtMaster.getLabel());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_CREATE_DATE, districtMaster.getTitle());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_UPDATE_DATE, districtMaster.getNote());
        contentValues.put("sync_type", districtMaster.getStatus());

        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    @Override
    public int delete(Participant data) {
        // Deletes by primary key only. For id 42 the condition is mc = "42", and the other fields
        // of data are ignored.
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.DISTRICT_MASTER_COLUMN_MC, String.valueOf(data.getId()));
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * Shared reader behind both public select methods. It walks the cursor row by row, builds one
     * Participant per row with the reverse of the insert pairing, and closes the cursor before
     * returning. On an empty result, moveToFirst leaves the cursor past its last row, so the loop
     * is skipped and an empty list comes back instead of null.
     */
    private ArrayList<Participant> select(String[] columns, HashMap<String, String> condition,
                                             String groupBy, String having, String orderBy) {
        ArrayList<Participant> districtMasters = new ArrayList<>();

        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns,
                condition, groupBy, having, orderBy);
        res.moveToFirst();

        while (!res.isAfterLast()) {
            Participant districtMaster = new Participant();
            districtMaster.setId(res.getLong(res
                    .getColumnIndex(Values.DISTRICT_MASTER_COLUMN_MC)));
            districtMaster.setLastUpdate(res.getLong(res
                    .getColumnIndex(Values.DISTRICT_MASTER_COLUMN_STATE_CODE)));
            districtMaster.setName(res.getString(res
                    .getColumnIndex(Values.DISTRICT_MASTER_COLUMN_NAME)));
            districtMaster.setAddress(res.getString(res
                    .getColumnIndex(Values.DISTRICT_MASTER_COLUMN_START_DATE)));
            districtMaster.setPhone(res.getString(res
                    .getColumnIndex(Values.DISTRICT_MASTER_COLUMN_END_DATE)));
            districtMaster.setCode(res.getString(res
                    .getColumnIndex(Values.DISTRICT_MASTER_COLUMN_CREATE_BY)));
            districtMaster.setLabel(res.getString(res
                    .getColumnIndex(Values.DISTRICT_MASTER_COLUMN_UPDATE_BY)));
            districtMaster.setTitle(res.getString(res
                    .getColumnIndex(Values.DISTRICT_MASTER_COLUMN_CREATE_DATE)));
            districtMaster.setNote(res.getString(res
                    .getColumnIndex(Values.DISTRICT_MASTER_COLUMN_UPDATE_DATE)));
            districtMaster.setStatus(res.getInt(res
                    .getColumnIndex("sync_type")));

            districtMasters.add(districtMaster);
            res.moveToNext();
        }

        res.close();
        return districtMasters;
    }

    /**
     * Looks up one district name by key. If no row matches it returns an empty string; if several
     * rows matched, the loop would keep the last one.
     */
    public String getDistrictName(String districtCode) {
        Map<String, String> details = new TreeMap<>();
        String[] columns = {Values.DISTRICT_MASTER_COLUMN_NAME};
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.DISTRICT_MASTER_COLUMN_MC, districtCode);
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition,
                null, null, null);
        res.moveToFirst();
        String districtName = "";
        while (!res.isAfterLast()) {
            districtName = res.getString(res
                    .getColumnIndex(Values.DISTRICT_MASTER_COLUMN_NAME));
            res.moveToNext();
        }
        res.close();
        return districtName;
    }

    @Override
    public ArrayList<Participant> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    @Override
    public ArrayList<Participant> select() {
        return select(null, null, null, null, null);
    }

    @Override
    public long insertOrUpdate(Participant districtMaster) {
        HashMap<String, String> conditionForDistrict = new HashMap<>();
        conditionForDistrict.put(Values.DISTRICT_MASTER_COLUMN_MC, String.valueOf(districtMaster.getId()));

        ArrayList<Participant> districtMasters = select(conditionForDistrict);

        return districtMasters.size() <= 0 ? insert(districtMaster) : update(districtMaster, conditionForDistrict);
    }

    /**
     * Always builds a fresh instance but creates the table only when it is missing, so existing
     * rows survive a getInstance call that simply had no cached instance.
     */
    private static void setUpDistrictMaster() {
        mInstance = new DistrictMasterController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    private DistrictMasterController() {

    }

    /**
     * Drops any existing table before creating it, so a direct call discards every district row.
     * It then records a SyncInfo entry naming this table through SyncController.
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
}
