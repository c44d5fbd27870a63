/*
 * Keeps subject head records in the subject_head table, keyed by bh_id, and converts rows to and
 * from Enrollment objects. getInstance creates the table on demand and registers it with
 * SyncInfoTable. save looks a row up by bh_id, then inserts or updates it. insert and update write
 * the current time into the object's create or update date before the values are built.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Enrollment;
import app.model.Review;
import app.util2.AppUtils;

public class SubjectHeadDao {

    //declare private static reference of this class
    private static SubjectHeadDao subjectHeadDao;

    //private constructor to follow singleton approach
    private SubjectHeadDao()
    {

    }

    //get instance of this class
    public static SubjectHeadDao getInstance()
    {
        // The table is checked on every call, so a dropped table is recreated on next access.
        if(subjectHeadDao ==null || !subjectHeadDao.tableExists())
            initialize();
        return subjectHeadDao;
    }

    //check if table exists
    private boolean tableExists()
    {
        return ZDatabase.isTableExists("subject_head");
    }

    //execute query
    private ArrayList query(String[] columns, HashMap hashMap, String groupBy, String having, String orderBy)
    {

        ArrayList<Enrollment> subjectHeads= new ArrayList<>();
        Cursor cursor;

        // Filter, grouping and ordering go straight to ZDatabase.select; an empty result returns
        // an empty list.
        cursor= ZDatabase.select("subject_head",columns, hashMap, groupBy, having,orderBy);
        cursor.moveToFirst();
        while(!cursor.isAfterLast())
        {
            final Enrollment subjectHead = new Enrollment();
            // bh_id, the key that schemes_master and the relation tables reference, is carried in
            // the student id field.
            subjectHead.setStudentId(cursor.getInt(cursor.getColumnIndex("bh_id")));
            subjectHead.setCourseName(cursor.getString(cursor.getColumnIndex("name")));
            subjectHead.setStatus(cursor.getString(cursor.getColumnIndex("start_date")));
            subjectHead.setSemester(cursor.getString(cursor.getColumnIndex("end_date")));
            subjectHead.setGrade(cursor.getString(cursor.getColumnIndex("create_by")));

            subjectHead.setComment(cursor.getString(cursor.getColumnIndex("update_by")));
            subjectHead.setInstructor(cursor.getString(cursor.getColumnIndex("create_date")));
            subjectHead.setLocation(cursor.getString(cursor.getColumnIndex("update_date")));
            // weight is stored and read as text.
            subjectHead.setRemark(cursor.getString(cursor.getColumnIndex("weight")));
            subjectHead.setCredits(cursor.getInt(cursor.getColumnIndex("sync_type")));

            subjectHeads.add(subjectHead);
            cursor.moveToNext();
        }
        cursor.close();
        return subjectHeads;
    }

    //create table if necessary
    private static void initialize()
    {
        // The instance is stored before the table check; a createTable failure is only printed.
        subjectHeadDao = new SubjectHeadDao();
        try
        {
            if (!subjectHeadDao.tableExists())
                subjectHeadDao.createTable();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    //create the table and queue it for sync
    public void createTable()
    {
        // Dropping first discards every subject head row. Referencing rows in other tables are
        // governed by the cascade clause those tables declare.
        ZDatabase.dropTable("subject_head");
        ZDatabase.execute("CREATE TABLE IF NOT EXISTS subject_head(bh_id INTEGER PRIMARY KEY, name RESPONSE_TEXT, start_date RESPONSE_TEXT, end_date RESPONSE_TEXT, create_by RESPONSE_TEXT, update_by RESPONSE_TEXT, create_date RESPONSE_TEXT, update_date RESPONSE_TEXT, weight RESPONSE_TEXT, sync_type INTEGER) ");
        // Registers the table with SyncInfoTable under its name with an empty comment; a failure
        // is printed only.
        Review review= new Review();
        review.setComment("");
        review.setAuthor("subject_head");
        try
        {
            SyncInfoTable.getInstance().save(review);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    //insert a record in the table
    public long insert(final Enrollment subjectHead)
    {
        // The caller's object gets the insert time as its create date.
        subjectHead.setInstructor(AppUtils.currentDateTime());
        ContentValues contentValues= new ContentValues();
        contentValues.put("bh_id", subjectHead.getStudentId());
        contentValues.put("name", subjectHead.getCourseName());
        contentValues.put("start_date", subjectHead.getStatus());
        contentValues.put("end_date", subjectHead.getSemester());
        contentValues.put("create_by", subjectHead.getGrade());

        contentValues.put("update_by", subjectHead.getComment());
        contentValues.put("create_date", subjectHead.getInstructor());
        contentValues.put("update_date", subjectHead.getLocation());
        contentValues.put("weight", subjectHead.getRemark());
        contentValues.put("sync_type", subjectHead.getCredits());

        return ZDatabase.insert("subject_head",contentValues);
    }

    //insert or update
    public long save(final Enrollment subjectHead)
    {
        HashMap hashMap= new HashMap();
        // Lookup by bh_id alone; for head 4 the filter is bh_id = "4", and update then rewrites
        // only that row.
        hashMap.put("bh_id", String.valueOf(subjectHead.getStudentId()));
        if(findByFilter(hashMap).size()<=0)
            return insert(subjectHead);
        return update(subjectHead,hashMap);
    }

    public ArrayList findByFilter(HashMap hashMap)
    {
        return query(null, hashMap, null, null, null);
    }

    public long update(final Enrollment subjectHead, final HashMap hashMap)
    {
        // Refreshes update_date only; create_date is written back from getInstructor unchanged.
        subjectHead.setLocation(AppUtils.currentDateTime());
        ContentValues contentValues= new ContentValues();
        contentValues.put("bh_id", subjectHead.getStudentId());
        contentValues.put("name", subjectHead.getCourseName());
        contentValues.put("start_date", subjectHead.getStatus());
        contentValues.put("end_date", subjectHead.getSemester());
        contentValues.put("create_by", subjectHead.getGrade());

        contentValues.put("update_by", subjectHead.getComment());
        contentValues.put("create_date", subjectHead.getInstructor());
        contentValues.put("update_date", subjectHead.getLocation());
        contentValues.put("weight", subjectHead.getRemark());
        contentValues.put("sync_type", subjectHead.getCredits());

        // bh_id is among the values, so the key stays the same only while getStudentId matches the
        // filter.
        return ZDatabase.update("subject_head",contentValues,hashMap);
    }
}
