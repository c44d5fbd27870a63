/*
 * Stores languages in the language_master table and converts each row to and from a Post, reusing
 * Post fields for the language columns. getInstance creates the shared instance on first use, and
 * creates the table whenever it is missing. Creating the table also saves a sync-info entry named
 * after the table. save finds a row by id and then either updates it or inserts a new one.
 * getLanguageCode reads a single row's code and falls back to "en".
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Post;
import app.model.Review;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LanguageDao {

    public static LanguageDao instance;

    /**
     * Table existence is checked on every call, so after dropTable, or if the table is lost some
     * other way, the next call rebuilds it. Exceptions are printed and swallowed.
     */
    public static LanguageDao getInstance() {
        try {
            if (instance == null || !instance.tableExists()) {
                initialize();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    private boolean tableExists() {
        return ZDatabase.isTableExists("language_master");
    }

    private static void initialize() {
        instance = new LanguageDao();
        try {
            // Checked again here so createTable runs only when the table is missing;
            // logTableStatus then reports whether the creation took effect.
            if (!instance.tableExists()) {
                instance.createTable();
                logTableStatus();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private ArrayList queryLanguages(String columns[], HashMap where, String groupBy, String having,
                                     String orderBy) {
        ArrayList languages = new ArrayList();
        Post language;
        Cursor cursor = ZDatabase.select("language_master", columns, where, groupBy,
                having, orderBy);
        // For an empty result, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            language = new Post();
            language.setTimestamp(cursor.getLong(cursor.getColumnIndex("id")));
            language.setAuthor(cursor.getString(cursor.getColumnIndex("name")));


            language.setCategory(cursor
                    .getString(cursor.getColumnIndex("desc")));
            language.setLocation(cursor.getString(cursor
                    .getColumnIndex("language_code")));
            language.setUrl(cursor.getString(cursor
                    .getColumnIndex("date")));

            language.setName(cursor
                    .getString(cursor.getColumnIndex("created_by")));
            language.setDescription(cursor
                    .getString(cursor.getColumnIndex("updated_by")));
            // status is stored as an integer and turned back into a boolean here; insert and
            // update store it with AppUtils.boolToInt.
            language.setEnabled(AppUtils.intToBool(cursor.getInt(cursor
                    .getColumnIndex("status"))));
            languages.add(language);
            cursor.moveToNext();
        }
        cursor.close();
        return languages;
    }

    public static void logTableStatus() {
        try {
            if (ZDatabase.isTableExists("language_master")) {
                Log.i(AppUtils.adminAppPackage, "Database Sqlite: alter query executed for language_master");
            } else {
                Log.i(AppUtils.adminAppPackage, "language_master is not exists");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void createTable() {
        // IF NOT EXISTS makes repeated calls harmless. Although id autoincrements, insert and
        // update always supply it explicitly from the Post timestamp.
        String createTableSql =
                "CREATE TABLE IF NOT EXISTS language_master(id"
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, name"
                        + " RESPONSE_TEXT" + ", " + "desc" + " RESPONSE_TEXT" + ", "
                        + "created_by" + " RESPONSE_TEXT, " + "updated_by"
                        + " RESPONSE_TEXT, " + "date" + " RESPONSE_TEXT, " + "language_code"
                        + " RESPONSE_TEXT, " + "status" + " INTEGER)";
        ZDatabase.execute(createTableSql);

        // The sync-info entry has an empty comment and the table name as its author. If saving it
        // fails, the error is printed and the new table is kept.
        Review syncInfo = new Review();
        syncInfo.setComment("");
        syncInfo.setAuthor("language_master");
        try {
            SyncInfoTable.getInstance().save(syncInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.i(AppUtils.publicAppPackage, "language_master's table created: language_master");
    }

    public void dropTable() {
        ZDatabase.dropTable("language_master");
        // Clearing the instance makes the next getInstance build a new one and recreate the table.
        instance = null;
    }

    /**
     * If no row has id 5, this returns "en". If a row matches, its language_code is returned, even
     * when that value is null.
     */
    public String getLanguageCode(long id) {
        HashMap where = new HashMap();
        where.put("id", String.valueOf(id));
        ArrayList dbLanguages = getWhere(where);
        String code = "en";
        // Only the first matching row is used.
        if (dbLanguages.size() > 0) {
            Post dbLanguage = (Post) dbLanguages.get(0);
            code = dbLanguage.getLocation();
        }
        return code;
    }

    public long insert(Post language) {
        ContentValues cv = new ContentValues();
        cv.put("id", Long.valueOf(language.getTimestamp()));
        cv.put("name", language.getAuthor());
        cv.put("status", AppUtils.boolToInt(language.isEnabled()));
        cv.put("desc", language.getCategory());
        cv.put("language_code", language.getLocation());
        cv.put("created_by", language.getName());
        cv.put("updated_by", language.getDescription());
        cv.put("date", language.getUrl());
        return ZDatabase.insert("language_master", cv);
    }

    /**
     * A Post with timestamp 3 is looked up with id "3". If a row exists, the update result is
     * returned; otherwise the insert result is returned.
     */
    public long save(Post language) {
        HashMap where = new HashMap();
        where.put("id", Long.toString(language.getTimestamp()));
        ArrayList dbLanguages = getWhere(where);
        if (dbLanguages.size() > 0) {
            return update(language, where);
        } else {
            return insert(language);
        }
    }

    public ArrayList getAll() {
        return queryLanguages(null, null, null, null, null);
    }

    public ArrayList getWhere(HashMap where) {
        return queryLanguages(null, where, null, null, null);
    }

    /**
     * The id column is also written, with the same value the where map matches on.
     */
    public long update(Post language, HashMap where) {
        ContentValues cv = new ContentValues();
        cv.put("id", Long.valueOf(language.getTimestamp()));
        cv.put("name", language.getAuthor());
        cv.put("status", AppUtils.boolToInt(language.isEnabled()));
        cv.put("desc", language.getCategory());
        cv.put("language_code", language.getLocation());
        cv.put("created_by", language.getName());
        cv.put("updated_by", language.getDescription());
        cv.put("date", language.getUrl());
        return ZDatabase.update("language_master", cv, where);
    }
}
