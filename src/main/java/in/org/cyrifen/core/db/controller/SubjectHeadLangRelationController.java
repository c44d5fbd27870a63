/*
 * Keeps the subject_head_lang_relation SQLite table, keyed by sr_no, and maps its rows to and from
 * Payment objects through ZDatabase. getInstance supplies one lazily built instance; if the table
 * is absent, it drops and recreates it, records it with SyncController and logs the creation. Each
 * row references a language_master id and a subject_head bh_id. insert, select, delete(Payment)
 * and insertOrUpdate all use the sr_no taken from getPaidAmount, while update leaves sr_no
 * untouched. Unlike the other two subject-head tables, this one has no sync_type column and stamps
 * no dates itself.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.Payment;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class SubjectHeadLangRelationController implements Syncable, DBController<Payment> {

    public static class Values {
        public final static String TABLE_NAME = "subject_head_lang_relation";

        public final static String COLUMN_SR_NO = "sr_no";
        public final static String COLUMN_LANGUAGE_ID = "l_id";
        public final static String COLUMN_BH_ID = "bh_id";
        public final static String COLUMN_NAME = "name";
        public final static String COLUMN_CREATE_BY = "create_by";
        public final static String COLUMN_CREATE_DATE = "create_date";
        public final static String COLUMN_UPDATE_DATE = "update_date";
        public final static String COLUMN_UPDATE_BY = "update_by";

        /**
         * sr_no is the INTEGER PRIMARY KEY. l_id and bh_id are NOT NULL foreign keys to
         * language_master(id) and subject_head(bh_id), each followed by ZUtility.CONSTRAINT. The
         * bh_id reference is built from SubjectHeadController.Values, so renaming there changes
         * this schema.
         */
        public final static String CREATE_TABLE = "" +
                "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "(" +
                COLUMN_SR_NO + " INTEGER PRIMARY KEY , " +
                COLUMN_LANGUAGE_ID + " INTEGER NOT NULL REFERENCES " + "language_master" + "(id) " + ZUtility.CONSTRAINT + " , " +
                COLUMN_BH_ID + " INTEGER NOT NULL REFERENCES " + SubjectHeadController.Values.TABLE_NAME + "(" + SubjectHeadController.Values.SUBJECT_HEAD_COLUMN_BH_ID + ") " + ZUtility.CONSTRAINT + " , " +
                COLUMN_NAME + " RESPONSE_TEXT, " +
                COLUMN_CREATE_BY + " RESPONSE_TEXT, " +
                COLUMN_CREATE_DATE + " RESPONSE_TEXT, " +
                COLUMN_UPDATE_DATE + " RESPONSE_TEXT, " +
                COLUMN_UPDATE_BY + " RESPONSE_TEXT)";
    }

    /**
     * Null until the first getInstance call.
     */
    private static SubjectHeadLangRelationController mInstance = null;

    /**
     * Recreates the instance when it is null or the table has gone, so a dropped table is rebuilt
     * before the instance is handed out.
     */
    public static SubjectHeadLangRelationController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()) {
            setupSubjectHeadLangRelationController();
        }
        return mInstance;
    }

    /**
     * mInstance is assigned before the table check, so the table is created through the instance
     * that getInstance returns.
     */
    private static void setupSubjectHeadLangRelationController() {
        mInstance = new SubjectHeadLangRelationController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    /**
     * Drops the table first, so calling this on a populated table discards its rows. It then
     * creates the table, records a SyncInfo entry for the table name through
     * SyncController.insertOrUpdate, and logs under ZUtility.TAG.
     */
    public void createNewTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("0");
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
        Log.i(ZUtility.TAG, Values.TABLE_NAME + " is created");
    }

    /**
     * Public here, unlike in the other two controllers. It only asks ZDatabase whether the table
     * exists and never creates it.
     */
    public boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    @Override
    public long insert(Payment subjectHeadLangRelation) {
        ContentValues contentValues = new ContentValues();
        // sr_no comes from getPaidAmount, so callers must set it to the intended key. Inserting an
        // sr_no that is already present conflicts with the primary key.
        contentValues.put(Values.COLUMN_SR_NO, subjectHeadLangRelation.getPaidAmount());
        contentValues.put(Values.COLUMN_LANGUAGE_ID, subjectHeadLangRelation.getDueDate());
        contentValues.put(Values.COLUMN_BH_ID, subjectHeadLangRelation.getAmount());
        contentValues.put(Values.COLUMN_NAME, subjectHeadLangRelation.getMethod());
        contentValues.put(Values.COLUMN_CREATE_BY, subjectHeadLangRelation.getReceipt());
        contentValues.put(Values.COLUMN_CREATE_DATE, subjectHeadLangRelation.getCurrency());
        contentValues.put(Values.COLUMN_UPDATE_DATE, subjectHeadLangRelation.getStatus());
        contentValues.put(Values.COLUMN_UPDATE_BY, subjectHeadLangRelation.getPayer());
        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    /**
     * sr_no is not written, so matched rows keep their key. Every other column is overwritten from
     * data, and no date is stamped here.
     */
    @Override
    public long update(Payment data, HashMap<String, String> condition) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_LANGUAGE_ID, data.getDueDate());
        contentValues.put(Values.COLUMN_LANGUAGE_ID, data.getDueDate());
        contentValues.put(Values.COLUMN_BH_ID, data.getAmount());
        contentValues.put(Values.COLUMN_NAME, data.getMethod());
        contentValues.put(Values.COLUMN_CREATE_BY, data.getReceipt());
        contentValues.put(Values.COLUMN_CREATE_DATE, data.getCurrency());
        contentValues.put(Values.COLUMN_UPDATE_DATE, data.getStatus());
        contentValues.put(Values.COLUMN_UPDATE_BY, data.getPayer());
        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    @Override
    public int delete(Payment data) {
        // Deletes by sr_no only. Example: getPaidAmount 42 gives the condition sr_no = "42".
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_SR_NO, String.valueOf(data.getPaidAmount()));
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    @Override
    public ArrayList<Payment> select() {
        return select(null, null, null, null, null);
    }

    @Override
    public ArrayList<Payment> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    /**
     * Each column is read by name, so a non-null columns array must list all eight mapped columns;
     * the public overloads pass null. The three id columns are read with getLong and the rest with
     * getString. An empty result returns an empty list.
     */
    private ArrayList<Payment> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        ArrayList<Payment> subjectHeadLangRelations = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            Payment subjectHeadLangRelation = new Payment();
            subjectHeadLangRelation.setPaidAmount(res.getLong(res.getColumnIndex(Values.COLUMN_SR_NO)));
            subjectHeadLangRelation.setDueDate(res.getLong(res.getColumnIndex(Values.COLUMN_LANGUAGE_ID)));
            subjectHeadLangRelation.setAmount(res.getLong(res.getColumnIndex(Values.COLUMN_BH_ID)));
            subjectHeadLangRelation.setMethod(res.getString(res.getColumnIndex(Values.COLUMN_NAME)));
            subjectHeadLangRelation.setReceipt(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            subjectHeadLangRelation.setPayer(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            subjectHeadLangRelation.setCurrency(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            subjectHeadLangRelation.setStatus(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
            subjectHeadLangRelations.add(subjectHeadLangRelation);
            res.moveToNext();
        }
        res.close();
        return subjectHeadLangRelations;
    }

    @Override
    public long insertOrUpdate(Payment subjectHeadLangRelation) {
        // Example: getPaidAmount 5 gives the condition sr_no = "5". With no matching row the
        // object is inserted with that key; otherwise it is updated, and the update leaves sr_no
        // as it is.
        HashMap<String, String> conditionForLanRelation = new HashMap<String, String>();
        conditionForLanRelation.put(Values.COLUMN_SR_NO, String.valueOf(subjectHeadLangRelation.getPaidAmount()));

        ArrayList<Payment> subjectHeadLangRelations = select(conditionForLanRelation);
        // Returns the value from whichever branch ran, so its meaning depends on whether the
        // object was inserted or updated.
        return (subjectHeadLangRelations.size() <= 0) ? insert(subjectHeadLangRelation) : update(subjectHeadLangRelation, conditionForLanRelation);
    }
}
