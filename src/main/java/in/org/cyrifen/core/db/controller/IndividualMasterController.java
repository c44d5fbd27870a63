/*
 * Keeps the local ind_master table of individuals and converts its rows to Person objects and
 * back. Reads go through a private select that adds the current user's village as a condition. The
 * public select variants add or leave out an is_dead filter on top of that. The two paged search
 * methods instead build raw SQL with LIKE filters and refill a static list that all callers share.
 * Writes map Person fields to columns, and updateDataReceivedClientToServer copies an ec_id into
 * ind_master and four related tables keyed by ind_p_id. Callers get the controller from
 * getInstance, which also creates the table when it is absent.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.Person;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.db.model.User;
import in.org.cyrifen.core.utils.ZUtility;
import app.household.ShgIndRelationDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements DBController<Person> for row access on ind_master; instances come only from
 * getInstance because the constructor is private.
 */
public class IndividualMasterController implements Syncable, DBController<Person> {

    /**
     * Lazily created; getInstance replaces it with a new instance whenever it finds the table
     * missing.
     */
    private static IndividualMasterController mInstance;
    /**
     * Shared by both paged search methods and getIndMasterSet: each search clears this same list,
     * refills it and returns it, so a list held from an earlier call changes when another search
     * runs.
     */
    private static ArrayList<Person> indMasters = new ArrayList<>();

    private IndividualMasterController() {
    }

    /**
     * Returns the live shared list from the last paged search, not a copy; it is empty until a
     * search has run.
     */
    public static ArrayList<Person> getIndMasterSet() {
        return indMasters;
    }

