/*
 * Stores rows of the ind_master table in the local database and maps each row to and from a Person
 * whose setters carry columns under other names: ec_id goes in firstName, tin in lastName, name in
 * email, and the state, district, tehsil and village codes in createdAt, parentId, counter and
 * score. getInstance creates the single controller on first use, and whenever the table is missing
 * it drops and recreates the table and saves a sync record. Single-row lookups go through
 * findAlive, which forces is_dead = 0, and then through queryIndividuals, which also limits rows
 * to the current user's village. searchPaged and searchMissingTin build raw SQL for ten-row pages
 * and fill the static results list. insert, update and saveOrUpdate write Person data, and
 * reassignEcId copies a new ec_id into ind_master and several link tables keyed by ind_p_id.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.CourseDetail;
import app.model.Person;
import app.model.Review;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IndividualMasterController{

	/**
	 * The single controller. getInstance replaces it whenever the ind_master table is found
	 * missing.
	 */
	private static IndividualMasterController instance;
	/**
	 * Shared list that searchPaged and searchMissingTin clear and refill on every call, so a list
	 * returned by an earlier search changes when the next search runs.
	 */
	private static ArrayList results=new ArrayList();

	/**
	 * Returns that same shared list, so it holds whatever page the most recent search produced.
	 */
	public static ArrayList getResults() {
		return results;
	}

	/**
	 * Private, so instances come only from initInstance through getInstance.
	 */
	private IndividualMasterController() {
	}

	/**
	 * Checks that the table exists on every call, not only the first. If the table was dropped
	 * elsewhere, a new instance is built and the table is recreated empty before returning.
	 */
	public static IndividualMasterController getInstance() {
		if (instance==null || !(instance.hasTable())) {
			initInstance();
		}
		return instance;
	}

	private boolean hasTable() {
		return ZDatabase.isTableExists("ind_master");
	}



	/**
	 * Reads rows by column name, so the columns argument must include every column read below;
	 * every caller here passes null. The caller's map is cloned so the added village filter does
	 * not leak back to it.
	 */
	private ArrayList queryIndividuals(String[] columns, HashMap<String, String> where, String groupBy, String having, String orderBy) {

		ArrayList individuals=new ArrayList();
		HashMap<String, String>filters= (HashMap<String, String>) where.clone();
		CourseDetail currentUser= UserTable.getCurrentUser();
		// show only current user's village data
		if(currentUser!=null){
			// Overwrites any village_code the caller supplied, so a lookup never reaches another
			// village's rows. With no logged-in user, no village filter is added.
			filters.put("village_code", currentUser.getVillageCode());
		}

		Cursor cursor= ZDatabase.select("ind_master", columns, filters, groupBy, having, orderBy);
		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop does
		// not run and an empty list is returned.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			Person individual=new Person();
			// insert and update use the same column-to-field mapping, so a change here must be
			// made in all three places.
			individual.setFirstName(cursor.getString(cursor.getColumnIndex("ec_id")));
			individual.setPersonId(cursor.getLong(cursor.getColumnIndex("ind_p_id")));
			individual.setLastName(cursor.getString(cursor.getColumnIndex("tin")));
			individual.setAddress(cursor.getString(cursor.getColumnIndex("birthdate")));
			individual.setEmail(cursor.getString(cursor.getColumnIndex("name")));  
			individual.setPhone(cursor.getString(cursor.getColumnIndex("address"))); 
			individual.setStatus(cursor.getString(cursor.getColumnIndex("mobile_no")));
			individual.setCodeId(cursor.getLong(cursor.getColumnIndex("hh_p_id")));
			individual.setCode(cursor.getString(cursor.getColumnIndex("hh_id"))); 
			individual.setDescription(cursor.getString(cursor.getColumnIndex("status")));   
			individual.setLocked(AppUtils.intToBool(cursor.getInt(cursor.getColumnIndex("is_dead"))));
			individual.setCreatedAt(cursor.getLong(cursor.getColumnIndex("state_code")));
			individual.setParentId(cursor.getLong(cursor.getColumnIndex("district_code")));
			individual.setCounter(cursor.getLong(cursor.getColumnIndex("tehsil_code")));
			individual.setScore(cursor.getLong(cursor.getColumnIndex("village_code")));
			individual.setBio(cursor.getString(cursor.getColumnIndex("father_name")));
			individual.setNickname(cursor.getString(cursor.getColumnIndex("mother_name")));
			individual.setMobile(cursor.getString(cursor.getColumnIndex("create_by")));	
			individual.setCity(cursor.getString(cursor.getColumnIndex("update_by")));
			individual.setRegion(cursor.getString(cursor.getColumnIndex("create_date")));
			individual.setCountry(cursor.getString(cursor.getColumnIndex("update_date")));
			individual.setRank(cursor.getInt(cursor.getColumnIndex("sync_type")));
			// "1" gives true and "0" gives false. Any other text ends up null, which parseBoolean
			// turns into false. If the column is NULL, equals throws, the trace is printed, the
			// active flag stays unset and the row is still added.
			try
			{
				//set user consent for matching profile
				String userConsent = cursor.getString(cursor.getColumnIndex("user_consent"));
				String consentValue = null;
				if(userConsent.equals("0") || userConsent.equals("1"))
				{
					if(userConsent.equals("1") == true)
					{
						consentValue = "true";
					}
					else
					{
						consentValue = "false";
					}
				}
				else 
				{
					consentValue = cursor.getString(cursor.getColumnIndex("user_consent"));
					consentValue=null;
				}
				// Boolean.parseBoolean returns true only for "true" (any case) and false for null,
				// so consentValue alone decides the flag.
				individual.setActiveFlag(Boolean.parseBoolean(consentValue));

			}catch(Exception e)
			{
				e.printStackTrace();
			}

			individuals.add(individual);
			cursor.moveToNext();
		}

		// Closes the cursor only after every row has been copied into a Person, because the Person
		// objects do not depend on it.
		cursor.close();
		return individuals;
	}

	/**
	 * Creating the instance first lets resetTable run as an instance method. Data in an existing
	 * table is kept because the table is reset only when it is absent.
	 */
	private static void initInstance() {
		instance=new IndividualMasterController();
		if(!instance.hasTable()) {
			instance.resetTable();
		}
	}

	/**
	 * Drops all existing individual rows before creating the table from IndMasterSchema. It then
	 * saves a Review with comment "0" and author "ind_master" through SyncInfoTable. If that save
	 * fails, the trace is printed but the new empty table stays.
	 */
	public void resetTable() {
		ZDatabase.dropTable("ind_master");
		ZDatabase.execute(IndMasterSchema.createTableSql);
		Review syncInfo = new Review();
		syncInfo.setComment("0");
		syncInfo.setAuthor("ind_master");
		try {
			SyncInfoTable.getInstance().save(syncInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Treats the argument first as an ec_id and then, if no live row matches, as an ind_p_id. For
	 * example, "1234" with no ec_id match is retried as ind_p_id 1234. Dead rows are never
	 * returned, and the result is null when both tries miss.
	 */
	public Person findByEcId(String ecId) {
		HashMap<String, String> where= new HashMap<String, String>();
		where.put("ec_id", String.valueOf(ecId));
		ArrayList<Person> matches=findAlive(where);
		if(matches.size()<=0) {
			where.clear();
			where.put("ind_p_id", ecId);
			matches=findAlive(where);
			if(matches.size()<=0)
				return null;
		}
		return matches.get(0);
	}

	/**
	 * Returns the string "0" when no live row has this ind_p_id.
	 */
	public String getEcId(long pid){
		String ecId="0";
		HashMap<String, String> where= new HashMap<String, String>();
		where.put("ind_p_id", Long.toString(pid));
		ArrayList<Person> matches=findAlive(where);
		if(matches.size()>0) {
			ecId=matches.get(0).getFirstName();
		}
		return ecId;
	}


	/**
	 * The is_dead entry added here is set to 0 again inside findAlive, so it does not change the
	 * result. Returns null when no live row matches.
	 */
	public Person findByPid(long pid) {
		HashMap<String, String> where= new HashMap<String, String>();
		where.put("ind_p_id", String.valueOf(pid));
		where.put("is_dead", String.valueOf(0));
		ArrayList<Person> matches=findAlive(where);
		if(matches.size()<=0)
			return null;
		return matches.get(0);
	}

	/**
	 * Returns the first live match in database order, or null. The caller's map is left unchanged
	 * because findAlive copies it.
	 */
	public Person findFirst(HashMap<String, String> where) {
		ArrayList<Person> matches=findAlive(where);
		if(matches.size()<=0)
			return null;
		return matches.get(0);
	}

	/**
	 * Returns 0 when no live row carries this ec_id.
	 */
	public long getPidByEcId(String ecId){
		long pid=0;
		HashMap<String, String> where= new HashMap<String, String>();
		where.put("ec_id", ecId);
		ArrayList<Person> matches=findAlive(where);
		if(matches.size()>0) {
			pid=matches.get(0).getPersonId();
		}
		return pid;
	}

	/**
	 * ind_p_id is never put, so AUTOINCREMENT assigns it. A blank ec_id is left out and the column
	 * stays NULL, since the schema gives it no default. Every NOT NULL code column is written from
	 * the Person, including hh_p_id and the four location codes.
	 */
	public long insert(Person individual) {
		ContentValues values=new ContentValues();
		if(AppUtils.isNonEmpty(individual.getFirstName())) {
			values.put("ec_id", individual.getFirstName());
		}
		values.put("tin",individual.getLastName());
		values.put("name",individual.getEmail()); 
		values.put("address",individual.getPhone()); 
		values.put("birthdate",individual.getAddress());
		values.put("hh_p_id", individual.getCodeId());
		values.put("hh_id",individual.getCode());
		values.put("status",individual.getDescription()); 
		values.put("state_code", individual.getCreatedAt()); 
		values.put("district_code", individual.getParentId());
		values.put("tehsil_code", individual.getCounter());
		// A Boolean in ContentValues is bound as 1 or 0, which matches the is_dead = 0 and is_dead
		// = 1 filters used when reading.
		values.put("is_dead", individual.isLocked());
		values.put("mobile_no", individual.getStatus());
		values.put("village_code", individual.getScore());
		values.put("father_name",individual.getBio());
		values.put("mother_name",individual.getNickname());
		values.put("create_by",individual.getMobile());
		values.put("update_by",individual.getCity());
		values.put("create_date",individual.getRegion());
		values.put("update_date",individual.getCountry());
		values.put("sync_type", individual.getRank());
		//save user consent for matching profile
		try
		{
			// If converting the flag throws, "0" is written instead, and that value reads back as
			// false.
			values.put("user_consent", Boolean.parseBoolean(individual.getActiveFlag()));
		}catch(Exception e)
		{
			values.put("user_consent", "0");
		}
		return ZDatabase.insert("ind_master", values);  
	}

   /**
    * Looks up a live row by ec_id and inserts when there is none; otherwise it updates through the
    * original where map. That map has no is_dead key, so the update reaches every row with that
    * ec_id, dead ones included. The return value is whatever ZDatabase.insert or ZDatabase.update
    * returns.
    */
   public long saveOrUpdate(Person individual){
		ArrayList<Person> matches=null;
		HashMap<String, String> where= new HashMap<String, String>();
		where.put("ec_id", individual.getFirstName());
		try{
			matches=IndividualMasterController.getInstance().findAlive(where);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		if(matches.size()<=0){
			System.out.println("Inserting ind_master .."); 
			return insert(individual);
		}
		System.out.println("Updating ind_master..");
		return update(individual, where);
	}

   /**
    * Copies the map, so the caller's map never gains an is_dead key. Any is_dead value the caller
    * passed is replaced with 0.
    */
   public ArrayList findAlive(HashMap<String, String> where) {
		HashMap<String, String>live_where= new HashMap<String, String>(where);
		live_where.put("is_dead", String.valueOf(0));
		return queryIndividuals(null,live_where,null,null,null);

	}

   /**
    * When is_dead is true, is_dead = 1 is put into the caller's own map. When it is false, no
    * is_dead filter is added, so live and dead rows both come back.
    */
   public ArrayList findByDeadFlag(HashMap<String, String> where,boolean is_dead) {
	 if(is_dead){
		 where.put("is_dead", String.valueOf(1));
	 }

		 return queryIndividuals(null, where, null, null, null);
	 }



   /**
    * page_num counts from 1: page 3 gives OFFSET (3-1)*10 = 20. With no logged-in user it returns
    * a new empty list instead of the shared one.
    */
   public ArrayList searchPaged(int page_num, HashMap<String, String> where, HashMap<String, String> orderBy, boolean is_dead) {
		CourseDetail currentUser= UserTable.getCurrentUser();
		if(currentUser==null){
			Log.i(AppUtils.publicAppPackage, "No user found in ind_master_controller");
			return new ArrayList();
		}

		// Cloned so that expanding "All" below does not clear or change the caller's map.
		HashMap<String, String> filters=(HashMap<String, String>)where.clone();
		int page_size=10;
		int position=(page_num-1)*page_size;

		// "All" searches the same value across several columns
		if (filters.containsKey("All")) {
			String value = filters.get("All");
			filters.clear();
			filters.put("ec_id",value);
			filters.put("ind_p_id",value);
			filters.put("hh_id",value);
			filters.put("name",value);
			filters.put("father_name",value);
			filters.put("mother_name",value);
		}
		String sql=  "SELECT * FROM ind_master";

		String condition=" WHERE (";
		String separator="";
		// With no filter the group is opened as "WHERE ( 1" after this loop, so every row
		// matches. ind_p_id is matched exactly; every other key is matched as a
		// substring with LIKE. Single quotes in values are doubled so they stay inside the
		// literal.
		for(Map.Entry<String, String> entry:  filters.entrySet()){
			// After the first entry, condition becomes " OR ". For example, {name: Ram, hh_id: 7}
			// gives WHERE ( "name" LIKE '%Ram%' OR "hh_id" LIKE '%7%' ), with terms in HashMap
			// iteration order.
			separator=" OR ";
			String value=String.valueOf(entry.getValue()).replace("'", "''");
			if(entry.getKey().equalsIgnoreCase("ind_p_id")) {
				sql=sql+condition+quoteIdentifier(entry.getKey())+" = '"+value+"' ";
			}else{
				sql=sql+condition+quoteIdentifier(entry.getKey())+" LIKE '%"+value+"%' ";
			}
			condition=separator;
		}
		if(filters.isEmpty()) sql=sql+" WHERE ( 1 ";

		// Closes the OR group before adding the AND terms. Unlike findByDeadFlag, false here
		// limits rows to is_dead = 0.
		if (is_dead){
			sql=sql + " ) AND is_dead = 1 ";
		}else{
			sql=sql + " ) AND is_dead = 0 ";
		}

		// The village code is appended without quotes; the earlier null-user return guarantees a
		// current user exists here.
		sql=sql+" AND village_code = "+currentUser.getVillageCode();

		// Each key is quoted as an identifier, and a direction other than ASC or DESC becomes
		// empty, so SQLite sorts ascending. An empty orderBy map adds no ORDER BY, and the map
		// must not be null.
		separator=" ORDER BY ";
		for(Map.Entry<String, String> entry:  orderBy.entrySet()){
			sql=sql+separator+quoteIdentifier(entry.getKey())+" "+sortDirection(entry.getValue());
			separator=" , ";
		}

		sql=sql+" LIMIT "+page_size+" OFFSET "+position+";";
		Log.i(AppUtils.publicAppPackage, "Query fired for Ind master : "+sql);
		// Cleared before querying, so on failure the caller sees only the rows added before the
		// exception.
		results.clear();
		try{
			Cursor cursor= ZDatabase.query(sql);
			cursor.moveToFirst();
			// Loops page_size times but adds a Person only while rows remain, so a short last page
			// yields fewer than ten entries.
			for(int i=0; i<page_size;i++){

				Person individual=new Person();
				if (!cursor.isAfterLast()) {
					individual.setFirstName(cursor.getString(cursor.getColumnIndex("ec_id")));
					individual.setPersonId(cursor.getLong(cursor.getColumnIndex("ind_p_id")));
					individual.setAddress(cursor.getString(cursor.getColumnIndex("birthdate")));//set for birthdate
					individual.setLastName(cursor.getString(cursor.getColumnIndex("tin")));
					individual.setDescription(cursor.getString(cursor.getColumnIndex("status")));
					individual.setEmail(cursor.getString(cursor.getColumnIndex("name")));
					individual.setPhone(cursor.getString(cursor.getColumnIndex("address")));         
					individual.setCodeId(cursor.getLong(cursor.getColumnIndex("hh_p_id")));
					individual.setStatus(cursor.getString(cursor.getColumnIndex("mobile_no")));
					// hh_id comes from HouseholdMasterTable by hh_p_id rather than from this row's
					// hh_id column, unlike queryIndividuals.
					individual.setCode(HouseholdMasterTable.getInstance().getHhIdByPid(individual.getCodeId()));
					individual.setLocked(AppUtils.intToBool(cursor.getInt(cursor.getColumnIndex("is_dead"))));
					individual.setCreatedAt(cursor.getLong(cursor.getColumnIndex("state_code")));
					individual.setParentId(cursor.getLong(cursor.getColumnIndex("district_code")));
					individual.setCounter(cursor.getLong(cursor.getColumnIndex("tehsil_code")));
					individual.setScore(cursor.getLong(cursor.getColumnIndex("village_code")));
					individual.setBio(cursor.getString(cursor.getColumnIndex("father_name")));
					individual.setNickname(cursor.getString(cursor.getColumnIndex("mother_name")));
					individual.setMobile(cursor.getString(cursor.getColumnIndex("create_by")));
					individual.setCity(cursor.getString(cursor.getColumnIndex("update_by")));
					individual.setRegion(cursor.getString(cursor.getColumnIndex("create_date")));
					individual.setCountry(cursor.getString(cursor.getColumnIndex("update_date")));
					individual.setRank(cursor.getInt(cursor.getColumnIndex("sync_type")));
					//set for user consent for matching profile.
					individual.setActiveFlag("1".equals(cursor.getString(cursor.getColumnIndex("user_consent"))));
					results.add(individual);
					cursor.moveToNext();
				}

			}
			cursor.close();
		}catch(Exception ex){ ex.printStackTrace();}
		return results;
	}

	/**
	 * Pages through rows whose tin is blank, with the same paging and quoting as searchPaged. It
	 * adds no is_dead filter and no ORDER BY, and "All" searches only the three name columns.
	 */
	public ArrayList searchMissingTin(int page_num, HashMap<String, String> where) {
		CourseDetail currentUser= UserTable.getCurrentUser();
		if(currentUser ==null){
			Log.i(AppUtils.publicAppPackage, "No user found in ind_master_controller");
			return new ArrayList();
		}

		HashMap<String, String> filters=(HashMap<String, String>)where.clone();
		int page_size=10;
		int position=(page_num-1)*page_size;

		// "All" searches the same value across the name columns
		if (filters.containsKey("All")) {
			String value = filters.get("All");
			filters.clear();

			filters.put("name",value);
			filters.put("father_name",value);
			filters.put("mother_name",value);
		}
		String sql=  "SELECT * FROM ind_master";

		String condition=" WHERE (";
		String separator="";
		for(Map.Entry<String, String> entry:  filters.entrySet()){
			separator=" OR ";
			String value=String.valueOf(entry.getValue()).replace("'", "''");
			if(entry.getKey().equalsIgnoreCase("ind_p_id")) {
				sql=sql+condition+quoteIdentifier(entry.getKey())+" = '"+value+"' ";
			}else{
				sql=sql+condition+quoteIdentifier(entry.getKey())+" LIKE '%"+value+"%' ";
			}
			condition=separator;
		}
		if(filters.isEmpty()) sql=sql+" WHERE ( 1 ";
		// A missing tin can be stored as NULL, as the literal text null or NULL, or as an empty
		// string, and all four count.
		sql=sql + " ) AND (tin IS NULL OR tin = 'null' OR tin = 'NULL' OR tin = '' ) ";

		sql=sql+" AND village_code = "+currentUser.getVillageCode() +" ";

		sql=sql+" LIMIT "+page_size+" OFFSET "+position+";";
		Log.i(AppUtils.publicAppPackage, "Query fired for Ind master : "+sql);
		results.clear();
		try{
			Cursor cursor= ZDatabase.query(sql);
			cursor.moveToFirst();
			for(int i=0; i<page_size;i++){

				Person individual=new Person();
				if (!cursor.isAfterLast()) {
					individual.setFirstName(cursor.getString(cursor.getColumnIndex("ec_id")));
					individual.setPersonId(cursor.getLong(cursor.getColumnIndex("ind_p_id")));
					individual.setAddress(cursor.getString(cursor.getColumnIndex("birthdate")));//set for birthdate
					individual.setLastName(cursor.getString(cursor.getColumnIndex("tin")));
					individual.setEmail(cursor.getString(cursor.getColumnIndex("name")));
					individual.setPhone(cursor.getString(cursor.getColumnIndex("address")));
					individual.setCodeId(cursor.getLong(cursor.getColumnIndex("hh_p_id")));
					individual.setDescription(cursor.getString(cursor.getColumnIndex("status")));
					individual.setStatus(cursor.getString(cursor.getColumnIndex("mobile_no")));
					individual.setCode(HouseholdMasterTable.getInstance().getHhIdByPid(individual.getCodeId()));
					individual.setLocked(AppUtils.intToBool(cursor.getInt(cursor.getColumnIndex("is_dead"))));
					individual.setCreatedAt(cursor.getLong(cursor.getColumnIndex("state_code")));
					individual.setParentId(cursor.getLong(cursor.getColumnIndex("district_code")));
					individual.setCounter(cursor.getLong(cursor.getColumnIndex("tehsil_code")));
					individual.setScore(cursor.getLong(cursor.getColumnIndex("village_code")));
					individual.setBio(cursor.getString(cursor.getColumnIndex("father_name")));
					individual.setNickname(cursor.getString(cursor.getColumnIndex("mother_name")));
					individual.setMobile(cursor.getString(cursor.getColumnIndex("create_by")));
					individual.setCity(cursor.getString(cursor.getColumnIndex("update_by")));
					individual.setRegion(cursor.getString(cursor.getColumnIndex("create_date")));
					individual.setCountry(cursor.getString(cursor.getColumnIndex("update_date")));
					individual.setRank(cursor.getInt(cursor.getColumnIndex("sync_type")));
					//set for user consent for matching profile.
					individual.setActiveFlag("1".equals(cursor.getString(cursor.getColumnIndex("user_consent"))));
					results.add(individual);
					cursor.moveToNext();
				}

			}
			cursor.close();
		}catch(Exception ex){ ex.printStackTrace();}
		return results;
	}

	/**
	 * Wraps a column name in double quotes and doubles any inner quote, so a"b becomes "a""b". Map
	 * keys are then used as column names only.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Trims the input and keeps its case, so " desc " becomes "desc". null or any other word
	 * returns "", which leaves the default ascending order.
	 */
	private static String sortDirection(String direction) {
		if (direction != null) {
			String dir = direction.trim();
			if (dir.equalsIgnoreCase("ASC") || dir.equalsIgnoreCase("DESC")) {
				return dir;
			}
		}
		return "";
	}

	/**
	 * Writes every column except ind_p_id to all rows matching where; no village or is_dead filter
	 * is added. Unlike insert, ec_id is written even when blank.
	 */
	public long update(Person individual, HashMap<String, String> where) {  

		ContentValues values=new ContentValues();
		values.put("hh_p_id", individual.getCodeId());
		values.put("ec_id",individual.getFirstName());
		values.put("tin",individual.getLastName());
		values.put("hh_id",individual.getCode());
		values.put("birthdate",individual.getAddress());
		values.put("state_code", individual.getCreatedAt()); 
		values.put("district_code", individual.getParentId());
		values.put("tehsil_code", individual.getCounter());
		values.put("status",individual.getDescription());
		values.put("village_code", individual.getScore());
		values.put("mobile_no", individual.getStatus());
		values.put("is_dead", individual.isLocked());
		values.put("name",individual.getEmail()); 
		values.put("address",individual.getPhone());
		values.put("father_name",individual.getBio());
		values.put("mother_name",individual.getNickname());
		values.put("create_by",individual.getMobile());
		values.put("update_by",individual.getCity());
		values.put("create_date",individual.getRegion());
		values.put("update_date",individual.getCountry());
		values.put("sync_type", individual.getRank());
		try
		{
			// If the flag or its text cannot be read, "0" is written, and it reads back as false.
			values.put("user_consent", Boolean.parseBoolean(individual.getActiveFlag().toString()));

		}catch(Exception e)
		{
			values.put("user_consent", "0");
		}
		return ZDatabase.update("ind_master", values, where);
	}

	/**
	 * Sets the new ec_id and sync_type 0 on the ind_master row with this ind_p_id, then copies the
	 * ec_id into each link table by ind_p_id. Each write has its own try, so one failure does not
	 * stop the rest. Exceptions from the leading getInstance calls are printed, except
	 * DetailedTrackingStore.getInstance, which has no try, so an exception there ends the method
	 * before any update.
	 */
	public void reassignEcId(long pid, String ecId) {

		try {
			OtherFieldsDao.getInstance();

		}catch (Exception e){
			e.printStackTrace();
		}
		DetailedTrackingStore.getInstance();
		try {
			EmergencyContactDao.getInstance();

		}catch (Exception e){
			e.printStackTrace();
		}
		try {
			ComplaintDao.getInstance();

		}catch (Exception e){
			e.printStackTrace();
		}
		try {
			ShgIndRelationDao.getInstance();

		}catch (Exception e){
			e.printStackTrace();
		}

		ContentValues values= new ContentValues();
		HashMap<String, String> where = new HashMap<String, String>();
		try {

			values.put("ec_id", ecId);
			values.put("sync_type", 0);
			where.put("ind_p_id", Long.toString(pid));
			ZDatabase.update("ind_master", values, where);
			
		}catch (Exception e){
			e.printStackTrace();
		}
		try {

			ContentValues linkValues= new ContentValues();
			linkValues.put("ec_id",ecId);
			HashMap<String,String> linkWhere = new HashMap<>();
			linkWhere.put("ind_p_id", Long.toString(pid));
			ZDatabase.update("ind_other_fields_relation", linkValues, linkWhere);


		}catch (Exception e){
			System.out.println("error in ind_other_fields_relation entry");
		}
		try {
			// update ecId in IndOtherFieldsRelationForDocumentController
			ContentValues linkValues = new ContentValues();
			String ecId1 = String.valueOf(pid);
			System.out.println("PID" + pid);
			HashMap<String, String> linkWhere = new HashMap<>();
			linkWhere.put("ind_p_id", Long.toString(pid));
			linkValues = new ContentValues();
			linkValues.put("ec_id", ecId);
			ZDatabase.update("ind_other_fields_relation_for_document_id_names", linkValues, linkWhere);
		}catch (Exception e){
			System.out.println("cant update IndOtherFieldsRelationForDocumentController");
			e.printStackTrace();
		}

		try {
			ContentValues linkValues = new ContentValues();
			linkValues.put("ec_id",ecId);
			HashMap<String,String> linkWhere = new HashMap<>();
			linkWhere.put("ind_p_id", Long.toString(pid));
			ZDatabase.update("ind_other_fields_relation_for_detailed_tracking", linkValues, linkWhere);

		}catch (Exception e){
			e.printStackTrace();
		}

		try {

			ContentValues linkValues= new ContentValues();
			linkValues.put("ec_id",ecId);
			HashMap<String,String> linkWhere = new HashMap<>();
			linkWhere.put("ind_p_id", Long.toString(pid));
			try {
				EmergencyContactDao.getInstance();
			}catch (Exception e){
				e.printStackTrace();
			}
			ZDatabase.update("idcard_ec_relation", linkValues, linkWhere);

		}catch (Exception e){
			e.printStackTrace();
		}

		try {
			HashMap<String,String> linkWhere = new HashMap<>();
			linkWhere.put("ind_p_id", Long.toString(pid));
			ContentValues linkValues= new ContentValues();
			// In ind_entitlement_complaints the individual's ec_id is stored in a column named
			// ind_id, not ec_id.
			linkValues.put("ind_id",ecId);
			ZDatabase.update("ind_entitlement_complaints", linkValues, linkWhere);
			
		}catch (Exception e){
			e.printStackTrace();
		}
		try {
			HashMap<String,String> linkWhere = new HashMap<>();
			linkWhere.put("ind_p_id", Long.toString(pid));
			ContentValues linkValues= new ContentValues();
			linkValues.put("ec_id",ecId);
			ZDatabase.update("shg_master_ind_relation", linkValues, linkWhere);

		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Holds only the DDL used by resetTable. It is abstract and has just the one constant, so it
	 * is never instantiated.
	 */
	public static abstract class IndMasterSchema{
		/**
		 * IF NOT EXISTS keeps this statement harmless if the table already exists. In SQLite, a
		 * declared type containing TEXT, such as RESPONSE_TEXT, gets text affinity. hh_p_id and
		 * the four location codes are NOT NULL references with AppUtils.cascadeDeleteSql appended,
		 * so every insert must supply them.
		 */
		final public static String createTableSql= "CREATE TABLE IF NOT EXISTS ind_master(ind_p_id INTEGER PRIMARY KEY AUTOINCREMENT "
				+ ", ec_id RESPONSE_TEXT" 
				+ ", tin RESPONSE_TEXT" 
				+ ", name RESPONSE_TEXT"
				+ ", address RESPONSE_TEXT"
				+ ", hh_p_id INTEGER NOT NULL REFERENCES hh_master(hh_p_id) "+ AppUtils.cascadeDeleteSql  
				+ " , hh_id RESPONSE_TEXT"
				+ ", is_dead INTEGER"
				+ ", state_code INTEGER NOT NULL REFERENCES states_master(mc) "+ AppUtils.cascadeDeleteSql 
				+ " , district_code INTEGER NOT NULL REFERENCES district_master(mc) " + AppUtils.cascadeDeleteSql
				+ " , tehsil_code INTEGER NOT NULL REFERENCES tehsil_master(mc) " + AppUtils.cascadeDeleteSql
				+ " , village_code INTEGER NOT NULL REFERENCES village_master(mc) " + AppUtils.cascadeDeleteSql 

                + " , father_name RESPONSE_TEXT"	
                + ", mother_name RESPONSE_TEXT"
                + ", status RESPONSE_TEXT"
                +", mobile_no RESPONSE_TEXT"
                +", create_by RESPONSE_TEXT"
                +", update_by RESPONSE_TEXT"
                +", create_date RESPONSE_TEXT"
                +", update_date RESPONSE_TEXT"
                +", birthdate RESPONSE_TEXT"
                +", sync_type INTEGER"
                +",user_consent TEXT) ";
	}
}
