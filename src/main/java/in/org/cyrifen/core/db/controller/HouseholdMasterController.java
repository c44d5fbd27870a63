package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.HHMaster;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.db.model.User;
import in.org.cyrifen.core.utils.ZUtility;
import app.household.HhOtherFieldsRelationTable;
import app.household.IdcardHhRelationTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Controller for the hh_master table. A row holds a beneficiary's household: its local and server ids, tin, and the
 * codes of the state, district, tehsil and village to which the household belongs.
 */
public class HouseholdMasterController implements Syncable, DBController<HHMaster> {
    private static HouseholdMasterController mInstance;
    /**
     * Shared result buffer for selectHHMasterCards. Each call clears and refills this same list
     * and returns it, so a list obtained earlier, or through getHHMasterSet, changes on the next
     * page fetch.
     */
    private static ArrayList<HHMaster> hh_masters = new ArrayList<>();

    /**
     * Declaring private constructor to follow singleton design pattern
     */

    private HouseholdMasterController() {
    }

    /**
     * Following static method will return the instance of the HHMaster. It will check, is table exists/created or not. If it is
     * not exists then it will create the HHMaster table into database.
     *
     * @return HouseholdMasterController
     */

    public static HouseholdMasterController getInstance() {
        // The table check runs on every call, so a dropped table is recreated, with its sync info
        // reset, the next time any caller asks for the controller.
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpHHMaster();
        }
        return mInstance;
    }

    /**
     * This method will set up the instance of HHMaster controller
     */
    private static void setUpHHMaster() {
        mInstance = new HouseholdMasterController();
        // createNewTable drops before creating, so it is reached here only when the table is
        // absent and no rows can be lost.
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    /**
     * Returns the live list filled by the last selectHHMasterCards call, not a copy. It is empty
     * until that method runs.
     */
    public static ArrayList<HHMaster> getHHMasterSet() {
        return hh_masters;
    }


    /**
     * Called once the server has assigned a household id. Copies lastHHInsertId from the local row
     * with hh_p_id current_local_id into hh_master and into every child table row that carries the
     * same hh_p_id. The household's sync_type is set to 0.
     */
    public void updateDataClientToServer(long current_local_id, String lastHHInsertId) {
        // Make sure the related tables exist before updating them
        HhOtherFieldsRelationTable.getInstance();
        IdcardHhRelationTable.getInstance();

        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_HH_ID, lastHHInsertId);
        // sync_type becomes 0 here, while getOrCreateHousehold stores new local rows with 2.
        contentValues.put("sync_type", SYNC_TYPE_NONE);
        // Building Condition
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_HH_P_ID, Long.toString(current_local_id));
        ZDatabase.update(Values.TABLE_NAME, contentValues, condition);

        //Updating ind_master
        ContentValues indPIdContentvalues = new ContentValues();
        indPIdContentvalues.put("hh_id", lastHHInsertId);
        // Clearing keeps the reused map to the single hh_p_id condition for each child table.
        condition.clear();
        condition.put("hh_p_id", Long.toString(current_local_id));
        ZDatabase.update("ind_master", indPIdContentvalues, condition);

        ContentValues othHHIdContentvalues = new ContentValues();
        othHHIdContentvalues.put("hh_id", lastHHInsertId);
        condition.clear();
        condition.put("hh_p_id", Long.toString(current_local_id));
        ZDatabase.update("hh_other_fields_relation", othHHIdContentvalues, condition);

        ContentValues relationHHIdValue = new ContentValues();
        relationHHIdValue.put("hh_id", lastHHInsertId);
        condition.clear();
        condition.put("hh_p_id", Long.toString(current_local_id));
        ZDatabase.update("idcard_hh_relation", relationHHIdValue, condition);
    }

    /**
     * Looks up the local hh_p_id for a server hh_id. Returns the first match when several rows
     * share the hh_id, and 0 when none does.
     */
    public long getHHPId(String hhid) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_HH_ID, hhid);
        ArrayList<HHMaster> hh_master_list = select(condition);
        if (hh_master_list.size() > 0) {
            return hh_master_list.get(0).getHhPId();
        }

        return 0;
    }

    /**
     * Reverse of getHHPId. Returns the string "0", not null, when no row has this hh_p_id.
     */
    public String getHHId(long hhPId) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_HH_P_ID, Long.toString(hhPId));
        ArrayList<HHMaster> hh_master_list = select(condition);
        if (hh_master_list.size() > 0) {
            return hh_master_list.get(0).getHhId();
        }

        return "0";
    }

    /**
     * This method will insert the row of HHMaster into the database
     *
     * @param hhMaster entity to be inserted into database
     * @return result of the insert
     */
    @Override
    public long insert(HHMaster hhMaster) {
        // hh_p_id is left out so SQLite assigns it from the AUTOINCREMENT key.
        // getOrCreateHousehold uses the returned value as that id.
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_HH_ID, hhMaster.getHhId());
        contentValues.put(Values.COLUMN_TIN, hhMaster.getTin());
        contentValues.put(Values.COLUMN_STATE_CODE, hhMaster.getStateCode());
        contentValues.put(Values.COLUMN_DISTRICT_CODE, hhMaster.getDistrictCode());
        contentValues.put(Values.COLUMN_TEHSIL_CODE, hhMaster.getTehsilCode());
        contentValues.put(Values.COLUMN_VILLAGE_CODE, hhMaster.getVillageCode());
        contentValues.put(Values.COLUMN_PARENT_HH_P_ID, hhMaster.getParentHHPid());
        contentValues.put(Values.COLUMN_CREATE_BY, hhMaster.getCreateBy());
        contentValues.put(Values.COLUMN_UPDATE_BY, hhMaster.getUpdateBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, hhMaster.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, hhMaster.getUpdateDate());
        contentValues.put("sync_type", hhMaster.getSyncType());
        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    /**
     * This method will update the row of HHMaster into the database based on the condition.
     *
     * @param hhMaster  entity to be updated into database
     * @param condition A Hash Map of column name and value pair
     * @return result of the update
     */
    @Override
    public long update(HHMaster hhMaster, HashMap<String, String> condition) {
        // Every column is written from the entity, including the create fields, so a partly filled
        // HHMaster overwrites stored values with its own. All rows matching the condition receive
        // the same values.
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_HH_ID, hhMaster.getHhId());
        contentValues.put(Values.COLUMN_TIN, hhMaster.getTin());
        contentValues.put(Values.COLUMN_STATE_CODE, hhMaster.getStateCode());
        contentValues.put(Values.COLUMN_DISTRICT_CODE, hhMaster.getDistrictCode());
        contentValues.put(Values.COLUMN_TEHSIL_CODE, hhMaster.getTehsilCode());
        contentValues.put(Values.COLUMN_VILLAGE_CODE, hhMaster.getVillageCode());
        contentValues.put(Values.COLUMN_PARENT_HH_P_ID, hhMaster.getParentHHPid());
        contentValues.put(Values.COLUMN_CREATE_BY, hhMaster.getCreateBy());
        contentValues.put(Values.COLUMN_UPDATE_BY, hhMaster.getUpdateBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, hhMaster.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, hhMaster.getUpdateDate());
        contentValues.put("sync_type", hhMaster.getSyncType());
        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    /**
     * This method will delete the row of HHMaster into the database
     *
     * @param hhMaster entity to be deleted from database
     * @return result of the delete
     */

    @Override
    public int delete(HHMaster hhMaster) {
        HashMap<String, String> condition = new HashMap<>();
        // Only hh_p_id identifies the row, so the entity must come from a select or carry the id
        // set after insert.
        condition.put(Values.COLUMN_HH_P_ID, String.valueOf(hhMaster.getHhPId()));

        return delete(condition);
    }

    /**
     * This method will delete the rows of HHMaster into the database based on the condition.
     *
     * @param condition A Hash Map of column name and value pair
     * @return result of the delete
     */
    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * Deletes every household of the given village, not a single row.
     */
    public int delete(String village_code) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_VILLAGE_CODE, village_code);

        return delete(condition);
    }

    /**
     * Getting the household with this tin if exactly one exists. Otherwise a new household is inserted into database and returned
     *
     * @param tin          String
     * @param state_code   long
     * @param district_code long
     * @param tehsil_code   long
     * @param village_code  long
     * @return HHMaster
     */
    public HHMaster getOrCreateHousehold(String tin, long state_code, long district_code, long tehsil_code, long village_code) {
        // A stored household is reused only when exactly one row has this tin. With none, or with
        // several, another row is inserted, so duplicate tins grow in number rather than merge.
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_TIN, tin);
        ArrayList<HHMaster> hhMasters = select(condition);
        HHMaster hhMaster;
        if (hhMasters.size() == 1) {
            hhMaster = hhMasters.get(0);
        } else {
            // New households have no hh_id yet and get sync_type 2. updateDataClientToServer later
            // fills hh_id and sets sync_type to 0.
            hhMaster = new HHMaster();
            hhMaster.setVillageCode(village_code);
            hhMaster.setTehsilCode(tehsil_code);
            hhMaster.setDistrictCode(district_code);
            hhMaster.setStateCode(state_code);
            hhMaster.setTin(tin);
            hhMaster.setCreateDate(ZUtility.getDate());
            hhMaster.setCreateBy(UserController.getUserId());
            hhMaster.setSyncType(SYNC_TYPE_INSERT);
            long lastInsertedId = insert(hhMaster);
            hhMaster.setHhPId(lastInsertedId);
        }
        return hhMaster;
    }



    /**
     * This method will fetch rows of HHMaster from the database which satisfy the condition statement
     *
     * @param columns columns as per user wants
     * @param condition A Hash Map of column name and value pair
     * @param groupBy String
     * @param having String
     * @param orderBy String
     * @return  Array list having all records from the table
     */
    private ArrayList<HHMaster> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        ArrayList<HHMaster> hhMasters = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);

        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped and an
        // empty list is returned.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            HHMaster hhMaster = new HHMaster();
            // Both callers pass null columns, so every column is in the cursor. A narrower column
            // list would make getColumnIndex return -1 for the missing ones.
            hhMaster.setHhPId(res.getLong(res.getColumnIndex(Values.COLUMN_HH_P_ID)));
            hhMaster.setHhId(res.getString(res.getColumnIndex(Values.COLUMN_HH_ID)));
            hhMaster.setTin(res.getString(res.getColumnIndex(Values.COLUMN_TIN)));
            hhMaster.setStateCode(res.getLong(res.getColumnIndex(Values.COLUMN_STATE_CODE)));
            hhMaster.setDistrictCode(res.getLong(res.getColumnIndex(Values.COLUMN_DISTRICT_CODE)));
            hhMaster.setTehsilCode(res.getLong(res.getColumnIndex(Values.COLUMN_TEHSIL_CODE)));
            hhMaster.setVillageCode(res.getLong(res.getColumnIndex(Values.COLUMN_VILLAGE_CODE)));
            hhMaster.setParentHHPid(res.getLong(res.getColumnIndex(Values.COLUMN_PARENT_HH_P_ID)));
            hhMaster.setCreateBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            hhMaster.setUpdateBy(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            hhMaster.setCreateDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            hhMaster.setUpdateDate(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
            hhMaster.setSyncType(res.getInt(res.getColumnIndex("sync_type")));
            hhMasters.add(hhMaster);
            res.moveToNext();
        }
        res.close();
        return hhMasters;
    }

    @Override
    public ArrayList<HHMaster> select(HashMap<String, String> conditions) {
        return select(null, conditions, null, null, null);
    }

    @Override
    public ArrayList<HHMaster> select() {
        return select(null, null, null, null, null);
    }

    /**
     * This method will insert the row of HHMaster into the database, if it does not exist or else just update it
     *
     * @param hhMaster entity to be inserted
     * @return result of the insert or update
     */
    @Override
    public long insertOrUpdate(HHMaster hhMaster) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_HH_ID, hhMaster.getHhId());
        // Rows are matched by hh_id alone, so every row with that hh_id is overwritten by this
        // entity.
        ArrayList<HHMaster> hhMasters = getInstance().select(condition);
        if (hhMasters.size() <= 0) {
            return insert(hhMaster);
        } else {
            return update(hhMaster, condition);
        }
    }

    /**
     * This method will create the blank table into database
     */
    public void createNewTable() {
        // Dropping first means this discards all stored households. The table's sync info is then
        // reset to a last sync of "0".
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("0");
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    /**
     * This method will check the table exist into database or not
     *
     * @return boolean
     */
    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    /**
     * Getting maximum value of the attribute id of table hh_master
     *
     * @return long
     */
    public long getMaxId() {
        long id;
        // MAX over an empty table still returns one row holding NULL, so the count check alone
        // does not detect an empty table. The maximum is read with getInt and then widened to
        // long.
        Cursor cursor = ZDatabase.query("SELECT MAX(" + Values.COLUMN_HH_P_ID + ") FROM " + Values.TABLE_NAME);
        if (cursor.getCount() <= 0) {
            id = 0;
            cursor.close();
        } else {
            cursor.moveToFirst();
            int maxId = cursor.getInt(0);
            cursor.close();
            id = maxId;
        }
        return id;
    }

    /**
     * This method will fetch the HHMaster entity from database based on its hh_p_id
     *
     * @param hhPId long
     * @return HHMaster
     */
    public HHMaster getFirstOrNull(long hhPId){
        HashMap<String, String> conditionForHHMaster = new HashMap<>();
        conditionForHHMaster.put(Values.COLUMN_HH_P_ID, String.valueOf(hhPId));
        ArrayList<HHMaster> hhMasters = select(conditionForHHMaster);

        if (hhMasters.size() <= 0) {
            return null;
        }
        return hhMasters.get(0);
    }

    /**
     * This method will fetch the HHMaster entity from database based on  condition
     *
     * @param condition A Hash Map of column name and value pair
     * @return HHMaster
     */
    public HHMaster getFirstOrNull(HashMap<String,String> condition){
        ArrayList<HHMaster> hhMasters = select(condition);

        if (hhMasters.size() <= 0) {
            return null;
        }
        return hhMasters.get(0);
    }

    /**
     * fetching limit of 10 records
     * @param pageno Integer
     * @param queryConditions A Hash Map of column name and value pair
     * @param orderBy A Hash Map of column name and value pair
     * @return  Array list having all records from the table
     */
    public ArrayList<HHMaster> selectHHMasterCards(int pageno, HashMap<String, String> queryConditions, HashMap<String, String> orderBy) {
        // Without a current user there is no village to filter by, so an empty list is returned
        // and the shared list is left untouched.
        User user = UserController.getCurrentUser();
        if (user == null) {
            Log.i(ZUtility.TAG, "user is null in " + Values.TABLE_NAME + "_controller");
            return new ArrayList<>();
        }

        // Working on a clone keeps the caller's map unchanged when the "All" key is expanded
        // below.
        HashMap<String, String> queryConditionsClone = (HashMap<String, String>) queryConditions.clone();
        int fetchCount = 10;
        // pageno is 1-based: page 1 gives offset 0, and page 3 gives offset 20, which covers rows
        // 21 to 30.
        int offset = (pageno - 1) * fetchCount;

        // An "All" entry replaces every other condition with the same search text, matched against
        // hh_id, hh_p_id, tin and name. tin is qualified with the table name.
        if (queryConditionsClone.containsKey("All")) {
            String searchText = queryConditionsClone.get("All");
            queryConditionsClone.clear();
            queryConditionsClone.put(Values.COLUMN_HH_ID, searchText);
            queryConditionsClone.put(Values.COLUMN_HH_P_ID, searchText);
            queryConditionsClone.put(Values.TABLE_NAME + "." + Values.COLUMN_TIN, searchText);
            queryConditionsClone.put("name", searchText);
        }

        // Rows come from ind_master, limited to members of households in the current user's
        // village that match the search. GROUP BY hh_p_id keeps one row per household, and the
        // household fields below are read from that grouped row.
        String sql = "SELECT * FROM ind_master";
        sql += " WHERE hh_p_id IN ";
        sql += "( SELECT DISTINCT(" + Values.COLUMN_HH_P_ID + ") FROM " + Values.TABLE_NAME;

        sql += " WHERE " + Values.COLUMN_VILLAGE_CODE + " = '" + user.getCurrentVillageCode() + "'";
        sql += " AND (";
        // The first condition is preceded by a space and each later one by OR, so the conditions
        // are alternatives rather than all being required. At least one condition is needed to
        // fill the parentheses.
        String operation = " ";
        for (Map.Entry<String, String> condition : queryConditionsClone.entrySet()) {
            sql += operation;
            // Quotes in the search text are doubled so they stay inside the SQL literal
            String value = String.valueOf(condition.getValue()).replace("'", "''");
            sql += condition.getKey() + " LIKE '%" + value + "%' ";
            operation = " OR ";
        }
        sql += ") )";

        sql += " GROUP BY hh_p_id";

        // orderBy must hold at least one entry. Each entry is written as its key followed by its
        // value, such as a column and ASC.
        sql += " ORDER BY ";
        String separator = "";
        for (Map.Entry<String, String> order : orderBy.entrySet()) {
            sql += separator + order.getKey() + " " + order.getValue() + " ";
            separator = ", ";
        }
        sql += " LIMIT " + fetchCount + " OFFSET " + offset + ";";
        Log.i(ZUtility.TAG, "Query fired for HHMaster : " + sql);
        Cursor res = ZDatabase.query(sql);
        res.moveToFirst();

        hh_masters.clear();
        // At most fetchCount households are added. Iterations after the cursor ends add nothing,
        // so a short last page yields a shorter list.
        for (int i = 0; i < fetchCount; i++) {
            HHMaster hhMaster = new HHMaster();
            if (!res.isAfterLast()) {
                hhMaster.setHhId(res.getString(res.getColumnIndex(Values.COLUMN_HH_ID)));
                hhMaster.setHhPId(res.getLong(res.getColumnIndex(Values.COLUMN_HH_P_ID)));
                hhMaster.setTin(res.getString(res.getColumnIndex(Values.COLUMN_TIN)));

                hhMaster.setStateCode(res.getLong(res.getColumnIndex(Values.COLUMN_STATE_CODE)));
                hhMaster.setDistrictCode(res.getLong(res.getColumnIndex(Values.COLUMN_DISTRICT_CODE)));
                hhMaster.setTehsilCode(res.getLong(res.getColumnIndex(Values.COLUMN_TEHSIL_CODE)));
                hhMaster.setVillageCode(res.getLong(res.getColumnIndex(Values.COLUMN_VILLAGE_CODE)));

                hhMaster.setCreateBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
                hhMaster.setUpdateBy(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
                hhMaster.setCreateDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
                hhMaster.setUpdateDate(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
                hhMaster.setSyncType(res.getInt(res.getColumnIndex("sync_type")));

                hh_masters.add(hhMaster);
                res.moveToNext();
            }
        }
        res.close();
        return hh_masters;
    }

    /**
     * Fetching Tin from HHMaster in the table
     *
     * @param hhPId long
     * @return String
     */
    public String getTin(long hhPId) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_HH_P_ID, String.valueOf(hhPId));
        ArrayList<HHMaster> hhMasters = select(condition);

        // Returns an empty string, not null, when no household has this hh_p_id.
        return hhMasters.size() > 0 ? hhMasters.get(0).getTin() : "";
    }

    /**
     * HHMaster's attributes table name, column field name, datatype and table creation
     */
    public static class Values {
        public static final String TABLE_NAME = "hh_master";
        public static final String COLUMN_HH_P_ID = "hh_p_id";
        public static final String COLUMN_PARENT_HH_ID = "parent_hh_id"; //"Not used!!"
        public static final String COLUMN_PARENT_HH_P_ID = "parent_hh_p_id";
        public static final String COLUMN_HH_ID = "hh_id";
        public static final String COLUMN_TIN = "tin";
        public static final String COLUMN_STATE_CODE = "state_code";
        public static final String COLUMN_DISTRICT_CODE = "district_code";
        public static final String COLUMN_TEHSIL_CODE = "tehsil_code";
        public static final String COLUMN_VILLAGE_CODE = "village_code";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_CREATE_BY = "create_by";
        public static final String COLUMN_UPDATE_BY = "update_by";
        public static final String COLUMN_UPDATE_DATE = "update_date";

        /**
         * hh_p_id uses AUTOINCREMENT, so ids of deleted households are not reused and getMaxId is
         * not a row count. RESPONSE_TEXT contains TEXT, so SQLite gives those columns text
         * affinity.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                "(" + COLUMN_HH_P_ID + " INTEGER PRIMARY KEY AUTOINCREMENT " +
                ", " + COLUMN_HH_ID + " RESPONSE_TEXT " +
                ", " + COLUMN_TIN + " RESPONSE_TEXT" +
                ", " + COLUMN_STATE_CODE + " INTEGER NOT NULL REFERENCES states_master(mc) " + ZUtility.CONSTRAINT +
                " , " + COLUMN_DISTRICT_CODE + " INTEGER NOT NULL REFERENCES district_master(mc) " + ZUtility.CONSTRAINT +
                " , " + COLUMN_TEHSIL_CODE + " INTEGER NOT NULL REFERENCES tehsil_master(mc) " + ZUtility.CONSTRAINT +
                " , " + COLUMN_VILLAGE_CODE + " INTEGER NOT NULL REFERENCES village_master(mc) " + ZUtility.CONSTRAINT +
                " , " + COLUMN_PARENT_HH_P_ID + " INTEGER" +
                ", " + COLUMN_CREATE_BY + " RESPONSE_TEXT" +
                ", " + COLUMN_UPDATE_BY + " RESPONSE_TEXT" +
                ", " + COLUMN_CREATE_DATE + " RESPONSE_TEXT" +
                ", " + COLUMN_UPDATE_DATE + " RESPONSE_TEXT" +
                ", sync_type INTEGER" +
                ")";
    }
}
