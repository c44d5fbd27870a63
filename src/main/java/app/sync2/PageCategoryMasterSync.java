/*
 * Downloads page_category_master rows in pages of 1000 and stores each one as a Reading through
 * PageCategoryDao. startSync reads the table's last sync time and builds the url and params.
 * fetchPage queues the request for the current offset. handleResponse sends data replies to
 * saveCategories, which either requests the next page or records completion and notifies the
 * SyncManager callback through markSyncDone.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.PageCategoryDao;
import app.household.SyncInfoTable;
import app.model.Reading;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

/**
 * Download-only sync handler for page_category_master data.
 *
 * Follows same paginated download pattern as PageMasterSync.
 */
class PageCategoryMasterSync extends BaseSyncHandler {

    /**
     * The single instance keeps url, params, offset and callback between startSync and the page
     * responses that follow.
     */
    private static PageCategoryMasterSync instance = null;
    private String url;
    private JSONObject response;
    private SyncManager callback;
    private HashMap params = new HashMap();
    private int offset = 0;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();

    private PageCategoryMasterSync() {}

    public static synchronized PageCategoryMasterSync getInstance() {
        if (instance == null) {
            instance = new PageCategoryMasterSync();
        }
        return instance;
    }

    @Override
    public void startSync(Context context, int reason, SyncManager callback) {
        this.callback = callback;
        SyncInfoTable syncInfo = null;
        try {
            syncInfo = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The last sync time for this table is sent twice, once in the url and once in the params
        // map.
        long lastSyncTime = syncInfo.getLastSyncTime("page_category_master");
        this.url = SyncConfig.SyncUrls.buildTableUrl("page_category_master", Long.toString(lastSyncTime));
        String orgId = AppUtils.getPrefOrZero(context, "org");
        this.params.put("org_id", orgId);
        this.params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        fetchPage(context);
    }

    private void fetchPage(Context context) {
        // Fixed page size of 1000. offset grows by 1000 per full page and is reset on
        // responseType 2 or after the last page.
        String finalUrl = this.url + "&dataLimit=1000&dataOffset=" + this.offset;
        String orgId = AppUtils.getPrefOrZero(context, "org");
        this.params.put("org_id", orgId);
        SyncRequest req = new SyncRequest(16, this, context, 0, finalUrl, this.params);
        this.requestQueue.enqueue(req);
    }

    @Override
    public void handleResponse(Context context, JSONObject jsonObj) {
        this.response = jsonObj;
        try {
            int responseType = response.getInt("responseType");
            if (responseType == 1) {
                saveCategories(context);
            } else if (responseType == 2) {
                // When there is nothing new, the url, offset and params are reset and a sync
                // record is written.
                url = "";
                offset = 0;
                params.clear();
                markSyncDone(context, "0");
            } else if (responseType == -1) {
                // An error message is queued for display, and the sync ends without a sync record,
                // so the previous last sync time stays.
                AppUtils.itemList.add(new ObjectPair("page_category_master data not downloaded", "Page Category Master data not download. error is '" + jsonObj.getString("text") + "'"));
                this.callback.onSyncDone(context, "page_category_master", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field mapping (API → Reading):
     * - page_category_id   → timestamp
     * - page_category_name → unit
     */
    public void saveCategories(Context context) throws JSONException {
        JSONArray jsonArray = this.response.getJSONArray("text");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            Reading reading = new Reading();
            // The try is per row, so a row with a bad id or a failed save is skipped and the
            // remaining rows on the page are still stored.
            try {
                // getLong accepts a JSON number or a numeric string. Anything else throws
                // JSONException, which is logged like a failed save.
                reading.setTimestamp(json.getLong("page_category_id"));
                reading.setUnit(json.getString("page_category_name"));
                PageCategoryDao.getInstance().save(reading);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Paginate if more records remain
        if (jsonArray.length() < 1000) {
            this.offset = 0;
            markSyncDone(context, "0");
        } else {
            this.offset += 1000;
            fetchPage(context);
        }
    }

    /**
     * Stores a Review with the table name as author and the timestamp as comment. Each caller in
     * this class passes "0". A failed save is only logged before the callback is notified.
     */
    private void markSyncDone(Context context, String timestamp) {
        Review review = new Review();
        review.setComment(timestamp);
        review.setAuthor("page_category_master");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.callback.onSyncDone(context, "page_category_master", this);
    }
}
