/*
 * Stores household complaints in the hh_entitlement_complaints table and maps each row to and from
 * a Document2, whose generic fields carry the columns (the description in hash, the resolved flag
 * in deleted). getInstance sets up the shared instance; when the table is missing, it drops and
 * recreates the table and records the table name through SyncInfoTable. save looks for rows with
 * the same household and scheme, then updates them or inserts a new row. fetchPage builds a
 * joined, filtered and paged query limited to the current user's village, and refills the shared
 * complaintsCache list with the result.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.CourseDetail;
import app.model.Document2;
import app.model.Review;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HouseholdComplaintDao {

    /**
     * Shared instance, replaced by initInstance whenever getInstance finds the table missing.
     */
    public static HouseholdComplaintDao instance = null;
    /**
     * Filled only by fetchPage, so it holds at most one page of ten records.
     */
    private static ArrayList complaintsCache = new ArrayList();

    /**
     * Returns the same list object that fetchPage clears and refills, so its contents follow the
     * latest fetchPage call.
     */
    public static ArrayList getComplaintsCache() {
        return complaintsCache;
    }

    /**
     * The table check runs on every call, so a table dropped elsewhere is recreated on the next
     * access instead of failing later queries.
     */
    public static HouseholdComplaintDao getInstance() {

        if (instance == null || !instance.hasTable()) {
            initInstance();
        }
        return instance;
    }

    private boolean hasTable() {
        return ZDatabase.isTableExists(
                "hh_entitlement_complaints"
        );
    }

    /**
     * Copies each selected row into a Document2, using the same column-to-field mapping that
     * insert and update write. It also fills id from comp_id. Any exception is printed and the
     * rows read so far are returned, so a failure looks like a shorter or empty result.
     */
    private ArrayList queryRecords(String[] columns, HashMap parameters, String groupBy, String having, String orderBy) {

        ArrayList records = new ArrayList();
        try {

            Cursor cursor = ZDatabase.select(
                    "hh_entitlement_complaints", columns, parameters, groupBy,
                    having, orderBy
            );
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                boolean resolved;
                Document2 document = new Document2();
                document.setCodeId(cursor.getLong(cursor.getColumnIndex("hh_p_id")));
                document.setId(cursor.getLong(cursor.getColumnIndex("comp_id")));
                document.setCode(cursor.getString(cursor.getColumnIndex("hh_id")));
                document.setGroupId(cursor.getLong(cursor.getColumnIndex("sc_id")));
                document.setTimestamp(cursor.getLong(cursor.getColumnIndex("gr_id")));
                document.setPayload(cursor.getBlob(cursor.getColumnIndex("photo_proof")));
                // is_resolved is stored as an integer flag, converted with AppUtils.intToBool and
                // carried in the deleted flag.
                resolved = AppUtils.intToBool(cursor.getInt(cursor.getColumnIndex("is_resolved")));
                document.setDeleted(resolved);
                document.setContent(cursor.getString(cursor.getColumnIndex("comp_date")));
                document.setHash(cursor.getString(cursor.getColumnIndex("comp_desc")));
                document.setType(cursor.getString(cursor.getColumnIndex("create_by")));
                document.setStatus(cursor.getString(cursor.getColumnIndex("create_date")));
                document.setOwner(cursor.getString(cursor.getColumnIndex("update_by")));
                document.setRemark(cursor.getString(cursor.getColumnIndex("update_date")));
                document.setRevision(cursor.getInt(cursor.getColumnIndex("sync_type")));
                records.add(document);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return records;
    }

    /**
     * createTable runs only when the table is absent; createTable itself always drops before
     * creating.
     */
    private static void initInstance() {
        instance = new HouseholdComplaintDao();
        if (!instance.hasTable()) {
            instance.createTable();
        }
    }


    /**
     * Drops any existing table first, so every stored complaint is lost. It then creates the table
     * from ComplaintSchema.createSql and saves a Review whose author is the table name. If saving
     * the Review fails, the error is only printed and the new table stays.
     */
    public void createTable() {
        ZDatabase.dropTable("hh_entitlement_complaints");

        ZDatabase.execute(ComplaintSchema.createSql);

        Review review = new Review();
        review.setComment("");
        review.setAuthor("hh_entitlement_complaints");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(AppUtils.publicAppPackage, "hh_entitlement_complaints's table created: hh_entitlement_complaints");

    }

    /**
     * Writes every column except comp_id, which the AUTOINCREMENT key assigns, and returns
     * ZDatabase.insert's result.
     */
    public long insert(Document2 document) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("hh_id", document.getCode());
        contentValues.put("sc_id", document.getGroupId());
        contentValues.put("hh_p_id", document.getCodeId());
        contentValues.put("is_resolved", AppUtils.boolToInt(document.isDeleted()));
        contentValues.put("comp_date", document.getContent());
        contentValues.put("photo_proof", document.getPayload());
        contentValues.put("comp_desc", document.getHash());
        contentValues.put("gr_id", document.getTimestamp());
        contentValues.put("create_by", document.getType());
        contentValues.put("create_date", document.getStatus());
        contentValues.put("update_by", document.getOwner());
        contentValues.put("update_date", document.getRemark());
        contentValues.put("sync_type", document.getRevision());

        return ZDatabase.insert(
                "hh_entitlement_complaints", contentValues);

    }

    /**
     * Rows are matched on hh_p_id and sc_id, both as decimal strings: codeId 42 and groupId 7 give
     * {hh_p_id: "42", sc_id: "7"}. If any row matches, update overwrites every match using the
     * same map; otherwise a new row is inserted.
     */
    public long save(Document2 complaintDocument) {

        HashMap hhComplaintsMap = new HashMap();

        hhComplaintsMap.put("hh_p_id", Long.toString(complaintDocument.getCodeId()));
        hhComplaintsMap.put("sc_id", Long.toString(complaintDocument.getGroupId()));
        ArrayList matches = findByFilters(hhComplaintsMap);
        if (matches.size() > 0) {
            return this.update(complaintDocument, hhComplaintsMap);
        } else {
            return this.insert(complaintDocument);
        }

    }

    /**
     * Selects all columns, with the map passed unchanged as the selection parameters and no
     * grouping or ordering.
     */
    public ArrayList findByFilters(HashMap filters) {
        return queryRecords(null, filters, null, null, null);
    }

    // Doubles single quotes so a value cannot end the SQL string literal it is placed in.
    private static String escapeSqlValue(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * page is 1-based: page 3 gives pageIndex 2, which becomes LIMIT 10 OFFSET 20. With no current
     * user it returns a new empty list and leaves complaintsCache untouched.
     */
    public ArrayList fetchPage(int page, HashMap<String, String> filters,
                               HashMap<String, String> orders, boolean completed) {
        CourseDetail currentUser = UserTable.getCurrentUser();

        if (currentUser == null) {
            Log.i(AppUtils.publicAppPackage, "user is null in hh complaints");
            return new ArrayList();
        }
        // Works on a copy so that the "All" rewrite below does not clear the caller's map.
        HashMap<String, String> filtersMap = (HashMap<String, String>) filters.clone();
        int pageIndex = page - 1;
        // Adds the scheme name as SCHEME_NAME and the household's village_code. The inner joins
        // leave out complaints whose sc_id or hh_p_id has no matching row in schemes_master or
        // hh_master.
        String fetchQuery = "SELECT " + "hh_entitlement_complaints" + ".*," +
                "schemes_master.name AS SCHEME_NAME, hh_master.village_code FROM " + "hh_entitlement_complaints";
        fetchQuery += " INNER JOIN schemes_master";
        fetchQuery += " ON " + "hh_entitlement_complaints" + ".sc_id = schemes_master.sc_id";
        fetchQuery += " INNER JOIN hh_master";
        fetchQuery += " ON hh_master.hh_p_id = hh_entitlement_complaints.hh_p_id";


        // An "All" filter searches the household id, complaint id and scheme name at once
        if (filtersMap.containsKey("All")) {
            String searchValue = filtersMap.get("All");
            filtersMap.clear();
            filtersMap.put("hh_entitlement_complaints.hh_id", searchValue);
            filtersMap.put("comp_id", searchValue);
            filtersMap.put("SCHEME_NAME", searchValue);
        }
        // Filters are ORed inside one parenthesised group. comp_id is compared exactly and every
        // other key by substring LIKE. All = "12" gives WHERE (hh_entitlement_complaints.hh_id
        // LIKE '%12%' OR comp_id = '12' OR SCHEME_NAME LIKE '%12%' ), in HashMap iteration order.
        String separator = " WHERE (";
        for (Map.Entry<String, String> filter : filtersMap.entrySet()) {
            String key = filter.getKey();
            if (key.equalsIgnoreCase("comp_id")) {
                fetchQuery += separator + filter.getKey() + " = '" + escapeSqlValue(filter.getValue()) + "' ";
            } else {
                fetchQuery += separator + filter.getKey() + " LIKE '%" + escapeSqlValue(filter.getValue()) + "%' ";
            }
            separator = " OR ";
        }
        // With no filters, this emits WHERE ( 1 ), an always-true group, so the AND clauses below
        // attach the same way in both cases.
        fetchQuery += (filtersMap.isEmpty() ? " WHERE ( 1 " : "") + " ) ";
        // completed selects resolved complaints (is_resolved = 1); otherwise only unresolved ones
        // are returned.
        if (completed) {
            fetchQuery += " AND is_resolved = 1 ";
        } else {
            fetchQuery += " AND is_resolved = 0 ";
        }
        // Limits rows to the current user's village, with the code appended as it is, without
        // quotes.
        fetchQuery += " AND hh_master.village_code = " + currentUser.getVillageCode();
        String orderSeparator = " ORDER BY ";
        // Each entry becomes "key value": {"comp_date": "DESC"} gives ORDER BY comp_date DESC.
        // With several keys the map's iteration order sets their precedence, and an empty map adds
        // no ORDER BY.
        for (Map.Entry<String, String> order : orders.entrySet()) {
            fetchQuery += orderSeparator + order.getKey() + " " + order.getValue();
            orderSeparator = " , ";
        }
        fetchQuery += " LIMIT "
                + 10 + " OFFSET " + pageIndex * 10 + ";";

        Log.i(AppUtils.publicAppPackage, "Query fired for householdEntitlementComplaints : " + fetchQuery);
        try {
            Cursor cursor = ZDatabase.query(fetchQuery);
            cursor.moveToFirst();
            // The shared static list is cleared and refilled, so a list returned by an earlier
            // call changes under its holder. If the query fails, the list is left empty.
            complaintsCache.clear();
            // Reads at most ten rows to match LIMIT 10; once the cursor is exhausted the remaining
            // iterations do nothing.
            for (int j = 0; j < 10; j++) {
                boolean resolved;
                if (!cursor.isAfterLast()) {
                    Document2 record = new Document2();
                    record
                            .setId(cursor.getLong(cursor.getColumnIndex("comp_id")));
                    record.setCode(cursor.getString(cursor.getColumnIndex("hh_id")));
                    record.
                            setGroupId(cursor.getLong(cursor.getColumnIndex("sc_id")));
                    record.
                            setCodeId(cursor.getLong(cursor.getColumnIndex("hh_p_id")));
                    // The joined scheme name goes into label, which queryRecords never sets.
                    record.
                            setLabel(cursor.getString(cursor.getColumnIndex("SCHEME_NAME")));
                    record
                            .setPayload(cursor.getBlob(cursor.getColumnIndex("photo_proof")));
                    resolved = AppUtils.intToBool(cursor.getInt(cursor.getColumnIndex("is_resolved")));
                    record.setDeleted(resolved);
                    record
                            .setContent(cursor.getString(cursor.getColumnIndex("comp_date")));
                    record.
                            setTimestamp(cursor.getLong(cursor.getColumnIndex("gr_id")));
                    record
                            .setHash(cursor.getString(cursor.getColumnIndex("comp_desc")));
                    record.setType(cursor.getString(cursor.getColumnIndex("create_by")));
                    record.
                            setStatus(cursor.getString(cursor.getColumnIndex("create_date")));
                    record.setOwner(cursor.getString(cursor.getColumnIndex("update_by")));
                    record
                            .setRemark(cursor.getString(cursor.getColumnIndex("update_date")));
                    record.
                            setRevision(cursor.getInt(cursor.getColumnIndex("sync_type")));

                    complaintsCache.add(record);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            complaintsCache.clear();
        }
        return complaintsCache;
    }

    /**
     * Writes every column except comp_id to all rows matching filters.
     */
    public long update(Document2 complaintDocument, HashMap filters) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("hh_id", complaintDocument.getCode());
        contentValues.put("sc_id", complaintDocument.getGroupId());
        contentValues.put("hh_p_id", complaintDocument.getCodeId());
        contentValues.put("is_resolved", AppUtils.boolToInt(complaintDocument.isDeleted()));
        contentValues.put("comp_date", complaintDocument.getContent());
        contentValues.put("photo_proof", complaintDocument.getPayload());
        contentValues.put("comp_desc", complaintDocument.getHash());
        contentValues.put("gr_id", complaintDocument.getTimestamp());
        contentValues.put("create_by", complaintDocument.getType());
        contentValues.put("create_date", complaintDocument.getStatus());
        contentValues.put("update_by", complaintDocument.getOwner());
        contentValues.put("update_date", complaintDocument.getRemark());
        contentValues.put("sync_type", complaintDocument.getRevision());

        return ZDatabase.update(
                "hh_entitlement_complaints", contentValues, filters
        );
    }


    /**
     * Holds the CREATE statement. Deleting a referenced scheme, grievance or household row
     * cascades according to AppUtils.cascadeDeleteSql.
     */
    public abstract static class ComplaintSchema {

        public static final String createSql = "CREATE TABLE IF NOT EXISTS hh_entitlement_complaints(" +
                "comp_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", sc_id INTEGER NOT NULL REFERENCES schemes_master(sc_id) " +
                AppUtils.cascadeDeleteSql + " " +
                ", gr_id INTEGER NOT NULL REFERENCES grievances_master(gr_id) " +
                AppUtils.cascadeDeleteSql + " " +
                ", hh_p_id INTEGER NOT NULL REFERENCES hh_master(hh_p_id) "
                + AppUtils.cascadeDeleteSql + " " +
                ", hh_id RESPONSE_TEXT" +
                ", comp_date RESPONSE_TEXT" +
                ", is_resolved INTEGER" +
                ", photo_proof BLOB" +
                ", comp_desc RESPONSE_TEXT" +
                ", create_by RESPONSE_TEXT" +
                ", update_by RESPONSE_TEXT" +
                ", create_date RESPONSE_TEXT" +
                ", update_date RESPONSE_TEXT" +
                ", sync_type INTEGER" +
                ") ";
    }
}
