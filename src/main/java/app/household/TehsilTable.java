/*
 * Stores tehsil rows in tehsil_master and moves each row to and from an Invoice2 whose fields
 * carry the columns: issuedAt is mc, paidAt is state_code, totalCents is district_code, number is
 * name, and so on down to itemCount as sync_type. save chooses insert or update by looking up the
 * mc code, and each path stamps its own timestamp on the object before writing. getInstance
 * creates the table lazily, and creating it also registers tehsil_master with SyncInfoTable.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Invoice2;
import app.model.Review;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class TehsilTable
{
    /**
     * Singleton that getInstance rebuilds when it is null or when tehsil_master no longer exists.
     */
    private static TehsilTable instance;

    public abstract static class TehsilSchema
    {
        /**
         * mc is the tehsil code and primary key. state_code and district_code must name rows in
         * states_master and district_master, and AppUtils.cascadeDeleteSql is appended to each
         * reference.
         */
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS tehsil_master" +
                "(mc INTEGER PRIMARY KEY"
                + ", state_code INTEGER NOT NULL REFERENCES states_master(mc) " + AppUtils.cascadeDeleteSql
                + " , district_code INTEGER NOT NULL REFERENCES district_master(mc) " + AppUtils.cascadeDeleteSql
                + " , name RESPONSE_TEXT" + ", start_date RESPONSE_TEXT" + ", end_date RESPONSE_TEXT" + ", create_by RESPONSE_TEXT" + ", update_by RESPONSE_TEXT" + ", create_date RESPONSE_TEXT" + ", update_date RESPONSE_TEXT" + ", geom RESPONSE_TEXT"
                + ", sync_type INTEGER"
                + ") ";
    }

    private TehsilTable()
    {
    }

    public static TehsilTable getInstance()
    {
        try
        {
            // Exceptions are printed instead of thrown, and whatever instance is set at that point
            // is returned.
            if (instance == null || !instance.isTableCreated())
                createInstance();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return instance;
    }

    private static void createInstance()
    {
        instance = new TehsilTable();
        try
        {
            if (!instance.isTableCreated())
                instance.createTable();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private boolean isTableCreated()
    {
        return ZDatabase.isTableExists("tehsil_master");
    }

    /**
     * Drops and recreates tehsil_master, which loses all rows, then registers the table in
     * SyncInfoTable with an empty last_sync entry. getLastSyncTime reads that empty entry as 0
     * until a real time is saved. The registration is written only when a current user exists, and
     * its failures are only printed.
     */
    public void createTable()
    {
        ZDatabase.dropTable("tehsil_master");
        ZDatabase.execute(TehsilSchema.createTableSql);


        Review syncInfo = new Review();
        syncInfo.setComment("");
        syncInfo.setAuthor("tehsil_master");
        try
        {
            SyncInfoTable.getInstance().save(syncInfo);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Because mc is the primary key, at most one row matches. The loop keeps the last name read
     * and returns "" when the code is unknown.
     */
    public String getNameByCode(String code)
    {
        TreeMap<String, String> nameOfCode = new TreeMap<String, String>();
        String[] returnColumns = new String[]{"name"};
        HashMap<String, String> cols2search = new HashMap<>();
        cols2search.put("mc", code);
        Cursor cursor = ZDatabase.select("tehsil_master", returnColumns, cols2search, null, null, null);

        cursor.moveToFirst();
        String name = "";
        while (!cursor.isAfterLast())
        {
            name = cursor.getString(cursor.getColumnIndex("name"));
            cursor.moveToNext();
        }

        cursor.close();
        return name;
    }

    /**
     * Sets the object's email, which maps to create_date, to the current time before building the
     * row, so the caller's object is changed as well.
     */
    public long insert(Invoice2 tehsil)
    {
        tehsil.setEmail(AppUtils.currentDateTime());

        ContentValues cv = new ContentValues(); // look like bundle

        cv.put("mc", tehsil.getIssuedAt());
        cv.put("state_code", tehsil.getPaidAt());
        cv.put("district_code", tehsil.getTotalCents());
        cv.put("name", tehsil.getNumber());
        cv.put("start_date", tehsil.getNote());
        cv.put("end_date", tehsil.getCurrency());
        cv.put("create_by", tehsil.getCustomer());
        cv.put("update_by", tehsil.getAddress());
        cv.put("create_date", tehsil.getEmail());
        cv.put("update_date", tehsil.getPhone());
        cv.put("geom", tehsil.getTerms());
        cv.put("sync_type", tehsil.getItemCount());
        return ZDatabase.insert("tehsil_master", cv);
    }

    /**
     * Upsert keyed on mc. An unknown code is inserted with a fresh create_date. A known code is
     * updated with a fresh update_date, while create_date keeps whatever the object carries.
     */
    public long save(Invoice2 tehsil)
    {

        HashMap<String, String> cols2search = new HashMap<>();
        cols2search.put("mc", String.valueOf(tehsil.getIssuedAt()));
        ArrayList<Invoice2> matches = query(cols2search);
        if (matches.size() <= 0)
        {
            return insert(tehsil);
        } else
        {
            return update(tehsil, cols2search);
        }
    }

    public ArrayList query(HashMap<String, String> col_value_map)
    {
        return queryRows(null, col_value_map, null, null, null);
    }

    /**
     * Writes every column, mc included, to each row matching cols2search. update_date comes from
     * the object's phone, which is set to the current time first.
     */
    public long update(Invoice2 tehsil, HashMap<String, String> cols2search)
    {
        tehsil.setPhone(AppUtils.currentDateTime());
        ContentValues cv = new ContentValues(); // look like bundle

        cv.put("mc", tehsil.getIssuedAt());
        cv.put("state_code", tehsil.getPaidAt());
        cv.put("district_code", tehsil.getTotalCents());
        cv.put("name", tehsil.getNumber());
        cv.put("start_date", tehsil.getNote());
        cv.put("end_date", tehsil.getCurrency());
        cv.put("create_by", tehsil.getCustomer());
        cv.put("update_by", tehsil.getAddress());
        cv.put("create_date", tehsil.getEmail());
        cv.put("update_date", tehsil.getPhone());
        cv.put("geom", tehsil.getTerms());
        cv.put("sync_type", tehsil.getItemCount());

        return ZDatabase.update("tehsil_master", cv, cols2search);
    }

    /**
     * Reads rows back through the same field-to-column pairs that insert and update write, so an
     * object returned by query can be passed straight to save.
     */
    private ArrayList queryRows(String[] columns, HashMap col_val_map, String groupBy, String having, String orderBy)
    {
        ArrayList data = new ArrayList();
        Invoice2 tehsil;

        Cursor cursor = ZDatabase.select("tehsil_master", columns, col_val_map, groupBy, having, orderBy);

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            tehsil = new Invoice2();
            tehsil.setIssuedAt(cursor.getLong(cursor.getColumnIndex("mc")));
            tehsil.setPaidAt(cursor.getLong(cursor.getColumnIndex("state_code")));
            tehsil.setTotalCents(cursor.getLong(cursor.getColumnIndex("district_code")));
            tehsil.setNumber(cursor.getString(cursor.getColumnIndex("name")));
            tehsil.setNote(cursor.getString(cursor.getColumnIndex("start_date")));
            tehsil.setCurrency(cursor.getString(cursor.getColumnIndex("end_date")));
            tehsil.setCustomer(cursor.getString(cursor.getColumnIndex("create_by")));
            tehsil.setAddress(cursor.getString(cursor.getColumnIndex("update_by")));
            tehsil.setEmail(cursor.getString(cursor.getColumnIndex("create_date")));
            tehsil.setPhone(cursor.getString(cursor.getColumnIndex("update_date")));
            tehsil.setTerms(cursor.getString(cursor.getColumnIndex("geom")));
            tehsil.setItemCount(cursor.getInt(cursor.getColumnIndex("sync_type")));

            data.add(tehsil);
            cursor.moveToNext();
        }
        cursor.close();
        return data;
    }
}
