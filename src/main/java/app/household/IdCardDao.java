/*
 * Stores the master list of ID card types in idcard_master and converts each row to and from a
 * Layout. getInstance creates the table the first time it is needed, or after it disappears, and
 * registers it with the sync manager; the private constructor makes getInstance the only entry
 * point. upsert uses the id column, taken from getSequence, to choose between insert and update.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Layout;
import app.model.Review;

import java.util.ArrayList;
import java.util.HashMap;

public class IdCardDao {

	private static IdCardDao instance;
	
	public static IdCardDao getInstance() {
		if (instance == null || !instance.tableExists()) {
			initInstance();
		}
		return instance;
	}

	private boolean tableExists() {
		return ZDatabase.isTableExists("idcard_master"); 
	}	

	public void createTable() {
		ZDatabase.dropTable("idcard_master");			
		// id is an INTEGER PRIMARY KEY supplied by the caller, so SQLite rejects a second row with
		// the same id. upsert avoids this by looking the id up first.
		ZDatabase.execute("CREATE TABLE IF NOT EXISTS idcard_master(id INTEGER PRIMARY KEY, name RESPONSE_TEXT, start_date RESPONSE_TEXT, end_date RESPONSE_TEXT, create_by RESPONSE_TEXT, update_by RESPONSE_TEXT, create_date RESPONSE_TEXT, update_date RESPONSE_TEXT, accepted_value RESPONSE_TEXT, val_length INTEGER, for_hh INTEGER, for_ind INTEGER, sync_type INTEGER) ");
		

		// Registration errors are printed and ignored, so the table still exists afterwards.
		Review item = new Review();
		item.setComment("");
		item.setAuthor("idcard_master");
		try {
			// register the table with the sync manager
			SyncInfoTable.getInstance().save(item);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	private static void initInstance() {
		instance = new IdCardDao();		
		if (!instance.tableExists()) {
			instance.createTable();
		}
	}
	private IdCardDao() {

	}	
	
	/**
	 * Getter names do not follow the columns: id from getSequence, val_length from getCount,
	 * accepted_value from getComment, for_hh and for_ind from getWidth and getHeight, and
	 * sync_type from getDepth. query and update use the same mapping and must stay in step with
	 * it.
	 */
	public long insert(Layout item) {
		ContentValues cv = new ContentValues();

		cv.put("id", item.getSequence());
		cv.put("name", item.getTitle());
		cv.put("start_date", item.getSubtitle());
		cv.put("end_date", item.getEmail());
		cv.put("create_by", item.getPhone());
		cv.put("update_by", item.getAddress());
		cv.put("create_date", item.getCity());
		cv.put("update_date", item.getRegion());
		cv.put("val_length", item.getCount());
		cv.put("accepted_value", item.getComment());
		cv.put("for_hh", item.getWidth());
		cv.put("for_ind", item.getHeight());
		cv.put("sync_type", item.getDepth());

		return ZDatabase.insert("idcard_master", cv);
	}

	public ArrayList findByMap(HashMap wherehash) {
			
			return query(null, wherehash, null, null, null);
			
	}
	
	/**
	 * Builds one Layout per row, leaves the list empty when nothing matches, and closes the cursor
	 * before returning.
	 */
	private ArrayList query(String columns[], HashMap wherehash, String groupby, String having,
			String orderby) {
		ArrayList items = new ArrayList();

		Cursor cursor = ZDatabase.select("idcard_master", columns, wherehash,
				groupby, having, orderby);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			Layout item = new Layout();

			item.setSequence(cursor.getInt(cursor.getColumnIndex("id")));
			item.setTitle(cursor.getString(cursor.getColumnIndex("name")));
			item.setSubtitle(cursor.getString(cursor.getColumnIndex("start_date")));
			item.setEmail(cursor.getString(cursor.getColumnIndex("end_date")));
			item.setPhone(cursor.getString(cursor.getColumnIndex("create_by")));
			item.setAddress(cursor.getString(cursor.getColumnIndex("update_by")));
			item.setCity(cursor.getString(cursor.getColumnIndex("create_date")));
			item.setRegion(cursor.getString(cursor.getColumnIndex("update_date")));
			item.setCount(cursor.getInt(cursor.getColumnIndex("val_length")));
			item.setComment(cursor.getString(cursor.getColumnIndex("accepted_value")));
			item.setWidth(cursor.getInt(cursor.getColumnIndex("for_hh")));
			item.setHeight(cursor.getInt(cursor.getColumnIndex("for_ind")));
			item.setDepth(cursor.getInt(cursor.getColumnIndex("sync_type")));
			
			items.add(item);
			cursor.moveToNext();
		}

		cursor.close();

		return items;
	}	

	public long update(Layout item, HashMap wherehash) {
		ContentValues cv = new ContentValues();

		cv.put("id", item.getSequence());
		cv.put("name", item.getTitle());
		cv.put("start_date", item.getSubtitle());
		cv.put("end_date", item.getEmail());
		cv.put("create_by", item.getPhone());
		cv.put("update_by", item.getAddress());
		cv.put("create_date", item.getCity());
		cv.put("update_date", item.getRegion());
		cv.put("val_length", item.getCount());
		cv.put("accepted_value", item.getComment());
		cv.put("for_hh", item.getWidth());
		cv.put("for_ind", item.getHeight());
		cv.put("sync_type", item.getDepth());
		
		return ZDatabase.update("idcard_master", cv, wherehash);

	}
	
	/**
	 * Example: a Layout with sequence 7 is looked up as id "7". If that row exists, every column
	 * of it is rewritten; otherwise a new row with id 7 is inserted.
	 */
	public long upsert(Layout item) {
		
		HashMap keyMap = new HashMap();
		keyMap.put("id", String.valueOf(item.getSequence()));
		
		ArrayList matches = null;
		matches = findByMap(keyMap);
				
		if (matches.size() <= 0) {
			return insert(item);
		} else {	
			return update(item, keyMap);
		}
	}	
}
