/*
 * Maps rows of shg_master to and from Listing objects: rank carries the id column and the other
 * Listing fields carry the name, code, place-code and audit columns. getInstance keeps one
 * instance and recreates the table whenever it is missing. save looks up the row by id, then
 * chooses insert or update. The DDL is written inline in createTable, while ShgSchema holds only
 * the column names used by query, insert and update, so a new column has to be added in both
 * places. Nothing here sets a timestamp; create_date and update_date hold whatever the Listing
 * carries.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import app.model.Review;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Listing;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data-access object for the {@code shg_master} table.
 *
 * <p>Singleton-via-static-reference: callers always go through
 * {@link #getInstance()} which lazily creates the table if missing. CRUD
 * methods return {@link Listing} model objects assembled from a
 * {@link Cursor}; writes go through {@link ContentValues}.</p>
 */
public class ShgDao {

    /**
     * Shared instance; initialize replaces it whenever getInstance finds shg_master missing.
     */
    private static ShgDao instance;

    private ShgDao() {
    }

    /**
     * @return the shared DAO instance, recreating the table if it is missing.
     */
    public static ShgDao getInstance() {
        // Checks the table on each call, so a dropped table is rebuilt before the instance is
        // handed out.
        if (instance == null || !instance.tableExists()) {
            initialize();
        }
        return instance;
    }

    private boolean tableExists() {
        return ZDatabase.isTableExists(ShgSchema.TABLE_NAME);
    }

