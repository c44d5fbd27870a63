/*
 * Keeps a local SQLite table named secc of household member records and answers paged searches
 * over it for the current user's village. getInstance builds the single controller on first use,
 * and when the table is missing syncRecord recreates it and saves a Review record through
 * SyncInfoTable. insertRecord flattens a Document into one row. searchRecords and
 * searchRecordsSorted turn a criteria map into one SQL string, checking column names through
 * requireColumn and sort directions through requireDirection, then read at most ten rows back into
 * new Document objects. Both searches refill the one shared static cache list and return that
 * list, so each call replaces what earlier callers were given.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.CourseDetail;
import app.model.Document;
import app.model.Review;
import app.util2.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * All state is static: one controller instance and one result list shared by every caller.
 */
public class SeccController {

    /**
     * Created on first use by createInstance and replaced whenever getInstance finds the secc
     * table missing, so a later call may return a different object than an earlier one.
     */
    private static SeccController instance = null;

    /**
     * Result list reused by both search methods: each search clears it, adds the new page and
     * returns this same object. A list a caller got from an earlier search therefore changes under
     * it on the next search, and getCache sees whatever the last search loaded. A search that
     * returns early because no user is logged in leaves it untouched.
     */
    private static ArrayList cache = new ArrayList();

    /**
     * Returns the live shared list rather than a copy, so changes the caller makes are seen by
     * later getCache calls until the next search clears it.
     */
    public static ArrayList getCache(){
        return cache;
    }

    /**
     * Private, so getInstance and createInstance are the only way to get a controller.
     */
    private SeccController() {
    }

    /**
     * The controller counts as ready only while the secc table exists; getInstance uses this to
     * decide whether to rebuild.
     */
    private boolean isReady() {
        return ZDatabase.isTableExists(SeccTable.TABLE_NAME);
    }

