/*
 * Maps GroupRecord objects to rows of the grievances_master table through ZDatabase, behind a
 * lazily created singleton that recreates the table when it is missing. Insert and update write
 * the same seven columns from GroupRecord getters, and the private select reads them back through
 * GroupRecord setters, so the three pairings must change together. insertOrUpdate looks up gr_id
 * first to choose between insert and update. createNewTable rebuilds the table, registers it with
 * SyncController and logs it.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.GroupRecord;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class GrievanceMasterController implements Syncable, DBController<GroupRecord> {

    /**
     * GrievanceMasterLangRelationController builds its foreign key from TABLE_NAME and
     * COLUMN_GRIEVANCE_ID here, so renaming either one also changes that table's schema.
     */
    public static class Values {
        public static final String TABLE_NAME = "grievances_master";
        public static final String COLUMN_GRIEVANCE_ID = "gr_id";
        public static final String COLUMN_DESCRIPTION = "gr_desc";
        public static final String COLUMN_CREATE_BY = "create_by";
        public static final String COLUMN_UPDATE_BY = "update_by";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_UPDATE_DATE = "update_date";
        /**
         * gr_id is the integer primary key and sync_type is an integer; the other columns use the
         * RESPONSE_TEXT type name.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_GRIEVANCE_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_DESCRIPTION + " RESPONSE_TEXT, "
                + COLUMN_CREATE_BY + " RESPONSE_TEXT, "
                + COLUMN_UPDATE_BY + " RESPONSE_TEXT, "
                + COLUMN_CREATE_DATE + " RESPONSE_TEXT, "
                + COLUMN_UPDATE_DATE + " RESPONSE_TEXT, "
                + "sync_type" + " INTEGER) ";
    }

    /**
     * Cached singleton that getInstance reads and replaces. Because it is public, other code can
     * also read or overwrite it directly.
     */
    public static GrievanceMasterController mInstance = null;

    /**
     * Rebuilds the instance whenever the table is absent, not only on first use.
     */
    public static GrievanceMasterController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()) {
            setupGrievanceMasterController();
        }
        return mInstance;
    }

    /**
     * Creates the table only when it is missing, so an existing table keeps its rows.
     */
    private static void setupGrievanceMasterController() {
        mInstance = new GrievanceMasterController();

        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    @Override
    public long insertOrUpdate(GroupRecord grievanceMaster) {
        HashMap<String, String> conditionForGrievances = new HashMap<>();
        conditionForGrievances.put(GrievanceMasterController.Values.COLUMN_GRIEVANCE_ID, Long.toString(grievanceMaster.getGroupId()));

        ArrayList<GroupRecord> grievances = select(conditionForGrievances);

        return grievances.size() <= 0 ? insert(grievanceMaster) : update(grievanceMaster, conditionForGrievances);
    }

    @Override
    public ArrayList<GroupRecord> select(HashMap<String, String> conditionForGrievance) {
        return select(null, conditionForGrievance, null, null, null);
    }

    @Override
    public ArrayList<GroupRecord> select() {
        return select(null, null, null, null, null);
    }

    /**
     * Builds one GroupRecord per cursor row. groupId comes from gr_id, groupName from gr_desc,
     * shortName from create_by, note from create_date, key from update_by, color from update_date
     * and level from sync_type. An empty cursor yields an empty list, and the cursor is closed
     * before returning.
     */
    private ArrayList<GroupRecord> select(String[] columns, HashMap<String, String> condition,
                                              String groupBy, String having, String orderBy) {

        ArrayList<GroupRecord> grievanceMasters = new ArrayList<>();

        Cursor res = ZDatabase.select(GrievanceMasterController.Values.TABLE_NAME, columns, condition,
                groupBy, having, orderBy);
        res.moveToFirst();

        while (!res.isAfterLast()) {

            GroupRecord grievanceMaster = new GroupRecord();
            grievanceMaster.setGroupId(res.getLong(res.getColumnIndex(GrievanceMasterController.Values.COLUMN_GRIEVANCE_ID)));
            grievanceMaster.setGroupName(res.getString(res.getColumnIndex(GrievanceMasterController.Values.COLUMN_DESCRIPTION)));
            grievanceMaster.setShortName(res.getString(res.getColumnIndex(GrievanceMasterController.Values.COLUMN_CREATE_BY)));
            grievanceMaster.setNote(res.getString(res.getColumnIndex(GrievanceMasterController.Values.COLUMN_CREATE_DATE)));
            grievanceMaster.setKey(res.getString(res.getColumnIndex(GrievanceMasterController.Values.COLUMN_UPDATE_BY)));
            grievanceMaster.setColor(res.getString(res.getColumnIndex(GrievanceMasterController.Values.COLUMN_UPDATE_DATE)));
            grievanceMaster.setLevel(res.getInt(res.getColumnIndex("sync_type")));

            grievanceMasters.add(grievanceMaster);
            res.moveToNext();
        }

        res.close();
        return grievanceMasters;
    }

    @Override
    public long update(GroupRecord grievanceMaster, HashMap<String, String> conditionForGrievance) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(GrievanceMasterController.Values.COLUMN_GRIEVANCE_ID, grievanceMaster.getGroupId());
        contentValues.put(GrievanceMasterController.Values.COLUMN_DESCRIPTION, grievanceMaster.loadGroupName());
        contentValues.put(GrievanceMasterController.Values.COLUMN_CREATE_BY, grievanceMaster.getShortName());
        contentValues.put(GrievanceMasterController.Values.COLUMN_CREATE_DATE, grievanceMaster.getNote());
        contentValues.put(GrievanceMasterController.Values.COLUMN_UPDATE_BY, grievanceMaster.getKey());
        contentValues.put(GrievanceMasterController.Values.COLUMN_UPDATE_DATE, grievanceMaster.getColor());
        contentValues.put("sync_type", grievanceMaster.getLevel());
        return ZDatabase.update(GrievanceMasterController.Values.TABLE_NAME, contentValues, conditionForGrievance);
    }

    @Override
    public int delete(GroupRecord data) {
        // Deletes by gr_id alone, taken from the record's group id; no other field is consulted.
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_GRIEVANCE_ID, String.valueOf(data.getGroupId()));
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(GrievanceMasterController.Values.TABLE_NAME, condition);
    }

    @Override
    public long insert(GroupRecord grievanceMaster) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(GrievanceMasterController.Values.COLUMN_GRIEVANCE_ID, grievanceMaster.getGroupId());
        contentValues.put(GrievanceMasterController.Values.COLUMN_DESCRIPTION, grievanceMaster.loadGroupName());
        contentValues.put(GrievanceMasterController.Values.COLUMN_CREATE_BY, grievanceMaster.getShortName());
        contentValues.put(GrievanceMasterController.Values.COLUMN_CREATE_DATE, grievanceMaster.getNote());
        contentValues.put(GrievanceMasterController.Values.COLUMN_UPDATE_BY, grievanceMaster.getKey());
        contentValues.put(GrievanceMasterController.Values.COLUMN_UPDATE_DATE, grievanceMaster.getColor());
        contentValues.put("sync_type", grievanceMaster.getLevel());
        return ZDatabase.insert(GrievanceMasterController.Values.TABLE_NAME, contentValues);
    }

    /**
     * Drops and then creates the table, wiping any existing grievance rows. It then writes a
     * SyncInfo entry for the table through SyncController and logs the table name.
     */
    public void createNewTable() {
        ZDatabase.dropTable(GrievanceMasterController.Values.TABLE_NAME);
        ZDatabase.createTable(GrievanceMasterController.Values.CREATE_TABLE);

        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("");
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);

        Log.i(ZUtility.TAG, Values.TABLE_NAME + "'s table created: " + Values.TABLE_NAME);
    }
}
