/*
 * Maps rows of the attributes_filter_master SQLite table to and from Contract objects through the
 * static ZDatabase helper. Callers get the single instance from getInstance, which creates the
 * table on first use or whenever it finds the table missing. save looks a row up by id and then
 * calls update or insert, and query reads matching rows back through queryRows. The
 * column-to-property pairing is written out by hand and has to match across queryRows, insert and
 * update.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Contract;
import app.model.Review;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AttributesFilterMasterTable {
    /**
     * Shared instance; initialize replaces it whenever getInstance finds it null or finds the
     * table gone.
     */
    private static AttributesFilterMasterTable instance;

    private AttributesFilterMasterTable() {
    }

    private boolean tableExists() {
        return ZDatabase.isTableExists("attributes_filter_master");
    }

    /**
     * private result array
     */
    private ArrayList queryRows(String[] columns, HashMap selectionArgs, String groupBy, String having, String orderBy) {
        // Builds one Contract per row. Every column is looked up by name, so each one must be in
        // the result; query passes a null projection so that all of them are.
        Cursor cursor;
        ArrayList attributesFilterMasters = new ArrayList();
        // get AttributesFilterMaster table rows
        cursor = ZDatabase.select("attributes_filter_master", columns, selectionArgs, groupBy, having, orderBy);
        // looping through all rows and build array
        cursor.moveToFirst();
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        while (!cursor.isAfterLast()) {
            Contract attributesFilterMaster = new Contract();
            // id fills durationMonths, start_date fills providerName, end_date fills startDate,
            // and so on down to sync_type into pageCount; insert and update reverse this same
            // pairing.
            attributesFilterMaster.setDurationMonths(cursor.getInt(cursor.getColumnIndex("id")));
            attributesFilterMaster.setClientName(cursor.getString(cursor.getColumnIndex("name")));
            attributesFilterMaster.setProviderName(cursor.getString(cursor.getColumnIndex("start_date")));
            attributesFilterMaster.setStartDate(cursor.getString(cursor.getColumnIndex("end_date")));
            attributesFilterMaster.setContractNumber(cursor.getString(cursor.getColumnIndex("create_by")));
            attributesFilterMaster.setTerms(cursor.getString(cursor.getColumnIndex("update_by")));
            attributesFilterMaster.setRenewalDate(cursor.getString(cursor.getColumnIndex("create_date")));
            attributesFilterMaster.setSignature(cursor.getString(cursor.getColumnIndex("update_date")));
            attributesFilterMaster.setNoticeDays(cursor.getInt(cursor.getColumnIndex("weight")));
            attributesFilterMaster.setPageCount(cursor.getInt(cursor.getColumnIndex("sync_type")));
            // adding AttributesFilterMaster to array list

            attributesFilterMasters.add(attributesFilterMaster);
            cursor.moveToNext();
        }
        cursor.close();
        // return array list
        return attributesFilterMasters;
    }

    /**
     * method to wrapper for AttributesFilterMaster Singleton
     */
    public static AttributesFilterMasterTable getInstance() {

        // A missing table also forces initialize, so if the table is dropped elsewhere the next
        // getInstance call builds a fresh instance and recreates it.
        if (instance == null || !instance.tableExists()) {
            initialize();
        }

        return instance;
    }

    /**
     * initialize AttributesFilterMaster singleton
     */
    private static void initialize() {
        instance = new AttributesFilterMasterTable();
        // createTable runs only when the table is absent, so existing rows survive later calls;
        // logTableStatus then logs whether the table now exists.
        if (!instance.tableExists()) {
            instance.createTable();
            logTableStatus();
        }

    }

    public static void logTableStatus() {
        Boolean is_table_exists = ZDatabase.isTableExists("attributes_filter_master");
        if (!is_table_exists) {
            Log.i(AppUtils.adminAppPackage, "attributes_filter_master is not exists");
        } else {

            Log.i(AppUtils.adminAppPackage, "Database Sqlite: alter query executed for attributes_filter_master");
        }
    }

    /**
     * create AttributesFilterMaster table
     */
    public void createTable() {

        // Because the drop comes first, calling createTable directly discards any existing rows,
        // not only on initialize's first-time path.
        ZDatabase.dropTable("attributes_filter_master");
        ZDatabase.execute("CREATE TABLE IF NOT EXISTS attributes_filter_master"
                + "(" +
                "id"
                + " INTEGER PRIMARY KEY, "
                + "name"
                + " RESPONSE_TEXT, "
                + "start_date"
                + " RESPONSE_TEXT, "
                + "end_date"
                + " RESPONSE_TEXT, "
                + "create_by"
                + " RESPONSE_TEXT, "
                + "update_by"
                + " RESPONSE_TEXT, "
                + "create_date"
                + " RESPONSE_TEXT, "
                + "update_date"
                + " RESPONSE_TEXT, "
                + "weight"
                + " INTEGER, "
                + "sync_type"
                + " INTEGER) ");
        // Registers the new table in SyncInfoTable under its own name as author; any exception
        // there is printed and swallowed, so table creation still counts as done.
        Review syncInfo = new Review();
        syncInfo.setComment("");
        syncInfo.setAuthor("attributes_filter_master");
        try {
            SyncInfoTable.getInstance().save(syncInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserting new AttributesFilterMaster
     */
    public long insert(Contract attributesFilterMaster) {
        ContentValues values = new ContentValues();
        values.put("id", attributesFilterMaster.getDurationMonths());
        values.put("name", attributesFilterMaster.getClientName());
        values.put("start_date", attributesFilterMaster.getProviderName());
        values.put("end_date", attributesFilterMaster.getStartDate());
        values.put("create_by", attributesFilterMaster.getContractNumber());
        values.put("update_by", attributesFilterMaster.getTerms());
        values.put("create_date", attributesFilterMaster.getRenewalDate());
        values.put("update_date", attributesFilterMaster.getSignature());
        // weight is written only when positive. With 0 or a negative value the column is left out,
        // and since the schema gives it no default it is stored as NULL; update, by contrast,
        // always writes it.
        if (attributesFilterMaster.getNoticeDays() > 0)
            values.put("weight", attributesFilterMaster.getNoticeDays());
        values.put("sync_type", attributesFilterMaster.getPageCount());
        // Inserting Row
        return ZDatabase.insert("attributes_filter_master", values);
    }


    /**
     * Upserts by id: the id as a string selects existing rows, and any match sends the record to
     * update (which rewrites every column on that row), otherwise to insert. Example:
     * durationMonths 7 with a stored id 7 row goes to update.
     */
    public long save(Contract attributesFilterMaster) {
        long id = 0;
        HashMap args = new HashMap();
        args.put("id", String.valueOf(attributesFilterMaster.getDurationMonths()));
        ArrayList matches = query(args);
        if (matches.size() > 0) {
            id = update(attributesFilterMaster, args);
        } else {
            id = insert(attributesFilterMaster);
        }
        return id;
    }


    /**
     * Updating a AttributesFilterMaster
     */
    public long update(Contract attributesFilterMaster, HashMap selectionArgs) {

        ContentValues values = new ContentValues();
        values.put("id", attributesFilterMaster.getDurationMonths());
        values.put("name", attributesFilterMaster.getClientName());
        values.put("start_date", attributesFilterMaster.getProviderName());
        values.put("end_date", attributesFilterMaster.getStartDate());
        values.put("create_by", attributesFilterMaster.getContractNumber());
        values.put("update_by", attributesFilterMaster.getTerms());
        values.put("create_date", attributesFilterMaster.getRenewalDate());
        values.put("update_date", attributesFilterMaster.getSignature());
        values.put("weight", attributesFilterMaster.getNoticeDays());
        values.put("sync_type", attributesFilterMaster.getPageCount());
        return ZDatabase.update("attributes_filter_master", values, selectionArgs);
    }


    /**
     * Passes no projection, grouping or ordering, so all columns come back with no ORDER BY
     * applied.
     */
    public ArrayList query(HashMap selectionArgs) {
        return queryRows(null, selectionArgs, null, null, null);
    }


}
