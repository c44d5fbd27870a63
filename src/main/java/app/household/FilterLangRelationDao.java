/*
 * Reads and writes rows of the SQLite table attributes_filter_lang_relation through ZDatabase, one
 * Membership per row. getInstance lazily builds the shared instance. Whenever the table is
 * missing, it recreates the table and registers its name with SyncInfoTable. The table declares no
 * primary key. upsert treats the sr_no text column as the key, finding matches through
 * findByCondition and readRows before choosing insert or update.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Membership;
import app.model.Review;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterLangRelationDao {
	/**
	 * Shared singleton. initialize replaces it whenever getInstance sees it null or the table
	 * gone.
	 */
	private static FilterLangRelationDao instance ;

	/**
	 * Constructor
	 */
	private FilterLangRelationDao() {
	}

	/**
	 * getInstance
	 * @return
	 */
	public static FilterLangRelationDao getInstance(){
		// Because the table is checked on each call, a dropped table is rebuilt, empty, before the
		// instance is returned.
		if(instance == null || !instance.tableExists()){
			initialize();
		}//if(instance == null || !instance.tableExists())
		return instance;
	}//getInstance

	/**
	 * Checks if table exists
	 * @return
	 */
	private boolean tableExists() {

		return ZDatabase.isTableExists("attributes_filter_lang_relation") ;
	}//tableExists

	/**
	 * Prepares models from result-set of a read query
	 * @param columns
	 * @param condition
	 * @param groupBy
	 * @param having
	 * @param sortOrder
	 * @return
	 */
	private ArrayList readRows(String[] columns, HashMap condition,
							   String groupBy, String having,
							   String sortOrder){
		ArrayList<Object> readResults = new ArrayList<Object>();
		// Query parts are passed through unchanged. The loop reads nine columns by name, so they
		// must all be present in the result.
		Cursor c = ZDatabase.select("attributes_filter_lang_relation", columns, condition, groupBy, having, sortOrder);
		// An empty result leaves isAfterLast true at once, so an empty list is returned.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Membership model = new Membership();

			// filter_id is carried in maxMembers, l_id in discountPercent, name in planName, and
			// sr_no in billingCycle. Insert and update use the same mapping.
			model.setMaxMembers(
					c.getInt(c.getColumnIndex("filter_id")));
			model.setDiscountPercent(
					c.getInt(c.getColumnIndex("l_id")));
			model.setPlanName(
					c.getString(c.getColumnIndex("name")));
			model.setBillingCycle(
					c.getString(c.getColumnIndex("sr_no")));
			// create_by maps to memberName, update_by to benefits, create_date to renewalNote,
			// update_date to cardNumber, and sync_type to points.
			model.setMemberName(
					c.getString(c.getColumnIndex("create_by")));
			model.setBenefits(
					c.getString(c.getColumnIndex("update_by")));
			model.setRenewalNote(
					c.getString(c.getColumnIndex("create_date")));
			model.setCardNumber(
					c.getString(c.getColumnIndex("update_date")));
			model.setPoints(
					c.getInt(c.getColumnIndex("sync_type")));
			readResults.add(model);
			c.moveToNext();
		}//while (!c.isAfterLast())
		c.close();
		return readResults;
	}//readRows

	/**
	 * Initializes the instance
	 */
	private static void initialize(){
		instance = new FilterLangRelationDao();
		// The table is created and logged only when missing; an existing one keeps its rows.
		if(!instance.tableExists()){
			instance.createTable();
			checkTable();
		}
	}//initialize

	/**
	 * Logs whether 'attributes_filter_lang_relation' table exists
	 */
	public static void checkTable(){
		if (!ZDatabase.isTableExists("attributes_filter_lang_relation")) {
			Log.i(AppUtils.adminAppPackage, "attributes_filter_lang_relation is not exists");
		}else {
			Log.i(AppUtils.adminAppPackage, "Database Sqlite: alter query executed for attributes_filter_lang_relation");
		}

	}

	/**
	 * Drops and recreates 'attributes_filter_lang_relation' table, then hands it to SyncManager
	 */
	public void createTable(){
		// Dropping first guarantees the column list below and deletes every row. No column is
		// declared PRIMARY KEY or UNIQUE, so the schema itself allows several rows with the same
		// sr_no.
		ZDatabase.dropTable("attributes_filter_lang_relation");
		ZDatabase.execute(
				"CREATE TABLE IF NOT EXISTS attributes_filter_lang_relation(" +
						"filter_id INTEGER, " +
						"l_id INTEGER, " +
						"name RESPONSE_TEXT, " +
						"sr_no RESPONSE_TEXT, " +
						"create_by RESPONSE_TEXT, " +
						"update_by RESPONSE_TEXT, " +
						"create_date RESPONSE_TEXT, " +
						"update_date RESPONSE_TEXT, " +
						"sync_type INTEGER" +
						") ");

		// The table name is registered with SyncInfoTable through a Review. An exception is
		// printed and swallowed, so the table stays created.
		Review model = new Review();
		model.setComment("") ;
		model.setAuthor("attributes_filter_lang_relation") ;
		try {
			SyncInfoTable.getInstance().save(model);
		}catch (Exception e){
			e.printStackTrace();
		}
	}//createTable



	/**
	 * Inserts a filter language relation into table
	 * @param model
	 * @return
	 */
	public long insert(Membership model) {
		ContentValues values = new ContentValues();
		values.put("filter_id",
				model.getMaxMembers());
		values.put("l_id",
				model.getDiscountPercent());
		values.put("name",
				model.getPlanName());
		values.put("sr_no",
				model.getBillingCycle());
		values.put("create_by",
				model.getMemberName());
		values.put("update_by",
				model.getBenefits());
		values.put("create_date",
				model.getRenewalNote());
		values.put("update_date",
				model.getCardNumber());
		values.put("sync_type",
				model.getPoints());
		System.out.println("inserted==");
		return ZDatabase.insert("attributes_filter_lang_relation", values);
	}//insert

	/**
	 * Upsert into table
	 * @param model
	 * @return
	 */
	public long upsert(Membership model){
		HashMap <String, String> condition = new HashMap<>();
		// String.valueOf turns a null billingCycle into the text "null", so the condition never
		// holds a null. A billingCycle of "12" gives {sr_no: "12"}.
		condition.put("sr_no", String.valueOf(model.getBillingCycle()));
		ArrayList readResults = findByCondition(condition);
		// With no unique column in the table, this lookup is the only check against writing a
		// second row with the same sr_no.
		if(readResults.size() <= 0){
			System.out.println("inserted==");
			return insert(model);
		}
		System.out.println("inserted==++");
		return update(model, condition);
	}//upsert

	/**
	 * Finds filter language relations by condition
	 * @param condition
	 * @return
	 */
	public ArrayList findByCondition(HashMap condition){
		// Only the condition is passed; the other query parts stay null.
		return readRows(null, condition, null, null, null);
	}//findByCondition

	/**
	 * Updates a filter language relation in table
	 * @param model
	 * @param condition
	 * @return
	 */
	public long update(Membership model, HashMap condition){
		ContentValues values = new ContentValues();

		// Every column is written, sr_no included, so the lookup key is replaced by
		// model.getBillingCycle().
		values.put("filter_id",
				model.getMaxMembers());
		values.put("l_id",
				model.getDiscountPercent());
		values.put("name",
				model.getPlanName());
		values.put("sr_no",
				model.getBillingCycle());
		values.put("create_by",
				model.getMemberName());
		values.put("update_by",
				model.getBenefits());
		values.put("create_date",
				model.getRenewalNote());
		values.put("update_date",
				model.getCardNumber());
		values.put("sync_type",
				model.getPoints());

		// The condition picks the rows to change. From upsert it is the sr_no match used for the
		// lookup.
		return ZDatabase.update("attributes_filter_lang_relation", values, condition);
	}//update

}//class FilterLangRelationDao
