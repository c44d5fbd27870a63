/*
 * Moves rows of ind_other_fields_relation_for_detailed_tracking between DetailedTrackingStore and
 * the server. A download starts in startSync, which reads the last sync time and queues the first
 * page. Each reply comes back through handleResponse: downloadDetails stores its rows and then
 * either queues the next page through fetchPage or records the new timestamp in finishDownload. An
 * upload starts in uploadPendingRecords, which queues batches whose replies arrive in
 * onArrayReceived. The single instance keeps baseUrl, params, dataOffset, response and callback
 * between these calls, so one download must finish before another starts.
 */
package app.sync2;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.household.DetailedTrackingStore;
import app.household.IndividualMasterController;
import app.household.SyncInfoTable;
import app.model.Catalog;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton for ind_other_fields_relation_for_detailed_tracking, where a row is keyed by ec_id
 * together with f_id. Downloads are paged 1000 rows at a time; uploads go in batches of 5.
 */
class IndDetailedSyncManager extends SyncResponseHandler {
    private static IndDetailedSyncManager instance;
    private String baseUrl;
    /**
     * Query parameters sent with every page. startSync and fetchPage fill them, and they are
     * cleared when a responseType 2 reply ends the download.
     */
    private HashMap params = new HashMap();
    /**
     * Row offset of the next page. It advances by 1000 per full page and returns to 0 when a
     * download ends.
     */
    private int dataOffset = 0;
    /**
     * Last reply passed to handleResponse; downloadDetails reads its text rows and
     * lastSyncTimestamp from here.
     */
    private JSONObject response;
    /**
     * Set by startSync and uploadPendingRecords, and must be set before a reply arrives, since
     * every end of a download reports through it.
     */
    private SyncManager callback;

    private SyncRequestQueue requestQueue = new SyncRequestQueue();

    private IndDetailedSyncManager() { }

    /**
     * Synchronized so that two threads asking at once cannot create two instances.
     */
    public static synchronized IndDetailedSyncManager getInstance() {
        if (instance == null) {
            instance = new IndDetailedSyncManager();
        }
        return instance;
    }

    @Override
    public void handleResponse(Context context, JSONObject json) {
        response = json;

        try {
            // responseType 1 stores the rows found in text. 2 ends the download with its
            // timestamp. -1 records text as an error and reports the table done without saving a
            // timestamp.
            if (response.getInt("responseType") == 1) {
                downloadDetails(context);
            } else if (response.getInt("responseType") == 2) {
                // The reset matters because the singleton is reused: startSync sets baseUrl and
                // params again but never dataOffset.
                baseUrl = "";
                dataOffset = 0;
                // reset the parameters
                params.clear();
                finishDownload(context, json.getString("lastSyncTimestamp"));
            } else if (response.getInt("responseType") == -1) {
                AppUtils.itemList.add(new ObjectPair("ind_other_fields_relation_for_detailed_tracking data not downloaded",
                        "Individual Detailed Tracking data not download. error is '" + json.getString("text") + "'"));
                callback.onSyncDone(context, "ind_other_fields_relation_for_detailed_tracking", this);
            }
        } catch (Exception ex) {
            // A parse failure here is only printed, and callback is not called on this path.
            ex.printStackTrace();
        }
    }

