/*
 * Syncs the shg_master_ind_relation table with the server in both directions. Downloads follow a
 * paged loop: startSync queues requests of 1000 rows and handleResponse dispatches on
 * responseType. saveRelations stores each row as an Invoice, with a value resolved from its ec_id
 * through IndividualMasterController, then queues the next page or saves the status. Uploads start
 * at uploadPendingRelations, which gathers records through two sync_type filters and sends them in
 * batches of five. onArrayReceived handles each batch reply and marks the acknowledged records as
 * synced. Both directions share the singleton's callback and request queue.
 */
package app.sync2;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.ShgIndRelationDao;
import app.household.SyncInfoTable;
import app.household.IndividualMasterController;
import app.model.Invoice;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

/**
 * @desc: To create the synchronization Manager of shg_master_ind_relation table for two way syncing(master and values)
 **/
class ShgRelationSyncManager extends SyncResponseHandler {

    private static ShgRelationSyncManager instance;
    private String baseUrl;
    private JSONObject response;
    /**
     * Set by both startSync and uploadPendingRelations, so whichever ran last receives the later
     * onSyncDone calls.
     */
    private SyncManager callback;
    private HashMap params = new HashMap();
    /**
     * Grows by 1000 for each full page and is reset to 0 when a sync starts and by a responseType 2 reply.
     */
    private int offset = 0;

    private ShgRelationSyncManager() {
    }

    private SyncRequestQueue requestQueue = new SyncRequestQueue();

    public static synchronized ShgRelationSyncManager getInstance() {
        if (instance == null) {
            instance = new ShgRelationSyncManager();
        }
        return instance;
    }

