/*
 * Keeps the link rows between individuals and ID card entries in idcard_ec_relation and converts
 * each row to and from a Tag. getInstance creates the table on first use, or after it disappears,
 * and registers it with the sync manager; the private constructor makes getInstance the only way
 * in. upsert treats the id and ec_id pair as the row key, while resetSyncType clears the sync flag
 * on one individual's row for one ID card.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Review;
import app.model.Tag;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class EmergencyContactDao {

	private static EmergencyContactDao instance;

	public static EmergencyContactDao getInstance() {
		if (instance == null || !instance.tableExists()) {
			initInstance();
		}
		return instance;
	}

	/************* SCHEMA ****************/

	public static abstract class EmergencyContactSchema {
		/**
		 * id and ind_p_id reference the ID card and individual master tables with cascading
		 * deletes. There is no primary key, so the table itself does not stop duplicate id and
		 * ec_id pairs; upsert checks for them before inserting.
		 */
		public static final String createTableSql = "CREATE TABLE IF NOT EXISTS idcard_ec_relation("
				+ "id INTEGER NOT NULL REFERENCES idcard_master(id) "
				+ AppUtils.cascadeDeleteSql
				+ " , ec_id RESPONSE_TEXT ,"
				+ "ind_p_id INTEGER NOT NULL REFERENCES ind_master(ind_p_id) "
				+ AppUtils.cascadeDeleteSql
				+ " , "
				+ "id_code RESPONSE_TEXT, "
				+ "create_by RESPONSE_TEXT, "
				+ "update_by RESPONSE_TEXT, "
				+ "create_date RESPONSE_TEXT, "
				+ "update_date RESPONSE_TEXT, "
				+ "sync_type INTEGER) ";
	}

	private boolean tableExists() {
		return ZDatabase.isTableExists("idcard_ec_relation");
	}

	public void createTable() {
		// Any existing rows are lost when the table is dropped and recreated; initInstance only
		// calls this when the table is missing.
		ZDatabase.dropTable("idcard_ec_relation");
		ZDatabase.execute(EmergencyContactSchema.createTableSql);

		// Registration failures are printed and swallowed, so the table still exists afterwards.
		Review item = new Review();
		item.setComment("");
		item.setAuthor("idcard_ec_relation");
		try {
			// register the table with the sync manager
			SyncInfoTable.getInstance().save(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void initInstance() {
		instance = new EmergencyContactDao();
		if (!instance.tableExists()) {
			instance.createTable();
		}
	}

	private EmergencyContactDao() {

	}

	/**
	 * Field mapping, mirrored in query and update: id from getId, ind_p_id from getKeyId, ec_id
	 * from getKey, id_code from getName and sync_type from getRank.
	 */
	public long insert(Tag item) {
		ContentValues cv = new ContentValues();

		cv.put("id", item.getId());
		cv.put("ind_p_id", item.getKeyId());
		cv.put("ec_id", item.getKey());
		cv.put("id_code", item.getName());
		cv.put("create_by", item.getTitle());
		cv.put("update_by", item.getSubtitle());
		cv.put("create_date", item.getCategory());
		cv.put("update_date", item.getNote());
		cv.put("sync_type", item.getRank());

		return ZDatabase.insert("idcard_ec_relation", cv);
	}

	/**
	 * The id is passed as a string because the where maps in these DAOs hold string values.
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

		Cursor cursor = ZDatabase.select("idcard_ec_relation", columns,
				wherehash, groupby, having, orderby);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			Tag item = new Tag();

			item.setKey(cursor.getString(cursor.getColumnIndex("ec_id")));
			item.setKeyId(cursor.getLong(cursor.getColumnIndex("ind_p_id")));
			item.setId(cursor.getLong(cursor.getColumnIndex("id")));
			item.setName(cursor.getString(cursor.getColumnIndex("id_code")));
			item.setTitle(cursor.getString(cursor.getColumnIndex("create_by")));
			item.setSubtitle(cursor
					.getString(cursor.getColumnIndex("update_by")));
			item.setCategory(cursor.getString(cursor
					.getColumnIndex("create_date")));
			item.setNote(cursor.getString(cursor.getColumnIndex("update_date")));
			item.setRank(cursor.getInt(cursor.getColumnIndex("sync_type")));

			items.add(item);
			cursor.moveToNext();
		}

		cursor.close();

		return items;
	}

	public long update(Tag item, HashMap wherehash) {

		ContentValues cv = new ContentValues();

		cv.put("id", item.getId());
		cv.put("ind_p_id", item.getKeyId());
		cv.put("ec_id", item.getKey());
		cv.put("id_code", item.getName());
		cv.put("create_by", item.getTitle());
		cv.put("update_by", item.getSubtitle());
		cv.put("create_date", item.getCategory());
		cv.put("update_date", item.getNote());
		cv.put("sync_type", item.getRank());

		return ZDatabase.update("idcard_ec_relation", cv, wherehash);

	}

	/**
	 * Sets sync_type to 0 on rows matching both the individual and the ID card id, and returns the
	 * count that ZDatabase.update reports; zero means no row matched.
	 */
	public int resetSyncType(long ind_p_id, long id) {
		int updatedCount = 0;

		ContentValues cv = new ContentValues();

		// Updating sync type
		cv.put("sync_type", 0);

		// Where
		HashMap wherehash = new HashMap();
		wherehash.put("ind_p_id", Long.toString(ind_p_id));
		wherehash.put("id", Long.toString(id));

		updatedCount = ZDatabase.update("idcard_ec_relation", cv,
				wherehash);

		return updatedCount;

	}

	/**
	 * Calls getInstance, which recreates the table if it was dropped. A row matching on id and
	 * ec_id is rewritten through update; otherwise insert adds a new row.
	 */
	public long upsert(Tag item) {

		HashMap keyMap = new HashMap();
		 keyMap.put("id", Long.toString(item.getId()));
		 keyMap.put("ec_id", item.getKey());		 

		ArrayList matches = null;
		try {
			matches = getInstance().findByMap(keyMap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (matches.size() <= 0) {
			return insert(item);
		} else {
			return update(item, keyMap);
		}
	}

}
