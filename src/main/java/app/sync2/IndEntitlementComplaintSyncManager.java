/*
 * Syncs the individual entitlement complaints table in both directions. For download, startSync
 * queues pages of 1000 rows and handleResponse routes each reply. processPage stores the rows
 * through ComplaintDao and keeps paging until a short page or an end reply saves the timestamp and
 * tells the SyncManager callback. For upload, uploadChanges sends pending complaints five per
 * request and counts the requests in responseCount. onArrayReceived counts each reply down, resets
 * the level of accepted complaints, and calls onSyncFinished once the count reaches zero. All
 * state lives in fields of one shared instance.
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

import app.household.ComplaintDao;
import app.household.SyncInfoTable;
import app.household.IndividualMasterController;
import app.model.Asset;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class IndEntitlementComplaintSyncManager extends SyncResponseHandler {
    private static IndEntitlementComplaintSyncManager myInstance;
    private HashMap params = new HashMap();
    private String baseUrl;
    private SyncManager callback;
    private int dataOffset = 0;
    private JSONObject response;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();
    /**
     * Upload replies still due: it goes up by one for each queued upload request and down by one
     * for each reply in onArrayReceived. Example: 7 pending complaints make 2 requests, so the
     * count goes 2, 1, 0, and the second reply leads to onSyncFinished.
     */
    private int responseCount = 0;

    private IndEntitlementComplaintSyncManager() {
    }

    public static synchronized IndEntitlementComplaintSyncManager getInstance() {
        if (myInstance == null) {
            myInstance = new IndEntitlementComplaintSyncManager();
        }
        return myInstance;
    }

    /**
     * The Review carries the timestamp in its comment and the table name in its author. The
     * callback is told even if the save fails.
     */
    private void saveLastSync(Context ctx, String syncTimestamp) {
        Review review = new Review();
        review.setComment(syncTimestamp);
        review.setAuthor("ind_entitlement_complaints");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.callback.onSyncDone(ctx, "ind_entitlement_complaints", this);
    }

    private void onSyncFinished() {
    }

    private void requestPage(Context ctx) {
        String url = baseUrl;
        // Example: with dataOffset 3000 the URL asks for 1000 rows starting at row 3000.
        url += "&dataLimit=1000&dataOffset=" + this.dataOffset;
        String orgId = AppUtils.getPrefOrZero(ctx, "org");
        params.put("org_id", orgId);
        SyncRequest request = new SyncRequest(16, this, ctx, 0, url, params);
        this.requestQueue.enqueue(request);
    }

    @Override
    void handleResponse(Context ctx, JSONObject response) {
        this.response = response;
        try {
            // responseType 1 is a page of rows, 2 means there is nothing more to fetch, and -1
            // carries an error message in text. Any other value does nothing.
            if (response.getInt("responseType") == 1) {
                processPage(ctx);
            } else if (this.response.getInt("responseType") == 2) {
                // Clears the paging state so the next startSync begins at offset 0 with fresh
                // params.
                baseUrl = "";
                dataOffset = 0;
                params.clear();
                saveLastSync(ctx, response.getString("lastSyncTimestamp"));
            } else if (this.response.getInt("responseType") == -1) {
                AppUtils.itemList.add(new ObjectPair("ind_entitlement_complaints data not downloaded", "Individual Complaints data not download. error is '" + response.getString("text") + "'"));
                callback.onSyncDone(ctx, "ind_entitlement_complaints", this);
            }
        } catch (Exception e) {
            // This also catches a NumberFormatException from parsing sc_id in processPage, since
            // processPage only catches JSONException. The callback is still told in that case.
            e.printStackTrace();
            callback.onSyncDone(ctx, "ind_entitlement_complaints", this);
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
        // The stored time for this table goes into both the URL and the lastSyncTimestamp
        // parameter.
        lastSync = syncInfoTable.getLastSyncTime("ind_entitlement_complaints");
        baseUrl = SyncConfig.SyncUrls.buildTableUrl("ind_entitlement_complaints", Long.toString(lastSync));
        params.put("lastSyncTimestamp", Long.toString(lastSync));
        String orgId = AppUtils.getPrefOrZero(ctx, "org");
        params.put("org_id", orgId);
        requestPage(ctx);
    }

    @Override
    protected void onArrayReceived(Context context, JSONArray res) {
        List<Asset> complaints;
        try {
            Log.d(AppUtils.publicAppPackage,"Response received:  ind_entitlement_complaints "+res.toString()+" length is "+res.length());
            // The count drops before the reply is parsed, so a reply that fails to parse still
            // counts as answered.
            this.responseCount--;
            JSONArray responses = new JSONArray(res.toString());
            for (int i = 0; i < responses.length(); i++) {
                JSONObject resp = responses.getJSONObject(i);
                if (resp.getInt("status") == 1) {
                     // p_id is the local complaint id that uploadChanges sent, and it is matched
                     // against comp_id to find the stored complaint.
                     long id = Long.parseLong(resp.getString("p_id"));
                    HashMap filter = new HashMap();
                    filter.put("comp_id", Long.toString(id));
                    complaints = ComplaintDao.getInstance().findByMap(filter);
                    if (complaints.size() <= 0) {
                        Log.i(AppUtils.publicAppPackage, "No indEntitlementComplaints found with id " + id);
                    } else {
                        Asset complaint = complaints.get(0);
                        // Level is the value uploaded as sync_type; setting it to 0 matches
                        // neither upload branch.
                        complaint.setLevel(0);
                        ComplaintDao.getInstance().update(complaint, filter);
                    }
                }else if (resp.getInt("status") == -1) {
                    // A failed row is added to the shared AppUtils.itemList and logged with the
                    // server's message. Any other status is ignored.
                    AppUtils.itemList.add(new ObjectPair("ind_entitlement_complaints detail with Id "+resp.getInt("p_id")+" was not sync successfully", "Individual's Grievance detail with Id "+resp.getInt("p_id")+" was not sync successfully"));
                    Log.i(AppUtils.publicAppPackage, "ind_entitlement_complaints status code is -1 and id is "+resp.getInt("p_id")+" and message is "+resp.getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // finish once every upload request has been answered
            if (responseCount == 0) {
                onSyncFinished();
            }
        }

    }

     /**
      * Turns each row of the current reply into an Asset, upserts it, and then decides whether to
      * fetch another page.
      */
     void processPage(Context ctx) {
        try {
            JSONArray records = this.response.getJSONArray("text");
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                Asset complaint = new Asset();
                complaint.setCode(record.getString("ind_id"));
                // The local person id is looked up by ind_id through IndividualMasterController.
                complaint.setCodeId(IndividualMasterController.getInstance().getPidByEcId(record.getString("ind_id")));
                // sc_id arrives as text and is parsed into a long. Non-numeric text throws
                // NumberFormatException, which escapes to handleResponse.
                complaint.setCreatedAt(Long.parseLong(record.getString("sc_id")));
                complaint.setBody(record.getString("comp_date"));
                complaint.setSummary(record.getString("comp_desc"));
                complaint.setEnabled(AppUtils.isTrue(record.getString("is_resolved")));
                // photo_proof is optional. It is checked with has before reading and stored as the
                // bytes of its string form.
                if (record.has("photo_proof") && AppUtils.isNonEmpty(record.getString("photo_proof"))) {
                    complaint.setData(record.getString("photo_proof").getBytes());
                }
                // gr_id is read as an int only when its text is non-empty, because getInt on an
                // empty value throws.
                if (AppUtils.isNonEmpty(record.getString("gr_id"))) {
                    complaint.setUpdatedAt(record.getInt("gr_id"));
                }
                complaint.setOwner(record.getString("create_by"));
                complaint.setRemark(record.getString("update_by"));
                complaint.setSource(record.getString("create_date"));
                complaint.setAlias(record.getString("update_date"));
                // Downloaded complaints get level 0, the value that matches neither upload branch.
                complaint.setLevel(0);
                try {
                    // Each failed upsert is logged on its own, so the rest of the page is still
                    // stored.
                    ComplaintDao.getInstance().upsert(complaint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A page of fewer than 1000 rows is the last one; a full page moves dataOffset up by
            // 1000 and queues the next.
            if (records.length() < 1000) {
                this.dataOffset = 0;
                saveLastSync(ctx, this.response.getString("lastSyncTimestamp"));
                return;
            }
            this.dataOffset += 1000;
            requestPage(ctx);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onSyncDone(ctx, "ind_entitlement_complaints", this);
        }
    }

     /**
      * Collects complaints with sync_type 2 and 1, and sends them in batches of five whose replies
      * go to onArrayReceived. With none pending it calls onSyncFinished at once, and the callback
      * is not used.
      */
     void uploadChanges(Context ctx, SyncManager callback, int operation) {
        this.callback = callback;
        try {
            List<Asset> pendingComplaints = new ArrayList<Asset>();
            HashMap createdFilters = new HashMap();
            createdFilters.put("sync_type", Integer.toString(2));
            List<Asset> createdComplaints = ComplaintDao.getInstance().findByMap(createdFilters);
            pendingComplaints.addAll(createdComplaints);
            HashMap updatedFilters = new HashMap();
            updatedFilters.put("sync_type", Integer.toString(1));
            List<Asset> updatedComplaints = ComplaintDao.getInstance().findByMap(updatedFilters);
            pendingComplaints.addAll(updatedComplaints);
            if (pendingComplaints.size() <= 0) {
                onSyncFinished();
                return;
            }
            int partialBatch = 0;
            if (pendingComplaints.size() % 5 != 0) {
                partialBatch = 1;
            }
            int fullBatches = pendingComplaints.size() / 5;
            // The batch count rounds up. For 7 complaints, 7 / 5 = 1 full batch, and 7 % 5 = 2
            // adds one more, so there are 2 requests holding 5 and 2 complaints.
            for (int i = 0; i < fullBatches + partialBatch; i++) {
                JSONObject sendData = new JSONObject();
                JSONArray dataArray = new JSONArray();
                // The second bound stops the last batch at the end of the list.
                for (int j = 0; j < 5 && ((i * 5) + j) < pendingComplaints.size(); j++) {
                    Asset complaint = pendingComplaints.get((i * 5) + j);
                    JSONObject complaintJson = new JSONObject();
                    // p_id is the local id; onArrayReceived uses the p_id in each reply to find
                    // this complaint by comp_id.
                    complaintJson.put("p_id", complaint.getId());
                    complaintJson.put("ind_id", AppUtils.wrapWithMarkers(complaint.getCode()));
                    complaintJson.put("sc_id", complaint.getCreatedAt());
                    complaintJson.put("comp_date", AppUtils.wrapWithMarkers(complaint.getBody()));
                    complaintJson.put("comp_desc", AppUtils.wrapWithMarkers(complaint.getSummary()));
                    // is_resolved is sent as text from AppUtils.boolToString; on download it is
                    // read back through AppUtils.isTrue.
                    complaintJson.put("is_resolved", AppUtils.boolToString(complaint.isEnabled()));
                    complaintJson.put("gr_id", complaint.getUpdatedAt());
                    // Level 2 sends the creator and the create date. update_by and update_date are
                    // added only when both remark and alias are non-empty, and each one is left
                    // out if it is the text "null".
                    if (complaint.getLevel() == 2) {
                        complaintJson.put("create_by", AppUtils.wrapWithMarkers(complaint.getOwner()));
                        complaintJson.put("create_date", AppUtils.wrapWithMarkers(complaint.getSource()));
                        if (AppUtils.isNonEmpty(complaint.getRemark()) && AppUtils.isNonEmpty(complaint.getAlias())) {
                            try {
                                if (!complaint.getRemark().equals(null) && !complaint.getRemark().equals("null")) {
                                    complaintJson.put("update_by", AppUtils.wrapWithMarkers(complaint.getRemark()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (!complaint.getAlias().equals(null) && !complaint.getAlias().equals("null")) {
                                    complaintJson.put("update_date", AppUtils.wrapWithMarkers(complaint.getAlias()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (complaint.getLevel() == 1) {
                        // Level 1 sends a where_string that names the existing server row by
                        // ind_id and sc_id, plus whichever update fields are set.
                        complaintJson.put("where_string", "ind_id = " + AppUtils.wrapWithMarkers(complaint.getCode()) + " AND sc_id = " + complaint.getCreatedAt());
                        try {
                            // A null remark makes the equals call throw; the catch logs it, and
                            // update_by is left out. The alias check below works the same way.
                            if (!complaint.getRemark().equals(null) && !complaint.getRemark().equals("null")) {
                                complaintJson.put("update_by", AppUtils.wrapWithMarkers(complaint.getRemark()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (!complaint.getAlias().equals(null) && !complaint.getAlias().equals("null")) {
                                complaintJson.put("update_date", AppUtils.wrapWithMarkers(complaint.getAlias()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    complaintJson.put("sync_type", complaint.getLevel());
                    dataArray.put(complaintJson);
                }
                sendData.put("data", dataArray);
                sendData.put("table_name", "ind_entitlement_complaints");
                sendData.put("expected_return_columns", "ind_id");
                String orgId = AppUtils.getPrefOrZero(ctx, "org");
                sendData.put("org_id",orgId);
                HashMap uploadParams = new HashMap();
                uploadParams.put("tableData", sendData.toString());
                System.out.println("tableData"+uploadParams.toString());
                System.out.println("request IndEntitlementComplaintSyncManager==="+sendData.toString());

                SyncRequest request = new SyncRequest(20, this, ctx, operation, SyncConfig.SyncUrls.getBaseUrl(), uploadParams);
                this.requestQueue.enqueue(request);
                // The counter rises only after the request is queued. If an exception stops the
                // loop part way, the batches already queued stay counted and later ones are never
                // sent.
                this.responseCount++;
                Log.d(AppUtils.publicAppPackage, "ind_entitlement_complaints's request send");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
