package app.household;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.ZDatabase;
import app.model.Review;
import app.model.Transaction;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DAO for page_master. Transaction fields map to columns: amountCents to page_id, balanceCents to
 * page_category_id, payee to page_link, memo to page_name, currency to mobile_action, quantity to
 * for_mobile.
 */
public class PageDao {

	private static PageDao instance = null;

	public static PageDao getInstance() {
		// Table existence is checked on every call, so a missing table is re-created before the
		// instance is returned.
		if (instance == null || !instance.tableExists()) {
			initialize();
		}
		return instance;
	}

	public boolean tableExists() {
		boolean exists = ZDatabase.isTableExists("page_master");
		return exists;
	}

	private static void initialize() {
		instance = new PageDao();
		try {
			if (!instance.tableExists()) {
				instance.createTable();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private ArrayList queryPages(String columns[],
								 HashMap where, String groupBy, String having, String orderBy) {
		ArrayList dbExpenses = new ArrayList();
		Cursor tempCursor = null;
		Transaction dbExpense;
		tempCursor = ZDatabase.select("page_master",
				columns, where, groupBy, having, orderBy);
		// An empty result leaves the cursor after the last row, so the loop is skipped and an
		// empty list is returned.
		tempCursor.moveToFirst();
		while (!tempCursor.isAfterLast()) {

			dbExpense = new Transaction();
			dbExpense.setAmountCents(tempCursor.getLong(tempCursor
					.getColumnIndex("page_id")));
			dbExpense.setBalanceCents(tempCursor.getLong(tempCursor
					.getColumnIndex("page_category_id")));
			dbExpense.setPayee(tempCursor.getString(tempCursor
					.getColumnIndex("page_link")));
			dbExpense.setMemo(tempCursor.getString(tempCursor
					.getColumnIndex("page_name")));

			dbExpense.setCurrency(tempCursor.getString(tempCursor
					.getColumnIndex("mobile_action")));
			dbExpense.setQuantity(tempCursor.getInt(tempCursor
					.getColumnIndex("for_mobile")));
			dbExpenses.add(dbExpense);
			tempCursor.moveToNext();
		}
		tempCursor.close();
		return dbExpenses;
	}

	public void createTable() {
		// Dropping first means every createTable() discards all existing pages.
		ZDatabase.dropTable("page_master");
		// page_id has no primary key or unique constraint. save() keeps ids unique only by looking
		// the id up before writing.
		String CREATE_PRODUCTS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ "page_master" + "(" + "page_id"
				+ " INTEGER, " + "page_category_id" + " INTEGER, "
				+ "page_link" + " RESPONSE_TEXT, "
				+ "page_name" + " RESPONSE_TEXT, "
				+ "for_mobile" + " INTEGER, "
				+ "mobile_action" + " RESPONSE_TEXT)";
		ZDatabase.execute(CREATE_PRODUCTS_TABLE);
		Review syncInfo = new Review();
		syncInfo.setComment("");
		syncInfo.setAuthor("page_master");
		// The sync-info record is saved each time the table is created. A failure is only printed
		// and leaves the new table in place.
		try {
			SyncInfoTable.getInstance().save(syncInfo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Log.i(AppUtils.publicAppPackage,
				"page_master is created");
	}

	public long insert(Transaction transaction) {
		ContentValues cv = new ContentValues();
		cv.put("page_id", Long.valueOf(transaction.getAmountCents()));
		cv.put("page_category_id", Long.valueOf(transaction.getBalanceCents()));
		cv.put("page_link", transaction.getPayee());
		cv.put("page_name", transaction.getMemo());
		cv.put("mobile_action", transaction.getCurrency());
		cv.put("for_mobile", transaction.getQuantity());
		long transactionId = ZDatabase.insert(
				"page_master", cv);
		return transactionId;
	}

	/**
	 * Upsert keyed on page_id: updates when a row with that id exists, otherwise inserts.
	 */
	public long save(Transaction transaction) {
		final HashMap where = new HashMap();
		where.put("page_id", Long.toString(transaction.getAmountCents()));
		ArrayList dbTransactions = null;
		try {
			// Goes through getInstance(), which re-creates the table first if it has been dropped.
			dbTransactions = PageDao.getInstance().queryWhere(where);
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
		return queryPages(null, where, null, null, null);
	}

	public long update(Transaction transaction, HashMap where) {
		// Writes every column except page_id, which the where map already matches.
		ContentValues cv = new ContentValues();
		cv.put("page_category_id", Long.valueOf(transaction.getBalanceCents()));
		cv.put("page_link", transaction.getPayee());
		cv.put("page_name", transaction.getMemo());
		cv.put("mobile_action", transaction.getCurrency());
		cv.put("for_mobile", transaction.getQuantity());
		return ZDatabase.update(
				"page_master", cv, where);
	}
}
