/*
 * Imports a JSON array string into one of four local SQLite tables on a background thread, then
 * reports the outcome to a callback on the main thread. The constructor fixes the target table and
 * callback, and execute hands the JSON text to doInBackground. doInBackground opens a single
 * transaction on the ZDatabase connection and dispatches on the table name. Each branch preloads
 * existing keys from its table, then updates or inserts row by row. The two relation-table
 * branches resolve parent ids through loadHouseholdParents or loadIndividualParents, and skip any
 * row whose parent is not yet in hh_master or ind_master, so master tables should be imported
 * first.
 */
package app.sync3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import in.org.cyrifen.core.db.ZDatabase;

import app.household.HhOtherFieldsRelationTable;
import app.household.HouseholdMasterTable;
import app.household.OtherFieldsDao;

import app.model.Person;
import app.model.Visit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.AppUtils;

/**
 * JsonToSqliteTask
 *
 * Imports a JSON array into the corresponding SQLite table using AsyncTask.
 * Call by passing the JSON string and target table name:
 *   new JsonToSqliteTask(context, "ind_master", this).execute(jsonArray.toString());
 *
 * Supports tables: ind_master, hh_master, ind_other_fields_relation, hh_other_fields_relation.
 * Any other table name imports nothing and reports success.
 */
public class JsonToSqliteTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Log tag shared by the JSON and database error messages written in doInBackground.
     */
    private static final String TAG = "in.org.cyrifen.geetadmin.dataEntry.JsonToSqlite";

    /**
     * Receives the outcome together with the table name, so one listener can tell apart several
     * tasks that run at once.
     */
    public interface ResultCallback {
        void onResult(Boolean success, String tableName);
    }

    /**
     * Set once in the constructor and only read afterwards; tableName both selects the import
     * branch and is echoed back to the callback.
     */
    private Context context;
    private ResultCallback callback;
    private String tableName;

    /**
     * The callback may be null, in which case the result is dropped; a null tableName makes
     * doInBackground fail with an exception that its outer catch turns into false.
     */
    public JsonToSqliteTask(Context ctx, String tableName, ResultCallback callback) {
        this.context = ctx;
        this.callback = callback;
        this.tableName = tableName;
    }

    /**
     * Runs off the main thread and returns true only when the transaction was marked successful.
     * Rows that fail inside their own try block are printed and skipped without changing the
     * result. A JSONException raised outside those blocks rolls back everything and returns false.
     */
    @Override
    protected Boolean doInBackground(String... params) {
        // Only params[0] is read; any further strings passed to execute are ignored.
        if (params == null || params.length == 0) return false;

        String jsonString = params[0];
        AdminDbHelper dbHelper = new AdminDbHelper(context);

        try {
            // All writes go to the database returned by ZDatabase.getMyDatabase().
            SQLiteDatabase db = ZDatabase.getMyDatabase().getWritableDatabase();
            // Every write below shares this one transaction, so a failure that escapes a branch
            // rolls back every row already written in this call.
            db.beginTransaction();

            boolean success;
            try {
                // dispatch by table name
                if (tableName.equals("hh_master")) {
                    // An unparseable top-level string throws JSONException here, before any row is
                    // touched, and the method returns false.
                    JSONArray jsonArray = new JSONArray(jsonString);
                    // Pre-load existing hh_ids for UPSERT operations
                    Set<String> existingHhIds = new HashSet<>();
                    // A read failure leaves the set empty, which turns every row of this import
                    // into an INSERT.
                    try {
                        Cursor hhIdCursor = db.rawQuery("SELECT hh_id FROM hh_master", null);
                        while (hhIdCursor.moveToNext()) {
                            existingHhIds.add(hhIdCursor.getString(0));
                        }
                        hhIdCursor.close();
                    } catch (Exception e) {
                        // Start with an empty set if the table can't be read
                    }

                    // getJSONObject and the parent_hh_id lookup sit outside the per-row try, so a
                    // non-object element or a missing parent_hh_id key throws JSONException and
                    // rolls back the whole batch.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A malformed row or failed parent lookup aborts the whole import
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Visit visit = new Visit();
                        // Lookup parent_hh_p_id from parent_hh_id
                        String parentHhId =jsonObject.getString("parent_hh_id");
                        // Find parent's numeric pid
                        long parentPidFromJson = HouseholdMasterTable.getInstance().getPidByHhId(parentHhId);;
                        visit.setDuration(parentPidFromJson);

                        // From here on, a missing key or an unparseable code only skips the
                        // current row; the exception is printed and the loop continues with the
                        // next element.
                        try {
                            ContentValues values = new ContentValues();
                            String hhId = jsonObject.getString("hh_id");
                            values.put("hh_id", hhId);
                            values.put("tin", jsonObject.getString("tin"));
                            // getString coerces JSON numbers to text, so both 27 and "27" store
                            // 27, whereas "27.0" or "" throws NumberFormatException and the row is
                            // skipped.
                            values.put("state_code", Long.parseLong(jsonObject.getString("state_code")));
                            values.put("district_code", Long.parseLong(jsonObject.getString("district_code")));
                            values.put("tehsil_code", Long.parseLong(jsonObject.getString("tehsil_code")));
                            values.put("village_code", Long.parseLong(jsonObject.getString("village_code")));
                            values.put("parent_hh_p_id", parentPidFromJson);
                            values.put("create_by", jsonObject.getString("create_by"));
                            values.put("update_by", jsonObject.getString("update_by"));
                            values.put("create_date", jsonObject.getString("create_date"));
                            values.put("update_date", jsonObject.getString("update_date"));
                            // Every branch writes sync_type 0 on each row it inserts or updates.
                            values.put("sync_type", 0);

                            // parseBoolean gives true only for "true" in any letter case; "1",
                            // "yes" or "" all store false. A missing user_consent key throws again
                            // in the catch, and the row is then skipped by the per-row catch.
                            boolean userConsent;
                            try {
                                userConsent= Boolean.parseBoolean(jsonObject.getString("user_consent"));
                                values.put("user_consent", userConsent);
                            } catch (Exception e) {
                                userConsent= Boolean.parseBoolean(jsonObject.getString("user_consent"));
                                values.put("user_consent",userConsent);
                            }

                            // UPSERT: UPDATE if hh_id exists, else INSERT
                            if (existingHhIds.contains(hhId)) {
                                // The existence check uses the set loaded before the loop, not a
                                // fresh query, so it costs no extra round trip per row.
                                db.update("hh_master", values, "hh_id = ?", new String[]{hhId});
                            } else {
                                db.insert("hh_master", null, values);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (tableName.equals("ind_master")) {
                    // hh_p_id is resolved from hh_master as it stands at this moment, so
                    // households imported later in another task are not seen by this run.
                    JSONArray jsonArray = new JSONArray(jsonString);
                    // Load hh_id -> hh_p_id mapping from hh_master
                    java.util.Map<String, String> individualParentMap = loadHouseholdParents(db);
                    // Pre-load existing ec_ids for UPSERT operations in individuals
                    Set<String> existingEcIds = new HashSet<>();
                    // As for hh_master, an unreadable ind_master leaves this set empty and every
                    // row becomes an INSERT.
                    try {
                        Cursor ecIdCursor = db.rawQuery("SELECT ec_id FROM ind_master", null);
                        while (ecIdCursor.moveToNext()) {
                            existingEcIds.add(ecIdCursor.getString(0));
                        }
                        ecIdCursor.close();
                    } catch (Exception e) {
                        // Start with an empty set if the table can't be read
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject;
                        jsonObject = jsonArray.getJSONObject(i);
                        Person person = new Person();
                        try {
                            ContentValues values = new ContentValues();


                            // ec_id is required: a missing key throws and the row is skipped.
                            String ecId = jsonObject.getString("ec_id");

                            // When ec_id is empty, the column is left out of the ContentValues
                            // rather than written as an empty string.
                            if (AppUtils.isNonEmpty(ecId))
                                values.put("ec_id", ecId);
                            values.put("tin", jsonObject.getString("tin"));
                            values.put("name", jsonObject.getString("name"));
                            values.put("address", jsonObject.getString("address"));
                            values.put("birthdate", jsonObject.getString("birthdate"));
                            // An hh_id with no household in hh_master maps to null, which stores
                            // NULL in hh_p_id while the row itself is still imported.
                            values.put("hh_p_id", individualParentMap.get(jsonObject.getString("hh_id")));
                            values.put("hh_id", jsonObject.getString("hh_id"));
                            values.put("status", jsonObject.getString("status"));
                            values.put("state_code", Long.parseLong(jsonObject.getString("state_code")));
                            values.put("district_code", Long.parseLong(jsonObject.getString("district_code")));
                            values.put("tehsil_code", Long.parseLong(jsonObject.getString("tehsil_code")));
                            // optBoolean accepts a JSON boolean or the strings "true"/"false" in
                            // any case; absence or any other value gives false.
                            values.put("is_dead", jsonObject.optBoolean("is_dead", false));
                            values.put("mobile_no", jsonObject.getString("mobile_no"));
                            values.put("village_code", Long.parseLong(jsonObject.getString("village_code")));
                            values.put("father_name", jsonObject.getString("father_name"));
                            values.put("mother_name", jsonObject.getString("mother_name"));
                            values.put("create_by", jsonObject.getString("create_by"));
                            values.put("update_by", jsonObject.getString("update_by"));
                            values.put("create_date", jsonObject.getString("create_date"));
                            values.put("update_date", jsonObject.getString("update_date"));
                            values.put("sync_type", 0);

                            // optBoolean does not throw on missing or odd values, so the normal
                            // path stores a boolean defaulting to false.
                            try {
                                values.put("user_consent",
                                        jsonObject.optBoolean("user_consent", false));
                            } catch (Exception e) {
                                values.put("user_consent", "0");
                            }


                            // UPSERT: UPDATE if ec_id exists, else INSERT
                            if (existingEcIds.contains(ecId)) {
                                // When the set was loaded, matching on ec_id updates the existing
                                // row in place and keeps its local primary key.
                                db.update("ind_master", values, "ec_id = ?", new String[]{ecId});
                            } else {
                                db.insert("ind_master", null, values);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (tableName.equals("hh_other_fields_relation")) {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    HhOtherFieldsRelationTable instance = HhOtherFieldsRelationTable.getInstance();
                    Cursor cursor;
                    // Pre-load existing data for fast duplicate checking
                    Set<String> existingHhOtherFields = new HashSet<>();
                    java.util.Map<String, String> existingValues = new java.util.HashMap<>();
                    try {
                        // Caches both the presence and the trimmed value of every (hh_id, f_id)
                        // pair, so unchanged rows can be skipped without querying per row.
                        cursor = db.rawQuery("SELECT hh_id, f_id, value FROM hh_other_fields_relation", null);
                        while (cursor.moveToNext()) {
                            // The composite key joins hh_id and f_id with an underscore; for
                            // example, hh_id "H12" with f_id 7 becomes "H12_7".
                            String key = cursor.getString(0) + "_" + cursor.getInt(1);
                            // NULL values are cached as "", so an incoming empty value matches a
                            // NULL column and produces no update.
                            String val = cursor.getString(2) != null ? cursor.getString(2).trim() : "";
                            existingHhOtherFields.add(key);
                            existingValues.put(key, val);
                        }
                        cursor.close();
                    } catch (Exception e) {
                        // Table might not exist yet
                    }

                    // Prepared statements reused for every row
                    android.database.sqlite.SQLiteStatement insertStatement =
                            db.compileStatement(
                                    "INSERT INTO hh_other_fields_relation (hh_p_id, hh_id, value, f_id, create_by, update_by, create_date, update_date, sync_type) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
                    // Both compiled statements are reused for every row; clearBindings before each
                    // use keeps bindings from an earlier row out of the current one.
                    android.database.sqlite.SQLiteStatement updateStatement =
                            db.compileStatement(
                                    "UPDATE hh_other_fields_relation SET value = ?, update_by = ?, update_date = ?, sync_type = ? WHERE hh_id = ? AND f_id = ?");

                    // Load hh_id -> hh_p_id mapping from existing hh_master
                    final java.util.Map<String, String> householdParentMap = loadHouseholdParents(db);

                    // getInt accepts numeric strings as well, so f_id "7" and 7 build the same
                    // key.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        try {
                            String hhId = jsonObject.getString("hh_id");
                            int fId = jsonObject.getInt("f_id");
                            String value = jsonObject.getString("value").trim();
                            String key = hhId + "_" + fId;

                            if (existingHhOtherFields.contains(key)) {
                                // Record exists - check if value differs using CACHED data
                                String existingValue = existingValues.get(key);
                                // The comparison uses trimmed text on both sides: a stored "5 "
                                // and an incoming "5" count as equal and are left alone.
                                if (!value.equals(existingValue)) {
                                    updateStatement.clearBindings();
                                    updateStatement.bindString(1, value);
                                    updateStatement.bindString(2, jsonObject.getString("update_by"));
                                    updateStatement.bindString(3, jsonObject.getString("update_date"));
                                    updateStatement.bindLong(4, 0);
                                    updateStatement.bindString(5, hhId);
                                    updateStatement.bindLong(6, fId);
                                    updateStatement.executeUpdateDelete();
                                    // Refreshing the cache means a later duplicate of the same
                                    // pair in this array is compared against the value just
                                    // written, not the original one.
                                    existingValues.put(key, value);
                                }
                                // Same value: skip (no update needed)
                            } else {
                                // Insert new record using prepared statement
                                insertStatement.clearBindings();
                                // bindString throws IllegalArgumentException on null, so a
                                // household missing from hh_master makes this row fail and be
                                // skipped, and no relation row is inserted without a parent id.
                                insertStatement.bindString(1, householdParentMap.get(hhId)); // hh_p_id
                                insertStatement.bindString(2, hhId);
                                insertStatement.bindString(3, value);
                                insertStatement.bindLong(4, fId);
                                insertStatement.bindString(5, jsonObject.getString("create_by"));
                                insertStatement.bindString(6, jsonObject.getString("update_by"));
                                insertStatement.bindString(7, jsonObject.getString("create_date"));
                                insertStatement.bindString(8, jsonObject.getString("update_date"));
                                insertStatement.bindLong(9, 0);
                                // Recording the new key turns any repeat of the same (hh_id, f_id)
                                // later in the array into an update check instead of a second
                                // insert.
                                insertStatement.executeInsert();
                                existingHhOtherFields.add(key);
                                existingValues.put(key, value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (tableName.equals("ind_other_fields_relation")) {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    OtherFieldsDao instance = OtherFieldsDao.getInstance();
                    Cursor cursor;
                    // Pre-load existing data for fast duplicate checking
                    Set<String> existingIndOtherFields = new HashSet<>();
                    java.util.Map<String, String> existingValues = new java.util.HashMap<>();
                    try {
                        // Mirrors the household branch, keyed by (ec_id, f_id); for example, ec_id
                        // "E5" with f_id 3 becomes "E5_3".
                        cursor = db.rawQuery("SELECT ec_id, f_id, value FROM ind_other_fields_relation", null);
                        while (cursor.moveToNext()) {
                            String key = cursor.getString(0) + "_" + cursor.getInt(1);
                            String val = cursor.getString(2) != null ? cursor.getString(2).trim() : "";
                            existingIndOtherFields.add(key);
                            existingValues.put(key, val);
                        }
                        cursor.close();
                    } catch (Exception e) {
                        // Table might not exist yet
                    }

                    // Prepared statements reused for every row
                    android.database.sqlite.SQLiteStatement insertStatement =
                            db.compileStatement(
                                    "INSERT INTO ind_other_fields_relation (ind_p_id, ec_id, value, f_id, create_by, update_by, create_date, update_date, sync_type) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
                    android.database.sqlite.SQLiteStatement updateStatement =
                            db.compileStatement(
                                    "UPDATE ind_other_fields_relation SET value = ?, update_by = ?, update_date = ?, sync_type = ? WHERE ec_id = ? AND f_id = ?");

                    // Load ec_id -> ind_p_id mapping from ind_master
                    final java.util.Map<String, String> individualParentMap = loadIndividualParents(db);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        try {
                            String ecId = jsonObject.getString("ec_id");
                            // Null when the individual is not in ind_master; binding it below then
                            // throws and only this row is skipped.
                            String indPId = individualParentMap.get(ecId); // from ind_master map
                            int fId = jsonObject.getInt("f_id");
                            String value = jsonObject.getString("value").trim();
                            String key = ecId + "_" + fId;

                            // New pairs are inserted and cached at once, so a repeated pair later
                            // in the same array goes to the update path.
                            if (!existingIndOtherFields.contains(key)) {
                                // Insert new record using prepared statement
                                insertStatement.clearBindings();
                                insertStatement.bindString(1, indPId);
                                insertStatement.bindString(2, ecId);
                                insertStatement.bindString(3, value);
                                insertStatement.bindLong(4, fId);
                                insertStatement.bindString(5, jsonObject.getString("create_by"));
                                insertStatement.bindString(6, jsonObject.getString("update_by"));
                                insertStatement.bindString(7, jsonObject.getString("create_date"));
                                insertStatement.bindString(8, jsonObject.getString("update_date"));
                                insertStatement.bindLong(9, 0);
                                insertStatement.executeInsert();
                                existingIndOtherFields.add(key);
                                existingValues.put(key, value);
                            } else {
                                // Record exists - check if value differs using CACHED data
                                String existingValue = existingValues.get(key);
                                // Only changed values are written; the match uses the trimmed
                                // value cached from the table or from an insert earlier in this
                                // run.
                                if (!value.equals(existingValue)) {
                                    updateStatement.clearBindings();
                                    updateStatement.bindString(1, value);
                                    updateStatement.bindString(2, jsonObject.getString("update_by"));
                                    updateStatement.bindString(3, jsonObject.getString("update_date"));
                                    updateStatement.bindLong(4, 0);
                                    updateStatement.bindString(5, ecId);
                                    updateStatement.bindLong(6, fId);
                                    updateStatement.executeUpdateDelete();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                // Reached even when no branch matched, which commits an empty transaction and
                // reports true.
                db.setTransactionSuccessful();
                success = true;
            } catch (JSONException e) {
                // Catches JSON errors that escaped the per-row try blocks;
                // setTransactionSuccessful was not called, so endTransaction rolls back.
                Log.e(TAG, "JSONException: " + e.getMessage());
                success = false;
            } finally {
                // Runs on every path, including non-JSON exceptions, so the transaction is always
                // closed before the method returns or throws on.
                db.endTransaction();
            }
            // Any other exception thrown from the try or its finally skips this return and lands
            // in the outer catch.
            return success;
        } catch (Exception e) {
            // Covers failures such as getting the writable database or an unreadable master table
            // in the parent-map helpers, and reports false.
            Log.e(TAG, "Database error: " + e.getMessage());
            return false;
        }
    }

    /**
     * AsyncTask calls this on the main thread, so the callback may touch UI directly.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        notifyResult(result);
    }

    /**
     * Protected so a subclass can route results elsewhere; the table name lets one listener handle
     * several tasks.
     */
    protected void notifyResult(Boolean success) {
        if (callback != null) callback.onResult(success, tableName);
    }

    // Helper for the admin database
    private static class AdminDbHelper extends SQLiteOpenHelper {
        /**
         * Opens or creates the database file "geet.admin" at schema version 2; the file is not
         * touched until a readable or writable database is requested.
         */
        public AdminDbHelper(Context ctx) {
            super(ctx, "geet.admin", null, 2);
        }

        /**
         * Runs once when the file is first created; IF NOT EXISTS keeps the statements harmless if
         * the tables are already there.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS trans_master11 (label_uid TEXT, l_id TEXT, translation TEXT, tool_ref_id TEXT, label_type TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS label_master (label_uid TEXT, labelname TEXT);");
        }

        /**
         * Moving from an older version to 2 changes no schema, so tables created earlier stay as
         * they were.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // No upgrade steps
        }
    }

    /**
     * Load hh_master (hh_id -> hh_p_id) mapping so FKs can be bound quickly.
     */
    private java.util.Map<String, String> loadHouseholdParents(SQLiteDatabase db) {
        // A duplicate hh_id keeps the hh_p_id of the last row the cursor returns. A missing table
        // throws SQLiteException, which reaches the outer catch in doInBackground and yields
        // false.
        java.util.Map<String, String> map = new java.util.HashMap<>();
        Cursor cursor = db.rawQuery("SELECT hh_id, hh_p_id FROM hh_master", null);
        while (cursor.moveToNext()) {
            map.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return map;
    }

    /**
     * Load ind_master (ec_id -> ind_p_id) mapping for FK binding.
     */
    private java.util.Map<String, String> loadIndividualParents(SQLiteDatabase db) {
        // getString returns the numeric ind_p_id as text, matching the bindString call that uses
        // it. A duplicate ec_id keeps the last row read.
        java.util.Map<String, String> map = new java.util.HashMap<>();
        Cursor cursor = db.rawQuery("SELECT ec_id, ind_p_id FROM ind_master", null);
        while (cursor.moveToNext()) {
            map.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return map;
    }
}
