/*
 * Downloads household tracking rows from the server in pages of 1000 and uploads locally changed
 * rows in requests of up to five records. A download starts in syncServerToClient and sendRequest
 * queues one page; each reply comes back to serverToClientDataReceived, which hands row pages to
 * insertServerData, and that method either requests the next page or stores the server's timestamp
 * through saveLastSyncTime. An upload starts in syncClientToServer, which queues every chunk at
 * once and counts them in noOfRequestSent; clientToServerDataReceived marks each accepted record
 * as synced and moves on once the count returns to zero. One shared instance holds the paging
 * state, parameters and coordinator, so one download of this table must finish before the next one
 * starts.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.HouseholdMasterController;
import in.org.cyrifen.core.db.controller.HouseholdTrackingController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.HouseholdTracking;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is for transact household tracking data between client to server and vice versa
 */
class HouseholdTrackingMasterSyncManager extends BiDirectionalSyncManager {
    /**
     * Request codes passed to WebRequest so that download and upload requests are tagged
     * differently; the download path always uses the first and the upload path always uses the
     * second.
     */
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;

    /**
     * Created lazily by getInstance; because every caller shares it, the fields below carry state
     * across all syncs made through it.
     */
    private static HouseholdTrackingMasterSyncManager mInstance;
    /**
     * Query parameters reused for every download page: syncServerToClient fills them, sendRequest
     * refreshes org_id, and a responseType 2 reply clears them.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Base download link, built once per download; each page appends its own limit and offset to
     * it.
     */
    private String url;
    private RequestManager requestManager;
    /**
     * Latest download reply, kept here so insertServerData, which takes only a context, can read
     * its rows and timestamp.
     */
    private JSONObject serverToClientData;
    /**
     * Coordinator to notify when this table is done; both sync entry points set it, so one of them
     * must run before any reply handler runs.
     */
    private ZMasterSyncManager masterSyncManager;
    /**
     * Row offset of the next page: it grows by 1000 for each full page and goes back to 0 when
     * paging ends or a new download starts.
     */
    private int dataOffset = 0;
    /**
     * Number of queued upload requests still waiting for a reply: it goes up once per chunk and
     * down once per response.
     */
    private int noOfRequestSent = 0;

    /**
     * The constructor is private, so instances come only from getInstance; the single instance
     * owns one RequestManager for all of its requests.
     */
    private HouseholdTrackingMasterSyncManager() {
        this.requestManager = new RequestManager();
    }

    /**
     * Synchronized method to get instance of this class
     *
     * @return instance of this class
     */
    public synchronized static HouseholdTrackingMasterSyncManager getInstance() {
        // The method is synchronized on the class, so two threads making the first call at the
        // same time cannot each create an instance.
        if (mInstance == null)
            mInstance = new HouseholdTrackingMasterSyncManager();
        return mInstance;
    }

