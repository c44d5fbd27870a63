/*
 * Downloads district master rows in pages of 1000 and stores them in DistrictMasterTable.
 * startSync reads the last sync time for district_master, builds the URL and params, and queues a
 * page. Each reply goes through handleResponse to saveItems, which either asks for the next page
 * or calls completeSync. The single instance keeps url, params, offset and callback across the
 * requests of one sync.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.DistrictMasterTable;
import app.household.SyncInfoTable;
import app.model.Participant;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class DistrictMasterSync extends BaseSyncHandler {
    private static DistrictMasterSync instance;
    private String url;
    private JSONObject response;
    /**
     * Holds org_id and lastSyncTimestamp and is sent with every page request. A type 2 reply
     * empties it.
     */
    private HashMap params = new HashMap();
    /**
     * startSync does not reset this. It returns to 0 only after a type 2 reply or a short page.
     */
    private int offset = 0;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();
    private SyncManager callback;


    private DistrictMasterSync() {

    }

    public static synchronized DistrictMasterSync getInstance() {
        if (instance == null) {
            instance = new DistrictMasterSync();
        }
        return instance;
    }

    /**
     * Saves the timestamp under district_master, the key startSync passes to getLastSyncTime. If
     * the save fails it is printed, and the manager is still told the table is done.
     */
    private void completeSync(Context context, String syncTime) {
        Review review = new Review();
        review.setComment(syncTime);
        review.setAuthor("district_master");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }

        callback.onSyncDone(context, "district_master", this);
    }

    private void requestPage(Context context) {
        // For offset 2000 the page URL ends in &dataLimit=1000&dataOffset=2000.
        String pageUrl = this.url + "&dataLimit=1000&dataOffset=" + offset;
        String orgId = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", orgId);
        // Type 16 is the only request type that BaseSyncHandler.onResponse forwards to
        // handleResponse.
        final SyncRequest request = new SyncRequest(16, this, context, 0, pageUrl, params);
        requestQueue.enqueue(request);
    }

    @Override
    public void handleResponse(Context context, JSONObject response) {
        this.response = response;

        try {
            // Type 1 carries rows in text. Type 2 completes without reading text. Type -1 carries
            // an error message in text.
            if (response.getInt("responseType") == 1) {
                saveItems(context);
            } else if (this.response.getInt("responseType") == 2) {
                this.url = "";
                this.offset = 0;
                params.clear();
                completeSync(context, response.getString("lastSyncTimestamp"));
            } else if (this.response.getInt("responseType") == -1) {
                // The message is queued in AppUtils.itemList, and the table is reported done with
                // no timestamp saved.
                AppUtils.itemList.add(new ObjectPair<>("district_master data not downloaded", "District Master data not download. error is '" + response.getString("text") + "'"));

                callback.onSyncDone(context, "district_master", this);
            }
        } catch (Exception e) {
            // A missing key or a wrong value type ends up here. The table is reported done and no
            // timestamp is saved.
            e.printStackTrace();
            callback.onSyncDone(context, "district_master", this);
        }
    }

    @Override
    public void startSync(final Context context, int syncMode, final SyncManager callback) {
        this.callback = callback;
        SyncInfoTable syncInfoTable = null;
        try {
            syncInfoTable = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long time = syncInfoTable.getLastSyncTime("district_master");
        this.url = SyncConfig.SyncUrls.buildTableUrl("district_master", Long.toString(time));
        String orgId = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", orgId);
        params.put("lastSyncTimestamp", Long.toString(time));
        requestPage(context);
    }


    /**
     * Rows are saved one at a time, and a failed save is printed before the loop moves on. A
     * missing key or a non-numeric mc or state_code throws out of the loop, so that page is not
     * followed by the next one and the table is reported done without saving the timestamp.
     */
    public void saveItems(Context context) throws JSONException {
        JSONArray array = this.response.getJSONArray("text");
        for (int i = 0; i < array.length(); i++) {
            JSONObject record = array.getJSONObject(i);
            Participant district = new Participant();
            district.setId(Long.parseLong(record.getString("mc")));
            district.setLastUpdate(Long.parseLong(record.getString("state_code")));
            district.setName(record.getString("name"));
            district.setAddress(record.getString("start_date"));
            district.setPhone(record.getString("end_date"));
            district.setCode(record.getString("create_by"));
            district.setLabel(record.getString("update_by"));
            district.setTitle(record.getString("create_date"));
            district.setNote(record.getString("update_date"));
            // Every downloaded district row is stored with status 0.
            district.setStatus(0);

            try {
                DistrictMasterTable.getInstance().save(district);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // a full page means more rows may follow
        if (array.length() < 1000) {
            // Example: 2350 rows arrive as pages of 1000, 1000 and 350, and only the 350-row page
            // completes the sync. With exactly 1000 rows, a second, empty page is fetched before
            // completion.
            this.offset = 0;
            completeSync(context, this.response.getString("lastSyncTimestamp"));
        } else {
            this.offset += 1000;
            requestPage(context);
        }
    }
}
