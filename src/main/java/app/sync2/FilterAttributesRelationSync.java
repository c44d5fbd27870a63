/*
 * Fetches filter attribute relation rows 1000 at a time and saves each one as a Contact in
 * FilterAttributesRelationTable. startSync resets the offset, reads the last sync time for
 * filter_attributes_relation and asks for the first page. Replies arrive in handleResponse, which
 * saves rows, finishes, or logs a server error. saveItems keeps requesting pages until one has
 * fewer than 1000 rows; completeSync then stores the server timestamp and reports back to the
 * SyncManager.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.FilterAttributesRelationTable;
import app.household.SyncInfoTable;
import app.model.Contact;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

public class FilterAttributesRelationSync extends BaseSyncHandler {
    private static FilterAttributesRelationSync instance;
    private String url;
    private JSONObject response;
    private HashMap params = new HashMap();
    private int offset = 0;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();
    /**
     * Set by startSync. The ending paths report the finished table through this callback.
     */
    private SyncManager callback;


    private FilterAttributesRelationSync() {

    }

    public static synchronized FilterAttributesRelationSync getInstance() {
        if (instance == null) {
            instance = new FilterAttributesRelationSync();
        }
        return instance;
    }

    /**
     * Stores syncTime as the comment of a Review tagged filter_attributes_relation, then notifies
     * the manager even if the save failed.
     */
    private void completeSync(Context context, String syncTime) {
        Review review = new Review();
        review.setComment(syncTime);
        review.setAuthor("filter_attributes_relation");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }

        callback.onSyncDone(context, "filter_attributes_relation", this);
    }

    private void requestPage(final Context context) {
        // Each page reuses the base URL from startSync. At offset 1000 the URL ends in
        // &dataLimit=1000&dataOffset=1000.
        String pageUrl = this.url + "&dataLimit=1000&dataOffset=" + offset;
        String orgId = AppUtils.getPrefOrZero(context, "org");
        // org_id is read from preferences again for each page.
        params.put("org_id", orgId);
        final SyncRequest request = new SyncRequest(16, this, context, 0, pageUrl, params);
        requestQueue.enqueue(request);
    }

    @Override
    public void handleResponse(Context context, JSONObject response) {
        this.response = response;

        try {
            if (response.getInt("responseType") == 1) {
                saveItems(context);
            } else if (this.response.getInt("responseType") == 2) {
                this.url = "";
                this.offset = 0;
                params.clear();
                // A type 2 reply saves no rows. It clears url, offset and params and completes
                // with the server's timestamp.
                completeSync(context, response.getString("lastSyncTimestamp"));
            } else if (this.response.getInt("responseType") == -1) {
                AppUtils.itemList.add(new ObjectPair<>("filter_attributes_relation data not downloaded", "Attribute Master data not download. error is '" + response.getString("text") + "'"));

                callback.onSyncDone(context, "filter_attributes_relation", this);
            }
        } catch (Exception e) {
            // A JSON error here still reports the table done, but no timestamp is saved. This
            // includes errors thrown from saveItems.
            e.printStackTrace();
            callback.onSyncDone(context, "filter_attributes_relation", this);
        }
    }

    @Override
    public void startSync(final Context context, int syncMode, final SyncManager callback) {
        this.callback = callback;
        // Starting at offset 0 means a sync that ended early on a -1 reply or an exception starts
        // again from the first page.
        this.offset = 0;
        SyncInfoTable syncInfoTable = null;
        try {
            syncInfoTable = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long time = syncInfoTable.getLastSyncTime("filter_attributes_relation");
        this.url = SyncConfig.SyncUrls.buildTableUrl("filter_attributes_relation", Long.toString(time));
        String orgId = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", orgId);
        // The same time goes into the URL and into the lastSyncTimestamp param.
        params.put("lastSyncTimestamp", String.valueOf(time));
        requestPage(context);
    }

    /**
     * Maps each row field by field into a Contact. A missing key throws before that row is saved:
     * rows already stored stay, and the page stops there. A row whose save fails is printed and
     * skipped.
     */
    public void saveItems(Context context) throws JSONException {
        JSONArray array = this.response.getJSONArray("text");
        for (int i = 0; i < array.length(); i++) {
            JSONObject record = array.getJSONObject(i);

            Contact relation = new Contact();
            relation.setEmail(record.getString("sr_no"));
            relation.setFirstName(record.getString("attr_id"));
            relation.setCountry(record.getString("filter_id"));
            relation.setCity(record.getString("create_by"));
            relation.setState(String.valueOf(record.getString("update_by")));
            relation.setStreet(record.getString("create_date"));
            relation.setZip(record.getString("update_date"));
            relation.setPhone(record.getString("start_date"));
            relation.setMobile(record.getString("end_date"));
            // Age is set to 0 for every stored relation.
            relation.setAge(0);

            try {
                FilterAttributesRelationTable.getInstance().save(relation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // a full page means more rows may follow
        if (array.length() < 1000) {
            // A page of 999 rows or fewer ends the sync. The offset is left as it is because
            // startSync resets it.
            completeSync(context, this.response.getString("lastSyncTimestamp"));
        } else {
            this.offset += 1000;
            requestPage(context);
        }
    }
}
