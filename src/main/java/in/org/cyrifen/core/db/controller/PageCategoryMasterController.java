/*
 * Keeps page categories in the local page_category_master table as id and name pairs mapped to
 * PageCategoryMaster objects. getInstance builds the singleton. If the table is missing it drops
 * and recreates it and registers it with SyncController with a last-sync value of "0".
 * insertOrUpdate looks up a row by category id, then either inserts both id and name or rewrites
 * only the name. delete and select pass condition maps straight to ZDatabase.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.PageCategoryMaster;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class PageCategoryMasterController implements Syncable, DBController<PageCategoryMaster> {
    /**
     * Rebuilt by getInstance whenever it is null or the table no longer exists.
     */
    private static PageCategoryMasterController mInstance;

    public static PageCategoryMasterController getInstance() {
        if (mInstance == null || !mInstance.isTableExist())
            setUpPageCategoryMasterController();
        return mInstance;
    }

    private static void setUpPageCategoryMasterController() {
        mInstance = new PageCategoryMasterController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }

    }

    /**
     * Public and drops first, so calling it on a populated table erases every category row.
     */
    public void createNewTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);
        SyncInfo syncInfo = new SyncInfo();
        // Starts at "0", whereas the other tables here start with an empty last-sync value.
        syncInfo.setLastSync("0");
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
        Log.i(ZUtility.TAG, "page_category_master is created");
    }

    /**
     * Public here, so callers can test for the table without triggering the recreation that
     * getInstance performs.
     */
    public boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    private ArrayList<PageCategoryMaster> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        ArrayList<PageCategoryMaster> pageCategoryMasters = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        // On an empty result the cursor is already after the last row, so an empty list is
        // returned.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            PageCategoryMaster pageCategoryMaster = new PageCategoryMaster();
            // Only the two columns in CREATE_TABLE exist, so both must be present in any
            // projection passed in columns.
            pageCategoryMaster.setPage_category_id(res.getLong(res.getColumnIndex(Values.COLUMN_PAGE_CATEGORY_ID)));
            pageCategoryMaster.setPage_category_name(res.getString(res.getColumnIndex(Values.COLUMN_PAGE_CATEGORY_NAME)));
            pageCategoryMasters.add(pageCategoryMaster);
            res.moveToNext();
        }
        res.close();

        return pageCategoryMasters;
    }

    @Override
    public ArrayList<PageCategoryMaster> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    @Override
    public ArrayList<PageCategoryMaster> select() {
        return select(null, null, null, null, null);
    }

    @Override
    public long insertOrUpdate(PageCategoryMaster pageCategoryMaster) {
        HashMap<String, String> conditionForPageCategoryMaster = new HashMap<>();
        // For example, a category id of 5 gives the condition {page_category_id: "5"}.
        conditionForPageCategoryMaster.put(Values.COLUMN_PAGE_CATEGORY_ID, Long.toString(pageCategoryMaster.getPageCategoryId()));
        // Goes through getInstance, so a missing table is recreated before the lookup.
        ArrayList<PageCategoryMaster> pageCategoryMasters = getInstance().select(conditionForPageCategoryMaster);
        return (pageCategoryMasters.size() <= 0) ? insert(pageCategoryMaster) : update(pageCategoryMaster, conditionForPageCategoryMaster);
    }

    @Override
    public long update(PageCategoryMaster pageCategoryMaster, HashMap<String, String> conditionForPageCategoryMaster) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_PAGE_CATEGORY_NAME, pageCategoryMaster.getPage_category_name());
        return ZDatabase.update(Values.TABLE_NAME, contentValues, conditionForPageCategoryMaster);
    }

    @Override
    public int delete(PageCategoryMaster data) {
        HashMap<String, String> condition = new HashMap<>();
        // Removes every row carrying this category id.
        condition.put(Values.COLUMN_PAGE_CATEGORY_ID, String.valueOf(data.getPageCategoryId()));
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    @Override
    public long insert(PageCategoryMaster pageCategoryMaster) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_PAGE_CATEGORY_ID, pageCategoryMaster.getPageCategoryId());
        contentValues.put(Values.COLUMN_PAGE_CATEGORY_NAME, pageCategoryMaster.getPage_category_name());
        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    public static class Values {
        public static final String TABLE_NAME = "page_category_master";

        public static final String COLUMN_PAGE_CATEGORY_ID = "page_category_id";
        public static final String COLUMN_PAGE_CATEGORY_NAME = "page_category_name";

        /**
         * page_category_id is a plain INTEGER with no key or uniqueness constraint. The lookup in
         * insertOrUpdate is what keeps one row per id; calling insert directly adds another row
         * for the same id.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_PAGE_CATEGORY_ID + " INTEGER" + ", "
                + COLUMN_PAGE_CATEGORY_NAME + " RESPONSE_TEXT" + ")";

    }
}
