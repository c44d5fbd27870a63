/*
 * Stores individual entitlement complaints in the ind_entitlement_complaints table and maps each
 * row to and from an Asset. getInstance builds the shared instance lazily and recreates the table
 * whenever it is missing, so callers should get the DAO through it before any insert, upsert,
 * update or lookup. insert and update write the same column mapping that query and findPage read
 * back, so a new column must be added in all four places. findPage builds raw SQL that joins
 * individuals and schemes, keeps only rows in the logged-in user's village, and fills the static
 * cache list that it returns.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Asset;
import app.model.CourseDetail;
import app.model.Review;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ComplaintDao {

	/**
	 * Set only by initInstance; getInstance replaces it whenever the table has disappeared.
	 */
	public static ComplaintDao instance;

	/**
	 * Shared by every caller of findPage and getCache. findPage clears and refills this same list,
	 * so a list returned earlier changes on the next page fetch.
	 */
	private static ArrayList cache = new ArrayList();
	
	public static ArrayList getCache() {
		return cache;
	}	
	

	public static ComplaintDao getInstance() {
		// Checking tableExists as well as null means a dropped table is rebuilt on the next
		// access, rather than the cached instance being handed out for a table that no longer
		// exists.
		if (instance == null || !instance.tableExists()) {
			initInstance();
		}
		return instance;
	}

	/************* SCHEMA ****************/

	public static abstract class ComplaintSchema {
		/**
		 * sc_id, gr_id and ind_p_id each reference a master table with AppUtils.cascadeDeleteSql
		 * appended. comp_id is the autoincrement key, which insert leaves for the database to
		 * assign.
		 */
		public static final String createTableSql = "CREATE TABLE IF NOT EXISTS ind_entitlement_complaints("
				+ "comp_id INTEGER PRIMARY KEY AUTOINCREMENT, "				
				+ "sc_id INTEGER NOT NULL REFERENCES schemes_master(sc_id) "
				+ AppUtils.cascadeDeleteSql
				+ " , "
				+ "gr_id INTEGER NOT NULL REFERENCES grievances_master(gr_id) "
				+ AppUtils.cascadeDeleteSql
				+ " , "
				+ "ind_p_id INTEGER NOT NULL REFERENCES ind_master(ind_p_id) "
				+ AppUtils.cascadeDeleteSql
				+ " , "
				+ "ind_id RESPONSE_TEXT, "				
				+ "comp_date RESPONSE_TEXT, "
				+ "is_resolved INTEGER, "
				+ "comp_desc RESPONSE_TEXT, "
				+ "photo_proof BLOB, "
				+ "create_by RESPONSE_TEXT, "
				+ "update_by RESPONSE_TEXT, "
				+ "create_date RESPONSE_TEXT, "
				+ "update_date RESPONSE_TEXT, " + "sync_type INTEGER) ";
	}

	private boolean tableExists() {
		return ZDatabase.isTableExists("ind_entitlement_complaints");
	}

	public void createTable() {
		// Dropping first means a direct call to createTable discards every existing complaint;
		// initInstance only reaches it when the table is absent.
		ZDatabase.dropTable("ind_entitlement_complaints");

		ZDatabase.execute(ComplaintSchema.createTableSql);

		// The sync registration is a Review whose author is the table name and whose comment is
		// empty. If saving it fails, the error is printed and ignored, so the table is created but
		// left unregistered.
		Review item = new Review();
		item.setComment("");
		item.setAuthor("ind_entitlement_complaints");
		try {
			// register the table with the sync manager
			SyncInfoTable.getInstance().save(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(AppUtils.publicAppPackage, "ind_entitlement_complaints's table created: "
				+ "ind_entitlement_complaints");

	}

	

	private static void initInstance() {
		instance = new ComplaintDao();
		if (!instance.tableExists()) {
			instance.createTable();
		}
	}

	

	/**
	 * comp_id is not set, so the database assigns it, and the method returns whatever
	 * ZDatabase.insert gives back. Getter names do not match the columns: sc_id comes from
	 * getCreatedAt and gr_id from getUpdatedAt, and query reads them back with the matching
	 * setters.
	 */
	public long insert(Asset item) {

		ContentValues cv = new ContentValues();
		
		cv.put("ind_p_id", item.getCodeId());
		cv.put("ind_id", item.getCode());
		cv.put("sc_id", item.getCreatedAt());
		cv.put("is_resolved", AppUtils.boolToInt(item.isEnabled()));
		cv.put("comp_date", item.getBody());		
		cv.put("gr_id", item.getUpdatedAt());
		cv.put("photo_proof", item.getData());
		cv.put("comp_desc", item.getSummary());
		cv.put("create_by", item.getOwner());
		cv.put("create_date", item.getSource());
		cv.put("update_by", item.getRemark());
		cv.put("update_date", item.getAlias());
		cv.put("sync_type", item.getLevel());

		return ZDatabase.insert("ind_entitlement_complaints", cv);
	}
	
	/**
	 * The match key is the ind_p_id and sc_id pair. If a row matches, update rewrites it using the
	 * same key map; otherwise a new row is inserted.
	 */
	public long upsert(Asset item) {

		HashMap wherehash = new HashMap();
		wherehash.put("ind_p_id", Long.toString(item.getCodeId()));		
		wherehash.put("sc_id", Long.toString(item.getCreatedAt()));		
		
		ArrayList itemlist = null;
		itemlist = findByMap(wherehash);
		
		if (itemlist.size() <= 0) {
			return insert(item);
		} else {			
			return update(item, wherehash);		
		}
	}

	public ArrayList findByMap(HashMap wherehash) {

		return query(null, wherehash, null, null, null);

	}

	/**
	 * Reads every matching row into a new list, one Asset per row, and closes the cursor before
	 * returning. An empty result gives an empty list.
	 */
	private ArrayList query(String columns[], HashMap wherehash, String groupby,
			String having, String orderby) {
		ArrayList items = new ArrayList();

		Cursor cursor = ZDatabase.select("ind_entitlement_complaints", columns,
				wherehash, groupby, having, orderby);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			Asset item = new Asset();
			
			item.setId(cursor.getLong(cursor.getColumnIndex("comp_id")));
			item.setCodeId(cursor.getLong(cursor.getColumnIndex("ind_p_id")));
			item.setCode(cursor.getString(cursor.getColumnIndex("ind_id")));
			item.setCreatedAt(cursor.getLong(cursor.getColumnIndex("sc_id")));
			item.setEnabled(AppUtils.intToBool(cursor.getInt(cursor.getColumnIndex("is_resolved"))));
			item.setBody(cursor.getString(cursor.getColumnIndex("comp_date")));			
			item.setSummary(cursor.getString(cursor.getColumnIndex("comp_desc")));
			item.setData(cursor.getBlob(cursor.getColumnIndex("photo_proof")));
			item.setUpdatedAt(cursor.getInt(cursor.getColumnIndex("gr_id")));

			item.setOwner(cursor.getString(cursor.getColumnIndex("create_by")));
			item.setSource(cursor.getString(cursor.getColumnIndex("create_date")));
			item.setRemark(cursor.getString(cursor.getColumnIndex("update_by")));
			item.setAlias(cursor.getString(cursor.getColumnIndex("update_date")));
			item.setLevel(cursor.getInt(cursor.getColumnIndex("sync_type")));			

			items.add(item);
			cursor.moveToNext();
		}

		cursor.close();

		return items;
	}
	
	/**
	 * pageno is one-based with ten rows per page: pageno 3 gives OFFSET (3-1)*10 = 20. With no
	 * current user, the method returns a fresh empty list and leaves cache untouched. searchMap is
	 * cloned so that the "All" rewrite does not change the caller's map.
	 */
	public ArrayList findPage(int pageno,HashMap searchMap, HashMap sortarray, boolean completed) {		
				
		CourseDetail logUser = UserTable.getCurrentUser();	
		if(logUser == null) {
			Log.i(AppUtils.publicAppPackage,"user is null in grievance list");
			return new ArrayList();
		}
		HashMap wherehash = (HashMap)searchMap.clone();		
		
		final int itemsPerPage = 10;
		int sqlFetchPageValue = (pageno - 1) * itemsPerPage;
			
		String query = "SELECT "+
				 "ind_entitlement_complaints.*, "+
				"ind_master.name AS IND_NAME," +
				"schemes_master.name AS SCHEME_NAME"+
				" FROM "+
				"ind_entitlement_complaints";
		
		// The inner joins drop complaints whose individual is marked dead or has no scheme row.
		// They also supply the IND_NAME and SCHEME_NAME aliases that are read below.
		query += " INNER JOIN ind_master";
		query +=" ON (ind_entitlement_complaints.ind_p_id = ind_master.ind_p_id )";
		query += " AND " + "ind_master.is_dead = 0 ";
		query += " INNER JOIN schemes_master";
		query += " ON ind_entitlement_complaints.sc_id = schemes_master.sc_id";
		
		// "All" searches the same value in every searchable column
		if(wherehash.containsKey("All")){
			// Example: {"All": "ram"} becomes four entries joined by OR. A row then matches when
			// ind_id, IND_NAME or SCHEME_NAME contains ram, or when comp_id equals ram exactly.
			String value = (String)wherehash.get("All");
			wherehash.clear();
			wherehash.put("ind_id",value);
		    wherehash.put("comp_id", value);
		    wherehash.put("IND_NAME", value);
		    wherehash.put("SCHEME_NAME", value);
		}
		
		String separator = " WHERE (";
		  
		    // Keys are quoted as identifiers and single quotes in values are doubled, so O'Neil
		    // becomes 'O''Neil'. comp_id is compared with =, and every other key uses a substring
		    // LIKE match.
		    for (Iterator<?> it = wherehash.entrySet().iterator(); it.hasNext();) {
		      Map.Entry<String, String> entry = (Map.Entry<String, String>)it.next();
		      if(entry.getKey().equalsIgnoreCase("comp_id")){
		    	  query += separator + quoteIdentifier(entry.getKey()) + " = '" + String.valueOf(entry.getValue()).replace("'", "''") +"' ";
		      }else{
		       query += separator + quoteIdentifier(entry.getKey()) + " LIKE '%" + String.valueOf(entry.getValue()).replace("'", "''") +"%' ";
		      }
		      separator = " OR ";
		    }

		    // With no search terms the loop never opened the parenthesis, so WHERE 1 supplies a
		    // true condition for the ANDs that follow. Otherwise this closes the OR group so that
		    // the ANDs apply to all of it.
		    query += wherehash.isEmpty() ? " WHERE 1 " : " ) ";
		    
			if (completed) {
				query += " AND is_resolved = 1 ";
			} else {
				query += " AND is_resolved = 0 ";
			}
		    
		     // Limits results to individuals in the logged-in user's village.
		     query += " AND ind_master.village_code = " + logUser.getVillageCode();
			
		     separator = " ORDER BY ";
			for (Iterator<?> it = sortarray.entrySet().iterator(); it.hasNext();) {

				Map.Entry<String, String> entry = (Map.Entry<String, String>) it
						.next();
				// Any value other than DESC, ignoring case and surrounding spaces, sorts
				// ascending, so only the two keywords reach the SQL. A sort key such as
				// ind_master.name is quoted as "ind_master"."name".
				String direction = "DESC".equalsIgnoreCase(String.valueOf(entry.getValue()).trim()) ? "DESC" : "ASC";
				query += separator + quoteIdentifier(entry.getKey()) + " " + direction;

				separator = " , ";

			}

		     query +=" LIMIT "+itemsPerPage+" OFFSET "+sqlFetchPageValue+";";
			
			Log.i(AppUtils.publicAppPackage,"Query fired for indEntitlementComplaints : "+query);
			

		    Cursor cursor = ZDatabase.query(query); 

			cursor.moveToFirst();
			
			cache.clear();
			// LIMIT already caps the result at ten rows; the isAfterLast check stops early on a
			// short last page.
			for(int i =0; i<itemsPerPage;i++){
				
				if(!cursor.isAfterLast()){
				
					Asset item = new Asset();
					item.setId(cursor.getLong(cursor.getColumnIndex("comp_id")));
					item.setCodeId(cursor.getLong(cursor.getColumnIndex("ind_p_id")));
					item.setCode(cursor.getString(cursor.getColumnIndex("ind_id")));
					item.setCreatedAt(cursor.getLong(cursor.getColumnIndex("sc_id")));
					item.setLabel(cursor.getString(cursor.getColumnIndex("IND_NAME")));
					item.setTitle(cursor.getString(cursor.getColumnIndex("SCHEME_NAME")));
					item.setData(cursor.getBlob(cursor.getColumnIndex("photo_proof")));
					item.setEnabled(AppUtils.intToBool(cursor.getInt(cursor.getColumnIndex("is_resolved"))));
					item.setBody(cursor.getString(cursor.getColumnIndex("comp_date")));			
					item.setSummary(cursor.getString(cursor.getColumnIndex("comp_desc")));
					item.setUpdatedAt(cursor.getInt(cursor.getColumnIndex("gr_id")));
		
					item.setOwner(cursor.getString(cursor.getColumnIndex("create_by")));
					item.setSource(cursor.getString(cursor.getColumnIndex("create_date")));
					item.setRemark(cursor.getString(cursor.getColumnIndex("update_by")));
					item.setAlias(cursor.getString(cursor.getColumnIndex("update_date")));
					item.setLevel(cursor.getInt(cursor.getColumnIndex("sync_type")));

				cache.add(item);
				cursor.moveToNext();
				}
            }
			cursor.close();

		    return cache;  
			
	}	

	/**
	 * Splits on dots, keeping empty parts because of the -1 limit, doubles any double quote inside
	 * a part and wraps each part in double quotes. For example, comp_id gives "comp_id" and
	 * ind_master.name gives "ind_master"."name"; a null name gives "null".
	 */
	private static String quoteIdentifier(String name) {
		String[] parts = String.valueOf(name).split("\\.", -1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append('.');
			}
			sb.append('"').append(parts[i].replace("\"", "\"\"")).append('"');
		}
		return sb.toString();
	}

	/**
	 * Writes every column, key columns included, into each row that matches wherehash. It returns
	 * ZDatabase.update's result, which upsert passes back to its own caller.
	 */
	public long update(Asset item, HashMap wherehash) {

		ContentValues cv = new ContentValues();
		
		cv.put("ind_p_id", item.getCodeId());
		cv.put("ind_id", item.getCode());
		cv.put("sc_id", item.getCreatedAt());
		cv.put("is_resolved", AppUtils.boolToInt(item.isEnabled()));
		cv.put("comp_date", item.getBody());		
		cv.put("gr_id", item.getUpdatedAt());
		cv.put("photo_proof", item.getData());
		cv.put("comp_desc", item.getSummary());
		cv.put("create_by", item.getOwner());
		cv.put("create_date", item.getSource());
		cv.put("update_by", item.getRemark());
		cv.put("update_date", item.getAlias());
		cv.put("sync_type", item.getLevel());		

		
		return ZDatabase.update("ind_entitlement_complaints", cv,
				wherehash);

	}
}
