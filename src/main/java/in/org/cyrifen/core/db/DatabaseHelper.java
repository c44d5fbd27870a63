/*
 * Stores a single counter in a separate SQLite database, scount_db, in table COUNT(id, count).
 * insertCount writes the row with id fixed at 1, updateCount overwrites the count on id 1,
 * getCount reads a row into a SearchCount and getNotesCount returns the row count. A version
 * upgrade drops and recreates the table, so the stored count is lost.
 */
package in.org.cyrifen.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.org.cyrifen.core.db.model.SearchCount;

public class DatabaseHelper extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "scount_db";


	// Constructor
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is AUTOINCREMENT, but insertCount always supplies 1 explicitly.
		String CREATE_TABLE = "CREATE TABLE " + "COUNT" + "(" + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," + "count" + " INTEGER" + ")";
		db.execSQL(CREATE_TABLE);

	}
	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS COUNT");

		// Recreates the table empty; any stored count does not survive a version change.
		onCreate(db);
	}

	/*
	 * Inserting the count row
	 */
	public long insertCount(Integer count) {

// get writable database as we want to write data
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// With the id fixed at 1, a second insert violates the primary key, and
		// SQLiteDatabase.insert then returns -1 instead of throwing.
		values.put("id", 1);
		values.put("count", count);
// insert row
		long rowId = db.insert("COUNT", null, values);
		db.close();
		return rowId;
	}

	/*
	 * get single count row
	 */
	public SearchCount getCount(long id) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("COUNT", new String[]{"id","count"}, "id=?", new String[]{String.valueOf(id)}, null, null, null, null);

		if (cursor != null)
			cursor.moveToFirst();
		// count is read as text to match the String parameter SearchCount takes.
		SearchCount searchCount = new SearchCount(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("count")));
		cursor.close();
		return searchCount;
	}

	/*
	 * Getting number of rows
	 */
	public int getNotesCount() {
		String countQuery = "SELECT  * FROM " + "COUNT";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		// Since the only insert here uses id 1, this is 0 or 1.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/*
	 * Updating the count row
	 */
	public int updateCount(Integer count) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("count", count);
// updating row
		return db.update("COUNT", values, "id" + " = ?", new String[]{String.valueOf(1)});
	}

	/*
	 * Deleting a count row
	 */
	public void deleteCount(SearchCount count) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes by the SearchCount's own id, which need not be 1.
		db.delete("COUNT", "id" + " = ?", new String[]{String.valueOf(count.getId())});
		db.close();
	}

}