    /**
     * The table check runs on every call: if ind_master has been dropped since the instance was
     * made, a fresh instance is built and the table recreated, so the table exists when this
     * returns.
     */
    public static IndividualMasterController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpIndMaster();
        }
        return mInstance;
    }

    /**
     * createNewTable is reached here only when the table is absent, so its DROP removes no rows on
     * this path; it still resets the table's sync record to "0".
     */
    private static void setUpIndMaster() {
        mInstance = new IndividualMasterController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    /**
     * Writes ecID onto the individual with local key pid, sets its sync_type to SYNC_TYPE_NONE,
     * then writes the same value into every related table row with that ind_p_id. The getInstance
     * results are discarded, so only what those calls do by themselves matters; in this class,
     * getInstance also creates a missing table.
     */
    public void updateDataReceivedClientToServer(long pid, String ecID) {
        IndOtherFieldsRelationController.getInstance();
        IdCardIndividualRelationController.getInstance();
        IndEntitlementComplaintsController.getInstance();
        ShgIndRelationDao.getInstance();

        // This update bypasses select, so it is not limited to the current village or to living
        // rows; it matches on ind_p_id alone.
        ContentValues cVIndMaster = new ContentValues();
        cVIndMaster.put(Values.COLUMN_EC_ID, ecID);
        cVIndMaster.put("sync_type", SYNC_TYPE_NONE);
        HashMap<String, String> conditionIndMaster = new HashMap<>();
        conditionIndMaster.put(Values.COLUMN_IND_P_ID, Long.toString(pid));
        ZDatabase.update(Values.TABLE_NAME, cVIndMaster, conditionIndMaster);

        ContentValues cVIndOtherFields = new ContentValues();
        cVIndOtherFields.put("ec_id", ecID);
        HashMap<String, String> conditionIndOtherFields = new HashMap<>();
        conditionIndOtherFields.put("ind_p_id", Long.toString(pid));
        ZDatabase.update("ind_other_fields_relation", cVIndOtherFields, conditionIndOtherFields);

        ContentValues cVIdCardIndRelation = new ContentValues();
        cVIdCardIndRelation.put("ec_id", ecID);
        HashMap<String, String> conditionIdCardInd = new HashMap<>();
        conditionIdCardInd.put("ind_p_id", Long.toString(pid));
        IdCardIndividualRelationController.getInstance();
        ZDatabase.update("idcard_ec_relation", cVIdCardIndRelation, conditionIdCardInd);

        // In ind_entitlement_complaints the value goes into the ind_id column, not into ec_id as
        // in the other tables.
        HashMap<String, String> conditionIndEntCom = new HashMap<>();
        conditionIndEntCom.put("ind_p_id", Long.toString(pid));
        ContentValues cVIndEntCom = new ContentValues();
        cVIndEntCom.put("ind_id", ecID);
        ZDatabase.update("ind_entitlement_complaints", cVIndEntCom, conditionIndEntCom);

        // UPDATE SHG MASTER IND RELATION
        HashMap<String, String> conditionShgIndRelation = new HashMap<>();
        conditionShgIndRelation.put("ind_p_id", Long.toString(pid));
        ContentValues cVShgIndRelation = new ContentValues();
        cVShgIndRelation.put("ec_id", ecID);
        ZDatabase.update("shg_master_ind_relation", cVShgIndRelation, conditionShgIndRelation);

    }

    /**
     * Looks up the living individual with this local key in the current village and returns its
     * ec_id, which the row mapping keeps in firstName; returns the string "0" when no row matches.
     */
    public String getECId(long indPId) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_IND_P_ID, Long.toString(indPId));
        ArrayList<Person> indMasters = select(condition);
        return indMasters.size() > 0 ? indMasters.get(0).getFirstName() : "0";
    }

    /**
     * Reverse lookup: returns ind_p_id (kept in personId) for the living row with this ec_id in
     * the current village, or 0 when none matches, so 0 also means not found.
     */
    public long getIndPId(String ecNumber) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_EC_ID, ecNumber);
        ArrayList<Person> indMasters = select(condition);
        return indMasters.size() > 0 ? indMasters.get(0).getPersonId() : 0;
    }

    /**
     * Returns page pageNo, counted from 1, of up to 10 individuals in the current village whose
     * tin is unset, filtered by a column-to-text map; with no logged-in user it returns a new
     * empty list.
     */
    public ArrayList<Person> selectEntitlementCardsForLinking(int pageNo, HashMap<String, String> filtersCondition) {
        User user = UserController.getCurrentUser();
        if (user == null) {
            Log.i(ZUtility.TAG, "No user found in ind_master_controller");
            return new ArrayList<>();
        } else {
            // The map is cloned because an "All" entry is replaced below; the caller's map stays
            // unchanged.
            HashMap<String, String> filters = (HashMap<String, String>) filtersCondition.clone();
            int limit = 10;
            // Example: pageNo 3 gives offset (3 - 1) * 10 = 20, so rows 21 to 30 of the match are
            // read.
            int offSet = (pageNo - 1) * limit;

            String query = "SELECT * FROM " + Values.TABLE_NAME;
            String conditionForFilter = " WHERE (";
            // The text of "All" replaces every other filter and is matched against name,
            // father_name and mother_name. For example, {"All":"Ram"} gives WHERE (name LIKE
            // '%Ram%' OR father_name LIKE '%Ram%' OR mother_name LIKE '%Ram%' ). The terms follow
            // HashMap iteration order, which does not change the result of an OR.
            if (filters.containsKey("All")) {
                String filterText = filters.get("All");
                filters.clear();
                filters.put(Values.COLUMN_NAME, filterText);
                filters.put(Values.COLUMN_FATHER_NAME, filterText);
                filters.put(Values.COLUMN_MOTHER_NAME, filterText);
            }
            for (Map.Entry<String, String> filter : filters.entrySet()) {
                // quotes are doubled so filter text cannot break out of the SQL literal
                String filterValue = String.valueOf(filter.getValue()).replace("'", "''");
                // ind_p_id is compared exactly and every other key by substring LIKE; keys must be
                // column names of ind_master because they are pasted into the SQL as given.
                if (filter.getKey().equalsIgnoreCase(Values.COLUMN_IND_P_ID)) {
                    query += conditionForFilter + filter.getKey() + " = " + "'" + filterValue + "' ";
                } else {
                    query += conditionForFilter + filter.getKey() + " LIKE " + "'%" + filterValue + "%' ";
                }
                // After the first term the prefix changes from " WHERE (" to " OR ", so all
                // filters are ORed inside one parenthesis group.
                conditionForFilter = " OR ";
            }
            // With no filters the group becomes WHERE ( 1 ), which matches every row and keeps the
            // parenthesis balanced for the clause that closes it.
            if (filters.isEmpty()) {
                query += conditionForFilter + "1 ";
            }
            // Closes the filter group and keeps only rows whose tin is SQL NULL, the text null in
            // lower or upper case, or blank.
            query += " ) AND (" + Values.COLUMN_TIN + " IS NULL OR " + Values.COLUMN_TIN + " = " + "'null' OR " + Values.COLUMN_TIN + " = " +
                    "'NULL' OR " + Values.COLUMN_TIN + " = " + "'' ) ";
            // Unlike in the private select, this village filter is never skipped, because a null
            // user has already returned an empty list.
            query += " AND " + Values.COLUMN_VILLAGE_CODE + " = " + user.getCurrentVillageCode() + " ";
            query += " LIMIT " + limit + " OFFSET " + offSet + ";";

            Log.i(ZUtility.TAG, "Query fired for Ind master : " + query);

            Cursor res = ZDatabase.query(query);
            // On an empty result isAfterLast is already true after moveToFirst, so the loop adds
            // nothing and the shared list ends up empty.
            res.moveToFirst();

            indMasters.clear();
            // Reads at most limit rows. Once the cursor is past the end the remaining iterations
            // do nothing; a Person is created each time but added only when a row was read.
            for (int i = 0; i < limit; i++) {
                Person indMaster = new Person();
                if (!res.isAfterLast()) {
                    indMaster.setFirstName(res.getString(res.getColumnIndex(Values.COLUMN_EC_ID)));
                    indMaster.setPersonId(res.getLong(res.getColumnIndex(Values.COLUMN_IND_P_ID)));
                    indMaster.setAddress(res.getString(res.getColumnIndex(Values.COLUMN_BIRTHDATE)));
                    indMaster.setLastName(res.getString(res.getColumnIndex(Values.COLUMN_TIN)));
                    indMaster.setEmail(res.getString(res.getColumnIndex(Values.COLUMN_NAME)));
                    indMaster.setPhone(res.getString(res.getColumnIndex(Values.COLUMN_ADDRESS)));
                    indMaster.setCodeId(res.getLong(res.getColumnIndex(Values.COLUMN_HH_P_ID)));
                    indMaster.setDescription(res.getString(res.getColumnIndex(Values.COLUMN_STATUS)));
                    indMaster.setStatus(res.getString(res.getColumnIndex(Values.COLUMN_MOBILE)));
                    // The hh_id column is not read here; the household code is looked up through
                    // HouseholdMasterController by hh_p_id, one lookup per row.
                    indMaster.setCode(HouseholdMasterController.getInstance().getHHId(indMaster.getCodeId()));
                    indMaster.setLocked(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.COLUMN_IS_DEAD))));
                    indMaster.setCreatedAt(res.getLong(res.getColumnIndex(Values.COLUMN_STATE_CODE)));
                    indMaster.setParentId(res.getLong(res.getColumnIndex(Values.COLUMN_DISTRICT_CODE)));
                    indMaster.setCounter(res.getLong(res.getColumnIndex(Values.COLUMN_TEHSIL_CODE)));
                    indMaster.setScore(res.getLong(res.getColumnIndex(Values.COLUMN_VILLAGE_CODE)));
                    indMaster.setBio(res.getString(res.getColumnIndex(Values.COLUMN_FATHER_NAME)));
                    indMaster.setNickname(res.getString(res.getColumnIndex(Values.COLUMN_MOTHER_NAME)));
                    indMaster.setMobile(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
                    indMaster.setCity(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
                    indMaster.setRegion(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
                    indMaster.setCountry(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
                    indMaster.setRank(res.getInt(res.getColumnIndex("sync_type")));
                    indMasters.add(indMaster);
                    res.moveToNext();
                }
            }
            res.close();
        }
        return indMasters;
    }

    /**
     * Uses the same paging, filter building and shared result list as
     * selectEntitlementCardsForLinking, but with no tin restriction. isDead selects living or dead
     * individuals, "All" covers more columns, and sorts builds an ORDER BY.
     */
    public ArrayList<Person> selectEntitlementCards(int pageNo, HashMap<String, String> filtersCondition, HashMap<String, String> sorts, boolean isDead) {
        User user = UserController.getCurrentUser();
        if (user == null) {
            Log.i(ZUtility.TAG, "No user found in ind_master_controller");
            return new ArrayList<>();
        } else {
            HashMap<String, String> filters = (HashMap<String, String>) filtersCondition.clone();
            int limit = 10;
            int offSet = (pageNo - 1) * limit;

            String query = "SELECT * FROM " + Values.TABLE_NAME;
            String conditionForFilter = " WHERE (";
            if (filters.containsKey("All")) {
                String filterText = filters.get("All");
                filters.clear();
                // Here "All" matches ec_id, hh_id and the three name columns by LIKE, and ind_p_id
                // exactly, because the loop below keeps the = comparison for ind_p_id.
                filters.put(Values.COLUMN_EC_ID, filterText);
                filters.put(Values.COLUMN_IND_P_ID, filterText);
                filters.put(Values.COLUMN_HH_ID, filterText);
                filters.put(Values.COLUMN_NAME, filterText);
                filters.put(Values.COLUMN_FATHER_NAME, filterText);
                filters.put(Values.COLUMN_MOTHER_NAME, filterText);
            }
            for (Map.Entry<String, String> filter : filters.entrySet()) {
                // quotes are doubled so filter text cannot break out of the SQL literal
                String filterValue = String.valueOf(filter.getValue()).replace("'", "''");
                if (filter.getKey().equalsIgnoreCase(Values.COLUMN_IND_P_ID)) {
                    query += conditionForFilter + filter.getKey() + " = " + "'" + filterValue + "' ";
                } else {
                    query += conditionForFilter + filter.getKey() + " LIKE " + "'%" + filterValue + "%' ";
                }
                conditionForFilter = " OR ";
            }
            if (filters.isEmpty()) {
                query += conditionForFilter + "1 ";
            }
            // is_dead = 1 returns only dead individuals and is_dead = 0 only living ones; this
            // method cannot return both at once.
            if (isDead) {
                query += " ) AND " + Values.COLUMN_IS_DEAD + " = 1 ";
            } else {
                query += " ) AND " + Values.COLUMN_IS_DEAD + " = 0 ";
            }
            query += " AND " + Values.COLUMN_VILLAGE_CODE + " = " + user.getCurrentVillageCode();

            // Each sorts entry adds "key value", so {"name":"ASC"} gives ORDER BY name ASC.
            // Further entries are joined with commas in HashMap iteration order, not insertion
            // order, and an empty map adds no ORDER BY at all.
            String conditionForSort = " ORDER BY ";
            for (Map.Entry<String, String> sort : sorts.entrySet()) {
                query += conditionForSort + sort.getKey() + " " + sort.getValue();
                conditionForSort = " , ";
            }
            query += " LIMIT " + limit + " OFFSET " + offSet + ";";


            Log.i(ZUtility.TAG, "Query fired for Ind master : " + query);

            Cursor res = ZDatabase.query(query);
            res.moveToFirst();

            indMasters.clear();
            for (int i = 0; i < limit; i++) {
                Person indMaster = new Person();
                if (!res.isAfterLast()) {
                    indMaster.setFirstName(res.getString(res.getColumnIndex(Values.COLUMN_EC_ID)));
                    indMaster.setPersonId(res.getLong(res.getColumnIndex(Values.COLUMN_IND_P_ID)));
                    indMaster.setAddress(res.getString(res.getColumnIndex(Values.COLUMN_BIRTHDATE)));
                    indMaster.setLastName(res.getString(res.getColumnIndex(Values.COLUMN_TIN)));
                    indMaster.setDescription(res.getString(res.getColumnIndex(Values.COLUMN_STATUS)));
                    indMaster.setEmail(res.getString(res.getColumnIndex(Values.COLUMN_NAME)));
                    indMaster.setPhone(res.getString(res.getColumnIndex(Values.COLUMN_ADDRESS)));
                    indMaster.setCodeId(res.getLong(res.getColumnIndex(Values.COLUMN_HH_P_ID)));
                    indMaster.setStatus(res.getString(res.getColumnIndex(Values.COLUMN_MOBILE)));
                    indMaster.setCode(HouseholdMasterController.getInstance().getHHId(indMaster.getCodeId()));
                    indMaster.setLocked(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.COLUMN_IS_DEAD))));
                    indMaster.setCreatedAt(res.getLong(res.getColumnIndex(Values.COLUMN_STATE_CODE)));
                    indMaster.setParentId(res.getLong(res.getColumnIndex(Values.COLUMN_DISTRICT_CODE)));
                    indMaster.setCounter(res.getLong(res.getColumnIndex(Values.COLUMN_TEHSIL_CODE)));
                    indMaster.setScore(res.getLong(res.getColumnIndex(Values.COLUMN_VILLAGE_CODE)));
                    indMaster.setBio(res.getString(res.getColumnIndex(Values.COLUMN_FATHER_NAME)));
                    indMaster.setNickname(res.getString(res.getColumnIndex(Values.COLUMN_MOTHER_NAME)));
                    indMaster.setMobile(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
                    indMaster.setCity(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
                    indMaster.setRegion(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
                    indMaster.setCountry(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
                    indMaster.setRank(res.getInt(res.getColumnIndex("sync_type")));
                    indMasters.add(indMaster);
                    res.moveToNext();
                }
            }
            res.close();
        }
        return indMasters;
    }

    /**
     * Returns the living individual with this local key in the current village, or null when there
     * is none.
     */
    public Person getFirstOrNull(long indPid) {
        HashMap<String, String> conditionForIndMaster = new HashMap<>();
        conditionForIndMaster.put(Values.COLUMN_IND_P_ID, String.valueOf(indPid));
        conditionForIndMaster.put(Values.COLUMN_IS_DEAD, String.valueOf(0));
        ArrayList<Person> indMasters = select(conditionForIndMaster);
        return indMasters.size() <= 0 ? null : indMasters.get(0);
    }

    /**
     * Goes through the one-argument select, so is_dead = 0 and the current village are added to
     * the caller's condition; returns the first row read, or null.
     */
    public Person getFirstOrNull(HashMap<String,String> condition){
        ArrayList<Person> indMasters = select(condition);
        return indMasters.size() <= 0 ? null : indMasters.get(0);
    }

    /**
     * Maps Person fields to columns, the inverse of the row mapping in select. ind_p_id is left
     * out, so SQLite assigns the AUTOINCREMENT key. The schema makes hh_p_id and the four location
     * codes NOT NULL.
     */
    @Override
    public long insert(Person indMaster) {
        ContentValues contentValues = new ContentValues();
        // ec_id is written only when validString accepts it; otherwise the column is omitted and
        // the row is stored with ec_id NULL.
        if (ZUtility.validString(indMaster.getFirstName())) {
            contentValues.put(Values.COLUMN_EC_ID, indMaster.getFirstName());
        }
        contentValues.put(Values.COLUMN_TIN, indMaster.getLastName());
        contentValues.put(Values.COLUMN_NAME, indMaster.getEmail());
        contentValues.put(Values.COLUMN_ADDRESS, indMaster.getPhone());
        contentValues.put(Values.COLUMN_BIRTHDATE, indMaster.getAddress());
        contentValues.put(Values.COLUMN_HH_P_ID, indMaster.getCodeId());
        contentValues.put(Values.COLUMN_HH_ID, indMaster.getCode());
        contentValues.put(Values.COLUMN_STATUS, indMaster.getDescription());
        contentValues.put(Values.COLUMN_STATE_CODE, indMaster.getCreatedAt());
        contentValues.put(Values.COLUMN_DISTRICT_CODE, indMaster.getParentId());
        contentValues.put(Values.COLUMN_TEHSIL_CODE, indMaster.getCounter());
        // locked carries the is_dead flag; select reads it back with getInt and
        // ZUtility.getIntToBoolean.
        contentValues.put(Values.COLUMN_IS_DEAD, indMaster.isLocked());
        contentValues.put(Values.COLUMN_MOBILE, indMaster.getStatus());
        contentValues.put(Values.COLUMN_VILLAGE_CODE, indMaster.getScore());
        contentValues.put(Values.COLUMN_FATHER_NAME, indMaster.getBio());
        contentValues.put(Values.COLUMN_MOTHER_NAME, indMaster.getNickname());
        contentValues.put(Values.COLUMN_CREATE_BY, indMaster.getMobile());
        contentValues.put(Values.COLUMN_UPDATE_BY, indMaster.getCity());
        contentValues.put(Values.COLUMN_CREATE_DATE, indMaster.getRegion());
        contentValues.put(Values.COLUMN_UPDATE_DATE, indMaster.getCountry());
        // rank carries sync_type, which is read back the same way in every select.
        contentValues.put("sync_type", indMaster.getRank());
        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    /**
     * Rewrites every mapped column of the rows that match condition, and unlike insert it writes
     * ec_id even when it is null. ind_p_id is never changed, and the condition is used as given,
     * with no village or is_dead scoping added.
     */
    @Override
    public long update(Person indMaster, HashMap<String, String> condition) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_HH_P_ID, indMaster.getCodeId());
        contentValues.put(Values.COLUMN_EC_ID, indMaster.getFirstName());
        contentValues.put(Values.COLUMN_TIN, indMaster.getLastName());
        contentValues.put(Values.COLUMN_HH_ID, indMaster.getCode());
        contentValues.put(Values.COLUMN_BIRTHDATE, indMaster.getAddress());
        contentValues.put(Values.COLUMN_STATE_CODE, indMaster.getCreatedAt());
        contentValues.put(Values.COLUMN_DISTRICT_CODE, indMaster.getParentId());
        contentValues.put(Values.COLUMN_TEHSIL_CODE, indMaster.getCounter());
        contentValues.put(Values.COLUMN_STATUS, indMaster.getDescription());
        contentValues.put(Values.COLUMN_VILLAGE_CODE, indMaster.getScore());
        contentValues.put(Values.COLUMN_MOBILE, indMaster.getStatus());
        contentValues.put(Values.COLUMN_IS_DEAD, indMaster.isLocked());
        contentValues.put(Values.COLUMN_NAME, indMaster.getEmail());
        contentValues.put(Values.COLUMN_ADDRESS, indMaster.getPhone());
        contentValues.put(Values.COLUMN_FATHER_NAME, indMaster.getBio());
        contentValues.put(Values.COLUMN_MOTHER_NAME, indMaster.getNickname());
        contentValues.put(Values.COLUMN_CREATE_BY, indMaster.getMobile());
        contentValues.put(Values.COLUMN_UPDATE_BY, indMaster.getCity());
        contentValues.put(Values.COLUMN_CREATE_DATE, indMaster.getRegion());
        contentValues.put(Values.COLUMN_UPDATE_DATE, indMaster.getCountry());
        contentValues.put("sync_type", indMaster.getRank());
        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    /**
     * Deletes by the raw condition; unlike select, it adds no village or is_dead scoping.
     */
    @Override
    public int delete(HashMap<String,String> condition){
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * Core reader: copies the condition or starts an empty one when it is null, adds village_code
     * from the current user when one is logged in, and maps each cursor row to a Person. With no
     * user, no village filter applies and rows from every village come back.
     */
    private ArrayList<Person> select(String[] columns, HashMap<String,String> condition, String groupBy, String having, String orderBy){
        ArrayList<Person> indMasters = new ArrayList<>();
        HashMap<String,String> newCondition = condition == null ? new HashMap<String,String>() : (HashMap<String,String>)condition.clone();
        User user = UserController.getCurrentUser();
        if (user != null) {
            // put overrides any village_code the caller supplied, so while a user is set, reads
            // stay within that user's current village.
            newCondition.put(Values.COLUMN_VILLAGE_CODE, user.getCurrentVillageCode());
        }
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, newCondition, groupBy, having, orderBy);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            Person indMaster = new Person();
            // Column-to-field mapping shared with insert and update: ec_id to firstName, ind_p_id
            // to personId, tin to lastName, birthdate to address, name to email, address to phone,
            // mobile_no to status, hh_p_id to codeId, hh_id to code, status to description,
            // is_dead to locked, state, district, tehsil and village codes to createdAt, parentId,
            // counter and score, father and mother names to bio and nickname, create_by,
            // update_by, create_date and update_date to mobile, city, region and country,
            // sync_type to rank.
            indMaster.setFirstName(res.getString(res.getColumnIndex(Values.COLUMN_EC_ID)));
            indMaster.setPersonId(res.getLong(res.getColumnIndex(Values.COLUMN_IND_P_ID)));
            indMaster.setLastName(res.getString(res.getColumnIndex(Values.COLUMN_TIN)));
            indMaster.setAddress(res.getString(res.getColumnIndex(Values.COLUMN_BIRTHDATE)));
            indMaster.setEmail(res.getString(res.getColumnIndex(Values.COLUMN_NAME)));
            indMaster.setPhone(res.getString(res.getColumnIndex(Values.COLUMN_ADDRESS)));
            indMaster.setStatus(res.getString(res.getColumnIndex(Values.COLUMN_MOBILE)));
            indMaster.setCodeId(res.getLong(res.getColumnIndex(Values.COLUMN_HH_P_ID)));
            indMaster.setCode(res.getString(res.getColumnIndex(Values.COLUMN_HH_ID)));
            indMaster.setDescription(res.getString(res.getColumnIndex(Values.COLUMN_STATUS)));
            indMaster.setLocked(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.COLUMN_IS_DEAD))));
            indMaster.setCreatedAt(res.getLong(res.getColumnIndex(Values.COLUMN_STATE_CODE)));
            indMaster.setParentId(res.getLong(res.getColumnIndex(Values.COLUMN_DISTRICT_CODE)));
            indMaster.setCounter(res.getLong(res.getColumnIndex(Values.COLUMN_TEHSIL_CODE)));
            indMaster.setScore(res.getLong(res.getColumnIndex(Values.COLUMN_VILLAGE_CODE)));
            indMaster.setBio(res.getString(res.getColumnIndex(Values.COLUMN_FATHER_NAME)));
            indMaster.setNickname(res.getString(res.getColumnIndex(Values.COLUMN_MOTHER_NAME)));
            indMaster.setMobile(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            indMaster.setCity(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            indMaster.setRegion(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            indMaster.setCountry(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
            indMaster.setRank(res.getInt(res.getColumnIndex("sync_type")));
            indMasters.add(indMaster);
            res.moveToNext();
        }
        res.close();
        return indMasters;
    }

    /**
     * Forces is_dead = 0, so only living individuals come back; condition must not be null,
     * because the HashMap copy constructor throws on null.
     */
    @Override
    public ArrayList<Person> select(HashMap<String, String> condition) {
        HashMap<String,String> newCondition = new HashMap<>(condition);
        newCondition.put(Values.COLUMN_IS_DEAD, String.valueOf(0));
        return select(null, newCondition, null, null, null);
    }

    /**
     * Deletes by ind_p_id alone; no other field of data is used.
     */
    @Override
    public int delete(Person data) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_IND_P_ID, String.valueOf(data.getPersonId()));
        return delete(condition);
    }

    /**
     * Existence is checked through the one-argument select, so only a living row with this ec_id
     * in the current village counts. A dead or other-village row with the same ec_id leads to an
     * insert, while the update itself matches on ec_id alone and so rewrites every row carrying
     * that ec_id.
     */
    @Override
    public long insertOrUpdate(Person indMaster) {
        HashMap<String, String> conditionForIndMaster = new HashMap<>();
        conditionForIndMaster.put(Values.COLUMN_EC_ID, indMaster.getFirstName());
        ArrayList<Person> indMasters = IndividualMasterController.getInstance().select(conditionForIndMaster);
        return indMasters.size() <= 0 ? insert(indMaster) : update(indMaster, conditionForIndMaster);
    }

    /**
     * With onlyDead true, is_dead = 1 is written into the passed map itself. With false, no
     * is_dead filter is added, so both living and dead rows of the current village come back,
     * unlike select(condition).
     */
    public ArrayList<Person> select(HashMap<String, String> condition, boolean onlyDead) {
        if (onlyDead) {
            condition.put(Values.COLUMN_IS_DEAD, String.valueOf(1));
        }
        return select(null, condition, null, null, null);
    }

    /**
     * Returns every row of the current village, living and dead, since no is_dead filter is added
     * here.
     */
    @Override
    public ArrayList<Person> select(){
        return select(null, null, null, null, null);
    }

    /**
     * Drops ind_master with all its rows before recreating it, then resets the table's sync record
     * to a last sync of "0" through SyncController.
     */
    public void createNewTable() {
        // DROP INDIVIDUAL TABLE
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("0");
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    /**
     * Removes every ind_master row of the given village, living or dead, whatever the current
     * user's village is.
     */
    public int delete(String villageCode){
        HashMap<String,String> condition = new HashMap<>();
        condition.put(Values.COLUMN_VILLAGE_CODE, villageCode);
        return delete(condition);
    }

    /**
     * Accepts either an ec_id or a local key as text. For example, get("57") returns the row with
     * ec_id "57" if there is one, else the row with ind_p_id 57, and null when both miss. Both
     * lookups use select, so only living rows in the current village qualify.
     */
    public Person get(String ecId) {
        HashMap<String, String> conditionForInd = new HashMap<>();
        conditionForInd.put(Values.COLUMN_EC_ID, String.valueOf(ecId));
        ArrayList<Person> indMasters = select(conditionForInd);
        if (indMasters.size() <= 0) {
            conditionForInd.clear();
            conditionForInd.put(Values.COLUMN_IND_P_ID, ecId);
            indMasters = select(conditionForInd);
            if (indMasters.size() <= 0) {
                return null;
            }
        }
        return indMasters.get(0);
    }

    /**
     * Checked by getInstance on every call, so a dropped table is recreated on next access.
     */
    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    /**
     * Table name, column names and CREATE statement for ind_master; sync_type has no constant here
     * and is written as a literal.
     */
    public static class Values {

        public static final String TABLE_NAME = "ind_master";

        public static final String COLUMN_IND_P_ID = "ind_p_id";
        public static final String COLUMN_EC_ID = "ec_id";
        public static final String COLUMN_TIN = "tin";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_ADDRESS = "address";
        public static final String COLUMN_HH_P_ID = "hh_p_id";
        public static final String COLUMN_HH_ID = "hh_id";
        public static final String COLUMN_IS_DEAD = "is_dead";
        public static final String COLUMN_STATE_CODE = "state_code";
        public static final String COLUMN_DISTRICT_CODE = "district_code";
        public static final String COLUMN_TEHSIL_CODE = "tehsil_code";
        public static final String COLUMN_VILLAGE_CODE = "village_code";
        public static final String COLUMN_FATHER_NAME = "father_name";
        public static final String COLUMN_MOTHER_NAME = "mother_name";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_MOBILE = "mobile_no";
        public static final String COLUMN_CREATE_BY = "create_by";
        public static final String COLUMN_UPDATE_BY = "update_by";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_UPDATE_DATE = "update_date";
        public static final String COLUMN_BIRTHDATE = "birthdate";

        /**
         * IF NOT EXISTS lets createTable run against an existing table without error. Columns
         * declared RESPONSE_TEXT get TEXT affinity under SQLite's rules because the type name
         * contains TEXT. hh_p_id and the state, district, tehsil and village codes are NOT NULL
         * foreign keys into their master tables, each followed by ZUtility.CONSTRAINT.
         */
        public static final String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                        "(" +
                        COLUMN_IND_P_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
                        COLUMN_EC_ID + " RESPONSE_TEXT, " +
                        COLUMN_TIN + " RESPONSE_TEXT, " +
                        COLUMN_NAME + " RESPONSE_TEXT, " +
                        COLUMN_ADDRESS + " RESPONSE_TEXT, " +
                        COLUMN_HH_P_ID + " " + "INTEGER NOT NULL REFERENCES hh_master" +
                        "(hh_p_id) " + ZUtility.CONSTRAINT + " , " +
                        COLUMN_HH_ID + " RESPONSE_TEXT, " +
                        COLUMN_IS_DEAD + " INTEGER, " +
                        COLUMN_STATE_CODE + " INTEGER NOT NULL REFERENCES states_master" +
                        "(mc) " + ZUtility.CONSTRAINT + " , " +
                        COLUMN_DISTRICT_CODE + " INTEGER NOT NULL REFERENCES district_master" +
                        "(mc) " + ZUtility.CONSTRAINT + " , " +
                        COLUMN_TEHSIL_CODE + " INTEGER NOT NULL REFERENCES tehsil_master" +
                        "(mc) " + ZUtility.CONSTRAINT + " , " +
                        COLUMN_VILLAGE_CODE + " INTEGER NOT NULL REFERENCES village_master" +
                        "(mc) " + ZUtility.CONSTRAINT + " , " +
                        COLUMN_FATHER_NAME + " RESPONSE_TEXT, " +
                        COLUMN_MOTHER_NAME + " RESPONSE_TEXT, " +
                        COLUMN_STATUS + " RESPONSE_TEXT, " +
                        COLUMN_MOBILE + " RESPONSE_TEXT, " +
                        COLUMN_CREATE_BY + " RESPONSE_TEXT, " +
                        COLUMN_UPDATE_BY + " RESPONSE_TEXT, " +
                        COLUMN_CREATE_DATE + " RESPONSE_TEXT, " +
                        COLUMN_UPDATE_DATE + " RESPONSE_TEXT, " +
                        COLUMN_BIRTHDATE + " RESPONSE_TEXT, " +
                        "sync_type INTEGER" +
                        ") ";
    }
}
