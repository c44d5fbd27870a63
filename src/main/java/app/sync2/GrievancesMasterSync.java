/*
 * Downloads grievance master rows from the server in pages of 1000 and saves each one as a
 * GroupRecord in GrievancesMasterTable. startSync takes the last sync time for grievances_master,
 * fills the URL and params, and requests the page at the current offset. handleResponse then saves
 * rows, finishes, or records a server error. saveItems keeps requesting pages until one is short,
 * and completeSync then stores the server timestamp and reports done.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.GrievancesMasterTable;
import app.household.SyncInfoTable;
import app.model.GroupRecord;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class GrievancesMasterSync extends BaseSyncHandler{
    private static GrievancesMasterSync instance;
    private String url;
    private JSONObject response;
    private HashMap params = new HashMap();
    /**
     * Not reset in startSync. It returns to 0 after a type 2 reply or a short page.
     */
    private int offset = 0;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();
    private SyncManager callback;


    private GrievancesMasterSync() {

    }

    public static synchronized GrievancesMasterSync getInstance() {
        if (instance == null) {
            instance = new GrievancesMasterSync();
        }
        return instance;
    }

    /**
     * Saves syncTime under grievances_master in SyncInfoTable. The manager is notified even when
     * that save throws.
     */
    private void completeSync(Context context, String syncTime) {
        Review review = new Review();
        review.setComment(syncTime);
        review.setAuthor("grievances_master");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onSyncDone(context, "grievances_master", this);
    }

    private void requestPage(Context context) {
        // Offset 3000 gives a URL ending in &dataLimit=1000&dataOffset=3000.
        String pageUrl = this.url + "&dataLimit=1000&dataOffset=" + offset;
        String orgId = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", orgId);
        final SyncRequest request = new SyncRequest(16, this, context,
                0, pageUrl, params);
        requestQueue.enqueue(request);
    }

    @Override
    public void handleResponse(Context context, JSONObject response) {
        this.response = response;

        try {
            if (response.getInt("responseType") ==
                    1) {
                saveItems(context);
            } else if (this.response.getInt("responseType") == 2) {
                this.url = "";
                this.offset = 0;
                // Clearing params removes org_id and lastSyncTimestamp. The next startSync puts
                // both back.
                params.clear();
                completeSync(context, response.getString("lastSyncTimestamp"));
            } else if (this.response.getInt("responseType") == -1) {
                // The error goes into AppUtils.itemList. No timestamp is saved before the manager
                // is told the table is done.
                AppUtils.itemList.add(new ObjectPair<>("grievances_master data not downloaded", "Grievance Master data not download. error is '" + response.getString("text") + "'"));

                callback.onSyncDone(context, "grievances_master", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onSyncDone(context, "grievances_master", this);
        }
    }

    /**
     * Stores the callback that every ending path uses, before the first request is queued.
     */
    @Override
    public void startSync(final Context context, int syncMode, final SyncManager callback) {
        this.callback = callback;
        SyncInfoTable syncInfoTable = null;
        try {
            syncInfoTable = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long time = syncInfoTable.getLastSyncTime("grievances_master");
        this.url = SyncConfig.SyncUrls.buildTableUrl("grievances_master", Long.toString(time));
        String orgId = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", orgId);
        params.put("lastSyncTimestamp", Long.toString(time));
        requestPage(context);
    }

    public void saveItems(Context context) throws JSONException {
        JSONArray array = this.response.getJSONArray("text");
        for (int i = 0; i < array.length(); i++) {
            JSONObject record = array.getJSONObject(i);
            GroupRecord grievance = new GroupRecord();
            // gr_id must parse as a long. Otherwise Long.parseLong throws NumberFormatException,
            // which leaves the page loop and reaches the catch in handleResponse.
            grievance.setGroupId(Long.parseLong(record.getString("gr_id")));
            grievance.setGroupName(record.getString("gr_desc"));
            grievance.setShortName(record.getString("create_by"));
            grievance.setKey(record.getString("update_by"));
            grievance.setNote(record.getString("create_date"));
            grievance.setColor(record.getString("update_date"));
            // Level is set to 0 for every stored grievance.
            grievance.setLevel(0);

            try {

                // A failed save is only printed, and the loop goes on to the next row.
                GrievancesMasterTable.getInstance().save(grievance);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // a full page means more rows may follow
        if (array.length() < 1000) {
            // Example: a first page of 640 rows is short, so the offset stays 0 and the sync
            // completes at once. A page of exactly 1000 rows queues offset 1000.
            this.offset = 0;
            completeSync(context, this.response.getString("lastSyncTimestamp"));
        } else {
            this.offset += 1000;
            requestPage(context);
        }
    }
}