    /**
     * Sends the rows with sync_type 2, then those with sync_type 1. Replies arrive in
     * onArrayReceived.
     */
    public void uploadPendingRecords(Context context, SyncManager callback, int operation) {
        this.callback = callback;

        try {
            // One combined list of Catalog rows, with sync_type 2 rows first, so their batches are
            // queued before any sync_type 1 batch.
            List list = new ArrayList();
            HashMap createdFilters = new HashMap();
            createdFilters.put("sync_type", "2");
            list.addAll(DetailedTrackingStore.getInstance().findBy(createdFilters));
            HashMap updatedFilters = new HashMap();
            updatedFilters.put("sync_type", Integer.toString(1));
            list.addAll(DetailedTrackingStore.getInstance().findBy(updatedFilters));

            if (list.size() > 0) {
                // records are sent in packets of 5
                int partialBatch = list.size() % 5 == 0 ? 0 : 1;
                // Ceiling of size / 5. For example, 12 rows give 12 / 5 = 2 full batches plus 1
                // for the remaining 2, so 3 requests.
                int requestLimit = (list.size() / 5) + partialBatch;

                for (int req = 0; req < requestLimit; req++) {
                    JSONArray jsonArray = new JSONArray();

                    for (int i = 0; i < 5; i++) {
                        // Ends the last batch early; with 12 rows the third request holds only
                        // indices 10 and 11.
                        if (req * 5 + i >= list.size()) break;
                        Catalog fieldValue = (Catalog) list.get(req * 5 + i);
                        JSONObject fieldJson = new JSONObject();
                        fieldJson.put("p_id", fieldValue.getRecordId());
                        // String values such as ec_id and value pass through
                        // AppUtils.wrapWithMarkers; p_id and f_id are put as they are.
                        fieldJson.put("ec_id", AppUtils.wrapWithMarkers(fieldValue.getCode()));
                        fieldJson.put("value", AppUtils.wrapWithMarkers(fieldValue.getSource()));
                        fieldJson.put("f_id", fieldValue.getSortOrder());
                        fieldJson.put("sc_id", fieldValue.getTitle());

                        // version holds the row's sync_type. Rows with 2 send create_by and
                        // create_date, while rows with 1 send a where_string instead. Both may add
                        // the update fields.
                        if (fieldValue.getVersion() == 2) {
                            fieldJson.put("create_by", AppUtils.wrapWithMarkers(fieldValue.getName()));
                            fieldJson.put("create_date", AppUtils.wrapWithMarkers(fieldValue.getDescription()));

                            // update_by and update_date are left out when empty or when they hold
                            // the text "null".
                            if (AppUtils.isNonEmpty(fieldValue.getCategory()) && !fieldValue.getCategory().equals("null")) {
                                fieldJson.put("update_by", AppUtils.wrapWithMarkers(fieldValue.getCategory()));
                            }
                            if (AppUtils.isNonEmpty(fieldValue.getNotes()) && !fieldValue.getNotes().equals("null")) {
                                fieldJson.put("update_date", AppUtils.wrapWithMarkers(fieldValue.getNotes()));
                            }
                        } else if (fieldValue.getVersion() == 1) {
                            // Both key parts go into where_string, because ec_id alone matches
                            // several rows of this table.
                            fieldJson.put("where_string", "ec_id = " + AppUtils.wrapWithMarkers(fieldValue.getCode()) + " AND f_id = " + fieldValue.getSortOrder());

                            if (AppUtils.isNonEmpty(fieldValue.getCategory()) && !fieldValue.getCategory().equals("null")) {
                                fieldJson.put("update_by", AppUtils.wrapWithMarkers(fieldValue.getCategory()));
                            }
                            if (AppUtils.isNonEmpty(fieldValue.getNotes()) && !fieldValue.getNotes().equals("null")) {
                                fieldJson.put("update_date", AppUtils.wrapWithMarkers(fieldValue.getNotes()));
                            }
                        }

                        // sr_no and sync_type are sent for every row, whichever branch ran above.
                        fieldJson.put("sr_no", fieldValue.getUrl());
                        fieldJson.put("sync_type", fieldValue.getVersion());

                        jsonArray.put(fieldJson);
                    }

                    JSONObject sendData = new JSONObject();
                    sendData.put("data", jsonArray);
                    sendData.put("table_name", "ind_other_fields_relation_for_detailed_tracking");
                    sendData.put("expected_return_columns", "ec_id,f_id");
                    sendData.put("org_id", AppUtils.getPrefOrZero(context, "org"));

                    HashMap uploadParams = new HashMap();
                    uploadParams.put("tableData", sendData.toString());

                    // One request per batch of up to 5 rows, carrying the whole table JSON as a
                    // string under tableData.
                    SyncRequest request = new SyncRequest(20, this, context, operation, SyncConfig.SyncUrls.getBaseUrl(), uploadParams);
                    requestQueue.enqueue(request);

                    Log.d(AppUtils.publicAppPackage, "ind_other_fields_relation_for_detailed_tracking's request send: " + sendData.toString());
                }
            } else {
                Log.i(AppUtils.publicAppPackage, "There is nothing to sync in ind_other_fields_relation_for_detailed_tracking");
            }
        } catch (Exception ex) {
            // An exception stops building further batches, but batches already enqueued stay in
            // requestQueue.
            ex.printStackTrace();
        }
    }