    /**
     * Starts a download: it resets paging, reads the stored last sync time for hh_tracking, builds
     * the base link and parameters from that time, and then sends the first page.
     */
    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // The offset is reset so that a new download always starts at the first page, even if an
        // earlier run stopped partway through paging.
        dataOffset = 0;
        //Choose last request time of this table
        long lastRequestTime = SyncController.getInstance().getLastSyncDate("hh_tracking");
        //Create url to get data from server
        url = ServerParams.Links.getLinkServerToClient("hh_tracking", Long.toString(lastRequestTime));
        //Add last request time into parameters
        params.put("lastSyncTimestamp", Long.toString(lastRequestTime));
        /**
         * Get org id from perference and put into prameters
         */
        String org_id = ZUtility.getFromPreferences(context, "org");
        // The org preference is read here and read again in sendRequest for every page.
        params.put("org_id", org_id);
        sendRequest(context);
    }

    /**
     * Queues one page request. For example, with dataOffset 2000 the link ends in
     * "&dataLimit=1000&dataOffset=2000"; the reply later arrives in serverToClientDataReceived.
     */
    private void sendRequest(Context context) {
        //Create url for current request
        String localUrl = url + "&dataLimit=1000&dataOffset=" + dataOffset;
        /**
         * Get org id from perference and put into prameters
         */
        String org_id = ZUtility.getFromPreferences(context, "org");
        // org_id is written on every page, so later pages still carry it after the map has been
        // reused.
        params.put("org_id", org_id);
        //Create web request for data receiving, first parameter means that this web request operation is for data retrieving
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, 0, localUrl, params);
        //Add request to web request queue
        requestManager.addToWebRequestQueue(webRequest);
    }

    /**
     * Dispatches a download reply on responseType: 1 carries rows for insertServerData, 2 resets
     * the paging state and stores the reply's timestamp, and -1 adds a failure message to the
     * user's list and reports the table as done. Any other value does nothing.
     */
    @Override
    public void serverToClientDataReceived(Context context, JSONObject dataFromServer) {
        serverToClientData = dataFromServer;
        try {
            // A reply without responseType throws a JSONException here, which the catch below
            // handles.
            if (serverToClientData.getInt("responseType") == 1) {
                //Save server data into a table
                insertServerData(context);
            } else if (serverToClientData.getInt("responseType") == 2) {
                //Reset url, data offset and params
                url = "";
                dataOffset = 0;
                params.clear();
                // saveLastSyncTime also notifies the coordinator, so this branch ends the
                // download.
                saveLastSyncTime(context, dataFromServer.getString("lastSyncTimestamp"));
            } else if (serverToClientData.getInt("responseType") == -1) {
                ZUtility.syncFailMessages.add(new SpinnerBinder("hh_tracking data not downloaded", "Household Tracking data not download. error is '" + dataFromServer.getString("text") + "'"));
                masterSyncManager.notifyRequestReceived(context, "hh_tracking", this);
            }
        } catch (Exception e) {
            // Any failure, including an exception thrown out of insertServerData, still reports
            // hh_tracking to the coordinator.
            e.printStackTrace();
            masterSyncManager.notifyRequestReceived(context, "hh_tracking", this);
        }
    }

    /**
     * Save last sync time into sync info table
     *
     * @param context
     * @param lastSyncTime lastSyncTime
     */
    private void saveLastSyncTime(Context context, String lastSyncTime) {
        // The stored value becomes the hh_tracking last sync date that syncServerToClient reads as
        // the starting point of the next download; the method then reports the table as done.
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(lastSyncTime);
        syncInfo.setTableName("hh_tracking");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context, "hh_tracking", this);
    }

    /**
     * Turns each element of the reply's "text" array into a HouseholdTracking, upserts it, and
     * then decides from the page size whether to fetch another page or finish.
     */
    @Override
    public void insertServerData(Context context) throws Exception {
        JSONObject jsonObject;
        try {
            JSONArray jsonArray = serverToClientData.getJSONArray("text");

            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                HouseholdTracking householdTracking = new HouseholdTracking();
                String hhId = jsonObject.getString("hh_id");
                // Server rows name the household by its hh_id code, while local records link to it
                // by the key that getHHPId returns.
                long hhPId = HouseholdMasterController.getInstance().getHHPId(hhId);
                householdTracking.setHhPId(hhPId);
                householdTracking.setSchemeId(Long.parseLong(jsonObject.getString("scheme_id")));
                householdTracking.setIsApplied(ZUtility.getStringToBoolean(jsonObject.getString("is_applied")));
                householdTracking.setAppliedDate(jsonObject.getString("applied_date"));
                householdTracking.setIsAvailed(ZUtility.getStringToBoolean(jsonObject.getString("is_availed")));
                householdTracking.setAvailedDate(jsonObject.getString("availed_date"));
                householdTracking.setDocProof(jsonObject.getString("doc_proof"));
                householdTracking.setComments(jsonObject.getString("t_comments"));
                /**
                 * Set audit trails
                 **/
                householdTracking.setCreatedBy(jsonObject.getString("create_by"));
                householdTracking.setUpdatedBy(jsonObject.getString("update_by"));
                householdTracking.setCreateDate(jsonObject.getString("create_date"));
                householdTracking.setUpdateDate(jsonObject.getString("update_date"));
                // Downloaded rows are set to sync_type 0, so syncClientToServer, which selects
                // only types 2 and 1, does not send them back.
                householdTracking.setSyncType(0);

                //Insert data into database
                try {
                    // A row that fails to save is logged and skipped, so the rows after it are
                    // still saved.
                    HouseholdTrackingController.getInstance().insertOrUpdate(householdTracking);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //Check, is there more data available on server
            if (jsonArray.length() < 1000) {
                dataOffset = 0;
                //Save last sync timestamp
                saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
            } else {
                dataOffset = dataOffset + 1000;
                //Send request again for next data
                sendRequest(context);
            }
        } catch (JSONException e) {
            // Rows already upserted stay saved, but the remaining rows and pages are skipped. The
            // table is reported as done without a new timestamp, so the next download starts again
            // from the old time.
            e.printStackTrace();
            masterSyncManager.notifyRequestReceived(context, "hh_tracking", this);
        }
    }

    /**
     * Uploads local changes: it collects records with sync_type 2 and then those with sync_type 1,
     * splits them into requests of up to five records, and queues every request. Each reply goes
     * to clientToServerDataReceived.
     */
    @Override
    public void syncClientToServer(Context context, ZMasterSyncManager masterSyncManager, int requestType) {
        this.masterSyncManager = masterSyncManager;
        try {
            //Variable to save JSON data to send to server
            JSONObject request;
            //Variable to save table fields data
            JSONArray jsonArray;
            //To save fields data
            JSONObject contentValues;
            //To save data to sync
            ArrayList<HouseholdTracking> householdTrackingListForSync = new ArrayList<HouseholdTracking>();
            //Variable to save condition
            HashMap<String, String> condition = new HashMap<String, String>();

            // Type 2 records are added before type 1 records, so chunks fill in that order.
            condition.put("sync_type", Integer.toString(2));
            householdTrackingListForSync.addAll(HouseholdTrackingController.getInstance().select(condition));

            condition = new HashMap<String, String>();
            condition.put("sync_type", Integer.toString(1));
            householdTrackingListForSync.addAll(HouseholdTrackingController.getInstance().select(condition));

            //Check, Is there data to sync
            if (householdTrackingListForSync.size() <= 0) {
                // With nothing to upload, the method goes straight to the next-table step without
                // queuing a request.
                sendNextTableRequestForClientToServer();
            } else {

                /**
                 * Records are sent in chunks of 5 per request
                 */
                int numberOfRequest = (householdTrackingListForSync.size() % 5 == 0 ? 0 : 1) + (householdTrackingListForSync.size() / 5);
                for (int k = 0; k < numberOfRequest; k++) {
                    // creating new request for each division
                    request = new JSONObject();
                    // new json array for each request
                    jsonArray = new JSONArray();

                    // loop for division by 5
                    for (int j = 0; j < 5; j++) {
                        // For example, k = 2 and j = 1 give index 11; for 12 records the break
                        // then ends the last, partial chunk after two records.
                        int index = k * 5 + j;
                        if (index >= householdTrackingListForSync.size())
                            break;
                        HouseholdTracking householdTracking = householdTrackingListForSync.get(index);
                        contentValues = new JSONObject();
                        // The local id is sent as p_id; the reply echoes it back, and
                        // clientToServerDataReceived looks that value up as sr_no.
                        contentValues.put("p_id", householdTracking.getId());

                        // The local household key is turned back into the hh_id code; the
                        // where_string below uses this quoted value directly.
                        String hhid = HouseholdMasterController.getInstance().getHHId(householdTracking.getHhPId());
                        hhid = ZUtility.appendSingleQuote(hhid);
                        contentValues.put("hh_id", hhid);
                        contentValues.put("scheme_id", householdTracking.getSchemeId());
                        contentValues.put("is_applied", ZUtility.getStringFromBoolean(householdTracking.getIsApplied()));
                        // A date is sent only when its flag is true; otherwise the key is left out
                        // of the record.
                        if (householdTracking.getIsApplied())
                            contentValues.put("applied_date", ZUtility.appendSingleQuote(householdTracking.getAppliedDate()));
                        contentValues.put("is_availed", ZUtility.getStringFromBoolean(householdTracking.getIsAvailed()));
                        if (householdTracking.getIsAvailed())
                            contentValues.put("availed_date", ZUtility.appendSingleQuote(householdTracking.getAvailedDate()));
                        contentValues.put("doc_proof", ZUtility.appendSingleQuote(householdTracking.getDocProof()));
                        contentValues.put("t_comments", ZUtility.appendSingleQuote(householdTracking.getComments()));

                        // A type 2 record carries the creation audit fields, and it carries the
                        // update fields only when both pass validString.
                        if (householdTracking.getSyncType() == 2) {
                            //Add audit trails for created date and created by values
                            contentValues.put("create_by", ZUtility.appendSingleQuote(householdTracking.getCreatedBy()));
                            contentValues.put("create_date", ZUtility.appendSingleQuote(householdTracking.getCreateDate()));
                            if (ZUtility.validString(householdTracking.getUpdatedBy()) && ZUtility.validString(householdTracking.getUpdateDate())) {
                                try {
                                    // The literal text "null" is never sent as update_by; an
                                    // exception here is logged and leaves the field out.
                                    if (!householdTracking.getUpdatedBy().equals(null) && !householdTracking.getUpdatedBy().equals("null"))
                                        contentValues.put("update_by", ZUtility.appendSingleQuote(householdTracking.getUpdatedBy()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (!householdTracking.getUpdateDate().equals(null) && !householdTracking.getUpdateDate().equals("null"))
                                        contentValues.put("update_date", ZUtility.appendSingleQuote(householdTracking.getUpdateDate()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (householdTracking.getSyncType() == 1) {
                            //Add where string
                            contentValues.put("where_string", "hh_id = " + hhid + " AND scheme_id = " + householdTracking.getSchemeId());

                            //Add audit trails for update date and update by values
                            try {
                                // A type 1 record carries a where_string that matches on hh_id and
                                // scheme_id, plus update audit fields, and each of those fields is
                                // skipped when its value is the text "null".
                                if (!householdTracking.getUpdatedBy().equals(null) && !householdTracking.getUpdatedBy().equals("null"))
                                    contentValues.put("update_by", ZUtility.appendSingleQuote(householdTracking.getUpdatedBy()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (!householdTracking.getUpdateDate().equals(null) && !householdTracking.getUpdateDate().equals("null"))
                                    contentValues.put("update_date", ZUtility.appendSingleQuote(householdTracking.getUpdateDate()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //Add sync status for this record
                        contentValues.put("sync_type", householdTracking.getSyncType());
                        jsonArray.put(contentValues);
                    }
                    // Each request wraps its chunk in "data" together with the table name, org_id,
                    // and hh_id as the expected return column.
                    request.put("data", jsonArray);
                    request.put("table_name", "hh_tracking");
                    request.put("expected_return_columns", "hh_id");
                    String org_id = ZUtility.getFromPreferences(context, "org");
                    request.put("org_id", org_id);

                    //Create parameters for server request
                    HashMap<String, String> params = new HashMap<String, String>();
                    //Set data into parameters
                    params.put("tableData", request.toString());
                    System.out.println("tableData" + params.toString());
                    System.out.println("request HouseholdTrackingMasterSyncManager===" + request.toString());
                    //Create web request for data transaction, first parameter means that this web request operation is for data transaction
                    WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER, this, context, requestType, ServerParams.Links.getLinkClientToServer(), params);
                    //Add request to web request queue
                    requestManager.addToWebRequestQueue(webRequest);
                    // The count goes up once per queued chunk; clientToServerDataReceived lowers
                    // it once per reply and moves on when it reaches zero.
                    noOfRequestSent += 1;
                    Log.d(ZUtility.TAG, "hh_tracking's request send: " + request.toString());
                }
            }
        } catch (Exception ex) {
            // An exception stops any further chunks from being queued; chunks already queued keep
            // their place in the count.
            ex.printStackTrace();
        }
    }

    /**
     * Handles one upload reply: status 1 finds the local record by p_id and sets its sync_type to
     * 0, while status -1 adds a failure message and a log line. A record that fails keeps its
     * sync_type, so the next upload selects it again.
     */
    @Override
    protected void clientToServerDataReceived(Context context, JSONArray responseFromServer) {
        try {
            Log.d(ZUtility.TAG, "Response received:  hh_tracking " + responseFromServer.toString() + " length is " + responseFromServer.length());
            // The count drops before parsing, so even a reply that cannot be parsed counts as
            // answered and the finally block can still move on.
            noOfRequestSent -= 1;
            JSONArray jsonArray = new JSONArray(responseFromServer.toString());
            for (int l = 0; l < jsonArray.length(); l++) {
                JSONObject jsonObject = jsonArray.getJSONObject(l);
                if (jsonObject.getInt("status") == 1) {
                    long srNo = Long.parseLong(jsonObject.getString("p_id"));
                    //Set data into parameters
                    HashMap<String, String> condition = new HashMap<String, String>();
                    condition.put("sr_no", Long.toString(srNo));
                    ArrayList<HouseholdTracking> data = HouseholdTrackingController.getInstance().select(condition);
                    // When no local record matches the echoed id, the reply entry is logged and
                    // skipped.
                    if (data.size() <= 0) {
                        Log.i(ZUtility.TAG, "No hh_tracking found with id " + srNo);
                        continue;
                    }

                    /**
                     * Mark the record as synced
                     */
                    HouseholdTracking householdTracking = data.get(0);
                    // Setting sync_type to 0 takes the record out of the next upload's selection.
                    householdTracking.setSyncType(0);
                    HouseholdTrackingController.getInstance().update(householdTracking, condition);
                } else if (jsonObject.getInt("status") == -1) {
                    ZUtility.syncFailMessages.add(new SpinnerBinder("hh_tracking detail with Id " + jsonObject.getInt("p_id") + " was not sync successfully", "Household's Tracking detail with Id " + jsonObject.getInt("p_id") + " was not sync successfully"));
                    Log.i(ZUtility.TAG, "hh_tracking status code is -1 and id is " + jsonObject.getInt("p_id") + " and message is " + jsonObject.getString("message"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // This check runs whether or not processing failed, and only the reply that brings the
            // count to zero triggers the next step.
            if (noOfRequestSent == 0) {
                sendNextTableRequestForClientToServer();
            }
        }
    }

    /**
     * Next-table step: syncClientToServer reaches it when there is nothing to upload, and
     * clientToServerDataReceived reaches it once every reply has arrived.
     */
    private void sendNextTableRequestForClientToServer() {
        //TODO: Send another table request
    }
}
