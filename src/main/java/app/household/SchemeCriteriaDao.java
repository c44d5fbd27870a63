/*
 * Keeps rows of the schemes_criteria table and maps each row to and from an Account, whose fields
 * carry the columns: level holds sc_id, username holds cr_id, zip code holds create_date, avatar
 * URL holds update_date, and so on. Callers go through getInstance, which builds the single
 * instance and creates the table whenever it is missing, so later calls can rely on the table
 * being there. save looks for an existing row by the sc_id and cr_id pair through findByFilter,
 * then hands off to insert or update. Before writing, insert stamps one date field on the passed
 * Account and update stamps the other.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import app.model.Review;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Account;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data-access object for the {@code schemes_criteria} table.
 *
 * <p>Stores {@code (scheme, criterion)} rows. {@link #insert(Account)}
 * stamps {@code create_date} and {@link #update(Account, HashMap)} stamps
 * {@code update_date} with the current date-time.</p>
 */
public class SchemeCriteriaDao {
    /**
     * Shared instance. It is null until the first getInstance call, and initialize replaces it
     * with a new object whenever getInstance finds the table missing.
     */
    private static SchemeCriteriaDao instance;

    private SchemeCriteriaDao() {
    }

    /**
     * @return the shared DAO instance, recreating the table if it is missing.
     */
    public static SchemeCriteriaDao getInstance() {
        // Checking tableExists on every call means a table dropped elsewhere is rebuilt on the
        // next access, at the cost of one existence query per call.
        if (instance == null || !instance.tableExists()) {
            initialize();
        }
        return instance;
    }

    private boolean tableExists() {
        return ZDatabase.isTableExists(SchemeCriteraSchema.TABLE_NAME);
    }

