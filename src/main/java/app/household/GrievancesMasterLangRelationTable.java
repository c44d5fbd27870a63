/*
 * Keeps named rows in grievances_master_lang_relation that link a grievances_master entry to a
 * language_master entry, and maps each row to a GroupLocation through ZDatabase. getInstance
 * creates the table from Schema.createTableSql when it is absent. save uses the srno key to choose
 * between update and insert, and query maps rows back. Both links are declared as non-null
 * references.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.GroupLocation;
import app.model.Review;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GrievancesMasterLangRelationTable {
    /**
     * Shared instance; rebuilt when null or when the table is missing.
     */
    private static GrievancesMasterLangRelationTable instance;

    private GrievancesMasterLangRelationTable() {
    }

    private boolean tableExists() {
        return ZDatabase.isTableExists("grievances_master_lang_relation");
    }

    /**
     * private result array
     */
    private ArrayList queryRows(String[] columns, HashMap selectionArgs, String groupBy, String having, String orderBy) {
        // srno fills groupId, gr_id fills locationId, l_id fills parentId and name fills label;
        // insert and update write them back the same way.
        Cursor cursor;
        ArrayList grievancesMasterLangRelations = new ArrayList();
        // get GrievancesMasterLangRelation table rows
        cursor = ZDatabase.select("grievances_master_lang_relation", columns, selectionArgs, groupBy, having, orderBy);
        // looping through all rows and build array
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GroupLocation grievancesMasterLangRelation = new GroupLocation();
            grievancesMasterLangRelation.setGroupId(cursor.getLong(cursor.getColumnIndex("srno")));
            grievancesMasterLangRelation.setLocationId(cursor.getLong(cursor.getColumnIndex("gr_id")));
            grievancesMasterLangRelation.setParentId(cursor.getLong(cursor.getColumnIndex("l_id")));
            grievancesMasterLangRelation.setLabel(cursor.getString(cursor.getColumnIndex("name")));
            // adding GrievancesMasterLangRelation to array list

            grievancesMasterLangRelations.add(grievancesMasterLangRelation);
            cursor.moveToNext();
        }
        cursor.close();
        // return array list
        return grievancesMasterLangRelations;
    }

    /**
     * method to wrapper for GrievancesMasterLangRelation Singleton
     */
    public static GrievancesMasterLangRelationTable getInstance() {

        if (instance == null || !instance.tableExists()) {
            initialize();
        }

        return instance;
    }

    /**
     * initialize GrievancesMasterLangRelation singleton
     */
    private static void initialize() {
        instance = new GrievancesMasterLangRelationTable();
        if (!instance.tableExists()) {
            instance.createTable();
        }

    }

    /**
     * create GrievancesMasterLangRelation table
     */
    public void createTable() {

        // The drop runs before the create, so calling createTable directly discards existing rows.
        ZDatabase.dropTable("grievances_master_lang_relation");
        ZDatabase.execute(Schema.createTableSql);
        // The sync record gets the comment "0" here, where the other tables in this package leave
        // it empty.
        Review syncInfo = new Review();
        syncInfo.setComment("0");
        syncInfo.setAuthor("grievances_master_lang_relation");
        try {
            SyncInfoTable.getInstance().save(syncInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserting new GrievancesMasterLangRelation
     */
    public long insert(GroupLocation grievancesMasterLangRelation) {
        // srno is the INTEGER PRIMARY KEY, so a duplicate conflicts; gr_id and l_id carry the
        // references declared in Schema.
        ContentValues values = new ContentValues();
        values.put("srno", grievancesMasterLangRelation.getGroupId());
        values.put("gr_id", grievancesMasterLangRelation.getLocationId());
        values.put("l_id", grievancesMasterLangRelation.getParentId());
        values.put("name", grievancesMasterLangRelation.getLabel());
        // Inserting Row
        return ZDatabase.insert("grievances_master_lang_relation", values);

    }


    /**
     * Upserts by srno: the groupId as text (for example 4 becomes "4") selects existing rows, and
     * a match leads to update, otherwise insert.
     */
    public long save(GroupLocation grievancesMasterLangRelation) {
        long id = 0;
        HashMap args = new HashMap();
        args.put("srno", String.valueOf(grievancesMasterLangRelation.getGroupId()));
        ArrayList matches = query(args);
        if (matches.size() > 0) {
            id = update(grievancesMasterLangRelation, args);
        } else {
            id = insert(grievancesMasterLangRelation);
        }
        return id;
    }


    public ArrayList query(HashMap selectionArgs) {
        return queryRows(null, selectionArgs, null, null, null);
    }

    /**
     * Updating a GrievancesMasterLangRelation
     */
    public long update(GroupLocation grievancesMasterLangRelation, HashMap selectionArgs) {

        // Rewrites all four columns, srno included, on the rows matched by selectionArgs.
        ContentValues values = new ContentValues();
        values.put("srno", grievancesMasterLangRelation.getGroupId());
        values.put("gr_id", grievancesMasterLangRelation.getLocationId());
        values.put("l_id", grievancesMasterLangRelation.getParentId());
        values.put("name", grievancesMasterLangRelation.getLabel());
        // updating row
        return ZDatabase.update("grievances_master_lang_relation", values, selectionArgs);
    }

    /**
     * Both references append AppUtils.cascadeDeleteSql; in SQLite the INTEGER PRIMARY KEY column
     * srno is an alias for the rowid.
     */
    public abstract static class Schema {
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS grievances_master_lang_relation("
                + "srno"
                + " INTEGER PRIMARY KEY, "
                + "gr_id"
                + " INTEGER NOT NULL REFERENCES grievances_master(gr_id) "
                + AppUtils.cascadeDeleteSql + " , "
                + "l_id"
                + " INTEGER NOT NULL REFERENCES language_master(id) "
                + AppUtils.cascadeDeleteSql + " , "
                + "name"
                + " RESPONSE_TEXT) ";
    }
}
