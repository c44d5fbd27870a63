/*
 * Synchronises the household other-fields table, whose rows are named by hh_id and f_id, in both
 * directions. sync reads locally created and updated field values and posts them five per request,
 * and onArrayReceived calls resetSyncType for each row the server accepted. startSync builds the
 * table URL from the last saved sync time, and fetchPage requests 1000 rows at a time.
 * handleResponse hands each page to downloadDetails, which saves the rows and either asks for the
 * next page or saves the new timestamp and reports the table done to the SyncManager callback. The
 * upload reports nothing to the callback when it ends.
 */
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
 * baseUrl, params, dataOffset and response carry download state between handleResponse,
 * downloadDetails and fetchPage on the single shared instance.
 */
class HhOtherFieldsSyncManager extends SyncResponseHandler {
    private static HhOtherFieldsSyncManager instance;
    private String baseUrl;
    private HashMap params = new HashMap();
    /**
     * Row offset of the next page. It moves forward by 1000 after each full page and returns to 0
     * when the download ends or fails in downloadDetails.
     */
    private int dataOffset = 0;
    private JSONObject response;
    private SyncManager callback;

    private SyncRequestQueue requestQueue = new SyncRequestQueue();

    private HhOtherFieldsSyncManager() { }

    /**
     * Lazily creates the single instance under the class lock.
     */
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
            // responseType 1 is a page of rows, and 2 ends the download with a timestamp to save.
            // -1 records the error text and reports the table done.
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

