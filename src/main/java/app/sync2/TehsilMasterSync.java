/*
 * Fetches tehsil_master rows changed since the stored sync time, in pages of 1000, and saves each
 * row as an Invoice2 through TehsilTable. startSync reads the last time from SyncInfoTable, puts
 * it in the URL and params, and queues the first page. handleResponse sends each reply to
 * saveRecords, which requests the next offset while pages are full. On the last page, or on a type
 * 2 reply, the server's lastSyncTimestamp is saved under tehsil_master and manager.onSyncDone lets
 * the manager start the next table.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.SyncInfoTable;
import app.household.TehsilTable;
import app.model.Invoice2;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class TehsilMasterSync extends BaseSyncHandler {

    /**
     * Single instance holding the paging state (url, offset, params and the latest reply) for the
     * pages of one run.
     */
    private static TehsilMasterSync instance;
    private SyncRequestQueue requestQueue;
    private SyncManager manager;

    private String url;
    private int offset;
    private HashMap params;
    private JSONObject response;

    private TehsilMasterSync() {
        params = new HashMap();
        offset = 0;
        requestQueue = new SyncRequestQueue();
    }

    public static synchronized TehsilMasterSync getInstance() {
        if (instance == null) {
            instance = new TehsilMasterSync();
        }
        return instance;
    }

    @Override
    public void handleResponse(Context context, JSONObject response) {
        // saveRecords reads the reply from this field, so it must be set before that call.
        this.response = response;
        try {
            // 1 means a page under "text", 2 means finish and save lastSyncTimestamp, and -1 means
            // add the error text to AppUtils.itemList. Any other value calls nothing, so the chain
            // does not advance.
            if (response.getInt("responseType") == 1) {
                saveRecords(context);
            } else if (this.response.getInt("responseType") == 2) {
                url = "";
                offset = 0;
                params.clear();
                saveSyncStatus(context, response.getString("lastSyncTimestamp"));
            } else if (this.response.getInt("responseType") == -1) {
                AppUtils.itemList.add(new ObjectPair(
                        "tehsil_master data not downloaded",
                        "Tehsil Master data not download. error is '" + response.getString("text") + "'"));
                manager.onSyncDone(context, "tehsil_master", this);
            }
        } catch (Exception e) {
            // A parse or save exception still ends this table so the chain continues. Rows saved
            // before it stay, and no sync time is stored.
            e.printStackTrace();
            manager.onSyncDone(context, "tehsil_master", this);
        }
    }

    @Override
    public void startSync(Context context, int syncMode, SyncManager manager) {
        // offset is not reset here. A run starts at 0 because the last page and a type 2 reply
        // both set it back to 0.
        this.manager = manager;
        SyncInfoTable syncDao = null;
        long lastSyncTimestamp = 0;
        try {
            syncDao = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored tehsil_master time is the lower bound for the download, sent both in the URL
        // and as the lastSyncTimestamp parameter.
        lastSyncTimestamp = syncDao.getLastSyncTime("tehsil_master");
        url = SyncConfig.SyncUrls.buildTableUrl("tehsil_master", Long.toString(lastSyncTimestamp));
        String orgId = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", orgId);
        params.put("lastSyncTimestamp", Long.toString(lastSyncTimestamp));
        requestPage(context);
    }

    private void requestPage(Context context) {
        // For example, a run of 2300 changed rows sends offsets 0, 1000 and 2000, with
        // dataLimit=1000 each time.
        String fullUrl = this.url + "&dataLimit=1000&dataOffset=" + offset;
        // org_id is read again for each page, so the params always carry the current preference.
        String orgId = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", orgId);
        SyncRequest syncRequest = new SyncRequest(16, this, context, 0, fullUrl, params);
        requestQueue.enqueue(syncRequest);
    }

    private void saveSyncStatus(Context context, String lastSyncTime) {
        Review syncReview = new Review();
        syncReview.setComment(lastSyncTime);
        // The pieces join to "tehsil_master", the key that startSync reads back with
        // getLastSyncTime.
        syncReview.setAuthor("tehsil_" +
                "master");
        try {
            SyncInfoTable.getInstance().save(syncReview);
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.onSyncDone(context, "tehsil_master", this);
    }

    public void saveRecords(Context context) throws JSONException {
        // Each key below must be present. A missing key throws JSONException, which handleResponse
        // catches.
        JSONArray jsonArray = this.response.getJSONArray("text");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Invoice2 invoice2 = new Invoice2();
            // mc, state_code and district_code arrive as strings and are parsed to long. A
            // non-numeric value throws NumberFormatException, which also ends the page through
            // handleResponse.
            invoice2.setIssuedAt(Long.parseLong(jsonObject.getString("mc")));
            invoice2.setPaidAt(Long.parseLong(jsonObject.getString("state_code")));
            invoice2.setTotalCents(Long.parseLong(jsonObject.getString("district_code")));
            invoice2.setNumber(jsonObject.getString("name"));
            invoice2.setNote(jsonObject.getString("start_date"));
            invoice2.setCurrency(jsonObject.getString("end_date"));
            invoice2.setCustomer(jsonObject.getString("create_by"));
            invoice2.setAddress(jsonObject.getString("update_by"));
            invoice2.setEmail(jsonObject.getString("create_date"));
            invoice2.setPhone(jsonObject.getString("update_date"));
            invoice2.setItemCount(0);
            try {
                // A failed save is printed and skipped, so the rest of the page is still stored.
                TehsilTable.getInstance().save(invoice2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // A page under 1000 rows is the last. offset returns to 0 for the next run, and this
        // reply's lastSyncTimestamp becomes the new stored time.
        if (jsonArray.length() < 1000) {
            offset = 0;
            saveSyncStatus(context, this.response.getString("lastSyncTimestamp"));
        } else {
            offset = offset + 1000;
            requestPage(context);
        }
    }
}
