/*
 * Reads and writes rows of the attributes_master table through ZDatabase, carrying each row in a
 * Registration whose fields are reused column by column: id in age, name in lastName, data_type in
 * firstName, ui_element in guardianName, and so on. getInstance creates the singleton lazily.
 * Whenever the table is missing, it creates the table and records a sync entry for it through
 * SyncInfoTable. save looks the row up by id via findWhere and then calls insert or updateWhere,
 * and every lookup reads rows through the private queryAttributes. The same column-to-field
 * mapping appears in queryAttributes, insert and updateWhere and must stay aligned across all
 * three.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import app.model.Registration;
import app.model.Review;
import app.util2.AppUtils;
import java.util.ArrayList;
import java.util.HashMap;
import in.org.cyrifen.core.db.ZDatabase;

public class AttributeMasterDao {
    /**
     * Lazily created singleton, replaced with a fresh object by initialize whenever the table is
     * found missing.
     */
    private static AttributeMasterDao instance = null;

    private AttributeMasterDao() {
    }

    /**
     * Table existence is checked on every call, so if attributes_master has been dropped, the next
     * caller to ask for the instance gets an empty, recreated table.
     */
    public static AttributeMasterDao getInstance() {
        if (instance == null || !instance.tableExists()) {
            initialize();
        }
        return instance;
    }

    private boolean tableExists() {
        return ZDatabase.isTableExists("attributes_master");
    }




    /**
     * Runs a select on attributes_master and turns each cursor row into a Registration. Every
     * column named below is looked up with getColumnIndex, so the selected columns must include
     * them all; findWhere passes null, which selects every column. An empty result gives an empty
     * list, because moveToFirst on an empty cursor leaves isAfterLast true.
     */
    private ArrayList queryAttributes(String[] columns, HashMap conditionColumnMap, String groupBy, String having, String orderBy) {
        ArrayList selectedAttributes = new ArrayList<Registration>();

        Cursor cursor = ZDatabase.select("attributes_master", columns, conditionColumnMap, groupBy, having, orderBy);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Registration attribute = new Registration();
            // The id column is carried in the age field; findById, save and the insert and update
            // mappings all rely on this.
            attribute.setAge(cursor.getInt(cursor.getColumnIndex("id")));

            attribute.setLastName(cursor.getString(cursor.getColumnIndex("name")));
            attribute.setFirstName(cursor.getString(cursor.getColumnIndex("data_type")));
            attribute.setGuardianName(cursor.getString(cursor.getColumnIndex("ui_element")));


            // for_hh and for_ind are stored as integers and are turned into booleans through
            // AppUtils.intToBool.
            attribute.setConsent(AppUtils.intToBool(cursor.getInt(cursor.getColumnIndex("for_hh"))));
            attribute.setVerified(AppUtils.intToBool(cursor.getInt(cursor.getColumnIndex("for_ind"))));

            attribute.setPhotoUrl(cursor.getString(cursor.getColumnIndex("start_date")));
            attribute.setAddress(cursor.getString(cursor.getColumnIndex("end_date")));
            attribute.setNationality(cursor.getString(cursor.getColumnIndex("create_by")));

            attribute.setPhone(cursor.getString(cursor.getColumnIndex("update_by")));
            attribute.setEmail(cursor.getString(cursor.getColumnIndex("create_date")));
            attribute.setBirthDate(cursor.getString(cursor.getColumnIndex("update_date")));

            attribute.setEmergencyContact(cursor.getString(cursor.getColumnIndex("possible_values")));
            // insert leaves weight unset when it is 0 or less, so the value read here depends on
            // how the row was written.
            attribute.setSiblings(cursor.getInt(cursor.getColumnIndex("weight")));
            attribute.setClassYear(cursor.getInt(cursor.getColumnIndex("sync_type")));

            selectedAttributes.add(attribute);
            cursor.moveToNext();
        }

        cursor.close();
        return selectedAttributes;
    }

    /**
     * The instance is assigned before the table check, so createTable runs on that object; the
     * status is logged only when the table had to be created.
     */
    private static void initialize() {
        instance = new AttributeMasterDao();
        if (!instance.tableExists()) {
            instance.createTable();
            logTableStatus();
        }
    }
    /**
     * Logs whether attributes_master exists; after a successful createTable the second message is
     * the one written.
     */
    public static void logTableStatus() {
        if(!ZDatabase.isTableExists("attributes_master")){
                Log.i(AppUtils.publicAppPackage, "attributes_master is not exists");
            }else
                Log.i(AppUtils.publicAppPackage, "Database Sqlite: alter query executed for attributes_master");
    }
    /**
     * Drops any existing attributes_master, losing its rows, recreates it, then saves a Review
     * with the table name as author and an empty comment through SyncInfoTable. A failure while
     * saving that entry is printed and swallowed, so the table exists even if the sync record was
     * not written.
     */
    public void createTable() {
       
        ZDatabase.dropTable("attributes_master");
        ZDatabase.execute("CREATE TABLE IF NOT EXISTS attributes_master(id INTEGER PRIMARY KEY, name RESPONSE_TEXT, data_type RESPONSE_TEXT, ui_element RESPONSE_TEXT, for_hh INTEGER, for_ind INTEGER, start_date RESPONSE_TEXT, end_date RESPONSE_TEXT, create_by RESPONSE_TEXT, update_by RESPONSE_TEXT, create_date RESPONSE_TEXT, update_date RESPONSE_TEXT, possible_values RESPONSE_TEXT, weight INTEGER, sync_type INTEGER) ");

        Review syncInfo = new Review();
        syncInfo.setComment("");
        syncInfo.setAuthor("attributes_master");
        try {
            SyncInfoTable.getInstance().save(syncInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same drop and create as createTable but without writing the sync entry; rows already stored
     * are lost.
     */
    public void createTableSchema() {
       
        ZDatabase.dropTable("attributes_master");
        ZDatabase.execute("CREATE TABLE IF NOT EXISTS attributes_master(id INTEGER PRIMARY KEY, name RESPONSE_TEXT, data_type RESPONSE_TEXT, ui_element RESPONSE_TEXT, for_hh INTEGER, for_ind INTEGER, start_date RESPONSE_TEXT, end_date RESPONSE_TEXT, create_by RESPONSE_TEXT, update_by RESPONSE_TEXT, create_date RESPONSE_TEXT, update_date RESPONSE_TEXT, possible_values RESPONSE_TEXT, weight INTEGER, sync_type INTEGER) ");
    }

    /**
     * Returns the first row whose id matches, or null when none does; id is the primary key, so at
     * most one row can match.
     */
    public Registration findById(long attributeId) {
        HashMap conditionColumnMap = new HashMap();
        conditionColumnMap.put("id", String.valueOf(attributeId));
        ArrayList foundAttributes = findWhere(conditionColumnMap);
        if (foundAttributes.size() > 0)
            return (Registration) foundAttributes.get(0);
        return null;
    }

    /**
     * Goes through getInstance rather than this object, so the call also recreates the table if it
     * has disappeared. Returns the data_type column, carried in firstName, or null when no row has
     * this id.
     */
    public String getDataTypeById(int attributeId) {
        HashMap conditionColumnMap = new HashMap();
        conditionColumnMap.put("id", Integer.toString(attributeId));
        ArrayList foundAttributes = AttributeMasterDao.getInstance().findWhere(conditionColumnMap);
        if (foundAttributes.size() > 0)
            return ((Registration)foundAttributes.get(0)).getFirstName();
        return null;
    }
    /**
     * Same lookup as getDataTypeById, but returns the ui_element column, which is carried in
     * guardianName.
     */
    public String getUiElementById(int attributeId) {
        HashMap conditionColumnMap = new HashMap();
        conditionColumnMap.put("id", Integer.toString(attributeId));
        ArrayList foundAttributes = AttributeMasterDao.getInstance().findWhere(conditionColumnMap);
        if (foundAttributes.size() > 0)
            return ((Registration) foundAttributes.get(0)).getGuardianName();
        return null;
    }


    /**
     * Builds ContentValues from the Registration using the mapping queryAttributes reads back,
     * inserts them, and returns the result of ZDatabase.insert.
     */
    public long insert(Registration attribute) {

        ContentValues saveInfo = new ContentValues();
        saveInfo.put("id", attribute.getAge());
        saveInfo.put("name", attribute.getLastName());
        saveInfo.put("data_type", attribute.getFirstName());
        saveInfo.put("ui_element", attribute.getGuardianName());


        // Booleans are put directly and SQLite keeps them as 1 or 0, which intToBool turns back
        // into booleans on read.
        saveInfo.put("for_hh", attribute.isConsent());
        saveInfo.put("for_ind", attribute.isVerified());

        saveInfo.put("start_date", attribute.getPhotoUrl());
        saveInfo.put("end_date", attribute.getAddress());
        saveInfo.put("create_by", attribute.getNationality());

        saveInfo.put("update_by", attribute.getPhone());
        saveInfo.put("create_date", attribute.getEmail());
        saveInfo.put("update_date", attribute.getBirthDate());

        // weight is written only when positive, so a Registration with weight 0 or below leaves
        // the column unset, whereas updateWhere always writes it.
        if(attribute.getSiblings() > 0)
            saveInfo.put("weight", attribute.getSiblings());
        saveInfo.put("possible_values", attribute.getEmergencyContact());
        saveInfo.put("sync_type", attribute.getClassYear());

        System.out.println(attribute.getLastName() + "added");
        return ZDatabase.insert("attributes_master", saveInfo);
    }

    /**
     * Upserts by the id carried in getAge(). For example, saving id 7 twice inserts on the first
     * call and updates that row on the second.
     */
    public long save(Registration attribute) {
        HashMap conditionColumnMap = new HashMap();
        conditionColumnMap.put("id", String.valueOf(attribute.getAge()));
        ArrayList savedAttributeMasters = findWhere(conditionColumnMap);
        if (savedAttributeMasters.size() <= 0)
            return insert(attribute);
        else
            return updateWhere(attribute, conditionColumnMap);
    }

    /**
     * Selects all columns with no grouping or ordering; the map supplies column-equals-value
     * conditions for ZDatabase.select.
     */
    public ArrayList findWhere(HashMap conditionColumnMap) {
        System.out.println("condition" + conditionColumnMap);
        return queryAttributes(null, conditionColumnMap, null, null, null);
    }


    /**
     * Writes every mapped column, including id and a weight of 0 or less, to all rows matching the
     * conditions, and returns what ZDatabase.update reports.
     */
    public long updateWhere(Registration attribute, HashMap conditionColumnMap) {
        ContentValues saveInfo = new ContentValues();
        saveInfo.put("id", attribute.getAge());
        saveInfo.put("name", attribute.getLastName());
        saveInfo.put("data_type", attribute.getFirstName());
        saveInfo.put("ui_element", attribute.getGuardianName());
        saveInfo.put("for_hh", attribute.isConsent());
        saveInfo.put("for_ind",attribute.isVerified());
        saveInfo.put("start_date", attribute.getPhotoUrl());
        saveInfo.put("end_date", attribute.getAddress());
        saveInfo.put("create_by", attribute.getNationality());
        saveInfo.put("update_by", attribute.getPhone());
        saveInfo.put("create_date", attribute.getEmail());
        saveInfo.put("update_date", attribute.getBirthDate());
        saveInfo.put("possible_values", attribute.getEmergencyContact());
        saveInfo.put("weight", attribute.getSiblings());
        saveInfo.put("sync_type", attribute.getClassYear());

        return ZDatabase.update("attributes_master", saveInfo, conditionColumnMap);
    }
}
