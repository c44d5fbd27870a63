/*
 * Builds SQL over subject_head, its per-language names and the attributes linked to it, and
 * returns each result as a JSONArray of rows holding subject_head_bh_id, subject_head_name and
 * attributes_master_id. Each query gathers the linked attributes as "id:weight" pairs joined by "
 * delimit ". queryToJson copies the cursor into JSON strings, and rewriteAttributeIds then sorts
 * those pairs by weight and keeps only the ids. The four form queries are cached in static fields
 * until clearCache, while the document and tracking queries run afresh on each call. The subject
 * name comes from subject_head_lang_relation for the current language when such a row exists, else
 * from subject_head.name.
 */
package app.household;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.util2.AppUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import in.org.cyrifen.core.db.ZDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SubjectHeadQuery {
	/**
	 * Shared by all callers. Once set, a cache is returned as-is even if the language or
	 * preference has since changed.
	 */
	private static JSONArray householdCache = null;
	private static JSONArray individualCache = null;
	/**
	 * Set by each tracking or document call but never read back as a cache.
	 */
	private static JSONArray trackingCache = null;
	private static JSONArray documentCache = null;
	private static JSONArray householdLocalizedCache = null;
	private static JSONArray individualLocalizedCache = null;

	/**
	 * Runs a query that returns a count in its first column and treats a nonzero value as true.
	 * With several rows, the last row's value wins. With no rows, or if reading fails, count stays
	 * 0 and the result is false.
	 */
	public static boolean hasPositiveResult(String query){
		Log.d("Query", query);
		Cursor result = ZDatabase.query(query);
		int count= 0;
		try{
			result.moveToFirst();
			while (!result.isAfterLast()) {
				count = result.getInt(0);
				result.moveToNext();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		} finally {
			if (result != null)
				result.close();
		}
		return AppUtils.intToBool(count);
	}
	//build query to get subject head and key attributes

	public static JSONArray getHouseholdSubjects() 
	{
		// A cached result is returned without looking at the current language, so a language
		// switch needs clearCache first.
		if(householdCache != null)
			return householdCache;
		{

			// Only attributes with for_hh = 1 are joined. Rows are grouped per subject head and
			// ordered by subject_head.weight cast to an integer, so weights sort numerically, for
			// example 10 after 9.
			String query="SELECT subject_head.bh_id AS subject_head_bh_id, "+
					"(CASE WHEN EXISTS(SELECT name FROM subject_head_lang_relation WHERE bh_id = subject_head.bh_id AND l_id = "+UserTable.getCurrentLanguageId()+
					") THEN (SELECT name FROM subject_head_lang_relation WHERE bh_id = subject_head.bh_id AND l_id = "+UserTable.getCurrentLanguageId()+
					") ELSE subject_head.name END) AS subject_head_name, "+
					"group_concat(attributes_master.id || ':' || attributes_master.weight, ' delimit ') AS attributes_master_id"
					+" FROM subject_head_attributes_relation INNER JOIN subject_head ON subject_head_attributes_relation.subject_id = subject_head.bh_id"
					+" INNER JOIN attributes_master on subject_head_attributes_relation.field_id = attributes_master.id WHERE attributes_master.for_hh = 1 GROUP BY subject_head.bh_id"
					+"\n   ORDER BY      CAST(subject_head.weight AS INTEGER) ASC";
			System.out.println("query 1hh_form"+query);
			// The raw pair string is replaced by the ordered id list before the cache is kept. If
			// rewriting fails, the cache becomes null and the next call queries again.
			householdCache = queryToJson(query);
			return householdCache= rewriteAttributeIds(householdCache);
		}
	}


	/**
	 * This keeps its own cache, separate from getHouseholdSubjects. Only attributes linked to a
	 * filter id in the "Attributes_id" preference are included.
	 */
	public static JSONArray getHouseholdSubjectsLocalized(Context context) {
		if(householdLocalizedCache != null)
			return householdLocalizedCache;
		{

			// Adds a join on filter_attributes_relation, limited to the filter ids from the
			// preference. An attribute linked to more than one listed filter therefore contributes
			// one pair per link. This query has no ORDER BY, so subject heads come back in no set
			// order.
			String query = "SELECT\n" +
					"\tsubject_head.bh_id AS subject_head_bh_id,\n" +
					"\t(CASE\n" +
					"\t\tWHEN EXISTS(\n" +
					"\t\t\tSELECT name\n" +
					"\t\t\tFROM subject_head_lang_relation\n" +
					"\t\t\tWHERE bh_id = subject_head.bh_id\n" +
					"\t\t\t\tAND l_id = " + UserTable.getCurrentLanguageId() + ") THEN (\n" +
					"\t\tSELECT\n" +
					"\t\t\tname\n" +
					"\t\tFROM\n" +
					"\t\t\tsubject_head_lang_relation\n" +
					"\t\tWHERE\n" +
					"\t\t\tbh_id = subject_head.bh_id\n" +
					"\t\t\tAND l_id =" + UserTable.getCurrentLanguageId() + ")\n" +
					"\t\tELSE subject_head.name\n" +
					"\tEND) AS subject_head_name,\n" +
					"\tgroup_concat(am.id || ':' || am.weight,\n" +
					"\t' delimit ') AS attributes_master_id\n" +
					"FROM\n" +
					"\tsubject_head_attributes_relation\n" +
					"INNER JOIN subject_head \n" +
					"\tON subject_head_attributes_relation.subject_id = subject_head.bh_id\n" +
					"INNER JOIN attributes_master as am \n" +
					"\ton subject_head_attributes_relation.field_id = am.id \n" +
					"INNER JOIN filter_attributes_relation as far\n" +
					"\ton far.attr_id = am.id and far.filter_id in (" + AppUtils.getPrefOrZero(context, "Attributes_id") + ")\n" +
					"WHERE am.for_hh = 1\n" +
					"GROUP BY subject_head.bh_id;";
			System.out.println("query 1hh_form" + query);
			householdLocalizedCache = queryToJson(query);
			return householdLocalizedCache = rewriteAttributeIds(householdLocalizedCache);
		}
	}

	public static JSONArray getIndividualSubjects() {
		if(individualCache != null)
			return individualCache;
		{
			// Same shape as getHouseholdSubjects, but selects attributes with for_ind = 1.
			String query="SELECT subject_head.bh_id AS subject_head_bh_id, "+
					"(CASE WHEN EXISTS(SELECT name FROM subject_head_lang_relation WHERE bh_id = subject_head.bh_id AND l_id = "+UserTable.getCurrentLanguageId()+
					") THEN (SELECT name FROM subject_head_lang_relation WHERE bh_id = subject_head.bh_id AND l_id = "+UserTable.getCurrentLanguageId()+
					") ELSE subject_head.name END) AS subject_head_name, "+
					"group_concat(attributes_master.id || ':' || attributes_master.weight, ' delimit ') "
					+" AS attributes_master_id"
					+" FROM subject_head_attributes_relation INNER JOIN subject_head ON subject_head_attributes_relation.subject_id = subject_head.bh_id"
					+" INNER JOIN attributes_master on subject_head_attributes_relation.field_id = attributes_master.id WHERE attributes_master.for_ind = 1 GROUP BY "
					+"\tsubject_head.bh_id"
					+"    ORDER BY     "
					+"CAST(subject_head.weight AS INTEGER) ASC";
			System.out.println("query 1ind_form_1"+query);
			individualCache = queryToJson(query);
			return individualCache= rewriteAttributeIds(individualCache);
		}
	}


	/**
	 * This keeps its own cache, separate from getIndividualSubjects, so the filtered and
	 * unfiltered results are held apart.
	 */
	public static JSONArray getIndividualSubjectsLocalized(Context context) {
		if(individualLocalizedCache != null)
			return individualLocalizedCache;
		{
			// Filtered like getHouseholdSubjectsLocalized but on for_ind = 1, and ordered by
			// subject_head.weight as an integer.
			String query=
					"SELECT\n" +
							"\tsubject_head.bh_id AS subject_head_bh_id,\n" +
							"\t(CASE\n" +
							"\t\tWHEN EXISTS(\n" +
							"\t\tSELECT\n" +
							"\t\t\tname\n" +
							"\t\tFROM\n" +
							"\t\t\tsubject_head_lang_relation\n" +
							"\t\tWHERE\n" +
							"\t\t\tbh_id = subject_head.bh_id\n" +
							"\t\t\tAND l_id = " + UserTable.getCurrentLanguageId() + ") THEN (\n" +
							"\t\tSELECT\n" +
							"\t\t\tname\n" +
							"\t\tFROM\n" +
							"\t\t\tsubject_head_lang_relation\n" +
							"\t\tWHERE\n" +
							"\t\t\tbh_id = subject_head.bh_id\n" +
							"\t\t\tAND l_id = " + UserTable.getCurrentLanguageId() + ")\n" +
							"\t\tELSE subject_head.name\n" +
							"\tEND) AS subject_head_name,\n" +
							"\tgroup_concat(am.id || ':' || am.weight,\n" +
							"\t' delimit ') AS attributes_master_id\n" +
							"FROM\n" +
							"\tsubject_head_attributes_relation\n" +
							"INNER JOIN subject_head ON\n" +
							"\tsubject_head_attributes_relation.subject_id = subject_head.bh_id\n" +
							"INNER JOIN attributes_master as am\n" +
							"\ton subject_head_attributes_relation.field_id = am.id \n" +
							"INNER JOIN filter_attributes_relation as far\n" +
							"\ton far.attr_id = am.id and far.filter_id in (" + AppUtils.getPrefOrZero(context, "Attributes_id") + ")\n" +
							"WHERE\n" +
							"\tam.for_ind = 1\n" +
							"GROUP BY\n" +
							"\tsubject_head.bh_id"
					+"    ORDER BY     "
					+" CAST(subject_head.weight AS INTEGER) ASC";
			System.out.println("query 1ind_form_3"+query);
			Log.i("DANA HEAD",query);
			System.out.println("query 1ind_form_3"+query);



			System.out.println("query 1ind_form_3"+query);
			individualLocalizedCache = queryToJson(query);
			return individualLocalizedCache= rewriteAttributeIds(individualLocalizedCache);
		}
	}

	/**
	 * Builds one summary row from attributes_master_for_document_id_names: individuals when
	 * subject_id is exactly "Individual", households for any other value. The first column is the
	 * SQL expression id=1, so it holds 1 or 0 for whichever row SQLite takes from the group, not a
	 * subject head id. When no rows match, the grouping yields no row and the result is empty.
	 */
	public static JSONArray getDocumentAttributes(String subject_id){
		documentCache = null;
		String query;
		if(subject_id.equals("Individual"))
			query = "SELECT  id=1 as subject_head_bh_id,'Individual' as subject_head_name,"
					+ "\n    GROUP_CONCAT(attributes_master_for_document_id_names.id||':'||attributes_master_for_document_id_names.weight, ' delimit ')\n    AS \n    attributes_master_id  \n    \n    FROM\n    attributes_master_for_document_id_names"
					+ "\n    \n    WHERE for_ind='1'" + "\n    \n    GROUP by for_ind\n    "
			;
		else
			query = "SELECT  id=1 as subject_head_bh_id,'Household' as subject_head_name,"
					+"\n    GROUP_CONCAT(attributes_master_for_document_id_names.id||':'||attributes_master_for_document_id_names.weight, ' delimit ')\n    AS \n    attributes_master_id  \n    \n    FROM\n    attributes_master_for_document_id_names"
					+"\n    \n    WHERE for_hh='1'"+"\n    \n    GROUP by for_hh\n    "
			;
		System.out.println("query 1ind_form_2"+query);
		// The cache field is cleared above and rebuilt here on every call, so this result is never
		// served from memory.
		documentCache = queryToJson(query);
		System.out.println(documentCache = rewriteAttributeIds(documentCache));
		return documentCache;
	}


	/**
	 * Same as getDocumentAttributes, but reads from attributes_master_for_detailed_tracking.
	 */
	public static JSONArray getTrackingAttributes(String subject_id) {
		trackingCache = null;
		String query;
		if(subject_id.equals("Individual"))
			query = "SELECT  id=1 as subject_head_bh_id,'Individual' as subject_head_name,"
					+ "\n    GROUP_CONCAT(attributes_master_for_detailed_tracking.id||':'||attributes_master_for_detailed_tracking.weight, ' delimit ')\n    AS \n    attributes_master_id  \n    \n    FROM\n    attributes_master_for_detailed_tracking"
					+ "\n    \n    WHERE for_ind='1'" + "\n    \n    GROUP by for_ind\n    "
			;
		else
			query = "SELECT  id=1 as subject_head_bh_id,'Household' as subject_head_name,"
					+"\n    GROUP_CONCAT(attributes_master_for_detailed_tracking.id||':'||attributes_master_for_detailed_tracking.weight, ' delimit ')\n    AS \n    attributes_master_id  \n    \n    FROM\n    attributes_master_for_detailed_tracking"
					+"\n    \n    WHERE for_hh='1'"+"\n    \n    GROUP by for_hh\n    "
			;
		System.out.println("query 1ind_form_2"+query);
		SubjectHeadQuery.trackingCache= queryToJson(query);
		System.out.println(trackingCache=rewriteAttributeIds(SubjectHeadQuery.trackingCache));
		return trackingCache;
	}
	//read through cursor and convert to json
	private static JSONArray queryToJson(String sqlQuery){
		// Copies each row into a JSONObject keyed by column name, in cursor order, reading every
		// value with getString so numbers arrive as strings. A NULL value leaves its key out of
		// the row. On an error, the rows built so far are returned.
		JSONArray result = new JSONArray();
		Cursor cursor = ZDatabase.query(sqlQuery);
		try{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				JSONObject row = new JSONObject();
				for ( int i=0; i < cursor.getColumnCount(); i++ ) {
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				result.put(row);
				cursor.moveToNext();
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}	 

		return result;
	} 
	//reorder each row's "id:weight" pairs by weight and keep only the ids
	private static JSONArray rewriteAttributeIds(JSONArray subject_head_list){
		try{
			JSONArray modified = new JSONArray();
			for(int i = 0; i < subject_head_list.length(); i++){
				JSONObject row = subject_head_list.getJSONObject(i);
				// A missing key, an empty string or a pair without a numeric weight throws, and
				// the whole call then returns null rather than a partial array.
				List<String> pairs = Arrays.asList(row.getString("attributes_master_id").split(" delimit "));
				TreeMap<Integer, List<Integer>> sorted = new TreeMap<>();
				for(String pair : pairs){
					String []parts = pair.split(":");
					int priority = Integer.parseInt(parts[1]);
					int field_id = Integer.parseInt(parts[0]);
					List<Integer> group = sorted.get(priority);
					if(group == null){
						group = new ArrayList<>();
						sorted.put(priority, group);
					}
					group.add(field_id);
				}
				List<Integer> sorted_priority_fields = new ArrayList<>();
				for(List<Integer> group : sorted.values())
					sorted_priority_fields.addAll(group);
				// Every id, the last included, is followed by " delimit ", so the string ends with
				// the separator; Java's String.split drops the trailing empty piece when it is
				// split again.
				String sorted_priority_fields_str = "";
				for(Integer id: sorted_priority_fields)
				{
					sorted_priority_fields_str += id + " delimit ";
				}


				// Only these three columns are carried into the new row; any other column from the
				// query is dropped.
				JSONObject modifiedRow = new JSONObject();
				modifiedRow.put("subject_head_bh_id", row.getString("subject_head_bh_id"));
				modifiedRow.put("subject_head_name", row.getString("subject_head_name"));
				modifiedRow.put("attributes_master_id", sorted_priority_fields_str);
				modified.put(modifiedRow);
			}
			return modified;
		}
		catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Only the form caches are reset. The tracking and document results are rebuilt on every
	 * call anyway.
	 */
	public static void clearCache(){
		// Resetting these four makes the next form query read the database again, for example
		// after the language or the Attributes_id preference changes.
		householdCache = null;
		individualCache = null;
		householdLocalizedCache = null;
		individualLocalizedCache = null;
	}
}
