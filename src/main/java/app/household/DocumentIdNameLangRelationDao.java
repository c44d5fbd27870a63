/*
 * Reads and writes rows of the SQLite table attributes_master_for_document_id_names_lang_relation
 * through ZDatabase, one Notice per row. getInstance lazily creates the shared instance. Whenever
 * the table is missing, it rebuilds the table and records its name with SyncInfoTable. upsert
 * checks for an existing row by the srno key through findByCondition and readRows, then delegates
 * to insert or update.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Notice;
import app.model.Review;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DocumentIdNameLangRelationDao {
    /**
     * Shared singleton. initialize replaces it when getInstance finds it null or the table absent.
     */
    private static DocumentIdNameLangRelationDao instance ;

    /**
     * Constructor
     */
    private DocumentIdNameLangRelationDao() {
    }

    /**
     * getInstance
     * @return
     */
    public static DocumentIdNameLangRelationDao getInstance(){
        // The table check runs on every call, so a dropped table is recreated, empty, before the
        // instance is returned.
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
        return ZDatabase.isTableExists("attributes_master_for_document_id_names_lang_relation") ;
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
        // Query parts pass through unchanged. The loop reads srno, f_id, l_id, name and
        // possible_values by name, so they must be in the result.
        Cursor c = ZDatabase.select("attributes_master_for_document_id_names_lang_relation", columns, condition, groupBy, having, sortOrder);
        // With no rows, isAfterLast is true immediately and the returned list is empty.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Notice model = new Notice();

                // Insert and update share this mapping: srno to publishedAt, f_id to validUntil,
                // l_id to updatedAt, name to heading, and possible_values to content. The three
                // integer columns are read as longs.
                model.setPublishedAt(
                c.getLong(c.getColumnIndex("srno")));
                model.setValidUntil(
                        c.getLong(c.getColumnIndex("f_id")));
                model.setUpdatedAt(
                        c.getLong(c.getColumnIndex("l_id")));
                model.setHeading(
                        c.getString(c.getColumnIndex("name")));
                model.setContent(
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
        instance = new DocumentIdNameLangRelationDao();
        // Creation and logging happen only for an absent table; existing rows are kept.
        if(!instance.tableExists()){
            instance.createTable();
            checkTable();
        }
    }//initialize

    /**
     * Logs whether 'attributes_master_for_document_id_names_lang_relation' table exists
     */
    public static void checkTable(){
        if (!ZDatabase.isTableExists("attributes_master_for_document_id_names_lang_relation")) {
            Log.i(AppUtils.adminAppPackage, "attributes_master_for_document_id_names_lang_relation is not exists");
        }else {
            Log.i(AppUtils.adminAppPackage, "Database Sqlite: alter query executed for attributes_master_for_document_id_names_lang_relation");
        }

    }

    /**
     * Drops and recreates 'attributes_master_for_document_id_names_lang_relation' table, then hands it to SyncManager
     */
    public void createTable(){
        // Dropping first forces this column list and deletes any rows already stored.
        // RESPONSE_TEXT gives the text columns SQLite TEXT affinity.
        ZDatabase.dropTable("attributes_master_for_document_id_names_lang_relation");
        ZDatabase.execute(
                "CREATE TABLE IF NOT EXISTS attributes_master_for_document_id_names_lang_relation(" +
                        "srno INTEGER PRIMARY KEY, " +
                        "f_id INTEGER, " +
                        "l_id INTEGER, " +
                        "name RESPONSE_TEXT, " +
                        "possible_values RESPONSE_TEXT" +
                ") ");

        // The table name is recorded with SyncInfoTable through a Review. A failure is printed and
        // ignored, leaving the new table in place.
        Review model = new Review();
        model.setComment("") ;
        model.setAuthor("attributes_master_for_document_id_names_lang_relation") ;
        try {
            SyncInfoTable.getInstance().save(model);
        }catch (Exception e){
             e.printStackTrace();
        }
    }//createTable


    /**
     * Inserts a document id name language relation into table
     * @param model
     * @return
     */
    public long insert(Notice model) {
        ContentValues values = new ContentValues();
        values.put("srno",
                model.getPublishedAt());
        values.put("f_id",
                model.getValidUntil());
        values.put("l_id",
                model.getUpdatedAt());
        values.put("name",
                model.getHeading());
        values.put("possible_values",
                model.getContent());
        return ZDatabase.insert("attributes_master_for_document_id_names_lang_relation", values);
    }//insert

    /**
     * Upsert into table
     * @param model
     * @return
     */
    public long upsert(Notice model){
        HashMap <String, String> condition = new HashMap<>();
        // srno, the primary key, identifies the row. A publishedAt of 42 gives {srno: "42"}.
        condition.put("srno", String.valueOf(model.getPublishedAt()));
        ArrayList readResults = findByCondition(condition);
        // No match means insert. Otherwise the same condition is reused to overwrite the row with
        // every column from the model.
        if(readResults.size() <= 0){
            return insert(model);
        }
        return update(model, condition);
    }//upsert

    /**
     * Finds document id name language relations by condition
     * @param condition
     * @return
     */
    public ArrayList findByCondition(HashMap condition){
        // Only the condition is passed; columns, grouping, having and ordering stay null.
        return readRows(null, condition, null, null, null);
    }//findByCondition

    /**
     * Updates a document id name language relation in table
     * @param model
     * @param condition
     * @return
     */
    public long update(Notice model, HashMap condition){
        ContentValues values = new ContentValues();

        // srno is rewritten too, so the row's key ends up as model.getPublishedAt().
        values.put("srno",
                model.getPublishedAt());
        values.put("f_id",
                model.getValidUntil());
        values.put("l_id",
                model.getUpdatedAt());
        values.put("name",
                model.getHeading());
        values.put("possible_values",
                model.getContent());

        // The condition chooses the rows to change. From upsert it is the srno match used for the
        // lookup.
        return ZDatabase.update("attributes_master_for_document_id_names_lang_relation", values, condition);
    }//update

}//class DocumentIdNameLangRelationDao
