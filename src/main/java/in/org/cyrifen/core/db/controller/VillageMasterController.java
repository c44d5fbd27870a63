/*
 * Stores and reads rows of the village_master SQLite table through ZDatabase, mapping each row to
 * and from a Booking whose properties are paired with fixed columns, with createdAt held in the mc
 * primary-key column. Callers get the single shared instance from getInstance, which builds the
 * table on first use or whenever it is found missing, and createNewTable also registers the table
 * with SyncController. Every write copies all thirteen columns in the same pairing that select
 * reads back. Every key-based operation (delete, insertOrUpdate, getVillageName) matches on mc as
 * a string condition. The nested Values class holds the table name, column names and CREATE TABLE
 * statement they all share.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.SyncInfo;
import app.model.Booking;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implementing DBController<Booking> means the generic insert, update, delete, select and
 * insertOrUpdate overrides below all take or return Booking.
 */
public class VillageMasterController implements Syncable, DBController<Booking> {

    /**
     * Private, so instances come only from setUpVillageMaster by way of getInstance.
     */
    private VillageMasterController() {
    }

    /**
     * The shared instance, replaced by setUpVillageMaster each time getInstance finds it null or
     * the table absent.
     */
    private static VillageMasterController mInstance;

    public static VillageMasterController getInstance() {
        // The table is checked on every call, not just the first, so a table dropped elsewhere is
        // rebuilt before the instance is handed out, at the cost of one existence query per call.
        if(mInstance == null || !mInstance.isTableExist())
            setUpVillageMaster();

        return mInstance;
    }

    private static void setUpVillageMaster() {
        mInstance = new VillageMasterController();
        // When the table is missing, createNewTable still drops it first, then creates it and
        // resets its sync record.
        if (!mInstance.isTableExist())
            mInstance.createNewTable();
    }

    @Override
    public long insert(Booking data) {
        // Pairing: createdAt goes to mc, expiresAt, startsAt and endsAt to the three code columns,
        // the eight string properties in order to name through geom, and guestCount to sync_type;
        // update and select use the same pairing, so a stored Booking reads back into the same
        // properties.
        ContentValues values = new ContentValues();
        values.put(Values.VILLAGE_MASTER_COLUMN_MC, data.getCreatedAt());
        values.put(Values.VILLAGE_MASTER_COLUMN_STATE_CODE, data.getExpiresAt());
        values.put(Values.VILLAGE_MASTER_COLUMN_DISTRICT_CODE, data.getStartsAt());
        values.put(Values.VILLAGE_MASTER_COLUMN_TEHSIL_CODE, data.getEndsAt());
        values.put(Values.VILLAGE_MASTER_COLUMN_NAME, data.getGuestName());
        values.put(Values.VILLAGE_MASTER_COLUMN_START_DATE, data.getGuestEmail());
        values.put(Values.VILLAGE_MASTER_COLUMN_END_DATE, data.getRoomType());
        values.put(Values.VILLAGE_MASTER_COLUMN_CREATE_BY, data.getConfirmation());
        values.put(Values.VILLAGE_MASTER_COLUMN_UPDATE_BY, data.getStatus());
        values.put(Values.VILLAGE_MASTER_COLUMN_CREATE_DATE, data.getPhone());
        values.put(Values.VILLAGE_MASTER_COLUMN_UPDATE_DATE, data.getPassport());
        values.put(Values.VILLAGE_MASTER_COLUMN_GEOM, data.getSpecialRequest());
        values.put("sync_type", data.getGuestCount());
        // Returns whatever ZDatabase.insert gives back for the new row.
        return ZDatabase.insert(Values.TABLE_NAME, values);
    }

    @Override
    public long update(Booking data, HashMap<String, String> condition) {
        // Every column, mc included, is written, so the rows matched by condition end up holding
        // all fields from data; the condition map is passed on unchanged.
        ContentValues values = new ContentValues();
        values.put(Values.VILLAGE_MASTER_COLUMN_MC, data.getCreatedAt());
        values.put(Values.VILLAGE_MASTER_COLUMN_STATE_CODE, data.getExpiresAt());
        values.put(Values.VILLAGE_MASTER_COLUMN_DISTRICT_CODE, data.getStartsAt());
        values.put(Values.VILLAGE_MASTER_COLUMN_TEHSIL_CODE, data.getEndsAt());
        values.put(Values.VILLAGE_MASTER_COLUMN_NAME, data.getGuestName());
        values.put(Values.VILLAGE_MASTER_COLUMN_START_DATE, data.getGuestEmail());
        values.put(Values.VILLAGE_MASTER_COLUMN_END_DATE, data.getRoomType());
        values.put(Values.VILLAGE_MASTER_COLUMN_CREATE_BY, data.getConfirmation());
        values.put(Values.VILLAGE_MASTER_COLUMN_UPDATE_BY, data.getStatus());
        values.put(Values.VILLAGE_MASTER_COLUMN_CREATE_DATE, data.getPhone());
        values.put(Values.VILLAGE_MASTER_COLUMN_UPDATE_DATE, data.getPassport());
        values.put(Values.VILLAGE_MASTER_COLUMN_GEOM, data.getSpecialRequest());
        values.put("sync_type", data.getGuestCount());
        return ZDatabase.update(Values.TABLE_NAME, values, condition);
    }

