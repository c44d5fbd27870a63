/*
 * Keeps the schemes_master SQLite table and maps its rows to and from SchemesMaster objects
 * through ZDatabase. One lazily built instance is checked on every getInstance call. When the
 * table is missing, the table is rebuilt: it is dropped, created, and then registered with
 * SyncController with an empty last-sync value. Writes copy every field into ContentValues under
 * the column names kept in Values, and reads walk a cursor back into a list. insertOrUpdate
 * chooses between insert and update by looking for a row with the same sc_id in the current user's
 * state, so it needs a logged-in user.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.SchemesMaster;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.db.model.User;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class SchemesMasterController implements Syncable, DBController<SchemesMaster> {

	public static class Values{
		
		/**
		 * Schema for the table. Columns declared RESPONSE_TEXT get TEXT affinity in SQLite because
		 * the type name contains "TEXT". bh_id and state_code are NOT NULL and reference
		 * subject_head and states_master, so when SQLite enforces foreign keys an insert must
		 * carry values that exist there. The four *_level columns hold the flags that insert and
		 * update write as booleans.
		 */
		public final static String CREATE_TABLE="CREATE TABLE IF NOT EXISTS schemes_master(sc_id INTEGER PRIMARY KEY , name "
				+ "RESPONSE_TEXT, bh_id INTEGER NOT NULL REFERENCES subject_head(bh_id) " +ZUtility.CONSTRAINT+" , "
				+ "gr_no RESPONSE_TEXT, hh_level INTEGER, ind_level INTEGER, country_level INTEGER, "
				+ "state_level INTEGER, short_codes RESPONSE_TEXT, description "
				+ "RESPONSE_TEXT, state_code INTEGER NOT NULL REFERENCES states_master(mc) " +ZUtility.CONSTRAINT+" , "
						+ "parent_id INTEGER, start_date RESPONSE_TEXT, end_date "
				+ "RESPONSE_TEXT, create_by RESPONSE_TEXT, update_by RESPONSE_TEXT"
				+ ", create_date RESPONSE_TEXT, update_date RESPONSE_TEXT, department "
				+ "RESPONSE_TEXT, document RESPONSE_TEXT, condition RESPONSE_TEXT"
				+", sync_type INTEGER) ";
		
		public final static String TABLE_NAME="schemes_master";
		/**
		 * These column names are used by the ContentValues writes and the cursor reads below and
		 * must match the names inside CREATE_TABLE, or every read and write of that column breaks.
		 */
		public static final String SCHEMES_MASTER_COLUMN_SC_ID = "sc_id";
		public static final String SCHEMES_MASTER_COLUMN_NAME="name";
		public static final String SCHEMES_MASTER_COLUMN_BH_ID="bh_id";
		public static final String SCHEMES_MASTER_COLUMN_GR_NO="gr_no";
		public static final String SCHEMES_MASTER_COLUMN_HH_LEVEL="hh_level";
		public static final String SCHEMES_MASTER_COLUMN_IND_LEVEL="ind_level";
		public static final String SCHEMES_MASTER_COLUMN_COUNTRY_LEVEL="country_level";
		public static final String SCHEMES_MASTER_COLUMN_STATE_LEVEL="state_level";
		public static final String SCHEMES_MASTER_COLUMN_SHORT_CODES="short_codes";
		public static final String SCHEMES_MASTER_COLUMN_DESCRIPTION="description";
		public static final String SCHEMES_MASTER_COLUMN_STATE_CODE="state_code";
		public static final String SCHEMES_MASTER_COLUMN_PARENT_ID="parent_id";
		public static final String SCHEMES_MASTER_COLUMN_START_DATE="start_date";
		public static final String SCHEMES_MASTER_COLUMN_END_DATE="end_date";
		public static final String SCHEMES_MASTER_COLUMN_CREATE_BY="create_by";
		public static final String SCHEMES_MASTER_COLUMN_UPDATE_BY="update_by";
		public static final String SCHEMES_MASTER_COLUMN_CREATE_DATE="create_date";
		public static final String SCHEMES_MASTER_COLUMN_UPDATE_DATE="update_date";
		public static final String SCHEMES_MASTER_COLUMN_DEPARTMENT="department";
		public static final String SCHEMES_MASTER_COLUMN_DOCUMENT="document";
		public static final String SCHEMES_MASTER_COLUMN_CONDITION="condition";

	}
	
	//Singleton Instance
	private static SchemesMasterController mInstance;
	
	/**
	 * Returns the shared instance, building a new one through setUpSchemesMaster when there is
	 * none yet or when the table has gone from the database. The existence check is repeated on
	 * every call, not only the first.
	 */
	public static SchemesMasterController getInstance(){
		if(mInstance == null || !mInstance.isTableExist()) {
			setUpSchemesMaster();
		}
		return mInstance;
	}
	
	@Override
	public long insert(SchemesMaster schemesMaster) {
		// Stamps the object itself before copying it, so the caller's SchemesMaster also carries
		// the new create_date after the call.
		schemesMaster.setCreateDate(ZUtility.getDate());
		ContentValues values = new ContentValues();
		// sc_id comes from the caller and is the primary key, so inserting an id already in the
		// table meets that key; the outcome is whatever ZDatabase.insert reports and passes back.
		values.put(Values.SCHEMES_MASTER_COLUMN_SC_ID, schemesMaster.getScID());
		values.put(Values.SCHEMES_MASTER_COLUMN_NAME, schemesMaster.getName());
		values.put(Values.SCHEMES_MASTER_COLUMN_BH_ID, schemesMaster.getBhID());
		values.put(Values.SCHEMES_MASTER_COLUMN_GR_NO, schemesMaster.getGrNo());
		// The level flags go in as booleans and are read back in select as ints through
		// ZUtility.getIntToBoolean.
		values.put(Values.SCHEMES_MASTER_COLUMN_HH_LEVEL, schemesMaster.isHhLevel());
		values.put(Values.SCHEMES_MASTER_COLUMN_IND_LEVEL, schemesMaster.isIndLevel());
		values.put(Values.SCHEMES_MASTER_COLUMN_COUNTRY_LEVEL, schemesMaster.isCountryLevel());
		values.put(Values.SCHEMES_MASTER_COLUMN_STATE_LEVEL, schemesMaster.isStateLevel());
		values.put(Values.SCHEMES_MASTER_COLUMN_SHORT_CODES, schemesMaster.getShortCodes());
		values.put(Values.SCHEMES_MASTER_COLUMN_DESCRIPTION, schemesMaster.getDescription());
		values.put(Values.SCHEMES_MASTER_COLUMN_STATE_CODE, schemesMaster.getStateCode());
		values.put(Values.SCHEMES_MASTER_COLUMN_PARENT_ID, schemesMaster.getParentID());
		values.put(Values.SCHEMES_MASTER_COLUMN_START_DATE, schemesMaster.getStartDate());
		values.put(Values.SCHEMES_MASTER_COLUMN_END_DATE, schemesMaster.getEndDate());
		values.put(Values.SCHEMES_MASTER_COLUMN_CREATE_BY, schemesMaster.getCreateBy());
		values.put(Values.SCHEMES_MASTER_COLUMN_UPDATE_BY, schemesMaster.getUpdateBy());
		values.put(Values.SCHEMES_MASTER_COLUMN_CREATE_DATE, schemesMaster.getCreateDate());
		values.put(Values.SCHEMES_MASTER_COLUMN_UPDATE_DATE, schemesMaster.getUpdateDate());
		values.put(Values.SCHEMES_MASTER_COLUMN_DEPARTMENT, schemesMaster.getDepartment());
		values.put(Values.SCHEMES_MASTER_COLUMN_DOCUMENT, schemesMaster.getDocument());
		values.put(Values.SCHEMES_MASTER_COLUMN_CONDITION, schemesMaster.getCondition());
		// sync_type has no constant in Values, so this literal must match CREATE_TABLE and the
		// read in select.
		values.put("sync_type", schemesMaster.getSyncType());

		return ZDatabase.insert(Values.TABLE_NAME, values);	
	}

	@Override
	public long update(SchemesMaster schemesMaster, HashMap<String, String> condition) {
		// Only update_date is stamped here. create_date is copied from the object unchanged, so
		// whatever the object holds replaces the stored value.
		schemesMaster.setUpdateDate(ZUtility.getDate());
		ContentValues values = new ContentValues();
		values.put(Values.SCHEMES_MASTER_COLUMN_SC_ID, schemesMaster.getScID());
		values.put(Values.SCHEMES_MASTER_COLUMN_NAME, schemesMaster.getName());
		values.put(Values.SCHEMES_MASTER_COLUMN_BH_ID, schemesMaster.getBhID());
		values.put(Values.SCHEMES_MASTER_COLUMN_GR_NO, schemesMaster.getGrNo());
		values.put(Values.SCHEMES_MASTER_COLUMN_HH_LEVEL, schemesMaster.isHhLevel());
		values.put(Values.SCHEMES_MASTER_COLUMN_IND_LEVEL, schemesMaster.isIndLevel());
		values.put(Values.SCHEMES_MASTER_COLUMN_COUNTRY_LEVEL, schemesMaster.isCountryLevel());
		values.put(Values.SCHEMES_MASTER_COLUMN_STATE_LEVEL, schemesMaster.isStateLevel());
		values.put(Values.SCHEMES_MASTER_COLUMN_SHORT_CODES, schemesMaster.getShortCodes());
		values.put(Values.SCHEMES_MASTER_COLUMN_DESCRIPTION, schemesMaster.getDescription());
		values.put(Values.SCHEMES_MASTER_COLUMN_STATE_CODE, schemesMaster.getStateCode());
		values.put(Values.SCHEMES_MASTER_COLUMN_PARENT_ID, schemesMaster.getParentID());
		values.put(Values.SCHEMES_MASTER_COLUMN_START_DATE, schemesMaster.getStartDate());
		values.put(Values.SCHEMES_MASTER_COLUMN_END_DATE, schemesMaster.getEndDate());
		values.put(Values.SCHEMES_MASTER_COLUMN_CREATE_BY, schemesMaster.getCreateBy());
		values.put(Values.SCHEMES_MASTER_COLUMN_UPDATE_BY, schemesMaster.getUpdateBy());
		values.put(Values.SCHEMES_MASTER_COLUMN_CREATE_DATE, schemesMaster.getCreateDate());
		values.put(Values.SCHEMES_MASTER_COLUMN_UPDATE_DATE, schemesMaster.getUpdateDate());
		values.put(Values.SCHEMES_MASTER_COLUMN_DEPARTMENT, schemesMaster.getDepartment());
		values.put(Values.SCHEMES_MASTER_COLUMN_DOCUMENT, schemesMaster.getDocument());
		values.put(Values.SCHEMES_MASTER_COLUMN_CONDITION, schemesMaster.getCondition());
		values.put("sync_type", schemesMaster.getSyncType());
		// Every column, sc_id included, is rewritten in each row that matches condition. The
		// return value comes straight from ZDatabase.update.
		return ZDatabase.update(Values.TABLE_NAME, values, condition);
	}

	@Override
	public int delete(SchemesMaster data) {
		HashMap<String, String> condition = new HashMap<String, String>();
		// Matches on the primary key sc_id only, so at most one row is removed, whatever its
		// state_code.
		condition.put(Values.SCHEMES_MASTER_COLUMN_SC_ID,String.valueOf(data.getScID()));
		return delete(condition);	
	}

	@Override
	public int delete(HashMap<String, String> condition) {
		return ZDatabase.delete(Values.TABLE_NAME, condition);
	}
	
	/**
	 * Shared reader that turns each cursor row into a new SchemesMaster, looking columns up by
	 * name. The callers here pass null for columnsToRetrive, so every column read below is present
	 * in the result.
	 */
	private ArrayList<SchemesMaster> select(String[] columnsToRetrive,HashMap<String, String> condition,
			String groupBy,
			String having,
			String orderBy){
		
		ArrayList<SchemesMaster> schemesMasters = new ArrayList<SchemesMaster>();
		Cursor res = ZDatabase.select(Values.TABLE_NAME, columnsToRetrive, condition, groupBy, having, orderBy);
		// On an empty result the cursor is already after the last row, so the loop does not run
		// and an empty list is returned.
		res.moveToFirst();

		while(res.isAfterLast() == false){
			
			SchemesMaster schemesMaster = new SchemesMaster();
			schemesMaster.setScID(
					res.getInt(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_SC_ID)));
			schemesMaster.setName(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_NAME)));
			schemesMaster.setBhID(
					res.getInt(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_BH_ID)));
			schemesMaster.setGrNo(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_GR_NO)));
			schemesMaster.setHhLevel(ZUtility.getIntToBoolean(res.getInt
					(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_HH_LEVEL))));
			schemesMaster.setIndLevel(ZUtility.getIntToBoolean(res.getInt
					(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_IND_LEVEL))));
			schemesMaster.setCountryLevel(ZUtility.getIntToBoolean((res.getInt
					(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_COUNTRY_LEVEL)))));
			schemesMaster.setStateLevel(ZUtility.getIntToBoolean(res.getInt
					(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_STATE_LEVEL))));
			schemesMaster.setShortCodes(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_SHORT_CODES)));
			schemesMaster.setDescription(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_DESCRIPTION)));
			// state_code is read as a long here, while insertOrUpdate matches it against the
			// current user's state code passed as a string.
			schemesMaster.setStateCode(
					res.getLong(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_STATE_CODE)));
			schemesMaster.setParentID(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_PARENT_ID)));
			schemesMaster.setStartDate(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_START_DATE)));
			schemesMaster.setEndDate(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_END_DATE)));
			schemesMaster.setCreateBy(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_CREATE_BY)));
			schemesMaster.setUpdateBy(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_UPDATE_BY)));
			schemesMaster.setCreateDate(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_CREATE_DATE)));
			schemesMaster.setUpdateDate(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_UPDATE_DATE)));
			schemesMaster.setDepartment(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_DEPARTMENT)));
			schemesMaster.setDocument(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_DOCUMENT)));
			schemesMaster.setCondition(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_CONDITION)));
			schemesMaster.setSyncType(
					res.getInt(res.getColumnIndex("sync_type")));
		
			schemesMasters.add(schemesMaster);
			res.moveToNext();
		};
		res.close();
		return schemesMasters;	
	}
	
	@Override
	public ArrayList<SchemesMaster> select(HashMap<String, String> condition) {
		return select(null,condition, null, null,null);
	}

	@Override
	public ArrayList<SchemesMaster> select() {
		return select((HashMap<String, String>)null);
	}	

	@Override
	public long insertOrUpdate(SchemesMaster schemesMaster){
		// Stays 0 when no user is logged in; nothing is written in that case.
		long status = 0;
		User currentUser = UserController.getCurrentUser();
		if(currentUser != null){
			HashMap<String, String> conditionForScheme = new HashMap<String, String>();
			// Looks the scheme up by sc_id within the current user's state. Example: scheme 12 is
			// stored with state_code 27. A user in state 27 gets one match and an update. A user
			// in state 29 finds no match, so an insert is tried, and that insert meets the
			// existing primary key 12.
			conditionForScheme.put(Values.SCHEMES_MASTER_COLUMN_SC_ID, String.valueOf(schemesMaster.getScID()));
			conditionForScheme.put(Values.SCHEMES_MASTER_COLUMN_STATE_CODE, currentUser.getCurrentStateCode());
			ArrayList<SchemesMaster> schemesMasters = select(conditionForScheme);
			if(schemesMasters.size() <= 0){
				status = insert(schemesMaster);
			}else{
				// The same id-and-state condition bounds the update, so only the matched row
				// changes.
				status = update(schemesMaster, conditionForScheme);
			}			
		}else{
			Log.i(ZUtility.TAG,"user is null in scheme master");
		}

		return status;
	}
	
	/**
	 * Replaces mInstance before checking the table, so getInstance returns the new object even if
	 * an old one existed.
	 */
	private static void setUpSchemesMaster(){
		mInstance = new SchemesMasterController();
		if(!mInstance.isTableExist()) {
			mInstance.createNewTable();
		}
	}
	
	// This class cannot be instantiated externally.
	private SchemesMasterController(){}

	/**
	 * Looks the scheme up by sc_id in any state and returns the first match's name. It returns an
	 * empty string when nothing matches, or null if the stored name is null.
	 */
	public String getSchemeName(long schemeId){	
		String schemeName = "";	
		HashMap<String, String> conditionForScheme = new HashMap<String, String>();
		conditionForScheme.put(Values.SCHEMES_MASTER_COLUMN_SC_ID, Long.toString(schemeId));
		// Goes through getInstance rather than this, so a missing table is recreated, empty,
		// before the lookup.
		ArrayList<SchemesMaster> schemesMasters = SchemesMasterController.getInstance().select(conditionForScheme);
		if(schemesMasters.size() > 0){
			SchemesMaster schemesMaster = schemesMasters.get(0);
			schemeName = schemesMaster.getName();
		}	
		return schemeName;
	}
	
	
	
	/**
	 * Drops any existing table before creating it, so calling this directly wipes all scheme rows.
	 * It then registers the table with SyncController with an empty last-sync value.
	 */
	public void createNewTable(){
		ZDatabase.dropTable(Values.TABLE_NAME);
		ZDatabase.createTable(Values.CREATE_TABLE);
		
		SyncInfo info =  new SyncInfo();
		info.setLastSync("");
		info.setTableName(Values.TABLE_NAME);
		SyncController.getInstance().insertOrUpdate(info);
	}
	
	/**
	 * Used by getInstance and setUpSchemesMaster to decide whether the table must be rebuilt.
	 */
	private boolean isTableExist(){
		return ZDatabase.isTableExists(Values.TABLE_NAME);
	}
}
