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
    private HashMap params = new HashMap();
    private int dataOffset = 0;
    private JSONObject response;
    private SyncManager callback;

    private SyncRequestQueue requestQueue = new SyncRequestQueue();

    private IndDetailedSyncManager() { }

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
            if (response.getInt("responseType") == 1) {
                downloadDetails(context);
            } else if (response.getInt("responseType") == 2) {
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
            List list = new ArrayList();
            HashMap filters = new HashMap();
            filters.put("sync_type", "2");
            list.addAll(DetailedTrackingStore.getInstance().findBy(filters));
            HashMap filters1 = new HashMap();
            filters1.put("sync_type", Integer.toString(1));
            list.addAll(DetailedTrackingStore.getInstance().findBy(filters1));

            if (list.size() > 0) {
                // records are sent in packets of 5
                int totalRequests = list.size() % 5 == 0 ? 0 : 1;
                int requestLimit = (list.size() / 5) + totalRequests;

                for (int req = 0; req < requestLimit; req++) {
                    JSONArray jsonArray = new JSONArray();

                    for (int i = 0; i < 5; i++) {
                        if (req * 5 + i >= list.size()) break;
                        Catalog q = (Catalog) list.get(req * 5 + i);
                        JSONObject tempJObj = new JSONObject();
                        tempJObj.put("p_id", q.getRecordId());
                        tempJObj.put("ec_id", AppUtils.wrapWithMarkers(q.getCode()));
                        tempJObj.put("value", AppUtils.wrapWithMarkers(q.getSource()));
                        tempJObj.put("f_id", q.getSortOrder());
                        tempJObj.put("sc_id", q.getTitle());

                        if (q.getVersion() == 2) {
                            tempJObj.put("create_by", AppUtils.wrapWithMarkers(q.getName()));
                            tempJObj.put("create_date", AppUtils.wrapWithMarkers(q.getDescription()));

                            if (AppUtils.isNonEmpty(q.getCategory()) && !q.getCategory().equals("null")) {
                                tempJObj.put("update_by", AppUtils.wrapWithMarkers(q.getCategory()));
                            }
                            if (AppUtils.isNonEmpty(q.getNotes()) && !q.getNotes().equals("null")) {
                                tempJObj.put("update_date", AppUtils.wrapWithMarkers(q.getNotes()));
                            }
                        } else if (q.getVersion() == 1) {
                            // Both key parts go into where_string, because ec_id alone matches
                            // several rows of this table.
                            tempJObj.put("where_string", "ec_id = " + AppUtils.wrapWithMarkers(q.getCode()) + " AND f_id = " + q.getSortOrder());

                            if (AppUtils.isNonEmpty(q.getCategory()) && !q.getCategory().equals("null")) {
                                tempJObj.put("update_by", AppUtils.wrapWithMarkers(q.getCategory()));
                            }
                            if (AppUtils.isNonEmpty(q.getNotes()) && !q.getNotes().equals("null")) {
                                tempJObj.put("update_date", AppUtils.wrapWithMarkers(q.getNotes()));
                            }
                        }

                        tempJObj.put("sr_no", q.getUrl());
                        tempJObj.put("sync_type", q.getVersion());

                        jsonArray.put(tempJObj);
                    }

                    JSONObject sendData = new JSONObject();
                    sendData.put("data", jsonArray);
                    sendData.put("table_name", "ind_other_fields_relation_for_detailed_tracking");
                    sendData.put("expected_return_columns", "ec_id,f_id");
                    sendData.put("org_id", AppUtils.getPrefOrZero(context, "org"));

                    HashMap params1 = new HashMap();
                    params1.put("tableData", sendData.toString());

                    SyncRequest req1 = new SyncRequest(20, this, context, operation, SyncConfig.SyncUrls.getBaseUrl(), params1);
                    requestQueue.enqueue(req1);

                    Log.d(AppUtils.publicAppPackage, "ind_other_fields_relation_for_detailed_tracking's request send: " + sendData.toString());
                }
            } else {
                Log.i(AppUtils.publicAppPackage, "There is nothing to sync in ind_other_fields_relation_for_detailed_tracking");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void startSync(final Context context, int notifId, SyncManager callback) {
        this.callback = callback;

        SyncInfoTable syncInfoTable = null;
        try {
            syncInfoTable = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long lastSync = syncInfoTable.getLastSyncTime("ind_other_fields_relation_for_detailed_tracking");
        baseUrl = SyncConfig.SyncUrls.buildTableUrl("ind_other_fields_relation_for_detailed_tracking", Long.toString(lastSync));
        params.put("lastSyncTimestamp", Long.toString(lastSync));
        params.put("org_id", AppUtils.getPrefOrZero(context, "org"));
        fetchPage(context);
    }

    private void fetchPage(final Context context) {
        String orgId = AppUtils.getPrefOrZero(context, "org");
        String url = baseUrl + "&dataLimit=" + 1000 + "&dataOffset=" + dataOffset + "&org_id=" + orgId;
        params.put("org_id", orgId);

        SyncRequest req = new SyncRequest(16, this, context, 0, url, params);
        requestQueue.enqueue(req);
    }

    @Override
    protected void onArrayReceived(Context context, JSONArray response) {
        try {
            Log.d(AppUtils.publicAppPackage, "Response received: ind_other_fields_relation_for_detailed_tracking " + response.toString() + " length is " + response.length());
            for (int i = 0; i < response.length(); i++) {
                JSONObject item = response.getJSONObject(i);
                if (item.getInt("status") == 1) {
                    DetailedTrackingStore.getInstance().updateByIds(Long.parseLong(item.getString("p_id")), Long.parseLong(item.getString("f_id")));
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
                JSONObject s = details.getJSONObject(i);
                Catalog q = new Catalog();
                q.setCode(s.getString("ec_id"));
                q.setRecordId(IndividualMasterController.getInstance().getPidByEcId(s.getString("ec_id")));
                q.setSource(s.getString("value"));
                q.setSortOrder(s.getInt("f_id"));
                q.setName(s.getString("create_by"));
                q.setCategory(s.getString("update_by"));
                q.setDescription(s.getString("create_date"));
                q.setNotes(s.getString("update_date"));
                q.setUrl(s.getString("sr_no"));
                q.setTitle(s.getString("sc_id"));
                // Version 0 keeps saved rows out of the sync_type 1 and 2 upload selections.
                q.setVersion(0);
                try {
                    DetailedTrackingStore.getInstance().save(q);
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
            e.printStackTrace();
            callback.onSyncDone(context, "ind_other_fields_relation_for_detailed_tracking", this);
        }
    }

    /**
     * The timestamp is recorded only after the last page, then the caller is told this table is
     * done.
     */
    private void finishDownload(Context context, String timestamp) {
        Review review = new Review();
        review.setComment(timestamp);
        review.setAuthor("ind_other_fields_relation_for_detailed_tracking");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onSyncDone(context, "ind_other_fields_relation_for_detailed_tracking", this);
    }
}
