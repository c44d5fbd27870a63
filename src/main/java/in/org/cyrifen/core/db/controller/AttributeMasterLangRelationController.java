/*
 * Stores Reminder objects as rows of the attributes_master_lang_relation SQLite table through
 * ZDatabase, behind a singleton that getInstance rebuilds, creating the table and its
 * SyncController entry, whenever the table is missing. insert and update write five Reminder
 * values to fixed columns, and select reads them back in the same pairing. The srno column, filled
 * from getSentAt, is the key used by insertOrUpdate and delete(Reminder).
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.Reminder;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class AttributeMasterLangRelationController implements Syncable,
		DBController<Reminder> {
	private static AttributeMasterLangRelationController mInstance;

	/**
	 * Recreates the controller, and the table if absent, whenever the table cannot be found, so
	 * callers should always go through here.
	 */
	public static AttributeMasterLangRelationController getInstance() {
		if (null == mInstance || !mInstance.isTableExist())
			setupAttributeMasterLangRelation();
		return mInstance;
	}

	private static void setupAttributeMasterLangRelation() {
		mInstance = new AttributeMasterLangRelationController();
		if (!mInstance.isTableExist()) {
			mInstance.createNewTable();
			updateTableSchema();
		}
	}

	/**
	 * Only logs: it returns early after a log line when the table is absent.
	 */
	public static void updateTableSchema() {
		if (!ZDatabase
				.isTableExists(AttributeMasterLangRelationController.Values.TABLE_NAME)) {
			Log.i(ZUtility.TAG_ADMIN, Values.TABLE_NAME + " is not exists");
			return;
		}

		Log.i(ZUtility.TAG_ADMIN,
				"Database Sqlite: alter query executed for "
						+ AttributeMasterLangRelationController.Values.TABLE_NAME);
	}

	private AttributeMasterLangRelationController() {
	}

	/**
	 * Drops the table with all its rows before recreating it, then registers the table name with
	 * SyncController through insertOrUpdate, with an empty last-sync string.
	 */
	public void createNewTable() {
		ZDatabase
				.dropTable(Values.TABLE_NAME);
		ZDatabase
				.createTable(AttributeMasterLangRelationController.Values.CREATE_TABLE);

		SyncInfo syncInfo = new SyncInfo();
		syncInfo.setLastSync("");
		syncInfo
				.setTableName(AttributeMasterLangRelationController.Values.TABLE_NAME);
		SyncController.getInstance().insertOrUpdate(syncInfo);
	}

	private boolean isTableExist() {
		return ZDatabase
				.isTableExists(AttributeMasterLangRelationController.Values.TABLE_NAME);
	}

	public static class Values {
		public static final String TABLE_NAME = "attributes_master_lang_relation";
		public static final String COLUMN_SR_NO = "srno";
		public static final String COLUMN_F_ID = "f_id";
		public static final String COLUMN_LANGUAGE_ID = "l_id";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_POSSIBLE_VALUES = "possible_values";
		/**
		 * srno is the INTEGER PRIMARY KEY, so lookups by it match at most one row; the
		 * RESPONSE_TEXT columns get TEXT affinity in SQLite.
		 */
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME + "(" + COLUMN_SR_NO + " INTEGER PRIMARY KEY, "
				+ COLUMN_F_ID + " INTEGER, " + COLUMN_LANGUAGE_ID
				+ " INTEGER, " + COLUMN_NAME + " RESPONSE_TEXT, "
				+ COLUMN_POSSIBLE_VALUES + " RESPONSE_TEXT) ";
	}

	/**
	 * Looks up the sentAt value as srno: no row inserts, a matching row runs update with the same
	 * condition, which rewrites srno to that same value; for sentAt 7 the condition is {srno:
	 * "7"}.
	 */
	@Override
	public long insertOrUpdate(Reminder data) {
		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put(Values.COLUMN_SR_NO,
				String.valueOf(data.getSentAt()));
		ArrayList<Reminder> langRelations = select(condition);
		return langRelations.size() <= 0 ? insert((data))
				: update(data, condition);
	}

	@Override
	public long insert(Reminder data) {
		ContentValues values = new ContentValues();
		values.put(Values.COLUMN_SR_NO, data.getSentAt());
		values.put(Values.COLUMN_F_ID, data.getScheduledAt());
		values.put(Values.COLUMN_LANGUAGE_ID, data.getReadAt());
		values.put(Values.COLUMN_NAME, data.getTitle());
		values.put(Values.COLUMN_POSSIBLE_VALUES,
				data.getBody());
		return ZDatabase
				.insert(Values.TABLE_NAME, ((values)));
	}

	@Override
	public long update(Reminder data,
			HashMap<String, String> condition) {
		ContentValues values = new ContentValues();
		values.put(Values.COLUMN_SR_NO, data.getSentAt());
		values.put(Values.COLUMN_F_ID, data.getScheduledAt());
		values.put(Values.COLUMN_LANGUAGE_ID, data.getReadAt());
		values.put(Values.COLUMN_NAME, data.getTitle());
		values.put(Values.COLUMN_POSSIBLE_VALUES,
				data.getBody());
		return ZDatabase.update(Values.TABLE_NAME,
				((values)), (condition));
	}

	@Override
	public int delete(Reminder data) {
		HashMap<String, String> condition = new HashMap<String, String>();
		// Deletes by the sentAt value, matched against srno as a string.
		condition.put(Values.COLUMN_SR_NO, String.valueOf(data.getSentAt()));
		return delete(condition);
	}

	@Override
	public int delete(HashMap<String, String> condition) {
		return ZDatabase.delete(Values.TABLE_NAME, condition);
	}

	private ArrayList<Reminder> select(
			String[] projection, HashMap<String, String> condition,
			String groupBy, String having, String orderBy) {
		ArrayList<Reminder> lang_list = new ArrayList<Reminder>();
		Cursor res = ZDatabase.select(
				Values.TABLE_NAME, projection, condition,
				groupBy, having, orderBy);
		// An empty result leaves the cursor after the last row, so the loop does not run and an
		// empty list comes back.
		res.moveToFirst();

		while (!res.isAfterLast()) {
			Reminder data = new Reminder();
			// Both public overloads pass a null projection, so all five columns are present; the
			// three integer columns are read as longs.
			data.setSentAt(res.getLong(res
					.getColumnIndex(Values.COLUMN_SR_NO)));
			data.setScheduledAt(res.getLong(res
					.getColumnIndex(Values.COLUMN_F_ID)));
			data.setReadAt(res.getLong(res
					.getColumnIndex(Values.COLUMN_LANGUAGE_ID)));
			data.setTitle(res.getString(res
					.getColumnIndex(Values.COLUMN_NAME)));
			data.setBody(res.getString(res
					.getColumnIndex(Values.COLUMN_POSSIBLE_VALUES)));
			lang_list.add(data);
			res.moveToNext();
		}
		// The cursor is closed before returning; only the built list leaves this method.
		res.close();

		return lang_list;
	}

	@Override
	public ArrayList<Reminder> select() {
		return select(null, null, null, null, null);
	}

	@Override
	public ArrayList<Reminder> select(
			HashMap<String, String> condition) {
		return select(null, condition, null, null, null);
	}
}
