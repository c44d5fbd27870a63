/*
 * Keeps the local ind_entitlement_complaints table in step with the server in both directions, on
 * behalf of a ZMasterSyncManager. Download starts in syncServerToClient, which builds a URL from
 * the table's last stored sync time and pages through rows 1000 at a time. Each page comes back
 * through serverToClientDataReceived, which either stores it with insertServerData and asks for
 * the next offset, or saves the server's timestamp and reports to the master manager. Upload in
 * syncClientToServer collects rows whose sync_type is 2 or 1 and posts them in batches of five.
 * clientToServerDataReceived then sets sync_type back to 0 for each row the server confirms. The
 * url, params, dataOffset and noOfRequestSent fields live on the single instance and carry state
 * from each request to its callback.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.IndEntitlementComplaintsController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.IndEntitlementComplaint;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IndEntitlementComplaintSyncManager extends BiDirectionalSyncManager {

    /*
     * Sync type if data needs to downloaded from server
     */
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    /*
     * Sync type if data needs to be uploaded to server
     */
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls cannot
     * build two instances.
     */
    private static IndEntitlementComplaintSyncManager mInstance;

    /**
     * Form parameters reused by every page request of one download; they are cleared when a
     * responseType 2 reply ends the download.
     */
    private HashMap<String, String> params;
    /**
     * Base download URL, built once per syncServerToClient call; sendRequest appends the paging
     * arguments to it for each page.
     */
    private String url;
    /**
     * Latest download reply, kept in a field so the runnable in insertServerData can read it.
     */
    private JSONObject serverToClientData;
    /**
     * Replaced at the start of each sync; every way a download can end calls notifyRequestReceived
     * on it.
     */
    private ZMasterSyncManager masterSyncManager;
    /**
     * Row offset of the next page: it goes up by 1000 after a full page and is reset to 0 when a
     * download finishes or fails.
     */
    private int dataOffset = 0;
    private RequestManager requestManager;
    /**
     * Upload batches queued but not yet answered: syncClientToServer adds one per batch and
     * clientToServerDataReceived takes one off per response.
     */
    private int noOfRequestSent = 0;

    /**
     * Builds the shared params map and a RequestManager owned by this instance, through which all
     * its requests are queued.
     */
    private IndEntitlementComplaintSyncManager() {
        super();
        params = new HashMap<String, String>();
        this.requestManager = new RequestManager();
    }

    public static synchronized IndEntitlementComplaintSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new IndEntitlementComplaintSyncManager();
        }
        return mInstance;
    }

    @Override
    public void syncServerToClient(final Context context, final int requestType,
                                   final ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // Reset so that every download starts at the first page, wherever an earlier run stopped.
        dataOffset = 0;
        // The stored last sync time goes into both the URL and the params, so the server is asked
        // only for rows changed after it.
        final long lastSyncTime = SyncController.getInstance()
                .getLastSyncDate("ind_entitlement_complaints");
        url = ServerParams.Links.getLinkServerToClient(
                "ind_entitlement_complaints", Long.toString(lastSyncTime));
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);
        sendRequest(context);
    }

    private void sendRequest(Context context) {
        // Adds the paging window; for example, the third page is requested with
        // dataLimit=1000&dataOffset=2000.
        String localUrl = url + "&dataLimit=1000&dataOffset=" + dataOffset;
        // org_id is read again and put on every page, so each request carries it.
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);
        // Request type 0 and this instance as the callback; the reply arrives later in
        // serverToClientDataReceived.
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT,
                this, context, 0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    void serverToClientDataReceived(Context context, JSONObject serverToClientData) {
        this.serverToClientData = serverToClientData;
        try {
            // responseType 1 stores the page, 2 saves the supplied timestamp and ends the
            // download, and -1 records the server's text as a failure; any other value takes none
            // of these branches and sends no notification.
            if (this.serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            } else if (this.serverToClientData.getInt("responseType") == 2) {
                // Clearing url, offset and params ends this download; the next syncServerToClient
                // builds them again.
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
            } else if (this.serverToClientData.getInt("responseType") == -1) {
                ZUtility.syncFailMessages.add(new SpinnerBinder(
                        "ind_entitlement_complaints data not downloaded",
                        "Individual Complaints data not download. error is '" + serverToClientData.getString("text") + "'"));
                masterSyncManager.notifyRequestReceived(context,
                        "ind_entitlement_complaints", this);
            }
        } catch (Exception e) {
            // Any exception lands here, such as a missing key or a NumberFormatException thrown
            // out of insertServerData. The offset is reset, a failure entry is added and the
            // master manager is still notified.
            e.printStackTrace();
            dataOffset = 0;
            ZUtility.syncFailMessages.add(new SpinnerBinder(
                    "ind_entitlement_complaints data not downloaded",
                    "Individual Complaints data not download. error is '" + e.getMessage() + "'"));
            masterSyncManager.notifyRequestReceived(context,
                    "ind_entitlement_complaints", this);
        }
    }

    /**
     * Stores the server-supplied timestamp as the table's last sync time, which the next
     * syncServerToClient sends, then reports completion to the master manager.
     */
    private void saveLastSyncTime(final Context context, String time) {
        final SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(time);
        syncInfo.setTableName("ind_entitlement_complaints");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        //  notify master sync manager of request completion
        masterSyncManager.notifyRequestReceived(context,
                "ind_entitlement_complaints", this);
    }

    @Override
    void insertServerData(final Context context) throws Exception {
        // The runnable is started with run() below, not on a new thread, so it runs on the calling
        // thread and finishes before insertServerData returns.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // For responseType 1 the text key holds the row array, while for -1 it holds
                    // an error message.
                    JSONArray dataArray = serverToClientData.getJSONArray("text");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonUser = dataArray.getJSONObject(i);
                        IndEntitlementComplaint indEntitlementComplaint = new IndEntitlementComplaint();
                        indEntitlementComplaint.setEcId(jsonUser.getString("ind_id"));
                        // sc_id is parsed with Long.parseLong, so a non-numeric value throws
                        // NumberFormatException. That exception escapes the JSONException handler
                        // below and reaches the catch in serverToClientDataReceived.
                        indEntitlementComplaint.setSchemeId(Long.parseLong(jsonUser.getString("sc_id")));
                        indEntitlementComplaint.setComplaintDate(jsonUser.getString("comp_date"));
                        indEntitlementComplaint.setComplaintDescription(jsonUser.getString("comp_desc"));
                        indEntitlementComplaint.setResolved(ZUtility.getStringToBoolean(jsonUser.getString("is_resolved")));
                        // The photo is set only when the key exists and passes validString; the
                        // string's bytes are stored using the platform default charset.
                        if (jsonUser.has("photo_proof") && ZUtility.validString(jsonUser.getString("photo_proof"))) {
                            indEntitlementComplaint.setCertificatePhoto(jsonUser.getString("photo_proof").getBytes());
                        }
                        // gr_id must be present, because getString throws when the key is missing,
                        // but it is copied only when it passes validString.
                        if (ZUtility.validString(jsonUser.getString("gr_id"))) {
                            indEntitlementComplaint.setGrievanceId(jsonUser.getLong("gr_id"));
                        }
                        indEntitlementComplaint.setCreatedBy(jsonUser.getString("create_by"));
                        indEntitlementComplaint.setUpdatedBy(jsonUser.getString("update_by"));
                        indEntitlementComplaint.setCreateDate(jsonUser.getString("create_date"));
                        indEntitlementComplaint.setUpdateDate(jsonUser.getString("update_date"));
                        // Sync type 0 marks the row as matching the server, so the upload query
                        // for types 2 and 1 skips it.
                        indEntitlementComplaint.setSyncType(0);
                        try {
                            // A failed local write is printed and skipped, so the rest of the page
                            // is still stored.
                            IndEntitlementComplaintsController.getInstance().insertOrUpdate(indEntitlementComplaint);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A short page ends paging. For example, 437 rows save the timestamp and
                    // finish, while 1000 rows move the offset up by 1000 and request again. If the
                    // last page has exactly 1000 rows, one more request is made and it returns
                    // fewer rows, possibly none.
                    if (dataArray.length() < 1000) {
                        dataOffset = 0;
                        saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
                    } else {
                        dataOffset = dataOffset + 1000;
                        sendRequest(context);
                    }
                } catch (JSONException e) {
                    // A JSON error resets the offset, records the failure and notifies the master
                    // manager with the outer instance as the sender.
                    e.printStackTrace();
                    dataOffset = 0;
                    ZUtility.syncFailMessages.add(new SpinnerBinder(
                            "ind_entitlement_complaints data not downloaded",
                            "Individual Complaints data not download. error is '" + e.getMessage() + "'"));
                    masterSyncManager.notifyRequestReceived(context,
                            "ind_entitlement_complaints", IndEntitlementComplaintSyncManager.this);
                }
            }

        };
        runnable.run();
    }

    @Override
    void syncClientToServer(final Context context, final ZMasterSyncManager masterSyncManager, final int requestType) {
        this.masterSyncManager = masterSyncManager;
        try {
            // Inserted rows (type 2) are added before updated rows (type 1), so the batches send
            // new rows before changed ones.
            ArrayList<IndEntitlementComplaint> syncableIndEntitlementComplaints = new ArrayList<IndEntitlementComplaint>();
            HashMap<String, String> conditionForInsertedRecords = new HashMap<String, String>();
            conditionForInsertedRecords.put("sync_type", Integer.toString(2));
            syncableIndEntitlementComplaints.addAll(IndEntitlementComplaintsController.
                    getInstance().select(conditionForInsertedRecords));
            HashMap<String, String> conditionForUpdatedRecords = new HashMap<String, String>();
            conditionForUpdatedRecords.put("sync_type", Integer.toString(1));
            syncableIndEntitlementComplaints.addAll(IndEntitlementComplaintsController.
                    getInstance().select(conditionForUpdatedRecords));
            if (syncableIndEntitlementComplaints.size() <= 0) {
                sendNextTableRequestForClientToServer();
            } else {
                int addExtra;
                // This is ceiling division by the batch size of five. For example, 12 rows give
                // 12/5 = 2 plus 1, so 3 requests of 5, 5 and 2 rows, while 10 rows give exactly 2.
                if (syncableIndEntitlementComplaints.size() % 5 == 0) {
                    addExtra = 0;
                } else {
                    addExtra = 1;
                }
                int numberOfRequest = (syncableIndEntitlementComplaints.size() / 5) + addExtra;
                for (int i = 0; i < numberOfRequest; i++) {
                    IndEntitlementComplaint indEntitlementComplaint;
                    JSONObject request = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    for (int j = 0; j < 5; j++) {
                        int index = (i * 5) + j;
                        // Stops the last, partial batch at the end of the list.
                        if (index >= syncableIndEntitlementComplaints.size()) {
                            break;
                        }
                        indEntitlementComplaint = syncableIndEntitlementComplaints.get(index);
                        JSONObject contentValues = new JSONObject();
                        // p_id carries the local complaint id; clientToServerDataReceived reads it
                        // back from each result to find the row by comp_id.
                        contentValues.put("p_id", indEntitlementComplaint.getComplaintId());
                        // String fields are passed through appendSingleQuote, while numeric and
                        // boolean fields are put as they are.
                        contentValues.put("ind_id", ZUtility.appendSingleQuote(indEntitlementComplaint.getEcId()));
                        contentValues.put("sc_id", indEntitlementComplaint.getSchemeId());
                        contentValues.put("comp_date", ZUtility.appendSingleQuote(indEntitlementComplaint.getComplaintDate()));
                        contentValues.put("comp_desc", ZUtility.appendSingleQuote(indEntitlementComplaint.getComplaintDescription()));
                        contentValues.put("is_resolved", ZUtility.getStringFromBoolean(indEntitlementComplaint.isResolved()));
                        contentValues.put("gr_id", indEntitlementComplaint.getGrievanceId());
                        // Type 2 rows send their create fields, plus update fields only when both
                        // are valid and neither is the literal text null. Type 1 rows send a
                        // where_string and the update fields instead.
                        if (indEntitlementComplaint.getSyncType() == 2) {
                            contentValues.put("create_by", ZUtility.appendSingleQuote(indEntitlementComplaint.getCreatedBy()));
                            contentValues.put("create_date", ZUtility.appendSingleQuote(indEntitlementComplaint.getCreateDate()));
                            if (ZUtility.validString(indEntitlementComplaint.getUpdatedBy()) &&
                                    ZUtility.validString(indEntitlementComplaint.getUpdateDate())) {
                                try {
                                    if (!indEntitlementComplaint.getUpdatedBy().equals(null) &&
                                            !indEntitlementComplaint.getUpdatedBy().equals("null")) {
                                        contentValues.put("update_by", ZUtility.appendSingleQuote(indEntitlementComplaint.getUpdatedBy()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (!indEntitlementComplaint.getUpdateDate().equals(null) &&
                                            !indEntitlementComplaint.getUpdateDate().equals("null")) {
                                        contentValues.put("update_date", ZUtility.appendSingleQuote(indEntitlementComplaint.getUpdateDate()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (indEntitlementComplaint.getSyncType() == 1) {
                            // An updated row is matched on the server by its ind_id and sc_id
                            // pair, not by p_id.
                            contentValues.put("where_string",
                                    "ind_id = " + ZUtility.appendSingleQuote(indEntitlementComplaint.getEcId())
                                            + " AND sc_id = " + indEntitlementComplaint.getSchemeId());
                            try {
                                if (!indEntitlementComplaint.getUpdatedBy().equals(null) &&
                                        !indEntitlementComplaint.getUpdatedBy().equals("null")) {
                                    contentValues.put("update_by", ZUtility.appendSingleQuote(indEntitlementComplaint.getUpdatedBy()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (!indEntitlementComplaint.getUpdateDate().equals(null) &&
                                        !indEntitlementComplaint.getUpdateDate().equals("null")) {
                                    contentValues.put("update_date", ZUtility.appendSingleQuote(indEntitlementComplaint.getUpdateDate()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The server gets the same 2 or 1 that chose which fields were sent above.
                        contentValues.put("sync_type", indEntitlementComplaint.getSyncType());
                        jsonArray.put(contentValues);
                    }
                    request.put("data", jsonArray);
                    request.put("table_name", "ind_entitlement_complaints");
                    request.put("expected_return_columns", "ind_id");
                    String org_id = ZUtility.getFromPreferences(context, "org");
                    request.put("org_id", org_id);
                    HashMap<String, String> conditionForRequest = new HashMap<String, String>();
                    // The whole batch is serialised into a single tableData form parameter.
                    conditionForRequest.put("tableData", request.toString());
                    System.out.println("tableData" + conditionForRequest.toString());
                    System.out.println("request IndEntitlementComplaintSyncManager===" + request.toString());
                    // The caller's requestType is passed through, and the response comes back in
                    // clientToServerDataReceived.
                    WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER, this, context, requestType,
                            ServerParams.Links.getLinkClientToServer(), conditionForRequest);
                    requestManager.addToWebRequestQueue(webRequest);
                    // Counted after queuing, so the count matches the number of responses
                    // expected.
                    noOfRequestSent++;
                    Log.d(ZUtility.TAG, "ind_entitlement_complaints's request send");
                }
            }
        } catch (Exception ex) {
            // An exception while building batches is printed; batches already queued stay queued
            // and counted.
            ex.printStackTrace();
        }
    }

    private void sendNextTableRequestForClientToServer() {
    }

    @Override
    protected void clientToServerDataReceived(final Context context, final JSONArray responseFromServer) {
        try {
            /*
                *  This function is called once a batch of data is sent to sever from client upon
                * request. Data is returned which is updated in SqlLite
            */
            Log.d(ZUtility.TAG, "Response received:  " + "ind_entitlement_complaints" + " " + responseFromServer.toString() +
                    " length is " + responseFromServer.length());
            // Decremented once per response before any parsing, so a malformed response is still
            // counted as answered.
            noOfRequestSent--;
            // Works on a fresh copy parsed from the response's string form.
            JSONArray allResponse = new JSONArray(responseFromServer.toString());
            for (int i = 0; i < allResponse.length(); i++) {
                JSONObject data = allResponse.getJSONObject(i);
                // Status 1 clears the row's sync type; status -1 records a failure; any other
                // status is ignored.
                if (data.getInt("status") == 1) {
                    long sr_no = Long.parseLong(data.getString("p_id"));
                    HashMap<String, String> conditionForIndEntitlementComplaint = new HashMap<String, String>();
                    conditionForIndEntitlementComplaint.put("comp_id", Long.toString(sr_no));
                    ArrayList<IndEntitlementComplaint> indEntitlementComplaints = IndEntitlementComplaintsController.
                            getInstance().select(conditionForIndEntitlementComplaint);
                    // A confirmed id with no local row is only logged.
                    if (indEntitlementComplaints.size() <= 0) {
                        Log.i(ZUtility.TAG, "No indEntitlementComplaints found with id " + sr_no);
                    } else {
                        // The stored row is reloaded so that only its sync type changes when it is
                        // written back with the same comp_id condition.
                        IndEntitlementComplaint indEntitlementComplaint = indEntitlementComplaints.get(0);
                        indEntitlementComplaint.setSyncType(0);
                        IndEntitlementComplaintsController.getInstance().update(indEntitlementComplaint, conditionForIndEntitlementComplaint);
                    }
                } else if (data.getInt("status") == -1) {
                    // A failed row keeps its sync type of 1 or 2, so the next upload selects it
                    // again.
                    ZUtility.syncFailMessages.add(new SpinnerBinder("ind_entitlement_complaints"
                            + " detail with Id " + data.getInt("p_id") + " was not sync successfully",
                            "Individual's Grievance detail with Id " + data.getInt("p_id") + " was not sync successfully"));
                    Log.i(ZUtility.TAG, "ind_entitlement_complaints"
                            + " status code is -1 and id is " + data.getInt("p_id")
                            + " and message is " + data.getString("message"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs after every response, including one that failed to parse, and calls
            // sendNextTableRequestForClientToServer only when the last outstanding batch has been
            // answered.
            if (noOfRequestSent == 0) {
                sendNextTableRequestForClientToServer();
            }
        }
    }
}
