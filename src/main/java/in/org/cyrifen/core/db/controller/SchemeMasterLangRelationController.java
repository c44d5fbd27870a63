package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.Shipment;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * It contains handlers of SchemeMasterLangRelation model.
 *
 */
public class SchemeMasterLangRelationController
        implements Syncable,DBController<Shipment>  {

    /**
     * Shared instance; getInstance replaces it whenever the table is found missing.
     */
    private static SchemeMasterLangRelationController mInstance;

    /**
     * It stores info about table name and column names which are used by
     * SchemeMasterLangRelation.
     */
    public static class Values {
        /**
         * Renaming a constant here changes both the schema and the cursor mapping in select. An
         * existing table is not rebuilt, because CREATE_TABLE uses IF NOT EXISTS and getInstance
         * only recreates a missing table.
         */
        public static final String TABLE_NAME = "schemes_master_lang_relation";
        public static final String COLUMN_SR_NO = "sr_no";
        public static final String COLUMN_LANGUAGE_ID = "l_id";
        public static final String COLUMN_SCHEME_ID = "sc_id";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_DOCUMENT = "document";
        public static final String COLUMN_SCHEME_NAME = "name";
        public static final String COLUMN_DEPARTMENT = "department";

        /**
         * SQL Statement to create table "schemes_master_lang_relation".
         *
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "(" + COLUMN_SR_NO + " INTEGER PRIMARY KEY , "
                + COLUMN_LANGUAGE_ID + " INTEGER NOT NULL REFERENCES language_master(id) " +ZUtility.CONSTRAINT+" , "
                + COLUMN_SCHEME_ID + " INTEGER NOT NULL REFERENCES schemes_master(sc_id) " +ZUtility.CONSTRAINT+" , "
                + COLUMN_DESCRIPTION + " RESPONSE_TEXT, "
                + COLUMN_DOCUMENT + " RESPONSE_TEXT, "
                + COLUMN_SCHEME_NAME + " RESPONSE_TEXT, "
                + COLUMN_DEPARTMENT + " RESPONSE_TEXT)";

    }


    /**
     * Checks for the table on every call. A table dropped elsewhere is recreated, with a fresh
     * instance, before the instance is handed out. The cost is one existence query per call.
     */
    public static SchemeMasterLangRelationController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()) {
            setupSchemeMasterLangRelationController();
        }

        return mInstance;
    }

    /**
     * It creates and setup SchemeMasterLangRelationController instance.
     */
    private static void setupSchemeMasterLangRelationController() {

        mInstance = new SchemeMasterLangRelationController();

        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }




    /**
     * Drops the table before creating it, so calling this on a populated table discards every row.
     * It then writes a SyncInfo record for this table with last sync "0" through
     * SyncController.insertOrUpdate.
     */
    public void createNewTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);

        SyncInfo sInfo = new SyncInfo();
        sInfo.setLastSync("0");
        sInfo.setTableName(Values.TABLE_NAME);
        SyncController syncController = SyncController.getInstance();
        syncController.insertOrUpdate(sInfo);
        Log.i(ZUtility.TAG, "schemes_master_lang_relation is created");
    }

    public boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }


    /**
     * It inserts a SchemeMasterLangRelation.
     *
     * @param langRelation : SchemeMasterLangRelation to be inserted.
     *
     * @return : Returns -1 if insert failed, otherwise the row id.
     */
    public long insert(Shipment langRelation) {

        ContentValues contentValues = new ContentValues();

        // sr_no is INTEGER PRIMARY KEY, so the caller's srNo becomes the row id. Inserting an srNo
        // that is already stored fails and returns -1.
        contentValues.put(Values.COLUMN_SR_NO, langRelation.getWeight());
        contentValues.put(Values.COLUMN_LANGUAGE_ID, langRelation.getTrackedAt());
        contentValues.put(Values.COLUMN_SCHEME_ID, langRelation.getDeliveredAt());
        contentValues.put(Values.COLUMN_DESCRIPTION, langRelation.getCarrier());
        contentValues.put(Values.COLUMN_DEPARTMENT, langRelation.getOrigin());
        contentValues.put(Values.COLUMN_DOCUMENT, langRelation.getDestination());
        contentValues.put(Values.COLUMN_SCHEME_NAME, langRelation.getTrackingNumber());

        return ZDatabase.insert(Values.TABLE_NAME, contentValues);

    }

    /**
     * It updates a SchemeMasterLangRelation.
     *
     * @param langRelation : SchemeMasterLangRelation to be updated.
     * @param condition    : Condition using which SchemeMasterLangRelation would be updated.
     *
     * @return : Returns total rows updated.
     */
    public long update(Shipment langRelation, HashMap<String, String> condition) {

        // sr_no is left out, so an update never changes the key of matched rows. Every row
        // matching condition receives the same values.
        ContentValues contentValues = new ContentValues();

        contentValues.put(Values.COLUMN_LANGUAGE_ID, langRelation.getTrackedAt());
        contentValues.put(Values.COLUMN_SCHEME_ID, langRelation.getDeliveredAt());
        contentValues.put(Values.COLUMN_DESCRIPTION, langRelation.getCarrier());
        contentValues.put(Values.COLUMN_DEPARTMENT, langRelation.getOrigin());
        contentValues.put(Values.COLUMN_DOCUMENT, langRelation.getDestination());
        contentValues.put(Values.COLUMN_SCHEME_NAME, langRelation.getTrackingNumber());

        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    /**
     * It deletes a SchemeMasterLangRelation.
     *
     * @param langRelation : SchemeMasterLangRelation to be deleted.
     *
     * @return : Return total rows deleted.
     */
    public int delete(Shipment langRelation) {

        // Matches on sr_no only; the other fields of the object play no part in the delete.
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_SR_NO, String.valueOf(langRelation.getWeight()));

        return delete(condition);
    }

    /**
     * It deletes SchemeMasterLangRelation using user condition.
     *
     * @return Return total deleted rows.
     */
    public int delete(HashMap<String, String> condition) {

        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * It returns all SchemeMasterLangRelation from table.
     *
     * @return Returns list of SchemeMasterLangRelation.
     */
    public ArrayList<Shipment> select() {

        // All nulls mean every column, no filter, no grouping and no guaranteed order.
        return select(null, null, null, null, null);
    }

    /**
     * It returns SchemeMasterLangRelation using user condition.
     *
     * @return Returns list of SchemeMasterLangRelation.
     */
    public ArrayList<Shipment> select(HashMap<String, String> condition) {

        return select(null, condition, null, null, null);
    }

    /**
     * It returns SchemeMasterLangRelation using user condition form table.
     *
     * @param columns  : String array of required columns/field from table.
     * @param condition:
     *                 Hashmap<String,String> value.Null if no condition is required.
     * @param groupBy  : A filter declaring how to group rows, formatted as an SQL
     *                 GROUP BY clause (excluding the GROUP BY itself). Passing null
     *                 will cause the rows to not be grouped.
     * @param having   : A filter declare which row groups to include in the cursor,
     *                 if row grouping is being used, formatted as an SQL HAVING
     *                 clause (excluding the HAVING itself). Passing null will cause
     *                 all row groups to be included, and is required when row
     *                 grouping is not being used.
     * @param orderBy  : How to order the rows, formatted as an SQL ORDER BY.
     *                 clause (excluding the ORDER BY itself). Passing null will
     *                 use the default sort order, which may be unordered.
     *
     * @return Returns list of SchemeMasterLangRelation.
     */
    private ArrayList<Shipment> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {

        ArrayList<Shipment> langRelations = new ArrayList<>();
        // All callers pass null columns, so every column is in the cursor and getColumnIndex never
        // returns -1 below.
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            Shipment langRelation = new Shipment();

            // A NULL id reads back as 0 from getLong, and a NULL text column as null from
            // getString.
            langRelation.setWeight(res.getLong(res.getColumnIndex(Values.COLUMN_SR_NO)));
            langRelation.setTrackedAt(res.getLong(res.getColumnIndex(Values.COLUMN_LANGUAGE_ID)));
            langRelation.setDeliveredAt(res.getLong(res.getColumnIndex(Values.COLUMN_SCHEME_ID)));
            langRelation.setCarrier(res.getString(res.getColumnIndex(Values.COLUMN_DESCRIPTION)));
            langRelation.setOrigin(res.getString(res.getColumnIndex(Values.COLUMN_DEPARTMENT)));
            langRelation.setDestination(res.getString(res.getColumnIndex(Values.COLUMN_DOCUMENT)));
            langRelation.setTrackingNumber(res.getString(res.getColumnIndex(Values.COLUMN_SCHEME_NAME)));

            langRelations.add(langRelation);

            res.moveToNext();
        }

        res.close();
        return langRelations;
    }

    /**
     * It checks if scheme master language relation is stored in table,
     * If present data would be updated else new data would be inserted.
     *
     * @param langRelation : SchemeMasterLangRelation to be inserted or updated.
     *
     * @return : Returns the result of the insert or the update.
     */
    public long insertOrUpdate(Shipment langRelation) {

        // Existence is decided by sr_no alone. An empty result inserts and returns a row id.
        // Otherwise the same condition is reused for the update, which returns the number of rows
        // changed.
        HashMap<String, String> conditionForLanRelation = new HashMap<>();
        conditionForLanRelation.put(Values.COLUMN_SR_NO, String.valueOf(langRelation.getWeight()));
        ArrayList<Shipment> existingRelations = select(conditionForLanRelation);
        if (existingRelations.size() <= 0) {
            return insert(langRelation);
        } else {
            return update(langRelation, conditionForLanRelation);
        }
    }


}
