/*
 * Maps rows of shg_master_ind_relation to and from Invoice objects: created-at carries shg_id,
 * resolved value carries ind_p_id, key carries ec_id and sequence carries the id column.
 * getInstance keeps one shared instance and recreates the table when it is missing. save matches
 * rows by ind_p_id alone before inserting or updating, so there is one relation per ind_p_id as
 * long as all writes go through save. markSynced clears sync_type for that same key. insert and
 * update both leave id out, so only the database sets it, through AUTOINCREMENT.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import app.model.Review;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Invoice;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data-access object for the {@code shg_master_ind_relation} table.
 *
 * <p>Singleton with lazy table creation; the DDL lives in the nested
 * {@code *Schema} abstract class. Rows are read into {@link Invoice}
 * model objects from a {@link Cursor}.</p>
 */
public class ShgIndRelationDao {
    /**
     * Shared instance; initialize replaces it whenever getInstance finds the table missing.
     */
    private static ShgIndRelationDao instance;

    private ShgIndRelationDao() {
    }

    /**
     * @return the shared DAO instance, recreating the table if it is missing.
     */
    public static ShgIndRelationDao getInstance() {
        // Re-checks the table on every call, so a dropped table is rebuilt before use.
        if (instance == null || !instance.tableExists()) {
            initialize();
        }
        return instance;
    }

    private boolean tableExists() {
        return ZDatabase.isTableExists(ShgIndRelationSchema.TABLE_NAME);
    }

