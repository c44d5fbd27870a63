package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.AttributeMaster;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton data access for the attributes_master table. Rows are keyed by id, and every read and
 * write goes through ZDatabase with column-to-value condition maps.
 */
public class AttributeMasterController implements Syncable,
		DBController<AttributeMaster> {
	private static AttributeMasterController mInstance;

	/**
	 * Checks that the table exists on every call. If it was dropped, a new instance is built and
	 * the table recreated, so callers never get an instance without its table.
	 */
	public static AttributeMasterController getInstance() {
		if (mInstance == null || !mInstance.isTableExist()) {
			setUpAttribute();
		}
		return mInstance;
	}

	@Override
	public long insert(AttributeMaster data) {
		ContentValues values = new ContentValues();
		values.put(Values.ATTRIBUTE_COLUMN_ID, data.getId());
		values.put(Values.ATTRIBUTE_COLUMN_NAME, data.getName());
		values.put(Values.ATTRIBUTE_COLUMN_DATA_TYPE, data.getDataType());
		values.put(Values.ATTRIBUTE_COLUMN_UI_ELEMENT, data.getUiElement());
		values.put(Values.ATTRIBUTE_COLUMN_FOR_HH, data.isForHH());
		values.put(Values.ATTRIBUTE_COLUMN_FOR_IND, data.isForInd());
		values.put(Values.ATTRIBUTE_COLUMN_START_DATE, data.getStartDate());
		values.put(Values.ATTRIBUTE_COLUMN_END_DATE, data.getEndDate());
		values.put(Values.ATTRIBUTE_COLUMN_CREATE_BY, data.getCreateBy());
		values.put(Values.ATTRIBUTE_COLUMN_UPDATE_BY, data.getUpdateBy());
		values.put(Values.ATTRIBUTE_COLUMN_CREATE_DATE, data.getCreateDate());
		values.put(Values.ATTRIBUTE_COLUMN_UPDATE_DATE, data.getUpdateDate());
		// Weight is written on insert only when positive. Otherwise the column is left out and
		// keeps the schema default. Update, by contrast, always writes weight, including zero.
		if (data.getWeight() > 0)
			values.put(Values.ATTRIBUTE_COLUMN_WEIGHT, data.getWeight());
		values.put(Values.ATTRIBUTE_COLUMN_POSSIBLE_VALUES,
				data.getPossibleValues());
		// The sync_type column has no constant in Values but is declared in CREATE_TABLE, so both
		// spellings must change together.
		values.put("sync_type", data.getSyncType());
		return ZDatabase.insert(Values.TABLE_NAME, ((values)));
	}

	/**
	 * Writes every column, including id, to all rows matching the condition. A condition that
	 * matches many rows gives them all the same id, which collides with the primary key.
	 */
	@Override
	public long update(AttributeMaster data,
			HashMap<String, String> condition) {
		ContentValues values = new ContentValues();
		values.put(Values.ATTRIBUTE_COLUMN_ID, data.getId());
		values.put(Values.ATTRIBUTE_COLUMN_NAME, data.getName());
		values.put(Values.ATTRIBUTE_COLUMN_DATA_TYPE, data.getDataType());
		values.put(Values.ATTRIBUTE_COLUMN_UI_ELEMENT, data.getUiElement());
		values.put(Values.ATTRIBUTE_COLUMN_FOR_HH, data.isForHH());
		values.put(Values.ATTRIBUTE_COLUMN_FOR_IND, data.isForInd());
		values.put(Values.ATTRIBUTE_COLUMN_START_DATE, data.getStartDate());
		values.put(Values.ATTRIBUTE_COLUMN_END_DATE, data.getEndDate());
		values.put(Values.ATTRIBUTE_COLUMN_CREATE_BY, data.getCreateBy());
		values.put(Values.ATTRIBUTE_COLUMN_UPDATE_BY, data.getUpdateBy());
		values.put(Values.ATTRIBUTE_COLUMN_CREATE_DATE, data.getCreateDate());
		values.put(Values.ATTRIBUTE_COLUMN_UPDATE_DATE, data.getUpdateDate());
		values.put(Values.ATTRIBUTE_COLUMN_POSSIBLE_VALUES,
				data.getPossibleValues());
		values.put(Values.ATTRIBUTE_COLUMN_WEIGHT, data.getWeight());
		values.put("sync_type", data.getSyncType());
		return ZDatabase.update(Values.TABLE_NAME, ((values)), (condition));
	}

	@Override
	public int delete(AttributeMaster data) {
		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put(Values.ATTRIBUTE_COLUMN_ID, String.valueOf(data.getId()));
		return delete(condition);
	}

	/**
	 * Returns null when no row has this id. Because id is the primary key, at most one row can
	 * match.
	 */
	public AttributeMaster getAttribute(long mAId) {
		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put(Values.ATTRIBUTE_COLUMN_ID, String.valueOf(mAId));
		ArrayList<AttributeMaster> attributes = select(condition);
		return attributes.size() <= 0 ? null : attributes.get(0);
	}

	@Override
	public int delete(HashMap<String, String> condition) {
		return ZDatabase.delete(Values.TABLE_NAME, condition);
	}

	/**
	 * On an empty result, moveToFirst leaves the cursor after the last row, so the loop is skipped
	 * and an empty list is returned. The cursor is closed before returning.
	 */
	private ArrayList<AttributeMaster> select(String[] projection,
			HashMap<String, String> condition, String groupBy, String having,
			String orderBy) {
		ArrayList<AttributeMaster> attributes = new ArrayList<AttributeMaster>();
		Cursor res = ZDatabase.select(Values.TABLE_NAME, projection, condition,
				groupBy, having, orderBy);
		res.moveToFirst();
		while (!res.isAfterLast()) {
			AttributeMaster data = new AttributeMaster();
			data.setId(res.getInt(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_ID)));
			data.setName(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_NAME)));
			data.setDataType(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_DATA_TYPE)));
			data.setUiElement(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_UI_ELEMENT)));
			// The flags are stored as INTEGER 1 or 0 by ContentValues and turned back into
			// booleans here.
			data.setForHH(ZUtility.getIntToBoolean(res.getInt(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_FOR_HH))));
			data.setForInd(ZUtility.getIntToBoolean(res.getInt(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_FOR_IND))));
			data.setStartDate(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_START_DATE)));
			data.setEndDate(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_END_DATE)));
			data.setCreateBy(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_CREATE_BY)));
			data.setUpdateBy(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_UPDATE_BY)));
			data.setCreateDate(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_CREATE_DATE)));
			data.setUpdateDate(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_UPDATE_DATE)));
			data.setPossibleValues(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_POSSIBLE_VALUES)));
			data.setWeight(res.getInt(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_WEIGHT)));
			data.setSyncType(res.getInt(res
					.getColumnIndex("sync_type")));
			attributes.add(data);
			res.moveToNext();
		}
		res.close();
		return attributes;
	}

	@Override
	public ArrayList<AttributeMaster> select(HashMap<String, String> condition) {
		return select(null, condition, null, null, null);
	}

	@Override
	public ArrayList<AttributeMaster> select() {
		return select(null, null, null, null, null);
	}

	/**
	 * Goes through getInstance() rather than this, so a missing table is recreated, and therefore
	 * empty, before the lookup. Returns null for an unknown id.
	 */
	public String getElementType(int mAId) {
		HashMap<String, String> hsmForCondition = new HashMap<String, String>();
		hsmForCondition.put(Values.ATTRIBUTE_COLUMN_ID, Integer.toString(mAId));
		ArrayList<AttributeMaster> alAttribute = AttributeMasterController
				.getInstance().select(hsmForCondition);
		return alAttribute.size() <= 0 ? null : alAttribute.get(0)
				.getUiElement();
	}

	public String getDatatype(int mAId) {
		HashMap<String, String> hsmForCondition = new HashMap<String, String>();
		hsmForCondition.put(Values.ATTRIBUTE_COLUMN_ID, Integer.toString(mAId));
		ArrayList<AttributeMaster> alAttribute = AttributeMasterController
				.getInstance().select(hsmForCondition);
		return alAttribute.size() <= 0 ? null : alAttribute.get(0)
				.getDataType();
	}

	/**
	 * Looks for an existing row by id and then either inserts or updates using that same id
	 * condition. The two steps are separate statements, not one atomic upsert.
	 */
	@Override
	public long insertOrUpdate(AttributeMaster data) {
		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put(Values.ATTRIBUTE_COLUMN_ID, String.valueOf(data.getId()));
		ArrayList<AttributeMaster> attr = select(condition);
		return attr.size() <= 0 ? insert((data)) : update(data, condition);
	}

	/**
	 * RESPONSE_TEXT is not a built-in SQLite type. Because the name contains "TEXT", SQLite gives
	 * those columns TEXT affinity. Declaring id as INTEGER PRIMARY KEY makes it an alias of the
	 * rowid.
	 */
	public static class Values {
		public static final String TABLE_NAME = "attributes_master";
		public static final String ATTRIBUTE_COLUMN_ID = "id";
		public static final String ATTRIBUTE_COLUMN_NAME = "name";
		public static final String ATTRIBUTE_COLUMN_DATA_TYPE = "data_type";
		public static final String ATTRIBUTE_COLUMN_UI_ELEMENT = "ui_element";
		public static final String ATTRIBUTE_COLUMN_FOR_HH = "for_hh";
		public static final String ATTRIBUTE_COLUMN_FOR_IND = "for_ind";
		public static final String ATTRIBUTE_COLUMN_START_DATE = "start_date";
		public static final String ATTRIBUTE_COLUMN_END_DATE = "end_date";
		public static final String ATTRIBUTE_COLUMN_CREATE_BY = "create_by";
		public static final String ATTRIBUTE_COLUMN_UPDATE_BY = "update_by";
		public static final String ATTRIBUTE_COLUMN_CREATE_DATE = "create_date";
		public static final String ATTRIBUTE_COLUMN_UPDATE_DATE = "update_date";
		public static final String ATTRIBUTE_COLUMN_POSSIBLE_VALUES = "possible_values";
		public static final String ATTRIBUTE_COLUMN_WEIGHT = "weight";
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME + "(" + ATTRIBUTE_COLUMN_ID
				+ " INTEGER PRIMARY KEY, " + ATTRIBUTE_COLUMN_NAME
				+ " RESPONSE_TEXT, " + ATTRIBUTE_COLUMN_DATA_TYPE
				+ " RESPONSE_TEXT, " + ATTRIBUTE_COLUMN_UI_ELEMENT
				+ " RESPONSE_TEXT, " + ATTRIBUTE_COLUMN_FOR_HH + " INTEGER, "
				+ ATTRIBUTE_COLUMN_FOR_IND + " INTEGER, "
				+ ATTRIBUTE_COLUMN_START_DATE + " RESPONSE_TEXT, "
				+ ATTRIBUTE_COLUMN_END_DATE + " RESPONSE_TEXT, "
				+ ATTRIBUTE_COLUMN_CREATE_BY + " RESPONSE_TEXT, "
				+ ATTRIBUTE_COLUMN_UPDATE_BY + " RESPONSE_TEXT, "
				+ ATTRIBUTE_COLUMN_CREATE_DATE + " RESPONSE_TEXT, "
				+ ATTRIBUTE_COLUMN_UPDATE_DATE + " RESPONSE_TEXT, "
				+ ATTRIBUTE_COLUMN_POSSIBLE_VALUES + " RESPONSE_TEXT, "
				+ ATTRIBUTE_COLUMN_WEIGHT + " INTEGER, "
				+ "sync_type INTEGER) ";

	}

	/**
	 * Always replaces the cached instance. The table is created, and its sync record reset, only
	 * when the table is missing.
	 */
	private static void setUpAttribute() {
		mInstance = new AttributeMasterController();
		if (!mInstance.isTableExist()) {
			mInstance.createNewTable();
			updateTableSchema();
		}
	}

	/**
	 * When the table is absent, logs and returns without touching the database.
	 */
	public static void updateTableSchema() {
		if (!ZDatabase
				.isTableExists(AttributeMasterController.Values.TABLE_NAME)) {
			Log.i(ZUtility.TAG_ADMIN, Values.TABLE_NAME + " is not exists");
			return;
		}

		Log.i(ZUtility.TAG_ADMIN,
				"Database Sqlite: alter query executed for "
						+ AttributeMasterController.Values.TABLE_NAME);
	}

	private AttributeMasterController() {

	}

	/**
	 * Dropping first means any existing rows and older schema are discarded. IF NOT EXISTS alone
	 * would keep an old table unchanged.
	 */
	public void createNewTable() {
		ZDatabase.dropTable(AttributeMasterController.Values.TABLE_NAME);
		ZDatabase.createTable(AttributeMasterController.Values.CREATE_TABLE);

		// Each rebuild stores a sync record for this table with an empty last-sync value.
		SyncInfo livesInfo = new SyncInfo();
		livesInfo.setLastSync("");
		livesInfo.setTableName(AttributeMasterController.Values.TABLE_NAME);
		SyncController.getInstance().insertOrUpdate(livesInfo);
	}

	private boolean isTableExist() {
		return ZDatabase
				.isTableExists(AttributeMasterController.Values.TABLE_NAME);
	}
}
