/*
 * Stores IndTracking objects in the ind_tracking table through ZDatabase, one row per individual
 * and scheme pair. Column names and the CREATE statement live in IndTrackingSchema, and insert,
 * update and query all refer to those constants. getInstance creates the table and its
 * SyncInfoTable record when the table is missing. save looks up scheme_id and ind_p_id to choose
 * between insert and update. Boolean flags are stored as integers and converted back to booleans
 * when rows are read.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.IndTracking;
import app.model.Review;
import app.util2.AppUtils;

public class IndTrackingStore
{
    /**
     * Shared instance that getInstance reassigns whenever it is null or the table is missing.
     */
    public static IndTrackingStore instance;


    /**
     * The table is checked on every call, so a table removed elsewhere is recreated on next
     * access. Exceptions are printed and swallowed, and the current instance is returned
     * regardless.
     */
    public static IndTrackingStore getInstance()
    {
        try
        {
            if(instance==null || !instance.tableExists())
                initialize();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return instance;

    }

    /**
     * Uses IndTrackingSchema.TABLE_NAME, the same name that createTable drops and recreates.
     */
    private boolean tableExists()
    {
        return ZDatabase.isTableExists(IndTrackingSchema.TABLE_NAME);
    }

    /**
     * Rebuilds each IndTracking from a cursor row. sr_no is read as a long, and is_applied and
     * is_availed pass through AppUtils.intToBool. With all arguments null, every row is returned;
     * the cursor is closed before returning.
     */
    private ArrayList query(String[] projection, HashMap where, String groupBy, String having, String sortOrder) {
        ArrayList rows = new ArrayList();
        Cursor c = ZDatabase.select(IndTrackingSchema.TABLE_NAME, projection, where,
                groupBy, having, sortOrder);
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            IndTracking indTracking = new IndTracking();
            indTracking.setSrNo(c.getLong(c.getColumnIndex(IndTrackingSchema.SR_NO)));
            indTracking.setIndPId(c.getLong(c.getColumnIndex(IndTrackingSchema.IND_P_ID)));
            indTracking.setSchemeId(c.getLong(c.getColumnIndex(IndTrackingSchema.SCHEME_ID)));
            indTracking.setIsApplied(AppUtils.intToBool(c.getInt(c.getColumnIndex(IndTrackingSchema.IS_APPLIED))));
            indTracking.setAppliedDate(c.getString(c.getColumnIndex(IndTrackingSchema.APPLIED_DATE)));
            indTracking.setIsAvailed(AppUtils.intToBool(c.getInt(c.getColumnIndex(IndTrackingSchema.IS_AVAILED))));
            indTracking.setAvailedDate(c.getString(c.getColumnIndex(IndTrackingSchema.AVAILED_DATE)));
            indTracking.setDocProof(c.getString(c.getColumnIndex(IndTrackingSchema.DOC_PROOF)));
            indTracking.setTComments(c.getString(c.getColumnIndex(IndTrackingSchema.T_COMMENTS)));
            indTracking.setCreateBy(c.getString(c.getColumnIndex(IndTrackingSchema.CREATE_BY)));
            indTracking.setCreateDate(c.getString(c.getColumnIndex(IndTrackingSchema.CREATE_DATE)));
            indTracking.setUpdateBy(c.getString(c.getColumnIndex(IndTrackingSchema.UPDATE_BY)));
            indTracking.setUpdateDate(c.getString(c.getColumnIndex(IndTrackingSchema.UPDATE_DATE)));
            indTracking.setSyncType(c.getInt(c.getColumnIndex(IndTrackingSchema.SYNC_TYPE)));
            rows.add(indTracking);
        }
        c.close();
        return rows;
    }

    /**
     * createTable is called only when the table is absent, so its leading drop never discards rows
     * on this path.
     */
    private static void initialize()
    {

        instance = new IndTrackingStore();
        try
        {
            if(!instance.tableExists())
            {
                instance.createTable();



            }
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }

    }

    /**
     * This method is public and drops ind_tracking before recreating it, so calling it on a
     * populated table deletes every row. It then records the table in SyncInfoTable with
     * SyncTypeTab as the comment, printing but not rethrowing any failure, and logs the creation
     * under the AppUtils.publicAppPackage tag.
     */
    public void createTable()
    {
        ZDatabase.dropTable(IndTrackingSchema.TABLE_NAME);
        ZDatabase.execute(IndTrackingSchema.createTableSql);
        Review review = new Review();
        review.setComment(IndTrackingSchema.SyncTypeTab);
        review.setAuthor(IndTrackingSchema.TABLE_NAME);
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(AppUtils.publicAppPackage,IndTrackingSchema.TABLE_NAME+"'s table created: " + IndTrackingSchema.TABLE_NAME);
    }
    /**
     * sr_no is left out so AUTOINCREMENT assigns it. create_by is always the current user's name,
     * whatever indTracking holds. Flags go through boolToInt here and back through intToBool in
     * query, so those two conversions must stay inverse.
     */
    public long insert(IndTracking indTracking)
    {

        ContentValues cv = new ContentValues();

        cv.put(IndTrackingSchema.IND_P_ID,indTracking.getIndPId());
        cv.put(IndTrackingSchema.SCHEME_ID,indTracking.getSchemeId());
        cv.put(IndTrackingSchema.IS_APPLIED,AppUtils.boolToInt(indTracking.getIsApplied()));
        cv.put(IndTrackingSchema.APPLIED_DATE,indTracking.getAppliedDate());
        cv.put(IndTrackingSchema.IS_AVAILED,AppUtils.boolToInt(indTracking.getIsAvailed()));
        cv.put(IndTrackingSchema.AVAILED_DATE,indTracking.getAvailedDate());
        cv.put(IndTrackingSchema.T_COMMENTS,indTracking.getTComments());
        cv.put(IndTrackingSchema.DOC_PROOF,indTracking.getDocProof());
        cv.put(IndTrackingSchema.CREATE_BY,UserTable.getCurrentUserName());
        cv.put(IndTrackingSchema.CREATE_DATE,indTracking.getCreateDate());
        cv.put(IndTrackingSchema.UPDATE_BY,indTracking.getUpdateBy());
        cv.put(IndTrackingSchema.UPDATE_DATE,indTracking.getUpdateDate());
        cv.put(IndTrackingSchema.SYNC_TYPE,indTracking.getSyncType());
        return ZDatabase.insert(IndTrackingSchema.TABLE_NAME, cv);

    }

    /**
     * Upserts on the pair scheme_id and ind_p_id, passed as strings. For schemeId 12 and indPId 7
     * the filter is {scheme_id: "12", ind_p_id: "7"}. No match inserts a row with a new sr_no;
     * otherwise every matching row is updated in place.
     */
    public long save(IndTracking indTracking)
    {
        HashMap map = new HashMap();
        map.put(IndTrackingSchema.SCHEME_ID,Long.toString(indTracking.getSchemeId()));
        map.put(IndTrackingSchema.IND_P_ID,String.valueOf(indTracking.getIndPId()));

        if(findBy(map).size()<=0)
        {

            return(insert(indTracking));
        }
        else
        {

            return(update(indTracking, map));
        }
    }

    /**
     * Returns the rows whose columns equal the values in where, or all rows when where is null.
     */
    public ArrayList findBy(HashMap where)
    {
        return query(null, where, null, null, null);
    }
    /**
     * Unlike insert, create_by comes from indTracking here and not from the current user. sr_no is
     * never written, so each matching row keeps its id. Every other column, including the
     * scheme_id and ind_p_id keys, is overwritten.
     */
    public long update(IndTracking indTracking,HashMap where)
    {
        ContentValues cv = new ContentValues();

        cv.put(IndTrackingSchema.IND_P_ID,indTracking.getIndPId());
        cv.put(IndTrackingSchema.SCHEME_ID,indTracking.getSchemeId());
        cv.put(IndTrackingSchema.IS_APPLIED,indTracking.getIsApplied());
        cv.put(IndTrackingSchema.APPLIED_DATE,indTracking.getAppliedDate());
        cv.put(IndTrackingSchema.IS_AVAILED,indTracking.getIsAvailed());
        cv.put(IndTrackingSchema.AVAILED_DATE,indTracking.getAvailedDate());
        cv.put(IndTrackingSchema.T_COMMENTS,indTracking.getTComments());
        cv.put(IndTrackingSchema.DOC_PROOF,indTracking.getDocProof());
        cv.put(IndTrackingSchema.CREATE_BY,indTracking.getCreateBy());
        cv.put(IndTrackingSchema.CREATE_DATE,indTracking.getCreateDate());
        cv.put(IndTrackingSchema.UPDATE_BY,indTracking.getUpdateBy());
        cv.put(IndTrackingSchema.UPDATE_DATE,indTracking.getUpdateDate());
        cv.put(IndTrackingSchema.SYNC_TYPE,indTracking.getSyncType());


        return ZDatabase.update(IndTrackingSchema.TABLE_NAME, cv, where);
    }

    /**
     * Column names shared by query, insert, update and the CREATE statement, so renaming a
     * constant changes all of them at once.
     */
    public static abstract class IndTrackingSchema
    {
        /**
         * Package-private, so only classes in app.household can address the table by this
         * constant.
         */
        static final String TABLE_NAME = "ind_tracking";
        public static final String SR_NO = "sr_no";
        public static final String IND_P_ID = "ind_p_id";
        public static final String SCHEME_ID="scheme_id";
        public static final String IS_APPLIED="is_applied";
        public static final String APPLIED_DATE="applied_date";
        public static final String IS_AVAILED="is_availed";
        public static final String AVAILED_DATE="availed_date";
        public static final String DOC_PROOF="doc_proof";
        public static final String T_COMMENTS="t_comments";
        public static final String CREATE_BY="create_by";
        public static final String UPDATE_BY="update_by";
        public static final String CREATE_DATE="create_date";
        public static final String UPDATE_DATE="update_date";
        static final String SYNC_TYPE="sync_type";

        /**
         * sr_no is an autoincrementing primary key. ind_p_id and scheme_id are NOT NULL and
         * reference ind_master and schemes_master, each followed by AppUtils.cascadeDeleteSql. The
         * flag columns are INTEGER to hold the values from AppUtils.boolToInt.
         */
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + SR_NO + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", "
                +  IND_P_ID   + " INTEGER NOT NULL REFERENCES ind_master(ind_p_id) "+AppUtils.cascadeDeleteSql +" , "
                +  SCHEME_ID  + " INTEGER NOT NULL REFERENCES schemes_master(sc_id) "+AppUtils.cascadeDeleteSql +" , "
                +  IS_APPLIED + " INTEGER" + ", "
                +  APPLIED_DATE + " RESPONSE_TEXT" + ", "
                +  IS_AVAILED + " INTEGER" + ", "
                +  AVAILED_DATE + " RESPONSE_TEXT" + ", "
                +  DOC_PROOF + " RESPONSE_TEXT" + ", "
                +  T_COMMENTS + " RESPONSE_TEXT" + ", "
                +  CREATE_BY + " RESPONSE_TEXT" + ", "
                +  UPDATE_BY + " RESPONSE_TEXT" + ", "
                +  CREATE_DATE + " RESPONSE_TEXT" + ", "
                +  UPDATE_DATE + " RESPONSE_TEXT" + ", "
                +  SYNC_TYPE + " INTEGER" + ") ";

        /**
         * Comment stored in the SyncInfoTable record that createTable saves for this table.
         */
        public static final String SyncTypeTab = "";

    }
}