    /**
     * Copies every matched row into a Listing. Each getColumnIndex lookup needs its column in the
     * result; findByFilter passes null columns for this. No match gives an empty list.
     */
    private ArrayList query(String[] columns, HashMap<String, String> filters,
                            String groupBy, String having, String orderBy) {
        ArrayList<Listing> shgs = new ArrayList<>();
        Cursor cursor = ZDatabase.select(ShgSchema.TABLE_NAME, columns, filters, groupBy, having, orderBy);

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Listing listing = new Listing();
            // id is read as an int into rank, and save uses the same value as its lookup key.
            listing.setRank(cursor.getInt(cursor.getColumnIndex(ShgSchema._ID)));
            listing.setCurrency(cursor.getString(cursor.getColumnIndex(ShgSchema.NAME)));
            listing.setPrice(cursor.getString(cursor.getColumnIndex(ShgSchema.SHG_CODE)));
            listing.setSellerName(cursor.getString(cursor.getColumnIndex(ShgSchema.STATE_CODE)));
            listing.setTitle(cursor.getString(cursor.getColumnIndex(ShgSchema.DISTRICT_CODE)));
            listing.setLocation(cursor.getString(cursor.getColumnIndex(ShgSchema.TEHSIL_CODE)));
            listing.setCondition(cursor.getString(cursor.getColumnIndex(ShgSchema.VILLAGE_CODE)));
            listing.setImageUrl(cursor.getString(cursor.getColumnIndex(ShgSchema.CREATE_BY)));
            listing.setShippingInfo(cursor.getString(cursor.getColumnIndex(ShgSchema.UPDATE_BY)));
            listing.setThumbnailUrl(cursor.getString(cursor.getColumnIndex(ShgSchema.CREATE_DATE)));
            listing.setEndDate(cursor.getString(cursor.getColumnIndex(ShgSchema.UPDATE_DATE)));
            // sync_type is read into bid count; besides id it is the only INTEGER column in the
            // DDL.
            listing.setBidCount(cursor.getInt(cursor.getColumnIndex(ShgSchema.SYNC_TYPE)));
            shgs.add(listing);
        }
        // Safe to close here because the list holds copied values, not cursor references.
        cursor.close();
        return shgs;
    }

    /**
     * Assigns instance before the check, so a creation error that is only printed still leaves an
     * object, and the next getInstance call retries because the table is still absent.
     */
    private static void initialize() {
        instance = new ShgDao();
        try {
            if (!instance.tableExists()) {
                instance.createTable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops and recreates the {@code shg_master} table, then registers it
     * with {@link SyncInfoTable} with an empty comment.
     */
    public void createTable() {
        // 1. Create the table for this entry
        ZDatabase.dropTable(ShgSchema.TABLE_NAME);
        // Drops and then creates, so any existing rows are discarded. Through initialize, this
        // runs only when the table is already missing.
        ZDatabase.execute("CREATE TABLE IF NOT EXISTS " + ShgSchema.TABLE_NAME + "("
            + "id INTEGER PRIMARY KEY"
            + ", shg_code RESPONSE_TEXT"
            + ", name RESPONSE_TEXT" + ", create_by RESPONSE_TEXT" + ", update_by RESPONSE_TEXT"
            + ", create_date RESPONSE_TEXT" + ", update_date RESPONSE_TEXT"
            + ", state_code RESPONSE_TEXT" + ", district_code RESPONSE_TEXT"
            + ", tehsil_code RESPONSE_TEXT" + ", village_code RESPONSE_TEXT"
            + ", sync_type INTEGER" + ")");

        // 2. Register the table with SyncInfoTable
        Review review = new Review();
        review.setComment("");
        review.setAuthor(ShgSchema.TABLE_NAME);
        try {
            // Registers the table name as the Review author with SyncInfoTable. A failure is
            // printed and the new table is kept.
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long insert(Listing listing) {
        ContentValues initialValues = new ContentValues();
        // id is written from rank, so the row takes the caller's id rather than one chosen by the
        // database; a rank already present collides with the primary key.
        initialValues.put(ShgSchema._ID, listing.getRank());
        initialValues.put(ShgSchema.NAME, listing.getCurrency());
        initialValues.put(ShgSchema.SHG_CODE, listing.getPrice());
        initialValues.put(ShgSchema.STATE_CODE, listing.getSellerName());
        initialValues.put(ShgSchema.DISTRICT_CODE, listing.getTitle());
        initialValues.put(ShgSchema.TEHSIL_CODE, listing.getLocation());
        initialValues.put(ShgSchema.VILLAGE_CODE, listing.getCondition());
        initialValues.put(ShgSchema.CREATE_BY, listing.getImageUrl());
        initialValues.put(ShgSchema.UPDATE_BY, listing.getShippingInfo());
        initialValues.put(ShgSchema.CREATE_DATE, listing.getThumbnailUrl());
        initialValues.put(ShgSchema.UPDATE_DATE, listing.getEndDate());
        initialValues.put(ShgSchema.SYNC_TYPE, listing.getBidCount());
        return ZDatabase.insert(ShgSchema.TABLE_NAME, initialValues);
    }

    /** Insert or update based on whether a row with the same {@code id} exists. */
    public long save(Listing listing) {
        HashMap<String, String> whereColMap = new HashMap<>();
        // Example: rank 15 gives the filter {id=15}. Zero rows found means insert; any match means
        // update.
        whereColMap.put(ShgSchema._ID, String.valueOf(listing.getRank()));

        ArrayList results = findByFilter(whereColMap);

        if (results.size() <= 0) {
            return insert(listing);
        } else {
            return update(listing, whereColMap);
        }
    }

    /** Simple by-filter query with no grouping/having/sort. */
    public ArrayList findByFilter(HashMap<String, String> where) {
        return query(null, where, null, null, null);
    }

    /**
     * Rewrites every column, id included. When called from save, the where map already fixes id to
     * the same rank, so the row keeps its key.
     */
    public long update(Listing listing, HashMap<String, String> whereColMap) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(ShgSchema._ID, listing.getRank());
        initialValues.put(ShgSchema.NAME, listing.getCurrency());
        initialValues.put(ShgSchema.SHG_CODE, listing.getPrice());
        initialValues.put(ShgSchema.STATE_CODE, listing.getSellerName());
        initialValues.put(ShgSchema.DISTRICT_CODE, listing.getTitle());
        initialValues.put(ShgSchema.TEHSIL_CODE, listing.getLocation());
        initialValues.put(ShgSchema.VILLAGE_CODE, listing.getCondition());
        initialValues.put(ShgSchema.CREATE_BY, listing.getImageUrl());
        initialValues.put(ShgSchema.UPDATE_BY, listing.getShippingInfo());
        initialValues.put(ShgSchema.CREATE_DATE, listing.getThumbnailUrl());
        initialValues.put(ShgSchema.UPDATE_DATE, listing.getEndDate());
        initialValues.put(ShgSchema.SYNC_TYPE, listing.getBidCount());
        return ZDatabase.update(ShgSchema.TABLE_NAME, initialValues, whereColMap);
    }

    /** Column names for {@code shg_master}. */
    public static abstract class ShgSchema {

        /**
         * Shared by every query, write and existence check, and by the SyncInfoTable registration.
         */
        public static final String TABLE_NAME = "shg_master";
        public static final String _ID = "id";
        public static final String SHG_CODE = "shg_code";
        public static final String NAME = "name";
        public static final String CREATE_BY = "create_by";
        public static final String UPDATE_BY = "update_by";
        public static final String CREATE_DATE = "create_date";
        public static final String UPDATE_DATE = "update_date";
        public static final String STATE_CODE = "state_code";
        public static final String DISTRICT_CODE = "district_code";
        public static final String TEHSIL_CODE = "tehsil_code";
        public static final String VILLAGE_CODE = "village_code";
        public static final String SYNC_TYPE = "sync_type";
    }

}
