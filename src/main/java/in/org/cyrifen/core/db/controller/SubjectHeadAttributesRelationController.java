/*
 * Keeps the subject_head_attributes_relation SQLite table and moves its rows to and from
 * Attendance objects through ZDatabase. One lazily built instance comes from getInstance; when the
 * table is missing, it drops and recreates the table and registers it with SyncController. insert
 * and update stamp the current date on the object, then copy seven Attendance getters into
 * ContentValues. The private select copies each cursor row back through the matching setters.
 * insertOrUpdate chooses between insert and update by looking up the subject_id and field_id pair.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.Attendance;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class SubjectHeadAttributesRelationController implements Syncable, DBController<Attendance> {
    /**
     * Column names and DDL for this table; the HashMap conditions given to update, delete and
     * select are keyed by these column names.
     */
    public static class Values {

        public final static String TABLE_NAME = "subject_head_attributes_relation";
        public final static String COLUMN_FIELD_ID = "field_id";
        public final static String COLUMN_SUBJECT_ID = "subject_id";
        public final static String COLUMN_CREATE_BY = "create_by";
        public final static String COLUMN_UPDATE_BY = "update_by";
        public final static String COLUMN_CREATE_DATE = "create_date";
        public final static String COLUMN_UPDATE_DATE = "update_date";


        /**
         * Both id columns are NOT NULL and carry foreign-key clauses, each followed by
         * ZUtility.CONSTRAINT: field_id references attributes_master(id) and subject_id references
         * subject_head(bh_id). The referenced table name comes from SubjectHeadController.Values,
         * so renaming it there changes this schema. There is no primary key or unique constraint,
         * so the same pair can be stored more than once unless callers go through insertOrUpdate.
         */
        public final static String CREATE_TABLE = "" +
                "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "(" +
                COLUMN_FIELD_ID + " INTEGER NOT NULL REFERENCES "
                + "attributes_master" + "(id) " + ZUtility.CONSTRAINT + " , " +
                COLUMN_SUBJECT_ID + " INTEGER NOT NULL REFERENCES "
                + SubjectHeadController.Values.TABLE_NAME + "(bh_id) " + ZUtility.CONSTRAINT + " , " +
                COLUMN_CREATE_BY + " RESPONSE_TEXT, " +
                COLUMN_UPDATE_BY + " RESPONSE_TEXT, " +
                COLUMN_CREATE_DATE + " RESPONSE_TEXT, " +
                COLUMN_UPDATE_DATE + " RESPONSE_TEXT, " +
                "sync_type" + " INTEGER) ";
    }

    /**
     * Stays null until the first getInstance call.
     */
    private static SubjectHeadAttributesRelationController mInstance = null;

    /**
     * Rebuilds the instance whenever it is null or the table no longer exists, so a table dropped
     * elsewhere is recreated on the next access.
     */
    public static SubjectHeadAttributesRelationController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpSubjectHeadAttributesRelationController();
        }
        return mInstance;
    }

    @Override
    public long insert(Attendance subjectHeadAttributesRelation) {
        // Overwrites the caller's date with the current date before writing. That value goes to
        // create_date, so a new row's creation stamp is the insert time, and the caller's object
        // is changed as a side effect.
        subjectHeadAttributesRelation.setDate(ZUtility.getDate());

        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_FIELD_ID, subjectHeadAttributesRelation.getPresent());
        contentValues.put(Values.COLUMN_SUBJECT_ID, subjectHeadAttributesRelation.getAbsent());
        contentValues.put(Values.COLUMN_CREATE_BY, subjectHeadAttributesRelation.getStudentName());
        contentValues.put(Values.COLUMN_UPDATE_BY, subjectHeadAttributesRelation.getClassName());
        contentValues.put(Values.COLUMN_CREATE_DATE, subjectHeadAttributesRelation.getDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, subjectHeadAttributesRelation.getReason());
        contentValues.put("sync_type", subjectHeadAttributesRelation.getLate());
        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    @Override
    public long update(Attendance subjectHeadAttributesRelation, HashMap<String, String> condition) {
        // Stamps the current date into reason, which is written to update_date. create_date is
        // rewritten from getDate, so the object must still carry its original creation date or
        // that column is replaced.
        subjectHeadAttributesRelation.setReason(ZUtility.getDate());
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_FIELD_ID, subjectHeadAttributesRelation.getPresent());
        contentValues.put(Values.COLUMN_SUBJECT_ID, subjectHeadAttributesRelation.getAbsent());
        contentValues.put(Values.COLUMN_CREATE_BY, subjectHeadAttributesRelation.getStudentName());
        contentValues.put(Values.COLUMN_UPDATE_BY, subjectHeadAttributesRelation.getClassName());
        contentValues.put(Values.COLUMN_CREATE_DATE, subjectHeadAttributesRelation.getDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, subjectHeadAttributesRelation.getReason());
        contentValues.put("sync_type", subjectHeadAttributesRelation.getLate());
        // Every row matching the condition receives the same values, including field_id and
        // subject_id.
        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    @Override
    public int delete(Attendance data) {
        return 0;
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        // The condition map goes to ZDatabase as it is, so its keys must be column names from
        // Values.
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * Each column is read by name with getColumnIndex, so a non-null columns array must include
     * all seven mapped columns; a missing one is read at index -1. The public overloads pass null,
     * which selects every column. On an empty result, moveToFirst leaves the cursor after the last
     * row, the loop is skipped and an empty list is returned.
     */
    private ArrayList<Attendance> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        ArrayList<Attendance> subjectHeadAttributesRelations = new ArrayList<Attendance>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            Attendance subjectHeadAttributesRelation = new Attendance();
            subjectHeadAttributesRelation.setPresent(res.getInt(res.getColumnIndex(Values.COLUMN_FIELD_ID)));
            subjectHeadAttributesRelation.setAbsent(res.getInt(res.getColumnIndex(Values.COLUMN_SUBJECT_ID)));
            subjectHeadAttributesRelation.setStudentName(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            subjectHeadAttributesRelation.setClassName(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            subjectHeadAttributesRelation.setDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            subjectHeadAttributesRelation.setReason(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
            subjectHeadAttributesRelation.setLate(res.getInt(res.getColumnIndex("sync_type")));
            subjectHeadAttributesRelations.add(subjectHeadAttributesRelation);
            res.moveToNext();
        }
        res.close();
        return subjectHeadAttributesRelations;
    }

    @Override
    public ArrayList<Attendance> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    @Override
    public ArrayList<Attendance> select() {
        return select(null, null, null, null, null);
    }

    @Override
    public long insertOrUpdate(Attendance subjectHeadAttributesRelation) {
        // Example: getPresent 3 and getAbsent 7 give the condition subject_id = "7" and field_id =
        // "3". With no matching row the object is inserted; otherwise every row with that pair is
        // updated.
        HashMap<String, String> conditionForRelation = new HashMap<String, String>();
        conditionForRelation.put(Values.COLUMN_SUBJECT_ID, String.valueOf(subjectHeadAttributesRelation.getAbsent()));
        conditionForRelation.put(Values.COLUMN_FIELD_ID, String.valueOf(subjectHeadAttributesRelation.getPresent()));

        ArrayList<Attendance> subjectHeadAttributesRelations = select(conditionForRelation);
        // Returns whatever the chosen insert or update call returns, so the meaning of the long
        // depends on which branch ran.
        return (subjectHeadAttributesRelations.size() <= 0) ? insert(subjectHeadAttributesRelation) : update(subjectHeadAttributesRelation, conditionForRelation);
    }
    /**
     * mInstance is assigned before the check so that createNewTable runs on the instance that
     * getInstance returns. The table is dropped and recreated here only when it does not exist.
     */
    private static void setUpSubjectHeadAttributesRelationController() {
        mInstance = new SubjectHeadAttributesRelationController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private SubjectHeadAttributesRelationController() {
    }

    /**
     * Drops any existing table first, so calling this directly discards all its rows. It then
     * creates the table from Values.CREATE_TABLE and writes a SyncInfo entry for the table name
     * through SyncController.insertOrUpdate.
     */
    public void createNewTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("");
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }
}
