/*
 * Reads and writes GroupRecord objects in the grievances_master SQLite table through ZDatabase,
 * keyed on the integer gr_id. getInstance lazily builds the shared instance and creates the table
 * if it is missing, logging the creation. save uses gr_id to choose between update and insert,
 * query filters by column values, and queryAll returns every row. Rows in
 * grievances_master_lang_relation declare references to this table's gr_id.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.GroupRecord;
import app.model.Review;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GrievancesMasterTable {
    /**
     * Public, and the class keeps the default public constructor, so code outside getInstance can
     * also set or create it; getInstance still replaces it when it is null or the table is
     * missing.
     */
    public static GrievancesMasterTable instance;

    private boolean tableExists() {
        return ZDatabase.isTableExists("grievances_master");
    }

    /**
     * private result array
     */
    private ArrayList queryRows(String[] columns, HashMap selectionArgs, String groupBy, String having, String orderBy) {
        // gr_id fills groupId, gr_desc fills groupName, create_by fills shortName, create_date
        // fills note, update_by fills key, update_date fills color and sync_type fills level.
        Cursor cursor;
        ArrayList grievancesMasters = new ArrayList();
        // get GrievancesMaster table rows
        cursor = ZDatabase.select("grievances_master", columns, selectionArgs, groupBy, having, orderBy);
        // looping through all rows and build array
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GroupRecord grievancesMaster = new GroupRecord();
            grievancesMaster.setGroupId(cursor.getLong(cursor.getColumnIndex("gr_id")));
            grievancesMaster.setGroupName(cursor.getString(cursor.getColumnIndex("gr_desc")));
            grievancesMaster.setShortName(cursor.getString(cursor.getColumnIndex("create_by")));
            grievancesMaster.setNote(cursor.getString(cursor.getColumnIndex("create_date")));
            grievancesMaster.setKey(cursor.getString(cursor.getColumnIndex("update_by")));
            grievancesMaster.setColor(cursor.getString(cursor.getColumnIndex("update_date")));
            grievancesMaster.setLevel(cursor.getInt(cursor.getColumnIndex("sync_type")));
            // adding GrievancesMaster to array list

            grievancesMasters.add(grievancesMaster);
            cursor.moveToNext();
        }
        cursor.close();
        // return array list
        return grievancesMasters;
    }

    /**
     * method to wrapper for GrievancesMaster Singleton
     */
    public static GrievancesMasterTable getInstance() {

        if (instance == null || !instance.tableExists()) {
            initialize();
        }

        return instance;
    }

    /**
     * initialize GrievancesMaster singleton
     */
    private static void initialize() {
        instance = new GrievancesMasterTable();
        if (!instance.tableExists()) {
            instance.createTable();
        }

    }

    /**
     * create GrievancesMaster table
     */
    public void createTable() {

        // The drop runs before the create, so a direct call discards existing rows.
        ZDatabase.dropTable("grievances_master");
        ZDatabase.execute("CREATE TABLE IF NOT EXISTS grievances_master"
                + "(" +
                "gr_id"
                + " INTEGER PRIMARY KEY, "
                + "gr_desc"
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
        Review syncInfo = new Review();
        syncInfo.setComment("");
        syncInfo.setAuthor("grievances_master");
        try {
            SyncInfoTable.getInstance().save(syncInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged under the AppUtils.publicAppPackage tag, after the sync record attempt whether or
        // not that attempt succeeded.
        Log.i(AppUtils.publicAppPackage, "grievances_master's table created: grievances_master");
    }

    /**
     * Inserting new GrievancesMaster
     */
    public long insert(GroupRecord grievancesMaster) {
        // The puts sit inside the try, so if a getter throws, the later columns are skipped and
        // the row is still inserted with only the columns put so far. gr_desc is taken from
        // loadGroupName.
        ContentValues values = new ContentValues();
        try {
            values.put("gr_id", grievancesMaster.getGroupId());
            values.put("gr_desc", grievancesMaster.loadGroupName());
            values.put("create_by", grievancesMaster.getShortName());
            values.put("create_date", grievancesMaster.getNote());
            values.put("update_by", grievancesMaster.getKey());
            values.put("update_date", grievancesMaster.getColor());
            values.put("sync_type", grievancesMaster.getLevel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Inserting Row
        return ZDatabase.insert("grievances_master", values);
    }


    public long save(GroupRecord grievancesMaster) {
        HashMap args = new HashMap();
        // Long.toString gives the text key, for example 15 becomes "15"; a matching row sends the
        // record to update, otherwise to insert.
        args.put("gr_id", Long.toString(grievancesMaster.getGroupId()));
        ArrayList grievancesMasters = query(args);
        if (grievancesMasters.size() > 0) {
            return update(grievancesMaster, args);
        } else {
            return insert(grievancesMaster);
        }
    }


    /**
     * Updating a GrievancesMaster
     */
    public long update(GroupRecord grievancesMaster, HashMap selectionArgs) {

        // Same partial-values behaviour as insert: if a getter throws, the update still runs with
        // the columns collected before the exception.
        ContentValues values = new ContentValues();
        try {
            values.put("gr_id", grievancesMaster.getGroupId());
            values.put("gr_desc", grievancesMaster.loadGroupName());
            values.put("create_by", grievancesMaster.getShortName());
            values.put("create_date", grievancesMaster.getNote());
            values.put("update_by", grievancesMaster.getKey());
            values.put("update_date", grievancesMaster.getColor());
            values.put("sync_type", grievancesMaster.getLevel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ZDatabase.update("grievances_master", values, selectionArgs);
    }


    /**
     * Passes a null selection map where query passes one, with no ordering.
     */
    public ArrayList queryAll() {
        return queryRows(null, null, null, null, null);
    }


    /**
     * Filters by the given column-to-value map; no ordering is applied.
     */
    public ArrayList query(HashMap selectionArgs) {
        return queryRows(null, selectionArgs, null, null, null);
    }


}
