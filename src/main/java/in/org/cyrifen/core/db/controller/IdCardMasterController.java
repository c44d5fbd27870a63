package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.IdCardMaster;
import in.org.cyrifen.core.db.model.SyncInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class IdCardMasterController implements Syncable, DBController<IdCardMaster> {

    private static IdCardMasterController mInstance;

    private IdCardMasterController() {
    }

    public static IdCardMasterController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()){
            setUpIdCardMaster();
        }
        return mInstance;
    }

    private static void setUpIdCardMaster() {
        mInstance = new IdCardMasterController();
        if(!mInstance.isTableExist()) mInstance.createNewTable();
    }

    @Override
    public long insert(IdCardMaster idCardMaster) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(Values.COLUMN_ID, idCardMaster.getId());
        contentValues.put(Values.COLUMN_NAME, idCardMaster.getName());
        contentValues.put(Values.COLUMN_START_DATE, idCardMaster.getStartDate());
        contentValues.put(Values.COLUMN_END_DATE, idCardMaster.getEndDate());
        contentValues.put(Values.COLUMN_CREATE_BY, idCardMaster.getCreateBy());
        contentValues.put(Values.COLUMN_UPDATE_BY, idCardMaster.getUpdateBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, idCardMaster.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, idCardMaster.getUpdateDate());
        contentValues.put(Values.COLUMN_VAL_LENGTH, idCardMaster.getValLength());
        contentValues.put(Values.COLUMN_ACCEPTED_VALUE, idCardMaster.getAcceptedValue());
        contentValues.put(Values.COLUMN_FOR_HH, idCardMaster.getForHH());
        contentValues.put(Values.COLUMN_FOR_IND, idCardMaster.getForInd());
        contentValues.put("sync_type", idCardMaster.getSyncType());

        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    @Override
    public long update(IdCardMaster idCardMaster, HashMap<String, String> condition) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_ID, idCardMaster.getId());
        contentValues.put(Values.COLUMN_NAME, idCardMaster.getName());
        contentValues.put(Values.COLUMN_START_DATE, idCardMaster.getStartDate());
        contentValues.put(Values.COLUMN_END_DATE, idCardMaster.getEndDate());
        contentValues.put(Values.COLUMN_CREATE_BY, idCardMaster.getCreateBy());
        contentValues.put(Values.COLUMN_UPDATE_BY, idCardMaster.getUpdateBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, idCardMaster.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, idCardMaster.getUpdateDate());
        contentValues.put(Values.COLUMN_VAL_LENGTH, idCardMaster.getValLength());
        contentValues.put(Values.COLUMN_ACCEPTED_VALUE, idCardMaster.getAcceptedValue());
        contentValues.put(Values.COLUMN_FOR_HH, idCardMaster.getForHH());
        contentValues.put(Values.COLUMN_FOR_IND, idCardMaster.getForInd());
        contentValues.put("sync_type", idCardMaster.getSyncType());


        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    @Override
    public int delete(IdCardMaster idCardMaster) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_ID, String.valueOf(idCardMaster.getId()));
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    //returns an ArrayList of IdCardMaster objects from this table. It takes as parameters columns, conditions, group by, having and order by clause.
    private ArrayList<IdCardMaster> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {

        ArrayList<IdCardMaster> idCardMasters = new ArrayList<>();

        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            IdCardMaster idCardMaster = new IdCardMaster();
            idCardMaster.setId(res.getInt(res.getColumnIndex(Values.COLUMN_ID)));
            idCardMaster.setName(res.getString(res.getColumnIndex(Values.COLUMN_NAME)));
            idCardMaster.setStartDate(res.getString(res.getColumnIndex(Values.COLUMN_START_DATE)));
            idCardMaster.setEndDate(res.getString(res.getColumnIndex(Values.COLUMN_END_DATE)));

            idCardMaster.setCreateBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            idCardMaster.setUpdateBy(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            idCardMaster.setCreateDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            idCardMaster.setUpdateDate(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));


            idCardMaster.setValLength(res.getInt(res.getColumnIndex(Values.COLUMN_VAL_LENGTH)));
            idCardMaster.setAcceptedValue(res.getString(res.getColumnIndex(Values.COLUMN_ACCEPTED_VALUE)));


            idCardMaster.setForHH(res.getInt(res.getColumnIndex(Values.COLUMN_FOR_HH)));
            idCardMaster.setForInd(res.getInt(res.getColumnIndex(Values.COLUMN_FOR_IND)));


            idCardMaster.setSyncType(res.getInt(res.getColumnIndex("sync_type")));

            idCardMasters.add(idCardMaster);
            res.moveToNext();
        }
        res.close();

        return idCardMasters;
    }

    @Override
    public ArrayList<IdCardMaster> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }


    @Override
    public ArrayList<IdCardMaster> select() {
        return select(null, null, null, null, null);
    }


    @Override
    public long insertOrUpdate(IdCardMaster idCardMaster) {
        HashMap<String, String> conditionForIdCard = new HashMap<>();
        conditionForIdCard.put(Values.COLUMN_ID, String.valueOf(idCardMaster.getId()));

        ArrayList<IdCardMaster> idCardMasters = select(conditionForIdCard);
        return idCardMasters.size() <= 0 ? insert(idCardMaster) : update(idCardMaster, conditionForIdCard);
    }

    public String getName(long id) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_ID, String.valueOf(id));
        ArrayList<IdCardMaster> idCardMasters = select(condition);

        return (idCardMasters.size() > 0) ? idCardMasters.get(0).getName() : "";
    }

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