    /**
     * Turns a caller-supplied key into a column name by comparing it, ignoring case, against every
     * public constant in SeccTable.Columns and returning the constant's own spelling, e.g.
     * "FatherName" yields "fathername". Because only names listed there can come back, the search
     * and sort methods paste the result straight into SQL. A null key becomes the text "null",
     * which matches no constant and throws.
     */
    private static String requireColumn(Object name) {
        String column = String.valueOf(name);
        // getFields returns public fields only, so a column added to Columns must be public to be
        // accepted here.
        for (Field field : SeccTable.Columns.class.getFields()) {
            try {
                // The fields are static, so get is called with a null target.
                Object known = field.get(null);
                if (known instanceof String && ((String) known).equalsIgnoreCase(column)) {
                    return (String) known;
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        // Reached when no constant matches; the exception leaves the search method before any
        // query runs or the cache is cleared.
        throw new IllegalArgumentException("Unknown column: " + column);
    }

    /**
     * Accepts only an empty string, or ASC or DESC in any case after trimming, and returns the
     * trimmed text, e.g. " desc " yields "desc". An empty result leaves the column with no
     * direction, which SQL sorts ascending. Anything else throws IllegalArgumentException before
     * the query is built.
     */
    private static String requireDirection(Object value) {
        String direction = String.valueOf(value).trim();
        if (direction.isEmpty() || direction.equalsIgnoreCase("ASC") || direction.equalsIgnoreCase("DESC")) {
            return direction;
        }
        throw new IllegalArgumentException("Unknown sort direction: " + direction);
    }

    /**
     * Rebuilds the controller when none exists yet or when the secc table is gone, so callers get
     * a controller whose table has been recreated if it was missing.
     */
    public static SeccController getInstance() {
        if(instance == null || !instance.isReady()) createInstance();
        return instance;
    }

    /**
     * Replaces the instance first, then runs syncRecord only if the table is absent. Any exception
     * from syncRecord is printed and swallowed, so getInstance still returns the new instance even
     * when the table could not be made. The next getInstance call tries again, because isReady is
     * still false.
     */
    private static void createInstance() {
        instance = new SeccController();
        try {
            if( !instance.isReady()) instance.syncRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Truncates the table and then runs CREATE TABLE IF NOT EXISTS, so when both calls succeed the
     * secc table exists and holds no rows. It then saves a Review with comment "0" and author
     * "secc" through SyncInfoTable.
     */
    public void syncRecord() {
        ZDatabase.truncateTable(SeccTable.TABLE_NAME);
        ZDatabase.execute(SeccTable.createTableSql);

        Review review = new Review();
        review.setComment("0");
        review.setAuthor("secc");

        // A failure to save the Review is printed and not rethrown, so the table created above
        // stays in place either way.
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies one Document into a new secc row, one column per getter, and returns what
     * ZDatabase.insert returns. Most getters are followed by toString(), so each of those must be
     * non-null or a NullPointerException is thrown before anything is written. The title, heading,
     * subtitle, createdAt, updatedAt, startedAt, endedAt, footer, label, caption, note and both
     * index getters are put as they are. tin is the table's primary key, so each inserted Document
     * needs its own getSection29 value.
     */
    public long insertRecord(Document document) {

        ContentValues initialValues = new ContentValues();

        // The column on the left, not the getter's name, tells which field of the row a value
        // fills; both search methods read each column back into the matching setter.
        initialValues.put("tin", document.getSection29().toString());
        initialValues.put("tin_npr", document.getSection27().toString());
        initialValues.put("statename", document.getSection31().toString());
        initialValues.put("statecode", document.getTitle());
        initialValues.put("districtname", document.getSection34().toString());
        initialValues.put("districtcode", document.getHeading());
        initialValues.put("tehsilname", document.getSection37().toString());
        initialValues.put("tehsilcode", document.getSubtitle());
        // The four code columns that reference the master tables come from createdAt, updatedAt,
        // startedAt and endedAt, and the schema declares all four NOT NULL.
        initialValues.put("village_code", document.getCreatedAt());
        initialValues.put("state_code", document.getUpdatedAt());
        initialValues.put("district_code", document.getStartedAt());
        initialValues.put("tehsil_code", document.getEndedAt());
        initialValues.put("townname", document.getSection44().toString());
        initialValues.put("towncode", document.getFooter());
        initialValues.put("wardcode", document.getLabel());
        initialValues.put("ahlblockno", document.getCaption());
        initialValues.put("ahlsubblockno", document.getNote());
        initialValues.put("ruralurban", document.getSection50().toString());
        initialValues.put("ahlslnohhd", document.getSection52().toString());
        initialValues.put("slnomember", document.getSection54().toString());
        initialValues.put("housetype", document.getSection56().toString());
        initialValues.put("slumnonslum", document.getSection58().toString());
        initialValues.put("livinginshelter", document.getSection60().toString());
        initialValues.put("name", document.getSection62().toString());
        initialValues.put("relation", document.getSection64().toString());
        initialValues.put("genderid", document.getSection66().toString());
        initialValues.put("dob", document.getSection1().toString());
        initialValues.put("age", document.getIndexOne());
        initialValues.put("maritalstatus", document.getSection3().toString());
        initialValues.put("fathername", document.getFatherName().toString());
        initialValues.put("mothername", document.getSection5().toString());
        initialValues.put("occupation", document.getSection6().toString());
        initialValues.put("hi_ed_lvl", document.getSection7().toString());
        initialValues.put("ed_oth", document.getSection8().toString());
        initialValues.put("m_income", document.getSection9().toString());
        initialValues.put("w_freq", document.getSection10().toString());
        initialValues.put("disability", document.getSection11().toString());
        initialValues.put("cst_trib_sts", document.getSection12().toString());
        initialValues.put("w_mtrl", document.getSection13().toString());
        initialValues.put("rf_mtrl", document.getSection14().toString());
        initialValues.put("ownr_sts", document.getSection15().toString());
        initialValues.put("dwln_rm", document.getSection16().toString());
        initialValues.put("drnk_wtr_src", document.getSection17().toString());
        initialValues.put("m_src_ligt", document.getSection18().toString());
        initialValues.put("wtr_sl_ltrn", document.getSection19().toString());
        initialValues.put("wst_wtr_otlt", document.getWstWtrOtlt().toString());
        initialValues.put("sprt_rm_ktn", document.getSection21().toString());
        initialValues.put("own_fef", document.getOwnFef().toString());
        initialValues.put("own_tel", document.getSection23().toString());
        initialValues.put("own_comp", document.getSection24().toString());
        initialValues.put("own_mt_vhcl", document.getSection25().toString());
        initialValues.put("own_ac", document.getSection26().toString());
        initialValues.put("own_wsng", document.getSection28().toString());
        initialValues.put("pmt_grp", document.getSection30().toString());
        initialValues.put("lgl_rel_bond_lab", document.getSection32().toString());
        initialValues.put("man_scvngr", document.getManScvngr().toString());
        initialValues.put("oqn_lnd", document.getSection35().toString());
        initialValues.put("ttl_irr_land", document.getSection36().toString());
        initialValues.put("ttl_unirr_land", document.getSection38().toString());
        initialValues.put("oth_irr_land", document.getSection39().toString());
        initialValues.put("w_3_4whlr_age", document.getW34whlrAge().toString());
        initialValues.put("irr_eqipmnt", document.getSection41().toString());
        initialValues.put("kcc_50_obv", document.getSection42().toString());
        initialValues.put("salr_job", document.getSalrJob().toString());
        initialValues.put("govt_pblc_sec_pvt_sec", document.getSection45().toString());
        initialValues.put("pay_it_or_pt", document.getPayItOrPt().toString());
        initialValues.put("own_opr_an_ent_wt_gov", document.getSection47().toString());
        initialValues.put("mntly_incm_hgr_erning_men", document.getSection48().toString());
        initialValues.put("main_source_of_hh_inc", document.getSection49().toString());
        initialValues.put("member_status", document.getSection51().toString());
        initialValues.put("name_sl", document.getSection53().toString());
        initialValues.put("relation_sl", document.getSection55().toString());
        initialValues.put("fathername_sl", document.getSection57().toString());
        initialValues.put("mothername_sl", document.getSection59().toString());
        initialValues.put("occupation_sl", document.getSection61().toString());
        initialValues.put("secc_id", document.getSection65().toString());
        initialValues.put("gp_name", document.getSection67().toString());
        initialValues.put("gp_code", document.getSection2().toString());
        initialValues.put("hh_tin", document.getSection63().toString());
        initialValues.put("sync_type", document.getIndexTwo());

        // Uses the same table name constant as the search queries, so inserted rows are the ones
        // those queries read.
        return ZDatabase.insert(SeccTable.TABLE_NAME, initialValues);
    }

    /**
     * Returns up to ten records from the current user's village whose tin is not in ind_master and
     * that match any of the given criteria, for page pageno counted from 1. Keys of map name
     * columns and values are search text; a key "All" replaces the whole map with a search of
     * name, fathername and mothername. With no logged-in user it logs and returns a new empty list
     * without touching the cache.
     */
    public ArrayList searchRecords(int pageno, HashMap map) {

        // The village filter needs the current user, so the lookup comes before any query is
        // built.
        CourseDetail currentUser = UserTable.getCurrentUser();

        if (currentUser == null) {
            Log.i(AppUtils.publicAppPackage, "user is null in secc controller");
            return new ArrayList();
        }

        // ten records per page
        int offset = (pageno - 1) * 10;
        // Example: map {name=ram}, village code 501, page 2 gives SELECT * FROM secc WHERE (name
        // LIKE '%ram%' ) AND (tin NOT IN (SELECT tin FROM ind_master WHERE tin != 'null') AND
        // village_code = 501 ) LIMIT 10 OFFSET 10.
        String rawQuery = SeccTable.SELECT_ALL;
        // The WHERE clause is opened inside the loop below, or as "WHERE 1" when the criteria map
        // is empty.
        String prefix = " WHERE (";
        // Works on a shallow copy so the "All" rewrite below never changes the caller's map.
        HashMap criteria = (HashMap) map.clone();

        // "All" wins over any other keys: they are dropped and the one value is searched in three
        // name columns joined by OR.
        if (criteria.containsKey("All")) {
            String searchValue = (String) criteria.get("All");
            criteria.clear();
            criteria.put("name", searchValue);
            criteria.put("fathername", searchValue);
            criteria.put("mothername", searchValue);
        }

        // Each criterion adds one condition, all joined by OR inside one parenthesised group, so a
        // row is kept if any single column matches. HashMap order decides the order of the terms
        // but not the result.
        for (Object rawEntry : criteria.entrySet()) {
            Map.Entry entry = (Map.Entry) rawEntry;
            // Unknown keys throw here, before the query runs.
            String column = requireColumn(entry.getKey());
            // quotes are doubled so the value stays inside its SQL literal
            String value = String.valueOf(entry.getValue()).replace("'", "''");
            // genderid is compared whole and ignoring case, so "m" matches M but not a longer
            // value. Every other column is a substring match, and SQLite's LIKE already ignores
            // ASCII case.
            if (column.equalsIgnoreCase("genderid")) {
                rawQuery += prefix + column + " = '" + value + "' ";
                rawQuery += " COLLATE NOCASE ";
            } else
                rawQuery += prefix + column + " LIKE '%" + value + "%' ";
            // After the first term the prefix becomes OR, so WHERE and its opening parenthesis are
            // written only once.
            prefix = " OR ";
        }
        // Closes the OR group, or with no criteria starts the clause with WHERE 1 so the AND
        // conditions that follow still have a WHERE to attach to.
        rawQuery += criteria.isEmpty() ? " WHERE 1 " : ")";
        // Drops records whose tin already appears in ind_master. The subquery's != 'null' test is
        // false for the text null and unknown for a SQL NULL tin, so both are left out of the
        // list. A NULL inside NOT IN would make the test unknown for every row and return nothing.
        rawQuery += " AND (" + SeccTable.Columns.TIN + " NOT IN (SELECT tin FROM ind_master WHERE tin != 'null') ";
        // Restricts results to the logged-in user's village and closes the parenthesis opened on
        // the line above.
        rawQuery += " AND " + SeccTable.Columns.VILLAGE_CODE + " = " + currentUser.getVillageCode() + " ) ";
        // LIMIT and OFFSET do the paging in SQL: page 3 gives OFFSET 20, rows 21 to 30, so the
        // loop below never skips rows.
        rawQuery += " LIMIT 10 OFFSET " + offset;

        Log.i(AppUtils.publicAppPackage, "Query fired for SECC : " + rawQuery);

        // The query goes to ZDatabase as one string with no bind arguments, so values reach the
        // SQL only through the quote doubling and column checks above.
        Cursor cursor = ZDatabase.query(rawQuery);
        // On an empty result the cursor has no rows and isAfterLast is true at once, so the loop
        // adds nothing and an empty cache is returned.
        cursor.moveToFirst();

        // Cleared only after the query has run; an exception from requireColumn or the query
        // leaves the previous page in the cache.
        cache.clear();

        // The bound of ten matches LIMIT 10, so the loop ends either at ten rows or at the
        // cursor's end.
        for (int i = 0; i < 10; i++) {

            if (cursor.isAfterLast()) {
                break;
            }
            // A new Document per row, so entries in the cache never share state. Columns are
            // looked up by name, so the order of columns in the table does not matter to SELECT *.
            Document secc = new Document();
            secc.setSection27(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.TIN_NPR)));
            secc.setSection29(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.TIN)));
            secc.setSection31(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.STATENAME)));
            secc.setTitle(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.STATECODE)));
            secc.setSection34(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.DISTRICTNAME)));
            secc.setHeading(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.DISTRICTCODE)));
            secc.setSection37(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.TEHSILNAME)));
            secc.setSubtitle(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.TEHSILCODE)));
            // The four numeric code columns are read with getLong back into the same Document
            // fields insertRecord takes them from.
            secc.setCreatedAt(cursor.getLong(cursor.getColumnIndex(SeccTable.Columns.VILLAGE_CODE)));
            secc.setUpdatedAt(cursor.getLong(cursor.getColumnIndex(SeccTable.Columns.STATE_CODE)));
            secc.setStartedAt(cursor.getLong(cursor.getColumnIndex(SeccTable.Columns.DISTRICT_CODE)));
            secc.setEndedAt(cursor.getLong(cursor.getColumnIndex(SeccTable.Columns.TEHSIL_CODE)));
            secc.setSection44(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.TOWNNAME)));
            secc.setFooter(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.TOWNCODE)));
            secc.setLabel(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.WARDCODE)));
            secc.setCaption(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.AHLBLOCKNO)));
            secc.setNote(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.AHLSUBBLOCKNO)));
            secc.setSection50(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.RURALURBAN)));
            secc.setSection52(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.AHLSLNOHHD)));
            secc.setSection54(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.SLNOMEMBER)));
            secc.setSection56(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.HOUSETYPE)));
            secc.setSection58(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.SLUMNONSLUM)));
            secc.setSection60(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.LIVINGINSHELTER)));
            secc.setSection62(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.NAME)));
            secc.setSection64(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.RELATION)));
            secc.setSection66(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.GENDERID)));
            secc.setSection1(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.DOB)));
            // age is read as an int into indexOne, the field insertRecord stores it from.
            secc.setIndexOne(cursor.getInt(cursor.getColumnIndex(SeccTable.Columns.AGE)));
            secc.setSection3(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.MARITALSTATUS)));
            secc.setFatherName(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.FATHERNAME)));
            secc.setSection5(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.MOTHERNAME)));
            secc.setSection6(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OCCUPATION)));
            secc.setSection7(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.HI_ED_LVL)));
            secc.setSection8(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.ED_OTH)));
            secc.setSection9(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.M_INCOME)));
            secc.setSection10(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.W_FREQ)));
            secc.setSection11(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.DISABILITY)));
            secc.setSection12(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.CST_TRIB_STS)));
            secc.setSection13(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.W_MTRL)));
            secc.setSection14(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.RF_MTRL)));
            secc.setSection15(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OWNR_STS)));
            secc.setSection16(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.DWLN_RM)));
            secc.setSection17(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.DRNK_WTR_SRC)));
            secc.setSection18(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.M_SRC_LIGT)));
            secc.setSection19(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.WTR_SL_LTRN)));
            secc.setSection20(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.WST_WTR_OTLT)));
            secc.setSection21(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.SPRT_RM_KTN)));
            secc.setSection22(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OWN_FEF)));
            secc.setSection23(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OWN_TEL)));
            secc.setSection24(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OWN_COMP)));
            secc.setSection25(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OWN_MT_VHCL)));
            secc.setSection26(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OWN_AC)));
            secc.setSection28(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OWN_WSNG)));
            secc.setSection30(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.PMT_GRP)));
            secc.setSection32(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.LGL_REL_BOND_LAB)));
            secc.setSection33(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.MAN_SCVNGR)));
            secc.setSection35(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OQN_LND)));
            secc.setSection36(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.TTL_IRR_LAND)));
            secc.setSection38(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.TTL_UNIRR_LAND)));
            secc.setSection39(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OTH_IRR_LAND)));
            secc.setW34whlrAge(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.W_3_4WHLR_AGE)));
            secc.setSection41(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.IRR_EQIPMNT)));
            secc.setSection42(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.KCC_50_OBV)));
            secc.setSalrJob(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.SALR_JOB)));
            secc.setSection45(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.GOVT_PBLC_SEC_PVT_SEC)));
            secc.setSection46(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.PAY_IT_OR_PT)));
            secc.setSection47(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OWN_OPR_AN_ENT_WT_GOV)));
            secc.setSection48(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.MNTLY_INCM_HGR_ERNING_MEN)));
            secc.setSection49(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.MAIN_SOURCE_OF_HH_INC)));
            secc.setSection51(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.MEMBER_STATUS)));
            secc.setSection53(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.NAME_SL)));
            secc.setSection55(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.RELATION_SL)));
            secc.setSection57(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.FATHERNAME_SL)));
            secc.setSection59(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.MOTHERNAME_SL)));
            secc.setSection61(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OCCUPATION_SL)));
            secc.setSeccId(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.ID)));
            secc.setSection67(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.GP_NAME)));
            secc.setSection2(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.GP_CODE)));
            secc.setSection63(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.HH_TIN)));
            // sync_type is read as an int into indexTwo, the field insertRecord stores it from.
            secc.setIndexTwo(cursor.getInt(cursor.getColumnIndex(SeccTable.Columns.SYNC_TYPE)));

            // Add, then advance; moving past the last row makes isAfterLast true for the next
            // check.
            cache.add(secc);
            cursor.moveToNext();
        }

        // The cursor is closed once the page is copied; the Documents hold the values read from it
        // and do not depend on it.
        cursor.close();
        // Returns the shared cache itself, not a copy.
        return cache;
    }

    /**
     * Like searchRecords, with three differences: "All" expands to five columns, adding tin and
     * genderid; disbursed chooses between records whose tin is in ind_master and those whose tin
     * is not; and orderBy adds an ORDER BY clause. Keys of orderBy are column names and values are
     * ASC, DESC or empty.
     */
    public ArrayList searchRecordsSorted(int pageno, HashMap map, HashMap orderBy, boolean disbursed) {

        CourseDetail currentUser = UserTable.getCurrentUser();

        if (currentUser == null) {
            Log.i(AppUtils.publicAppPackage, "user is null in secc controller");
            return new ArrayList();
        }

        // ten records per page
        int offset = (pageno - 1) * 10;
        String rawQuery = SeccTable.SELECT_ALL;
        String prefix = " WHERE (";
        // Shallow copy, so the caller's map keeps its "All" key.
        HashMap criteria = (HashMap) map.clone();

        // Because genderid is among the five, an "All" search also matches rows whose gender
        // equals the search text, ignoring case, besides substring matches on the other four.
        if (criteria.containsKey("All")) {
            String searchValue = (String) criteria.get("All");
            criteria.clear();
            criteria.put("name", searchValue);
            criteria.put("fathername", searchValue);
            criteria.put("mothername", searchValue);
            criteria.put("tin", searchValue);
            criteria.put("genderid", searchValue);
        }
        // Same OR-joined group as in searchRecords, with the same column checks and quote
        // doubling.
        for (Object rawEntry : criteria.entrySet()) {
            Map.Entry entry = (Map.Entry) rawEntry;
            String column = requireColumn(entry.getKey());
            // quotes are doubled so the value stays inside its SQL literal
            String value = String.valueOf(entry.getValue()).replace("'", "''");
            if (column.equalsIgnoreCase("genderid")) {
                rawQuery += prefix + column + " = '" + value + "' ";
                rawQuery += " COLLATE NOCASE ";
            } else
                rawQuery += prefix + column + " LIKE '%" + value + "%' ";
            prefix = " OR ";
        }
        // Example with no criteria, disbursed true, village 501, orderBy {age=desc}, page 1:
        // SELECT * FROM secc WHERE 1 AND tin IN (SELECT tin FROM ind_master WHERE tin != 'null')
        // AND village_code = 501 ORDER BY age desc LIMIT 10 OFFSET 0.
        rawQuery += criteria.isEmpty() ? " WHERE 1 " : ")";
        // These ANDs need no extra parentheses, because the OR group was already closed above and
        // AND applies to the whole group.
        if (disbursed) {
            rawQuery += " AND " + SeccTable.Columns.TIN + " IN (SELECT tin FROM ind_master WHERE tin != 'null') ";
        } else {
            // The != 'null' filter matters here for the reason given in searchRecords: one NULL in
            // the list would make NOT IN unknown for every row.
            rawQuery += " AND " + SeccTable.Columns.TIN + " NOT IN (SELECT tin FROM ind_master WHERE tin != 'null') ";
        }
        // Unlike searchRecords, no parenthesis is closed here because none was opened.
        rawQuery += " AND " + SeccTable.Columns.VILLAGE_CODE + " = " + currentUser.getVillageCode();

        // Reuses prefix: the first sort key writes ORDER BY, later ones a comma.
        prefix = " ORDER BY ";

        // Keys and directions are both checked before they enter the SQL. With an empty orderBy no
        // ORDER BY is written, and SQL then guarantees no row order. With several keys, HashMap
        // iteration order decides which key sorts first; a LinkedHashMap passed in keeps its
        // insertion order, since it is also a HashMap.
        for (Object rawEntry : orderBy.entrySet()) {
            Map.Entry entry = (Map.Entry) rawEntry;
            rawQuery += prefix + requireColumn(entry.getKey()) + " " + requireDirection(entry.getValue());
            prefix = " , ";
        }
        // Paging is applied after sorting, so each page is a slice of the sorted result.
        rawQuery += " LIMIT 10 OFFSET " + offset;

        Log.i(AppUtils.publicAppPackage, "Query fired for SECC : " + rawQuery);

        Cursor cursor = ZDatabase.query(rawQuery);
        cursor.moveToFirst();

        // As in searchRecords, the cache is cleared only after the query has run.
        cache.clear();

        // Row copying is the same as in searchRecords; a change to the column mapping must be made
        // in both loops and in insertRecord.
        for (int i = 0; i < 10; i++) {

            if (cursor.isAfterLast()) {
                break;
            }
            Document secc = new Document();
            secc.setSection27(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.TIN_NPR)));
            secc.setSection29(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.TIN)));
            secc.setSection31(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.STATENAME)));
            secc.setTitle(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.STATECODE)));
            secc.setSection34(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.DISTRICTNAME)));
            secc.setHeading(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.DISTRICTCODE)));
            secc.setSection37(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.TEHSILNAME)));
            secc.setSubtitle(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.TEHSILCODE)));
            secc.setCreatedAt(cursor.getLong(cursor.getColumnIndex(SeccTable.Columns.VILLAGE_CODE)));
            secc.setUpdatedAt(cursor.getLong(cursor.getColumnIndex(SeccTable.Columns.STATE_CODE)));
            secc.setStartedAt(cursor.getLong(cursor.getColumnIndex(SeccTable.Columns.DISTRICT_CODE)));
            secc.setEndedAt(cursor.getLong(cursor.getColumnIndex(SeccTable.Columns.TEHSIL_CODE)));
            secc.setSection44(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.TOWNNAME)));
            secc.setFooter(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.TOWNCODE)));
            secc.setLabel(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.WARDCODE)));
            secc.setCaption(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.AHLBLOCKNO)));
            secc.setNote(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.AHLSUBBLOCKNO)));
            secc.setSection50(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.RURALURBAN)));
            secc.setSection52(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.AHLSLNOHHD)));
            secc.setSection54(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.SLNOMEMBER)));
            secc.setSection56(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.HOUSETYPE)));
            secc.setSection58(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.SLUMNONSLUM)));
            secc.setSection60(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.LIVINGINSHELTER)));
            secc.setSection62(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.NAME)));
            secc.setSection64(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.RELATION)));
            secc.setSection66(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.GENDERID)));
            secc.setSection1(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.DOB)));
            secc.setIndexOne(cursor.getInt(cursor.getColumnIndex(SeccTable.Columns.AGE)));
            secc.setSection3(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.MARITALSTATUS)));
            secc.setFatherName(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.FATHERNAME)));
            secc.setSection5(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.MOTHERNAME)));
            secc.setSection6(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OCCUPATION)));
            secc.setSection7(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.HI_ED_LVL)));
            secc.setSection8(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.ED_OTH)));
            secc.setSection9(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.M_INCOME)));
            secc.setSection10(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.W_FREQ)));
            secc.setSection11(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.DISABILITY)));
            secc.setSection12(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.CST_TRIB_STS)));
            secc.setSection13(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.W_MTRL)));
            secc.setSection14(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.RF_MTRL)));
            secc.setSection15(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OWNR_STS)));
            secc.setSection16(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.DWLN_RM)));
            secc.setSection17(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.DRNK_WTR_SRC)));
            secc.setSection18(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.M_SRC_LIGT)));
            secc.setSection19(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.WTR_SL_LTRN)));
            secc.setSection20(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.WST_WTR_OTLT)));
            secc.setSection21(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.SPRT_RM_KTN)));
            secc.setSection22(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OWN_FEF)));
            secc.setSection23(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OWN_TEL)));
            secc.setSection24(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OWN_COMP)));
            secc.setSection25(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OWN_MT_VHCL)));
            secc.setSection26(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OWN_AC)));
            secc.setSection28(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OWN_WSNG)));
            secc.setSection30(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.PMT_GRP)));
            secc.setSection32(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.LGL_REL_BOND_LAB)));
            secc.setSection33(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.MAN_SCVNGR)));
            secc.setSection35(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OQN_LND)));
            secc.setSection36(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.TTL_IRR_LAND)));
            secc.setSection38(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.TTL_UNIRR_LAND)));
            secc.setSection39(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OTH_IRR_LAND)));
            secc.setW34whlrAge(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.W_3_4WHLR_AGE)));
            secc.setSection41(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.IRR_EQIPMNT)));
            secc.setSection42(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.KCC_50_OBV)));
            secc.setSalrJob(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.SALR_JOB)));
            secc.setSection45(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.GOVT_PBLC_SEC_PVT_SEC)));
            secc.setSection46(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.PAY_IT_OR_PT)));
            secc.setSection47(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OWN_OPR_AN_ENT_WT_GOV)));
            secc.setSection48(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.MNTLY_INCM_HGR_ERNING_MEN)));
            secc.setSection49(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.MAIN_SOURCE_OF_HH_INC)));
            secc.setSection51(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.MEMBER_STATUS)));
            secc.setSection53(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.NAME_SL)));
            secc.setSection55(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.RELATION_SL)));
            secc.setSection57(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.FATHERNAME_SL)));
            secc.setSection59(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.MOTHERNAME_SL)));
            secc.setSection61(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.OCCUPATION_SL)));
            secc.setSeccId(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.ID)));
            secc.setSection67(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.GP_NAME)));
            secc.setSection2(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.GP_CODE)));
            secc.setSection63(cursor.getString(cursor.getColumnIndex(SeccTable.Columns.HH_TIN)));
            secc.setIndexTwo(cursor.getInt(cursor.getColumnIndex(SeccTable.Columns.SYNC_TYPE)));
            cache.add(secc);
            cursor.moveToNext();
        }
        cursor.close();
        // Returns the shared cache itself, so the next search of either kind replaces this page.
        return cache;
    }

    /**
     * Holds the table name, base query, schema and column names shared by the controller. It is
     * abstract with only static members, so it is used without instances.
     */
    public static abstract class SeccTable {

        public static final String TABLE_NAME = "secc";
        /**
         * Both searches append their WHERE, ORDER BY and LIMIT clauses to this string, so it must
         * not carry clauses of its own.
         */
        public static final String SELECT_ALL = "SELECT * FROM secc";

        /**
         * tin is the primary key and must be non-null. state_code, district_code, tehsil_code and
         * village_code are NOT NULL foreign keys to the mc column of the states, district, tehsil
         * and village master tables, each followed by AppUtils.cascadeDeleteSql. Columns typed
         * RESPONSE_TEXT get TEXT affinity in SQLite because the type name contains TEXT. IF NOT
         * EXISTS makes a second run do nothing.
         */
        public static final String createTableSql =
                "CREATE TABLE IF NOT EXISTS secc(tin RESPONSE_TEXT PRIMARY KEY NOT NULL, tin_npr RESPONSE_TEXT, statename RESPONSE_TEXT, statecode INTEGER, districtname RESPONSE_TEXT, districtcode INTEGER, tehsilname RESPONSE_TEXT, tehsilcode INTEGER, state_code INTEGER NOT NULL REFERENCES states_master(mc) "
                        + AppUtils.cascadeDeleteSql + " , district_code INTEGER NOT NULL REFERENCES district_master(mc) " + AppUtils.cascadeDeleteSql
                        + " , tehsil_code INTEGER NOT NULL REFERENCES tehsil_master(mc) " + AppUtils.cascadeDeleteSql
                        + " , village_code INTEGER NOT NULL REFERENCES village_master(mc) " + AppUtils.cascadeDeleteSql
                        + " , townname RESPONSE_TEXT, towncode INTEGER, wardcode INTEGER, ahlblockno INTEGER, ahlsubblockno INTEGER, ruralurban RESPONSE_TEXT, ahlslnohhd RESPONSE_TEXT, slnomember RESPONSE_TEXT, housetype RESPONSE_TEXT, slumnonslum RESPONSE_TEXT, livinginshelter RESPONSE_TEXT, name RESPONSE_TEXT, relation RESPONSE_TEXT, genderid RESPONSE_TEXT, dob RESPONSE_TEXT, age INTEGER, maritalstatus RESPONSE_TEXT, fathername RESPONSE_TEXT, mothername RESPONSE_TEXT, occupation RESPONSE_TEXT, hi_ed_lvl RESPONSE_TEXT, ed_oth RESPONSE_TEXT, m_income RESPONSE_TEXT, w_freq RESPONSE_TEXT, disability RESPONSE_TEXT, cst_trib_sts RESPONSE_TEXT, w_mtrl RESPONSE_TEXT, rf_mtrl RESPONSE_TEXT, ownr_sts RESPONSE_TEXT, dwln_rm RESPONSE_TEXT, drnk_wtr_src RESPONSE_TEXT, m_src_ligt RESPONSE_TEXT, wtr_sl_ltrn RESPONSE_TEXT, wst_wtr_otlt RESPONSE_TEXT, sprt_rm_ktn RESPONSE_TEXT, own_fef RESPONSE_TEXT, own_tel RESPONSE_TEXT, own_comp RESPONSE_TEXT, own_mt_vhcl RESPONSE_TEXT, own_ac RESPONSE_TEXT, own_wsng RESPONSE_TEXT, pmt_grp RESPONSE_TEXT, lgl_rel_bond_lab RESPONSE_TEXT, man_scvngr RESPONSE_TEXT, oqn_lnd RESPONSE_TEXT, ttl_irr_land RESPONSE_TEXT, ttl_unirr_land RESPONSE_TEXT, oth_irr_land RESPONSE_TEXT, w_3_4whlr_age RESPONSE_TEXT, irr_eqipmnt RESPONSE_TEXT, kcc_50_obv RESPONSE_TEXT, salr_job RESPONSE_TEXT, govt_pblc_sec_pvt_sec RESPONSE_TEXT, pay_it_or_pt RESPONSE_TEXT, own_opr_an_ent_wt_gov RESPONSE_TEXT, mntly_incm_hgr_erning_men RESPONSE_TEXT, main_source_of_hh_inc RESPONSE_TEXT, member_status RESPONSE_TEXT, name_sl RESPONSE_TEXT, relation_sl RESPONSE_TEXT, fathername_sl RESPONSE_TEXT, mothername_sl RESPONSE_TEXT, occupation_sl RESPONSE_TEXT, secc_id RESPONSE_TEXT, gp_name RESPONSE_TEXT, gp_code RESPONSE_TEXT, hh_tin RESPONSE_TEXT, sync_type INTEGER) ";

        /**
         * Every public String constant here is a column name accepted by requireColumn. Adding one
         * makes that column usable as a search or sort key, and removing one makes it rejected.
         * The names must match those in createTableSql.
         */
        public static abstract class Columns {
            /**
             * tin is the primary key and the value both searches compare against ind_master.
             */
            public static final String TIN = "tin";
            public static final String TIN_NPR = "tin_npr";
            public static final String STATENAME = "statename";
            public static final String STATECODE = "statecode";
            public static final String DISTRICTNAME = "districtname";
            public static final String DISTRICTCODE = "districtcode";
            public static final String TEHSILNAME = "tehsilname";
            public static final String TEHSILCODE = "tehsilcode";
            public static final String STATE_CODE = "state_code";
            public static final String DISTRICT_CODE = "district_code";
            public static final String TEHSIL_CODE = "tehsil_code";
            /**
             * village_code is the column both searches filter on for the current user's village.
             */
            public static final String VILLAGE_CODE = "village_code";
            public static final String TOWNNAME = "townname";
            public static final String TOWNCODE = "towncode";
            public static final String WARDCODE = "wardcode";
            public static final String AHLBLOCKNO = "ahlblockno";
            public static final String AHLSUBBLOCKNO = "ahlsubblockno";
            public static final String RURALURBAN = "ruralurban";
            public static final String AHLSLNOHHD = "ahlslnohhd";
            public static final String SLNOMEMBER = "slnomember";
            public static final String HOUSETYPE = "housetype";
            public static final String SLUMNONSLUM = "slumnonslum";
            public static final String LIVINGINSHELTER = "livinginshelter";
            public static final String NAME = "name";
            public static final String RELATION = "relation";
            /**
             * genderid is the one column searched by exact, case-insensitive equality instead of
             * LIKE.
             */
            public static final String GENDERID = "genderid";
            public static final String DOB = "dob";
            public static final String AGE = "age";
            public static final String MARITALSTATUS = "maritalstatus";
            public static final String FATHERNAME = "fathername";
            public static final String MOTHERNAME = "mothername";
            public static final String OCCUPATION = "occupation";
            public static final String HI_ED_LVL = "hi_ed_lvl";
            public static final String ED_OTH = "ed_oth";
            public static final String M_INCOME = "m_income";
            public static final String W_FREQ = "w_freq";
            public static final String DISABILITY = "disability";
            public static final String CST_TRIB_STS = "cst_trib_sts";
            public static final String W_MTRL = "w_mtrl";
            public static final String RF_MTRL = "rf_mtrl";
            public static final String OWNR_STS = "ownr_sts";
            public static final String DWLN_RM = "dwln_rm";
            public static final String DRNK_WTR_SRC = "drnk_wtr_src";
            public static final String M_SRC_LIGT = "m_src_ligt";
            public static final String WTR_SL_LTRN = "wtr_sl_ltrn";
            public static final String WST_WTR_OTLT = "wst_wtr_otlt";
            public static final String SPRT_RM_KTN = "sprt_rm_ktn";
            public static final String OWN_FEF = "own_fef";
            public static final String OWN_TEL = "own_tel";
            public static final String OWN_COMP = "own_comp";
            public static final String OWN_MT_VHCL = "own_mt_vhcl";
            public static final String OWN_AC = "own_ac";
            public static final String OWN_WSNG = "own_wsng";
            public static final String PMT_GRP = "pmt_grp";
            public static final String LGL_REL_BOND_LAB = "lgl_rel_bond_lab";
            public static final String MAN_SCVNGR = "man_scvngr";
            public static final String OQN_LND = "oqn_lnd";
            public static final String TTL_IRR_LAND = "ttl_irr_land";
            public static final String TTL_UNIRR_LAND = "ttl_unirr_land";
            public static final String OTH_IRR_LAND = "oth_irr_land";
            public static final String W_3_4WHLR_AGE = "w_3_4whlr_age";
            public static final String IRR_EQIPMNT = "irr_eqipmnt";
            public static final String KCC_50_OBV = "kcc_50_obv";
            public static final String SALR_JOB = "salr_job";
            public static final String GOVT_PBLC_SEC_PVT_SEC = "govt_pblc_sec_pvt_sec";
            public static final String PAY_IT_OR_PT = "pay_it_or_pt";
            public static final String OWN_OPR_AN_ENT_WT_GOV = "own_opr_an_ent_wt_gov";
            public static final String MNTLY_INCM_HGR_ERNING_MEN = "mntly_incm_hgr_erning_men";
            public static final String MAIN_SOURCE_OF_HH_INC = "main_source_of_hh_inc";
            public static final String MEMBER_STATUS = "member_status";
            public static final String NAME_SL = "name_sl";
            public static final String RELATION_SL = "relation_sl";
            public static final String FATHERNAME_SL = "fathername_sl";
            public static final String MOTHERNAME_SL = "mothername_sl";
            public static final String OCCUPATION_SL = "occupation_sl";
            /**
             * The constant named ID holds secc_id, which insertRecord fills from getSection65; the
             * primary key is tin, not this column.
             */
            public static final String ID = "secc_id";
            public static final String GP_NAME = "gp_name";
            public static final String GP_CODE = "gp_code";
            public static final String HH_TIN = "hh_tin";
            public static final String SYNC_TYPE = "sync_type";
        }
    }
}
