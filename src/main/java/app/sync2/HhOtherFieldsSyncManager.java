package app.sync2;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.household.HouseholdDetailedDao;
import app.household.SyncInfoTable;
import app.model.CatalogRecord;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton for hh_other_fields_relation_for_detailed_tracking, where a row is keyed by hh_id
 * together with f_id. Downloads are paged 1000 rows at a time.
 */
class HhOtherFieldsSyncManager extends SyncResponseHandler {
    private static HhOtherFieldsSyncManager instance;
    private String baseUrl;
    private HashMap params = new HashMap();
    private int dataOffset = 0;
    private JSONObject response;
    private SyncManager callback;

    private SyncRequestQueue requestQueue = new SyncRequestQueue();

    private HhOtherFieldsSyncManager() { }

    public static synchronized HhOtherFieldsSyncManager getInstance() {
        if (instance == null) {
            instance = new HhOtherFieldsSyncManager();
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
                AppUtils.itemList.add(new ObjectPair("hh_other_fields_relation_for_detailed_tracking data not downloaded",
                        "Household Other Fields data not download. error is '" + json.getString("text") + "'"));
                callback.onSyncDone(context, "hh_other_fields_relation_for_detailed_tracking", this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the master table, this manager neither counts pending batches nor notifies the
     * callback on an empty list; it only logs.
     */
    public void sync(Context context, SyncManager callback, int operation) {
        this.callback = callback;

        try {
            List list = new ArrayList();
            HashMap filters = new HashMap();
            filters.put("sync_type", "2");
            List createdList = HouseholdDetailedDao.getInstance().findByFilters(filters);
            list.addAll(createdList);
            HashMap filters1 = new HashMap();
            filters1.put("sync_type", Integer.toString(1));
            List updatedList = HouseholdDetailedDao.getInstance().findByFilters(filters1);
            list.addAll(updatedList);

            if (list.size() > 0) {
                // records are sent in packets of 5
                int totalRequests = list.size() % 5 == 0 ? 0 : 1;
                // Same ceiling division: 7 rows give 1 plus 1, so batches of 5 and 2.
                int requestLimit = (list.size() / 5) + totalRequests;

                for (int req = 0; req < requestLimit; req++) {
                    JSONArray jsonArray = new JSONArray();

                    for (int i = 0; i < 5; i++) {
                        if (req * 5 + i >= list.size()) break;
                        CatalogRecord q = (CatalogRecord) list.get(req * 5 + i);
                        JSONObject tempJObj = new JSONObject();
                        tempJObj.put("p_id", q.getRecordId());
                        tempJObj.put("hh_id", AppUtils.wrapWithMarkers(q.getCode()));
                        tempJObj.put("value", AppUtils.wrapWithMarkers(q.getTitle()));
                        tempJObj.put("f_id", q.getSortOrder());
                        tempJObj.put("sc_id", q.getNotes());

                        if (q.getVersion() == 2) {
                            tempJObj.put("create_by", AppUtils.wrapWithMarkers(q.getName()));
                            tempJObj.put("create_date", AppUtils.wrapWithMarkers(q.getCategory()));

                            if (AppUtils.isNonEmpty(q.getSource()) && AppUtils.isNonEmpty(q.getDescription())) {
                                try {
                                    if (!q.getSource().equals(null)) {
                                        if (!q.getSource().equals("null")) {
                                            tempJObj.put("update_by", AppUtils.wrapWithMarkers(q.getSource()));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (!q.getDescription().equals(null)) {
                                        if (!q.getDescription().equals("null")) {
                                            tempJObj.put("update_date", AppUtils.wrapWithMarkers(q.getDescription()));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (q.getVersion() == 1) {
                            // Both key parts go into where_string, because hh_id alone matches
                            // several rows of this table.
                            tempJObj.put("where_string", "hh_id = " + AppUtils.wrapWithMarkers(q.getCode()) + " AND f_id = " + q.getSortOrder());

                            try {
                                if (!q.getSource().equals(null)) {
                                    if (!q.getSource().equals("null")) {
                                        tempJObj.put("update_by", AppUtils.wrapWithMarkers(q.getSource()));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (!q.getDescription().equals(null)) {
                                    if (!q.getDescription().equals("null")) {
                                        tempJObj.put("update_date", AppUtils.wrapWithMarkers(q.getDescription()));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        tempJObj.put("sr_no", q.getUrl());
                        tempJObj.put("sync_type", q.getVersion());

                        jsonArray.put(tempJObj);
                    }

                    JSONObject sendData = new JSONObject();

                    sendData.put("data", jsonArray);
                    sendData.put("table_name", "hh_other_fields_relation_for_detailed_tracking");
                    // Both key columns come back, so onArrayReceived can reset the exact row via
                    // p_id and f_id.
                    sendData.put("expected_return_columns", "hh_id,f_id");

                    sendData.put("org_id", AppUtils.getPrefOrZero(context,
                            "org"));

                    // A separate map keeps upload data out of the params field used for download
                    // paging.
                    HashMap params1 = new HashMap();
                    params1.put("tableData", sendData.toString());
                    System.out.println("tableData"+params1.toString());


                    System.out.println("request HHOtherFieldsRelationForDetailedTrackingSyncManager ===" + sendData.toString());

                    SyncRequest req1 = new SyncRequest(20, this, context, operation, SyncConfig.SyncUrls.getBaseUrl(), params1);
                    requestQueue.enqueue(req1);

                    Log.d(AppUtils.publicAppPackage, "hh_other_fields_relation_for_detailed_tracking's request send: " + sendData.toString());
                }
            } else {
                Log.i(AppUtils.publicAppPackage, "There is nothing to sync in hh_other_fields_relation_for_detailed_tracking");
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
        long hhactivitylastsync = syncInfoTable.getLastSyncTime("hh_other_fields_relation_for_detailed_tracking");
        baseUrl = SyncConfig.SyncUrls.buildTableUrl("hh_other_fields_relation_for_detailed_tracking", Long.toString(hhactivitylastsync));
        params.put("lastSyncTimestamp", Long.toString(hhactivitylastsync));

        String orgId = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", orgId);
        fetchPage(context);
    }

    private void fetchPage(final Context context) {
        String orgId;
        // At offset 2000 the URL gains "&dataLimit=1000&dataOffset=2000" followed by org_id.
        String url = baseUrl + "&dataLimit=" + 1000 + "&dataOffset=" + dataOffset;
        orgId = AppUtils.getPrefOrZero(context, "org");
        url = url + "&org_id=" + orgId;
        params.put("org_id", orgId);

        SyncRequest req = new SyncRequest(16, this, context, 0, url, params);
        requestQueue.enqueue(req);
    }

    @Override
    protected void onArrayReceived(Context context, JSONArray response) {
        try {
            Log.d(AppUtils.publicAppPackage, "Response received: hh_other_fields_relation_for_detailed_tracking " + response.toString() + " length is " + response.length());
            JSONArray jsonArray = new JSONArray(response.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                if (item.getInt("status") == 1) {
                    HouseholdDetailedDao.getInstance().resetSyncType(Long.parseLong(item.getString("p_id")), Long.parseLong(item.getString("f_id")));
                } else if (item.getInt("status") == -1) {
                    AppUtils.itemList.add(new ObjectPair("hh_other_fields_relation_for_detailed_tracking detail with Id " + item.getInt("p_id") + " was not sync successfully", "Household's Field detail with Id " + item.getInt("p_id") + " was not sync successfully"));
                    Log.i(AppUtils.publicAppPackage, "hh_other_fields_relation_for_detailed_tracking status code is -1 and id is " + item.getInt("p_id") + " and message is " + item.getString("message"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void downloadDetails(Context context) {
        // run() is called directly, so the page is processed synchronously on the caller's thread.
        new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray details = response.getJSONArray("text");
                    for (int i = 0; i < details.length(); i++) {
                        JSONObject s = details.getJSONObject(i);
                        //hh_id,f_id,value
                        CatalogRecord q = new CatalogRecord();
                        q.setCode(s.getString("hh_id"));
                        // A non-numeric hh_id throws here, which skips the rest of the page; the
                        // table is reported done without saving the timestamp.
                        q.setRecordId(Long.parseLong(s.getString("hh_id")));
                        q.setTitle(s.getString("value"));
                        q.setSortOrder(s.getInt("f_id"));
                        q.setName(s.getString("create_by"));
                        q.setCategory(s.getString("create_date"));
                        q.setSource(s.getString("update_by"));
                        q.setDescription(s.getString("update_date"));
                        q.setUrl(s.getString("sr_no"));
                        q.setNotes(s.getString("sc_id"));
                        // Version 0 keeps saved rows out of the sync_type 1 and 2 upload
                        // selections.
                        q.setVersion(0);
                        try {
                            // A failed save skips only that row; the loop continues.
                            HouseholdDetailedDao.getInstance().save(q);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // a full page means more rows may follow
                    if (details.length() < 1000) {
                        baseUrl = "";
                        dataOffset = 0;
                        params.clear();
                        finishDownload(context, response.getString("lastSyncTimestamp"));
                    } else {
                        // For 2,350 rows, pages at offsets 0, 1000 and 2000 are fetched, and the
                        // 350-row page finishes.
                        dataOffset += 1000;
                        fetchPage(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    baseUrl = "";
                    dataOffset = 0;
                    params.clear();
                    callback.onSyncDone(context, "hh_other_fields_relation_for_detailed_tracking", HhOtherFieldsSyncManager.this);
                }
            }
        }.run();
    }

    /**
     * The timestamp is recorded only after the last page, then the caller is told this table is
     * done.
     */
    private void finishDownload(Context context, String timestamp) {
        Review review = new Review();
        review.setComment(timestamp);
        review.setAuthor("hh_other_fields_relation_for_detailed_tracking");
        try {
            SyncInfoTable syncInfoTable = SyncInfoTable.getInstance();
            syncInfoTable.save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onSyncDone(context, "hh_other_fields_relation_for_detailed_tracking", this);
    }
}
