/*
 * Syncs grievance language relation rows into GrievancesMasterLangRelationTable, 1000 rows per
 * request. startSync sets the offset to 0, looks up the last sync time for
 * grievances_master_lang_relation and queues the first page. Each reply passes through
 * handleResponse to saveItems, which either queues the next offset or calls completeSync.
 * completeSync saves the server's lastSyncTimestamp and hands control back to the SyncManager.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.GrievancesMasterLangRelationTable;
import app.household.SyncInfoTable;
import app.model.GroupLocation;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class GrievancesMasterLangRelationSync extends BaseSyncHandler {
    private static GrievancesMasterLangRelationSync instance;
    /**
     * Base URL built by startSync. Page requests add the limit and offset to it.
     */
    private String url;
    private JSONObject response;
    private HashMap params = new HashMap();
    private int offset = 0;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();
    private SyncManager callback;


    private GrievancesMasterLangRelationSync() {

    }

    public static synchronized GrievancesMasterLangRelationSync getInstance() {
        if (instance == null) {
            instance = new GrievancesMasterLangRelationSync();
        }
        return instance;
    }

    /**
     * Records the timestamp for grievances_master_lang_relation. onSyncDone runs whether or not
     * that save worked.
     */
    private void completeSync(Context context, String syncTime) {
        Review review = new Review();
        review.setComment(syncTime);
        review.setAuthor("grievances_master_lang_relation");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onSyncDone(context, "grievances_master_lang_relation", this);
    }

    private void requestPage(Context context) {
        String pageUrl = this.url + "&dataLimit=1000&dataOffset=" + offset;
        String orgId = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", orgId);
        // Request type 16 sends the reply through BaseSyncHandler.onResponse into handleResponse.
        final SyncRequest syncRequest = new SyncRequest(16, this, context, 0, pageUrl, params);
        requestQueue.enqueue(syncRequest);
    }

    @Override
    void handleResponse(Context context, JSONObject response) {
        this.response = response;

        try {
            // Only type 1 reads rows. Types 2 and -1 both end the sync, but only type 2 records a
            // timestamp.
            if (response.getInt("responseType") == 1) {
                saveItems(context);
            } else if (this.response.getInt("responseType") == 2) {
                this.url = "";
                this.offset = 0;
                params.clear();
                completeSync(context, response.getString("lastSyncTimestamp"));
            } else if (this.response.getInt("responseType") == -1) {
                // The server's text is included in the message added to AppUtils.itemList.
                AppUtils.itemList.add(new ObjectPair<>("grievances_master_lang_relation data not downloaded", "Grievance Master Lang Relation data not download. error is '" + response.getString("text") + "'"));
                callback.onSyncDone(context, "grievances_master_lang_relation", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onSyncDone(context, "grievances_master_lang_relation", this);
        }
    }

    @Override
    public void startSync(final Context context, int syncMode, final SyncManager callback) {
        this.callback = callback;
        // The offset goes back to 0 so each sync starts with the first page.
        this.offset = 0;
        SyncInfoTable syncInfoTable = null;
        try {
            syncInfoTable = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long time = syncInfoTable.getLastSyncTime("grievances_master_lang_relation");
        this.url = SyncConfig.SyncUrls.buildTableUrl("grievances_master_lang_relation", Long.toString(time));
        String orgId = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", orgId);
        params.put("lastSyncTimestamp", Long.toString(time));
        requestPage(context);
    }

    void saveItems(Context context) throws JSONException {
        JSONArray array = this.response.getJSONArray("text");

        for (int i = 0; i < array.length(); i++) {
            JSONObject record = array.getJSONObject(i);
            GroupLocation relation = new GroupLocation();

            // getLong accepts a number or a numeric string. Anything else throws JSONException,
            // which stops the page and ends the sync through the catch in handleResponse.
            relation.setGroupId(record.getLong("srno"));
            relation.setLocationId(record.getLong("gr_id"));
            relation.setParentId(record.getLong("l_id"));
            // Only srno, gr_id, l_id and name are kept from each row.
            relation.setLabel(record.getString("name"));
            try {
                GrievancesMasterLangRelationTable.getInstance().save(relation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // a full page means more rows may follow
        if (array.length() < 1000) {
            // Example: with 1200 rows the first page holds 1000 and queues offset 1000. The second
            // page holds 200 and completes the sync.
            completeSync(context, this.response.getString("lastSyncTimestamp"));
        } else {
            this.offset += 1000;
            requestPage(context);
        }
    }
}
