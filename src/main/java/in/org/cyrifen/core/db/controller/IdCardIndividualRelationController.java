/*
 * Stores links between ID-card rows and individual rows (ind_master) in a local SQLite table,
 * carrying each link in a Tag whose general fields hold the columns. getInstance hands out one
 * shared controller, rebuilding it and the table whenever the table is missing. createNewTable
 * also records the table with SyncController. insert, update and insertOrUpdate write rows, with
 * insertOrUpdate matching on id plus ec_id. A private select maps cursor rows back to Tag objects,
 * and updateDataClientToServer resets sync_type for one id and individual.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.Tag;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class IdCardIndividualRelationController implements Syncable, DBController<Tag>{

	/**
	 * Shared instance, replaced by getInstance whenever the table is found missing.
	 */
	private static IdCardIndividualRelationController mInstance = null;

	public static IdCardIndividualRelationController getInstance() {

		// Checked on every call, so a dropped table is recreated before the instance is returned.
		if (mInstance == null || !mInstance.isTableExist()) {
			setUpIdCard_EC_Relation();
		}

		return mInstance;
	}

	/**
	 * Builds a fresh instance and creates the table only if it does not exist, keeping stored rows
	 * otherwise.
	 */
	private static void setUpIdCard_EC_Relation() {
		mInstance = new IdCardIndividualRelationController();
		
		if(!mInstance.isTableExist()){
			mInstance.createNewTable();
		}
	}

	/**
	 * Column names and DDL for the table; insertOrUpdate and updateDataClientToServer build their
	 * conditions from these names.
	 */
	public static class Values {
		public static final String TABLE_NAME = "idcard_ec_relation";

		public static final String IDCARD_EC_RELATION_COLUMN_ID ="id";
		public static final String IDCARD_EC_RELATION_COLUMN_EC_ID = "ec_id";
		public static final String IDCARD_EC_RELATION_COLUMN_IND_P_ID="ind_p_id";
		public static final String IDCARD_EC_RELATION_COLUMN_ID_CODE = "id_code";
		public static final String IDCARD_EC_RELATION_COLUMN_CREATE_BY = "create_by";
		public static final String IDCARD_EC_RELATION_COLUMN_UPDATE_BY = "update_by";
		public static final String IDCARD_EC_RELATION_COLUMN_CREATE_DATE = "create_date";
		public static final String IDCARD_EC_RELATION_COLUMN_UPDATE_DATE = "update_date";

		/**
		 * id and ind_p_id are NOT NULL foreign keys to idcard_master and ind_master, each followed
		 * by ZUtility.CONSTRAINT; id_code here may be null.
		 */
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ "("
				+ IDCARD_EC_RELATION_COLUMN_ID 
				+ " INTEGER NOT NULL REFERENCES idcard_master(id) "
				+ ZUtility.CONSTRAINT
				+ " , "
				+ IDCARD_EC_RELATION_COLUMN_EC_ID
				+ " RESPONSE_TEXT ,"
				+ IDCARD_EC_RELATION_COLUMN_IND_P_ID
				+ " INTEGER NOT NULL REFERENCES ind_master(ind_p_id) "
				+ ZUtility.CONSTRAINT
				+ " , "
				+ IDCARD_EC_RELATION_COLUMN_ID_CODE
				+ " RESPONSE_TEXT, "
				+ IDCARD_EC_RELATION_COLUMN_CREATE_BY
				+ " RESPONSE_TEXT, "
				+ IDCARD_EC_RELATION_COLUMN_UPDATE_BY
				+ " RESPONSE_TEXT, "
				+ IDCARD_EC_RELATION_COLUMN_CREATE_DATE
				+ " RESPONSE_TEXT, "
				+ IDCARD_EC_RELATION_COLUMN_UPDATE_DATE
				+ " RESPONSE_TEXT, "
				+ "sync_type INTEGER) ";

	}

	// Update Synced Flag
	public int updateDataClientToServer(long pid, long id) {
		// Sets only sync_type to SYNC_TYPE_NONE, on rows matching both ind_p_id and id; pid 12 and
		// id 3 give {ind_p_id: "12", id: "3"}.
		ContentValues contentValues = new ContentValues();
		contentValues.put("sync_type", SYNC_TYPE_NONE);
		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put(IdCardIndividualRelationController.Values.IDCARD_EC_RELATION_COLUMN_IND_P_ID, pid+"");
		condition.put(Values.IDCARD_EC_RELATION_COLUMN_ID, id+"");
		return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
	}
	@Override
	public long insert(Tag idCardECRelation) {
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(Values.IDCARD_EC_RELATION_COLUMN_ID, idCardECRelation.getId());
		contentValues.put(Values.IDCARD_EC_RELATION_COLUMN_IND_P_ID, idCardECRelation.getKeyId());
		contentValues.put(Values.IDCARD_EC_RELATION_COLUMN_EC_ID, idCardECRelation.getKey());
		contentValues.put(Values.IDCARD_EC_RELATION_COLUMN_ID_CODE, idCardECRelation.getName());
		
		contentValues.put(Values.IDCARD_EC_RELATION_COLUMN_CREATE_BY,
				idCardECRelation.getTitle());
		contentValues.put(Values.IDCARD_EC_RELATION_COLUMN_UPDATE_BY,
				idCardECRelation.getSubtitle());
		contentValues.put(Values.IDCARD_EC_RELATION_COLUMN_CREATE_DATE,
				idCardECRelation.getCategory());
		contentValues.put(Values.IDCARD_EC_RELATION_COLUMN_UPDATE_DATE,
				idCardECRelation.getNote());
		// The sync state comes from the caller's rank value unchanged.
		contentValues.put("sync_type", idCardECRelation.getRank());
		return ZDatabase.insert(Values.TABLE_NAME, contentValues);
	}

	@Override
	public long update(Tag idCardECRelation,
			HashMap<String, String> condition) {
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(Values.IDCARD_EC_RELATION_COLUMN_ID, idCardECRelation.getId());
		contentValues.put(Values.IDCARD_EC_RELATION_COLUMN_IND_P_ID, idCardECRelation.getKeyId());
		contentValues.put(Values.IDCARD_EC_RELATION_COLUMN_EC_ID, idCardECRelation.getKey());
		contentValues.put(Values.IDCARD_EC_RELATION_COLUMN_ID_CODE, idCardECRelation.getName());
		
		contentValues.put(Values.IDCARD_EC_RELATION_COLUMN_CREATE_BY,
				idCardECRelation.getTitle());
		contentValues.put(Values.IDCARD_EC_RELATION_COLUMN_UPDATE_BY,
				idCardECRelation.getSubtitle());
		contentValues.put(Values.IDCARD_EC_RELATION_COLUMN_CREATE_DATE,
				idCardECRelation.getCategory());
		contentValues.put(Values.IDCARD_EC_RELATION_COLUMN_UPDATE_DATE,
				idCardECRelation.getNote());
		contentValues.put("sync_type", idCardECRelation.getRank());
		return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
	}

	@Override
	public int delete(Tag data) {
		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put(Values.IDCARD_EC_RELATION_COLUMN_ID, String.valueOf(data.getId()));
		return delete(condition);
	}

	@Override
	public int delete(HashMap<String, String> condition) {
		return ZDatabase.delete(Values.TABLE_NAME, condition);
	}

	/**
	 * Callers pass null columns, so each column read below exists in the cursor; an empty result
	 * skips the loop and yields an empty list.
	 */
	private ArrayList<Tag> select(String[] columns,
			HashMap<String, String> condition, String groupBy, String having,
			String orderBy) {
		ArrayList<Tag> idCard_ec_relations = new ArrayList<Tag>();
		Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition,
				groupBy, having, orderBy);
		res.moveToFirst();

		while (!res.isAfterLast()) {
			Tag idCard_ec_relation = new Tag();
			
			idCard_ec_relation.setKey(res.getString((res
					.getColumnIndex(Values.IDCARD_EC_RELATION_COLUMN_EC_ID))));
			idCard_ec_relation.setKeyId(res.getLong((res
					.getColumnIndex(Values.IDCARD_EC_RELATION_COLUMN_IND_P_ID))));
			
			idCard_ec_relation.setId(res.getLong((res
					.getColumnIndex(Values.IDCARD_EC_RELATION_COLUMN_ID))));
			idCard_ec_relation.setName(res.getString((res
					.getColumnIndex(Values.IDCARD_EC_RELATION_COLUMN_ID_CODE))));
			
			idCard_ec_relation.setTitle(res.getString((res
					.getColumnIndex(Values.IDCARD_EC_RELATION_COLUMN_CREATE_BY))));
			idCard_ec_relation.setSubtitle(res.getString((res
					.getColumnIndex(Values.IDCARD_EC_RELATION_COLUMN_UPDATE_BY))));
			idCard_ec_relation.setCategory(res.getString((res
					.getColumnIndex(Values.IDCARD_EC_RELATION_COLUMN_CREATE_DATE))));
			idCard_ec_relation.setNote(res.getString((res
					.getColumnIndex(Values.IDCARD_EC_RELATION_COLUMN_UPDATE_DATE))));
			idCard_ec_relation.setRank(res.getInt((res
					.getColumnIndex("sync_type"))));
			idCard_ec_relations.add(idCard_ec_relation);
			res.moveToNext();
		}
		// Closed before returning; the list keeps the values already read.
		res.close();

		return idCard_ec_relations;
	}

	@Override
	public ArrayList<Tag> select(HashMap<String, String> condition) {
		return select(null, condition, null, null, null);
	}
	
	/**
	 * All links for one individual, filtered on ind_p_id through the public select.
	 */
	public ArrayList<Tag> select(long pId){
		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put(Values.IDCARD_EC_RELATION_COLUMN_IND_P_ID, String.valueOf(pId));
		return select(condition);
	}

	@Override
	public ArrayList<Tag> select() {
		return select(null, null, null, null, null);
	}

	@Override
	public long insertOrUpdate(Tag idCardECRelation) {
		HashMap<String, String> conditionForIdCardECRelation = new HashMap<String, String>();
		conditionForIdCardECRelation.put(
				IdCardIndividualRelationController.Values.IDCARD_EC_RELATION_COLUMN_ID,
				Long.toString(idCardECRelation.getId()));
		conditionForIdCardECRelation
				.put(IdCardIndividualRelationController.Values.IDCARD_EC_RELATION_COLUMN_EC_ID,
						idCardECRelation.getKey());

	
        //This will check if data Already exits
        ArrayList<Tag> idCard_ec_relations = IdCardIndividualRelationController.getInstance().select(conditionForIdCardECRelation);

        // Zero matches means insert; any match updates all matched rows.
        return idCard_ec_relations.size() <= 0 ? insert(idCardECRelation) : update(idCardECRelation, conditionForIdCardECRelation);
	}
	
	/**
	 * The drop comes first, so a direct call clears every stored link before the table is rebuilt.
	 */
	public void createNewTable() {
		ZDatabase.dropTable(Values.TABLE_NAME);
		ZDatabase.createTable(Values.CREATE_TABLE);

		SyncInfo syncInfo = new SyncInfo();
		syncInfo.setLastSync("");
		syncInfo.setTableName(Values.TABLE_NAME);
		// Adds or refreshes the table's sync record with an empty last-sync value whenever the
		// table is rebuilt.
		SyncController.getInstance().insertOrUpdate(syncInfo);

	}

	/**
	 * Queried through ZDatabase each time, which getInstance relies on to detect a missing table.
	 */
	private boolean isTableExist() {
		return ZDatabase.isTableExists(Values.TABLE_NAME);
	}

	/*
	 * BUILDER FUNCTIONS
	 */
	private IdCardIndividualRelationController() {

	}
	
}
