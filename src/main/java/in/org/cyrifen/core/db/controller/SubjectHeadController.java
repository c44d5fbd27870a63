/*
 * Keeps the subject_head SQLite table, keyed by bh_id, and maps its rows to and from Enrollment
 * objects through ZDatabase. getInstance hands out one lazily built instance; when the table is
 * missing, it drops and recreates the table and records it with SyncController. Writes stamp the
 * current date on the object, then copy nine Enrollment getters into ContentValues. Reads copy
 * each cursor row back through the matching setters. insertOrUpdate and delete(Enrollment) both
 * locate rows by the bh_id taken from getStudentId, and the other two relation tables reference
 * this table's name in their foreign keys.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.Enrollment;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class SubjectHeadController implements Syncable, DBController<Enrollment> {

    /**
     * Column names and DDL. SubjectHeadAttributesRelationController and
     * SubjectHeadLangRelationController build their foreign keys from TABLE_NAME, and the latter
     * also uses SUBJECT_HEAD_COLUMN_BH_ID, so renames here change their schemas too.
     */
    public static class Values {
        public final static String TABLE_NAME = "subject_head";
        public final static String SUBJECT_HEAD_COLUMN_BH_ID = "bh_id";
        public final static String SUBJECT_HEAD_COLUMN_NAME = "name";
        public final static String SUBJECT_HEAD_COLUMN_START_DATE = "start_date";
        public final static String SUBJECT_HEAD_COLUMN_END_DATE = "end_date";
        public final static String SUBJECT_HEAD_COLUMN_CREATE_BY = "create_by";
        public final static String SUBJECT_HEAD_COLUMN_UPDATE_BY = "update_by";
        public final static String SUBJECT_HEAD_COLUMN_CREATE_DATE = "create_date";
        public final static String SUBJECT_HEAD_COLUMN_UPDATE_DATE = "update_date";

        /**
         * bh_id is the INTEGER PRIMARY KEY, so each id occurs once; the other columns carry no
         * constraints.
         */
        public static final String CREATE_TABLE = "" +
                "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "(" +
                SUBJECT_HEAD_COLUMN_BH_ID + " INTEGER PRIMARY KEY, " +
                SUBJECT_HEAD_COLUMN_NAME + " RESPONSE_TEXT, " +
                SUBJECT_HEAD_COLUMN_START_DATE + " RESPONSE_TEXT, " +
                SUBJECT_HEAD_COLUMN_END_DATE + " RESPONSE_TEXT, " +
                SUBJECT_HEAD_COLUMN_CREATE_BY + " RESPONSE_TEXT, " +
                SUBJECT_HEAD_COLUMN_UPDATE_BY + " RESPONSE_TEXT, " +
                SUBJECT_HEAD_COLUMN_CREATE_DATE + " RESPONSE_TEXT, " +
                SUBJECT_HEAD_COLUMN_UPDATE_DATE + " RESPONSE_TEXT, " +
                "sync_type" + " INTEGER) ";
    }

    /**
     * Null until the first getInstance call, and replaced by a fresh instance whenever the table
     * is found missing.
     */
    private static SubjectHeadController mInstance = null;

    /**
     * Checks the table on every call. This costs a ZDatabase lookup each time, but a dropped table
     * is recreated before the instance is used.
     */
    public static SubjectHeadController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpSubjectHead();
        }
        return mInstance;
    }

    @Override
    public long insert(Enrollment subjectHead) {
        // Puts the current date into the instructor field, which is written to create_date. The
        // creation stamp is therefore always the insert time, and the caller's object is changed
        // as a side effect.
        subjectHead.setInstructor(ZUtility.getDate());
        ContentValues contentValues = new ContentValues();
        // bh_id comes from getStudentId. Inserting an id that is already present conflicts with
        // the primary key; insertOrUpdate checks for the id first to avoid that.
        contentValues.put(Values.SUBJECT_HEAD_COLUMN_BH_ID, subjectHead.getStudentId());
        contentValues.put(Values.SUBJECT_HEAD_COLUMN_NAME, subjectHead.getCourseName());
        contentValues.put(Values.SUBJECT_HEAD_COLUMN_START_DATE, subjectHead.getStatus());
        contentValues.put(Values.SUBJECT_HEAD_COLUMN_END_DATE, subjectHead.getSemester());
        contentValues.put(Values.SUBJECT_HEAD_COLUMN_CREATE_BY, subjectHead.getGrade());
        contentValues.put(Values.SUBJECT_HEAD_COLUMN_UPDATE_BY, subjectHead.getComment());
        contentValues.put(Values.SUBJECT_HEAD_COLUMN_CREATE_DATE, subjectHead.getInstructor());
        contentValues.put(Values.SUBJECT_HEAD_COLUMN_UPDATE_DATE, subjectHead.getLocation());
        contentValues.put("sync_type", subjectHead.getCredits());
        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    @Override
    public long update(Enrollment subjectHead, HashMap<String, String> condition) {
        // Only update_date, through location, is restamped. create_date is rewritten from
        // getInstructor, so an object that was not read back from the table can replace the
        // original creation date.
        subjectHead.setLocation(ZUtility.getDate());
        ContentValues contentValues = new ContentValues();
        // bh_id is written as well. If the condition matches a row with another id, that row is
        // moved onto this id, which conflicts with the primary key if the id already exists.
        contentValues.put(Values.SUBJECT_HEAD_COLUMN_BH_ID, subjectHead.getStudentId());
        contentValues.put(Values.SUBJECT_HEAD_COLUMN_NAME, subjectHead.getCourseName());
        contentValues.put(Values.SUBJECT_HEAD_COLUMN_START_DATE, subjectHead.getStatus());
        contentValues.put(Values.SUBJECT_HEAD_COLUMN_END_DATE, subjectHead.getSemester());
        contentValues.put(Values.SUBJECT_HEAD_COLUMN_CREATE_BY, subjectHead.getGrade());
        contentValues.put(Values.SUBJECT_HEAD_COLUMN_UPDATE_BY, subjectHead.getComment());
        contentValues.put(Values.SUBJECT_HEAD_COLUMN_CREATE_DATE, subjectHead.getInstructor());
        contentValues.put(Values.SUBJECT_HEAD_COLUMN_UPDATE_DATE, subjectHead.getLocation());
        contentValues.put("sync_type", subjectHead.getCredits());
        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    @Override
    public int delete(Enrollment data) {
        // Matches on bh_id only, so the other fields of data are ignored. Example: getStudentId 15
        // gives the condition bh_id = "15".
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.SUBJECT_HEAD_COLUMN_BH_ID, String.valueOf(data.getStudentId()));
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * Columns are looked up by name, so a columns projection must include all nine mapped columns;
     * the public overloads pass null to select all of them. An empty result skips the loop and
     * yields an empty list, and the cursor is closed once every row is copied.
     */
    private ArrayList<Enrollment> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        ArrayList<Enrollment> subjectHeads = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            Enrollment subjectHead = new Enrollment();
            subjectHead.setStudentId(res.getInt(res.getColumnIndex(Values.SUBJECT_HEAD_COLUMN_BH_ID)));
            subjectHead.setCourseName(res.getString(res.getColumnIndex(Values.SUBJECT_HEAD_COLUMN_NAME)));
            subjectHead.setStatus(res.getString(res.getColumnIndex(Values.SUBJECT_HEAD_COLUMN_START_DATE)));
            subjectHead.setSemester(res.getString(res.getColumnIndex(Values.SUBJECT_HEAD_COLUMN_END_DATE)));
            subjectHead.setGrade(res.getString(res.getColumnIndex(Values.SUBJECT_HEAD_COLUMN_CREATE_BY)));
            subjectHead.setComment(res.getString(res.getColumnIndex(Values.SUBJECT_HEAD_COLUMN_UPDATE_BY)));
            subjectHead.setInstructor(res.getString(res.getColumnIndex(Values.SUBJECT_HEAD_COLUMN_CREATE_DATE)));
            subjectHead.setLocation(res.getString(res.getColumnIndex(Values.SUBJECT_HEAD_COLUMN_UPDATE_DATE)));
            subjectHead.setCredits(res.getInt(res.getColumnIndex("sync_type")));
            subjectHeads.add(subjectHead);
            res.moveToNext();
        }
        res.close();
        return subjectHeads;
    }

    @Override
    public ArrayList<Enrollment> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    @Override
    public ArrayList<Enrollment> select() {
        return select(null, null, null, null, null);
    }

    @Override
    public long insertOrUpdate(Enrollment subjectHead) {
        // Looks up by bh_id first. With no row the object is inserted; otherwise it is updated
        // under the same condition, which rewrites bh_id to its current value.
        HashMap<String, String> conditionForSubjectHead = new HashMap<String, String>();
        conditionForSubjectHead.put(SubjectHeadController.Values.SUBJECT_HEAD_COLUMN_BH_ID, String.valueOf(subjectHead.getStudentId()));
        ArrayList<Enrollment> subjectHeads = select(conditionForSubjectHead);
        return (subjectHeads.size() <= 0) ? insert(subjectHead) : update(subjectHead, conditionForSubjectHead);
    }

    /**
     * mInstance is set before the check so that createNewTable runs on the instance that
     * getInstance returns.
     */
    private static void setUpSubjectHead() {
        mInstance = new SubjectHeadController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    /**
     * Private, so only getInstance creates instances.
     */
    private SubjectHeadController() {
    }

    /**
     * Drops the table before creating it, so calling this directly deletes every subject_head row;
     * rows in tables that reference bh_id are not touched here. It then records the table with
     * SyncController.insertOrUpdate, keyed by table name.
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
