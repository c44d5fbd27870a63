/*
 * Keeps a local page table (page id, category, link, name, mobile action, mobile flag) through
 * ZDatabase and maps its rows to and from PageMaster objects. getInstance hands out one shared
 * controller and rebuilds the table whenever it is missing. Rebuilding drops the table, creates
 * it, and registers it with SyncController using a blank last-sync value. Every read goes through
 * one private cursor-walking select. insertOrUpdate looks up by page id to choose between insert
 * and update. selectPageMastersWithAccessPolicy narrows one category's pages to those the current
 * user's access policy lists.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.PageMaster;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.db.model.User;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PageMasterController implements Syncable, DBController<PageMaster> {

    public static class Values {
        public static final String TABLE_NAME = "page_master";
        public static final String COLUMN_PAGE_ID = "page_id";
        public static final String COLUMN_PAGE_CATEGORY_ID = "page_category_id";
        public static final String COLUMN_PAGE_LINK = "page_link";
        public static final String COLUMN_PAGE_NAME = "page_name";
        public static final String COLUMN_MOBILE_ACTION = "mobile_action";
        public static final String COLUMN_FOR_MOBILE = "for_mobile";
        /**
         * The schema declares no key or uniqueness on page_id, so keeping one row per page depends
         * on writers going through insertOrUpdate rather than insert.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + COLUMN_PAGE_ID + " INTEGER, " + COLUMN_PAGE_CATEGORY_ID + " INTEGER, " + COLUMN_PAGE_LINK + " RESPONSE_TEXT, " + COLUMN_PAGE_NAME + " RESPONSE_TEXT, " + COLUMN_FOR_MOBILE +  " INTEGER, " + COLUMN_MOBILE_ACTION + " RESPONSE_TEXT)";

    }

    /**
     * Shared controller. getInstance replaces it with a new object whenever the table is found
     * missing.
     */
    private static PageMasterController mInstance = null;



    /**
     * The table check runs on every call, so a table dropped elsewhere is recreated, empty, on the
     * next access through this method.
     */
    public static PageMasterController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpPageMasterController();
        }
        return mInstance;
    }

    /**
     * Creates the table only when it is absent, so an existing table keeps its rows.
     */
    private static void setUpPageMasterController() {
        mInstance = new PageMasterController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    /**
     * Drops before creating, so calling this on a populated table discards every page row. It also
     * overwrites this table's SyncInfo entry with a blank last-sync value.
     */
    public void createNewTable() {
        ZDatabase.dropTable(PageMasterController.Values.TABLE_NAME);
        ZDatabase.createTable(PageMasterController.Values.CREATE_TABLE);

        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("");
        syncInfo.setTableName(PageMasterController.Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
        Log.i(ZUtility.TAG, PageMasterController.Values.TABLE_NAME + " is created");
    }

    public boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }


    /**
     * Single row mapper behind all public reads. Every caller passes null columns, so all six
     * columns are present for the getColumnIndex lookups. The cursor is closed once the loop ends.
     */
    private ArrayList<PageMaster> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        ArrayList<PageMaster> pageMasters = new ArrayList<>();
        Cursor res = ZDatabase.select(
                Values.TABLE_NAME, /* FROM TABLE_NAME */
                columns, /* COLUMNS */
                condition, /* WHERE condition */
                groupBy, /* GROUP BY */
                having, /* HAVING */
                orderBy  /* ORDER BY */
        );
        // On an empty result isAfterLast is already true here, so the loop is skipped and an empty
        // list is returned.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            PageMaster pageMaster = new PageMaster();
            pageMaster.setPageId(res.getLong(res.getColumnIndex(Values.COLUMN_PAGE_ID)));
            pageMaster.setPageCategoryId(res.getLong(res.getColumnIndex(Values.COLUMN_PAGE_CATEGORY_ID)));
            pageMaster.setPageLink(res.getString(res.getColumnIndex(Values.COLUMN_PAGE_LINK)));
            pageMaster.setPageName(res.getString(res.getColumnIndex(Values.COLUMN_PAGE_NAME)));
            pageMaster.setMobileAction(res.getString(res.getColumnIndex(Values.COLUMN_MOBILE_ACTION)));
            pageMaster.setForMobile(res.getInt(res.getColumnIndex(Values.COLUMN_FOR_MOBILE)));
            pageMasters.add(pageMaster);
            res.moveToNext();
        }
        res.close();
        return pageMasters;
    }

    /**
     * Matches rows by category id, passed to ZDatabase as its decimal string.
     */
    public ArrayList<PageMaster> select(long pageCategoryId) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_PAGE_CATEGORY_ID, Long.toString(pageCategoryId));
        return select(condition);
    }

    /**
     * Returns the category's pages filtered by the current user's policy. When there is no current
     * user, the whole unfiltered list is returned.
     */
    public ArrayList<PageMaster> selectPageMastersWithAccessPolicy(long pageCategoryId) {
        ArrayList<PageMaster> pageMasters = select(pageCategoryId);
        ArrayList<PageMaster> filteredPageMasters = new ArrayList<>();
        User user = UserController.getCurrentUser();
        if(user != null) {
            // Splits on bare commas with no trimming, so a policy written as "a, b" yields the
            // entry " b", which matches no link.
            List<String> accessPolicies= Arrays.asList(user.getAccessPolicy().split(","));
            for(PageMaster pageMaster: pageMasters) {
                // Drops the first character and turns slashes into dots. For example,
                // "/report/view" becomes "report.view" and is kept only if that exact string is a
                // policy entry. The link must therefore be non-null and at least one character
                // long.
                String pageLink = pageMaster.getPage_link().substring(1).replaceAll("/", ".");
                if(accessPolicies.contains(pageLink)) {
                    filteredPageMasters.add(pageMaster);
                }
            }
            // Reached only with a user present. The filtered list replaces the full one even when
            // it is empty.
            pageMasters = filteredPageMasters;
        }
        return pageMasters;
    }

    @Override
    public ArrayList<PageMaster> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    @Override
    public ArrayList<PageMaster> select() {
        return select(null, null, null, null, null);
    }

    /**
     * Goes through getInstance, so a missing table is recreated before the lookup. Any existing
     * row with this page id sends the object to update, and no match sends it to insert.
     */
    @Override
    public long insertOrUpdate(PageMaster pageMaster) {
        HashMap<String, String> conditionForPageMaster = new HashMap<>();
        conditionForPageMaster.put(Values.COLUMN_PAGE_ID, Long.toString(pageMaster.getPageId()));
        ArrayList<PageMaster> pageMasters = PageMasterController.getInstance().select(conditionForPageMaster);
        return pageMasters.size() <= 0 ? insert(pageMaster) : update(pageMaster, conditionForPageMaster);
    }

    @Override
    public long update(PageMaster pageMaster, HashMap<String, String> conditionForPageMaster) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_PAGE_CATEGORY_ID, pageMaster.getPageCategoryId());
        contentValues.put(Values.COLUMN_PAGE_LINK, pageMaster.getPage_link());
        contentValues.put(Values.COLUMN_PAGE_NAME, pageMaster.getPage_name());
        contentValues.put(Values.COLUMN_MOBILE_ACTION, pageMaster.getMobile_action());
        contentValues.put(Values.COLUMN_FOR_MOBILE, pageMaster.getFor_mobile());
        return ZDatabase.update(
                Values.TABLE_NAME, /* TABLE NAME */
                contentValues, /* set values */
                conditionForPageMaster /* where values */
        );
    }

    /**
     * Deletes by page id, which removes every row sharing that id.
     */
    @Override
    public int delete(PageMaster data) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_PAGE_ID, String.valueOf(data.getPageId()));
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(
                Values.TABLE_NAME, /* TABLE NAME */
                condition /* where values */
        );
    }

    /**
     * Writes all six columns, including page_id. Nothing here checks for an existing row with the
     * same id.
     */
    @Override
    public long insert(PageMaster pageMaster) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_PAGE_ID, pageMaster.getPageId());
        contentValues.put(Values.COLUMN_PAGE_CATEGORY_ID, pageMaster.getPageCategoryId());
        contentValues.put(Values.COLUMN_PAGE_LINK, pageMaster.getPage_link());
        contentValues.put(Values.COLUMN_PAGE_NAME, pageMaster.getPage_name());
        contentValues.put(Values.COLUMN_MOBILE_ACTION, pageMaster.getMobile_action());
        contentValues.put(Values.COLUMN_FOR_MOBILE, pageMaster.getFor_mobile());
        return ZDatabase.insert(
                Values.TABLE_NAME, /* TABLE NAME */
                contentValues /* VALUES */
        );
    }


}
