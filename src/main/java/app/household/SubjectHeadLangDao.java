/*
 * Keeps the per-language names of subject heads in subject_head_lang_relation and converts rows to
 * and from Payment objects. getInstance creates the table on demand, registers it with
 * SyncInfoTable and logs its creation. save looks a row up by sr_no, then inserts or updates it.
 * Unlike the other tables, none of the dates are stamped here; they are written exactly as the
 * caller set them.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Payment;
import app.model.Review;
import app.util2.AppUtils;

public class SubjectHeadLangDao {

    //declare private static reference of this class
    private static SubjectHeadLangDao subjectHeadLangDao;

    //declare table creation sql
    public static abstract class SubjectHeadLangSchema
    {
        //sql to create the table
        public final static String createSql=
                "CREATE TABLE IF NOT EXISTS subject_head_lang_relation"+
                        "(sr_no INTEGER PRIMARY KEY , "+
                        "l_id INTEGER NOT NULL REFERENCES language_master(id) "+ AppUtils.cascadeDeleteSql+" , "+
                        "bh_id INTEGER NOT NULL REFERENCES subject_head(bh_id) "+ AppUtils.cascadeDeleteSql+" , "+
                        "name RESPONSE_TEXT, "+
                        "create_by RESPONSE_TEXT, " +
                        "create_date RESPONSE_TEXT, "+
                        "update_date RESPONSE_TEXT, "+
                        "update_by RESPONSE_TEXT)";
    }

    //get instance of this class
    public static SubjectHeadLangDao getInstance()
    {
        // The class declares no constructor, so it has Java's implicit public one; getInstance
        // still hands out the cached instance after checking the table.
        if(subjectHeadLangDao ==null || !subjectHeadLangDao.tableExists())
            initialize();
        return subjectHeadLangDao;
    }

    //execute query
    private ArrayList query(String[] columns, HashMap filters, String groupBy, String having, String orderBy)
    {

        ArrayList<Payment> relations= new ArrayList<>();
        Cursor cursor;

        // An empty result skips the loop and returns an empty list.
        cursor= ZDatabase.select("subject_head_lang_relation",columns, filters, groupBy, having,orderBy);
        cursor.moveToFirst();
        while(!cursor.isAfterLast())
        {
            final Payment subjectHeadLang = new Payment();
            // All three ids are read as longs, into the paid amount, due date and amount fields,
            // and insert writes them back from the same getters.
            subjectHeadLang.setPaidAmount(cursor.getLong(cursor.getColumnIndex("sr_no")));
            subjectHeadLang.setDueDate(cursor.getLong(cursor.getColumnIndex("l_id")));
            subjectHeadLang.setAmount(cursor.getLong(cursor.getColumnIndex("bh_id")));
            subjectHeadLang.setMethod(cursor.getString(cursor.getColumnIndex("name")));
            subjectHeadLang.setReceipt(cursor.getString(cursor.getColumnIndex("create_by")));
            subjectHeadLang.setPayer(cursor.getString(cursor.getColumnIndex("update_by")));
            subjectHeadLang.setCurrency(cursor.getString(cursor.getColumnIndex("create_date")));
            subjectHeadLang.setStatus(cursor.getString(cursor.getColumnIndex("update_date")));

            relations.add(subjectHeadLang);
            cursor.moveToNext();
        }
        cursor.close();
        return relations;
    }

    //create table if necessary
    private static void initialize()
    {
        // The instance is stored before the table check; a createTable failure is only printed.
        subjectHeadLangDao = new SubjectHeadLangDao();
        try
        {
            if (!subjectHeadLangDao.tableExists())
                subjectHeadLangDao.createTable();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    //create the table and queue it for sync
    public void createTable()
    {
        // Dropping first discards every language row before the table is created again.
        ZDatabase.dropTable("subject_head_lang_relation");
        ZDatabase.execute( SubjectHeadLangSchema.createSql);
        Review review= new Review();
        // This table is registered with the comment "0", where the other tables use an empty
        // comment.
        review.setComment("0");
        review.setAuthor("subject_head_lang_relation");
        try
        {
            SyncInfoTable.getInstance().save(review);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // The log line is written even if the SyncInfoTable save above failed.
        Log.i(AppUtils.publicAppPackage,"subject_head_lang_relation is created");
    }

    //check if table exists
    public boolean tableExists()
    {
        return ZDatabase.isTableExists("subject_head_lang_relation");
    }

    //insert a record in the table
    public long insert(final Payment subjectHeadLang)
    {
        // No timestamp is set: create_date and update_date come from getCurrency and getStatus as
        // the caller left them.
        ContentValues contentValues= new ContentValues();
        contentValues.put("sr_no", subjectHeadLang.getPaidAmount());
        contentValues.put("l_id", subjectHeadLang.getDueDate());
        contentValues.put("bh_id", subjectHeadLang.getAmount());
        contentValues.put("name", subjectHeadLang.getMethod());
        contentValues.put("create_by", subjectHeadLang.getReceipt());
        contentValues.put("create_date", subjectHeadLang.getCurrency());
        contentValues.put("update_date", subjectHeadLang.getStatus());
        contentValues.put("update_by", subjectHeadLang.getPayer());

        return ZDatabase.insert("subject_head_lang_relation",contentValues);
    }

    //insert or update
    public long save(final Payment subjectHeadLang)
    {
        HashMap filters= new HashMap();
        // Lookup by sr_no alone; for row 15 the filter is sr_no = "15".
        filters.put("sr_no", String.valueOf(subjectHeadLang.getPaidAmount()));
        if(findByFilter(filters).size()<=0)
            return insert(subjectHeadLang);
        return update(subjectHeadLang,filters);
    }

    public ArrayList findByFilter(HashMap filters)
    {
        return query(null, filters, null, null, null);
    }

    public long update(final Payment subjectHeadLang, final HashMap filters)
    {
        // sr_no is not among the values, so the matched row keeps its key, and no date is
        // refreshed.
        ContentValues contentValues= new ContentValues();
        contentValues.put("l_id", subjectHeadLang.getDueDate());
        contentValues.put("l_id", subjectHeadLang.getDueDate());
        contentValues.put("bh_id", subjectHeadLang.getAmount());
        contentValues.put("name", subjectHeadLang.getMethod());
        contentValues.put("create_by", subjectHeadLang.getReceipt());
        contentValues.put("create_date", subjectHeadLang.getCurrency());
        contentValues.put("update_date", subjectHeadLang.getStatus());
        contentValues.put("update_by", subjectHeadLang.getPayer());

        // Returns whatever ZDatabase.update reports for the rows the filter matched.
        return ZDatabase.update("subject_head_lang_relation",contentValues,filters);
    }
}
