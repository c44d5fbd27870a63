/*
 * Maps ind_master_death rows to Article objects and back through ZDatabase. getInstance hands out
 * one static instance. Whenever the table is absent it builds a fresh instance that recreates the
 * table and registers it with SyncInfoTable. Writes go through toValues, which turns an Article
 * into column values, and reads go through query, which walks a cursor and fills one Article per
 * row. save picks its key (ec_id, or ind_p_id when ec_id is empty), looks the record up with
 * findBy, and then inserts or updates with that same key.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Article;
import app.model.Review;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data access for ind_master_death rows, each mapped to and from an Article. The schema is the
 * one of the core IndividualMasterDeathController. There is one shared instance, reached through
 * getInstance.
 */
public class DeathRecordRepository {

	/**
	 * Shared by every caller; when the table disappears it is replaced by a new instance rather
	 * than patched.
	 */
	private static DeathRecordRepository instance;

	public static DeathRecordRepository getInstance() {
		// Rebuilt whenever ind_master_death is missing, which creates the table again.
		if (instance == null || !instance.tableExists()) {
			initInstance();
		}
		return instance;
	}

	private static void initInstance() {
		instance = new DeathRecordRepository();
		// The check keeps initInstance from dropping a table that already exists, since
		// createTable always drops first.
		if (!instance.tableExists()) {
			instance.createTable();
		}
	}

	private DeathRecordRepository() {
	}

	private boolean tableExists() {
		return ZDatabase.isTableExists("ind_master_death");
	}

	/**
	 * Drops the table with its rows, creates it again and registers it with an empty sync time.
	 */
	public void createTable() {
		ZDatabase.dropTable("ind_master_death");
		// The foreign key to ind_master carries whatever clause AppUtils.cascadeDeleteSql holds;
		// id is the only column the database fills by itself.
		ZDatabase.execute("CREATE TABLE IF NOT EXISTS ind_master_death(id INTEGER PRIMARY KEY AUTOINCREMENT , ind_p_id INTEGER NOT NULL REFERENCES ind_master(ind_p_id) " + AppUtils.cascadeDeleteSql + " , ec_id RESPONSE_TEXT, certi_number INTEGER, death_certi BLOB, death_date RESPONSE_TEXT, create_by RESPONSE_TEXT, update_by RESPONSE_TEXT, create_date RESPONSE_TEXT, update_date RESPONSE_TEXT, sync_type INTEGER)");

		Review item = new Review();
		item.setComment("");
		item.setAuthor("ind_master_death");
		try {
			// A failed sync registration is printed and swallowed; the table stays created and the
			// method returns normally.
			SyncInfoTable.getInstance().save(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ContentValues toValues(Article item) {
		ContentValues cv = new ContentValues();
		// ec_id is written only when there is one; ind_p_id always.
		if (AppUtils.isNonEmpty(item.getEcId()))
			cv.put("ec_id", item.getEcId());
		cv.put("ind_p_id", item.getIndPId());
		// id is never written here, so inserts get it from AUTOINCREMENT and updates leave the
		// stored id as it is.
		cv.put("death_date", item.getDeathDate());
		cv.put("death_certi", item.getPhoto());
		cv.put("certi_number", item.getCertificateNumber());
		cv.put("create_by", item.getCreatedBy());
		cv.put("update_by", item.getNote());
		cv.put("create_date", item.getCreatedDate());
		cv.put("update_date", item.getSlug());
		cv.put("sync_type", item.getVersion());
		return cv;
	}

	public long insertDeathRecord(Article item) {
		return ZDatabase.insert("ind_master_death", toValues(item));
	}

	public long update(Article item, HashMap wherehash) {
		return ZDatabase.update("ind_master_death", toValues(item), wherehash);
	}

	/**
	 * Rows are matched on ec_id, or on ind_p_id when there is no EC number: a record already
	 * stored is rewritten, otherwise it is inserted.
	 */
	public long save(Article item) {
		HashMap<String, String> where = new HashMap<>();
		if (AppUtils.isNonEmpty(item.getEcId()))
			where.put("ec_id", item.getEcId());
		else
			where.put("ind_p_id", String.valueOf(item.getIndPId()));
		// Any match, even several rows, leads to update with the same where map, so every matched
		// row is rewritten. Example: an empty ecId with indPId 42 gives where {ind_p_id: "42"}; if
		// no row is found, the record is inserted and the new row id is returned.
		if (findBy(where).size() <= 0) {
			return insertDeathRecord(item);
		} else {
			return update(item, where);
		}
	}

	/**
	 * Passes no column list, grouping or order, so every column comes back and rows arrive in
	 * whatever order the database returns them.
	 */
	public ArrayList<Article> findBy(HashMap wherehash) {
		return query(null, wherehash, null, null, null);
	}

	public ArrayList<Article> getDeathRecords(HashMap wherehash) {
		return findBy(wherehash);
	}

	private ArrayList<Article> query(String columns[], HashMap wherehash, String groupby, String having,
			String orderby) {
		ArrayList<Article> items = new ArrayList<>();
		Cursor cursor = ZDatabase.select("ind_master_death", columns, wherehash, groupby, having, orderby);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Article item = new Article();
			item.setId(cursor.getLong(cursor.getColumnIndex("id")));
			item.setIndPId(cursor.getLong(cursor.getColumnIndex("ind_p_id")));
			item.setEcId(cursor.getString(cursor.getColumnIndex("ec_id")));
			item.setDeathDate(cursor.getString(cursor.getColumnIndex("death_date")));
			item.setCertificateNumber(cursor.getLong(cursor.getColumnIndex("certi_number")));
			item.setPhoto(cursor.getBlob(cursor.getColumnIndex("death_certi")));
			item.setCreatedBy(cursor.getString(cursor.getColumnIndex("create_by")));
			item.setNote(cursor.getString(cursor.getColumnIndex("update_by")));
			item.setCreatedDate(cursor.getString(cursor.getColumnIndex("create_date")));
			item.setSlug(cursor.getString(cursor.getColumnIndex("update_date")));
			item.setVersion(cursor.getInt(cursor.getColumnIndex("sync_type")));
			items.add(item);
			cursor.moveToNext();
		}
		// Closed once every row is read; the returned Articles hold the extracted values, not the
		// cursor.
		cursor.close();
		return items;
	}
}
