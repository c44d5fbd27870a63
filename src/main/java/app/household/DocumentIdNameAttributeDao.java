/*
 * Stores rows of the SQLite table attributes_master_for_document_id_names through ZDatabase, one
 * Applicant per row, with setters named after the columns. getInstance lazily builds the shared
 * instance. Whenever the table is missing, it recreates the table and registers its name with
 * SyncInfoTable. createTable and resetTable both drop and rebuild the table with the same columns,
 * but only createTable registers it. Lookups flow through findByCondition into readRows, and
 * upsert and getUiElementById both rely on them before writing or returning a value.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Applicant;
import app.model.Review;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DocumentIdNameAttributeDao {
    /**
     * Shared singleton. initialize replaces it whenever getInstance sees it null or the table
     * missing.
     */
    private static DocumentIdNameAttributeDao instance ;

    /**
     * Constructor
     */
    private DocumentIdNameAttributeDao() {
    }

    /**
     * getInstance
     * @return
     */
    public static DocumentIdNameAttributeDao getInstance(){
        // Checking the table on every call means a dropped table is rebuilt, empty, before the
        // instance is handed out.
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
        return ZDatabase.isTableExists("attributes_master_for_document_id_names") ;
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
        // Query parts pass through unchanged. The loop reads fifteen columns by name, so any
        // column list given here must contain them all.
        Cursor c = ZDatabase.select("attributes_master_for_document_id_names", columns, condition, groupBy, having, sortOrder);
        // On an empty result isAfterLast is true at once, and an empty list comes back.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Applicant model = new Applicant();

                // Each column maps to the Applicant setter of the same name, and insert and update
                // write the matching getters back.
                model.setId(
                c.getInt(c.getColumnIndex("id")));
                model.setName(
                        c.getString(c.getColumnIndex("name")));
                model.setDataType(
                        c.getString(c.getColumnIndex("data_type")));
                model.setUiElement(
                        c.getString(c.getColumnIndex("ui_element")));
                // for_hh and for_ind come back as integers turned into booleans by
                // AppUtils.intToBool. Insert and update put the isForHh and isForInd values.
                model.setForHh(
                    AppUtils.intToBool(c.getInt(c.getColumnIndex("for_hh"))));
                model.setForInd(
                    AppUtils.intToBool(c.getInt(c.getColumnIndex("for_ind"))));
                model.setStartDate(
                        c.getString(c.getColumnIndex("start_date")));
                model.setEndDate(
                        c.getString(c.getColumnIndex("end_date")));
                model.setCreateBy(
                        c.getString(c.getColumnIndex("create_by")));
                model.setUpdateBy(
                        c.getString(c.getColumnIndex("update_by")));
                model.setCreateDate(
                        c.getString(c.getColumnIndex("create_date")));
                model.setUpdateDate(
                        c.getString(c.getColumnIndex("update_date")));
                model.setPossibleValues(
                        c.getString(c.getColumnIndex("possible_values")));
                // weight and sync_type are read as plain integers.
                model.setWeight(
                c.getInt(c.getColumnIndex("weight")));
                model.setSyncType(
                    c.getInt(c.getColumnIndex("sync_type")));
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
        instance = new DocumentIdNameAttributeDao();
        // Only an absent table is created and logged; an existing one keeps its rows.
        if(!instance.tableExists()){
            instance.createTable();
            checkTable();
        }
    }//initialize

    /**
     * Logs whether 'attributes_master_for_document_id_names' table exists
     */
    public static void checkTable(){
        if (!ZDatabase.isTableExists("attributes_master_for_document_id_names")) {
            Log.i(AppUtils.adminAppPackage, "attributes_master_for_document_id_names is not exists");
        }else {
            Log.i(AppUtils.adminAppPackage, "Database Sqlite: alter query executed for attributes_master_for_document_id_names");
        }

    }

    /**
     * Drops and recreates 'attributes_master_for_document_id_names' table, then hands it to SyncManager
     */
    public void createTable(){
        // The drop ensures this column list is the one in use, and removes all rows. The
        // RESPONSE_TEXT columns take SQLite TEXT affinity.
        ZDatabase.dropTable("attributes_master_for_document_id_names");
        ZDatabase.execute(
                "CREATE TABLE IF NOT EXISTS attributes_master_for_document_id_names(" +
                        "id INTEGER PRIMARY KEY, " +
                        "name RESPONSE_TEXT, " +
                        "data_type RESPONSE_TEXT, " +
                        "ui_element RESPONSE_TEXT, " +
                        "for_hh INTEGER, " +
                        "for_ind INTEGER, " +
                        "start_date RESPONSE_TEXT, " +
                        "end_date RESPONSE_TEXT, " +
                        "create_by RESPONSE_TEXT, " +
                        "update_by RESPONSE_TEXT, " +
                        "create_date RESPONSE_TEXT, " +
                        "update_date RESPONSE_TEXT, " +
                        "possible_values RESPONSE_TEXT, " +
                        "weight INTEGER, " +
                        "sync_type INTEGER" +
                ") ");

        // The table name is registered with SyncInfoTable through a Review. An exception from save
        // is printed and swallowed, so createTable still completes.
        Review model = new Review();
        model.setComment("") ;
        model.setAuthor("attributes_master_for_document_id_names") ;
        try {
            SyncInfoTable.getInstance().save(model);
        }catch (Exception e){
             e.printStackTrace();
        }
    }//createTable

    /**
     * Drops and recreates 'attributes_master_for_document_id_names' table
     */
    public void resetTable(){
        // Same drop and schema as createTable, but without the SyncInfoTable registration. All
        // rows are lost, while the singleton itself is untouched.
        ZDatabase.dropTable("attributes_master_for_document_id_names");
        ZDatabase.execute(
                "CREATE TABLE IF NOT EXISTS attributes_master_for_document_id_names(" +
                        "id INTEGER PRIMARY KEY, " +
                        "name RESPONSE_TEXT, " +
                        "data_type RESPONSE_TEXT, " +
                        "ui_element RESPONSE_TEXT, " +
                        "for_hh INTEGER, " +
                        "for_ind INTEGER, " +
                        "start_date RESPONSE_TEXT, " +
                        "end_date RESPONSE_TEXT, " +
                        "create_by RESPONSE_TEXT, " +
                        "update_by RESPONSE_TEXT, " +
                        "create_date RESPONSE_TEXT, " +
                        "update_date RESPONSE_TEXT, " +
                        "possible_values RESPONSE_TEXT, " +
                        "weight INTEGER, " +
                        "sync_type INTEGER" +
                        ") ");
    }


    public String getUiElementById(int id){
        HashMap<String,String>condition = new HashMap<>();
        condition.put("id",Integer.toString(id));
        // Uses getInstance, so the table check runs and may rebuild the table first. For id 5 the
        // condition is {id: "5"}.
        ArrayList<Applicant> attributes = getInstance().findByCondition(condition);
        // An unknown id gives null. Because id is the primary key, at most one row matches and its
        // ui_element is returned.
        if(attributes.size() <= 0){
            return null;
        }
        Applicant attribute = attributes.get(0);
        return attribute.getUiElement();
    }

    /**
     * Inserts DocumentIdNameAttribute into table
     * @param model
     * @return
     */
    public long insert(Applicant model) {
        ContentValues values = new ContentValues();
        values.put("id",
                model.getId());
        values.put("name",
                model.getName());
        values.put("data_type",
                model.getDataType());
        values.put("ui_element",
                model.getUiElement());
        values.put("for_hh",
                model.isForHh());
        values.put("for_ind",
                model.isForInd());
        values.put("start_date",
                model.getStartDate());
        values.put("end_date",
                model.getEndDate());
        values.put("create_by",
                model.getCreateBy());
        values.put("update_by",
                model.getUpdateBy());
        values.put("create_date",
                model.getCreateDate());
        values.put("update_date",
                model.getUpdateDate());
        // A weight of 0 or less is left out of the insert, so the column stays NULL, having no
        // declared default. update always writes weight, even 0.
        if(model.getWeight() > 0)
            values.put("weight",
                    model.getWeight());
        values.put("possible_values",
                model.getPossibleValues());
        values.put("sync_type",
                model.getSyncType());
        System.out.println(model.getName()+"added");
        return ZDatabase.insert("attributes_master_for_document_id_names", values);
    }//insert

    /**
     * Upsert into table
     * @param model
     * @return
     */
    public long upsert(Applicant model){
        HashMap <String, String> condition = new HashMap<>();
        // The primary key id is the lookup key. An id of 5 yields {id: "5"}.
        condition.put("id", String.valueOf(model.getId()));
        ArrayList readResults = findByCondition(condition);
        // No row found means insert; otherwise update rewrites the found row using the same
        // condition.
        if(readResults.size() <= 0){
            return insert(model);
        }
        return update(model, condition);
    }//upsert

    /**
     * Finds DocumentIdNameAttribute by condition
     * @param condition
     * @return
     */
    public ArrayList findByCondition(HashMap condition){
        // The condition map is printed to standard output on every lookup, including those made by
        // upsert and getUiElementById.
        System.out.println("condition"+condition);
        return readRows(null, condition, null, null, null);
    }//findByCondition

    /**
     * Updates DocumentIdNameAttribute into table
     * @param model
     * @param condition
     * @return
     */
    public long update(Applicant model, HashMap condition){
        ContentValues values = new ContentValues();

        // Every column is written, id included, so the stored key becomes model.getId().
        values.put("id",
                model.getId());
        values.put("name",
                model.getName());
        values.put("data_type",
                model.getDataType());
        values.put("ui_element",
                model.getUiElement());
        values.put("for_hh",
                model.isForHh());
        values.put("for_ind",
                model.isForInd());
        values.put("start_date",
                model.getStartDate());
        values.put("end_date",
                model.getEndDate());
        values.put("create_by",
                model.getCreateBy());
        values.put("update_by",
                model.getUpdateBy());
        values.put("create_date",
                model.getCreateDate());
        values.put("update_date",
                model.getUpdateDate());
        values.put("possible_values",
                model.getPossibleValues());
        values.put("weight",
                model.getWeight());
        values.put("sync_type",
                model.getSyncType());

        // The condition picks the rows to change. From upsert it is the id match used for the
        // lookup.
        return ZDatabase.update("attributes_master_for_document_id_names", values, condition);
    }//update

}//class DocumentIdNameAttributeDao
