/*
 * Stores GroupLocation objects as rows of grievances_master_lang_relation, where each row links a
 * grievance in grievances_master and a language in language_master to a name. A lazily made
 * singleton ensures the table exists. Insert and update write four columns from GroupLocation
 * getters, and the private select restores them with the matching setters. insertOrUpdate uses the
 * srno key to choose between insert and update, and createNewTable rebuilds the table and
 * registers it with SyncController.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.GroupLocation;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class GrievanceMasterLangRelationController implements Syncable,
        DBController<GroupLocation> {

    public static class Values {
        public static final String TABLE_NAME = "grievances_master_lang_relation";
        public static final String COLUMN_SR_NO = "srno";
        public static final String COLUMN_GR_ID = "gr_id";
        public static final String COLUMN_LANGUAGE_ID = "l_id";
        public static final String COLUMN_NAME = "name";
        /**
         * srno is the primary key. gr_id and l_id must be present and refer to
         * grievances_master.gr_id and language_master.id, so this DDL follows the constants in
         * GrievanceMasterController.Values. This table has no sync_type column.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_SR_NO + " INTEGER PRIMARY KEY, "
                + COLUMN_GR_ID + " INTEGER NOT NULL REFERENCES "
                + GrievanceMasterController.Values.TABLE_NAME
                + "(" + GrievanceMasterController.Values.COLUMN_GRIEVANCE_ID
                + ") " + ZUtility.CONSTRAINT + " , "
                + COLUMN_LANGUAGE_ID + " INTEGER NOT NULL REFERENCES "
                + "language_master" + "("
                + "id"
                + ") " + ZUtility.CONSTRAINT + " , "
                + COLUMN_NAME + " RESPONSE_TEXT) ";
    }

    /**
     * Singleton cache, replaced by getInstance whenever the table is found missing.
     */
    private static GrievanceMasterLangRelationController mInstance = null;

    /**
     * Checks the table on every call and rebuilds both the instance and the table when it is
     * absent.
     */
    public static GrievanceMasterLangRelationController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()) {
            setupGrievanceMasterLangRelation();
        }
        return mInstance;
    }

    private static void setupGrievanceMasterLangRelation() {
        mInstance = new GrievanceMasterLangRelationController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    private GrievanceMasterLangRelationController() {
    }

    /**
     * Drops before creating, so a direct call erases every relation row. The SyncInfo entry
     * written here gets "0" as its last-sync value, where the two master controllers use an empty
     * string.
     */
    public void createNewTable() {

        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);

        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("0");
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);

    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    @Override
    public long insertOrUpdate(GroupLocation grievanceMasterLangRelation) {

        HashMap<String, String> conditionForLangRelation = new HashMap<>();
        conditionForLangRelation.put(
                GrievanceMasterLangRelationController.Values.COLUMN_SR_NO,
                String.valueOf(grievanceMasterLangRelation.getGroupId()));

        ArrayList<GroupLocation> grievanceMasterLangRelations = select(conditionForLangRelation);

        return grievanceMasterLangRelations.size() <= 0 ? insert(grievanceMasterLangRelation) : update(grievanceMasterLangRelation, conditionForLangRelation);
    }

    @Override
    public long insert(GroupLocation grievanceMasterLangRelation) {
        // Pairing shared with update and select: groupId to srno, locationId to gr_id, parentId to
        // l_id, and label to name.
        ContentValues contentValues = new ContentValues();
        contentValues.put(GrievanceMasterLangRelationController.Values.COLUMN_SR_NO, grievanceMasterLangRelation.getGroupId());
        contentValues.put(GrievanceMasterLangRelationController.Values.COLUMN_GR_ID, grievanceMasterLangRelation.getLocationId());
        contentValues.put(GrievanceMasterLangRelationController.Values.COLUMN_LANGUAGE_ID, grievanceMasterLangRelation.getParentId());
        contentValues.put(GrievanceMasterLangRelationController.Values.COLUMN_NAME, grievanceMasterLangRelation.getLabel());

        return ZDatabase.insert(GrievanceMasterLangRelationController.Values.TABLE_NAME, contentValues);
    }

    @Override
    public long update(GroupLocation grievanceMasterLangRelation, HashMap<String, String> condition) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(GrievanceMasterLangRelationController.Values.COLUMN_SR_NO, grievanceMasterLangRelation.getGroupId());
        contentValues.put(GrievanceMasterLangRelationController.Values.COLUMN_GR_ID, grievanceMasterLangRelation.getLocationId());
        contentValues.put(GrievanceMasterLangRelationController.Values.COLUMN_LANGUAGE_ID, grievanceMasterLangRelation.getParentId());
        contentValues.put(GrievanceMasterLangRelationController.Values.COLUMN_NAME, grievanceMasterLangRelation.getLabel());

        return ZDatabase.update(GrievanceMasterLangRelationController.Values.TABLE_NAME, contentValues, condition);
    }

    @Override
    public int delete(GroupLocation data) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_SR_NO, String.valueOf(data.getGroupId()));
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(GrievanceMasterLangRelationController.Values.TABLE_NAME, condition);
    }

    /**
     * Reads each matched row into a new GroupLocation using the reverse of the insert pairing. An
     * empty result gives an empty list, and the cursor is closed once the loop ends.
     */
    private ArrayList<GroupLocation> select(String[] columns, HashMap<String, String> condition,
                                                                String groupBy, String having, String orderBy) {

        ArrayList<GroupLocation> grievanceMasterLangRelations = new ArrayList<>();

        Cursor res = ZDatabase.select(GrievanceMasterLangRelationController.Values.TABLE_NAME, columns, condition,
                groupBy, having, orderBy);
        res.moveToFirst();

        while (!res.isAfterLast()) {

            GroupLocation grievanceMasterLangRelation = new GroupLocation();

            grievanceMasterLangRelation.setGroupId(res.getLong(res.getColumnIndex(
                    GrievanceMasterLangRelationController.Values.COLUMN_SR_NO)));
            grievanceMasterLangRelation.setLocationId(res.getLong(res.getColumnIndex(
                    GrievanceMasterLangRelationController.Values.COLUMN_GR_ID)));
            grievanceMasterLangRelation.setParentId(res.getLong(res.getColumnIndex(
                    GrievanceMasterLangRelationController.Values.COLUMN_LANGUAGE_ID)));
            grievanceMasterLangRelation.setLabel(res.getString(res.getColumnIndex(
                    GrievanceMasterLangRelationController.Values.COLUMN_NAME)));

            grievanceMasterLangRelations.add(grievanceMasterLangRelation);
            res.moveToNext();
        }

        res.close();
        return grievanceMasterLangRelations;
    }

    @Override
    public ArrayList<GroupLocation> select() {
        return select(null, null, null, null, null);
    }

    @Override
    public ArrayList<GroupLocation> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

}
