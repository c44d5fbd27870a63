/*
 * Keeps the local table that links ID cards to households in step with the server, in both
 * directions. startSync reads the last sync time, builds the table URL and queues the first page
 * of 1000 rows. Each reply comes back through handleResponse, which passes pages of rows to
 * processPage. processPage stores them and then either raises dataOffset for the next page or
 * saves the reply's timestamp and tells the SyncManager callback. uploadChanges sends waiting rows
 * five per request, and onArrayReceived marks the rows the server accepted. baseUrl, params,
 * dataOffset and response are fields of one shared instance, so they describe one download at a
 * time.
 */
package app.sync2;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.IdcardHhRelationTable;
import app.household.SyncInfoTable;
import app.household.HouseholdMasterTable;
import app.model.HouseholdMember;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

/**
 * There is only ever one instance, and every field below lives across calls, so whatever one sync
 * run leaves behind is seen by the next.
 */
class IdCardHhRelationSyncManager extends SyncResponseHandler {
    private static IdCardHhRelationSyncManager myInstance;
    /**
     * Request parameters reused for every page. startSync puts in lastSyncTimestamp and org_id,
     * and requestPage refreshes org_id. Only an end reply (responseType 2) clears the map.
     */
    private HashMap params = new HashMap();
    private String baseUrl;
    /**
     * Row offset of the next page. It grows by 1000 for each full page and returns to 0 when a
     * page is short or the end reply arrives.
     */
    private int dataOffset = 0;
    /**
     * The latest reply, kept so processPage can read its text array and lastSyncTimestamp without
     * being passed it.
     */
    private JSONObject response;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();
    private SyncManager callback;

    private IdCardHhRelationSyncManager() {
    }

    /**
     * Creates the instance on first use. The method is synchronized so two threads calling at once
     * cannot each build one.
     */
    public static synchronized IdCardHhRelationSyncManager getInstance() {
        if (myInstance == null) {
            myInstance = new IdCardHhRelationSyncManager();
        }
        return myInstance;
    }

    /**
     * Stores the sync time in a Review used as a carrier: the comment holds the timestamp and the
     * author holds the table name. A failed save is only logged, and the callback is told the
     * table is done either way.
     */
    private void saveLastSync(Context ctx, String syncTimestamp) {
        Review review = new Review();
        review.setComment(syncTimestamp);
        review.setAuthor("idcard_hh_relation");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.callback.onSyncDone(ctx, "idcard_hh_relation", this);
    }

    private void requestPage(Context ctx) {
        String url = baseUrl;
        // Example: with dataOffset 2000 the URL gains &dataLimit=1000&dataOffset=2000, which asks
        // for the page that starts at row 2000.
        url += "&dataLimit=1000&dataOffset=" + this.dataOffset;
        String orgId = AppUtils.getPrefOrZero(ctx, "org");
        // org_id is read from preferences again for each page rather than once per run.
        params.put("org_id", orgId);
        // This object is passed as the handler, so the reply returns to it.
        SyncRequest request = new SyncRequest(16, this, ctx, 0, url, params);
        this.requestQueue.enqueue(request);
    }

