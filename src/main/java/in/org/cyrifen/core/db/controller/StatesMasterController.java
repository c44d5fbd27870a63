/*
 * Keeps the states_master SQLite table and maps its rows to and from ScheduleItem objects through
 * ZDatabase. One lazily built instance rebuilds the table (drop, create, register an empty
 * last-sync SyncInfo) whenever getInstance finds it missing. Each column is tied to one
 * ScheduleItem field: mc to startTime, create_by to title, update_by to teacherName, create_date
 * to room, update_date to subject, start_date to notes, end_date to date, state_code to endTime,
 * name to name, geom to time and sync_type to capacity. insert, update and select all keep this
 * pairing, so a change to one must be made in all three.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.ScheduleItem;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class StatesMasterController implements Syncable, DBController<ScheduleItem> {
	
	public static class Values{
		
		/**
		 * mc is the integer primary key and serves as the row identity in insertOrUpdate and
		 * delete(ScheduleItem). RESPONSE_TEXT columns take TEXT affinity in SQLite.
		 */
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS states_master(mc INTEGER PRIMARY KEY"
				+", create_by RESPONSE_TEXT, update_by RESPONSE_TEXT, create_date "+
				"RESPONSE_TEXT, update_date "+
				"RESPONSE_TEXT, start_date RESPONSE_TEXT, end_date RESPONSE_TEXT"+
				", state_code INTEGER, name RESPONSE_TEXT, geom RESPONSE_TEXT, sync_type INTEGER) ";
		public final static String TABLE_NAME = "states_master";
		/**
		 * These column names are shared by the ContentValues writes and the cursor reads and must
		 * match the names inside CREATE_TABLE.
		 */
		public static final String STATES_MASTER_COLUMN_MC = "mc";
		public static final String STATES_MASTER_COLUMN_CREATE_BY = "create_by";
		public static final String STATES_MASTER_COLUMN_UPDATE_BY = "update_by";
		public static final String STATES_MASTER_COLUMN_CREATE_DATE = "create_date";
		public static final String STATES_MASTER_COLUMN_UPDATE_DATE = "update_date";
		public static final String STATES_MASTER_COLUMN_START_DATE = "start_date";
		public static final String STATES_MASTER_COLUMN_END_DATE = "end_date";
		public static final String STATES_MASTER_COLUMN_STATE_CODE = "state_code";
		public static final String STATES_MASTER_COLUMN_NAME = "name";
		public static final String STATES_MASTER_COLUMN_GEOM_GEOMETRY = "geom";


	}
	
	// Singleton Instance
	private static StatesMasterController mInstance;
	
	/**
	 * Builds a new instance, and the table if needed, when none exists yet or when the table is
	 * gone. The check is repeated on every call.
	 */
	public static StatesMasterController getInstance(){
		if(mInstance == null || !mInstance.isTableExist()) {
			setUpStatesMaster();
		}
		return mInstance;
	}
	
	@Override
	public  long insert(ScheduleItem statesMaster) {
		// Stamps the current date into room, which is the field copied to create_date below, so
		// the caller's object also holds the new creation date.
		statesMaster.setRoom(ZUtility.getDate());
		ContentValues values = new ContentValues();
		// startTime becomes mc, the primary key that insertOrUpdate and delete match on.
		values.put(Values.STATES_MASTER_COLUMN_MC, statesMaster.getStartTime());
		values.put(Values.STATES_MASTER_COLUMN_CREATE_BY, statesMaster.getTitle());		
		values.put(Values.STATES_MASTER_COLUMN_UPDATE_BY, statesMaster.getTeacherName());
		values.put(Values.STATES_MASTER_COLUMN_CREATE_DATE, statesMaster.getRoom());
		values.put(Values.STATES_MASTER_COLUMN_UPDATE_DATE, statesMaster.getSubject());
		values.put(Values.STATES_MASTER_COLUMN_START_DATE, statesMaster.getNotes());
		values.put(Values.STATES_MASTER_COLUMN_END_DATE, statesMaster.getDate());
		values.put(Values.STATES_MASTER_COLUMN_STATE_CODE, statesMaster.getEndTime());
		values.put(Values.STATES_MASTER_COLUMN_NAME, statesMaster.getName());
		values.put(Values.STATES_MASTER_COLUMN_GEOM_GEOMETRY, statesMaster.getTime());
		values.put("sync_type", statesMaster.getCapacity());

		return ZDatabase.insert(Values.TABLE_NAME, values);	
	}

	@Override
	public long update(ScheduleItem statesMaster, HashMap<String, String> condition) {
		// Stamps the date into subject, the field copied to update_date. room, and so create_date,
		// is written back unchanged.
		statesMaster.setSubject(ZUtility.getDate());
		ContentValues values = new ContentValues();
		values.put(Values.STATES_MASTER_COLUMN_MC, statesMaster.getStartTime());
		values.put(Values.STATES_MASTER_COLUMN_CREATE_BY, statesMaster.getTitle());		
		values.put(Values.STATES_MASTER_COLUMN_UPDATE_BY, statesMaster.getTeacherName());
		values.put(Values.STATES_MASTER_COLUMN_CREATE_DATE, statesMaster.getRoom());
		values.put(Values.STATES_MASTER_COLUMN_UPDATE_DATE, statesMaster.getSubject());
		values.put(Values.STATES_MASTER_COLUMN_START_DATE, statesMaster.getNotes());
		values.put(Values.STATES_MASTER_COLUMN_END_DATE, statesMaster.getDate());
		values.put(Values.STATES_MASTER_COLUMN_STATE_CODE, statesMaster.getEndTime());
		values.put(Values.STATES_MASTER_COLUMN_NAME, statesMaster.getName());
		values.put(Values.STATES_MASTER_COLUMN_GEOM_GEOMETRY, statesMaster.getTime());
		values.put("sync_type", statesMaster.getCapacity());
		// Rewrites every column, mc included, in each row that matches condition.
		return ZDatabase.update(Values.TABLE_NAME, values, condition);
	}

	@Override
	public  int delete(ScheduleItem data) {
		HashMap<String, String> condition = new HashMap<String, String>();
		// Deletes by the mc built from startTime, the same key that insert writes.
		condition.put(Values.STATES_MASTER_COLUMN_MC,String.valueOf(data.getStartTime()));
		return delete(condition);
	}

	@Override
	public int delete(HashMap<String, String> condition) {
		return ZDatabase.delete(Values.TABLE_NAME,condition);
	}
	
	/**
	 * Returns the name of the row whose mc equals stateCode, or an empty string when none matches.
	 * The loop overwrites state_name on each row, so the last row read would win. mc is the
	 * primary key, so at most one row can match. A stored null name comes back as null.
	 */
	public String getStateName(String stateCode){
		TreeMap<String,ArrayList<Integer>> groupsBySingleSubject = new TreeMap<String,ArrayList<Integer>>();
		// Only the name column is fetched, since that is all the loop reads.
		String[] columns = {
				Values.STATES_MASTER_COLUMN_NAME
		};
		java.util.HashMap<String,String> condition = new HashMap<String, String>();
		condition.put(Values.STATES_MASTER_COLUMN_MC, stateCode);
		Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition,null,null,null);	
		res.moveToFirst();
		String state_name = "";		
		while(res.isAfterLast() == false) {
		    state_name = res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_NAME));
			res.moveToNext();
		}
		res.close();
		return  state_name;
	}
	
	/**
	 * Shared reader that turns each cursor row into a new ScheduleItem, using the same
	 * column-to-field pairing as insert. An empty result leaves the cursor after the last row at
	 * once and yields an empty list.
	 */
	private ArrayList<ScheduleItem> select(String[] columnsToRetrive,HashMap<String, String> condition,
			String groupBy,
			String having,
			String orderBy){
		
		ArrayList<ScheduleItem> statesMasters = new ArrayList<ScheduleItem>();
		Cursor res = ZDatabase.select(Values.TABLE_NAME, columnsToRetrive, condition,groupBy,having,orderBy);	
		res.moveToFirst();
	
		while(res.isAfterLast() == false){
			
			ScheduleItem statesMaster = new ScheduleItem();
			statesMaster.setStartTime(
					res.getLong(res.getColumnIndex(Values.STATES_MASTER_COLUMN_MC)));
			statesMaster.setTitle(res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_CREATE_BY)));
			statesMaster.setTeacherName(res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_UPDATE_BY)));
			statesMaster.setRoom(res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_CREATE_DATE)));
			statesMaster.setSubject(res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_UPDATE_DATE)));
			statesMaster.setNotes(res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_START_DATE)));
			statesMaster.setDate(res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_END_DATE)));
			statesMaster.setEndTime(
					res.getLong(res.getColumnIndex(Values.STATES_MASTER_COLUMN_STATE_CODE)));
			statesMaster.setName(res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_NAME)));
			statesMaster.setTime(res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_GEOM_GEOMETRY)));
			statesMaster.setCapacity(
					res.getInt(res.getColumnIndex("sync_type")));
		
			statesMasters.add(statesMaster);
			res.moveToNext();
		};
		res.close();
		return statesMasters;	
	}
	
	@Override
	public ArrayList<ScheduleItem> select(HashMap<String, String> condition) {
		// Passes a null projection so every column read in the private select is present.
		return select(null,condition, null, null,null);
	}

	@Override
	public ArrayList<ScheduleItem> select() {
		return select((HashMap<String, String>)null);
	}	

	@Override
	public long insertOrUpdate(ScheduleItem statesMaster){
		long status = 0;
		HashMap<String, String> conditionForState = new HashMap<String, String>();
		// Unlike the scheme controller, no current user is needed because the row is found by mc
		// alone. Example: an item with startTime 27 updates the row with mc 27 if it exists, and
		// is inserted otherwise.
		conditionForState.put(Values.STATES_MASTER_COLUMN_MC, String.valueOf(statesMaster.getStartTime()));
		ArrayList<ScheduleItem> statesMasters = select(conditionForState);
		if(statesMasters.size() <= 0){
			status = insert(statesMaster);
		}else{
			status = update(statesMaster, conditionForState);
		}
		return status;
	}
	
	/**
	 * Replaces mInstance first, then creates the table only when it is missing.
	 */
	private static void setUpStatesMaster(){
		mInstance = new StatesMasterController();
		if(!mInstance.isTableExist()) {
			mInstance.createNewTable();
		}
	}
	
	// This class cannot be instantiated externally.
	private StatesMasterController(){}

	
	
	/**
	 * Drops and recreates the table, wiping all state rows, then registers it with SyncController
	 * with an empty last-sync value. getInstance reaches this only when the table is missing.
	 */
	public void createNewTable(){
		ZDatabase.dropTable(Values.TABLE_NAME);
		ZDatabase.createTable(Values.CREATE_TABLE);
		
		SyncInfo info =  new SyncInfo();
		info.setLastSync("");
		info.setTableName(Values.TABLE_NAME);
		SyncController.getInstance().insertOrUpdate(info);
	}
	
	private boolean isTableExist(){
		return ZDatabase.isTableExists(Values.TABLE_NAME);
	}
}
