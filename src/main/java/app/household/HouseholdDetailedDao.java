/*
 * Keeps per-household field values in hh_other_fields_relation_for_detailed_tracking, mapping each
 * row to and from a CatalogRecord whose generic fields carry the columns (the field id in
 * sortOrder, the value in title). getInstance recreates the table when it is missing, and
 * createTable records the table name through SyncInfoTable. save treats hh_id together with f_id
 * as the key, updating matching rows or inserting a new one. resetSyncType sets sync_type to 0 on
 * the rows chosen by field id.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.CatalogRecord;
import app.model.Review;

import java.util.ArrayList;
import java.util.HashMap;

public class HouseholdDetailedDao {

    private static HouseholdDetailedDao instance = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private HouseholdDetailedDao() {

    }

    /**
     * Checks the table on every call, so a missing table is recreated before it is used.
     */
    public static HouseholdDetailedDao getInstance() {
        if (instance == null || !instance.hasTable()) {
            initInstance();
        }
        return instance;
    }

    private boolean hasTable() {
        return ZDatabase.isTableExists(
                "hh_other_fields_relation_for_detailed_tracking"
        );
    }

    /**
     * f_id is read as an int into sortOrder, and sc_id as a string into notes. Exceptions are
     * printed and the rows read so far are returned, so an error looks like fewer or no matches.
     */
    private ArrayList queryRecords(String[] fieldNames,
                                   HashMap<String, String> parameters, String groupBy, String having, String orderBy) {
        ArrayList rows = new ArrayList();
        try {
            Cursor cursor = ZDatabase.select(
                    "hh_other_fields_relation_for_detailed_tracking", fieldNames, parameters, groupBy,
                    having, orderBy);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CatalogRecord catalogRecord = new CatalogRecord();
                catalogRecord.setRecordId(cursor.getLong(cursor.getColumnIndex("hh_p_id")));
                catalogRecord.setCode(cursor.getString(cursor.getColumnIndex("hh_id")));
                catalogRecord.setTitle(cursor.getString(cursor.getColumnIndex("value")));
                catalogRecord.setSortOrder(cursor.getInt(cursor.getColumnIndex("f_id")));
                catalogRecord.setName(cursor.getString(cursor.getColumnIndex("create_by")));
                catalogRecord.setSource(cursor.getString(cursor.getColumnIndex("update_by")));
                catalogRecord.setCategory(cursor.getString(cursor.getColumnIndex("create_date")));
                catalogRecord.setDescription(cursor.getString(cursor.getColumnIndex("update_date")));
                catalogRecord.setUrl(cursor.getString(cursor.getColumnIndex("sr_no")));
                catalogRecord.setNotes(cursor.getString(cursor.getColumnIndex("sc_id")));
                catalogRecord.setVersion(cursor.getInt(cursor.getColumnIndex("sync_type")));

                rows.add(catalogRecord);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    private static void initInstance() {
        instance = new HouseholdDetailedDao();
        if (!instance.hasTable()) {
            instance.createTable();
        }
    }

    /**
     * Drops the table first, so all stored values are lost. Every column is RESPONSE_TEXT except
     * sync_type INTEGER, and there is no primary key, so one row per key is kept only through
     * save. A failure to save the Review is only printed.
     */
    public void createTable() {
        ZDatabase.dropTable("hh_other_fields_relation_for_detailed_tracking");
        String createSqlStart = "CREATE TABLE IF NOT EXISTS hh_other_fields_relation_for_detailed_tracking(";
        ZDatabase.execute(createSqlStart + "hh_p_id RESPONSE_TEXT," +
                " hh_id RESPONSE_TEXT," +
                " value RESPONSE_TEXT," +
                " f_id RESPONSE_TEXT" +
                "  , create_by RESPONSE_TEXT," +
                " update_by RESPONSE_TEXT," +
                " create_date RESPONSE_TEXT," +
                " update_date RESPONSE_TEXT," +
                " sr_no RESPONSE_TEXT," +
                " sc_id RESPONSE_TEXT," +
                " sync_type INTEGER) ");

        Review review = new Review();
        review.setComment("");
        review.setAuthor("hh_other_fields_relation_for_detailed_tracking");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes all eleven columns and returns ZDatabase.insert's result.
     */
    public long insert(CatalogRecord catalogRecord) {
        System.out.println("insert household detailed");
        ContentValues contentValues = new ContentValues();

        contentValues.put("hh_p_id", catalogRecord.getRecordId());
        contentValues.put("hh_id", catalogRecord
                .getCode());
        contentValues.put("value", catalogRecord.getTitle());
        contentValues.put("f_id", catalogRecord.getSortOrder());
        contentValues.put("create_by", catalogRecord.getName());
        contentValues.put("update_by", catalogRecord.getSource());
        contentValues.put("create_date", catalogRecord
                .getCategory());
        contentValues.put("update_date", catalogRecord
                .getDescription());
        contentValues.put("sr_no", catalogRecord.getUrl());
        contentValues.put("sc_id", catalogRecord.getNotes());
        contentValues.put("sync_type", catalogRecord.getVersion());

        return ZDatabase.insert(
                "hh_other_fields_relation_for_detailed_tracking", contentValues);
    }

    /**
     * The key is hh_id plus f_id as a decimal string: code "HH01" with sortOrder 3 gives {hh_id:
     * "HH01", f_id: "3"}. The lookup goes through getInstance, which recreates the table if it has
     * gone missing. Matching rows are overwritten with update using the same map; otherwise the
     * record is inserted.
     */
    public long save(CatalogRecord catalogRecord) {

        HashMap hashMap = new HashMap();

        hashMap.put("hh_id", catalogRecord
                .getCode());
        hashMap.put("f_id", Long.toString(catalogRecord
                .getSortOrder()));
        ArrayList matches = null;
        try {
            matches = HouseholdDetailedDao.getInstance().findByFilters(hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matches.size() > 0 ? update(catalogRecord, hashMap) : insert(catalogRecord);
    }

    public ArrayList findByFilters(HashMap<String, String> hashMap) {
        return queryRecords(null, hashMap, null, null, null);
    }

    /**
     * Overwrites every column, including the key columns, on every row matching the map, and
     * returns ZDatabase.update's result.
     */
    public long update(CatalogRecord catalogRecord, HashMap<String, String> hashMap) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("hh_p_id", catalogRecord.getRecordId());
        contentValues.put("hh_id", catalogRecord.getCode());
        contentValues.put("value", catalogRecord.getTitle());
        contentValues.put("f_id", catalogRecord.getSortOrder());
        contentValues.put("create_by", catalogRecord.getName());
        contentValues
                .put("update_by", catalogRecord.getSource());
        contentValues.put("create_date", catalogRecord.getCategory());
        contentValues.put("update_date", catalogRecord.getDescription());
        contentValues.put("sr_no", catalogRecord.getUrl());
        contentValues.put("sc_id", catalogRecord.getNotes());
        contentValues.put("sync_type", catalogRecord.getVersion());
        return ZDatabase.update("hh_other_fields_relation_for_detailed_tracking", contentValues, hashMap);

    }

    /**
     * Only fieldId selects rows, so sync_type becomes 0 for that field across every household.
     * Returns the updated-row count from ZDatabase.update.
     */
    public int resetSyncType(long recordId, long fieldId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sync_type", 0);
        HashMap hashMap = new HashMap();
        hashMap.put("f_id", Long.toString(fieldId));
        return ZDatabase.update("hh_other_fields_relation_for_detailed_tracking", contentValues, hashMap);
    }
}
