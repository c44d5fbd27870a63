/*
 * Keeps one row per synced table in table_sync_info, recording when that table was last synced for
 * each village the current user has worked in. The village_codes and last_sync columns are
 * parallel comma-separated lists: the entry at position i of last_sync belongs to the village at
 * position i of village_codes. insert reads any existing row through getSyncInfo, then either
 * inserts a fresh row or rewrites both lists for the current user's village. getLastSyncDate reads
 * the lists back by the same position, and both methods give up when UserController.getCurrentUser
 * returns null.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.db.model.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SyncController implements DBController<SyncInfo> {

    /**
     * Shared singleton; getInstance swaps in a new one whenever the table is found missing.
     */
    private static SyncController mInstance;

    /**
     * Creates the table if it is absent, so building an instance is enough to make the table
     * usable.
     */
    private SyncController() {
        ZDatabase.createTable(Values.CREATE_TABLE);
    }

    public static boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    /**
     * Rebuilds the instance on first use and also when the table has been dropped, so callers get
     * a controller backed by an existing table.
     */
    public static SyncController getInstance() {
        if (mInstance == null || !isTableExist()) {
            setupSyncController();
        }

        return mInstance;
    }

    private static void setupSyncController() {
        mInstance = new SyncController();
        // createNewTable runs only if the table is still absent after the constructor's create
        // attempt.
        if (!isTableExist()) {
            mInstance.createNewTable();
        }
    }

    /**
     * Dropping the table discards every recorded sync time. The table's own entry is then recorded
     * with last sync "0" for the current village through insertOrUpdate, which records nothing if
     * no user is current.
     */
    public void createNewTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("0");
        syncInfo.setTableName(Values.TABLE_NAME);
        insertOrUpdate(syncInfo);
    }

    /**
     * insert already chooses between adding and updating a row, so this only delegates.
     */
    @Override
    public long insertOrUpdate(SyncInfo data) {
        return insert(data);
    }

    @Override
    public ArrayList<SyncInfo> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    /**
     * Writes only table_name and last_sync and leaves village_codes untouched, so the caller's
     * last_sync list must still line up with the stored village codes.
     */
    @Override
    public long update(SyncInfo data, HashMap<String, String> whereClause) {
        ContentValues contentValues = getContentValues(data);
        return ZDatabase.update(Values.TABLE_NAME, contentValues, whereClause);
    }

    @Override
    public int delete(SyncInfo data) {
        return 0;
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return 0;
    }

    private ArrayList<SyncInfo> select(String[] column, HashMap<String, String> whereConditions,
                                       String groupBy, String having, String orderby) {
        ArrayList<SyncInfo> syncInfos = new ArrayList<>();

        Cursor res = ZDatabase.select(Values.TABLE_NAME, column, whereConditions, groupBy, having, orderby);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        res.moveToFirst();

        while (!res.isAfterLast()) {
            SyncInfo syncInfo = new SyncInfo();
            syncInfo.setDataID(res.getInt(res.getColumnIndex(Values.ID)));
            syncInfo.setTableName(res.getString(res.getColumnIndex(Values.COLUMN_TABLE_NAME)));
            syncInfo.setVillageCodes(res.getString(res.getColumnIndex(Values.COLUMN_VILLAGE_CODES)));
            syncInfo.setLastSync(res.getString(res.getColumnIndex(Values.LAST_SYNC)));

            syncInfos.add(syncInfo);
            res.moveToNext();
        }
        res.close();

        return syncInfos;
    }

    /**
     * Returns -1 without touching the database when no user is current. Example: stored codes
     * "12,15" with last_sync "100,200", current village 15 and new value "300" give last_sync
     * "100,300"; for village 20 instead, the codes become "12,15,20" and last_sync becomes
     * "100,200,300".
     */
    @Override
    public long insert(SyncInfo data) {
        ContentValues contentValues = new ContentValues();

        User currentUser = UserController.getCurrentUser();
        if (currentUser == null) {
            return -1;
        }

        // Used only on the update path, where the row is matched by table name.
        HashMap<String, String> whereConditions = new HashMap<>();
        whereConditions.put(Values.COLUMN_TABLE_NAME, data.getTableName());

        String villageCode = currentUser.getCurrentVillageCode();

        boolean actionForInsert = false;
        SyncInfo oldData = getSyncInfo(data.getTableName());
        if (oldData == null) {
            contentValues.put(Values.LAST_SYNC, String.valueOf(data.getLastSync()));
            contentValues.put(Values.COLUMN_VILLAGE_CODES, villageCode);
            contentValues.put(Values.COLUMN_TABLE_NAME, data.getTableName());
            actionForInsert = true;
        } else {
            String[] villageCodes = oldData.getVillageCodes().split(",");
            List<String> codesList = Arrays.asList(villageCodes);
            if (codesList.contains(villageCode)) {
                int index = codesList.indexOf(villageCode);

                // The limit -1 keeps trailing empty entries, so "100," splits into two entries and
                // the second village's slot can still be replaced.
                String[] lastSync = oldData.getLastSync().split(",", -1);

                // If the list has fewer entries than the codes, the exception is swallowed and the
                // old last_sync list is written back unchanged.
                try {
                    lastSync[index] = data.getLastSync();
                } catch (Exception ignored) {

                }

                String newLastSyncString = TextUtils.join(",", lastSync);
                contentValues.put(Values.LAST_SYNC, newLastSyncString);

            } else {
                // A new village goes at the end of both lists, which keeps their positions
                // aligned.
                contentValues.put(Values.COLUMN_VILLAGE_CODES, oldData.getVillageCodes() + "," + villageCode);
                contentValues.put(Values.LAST_SYNC, oldData.getLastSync() + "," + data.getLastSync());
            }
        }

        // The insert branch returns the new row id; the update branch returns the result of
        // ZDatabase.update.
        return actionForInsert ? ZDatabase.insert(Values.TABLE_NAME, contentValues) :
                ZDatabase.update(Values.TABLE_NAME, contentValues, whereConditions);
    }

    /**
     * Returns the first row for the table, or null when there is none.
     */
    private SyncInfo getSyncInfo(String tableName) {
        HashMap<String, String> conditions = new HashMap<>();
        conditions.put(Values.COLUMN_TABLE_NAME, tableName);
        ArrayList<SyncInfo> syncInfoArrayList = select(conditions);
        return syncInfoArrayList.size() > 0 ? syncInfoArrayList.get(0) : null;
    }

    @Override
    public ArrayList<SyncInfo> select() {
        return select(null, null, null, null, null);
    }

    /**
     * True only when attributes_master, village_master and schemes_master_lang_relation each have
     * a non-zero last sync for the current village. It is false when the sync table itself is
     * missing.
     */
    public static boolean isDataAvailable() {
        boolean isAlreadySynced = false;
        if (SyncController.isTableExist()) {
            long lastSyncDateOfAttribute = getInstance().getLastSyncDate("attributes_master");
            long lastSyncDateOfVillage = getInstance().getLastSyncDate("village_master");
            long lastSyncDateOfSchemeMasterLangRelation = getInstance().getLastSyncDate("schemes_master_lang_relation");
            isAlreadySynced = (lastSyncDateOfAttribute != 0 && lastSyncDateOfVillage != 0 && lastSyncDateOfSchemeMasterLangRelation != 0);
        }

        return isAlreadySynced;
    }

    /**
     * Returns 0 when there is no row, no current user, the village is not listed, its slot is
     * missing or empty, or the value is not a number. Example: codes "12,15", last_sync "100,200"
     * and current village 15 give index 1, which returns 200.
     */
    public long getLastSyncDate(String tableName) {
        long lastSyncDate = 0;
        try {
            HashMap<String, String> conditions = new HashMap<>();
            conditions.put(Values.COLUMN_TABLE_NAME, tableName);
            ArrayList<SyncInfo> syncInfoArrayList = select(null, conditions,
                    null, null, null);

            if (syncInfoArrayList.size() <= 0) {
                return lastSyncDate;
            }

            SyncInfo syncInfo = syncInfoArrayList.get(0);

            String villageCodesString = syncInfo.getVillageCodes();
            String[] villageCodes = villageCodesString.split(",");

            if (villageCodes.length <= 0) {
                return lastSyncDate;
            }

            List<String> codesList = Arrays.asList(villageCodes);

            User currentUser = UserController.getCurrentUser();
            if (currentUser == null) {
                return lastSyncDate;
            }
            String villageCode = currentUser.getCurrentVillageCode();
            int index = codesList.indexOf(villageCode);

            if (index < 0) {
                return lastSyncDate;
            }

            // Unlike insert, this split drops trailing empty entries, so "100," yields one entry
            // and the length check below returns 0 for the second village.
            String[] lastSyncDates = syncInfo.getLastSync().split(",");

            if (lastSyncDates.length <= index) {
                return lastSyncDate;
            }

            String lastSync = lastSyncDates[index];

            lastSyncDate = lastSync.isEmpty() ? 0 : Long.parseLong(lastSync);
        } catch (NumberFormatException ignored) {
        }

        return lastSyncDate;
    }

    /**
     * Maps only table name and last sync; update is its only caller.
     */
    private ContentValues getContentValues(SyncInfo syncInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_TABLE_NAME, syncInfo.getTableName());
        contentValues.put(Values.LAST_SYNC, syncInfo.getLastSync());
        return contentValues;
    }

    /**
     * Column names and table definition for the sync table, where ID is an autoincrement key.
     */
    public static class Values {
        public static final String TABLE_NAME = "table_sync_info";
        public static final String ID = "table_sync_id";
        public static final String COLUMN_TABLE_NAME = "table_name";
        public static final String COLUMN_VILLAGE_CODES = "village_codes";
        public static final String LAST_SYNC = "last_sync";
        public static final String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                        ", " + COLUMN_TABLE_NAME + " RESPONSE_TEXT, " + COLUMN_VILLAGE_CODES + " RESPONSE_TEXT " + "," +
                        LAST_SYNC + " RESPONSE_TEXT)";
    }
}
