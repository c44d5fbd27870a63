/*
 * Keeps language records in the local language_master table, storing each Post's fields in columns
 * and reading them back. getInstance builds the singleton. When the table is missing it creates
 * the table, registers it with SyncController and calls updateTableSchema. Records are keyed by
 * the id column, which is filled from the Post's timestamp. insertOrUpdate, delete and
 * getLanguageCode all match on that key.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.Post;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class LanguageMasterController implements Syncable, DBController<Post> {

    /**
     * Public and mutable. dropTable sets it to null so the next getInstance constructs a new
     * controller.
     */
    public static LanguageMasterController mInstance;

    public static LanguageMasterController getInstance() {
        if (mInstance == null || !mInstance.isTableExist())
            setupLanguageMasterController();
        return mInstance;
    }

    private static void setupLanguageMasterController() {
        mInstance = new LanguageMasterController();
        // createTable does not drop first, so the schema step runs only right after a fresh table
        // has been created.
        if (!mInstance.isTableExist()) {
            mInstance.createTable();
            // Runs after createTable, so its existence check passes and it reaches its second log
            // line.
            updateTableSchema();
        }
    }

    /**
     * Returns early with a log message when the table is missing. Otherwise it only logs, and
     * issues no statement to ZDatabase itself.
     */
    public static void updateTableSchema() {
        if(!ZDatabase.isTableExists(Values.TABLE_NAME)){
            Log.i(ZUtility.TAG_ADMIN, Values.TABLE_NAME+" is not exists");
            return;
        }
        Log.i(ZUtility.TAG_ADMIN, "Database Sqlite: alter query executed for " + Values.TABLE_NAME);
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }
    /**
     * Uses CREATE TABLE IF NOT EXISTS with no drop, so an existing table keeps its rows. It then
     * adds a sync entry with an empty last-sync value.
     */
    public void createTable(){
        ZDatabase.createTable(Values.CREATE_TABLE);
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("");
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
        Log.i(ZUtility.TAG, "language_master's table created: " + Values.TABLE_NAME);
    }
    public void dropTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
        // Clearing the instance makes the next getInstance build a new controller, and that call
        // recreates the table.
        mInstance = null;
    }

    @Override
    public long insertOrUpdate(Post languageMaster) {
        HashMap<String, String> conditionForLanguage = new HashMap<>();
        // The timestamp is the key. For example, a timestamp of 3 gives the condition {id: "3"}.
        conditionForLanguage.put(Values.COLUMN_LANGUAGE_ID, Long.toString(languageMaster.getTimestamp()));
        ArrayList<Post> languageMasters = select(conditionForLanguage);
        // With no matching row the record is inserted; otherwise every column is rewritten, and id
        // is set to the value it already has.
        return (languageMasters.size() <= 0) ? insert(languageMaster) : update(languageMaster, conditionForLanguage);
    }

    @Override
    public long insert(Post languageMaster) {
        ContentValues contentValues = new ContentValues();
        // id is INTEGER PRIMARY KEY AUTOINCREMENT, but an explicit value is stored here, so rows
        // keep the Post's timestamp as id instead of a generated one.
        contentValues.put(Values.COLUMN_LANGUAGE_ID, languageMaster.getTimestamp());
        contentValues.put(Values.COLUMN_NAME, languageMaster.getAuthor());
        // The enabled flag is stored as an integer through ZUtility. select turns it back into a
        // boolean with getIntToBoolean.
        contentValues.put(Values.COLUMN_STATUS, ZUtility.getIntFromBoolean(languageMaster.isEnabled()));
        contentValues.put(Values.COLUMN_DESCRIPTION, languageMaster.getCategory());
        contentValues.put(Values.COLUMN_LANGUAGE_CODE, languageMaster.getLocation());
        contentValues.put(Values.COLUMN_CREATED_BY, languageMaster.getName());
        contentValues.put(Values.COLUMN_MODIFIED_BY, languageMaster.getDescription());
        contentValues.put(Values.COLUMN_DATE, languageMaster.getUrl());
        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    @Override
    public long update(Post languageMaster, HashMap<String, String> condition) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_LANGUAGE_ID, languageMaster.getTimestamp());
        contentValues.put(Values.COLUMN_NAME, languageMaster.getAuthor());
        contentValues.put(Values.COLUMN_STATUS, ZUtility.getIntFromBoolean(languageMaster.isEnabled()));
        contentValues.put(Values.COLUMN_DESCRIPTION, languageMaster.getCategory());
        contentValues.put(Values.COLUMN_LANGUAGE_CODE, languageMaster.getLocation());
        contentValues.put(Values.COLUMN_CREATED_BY, languageMaster.getName());
        contentValues.put(Values.COLUMN_MODIFIED_BY, languageMaster.getDescription());
        contentValues.put(Values.COLUMN_DATE, languageMaster.getUrl());
        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    @Override
    public int delete(Post data) {
        HashMap<String, String> condition = new HashMap<>();
        // Deletes by the same id key that insertOrUpdate matches on.
        condition.put(Values.COLUMN_LANGUAGE_ID, String.valueOf(data.getTimestamp()));
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    @Override
    public ArrayList<Post> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    public String getLanguageCode(long languageId) {
        HashMap<String, String> conditionForLanguage = new HashMap<>();
        conditionForLanguage.put(Values.COLUMN_LANGUAGE_ID, String.valueOf(languageId));
        ArrayList<Post> languageMasters = select(conditionForLanguage);
        // id is the primary key, so at most one row matches. "en" is returned when the language id
        // is not stored.
        return languageMasters.size() > 0 ? languageMasters.get(0).getLocation() : "en";
    }

    @Override
    public ArrayList<Post> select() {
        return select(null, null, null, null, null);
    }

    private ArrayList<Post> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        ArrayList<Post> languageMasters = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        res.moveToFirst();
        // An empty cursor is already after the last row once moveToFirst runs, so an empty list is
        // returned.
        while (!res.isAfterLast()) {
            Post languageMaster = new Post();
            languageMaster.setTimestamp(res.getLong(res.getColumnIndex(Values.COLUMN_LANGUAGE_ID)));
            languageMaster.setAuthor(res.getString(res.getColumnIndex(Values.COLUMN_NAME)));
            languageMaster.setCategory(res.getString(res.getColumnIndex(Values.COLUMN_DESCRIPTION)));
            languageMaster.setLocation(res.getString(res.getColumnIndex(Values.COLUMN_LANGUAGE_CODE)));
            languageMaster.setUrl(res.getString(res.getColumnIndex(Values.COLUMN_DATE)));
            languageMaster.setName(res.getString(res.getColumnIndex(Values.COLUMN_CREATED_BY)));
            languageMaster.setDescription(res.getString(res.getColumnIndex(Values.COLUMN_MODIFIED_BY)));
            // Reverses the integer encoding applied to status in insert and update.
            languageMaster.setEnabled(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.COLUMN_STATUS))));
            languageMasters.add(languageMaster);
            res.moveToNext();
        }
        res.close();
        return languageMasters;
    }

    /**
     * Column names and the CREATE TABLE statement. The RESPONSE_TEXT columns get TEXT affinity in
     * SQLite.
     */
    public static class Values {
        public static final String TABLE_NAME = "language_master";

        //column names
        public static final String COLUMN_LANGUAGE_ID = "id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_DESCRIPTION = "desc";
        public static final String COLUMN_LANGUAGE_CODE = "language_code";
        public static final String COLUMN_CREATED_BY = "created_by";
        public static final String COLUMN_MODIFIED_BY = "updated_by";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_STATUS = "status";

        //Query to create table
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_LANGUAGE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", "
                + COLUMN_NAME + " RESPONSE_TEXT" + ", "
                + COLUMN_DESCRIPTION + " RESPONSE_TEXT" + ", "
                + COLUMN_CREATED_BY + " RESPONSE_TEXT" + ", "
                + COLUMN_MODIFIED_BY + " RESPONSE_TEXT" + ", "
                + COLUMN_DATE + " RESPONSE_TEXT" + ", "
                + COLUMN_LANGUAGE_CODE + " RESPONSE_TEXT" + ", "
                + COLUMN_STATUS + " INTEGER)";

    }

}
