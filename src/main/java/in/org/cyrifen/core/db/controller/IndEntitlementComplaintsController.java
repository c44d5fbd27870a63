/*
 * Persists IndEntitlementComplaint records in the ind_entitlement_complaints table and runs the
 * paged, filtered list query used to show them. getInstance lazily creates the controller and,
 * whenever the table is missing, rebuilds it, logs this and registers a sync entry. Plain reads
 * and writes go through ZDatabase with HashMap conditions. insert lets SQLite assign comp_id,
 * insertOrUpdate matches on the individual and scheme pair, and delete keys on comp_id.
 * selectIndComplaints builds raw SQL joining the individual and scheme master tables and fills a
 * static list, which getIndEntitlementComplaintSet hands to other code.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.IndEntitlementComplaint;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.db.model.User;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IndEntitlementComplaintsController implements Syncable, DBController<IndEntitlementComplaint> {

    /**
     * The shared controller; getInstance replaces it with a new object whenever the table is found
     * missing.
     */
    public static  IndEntitlementComplaintsController mInstance;
    /**
     * One list shared by all callers. selectIndComplaints clears and refills this same object on
     * every call with a logged-in user, so a reference taken earlier changes contents when the
     * next page loads.
     */
    private static ArrayList<IndEntitlementComplaint> indEntitlementComplaints = new ArrayList<>();

    public static IndEntitlementComplaintsController getInstance() {
        // The existence check runs on every call, so a table dropped elsewhere is recreated before
        // the instance is returned.
        if (mInstance == null || !mInstance.isTableExist()) {
            setupIndEntitlementComplaintController();
        }
        return mInstance;
    }

    private static void setupIndEntitlementComplaintController() {
        mInstance = new IndEntitlementComplaintsController();
        if (!mInstance.isTableExist()) mInstance.createNewTable();
    }

    /**
     * Returns the live shared list, not a copy; it holds whatever the last selectIndComplaints
     * call with a logged-in user loaded.
     */
    public static ArrayList<IndEntitlementComplaint> getIndEntitlementComplaintSet() {
        return indEntitlementComplaints;
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }


    @Override
    public long insertOrUpdate(IndEntitlementComplaint indEntitlementComplaint) {
        HashMap<String, String> conditionForIndComplaint = new HashMap<>();
        conditionForIndComplaint.put(Values.COLUMN_IND_P_ID, Long.toString(indEntitlementComplaint.getIndPId()));
        conditionForIndComplaint.put(Values.COLUMN_SCHEME_ID, Long.toString(indEntitlementComplaint.getSchemeId()));
        // Matches on ind_p_id and sc_id together. A complaint for individual 12 under scheme 4
        // updates every stored row with ind_p_id 12 and sc_id 4; if there is none, a new row is
        // inserted and gets a fresh comp_id.
        ArrayList<IndEntitlementComplaint> existingComplaints = select(conditionForIndComplaint);
        return existingComplaints.size() <= 0 ? insert(indEntitlementComplaint) : update(indEntitlementComplaint, conditionForIndComplaint);
    }

    @Override
    public ArrayList<IndEntitlementComplaint> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    @Override
    public ArrayList<IndEntitlementComplaint> select() {
        return select(null, null, null, null, null);
    }


    /**
     * Maps each row of this table alone to a complaint, so IND_NAME and SCHEME_NAME stay unset
     * here. is_resolved is turned back into a boolean through ZUtility, and the photo is read as
     * raw bytes.
     */
    private ArrayList<IndEntitlementComplaint> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        ArrayList<IndEntitlementComplaint> indEntitlementComplaints = new ArrayList<>();

        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        // Starting at the first row, an empty result never enters the loop and an empty list is
        // returned.
        res.moveToFirst();

        while (!res.isAfterLast()) {

            IndEntitlementComplaint indEntitlementComplaint = new IndEntitlementComplaint();
            indEntitlementComplaint.setComplaintId(res.getLong(res.getColumnIndex(Values.COLUMN_COMPLAINT_ID)));
            indEntitlementComplaint.setIndPId(res.getLong(res.getColumnIndex(Values.COLUMN_IND_P_ID)));
            indEntitlementComplaint.setEcId(res.getString(res.getColumnIndex(Values.COLUMN_EC_ID)));
            indEntitlementComplaint.setSchemeId(res.getLong(res.getColumnIndex(Values.COLUMN_SCHEME_ID)));
            indEntitlementComplaint.setResolved(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.COLUMN_IS_RESOLVED))));
            indEntitlementComplaint.setComplaintDate(res.getString(res.getColumnIndex(Values.COLUMN_COMPLAINT_DATE)));
            indEntitlementComplaint.setComplaintDescription(res.getString(res.getColumnIndex(Values.COLUMN_COMPLAINT_DESCRIPTION)));
            indEntitlementComplaint.setCertificatePhoto(res.getBlob(res.getColumnIndex(Values.COLUMN_CERTIFICATE_PHOTO)));
            indEntitlementComplaint.setGrievanceId(res.getInt(res.getColumnIndex(Values.COLUMN_GR_ID)));
            indEntitlementComplaint.setCreatedBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            indEntitlementComplaint.setCreateDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            indEntitlementComplaint.setUpdatedBy(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            indEntitlementComplaint.setUpdateDate(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
            indEntitlementComplaint.setSyncType(res.getInt(res.getColumnIndex("sync_type")));

            indEntitlementComplaints.add(indEntitlementComplaint);
            res.moveToNext();
        }
        res.close();

        return indEntitlementComplaints;
    }

    @Override
    public long update(IndEntitlementComplaint indEntitlementComplaint, HashMap<String, String> conditionForIndComplaint) {
        // Writes every column except comp_id, so matched rows keep their keys. The condition picks
        // the rows; from insertOrUpdate it is the individual and scheme pair.
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_IND_P_ID, indEntitlementComplaint.getIndPId());
        contentValues.put(Values.COLUMN_EC_ID, indEntitlementComplaint.getEcId());
        contentValues.put(Values.COLUMN_SCHEME_ID, indEntitlementComplaint.getSchemeId());
        contentValues.put(Values.COLUMN_IS_RESOLVED, ZUtility.getIntFromBoolean(indEntitlementComplaint.isResolved()));
        contentValues.put(Values.COLUMN_COMPLAINT_DATE, indEntitlementComplaint.getComplaintDate());
        // The cast selects the Long overload of ContentValues.put for the INTEGER gr_id column.
        contentValues.put(Values.COLUMN_GR_ID, (long) indEntitlementComplaint.getGrievanceId());
        contentValues.put(Values.COLUMN_CERTIFICATE_PHOTO, indEntitlementComplaint.getCertificatePhoto());
        contentValues.put(Values.COLUMN_COMPLAINT_DESCRIPTION, indEntitlementComplaint.getComplaintDescription());
        contentValues.put(Values.COLUMN_CREATE_BY, indEntitlementComplaint.getCreatedBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, indEntitlementComplaint.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_BY, indEntitlementComplaint.getUpdatedBy());
        contentValues.put(Values.COLUMN_UPDATE_DATE, indEntitlementComplaint.getUpdateDate());
        contentValues.put("sync_type", indEntitlementComplaint.getSyncType());
        return ZDatabase.update(Values.TABLE_NAME, contentValues, conditionForIndComplaint);
    }

    @Override
    public int delete(IndEntitlementComplaint data) {
        HashMap<String, String> condition = new HashMap<>();
        // Deletes by comp_id alone; the other complaint fields play no part.
        condition.put(Values.COLUMN_COMPLAINT_ID,String.valueOf(data.getComplaintId()));
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
         return ZDatabase.delete(Values.TABLE_NAME,condition);
    }

    @Override
    public long insert(IndEntitlementComplaint indEntitlementComplaint) {
        // comp_id is left out so the AUTOINCREMENT key assigns it; the complaint passed in is not
        // given that key here.
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_IND_P_ID, indEntitlementComplaint.getIndPId());
        contentValues.put(Values.COLUMN_EC_ID, indEntitlementComplaint.getEcId());
        contentValues.put(Values.COLUMN_SCHEME_ID, indEntitlementComplaint.getSchemeId());
        contentValues.put(Values.COLUMN_IS_RESOLVED, ZUtility.getIntFromBoolean(indEntitlementComplaint.isResolved()));
        contentValues.put(Values.COLUMN_COMPLAINT_DATE, indEntitlementComplaint.getComplaintDate());
        contentValues.put(Values.COLUMN_GR_ID, (long) indEntitlementComplaint.getGrievanceId());
        contentValues.put(Values.COLUMN_CERTIFICATE_PHOTO, indEntitlementComplaint.getCertificatePhoto());
        contentValues.put(Values.COLUMN_COMPLAINT_DESCRIPTION, indEntitlementComplaint.getComplaintDescription());
        contentValues.put(Values.COLUMN_CREATE_BY, indEntitlementComplaint.getCreatedBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, indEntitlementComplaint.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_BY, indEntitlementComplaint.getUpdatedBy());
        contentValues.put(Values.COLUMN_UPDATE_DATE, indEntitlementComplaint.getUpdateDate());
        contentValues.put("sync_type", indEntitlementComplaint.getSyncType());

        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }


    public void createNewTable() {
        // Dropping before CREATE TABLE IF NOT EXISTS means a direct call discards all stored
        // complaints; from getInstance it runs only when the table is absent.
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);

        // After each rebuild, the table is recorded through SyncController with a blank last-sync
        // value.
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("");
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
        Log.i(ZUtility.TAG, Values.TABLE_NAME + "'s table created: " + Values.TABLE_NAME);
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal.
    private static String escapeSql(String value) {
        // For example it's becomes it''s, so the quote cannot end the literal early.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns one page of at most ten complaints for the current user's village, either resolved
     * or unresolved, each carrying the joined individual and scheme names. The same objects also
     * become the shared list.
     */
    public ArrayList<IndEntitlementComplaint> selectIndComplaints(int pageNo, HashMap<String, String> filtersCondition, HashMap<String, String> sorts,boolean forResolveTable) {
        User user = UserController.getCurrentUser();
        // With no current user, a fresh empty list is returned and the shared list keeps its
        // earlier contents.
        if (user == null) {
            Log.i(ZUtility.TAG, "user is null in grievance list");
            return new ArrayList<>();
        }

        int limit = 10;
        // Cloned so the All expansion below never changes the caller's map.
        HashMap<String, String> filters = (HashMap<String, String>) filtersCondition.clone();
        // Pages start at 1: with a limit of 10, page 1 gives offset 0 and page 3 gives offset 20.
        int offSet = (pageNo - 1) * limit;
        String query = "SELECT " + Values.TABLE_NAME + ".*, ind_master.name AS IND_NAME,schemes_master.name AS SCHEME_NAME FROM " + Values.TABLE_NAME;
        query += " INNER JOIN ind_master";
        // Both joins are inner and the is_dead test sits in the ON clause. Complaints whose
        // individual is marked dead, or whose scheme has no schemes_master row, are therefore left
        // out entirely.
        query += " ON (" + Values.TABLE_NAME + "." + Values.COLUMN_IND_P_ID + " = " + "ind_master.ind_p_id )";
        query += " AND ind_master.is_dead = 0 ";
        query += " INNER JOIN schemes_master";
        query += " ON " + Values.TABLE_NAME + "." + Values.COLUMN_SCHEME_ID + " = " + "schemes_master.sc_id";

        String conditionForFilter = " WHERE (";
        // All acts as a search-everywhere key. Its text replaces every other filter and is tried
        // against ind_id, comp_id and the two joined name aliases, OR-ed together.
        if (filters.containsKey("All")) {
            String filterText = filters.get("All");
            filters.clear();
            filters.put("ind_id", filterText);
            filters.put("comp_id",filterText);
            filters.put("IND_NAME", filterText);
            filters.put("SCHEME_NAME",filterText);
        }

        // Filters {comp_id: "5", IND_NAME: "ra"} produce WHERE (comp_id = '5'  OR IND_NAME LIKE
        // '%ra%' ), with the terms in whatever order the HashMap iterates.
        for (Map.Entry<String, String> filter : filters.entrySet()) {
            // comp_id is compared exactly and every other key by substring LIKE. Keys go into the
            // SQL as given, as column names or select aliases, while values pass through
            // escapeSql; a null value is concatenated as the text null.
            if(filter.getKey().equalsIgnoreCase(Values.COLUMN_COMPLAINT_ID)){
                query += conditionForFilter + filter.getKey() + " = '" + escapeSql(filter.getValue()) + "' ";
            }else {
                query += conditionForFilter + filter.getKey() + " LIKE '%" + escapeSql(filter.getValue()) + "%' ";
            }
            conditionForFilter = " OR ";
        }

        // With no filters no WHERE has been written yet, so an always-true clause supplies one for
        // the AND conditions that follow; otherwise this closes the OR group.
        query += filters.isEmpty() ? " WHERE ( 1 = 1 ) " : " ) ";

        // The flag picks which set the page shows: true keeps rows with is_resolved = 1, false
        // keeps rows with is_resolved = 0.
        if (forResolveTable){
            query+= " AND is_resolved = 1 ";
        }else {
            query+= " AND " + "is_resolved = 0 ";
        }


        // Restricts rows to individuals whose village_code equals the current user's village.
        query+= " AND ind_master.village_code = " + user.getCurrentVillageCode();
        String conditionForSort = " ORDER BY ";

        // Each entry appends its key followed by its value as the direction; {comp_date: DESC}
        // yields ORDER BY comp_date DESC. With several entries, precedence follows HashMap
        // iteration order, and an empty map adds no ORDER BY.
        for (Map.Entry<String, String> sort : sorts.entrySet()) {
            query += conditionForSort + sort.getKey() + " " + sort.getValue();
            conditionForSort = " , ";
        }

        query += " LIMIT " + limit + " OFFSET " + offSet + ";";
        Log.i(ZUtility.TAG, "Query fired for indEntitlementComplaints : " + query);
        Cursor res = ZDatabase.query(query);

        res.moveToFirst();
        // The shared list is emptied only after the query succeeds, so it then holds just this
        // page.
        indEntitlementComplaints.clear();

        // The loop is capped at limit, matching the LIMIT clause, and stops early when the cursor
        // runs out of rows.
        for (int i = 0; i < limit; i++) {

            if (res.isAfterLast()) {
                break;
            }
            IndEntitlementComplaint indEntitlementComplaint = new IndEntitlementComplaint();
            indEntitlementComplaint.setComplaintId(res.getLong(res.getColumnIndex(Values.COLUMN_COMPLAINT_ID)));
            indEntitlementComplaint.setIndPId(res.getLong(res.getColumnIndex(Values.COLUMN_IND_P_ID)));
            indEntitlementComplaint.setEcId(res.getString(res.getColumnIndex(Values.COLUMN_EC_ID)));
            indEntitlementComplaint.setSchemeId(res.getLong(res.getColumnIndex(Values.COLUMN_SCHEME_ID)));
            // IND_NAME and SCHEME_NAME come from the aliases in the SELECT list; only this query
            // fills them.
            indEntitlementComplaint.setIndName(res.getString(res.getColumnIndex("IND_NAME")));
            indEntitlementComplaint.setSchemeName(res.getString(res.getColumnIndex("SCHEME_NAME")));
            indEntitlementComplaint.setCertificatePhoto(res.getBlob(res.getColumnIndex(Values.COLUMN_CERTIFICATE_PHOTO)));
            indEntitlementComplaint.setResolved(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.COLUMN_IS_RESOLVED))));
            indEntitlementComplaint.setComplaintDate(res.getString(res.getColumnIndex(Values.COLUMN_COMPLAINT_DATE)));
            indEntitlementComplaint.setComplaintDescription(res.getString(res.getColumnIndex(Values.COLUMN_COMPLAINT_DESCRIPTION)));
            indEntitlementComplaint.setGrievanceId(res.getInt(res.getColumnIndex(Values.COLUMN_GR_ID)));
            indEntitlementComplaint.setCreatedBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            indEntitlementComplaint.setCreateDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            indEntitlementComplaint.setUpdatedBy(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            indEntitlementComplaint.setUpdateDate(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
            indEntitlementComplaint.setSyncType(res.getInt(res.getColumnIndex("sync_type")));

            indEntitlementComplaints.add(indEntitlementComplaint);
            res.moveToNext();
        }

        res.close();
        return indEntitlementComplaints;
    }


    /**
     * Column names and schema for this table, used both by the ContentValues writes and by the raw
     * SQL in selectIndComplaints.
     */
    public static class Values {
        public static final String COLUMN_COMPLAINT_ID = "comp_id";
        public static final String COLUMN_SCHEME_ID = "sc_id";
        public static final String COLUMN_GR_ID = "gr_id";
        public static final String COLUMN_IND_P_ID = "ind_p_id";
        public static final String COLUMN_EC_ID = "ind_id";
        public static final String COLUMN_COMPLAINT_DATE = "comp_date";
        public static final String COLUMN_IS_RESOLVED = "is_resolved";
        public static final String COLUMN_COMPLAINT_DESCRIPTION= "comp_desc";
        public static final String COLUMN_CERTIFICATE_PHOTO = "photo_proof";
        public static final String COLUMN_CREATE_BY = "create_by";
        public static final String COLUMN_UPDATE_BY = "update_by";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_UPDATE_DATE = "update_date";

        public static final String TABLE_NAME = "ind_entitlement_complaints";
        /**
         * sc_id, gr_id and ind_p_id are NOT NULL references with ZUtility.CONSTRAINT appended, so
         * every insert must supply all three. RESPONSE_TEXT columns take text affinity in SQLite.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                COLUMN_COMPLAINT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_SCHEME_ID + " INTEGER NOT NULL REFERENCES schemes_master(sc_id) " + ZUtility.CONSTRAINT + " , " +
                COLUMN_GR_ID + " INTEGER NOT NULL REFERENCES grievances_master(gr_id) " + ZUtility.CONSTRAINT + " , " +
                COLUMN_IND_P_ID + " INTEGER NOT NULL REFERENCES ind_master(ind_p_id) " + ZUtility.CONSTRAINT + " , " +
                COLUMN_EC_ID + " RESPONSE_TEXT, " +
                COLUMN_COMPLAINT_DATE + " RESPONSE_TEXT, " +
                COLUMN_IS_RESOLVED + " INTEGER, " +
                COLUMN_COMPLAINT_DESCRIPTION+" RESPONSE_TEXT, "+
                COLUMN_CERTIFICATE_PHOTO+" BLOB, "+
                COLUMN_CREATE_BY + " RESPONSE_TEXT, " +
                COLUMN_UPDATE_BY + " RESPONSE_TEXT, " +
                COLUMN_CREATE_DATE + " RESPONSE_TEXT, " +
                COLUMN_UPDATE_DATE + " RESPONSE_TEXT, " +
                "sync_type INTEGER) ";
    }
}
