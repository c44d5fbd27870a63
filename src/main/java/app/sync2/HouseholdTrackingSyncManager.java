/*
 * Keeps the local hh_tracking table in step with the server in both directions. startSync reads
 * the last sync time, builds a paged download URL and queues the first request. handleResponse
 * receives each reply and either stores the rows through downloadData, which asks for the next
 * 1000-row page until a shorter one arrives, or saves the server's lastSyncTimestamp and tells the
 * SyncManager listener. uploadData gathers rows selected by sync_type 2 and 1 and sends them five
 * per request, and onArrayReceived marks each row the server acknowledges. One shared instance
 * holds the paging state, so startSync must run before any page is requested.
 */
package app.sync2;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import app.household.HhTrackingTable;
import app.household.HouseholdMasterTable;
import app.household.SyncInfoTable;
import app.model.Review;
import app.model.Setting;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Overrides the callback entry points of SyncResponseHandler, and every SyncRequest built here is
 * given this object as its handler, so replies come back to handleResponse or onArrayReceived.
 */
class HouseholdTrackingSyncManager extends SyncResponseHandler {

    /**
     * Lazily created shared instance; all paging fields below live on it, so overlapping syncs of
     * this table would share one offset and one parameter map.
     */
    private static HouseholdTrackingSyncManager instance;

    private SyncManager listener;
    /**
     * Counts upload batches still waiting for a reply: uploadData adds one per queued batch and
     * onArrayReceived takes one away per reply.
     */
    private int pendingRequests = 0;
    private String baseUrl;
    /**
     * Last reply, kept so the Runnable in downloadData can read its "text" array and
     * lastSyncTimestamp after handleResponse hands over.
     */
    private JSONObject response;
    /**
     * Reused by every page request: startSync fills lastSyncTimestamp and org_id, requestPage
     * refreshes org_id, and a responseType 2 reply clears the map.
     */
    private HashMap requestParams = new HashMap();
    /**
     * Row offset of the next page; grows by 1000 per full page and returns to 0 on startSync or a
     * responseType 2 reply.
     */
    private int dataOffset = 0;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();

    private HouseholdTrackingSyncManager() {
    }

    /**
     * synchronized so two threads calling at once cannot each build an instance.
     */
    public static synchronized HouseholdTrackingSyncManager getInstance() {
        if (instance == null) {
            instance = new HouseholdTrackingSyncManager();
        }
        return instance;
    }

    private void onSyncFinished() {
    }

    /**
     * Saves the timestamp as a Review with author "hh_tracking", which the next startSync reads
     * back through getLastSyncTime. A failed save is only printed, and the listener is notified
     * either way.
     */
    private void updateSyncTimestamp(Context context, String lastSyncTimestamp){
        //update the sync info
        Review review = new Review();
        review.setComment(lastSyncTimestamp);
        review.setAuthor("hh_tracking");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener.onSyncDone(context, "hh_tracking", HouseholdTrackingSyncManager.this);
    }

    private void requestPage(Context context) {
        // With dataOffset 2000 this asks for rows 2000 to 2999; the limit must stay equal to the
        // 1000 that downloadData compares the page length against.
        String url = this.baseUrl + "&dataLimit=1000&dataOffset=" + this.dataOffset;
        String userOrganization = AppUtils.getPrefOrZero(context, "org");
        requestParams.put("org_id", userOrganization);
        // The reply to this queued request comes back through handleResponse.
        SyncRequest syncRequest = new SyncRequest(16, this, context, 0, url, requestParams);
        requestQueue.enqueue(syncRequest);
    }

