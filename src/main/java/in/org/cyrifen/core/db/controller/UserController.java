package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.db.model.User;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * This class is responsible for communicate with <code>user_master</code> table and it's provide
 * all the CRUD operations on it.
 * This class is singleton type of class, so it avoid creating too many instance.
 * </p>
 */
public class UserController {
    public static UserController mInstance;

    /**
     * <p>
     * This method is used to provide single instance of <code>UserController</code> class.
     * It also creates the instance again if the table defined in
     * <code>in.org.cyrifen.core.db.controller.UserController.Values.TABLE_NAME</code> does not exist.
     * </p>
     *
     * @return <code>UserController</code> instance.
     */
    public static UserController getInstance() {
        // The table check runs a database query on every call. It rebuilds the instance and table
        // after delete() or any other drop, so code that may run after a drop should reach the
        // table through here rather than through a held instance.
        if (mInstance == null || !mInstance.isTableExist()) {
            setupUserController();
        }
        return mInstance;
    }

    /**
     * <p>
     * This method is used to create a new instance for <code>UserController</code> class.
     * It also create a <code>user_master</code> table if not exists the table.
     * </p>
     */
    private static void setupUserController() {
        // The new instance replaces any earlier one. Existing rows are kept, because
        // createNewTable runs only when the table is missing.
        mInstance = new UserController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    /**
     * <p>
     * This method is used to provide current <code>user</code> instance.
     * It check if there is no user in our db then return <code>null</code>.
     * </p>
     *
     * @return <code>User</code>.
     */
    public static User getCurrentUser() {
        // The first row returned is treated as the current user. No order is given to select, so
        // this relies on the table holding a single user.
        ArrayList<User> users = getInstance().select();
        User user = null;
        if (users.size() <= 0) {
            Log.i(ZUtility.TAG, "There is no user.");
        } else {
            user = users.get(0);
        }
        return user;
    }

    /**
     * <p>
     * This method is used to retrieve the secret code for current user.
     * If there is no user, the secret code is blank.
     * </p>
     *
     * @return secret code of the logged in user.
     */
    public static String getSecretCodeForCurrentUser() {
        ArrayList<User> users = getInstance().select();
        // Starts blank so that callers get a non-null value when the table has no user.
        String code = "";
        if (users.size() <= 0) {
            Log.i(ZUtility.TAG, "There is no user.");
        } else {
            code = users.get(0).getSecretCode();
        }
        return code;
    }

    /**
     * <p>
     * This method is used to set the secret code for current user.
     * </p>
     *
     * @param secretCode Confidential password code.
     */
    public void setSecretCodeForCurrentUser(String secretCode) {
        // Goes through this instance's select rather than getInstance, so the table is not rebuilt
        // if it was dropped.
        ArrayList<User> users = select();
        if (users.size() <= 0) {
            Log.i(ZUtility.TAG, "There is no user.");
        } else {
            User user = users.get(0);
            user.setSecretCode(secretCode);
            // This is the same object changed above. The row it updates is found by user name, so
            // a renamed user would be inserted as a new row.
            insertOrUpdate(users.get(0));
        }
    }


    /**
     * <p>
     * This method is used to retrieve current active language id.
     * </p>
     *
     * @return current language id.
     */
    public static long getLanguageId() {
        ArrayList<User> users = getInstance().select();
        // Returns 0 when there is no user, so callers cannot tell that apart from a stored
        // language id of 0.
        long language_id = 0;
        if (users.size() <= 0) {
            Log.i(ZUtility.TAG, "There is no user.");
        } else {
            language_id = users.get(0).getLanguageId();
        }
        return language_id;
    }

    /**
     * <p>
     * This method is used to provide user name for currently login user.
     * </p>
     *
     * @return current user id.
     */
    public static String getUserId() {
        ArrayList<User> users = getInstance().select();
        // Despite the method name, this returns the user name, not the id column, and it is blank
        // when there is no user.
        String userName;
        if (users.size() <= 0) {
            Log.i(ZUtility.TAG, "There is no user.");
            userName = "";
        } else {
            userName = users.get(0).getUsername();
        }
        return userName;
    }

    /**
     * <p>
     * This static class created only for the purpose of maintaining
     * constants of the <code>user_master</code> table and its queries.
     * </p>
     */
    public static class Values {
        public static final String TABLE_NAME = "user_master";
        public static final String COLUMN_USER_NAME = "name";
        public static final String COLUMN_PASSWORD = "password";
        public static final String COLUMN_IS_LOGIN = "is_login";
        public static final String COLUMN_VILLAGE_CODES = "village_codes";
        public static final String COLUMN_STATE_CODES = "state_codes";
        public static final String COLUMN_DISTRICT_CODES = "district_codes";
        public static final String COLUMN_TEHSIL_CODES = "tehsil_codes";
        public static final String COLUMN_VILLAGE_NAMES = "village_names";
        public static final String COLUMN_STATE_NAMES = "state_names";
        public static final String COLUMN_DISTRICT_NAMES = "district_names";
        public static final String COLUMN_TEHSIL_NAMES = "tehsil_names";
        public static final String COLUMN_DISTRICT_PARENT = "district_parent";
        public static final String COLUMN_TEHSIL_PARENT = "tehsil_parent";
        public static final String COLUMN_STATE_PARENT = "state_parent";
        public static final String COLUMN_VILLAGE_PARENT = "village_parent";
        public static final String COLUMN_CURRENT_REGION_CODE = "current_region_code";
        public static final String COLUMN_DEFAULT_REGION_CODE = "default_region_code";
        public static final String COLUMN_CURRENT_STATE_CODE = "current_state";
        public static final String COLUMN_CURRENT_DISTRICT_CODE = "current_district";
        public static final String COLUMN_CURRENT_TEHSIL_CODE = "current_tehsil";
        public static final String COLUMN_CURRENT_VILLAGE_CODE = "current_village";
        public static final String COLUMN_CURRENT_STATE_NAME = "state_name";
        public static final String COLUMN_CURRENT_DISTRICT_NAME = "district_name";
        public static final String COLUMN_CURRENT_TEHSIL_NAME = "tehsil_name";
        public static final String COLUMN_CURRENT_VILLAGE_NAME = "village_name";
        public static final String COLUMN_OLD_REGION_CODE = "old_region_code";
        public static final String COLUMN_OLD_REGION_NAME = "old_region_name";
        public static final String COLUMN_ACCESS_POLICY = "access_policy";
        public static final String COLUMN_SECRET_CODE = "secret_code";
        public static final String COLUMN_CURRENT_LANGUAGE = "current_language_id";
        public static final String APP_STATE = "app_state";

        public static final String COLUMN_ID = "id";
        public static final String USER_SELECTED_STATE_CODES = "user_selected_state_codes";
        public static final String USER_SELECTED_STATE_NAMES = "user_selected_state_names";
        public static final String USER_SELECTED_DISTRICT_CODES = "user_selected_district_codes";
        public static final String USER_SELECTED_DISTRICT_NAMES = "user_selected_district_names";
        public static final String USER_SELECTED_TEHSIL_CODES = "user_selected_tehsil_codes";
        public static final String USER_SELECTED_TEHSIL_NAMES = "user_selected_tehsil_names";
        public static final String USER_SELECTED_VILLAGE_CODES = "user_selected_village_codes";
        public static final String USER_SELECTED_VILLAGE_NAMES = "user_selected_village_names";


        /**
         * SQLite accepts RESPONSE_TEXT as a type name and gives it TEXT affinity because the name
         * contains TEXT. The table is only created when missing and getInstance checks only that
         * the table exists, not its columns. A column added here therefore reaches existing
         * installs only after createNewTable runs again, and it must also be written in
         * insertOrUpdate and read in select.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_USER_NAME + " RESPONSE_TEXT, " +
                COLUMN_PASSWORD + " RESPONSE_TEXT, " +
                COLUMN_TEHSIL_CODES + " RESPONSE_TEXT, " +
                COLUMN_IS_LOGIN + " INTEGER, " +
                COLUMN_DISTRICT_CODES + " RESPONSE_TEXT, " +
                COLUMN_STATE_CODES + " RESPONSE_TEXT, " +
                COLUMN_VILLAGE_CODES + " RESPONSE_TEXT, " +
                COLUMN_VILLAGE_PARENT + " RESPONSE_TEXT, " +
                COLUMN_TEHSIL_PARENT + " RESPONSE_TEXT, " +
                COLUMN_DISTRICT_PARENT + " RESPONSE_TEXT, " +
                COLUMN_STATE_PARENT + " RESPONSE_TEXT, " +
                COLUMN_CURRENT_STATE_CODE + " RESPONSE_TEXT, " +
                COLUMN_CURRENT_DISTRICT_CODE + " RESPONSE_TEXT, " +
                COLUMN_CURRENT_TEHSIL_CODE + " RESPONSE_TEXT, " +
                COLUMN_CURRENT_VILLAGE_CODE + " RESPONSE_TEXT, " +
                COLUMN_CURRENT_REGION_CODE + " RESPONSE_TEXT, " +
                COLUMN_DEFAULT_REGION_CODE + " RESPONSE_TEXT, " +
                COLUMN_ACCESS_POLICY + " RESPONSE_TEXT, " +
                COLUMN_VILLAGE_NAMES + " RESPONSE_TEXT, " +
                COLUMN_DISTRICT_NAMES + " RESPONSE_TEXT, " +
                COLUMN_TEHSIL_NAMES + " RESPONSE_TEXT, " +
                COLUMN_CURRENT_STATE_NAME + " RESPONSE_TEXT, " +
                COLUMN_CURRENT_DISTRICT_NAME + " RESPONSE_TEXT, " +
                COLUMN_CURRENT_TEHSIL_NAME + " RESPONSE_TEXT, " +
                COLUMN_CURRENT_VILLAGE_NAME + " RESPONSE_TEXT, " +
                COLUMN_SECRET_CODE + " RESPONSE_TEXT, " +
                COLUMN_OLD_REGION_CODE + " RESPONSE_TEXT, " +
                COLUMN_OLD_REGION_NAME + " RESPONSE_TEXT, " +
                USER_SELECTED_STATE_NAMES + " RESPONSE_TEXT, " +
                USER_SELECTED_STATE_CODES + " RESPONSE_TEXT, " +
                USER_SELECTED_DISTRICT_NAMES + " RESPONSE_TEXT, " +
                USER_SELECTED_DISTRICT_CODES + " RESPONSE_TEXT, " +
                USER_SELECTED_TEHSIL_NAMES + " RESPONSE_TEXT, " +
                USER_SELECTED_TEHSIL_CODES + " RESPONSE_TEXT, " +
                USER_SELECTED_VILLAGE_NAMES + " RESPONSE_TEXT, " +
                USER_SELECTED_VILLAGE_CODES + " RESPONSE_TEXT, " +
                COLUMN_CURRENT_LANGUAGE + " INTEGER, " +
                APP_STATE + " INTEGER, " +
                COLUMN_STATE_NAMES + " RESPONSE_TEXT" +
                ")";
    }

    /**
     * <p>
     * This method is responsible to create table <code>user_master</code> in the database, because
     * all CRUD operation implemented in <code>UserController</code> needs this table.
     * Before creating the user_master table old table will be removed.
     * </p>
     */
    public void createNewTable() {
        // Dropping first is what gives a fresh schema: CREATE TABLE IF NOT EXISTS alone would keep
        // an older table with different columns. It also discards every stored user, so call this
        // only when losing the data is intended.
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);

        // A sync record for this table is written each time the table is rebuilt, so the two stay
        // paired.
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("");
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    /**
     * <p>
     * This is the private method to check if <code>user_master</code> table exists in the db.
     * if it yes then it returns <code>true</code> else it returns <code>false</code>.
     * </p>
     *
     * @return <code>boolean</code> info about table exist or not.
     */
    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    /**
     * <p>
     * This is the method to call either <code>insert</code> or <code>update</code> for
     * <code>user_master</code> table. If a row with the same user name exists it is
     * updated, otherwise a new row is inserted.
     * </p>
     *
     * @param user <code>user</code> instance that needs to inserted or updated in to the table.
     * @return result of the insert or update operation.
     */
    public long insertOrUpdate(User user) {
        HashMap<String, String> condition = new HashMap<>();
        // The user name doubles as the lookup key for both the existence check and the update
        // condition.
        condition.put(Values.COLUMN_USER_NAME, user.getUsername());

        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_USER_NAME, user.getUsername());
        contentValues.put(Values.COLUMN_PASSWORD, user.getPassword());
        // is_login is an INTEGER column, so the boolean is stored as an int and converted back in
        // select.
        contentValues.put(Values.COLUMN_IS_LOGIN, ZUtility.getIntFromBoolean(user.isLogin()));
        contentValues.put(Values.COLUMN_VILLAGE_CODES, user.getVillageCodes());
        contentValues.put(Values.COLUMN_STATE_CODES, user.getStateCodes());
        contentValues.put(Values.COLUMN_TEHSIL_CODES, user.getTehsilCodes());
        contentValues.put(Values.COLUMN_DISTRICT_CODES, user.getDistrictCodes());
        contentValues.put(Values.COLUMN_DISTRICT_PARENT, user.getDistrictParentCodes());
        contentValues.put(Values.COLUMN_STATE_PARENT, user.getStateParentCodes());
        contentValues.put(Values.COLUMN_TEHSIL_PARENT, user.getTehsilParentCodes());
        contentValues.put(Values.COLUMN_VILLAGE_PARENT, user.getVillageParentCodes());
        contentValues.put(Values.COLUMN_CURRENT_STATE_CODE, user.getCurrentStateCode());
        contentValues.put(Values.COLUMN_CURRENT_DISTRICT_CODE, user.getCurrentDistrictCode());
        contentValues.put(Values.COLUMN_CURRENT_VILLAGE_CODE, user.getCurrentVillageCode());
        contentValues.put(Values.COLUMN_CURRENT_TEHSIL_CODE, user.getCurrentTehsilCode());
        contentValues.put(Values.COLUMN_CURRENT_REGION_CODE, user.getCurrentRegionCode());
        contentValues.put(Values.COLUMN_DEFAULT_REGION_CODE, user.getDefaultRegionCode());
        contentValues.put(Values.COLUMN_STATE_NAMES, user.getStateNames());
        contentValues.put(Values.COLUMN_VILLAGE_NAMES, user.getVillageNames());
        contentValues.put(Values.COLUMN_TEHSIL_NAMES, user.getTehsilNames());
        contentValues.put(Values.COLUMN_DISTRICT_NAMES, user.getDistrictNames());
        contentValues.put(Values.COLUMN_CURRENT_STATE_NAME, user.getCurrentStateName());
        contentValues.put(Values.COLUMN_CURRENT_DISTRICT_NAME, user.getCurrentDistrictName());
        contentValues.put(Values.COLUMN_CURRENT_TEHSIL_NAME, user.getCurrentTehsilName());
        contentValues.put(Values.COLUMN_CURRENT_VILLAGE_NAME, user.getCurrentVillageName());
        contentValues.put(Values.COLUMN_OLD_REGION_CODE, user.getOldRegionCode());
        contentValues.put(Values.COLUMN_OLD_REGION_NAME, user.getOldRegionName());
        contentValues.put(Values.COLUMN_SECRET_CODE, user.getSecretCode());
        contentValues.put(Values.COLUMN_ACCESS_POLICY, user.getAccessPolicy());
        contentValues.put(Values.USER_SELECTED_STATE_CODES, user.getUserSelectedStateCodes());
        contentValues.put(Values.USER_SELECTED_STATE_NAMES, user.getUserSelectedStateNames());
        contentValues.put(Values.USER_SELECTED_DISTRICT_CODES, user.getUserSelectedDistrictCodes());
        contentValues.put(Values.USER_SELECTED_DISTRICT_NAMES, user.getUserSelectedDistrictNames());
        contentValues.put(Values.USER_SELECTED_TEHSIL_CODES, user.getUserSelectedTehsilCodes());
        contentValues.put(Values.USER_SELECTED_TEHSIL_NAMES, user.getUserSelectedTehsilNames());
        contentValues.put(Values.USER_SELECTED_VILLAGE_CODES, user.getUserSelectedVillageCodes());
        contentValues.put(Values.USER_SELECTED_VILLAGE_NAMES, user.getUserSelectedVillageNames());
        contentValues.put(Values.COLUMN_CURRENT_LANGUAGE, user.getLanguageId());
        contentValues.put(Values.APP_STATE, user.getAppState());

        ArrayList<User> users = select(condition);
        // A row matches on user name alone, so renaming a user inserts a second row instead of
        // updating the first. Both paths write every column, so whatever the User holds replaces
        // the stored value.
        return users.size() <= 0 ? ZDatabase.insert(Values.TABLE_NAME, contentValues)
                : ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    /**
     * <p>
     * This is the general method to call if we need to remove everything of the
     * <code>user_master</code> table. It drops the table.
     * </p>
     */
    public void delete() {
        // Dropping the table also removes its schema. Later calls made through this same instance
        // will fail until getInstance recreates the table.
        ZDatabase.dropTable(Values.TABLE_NAME);
    }

    /**
     * <p>
     * This method is used to select every thing from the <code>user_master</code> table.
     * </p>
     *
     * @return list of all the available <code>User</code> object.
     */
    public ArrayList<User> select() {
        // No condition, grouping or ordering is given, so the rows come back in whatever order the
        // database returns them.
        return select(null, null, null, null, null);
    }

    /**
     * <p>
     * This method is used to select everything from the <code>user_master</code> table
     * based on available or sent conditions.
     * </p>
     *
     * @param condition conditions in {key=value} format to evaluate.
     * @return all the available <code>User</code> object which matches the sent condition.
     */
    public ArrayList<User> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    /**
     * <p>
     * It's customize select method where user can customize the select query.
     * </p>
     *
     * @param projection    columns for which you want to get result.
     * @param selection     condition for the select clause.
     * @param groupBy       groupBy for the select clause.
     * @param having        having for the select clause.
     * @param orderBy       orderBy for the select clause.
     * @return all the available <code>User</code> object which matches the sent parameter.
     */
    public ArrayList<User> select(String[] projection, HashMap<String, String> selection,
                                     String groupBy, String having, String orderBy) {
        ArrayList<User> users = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, projection, selection, groupBy, having, orderBy);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            User user = new User();
            // Every column is read by name, so a projection passed to this method has to include
            // all of these columns.
            user.setUsername(res.getString(res.getColumnIndex(Values.COLUMN_USER_NAME)));
            user.setPassword(res.getString(res.getColumnIndex(Values.COLUMN_PASSWORD)));
            user.setLogin(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.COLUMN_IS_LOGIN))));
            user.setVillageCodes(res.getString(res.getColumnIndex(Values.COLUMN_VILLAGE_CODES)));
            user.setStateCodes(res.getString(res.getColumnIndex(Values.COLUMN_STATE_CODES)));
            user.setDistrictCodes(res.getString(res.getColumnIndex(Values.COLUMN_DISTRICT_CODES)));
            user.setTehsilCodes(res.getString(res.getColumnIndex(Values.COLUMN_TEHSIL_CODES)));
            user.setDistrictParentCodes(res.getString(res.getColumnIndex(Values.COLUMN_DISTRICT_PARENT)));
            user.setTehsilParentCodes(res.getString(res.getColumnIndex(Values.COLUMN_TEHSIL_PARENT)));
            user.setStateParentCodes(res.getString(res.getColumnIndex(Values.COLUMN_STATE_PARENT)));
            user.setVillageParentCodes(res.getString(res.getColumnIndex(Values.COLUMN_VILLAGE_PARENT)));
            user.setCurrentDistrictCode(res.getString(res.getColumnIndex(Values.COLUMN_CURRENT_DISTRICT_CODE)));
            user.setCurrentStateCode(res.getString(res.getColumnIndex(Values.COLUMN_CURRENT_STATE_CODE)));
            user.setCurrentTehsilCode(res.getString(res.getColumnIndex(Values.COLUMN_CURRENT_TEHSIL_CODE)));
            user.setCurrentVillageCode(res.getString(res.getColumnIndex(Values.COLUMN_CURRENT_VILLAGE_CODE)));
            user.setCurrentRegionCode(res.getString(res.getColumnIndex(Values.COLUMN_CURRENT_REGION_CODE)));
            user.setDefaultRegionCode(res.getString(res.getColumnIndex(Values.COLUMN_DEFAULT_REGION_CODE)));
            user.setStateNames(res.getString(res.getColumnIndex(Values.COLUMN_STATE_NAMES)));
            user.setDistrictNames(res.getString(res.getColumnIndex(Values.COLUMN_DISTRICT_NAMES)));
            user.setTehsilNames(res.getString(res.getColumnIndex(Values.COLUMN_TEHSIL_NAMES)));
            user.setVillageNames(res.getString(res.getColumnIndex(Values.COLUMN_VILLAGE_NAMES)));
            user.setCurrentStateName(res.getString(res.getColumnIndex(Values.COLUMN_CURRENT_STATE_NAME)));
            user.setCurrentDistrictName(res.getString(res.getColumnIndex(Values.COLUMN_CURRENT_DISTRICT_NAME)));
            user.setCurrentTehsilName(res.getString(res.getColumnIndex(Values.COLUMN_CURRENT_TEHSIL_NAME)));
            user.setCurrentVillageName(res.getString(res.getColumnIndex(Values.COLUMN_CURRENT_VILLAGE_NAME)));
            user.setOldRegionCode(res.getString(res.getColumnIndex(Values.COLUMN_OLD_REGION_CODE)));
            user.setOldRegionName(res.getString(res.getColumnIndex(Values.COLUMN_OLD_REGION_NAME)));
            user.setAccessPolicy(res.getString(res.getColumnIndex(Values.COLUMN_ACCESS_POLICY)));
            user.setSecretCode(res.getString(res.getColumnIndex(Values.COLUMN_SECRET_CODE)));
            user.setUserSelectedStateCodes(res.getString(res.getColumnIndex(Values.USER_SELECTED_STATE_CODES)));
            user.setUserSelectedStateNames(res.getString(res.getColumnIndex(Values.USER_SELECTED_STATE_NAMES)));
            user.setUserSelectedDistrictCodes(res.getString(res.getColumnIndex(Values.USER_SELECTED_DISTRICT_CODES)));
            user.setUserSelectedDistrictNames(res.getString(res.getColumnIndex(Values.USER_SELECTED_DISTRICT_NAMES)));
            user.setUserSelectedTehsilCodes(res.getString(res.getColumnIndex(Values.USER_SELECTED_TEHSIL_CODES)));
            user.setUserSelectedTehsilNames(res.getString(res.getColumnIndex(Values.USER_SELECTED_TEHSIL_NAMES)));
            user.setUserSelectedVillageCodes(res.getString(res.getColumnIndex(Values.USER_SELECTED_VILLAGE_CODES)));
            user.setUserSelectedVillageNames(res.getString(res.getColumnIndex(Values.USER_SELECTED_VILLAGE_NAMES)));
            user.setLanguageId(res.getLong(res.getColumnIndex(Values.COLUMN_CURRENT_LANGUAGE)));
            user.setAppState(res.getInt(res.getColumnIndex(Values.APP_STATE)));
            users.add(user);
            res.moveToNext();
        }
        // The cursor is closed only after every row has been copied into User objects, so the
        // returned list does not depend on it.
        res.close();
        return users;
    }
}