    /**
     * Saves a Review with author "shg_master_ind_relation" and the given timestamp, then notifies
     * the callback even if the save failed.
     */
    private void saveSyncStatus(Context context, String lastSync) {
        Review syncInfo = new Review();
        syncInfo.setComment(lastSync);
        syncInfo.setAuthor("shg_master_ind_relation");
        try {
            SyncInfoTable.getInstance().save(syncInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onSyncDone(context, "shg_master_ind_relation", this);

    }

    /**
     * Has no body. It runs after each batch reply and when there is nothing to upload, and it does
     * not notify the callback.
     */
    private void onSyncComplete() {
    }

    /**
     * Starts downloading the shg_master_ind_relation table from the last sync time.
     */
    @Override
    public void startSync(Context context, int callingMode, SyncManager callback) {
        this.callback = callback;
        long lastSyncTime;
        SyncInfoTable syncInfoTable = null;
        try {
            syncInfoTable = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same stored time is used in the URL and in the lastSyncTimestamp parameter.
        lastSyncTime = syncInfoTable.getLastSyncTime("shg_master_ind_relation");

        baseUrl = SyncConfig.SyncUrls.buildTableUrl("shg_master_ind_relation",
                Long.toString(lastSyncTime));
        String org_id = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", org_id);
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        // Set before the first request so the download begins at row 0.
        offset = 0;
        requestPage(context);
    }

    /**
     * Stores the downloaded page of relations and requests the next page if the page was full.
     */
    public void saveRelations(Context context) {
        // A JSONException on any row ends the page. Rows saved before it stay, but no status is
        // saved; the callback is still notified.
        JSONArray relationArray;

        try {
            relationArray = response.getJSONArray("text");

            for (int i = 0; i < relationArray.length(); i++) {
                JSONObject jsonobject = relationArray.getJSONObject(i);

                Invoice relation = new Invoice();

                relation.setKey(jsonobject.getString("ec_id"));

                // Looked up from the row's ec_id. uploadPendingRelations later sends this same
                // value as p_id.
                relation.setResolvedValue(IndividualMasterController.getInstance().getPidByEcId(jsonobject.getString("ec_id")));

                // shg_id is read with getLong, so a value that is not a number throws
                // JSONException and ends the page.
                relation.setCreatedAt(jsonobject.getLong("shg_id"));

                relation.setTitle(jsonobject.getString("create_by"));

                relation.setOwner(jsonobject.getString("create_date"));

                relation.setSummary(jsonobject.getString("update_by"));

                relation.setAddress(jsonobject.getString("update_date"));


                // Downloaded rows are stored with priority 0. uploadPendingRelations builds create
                // fields only for priority 2 and update fields only for priority 1.
                relation.setPriority(0);

                // A failed save is logged and skipped, so the remaining rows on the page are still
                // stored.
                try {
                    ShgIndRelationDao.getInstance().save(relation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 1000 must match dataLimit. The last page saves the server's lastSyncTimestamp. For
            // example, 2,500 rows are fetched at offsets 0, 1000 and 2000. If that key is missing,
            // the status is not saved.
            if (relationArray.length() < 1000) {
                saveSyncStatus(context, response.getString("lastSyncTimestamp"));
            } else {
                offset = offset + 1000;
                requestPage(context);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            callback.onSyncDone(context, "shg_master_ind_relation", this);
        }
    }

    @Override
    public void handleResponse(Context context, JSONObject response) {
        // Must be set before saveRelations runs, because that method reads the field.
        this.response = response;
        try {
            if (response.getInt("responseType") == 1) {
                saveRelations(context);
            } else if (this.response.getInt("responseType") == 2) {
                // A type 2 reply stores no rows. It clears the URL, offset and parameters, then
                // saves the reply's lastSyncTimestamp.
                baseUrl = "";
                offset = 0;
                params.clear();
                saveSyncStatus(context, response.getString("lastSyncTimestamp"));
            } else if (this.response.getInt("responseType") == -1) {
                AppUtils.itemList.add(new ObjectPair("shg_master_ind_relation data not downloaded", "SHG Relations data not download. error is '" + response.getString("text") + "'"));
                callback.onSyncDone(context, "shg_master_ind_relation", this);
            }
        } catch (Exception e) {
            // Any exception here is only logged, and the callback is not called from this catch.
            e.printStackTrace();
        }
    }

    private void requestPage(Context context) {
        // For example, offset 1000 appends "&dataLimit=1000&dataOffset=1000" to baseUrl.
        String requestUrl = baseUrl + "&dataLimit=1000&dataOffset=" + offset;
        String org_id = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", org_id);
        SyncRequest relationRequest = new SyncRequest(16,
                this, context, 0, requestUrl, params);
        requestQueue.enqueue(relationRequest);
    }

    /**
     * Handles the server's reply to one upload batch, with one call per batch request. Status 1
     * passes the echoed p_id and ec_id to markSynced, and status -1 adds a message to the user
     * list. Entries with any other status are left unchanged. onSyncComplete runs in the finally
     * block whether or not parsing failed.
     */
    @Override
    protected void onArrayReceived(Context context, JSONArray response) {
        Log.d(AppUtils.publicAppPackage, "Response recieved: shg_master_ind_relation " + response.toString() + " length is " + response.length());
        try {
            // Parses a new array from the reply's text, and the loop reads that copy.
            JSONArray results = new JSONArray(response.toString());
            for (int i = 0; i < results.length(); i++) {
                JSONObject jsonObject = results.getJSONObject(i);
                // status is read as an int, while p_id and ec_id are read as strings and parsed to
                // long. A non-numeric value throws and skips the remaining entries of this batch.
                if (jsonObject.getInt("status") == 1) {
                    ShgIndRelationDao.getInstance().markSynced(Long.parseLong(jsonObject.getString("p_id")),
                            Long.parseLong(jsonObject.getString("ec_id")));
                } else if(jsonObject.getInt("status") == -1){
                    AppUtils.itemList.add(new ObjectPair("shg_master_ind_relation detail with Id " + jsonObject.getInt("p_id") + " was not sync successfully", "SHG Relation detail with Id " + jsonObject.getInt("p_id") + " was not sync successfully"));
                    Log.i(AppUtils.publicAppPackage, "shg_master_ind_relation status code is -1 and id is " + jsonObject.getInt("p_id")+" and message is "+jsonObject.getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            onSyncComplete();
        }
    }

    /**
     * Collects the records the DAO returns for sync_type 2, then for sync_type 1, and builds one
     * JSON upload for each group of five. Each group is queued as its own request to the base URL,
     * and each reply arrives separately in onArrayReceived. An exception at any point stops the
     * remaining batches and is only logged.
     */
    public void uploadPendingRelations(Context context, SyncManager callback, final int callingMode) {
        this.callback = callback;
        try {
            ArrayList<Invoice> pendingRelations = new ArrayList<>();

            HashMap createdFilter = new HashMap();
            createdFilter.put("sync_type", Integer.toString(2));
            pendingRelations.addAll(ShgIndRelationDao.getInstance().findByFilter(createdFilter));

            HashMap updatedFilter = new HashMap();
            updatedFilter.put("sync_type", Integer.toString(1));
            pendingRelations.addAll(ShgIndRelationDao.getInstance().findByFilter(updatedFilter));

            if (pendingRelations.size() > 0) {

                // upload in batches of 5 records
                int remainder = pendingRelations.size() % 5 == 0 ? 0 : 1;
                // Worked example: 12 records give 12 / 5 = 2 plus a remainder of 1, so 3 batches.
                // The last batch holds indices 10 and 11 and breaks at index 12.
                int batches = pendingRelations.size() / 5 + remainder;

                for (int batch = 0; batch < batches; batch++) {
                    JSONArray jsArray = new JSONArray();
                    for (int i = 0; i < 5; i++) {
                        int index = (batch * 5) + i;
                        // Ends the short final batch before it reads past the end of the list.
                        if (index >= pendingRelations.size()) break;

                        Invoice relation = pendingRelations.get(index);
                        JSONObject data = new JSONObject();
                        // The local id is sent as p_id. The server echoes it back, and
                        // onArrayReceived uses it in markSynced.
                        data.put("p_id", relation.getResolvedValue());
                        data.put("shg_id", relation.getCreatedAt());
                        // ec_id and the other text fields are passed through
                        // AppUtils.wrapWithMarkers, while p_id and shg_id are sent as they are.
                        data.put("ec_id", AppUtils.wrapWithMarkers(relation.getKey()));
                        // Priority 2 sends the create fields. The update fields are added only
                        // when both summary and address pass isNonEmpty.
                        if (relation.getPriority() == 2) {

                            data.put("create_by", AppUtils.wrapWithMarkers(relation.getTitle()));
                            data.put("create_date", AppUtils.wrapWithMarkers(relation.getOwner()));

                            if (AppUtils.isNonEmpty(relation.getSummary()) && AppUtils.isNonEmpty(relation.getAddress())) {
                                try {
                                    // The literal text "null" is skipped. A null value throws
                                    // inside this try, so only this field is left out and the
                                    // record is still sent.
                                    if (!relation.getSummary().equals(null) && !relation.getSummary().equals("null")) {
                                        data.put("update_by", AppUtils.wrapWithMarkers(relation.getSummary()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (!relation.getAddress().equals(null) && !relation.getAddress().equals("null")) {
                                        data.put("update_date", AppUtils.wrapWithMarkers(relation.getAddress()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (relation.getPriority() == 1) {
                            // Priority 1 sends a where_string keyed on the wrapped ec_id, plus
                            // only the update fields. Any other priority sends just p_id, shg_id,
                            // ec_id and sync_type.
                            data.put("where_string", "ec_id = " + AppUtils.wrapWithMarkers(relation.getKey()));
                            try {
                                if (!relation.getSummary().equals(null) && !relation.getSummary().equals("null")) {
                                    data.put("update_by", AppUtils.wrapWithMarkers(relation.getSummary()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (!relation.getAddress().equals(null) && !relation.getAddress().equals("null")) {
                                    data.put("update_date", AppUtils.wrapWithMarkers(relation.getAddress()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The record's priority value is sent under the sync_type key.
                        data.put("sync_type", relation.getPriority());

                        jsArray.put(data);
                    }

                    JSONObject dataJson = new JSONObject();
                    dataJson.put("data", jsArray);
                    dataJson.put("table_name", "shg_master_ind_relation");
                    // Asks the server to return ec_id. onArrayReceived reads ec_id and p_id from
                    // each entry of the result.
                    dataJson.put("expected_return_columns", "ec_id");
                    HashMap paramsData = new HashMap();

                    paramsData.put("tableData", dataJson.toString());
                    System.out.println("tableData" + paramsData.toString());
                    System.out.println("request SHGIndividualRelationSyncManager ===" + dataJson.toString());
                    // The caller's callingMode is passed through here, whereas the download
                    // requests pass 0.
                    SyncRequest relationRequest = new SyncRequest(20,
                            this, context, callingMode, SyncConfig.SyncUrls.getBaseUrl(), paramsData);
                    requestQueue.enqueue(relationRequest);
                    Log.d(AppUtils.publicAppPackage, "shg_master_ind_relation's request send: " + dataJson.toString());

                }
            } else {
                // With nothing pending, onSyncComplete runs, but the callback is not notified from
                // here.
                onSyncComplete();
                Log.i(AppUtils.publicAppPackage, "There is nothing to sync in shg_master_ind_relation");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