    @Override
    public void startSync(final Context context, int syncMode, SyncManager callback) {
        this.callback = callback;

        SyncInfoTable syncInfoTable = null;
        try {
            syncInfoTable = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored time goes both into the table URL and into params as lastSyncTimestamp.
        long lastSync = syncInfoTable.getLastSyncTime("ind_other_fields_relation_for_detailed_tracking");
        baseUrl = SyncConfig.SyncUrls.buildTableUrl("ind_other_fields_relation_for_detailed_tracking", Long.toString(lastSync));
        params.put("lastSyncTimestamp", Long.toString(lastSync));
        params.put("org_id", AppUtils.getPrefOrZero(context, "org"));
        // dataOffset is not set here. It is 0 for the first page because every finished download
        // resets it.
        fetchPage(context);
    }

    private void fetchPage(final Context context) {
        String orgId = AppUtils.getPrefOrZero(context, "org");
        // The org id is read fresh for each page. For example, the third page of a download ends
        // with dataLimit=1000 and dataOffset=2000, then org_id.
        String url = baseUrl + "&dataLimit=" + 1000 + "&dataOffset=" + dataOffset + "&org_id=" + orgId;
        params.put("org_id", orgId);

        SyncRequest req = new SyncRequest(16, this, context, 0, url, params);
        requestQueue.enqueue(req);
    }

    @Override
    protected void onArrayReceived(Context context, JSONArray response) {
        try {
            Log.d(AppUtils.publicAppPackage, "Response received: ind_other_fields_relation_for_detailed_tracking " + response.toString() + " length is " + response.length());
            // One reply item per sent row. Status 1 calls resetSyncType with that row's p_id and
            // f_id. Status -1 leaves the store untouched and adds a message to AppUtils.itemList.
            // Any other status is ignored.
            for (int i = 0; i < response.length(); i++) {
                JSONObject item = response.getJSONObject(i);
                if (item.getInt("status") == 1) {
                    // p_id and f_id are read as strings and parsed, so a non-numeric value throws,
                    // and the remaining items of this reply are skipped.
                    DetailedTrackingStore.getInstance().resetSyncType(Long.parseLong(item.getString("p_id")), Long.parseLong(item.getString("f_id")));
                } else if (item.getInt("status") == -1) {
                    AppUtils.itemList.add(new ObjectPair("ind_other_fields_relation_for_detailed_tracking detail with Id " + item.getInt("p_id") + " was not sync successfully", "Individual's Detailed Tracking detail with Id " + item.getInt("p_id") + " was not sync successfully"));
                    Log.i(AppUtils.publicAppPackage, "ind_other_fields_relation_for_detailed_tracking status code is -1 and id is " + item.getInt("p_id") + " and message is " + item.optString("message"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void downloadDetails(Context context) {
        try {
            JSONArray details = response.getJSONArray("text");
            for (int i = 0; i < details.length(); i++) {
                JSONObject record = details.getJSONObject(i);
                Catalog fieldValue = new Catalog();
                fieldValue.setCode(record.getString("ec_id"));
                // recordId comes from the local ind_master lookup by ec_id, not from the server
                // record.
                fieldValue.setRecordId(IndividualMasterController.getInstance().getPidByEcId(record.getString("ec_id")));
                fieldValue.setSource(record.getString("value"));
                fieldValue.setSortOrder(record.getInt("f_id"));
                fieldValue.setName(record.getString("create_by"));
                fieldValue.setCategory(record.getString("update_by"));
                fieldValue.setDescription(record.getString("create_date"));
                fieldValue.setNotes(record.getString("update_date"));
                fieldValue.setUrl(record.getString("sr_no"));
                fieldValue.setTitle(record.getString("sc_id"));
                // Version 0 keeps saved rows out of the sync_type 1 and 2 upload selections.
                fieldValue.setVersion(0);
                // A failed save skips only that row; the page still counts in full toward paging.
                try {
                    DetailedTrackingStore.getInstance().save(fieldValue);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // a full page means more rows may follow
            if (details.length() < 1000) {
                dataOffset = 0;
                finishDownload(context, response.getString("lastSyncTimestamp"));
            } else {
                dataOffset += 1000;
                fetchPage(context);
            }
        } catch (Exception e) {
            // A failure while reading the page reports the table done without saving a timestamp.
            e.printStackTrace();
            callback.onSyncDone(context, "ind_other_fields_relation_for_detailed_tracking", this);
        }
    }

    /**
     * The timestamp is recorded only after the last page, then the caller is told this table is
     * done.
     */
    private void finishDownload(Context context, String timestamp) {
        // SyncInfoTable receives the table name in author and the server timestamp in comment.
        Review review = new Review();
        review.setComment(timestamp);
        review.setAuthor("ind_other_fields_relation_for_detailed_tracking");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onSyncDone is called even when saving the timestamp failed.
        callback.onSyncDone(context, "ind_other_fields_relation_for_detailed_tracking", this);
    }
}
