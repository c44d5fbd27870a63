/*
 * Keeps the signed-in user's profile in user_master and serves it to the rest of the app through
 * static accessors. Each accessor reads every row with getAll and uses the first one, falling back
 * to 0, "" or null, with a log line, when the table is empty. save upserts by user name and
 * empties the table before inserting a new name, so through save the table holds only the current
 * user. Rows move to and from CourseDetail objects column by column. getInstance creates the table
 * lazily and registers it with SyncInfoTable, and SyncInfoTable in turn relies on getCurrentUser
 * for the current village.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.CourseDetail;
import app.model.Review;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class UserTable
{
    /**
     * getInstance replaces this instance whenever it is null or user_master does not exist.
     */
    public static UserTable instance;

    public static UserTable getInstance()
    {
        try
        {
            // Exceptions are printed instead of thrown, so callers receive whatever instance is
            // set, possibly null.
            if (instance == null || !instance.isTableCreated())
                createInstance();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Returns the first stored user's language id, or 0 when the table has no rows.
     */
    public static long getCurrentLanguageId()
    {
        ArrayList<CourseDetail> currentUsers = getInstance().getAll();
        if (currentUsers.size() <= 0)
        {
            Log.i(AppUtils.publicAppPackage, "There is no user.");
            return 0;
        }
        return currentUsers.get(0).getCurrentLanguageId();
    }

    /**
     * Returns the first row's getPrerequisite value, or "" when no user is stored.
     */
    public static String getCurrentUserName()
    {
        ArrayList<CourseDetail> currentUsers = getInstance().getAll();
        if (currentUsers.size() <= 0)
        {
            Log.i(AppUtils.publicAppPackage, "There is no user.");
            return "";
        }
        return currentUsers.get(0).getPrerequisite();
    }

    /**
     * Returns "" instead of null when no user is stored.
     */
    public static String getCurrentSecretCode()
    {
        ArrayList<CourseDetail> currentUsers = getInstance().getAll();
        if (currentUsers.size() <= 0)
        {
            Log.i(AppUtils.publicAppPackage, "There is no user.");
            return "";
        }
        return currentUsers.get(0).getSecretCode();
    }

    /**
     * Returns null when the table is empty; SyncInfoTable checks for null and then writes nothing.
     */
    public static CourseDetail getCurrentUser()
    {
        ArrayList<CourseDetail> currentUsers = getInstance().getAll();
        if (currentUsers.size() <= 0)
        {
            Log.i(AppUtils.publicAppPackage, "There is no user.");
            return null;
        }
        return currentUsers.get(0);
    }

    private boolean isTableCreated()
    {
        return ZDatabase.isTableExists("user_master");
    }

    /**
     * The instance is assigned before the table is created, so the getInstance call reached from
     * createTable through SyncInfoTable finds it already set and does not recurse.
     */
    private static void createInstance()
    {
        instance = new UserTable();
        try
        {
            if (!instance.isTableCreated())
                instance.createTable();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Drops user_master, which discards the stored user, and recreates it with one text column per
     * profile field plus integer is_login, current_language_id and app_state.
     */
    public void createTable()
    {
        ZDatabase.dropTable("user_master");

        ZDatabase.execute("CREATE TABLE IF NOT EXISTS user_master "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, name RESPONSE_TEXT, password RESPONSE_TEXT, tehsil_codes RESPONSE_TEXT, is_login INTEGER, district_codes RESPONSE_TEXT, state_codes RESPONSE_TEXT, village_codes RESPONSE_TEXT, village_parent RESPONSE_TEXT, tehsil_parent RESPONSE_TEXT, district_parent RESPONSE_TEXT, state_parent RESPONSE_TEXT"
                + ", current_state RESPONSE_TEXT"
                + ", current_district RESPONSE_TEXT"
                + ", current_tehsil RESPONSE_TEXT"
                + ", current_village RESPONSE_TEXT"
                + ", current_region_code RESPONSE_TEXT"
                + ", default_region_code RESPONSE_TEXT"
                + ", access_policy RESPONSE_TEXT"
                + ", village_names RESPONSE_TEXT"
                + ", district_names RESPONSE_TEXT"
                + ", tehsil_names RESPONSE_TEXT"
                + ", state_name RESPONSE_TEXT"
                + ", district_name RESPONSE_TEXT"
                + ", tehsil_name RESPONSE_TEXT"
                + ", village_name RESPONSE_TEXT"
                + ", secret_code RESPONSE_TEXT"
                + ", old_region_code RESPONSE_TEXT"
                + ", old_region_name RESPONSE_TEXT"
                + ", user_selected_state_names RESPONSE_TEXT" + ", user_selected_state_codes RESPONSE_TEXT"
                + ", user_selected_district_names RESPONSE_TEXT" + ", user_selected_district_codes RESPONSE_TEXT"
                + ", user_selected_tehsil_names RESPONSE_TEXT" + ", user_selected_tehsil_codes RESPONSE_TEXT"
                + ", user_selected_village_names RESPONSE_TEXT" + ", user_selected_village_codes RESPONSE_TEXT"
                + ", current_language_id INTEGER"
                + ", app_state INTEGER"
                + ", state_names RESPONSE_TEXT"
                + ")");

        // The table has just been emptied, so SyncInfoTable finds no current user here, and its
        // save returns -1 without writing a row for user_master.
        Review syncInfo = new Review();
        syncInfo.setComment("");
        syncInfo.setAuthor("user_master");
        try
        {
            SyncInfoTable.getInstance().save(syncInfo);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full column set from the user object. It then either updates the row with the
     * same name or replaces the table's contents, and returns the insert's row id or the update's
     * result.
     */
    public long save(CourseDetail user)
    {
        HashMap<String, String> cols2search = new HashMap<>();
        cols2search.put("name", user.getPrerequisite());

        ContentValues cv = new ContentValues(); // look like bundle
        cv.put("name", user.getPrerequisite());
        cv.put("password", user.getPassword());
        // is_login is stored as an integer through AppUtils.boolToInt and turned back into a
        // boolean with intToBool in queryRows.
        cv.put("is_login", AppUtils.boolToInt(user.isOpen()));  //integer
        cv.put("village_codes", user.getVillageCodes());
        cv.put("state_codes", user.getStateCodes());
        cv.put("tehsil_codes", user.getTehsilCodes());
        cv.put("district_codes", user.getDistrictCodes());
        cv.put("district_parent", user.getDistrictParent());
        cv.put("state_parent", user.getStateParent());
        cv.put("tehsil_parent", user.getTehsilParent());
        // village_parent is written from getTitle and read back with setTitle; access_policy is
        // likewise written from getSummary and read back with setSummary.
        cv.put("village_parent", user.getTitle());

        cv.put("current_state", user.getCurrentState());
        cv.put("current_district", user.getCurrentDistrict());
        cv.put("current_village", user.getCurrentVillage());
        cv.put("current_tehsil", user.getCurrentTehsil());
        cv.put("current_region_code", user.getCurrentRegionCode());
        cv.put("default_region_code", user.getDefaultRegionCode());
        cv.put("state_names", user.getStateNames());
        cv.put("village_names", user.getRoomNumber());
        cv.put("tehsil_names", user.getTehsilNames());
        cv.put("district_names", user.getDistrictNames());
        cv.put("state_name", user.getStateName());
        cv.put("district_name", user.getDistrictName());
        cv.put("tehsil_name", user.getTehsilName());
        cv.put("village_name", user.getVillageName());
        cv.put("old_region_code", user.getOldRegionCode());
        cv.put("old_region_name", user.getOldRegionName());
        cv.put("secret_code", user.getSecretCode());
        cv.put("access_policy", user.getSummary());

        // The user_selected_* code and name pairs come from getStartTime/getTerm for state,
        // getBuilding/getCampus for district, getSemesterName/getWeekday for tehsil and
        // getEndTime/getTimeSlot for village.
        cv.put("user_selected_state_codes", user.getStartTime());
        cv.put("user_selected_state_names", user.getTerm());

        cv.put("user_selected_district_codes", user.getBuilding());
        cv.put("user_selected_district_names", user.getCampus());

        cv.put("user_selected_tehsil_codes", user.getSemesterName());
        cv.put("user_selected_tehsil_names", user.getWeekday());

        cv.put("user_selected_village_codes", user.getEndTime());
        cv.put("user_selected_village_names", user.getTimeSlot());

        // getCurrentLanguageId later reads this column back from the first row.
        cv.put("current_language_id", user.getCurrentLanguageId());

        cv.put("app_state", user.getAppState());


        // A user with a different name replaces any stored row, so only one row remains and it
        // is the current user.
        if (query(cols2search).size() <= 0)
        {
            // Because the delete runs first, the inserted row is the only one left, and its id is
            // returned.
            ZDatabase.execute("DELETE FROM user_master");
            return ZDatabase.insert("user_master", cv);
        } else
        {
            // Updates every row whose name matches; the name column is rewritten with the same
            // value.
            return ZDatabase.update("user_master", cv, cols2search);
        }


    }

    /**
     * No ordering is requested, so the static accessors' "first row" depends on save keeping a
     * single row.
     */
    public ArrayList<CourseDetail> getAll()
    {
        return queryRows(null, null, null, null, null);
    }

    public ArrayList<CourseDetail> query(HashMap<String, String> col_value_map)
    {
        return queryRows(null, col_value_map, null, null, null);
    }

    /**
     * Public reader behind getAll and query: it runs the select, builds one CourseDetail per row
     * with every column looked up by name, and closes the cursor.
     */
    public ArrayList<CourseDetail> queryRows(String[] columns, HashMap col_val_map, String groupBy, String having, String orderBy)
    {
        ArrayList<CourseDetail> data = new ArrayList();
        CourseDetail user;

        Cursor cursor = ZDatabase.select("user_master", columns, col_val_map, groupBy, having, orderBy);
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            user = new CourseDetail();
            user.setName(cursor.getString(cursor.getColumnIndex("name")));
            user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            user.setLogin(AppUtils.intToBool(cursor.getInt(cursor.getColumnIndex("is_login"))));//Boolean
            user.setVillageCodes(cursor.getString(cursor.getColumnIndex("village_codes")));
            user.setStateCodes(cursor.getString(cursor.getColumnIndex("state_codes")));
            user.setDistrictCodes(cursor.getString(cursor.getColumnIndex("district_codes")));
            user.setTehsilCodes(cursor.getString(cursor.getColumnIndex("tehsil_codes")));
            user.setDistrictParent(cursor.getString(cursor.getColumnIndex("district_parent")));
            user.setTehsilParent(cursor.getString(cursor.getColumnIndex("tehsil_parent")));
            user.setStateParent(cursor.getString(cursor.getColumnIndex("state_parent")));
            user.setTitle(cursor.getString(cursor.getColumnIndex("village_parent")));

            // Several columns are read back through setters named differently from the getters
            // save writes them from; for example, current_village is written from
            // getCurrentVillage and read with setPrerequisiteNote.
            user.setCredits(cursor.getString(cursor.getColumnIndex("current_district")));
            user.setCourseUrl(cursor.getString(cursor.getColumnIndex("current_state")));
            user.setNotesSummary(cursor.getString(cursor.getColumnIndex("current_tehsil")));
            user.setPrerequisiteNote(cursor.getString(cursor.getColumnIndex("current_village")));
            user.setCourseCode(cursor.getString(cursor.getColumnIndex("current_region_code")));
            user.setInstructorName(cursor.getString(cursor.getColumnIndex("default_region_code")));

            user.setStateNames(cursor.getString(cursor.getColumnIndex("state_names")));
            user.setDistrictNames(cursor.getString(cursor.getColumnIndex("district_names")));
            user.setTehsilNames(cursor.getString(cursor.getColumnIndex("tehsil_names")));
            user.setVillageNames(cursor.getString(cursor.getColumnIndex("village_names")));
            user.setCoordinator(cursor.getString(cursor.getColumnIndex("state_name")));
            user.setDistrictName(cursor.getString(cursor.getColumnIndex("district_name")));
            user.setCourseName(cursor.getString(cursor.getColumnIndex("tehsil_name")));
            user.setBuilding(cursor.getString(cursor.getColumnIndex("village_name")));
            user.setOldRegionCode(cursor.getString(cursor.getColumnIndex("old_region_code")));
            user.setOldRegionName(cursor.getString(cursor.getColumnIndex("old_region_name")));
            user.setSummary(cursor.getString(cursor.getColumnIndex("access_policy")));
            user.setSecretCode(cursor.getString(cursor.getColumnIndex("secret_code")));

            user.setUserSelectedStateCodes(cursor.getString(cursor.getColumnIndex("user_selected_state_codes")));
            user.setUserSelectedStateNames(cursor.getString(cursor.getColumnIndex("user_selected_state_names")));

            user.setUserSelectedDistrictCodes(cursor.getString(cursor.getColumnIndex("user_selected_district_codes")));
            user.setUserSelectedDistrictNames(cursor.getString(cursor.getColumnIndex("user_selected_district_names")));

            user.setUserSelectedTehsilCodes(cursor.getString(cursor.getColumnIndex("user_selected_tehsil_codes")));
            user.setUserSelectedTehsilNames(cursor.getString(cursor.getColumnIndex("user_selected_tehsil_names")));

            user.setUserSelectedVillageCodes(cursor.getString(cursor.getColumnIndex("user_selected_village_codes")));
            user.setUserSelectedVillageNames(cursor.getString(cursor.getColumnIndex("user_selected_village_names")));

            // current_language_id is read as a long to match getCurrentLanguageId; app_state is
            // read into setCapacity.
            user.setCurrentLanguageId(cursor.getLong(cursor.getColumnIndex("current_language_id")));
            user.setCapacity(cursor.getInt(cursor.getColumnIndex("app_state")));

            data.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        return data;
    }

}
