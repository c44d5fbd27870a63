/*
 * Stores scheme records in the schemes_master SQLite table through ZDatabase and converts each row
 * to and from a ClassInfo object. getInstance makes sure the table exists before it returns the
 * shared instance; if the table is missing it creates it and registers it with SyncInfoTable.
 * Reads go through findByFilter into the private query method, which turns cursor rows into
 * ClassInfo objects. save looks a scheme up by its id and the current user's state code, then
 * inserts or updates it. insert and update first write the current time into the create or update
 * date of the object they are given.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.ClassInfo;
import app.model.CourseDetail;
import app.model.Review;
import app.util2.AppUtils;

public class SchemeMasterDao {

    //declare private static reference of this class
    private static SchemeMasterDao instance;

    //declare table creation sql
    public static abstract class SchemeMasterSchema
    {
        //sql to create the table
        public final static String createSql=
                "CREATE TABLE IF NOT EXISTS schemes_master"+
                        "(sc_id INTEGER PRIMARY KEY , "+
                        "name RESPONSE_TEXT, "+
                        "bh_id INTEGER NOT NULL REFERENCES subject_head(bh_id) "+ AppUtils.cascadeDeleteSql+" , "+
                        "gr_no RESPONSE_TEXT, "+
                        "hh_level INTEGER, "+
                        "ind_level INTEGER, " +
                        "country_level INTEGER, "+
                        "state_level INTEGER, "+
                        "short_codes RESPONSE_TEXT, "+
                        "description RESPONSE_TEXT, "+
                        "state_code INTEGER NOT NULL REFERENCES states_master(mc) "+ AppUtils.cascadeDeleteSql+" , "+
                        "parent_id INTEGER, "+
                        "start_date RESPONSE_TEXT, "+
                        "end_date RESPONSE_TEXT, "+
                        "create_by RESPONSE_TEXT, "+
                        "update_by RESPONSE_TEXT, "+
                        "create_date RESPONSE_TEXT, "+
                        "update_date RESPONSE_TEXT, "+
                        "department RESPONSE_TEXT, "+
                        "document RESPONSE_TEXT, "+
                        "condition RESPONSE_TEXT, "+
                        "sync_type INTEGER) ";
    }

    //private constructor to follow singleton approach
    private SchemeMasterDao()
    {

    }

    //get instance of this class
    public static SchemeMasterDao getInstance()
    {
        // The table is checked on every call, not only the first, so a table dropped elsewhere is
        // recreated on the next access; each call therefore runs ZDatabase.isTableExists.
        if(instance==null || !instance.tableExists())
            initialize();
        return instance;
    }

    //check if table exists
    private boolean tableExists()
    {
        return ZDatabase.isTableExists("schemes_master");
    }

    //execute query
    private ArrayList query(String[] columns, HashMap hashMap, String groupBy, String having, String orderBy)
    {

        ArrayList<ClassInfo> schemes= new ArrayList<>();
        Cursor cursor;

        // groupBy, having and orderBy go unchanged to ZDatabase.select, and the map supplies the
        // filter.
        cursor= ZDatabase.select("schemes_master",columns, hashMap, groupBy, having,orderBy);
        // On an empty result the cursor is already after the last row, so the loop never runs and
        // an empty list comes back.
        cursor.moveToFirst();
        while(!cursor.isAfterLast())
        {
            //initialize scheme object
            final ClassInfo scheme = new ClassInfo();
            // Columns are looked up by name, so any projection passed in columns must contain
            // every one of them; findByFilter passes null.
            scheme.setSchoolId(cursor.getInt(cursor.getColumnIndex("sc_id")));
            scheme.setDefaultNote(cursor.getString(cursor.getColumnIndex("name")));
            scheme.setRank(cursor.getInt(cursor.getColumnIndex("bh_id")));
            scheme.setCode(cursor.getString(cursor.getColumnIndex("gr_no")));
            // The four level flags are stored as integers and turned back into booleans with
            // AppUtils.intToBool.
            scheme.setStarred(AppUtils.intToBool(cursor.getInt(cursor.getColumnIndex("hh_level"))));
            scheme.setHidden(AppUtils.intToBool(cursor.getInt(cursor.getColumnIndex("ind_level"))));
            scheme.setPublished(AppUtils.intToBool(cursor.getInt(cursor.getColumnIndex("country_level"))));
            scheme.setReady(AppUtils.intToBool(cursor.getInt(cursor.getColumnIndex("state_level"))));
            scheme.setLabel(cursor.getString(cursor.getColumnIndex("short_codes")));
            scheme.setDefaultLabel(cursor.getString(cursor.getColumnIndex("description")));
            // state_code is read into setTimestamp as a long, and insert and update write it back
            // from getTimestamp, so that field carries the state code in both directions.
            scheme.setTimestamp(cursor.getLong(cursor.getColumnIndex("state_code")));
            scheme.setSubtitle(cursor.getString(cursor.getColumnIndex("parent_id")));
            scheme.setDescription(cursor.getString(cursor.getColumnIndex("start_date")));
            scheme.setNote(cursor.getString(cursor.getColumnIndex("end_date")));
            scheme.setSummary(cursor.getString(cursor.getColumnIndex("create_by")));
            scheme.setExtra(cursor.getString(cursor.getColumnIndex("update_by")));
            scheme.setCategory(cursor.getString(cursor.getColumnIndex("create_date")));
            scheme.setTag(cursor.getString(cursor.getColumnIndex("update_date")));
            scheme.setDefaultName(cursor.getString(cursor.getColumnIndex("department")));
            scheme.setDefaultCaption(cursor.getString(cursor.getColumnIndex("document")));
            scheme.setUrl(cursor.getString(cursor.getColumnIndex("condition")));
            scheme.setLevel(cursor.getInt(cursor.getColumnIndex("sync_type")));
            schemes.add(scheme);
            cursor.moveToNext();
        }
        cursor.close();
        return schemes;
    }

    //create table if necessary
    private static void initialize()
    {
        // The new instance is stored before the table check, so getInstance still returns it if
        // table creation throws; the exception is only printed.
        instance = new SchemeMasterDao();
        try
        {
            if (!instance.tableExists())
                instance.createTable();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    //create the table and queue it for sync
    public void createTable() {
        // Any existing table is dropped first, so calling this on a populated table discards every
        // scheme row before the empty table is created again.
        ZDatabase.dropTable("schemes_master");
        ZDatabase.execute( SchemeMasterSchema.createSql);
        // Records the table with SyncInfoTable as a Review whose author is the table name and
        // whose comment is empty. If that save fails, the error is printed and the new table stays
        // in place.
        Review review= new Review();
        review.setComment("");
        review.setAuthor("schemes_master");
        try
        {
            SyncInfoTable.getInstance().save(review);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    //get scheme name related to a given scheme id
    public String getSchemeName(long schemeId)
    {
        // Looks the id up through getInstance, which recreates the table if needed, and returns
        // resolveNote() of the first match, an object whose note default was filled from the name
        // column. If nothing matches it returns an empty string. For schemeId 7 the filter is
        // sc_id = "7".
        ArrayList<ClassInfo> matches= null;
        HashMap hashMap= new HashMap();
        hashMap.put("sc_id", Long.toString(schemeId));
        try
        {
            matches= SchemeMasterDao.getInstance().findByFilter(hashMap);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        if(matches.size()>0)
            return matches.get(0).resolveNote();
        else
            return "";
    }

    //insert a scheme in the table
    public long insert(final ClassInfo scheme)
    {
        // Overwrites the caller's object with the current time, so the stored create_date is the
        // insert time and the caller's object shows the change.
        scheme.setCategory(AppUtils.currentDateTime());
        ContentValues contentValues= new ContentValues();
        // Follows the column mapping used in query. The exceptions are name, description,
        // department and document: they are written from the resolve methods, while query fills
        // the matching default setters.
        contentValues.put("sc_id", scheme.getSchoolId());
        contentValues.put("name", scheme.resolveNote());
        contentValues.put("bh_id", scheme.getRank());
        contentValues.put("gr_no", scheme.getCode());

        contentValues.put("hh_level", scheme.getStarred());
        contentValues.put("ind_level", scheme.getHidden());
        contentValues.put("country_level", scheme.getPublished());
        contentValues.put("state_level", scheme.getReady());
        contentValues.put("short_codes", scheme.getLabel());

        contentValues.put("description", scheme.resolveLabel());
        contentValues.put("state_code", scheme.getTimestamp());
        contentValues.put("parent_id", scheme.getSubtitle());
        contentValues.put("start_date", scheme.getDescription());
        contentValues.put("end_date", scheme.getNote());

        contentValues.put("create_by", scheme.getSummary());
        contentValues.put("update_by", scheme.getExtra());
        contentValues.put("create_date", scheme.getCategory());
        contentValues.put("update_date", scheme.getTag());

        contentValues.put("department", scheme.resolveName());
        contentValues.put("document", scheme.resolveCaption());
        contentValues.put("condition", scheme.getUrl());
        contentValues.put("sync_type", scheme.getLevel());
        // Returns whatever ZDatabase.insert reports for the new row.
        return ZDatabase.insert("schemes_master",contentValues);
    }

    //insert or update
    public long save(final ClassInfo scheme)
    {
        // Saving needs a current user; without one nothing is written and 0 is returned.
        CourseDetail user= UserTable.getCurrentUser();
        if(user==null) {
            Log.i(AppUtils.publicAppPackage, "user is null in scheme master");
            return 0;
        }
        HashMap hashMap= new HashMap();
        // A row counts as existing only when both sc_id and the user's state code match. For
        // scheme 12 the map holds sc_id = "12" plus the user's state code. The same map then
        // limits which rows update rewrites.
        hashMap.put("sc_id", String.valueOf(scheme.getSchoolId()));
        hashMap.put("state_code", user.getStateCode());
        // On no match, insert writes state_code from the scheme's getTimestamp, not from the user.
        // A later save finds that row only when the two values agree.
        if(findByFilter(hashMap).size()<=0)
            return insert(scheme);
        return update(scheme,hashMap);
    }

    /**
     * Returns the ClassInfo objects for the rows ZDatabase.select picks with this map as filter,
     * in the order it returns them.
     */
    public ArrayList findByFilter(HashMap hashMap)
    {
        return query(null, hashMap, null, null, null);
    }

    public long update(final ClassInfo scheme, final HashMap hashMap)
    {
        // Stamps update_date on the caller's object; create_date is written back unchanged from
        // getCategory.
        scheme.setTag(AppUtils.currentDateTime());
        ContentValues contentValues= new ContentValues();
        contentValues.put("sc_id", scheme.getSchoolId());
        contentValues.put("name", scheme.resolveNote());
        contentValues.put("bh_id", scheme.getRank());
        contentValues.put("gr_no", scheme.getCode());

        contentValues.put("hh_level", scheme.getStarred());
        contentValues.put("ind_level", scheme.getHidden());
        contentValues.put("country_level", scheme.getPublished());
        contentValues.put("state_level", scheme.getReady());
        contentValues.put("short_codes", scheme.getLabel());

        contentValues.put("description", scheme.resolveLabel());
        contentValues.put("state_code", scheme.getTimestamp());
        contentValues.put("parent_id", scheme.getSubtitle());
        contentValues.put("start_date", scheme.getDescription());
        contentValues.put("end_date", scheme.getNote());

        contentValues.put("create_by", scheme.getSummary());
        contentValues.put("update_by", scheme.getExtra());
        contentValues.put("create_date", scheme.getCategory());
        contentValues.put("update_date", scheme.getTag());

        contentValues.put("department", scheme.resolveName());
        contentValues.put("document", scheme.resolveCaption());
        contentValues.put("condition", scheme.getUrl());
        contentValues.put("sync_type", scheme.getLevel());
        // Every column, sc_id included, is rewritten on the rows the map selects; the result is
        // whatever ZDatabase.update returns.
        return ZDatabase.update("schemes_master",contentValues,hashMap);
    }
}
