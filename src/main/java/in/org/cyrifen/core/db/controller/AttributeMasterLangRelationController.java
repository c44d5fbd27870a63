package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.AttributeMasterLangRelation;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton data access for attributes_master_lang_relation. Rows are keyed by srno and hold a
 * name and possible values for each f_id and language id.
 */
public class AttributeMasterLangRelationController implements Syncable,
		DBController<AttributeMasterLangRelation> {
	private static AttributeMasterLangRelationController mInstance;

	/**
	 * Re-checks that the table exists on every call and rebuilds both the instance and the table
	 * when it is missing.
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
	 * Drops before creating, so calling this on an existing table deletes all its rows.
	 */
	public void createNewTable() {
		ZDatabase
				.dropTable(Values.TABLE_NAME);
		ZDatabase
				.createTable(AttributeMasterLangRelationController.Values.CREATE_TABLE);

		// Resets this table's sync record with an empty last-sync value whenever the table is
		// rebuilt.
		SyncInfo livesInfo = new SyncInfo();
		livesInfo.setLastSync("");
		livesInfo
				.setTableName(AttributeMasterLangRelationController.Values.TABLE_NAME);
		SyncController.getInstance().insertOrUpdate(livesInfo);
	}

	private boolean isTableExist() {
		return ZDatabase
				.isTableExists(AttributeMasterLangRelationController.Values.TABLE_NAME);
	}

	/**
	 * Unlike attributes_master, this table has no sync_type column. RESPONSE_TEXT columns get TEXT
	 * affinity because the type name contains "TEXT".
	 */
	public static class Values {
		public static final String TABLE_NAME = "attributes_master_lang_relation";
		public static final String COLUMN_SR_NO = "srno";
		public static final String COLUMN_F_ID = "f_id";
		public static final String COLUMN_LANGUAGE_ID = "l_id";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_POSSIBLE_VALUES = "possible_values";
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME + "(" + COLUMN_SR_NO + " INTEGER PRIMARY KEY, "
				+ COLUMN_F_ID + " INTEGER, " + COLUMN_LANGUAGE_ID
				+ " INTEGER, " + COLUMN_NAME + " RESPONSE_TEXT, "
				+ COLUMN_POSSIBLE_VALUES + " RESPONSE_TEXT) ";
	}

	/**
	 * Matches only on srno, not on f_id and l_id. Two rows with the same f_id and language but
	 * different srno are both kept.
	 */
	@Override
	public long insertOrUpdate(AttributeMasterLangRelation data) {
		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put(Values.COLUMN_SR_NO,
				String.valueOf(data.getSrNo()));
		ArrayList<AttributeMasterLangRelation> lang_listLang = select(condition);
		return lang_listLang.size() <= 0 ? insert((data))
				: update(data, condition);
	}

	@Override
	public long insert(AttributeMasterLangRelation data) {
		ContentValues values = new ContentValues();
		values.put(Values.COLUMN_SR_NO, data.getSrNo());
		values.put(Values.COLUMN_F_ID, data.getfId());
		values.put(Values.COLUMN_LANGUAGE_ID, data.getlId());
		values.put(Values.COLUMN_NAME, data.getName());
		values.put(Values.COLUMN_POSSIBLE_VALUES,
				data.getPossibleValues());
		return ZDatabase
				.insert(Values.TABLE_NAME, ((values)));
	}

	/**
	 * Also writes srno. With the srno condition used by insertOrUpdate, the value is unchanged;
	 * any other condition would set every matched row to this srno.
	 */
	@Override
	public long update(AttributeMasterLangRelation data,
			HashMap<String, String> condition) {
		ContentValues values = new ContentValues();
		values.put(Values.COLUMN_SR_NO, data.getSrNo());
		values.put(Values.COLUMN_F_ID, data.getfId());
		values.put(Values.COLUMN_LANGUAGE_ID, data.getlId());
		values.put(Values.COLUMN_NAME, data.getName());
		values.put(Values.COLUMN_POSSIBLE_VALUES,
				data.getPossibleValues());
		return ZDatabase.update(Values.TABLE_NAME,
				((values)), (condition));
	}

	@Override
	public int delete(AttributeMasterLangRelation data) {
		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put(Values.COLUMN_SR_NO, String.valueOf(data.getSrNo()));
		return delete(condition);
	}

	@Override
	public int delete(HashMap<String, String> condition) {
		return ZDatabase.delete(Values.TABLE_NAME, condition);
	}

	/**
	 * All ids are read as long. On an empty result the loop never runs and an empty list is
	 * returned after the cursor closes.
	 */
	private ArrayList<AttributeMasterLangRelation> select(
			String[] projection, HashMap<String, String> condition,
			String groupBy, String having, String orderBy) {
		ArrayList<AttributeMasterLangRelation> lang_list = new ArrayList<AttributeMasterLangRelation>();
		Cursor res = ZDatabase.select(
				Values.TABLE_NAME, projection, condition,
				groupBy, having, orderBy);
		res.moveToFirst();

		while (!res.isAfterLast()) {
			AttributeMasterLangRelation data = new AttributeMasterLangRelation();
			data.setSrNo(res.getLong(res
					.getColumnIndex(Values.COLUMN_SR_NO)));
			data.setfId(res.getLong(res
					.getColumnIndex(Values.COLUMN_F_ID)));
			data.setlId(res.getLong(res
					.getColumnIndex(Values.COLUMN_LANGUAGE_ID)));
			data.setName(res.getString(res
					.getColumnIndex(Values.COLUMN_NAME)));
			data.setPossibleValues(res.getString(res
					.getColumnIndex(Values.COLUMN_POSSIBLE_VALUES)));
			lang_list.add(data);
			res.moveToNext();
		}
		res.close();

		return lang_list;
	}

	@Override
	public ArrayList<AttributeMasterLangRelation> select() {
		return select(null, null, null, null, null);
	}

	@Override
	public ArrayList<AttributeMasterLangRelation> select(
			HashMap<String, String> condition) {
		return select(null, condition, null, null, null);
	}
}
