/*
 * Records, for each table name, when that table was last synced in each village, and reports
 * whether the master tables have been synced for the current user's village. Each row holds two
 * parallel comma-separated lists, village_codes and last_sync, and a village's time sits at the
 * same index as its code. Rows travel as Review objects: author holds the table name, date the
 * village list and comment the time list. Both saving and lookup find the current village through
 * UserTable.getCurrentUser, and nothing is saved while no user is stored.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.CourseDetail;
import app.model.Review;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SyncInfoTable
{
    /**
     * Shared instance; getInstance replaces it whenever it is null or table_sync_info no longer
     * exists.
     */
    private static SyncInfoTable instance;
    private static final String table_sync_info = "table_sync_info";

    /**
     * Creating the table here lets a fresh instance be used at once, and the IF NOT EXISTS clause
     * leaves any existing rows intact.
     */
    private SyncInfoTable()
    {
        ZDatabase.execute("CREATE TABLE IF NOT EXISTS " + table_sync_info
                + "(table_sync_id INTEGER PRIMARY KEY AUTOINCREMENT, table_name RESPONSE_TEXT, village_codes RESPONSE_TEXT ,last_sync RESPONSE_TEXT)");
    }

    public static SyncInfoTable getInstance()
    {
        // Checking for the table as well as for null rebuilds the instance after the table has
        // been dropped while the instance was kept.
        if (instance == null || !isTableCreated())
            createInstance();
        return instance;
    }

    /**
     * Drops all sync history and seeds a row for this table itself with last_sync "0". The seed
     * goes through save, so it is written only when a current user exists and is tagged with that
     * user's village.
     */
    public void createTable()
    {
        ZDatabase.dropTable(table_sync_info);

        ZDatabase.execute("CREATE TABLE IF NOT EXISTS " + table_sync_info
                + "(table_sync_id INTEGER PRIMARY KEY AUTOINCREMENT, table_name RESPONSE_TEXT, village_codes RESPONSE_TEXT ,last_sync RESPONSE_TEXT)");
        Review syncInfo = new Review();
        syncInfo.setComment("0");
        syncInfo.setAuthor(table_sync_info);
        save(syncInfo);
    }

    /**
     * Looks up the current village's index in village_codes and returns the time at that index in
     * last_sync. Example: village_codes "12,34", last_sync "100,200" and current village "34" give
     * index 1 and the result 200. A missing row, no user, an unlisted village, an absent or empty
     * entry, or non-numeric text all yield 0, which areMasterTablesSynced treats as never synced.
     */
    public long getLastSyncTime(String tableName)
    {
        try
        {
            HashMap<String, String> cols2search = new HashMap<>();
            cols2search.put("table_name", tableName);
            ArrayList<Review> syncInfoList = query(cols2search);
            if (syncInfoList.size() <= 0) return 0;

            Review syncInfo = syncInfoList.get(0);

            String village_codes_string = syncInfo.getDate();
            String last_sync_string = syncInfo.getComment();

            String[] village_codes_array = village_codes_string.split(",");
            if (village_codes_array.length <= 0) return 0;
            List<String> village_codes_list = Arrays.asList(village_codes_array);

            CourseDetail current_user = UserTable.getCurrentUser();
            if (current_user == null) return 0;

            String current_village = current_user.getCurrentVillage();

            int index = village_codes_list.indexOf(current_village);

            if (index < 0) return 0;

            // split drops trailing empty strings, so last_sync "100," with the village at index 1
            // gives a one-element array and returns 0 below.
            String[] last_sync_string_array = last_sync_string.split(",");

            if (last_sync_string_array.length <= index) return 0;

            String last_sync_string_element = last_sync_string_array[index];

            if (last_sync_string_element.isEmpty()) return 0;
            return Long.parseLong(last_sync_string_element);
        } catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public long save(Review syncInfo)
    {
        return saveSyncInfo(syncInfo);
    }

    public long saveSyncInfo(Review syncInfo)
    {
        ContentValues cv = new ContentValues();
        CourseDetail current_user = UserTable.getCurrentUser();

        if (current_user == null) return -1;

        HashMap<String, String> cols2search = new HashMap<>();
        cols2search.put("table_name", syncInfo.getAuthor());

        String current_village = current_user.getCurrentVillage();

        // Rows are keyed by table name alone, so a second village for the same table is merged
        // into the existing row instead of getting a row of its own.
        Review syncInfoFound = findByTableName(syncInfo.getAuthor());

        if (syncInfoFound == null)
        {
            cv.put("last_sync", String.valueOf(syncInfo.getComment()));
            cv.put("village_codes", current_village);
            cv.put("table_name", syncInfo.getAuthor());
            return ZDatabase.insert(table_sync_info, cv);
        } else
        {
            // village_codes and last_sync are parallel comma-separated lists, one entry per village
            List<String> village_codes_list = Arrays.asList(syncInfoFound.getDate().split(","));
            if (village_codes_list.contains(current_village))
            {
                int index = village_codes_list.indexOf(current_village);
                // Limit -1 keeps trailing empty entries, and the copy pads with "" up to index +
                // 1. Example: villages "12,34", stored last_sync "100", current village "34":
                // index is 1, the array grows to ["100", ""], slot 1 takes the new time, and the
                // column becomes "100,<time>".
                String[] last_sync_stored_array = syncInfoFound.getComment().split(",", -1);
                String[] last_sync_string_array = Arrays.copyOf(last_sync_stored_array,
                        Math.max(last_sync_stored_array.length, index + 1));
                Arrays.fill(last_sync_string_array, last_sync_stored_array.length, last_sync_string_array.length, "");
                try
                {
                    last_sync_string_array[index] = syncInfo.getComment();
                } catch (Exception e)
                {
                }
                cv.put("last_sync", TextUtils.join(",", last_sync_string_array));
            } else
            {

                // For a new village, its code and time are appended to the two lists together so
                // their indexes stay aligned.
                cv.put("village_codes", syncInfoFound.getDate() + "," + current_village);
                cv.put("last_sync", syncInfoFound.getComment() + "," + syncInfo.getComment());
            }
        }
        // Only the columns put in cv change; village_codes stays as stored when the village was
        // already listed.
        return ZDatabase.update(table_sync_info, cv, cols2search);
    }

    public ArrayList query(HashMap<String, String> col_value_map)
    {
        return queryRows(null, col_value_map, null, null, null);
    }

    /**
     * Copies each row into a Review (rating gets table_sync_id, author table_name, date
     * village_codes, comment last_sync) and closes the cursor before returning.
     */
    private ArrayList queryRows(String[] columns, HashMap col_val_map, String groupBy, String having, String orderBy)
    {
        ArrayList data = new ArrayList();
        Review syncInfo;
        Cursor cursor = ZDatabase.select(table_sync_info, columns, col_val_map, groupBy, having, orderBy);
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            syncInfo = new Review();
            syncInfo.setRating(cursor.getInt(cursor.getColumnIndex("table_sync_id")));
            syncInfo.setAuthor(cursor.getString(cursor.getColumnIndex("table_name")));
            syncInfo.setDate(cursor.getString(cursor.getColumnIndex("village_codes")));
            syncInfo.setComment(cursor.getString(cursor.getColumnIndex("last_sync")));

            data.add(syncInfo);
            cursor.moveToNext();
        }
        cursor.close();
        return data;
    }

    private Review findByTableName(String table_name)
    {
        HashMap<String, String> cols2search = new HashMap<>();
        cols2search.put("table_name", table_name);
        ArrayList<Review> syncInfoList = query(cols2search);
        if (syncInfoList.size() > 0)
            return syncInfoList.get(0);
        else
            return null;
    }

    private static void createInstance()
    {
        instance = new SyncInfoTable();
        try
        {
            if (!isTableCreated())
                instance.createTable();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static boolean isTableCreated()
    {
        return ZDatabase.isTableExists(table_sync_info);
    }

//      Methods to check sync of master tables

    public static boolean areMasterTablesSynced()
    {
        // The existence check comes first so that getInstance does not create the table as a side
        // effect. The result is true only when all three master tables have a nonzero time for the
        // current village.
        if (!isTableCreated()) return false;
        long lastSyncTimeForAttributesMaster = SyncInfoTable.getInstance().getLastSyncTime("attributes_master");
        long lastSyncTimeForVillageMaster = SyncInfoTable.getInstance().getLastSyncTime("village_master");
        long lastSyncTimeForSchemesMasterLangRelation = SyncInfoTable.getInstance().getLastSyncTime("schemes_master_lang_relation");

        return lastSyncTimeForAttributesMaster != 0
                && lastSyncTimeForVillageMaster != 0
                && lastSyncTimeForSchemesMasterLangRelation != 0;
    }

}
