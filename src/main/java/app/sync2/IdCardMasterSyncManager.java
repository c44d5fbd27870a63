/*
 * Downloads the ID card master table from the server into IdCardDao, page by page; nothing here
 * uploads. startSync builds the URL from the stored last sync time and queues the first page of
 * 1000 rows, and handleResponse routes each reply. processPage stores the rows and then either
 * queues the next page or calls saveLastSync. saveLastSync records the reply's timestamp and
 * reports completion to the SyncManager callback. baseUrl, params, dataOffset and response are
 * fields of the single shared instance, carried from one page request to the next.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.IdCardDao;
import app.household.SyncInfoTable;
import app.model.Layout;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class IdCardMasterSyncManager extends BaseSyncHandler {
    private static IdCardMasterSyncManager myInstance;
    private HashMap params = new HashMap();
    private String baseUrl;
    private int dataOffset = 0;
    private JSONObject response;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();
    private SyncManager callback;

    private IdCardMasterSyncManager() {
    }

    public static synchronized IdCardMasterSyncManager getInstance() {
        if (myInstance == null) {
            myInstance = new IdCardMasterSyncManager();
        }
        return myInstance;
    }

    /**
     * The Review carries the timestamp in its comment and the table name in its author. The
     * callback is called even if the save fails.
     */
    private void saveLastSync(Context ctx, String syncTimestamp) {
        Review review = new Review();
        review.setComment(syncTimestamp);
        review.setAuthor("idcard_master");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.callback.onSyncDone(ctx, "idcard_master", this);
    }

    /**
     * Adds a limit of 1000 and the current offset to baseUrl; for example, dataOffset 1000 asks
     * for the page that starts at row 1000.
     */
    private void requestPage(Context ctx) {

        String url = baseUrl;
        url += "&dataLimit=1000&dataOffset=" + this.dataOffset;
        String orgId = AppUtils.getPrefOrZero(ctx, "org");
        params.put("org_id", orgId);
        SyncRequest request = new SyncRequest(16, this, ctx, 0, url, params);
        this.requestQueue.enqueue(request);
    }

    @Override
    public void handleResponse(Context ctx, JSONObject response) {
        this.response = response;
        try {
            if (response.getInt("responseType") == 1) {
                // processPage lets JSONException escape to here, so a malformed page lands in the
                // catch below.
                processPage(ctx);
            } else if (this.response.getInt("responseType") == 2) {
                // An end reply resets the paging state and params for the next run.
                baseUrl = "";
                dataOffset = 0;
                params.clear();
                saveLastSync(ctx, response.getString("lastSyncTimestamp"));
            } else if (this.response.getInt("responseType") == -1) {
                AppUtils.itemList.add(new ObjectPair("idcard_master data not downloaded", "ID Card Master data not download. error is '" + response.getString("text") + "'"));
                callback.onSyncDone(ctx, "idcard_master", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The callback is told even when the reply cannot be read, so the caller always hears
            // that this table finished.
            callback.onSyncDone(ctx, "idcard_master", this);
        }
    }

    @Override
    public void startSync(Context ctx, int syncMode, SyncManager callback) {
        this.callback = callback;
        long lastSync = 0;
        SyncInfoTable syncInfoTable = null;
        try {
            syncInfoTable = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The time stored for idcard_master goes into both the URL and the lastSyncTimestamp
        // parameter.
        lastSync = syncInfoTable.getLastSyncTime("idcard_master");
        baseUrl = SyncConfig.SyncUrls.buildTableUrl("idcard_master", Long.toString(lastSync));
        params.put("lastSyncTimestamp", Long.toString(lastSync));
        String orgId = AppUtils.getPrefOrZero(ctx, "org");
        params.put("org_id", orgId);
        requestPage(ctx);
    }

    public void processPage(Context ctx) throws JSONException {
        JSONArray records = this.response.getJSONArray("text");
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            Layout idCard = new Layout();
            // Layout fields stand in for columns: sequence holds id, title holds name, subtitle
            // and email hold the start and end dates, phone and address hold creator and updater,
            // and city and region hold the create and update dates.
            idCard.setSequence(record.getInt("id"));
            idCard.setTitle(record.getString("name"));
            idCard.setSubtitle(record.getString("start_date"));
            idCard.setEmail(record.getString("end_date"));
            idCard.setPhone(record.getString("create_by"));
            idCard.setAddress(record.getString("update_by"));
            idCard.setCity(record.getString("create_date"));
            idCard.setRegion(record.getString("update_date"));
            // val_length is checked as text first because getInt on an empty value throws
            // JSONException. An empty value leaves count unset; accepted_value below gets the same
            // check.
            if (AppUtils.isNonEmpty(record.getString("val_length"))) {
                idCard.setCount(record.getInt("val_length"));
            }
            if (AppUtils.isNonEmpty(record.getString("accepted_value"))) {
                idCard.setComment(record.getString("accepted_value"));
            }
            // for_hh and for_ind must parse as booleans, or getBoolean throws and the whole page
            // ends in handleResponse's catch.
            idCard.setWidth(AppUtils.toIntFlag(AppUtils.boolToFlag(record.getBoolean("for_hh"))));
            idCard.setHeight(AppUtils.toIntFlag(AppUtils.boolToFlag(record.getBoolean("for_ind"))));
            idCard.setDepth(0);
            try {
                // Each failed upsert is logged on its own, so one bad row does not stop the page.
                IdCardDao.getInstance().upsert(idCard);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A page of fewer than 1000 rows ends the download and saves the timestamp. A full page
        // moves dataOffset up by 1000 and queues the next one.
        if (records.length() < 1000) {
            dataOffset = 0;
            saveLastSync(ctx, this.response.getString("lastSyncTimestamp"));
            return;
        }
        this.dataOffset += 1000;
        requestPage(ctx);
    }
}
