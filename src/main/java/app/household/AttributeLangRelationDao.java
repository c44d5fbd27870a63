/*
 * Reads and writes rows of the SQLite table attributes_master_lang_relation through ZDatabase,
 * turning each row into a Reminder. getInstance lazily builds the single shared instance. Whenever
 * the table is missing, it recreates the table and records its name with SyncInfoTable, so callers
 * should always obtain the DAO through getInstance. upsert looks a row up by its srno key through
 * findByCondition and readRows, then hands the model to insert or update.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Reminder;
import app.model.Review;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AttributeLangRelationDao {
    /**
     * Shared singleton. initialize replaces it each time getInstance finds it null or finds the
     * table gone.
     */
    private static AttributeLangRelationDao instance ;

    /**
     * Constructor
     */
    private AttributeLangRelationDao() {
    }

    /**
     * getInstance
     * @return
     */
    public static AttributeLangRelationDao getInstance(){
        // The table check runs on every call. If the table has been dropped elsewhere, a fresh
        // instance is built and the table recreated before anything is returned.
        if(instance == null || !instance.tableExists()){
            initialize();
        }//if(instance == null || !instance.tableExists())
        return instance;
    }//getInstance

    /**
     * Checks if table exists
     * @return
     */
    private boolean tableExists() {
        return ZDatabase.isTableExists("attributes_master_lang_relation") ;
    }//tableExists

    /**
     * Prepares models from result-set of a read query
     * @param columns
     * @param condition
     * @param groupBy
     * @param having
     * @param sortOrder
     * @return
     */
    private ArrayList readRows(String[] columns, HashMap condition,
                                  String groupBy, String having,
                                  String sortOrder){
        ArrayList<Object> readResults = new ArrayList<Object>();
        // Columns, grouping, having and ordering are passed through unchanged. The loop below
        // reads srno, f_id, l_id, name and possible_values by name, so the result must include
        // those columns.
        Cursor c = ZDatabase.select("attributes_master_lang_relation", columns, condition, groupBy, having, sortOrder);
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Reminder model = new Reminder();

                // Insert and update use the same column mapping: srno to sentAt, f_id to
                // scheduledAt, l_id to readAt, name to title, and possible_values to body.
                model.setSentAt(
                c.getLong(c.getColumnIndex("srno")));
                model.setScheduledAt(
                        c.getLong(c.getColumnIndex("f_id")));
                model.setReadAt(
                        c.getLong(c.getColumnIndex("l_id")));
                model.setTitle(
                        c.getString(c.getColumnIndex("name")));
                model.setBody(
                        c.getString(c.getColumnIndex("possible_values")));
            readResults.add(model);
            c.moveToNext();
        }//while (!c.isAfterLast())
        c.close();
        return readResults;
    }//readRows

    /**
     * Initializes the instance
     */
    private static void initialize(){
        instance = new AttributeLangRelationDao();
        // Creation and the log check run only when the table is absent, so an existing table keeps
        // its rows.
        if(!instance.tableExists()){
            instance.createTable();
            checkTable();
        }
    }//initialize

    /**
     * Logs whether 'attributes_master_lang_relation' table exists
     */
    public static void checkTable(){
        if (!ZDatabase.isTableExists("attributes_master_lang_relation")) {
            Log.i(AppUtils.adminAppPackage, "attributes_master_lang_relation is not exists");
        }else {
            Log.i(AppUtils.adminAppPackage, "Database Sqlite: alter query executed for attributes_master_lang_relation");
        }

    }

    /**
     * Drops and recreates 'attributes_master_lang_relation' table, then hands it to SyncManager
     */
    public void createTable(){
        // The drop runs first so the statement below always builds this exact column list, which
        // discards any existing rows. The RESPONSE_TEXT columns get SQLite TEXT affinity because
        // their declared type contains TEXT.
        ZDatabase.dropTable("attributes_master_lang_relation");
        ZDatabase.execute(
                "CREATE TABLE IF NOT EXISTS attributes_master_lang_relation(" +
                        "srno INTEGER PRIMARY KEY, " +
                        "f_id INTEGER, " +
                        "l_id INTEGER, " +
                        "name RESPONSE_TEXT, " +
                        "possible_values RESPONSE_TEXT" +
                ") ");

        // The table name is recorded through a Review passed to SyncInfoTable. A failure in save
        // is printed and swallowed, so the table stays created either way.
        Review model = new Review();
        model.setComment("") ;
        model.setAuthor("attributes_master_lang_relation") ;
        try {
            SyncInfoTable.getInstance().save(model);
        }catch (Exception e){
             e.printStackTrace();
        }
    }//createTable


    /**
     * Inserts an attribute language relation into table
     * @param model
     * @return
     */
    public long insert(Reminder model) {
        ContentValues values = new ContentValues();
        values.put("srno",
                model.getSentAt());
        values.put("f_id",
                model.getScheduledAt());
        values.put("l_id",
                model.getReadAt());
        values.put("name",
                model.getTitle());
        values.put("possible_values",
                model.getBody());
        return ZDatabase.insert("attributes_master_lang_relation", values);
    }//insert

    /**
     * Upsert into table
     * @param model
     * @return
     */
    public long upsert(Reminder model){
        HashMap <String, String> condition = new HashMap<>();
        // srno is the primary key, so it alone identifies the row. For a sentAt of 42 the
        // condition is {srno: "42"}.
        condition.put("srno", String.valueOf(model.getSentAt()));
        ArrayList readResults = findByCondition(condition);
        // No matching row means insert. Otherwise the same key condition is reused to overwrite
        // that row with every column from the model.
        if(readResults.size() <= 0){
            return insert(model);
        }
        return update(model, condition);
    }//upsert

    /**
     * Finds attribute language relations by condition
     * @param condition
     * @return
     */
    public ArrayList findByCondition(HashMap condition){
        // Only the condition is used; columns, grouping, having and ordering stay null.
        return readRows(null, condition, null, null, null);
    }//findByCondition

    /**
     * Updates an attribute language relation in table
     * @param model
     * @param condition
     * @return
     */
    public long update(Reminder model, HashMap condition){
        ContentValues values = new ContentValues();

        // srno is written too, so after the update the row's key is whatever model.getSentAt()
        // returns.
        values.put("srno",
                model.getSentAt());
        values.put("f_id",
                model.getScheduledAt());
        values.put("l_id",
                model.getReadAt());
        values.put("name",
                model.getTitle());
        values.put("possible_values",
                model.getBody());

        return ZDatabase.update("attributes_master_lang_relation", values, condition);
    }//update

}//class AttributeLangRelationDao
