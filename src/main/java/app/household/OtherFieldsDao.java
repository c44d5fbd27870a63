/*
 * Stores extra per-individual field values in ind_other_fields_relation and converts rows to and
 * from an Indicator. Unlike the other DAOs here, createTable does not drop an existing table.
 * dropTable removes the table and clears the cached instance, so the next getInstance call
 * recreates and re-registers it. resetSyncType selects rows by the ind_p_id and f_id pair to clear
 * their sync flag.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Indicator;
import app.model.Review;

import java.util.ArrayList;
import java.util.HashMap;

public class OtherFieldsDao {

	private static OtherFieldsDao instance;

	public static OtherFieldsDao getInstance() {
		if (instance == null || !instance.tableExists()) {
			initInstance();
		}
		return instance;
	}

	private boolean tableExists() {
		return ZDatabase.isTableExists("ind_other_fields_relation");
	}

	public void createTable() {
		System.out.println("table ind_other_fields creating");	
		
		// There is no key or foreign key, so nothing in the table prevents duplicate rows for the
		// same individual and field.
		ZDatabase.execute("CREATE TABLE IF NOT EXISTS ind_other_fields_relation(ind_p_id RESPONSE_TEXT, ec_id RESPONSE_TEXT, value RESPONSE_TEXT, f_id RESPONSE_TEXT, create_by RESPONSE_TEXT, update_by RESPONSE_TEXT, create_date RESPONSE_TEXT, update_date RESPONSE_TEXT, sync_type INTEGER) ");

		Review item = new Review();
		// The sync registration carries "0" as its comment, where the other tables pass an empty
		// string.
		item.setComment("0");
		item.setAuthor("ind_other_fields_relation");
		try {
			// register the table with the sync manager
			SyncInfoTable.getInstance().save(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// drops the table and clears the cached instance
	public void dropTable() {
		ZDatabase.dropTable("ind_other_fields_relation");
		// Clearing instance forces getInstance through initInstance, which finds the table missing
		// and runs createTable again.
		instance = null;
	}

	private OtherFieldsDao() {

	}

	private static void initInstance() {
		instance = new OtherFieldsDao();
		if (!instance.tableExists()) {
			instance.createTable();
		}
	}

	/**
	 * f_id comes from getSortOrder and sync_type from getVersion. query and update use the same
	 * mapping, so a column change must be made in all three.
	 */
	public long insert(Indicator item) {
		ContentValues cv = new ContentValues();

		cv.put("ind_p_id", item.getRecordId());
		cv.put("ec_id", item.getCode());
		cv.put("value", item.getTitle());
		cv.put("f_id", item.getSortOrder());		
		cv.put("create_by", item.getName());
		cv.put("update_by", item.getDescription());
		cv.put("create_date", item.getCategory());
		cv.put("update_date", item.getUrl());
		cv.put("sync_type", item.getVersion());

		return ZDatabase.insert("ind_other_fields_relation", cv);
	}

	/**
	 * Returns every stored field value for one individual, or an empty list when there are none.
	 */
	public ArrayList findByIndPId(long ind_p_id) {
		HashMap wherehash = new HashMap();
		wherehash.put("ind_p_id", String.valueOf(ind_p_id));
		return findByMap(wherehash);

	}

	public ArrayList findByMap(HashMap wherehash) {

		return query(null, wherehash, null, null, null);

	}

	private ArrayList query(String columns[], HashMap wherehash, String groupby,
			String having, String orderby) {
		ArrayList items = new ArrayList();

		Cursor cursor = ZDatabase.select("ind_other_fields_relation", columns, wherehash,
				groupby, having, orderby);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			Indicator item = new Indicator();

			item.setCode(cursor.getString(cursor.getColumnIndex("ec_id")));
			item.setRecordId(cursor.getLong(cursor.getColumnIndex("ind_p_id")));			
			item.setTitle(cursor.getString(cursor.getColumnIndex("value")));
			item.setSortOrder(cursor.getInt(cursor.getColumnIndex("f_id")));
			item.setName(cursor.getString(cursor.getColumnIndex("create_by")));
			item.setDescription(cursor.getString(cursor.getColumnIndex("update_by")));
			item.setCategory(cursor.getString(cursor.getColumnIndex("create_date")));
			item.setUrl(cursor.getString(cursor.getColumnIndex("update_date")));
			item.setVersion(cursor.getInt(cursor.getColumnIndex("sync_type")));

			items.add(item);
			cursor.moveToNext();
		}

		cursor.close();

		return items;
	}

	public long update(Indicator item, HashMap wherehash) {

		ContentValues cv = new ContentValues();

		cv.put("ind_p_id", item.getRecordId());
		cv.put("ec_id", item.getCode());
		cv.put("value", item.getTitle());
		cv.put("f_id", item.getSortOrder());		
		cv.put("create_by", item.getName());
		cv.put("update_by", item.getDescription());
		cv.put("create_date", item.getCategory());
		cv.put("update_date", item.getUrl());
		cv.put("sync_type", item.getVersion());

		return ZDatabase.update("ind_other_fields_relation", cv, wherehash);

	}

	/**
	 * Sets sync_type to 0 on the rows for this individual and field. The count from
	 * ZDatabase.update is discarded, so callers cannot tell whether any row matched.
	 */
	public void resetSyncType(long ind_p_id, long f_id) {

		ContentValues cv = new ContentValues();

		// Updating sync type
		cv.put("sync_type", 0);

		// Where
		HashMap wherehash = new HashMap();
		wherehash.put("ind_p_id", Long.toString(ind_p_id));
		wherehash.put("f_id", Long.toString(f_id));

		ZDatabase.update("ind_other_fields_relation", cv, wherehash);
	}

}