    /**
     * Dispatches on responseType: 1 hands the page to downloadData, 2 resets paging and saves
     * lastSyncTimestamp, -1 puts the server's error text into AppUtils.itemList. Any other value,
     * or a JSON error, is only printed and the listener is not called.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void handleResponse(final Context context, JSONObject json) {

        this.response = json;
        try {
            if (json.getInt("responseType") == 1) {
                downloadData(context);
            } else if (this.response.getInt("responseType") == 2) {
                // Clearing the paging state lets the next startSync begin at offset 0 with fresh
                // parameters.
                this.baseUrl = "";
                this.dataOffset = 0;
                this.requestParams.clear();

                updateSyncTimestamp(context, json.getString("lastSyncTimestamp"));

            } else if (this.response.getInt("responseType") == -1){
                // The listener is still notified, so a failed download closes this table's sync
                // rather than leaving it open.
                AppUtils.itemList.add(new ObjectPair("hh_tracking data not downloaded", "Household Tracking data not download. error is '"+ json.getString("text") +"'"));
                listener.onSyncDone(context, "hh_tracking", HouseholdTrackingSyncManager.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void startSync(final Context context, int syncMode, SyncManager listener) {

        this.listener = listener;

        SyncInfoTable syncTable = null;
        try {
            syncTable = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The timestamp from the last successful download, saved by updateSyncTimestamp, goes into
        // both the URL and the request parameters.
        long lastSyncTimestamp = syncTable.getLastSyncTime("hh_tracking");

        this.baseUrl = SyncConfig.SyncUrls.buildTableUrl("hh_tracking", Long.toString(lastSyncTimestamp));
        // Reset so a new sync always starts at the first page, even if an earlier one stopped
        // midway.
        this.dataOffset = 0;
        this.requestParams.put("lastSyncTimestamp", Long.toString(lastSyncTimestamp));
        String userOrganization = AppUtils.getPrefOrZero(context, "org");
        this.requestParams.put("org_id", userOrganization);

        requestPage(context);
    }

    /**
     * Handles the server's reply to one upload batch; each element carries p_id and status. Status
     * 1 finds the local row whose sr_no equals p_id, sets its position to 0 (the value uploadData
     * sends as sync_type) and writes it back. Status -1 adds an entry to itemList and logs the
     * message; other statuses are ignored.
     */
    @Override
    protected void onArrayReceived(Context context, JSONArray jsonArray) {
        Log.d(AppUtils.publicAppPackage, "Response received: " + " hh_tracking " + jsonArray.toString() + " length is "+ jsonArray.length());

        try {
            // Decremented before parsing, so a reply that fails to parse still counts as answered.
            pendingRequests--;
            JSONArray jArray = new JSONArray(jsonArray.toString());
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject responseData = jArray.getJSONObject(i);
                if(responseData.getInt("status") == 1){
                    long id = Long.parseLong(responseData.getString("p_id"));
                    HashMap map = new HashMap();
                    map.put("sr_no", Long.toString(id));
                    ArrayList<Setting> hhTrackings = HhTrackingTable.getInstance().findByFilters(map);

                    if (hhTrackings.size() > 0) {
                        Setting setting = hhTrackings.get(0);
                        setting.setPosition(0);
                        HhTrackingTable.getInstance().update(setting, map);

                    }else{
                        Log.i(AppUtils.publicAppPackage, "No hh_tracking found with id "+ id);
                    }

                }else if (responseData.getInt("status") == -1){
                    AppUtils.itemList.add(new ObjectPair("hh_tracking detail with Id "+ responseData.getInt("p_id") +" was not sync successfully", "Household's Tracking detail with Id "+ responseData.getInt("p_id") +" was not sync successfully"));
                    Log.i(AppUtils.publicAppPackage, "hh_tracking status code is -1 and id is "+ responseData.getInt("p_id") + " and message is "+ responseData.optString("message"));
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so onSyncFinished fires once the last batch's reply is handled even if
            // it threw. Example: three batches raise the counter to 3, and the third reply brings
            // it to 0.
            if (pendingRequests == 0) {
                onSyncFinished();
            }
        }
    }

    /**
     * The Runnable is invoked with run() directly, so the work happens on the caller's thread.
     * Each row becomes a Setting: hh_id is turned into the local parent id through
     * HouseholdMasterTable, scheme_id is parsed as a long into the timestamp, and the other
     * columns map one-to-one onto Setting fields.
     */
    public void downloadData(final Context context) {

        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    JSONArray jsonArray = response.getJSONArray("text");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject tracking = jsonArray.getJSONObject(i);

                            Setting setting = new Setting();
                            String hhId = tracking.getString("hh_id");
                            setting.setParentId(HouseholdMasterTable.getInstance().getPidByHhId(hhId));
                            setting.setTimestamp(Long.parseLong(tracking.getString("scheme_id")));
                            // Boolean.parseBoolean gives true only for "true" in any case; any
                            // other text, including "1", gives false.
                            setting.setActive(Boolean.parseBoolean(tracking.getString("is_applied")));
                            setting.setName(tracking.getString("applied_date"));
                            setting.setRequired(Boolean.parseBoolean(tracking.getString("is_availed")));
                            setting.setType(tracking.getString("availed_date"));
                            setting.setLabel(tracking.getString("doc_proof"));
                            setting.setValue(tracking.getString("t_comments"));
                            setting.setUnit(tracking.getString("create_by"));
                            setting.setTag(tracking.getString("update_by"));
                            setting.setNote(tracking.getString("create_date"));
                            setting.setDescription(tracking.getString("update_date"));
                            // Position 0 is what uploadData sends as sync_type; downloaded rows
                            // are stored with it.
                            setting.setPosition(0);

                            // save the record to local database
                            try {
                                // A row that fails to save is printed and skipped, so the rest of
                                // the page is still stored.
                                HhTrackingTable.getInstance().save(setting);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                    }

                    // A page shorter than the 1000-row limit is the last. Example: 2300 rows
                    // arrive as pages at offsets 0, 1000 and 2000; the third has 300 rows, so the
                    // timestamp is saved. A page of exactly 1000 always triggers one more request,
                    // which may come back empty.
                    if(jsonArray.length() < 1000){
                        updateSyncTimestamp(context, response.getString("lastSyncTimestamp"));
                    }else {
                        dataOffset += 1000;
                        requestPage(context);
                    }
                } catch (Exception e) {
                    // Any failure here, including a non-numeric scheme_id, notifies the listener
                    // but leaves the saved timestamp unchanged, so the next sync starts again from
                    // the old one.
                    e.printStackTrace();
                    listener.onSyncDone(context, "hh_tracking", HouseholdTrackingSyncManager.this);
                }
            }
        };
        runnable.run();
    }

    /**
     * Collects rows with sync_type 2, then 1, and sends them in batches of five. Each record
     * carries its position as sync_type: 2 adds create_by and create_date plus the update fields
     * when present, 1 adds a where_string built from hh_id and scheme_id. The listener is stored
     * but not called here; replies arrive through onArrayReceived.
     */
    public void uploadData(final Context context, SyncManager listener, int operation) {
        this.listener = listener;
        try {
            ArrayList<Setting> pendingUpdation = new ArrayList<Setting>();

            HashMap conditionsForInsert = new HashMap();
            conditionsForInsert.put("sync_type", Integer.toString(2));
            pendingUpdation.addAll(HhTrackingTable.getInstance().findByFilters(conditionsForInsert));

            HashMap conditionsForUpdate = new HashMap();
            conditionsForUpdate.put("sync_type", Integer.toString(1));
            pendingUpdation.addAll(HhTrackingTable.getInstance().findByFilters(conditionsForUpdate));

            // With no pending rows nothing is queued and pendingRequests is left as it was.
            if (pendingUpdation.size() <= 0) {
                onSyncFinished();
                return;
            }
            // Ceiling division: 12 rows give 12 / 5 = 2 full batches plus 1 partial, so 3 batches
            // holding rows 0–4, 5–9 and 10–11.
            int partialBatch = pendingUpdation.size() % 5 == 0 ? 0 : 1;
            int batchCount = pendingUpdation.size() / 5 + partialBatch;

            for (int i = 0; i < batchCount; i++) {
                JSONObject postDataToSend = new JSONObject();
                JSONArray trackingArray = new JSONArray();
                for (int recordCount = 0; recordCount < 5; recordCount++) {
                    int index = (i * 5) + recordCount;
                    // Ends the last, partial batch at the end of the list.
                    if (index >= pendingUpdation.size()) {
                        break;
                    }

                    Setting setting = pendingUpdation.get(index);
                    JSONObject tracking = new JSONObject();
                    tracking.put("p_id", setting.getRecordId());
                    // The record carries hh_id, looked up from the local parent id, rather than
                    // the local id.
                    String hhId = AppUtils.wrapWithMarkers(HouseholdMasterTable.getInstance().getHhIdByPid(setting.getParentId()));
                    tracking.put("hh_id", hhId);
                    tracking.put("scheme_id", setting.getTimestamp());
                    tracking.put("is_applied", AppUtils.boolToString(setting.isActive()));
                    // applied_date is sent only when is_applied is true, and availed_date likewise
                    // only when is_availed is true.
                    if(setting.isActive()) {
                        tracking.put("applied_date", AppUtils.wrapWithMarkers(setting.getName()));
                    }
                    tracking.put("is_availed", AppUtils.boolToString(setting.isRequired()));
                    if(setting.isRequired()) {
                        tracking.put("availed_date", AppUtils.wrapWithMarkers(setting.getType()));
                    }
                    tracking.put("doc_proof", AppUtils.wrapWithMarkers(setting.getLabel()));
                    tracking.put("t_comments", AppUtils.wrapWithMarkers(setting.getValue()));

                    if (setting.getPosition() == 2) {
                        tracking.put("create_by", AppUtils.wrapWithMarkers(setting.getUnit()));
                        tracking.put("create_date", AppUtils.wrapWithMarkers(setting.getNote()));
                        if (AppUtils.isNonEmpty(setting.getTag()) && AppUtils.isNonEmpty(setting.getDescription())) {
                            try {
                                // Leaves update_by out when the tag is the literal text "null"; a
                                // null tag throws, the exception is printed and the field is left
                                // out.
                                if (!(setting.getTag().equals(null) || setting.getTag().equals("null"))) {
                                    tracking.put("update_by", AppUtils.wrapWithMarkers(setting.getTag()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (!(setting.getDescription().equals(null) || setting.getDescription().equals("null"))) {
                                    tracking.put("update_date", AppUtils.wrapWithMarkers(setting.getDescription()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (setting.getPosition() == 1) {
                        // Joins hh_id, already passed through wrapWithMarkers, with the numeric
                        // scheme_id.
                        tracking.put("where_string", "hh_id = " + hhId + " AND scheme_id = " + setting.getTimestamp());
                        try {
                            if (!(setting.getTag().equals(null) || setting.getTag().equals("null"))) {
                                tracking.put("update_by", AppUtils.wrapWithMarkers(setting.getTag()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (!(setting.getDescription().equals(null) || setting.getDescription().equals("null"))) {
                                tracking.put("update_date", AppUtils.wrapWithMarkers(setting.getDescription()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    tracking.put("sync_type", setting.getPosition());
                    trackingArray.put(tracking);

                }
                postDataToSend.put("data", trackingArray);

                postDataToSend.put("table_name", "hh_tracking");
                postDataToSend.put("expected_return_columns", "hh_id");
                postDataToSend.put("org_id", AppUtils.getPrefOrZero(context, "org"));
                HashMap<String, String> uploadParams = new HashMap<String, String>();
                uploadParams.put("tableData", postDataToSend.toString());
                System.out.println("tableData" + uploadParams.toString());
                System.out.println("request HouseholdTrackingMasterSyncManager===" + postDataToSend.toString());
                // Each batch is its own request to the base URL, with the whole JSON in the
                // tableData parameter.
                SyncRequest syncRequest = new SyncRequest(20, this, context, operation, SyncConfig.SyncUrls.getBaseUrl(), uploadParams);
                this.requestQueue.enqueue(syncRequest);
                // Raised per queued batch; onArrayReceived lowers it per reply.
                this.pendingRequests++;
                Log.d(AppUtils.publicAppPackage, "hh_tracking's request send: " + postDataToSend.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
