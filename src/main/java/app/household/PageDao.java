/*
 * Keeps pages in page_master and maps each row to a Transaction by reusing its fields: amountCents
 * for page_id, balanceCents for page_category_id, payee for the link, memo for the name, currency
 * for mobile_action and quantity for for_mobile. getInstance creates the shared instance and, when
 * the table is missing, creates it too. createTable drops and rebuilds the table and records a
 * sync-info entry. save chooses between update and insert by page_id.
 */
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

public class PageDao {

	private static PageDao instance = null;

	public static PageDao getInstance() {
		// Table existence is checked on every call, so a missing table is recreated before the
		// instance is returned.
		if (instance == null || !instance.tableExists()) {
			initialize();
		}
		return instance;
	}

	public boolean tableExists() {
		return ZDatabase.isTableExists("page_master");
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
		ArrayList pages = new ArrayList();
		Cursor cursor = null;
		Transaction page;
		cursor = ZDatabase.select("page_master",
				columns, where, groupBy, having, orderBy);
		// An empty result skips the loop, because moveToFirst on an empty cursor leaves it after
		// the last row.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			page = new Transaction();
			page.setAmountCents(cursor.getLong(cursor
					.getColumnIndex("page_id")));
			page.setBalanceCents(cursor.getLong(cursor
					.getColumnIndex("page_category_id")));
			page.setPayee(cursor.getString(cursor
					.getColumnIndex("page_link")));
			page.setMemo(cursor.getString(cursor
					.getColumnIndex("page_name")));

			page.setCurrency(cursor.getString(cursor
					.getColumnIndex("mobile_action")));
			page.setQuantity(cursor.getInt(cursor
					.getColumnIndex("for_mobile")));
			pages.add(page);
			cursor.moveToNext();
		}
		cursor.close();
		return pages;
	}

	public void createTable() {
		// Dropping first means the rebuilt table is always empty, even if it held pages before.
		ZDatabase.dropTable("page_master");
		String createTableSql = "CREATE TABLE IF NOT EXISTS "
				+ "page_master" + "(" + "page_id"
				+ " INTEGER, " + "page_category_id" + " INTEGER, "
				+ "page_link" + " RESPONSE_TEXT, "
				+ "page_name" + " RESPONSE_TEXT, "
				+ "for_mobile" + " INTEGER, "
				+ "mobile_action" + " RESPONSE_TEXT)";
		ZDatabase.execute(createTableSql);
		Review syncInfo = new Review();
		// The sync-info entry has an empty comment and the table name as its author. If saving it
		// fails, the error is printed and the table is kept.
		syncInfo.setComment("");
		syncInfo.setAuthor("page_master");
		try {
			SyncInfoTable.getInstance().save(syncInfo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Log.i(AppUtils.publicAppPackage,
				"page_master is created");
	}

	public long insert(Transaction page) {
		ContentValues cv = new ContentValues();
		cv.put("page_id", Long.valueOf(page.getAmountCents()));
		cv.put("page_category_id", Long.valueOf(page.getBalanceCents()));
		cv.put("page_link", page.getPayee());
		cv.put("page_name", page.getMemo());
		cv.put("mobile_action", page.getCurrency());
		// for_mobile is stored as the integer quantity, with no conversion.
		cv.put("for_mobile", page.getQuantity());
		return ZDatabase.insert(
				"page_master", cv);
	}

	public long save(Transaction page) {
		final HashMap where = new HashMap();
		where.put("page_id", Long.toString(page.getAmountCents()));
		ArrayList matches = null;
		try {
			// The lookup goes through getInstance, which may recreate the table first if it is
			// missing.
			matches = PageDao.getInstance().queryWhere(where);
		} catch (Exception e) {
			e.printStackTrace();
		}
		long count = 0;
		// A page whose amountCents is 12 is matched on page_id "12". A hit updates that row; a
		// miss inserts a new one.
		if (matches.size() > 0) {
			count = update(page, where);
		} else {
			count = insert(page);
		}

		return count;
	}

	public ArrayList queryWhere(HashMap where) {
		return queryPages(null, where, null, null, null);
	}

	public long update(Transaction page, HashMap where) {
		// Every column except page_id is rewritten; page_id stays as the where key that selected
		// the row.
		ContentValues cv = new ContentValues();
		cv.put("page_category_id", Long.valueOf(page.getBalanceCents()));
		cv.put("page_link", page.getPayee());
		cv.put("page_name", page.getMemo());
		cv.put("mobile_action", page.getCurrency());
		cv.put("for_mobile", page.getQuantity());
		return ZDatabase.update(
				"page_master", cv, where);
	}
}
