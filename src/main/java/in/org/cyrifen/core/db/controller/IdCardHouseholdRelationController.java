/*
 * Stores links between ID-card rows and household rows in a local SQLite table, carrying each link
 * in a HouseholdMember whose general fields hold the table's columns. All access goes through
 * getInstance, which rebuilds the singleton and the table whenever the table is missing.
 * createNewTable also registers the table with SyncController. Writes go through insert, update or
 * insertOrUpdate, the last matching on id plus hh_id. Reads go through one private select that
 * turns each cursor row back into a HouseholdMember, and updateDataClientToServer resets a row's
 * sync_type flag.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.HouseholdMember;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class IdCardHouseholdRelationController implements Syncable,
		DBController<HouseholdMember> {
	/**
	 * Single shared instance; getInstance replaces it whenever the table has disappeared, so
	 * callers should not keep their own reference across table drops.
	 */
	private static IdCardHouseholdRelationController mInstance = null;

	// Update Synced Flag
	public int updateDataClientToServer(long pid, long id) {
		// Only sync_type is written, set to SYNC_TYPE_NONE, and only on rows matching both keys;
		// for example pid 42 and id 7 give the condition {hh_p_id: "42", id: "7"}, so the row for
		// that ID card in other households keeps its flag.
		ContentValues contentValues = new ContentValues();
		contentValues.put("sync_type", SYNC_TYPE_NONE);
		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put(IdCardHouseholdRelationController.Values.ID_CARD_HH_RELATION_COLUMN_HH_P_ID, pid+"");
		condition.put(Values.ID_CARD_HH_RELATION_COLUMN_ID, id+"");
		return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
	}

	public static IdCardHouseholdRelationController getInstance() {

		// The table check runs on every call, not just the first, so a table dropped elsewhere is
		// recreated here before the instance is handed out.
		if (mInstance == null || !mInstance.isTableExist()) {
			setUpIdCardHHRelation();
		}

		return mInstance;
	}

	/**
	 * Column names and DDL shared by this controller and by any caller that builds conditions,
	 * such as insertOrUpdate and updateDataClientToServer.
	 */
	public static class Values {
		public static final String TABLE_NAME = "idcard_hh_relation";

		public static final String ID_CARD_HH_RELATION_COLUMN_ID = "id";
		public static final String ID_CARD_HH_RELATION_COLUMN_HH_ID = "hh_id";
		public static final String ID_CARD_HH_RELATION_COLUMN_ID_CODE = "id_code";
		public static final String ID_CARD_HH_RELATION_COLUMN_HH_P_ID = "hh_p_id";
		public static final String ID_CARD_HH_RELATION_COLUMN_CREATE_BY = "create_by";
		public static final String ID_CARD_HH_RELATION_COLUMN_UPDATE_BY = "update_by";
		public static final String ID_CARD_HH_RELATION_COLUMN_CREATE_DATE = "create_date";
		public static final String ID_CARD_HH_RELATION_COLUMN_UPDATE_DATE = "update_date";

		/**
		 * Both id and hh_p_id are declared NOT NULL with foreign-key references to idcard_master
		 * and hh_master, each followed by the shared ZUtility.CONSTRAINT clause; id_code is NOT
		 * NULL too, so insert needs a label on the model.
		 */
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ "("
				+ ID_CARD_HH_RELATION_COLUMN_ID
				+ " INTEGER NOT NULL REFERENCES idcard_master(id) "
				+ ZUtility.CONSTRAINT
				+ " , "
				+ ID_CARD_HH_RELATION_COLUMN_HH_ID
				+ " RESPONSE_TEXT ,"
				+ ID_CARD_HH_RELATION_COLUMN_HH_P_ID
				+ " INTEGER NOT NULL REFERENCES hh_master(hh_p_id) "
				+ ZUtility.CONSTRAINT
				+ " , "
				+ ID_CARD_HH_RELATION_COLUMN_ID_CODE
				+ " RESPONSE_TEXT NOT NULL, "
		        + ID_CARD_HH_RELATION_COLUMN_CREATE_BY
		        + " RESPONSE_TEXT, "
		        + ID_CARD_HH_RELATION_COLUMN_UPDATE_BY
		        + " RESPONSE_TEXT, "
		        + ID_CARD_HH_RELATION_COLUMN_CREATE_DATE
		        + " RESPONSE_TEXT, "
		        + ID_CARD_HH_RELATION_COLUMN_UPDATE_DATE
		        + " RESPONSE_TEXT, "
				+ "sync_type INTEGER) ";

	}

	/**
	 * HouseholdMember fields map to columns as position→id, code→hh_id, personId→hh_p_id,
	 * label→id_code, name→create_by, tag→update_by, text→create_date, summary→update_date,
	 * count→sync_type; select reverses the same mapping, so both must change together.
	 */
	@Override
	public long insert(HouseholdMember idCardHouseholdRelation) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_ID,
				idCardHouseholdRelation.getPosition());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_HH_ID,
				idCardHouseholdRelation.getCode());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_HH_P_ID,
				idCardHouseholdRelation.getPersonId());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_ID_CODE,
				idCardHouseholdRelation.getLabel());

		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_CREATE_BY,
				idCardHouseholdRelation.getName());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_UPDATE_BY,
				idCardHouseholdRelation.getTag());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_CREATE_DATE,
				idCardHouseholdRelation.getText());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_UPDATE_DATE,
				idCardHouseholdRelation.getSummary());

		// The caller decides the sync state through count; nothing here forces it to a pending
		// value.
		contentValues.put("sync_type",
				idCardHouseholdRelation.getCount());

		return ZDatabase.insert(Values.TABLE_NAME, contentValues);
	}

	/**
	 * Writes every column, including the key columns, onto all rows matching condition, so a broad
	 * condition overwrites several rows with the same values.
	 */
	@Override
	public long update(HouseholdMember idCardHouseholdRelation,
			HashMap<String, String> condition) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_ID,
				idCardHouseholdRelation.getPosition());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_HH_ID,
				idCardHouseholdRelation.getCode());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_HH_P_ID,
				idCardHouseholdRelation.getPersonId());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_ID_CODE,
				idCardHouseholdRelation.getLabel());

		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_CREATE_BY,
				idCardHouseholdRelation.getName());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_UPDATE_BY,
				idCardHouseholdRelation.getTag());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_CREATE_DATE,
				idCardHouseholdRelation.getText());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_UPDATE_DATE,
				idCardHouseholdRelation.getSummary());

		contentValues.put("sync_type",
				idCardHouseholdRelation.getCount());

		return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
	}

	/**
	 * Matches on id alone, so every link for that ID card is removed, whatever its household.
	 */
	@Override
	public int delete(HouseholdMember data) {
		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put(Values.ID_CARD_HH_RELATION_COLUMN_ID,
				String.valueOf(data.getPosition()));
		return delete(condition);
	}

	@Override
	public int delete(HashMap<String, String> condition) {
		return ZDatabase.delete(Values.TABLE_NAME, condition);
	}

	/**
	 * Builds the result list from the cursor. Public callers pass null columns, so every column
	 * read below is present in each row.
	 */
	private ArrayList<HouseholdMember> select(String[] columns,
			HashMap<String, String> condition, String groupBy, String having,
			String orderBy) {
		ArrayList<HouseholdMember> idCard_hh_relations = new ArrayList<HouseholdMember>();
		Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition,
				groupBy, having, orderBy);
		// On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		res.moveToFirst();

		while (!res.isAfterLast()) {
			HouseholdMember idCard_hh_relation = new HouseholdMember();
			idCard_hh_relation.setPosition(res.getInt((res
					.getColumnIndex(Values.ID_CARD_HH_RELATION_COLUMN_ID))));
			idCard_hh_relation.setCode(res.getString((res
					.getColumnIndex(Values.ID_CARD_HH_RELATION_COLUMN_HH_ID))));
			idCard_hh_relation.setPersonId(res.getLong((res
					.getColumnIndex(Values.ID_CARD_HH_RELATION_COLUMN_HH_P_ID))));
			idCard_hh_relation.setLabel(res.getString((res
					.getColumnIndex(Values.ID_CARD_HH_RELATION_COLUMN_ID_CODE))));

			idCard_hh_relation.setName(res.getString((res
					.getColumnIndex(Values.ID_CARD_HH_RELATION_COLUMN_CREATE_BY))));
			idCard_hh_relation.setTag(res.getString((res
					.getColumnIndex(Values.ID_CARD_HH_RELATION_COLUMN_UPDATE_BY))));
			idCard_hh_relation.setText(res.getString((res
					.getColumnIndex(Values.ID_CARD_HH_RELATION_COLUMN_CREATE_DATE))));
			idCard_hh_relation.setSummary(res.getString((res
					.getColumnIndex(Values.ID_CARD_HH_RELATION_COLUMN_UPDATE_DATE))));

			idCard_hh_relation.setCount(res.getInt((res
					.getColumnIndex("sync_type"))));
			idCard_hh_relations.add(idCard_hh_relation);
			res.moveToNext();
		}
		// The cursor is closed before returning; the list holds copies of the values, so it stays
		// usable.
		res.close();

		return idCard_hh_relations;
	}

	/**
	 * Returns every link for one household person, matched on hh_p_id.
	 */
	public ArrayList<HouseholdMember> select(long pId) {

		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put(Values.ID_CARD_HH_RELATION_COLUMN_HH_P_ID,
				String.valueOf(pId));

		return select(null, condition, null, null, null);
	}

	@Override
	public ArrayList<HouseholdMember> select(
			HashMap<String, String> condition) {
		return select(null, condition, null, null, null);

	}

	@Override
	public ArrayList<HouseholdMember> select() {
		return select(null, null, null, null, null);
	}

	/**
	 * The existence check uses id plus hh_id; for position 5 and code "H1", a row with id 5 and
	 * hh_id "H1" leads to update, otherwise a new row is inserted.
	 */
	@Override
	public long insertOrUpdate(HouseholdMember idCardHouseholdRelation) {

		HashMap<String, String> conditionForIdCardHHRelation = new HashMap<String, String>();
		conditionForIdCardHHRelation.put(
				IdCardHouseholdRelationController.Values.ID_CARD_HH_RELATION_COLUMN_ID,
				Long.toString(idCardHouseholdRelation.getPosition()));
		conditionForIdCardHHRelation
				.put(IdCardHouseholdRelationController.Values.ID_CARD_HH_RELATION_COLUMN_HH_ID,
						idCardHouseholdRelation.getCode());

		// This will check if data Already exits
		ArrayList<HouseholdMember> idCard_hh_relations = IdCardHouseholdRelationController
				.getInstance().select(conditionForIdCardHHRelation);

		// The update reuses the same lookup condition, so it rewrites exactly the rows the check
		// found.
		return idCard_hh_relations.size() <= 0 ? insert(idCardHouseholdRelation)
				: update(idCardHouseholdRelation, conditionForIdCardHHRelation);
	}

	/*
	 * BUILDER FUNCTIONS
	 */
	private IdCardHouseholdRelationController() {

	}

	/**
	 * Creates the table only when it is absent, so existing rows survive a fresh instance.
	 */
	private static void setUpIdCardHHRelation() {
		mInstance = new IdCardHouseholdRelationController();

		if (!mInstance.isTableExist()) {
			mInstance.createNewTable();
		}
	}

	public void createNewTable() {
		// The drop comes first, so calling this directly wipes all stored links.
		ZDatabase.dropTable(Values.TABLE_NAME);
		ZDatabase.createTable(Values.CREATE_TABLE);

		SyncInfo syncInfo = new SyncInfo();
		syncInfo.setLastSync("");
		syncInfo.setTableName(Values.TABLE_NAME);

		// Records the table in the sync bookkeeping with an empty last-sync value, tying a table
		// reset to its sync record.
		SyncController.getInstance().insertOrUpdate(syncInfo);

	}

	/**
	 * Existence is asked of ZDatabase each time rather than cached, which is what lets getInstance
	 * notice a dropped table.
	 */
	private boolean isTableExist() {
		return ZDatabase.isTableExists(Values.TABLE_NAME);
	}

}
