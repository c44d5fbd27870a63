/*
 * Stores Layout objects as rows of the idcard_master table, writing each Layout getter into a
 * fixed column and reading it back through the matching setter. getInstance lazily builds the
 * single controller. Whenever the table is missing, it recreates the table and registers a sync
 * entry for it through SyncController. insert, update and the private select share one
 * field-to-column pairing. insertOrUpdate, delete(Layout) and getName all key rows by the id
 * column, which is filled from the Layout sequence, and every statement goes through ZDatabase
 * with HashMap conditions.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.Layout;
import in.org.cyrifen.core.db.model.SyncInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class IdCardMasterController implements Syncable, DBController<Layout> {

    /**
     * The single shared controller; getInstance replaces it with a new object, rather than reusing
     * it, whenever the table is found missing.
     */
    private static IdCardMasterController mInstance;

    /**
     * Private, so instances come only from setUpIdCardMaster.
     */
    private IdCardMasterController() {
    }

    /**
     * The table check runs on every call, so if the table was dropped elsewhere, the next call
     * builds a new controller and recreates the table before returning.
     */
    public static IdCardMasterController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()){
            setUpIdCardMaster();
        }
        return mInstance;
    }

    private static void setUpIdCardMaster() {
        mInstance = new IdCardMasterController();
        // createNewTable runs only when the table is absent, so rows already stored survive the
        // first getInstance call of a run.
        if(!mInstance.isTableExist()) mInstance.createNewTable();
    }

    @Override
    public long insert(Layout idCardMaster) {
        // Every column is written, including id, so the row key is the Layout's sequence rather
        // than one SQLite picks. The pairing here (for example subtitle into start_date, width
        // into for_hh) must stay identical in update and select, or fields come back in the wrong
        // setters.
        ContentValues contentValues = new ContentValues();

        contentValues.put(Values.COLUMN_ID, idCardMaster.getSequence());
        contentValues.put(Values.COLUMN_NAME, idCardMaster.getTitle());
        contentValues.put(Values.COLUMN_START_DATE, idCardMaster.getSubtitle());
        contentValues.put(Values.COLUMN_END_DATE, idCardMaster.getEmail());
        contentValues.put(Values.COLUMN_CREATE_BY, idCardMaster.getPhone());
        contentValues.put(Values.COLUMN_UPDATE_BY, idCardMaster.getAddress());
        contentValues.put(Values.COLUMN_CREATE_DATE, idCardMaster.getCity());
        contentValues.put(Values.COLUMN_UPDATE_DATE, idCardMaster.getRegion());
        contentValues.put(Values.COLUMN_VAL_LENGTH, idCardMaster.getCount());
        contentValues.put(Values.COLUMN_ACCEPTED_VALUE, idCardMaster.getComment());
        contentValues.put(Values.COLUMN_FOR_HH, idCardMaster.getWidth());
        contentValues.put(Values.COLUMN_FOR_IND, idCardMaster.getHeight());
        contentValues.put("sync_type", idCardMaster.getDepth());

        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    @Override
    public long update(Layout idCardMaster, HashMap<String, String> condition) {

        // Rewrites all thirteen columns, id included, on the rows matched by condition, so the
        // Layout's sequence should agree with any id used in that condition.
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_ID, idCardMaster.getSequence());
        contentValues.put(Values.COLUMN_NAME, idCardMaster.getTitle());
        contentValues.put(Values.COLUMN_START_DATE, idCardMaster.getSubtitle());
        contentValues.put(Values.COLUMN_END_DATE, idCardMaster.getEmail());
        contentValues.put(Values.COLUMN_CREATE_BY, idCardMaster.getPhone());
        contentValues.put(Values.COLUMN_UPDATE_BY, idCardMaster.getAddress());
        contentValues.put(Values.COLUMN_CREATE_DATE, idCardMaster.getCity());
        contentValues.put(Values.COLUMN_UPDATE_DATE, idCardMaster.getRegion());
        contentValues.put(Values.COLUMN_VAL_LENGTH, idCardMaster.getCount());
        contentValues.put(Values.COLUMN_ACCEPTED_VALUE, idCardMaster.getComment());
        contentValues.put(Values.COLUMN_FOR_HH, idCardMaster.getWidth());
        contentValues.put(Values.COLUMN_FOR_IND, idCardMaster.getHeight());
        contentValues.put("sync_type", idCardMaster.getDepth());


        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    @Override
    public int delete(Layout idCardMaster) {
        // Deletes by id only and ignores every other Layout field; a sequence of 7 becomes the
        // condition id = "7".
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_ID, String.valueOf(idCardMaster.getSequence()));
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    //returns an ArrayList of IdCardMaster objects from this table. It takes as parameters columns, conditions, group by, having and order by clause.
    private ArrayList<Layout> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {

        ArrayList<Layout> idCardMasters = new ArrayList<>();

        // Both public select overloads pass null columns, so the whole row is returned and every
        // getColumnIndex lookup below finds its column.
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        // Moving to the first row before the isAfterLast loop means an empty result skips the loop
        // and yields an empty list.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            Layout idCardMaster = new Layout();
            idCardMaster.setSequence(res.getInt(res.getColumnIndex(Values.COLUMN_ID)));
            idCardMaster.setTitle(res.getString(res.getColumnIndex(Values.COLUMN_NAME)));
            idCardMaster.setSubtitle(res.getString(res.getColumnIndex(Values.COLUMN_START_DATE)));
            idCardMaster.setEmail(res.getString(res.getColumnIndex(Values.COLUMN_END_DATE)));

            idCardMaster.setPhone(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            idCardMaster.setAddress(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            idCardMaster.setCity(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            idCardMaster.setRegion(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));


            idCardMaster.setCount(res.getInt(res.getColumnIndex(Values.COLUMN_VAL_LENGTH)));
            idCardMaster.setComment(res.getString(res.getColumnIndex(Values.COLUMN_ACCEPTED_VALUE)));


            idCardMaster.setWidth(res.getInt(res.getColumnIndex(Values.COLUMN_FOR_HH)));
            idCardMaster.setHeight(res.getInt(res.getColumnIndex(Values.COLUMN_FOR_IND)));


            idCardMaster.setDepth(res.getInt(res.getColumnIndex("sync_type")));

            idCardMasters.add(idCardMaster);
            res.moveToNext();
        }
        // The cursor is closed here, so callers only ever receive the filled list.
        res.close();

        return idCardMasters;
    }

    @Override
    public ArrayList<Layout> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }


    @Override
    public ArrayList<Layout> select() {
        return select(null, null, null, null, null);
    }


    @Override
    public long insertOrUpdate(Layout idCardMaster) {
        HashMap<String, String> conditionForIdCard = new HashMap<>();
        conditionForIdCard.put(Values.COLUMN_ID, String.valueOf(idCardMaster.getSequence()));

        // No row with this id means insert; otherwise the same id condition drives update. A
        // Layout with sequence 7 therefore replaces stored row 7 instead of adding a second one.
        ArrayList<Layout> idCardMasters = select(conditionForIdCard);
        return idCardMasters.size() <= 0 ? insert(idCardMaster) : update(idCardMaster, conditionForIdCard);
    }

    /**
     * Returns the name column (stored from the Layout title) of the row with this id, or an empty
     * string when no row matches.
     */
    public String getName(long id) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_ID, String.valueOf(id));
        ArrayList<Layout> idCardMasters = select(condition);

        return (idCardMasters.size() > 0) ? idCardMasters.get(0).getTitle() : "";
    }

    public void createNewTable() {
        // Dropping first means a direct call wipes all rows; CREATE TABLE IF NOT EXISTS then
        // builds the empty schema.
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);

        // After every rebuild, the table is recorded through SyncController with a blank last-sync
        // value.
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("");
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }


    /**
     * Column names and schema shared by every statement in this class. Values are always written
     * by column name, so the column order in CREATE_TABLE need not match the order used in insert.
     */
    public static class Values {
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_START_DATE = "start_date";
        public static final String COLUMN_END_DATE = "end_date";
        public static final String COLUMN_CREATE_BY = "create_by";
        public static final String COLUMN_UPDATE_BY = "update_by";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_UPDATE_DATE = "update_date";
        public static final String COLUMN_VAL_LENGTH = "val_length";
        public static final String COLUMN_ACCEPTED_VALUE = "accepted_value";
        public static final String COLUMN_FOR_HH = "for_hh";
        public static final String COLUMN_FOR_IND = "for_ind";
        public static final String TABLE_NAME = "idcard_master";
        /**
         * RESPONSE_TEXT is not a built-in SQLite type, but SQLite gives any declared type
         * containing TEXT text affinity. id as INTEGER PRIMARY KEY becomes the table's rowid.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_NAME + " RESPONSE_TEXT, " +
                COLUMN_START_DATE + " RESPONSE_TEXT, " +
                COLUMN_END_DATE + " RESPONSE_TEXT, " +
                COLUMN_CREATE_BY + " RESPONSE_TEXT, " +
                COLUMN_UPDATE_BY + " RESPONSE_TEXT, " +
                COLUMN_CREATE_DATE + " RESPONSE_TEXT, " +
                COLUMN_UPDATE_DATE + " RESPONSE_TEXT, " +
                COLUMN_ACCEPTED_VALUE + " RESPONSE_TEXT, " +
                COLUMN_VAL_LENGTH + " INTEGER, " +
                COLUMN_FOR_HH + " INTEGER, " +
                COLUMN_FOR_IND + " INTEGER, " +
                "sync_type INTEGER) ";

    }
}
