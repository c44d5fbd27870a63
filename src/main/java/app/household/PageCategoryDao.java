/*
 * Keeps page categories in page_category_master as an id and a name, and maps each row to a
 * Reading whose timestamp holds the id and whose unit holds the name. getInstance creates the
 * shared instance and, when the table is missing, creates it too. createTable drops any existing
 * table first, so the new table starts empty, and records a sync-info entry with comment "0". save
 * looks up the category id and then either renames the existing row or inserts a new one.
 */
package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Reading;
import app.model.Review;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PageCategoryDao {

	private static PageCategoryDao instance = null;

	public static PageCategoryDao getInstance() {
		// Table existence is checked on every call, so a missing table is recreated before the
		// instance is returned.
		if (instance == null || !instance.tableExists()) {
			initialize();
		}
		return instance;
	}

	public boolean tableExists() {
		return ZDatabase.isTableExists("page_category_master");
	}

	private static void initialize() {
		instance = new PageCategoryDao();
		try {
			if (!instance.tableExists()) {
				instance.createTable();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private ArrayList queryCategories(String columns[],
									  HashMap where, String groupBy, String having, String orderBy) {
		ArrayList categories = new ArrayList();
		Cursor cursor = null;
		Reading category;
		cursor = ZDatabase.select("page_category_master",
				columns, where, groupBy, having, orderBy);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			category = new Reading();
			category.setTimestamp(cursor.getLong(cursor
					.getColumnIndex("page_category_id")));
			category.setUnit(cursor.getString(cursor
					.getColumnIndex("page_category_name")));
			categories.add(category);
			cursor.moveToNext();
		}
		cursor.close();
		return categories;
	}

	public void createTable() {
		// Because the table is dropped first, calling createTable directly on a populated table
		// deletes all of its rows.
		ZDatabase.dropTable("page_category_master");
		String createTableSql = "CREATE TABLE IF NOT EXISTS "
				+ "page_category_master" + "(" + "page_category_id"
				+ " INTEGER, " + "page_category_name"
				+ " RESPONSE_TEXT)";
		ZDatabase.execute(createTableSql);
		Review syncInfo = new Review();
		// The sync-info entry carries "0" as its comment; PageDao and LanguageDao use an empty
		// string.
		syncInfo.setComment("0");
		syncInfo.setAuthor("page_category_master");
		try {
			SyncInfoTable.getInstance().save(syncInfo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Log.i(AppUtils.publicAppPackage,
				"page_category_master is created");
	}

	public long insert(Reading category) {
		ContentValues cv = new ContentValues();
		cv.put("page_category_id", Long.valueOf(category.getTimestamp()));
		cv.put("page_category_name", category.getUnit());

		return ZDatabase.insert(
				"page_category_master", cv);
	}

	public long save(Reading category) {
		final HashMap where = new HashMap();
		where.put("page_category_id", Long.toString(category.getTimestamp()));
		ArrayList matches = null;
		try {
			// The lookup goes through getInstance, which may recreate the table first if it is
			// missing.
			matches = PageCategoryDao.getInstance().queryWhere(where);
		} catch (Exception e) {
			e.printStackTrace();
		}
		long count = 0;
		// If any row already has this id, the row is updated in place; otherwise a new row is
		// inserted.
		if (matches.size() > 0) {
			count = update(category, where);
		} else {
			count = insert(category);
		}

		return count;
	}

	public ArrayList queryWhere(HashMap where) {
		return queryCategories(null, where, null, null, null);
	}

	public long update(Reading category, HashMap where) {
		ContentValues cv = new ContentValues();
		// Only the name is written. page_category_id stays as the where key that selected the row.
		cv.put("page_category_name", category.getUnit());
		return ZDatabase.update(
				"page_category_master", cv, where);
	}
}
