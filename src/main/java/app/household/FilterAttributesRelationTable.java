/*
 * Stores Contact objects in the filter_attributes_relation SQLite table through ZDatabase; every
 * column except sync_type is declared as text. getInstance keeps one instance, creates the table
 * when it is missing and logs the outcome. save looks rows up by sr_no and then updates or
 * inserts, and query maps rows back to Contacts. The table declares no primary key, so sr_no stays
 * unique only if callers write through save.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Contact;
import app.model.Review;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterAttributesRelationTable {
    /**
     * Shared instance; replaced when null or when the table is missing.
     */
    private static FilterAttributesRelationTable instance;

    private FilterAttributesRelationTable() {
    }

    private boolean tableExists() {
        return ZDatabase.isTableExists("filter_attributes_relation");
    }

    /**
     * private result array
     */
    private ArrayList queryRows(String[] columns, HashMap selectionArgs, String groupBy, String having, String orderBy) {
        // Property names do not follow the columns: sr_no fills email, attr_id fills firstName,
        // filter_id fills country, start_date fills phone, end_date fills mobile and sync_type
        // fills age. insert and update reverse the same pairing.
        Cursor cursor;
        ArrayList filterAttributesRelations = new ArrayList();
        // get FilterAttributesRelation table rows
        cursor = ZDatabase.select("filter_attributes_relation", columns, selectionArgs, groupBy, having, orderBy);
        // looping through all rows and build array
        cursor.moveToFirst();
        // An empty result leaves the cursor after the last row at once, so an empty list comes
        // back.
        while (!cursor.isAfterLast()) {
            Contact filterAttributesRelation = new Contact();
            filterAttributesRelation.setEmail(cursor.getString(cursor.getColumnIndex("sr_no")));
            filterAttributesRelation.setFirstName(cursor.getString(cursor.getColumnIndex("attr_id")));
            filterAttributesRelation.setCountry(cursor.getString(cursor.getColumnIndex("filter_id")));
            filterAttributesRelation.setCity(cursor.getString(cursor.getColumnIndex("create_by")));
            filterAttributesRelation.setState(cursor.getString(cursor.getColumnIndex("update_by")));
            filterAttributesRelation.setStreet(cursor.getString(cursor.getColumnIndex("create_date")));
            filterAttributesRelation.setZip(cursor.getString(cursor.getColumnIndex("update_date")));
            filterAttributesRelation.setPhone(cursor.getString(cursor.getColumnIndex("start_date")));
            filterAttributesRelation.setMobile(cursor.getString(cursor.getColumnIndex("end_date")));
            filterAttributesRelation.setAge(cursor.getInt(cursor.getColumnIndex("sync_type")));
            // adding FilterAttributesRelation to array list

            filterAttributesRelations.add(filterAttributesRelation);
            cursor.moveToNext();
        }
        cursor.close();
        // return array list
        return filterAttributesRelations;
    }

    /**
     * method to wrapper for FilterAttributesRelation Singleton
     */
    public static FilterAttributesRelationTable getInstance() {

        // A missing table also triggers initialize, which recreates and logs it.
        if (instance == null || !instance.tableExists()) {
            initialize();
        }

        return instance;
    }

    /**
     * initialize FilterAttributesRelation singleton
     */
    private static void initialize() {
        instance = new FilterAttributesRelationTable();
        // Creation happens only when the table is absent, and the status is logged immediately
        // afterwards.
        if (!instance.tableExists()) {
            instance.createTable();
            logTableStatus();
        }

    }

    /**
     * Checks existence again and logs one of two messages under the AppUtils.adminAppPackage tag.
     */
    public static void logTableStatus() {
        Boolean is_table_exists = ZDatabase.isTableExists("filter_attributes_relation");
        if (!is_table_exists) {
            Log.i(AppUtils.adminAppPackage, "filter_attributes_relation is not exists");
        } else {

            Log.i(AppUtils.adminAppPackage, "Database Sqlite: alter query executed for filter_attributes_relation");
        }
    }

    /**
     * create FilterAttributesRelation table
     */
    public void createTable() {

        // The drop runs before the create, so a direct call discards existing relations; no column
        // is declared as a key.
        ZDatabase.dropTable("filter_attributes_relation");
        ZDatabase.execute("CREATE TABLE IF NOT EXISTS filter_attributes_relation"
                + "(" +
                "sr_no"
                + " RESPONSE_TEXT, "
                + "attr_id"
                + " RESPONSE_TEXT, "
                + "filter_id"
                + " RESPONSE_TEXT, "
                + "create_by"
                + " RESPONSE_TEXT, "
                + "update_by"
                + " RESPONSE_TEXT, "
                + "create_date"
                + " RESPONSE_TEXT, "
                + "update_date"
                + " RESPONSE_TEXT, "
                + "start_date"
                + " RESPONSE_TEXT, "
                + "end_date"
                + " RESPONSE_TEXT, "
                + "sync_type"
                + " INTEGER) ");
        // Registers the table in SyncInfoTable; exceptions are printed and swallowed.
        Review syncInfo = new Review();
        syncInfo.setComment("");
        syncInfo.setAuthor("filter_attributes_relation");
        try {
            SyncInfoTable.getInstance().save(syncInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserting new FilterAttributesRelation
     */
    public long insert(Contact filterAttributesRelation) {
        // Adds a row without checking sr_no, so calling insert directly can create a second row
        // that save would have updated instead.
        ContentValues values = new ContentValues();
        values.put("sr_no", filterAttributesRelation.getEmail());
        values.put("attr_id", filterAttributesRelation.getFirstName());
        values.put("filter_id", filterAttributesRelation.getCountry());
        values.put("create_by", filterAttributesRelation.getCity());
        values.put("update_by", filterAttributesRelation.getState());
        values.put("create_date", filterAttributesRelation.getStreet());
        values.put("update_date", filterAttributesRelation.getZip());
        values.put("start_date", filterAttributesRelation.getPhone());
        values.put("end_date", filterAttributesRelation.getMobile());
        values.put("sync_type", filterAttributesRelation.getAge());
        System.out.println("inserted==");
        // Inserting Row
        return ZDatabase.insert("filter_attributes_relation", values);

    }


    /**
     * Upserts by sr_no: any existing row with that text sends the record to update, otherwise to
     * insert. With no key constraint, update then rewrites every row that shares the sr_no; for
     * example, two stored rows with sr_no "12" are both overwritten.
     */
    public long save(Contact filterAttributesRelation) {
        long id = 0;
        HashMap args = new HashMap();
        args.put("sr_no", String.valueOf(filterAttributesRelation.getEmail()));
        ArrayList matches = query(args);
        if (matches.size() > 0) {
            System.out.println("inserted==++");
            id = update(filterAttributesRelation, args);
        } else {
            System.out.println("inserted==");
            id = insert(filterAttributesRelation);
        }

        return id;
    }


    /**
     * Updating a FilterAttributesRelation
     */
    public long update(Contact filterAttributesRelation, HashMap selectionArgs) {

        // Overwrites all mapped columns, sr_no included, on every row matched by selectionArgs.
        ContentValues values = new ContentValues();
        values.put("sr_no", filterAttributesRelation.getEmail());
        values.put("attr_id", filterAttributesRelation.getFirstName());
        values.put("filter_id", filterAttributesRelation.getCountry());
        values.put("create_by", filterAttributesRelation.getCity());
        values.put("update_by", filterAttributesRelation.getState());
        values.put("create_date", filterAttributesRelation.getStreet());
        values.put("update_date", filterAttributesRelation.getZip());
        values.put("start_date", filterAttributesRelation.getPhone());
        values.put("end_date", filterAttributesRelation.getMobile());
        values.put("sync_type", filterAttributesRelation.getAge());
        return ZDatabase.update("filter_attributes_relation", values, selectionArgs);
    }


    /**
     * No projection, grouping or ordering; every column is returned.
     */
    public ArrayList query(HashMap selectionArgs) {
        return queryRows(null, selectionArgs, null, null, null);
    }


}
