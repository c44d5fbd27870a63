/*
 * Keeps the link rows between attributes and subject heads in subject_head_attributes_relation and
 * converts them to and from Attendance objects. getInstance creates the table on demand and
 * registers it with SyncInfoTable. save looks a link up by its subject and field pair, then
 * inserts or updates it. Reads go through findByFilter into query, and insert and update first
 * write the current time into the create or update date of the object they are given.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Attendance;
import app.model.Review;
import app.util2.AppUtils;

public class SubjectHeadAttributesDao {

    //declare private static reference of this class
    private static SubjectHeadAttributesDao subjectHeadAttributesDao;

    //declare table creation sql
    public static abstract class SubjectHeadAttributesSchema
    {
        //sql to create the table
        public final static String createSql=
                "CREATE TABLE IF NOT EXISTS subject_head_attributes_relation"+
                        "(field_id INTEGER NOT NULL REFERENCES attributes_master(id) "+ AppUtils.cascadeDeleteSql+" , "+
                        "subject_id INTEGER NOT NULL REFERENCES subject_head(bh_id) "+ AppUtils.cascadeDeleteSql+" , "+
                        "create_by RESPONSE_TEXT, "+
                        "update_by RESPONSE_TEXT, "+
                        "create_date RESPONSE_TEXT, "+
                        "update_date RESPONSE_TEXT, "+
                        "sync_type INTEGER) ";
    }

    //private constructor to follow singleton approach
    private SubjectHeadAttributesDao()
    {

    }

    //get instance of this class
    public static SubjectHeadAttributesDao getInstance()
    {
        // Runs a table-existence check on every call, so a dropped table is recreated on next
        // access.
        if(subjectHeadAttributesDao ==null || !subjectHeadAttributesDao.tableExists())
            initialize();
        return subjectHeadAttributesDao;
    }

    //check if table exists
    private boolean tableExists()
    {
        return ZDatabase.isTableExists("subject_head_attributes_relation");
    }

    //execute query
    private ArrayList query(String[] columns, HashMap hashMap, String groupBy, String having, String orderBy)
    {

        ArrayList<Attendance> relations= new ArrayList<>();
        Cursor cursor;

        // An empty result skips the loop and returns an empty list; the cursor is closed after the
        // last row.
        cursor= ZDatabase.select("subject_head_attributes_relation",columns, hashMap, groupBy, having,orderBy);
        cursor.moveToFirst();
        while(!cursor.isAfterLast())
        {
            final Attendance subjectHeadAttributes = new Attendance();
            // field_id goes into the present count, subject_id into the absent count and sync_type
            // into late; insert and update read the same fields back.
            subjectHeadAttributes.setPresent(cursor.getInt(cursor.getColumnIndex("field_id")));
            subjectHeadAttributes.setAbsent(cursor.getInt(cursor.getColumnIndex("subject_id")));
            subjectHeadAttributes.setStudentName(cursor.getString(cursor.getColumnIndex("create_by")));
            subjectHeadAttributes.setClassName(cursor.getString(cursor.getColumnIndex("update_by")));
            subjectHeadAttributes.setDate(cursor.getString(cursor.getColumnIndex("create_date")));
            subjectHeadAttributes.setReason(cursor.getString(cursor.getColumnIndex("update_date")));
            subjectHeadAttributes.setLate(cursor.getInt(cursor.getColumnIndex("sync_type")));

            relations.add(subjectHeadAttributes);
            cursor.moveToNext();
        }
        cursor.close();
        return relations;
    }

    //create table if necessary
    private static void initialize()
    {
        // The instance is stored before the table check, so a createTable failure is only printed.
        subjectHeadAttributesDao = new SubjectHeadAttributesDao();
        try
        {
            if (!subjectHeadAttributesDao.tableExists())
                subjectHeadAttributesDao.createTable();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    //create the table and queue it for sync
    public void createTable()
    {
        // Dropping first discards every existing link before the table is created again.
        ZDatabase.dropTable("subject_head_attributes_relation");
        ZDatabase.execute(SubjectHeadAttributesSchema.createSql);
        // Registers the table with SyncInfoTable under its name with an empty comment; errors are
        // printed, not thrown.
        Review review= new Review();
        review.setComment("");
        review.setAuthor("subject_head_attributes_relation");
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
    public long insert(final Attendance subjectHeadAttributes)
    {
        // The caller's object gets the insert time as its create date.
        subjectHeadAttributes.setDate(AppUtils.currentDateTime());
        ContentValues contentValues= new ContentValues();
        contentValues.put("field_id", subjectHeadAttributes.getPresent());
        contentValues.put("subject_id", subjectHeadAttributes.getAbsent());
        contentValues.put("create_by", subjectHeadAttributes.getStudentName());
        contentValues.put("update_by", subjectHeadAttributes.getClassName());
        contentValues.put("create_date", subjectHeadAttributes.getDate());
        contentValues.put("update_date", subjectHeadAttributes.getReason());
        contentValues.put("sync_type", subjectHeadAttributes.getLate());

        return ZDatabase.insert("subject_head_attributes_relation",contentValues);
    }

    //insert or update
    public long save(final Attendance subjectHeadAttributes)
    {
        HashMap hashMap= new HashMap();
        // A row is identified by both ids; for subject 3 and field 8 the filter is subject_id =
        // "3" and field_id = "8". Only that pair is then updated.
        hashMap.put("subject_id", String.valueOf(subjectHeadAttributes.getAbsent()));
        hashMap.put("field_id", String.valueOf(subjectHeadAttributes.getPresent()));
        if(findByFilter(hashMap).size()<=0)
            return insert(subjectHeadAttributes);
        return update(subjectHeadAttributes,hashMap);
    }

    public ArrayList findByFilter(HashMap hashMap)
    {
        return query(null, hashMap, null, null, null);
    }

    public long update(final Attendance subjectHeadAttributes, final HashMap hashMap)
    {
        // The update time goes into the caller's object and into update_date; create_date is kept
        // from getDate.
        subjectHeadAttributes.setReason(AppUtils.currentDateTime());
        ContentValues contentValues= new ContentValues();
        contentValues.put("field_id", subjectHeadAttributes.getPresent());
        contentValues.put("subject_id", subjectHeadAttributes.getAbsent());
        contentValues.put("create_by", subjectHeadAttributes.getStudentName());
        contentValues.put("update_by", subjectHeadAttributes.getClassName());
        contentValues.put("create_date", subjectHeadAttributes.getDate());
        contentValues.put("update_date", subjectHeadAttributes.getReason());
        contentValues.put("sync_type", subjectHeadAttributes.getLate());

        // Both key columns are written back too, so a matched row keeps its pair only while the
        // object's ids equal the filter values.
        return ZDatabase.update("subject_head_attributes_relation",contentValues,hashMap);
    }
}
