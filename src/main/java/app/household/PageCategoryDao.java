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

/**
 * DAO for page_category_master. Reading's timestamp holds page_category_id and its unit holds
 * page_category_name.
 */
public class PageCategoryDao {

	private static PageCategoryDao instance = null;

	public static PageCategoryDao getInstance() {
		// Table existence is checked on every call, so a missing table is re-created here.
		if (instance == null || !instance.tableExists()) {
			initialize();
		}
		return instance;
	}

	public boolean tableExists() {
		boolean exists = ZDatabase.isTableExists("page_category_master");
		return exists;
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
		ArrayList dbExpenses = new ArrayList();
		Cursor tempCursor = null;
		Reading dbExpense;
		tempCursor = ZDatabase.select("page_category_master",
				columns, where, groupBy, having, orderBy);
		// An empty result leaves the cursor after the last row, so an empty list is returned.
		tempCursor.moveToFirst();
		while (!tempCursor.isAfterLast()) {

			dbExpense = new Reading();
			dbExpense.setTimestamp(tempCursor.getLong(tempCursor
					.getColumnIndex("page_category_id")));
			dbExpense.setUnit(tempCursor.getString(tempCursor
					.getColumnIndex("page_category_name")));
			dbExpenses.add(dbExpense);
			tempCursor.moveToNext();
		}
		tempCursor.close();
		return dbExpenses;
	}

	public void createTable() {
		// Dropping first means every createTable() discards all existing rows, and IF NOT EXISTS
		// then never skips the create.
		ZDatabase.dropTable("page_category_master");
		String CREATE_PRODUCTS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ "page_category_master" + "(" + "page_category_id"
				+ " INTEGER, " + "page_category_name"
				+ " RESPONSE_TEXT)";
		ZDatabase.execute(CREATE_PRODUCTS_TABLE);
		Review syncInfo = new Review();
		syncInfo.setComment("0");
		syncInfo.setAuthor("page_category_master");
		try {
			// The sync-info record is saved each time the table is created. A failure is only
			// printed.
			SyncInfoTable.getInstance().save(syncInfo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Log.i(AppUtils.publicAppPackage,
				"page_category_master is created");
	}

	public long insert(Reading transaction) {
		ContentValues cv = new ContentValues();
		cv.put("page_category_id", Long.valueOf(transaction.getTimestamp()));
		cv.put("page_category_name", transaction.getUnit());

		long transactionId = ZDatabase.insert(
				"page_category_master", cv);
		return transactionId;
	}

	/**
	 * Upsert keyed on page_category_id. The table has no key constraint, so duplicate ids are
	 * avoided only by going through this method.
	 */
	public long save(Reading transaction) {
		final HashMap where = new HashMap();
		where.put("page_category_id", Long.toString(transaction.getTimestamp()));
		ArrayList dbTransactions = null;
		try {
			// Goes through getInstance(), which re-creates the table first if it has been dropped.
			dbTransactions = PageCategoryDao.getInstance().queryWhere(where);
		} catch (Exception e) {
			e.printStackTrace();
		}
		long count = 0;
		if (dbTransactions.size() > 0) {
			count = update(transaction, where);
		} else {
			count = insert(transaction);
		}

		return count;
	}

	public ArrayList queryWhere(HashMap where) {
		return queryCategories(null, where, null, null, null);
	}

	public long update(Reading transaction, HashMap where) {
		ContentValues cv = new ContentValues();
		// Only the name changes. The id stays as matched by where.
		cv.put("page_category_name", transaction.getUnit());
		return ZDatabase.update(
				"page_category_master", cv, where);
	}
}
