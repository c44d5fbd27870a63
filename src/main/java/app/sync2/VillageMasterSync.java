/*
 * Fetches village_master rows changed since the stored sync time, in pages of 1000, and saves each
 * row as a Booking through VillageMasterDao. startSync reads the last time from SyncInfoTable,
 * places it in the URL and params, and queues the first page. handleResponse passes each reply to
 * saveRecords, which asks for the next offset while pages are full. After the last page, or on a
 * type 2 reply, the server's lastSyncTimestamp is saved under village_master and
 * manager.onSyncDone moves the chain to the next table. Stored rows are not cleared; each page is
 * saved on top of them.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.SyncInfoTable;
import app.household.VillageMasterDao;
import app.model.Booking;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class VillageMasterSync extends BaseSyncHandler {

    /**
     * Single instance. url, offset, params and the latest reply are kept here between the page
     * requests of one run.
     */
    private static VillageMasterSync instance;
    private SyncRequestQueue requestQueue;
    private SyncManager manager;

    private String url;
    private int offset;
    private HashMap params;
    private JSONObject response;

    private VillageMasterSync() {
        params = new HashMap();
        offset = 0;
        requestQueue = new SyncRequestQueue();
    }

    public static synchronized VillageMasterSync getInstance() {
        if (instance == null) {
            instance = new VillageMasterSync();
        }
        return instance;
    }

    @Override
    public void handleResponse(Context context, JSONObject response) {
        // Saved because saveRecords reads the reply from this field instead of a parameter.
        this.response = response;
        try {
            // 1 carries a page under "text", 2 finishes and saves lastSyncTimestamp, and -1 adds
            // the error text to AppUtils.itemList. Another value matches no branch and onSyncDone
            // is not called.
            if (response.getInt("responseType") == 1) {
                saveRecords(context);
            } else if (this.response.getInt("responseType") == 2) {
                // Clearing url, offset and params here means the next startSync builds its request
                // from scratch.
                url = "";
                offset = 0;
                params.clear();
                saveSyncStatus(context, response.getString("lastSyncTimestamp"));
            } else if (this.response.getInt("responseType") == -1) {
                AppUtils.itemList.add(new ObjectPair(
                        "village_master data not downloaded",
                        "Village Master data not download. error is '" + response.getString("text") + "'"));
                manager.onSyncDone(context, "village_master", this);
            }
        } catch (Exception e) {
            // Any exception, including a NumberFormatException from the code fields, still ends
            // this table so the chain continues. Rows saved before it stay, and no sync time is
            // stored.
            e.printStackTrace();
            manager.onSyncDone(context, "village_master", this);
        }
    }

    @Override
    public void startSync(Context context, int syncMode, SyncManager manager) {
        // offset is not set here. It is 0 at a new run only because the last page and a type 2
        // reply reset it.
        this.manager = manager;
        SyncInfoTable syncDao = null;
        long lastSyncTimestamp = 0;
        try {
            syncDao = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored village_master time is the lower bound for the download, sent both in the URL
        // and as the lastSyncTimestamp parameter.
        lastSyncTimestamp = syncDao.getLastSyncTime("village_master");
        url = SyncConfig.SyncUrls.buildTableUrl("village_master", Long.toString(lastSyncTimestamp));
        String orgId = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", orgId);
        params.put("lastSyncTimestamp", Long.toString(lastSyncTimestamp));
        requestPage(context);
    }

    private void requestPage(Context context) {
        // Requests at most 1000 rows from offset. For example, 3000 changed rows use offsets 0,
        // 1000 and 2000, and then one more request at 3000 that comes back short.
        String fullUrl = this.url + "&dataLimit=1000&dataOffset=" + offset;
        // org_id is read from preferences for every page, so the params always carry the current
        // value.
        String orgId = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", orgId);
        SyncRequest syncRequest = new SyncRequest(16, this, context, 0, fullUrl, params);
        requestQueue.enqueue(syncRequest);
    }

    private void saveSyncStatus(Context context, String lastSyncTime) {
        Review syncReview = new Review();
        syncReview.setComment(lastSyncTime);
        // The pieces form "village_master", the key that startSync reads, so the time saved here
        // is where the next run starts.
        syncReview.setAuthor("village_" +
                "master");
        try {
            SyncInfoTable.getInstance().save(syncReview);
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.onSyncDone(context, "village_master", this);
    }

    public void saveRecords(Context context) throws JSONException {
        // Each key read below must be present. A missing key throws JSONException, which
        // handleResponse catches.
        JSONArray jsonArray = this.response.getJSONArray("text");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Booking booking = new Booking();
            // Four code fields arrive as strings. A non-numeric one throws NumberFormatException,
            // which ends the page with no sync time stored.
            booking.setCreatedAt(Long.parseLong(jsonObject.getString("mc")));
            booking.setExpiresAt(Long.parseLong(jsonObject.getString("state_code")));
            booking.setStartsAt(Long.parseLong(jsonObject.getString("district_code")));
            booking.setEndsAt(Long.parseLong(jsonObject.getString("tehsil_code")));
            booking.setGuestName(jsonObject.getString("name"));
            booking.setGuestEmail(jsonObject.getString("start_date"));
            booking.setRoomType(jsonObject.getString("end_date"));
            booking.setConfirmation(jsonObject.getString("create_by"));
            booking.setStatus(jsonObject.getString("update_by"));
            booking.setPhone(jsonObject.getString("create_date"));
            booking.setPassport(jsonObject.getString("update_date"));
            booking.setGuestCount(0);
            try {
                // A failed save is printed and skipped, so one bad row does not stop the rest of
                // the page.
                VillageMasterDao.getInstance().save(booking);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // A page of fewer than 1000 rows is the last. offset is reset for the next run, and this
        // reply's lastSyncTimestamp is stored as the new sync time.
        if (jsonArray.length() < 1000) {
            offset = 0;
            saveSyncStatus(context, this.response.getString("lastSyncTimestamp"));
        } else {
            offset = offset + 1000;
            requestPage(context);
        }
    }
}
