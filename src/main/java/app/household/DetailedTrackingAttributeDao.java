/*
 * Stores rows of the SQLite table attributes_master_for_detailed_tracking through ZDatabase,
 * turning each row into a Classroom whose setters hold the columns. getInstance lazily creates the
 * shared instance. Whenever the table is missing, it rebuilds the table and registers its name
 * with SyncInfoTable. Reads go from findByCondition into readRows, and upsert uses that lookup on
 * the id key to choose between insert and update. getUiElementById is a single-row lookup that
 * returns the ui_element column.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Classroom;
import app.model.Review;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailedTrackingAttributeDao {
    /**
     * Shared singleton. initialize replaces it whenever getInstance finds it null or finds the
     * table missing.
     */
    private static DetailedTrackingAttributeDao instance ;

    /**
     * Constructor
     */
    private DetailedTrackingAttributeDao() {
    }

    /**
     * getInstance
     * @return
     */
    public static DetailedTrackingAttributeDao getInstance(){
        // The table check runs on every call. A table dropped elsewhere is therefore recreated,
        // empty, before the instance is returned.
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
        return ZDatabase.isTableExists("attributes_master_for_detailed_tracking") ;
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
        // Query parts are passed through unchanged. The loop reads all sixteen columns by name, so
        // a narrower column list must still contain them.
        Cursor c = ZDatabase.select("attributes_master_for_detailed_tracking", columns, condition, groupBy, having, sortOrder);
        // An empty result leaves isAfterLast true straight away, so an empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Classroom model = new Classroom();

                // id is carried in capacity, name in building, data_type in roomName and
                // ui_element in floor. Insert and update write the matching getters back to the
                // same columns.
                model.setCapacity(
                c.getInt(c.getColumnIndex("id")));
                model.setBuilding(
                        c.getString(c.getColumnIndex("name")));
                model.setRoomName(
                        c.getString(c.getColumnIndex("data_type")));
                model.setFloor(
                        c.getString(c.getColumnIndex("ui_element")));
                // for_hh and for_ind are read as integers and turned into booleans by
                // AppUtils.intToBool. Insert and update fill them from hasProjector and hasAc.
                model.setProjector(
                    AppUtils.intToBool(c.getInt(c.getColumnIndex("for_hh"))));
                model.setAc(
                    AppUtils.intToBool(c.getInt(c.getColumnIndex("for_ind"))));
                // The remaining text columns map in order to notes, color, code, equipment,
                // teacher, schedule, layout and category.
                model.setNotes(
                        c.getString(c.getColumnIndex("start_date")));
                model.setColor(
                        c.getString(c.getColumnIndex("end_date")));
                model.setCode(
                        c.getString(c.getColumnIndex("create_by")));
                model.setEquipment(
                        c.getString(c.getColumnIndex("update_by")));
                model.setTeacher(
                        c.getString(c.getColumnIndex("create_date")));
                model.setSchedule(
                        c.getString(c.getColumnIndex("update_date")));
                model.setLayout(
                        c.getString(c.getColumnIndex("possible_values")));
                model.setCategory(
                        c.getString(c.getColumnIndex("system_attr")));
                // weight is carried in rows and sync_type in columns.
                model.setRows(
                c.getInt(c.getColumnIndex("weight")));
                model.setColumns(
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
        instance = new DetailedTrackingAttributeDao();
        // The table is created and logged only when absent; an existing table and its rows are
        // left alone.
        if(!instance.tableExists()){
            instance.createTable();
            checkTable();
        }
    }//initialize

    /**
     * Logs whether 'attributes_master_for_detailed_tracking' table exists
     */
    public static void checkTable(){
        if (!ZDatabase.isTableExists("attributes_master_for_detailed_tracking")) {
            Log.i(AppUtils.adminAppPackage, "attributes_master_for_detailed_tracking is not exists");
        }else {
            Log.i(AppUtils.adminAppPackage, "Database Sqlite: alter query executed for attributes_master_for_detailed_tracking");
        }

    }

    /**
     * Drops and recreates 'attributes_master_for_detailed_tracking' table, then hands it to SyncManager
     */
    public void createTable(){
        // Dropping first guarantees the column list below, at the cost of every existing row. The
        // RESPONSE_TEXT columns take SQLite TEXT affinity.
        ZDatabase.dropTable("attributes_master_for_detailed_tracking");
        ZDatabase.execute(
                "CREATE TABLE IF NOT EXISTS attributes_master_for_detailed_tracking(" +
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
                        "system_attr RESPONSE_TEXT, " +
                        "weight INTEGER, " +
                        "sync_type INTEGER" +
                ") ");

        // The table name is registered through a Review handed to SyncInfoTable. Any exception
        // there is printed and ignored, so creation still counts as done.
        Review model = new Review();
        model.setComment("") ;
        model.setAuthor("attributes_master_for_detailed_tracking") ;
        try {
            SyncInfoTable.getInstance().save(model);
        }catch (Exception e){
             e.printStackTrace();
        }
    }//createTable


    public String getUiElementById(int id){
        HashMap<String, String>condition = new HashMap<>();
        condition.put("id",Integer.toString(id));
        // Goes through getInstance rather than this, so the table check runs and may recreate the
        // table first. For id 7 the condition is {id: "7"}.
        ArrayList<Classroom> attributes = getInstance().findByCondition(condition);
        // An unknown id returns null. id is the primary key, so at most one row matches, and its
        // ui_element, held in floor, is returned.
        if(attributes.size() <= 0){
            return null;
        }
        Classroom attribute = attributes.get(0);
        return attribute.getFloor();
    }

    /**
     * Inserts DetailedTrackingAttribute into table
     * @param model
     * @return
     */
    public long insert(Classroom model) {
        ContentValues values = new ContentValues();
        // The id column, the primary key, comes from getCapacity.
        values.put("id",
                model.getCapacity());
        values.put("name",
                model.getBuilding());
        values.put("data_type",
                model.getRoomName());
        values.put("ui_element",
                model.getFloor());
        // The boolean flags go straight into ContentValues, and readRows reads them back as
        // integers.
        values.put("for_hh",
                model.hasProjector());
        values.put("for_ind",
                model.hasAc());
        values.put("start_date",
                model.getNotes());
        values.put("end_date",
                model.getColor());
        values.put("create_by",
                model.getCode());
        values.put("update_by",
                model.getEquipment());
        values.put("create_date",
                model.getTeacher());
        values.put("update_date",
                model.getSchedule());
        // A rows value of 0 or less leaves weight out of the insert. The column then takes its
        // default, which is NULL because the CREATE statement gives none. update, by contrast,
        // always writes weight.
        if(model.getRows() > 0)
            values.put("weight",
                    model.getRows());
        values.put("possible_values",
                model.getLayout());
        values.put("system_attr",
                model.getCategory());
        values.put("sync_type",
                model.getColumns());
        return ZDatabase.insert("attributes_master_for_detailed_tracking", values);
    }//insert

    /**
     * Upsert into table
     * @param model
     * @return
     */
    public long upsert(Classroom model){
        HashMap <String, String> condition = new HashMap<>();
        // The primary key drives the lookup. A capacity of 12 gives the condition {id: "12"}.
        condition.put("id", String.valueOf(model.getCapacity()));
        ArrayList readResults = findByCondition(condition);
        // An empty lookup means insert; otherwise the matching row is rewritten with the same
        // condition.
        if(readResults.size() <= 0){
            return insert(model);
        }
        return update(model, condition);
    }//upsert

    /**
     * Finds DetailedTrackingAttribute by condition
     * @param condition
     * @return
     */
    public ArrayList findByCondition(HashMap condition){
        // Only the condition is passed; the other query parts stay null, so readRows asks for
        // every column.
        return readRows(null, condition, null, null, null);
    }//findByCondition

    /**
     * Updates DetailedTrackingAttribute into table
     * @param model
     * @param condition
     * @return
     */
    public long update(Classroom model, HashMap condition){
        ContentValues values = new ContentValues();

        // Every column is written, including id and weight. An update with rows of 0 therefore
        // stores 0 instead of leaving the old weight.
        values.put("id",
                model.getCapacity());
        values.put("name",
                model.getBuilding());
        values.put("data_type",
                model.getRoomName());
        values.put("ui_element",
                model.getFloor());
        values.put("for_hh",
                model.hasProjector());
        values.put("for_ind",
                model.hasAc());
        values.put("start_date",
                model.getNotes());
        values.put("end_date",
                model.getColor());
        values.put("create_by",
                model.getCode());
        values.put("update_by",
                model.getEquipment());
        values.put("create_date",
                model.getTeacher());
        values.put("update_date",
                model.getSchedule());
        values.put("possible_values",
                model.getLayout());
        values.put("system_attr",
                model.getCategory());
        values.put("weight",
                model.getRows());
        values.put("sync_type",
                model.getColumns());

        // The condition decides which rows change. Coming from upsert, it is the id condition used
        // for the lookup.
        return ZDatabase.update("attributes_master_for_detailed_tracking", values, condition);
    }//update

}//class DetailedTrackingAttributeDao
