/*
 * Stores tehsil records in the local tehsil_master table, carrying each one as an Invoice2 whose
 * fields map one-to-one onto columns. getIssuedAt is the mc primary key and getItemCount is the
 * Syncable sync_type code. getInstance builds the singleton on first use and again whenever the
 * table is missing, and a rebuilt table is registered with SyncController under an empty last-sync
 * value. insertOrUpdate looks a row up by mc, then calls insert or update. Those two build the
 * same columns and differ only in which date field they stamp with ZUtility.getDate().
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.SyncInfo;
import app.model.Invoice2;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class TehsilMasterController implements Syncable, DBController<Invoice2> {

    /**
     * Singleton; getInstance swaps in a new one when the table has gone missing.
     */
    private static TehsilMasterController mInstance;

    private TehsilMasterController() {
    }

    public static TehsilMasterController getInstance() {
        // Checking the table on every call means a dropped tehsil_master is recreated on the next
        // access.
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpTehsilMaster();
        }

        return mInstance;
    }

    /**
     * The constructor creates nothing, so a missing table is rebuilt here through createNewTable.
     */
    private static void setUpTehsilMaster() {
        mInstance = new TehsilMasterController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    /**
     * Stamps the record's email field, which is stored as create_date, with ZUtility.getDate()
     * before writing, so the caller's Invoice2 is changed as a side effect. Mapping: issuedAt to
     * mc, paidAt to state_code, totalCents to district_code, number to name, note to start_date,
     * currency to end_date, customer to create_by, address to update_by, email to create_date,
     * phone to update_date, terms to geom.
     */
    @Override
    public long insert(Invoice2 data) {
        data.setEmail(ZUtility.getDate());
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_MC, data.getIssuedAt());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_STATE_CODE, data.getPaidAt());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_DISTRICT_CODE, data.getTotalCents());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_NAME, data.getNumber());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_START_DATE, data.getNote());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_END_DATE, data.getCurrency());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_CREATE_BY, data.getCustomer());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_UPDATE_BY, data.getAddress());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_CREATE_DATE, data.getEmail());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_UPDATE_DATE, data.getPhone());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_GEOM, data.getTerms());
        // itemCount is stored as the sync_type code, one of the Syncable values.
        contentValues.put(Syncable.COLUMN_SYNC_TYPE, data.getItemCount());

        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    /**
     * Uses the same mapping as insert but stamps phone, which is stored as update_date, with
     * ZUtility.getDate(). create_date is written from the object's email field as given, so the
     * caller's object must carry the creation date it wants kept.
     */
    @Override
    public long update(Invoice2 data, HashMap<String, String> whereClause) {
        data.setPhone(ZUtility.getDate());
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_MC, data.getIssuedAt());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_STATE_CODE, data.getPaidAt());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_DISTRICT_CODE, data.getTotalCents());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_NAME, data.getNumber());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_START_DATE, data.getNote());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_END_DATE, data.getCurrency());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_CREATE_BY, data.getCustomer());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_UPDATE_BY, data.getAddress());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_CREATE_DATE, data.getEmail());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_UPDATE_DATE, data.getPhone());
        contentValues.put(Values.TEHSIL_MASTER_COLUMN_GEOM, data.getTerms());
        contentValues.put(Syncable.COLUMN_SYNC_TYPE, data.getItemCount());

        return ZDatabase.update(Values.TABLE_NAME, contentValues, whereClause);
    }

    /**
     * Deletes by the mc primary key taken from issuedAt, so at most one row matches.
     */
    @Override
    public int delete(Invoice2 data) {
        HashMap<String, String> conditionMap = new HashMap<>();
        conditionMap.put(Values.TEHSIL_MASTER_COLUMN_MC, String.valueOf(data.getIssuedAt()));
        return delete(conditionMap);
    }

    /**
     * The map is passed to ZDatabase.delete as column-to-value pairs, and its count is returned.
     */
    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * Reverses the insert mapping: numeric codes come back through getLong and sync_type through
     * getInt.
     */
    private ArrayList<Invoice2> select(String[] column, HashMap<String, String> whereConditions,
                                           String groupBy, String having, String orderby) {
        ArrayList<Invoice2> tehsilMasters = new ArrayList<>();

        Cursor res = ZDatabase.select(Values.TABLE_NAME, column, whereConditions, groupBy, having, orderby);
        // An empty result leaves the cursor after the last row, so the loop is skipped and an
        // empty list is returned.
        res.moveToFirst();

        while (!res.isAfterLast()) {
            Invoice2 data = new Invoice2();
            data.setIssuedAt(res.getLong(res.getColumnIndex(Values.TEHSIL_MASTER_COLUMN_MC)));
            data.setPaidAt(res.getLong(res.getColumnIndex(Values.TEHSIL_MASTER_COLUMN_STATE_CODE)));
            data.setTotalCents(res.getLong(res.getColumnIndex(Values.TEHSIL_MASTER_COLUMN_DISTRICT_CODE)));
            data.setNumber(res.getString(res.getColumnIndex(Values.TEHSIL_MASTER_COLUMN_NAME)));
            data.setNote(res.getString(res.getColumnIndex(Values.TEHSIL_MASTER_COLUMN_START_DATE)));
            data.setCurrency(res.getString(res.getColumnIndex(Values.TEHSIL_MASTER_COLUMN_END_DATE)));
            data.setCustomer(res.getString(res.getColumnIndex(Values.TEHSIL_MASTER_COLUMN_CREATE_BY)));
            data.setAddress(res.getString(res.getColumnIndex(Values.TEHSIL_MASTER_COLUMN_UPDATE_BY)));
            data.setEmail(res.getString(res.getColumnIndex(Values.TEHSIL_MASTER_COLUMN_CREATE_DATE)));
            data.setPhone(res.getString(res.getColumnIndex(Values.TEHSIL_MASTER_COLUMN_UPDATE_DATE)));
            data.setTerms(res.getString(res.getColumnIndex(Values.TEHSIL_MASTER_COLUMN_GEOM)));
            data.setItemCount(res.getInt(res.getColumnIndex(Syncable.COLUMN_SYNC_TYPE)));

            tehsilMasters.add(data);
            res.moveToNext();
        }
        res.close();

        return tehsilMasters;
    }

    /**
     * Returns "" when no row has the given mc. Because mc is the primary key, at most one row
     * matches and the loop keeps its name.
     */
    public String getTehsilName(String tehsilCode) {
        new TreeMap<>();
        String[] columns = new String[]{Values.TEHSIL_MASTER_COLUMN_NAME};
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.TEHSIL_MASTER_COLUMN_MC, tehsilCode);
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, null, null, null);
        res.moveToFirst();
        String tehsilName = "";
        while (!res.isAfterLast()) {
            tehsilName = res.getString(res.getColumnIndex(Values.TEHSIL_MASTER_COLUMN_NAME));
            res.moveToNext();
        }
        res.close();
        return tehsilName;
    }

    @Override
    public ArrayList<Invoice2> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    @Override
    public ArrayList<Invoice2> select() {
        return select(null, null, null, null, null);
    }

    /**
     * Inserts when no row shares the object's mc; otherwise it updates that row using the same
     * condition. The result is whatever insert or update returns.
     */
    @Override
    public long insertOrUpdate(Invoice2 data) {
        HashMap<String, String> conditionForTehsil = new HashMap<>();
        conditionForTehsil.put(Values.TEHSIL_MASTER_COLUMN_MC, String.valueOf(data.getIssuedAt()));

        ArrayList<Invoice2> tehsilMasterArrayList = select(conditionForTehsil);

        return tehsilMasterArrayList.size() <= 0 ? insert(data) : update(data, conditionForTehsil);
    }

    /**
     * Dropping the table discards all tehsil rows. An empty last sync is then recorded for
     * tehsil_master under the current village, so SyncController.getLastSyncDate returns 0 for it.
     * If a sync row already exists, only the current village's slot is reset, or the village is
     * appended.
     */
    public void createNewTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("");
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    /**
     * Used by getInstance and setUpTehsilMaster to decide whether the table must be rebuilt.
     */
    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    public static class Values {
        public static final String TABLE_NAME = "tehsil_master";
        public static final String TEHSIL_MASTER_COLUMN_MC = "mc";
        public static final String TEHSIL_MASTER_COLUMN_STATE_CODE = "state_code";
        public static final String TEHSIL_MASTER_COLUMN_DISTRICT_CODE = "district_code";
        public static final String TEHSIL_MASTER_COLUMN_NAME = "name";
        public static final String TEHSIL_MASTER_COLUMN_START_DATE = "start_date";
        public static final String TEHSIL_MASTER_COLUMN_END_DATE = "end_date";

        public static final String TEHSIL_MASTER_COLUMN_CREATE_BY = "create_by";
        public static final String TEHSIL_MASTER_COLUMN_UPDATE_BY = "update_by";
        public static final String TEHSIL_MASTER_COLUMN_CREATE_DATE = "create_date";
        public static final String TEHSIL_MASTER_COLUMN_UPDATE_DATE = "update_date";
        public static final String TEHSIL_MASTER_COLUMN_GEOM = "geom";

        /**
         * mc is the primary key. state_code and district_code are required and reference mc in
         * states_master and district_master. sync_type holds the Syncable code.
         */
        public static final String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                        TEHSIL_MASTER_COLUMN_MC + " INTEGER PRIMARY KEY, " +
                        TEHSIL_MASTER_COLUMN_STATE_CODE + " INTEGER NOT NULL REFERENCES states_master(mc) " + ZUtility.CONSTRAINT + " , " +
                        TEHSIL_MASTER_COLUMN_DISTRICT_CODE + " INTEGER NOT NULL REFERENCES district_master(mc) " + ZUtility.CONSTRAINT + " , " +
                        TEHSIL_MASTER_COLUMN_NAME + " RESPONSE_TEXT, " +
                        TEHSIL_MASTER_COLUMN_START_DATE + " RESPONSE_TEXT, " +
                        TEHSIL_MASTER_COLUMN_END_DATE + " RESPONSE_TEXT, " +
                        TEHSIL_MASTER_COLUMN_CREATE_BY + " RESPONSE_TEXT, " +
                        TEHSIL_MASTER_COLUMN_UPDATE_BY + " RESPONSE_TEXT, " +
                        TEHSIL_MASTER_COLUMN_CREATE_DATE + " RESPONSE_TEXT, " +
                        TEHSIL_MASTER_COLUMN_UPDATE_DATE + " RESPONSE_TEXT, " +
                        TEHSIL_MASTER_COLUMN_GEOM + " RESPONSE_TEXT, " +
                        COLUMN_SYNC_TYPE + " INTEGER) ";
    }
}
