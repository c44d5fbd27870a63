/*
 * Downloads the shg_master table in pages of 1000 rows and saves each row as a Listing through
 * ShgDao. startSync builds the URL and parameters from the last sync time and queues the first
 * page. handleResponse dispatches on responseType, and for type 1 saveMasters stores the rows. It
 * then either queues the next page or saves the reply's lastSyncTimestamp and calls back the
 * SyncManager. The singleton keeps offset, params, response and callback between these calls.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.ShgDao;
import app.household.SyncInfoTable;
import app.model.Listing;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class ShgMasterSyncManager extends BaseSyncHandler {

    private static ShgMasterSyncManager instance;
    private String baseUrl;
    private JSONObject response;
    private SyncManager callback;
    /**
     * Carries org_id and lastSyncTimestamp with every page request until a responseType 2 reply
     * clears it.
     */
    private HashMap params = new HashMap();
    /**
     * Grows by 1000 for each full page and is reset to 0 by startSync and by a responseType 2 reply.
     */
    private int offset = 0;

    private ShgMasterSyncManager() {
    }

    private SyncRequestQueue requestQueue = new SyncRequestQueue();

    public static synchronized ShgMasterSyncManager getInstance() {
        if (instance == null) {
            instance = new ShgMasterSyncManager();
        }
        return instance;
    }

    /**
     * Saves a Review with author "shg_master" and the given timestamp as its comment. A failed
     * save is only logged, and the callback is still notified.
     */
    private void saveSyncStatus(Context context, String lastSync) {
        Review syncInfo = new Review();
        syncInfo.setComment(lastSync);
        syncInfo.setAuthor("shg_master");
        try {
            SyncInfoTable.getInstance().save(syncInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onSyncDone(context, "shg_master", this);
    }

    /**
     * Starts downloading the shg_master table from the last sync time.
     */
    @Override
    public void startSync(Context context, int callingMode, SyncManager callback) {

        this.callback = callback;
        // Reset so each sync starts again at row 0.
        offset = 0;
        long lastSyncTime;
        SyncInfoTable syncInfoTable = null;
        try {
            syncInfoTable = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        lastSyncTime = syncInfoTable.getLastSyncTime("shg_master");

        baseUrl = SyncConfig.SyncUrls.buildTableUrl("shg_master",
                Long.toString(lastSyncTime));
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        String org_id = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", org_id);
        requestPage(context);
    }

    /**
     * Stores the downloaded page of SHG masters and requests the next page if the page was full.
     *
     * @throws JSONException
     */
    public void saveMasters(Context context) throws JSONException {
        // A JSONException here propagates to handleResponse, which logs it and notifies the
        // callback. Rows saved before it stay, but no status is saved.
        JSONArray shgMasterArray;

        shgMasterArray = response.getJSONArray("text");

        for (int i = 0; i < shgMasterArray.length(); i++) {
            JSONObject jsonobject = shgMasterArray.getJSONObject(i);

            Listing listing = new Listing();
            // id is read with getInt, so a non-integer value throws JSONException and ends the
            // page.
            listing.setRank(jsonobject.getInt("id"));

            listing.setCurrency(jsonobject.getString("name"));

            listing.setPrice(jsonobject.getString("shg_code"));

            listing.setSellerName(jsonobject.getString("state_code"));

            listing.setTitle(jsonobject.getString("district_code"));

            listing.setLocation(jsonobject.getString("tehsil_code"));

            listing.setCondition(jsonobject.getString("village_code"));

            listing.setThumbnailUrl(jsonobject.getString("create_date"));

            listing.setEndDate(jsonobject.getString("update_date"));

            listing.setImageUrl(jsonobject.getString("create_by"));

            listing.setShippingInfo(jsonobject.getString("update_by"));

            listing.setBidCount(0);

            // A failed save is logged, and the loop goes on with the next row.
            try {
                ShgDao.getInstance().save(listing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 1000 must match dataLimit in requestPage. With 2,300 rows, the pages at 0 and 1000 are
        // full and the page at 2000 holds 300, which saves the reply's lastSyncTimestamp. If that
        // key is missing, it throws and no status is saved.
        if (shgMasterArray.length() < 1000) {
            saveSyncStatus(context, response.getString("lastSyncTimestamp"));
        } else {
            offset = offset + 1000;
            requestPage(context);
        }

    }

    @Override
    public void handleResponse(Context context, JSONObject response) {
        this.response = response;
        try {
            if (response.getInt("responseType") == 1) {
                saveMasters(context);
            } else if (this.response.getInt("responseType") == 2) {
                baseUrl = "";
                offset = 0;
                params.clear();
                saveSyncStatus(context, response.getString("lastSyncTimestamp"));
            } else if (this.response.getInt("responseType") == -1) {
                AppUtils.itemList.add(new ObjectPair("shg_master data not downloaded", "SHG Master data not download. error is '" + response.getString("text") + "'"));
                callback.onSyncDone(context, "shg_master", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onSyncDone(context, "shg_master", this);
        }
    }

    private void requestPage(Context context) {
        // For example, offset 2000 appends "&dataLimit=1000&dataOffset=2000" to baseUrl.
        String requestUrl = baseUrl + "&dataLimit=1000&dataOffset=" + offset;
        String org_id = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", org_id);
        SyncRequest request = new SyncRequest(16,
                this, context, 0, requestUrl, params);
        requestQueue.enqueue(request);
    }
}