    @Override
    public int delete(Booking data) {
        // The key is createdAt because that property is what insert stores in mc; for example
        // createdAt 42 deletes where mc is "42".
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.VILLAGE_MASTER_COLUMN_MC, String.valueOf(data.getCreatedAt()));
        return delete(condition);
    }

    /**
     * Deletes by a code given directly as the mc value, with no Booking needed.
     */
    public int delete(String villageCode) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.VILLAGE_MASTER_COLUMN_MC, villageCode);
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        // Both other overloads end here, returning the value ZDatabase.delete gives.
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
    private ArrayList<Booking> select(String[] columns, HashMap<String, String> condition,
                                            String groupBy, String having, String orderBy) {
        ArrayList<Booking> villageMasters = new ArrayList<>();
        // Null arguments go straight to ZDatabase.select; with all of them null the cursor holds
        // every row and column.
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);

        // Starting at the first row and stopping at isAfterLast means an empty result gives an
        // empty list, not null.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            Booking villageMaster = new Booking();
            // Each column is found by name, so the mapping does not depend on the column order in
            // CREATE_TABLE.
            villageMaster.setCreatedAt(res.getLong(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_MC)));
            villageMaster.setExpiresAt(res.getLong(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_STATE_CODE)));
            villageMaster.setStartsAt(res.getLong(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_DISTRICT_CODE)));
            villageMaster.setEndsAt(res.getLong(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_TEHSIL_CODE)));
            villageMaster.setGuestName(res.getString(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_NAME)));
            villageMaster.setGuestEmail(res.getString(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_START_DATE)));
            villageMaster.setRoomType(res.getString(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_END_DATE)));
            villageMaster.setConfirmation(res.getString(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_CREATE_BY)));
            villageMaster.setStatus(res.getString(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_UPDATE_BY)));
            villageMaster.setPhone(res.getString(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_CREATE_DATE)));
            villageMaster.setPassport(res.getString(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_UPDATE_DATE)));
            villageMaster.setSpecialRequest(res.getString(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_GEOM)));
            // sync_type is read with getInt, while the key and the three code columns are read
            // with getLong.
            villageMaster.setGuestCount(res.getInt(res.getColumnIndex("sync_type")));
            villageMasters.add(villageMaster);
            res.moveToNext();
        }
        // The cursor is closed before returning, so callers only receive the filled Booking list.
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
    public ArrayList<Booking> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    /**
     * This method will return an ArrayList of VillageMaster containing all matched data
     *
     * @return ArrayList of matched VillageMaster
     */
    @Override
    public ArrayList<Booking> select() {
        return select(null, null, null, null, null);
    }

    @Override
    public long insertOrUpdate(Booking data) {
        // For createdAt 42 the condition is mc = "42"; no match inserts a new row, a match updates
        // that row using the same condition, and the returned long comes from whichever branch
        // ran.
        HashMap<String, String> conditionForVillage = new HashMap<>();
        conditionForVillage.put(Values.VILLAGE_MASTER_COLUMN_MC, String.valueOf(data.getCreatedAt()));
        ArrayList<Booking> villageMasters = select(conditionForVillage);
        return (villageMasters.size() <= 0) ? insert(data) : update(data, conditionForVillage);
    }

    public String getVillageName(String villageCode) {
        // Only the name column is fetched for the given mc.
        String[] columns = {Values.VILLAGE_MASTER_COLUMN_NAME};
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.VILLAGE_MASTER_COLUMN_MC, villageCode);
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, null, null, null);
        res.moveToFirst();
        // Stays empty when no row matches; with several matches the loop would keep the last name,
        // though mc as primary key allows at most one.
        String villageName = "";
        while (!res.isAfterLast()) {
            villageName = res.getString(res.getColumnIndex(Values.VILLAGE_MASTER_COLUMN_NAME));
            res.moveToNext();
        }
        res.close();
        return villageName;
    }

    public void createNewTable() {
        // Dropping first discards any existing village rows before the table is created again.
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);
        // A SyncInfo for this table, with its last sync set to an empty string, is handed to
        // SyncController.insertOrUpdate on each rebuild of the table.
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("");
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    /**
     * CREATE_TABLE must use the same column names that insert, update and select rely on.
     */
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
         * mc is the integer primary key; the three code columns are NOT NULL and reference the mc
         * column of their master tables, followed by the clause in ZUtility.CONSTRAINT.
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
