/*
 * Persists Participant objects in the district_master SQLite table through ZDatabase, keyed on the
 * integer column mc. getInstance hands out one shared instance and creates the table from
 * Schema.createTableSql when it is missing. save probes for the mc key and then calls update or
 * insert, query returns whole rows as Participants, and getNameByCode reads only the name for one
 * key. Each row declares a non-null state_code reference to states_master.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Participant;
import app.model.Review;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class DistrictMasterTable {
    /**
     * Shared instance; rebuilt by initialize when it is null or the table is missing.
     */
    private static DistrictMasterTable instance;

    private DistrictMasterTable() {
    }

    private boolean tableExists() {
        return ZDatabase.isTableExists("district_master");
    }

    /**
     * private result array
     */
    private ArrayList queryRows(String[] columns, HashMap selectionArgs, String groupBy, String having, String orderBy) {
        // Reads each mapped column by name, so it relies on the null projection from query; the
        // schema's geom column is not read here, and neither insert nor update writes it.
        Cursor cursor;
        ArrayList districtMasters = new ArrayList();
        // get DistrictMaster table rows
        cursor = ZDatabase.select("district_master", columns, selectionArgs, groupBy, having, orderBy);
        // looping through all rows and build array
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Participant districtMaster = new Participant();
            // mc and state_code come back as longs into id and lastUpdate, sync_type as an int
            // into status, and the rest as strings.
            districtMaster.setId(cursor.getLong(cursor.getColumnIndex("mc")));
            districtMaster.setLastUpdate(cursor.getLong(cursor.getColumnIndex("state_code")));
            districtMaster.setName(cursor.getString(cursor.getColumnIndex("name")));
            districtMaster.setAddress(cursor.getString(cursor.getColumnIndex("start_date")));
            districtMaster.setPhone(cursor.getString(cursor.getColumnIndex("end_date")));
            districtMaster.setCode(cursor.getString(cursor.getColumnIndex("create_by")));
            districtMaster.setLabel(cursor.getString(cursor.getColumnIndex("update_by")));
            districtMaster.setTitle(cursor.getString(cursor.getColumnIndex("create_date")));
            districtMaster.setNote(cursor.getString(cursor.getColumnIndex("update_date")));
            districtMaster.setStatus(cursor.getInt(cursor.getColumnIndex("sync_type")));
            // adding DistrictMaster to array list

            districtMasters.add(districtMaster);
            cursor.moveToNext();
        }
        cursor.close();
        // return array list
        return districtMasters;
    }

    /**
     * method to wrapper for DistrictMaster Singleton
     */
    public static DistrictMasterTable getInstance() {

        // A missing table also triggers initialize, which recreates it.
        if (instance == null || !instance.tableExists()) {
            initialize();
        }

        return instance;
    }

    /**
     * initialize DistrictMaster singleton
     */
    private static void initialize() {
        instance = new DistrictMasterTable();
        if (!instance.tableExists()) {
            instance.createTable();
        }

    }

    /**
     * create DistrictMaster table
     */
    public void createTable() {

        // The drop comes first, so calling createTable directly wipes district data; the DDL comes
        // from the nested Schema constant.
        ZDatabase.dropTable("district_master");
        ZDatabase.execute(Schema.createTableSql);
        // Records the table in SyncInfoTable; a failure is printed and otherwise ignored.
        Review syncInfo = new Review();
        syncInfo.setComment("");
        syncInfo.setAuthor("district_master");
        try {
            SyncInfoTable.getInstance().save(syncInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getNameByCode(String code) {
        // Starts as the empty string, which is what callers get when no row has this code.
        String name = "";
        Cursor cursor;
        TreeMap<Long, Participant> districtMasters = new TreeMap<>();
        String[] columns = {"name"
        };

        HashMap selectionArgs = new HashMap();

        // mc is the INTEGER PRIMARY KEY, so at most one row can match, and the loop below yields
        // that row's name.
        selectionArgs.put("mc", code);
        // get DistrictMaster table rows
        cursor = ZDatabase.select("district_master", columns, selectionArgs, null, null, null);
        // the last matching row's name wins
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            name = cursor.getString(cursor.getColumnIndex("name"));

            cursor.moveToNext();
        }
        cursor.close();
        return name;
    }

    /**
     * Inserting new DistrictMaster
     */
    public long insert(Participant districtMaster) {
        // mc is the primary key, so inserting an id that already exists conflicts; save checks
        // first and routes such records to update.
        ContentValues values = new ContentValues();
        values.put("mc", districtMaster.getId());
        values.put("state_code", districtMaster.getLastUpdate());
        values.put("name", districtMaster.getName());
        values.put("start_date", districtMaster.getAddress());
        values.put("end_date", districtMaster.getPhone());
        values.put("create_by", districtMaster.getCode());
        values.put("update_by", districtMaster.getLabel());
        values.put("create_date", districtMaster.getTitle());
        values.put("update_date", districtMaster.getNote());
        values.put("sync_type", districtMaster.getStatus());
        // Inserting Row
        return ZDatabase.insert("district_master", values);

    }


    /**
     * Upserts by mc: String.valueOf of the id (for example 12 becomes "12") selects existing rows,
     * and any match leads to update, otherwise insert.
     */
    public long save(Participant districtMaster) {
        long id = 0;
        HashMap args = new HashMap();
        args.put("mc", String.valueOf(districtMaster.getId()));
        ArrayList matches = query(args);
        if (matches.size() > 0) {
            id = update(districtMaster, args);
        } else {
            id = insert(districtMaster);
        }
        return id;
    }


    public ArrayList query(HashMap selectionArgs) {
        return queryRows(null, selectionArgs, null, null, null);
    }

    /**
     * Updating a DistrictMaster
     */
    public long update(Participant districtMaster, HashMap selectionArgs) {

        // Rewrites every mapped column, mc included, on the rows matched by selectionArgs; with
        // save's arguments that is the single row whose mc equals the participant's id.
        ContentValues values = new ContentValues();
        values.put("mc", districtMaster.getId());
        values.put("state_code", districtMaster.getLastUpdate());
        values.put("name", districtMaster.getName());
        values.put("start_date", districtMaster.getAddress());
        values.put("end_date", districtMaster.getPhone());
        values.put("create_by", districtMaster.getCode());
        values.put("update_by", districtMaster.getLabel());
        values.put("create_date", districtMaster.getTitle());
        values.put("update_date", districtMaster.getNote());
        values.put("sync_type", districtMaster.getStatus());
        // updating row
        return ZDatabase.update("district_master", values, selectionArgs);
    }

    /**
     * Holds the DDL as a constant. state_code is NOT NULL and references states_master(mc), with
     * AppUtils.cascadeDeleteSql appended to that clause. The RESPONSE_TEXT columns get text
     * affinity under SQLite's rule that a declared type containing TEXT is text.
     */
    public abstract static class Schema {
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS district_master("
                + "mc"
                + " INTEGER PRIMARY KEY, "
                + "state_code"
                + " INTEGER NOT NULL REFERENCES states_master(mc) "
                + AppUtils.cascadeDeleteSql + " , "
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
                + "geom"
                + " RESPONSE_TEXT, "
                + "sync_type"
                + " INTEGER" + ")";
    }
}
