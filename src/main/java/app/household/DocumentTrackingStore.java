/*
 * Stores AttributeValue objects as rows of ind_other_fields_relation_for_document_id_names through
 * ZDatabase, using a single shared instance. getInstance creates the table and its SyncInfoTable
 * record when the table is missing. save chooses between insert and update by looking up ec_id and
 * f_id. Reads pass through query, which rebuilds AttributeValue objects and prints each row's
 * value and village code to standard output. insert stamps rows with the current user's village
 * code, so a current user must exist before any insert.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.AttributeValue;
import app.model.CourseDetail;
import app.model.Review;

public class DocumentTrackingStore {

	/**
	 * Shared instance. It is replaced whenever it is null or the table is missing, and cleared by
	 * dropTable.
	 */
	private static DocumentTrackingStore instance;

	/**
	 * Checking the table on every call means a table dropped elsewhere is recreated on next
	 * access. Exceptions are printed and not rethrown, so after initialize the caller still gets a
	 * non-null instance.
	 */
	public static DocumentTrackingStore getInstance() {
		try {
			if (instance == null || !instance.tableExists())
				initialize();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return instance;

	}

	private DocumentTrackingStore() {
	}

	private boolean tableExists() {

		return ZDatabase
				.isTableExists("ind_other_fields_relation_for_document_id_names");
	}

	/**
	 * All read methods go through here; with null arguments every row is returned. Column names
	 * map one to one onto AttributeValue setters, except that sc_id is never read. The cursor is
	 * closed before returning.
	 */
	private ArrayList query(String[] projection, HashMap where, String groupBy,
			String having, String sortOrder) {
		ArrayList rows = new ArrayList();
		Cursor cursor = ZDatabase.select("ind_other_fields_relation_for_document_id_names",
				projection, where, groupBy, having, sortOrder);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			AttributeValue documentTracking = new AttributeValue();
			documentTracking.setEcId(cursor.getString(cursor.getColumnIndex("ec_id")));
			documentTracking.setIndPId(cursor.getLong(cursor.getColumnIndex("ind_p_id")));
			documentTracking.setValue(cursor.getString(cursor.getColumnIndex("value")));
			System.out.println("value is===" +  cursor.getString(cursor.getColumnIndex("value")));
			documentTracking.setFieldId(cursor.getInt(cursor.getColumnIndex("f_id")));
			documentTracking.setCreateBy(cursor.getString(cursor.getColumnIndex("create_by")));
			documentTracking.setUpdateBy(cursor.getString(cursor.getColumnIndex("update_by")));
			documentTracking.setCreateDate(cursor.getString(cursor.getColumnIndex("create_date")));
			documentTracking.setUpdateDate(cursor.getString(cursor.getColumnIndex("update_date")));
			documentTracking.setSrNo(cursor.getString(cursor.getColumnIndex("sr_no")));
			documentTracking.setVillageCode(cursor.getString(cursor.getColumnIndex("village_code")));
			System.out.println("village code" +  cursor.getString(cursor.getColumnIndex("village_code")));

			documentTracking.setSyncType(cursor.getInt(cursor.getColumnIndex("sync_type")));

			rows.add(documentTracking);
		}
		cursor.close();
		return rows;
	}

	private static void initialize() {
		instance = new DocumentTrackingStore();
		try {
			if (!instance.tableExists()) {
				System.out.println("document tracking table creation");
				instance.createTable();

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Creates the table if absent and records it in SyncInfoTable with comment "0". A failed
	 * record is printed and the table stays in place.
	 */
	private void createTable() {
		System.out.println("table creation"
				+ DocumentTrackingSchema.createTableSql);
		ZDatabase.execute(DocumentTrackingSchema.createTableSql);
		Review review = new Review();
		review.setComment("0");
		review.setAuthor("ind_other_fields_relation_for_document_id_names");
		try {
			SyncInfoTable.getInstance().save(review);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * With instance null, the next getInstance builds a new instance and recreates the table.
	 */
	public void dropTable() {
		System.out.println("drop table detailed tracking");
		ZDatabase.dropTable("ind_other_fields_relation_for_document_id_names");
		instance = null;
	}

	/**
	 * village_code comes from the current user's current village, not from documentTracking, so a
	 * current user must exist whenever a row is inserted.
	 */
	public long insert(AttributeValue documentTracking) {

		CourseDetail currentUser = UserTable.getCurrentUser();
		ContentValues cv = new ContentValues();

		cv.put("ind_p_id", documentTracking.getIndPId());
		cv.put("ec_id", documentTracking.getEcId());
		cv.put("value", documentTracking.getValue());
		cv.put("f_id", documentTracking.getFieldId());
		cv.put("create_by", documentTracking.getCreateBy());
		cv.put("update_by", documentTracking.getUpdateBy());

		cv.put("create_date", documentTracking.getCreateDate());
		cv.put("update_date", documentTracking.getUpdateDate());
		cv.put("sr_no", documentTracking.getSrNo());
		// This is the only value not taken from documentTracking. If getCurrentUser returns null,
		// this line throws a NullPointerException and nothing is inserted.
		cv.put("village_code", currentUser.getVillageCode());

		cv.put("sync_type", documentTracking.getSyncType());

		return ZDatabase.insert("ind_other_fields_relation_for_document_id_names", cv);

	}

	/**
	 * Upserts on ec_id and f_id, with f_id passed as a string. For ecId "E2" and fieldId 3 the
	 * filter is {ec_id: "E2", f_id: "3"}. No match leads to insert, which adds village_code; a
	 * match leads to update, which overwrites every matching row.
	 */
	public long save(AttributeValue documentTracking) {
		HashMap map = new HashMap();
		map.put("ec_id", documentTracking.getEcId());
		map.put("f_id", Long.toString(documentTracking.getFieldId()));

		if (getInstance().findBy(map).size() <= 0) {

			return (insert(documentTracking));
		} else {

			return (update(documentTracking, map));
		}
	}

	public ArrayList getAll() {

		return query(null, null, null, null, null);
	}

	/**
	 * Filters on ind_p_id alone, so it returns every stored field row for that individual,
	 * whatever its ec_id or f_id.
	 */
	public ArrayList getByIndId(long ind_p_id) {
		UserTable.getCurrentUser();
		HashMap map = new HashMap();
		map.put("ind_p_id",String.valueOf(ind_p_id));
		return findBy(map);
	}

	public ArrayList findBy(HashMap where) {
		return query(null, where, null, null, null);
	}

	/**
	 * village_code is not written here, so updated rows keep the village code they received at
	 * insert. Every other mapped column, including the ec_id and f_id keys, is overwritten on
	 * every row matching where.
	 */
	public long update(AttributeValue documentTracking, HashMap where) {

		UserTable.getCurrentUser();
		ContentValues cv = new ContentValues();

		cv.put("ind_p_id", documentTracking.getIndPId());
		cv.put("ec_id", documentTracking.getEcId());
		cv.put("value", documentTracking.getValue());
		cv.put("f_id", documentTracking.getFieldId());
		cv.put("create_by", documentTracking.getCreateBy());
		cv.put("update_by", documentTracking.getUpdateBy());

		cv.put("create_date", documentTracking.getCreateDate());
		cv.put("update_date", documentTracking.getUpdateDate());
		cv.put("sr_no", documentTracking.getSrNo());

		cv.put("sync_type", documentTracking.getSyncType());

		return ZDatabase.update("ind_other_fields_relation_for_document_id_names", cv,
				where);
	}

	/**
	 * sc_id is declared but neither insert nor update fills it. village_code is filled only by
	 * insert.
	 */
	public static abstract class DocumentTrackingSchema {
		static final String createTableSql = "CREATE TABLE IF NOT EXISTS ind_other_fields_relation_for_document_id_names"
				+ "(value RESPONSE_TEXT, f_id RESPONSE_TEXT, create_by RESPONSE_TEXT, update_by RESPONSE_TEXT, create_date RESPONSE_TEXT, update_date RESPONSE_TEXT, sr_no RESPONSE_TEXT, sc_id RESPONSE_TEXT, ind_p_id RESPONSE_TEXT, ec_id RESPONSE_TEXT,village_code RESPONSE_TEXT,sync_type INTEGER) ";
	}

	/**
	 * Only sync_type changes, set to 0 for rows matching both ind_p_id and f_id. The ids are
	 * converted to strings for the where map.
	 */
	public void resetSyncType(long ind_p_id, long f_id) {
		ContentValues cv = new ContentValues();
		cv.put("sync_type", 0);
		HashMap map = new HashMap();
		map.put("ind_p_id", Long.toString(ind_p_id));
		map.put("f_id", Long.toString(f_id));
		ZDatabase.update("ind_other_fields_relation_for_document_id_names", cv,
				map);
	}
}
