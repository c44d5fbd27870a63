/*
 * Keeps one tracking row per household and scheme in hh_tracking, and carries each row in a
 * Setting object whose fields stand in for the columns. getInstance builds the singleton lazily
 * and creates the table if it is missing, which also registers the table name with SyncInfoTable.
 * save looks up the row by household pid and scheme id, then inserts or updates it. readRows turns
 * cursor rows back into Setting objects with the same field pairing, so insert, update and
 * readRows must change together whenever a column moves.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Review;
import app.model.Setting;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HhTrackingTable {

    public abstract static class HhTrackingSchema {
        public static final String tableName = "hh_tracking";
        public static final String recordId = "sr_no";
        public static final String hhPId = "hh_p_id";
        public static final String scId = "scheme_id";
        public static final String isApplied = "is_applied";
        public static final String appliedDate = "applied_date";
        public static final String isAvailed = "is_availed";
        public static final String availedDate = "availed_date";
        public static final String docProof = "doc_proof";
        public static final String tComment = "t_comments";
        public static final String createBy = "create_by";
        public static final String updateBy = "update_by";
        public static final String createDate = "create_date";
        public static final String updateDate = "update_date";
        public static final String syncType = "sync_type";

        /**
         * Both hh_p_id and scheme_id are NOT NULL foreign keys, to hh_master(hh_p_id) and
         * schemes_master(sc_id), and each is followed by the cascade clause from AppUtils. A row
         * therefore cannot be inserted until its household and scheme rows exist. sr_no is
         * generated by SQLite and is never written by insert or update.
         */
        public static final String createSql = "CREATE TABLE IF NOT EXISTS " +
                tableName +
                "(" + recordId + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                hhPId + " INTEGER NOT NULL REFERENCES " + HouseholdMasterTable.HhMasterSchema.tableName + "(" + HouseholdMasterTable.HhMasterSchema.hhPId + ") " + AppUtils.cascadeDeleteSql + " , " +
                scId + " INTEGER NOT NULL REFERENCES schemes_master(sc_id) " + AppUtils.cascadeDeleteSql + " , " +
                isApplied + " INTEGER, " +
                appliedDate + " RESPONSE_TEXT, " +
                isAvailed + " INTEGER, " +
                availedDate + " RESPONSE_TEXT, " +
                docProof + " RESPONSE_TEXT, " +
                tComment + " RESPONSE_TEXT, " +
                createBy + " RESPONSE_TEXT, " +
                updateBy + " RESPONSE_TEXT, " +
                createDate + " RESPONSE_TEXT, " +
                updateDate + " RESPONSE_TEXT, " +
                syncType + " INTEGER) ";
    }

    /**
     * The field is public, so outside code can replace it, but getInstance overwrites it whenever
     * the table is found missing.
     */
    public static HhTrackingTable instance = null;

    public static HhTrackingTable getInstance() {
        // The table's existence is checked on every call, not only the first. If another component
        // drops hh_tracking, the next call builds a fresh instance and recreates the empty table.
        if (instance == null || !instance.tableExists()) {
            createInstance();
        }
        return instance;
    }

    private static void createInstance() {
        instance = new HhTrackingTable();
        if (!instance.tableExists()) {
            instance.createTable();
        }
    }

    private boolean tableExists() {
        return (ZDatabase.isTableExists(HhTrackingTable.HhTrackingSchema.tableName));
    }

    /**
     * Any existing hh_tracking table is dropped before the create runs, so calling this directly
     * discards every tracking row. A Review with an empty comment and the table name as author is
     * then saved to SyncInfoTable. A failure there is only printed, so the new table stays in
     * place.
     */
    public void createTable() {
        ZDatabase.dropTable(HhTrackingTable.HhTrackingSchema.tableName);
        ZDatabase.execute(HhTrackingTable.HhTrackingSchema.createSql);
        Review review = new Review();
        review.setComment("");
        review.setAuthor(HhTrackingTable.HhTrackingSchema.tableName);
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(AppUtils.publicAppPackage, "hh_tracking's table created: " + HhTrackingSchema.tableName);

    }

    /**
     * The Setting getters pair with columns as follows: parentId to hh_p_id, timestamp to
     * scheme_id, active and required to is_applied and is_availed as 0/1, and name and type to the
     * two dates. create_by is taken from the logged-in user rather than from the setting. The row
     * id from ZDatabase.insert is returned.
     */
    public long insert(Setting setting) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(HhTrackingSchema.hhPId, setting.getParentId());
        initialValues.put(HhTrackingSchema.scId, setting.getTimestamp());
        initialValues.put(HhTrackingSchema.isApplied, AppUtils.boolToInt(setting.isActive()));
        initialValues.put(HhTrackingSchema.appliedDate, setting.getName());
        initialValues.put(HhTrackingSchema.isAvailed, AppUtils.boolToInt(setting.isRequired()));
        initialValues.put(HhTrackingSchema.availedDate, setting.getType());
        initialValues.put(HhTrackingSchema.tComment, setting.getValue());
        initialValues.put(HhTrackingSchema.docProof, setting.getLabel());
        initialValues.put(HhTrackingSchema.createBy, UserTable.getCurrentUserName());
        initialValues.put(HhTrackingSchema.createDate, setting.getNote());
        initialValues.put(HhTrackingSchema.updateBy, setting.getTag());
        initialValues.put(HhTrackingSchema.updateDate, setting.getDescription());
        initialValues.put(HhTrackingSchema.syncType, setting.getPosition());
        return ZDatabase.insert(HhTrackingSchema.tableName, initialValues);
    }

    /**
     * The household and scheme pair acts as the logical key, and both values are sent as strings.
     * For example, parentId 12 with timestamp 3 filters on {hh_p_id:"12", scheme_id:"3"}. No match
     * inserts a new row; otherwise every matching row is updated through the same filter.
     */
    public long save(Setting setting) {
        HashMap filter = new HashMap();
        filter.put(HhTrackingSchema.hhPId, Long.toString(setting.getParentId()));
        filter.put(HhTrackingSchema.scId, Long.toString(setting.getTimestamp()));
        ArrayList matches = this.findByFilters(filter);
        if (matches.size() <= 0) {
            return this.insert(setting);
        } else {
            return this.update(setting, filter);
        }
    }

    /**
     * Each column is looked up by name, so the selected columns must include all fourteen that are
     * read below. An empty result gives an empty list. The cursor is closed after the loop
     * finishes.
     */
    private ArrayList readRows(String[] columns, HashMap filters, String groupBy, String having, String orderBy) {
        ArrayList list = new ArrayList();
        Cursor cursor = ZDatabase.select(HhTrackingSchema.tableName, columns, filters, groupBy, having, orderBy);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            Setting setting = new Setting();
            setting.setRecordId(cursor.getLong(cursor.getColumnIndex(HhTrackingSchema.recordId)));
            setting.setParentId(cursor.getLong(cursor.getColumnIndex(HhTrackingSchema.hhPId)));
            setting.setTimestamp(cursor.getLong(cursor.getColumnIndex(HhTrackingSchema.scId)));
            setting.setActive(AppUtils.intToBool(cursor.getInt(cursor.getColumnIndex(HhTrackingSchema.isApplied))));
            setting.setName(cursor.getString(cursor.getColumnIndex(HhTrackingSchema.appliedDate)));
            setting.setRequired(AppUtils.intToBool(cursor.getInt(cursor.getColumnIndex(HhTrackingSchema.isAvailed))));
            setting.setType(cursor.getString(cursor.getColumnIndex(HhTrackingSchema.availedDate)));
            setting.setLabel(cursor.getString(cursor.getColumnIndex(HhTrackingSchema.docProof)));
            setting.setValue(cursor.getString(cursor.getColumnIndex(HhTrackingSchema.tComment)));
            // create_by is read back into the unit field, which is the field update writes to
            // create_by.
            setting.setUnit(cursor.getString(cursor.getColumnIndex(HhTrackingSchema.createBy)));
            setting.setNote(cursor.getString(cursor.getColumnIndex(HhTrackingSchema.createDate)));
            setting.setTag(cursor.getString(cursor.getColumnIndex(HhTrackingSchema.updateBy)));
            setting.setDescription(cursor.getString(cursor.getColumnIndex(HhTrackingSchema.updateDate)));
            setting.setPosition(cursor.getInt(cursor.getColumnIndex(HhTrackingSchema.syncType)));

            list.add(setting);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public ArrayList findByFilters(HashMap filters) {
        return readRows(null, filters, null, null, null);
    }

    /**
     * Every row matching the filters receives all thirteen values, including hh_p_id and
     * scheme_id. create_by comes from getUnit here, while insert takes it from the current user.
     * The two flags are put as Java booleans, not through boolToInt.
     */
    public long update(Setting setting, HashMap filters) {
        ContentValues initialValues = new ContentValues();

        initialValues.put(HhTrackingSchema.hhPId, setting.getParentId());
        initialValues.put(HhTrackingSchema.scId, setting.getTimestamp());
        initialValues.put(HhTrackingSchema.isApplied, setting.isActive());
        initialValues.put(HhTrackingSchema.appliedDate, setting.getName());
        initialValues.put(HhTrackingSchema.isAvailed, setting.isRequired());
        initialValues.put(HhTrackingSchema.availedDate, setting.getType());
        initialValues.put(HhTrackingSchema.tComment, setting.getValue());
        initialValues.put(HhTrackingSchema.docProof, setting.getLabel());
        initialValues.put(HhTrackingSchema.createBy, setting.getUnit());
        initialValues.put(HhTrackingSchema.createDate, setting.getNote());
        initialValues.put(HhTrackingSchema.updateBy, setting.getTag());
        initialValues.put(HhTrackingSchema.updateDate, setting.getDescription());
        initialValues.put(HhTrackingSchema.syncType, setting.getPosition());

        return ZDatabase.update(HhTrackingSchema.tableName, initialValues, filters);
    }


}
