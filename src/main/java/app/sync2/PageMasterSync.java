/*
 * Downloads page_master rows in pages of 1000 and keeps only those marked for mobile, as
 * Transaction rows through PageDao. startSync reads the table's last sync time and builds the url
 * and params. fetchPage queues a request at the current offset. handleResponse hands data replies
 * to savePages, which either requests the next page or records completion through markSyncDone,
 * and that notifies the SyncManager callback.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.PageDao;
import app.household.SyncInfoTable;
import app.model.Review;
import app.model.Transaction;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

/**
 * Download-only sync handler for page_master data.
 *
 * Only pages where for_mobile=true are saved locally, as Transaction objects.
 */
class PageMasterSync extends BaseSyncHandler {

    /**
     * The single instance holds url, params, offset and callback across all the page requests of
     * one sync.
     */
    private static PageMasterSync instance = null;
    private String url;
    private JSONObject response;
    private SyncManager callback;
    private HashMap params = new HashMap();
    private int offset = 0;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();

    private PageMasterSync() {}

    public static synchronized PageMasterSync getInstance() {
        if (instance == null) {
            instance = new PageMasterSync();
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
        // The last sync time goes into both the url and the params map.
        long lastSyncTime = syncInfo.getLastSyncTime("page_master");
        this.url = SyncConfig.SyncUrls.buildTableUrl("page_master", Long.toString(lastSyncTime));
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
                savePages(context);
            } else if (responseType == 2) {
                // With no new rows, the url, offset and params are reset and a sync record is
                // written.
                url = "";
                offset = 0;
                params.clear();
                markSyncDone(context, "0");
            } else if (responseType == -1) {
                // The error text is queued for display, and the sync ends without a sync record.
                AppUtils.itemList.add(new ObjectPair("page_master data not downloaded", "Page Master data not download. error is '" + jsonObj.getString("text") + "'"));
                this.callback.onSyncDone(context, "page_master", this);
            }
        } catch (Exception e) {
            // A failure here ends the sync without resetting offset or writing a sync record. Rows
            // saved earlier on the page stay saved.
            e.printStackTrace();
            this.callback.onSyncDone(context, "page_master", this);
        }
    }

    /**
     * Saves mobile-enabled pages to local DB as Transaction rows.
     * Only pages with for_mobile=true are saved; others are skipped.
     * Field mapping (API → Transaction):
     * - page_id        → amountCents
     * - page_category_id → balanceCents
     * - page_link      → payee
     * - page_name      → memo
     * - mobile_action  → currency
     * - for_mobile     → quantity
     */
    public void savePages(Context context) throws JSONException {
        JSONArray jsonArray = this.response.getJSONArray("text");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            // Only store pages that are enabled for mobile
            if (json.getBoolean("for_mobile")) {
                Transaction page = new Transaction();
                // The ids are read outside the per-row try, so a non-numeric id also aborts the
                // whole page.
                page.setAmountCents(json.getLong("page_id"));
                page.setBalanceCents(json.getLong("page_category_id"));
                page.setPayee(json.getString("page_link"));
                page.setMemo(json.getString("page_name"));
                // getString renders a JSON null as the text "null", so this check leaves currency
                // unset for a null mobile_action. A missing key throws instead.
                if (json.getString("mobile_action") != null && !json.getString("mobile_action").equalsIgnoreCase("null")) {
                    page.setCurrency(json.getString("mobile_action"));
                }
                if (json.getString("for_mobile") != null && !json.getString("for_mobile").equalsIgnoreCase("null")) {
                    page.setQuantity(AppUtils.toIntFlag(AppUtils.boolToFlag(json.getBoolean("for_mobile"))));
                }
                try {
                    PageDao.getInstance().save(page);
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
     * Saves a Review with the table name as author and the timestamp as comment. Every caller here
     * passes "0". A save failure is logged, and the callback is still notified.
     */
    private void markSyncDone(Context context, String timestamp) {
        Review review = new Review();
        review.setComment(timestamp);
        review.setAuthor("page_master");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.callback.onSyncDone(context, "page_master", this);
    }
}