    @Override
    public void handleResponse(Context ctx, JSONObject response) {
        this.response = response;
        try {
            // responseType 1 carries a page of rows in text, 2 means there is nothing more to
            // fetch, and -1 carries an error message in text. Any other value does nothing, and
            // the callback is not told.
            if (response.getInt("responseType") == 1) {
                processPage(ctx);
            } else if (this.response.getInt("responseType") == 2) {
                // The paging state is reset before reporting done, so the next run starts at
                // offset 0 with empty params.
                baseUrl = "";
                dataOffset = 0;
                params.clear();
                saveLastSync(ctx, response.getString("lastSyncTimestamp"));
            } else if (this.response.getInt("responseType") == -1) {
                // The error goes into the shared AppUtils.itemList, and the callback is still
                // told, so the caller hears about this table even though nothing was stored.
                AppUtils.itemList.add(new ObjectPair("idcard_hh_relation data not downloaded", "ID Card Household Relations data not download. error is '"+response.getString("text")+"'"));
                callback.onSyncDone(ctx,"idcard_hh_relation",this);
            }
        } catch (Exception e) {
            // On this path a reply that cannot be read is only logged; the callback is not called.
            e.printStackTrace();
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
        // The time saved earlier by saveLastSync for this table is sent both inside the URL and as
        // the lastSyncTimestamp parameter.
        lastSync = syncInfoTable.getLastSyncTime("idcard_hh_relation");
        baseUrl = SyncConfig.SyncUrls.buildTableUrl("idcard_hh_relation", Long.toString(lastSync));
        params.put("lastSyncTimestamp", Long.toString(lastSync));
        String orgId = AppUtils.getPrefOrZero(ctx, "org");
        params.put("org_id",orgId);
        // Starts at whatever dataOffset holds; processPage and the end reply set it back to 0
        // after each finished download.
        requestPage(ctx);
    }

    @Override
    protected void onArrayReceived(Context context, JSONArray response) {
        try {
            Log.d(AppUtils.publicAppPackage, "Response recieved: idcard_hh_relation "+response.toString()+" length is "+response.length());
            // The array is parsed again from its text into a separate JSONArray before it is read.
            JSONArray responses = new JSONArray(response.toString());
            for (int i = 0; i < responses.length(); i++) {
                JSONObject resp = responses.getJSONObject(i);
                // Status 1 means the row was accepted, and markSynced receives p_id and the server
                // id from the reply. Status -1 adds the failure to AppUtils.itemList and logs the
                // server's message. Any other status is ignored.
                if (resp.getInt("status") == 1) {
                    IdcardHhRelationTable.getInstance().markSynced(Long.parseLong(resp
                            .getString("p_id")), Long.parseLong(resp.getString("id")));
                }else if (resp.getInt("status") == -1)  {
                    AppUtils.itemList.add(new ObjectPair("idcard_hh_relationdetails with Id "+resp.getInt("p_id")+" was not sync successfully", "Household's ID card details with Id "+resp.getInt("p_id")+" was not sync successfully"));
                    Log.i(AppUtils.publicAppPackage, "idcard_hh_relation status code is -1 and id is "+resp.getInt("p_id")+" and message is "+resp.getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void processPage(Context ctx) {
        JSONArray records;
        try {
            records = this.response.getJSONArray("text");
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                HouseholdMember idcRelation = new HouseholdMember();
                // HouseholdMember fields stand in for columns: position holds id, code holds
                // hh_id, label holds id_code, name and tag hold creator and updater, and text and
                // summary hold the create and update dates.
                idcRelation.setPosition(record.getInt("id"));
                idcRelation.setCode(record.getString("hh_id"));
                // The local person id is looked up by hh_id in the household master table, so the
                // result depends on the household rows already stored.
                idcRelation.setPersonId(HouseholdMasterTable.getInstance().getPidByHhId(record.getString("hh_id")));
                idcRelation.setLabel(record.getString("id_code"));
                idcRelation.setName(record.getString("create_by"));
                idcRelation.setTag(record.getString("update_by"));
                idcRelation.setText(record.getString("create_date"));
                idcRelation.setSummary(record.getString("update_date"));
                // Count is the value uploadChanges sends as sync_type and branches on. Rows from
                // the server get 0, which matches neither upload branch.
                idcRelation.setCount(0);
                // A failed save is logged and skipped, so the rest of the page is still stored.
                try {
                    IdcardHhRelationTable.getInstance().save(idcRelation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A page of fewer than 1000 rows is the last one. Example: a page of 1000 rows moves
            // dataOffset from 0 to 1000 and requests again; a following page of 250 rows resets
            // the offset and saves the reply's lastSyncTimestamp.
            if (records.length() < 1000) {
                this.dataOffset = 0;
                saveLastSync(ctx, this.response.getString("lastSyncTimestamp"));
                return;
            }
            this.dataOffset += 1000;
            requestPage(ctx);
        } catch (JSONException e) {
            e.printStackTrace();
            this.callback.onSyncDone(ctx, "idcard_hh_relation", this);
        }
    }

    /**
     * Sends local rows with sync_type 2 or 1 to the server, and the replies go to onArrayReceived.
     * With nothing pending it only logs and returns, and the callback is not called.
     */
    public void uploadChanges(Context ctx, SyncManager callback, int operation) {
        this.callback = callback;
        try {
            List<HouseholdMember> pendingRelations = new ArrayList<HouseholdMember>();
            HashMap createdFilters = new HashMap();
            createdFilters.put("sync_type", Integer.toString(2));
            List<HouseholdMember> createdRelations = IdcardHhRelationTable.getInstance().findByFilters(createdFilters);
            pendingRelations.addAll(createdRelations);
            HashMap updatedFilters = new HashMap();
            updatedFilters.put("sync_type", Integer.toString(1));
            List<HouseholdMember> updatedRelations = IdcardHhRelationTable.getInstance().findByFilters(updatedFilters);
            // Both query results are joined into one list, rows with sync_type 2 first, and the
            // list is then cut into batches.
            pendingRelations.addAll(updatedRelations);
            if (pendingRelations.size() <= 0) {
                Log.i(AppUtils.publicAppPackage, "There is nothing to sync in idcard_hh_relation");
                return;
            }
            int partialBatch = 0;
            if (pendingRelations.size() % 5 != 0) {
                partialBatch = 1;
            }
            // The count of batches of five rounds up. For 12 pending rows, 12 / 5 = 2 full
            // batches, and 12 % 5 = 2 adds one more, so there are 3 requests holding 5, 5 and 2
            // rows.
            int requestCount  = pendingRelations.size() / 5 + partialBatch;
            for (int i = 0; i < requestCount; i++) {
                JSONArray dataArray = new JSONArray();
                // The second bound stops the last batch at the end of the list.
                for (int j = 0; j < 5 && ((i * 5) + j) < pendingRelations.size(); j++) {
                    int index = (i * 5) + j;
                    HouseholdMember relation = pendingRelations.get(index);
                    JSONObject relationJson = new JSONObject();
                    // onArrayReceived reads p_id and id back from each reply object to mark the
                    // row as synced.
                    relationJson.put("p_id", relation.getPersonId());
                    relationJson.put("id", relation.getPosition());
                    relationJson.put("hh_id", AppUtils.wrapWithMarkers(relation.getCode()));
                    relationJson.put("id_code", AppUtils.wrapWithMarkers(relation.getLabel()));
                    // Count 2 sends the creator and the create date. update_by and update_date are
                    // added only when both tag and summary are non-empty, and each one is left out
                    // if it is the text "null".
                    if (relation.getCount() == 2) {
                        relationJson.put("create_by", AppUtils.wrapWithMarkers(relation.getName()));
                        relationJson.put("create_date", AppUtils.wrapWithMarkers(relation.getText()));
                        if (AppUtils.isNonEmpty(relation.getTag()) && AppUtils.isNonEmpty(relation.getSummary())) {
                            try {
                                if (!relation.getTag().equals(null) && !relation.getTag().equals("null")) {
                                    relationJson.put("update_by", AppUtils.wrapWithMarkers(relation.getTag()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (!relation.getSummary().equals(null) && !relation.getSummary().equals("null")) {
                                    relationJson.put("update_date", AppUtils.wrapWithMarkers(relation.getSummary()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (relation.getCount() == 1) {
                        // Count 1 sends a where_string that names the existing server row by hh_id
                        // and id, plus whichever update fields are set.
                        relationJson.put("where_string", "hh_id = " + AppUtils.wrapWithMarkers(relation.getCode()) + " AND id = " + relation.getPosition());
                        try {
                            // A null tag makes the equals call throw; the catch logs it, and
                            // update_by is simply left out. Summary and update_date behave the
                            // same way below.
                            if (!relation.getTag().equals(null) && !relation.getTag().equals("null")) {
                                relationJson.put("update_by", AppUtils.wrapWithMarkers(relation.getTag()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (!relation.getSummary().equals(null) && !relation.getSummary().equals("null")) {
                                relationJson.put("update_date", AppUtils.wrapWithMarkers(relation.getSummary()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    relationJson.put("sync_type", relation.getCount());
                    dataArray.put(relationJson);
                }
                JSONObject sendData = new JSONObject();
                sendData.put("data", dataArray);
                sendData.put("table_name", "idcard_hh_relation");
                sendData.put("expected_return_columns", "id,hh_id");
                String orgId = AppUtils.getPrefOrZero(ctx,"org");
                sendData.put("org_id",orgId);
                HashMap uploadParams = new HashMap();
                uploadParams.put("tableData", sendData.toString());
                System.out.println("tableData"+uploadParams.toString());
                System.out.println("request IdCardHHRelationSyncManager==="+sendData.toString());
                // Each batch becomes its own queued request to the base URL, carrying the
                // operation value passed in.
                SyncRequest request = new SyncRequest(20, this, ctx, operation, SyncConfig.SyncUrls.getBaseUrl(), uploadParams);
                this.requestQueue.enqueue(request);
                Log.d(AppUtils.publicAppPackage, "idcard_hh_relation's request send: "+sendData.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
