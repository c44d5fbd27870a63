/*
 * Reads and writes rows of village_master through ZDatabase, carrying each row in a Booking whose
 * fields are reused column by column: mc in createdAt, state_code in expiresAt, district_code in
 * startsAt, tehsil_code in endsAt, name in guestName, and so on. getInstance creates the singleton
 * lazily and, whenever the table is missing, recreates it with a sync entry in SyncInfoTable. save
 * looks rows up by mc and picks insert or updateWhere, and the count, name lookup and delete also
 * key on mc. The table definition lives in the nested VillageMasterSchema, which declares the
 * three code columns as references into the states, district and tehsil master tables.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;

import app.model.Booking;
import app.model.Review;
import app.util2.AppUtils;
import java.util.ArrayList;
import java.util.HashMap;
import in.org.cyrifen.core.db.ZDatabase;

public class VillageMasterDao {
    private static VillageMasterDao instance = null;
    private VillageMasterDao(){

    }
    /**
     * Checks the table on every call. Any exception while checking or creating it is printed and
     * swallowed, and the current instance is returned anyway.
     */
    public static VillageMasterDao getInstance() {
        try {
            if (instance == null || !instance.tableExists()) {
                initialize();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    private boolean tableExists() {
        return ZDatabase.isTableExists("village_master");
    }



    /**
     * Turns each selected row into a Booking. Every column read below must be selected, which
     * findWhere ensures by passing null columns. The four code columns are read as longs.
     */
    private ArrayList queryVillages(String[] columns, HashMap conditionColumnMap, String groupBy, String having, String orderBy) {
        ArrayList selectedVillages = new ArrayList<Booking>();

        Cursor cursor = ZDatabase.select("village_master", columns, conditionColumnMap, groupBy, having, orderBy);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Booking village = new Booking();
            village.setCreatedAt(cursor.getLong(cursor.getColumnIndex("mc")));
            village.setExpiresAt(cursor.getLong(cursor.getColumnIndex("state_code")));
            village.setStartsAt(cursor.getLong(cursor.getColumnIndex("district_code")));
            village.setEndsAt(cursor.getLong(cursor.getColumnIndex("tehsil_code")));

            village.setGuestName(cursor.getString(cursor.getColumnIndex("name")));
            village.setGuestEmail(cursor.getString(cursor.getColumnIndex("start_date")));
            village.setRoomType(cursor.getString(cursor.getColumnIndex("end_date")));

            village.setConfirmation(cursor.getString(cursor.getColumnIndex("create_by")));
            village.setStatus(cursor.getString(cursor.getColumnIndex("update_by")));
            village.setPhone(cursor.getString(cursor.getColumnIndex("create_date")));

            village.setPassport(cursor.getString(cursor.getColumnIndex("update_date")));
            village.setSpecialRequest(cursor.getString(cursor.getColumnIndex("geom")));
            village.setGuestCount(cursor.getInt(cursor.getColumnIndex("sync_type")));
            selectedVillages.add(village);
            cursor.moveToNext();
        }

        cursor.close();
        return selectedVillages;
    }

    /**
     * The instance is assigned before the table check, so createTable runs on it; a failure there
     * is printed and ignored.
     */
    private static void initialize() {
        instance = new VillageMasterDao();
        try {
            if(!instance.tableExists())
                instance.createTable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops and recreates village_master from VillageMasterSchema, losing existing rows, then
     * records a sync entry with the table name as author and an empty comment. A failure saving
     * that entry is printed and swallowed.
     */
    public void createTable() {
       
        ZDatabase.dropTable("village_master");
        ZDatabase.execute(VillageMasterSchema.createTableSql);

        Review syncInfo = new Review();
        syncInfo.setComment("");
        syncInfo.setAuthor("village_master");
        try {
            SyncInfoTable.getInstance().save(syncInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts rows with this mc. Since mc is the primary key, the result is 0 or 1.
     */
    public int countByCode(String villageCode) {
        HashMap conditionColumnMap;
        conditionColumnMap = new HashMap();
        conditionColumnMap.put("mc", villageCode);
        return countWhere(conditionColumnMap);
    }

    public int countWhere(HashMap conditionColumnMap) {
        // Uses the cursor's row count only; no row data is read.
        Cursor cursor = ZDatabase.select("village_master", null, conditionColumnMap, null, null, null);
        int noOfRowsFound = cursor.getCount();
        cursor.close();
        return noOfRowsFound;
    }

    /**
     * Returns the matching village's name, or an empty string when none matches; the loop keeps
     * the last name read.
     */
    public String getNameByCode(String villageCode) {
        String villageName = "";

        String[] columns = {"name"};
        HashMap conditionColumnMap = new HashMap();
        conditionColumnMap.put("mc", villageCode);
        

        Cursor cursor = ZDatabase.select("village_master", columns, conditionColumnMap, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            villageName = cursor.getString(cursor.getColumnIndex("name"));
            cursor.moveToNext();
        }

        cursor.close();
        return villageName;
    }

    /**
     * Writes all thirteen columns from the Booking using the same mapping queryVillages reads
     * back, and returns the result of ZDatabase.insert.
     */
    public long insert(Booking village) {

        ContentValues saveInfo = new ContentValues();
        saveInfo.put("mc", village.getCreatedAt());
        saveInfo.put("state_code", village.getExpiresAt());
        saveInfo.put("district_code", village.getStartsAt());
        saveInfo.put("tehsil_code", village.getEndsAt());
        saveInfo.put("name", village.getGuestName());
        saveInfo.put("start_date", village.getGuestEmail());
        saveInfo.put("end_date", village.getRoomType());
        saveInfo.put("create_by", village.getConfirmation());
        saveInfo.put("update_by", village.getStatus());
        saveInfo.put("create_date", village.getPhone());
        saveInfo.put("update_date", village.getPassport());
        saveInfo.put("geom", village.getSpecialRequest());
        saveInfo.put("sync_type", village.getGuestCount());

        return ZDatabase.insert("village_master", saveInfo);
    }

    /**
     * Upserts on the mc taken from getCreatedAt. For example, a Booking with createdAt 1204 is
     * inserted when no row has mc 1204, and otherwise that row is updated.
     */
    public long save(Booking village) {
        HashMap conditionColumnMap = new HashMap();
        conditionColumnMap.put("mc", String.valueOf(village.getCreatedAt()));
        ArrayList savedVillageMasters = findWhere(conditionColumnMap);
        if (savedVillageMasters.size() <= 0)
            return insert(village);
        else
            return updateWhere(village, conditionColumnMap);
    }

    public ArrayList findWhere(HashMap conditionColumnMap) {
        return queryVillages(null, conditionColumnMap, null, null, null);
    }

    /**
     * Removes the village with this code (mc); the cascading foreign keys remove what is stored
     * under it.
     */
    public int deleteByCode(String villageCode) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put("mc", villageCode);
        return ZDatabase.delete("village_master", condition);
    }

    /**
     * Overwrites every column, mc included, on all rows matching the conditions, and returns what
     * ZDatabase.update reports.
     */
    public long updateWhere(Booking village, HashMap conditionColumnMap) {
        ContentValues saveInfo = new ContentValues();
        saveInfo.put("mc", village.getCreatedAt());
        saveInfo.put("state_code", village.getExpiresAt());
        saveInfo.put("district_code", village.getStartsAt());
        saveInfo.put("tehsil_code", village.getEndsAt());
        saveInfo.put("name", village.getGuestName());
        saveInfo.put("start_date", village.getGuestEmail());
        saveInfo.put("end_date", village.getRoomType());
        saveInfo.put("create_by", village.getConfirmation());
        saveInfo.put("update_by", village.getStatus());
        saveInfo.put("create_date", village.getPhone());
        saveInfo.put("update_date", village.getPassport());
        saveInfo.put("geom", village.getSpecialRequest());
        saveInfo.put("sync_type", village.getGuestCount());


        return ZDatabase.update("village_master", saveInfo, conditionColumnMap);
    }

    /**
     * Holds only the CREATE statement used by createTable. mc is the INTEGER PRIMARY KEY, and each
     * code column is NOT NULL and carries AppUtils.cascadeDeleteSql after its REFERENCES target.
     */
    public  abstract static class VillageMasterSchema{
        public static final String createTableSql =
                "CREATE TABLE IF NOT EXISTS village_master(" +
                        "mc INTEGER PRIMARY KEY, " +
                        "state_code INTEGER NOT NULL REFERENCES states_master(mc) "+ AppUtils.cascadeDeleteSql +" , " +
                        "district_code INTEGER NOT NULL REFERENCES district_master(mc) "+ AppUtils.cascadeDeleteSql +" , " +
                        "tehsil_code INTEGER NOT NULL REFERENCES tehsil_master(mc) "+ AppUtils.cascadeDeleteSql +" , " +
                        "name RESPONSE_TEXT, "+
                        "start_date RESPONSE_TEXT, "+
                        "end_date RESPONSE_TEXT, "+
                        "create_by RESPONSE_TEXT, "+
                        "update_by RESPONSE_TEXT, "+
                        "create_date RESPONSE_TEXT, "+
                        "update_date RESPONSE_TEXT, "+
                        "geom RESPONSE_TEXT, "+
                        "sync_type INTEGER) ";

    }
}
