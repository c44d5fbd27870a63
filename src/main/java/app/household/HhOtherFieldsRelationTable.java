/*
 * Stores CatalogItem objects as rows of hh_other_fields_relation through ZDatabase; each row ties
 * an hh_p_id and an f_id to a value. getInstance creates the table when it is missing. insert adds
 * rows, queryByParentId and query read them back through queryRows, update rewrites matched rows,
 * and resetSyncType clears sync_type for one hh_p_id and f_id pair. There is no save method and no
 * key constraint, so callers choose between insert and update themselves.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.CatalogItem;
import app.model.Review;

import java.util.ArrayList;
import java.util.HashMap;

public class HhOtherFieldsRelationTable {
    /**
     * Shared instance; rebuilt when null or when the table is missing.
     */
    private static HhOtherFieldsRelationTable instance;

    private HhOtherFieldsRelationTable() {
    }

    private boolean tableExists() {
        return ZDatabase.isTableExists("hh_other_fields_relation");
    }

    /**
     * private result array
     */
    private ArrayList queryRows(String[] columns, HashMap selectionArgs, String groupBy, String having, String orderBy) {
        Cursor cursor;
        ArrayList listOfHhOtherFieldsRelations = new ArrayList();
        // Any exception is printed and the rows gathered before it are returned, so a failure
        // gives a partial or empty list rather than a thrown error.
        try {
            // get HhOtherFieldsRelation table rows
            cursor = ZDatabase.select("hh_other_fields_relation", columns, selectionArgs, groupBy, having, orderBy);
            // looping through all rows and build array
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CatalogItem hhOtherFieldsRelation = new CatalogItem();
                // hh_p_id is read as a long into recordId and f_id as an int into sortOrder, even
                // though both are declared as text; hh_id, value and the audit columns go in as
                // strings, and sync_type goes into version.
                hhOtherFieldsRelation.setRecordId(cursor.getLong(cursor.getColumnIndex("hh_p_id")));
                hhOtherFieldsRelation.setCode(cursor.getString(cursor.getColumnIndex("hh_id")));
                hhOtherFieldsRelation.setTitle(cursor.getString(cursor.getColumnIndex("value")));
                hhOtherFieldsRelation.setSortOrder(cursor.getInt(cursor.getColumnIndex("f_id")));
                hhOtherFieldsRelation.setName(cursor.getString(cursor.getColumnIndex("create_by")));
                hhOtherFieldsRelation.setDescription(cursor.getString(cursor.getColumnIndex("update_by")));
                hhOtherFieldsRelation.setCategory(cursor.getString(cursor.getColumnIndex("create_date")));
                hhOtherFieldsRelation.setUrl(cursor.getString(cursor.getColumnIndex("update_date")));
                hhOtherFieldsRelation.setVersion(cursor.getInt(cursor.getColumnIndex("sync_type")));
                // adding HhOtherFieldsRelation to array list

                listOfHhOtherFieldsRelations.add(hhOtherFieldsRelation);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listOfHhOtherFieldsRelations;
    }


    /**
     * method to wrapper for HhOtherFieldsRelation Singleton
     */
    public static HhOtherFieldsRelationTable getInstance() {

        if (instance == null || !instance.tableExists()) {
            initialize();
        }

        return instance;
    }

    /**
     * initialize HhOtherFieldsRelation singleton
     */
    private static void initialize() {
        instance = new HhOtherFieldsRelationTable();
        if (!instance.tableExists()) {
            instance.createTable();
        }

    }

    /**
     * create HhOtherFieldsRelation table
     */
    public void createTable() {

        // The drop runs before the create, so a direct call discards existing rows. Every column
        // except sync_type is RESPONSE_TEXT, which has text affinity.
        ZDatabase.dropTable("hh_other_fields_relation");
        ZDatabase.execute("CREATE TABLE IF NOT EXISTS hh_other_fields_relation"
                + "(" +
                "hh_p_id"
                + " RESPONSE_TEXT, "
                + "hh_id"
                + " RESPONSE_TEXT, "
                + "value"
                + " RESPONSE_TEXT, "
                + "f_id"
                + " RESPONSE_TEXT, "
                + "create_by"
                + " RESPONSE_TEXT, "
                + "update_by"
                + " RESPONSE_TEXT, "
                + "create_date"
                + " RESPONSE_TEXT, "
                + "update_date"
                + " RESPONSE_TEXT, "
                + "sync_type"
                + " INTEGER) ");
        // Registers the table in SyncInfoTable; any failure is printed and ignored.
        Review syncInfo = new Review();
        syncInfo.setComment("");
        syncInfo.setAuthor("hh_other_fields_relation");
        try {
            SyncInfoTable.getInstance().save(syncInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserting new HhOtherFieldsRelation
     */
    public long insert(CatalogItem hhOtherFieldsRelation) {
        // Appends a row without checking for an existing hh_p_id and f_id pair. Numbers put into
        // the text-affinity columns are stored as text, so record 42 is stored as "42", which is
        // the form the string keys in queryByParentId and resetSyncType use.
        long id = 0;
        ContentValues values = new ContentValues();
        values.put("hh_p_id", hhOtherFieldsRelation.getRecordId());
        values.put("hh_id", hhOtherFieldsRelation.getCode());
        values.put("value", hhOtherFieldsRelation.getTitle());
        values.put("f_id", hhOtherFieldsRelation.getSortOrder());
        values.put("create_by", hhOtherFieldsRelation.getName());
        values.put("update_by", hhOtherFieldsRelation.getDescription());
        values.put("create_date", hhOtherFieldsRelation.getCategory());
        values.put("update_date", hhOtherFieldsRelation.getUrl());
        values.put("sync_type", hhOtherFieldsRelation.getVersion());
        // Inserting Row
        id = ZDatabase.insert("hh_other_fields_relation", values);
        return id;

    }


    /**
     * Getting HhOtherFieldsRelation rows by household id
     */
    public ArrayList queryByParentId(long hhId) {

        // Example: hhId 42 selects rows whose hh_p_id is "42"; when no row matches, the result is
        // an empty list.
        HashMap args = new HashMap();
        args.put("hh_p_id", String.valueOf(hhId));
        return query(args);
    }


    public ArrayList query(HashMap selectionArgs) {
        return queryRows(null, selectionArgs, null, null, null);
    }

    /**
     * Updating a HhOtherFieldsRelation
     */
    public long update(CatalogItem hhOtherFieldsRelation, HashMap selectionArgs) {
        // Every mapped column is overwritten on each matched row, and the count from
        // ZDatabase.update is returned widened to long.
        int updateCount = 0;
        ContentValues values = new ContentValues();
        values.put("hh_p_id", hhOtherFieldsRelation.getRecordId());
        values.put("hh_id", hhOtherFieldsRelation.getCode());
        values.put("value", hhOtherFieldsRelation.getTitle());
        values.put("f_id", hhOtherFieldsRelation.getSortOrder());
        values.put("create_by", hhOtherFieldsRelation.getName());
        values.put("update_by", hhOtherFieldsRelation.getDescription());
        values.put("create_date", hhOtherFieldsRelation.getCategory());
        values.put("update_date", hhOtherFieldsRelation.getUrl());
        values.put("sync_type", hhOtherFieldsRelation.getVersion());
        // updating row
        updateCount = ZDatabase.update("hh_other_fields_relation", values, selectionArgs);
        return updateCount;
    }


    /**
     * Sets only sync_type to 0 on rows selected by both hh_p_id and f_id; for example, hh_p_id 42
     * with f_id 3 selects on "42" and "3". The count from ZDatabase.update is returned narrowed to
     * int.
     */
    public int resetSyncType(long hh_p_id, long f_id) {
        long updateCount = 0;
        ContentValues values = new ContentValues();
        values.put("sync_type", 0);
        HashMap selectionArgs = new HashMap();
        selectionArgs.put("hh_p_id", Long.toString(hh_p_id));
        selectionArgs.put("f_id", Long.toString(f_id));

        updateCount = ZDatabase.update("hh_other_fields_relation", values, selectionArgs);
        return (int) updateCount;
    }
}
