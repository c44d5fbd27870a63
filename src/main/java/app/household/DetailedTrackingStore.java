/*
 * Stores Catalog objects as rows of ind_other_fields_relation_for_detailed_tracking through
 * ZDatabase, one shared instance for the whole app. getInstance builds the instance and creates
 * the table when it is missing, and registers the new table in SyncInfoTable. Writes go through
 * save, which looks for an existing row by ec_id and f_id and then calls insert or update. Reads
 * go through query, which turns each cursor row back into a Catalog. dropTable clears the shared
 * instance so the next getInstance rebuilds the table.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Catalog;
import app.model.Review;
import app.util2.AppUtils;

public class DetailedTrackingStore {

	/**
	 * Shared instance. getInstance replaces it whenever it is null or the table is found missing,
	 * and dropTable sets it back to null.
	 */
	private static DetailedTrackingStore instance;

	/**
	 * The table is checked on every call, so a table dropped elsewhere is recreated on the next
	 * access. Exceptions are printed and swallowed; once initialize has run, the returned instance
	 * is non-null even if table creation failed.
	 */
	public static DetailedTrackingStore getInstance() {
		try {
			if (instance == null || !instance.tableExists())
				initialize();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return instance;

	}

	private DetailedTrackingStore() {
	}

	private boolean tableExists() {

		return ZDatabase
				.isTableExists("ind_other_fields_relation_for_detailed_tracking");
	}

	/**
	 * Every read method ends up here; with all arguments null it returns every row. Catalog setter
	 * names differ from the column names (f_id goes to sortOrder, sc_id to title, sync_type to
	 * version), so insert and update must use the matching getters. The cursor is closed before
	 * the list is returned.
	 */
	private ArrayList query(String[] projection, HashMap where, String groupBy,
			String having, String sortOrder) {
		ArrayList rows = new ArrayList();
		Cursor c = ZDatabase.select("ind_other_fields_relation_for_detailed_tracking",
				projection, where, groupBy, having, sortOrder);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			Catalog detailedTracking = new Catalog();
			detailedTracking.setCode(c.getString(c.getColumnIndex("ec_id")));
			detailedTracking.setRecordId(c.getLong(c.getColumnIndex("ind_p_id")));
			detailedTracking.setSource(c.getString(c.getColumnIndex("value")));
			detailedTracking.setSortOrder(c.getInt(c.getColumnIndex("f_id")));
			detailedTracking.setName(c.getString(c.getColumnIndex("create_by")));
			detailedTracking.setCategory(c.getString(c.getColumnIndex("update_by")));
			detailedTracking.setDescription(c.getString(c.getColumnIndex("create_date")));
			detailedTracking.setNotes(c.getString(c.getColumnIndex("update_date")));
			detailedTracking.setUrl(c.getString(c.getColumnIndex("sr_no")));
			detailedTracking.setTitle(c.getString(c.getColumnIndex("sc_id")));
			detailedTracking.setVersion(c.getInt(c.getColumnIndex("sync_type")));

			rows.add(detailedTracking);
		}
		c.close();
		return rows;
	}

	private static void initialize() {
		instance = new DetailedTrackingStore();
		try {
			if (!instance.tableExists()) {
				System.out.println("detailed tracking table creation");
				instance.createTable();

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Runs the IF NOT EXISTS statement and then records the table in SyncInfoTable with comment
	 * "0". If that record fails, the error is printed and the created table is kept.
	 */
	private void createTable() {
		System.out.println("table creation"
				+ DetailedTrackingSchema.createTableSql);
		ZDatabase.execute(DetailedTrackingSchema.createTableSql);
		Review review = new Review();
		review.setComment("0");
		review.setAuthor("ind_other_fields_relation_for_detailed_tracking");
		try {
			SyncInfoTable.getInstance().save(review);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Nulling instance makes the next getInstance construct a fresh instance and recreate the
	 * table.
	 */
	public void dropTable() {
		System.out.println("drop table detailed tracking");
		ZDatabase.dropTable("ind_other_fields_relation_for_detailed_tracking");
		instance = null;
	}

	public long insert(Catalog detailedTracking) {

		ContentValues cv = new ContentValues();

		cv.put("ind_p_id", detailedTracking.getRecordId());
		cv.put("ec_id", detailedTracking.getCode());
		cv.put("value", detailedTracking.getSource());
		cv.put("f_id", detailedTracking.getSortOrder());
		cv.put("create_by", detailedTracking.getName());
		cv.put("update_by", detailedTracking.getCategory());
		cv.put("create_date", detailedTracking.getDescription());
		cv.put("update_date", detailedTracking.getNotes());
		cv.put("sr_no", detailedTracking.getUrl());
		cv.put("sc_id", detailedTracking.getTitle());
		cv.put("sync_type", detailedTracking.getVersion());
		return ZDatabase.insert("ind_other_fields_relation_for_detailed_tracking", cv);

	}

	/**
	 * Upserts on the pair ec_id and f_id, with f_id passed as a string. For code "E1" and
	 * sortOrder 5 the filter is {ec_id: "E1", f_id: "5"}. If no row matches it inserts; otherwise
	 * every matching row is overwritten.
	 */
	public long save(Catalog detailedTracking) {
		HashMap map = new HashMap();
		map.put("ec_id", detailedTracking.getCode());
		map.put("f_id", Long.toString(detailedTracking.getSortOrder()));

		if (getInstance().findBy(map).size() <= 0) {

			return (insert(detailedTracking));
		} else {

			return (update(detailedTracking, map));
		}
	}

	public ArrayList getAll() {

		return query(null, null, null, null, null);
	}

	public ArrayList findBy(HashMap where) {
		return query(null, where, null, null, null);
	}

	/**
	 * Writes all eleven columns to every row matching where, including the ec_id and f_id that
	 * save uses as keys. The result is whatever ZDatabase.update returns.
	 */
	public long update(Catalog detailedTracking, HashMap where) {
		ContentValues cv = new ContentValues();

		cv.put("ind_p_id", detailedTracking.getRecordId());
		cv.put("ec_id", detailedTracking.getCode());
		cv.put("value", detailedTracking.getSource());
		cv.put("f_id", detailedTracking.getSortOrder());
		cv.put("create_by", detailedTracking.getName());
		cv.put("update_by", detailedTracking.getCategory());
		cv.put("create_date", detailedTracking.getDescription());
		cv.put("update_date", detailedTracking.getNotes());
		cv.put("sr_no", detailedTracking.getUrl());
		cv.put("sc_id", detailedTracking.getTitle());
		cv.put("sync_type", detailedTracking.getVersion());
		return ZDatabase.update("ind_other_fields_relation_for_detailed_tracking", cv,
				where);
	}

	/**
	 * f_id references attributes_master_for_detailed_tracking(id) and is followed by
	 * AppUtils.cascadeDeleteSql. IF NOT EXISTS keeps a repeated run from failing on an existing
	 * table.
	 */
	public static abstract class DetailedTrackingSchema {
		public static final String createTableSql = "CREATE TABLE IF NOT EXISTS ind_other_fields_relation_for_detailed_tracking"
				+ "(value RESPONSE_TEXT, f_id INTEGER NULL REFERENCES attributes_master_for_detailed_tracking(id) "
				+ AppUtils.cascadeDeleteSql
				+ " , create_by RESPONSE_TEXT, update_by RESPONSE_TEXT, create_date RESPONSE_TEXT, update_date RESPONSE_TEXT, sr_no RESPONSE_TEXT, sc_id RESPONSE_TEXT, ind_p_id RESPONSE_TEXT, ec_id RESPONSE_TEXT,sync_type INTEGER) ";
	}

	/**
	 * Changes only sync_type, setting it to 0 on rows matching both ind_p_id and f_id. Both longs
	 * become strings because the where map carries string values.
	 */
	public void resetSyncType(long ind_p_id, long f_id) {
		ContentValues cv = new ContentValues();
		cv.put("sync_type", 0);
		HashMap map = new HashMap();
		map.put("ind_p_id", Long.toString(ind_p_id));
		map.put("f_id", Long.toString(f_id));
		ZDatabase.update("ind_other_fields_relation_for_detailed_tracking", cv,
				map);
	}
}