    public void sync(Context context, SyncManager callback, int operation) {
        this.callback = callback;

        try {
            List list = new ArrayList();
            HashMap createdFilters = new HashMap();
            // Created rows (sync_type 2) are sent before updated ones (sync_type 1).
            createdFilters.put("sync_type", "2");
            List createdList = HouseholdDetailedDao.getInstance().findByFilters(createdFilters);
            list.addAll(createdList);
            HashMap updatedFilters = new HashMap();
            updatedFilters.put("sync_type", Integer.toString(1));
            List updatedList = HouseholdDetailedDao.getInstance().findByFilters(updatedFilters);
            list.addAll(updatedList);

            if (list.size() > 0) {
                // records are sent in packets of 5
                int partialBatch = list.size() % 5 == 0 ? 0 : 1;
                // For 7 rows, 7 / 5 = 1 full batch plus a partial one: 2 requests carrying 5 and 2
                // records.
                int requestLimit = (list.size() / 5) + partialBatch;

                for (int req = 0; req < requestLimit; req++) {
                    JSONArray jsonArray = new JSONArray();

                    for (int i = 0; i < 5; i++) {
                        if (req * 5 + i >= list.size()) break;
                        CatalogRecord fieldValue = (CatalogRecord) list.get(req * 5 + i);
                        JSONObject fieldJson = new JSONObject();
                        // p_id comes from the local record id. hh_id and value are wrapped by
                        // AppUtils.wrapWithMarkers like the other text columns.
                        fieldJson.put("p_id", fieldValue.getRecordId());
                        fieldJson.put("hh_id", AppUtils.wrapWithMarkers(fieldValue.getCode()));
                        fieldJson.put("value", AppUtils.wrapWithMarkers(fieldValue.getTitle()));
                        fieldJson.put("f_id", fieldValue.getSortOrder());
                        fieldJson.put("sc_id", fieldValue.getNotes());

                        // Version 2 sends creator fields, plus update fields only when both are
                        // non-empty and not the text "null". Version 1 sends a where_string naming
                        // the row by hh_id and f_id, and each update field is checked on its own.
                        if (fieldValue.getVersion() == 2) {
                            fieldJson.put("create_by", AppUtils.wrapWithMarkers(fieldValue.getName()));
                            fieldJson.put("create_date", AppUtils.wrapWithMarkers(fieldValue.getCategory()));

                            if (AppUtils.isNonEmpty(fieldValue.getSource()) && AppUtils.isNonEmpty(fieldValue.getDescription())) {
                                try {
                                    // A null getter result makes equals throw into the catch, so
                                    // the field is left out and the batch carries on.
                                    if (!fieldValue.getSource().equals(null)) {
                                        if (!fieldValue.getSource().equals("null")) {
                                            fieldJson.put("update_by", AppUtils.wrapWithMarkers(fieldValue.getSource()));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (!fieldValue.getDescription().equals(null)) {
                                        if (!fieldValue.getDescription().equals("null")) {
                                            fieldJson.put("update_date", AppUtils.wrapWithMarkers(fieldValue.getDescription()));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (fieldValue.getVersion() == 1) {
                            fieldJson.put("where_string", "hh_id = " + AppUtils.wrapWithMarkers(fieldValue.getCode()) + " AND f_id = " + fieldValue.getSortOrder());

                            try {
                                if (!fieldValue.getSource().equals(null)) {
                                    if (!fieldValue.getSource().equals("null")) {
                                        fieldJson.put("update_by", AppUtils.wrapWithMarkers(fieldValue.getSource()));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (!fieldValue.getDescription().equals(null)) {
                                    if (!fieldValue.getDescription().equals("null")) {
                                        fieldJson.put("update_date", AppUtils.wrapWithMarkers(fieldValue.getDescription()));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        fieldJson.put("sr_no", fieldValue.getUrl());
                        fieldJson.put("sync_type", fieldValue.getVersion());

                        jsonArray.put(fieldJson);
                    }

                    JSONObject sendData = new JSONObject();

                    sendData.put("data", jsonArray);
                    sendData.put("table_name", "hh_other_fields_relation_for_detailed_tracking");
                    // The server is asked to return hh_id and f_id, and onArrayReceived reads f_id
                    // with p_id from each result item.
                    sendData.put("expected_return_columns", "hh_id,f_id");

                    sendData.put("org_id", AppUtils.getPrefOrZero(context,
                            "org"));

                    HashMap uploadParams = new HashMap();
                    uploadParams.put("tableData", sendData.toString());
                    System.out.println("tableData"+uploadParams.toString());


                    System.out.println("request HHOtherFieldsRelationForDetailedTrackingSyncManager ===" + sendData.toString());

                    // Upload requests use code 20 and the caller's operation. No count of open
                    // requests is kept, and nothing runs when all replies are in.
                    SyncRequest request = new SyncRequest(20, this, context, operation, SyncConfig.SyncUrls.getBaseUrl(), uploadParams);
                    requestQueue.enqueue(request);

                    Log.d(AppUtils.publicAppPackage, "hh_other_fields_relation_for_detailed_tracking's request send: " + sendData.toString());
                }
            } else {
                // Nothing is sent and the callback is not called when there is nothing to upload.
                Log.i(AppUtils.publicAppPackage, "There is nothing to sync in hh_other_fields_relation_for_detailed_tracking");
            }
        } catch (Exception ex) {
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
        long lastSyncTime = syncInfoTable.getLastSyncTime("hh_other_fields_relation_for_detailed_tracking");
        baseUrl = SyncConfig.SyncUrls.buildTableUrl("hh_other_fields_relation_for_detailed_tracking", Long.toString(lastSyncTime));
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));

        String orgId = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", orgId);
        // startSync does not reset dataOffset itself; the end or failure of a previous
        // downloadDetails run set it back to 0.
        fetchPage(context);
    }

    private void fetchPage(final Context context) {
        String orgId;
        // Each page asks for 1000 rows, and downloadDetails uses the same 1000 to tell a full page
        // from the last one.
        String url = baseUrl + "&dataLimit=" + 1000 + "&dataOffset=" + dataOffset;
        orgId = AppUtils.getPrefOrZero(context, "org");
        // org_id is sent both in the URL and in params.
        url = url + "&org_id=" + orgId;
        params.put("org_id", orgId);

        // Code 16 with operation 0 marks a download page, and this instance handles the reply.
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
                // status 1 resets the row by p_id and f_id, and status -1 is added to
                // AppUtils.itemList. getString("message") throws when the key is absent, and the
                // catch then skips the remaining items.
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
        // The Runnable is invoked with run(), not started on a thread, so all rows are saved on
        // the calling thread before handleResponse returns.
        new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray details = response.getJSONArray("text");
                    for (int i = 0; i < details.length(); i++) {
                        JSONObject record = details.getJSONObject(i);
                        //hh_id,f_id,value
                        CatalogRecord fieldValue = new CatalogRecord();
                        fieldValue.setCode(record.getString("hh_id"));
                        // A non-numeric hh_id throws here, which skips the rest of the page; the
                        // table is reported done without saving the timestamp.
                        fieldValue.setRecordId(Long.parseLong(record.getString("hh_id")));
                        fieldValue.setTitle(record.getString("value"));
                        fieldValue.setSortOrder(record.getInt("f_id"));
                        fieldValue.setName(record.getString("create_by"));
                        fieldValue.setCategory(record.getString("create_date"));
                        fieldValue.setSource(record.getString("update_by"));
                        fieldValue.setDescription(record.getString("update_date"));
                        fieldValue.setUrl(record.getString("sr_no"));
                        fieldValue.setNotes(record.getString("sc_id"));
                        // Version 0 is neither 1 nor 2, so a downloaded row takes neither upload
                        // branch.
                        fieldValue.setVersion(0);
                        try {
                            // A row that fails to save is printed and skipped, and the page
                            // carries on.
                            HouseholdDetailedDao.getInstance().save(fieldValue);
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
                        dataOffset += 1000;
                        fetchPage(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    baseUrl = "";
                    dataOffset = 0;
                    params.clear();
                    // Inside the anonymous Runnable, this would be the Runnable, so the outer
                    // instance is passed explicitly.
                    callback.onSyncDone(context, "hh_other_fields_relation_for_detailed_tracking", HhOtherFieldsSyncManager.this);
                }
            }
        }.run();
    }

    private void finishDownload(Context context, String timestamp) {
        // The timestamp is stored as a Review with the table name as author. A failed save is only
        // printed, and the table is still reported done.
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
