/*
 * Stores SHG master records (id, code, name, audit text, state, district, tehsil and village
 * codes, sync_type) in a local table through ZDatabase. Records are carried in Listing objects
 * whose fields are reused one-to-one for these columns. insert, update and the private select
 * share the same field-to-column pairing. Reading a row back therefore restores the values in the
 * fields they were written from. getInstance keeps one controller and recreates the table, with a
 * SyncController entry, when it is missing. insertOrUpdate and getName look up records by id.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.Listing;
import in.org.cyrifen.core.db.model.SyncInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SHGMasterController implements Syncable, DBController<Listing> {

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
         * id is the primary key, so a second insert with the same id is rejected by the schema.
         * insertOrUpdate checks for an existing row before inserting for that reason.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + COLUMN_ID + " INTEGER PRIMARY KEY, " + COLUMN_CODE + " RESPONSE_TEXT, " + COLUMN_NAME + " RESPONSE_TEXT, " + COLUMN_CREATE_BY + " RESPONSE_TEXT, " + COLUMN_UPDATE_BY + " RESPONSE_TEXT, " + COLUMN_CREATE_DATE + " RESPONSE_TEXT, " + COLUMN_UPDATE_DATE + " RESPONSE_TEXT, " + COLUMN_STATE_CODE + " RESPONSE_TEXT, " + COLUMN_DISTRICT_CODE + " RESPONSE_TEXT, " + COLUMN_TEHSIL_CODE + " RESPONSE_TEXT, " + COLUMN_VILLAGE_CODE + " RESPONSE_TEXT, sync_type INTEGER)";

    }


    private static SHGMasterController mInstance = null;

    /**
     * Private, so the controller is obtained only through getInstance.
     */
    private SHGMasterController() {
    }

    /**
     * Each call checks the table, so one dropped elsewhere is recreated empty before use.
     */
    public static SHGMasterController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpShgMaster();
        }
        return mInstance;
    }

    private static void setUpShgMaster() {
        mInstance = new SHGMasterController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    @Override
    public long insert(Listing shgMaster) {
        // The pairing is: id from rank, name from currency, shg_code from price, state_code from
        // sellerName, district_code from title, tehsil_code from location, village_code from
        // condition, create_by from imageUrl, update_by from shippingInfo, update_date from
        // endDate, create_date from thumbnailUrl, and sync_type from bidCount.
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_ID, shgMaster.getRank());
        contentValues.put(Values.COLUMN_NAME, shgMaster.getCurrency());
        contentValues.put(Values.COLUMN_CODE, shgMaster.getPrice());
        contentValues.put(Values.COLUMN_STATE_CODE, shgMaster.getSellerName());
        contentValues.put(Values.COLUMN_DISTRICT_CODE, shgMaster.getTitle());
        contentValues.put(Values.COLUMN_TEHSIL_CODE, shgMaster.getLocation());
        contentValues.put(Values.COLUMN_VILLAGE_CODE, shgMaster.getCondition());
        contentValues.put(Values.COLUMN_CREATE_BY, shgMaster.getImageUrl());
        contentValues.put(Values.COLUMN_UPDATE_BY, shgMaster.getShippingInfo());
        contentValues.put(Values.COLUMN_UPDATE_DATE, shgMaster.getEndDate());
        contentValues.put(Values.COLUMN_CREATE_DATE, shgMaster.getThumbnailUrl());
        contentValues.put("sync_type", shgMaster.getBidCount());

        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    @Override
    public long update(Listing shgMaster, HashMap<String, String> condition) {
        // The same pairing as insert, and id is written too. With a condition naming a different
        // id, the matched row's key becomes the Listing's rank. insertOrUpdate always passes a
        // condition on that same rank, so the key stays unchanged there.
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_ID, shgMaster.getRank());
        contentValues.put(Values.COLUMN_NAME, shgMaster.getCurrency());
        contentValues.put(Values.COLUMN_CODE, shgMaster.getPrice());
        contentValues.put(Values.COLUMN_STATE_CODE, shgMaster.getSellerName());
        contentValues.put(Values.COLUMN_DISTRICT_CODE, shgMaster.getTitle());
        contentValues.put(Values.COLUMN_TEHSIL_CODE, shgMaster.getLocation());
        contentValues.put(Values.COLUMN_VILLAGE_CODE, shgMaster.getCondition());
        contentValues.put(Values.COLUMN_CREATE_BY, shgMaster.getImageUrl());
        contentValues.put(Values.COLUMN_UPDATE_BY, shgMaster.getShippingInfo());
        contentValues.put(Values.COLUMN_UPDATE_DATE, shgMaster.getEndDate());
        contentValues.put(Values.COLUMN_CREATE_DATE, shgMaster.getThumbnailUrl());
        contentValues.put("sync_type", shgMaster.getBidCount());

        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    @Override
    public int delete(Listing data) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_ID, String.valueOf(data.getRank()));
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * Reverses the pairing used by insert and update, field for field. It requires all twelve
     * columns, which holds because callers pass null columns. The cursor is closed after the loop,
     * and an empty result yields an empty list.
     */
    private ArrayList<Listing> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        ArrayList<Listing> shgMasters = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            Listing shgMaster = new Listing();
            shgMaster.setRank(res.getInt(res.getColumnIndex(Values.COLUMN_ID)));
            shgMaster.setCurrency(res.getString(res.getColumnIndex(Values.COLUMN_NAME)));
            shgMaster.setPrice(res.getString(res.getColumnIndex(Values.COLUMN_CODE)));
            shgMaster.setSellerName(res.getString(res.getColumnIndex(Values.COLUMN_STATE_CODE)));
            shgMaster.setTitle(res.getString(res.getColumnIndex(Values.COLUMN_DISTRICT_CODE)));
            shgMaster.setLocation(res.getString(res.getColumnIndex(Values.COLUMN_TEHSIL_CODE)));
            shgMaster.setCondition(res.getString(res.getColumnIndex(Values.COLUMN_VILLAGE_CODE)));
            shgMaster.setImageUrl(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            shgMaster.setShippingInfo(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            // create_date goes to thumbnailUrl and update_date to endDate, mirroring insert.
            // Swapping either side alone would exchange the two dates on a round trip.
            shgMaster.setThumbnailUrl(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            shgMaster.setEndDate(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
            shgMaster.setBidCount(res.getInt(res.getColumnIndex("sync_type")));
            shgMasters.add(shgMaster);
            res.moveToNext();
        }
        res.close();
        return shgMasters;
    }

    @Override
    public ArrayList<Listing> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    @Override
    public ArrayList<Listing> select() {
        return select(null, null, null, null, null);
    }

    /**
     * For example, a Listing with rank 15 is inserted when no row has id 15, and otherwise
     * overwrites the row with id 15. The return value is whichever of ZDatabase.insert or
     * ZDatabase.update ran.
     */
    @Override
    public long insertOrUpdate(Listing shgMaster) {
        HashMap<String, String> conditionForShg = new HashMap<>();
        conditionForShg.put(Values.COLUMN_ID, String.valueOf(shgMaster.getRank()));
        ArrayList<Listing> shgMasters = select(conditionForShg);
        return shgMasters.size() <= 0 ? insert(shgMaster) : update(shgMaster, conditionForShg);
    }

    /**
     * Reads the name column, which select stores in the Listing's currency field. Returns an empty
     * string when no row has this id.
     */
    public String getName(long id){
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_ID, String.valueOf(id));
        ArrayList<Listing> shgMasters = select(condition);
        return shgMasters.size() > 0 ? shgMasters.get(0).getCurrency() : "";
    }

    /**
     * Dropping first discards every existing SHG row. It then records the table with a blank
     * last-sync value in SyncController.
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
