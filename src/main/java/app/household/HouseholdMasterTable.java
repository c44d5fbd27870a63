/*
 * Manages household rows in hh_master, carrying each one in a Visit object whose fields stand in
 * for the columns. It also pages household-member rows from ind_master for the current user's
 * village. getInstance lazily creates the singleton and the table. The single-row lookups by pid,
 * hh_id or tin all go through queryByFilters and readRows and take the first match. queryPage
 * builds raw SQL and refills the shared static cachedResults list. updateHhId writes a new hh_id
 * to hh_master and to every dependent table keyed by the same hh_p_id.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.CourseDetail;
import app.model.Review;
import app.model.Visit;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HouseholdMasterTable{

    private static HouseholdMasterTable instance = null;
    /**
     * queryPage clears this single shared list and refills it on every call, and returns the same
     * list. A caller still holding an earlier page sees it replaced by the newest one.
     */
    private static ArrayList cachedResults = new ArrayList();

    /**
     * tin is stored in the Visit's doctorName field. An empty string is returned when no row has
     * this pid.
     */
    public String getTinByPid(long pid) {
        HashMap filter = new HashMap();
        filter.put("hh_p_id", String.valueOf(pid));

        ArrayList visits = queryByFilters(filter);
        if (visits.size() > 0) {
            return ((Visit) visits.get(0)).getDoctorName();
        }
        return "";
    }

    /**
     * An empty result set returns 0. Otherwise the first column of the single row is read with
     * getInt, so the maximum is taken as an int before it is widened to long.
     */
    public long getMaxPid() {

        String query = "SELECT MAX(" + "hh_p_id" + ")" + " FROM " + HhMasterSchema.tableName;
        Cursor cursor = ZDatabase.query(query);
        int count = cursor.getCount();
        long returnValue = 0;
        if (count <= 0) {
            cursor.close();
            return returnValue;
        }
        cursor.moveToFirst();

        returnValue = cursor.getInt(0);
        cursor.close();
        return returnValue;
    }


    /**
     * hh_id is carried in patientName. The string "0" is returned when no household has this pid.
     */
    public String getHhIdByPid(long pid) {
        HashMap filter = new HashMap();
        filter.put("hh_p_id", Long.toString(pid));

        ArrayList hhList = queryByFilters(filter);
        if(hhList.size() > 0) {
            return ((Visit) hhList.get(0)).getPatientName();
        }

        return "0";
    }

    /**
     * hh_p_id is carried in visitId. If several rows share the hh_id, the first one returned wins;
     * none gives 0.
     */
    public long getPidByHhId(String hhId) {
        HashMap filter = new HashMap();
        filter.put("hh_id", hhId);

        ArrayList hhList = queryByFilters(filter);
        if(hhList.size() > 0) {
            return ((Visit) hhList.get(0)).getVisitId();
        }

        return 0;
    }

    /**
     * hh_p_id is the generated key that hh_tracking and idcard_hh_relation reference. The four
     * location codes are NOT NULL foreign keys into their master tables, each with the cascade
     * clause.
     */
    public abstract static class HhMasterSchema {
        public static final String tableName = "hh_master";
        public static final String hhPId = "hh_p_id";
        public static final String hhId = "hh_id";
        public static final String tin = "tin";
        public static final String state = "state_code";
        public static final String district = "district_code";
        public static final String tehsil = "tehsil_code";
        public static final String village = "village_code";
        public static final String parentHhPId = "parent_hh_p_id";
        public static final String createBy = "create_by";
        public static final String updateBy = "update_by";
        public static final String createDate = "create_date";
        public static final String updateDate = "update_date";
        public static final String syncType = "sync_type";
        public static final String userConsent = "user_consent";

        public static final String createSql = "CREATE TABLE IF NOT EXISTS " +
                tableName +
                "("+hhPId+" INTEGER PRIMARY KEY AUTOINCREMENT , "+
                hhId+" RESPONSE_TEXT , "+
                tin+" RESPONSE_TEXT, "+
                state+" INTEGER NOT NULL REFERENCES states_master(mc) "
                + AppUtils.cascadeDeleteSql + " , " +
                district+" INTEGER NOT NULL REFERENCES district_master(mc) "
                + AppUtils.cascadeDeleteSql + " , " +
                tehsil+" INTEGER NOT NULL REFERENCES tehsil_master(mc) "
                + AppUtils.cascadeDeleteSql + " , " +
                village+" INTEGER NOT NULL REFERENCES village_master(mc) "
                + AppUtils.cascadeDeleteSql + " , " +
                parentHhPId+" INTEGER, " +
                createBy+" RESPONSE_TEXT, "+
                updateBy+" RESPONSE_TEXT, "+
                createDate+" RESPONSE_TEXT, "+
                updateDate+" RESPONSE_TEXT, "+
                syncType+" INTEGER,"+
                userConsent+" TEXT) ";
    }

    /**
     * This returns the same list object that queryPage last filled, not a copy.
     */
    public static ArrayList getCachedResults(){
        return cachedResults;
    }

    /**
     * Existence of the table is rechecked on every call, as in the other table classes. A dropped
     * table causes a new instance and a fresh, empty table.
     */
    public static HouseholdMasterTable getInstance() {
        if (instance == null || !instance.tableExists()) {
            createInstance();
        }
        return instance;
    }

    /**
     * The constructor is private, so instances can only come from createInstance, which also
     * ensures the table exists.
     */
    private HouseholdMasterTable() {
    }

    private static void createInstance() {
        instance = new HouseholdMasterTable();
        if (!instance.tableExists()) {
            instance.createTable();
        }
    }

    /**
     * Any existing hh_master table is dropped first, so calling this directly deletes all
     * households. A Review with comment "0" and the table name is then saved to SyncInfoTable.
     * Errors from that save are printed and not rethrown.
     */
    public void createTable() {
        ZDatabase.dropTable("hh_master");
        ZDatabase.execute(HhMasterSchema.createSql);
        Review review = new Review();
        review.setComment(String.valueOf(0));
        review.setAuthor("hh_master");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean tableExists() {
        return ZDatabase.isTableExists(HhMasterSchema.tableName);
    }

    /**
     * Columns map to Visit fields: hh_p_id to visitId, hh_id to patientName, tin to doctorName,
     * state, district, tehsil and village to startTime, endTime, createdAt and patientId,
     * parent_hh_p_id to duration, create and update by to notes and diagnosis, the dates to
     * treatment and room, and sync_type to status.
     */
    private ArrayList readRows(String[] columns, HashMap filters, String groupBy, String having, String orderBy) {
        ArrayList list = new ArrayList();

        Cursor cursor = ZDatabase.select(HhMasterSchema.tableName, columns, filters, groupBy, having, orderBy);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            Visit visit = new Visit();
            visit.setVisitId(cursor.getLong(cursor.getColumnIndex(
                    HhMasterSchema.hhPId)));
            visit.setPatientName(cursor.getString(cursor.getColumnIndex(
                    HhMasterSchema.hhId)));
            visit.setDoctorName(cursor.getString(cursor.getColumnIndex(
                    HhMasterSchema.tin)));
            visit.setStartTime(cursor.getLong(cursor.getColumnIndex(
                    HhMasterSchema.state)));
            visit.setEndTime(cursor.getLong(cursor.getColumnIndex(
                    HhMasterSchema.district)));
            visit.setCreatedAt(cursor.getLong(cursor.getColumnIndex(
                    HhMasterSchema.tehsil)));
            visit.setPatientId(cursor.getLong(cursor.getColumnIndex(
                    HhMasterSchema.village)));
            visit.setDuration(cursor.getLong(cursor.getColumnIndex(
                    HhMasterSchema.parentHhPId)));
            visit.setNotes(cursor.getString(cursor.getColumnIndex(
                    HhMasterSchema.createBy)));
            visit.setDiagnosis(cursor.getString(cursor.getColumnIndex(
                    HhMasterSchema.updateBy)));
            visit.setTreatment(cursor.getString(cursor.getColumnIndex(
                    HhMasterSchema.createDate)));
            visit.setRoom(cursor.getString(cursor.getColumnIndex(
                    HhMasterSchema.updateDate)));
            visit.setStatus(cursor.getInt(cursor.getColumnIndex(
                    HhMasterSchema.syncType)));
            // A NULL user_consent makes equals throw, and the empty catch skips setActiveFlag.
            // That row keeps the Visit's default flag and is still added to the list.
            try {
                // Consent is stored as "0"/"1"; any other value reads as no consent
                String consent = cursor.getString(cursor.getColumnIndex(
                        HhMasterSchema.userConsent));
                if (consent.equals("0") || consent.equals("1")) {
                    consent = consent.equals("1") ? "true" : "false";
                } else {
                    consent = cursor.getString(cursor.getColumnIndex(
                            HhMasterSchema.userConsent));
                    consent = null;
                }

                visit.setActiveFlag(Boolean.parseBoolean(consent));
            } catch (Exception e) {

            }
            list.add(visit);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Returns null rather than an empty Visit when no row has this pid.
     */
    public Visit findByPid(long pid) {
        HashMap filters = new HashMap();
        filters.put("hh_p_id", String.valueOf(pid));
        ArrayList visits = queryByFilters(filters);
        if (visits.size() <= 0) {
            return null;
        }
        return (Visit) visits.get(0);
    }

    /**
     * An existing row is reused only when exactly one row has this tin. With zero matches, or with
     * two or more, a new row is inserted. The new Visit gets the location codes, the current date
     * and time as create date, the current user as creator, and visitId set to the generated
     * hh_p_id.
     */
    public Visit findOrCreate(String tin, long stateCode, long distCode, long tehsilCode,
                              long villageCode) {
        HashMap filter = new HashMap();
        filter.put("tin", tin);
        ArrayList matches = this.queryByFilters(filter);
        if (matches.size() == 1)
            return (Visit) matches.get(0);
        else {

            Visit hhmaster = new Visit();
            hhmaster.setPatientId(villageCode);
            hhmaster.setCreatedAt(tehsilCode);
            hhmaster.setEndTime(distCode);
            hhmaster.setStartTime(stateCode);
            hhmaster.setDoctorName(tin);
            hhmaster.setTreatment(AppUtils.currentDateTime());
            hhmaster.setNotes(UserTable.getCurrentUserName());
            // The status field becomes the sync_type column, so new households are stored with
            // sync_type 2.
            hhmaster.setStatus(2);
            long pid = insert(hhmaster);

            hhmaster.setVisitId(pid);
            return hhmaster;
        }
    }

    /**
     * hh_p_id is left out so SQLite assigns it, and the new row id is returned. The consent flag
     * is written as the boolean parsed from getActiveFlag.
     */
    public long insert(Visit visit) {
        ContentValues initialValues = new ContentValues();

        initialValues.put(HhMasterSchema.hhId, visit.getPatientName());
        initialValues.put(HhMasterSchema.tin, visit.getDoctorName());
        initialValues.put(HhMasterSchema.state, visit.getStartTime());
        initialValues.put(HhMasterSchema.district, visit.getEndTime());
        initialValues.put(HhMasterSchema.tehsil, visit.getCreatedAt());
        initialValues.put(HhMasterSchema.village, visit.getPatientId());
        initialValues.put(HhMasterSchema.parentHhPId, visit.getDuration());
        initialValues.put(HhMasterSchema.createBy, visit.getNotes());
        initialValues.put(HhMasterSchema.updateBy, visit.getDiagnosis());
        initialValues.put(HhMasterSchema.createDate, visit.getTreatment());
        initialValues.put(HhMasterSchema.updateDate, visit.getRoom());
        initialValues.put(HhMasterSchema.syncType, visit.getStatus());
        initialValues.put(HhMasterSchema.userConsent, Boolean.parseBoolean(visit.getActiveFlag()));
        return ZDatabase.insert(HhMasterSchema.tableName, initialValues);
    }

    public Visit findFirst(HashMap filter) {
        ArrayList visits = queryByFilters(filter);
        if (visits.size() <= 0) {
            return null;
        }
        return (Visit) visits.get(0);
    }


    public ArrayList queryByFilters(HashMap filters) {
        return readRows(null, filters, null, null, null);
    }


    /**
     * pageNumber is 1-based, and pages hold 10 rows; page 3 uses offset (3-1)*10 = 20. With no
     * logged-in user, a new empty list is returned and cachedResults is left as it was. The filter
     * map is cloned, so the caller's map is not changed by the "All" rewrite.
     */
    public ArrayList queryPage(int pageNumber,HashMap filter ,HashMap sortParameters) {


        CourseDetail user = UserTable.getCurrentUser();
        if(user == null) {
            Log.i(AppUtils.publicAppPackage, "user is null in hh_master_controller");
            return new ArrayList();
        }
        HashMap hashMap = (HashMap) filter.clone();
        int limit = 10, offset = (pageNumber - 1) * limit;



        // A search under the "All" key replaces every other filter. The search string is then
        // matched against hh_id, hh_p_id, hh_master.tin and name, and the OR joining below makes
        // any one match enough.
        if(hashMap.containsKey("All")){
            String searchstring = (String) hashMap.get("All");
            hashMap.clear();

            hashMap.put("hh_id", searchstring);

            hashMap.put("hh_p_id", searchstring);

            hashMap.put("hh_master.tin", searchstring);

            hashMap.put("name", searchstring);

        }

        // The outer query reads ind_master rows. It keeps only those whose hh_p_id is in the inner
        // subquery, and that subquery is limited to hh_master rows in the user's village.
        String query = "SELECT " + "*"  + " FROM "+ "ind_master";
        query += " WHERE ";
        query += "hh_p_id";
        query += " IN ";
        query += "( SELECT DISTINCT("+HhMasterSchema.hhPId+") FROM " + HhMasterSchema.tableName;


        // Adding the user search filter
        query += " WHERE " + HhMasterSchema.village + " = '" + user.getVillageCode() +"'";
        query += " AND";
        // An empty filter map writes " 1", so the clause becomes "AND ( 1 ) )" and still parses.
        // Otherwise each entry becomes a LIKE term joined by OR, and single quotes in values are
        // doubled. For example, {hh_id:"A'1"} gives "( hh_id LIKE '%A''1%' ) )". Keys are inserted
        // as given and must be column names.
        query += " (" + (hashMap.isEmpty() ? " 1" : "");
        int flag = 0;
        for (Map.Entry<String, String> entry : ((HashMap<String, String>) hashMap).entrySet()) {
            query += flag==0?" ":" OR ";

            query += entry.getKey() + " LIKE " + "'%" + String.valueOf(entry.getValue()).replace("'", "''") + "%' ";
            flag = 1;
        }

        // The first parenthesis closes the filter group and the second closes the IN subquery.
        query += ") )"; // closing and with user filers and nested
        // Grouping by hh_p_id returns one ind_master row per household.
        query += " GROUP BY " + HhMasterSchema.hhPId;
        // Adding the sort filter
        query += sortParameters.isEmpty() ? "" : " ORDER BY ";
        flag = 0;
        // Sort keys and directions are appended exactly as given. With several keys, their order
        // follows HashMap iteration order, not the order they were put in.
        for (Map.Entry<String, String> entry : ((HashMap<String, String>) sortParameters).entrySet()) {
            query += (flag==0?"":", ") + entry.getKey() + " " + entry.getValue() + " ";
            flag = 1;
        }

        // Ading the limit
        query += " LIMIT " + limit + " OFFSET " + offset + ";";


        Log.i(AppUtils.publicAppPackage, "Query fired for HHMaster : "+ query );

        Cursor cursor = ZDatabase.query(query);
        cursor.moveToFirst();

        cachedResults.clear();
        // Rows are read only while the cursor has them, so a short last page yields fewer than 10
        // entries. parent_hh_p_id is not read here, and consent is true only when the stored text
        // is "1".
        for(int i =0;i<limit;i++){
            Visit visit = new Visit();
            if(cursor.isAfterLast()==false) {
                visit.setPatientName(cursor.getString(cursor.getColumnIndex(
                        HhMasterSchema.hhId)));
                visit.setVisitId(cursor.getLong(cursor.getColumnIndex(
                        HhMasterSchema.hhPId)));
                visit.setDoctorName(cursor.getString(cursor.getColumnIndex(
                        HhMasterSchema.tin)));
                visit.setStartTime(cursor.getLong(cursor.getColumnIndex(
                        HhMasterSchema.state)));
                visit.setEndTime(cursor.getLong(cursor.getColumnIndex(
                        HhMasterSchema.district)));
                visit.setCreatedAt(cursor.getLong(cursor.getColumnIndex(
                        HhMasterSchema.tehsil)));
                visit.setPatientId(cursor.getLong(cursor.getColumnIndex(
                        HhMasterSchema.village)));
                visit.setNotes(cursor.getString(cursor.getColumnIndex(
                        HhMasterSchema.createBy)));
                visit.setDiagnosis(cursor.getString(cursor.getColumnIndex(
                        HhMasterSchema.updateBy)));
                visit.setTreatment(cursor.getString(cursor.getColumnIndex(
                        HhMasterSchema.createDate)));
                visit.setRoom(cursor.getString(cursor.getColumnIndex(
                        HhMasterSchema.updateDate)));
                visit.setStatus(cursor.getInt(cursor.getColumnIndex(
                        HhMasterSchema.syncType)));
                visit.setActiveFlag("1".equals(cursor.getString(cursor.getColumnIndex(
                        HhMasterSchema.userConsent))));
                cachedResults.add(visit);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return cachedResults;

    }

    /**
     * Every matching row gets all columns except hh_p_id overwritten, so fields left unset on the
     * Visit overwrite the stored values.
     */
    public long update(Visit visit, HashMap filters) {
        ContentValues initialValues = new ContentValues();

        initialValues.put(HhMasterSchema.hhId, visit.getPatientName());
        initialValues.put(HhMasterSchema.tin, visit.getDoctorName());
        initialValues.put(HhMasterSchema.state, visit.getStartTime());
        initialValues.put(HhMasterSchema.district, visit.getEndTime());
        initialValues.put(HhMasterSchema.tehsil, visit.getCreatedAt());
        initialValues.put(HhMasterSchema.village, visit.getPatientId());
        initialValues.put(HhMasterSchema.parentHhPId, visit.getDuration());
        initialValues.put(HhMasterSchema.createBy, visit.getNotes());
        initialValues.put(HhMasterSchema.updateBy, visit.getDiagnosis());
        initialValues.put(HhMasterSchema.createDate, visit.getTreatment());
        initialValues.put(HhMasterSchema.updateDate, visit.getRoom());
        initialValues.put(HhMasterSchema.syncType, visit.getStatus());
        initialValues.put(HhMasterSchema.userConsent, Boolean.parseBoolean(visit.getActiveFlag()));
        return ZDatabase.update(HhMasterSchema.tableName, initialValues, filters);
    }

    /**
     * The three getInstance calls come first so that the dependent tables exist, and are created
     * if missing, before their rows are updated. The hh_master row then gets the new hh_id. Rows
     * with the same hh_p_id in ind_master, both other-fields relation tables and
     * idcard_hh_relation get the same hh_id through separate updates.
     */
    public void updateHhId(long pid,String hhId){

        System.out.println("hhId"+hhId+ "pid"+pid);
        HhOtherFieldsRelationTable.getInstance();
        HouseholdDetailedDao.getInstance();
        IdcardHhRelationTable.getInstance();

        {
            ContentValues values = new ContentValues();
            values.put(HhMasterSchema.hhId, hhId);
            // sync_type is reset to 0, the same value markSynced writes in idcard_hh_relation.
            values.put(HhMasterSchema.syncType, 0);
            HashMap whereClauses = new HashMap();
            whereClauses.put(HhMasterSchema.hhPId, Long.toString(pid));
            ZDatabase.update(HhMasterSchema.tableName, values, whereClauses);

        }

        {
            ContentValues values = new ContentValues();
            values.put("hh_id", hhId);
            HashMap whereClauses = new HashMap();
            whereClauses.put("hh_p_id", Long.toString(pid));
            ZDatabase.update("ind_master", values, whereClauses);

        }


        {
            ContentValues values = new ContentValues();
            values.put("hh_id", hhId);
            HashMap whereClauses = new HashMap();
            whereClauses.put("hh_p_id", Long.toString(pid));
            ZDatabase.update("hh_other_fields_relation", values, whereClauses);

        }

        {
            ContentValues values = new ContentValues();
            values.put("hh_id", hhId);
            System.out.println("hhId"+hhId+ "pid"+pid);
            HashMap whereClauses = new HashMap();
            whereClauses.put("hh_p_id", Long.toString(pid));
            ZDatabase.update("hh_other_fields_relation_for_detailed_tracking", values, whereClauses);

        }

        {
            ContentValues values = new ContentValues();
            values.put(IdcardHhRelationTable.IdcardHhRelationSchema.hhId, hhId);
            HashMap whereClauses = new HashMap();
            whereClauses.put(IdcardHhRelationTable.IdcardHhRelationSchema.hhPId, Long.toString(pid));
            ZDatabase.update(IdcardHhRelationTable.IdcardHhRelationSchema.tableName, values, whereClauses);

        }
    }
}
