/*
 * Links id cards to households in idcard_hh_relation, carrying each row in a HouseholdMember whose
 * fields stand in for the columns. The singleton and table creation follow the same lazy pattern
 * as the other household tables. save inserts or updates a row keyed by id and hh_id. findByPid
 * lists every link for one household. markSynced sets sync_type to 0 for a single household and
 * card pair.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.HouseholdMember;
import app.model.Review;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class IdcardHhRelationTable {

    /**
     * The table has no primary key of its own. id references idcard_master(id) and hh_p_id
     * references hh_master(hh_p_id), both with the cascade clause, so deleting either parent
     * removes its links. id_code is NOT NULL, so every row needs a label.
     */
    public static abstract class IdcardHhRelationSchema {
        public static final String tableName = "idcard_hh_relation";
        public static final String pId = "id";
        public static final String hhId = "hh_id";
        public static final String hhPId = "hh_p_id";
        public static final String idCode = "id_code";
        public static final String createBy = "create_by";
        public static final String updateBy = "update_by";
        public static final String createDate = "create_date";
        public static final String updateDate = "update_date";
        public static final String syncType = "sync_type";

        public static final String createSql = "CREATE TABLE IF NOT EXISTS " + tableName + "(" +
                pId + " INTEGER NOT NULL REFERENCES idcard_master(id) " + AppUtils.cascadeDeleteSql + " , " +
                hhId + " RESPONSE_TEXT ," +
                hhPId + " INTEGER NOT NULL REFERENCES " + HouseholdMasterTable.HhMasterSchema.tableName + "(" + HouseholdMasterTable.HhMasterSchema.hhPId + ") " + AppUtils.cascadeDeleteSql + " , " +
                idCode + " RESPONSE_TEXT NOT NULL, " +
                createBy + " RESPONSE_TEXT, " +
                updateBy + " RESPONSE_TEXT, " +
                createDate + " RESPONSE_TEXT, " +
                updateDate + " RESPONSE_TEXT, " +
                syncType + " INTEGER) ";
    }

    private IdcardHhRelationTable() {

    }

    private static IdcardHhRelationTable instance;

    /**
     * Existence is rechecked on each call, so a dropped table is recreated, empty, on the next
     * access.
     */
    public static IdcardHhRelationTable getInstance() {
        if (instance == null || !instance.tableExists())
            createInstance();
        return instance;
    }

    private boolean tableExists() {
        return (ZDatabase.isTableExists(IdcardHhRelationSchema.tableName));
    }

    private static void createInstance() {
        instance = new IdcardHhRelationTable();
        if (!instance.tableExists())
            instance.createTable();
    }

    /**
     * The existing table is dropped first, so a direct call deletes every link. Only afterwards is
     * the Review, with an empty comment and the table name, saved to SyncInfoTable, where a
     * failure is only printed.
     */
    public void createTable() {
        ZDatabase.dropTable(IdcardHhRelationSchema.tableName);
        ZDatabase.execute(IdcardHhRelationSchema.createSql);
        Review review = new Review();
        review.setComment("");
        review.setAuthor(IdcardHhRelationSchema.tableName);
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * HouseholdMember fields map to columns: position to id, code to hh_id, personId to hh_p_id,
     * label to id_code, name and tag to create and update by, text and summary to the two dates,
     * and count to sync_type. The returned value is ZDatabase.insert's row id.
     */
    public long insert(HouseholdMember relation) {
        ContentValues values = new ContentValues();
        values.put(IdcardHhRelationSchema.pId, relation.getPosition());
        values.put(IdcardHhRelationSchema.hhId, relation.getCode());
        values.put(IdcardHhRelationSchema.hhPId, relation.getPersonId());
        values.put(IdcardHhRelationSchema.idCode, relation.getLabel());
        values.put(IdcardHhRelationSchema.createBy, relation.getName());
        values.put(IdcardHhRelationSchema.updateBy, relation.getTag());
        values.put(IdcardHhRelationSchema.createDate, relation.getText());
        values.put(IdcardHhRelationSchema.updateDate, relation.getSummary());
        values.put(IdcardHhRelationSchema.syncType, relation.getCount());
        return ZDatabase.insert(IdcardHhRelationSchema.tableName, values);
    }


    /**
     * The lookup key is the card id together with the textual hh_id, not hh_p_id. For example,
     * position 7 with code "H12" filters on {id:"7", hh_id:"H12"}. No match inserts; otherwise
     * every matching row is updated.
     */
    public long save(HouseholdMember relation) {
        HashMap filters = new HashMap();
        filters.put(IdcardHhRelationSchema.pId, Long.toString(relation.getPosition()));
        filters.put(IdcardHhRelationSchema.hhId, relation.getCode());
        ArrayList records = null;
        try {
            records = IdcardHhRelationTable.getInstance().findByFilters(filters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (records.size() <= 0) {
            return this.insert(relation);
        }
        return update(relation, filters);
    }

    /**
     * Any exception while selecting or reading is printed and swallowed. The list then holds
     * whatever rows were read before the failure, or none.
     */
    private ArrayList readRows(String[] columns, HashMap filters, String
            groupBy, String having, String orderBy) {
        ArrayList list = new ArrayList();
        try {
            Cursor cursor = ZDatabase.select(IdcardHhRelationSchema.tableName, columns, filters, groupBy, having, orderBy);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                HouseholdMember relation = new HouseholdMember();
                // id is read with getInt, so values beyond the int range are not carried back into
                // position.
                relation.setPosition(cursor.getInt(cursor.getColumnIndex(IdcardHhRelationSchema.pId)));
                relation.setCode(cursor.getString(cursor.getColumnIndex(IdcardHhRelationSchema.hhId)));
                relation.setPersonId(cursor.getLong(cursor.getColumnIndex(IdcardHhRelationSchema.hhPId)));
                relation.setLabel(cursor.getString(cursor.getColumnIndex(IdcardHhRelationSchema.idCode)));
                relation.setName(cursor.getString(cursor.getColumnIndex(IdcardHhRelationSchema.createBy)));
                relation.setTag(cursor.getString(cursor.getColumnIndex(IdcardHhRelationSchema.updateBy)));
                relation.setText(cursor.getString(cursor.getColumnIndex(IdcardHhRelationSchema.createDate)));
                relation.setSummary(cursor.getString(cursor.getColumnIndex(IdcardHhRelationSchema.updateDate)));
                relation.setCount(cursor.getInt(cursor.getColumnIndex(IdcardHhRelationSchema.syncType)));
                list.add(relation);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Returns every link row for the household pid, or an empty list when it has none.
     */
    public ArrayList findByPid(long pid) {
        HashMap filters = new HashMap();
        filters.put(IdcardHhRelationSchema.hhPId, String.valueOf(pid));

        return readRows(null, filters, null, null, null);
    }

    public ArrayList findByFilters(HashMap filters) {
        return readRows(null, filters, null, null, null);
    }

    /**
     * Every matching row gets all nine columns rewritten, including the key columns id and hh_id.
     */
    public long update(HouseholdMember relation, HashMap filters) {
        ContentValues values = new ContentValues();
        values.put(IdcardHhRelationSchema.pId, relation.getPosition());
        values.put(IdcardHhRelationSchema.hhId, relation.getCode());
        values.put(IdcardHhRelationSchema.hhPId, relation.getPersonId());
        values.put(IdcardHhRelationSchema.idCode, relation.getLabel());
        values.put(IdcardHhRelationSchema.createBy, relation.getName());
        values.put(IdcardHhRelationSchema.updateBy, relation.getTag());
        values.put(IdcardHhRelationSchema.createDate, relation.getText());
        values.put(IdcardHhRelationSchema.updateDate, relation.getSummary());
        values.put(IdcardHhRelationSchema.syncType, relation.getCount());
        return ZDatabase.update(IdcardHhRelationSchema.tableName, values, filters);
    }

    /**
     * Only rows matching both the household pid and the card id are changed, and only their
     * sync_type column. The result is whatever ZDatabase.update reports.
     */
    public int markSynced(long hhPId, long id) {
        ContentValues values = new ContentValues();
        values.put(IdcardHhRelationSchema.syncType, 0);

        HashMap filter = new HashMap();
        filter.put(IdcardHhRelationSchema.hhPId, "" + hhPId);
        filter.put(IdcardHhRelationSchema.pId, "" + id);
        return ZDatabase.update(IdcardHhRelationSchema.tableName, values, filter);
    }
}