    /**
     * Runs a select through ZDatabase and copies every returned row into a new Account, so no
     * match gives an empty list rather than null. Each column is found by name, so the result must
     * contain every column read below; findByFilter, the only caller, passes null columns.
     */
    private ArrayList query(String[] columns, HashMap<String, String> filters,
                            String groupBy, String having, String orderBy) {
        ArrayList<Account> accounts = new ArrayList<>();
        Cursor cursor = ZDatabase.select(SchemeCriteraSchema.TABLE_NAME,
            columns, filters, groupBy, having, orderBy);

        // Walks the cursor from first row to past-last. On an empty cursor, moveToFirst leaves
        // isAfterLast true, so the body does not run.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Account account = new Account();
            account.setLevel(cursor.getInt(cursor.getColumnIndex(SchemeCriteraSchema.SC_ID)));
            account.setUsername(cursor.getString(cursor.getColumnIndex(SchemeCriteraSchema.CR_ID)));
            account.setEmail(cursor.getString(cursor.getColumnIndex(SchemeCriteraSchema.CONDITION)));
            account.setDisplayName(cursor.getString(cursor.getColumnIndex(SchemeCriteraSchema.START_DATE)));
            account.setPhone(cursor.getString(cursor.getColumnIndex(SchemeCriteraSchema.END_DATE)));
            account.setCity(cursor.getString(cursor.getColumnIndex(SchemeCriteraSchema.CREATE_BY)));
            account.setCountry(cursor.getString(cursor.getColumnIndex(SchemeCriteraSchema.UPDATE_BY)));
            account.setZipCode(cursor.getString(cursor.getColumnIndex(SchemeCriteraSchema.CREATE_DATE)));
            account.setAvatarUrl(cursor.getString(cursor.getColumnIndex(SchemeCriteraSchema.UPDATE_DATE)));
            // check_val is stored as an integer and becomes the Account's boolean through
            // AppUtils.intToBool.
            account.setVerified(AppUtils.intToBool(cursor.getInt(cursor.getColumnIndex(SchemeCriteraSchema.CHECK_VAL))));
            account.setScore(cursor.getInt(cursor.getColumnIndex(SchemeCriteraSchema.SYNC_TYPE)));

            accounts.add(account);
        }
        // The list holds copied values rather than cursor references, so the cursor can be closed
        // before returning.
        cursor.close();
        return accounts;
    }

    /**
     * instance is assigned before the existence check, so getInstance still returns an object if
     * creation throws and the exception is only printed. Because tableExists then stays false, the
     * next getInstance call tries creation again.
     */
    private static void initialize() {
        instance = new SchemeCriteriaDao();
        try {
            if (!instance.tableExists()) {
                instance.createTable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops and recreates {@code schemes_criteria}, then registers it with
     * {@link SyncInfoTable} with a comment of {@code ""}.
     */
    public void createTable() {
        // 1. Create the table for this entry
        ZDatabase.dropTable(SchemeCriteraSchema.TABLE_NAME);
        // Runs straight after the drop, so IF NOT EXISTS finds no table and CREATE_SQL is applied
        // fresh; any rows the table held are gone.
        ZDatabase.execute(SchemeCriteraSchema.CREATE_SQL);

        // 2. Register the table with SyncInfoTable
        Review review = new Review();
        review.setComment("");
        review.setAuthor(SchemeCriteraSchema.TABLE_NAME);
        try {
            // Records the table in SyncInfoTable, with the table name as the Review's author. A
            // failure here is printed and the new table is kept.
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Inserts a new {@code (scheme, criterion)} row. Populates {@code create_date} = now. */
    public long insert(Account criterion) {
        // Sets zip code, which maps to create_date, to the current date-time. This changes the
        // caller's Account, and any create_date it carried is replaced.
        criterion.setZipCode(AppUtils.currentDateTime());

        ContentValues initialValues = new ContentValues();
        initialValues.put(SchemeCriteraSchema.SC_ID, criterion.getLevel());
        initialValues.put(SchemeCriteraSchema.CR_ID, criterion.getUsername());
        initialValues.put(SchemeCriteraSchema.CONDITION, criterion.getEmail());
        initialValues.put(SchemeCriteraSchema.START_DATE, criterion.getDisplayName());
        initialValues.put(SchemeCriteraSchema.END_DATE, criterion.getPhone());
        initialValues.put(SchemeCriteraSchema.CREATE_BY, criterion.getCity());
        initialValues.put(SchemeCriteraSchema.UPDATE_BY, criterion.getCountry());
        initialValues.put(SchemeCriteraSchema.CREATE_DATE, criterion.getZipCode());
        initialValues.put(SchemeCriteraSchema.UPDATE_DATE, criterion.getAvatarUrl());
        // isVerified goes in as a boolean, which the Android database layer writes as 1 or 0 into
        // the INTEGER check_val column, matching the intToBool read in query.
        initialValues.put(SchemeCriteraSchema.CHECK_VAL, criterion.isVerified());
        initialValues.put(SchemeCriteraSchema.SYNC_TYPE, criterion.getScore());

        return ZDatabase.insert(SchemeCriteraSchema.TABLE_NAME, initialValues);
    }

    /** Insert-or-update keyed on {@code (sc_id, cr_id)}. */
    public long save(Account criterion) {
        // The lookup key is the sc_id and cr_id pair, with level turned into text because the
        // filter map holds strings. Example: level 7 and username "12" give the filter {sc_id=7,
        // cr_id=12}.
        HashMap<String, String> whereColMap = new HashMap<>();
        whereColMap.put(SchemeCriteraSchema.SC_ID, String.valueOf(criterion.getLevel()));
        whereColMap.put(SchemeCriteraSchema.CR_ID, criterion.getUsername());

        ArrayList results = findByFilter(whereColMap);

        // No match means insert. One match or more means update, which rewrites every row matching
        // both keys.
        if (results.size() <= 0) {
            return insert(criterion);
        } else {
            return update(criterion, whereColMap);
        }
    }

    /** By-filter query. Grouping, having, and sort order are all omitted. */
    public ArrayList findByFilter(HashMap<String, String> where) {
        // Null columns, grouping, having and order are passed on unchanged to query.
        return query(null, where, null, null, null);
    }

    /** Updates an existing row. Stamps {@code update_date} = now. */
    public long update(Account criterion, HashMap<String, String> whereColMap) {
        // Sets avatar URL, which maps to update_date, to now. create_date is written back from the
        // Account's zip code, so that value must be loaded from the stored row to be kept.
        criterion.setAvatarUrl(AppUtils.currentDateTime());

        ContentValues initialValues = new ContentValues();
        initialValues.put(SchemeCriteraSchema.SC_ID, criterion.getLevel());
        initialValues.put(SchemeCriteraSchema.CR_ID, criterion.getUsername());
        initialValues.put(SchemeCriteraSchema.CONDITION, criterion.getEmail());
        initialValues.put(SchemeCriteraSchema.START_DATE, criterion.getDisplayName());
        initialValues.put(SchemeCriteraSchema.END_DATE, criterion.getPhone());
        initialValues.put(SchemeCriteraSchema.CREATE_BY, criterion.getCity());
        initialValues.put(SchemeCriteraSchema.UPDATE_BY, criterion.getCountry());
        initialValues.put(SchemeCriteraSchema.CREATE_DATE, criterion.getZipCode());
        initialValues.put(SchemeCriteraSchema.UPDATE_DATE, criterion.getAvatarUrl());
        initialValues.put(SchemeCriteraSchema.CHECK_VAL, criterion.isVerified());
        initialValues.put(SchemeCriteraSchema.SYNC_TYPE, criterion.getScore());

        // Returns ZDatabase.update's result for the rows matched by whereColMap.
        return ZDatabase.update(SchemeCriteraSchema.TABLE_NAME, initialValues, whereColMap);
    }

    /** DDL holder + column names for {@code schemes_criteria}. */
    public static abstract class SchemeCriteraSchema {

        public static final String TABLE_NAME = "schemes_criteria";

        public static final String SC_ID = "sc_id";
        public static final String CR_ID = "cr_id";
        public static final String CONDITION = "condition";
        public static final String START_DATE = "start_date";
        public static final String END_DATE = "end_date";
        public static final String CREATE_BY = "create_by";
        public static final String UPDATE_BY = "update_by";
        public static final String CREATE_DATE = "create_date";
        public static final String UPDATE_DATE = "update_date";
        public static final String CHECK_VAL = "check_val";
        public static final String SYNC_TYPE = "sync_type";

        /**
         * Both key columns are NOT NULL and reference their parent tables, with
         * AppUtils.cascadeDeleteSql appended after each reference. No primary key is declared, so
         * the sc_id and cr_id pair stays unique only through save's lookup.
         */
        public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("

            + "sc_id INTEGER NOT NULL " + "REFERENCES schemes_master(sc_id) "
            + AppUtils.cascadeDeleteSql + " "

            + ", cr_id INTEGER NOT NULL " + "REFERENCES attributes_master(id) "
            + AppUtils.cascadeDeleteSql + " "

            + ", condition RESPONSE_TEXT" + ", start_date RESPONSE_TEXT"
            + ", end_date RESPONSE_TEXT" + ", create_by RESPONSE_TEXT"
            + ", update_by RESPONSE_TEXT" + ", create_date RESPONSE_TEXT"
            + ", update_date RESPONSE_TEXT" + ", check_val INTEGER"
            + ", sync_type INTEGER"
            + ") ";
    }

}
