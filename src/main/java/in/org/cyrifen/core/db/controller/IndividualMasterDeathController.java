/*
 * Stores death records for individuals in the local ind_master_death SQLite table and converts
 * each Article's fields to columns and back. getInstance builds the singleton and creates the
 * table when it is missing. Creating the table also registers it with SyncController, with an
 * empty last-sync value. insert, update and delete turn an object or a condition map into
 * ContentValues or a where-map for ZDatabase. Every read goes through the private select, which
 * walks a cursor into a list. insertOrUpdate combines these: it selects on a key, then inserts or
 * updates depending on whether any row matched.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.Article;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class IndividualMasterDeathController implements Syncable, DBController<Article> {

    /**
     * Shared instance. getInstance replaces it whenever it is null or the table no longer exists.
     */
    private static IndividualMasterDeathController mInstance;

    /**
     * Private, so instances come only from setUpIndividualMasterDeathController.
     */
    private IndividualMasterDeathController() {
    }

    public static IndividualMasterDeathController getInstance() {
        // The table is checked on every call, so a table dropped elsewhere is recreated, empty, on
        // the next access instead of leaving later queries without a table.
        if (mInstance == null || !mInstance.isTableExist())
            setUpIndividualMasterDeathController();
        return mInstance;
    }

    private static void setUpIndividualMasterDeathController() {
        mInstance = new IndividualMasterDeathController();
        // Guarded because createNewTable drops before creating, so calling it on an existing table
        // would erase all its rows.
        if (!mInstance.isTableExist())
            mInstance.createNewTable();
    }

    @Override
    public long insert(Article indMasterDeath) {
        ContentValues contentValues = new ContentValues();
        // An invalid EC id is left out entirely, so the new row's ec_id stays NULL.
        if (ZUtility.validString(indMasterDeath.getEcId()))
            contentValues.put(Values.COLUMN_EC_ID, indMasterDeath.getEcId());
        contentValues.put(Values.COLUMN_IND_P_ID, indMasterDeath.getIndPId());
        contentValues.put(Values.COLUMN_DEATH_DATE, indMasterDeath.getDeathDate());
        contentValues.put(Values.COLUMN_DEATH_CERTI, indMasterDeath.getPhoto());
        contentValues.put(Values.COLUMN_DEATH_CERTIFICATE_NUMBER, indMasterDeath.getCertificateNumber());
        contentValues.put(Values.COLUMN_CREATE_BY, indMasterDeath.getCreatedBy());
        // update_by is filled from getNote and update_date from getSlug, and the private select
        // reads them back into the same fields, so the pairing round-trips.
        contentValues.put(Values.COLUMN_UPDATE_BY, indMasterDeath.getNote());
        contentValues.put(Values.COLUMN_CREATE_DATE, indMasterDeath.getCreatedDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, indMasterDeath.getSlug());
        // sync_type has no Values constant, so this literal must stay identical to the ones in
        // select and CREATE_TABLE.
        contentValues.put("sync_type", indMasterDeath.getVersion());
        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    @Override
    public long update(Article indMasterDeath, HashMap<String, String> condition) {
        ContentValues contentValues = new ContentValues();
        // Leaving ec_id out of an update keeps the stored value, so an object without a valid EC
        // id never clears one already saved on matching rows.
        if (ZUtility.validString(indMasterDeath.getEcId()))
            contentValues.put(Values.COLUMN_EC_ID, indMasterDeath.getEcId());
        contentValues.put(Values.COLUMN_IND_P_ID, indMasterDeath.getIndPId());
        contentValues.put(Values.COLUMN_DEATH_DATE, indMasterDeath.getDeathDate());
        contentValues.put(Values.COLUMN_DEATH_CERTIFICATE_NUMBER, indMasterDeath.getCertificateNumber());
        contentValues.put(Values.COLUMN_DEATH_CERTI, indMasterDeath.getPhoto());
        contentValues.put(Values.COLUMN_CREATE_BY, indMasterDeath.getCreatedBy());
        contentValues.put(Values.COLUMN_UPDATE_BY, indMasterDeath.getNote());
        contentValues.put(Values.COLUMN_CREATE_DATE, indMasterDeath.getCreatedDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, indMasterDeath.getSlug());
        contentValues.put("sync_type", indMasterDeath.getVersion());
        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    @Override
    public int delete(Article data) {
        HashMap<String, String> condition = new HashMap<>();
        // Matches the autoincrement id column, so the Article must carry the id that select read
        // back for it.
        condition.put(Values.COLUMN_ID, String.valueOf(data.getId()));
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    private ArrayList<Article> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        ArrayList<Article> indMasterDeaths = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            Article indMasterDeath = new Article();
            // Each column is looked up by name, so any projection passed in columns must include
            // every column read below.
            indMasterDeath.setId(res.getLong(res.getColumnIndex(Values.COLUMN_ID)));
            indMasterDeath.setIndPId(res.getLong(res.getColumnIndex(Values.COLUMN_IND_P_ID)));
            indMasterDeath.setEcId(res.getString(res.getColumnIndex(Values.COLUMN_EC_ID)));
            indMasterDeath.setDeathDate(res.getString(res.getColumnIndex(Values.COLUMN_DEATH_DATE)));
            indMasterDeath.setCertificateNumber(res.getLong(res.getColumnIndex(Values.COLUMN_DEATH_CERTIFICATE_NUMBER)));
            indMasterDeath.setPhoto(res.getBlob(res.getColumnIndex(Values.COLUMN_DEATH_CERTI)));
            indMasterDeath.setCreatedBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            indMasterDeath.setNote(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            indMasterDeath.setCreatedDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            indMasterDeath.setSlug(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
            indMasterDeath.setVersion(res.getInt(res.getColumnIndex("sync_type")));
            indMasterDeaths.add(indMasterDeath);
            res.moveToNext();
        }
        // The cursor is closed only after every row has been copied into a new Article.
        res.close();
        return indMasterDeaths;
    }

    @Override
    public ArrayList<Article> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    @Override
    public ArrayList<Article> select() {
        return select(null, null, null, null, null);
    }

    @Override
    public long insertOrUpdate(Article indMasterDeath) {
        // Rows are matched on ec_id, or on ind_p_id when the EC number is not valid, so every
        // matching row is rewritten with this object's values. If none match, a new row is inserted.
        HashMap<String, String> conditionForIndMasterDeath = new HashMap<>();
        // For example, a valid EC id gives the condition {ec_id: that id}, while an invalid one
        // with ind_p_id 42 gives {ind_p_id: "42"}.
        if (ZUtility.validString(indMasterDeath.getEcId()))
            conditionForIndMasterDeath.put(Values.COLUMN_EC_ID, indMasterDeath.getEcId());
        else
            conditionForIndMasterDeath.put(Values.COLUMN_IND_P_ID, String.valueOf(indMasterDeath.getIndPId()));
        // Goes through getInstance, so a table that has vanished is recreated before the lookup.
        ArrayList<Article> indMasterDeaths = getInstance().select(conditionForIndMasterDeath);
        // With no match the object becomes a new row; otherwise update rewrites every row that the
        // same condition matches.
        return (indMasterDeaths.size() <= 0) ? insert(indMasterDeath) : update(indMasterDeath, conditionForIndMasterDeath);
    }

    public void createNewTable() {
        // Dropping first turns this into a full reset; CREATE TABLE IF NOT EXISTS alone would keep
        // an existing table and its rows.
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);
        SyncInfo syncInfo = new SyncInfo();
        // Gives the new table a sync entry with an empty last-sync value.
        syncInfo.setLastSync("");
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    public static class Values {
        public static final String TABLE_NAME = "ind_master_death";

        public static final String COLUMN_ID = "id";
        public static final String COLUMN_IND_P_ID = "ind_p_id";
        public static final String COLUMN_EC_ID = "ec_id";
        public static final String COLUMN_DEATH_DATE = "death_date";
        public static final String COLUMN_DEATH_CERTI = "death_certi";
        public static final String COLUMN_DEATH_CERTIFICATE_NUMBER = "certi_number";
        public static final String COLUMN_CREATE_BY = "create_by";
        public static final String COLUMN_UPDATE_BY = "update_by";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_UPDATE_DATE = "update_date";

        /**
         * SQLite gives the RESPONSE_TEXT columns TEXT affinity because the type name contains
         * TEXT. ind_p_id must be non-null and references ind_master(ind_p_id), with
         * ZUtility.CONSTRAINT appended to that column.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                + COLUMN_IND_P_ID + " INTEGER NOT NULL REFERENCES ind_master(ind_p_id) " + ZUtility.CONSTRAINT + " , "
                + COLUMN_EC_ID + " RESPONSE_TEXT, "
                + COLUMN_DEATH_CERTIFICATE_NUMBER + " INTEGER, "
                + COLUMN_DEATH_CERTI + " BLOB, "
                + COLUMN_DEATH_DATE + " RESPONSE_TEXT, "
                + COLUMN_CREATE_BY + " RESPONSE_TEXT, "
                + COLUMN_UPDATE_BY + " RESPONSE_TEXT, "
                + COLUMN_CREATE_DATE + " RESPONSE_TEXT, "
                + COLUMN_UPDATE_DATE + " RESPONSE_TEXT, "
                + "sync_type" + " INTEGER) ";
    }
}
