/*
 * Gives the app a process-wide SQLite database, geet.admin.db, through static methods. Each method
 * gets the lazily built singleton and its writable or readable connection. No tables are created
 * here; callers build the schema through createTable and execute. update, delete and select turn a
 * HashMap into an "a = ? AND b = ?" clause with bound values. Inside onCreate, onUpgrade and
 * onDowngrade the connection being opened is stored and returned by the overridden
 * getWritableDatabase, so schema code run during an upgrade reaches that connection instead of
 * reopening the database.
 */
package in.org.cyrifen.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import in.org.cyrifen.core.db.controller.LanguageMasterController;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.core.utils.ZValues;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ZDatabase extends SQLiteOpenHelper{
    /**
     * Built from ZValues.getContext() on the first getMyDatabase call and reused afterwards.
     */
    private static ZDatabase database;                              //Static reference
    private static final String DATABASE_NAME = "geet.admin.db";
    /**
     * Raising this makes the next open run onUpgrade, which sets ShouldUpdate and calls
     * LanguageMasterController.updateTableSchema.
     */
    private static final int VERSION = 2;

    public static ZDatabase getMyDatabase() {
        if (database == null) {
            database = new ZDatabase(ZValues.getContext());
        }
        return database;
    }

    private ZDatabase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }
    @Override
    public void onConfigure(SQLiteDatabase db) {
        // SQLite leaves foreign keys off per connection; onConfigure runs on every open, before
        // onCreate or onUpgrade, so enforcement is on from the first statement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            db.setForeignKeyConstraintsEnabled(true);
        } else {
            db.execSQL("PRAGMA foreign_keys = ON");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db)    //Because of no table helper class is there no need to create table
    {
        // Stored so that static calls made during opening get this connection; the base
        // getWritableDatabase rejects a recursive call made while the database is being opened.
        mDefaultWritableDatabase = db;
        Log.i(ZUtility.TAG_ADMIN,"Database Sqlite: OnCreate of Database called");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(ZUtility.TAG_ADMIN,"Database Sqlite: OnUpdate of Database called"+oldVersion+" "+newVersion);
        mDefaultWritableDatabase = db;
        ZUtility.ShouldUpdate=true;
        // Any ZDatabase static call made inside updateTableSchema receives the connection being
        // upgraded through the stored field.
        LanguageMasterController.updateTableSchema();
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mDefaultWritableDatabase = db;
        // The base implementation throws SQLiteException, so opening with a VERSION lower than the
        // stored one fails.
        super.onDowngrade(db, oldVersion, newVersion);
    }

    public static void createTable(String sql){
        Log.d("Query",sql);
        SQLiteDatabase db = getMyDatabase().getWritableDatabase();
        db.execSQL(sql);
    }

    public static boolean isTableExists(String tableName) {
        boolean result=false;
        SQLiteDatabase db = getMyDatabase().getWritableDatabase();

        // A null or empty name, or a closed connection, answers false without querying.
        if(tableName == null || tableName.isEmpty() || db == null || !db.isOpen()){
            return false;
        }

        // sqlite_master has one row per schema object, so the count is 1 when the table exists and
        // 0 when it does not.
        String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?";
        Cursor cur = db.rawQuery(sql, new String[]{"table", tableName});

        if(!cur.moveToFirst()) {
            cur.close();
            return result;
        }

        int count = cur.getInt(0);
        cur.close();

        return count > 0;
    }
    public static void dropTable(String table_name) {
        SQLiteDatabase db = getMyDatabase().getWritableDatabase();
        // The name is concatenated into the SQL, so it must be a valid identifier; IF EXISTS makes
        // a missing table a no-op.
        db.execSQL("DROP TABLE IF EXISTS " + table_name);
        Log.i(ZUtility.TAG,"Table drop: "+table_name);
    }
    public static void truncateTable(String table) {
        SQLiteDatabase db = getMyDatabase().getWritableDatabase();
        // Checked first because DELETE on a missing table would throw; for a missing table the
        // call does nothing.
        if(isTableExists(table))
            db.execSQL("DELETE FROM " + table);
    }
    public static void execute(String sql) {
        SQLiteDatabase db = getMyDatabase().getWritableDatabase();
        db.execSQL(sql);
    }
    // get writable database as we want to write data
    public static long insert(String tableName, ContentValues cv) {
        SQLiteDatabase db = getMyDatabase().getWritableDatabase();
        return db.insert(tableName, null, cv);
    }
    public static int update(String tableName, ContentValues cv, HashMap<String, String> conditions) {
        KeyValueStringArray keyValueWhere = KeyValueStringArray.getKeys(conditions);
        SQLiteDatabase db = getMyDatabase().getWritableDatabase();
        String condition = getConditionString(keyValueWhere.keys);
        // An empty conditions map produces an empty clause, and SQLiteDatabase then updates every
        // row; the return value is the number of rows changed.
        return db.update(tableName, cv, condition, keyValueWhere.values);
    }
    public static Integer delete(String tableName, HashMap<String, String> conditions) {
        KeyValueStringArray keyValueWhere = KeyValueStringArray.getKeys(conditions);
        SQLiteDatabase db = getMyDatabase().getWritableDatabase();
        String condition = getConditionString(keyValueWhere.keys);
        // As with update, an empty map deletes every row of the table.
        return db.delete(tableName, condition, keyValueWhere.values);
    }
    public static Cursor select(String tableName, String[] columnString, HashMap<String, String> conditions, String groupBy, String having, String orderBy) {
        String condition = null;
        String values[] = null;
        // A null map means no WHERE clause, so every row is selected.
        if(conditions != null){
            KeyValueStringArray keyValueWhere = KeyValueStringArray.getKeys(conditions);
            condition = getConditionString(keyValueWhere.keys);
            values = keyValueWhere.values;
        }
        SQLiteDatabase db = getMyDatabase().getWritableDatabase();
        // The caller owns the returned cursor and must close it.
        return db.query(tableName, columnString, condition, values, groupBy, having, orderBy);
    }

    public static Cursor query(String sql){
        SQLiteDatabase db=getMyDatabase().getWritableDatabase();
        // Raw SQL with no bound arguments, so any values must already be in the string.
        return db.rawQuery(sql,null);
    }


    public static int getTableRowCount(String tableName) {
        SQLiteDatabase db = getMyDatabase().getReadableDatabase();
        // queryNumEntries runs COUNT(*) and returns a long, narrowed here to int.
        return (int) DatabaseUtils.queryNumEntries(db, tableName);
    }

    /**
     * Example: keys {"id","name"} give "id = ? AND name = ? "; an empty array gives "".
     */
    private static String getConditionString(String keys[]) {
        StringBuilder condition = new StringBuilder();
        if(keys.length > 0){
            condition.append(keys[0]);
            condition.append(" = ? ");
            for(int i=1; i<keys.length; i++){
                condition.append("AND ");
                condition.append(keys[i]);
                condition.append(" = ? ");
            }
        }
        return condition.toString();
    }
    /**
     * Parallel arrays: index i of keys pairs with index i of values, both filled in one pass of
     * the same iterator.
     */
    private static class KeyValueStringArray{
        String keys[];
        String values[];
        public KeyValueStringArray(int length) {
            keys = new String[length];
            values = new String[length];
        }

        public static KeyValueStringArray getKeys(Map map){
            KeyValueStringArray valueArray = new KeyValueStringArray(map.size());
            Iterator it = map.entrySet().iterator();
            int i=0;
            while (it.hasNext()) {

                Map.Entry entry = (Map.Entry) it.next();
                valueArray.keys[i] = String.valueOf(entry.getKey());
                // String.valueOf turns a null map value into the text "null", which is bound as
                // that string rather than SQL NULL.
                valueArray.values[i] = String.valueOf(entry.getValue());
                i++;
            }
            return valueArray;
        }
    }

    /**
     * Null until an open callback runs; it is never cleared afterwards, so later calls keep
     * returning that stored connection.
     */
    private SQLiteDatabase mDefaultWritableDatabase = null;

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db;
        if (mDefaultWritableDatabase != null) {
            db = mDefaultWritableDatabase;
        } else {
            db = super.getWritableDatabase();
        }
        return db;
    }
}
