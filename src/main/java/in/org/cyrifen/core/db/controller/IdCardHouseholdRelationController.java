package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.IdCardHouseholdRelation;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton access to the idcard_hh_relation table, where each row links an id card (id) to a
 * household (hh_p_id). The schema has no primary key, so rows stay unique only if callers go
 * through insertOrUpdate.
 */
public class IdCardHouseholdRelationController implements Syncable,
		DBController<IdCardHouseholdRelation> {
	private static IdCardHouseholdRelationController mInstance = null;

	// Update Synced Flag
	public int updateDataClientToServer(long pid, long id) {
		// Sets sync_type to 0 for one link. Both hh_p_id and id must match, so the same id card's
		// links to other households keep their sync_type. Returns the number of rows changed.
		ContentValues contentValues = new ContentValues();
		contentValues.put("sync_type", 0);
		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put(IdCardHouseholdRelationController.Values.ID_CARD_HH_RELATION_COLUMN_HH_P_ID, pid+"");
		condition.put(Values.ID_CARD_HH_RELATION_COLUMN_ID, id+"");
		return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
	}

	public static IdCardHouseholdRelationController getInstance() {

		// The table check runs on every call. If the table has been dropped, a fresh instance is
		// built and the table is recreated before it is returned.
		if (mInstance == null || !mInstance.isTableExist()) {
			setUpIdCardHHRelation();
		}

		return mInstance;
	}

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
		 * IF NOT EXISTS leaves an existing table as it is, so a changed column list only takes
		 * effect through createNewTable, which drops the table first. SQLite gives the
		 * RESPONSE_TEXT columns text affinity because the type name contains TEXT.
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
	 * Always adds a new row, even when a row with the same id and hh_id already exists. Use
	 * insertOrUpdate to avoid duplicates.
	 */
	@Override
	public long insert(IdCardHouseholdRelation idCardHouseholdRelation) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_ID,
				idCardHouseholdRelation.getId());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_HH_ID,
				idCardHouseholdRelation.getHhId());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_HH_P_ID,
				idCardHouseholdRelation.gethHPId());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_ID_CODE,
				idCardHouseholdRelation.getIdCode());

		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_CREATE_BY,
				idCardHouseholdRelation.getCreateBy());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_UPDATE_BY,
				idCardHouseholdRelation.getUpdateBy());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_CREATE_DATE,
				idCardHouseholdRelation.getCreateDate());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_UPDATE_DATE,
				idCardHouseholdRelation.getUpdateDate());

		contentValues.put("sync_type",
				idCardHouseholdRelation.getSyncType());

		return ZDatabase.insert(Values.TABLE_NAME, contentValues);
	}

	/**
	 * Writes every column, key columns included, on every row that matches condition.
	 */
	@Override
	public long update(IdCardHouseholdRelation idCardHouseholdRelation,
			HashMap<String, String> condition) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_ID,
				idCardHouseholdRelation.getId());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_HH_ID,
				idCardHouseholdRelation.getHhId());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_HH_P_ID,
				idCardHouseholdRelation.gethHPId());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_ID_CODE,
				idCardHouseholdRelation.getIdCode());

		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_CREATE_BY,
				idCardHouseholdRelation.getCreateBy());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_UPDATE_BY,
				idCardHouseholdRelation.getUpdateBy());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_CREATE_DATE,
				idCardHouseholdRelation.getCreateDate());
		contentValues.put(Values.ID_CARD_HH_RELATION_COLUMN_UPDATE_DATE,
				idCardHouseholdRelation.getUpdateDate());

		contentValues.put("sync_type",
				idCardHouseholdRelation.getSyncType());

		return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
	}

	/**
	 * Deletes by id card id only. This removes the card's links to every household, not just the
	 * one named in data.
	 */
	@Override
	public int delete(IdCardHouseholdRelation data) {
		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put(Values.ID_CARD_HH_RELATION_COLUMN_ID,
				String.valueOf(data.getId()));
		return delete(condition);
	}

	@Override
	public int delete(HashMap<String, String> condition) {
		return ZDatabase.delete(Values.TABLE_NAME, condition);
	}

	/**
	 * Every mapped column is read by name, so columns must be null or list all of them; a column
	 * left out gives index -1. On an empty result, isAfterLast is already true, so an empty list
	 * is returned.
	 */
	private ArrayList<IdCardHouseholdRelation> select(String[] columns,
			HashMap<String, String> condition, String groupBy, String having,
			String orderBy) {
		ArrayList<IdCardHouseholdRelation> idCard_hh_relations = new ArrayList<IdCardHouseholdRelation>();
		Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition,
				groupBy, having, orderBy);
		res.moveToFirst();

		while (!res.isAfterLast()) {
			IdCardHouseholdRelation idCard_hh_relation = new IdCardHouseholdRelation();
			idCard_hh_relation.setId(res.getInt((res
					.getColumnIndex(Values.ID_CARD_HH_RELATION_COLUMN_ID))));
			idCard_hh_relation.setHhId(res.getString((res
					.getColumnIndex(Values.ID_CARD_HH_RELATION_COLUMN_HH_ID))));
			idCard_hh_relation.sethHPId(res.getLong((res
					.getColumnIndex(Values.ID_CARD_HH_RELATION_COLUMN_HH_P_ID))));
			idCard_hh_relation.setIdCode(res.getString((res
					.getColumnIndex(Values.ID_CARD_HH_RELATION_COLUMN_ID_CODE))));

			idCard_hh_relation.setCreateBy(res.getString((res
					.getColumnIndex(Values.ID_CARD_HH_RELATION_COLUMN_CREATE_BY))));
			idCard_hh_relation.setUpdateBy(res.getString((res
					.getColumnIndex(Values.ID_CARD_HH_RELATION_COLUMN_UPDATE_BY))));
			idCard_hh_relation.setCreateDate(res.getString((res
					.getColumnIndex(Values.ID_CARD_HH_RELATION_COLUMN_CREATE_DATE))));
			idCard_hh_relation.setUpdateDate(res.getString((res
					.getColumnIndex(Values.ID_CARD_HH_RELATION_COLUMN_UPDATE_DATE))));

			idCard_hh_relation.setSyncType(res.getInt((res
					.getColumnIndex("sync_type"))));
			idCard_hh_relations.add(idCard_hh_relation);
			res.moveToNext();
		}
		res.close();

		return idCard_hh_relations;
	}

	/**
	 * Returns all id card links for the household with this hh_p_id.
	 */
	public ArrayList<IdCardHouseholdRelation> select(long pId) {

		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put(Values.ID_CARD_HH_RELATION_COLUMN_HH_P_ID,
				String.valueOf(pId));

		return select(null, condition, null, null, null);
	}

	@Override
	public ArrayList<IdCardHouseholdRelation> select(
			HashMap<String, String> condition) {
		return select(null, condition, null, null, null);

	}

	@Override
	public ArrayList<IdCardHouseholdRelation> select() {
		return select(null, null, null, null, null);
	}

	/**
	 * A link is matched on id plus hh_id, not hh_p_id. If duplicates already match, all of them
	 * are updated.
	 */
	@Override
	public long insertOrUpdate(IdCardHouseholdRelation idCardHouseholdRelation) {

		HashMap<String, String> conditionForIdCardHHRelation = new HashMap<String, String>();
		conditionForIdCardHHRelation.put(
				IdCardHouseholdRelationController.Values.ID_CARD_HH_RELATION_COLUMN_ID,
				Long.toString(idCardHouseholdRelation.getId()));
		conditionForIdCardHHRelation
				.put(IdCardHouseholdRelationController.Values.ID_CARD_HH_RELATION_COLUMN_HH_ID,
						idCardHouseholdRelation.getHhId());

		// This will check if data Already exits
		ArrayList<IdCardHouseholdRelation> idCard_hh_relations = IdCardHouseholdRelationController
				.getInstance().select(conditionForIdCardHHRelation);

		return idCard_hh_relations.size() <= 0 ? insert(idCardHouseholdRelation)
				: update(idCardHouseholdRelation, conditionForIdCardHHRelation);
	}

	/*
	 * BUILDER FUNCTIONS
	 */
	private IdCardHouseholdRelationController() {

	}

	/**
	 * Creates the table only when it is missing, so existing rows survive start-up.
	 */
	private static void setUpIdCardHHRelation() {
		mInstance = new IdCardHouseholdRelationController();

		if (!mInstance.isTableExist()) {
			mInstance.createNewTable();
		}
	}

	/**
	 * Drops the table and all its rows before creating it. Dropping first means the current
	 * CREATE_TABLE is always the schema in use. It then stores a sync record for the table with an
	 * empty last-sync value.
	 */
	public void createNewTable() {
		ZDatabase.dropTable(Values.TABLE_NAME);
		ZDatabase.createTable(Values.CREATE_TABLE);

		SyncInfo syncInfo = new SyncInfo();
		syncInfo.setLastSync("");
		syncInfo.setTableName(Values.TABLE_NAME);

		SyncController.getInstance().insertOrUpdate(syncInfo);

	}

	private boolean isTableExist() {
		return ZDatabase.isTableExists(Values.TABLE_NAME);
	}

}
