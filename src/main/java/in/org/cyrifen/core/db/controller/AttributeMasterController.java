/*
 * Stores Registration objects as rows of the attributes_master SQLite table through ZDatabase,
 * behind a lazily built singleton. getInstance creates the table, and its SyncController entry,
 * whenever the table is missing, so callers should reach the controller through it before any read
 * or write. Each Registration getter is written to a fixed column on insert and update, and select
 * reads the same columns back in the same pairing, so both sides must change together. The id
 * column, filled from getAge, is the key for lookups, deletes and the insert-or-update choice.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.Registration;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class AttributeMasterController implements Syncable,
		DBController<Registration> {
	/**
	 * Shared singleton; setUpAttribute replaces it with a fresh instance each time the table is
	 * found missing.
	 */
	private static AttributeMasterController mInstance;

	/**
	 * Returns the shared controller, building it on first use and again whenever attributes_master
	 * no longer exists (for example after a drop elsewhere), so the table is recreated before the
	 * caller uses it.
	 */
	public static AttributeMasterController getInstance() {
		if (mInstance == null || !mInstance.isTableExist()) {
			setUpAttribute();
		}
		return mInstance;
	}

	/**
	 * Writes one row, pairing each Registration getter with the column named beside it; the row's
	 * key is the age value, and the result is whatever ZDatabase.insert returns.
	 */
	@Override
	public long insert(Registration data) {
		ContentValues values = new ContentValues();
		values.put(Values.ATTRIBUTE_COLUMN_ID, data.getAge());
		values.put(Values.ATTRIBUTE_COLUMN_NAME, data.getLastName());
		values.put(Values.ATTRIBUTE_COLUMN_DATA_TYPE, data.getFirstName());
		values.put(Values.ATTRIBUTE_COLUMN_UI_ELEMENT, data.getGuardianName());
		values.put(Values.ATTRIBUTE_COLUMN_FOR_HH, data.isConsent());
		values.put(Values.ATTRIBUTE_COLUMN_FOR_IND, data.isVerified());
		values.put(Values.ATTRIBUTE_COLUMN_START_DATE, data.getPhotoUrl());
		values.put(Values.ATTRIBUTE_COLUMN_END_DATE, data.getAddress());
		values.put(Values.ATTRIBUTE_COLUMN_CREATE_BY, data.getNationality());
		values.put(Values.ATTRIBUTE_COLUMN_UPDATE_BY, data.getPhone());
		values.put(Values.ATTRIBUTE_COLUMN_CREATE_DATE, data.getEmail());
		values.put(Values.ATTRIBUTE_COLUMN_UPDATE_DATE, data.getBirthDate());
		// Weight is written only when siblings is above zero; with 0 or a negative value the
		// column is left out and takes SQL's default, NULL, since CREATE_TABLE declares none,
		// whereas update always writes it.
		if (data.getSiblings() > 0)
			values.put(Values.ATTRIBUTE_COLUMN_WEIGHT, data.getSiblings());
		values.put(Values.ATTRIBUTE_COLUMN_POSSIBLE_VALUES,
				data.getEmergencyContact());
		// sync_type has no constant in Values, so this literal must match the one in CREATE_TABLE
		// and in select.
		values.put("sync_type", data.getClassYear());
		return ZDatabase.insert(Values.TABLE_NAME, ((values)));
	}

	/**
	 * Overwrites every column, including id and weight, in the rows matching condition, whose keys
	 * are column names and values their string forms; insertOrUpdate, for example, passes {id:
	 * "12"} for an age of 12.
	 */
	@Override
	public long update(Registration data,
			HashMap<String, String> condition) {
		ContentValues values = new ContentValues();
		values.put(Values.ATTRIBUTE_COLUMN_ID, data.getAge());
		values.put(Values.ATTRIBUTE_COLUMN_NAME, data.getLastName());
		values.put(Values.ATTRIBUTE_COLUMN_DATA_TYPE, data.getFirstName());
		values.put(Values.ATTRIBUTE_COLUMN_UI_ELEMENT, data.getGuardianName());
		values.put(Values.ATTRIBUTE_COLUMN_FOR_HH, data.isConsent());
		values.put(Values.ATTRIBUTE_COLUMN_FOR_IND, data.isVerified());
		values.put(Values.ATTRIBUTE_COLUMN_START_DATE, data.getPhotoUrl());
		values.put(Values.ATTRIBUTE_COLUMN_END_DATE, data.getAddress());
		values.put(Values.ATTRIBUTE_COLUMN_CREATE_BY, data.getNationality());
		values.put(Values.ATTRIBUTE_COLUMN_UPDATE_BY, data.getPhone());
		values.put(Values.ATTRIBUTE_COLUMN_CREATE_DATE, data.getEmail());
		values.put(Values.ATTRIBUTE_COLUMN_UPDATE_DATE, data.getBirthDate());
		values.put(Values.ATTRIBUTE_COLUMN_POSSIBLE_VALUES,
				data.getEmergencyContact());
		values.put(Values.ATTRIBUTE_COLUMN_WEIGHT, data.getSiblings());
		values.put("sync_type", data.getClassYear());
		return ZDatabase.update(Values.TABLE_NAME, ((values)), (condition));
	}

	@Override
	public int delete(Registration data) {
		HashMap<String, String> condition = new HashMap<String, String>();
		// The key is the age value, the same one insert stored in the id column.
		condition.put(Values.ATTRIBUTE_COLUMN_ID, String.valueOf(data.getAge()));
		return delete(condition);
	}

	/**
	 * Since id is the INTEGER PRIMARY KEY, at most one row can match; null is returned when none
	 * does.
	 */
	public Registration getAttribute(long attributeId) {
		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put(Values.ATTRIBUTE_COLUMN_ID, String.valueOf(attributeId));
		ArrayList<Registration> attributes = select(condition);
		return attributes.size() <= 0 ? null : attributes.get(0);
	}

	@Override
	public int delete(HashMap<String, String> condition) {
		return ZDatabase.delete(Values.TABLE_NAME, condition);
	}

	private ArrayList<Registration> select(String[] projection,
			HashMap<String, String> condition, String groupBy, String having,
			String orderBy) {
		ArrayList<Registration> attributes = new ArrayList<Registration>();
		Cursor res = ZDatabase.select(Values.TABLE_NAME, projection, condition,
				groupBy, having, orderBy);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		res.moveToFirst();
		while (!res.isAfterLast()) {
			Registration data = new Registration();
			// Both public overloads pass a null projection, so every column read below is in the
			// cursor; a narrower projection would make getColumnIndex miss a column.
			data.setAge(res.getInt(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_ID)));
			data.setLastName(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_NAME)));
			data.setFirstName(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_DATA_TYPE)));
			data.setGuardianName(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_UI_ELEMENT)));
			// Booleans were written through the ContentValues Boolean overload and are read back
			// as ints through ZUtility.getIntToBoolean.
			data.setConsent(ZUtility.getIntToBoolean(res.getInt(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_FOR_HH))));
			data.setVerified(ZUtility.getIntToBoolean(res.getInt(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_FOR_IND))));
			data.setPhotoUrl(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_START_DATE)));
			data.setAddress(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_END_DATE)));
			data.setNationality(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_CREATE_BY)));
			data.setPhone(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_UPDATE_BY)));
			data.setEmail(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_CREATE_DATE)));
			data.setBirthDate(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_UPDATE_DATE)));
			data.setEmergencyContact(res.getString(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_POSSIBLE_VALUES)));
			data.setSiblings(res.getInt(res
					.getColumnIndex(Values.ATTRIBUTE_COLUMN_WEIGHT)));
			data.setClassYear(res.getInt(res
					.getColumnIndex("sync_type")));
			attributes.add(data);
			res.moveToNext();
		}
		// The cursor is closed here after all rows are read; callers only receive the built list.
		res.close();
		return attributes;
	}

	@Override
	public ArrayList<Registration> select(HashMap<String, String> condition) {
		return select(null, condition, null, null, null);
	}

	@Override
	public ArrayList<Registration> select() {
		return select(null, null, null, null, null);
	}

	/**
	 * Reads the ui_element column, held in guardianName, for the given id, or null when no row has
	 * that id; going through getInstance means the table is recreated first if it was dropped.
	 */
	public String getElementType(int attributeId) {
		HashMap<String, String> hsmForCondition = new HashMap<String, String>();
		hsmForCondition.put(Values.ATTRIBUTE_COLUMN_ID, Integer.toString(attributeId));
		ArrayList<Registration> alAttribute = AttributeMasterController
				.getInstance().select(hsmForCondition);
		return alAttribute.size() <= 0 ? null : alAttribute.get(0)
				.getGuardianName();
	}

	/**
	 * Same lookup as getElementType, but returns the data_type column, held in firstName.
	 */
	public String getDatatype(int attributeId) {
		HashMap<String, String> hsmForCondition = new HashMap<String, String>();
		hsmForCondition.put(Values.ATTRIBUTE_COLUMN_ID, Integer.toString(attributeId));
		ArrayList<Registration> alAttribute = AttributeMasterController
				.getInstance().select(hsmForCondition);
		return alAttribute.size() <= 0 ? null : alAttribute.get(0)
				.getFirstName();
	}

	/**
	 * Selects by the age value first: no match inserts, a match runs update with the same id
	 * condition. With siblings 0 the insert path leaves weight out, while the update path writes
	 * 0.
	 */
	@Override
	public long insertOrUpdate(Registration data) {
		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put(Values.ATTRIBUTE_COLUMN_ID, String.valueOf(data.getAge()));
		ArrayList<Registration> attr = select(condition);
		return attr.size() <= 0 ? insert((data)) : update(data, condition);
	}

	/**
	 * Table and column names shared by the SQL text and by every ContentValues key and cursor
	 * lookup in this class.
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
		/**
		 * Declared types containing TEXT, such as RESPONSE_TEXT, get TEXT affinity under SQLite's
		 * type rules; IF NOT EXISTS keeps a repeated run from failing.
		 */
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
	 * Always makes a new instance, but the table is created only when absent, so existing rows
	 * survive a rebuild of the singleton.
	 */
	private static void setUpAttribute() {
		mInstance = new AttributeMasterController();
		if (!mInstance.isTableExist()) {
			mInstance.createNewTable();
			updateTableSchema();
		}
	}

	/**
	 * Only logs: when the table is absent it logs that and returns early, otherwise it logs the
	 * message below.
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
	 * Drops any existing attributes_master and all its rows before creating it again, then records
	 * the table name in SyncController through insertOrUpdate with the last-sync value set to an
	 * empty string.
	 */
	public void createNewTable() {
		ZDatabase.dropTable(AttributeMasterController.Values.TABLE_NAME);
		ZDatabase.createTable(AttributeMasterController.Values.CREATE_TABLE);

		SyncInfo syncInfo = new SyncInfo();
		syncInfo.setLastSync("");
		syncInfo.setTableName(AttributeMasterController.Values.TABLE_NAME);
		SyncController.getInstance().insertOrUpdate(syncInfo);
	}

	private boolean isTableExist() {
		return ZDatabase
				.isTableExists(AttributeMasterController.Values.TABLE_NAME);
	}
}