    /**
     * Copies each matched row into an Invoice; no match gives an empty list.
     */
    private ArrayList query(String[] columns, HashMap<String, String> filters,
                            String groupBy, String having, String orderBy) {
        ArrayList<Invoice> relations = new ArrayList<>();
        Cursor cursor = ZDatabase.select(ShgIndRelationSchema.TABLE_NAME, columns, filters, groupBy, having, orderBy);

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Invoice relation = new Invoice();
            // ec_id is read as a string even though the ids around it are read as longs.
            relation.setKey(cursor.getString(cursor.getColumnIndex(ShgIndRelationSchema.EC_ID)));
            relation.setResolvedValue(cursor.getLong(cursor.getColumnIndex(ShgIndRelationSchema.IND_P_ID)));
            // sequence is filled from id, which only the database assigns.
            relation.setSequence(cursor.getLong(cursor.getColumnIndex(ShgIndRelationSchema._ID)));
            relation.setCreatedAt(cursor.getLong(cursor.getColumnIndex(ShgIndRelationSchema.SHG_ID)));
            relation.setTitle(cursor.getString(cursor.getColumnIndex(ShgIndRelationSchema.CREATE_BY)));
            relation.setSummary(cursor.getString(cursor.getColumnIndex(ShgIndRelationSchema.UPDATE_BY)));
            relation.setOwner(cursor.getString(cursor.getColumnIndex(ShgIndRelationSchema.CREATE_DATE)));
            relation.setAddress(cursor.getString(cursor.getColumnIndex(ShgIndRelationSchema.UPDATE_DATE)));
            relation.setPriority(cursor.getInt(cursor.getColumnIndex(ShgIndRelationSchema.SYNC_TYPE)));
            relations.add(relation);
        }
        cursor.close();
        return relations;
    }

    /**
     * Assigns instance first, so a creation error that is only printed still leaves an object, and
     * the next getInstance call tries again.
     */
    private static void initialize() {
        instance = new ShgIndRelationDao();
        try {
            if (!instance.tableExists()) {
                instance.createTable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops and recreates {@code shg_master_ind_relation}, then registers
     * the table with {@link SyncInfoTable} with an empty comment.
     */
    public void createTable() {
        // 1. Create the table for this entry
        ZDatabase.dropTable(ShgIndRelationSchema.TABLE_NAME);
        // Runs after the drop, so the new table is empty and follows CREATE_SQL exactly.
        ZDatabase.execute(ShgIndRelationSchema.CREATE_SQL);

        // 2. Register the table with SyncInfoTable
        Review review = new Review();
        review.setComment("");
        review.setAuthor(ShgIndRelationSchema.TABLE_NAME);
        try {
            // Registers the table name as the Review author with SyncInfoTable; a failure is
            // printed and the table is kept.
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * id is not written, so AUTOINCREMENT gives each new row an id larger than any previously used
     * in this table.
     */
    public long insert(Invoice relation) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(ShgIndRelationSchema.SHG_ID, relation.getCreatedAt());
        initialValues.put(ShgIndRelationSchema.IND_P_ID, relation.getResolvedValue());
        initialValues.put(ShgIndRelationSchema.EC_ID, relation.getKey());
        initialValues.put(ShgIndRelationSchema.CREATE_BY, relation.getTitle());
        initialValues.put(ShgIndRelationSchema.UPDATE_BY, relation.getSummary());
        initialValues.put(ShgIndRelationSchema.CREATE_DATE, relation.getOwner());
        initialValues.put(ShgIndRelationSchema.UPDATE_DATE, relation.getAddress());
        initialValues.put(ShgIndRelationSchema.SYNC_TYPE, relation.getPriority());
        return ZDatabase.insert(ShgIndRelationSchema.TABLE_NAME, initialValues);
    }

    /** Insert or update based on whether a row with the same {@code ind_p_id} exists. */
    public long save(Invoice relation) {
        HashMap<String, String> whereColMap = new HashMap<>();
        // Example: resolved value 305 gives {ind_p_id=305}. ec_id and shg_id play no part in the
        // match.
        whereColMap.put(ShgIndRelationSchema.IND_P_ID, Long.toString(relation.getResolvedValue()));

        ArrayList results = null;
        try {
            // Goes through getInstance rather than this object, which also recreates the table
            // first if it has gone missing.
            results = ShgIndRelationDao.getInstance()
                .findByFilter(whereColMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (results.size() <= 0) {
            return insert(relation);
        } else {
            return update(relation, whereColMap);
        }
    }

    /** Simple by-filter query with no grouping/having/sort. */
    public ArrayList findByFilter(HashMap<String, String> where) {
        return query(null, where, null, null, null);
    }

    /**
     * Writes every column except id to all rows matched by whereColMap. From save, that is every
     * row with the given ind_p_id.
     */
    public long update(Invoice relation, HashMap<String, String> whereColMap) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(ShgIndRelationSchema.SHG_ID, relation.getCreatedAt());
        initialValues.put(ShgIndRelationSchema.IND_P_ID, relation.getResolvedValue());
        initialValues.put(ShgIndRelationSchema.EC_ID, relation.getKey());
        initialValues.put(ShgIndRelationSchema.CREATE_BY, relation.getTitle());
        initialValues.put(ShgIndRelationSchema.UPDATE_BY, relation.getSummary());
        initialValues.put(ShgIndRelationSchema.CREATE_DATE, relation.getOwner());
        initialValues.put(ShgIndRelationSchema.UPDATE_DATE, relation.getAddress());
        initialValues.put(ShgIndRelationSchema.SYNC_TYPE, relation.getPriority());

        initialValues.put(ShgIndRelationSchema.SYNC_TYPE,  relation.getPriority());

        return ZDatabase.update(ShgIndRelationSchema.TABLE_NAME, initialValues, whereColMap);
    }

    /** Sets {@code sync_type = 0} on the rows with the given {@code ind_p_id}. */
    public int markSynced(long indPId, long ecId) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(ShgIndRelationSchema.SYNC_TYPE, 0);
        HashMap<String, String> whereColMap = new HashMap<String, String>();
        // Example: indPId 305 gives {ind_p_id=305}, so sync_type becomes 0 on every row with that
        // value. The returned int is ZDatabase.update's result.
        whereColMap.put(ShgIndRelationSchema.IND_P_ID, Long.toString(indPId));
        return ZDatabase.update(ShgIndRelationSchema.TABLE_NAME, initialValues, whereColMap);
    }

    /** DDL holder + column names for {@code shg_master_ind_relation}. */
    public static abstract class ShgIndRelationSchema {

        public static final String TABLE_NAME = "shg_master_ind_relation";
        public static final String _ID = "id";
        public static final String SHG_ID = "shg_id";
        public static final String IND_P_ID = "ind_p_id";
        public static final String EC_ID = "ec_id";
        public static final String CREATE_BY = "create_by";
        public static final String UPDATE_BY = "update_by";
        public static final String CREATE_DATE = "create_date";
        public static final String UPDATE_DATE = "update_date";
        public static final String SYNC_TYPE = "sync_type";

        /**
         * id is an AUTOINCREMENT primary key, and shg_id is optional and has no reference.
         * ind_p_id must be present and refers to ind_master, with cascadeDeleteSql appended after
         * that reference.
         */
        public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + "("
            + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
            + " , shg_id INTEGER "

            + ",ind_p_id INTEGER NOT NULL " + "REFERENCES ind_master(ind_p_id) "
            + AppUtils.cascadeDeleteSql

            + " , ec_id RESPONSE_TEXT"
            + ", create_by RESPONSE_TEXT" + ", update_by RESPONSE_TEXT" + ", create_date RESPONSE_TEXT" + ", update_date RESPONSE_TEXT"
            + ", sync_type INTEGER"
            + ") ";
    }

}
