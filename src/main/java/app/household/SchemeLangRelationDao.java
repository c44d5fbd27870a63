/*
 * Maps rows of schemes_master_lang_relation to and from Shipment objects: weight carries sr_no,
 * tracked-at carries l_id and delivered-at carries sc_id, and the text columns go to carrier,
 * origin, destination and tracking number. getInstance hands out one shared instance and recreates
 * the table whenever it is missing. save checks for an existing sr_no through findByFilter, then
 * chooses insert or update. update leaves sr_no out of its values, so a row's key stays as first
 * written, and no date column is stamped by any method here.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import app.model.Review;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Shipment;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data-access object for the {@code schemes_master_lang_relation} table,
 * keyed on {@code sr_no}.
 */
public class SchemeLangRelationDao {
    /**
     * Shared instance, set by initialize; it is replaced whenever getInstance finds the table
     * missing.
     */
    private static SchemeLangRelationDao instance;

    /**
     * @return the shared DAO instance, recreating the table if it is missing.
     */
    public static SchemeLangRelationDao getInstance() {
        // Re-checks the table on every call, so a dropped table is rebuilt before the instance is
        // returned.
        if (instance == null || !instance.tableExists()) {
            initialize();
        }
        return instance;
    }

    /**
     * Copies each matched row into a Shipment, reading the three ids as longs and the four text
     * columns as strings. No match gives an empty list.
     */
    private ArrayList query(String[] columns, HashMap<String, String> filters,
                            String groupBy, String having, String orderBy) {
        ArrayList<Shipment> relations = new ArrayList<>();
        Cursor cursor = ZDatabase.select(SchemeLangRelationSchema.TABLE_NAME,
            columns, filters, groupBy, having, orderBy);

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Shipment shipment = new Shipment();
            shipment.setWeight(cursor.getLong(cursor.getColumnIndex(SchemeLangRelationSchema.SR_NO)));
            shipment.setTrackedAt(cursor.getLong(cursor.getColumnIndex(SchemeLangRelationSchema.L_ID)));
            shipment.setDeliveredAt(cursor.getLong(cursor.getColumnIndex(SchemeLangRelationSchema.SC_ID)));
            shipment.setCarrier(cursor.getString(cursor.getColumnIndex(SchemeLangRelationSchema.DESCRIPTION)));
            shipment.setOrigin(cursor.getString(cursor.getColumnIndex(SchemeLangRelationSchema.DEPARTMENT)));
            shipment.setDestination(cursor.getString(cursor.getColumnIndex(SchemeLangRelationSchema.DOCUMENT)));
            shipment.setTrackingNumber(cursor.getString(cursor.getColumnIndex(SchemeLangRelationSchema.NAME)));
            relations.add(shipment);
        }
        cursor.close();
        return relations;
    }

    /**
     * Assigns instance first, so a creation error that is only printed still leaves getInstance
     * with an object to return, and the next call retries.
     */
    private static void initialize() {
        instance = new SchemeLangRelationDao();
        try {
            if (!instance.tableExists()) {
                instance.createTable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops and recreates {@code schemes_master_lang_relation}, then
     * registers the table with {@link SyncInfoTable} with comment {@code "0"}.
     *
     * <p>{@code l_id} references {@code language_master.id} and
     * {@code sc_id} references {@code schemes_master.sc_id}; both FK
     * constraints are inline in {@link SchemeLangRelationSchema#CREATE_SQL}.</p>
     */
    public void createTable() {
        // 1. Create the table for this entry
        ZDatabase.dropTable(SchemeLangRelationSchema.TABLE_NAME);
        // Runs after dropTable, so the table starts empty with the key and references from
        // CREATE_SQL.
        ZDatabase.execute(SchemeLangRelationSchema.CREATE_SQL);

        // 2. Register the table with SyncInfoTable
        Review review = new Review();
        // This table registers with a comment of "0". The value goes unchanged into the Review
        // passed to SyncInfoTable.save, together with the table name as author.
        review.setComment("0");
        review.setAuthor(SchemeLangRelationSchema.TABLE_NAME);
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logs under AppUtils.publicAppPackage after the registration attempt, whether or not that
        // attempt threw.
        Log.i(AppUtils.publicAppPackage, SchemeLangRelationSchema.TABLE_NAME + " is created");
    }

    /**
     * Inserts a {@link Shipment} mapped to {@code schemes_master_lang_relation}
     * columns.
     *
     * @return the result of {@code DatabaseHelper.insert}
     */
    public long insert(Shipment shipment) {
        // All seven columns are written, sr_no included. Since sr_no is the INTEGER PRIMARY KEY,
        // the caller's weight becomes the row key, and a weight already present collides with an
        // existing row.
        ContentValues values = new ContentValues();
        values.put(SchemeLangRelationSchema.SR_NO, shipment.getWeight());
        values.put(SchemeLangRelationSchema.L_ID, shipment.getTrackedAt());
        values.put(SchemeLangRelationSchema.SC_ID, shipment.getDeliveredAt());
        values.put(SchemeLangRelationSchema.DESCRIPTION, shipment.getCarrier());
        values.put(SchemeLangRelationSchema.DEPARTMENT, shipment.getOrigin());
        values.put(SchemeLangRelationSchema.DOCUMENT, shipment.getDestination());
        values.put(SchemeLangRelationSchema.NAME, shipment.getTrackingNumber());

        return ZDatabase.insert(SchemeLangRelationSchema.TABLE_NAME, values);
    }

    /** Insert or update based on whether a row with the same {@code sr_no} exists. */
    public long save(Shipment shipment) {
        HashMap<String, String> whereColMap = new HashMap<>();
        // Only sr_no forms the filter. Example: weight 42 gives {sr_no=42}; a row found there is
        // updated, otherwise a new one is inserted.
        whereColMap.put(SchemeLangRelationSchema.SR_NO, String.valueOf(shipment.getWeight()));

        ArrayList results = findByFilter(whereColMap);

        if (results.size() <= 0) {
            return insert(shipment);
        } else
            return update(shipment, whereColMap);
    }

    /**
     * Public, so callers can test for the table without getInstance's side effect of recreating
     * it.
     */
    public boolean tableExists() {
        return ZDatabase.isTableExists(SchemeLangRelationSchema.TABLE_NAME);
    }

    /** Simple by-filter query with no grouping/having/sort. */
    public ArrayList findByFilter(HashMap<String, String> where) {
        return query(null, where, null, null, null);
    }

    /** Updates every column except {@code sr_no}. */
    public long update(Shipment shipment, HashMap<String, String> whereColMap) {
        // sr_no is left out because the where map already selects the row by it.
        ContentValues values = new ContentValues();
        values.put(SchemeLangRelationSchema.L_ID, shipment.getTrackedAt());
        values.put(SchemeLangRelationSchema.SC_ID, shipment.getDeliveredAt());
        values.put(SchemeLangRelationSchema.DESCRIPTION, shipment.getCarrier());
        values.put(SchemeLangRelationSchema.DEPARTMENT, shipment.getOrigin());
        values.put(SchemeLangRelationSchema.DOCUMENT, shipment.getDestination());
        values.put(SchemeLangRelationSchema.NAME, shipment.getTrackingNumber());

        return ZDatabase.update(SchemeLangRelationSchema.TABLE_NAME, values, whereColMap);
    }

    /** DDL holder + column names for {@code schemes_master_lang_relation}. */
    public static abstract class SchemeLangRelationSchema {

        public static final String TABLE_NAME = "schemes_master_lang_relation";
        public static final String SR_NO = "sr_no";
        public static final String L_ID = "l_id";
        public static final String SC_ID = "sc_id";
        public static final String DESCRIPTION = "description";
        public static final String DOCUMENT = "document";
        public static final String NAME = "name";
        public static final String DEPARTMENT = "department";

        /**
         * sr_no is the INTEGER PRIMARY KEY, so each value appears at most once. l_id and sc_id
         * must both be present and reference their parent tables, with cascadeDeleteSql appended
         * after each reference.
         */
        public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + "sr_no INTEGER PRIMARY KEY "
            + ", l_id INTEGER NOT NULL " + "REFERENCES language_master(id) "
            + AppUtils.cascadeDeleteSql + " "

            + ", sc_id INTEGER NOT NULL " + "REFERENCES schemes_master(sc_id) "
            + AppUtils.cascadeDeleteSql + " "

            + ", description RESPONSE_TEXT" + ", document RESPONSE_TEXT" + ", name RESPONSE_TEXT"
            + ", department RESPONSE_TEXT" + ")";
    }

}
