/*
 * Keeps the local hh_other_fields_relation table in step with the server in both directions. A
 * download starts in syncServerToClient, which reads the table's last sync time and queues a paged
 * request. serverToClientDataReceived then acts on responseType, and insertServerData stores each
 * page before either asking for the next 1000 rows or saving the server's timestamp and reporting
 * to the master sync manager. An upload gathers rows marked for insert (sync_type 2) and update
 * (sync_type 1) and sends them in batches of five, and clientToServerDataReceived handles the
 * per-row status that comes back. The fields url, params, dataOffset and serverToClientData carry
 * state between these callbacks on one shared instance.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.HHOtherFieldsRelationController;
import in.org.cyrifen.core.db.controller.HouseholdMasterController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.HHOtherFieldsRelation;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only reachable through getInstance, so every download and upload for this table shares the same
 * url, params and paging state.
 */
class HHOtherFieldsRelationSyncManager extends BiDirectionalSyncManager {
    /**
     * Request codes handed to each WebRequest: downloads use SYNC_SERVER_TO_CLIENT and uploads use
     * SYNC_CLIENT_TO_SERVER.
     */
    private static final int SYNC_SERVER_TO_CLIENT = 0x10;
    private static final int SYNC_CLIENT_TO_SERVER = 0x14;
    private static HHOtherFieldsRelationSyncManager mInstance;
    private RequestManager requestManager;
    private String url;
    /**
     * Holds the latest download reply so insertServerData can read it; each new reply overwrites
     * it.
     */
    private JSONObject serverToClientData;
    /**
     * Reused for every page of one download and cleared once the server reports there is nothing
     * more.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Replaced on every sync call; every way a download can end reports back to this object.
     */
    private ZMasterSyncManager masterSyncManager;

    private HHOtherFieldsRelationSyncManager() {
        requestManager = new RequestManager();
    }

    /**
     * Row offset of the next page to request, advanced by 1000 per full page and reset to 0 when a
     * download starts or finishes.
     */
    private int dataOffset = 0;

    /**
     * Lazily created; synchronized so two threads calling at once still get a single instance.
     */
    public static synchronized HHOtherFieldsRelationSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new HHOtherFieldsRelationSyncManager();
        }

        return mInstance;
    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // Restarts paging from the first row in case an earlier download stopped partway.
        dataOffset = 0;
        // The stored time goes both into the URL and into params, so the server sees which changes
        // are already held locally.
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("hh_other_fields_relation");
        url = ServerParams.Links.getLinkServerToClient("hh_other_fields_relation", Long.toString(lastSyncTime));
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        String org_id=ZUtility.getFromPreferences(context,"org");
        params.put("org_id", org_id);
        sendRequest(context);
    }

    private void sendRequest(Context context) {
        // Limit and offset are appended per page; on the third full page, for example, localUrl
        // ends with &dataLimit=1000&dataOffset=2000.
        String localUrl = url + "&dataLimit=1000&dataOffset=" + dataOffset;
        // The org id is read from preferences again for each page because params may have been
        // cleared since the last request.
        String org_id=ZUtility.getFromPreferences(context,"org");
        params.put("org_id",org_id);
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, 0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(Context context, JSONObject responseFromServer) {
        serverToClientData = responseFromServer;
        try {
            // Type 1 carries rows in text, type 2 carries only a new lastSyncTimestamp, and type
            // -1 carries an error message in text; any other value is ignored here.
            if (serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            } else if (serverToClientData.getInt("responseType") == 2) {
                // Resetting url, offset and params leaves the singleton ready for a fresh
                // download, which rebuilds all three.
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context, responseFromServer.getString("lastSyncTimestamp"));
            } else if (serverToClientData.getInt("responseType") == -1) {
                // The failure is queued for display to the user, and the master is still notified
                // so it counts this table as finished.
                ZUtility.syncFailMessages.add(new SpinnerBinder("hh_other_fields_relation data not downloaded",
                        "Household Other Fields data not download. error is '" + responseFromServer.getString("text") + "'"));
                masterSyncManager.notifyRequestReceived(context, "hh_other_fields_relation", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            masterSyncManager.notifyRequestReceived(context, "hh_other_fields_relation", this);
        }
    }

    /**
     * Stores the timestamp the server sent rather than the device clock, then reports completion;
     * every successful download ends here.
     */
    private void saveLastSyncTime(Context context, String lastSyncTime) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(lastSyncTime);
        syncInfo.setTableName("hh_other_fields_relation");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context, "hh_other_fields_relation", this);
    }

    @Override
    public void insertServerData(Context context) throws Exception {
        // run() is called directly, so the body executes on the calling thread and finishes before
        // insertServerData returns.
        new Runnable() {
            @Override
            public void run() {
                JSONArray jsonArray = null;
                try {
                    jsonArray = serverToClientData.getJSONArray("text");
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HHOtherFieldsRelation hhOtherFieldsRelation = new HHOtherFieldsRelation();
                        hhOtherFieldsRelation.setHhId(jsonObject.getString("hh_id"));
                            // The local parent id is looked up from hh_id through
                            // HouseholdMasterController instead of being taken from the server.
                            hhOtherFieldsRelation.setHhPId(HouseholdMasterController.getInstance().getHHPId(jsonObject.getString("hh_id")));
                            hhOtherFieldsRelation.setValue(jsonObject.getString("value"));
                        hhOtherFieldsRelation.setfId(jsonObject.getInt("f_id"));
                        hhOtherFieldsRelation.setCreateBy(jsonObject.getString("create_by"));

                        hhOtherFieldsRelation.setCreateDate(jsonObject.getString("create_date"));
                        hhOtherFieldsRelation.setUpdateBy(jsonObject.getString("update_by"));
                        hhOtherFieldsRelation.setUpdateDate(jsonObject.getString("update_date"));
                        // Sync type 0 marks the row as matching the server, so the upload pass,
                        // which selects only types 1 and 2, skips it.
                        hhOtherFieldsRelation.setSyncType(0);
                        // A failed insert is logged and skipped so the rest of the page is still
                        // stored.
                        try {
                                HHOtherFieldsRelationController.getInstance().insertOrUpdate(hhOtherFieldsRelation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // A short page means everything has been downloaded; otherwise fetch the next page
                    if (jsonArray.length() < 1000) {
                        dataOffset = 0;
                        saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
                    } else {
                        // For example, 2350 changed rows arrive as pages of 1000, 1000 and 350,
                        // and the short third page ends the loop; if the total is an exact
                        // multiple of 1000, one more request is sent and its reply decides the
                        // end.
                        dataOffset = dataOffset + 1000;
                        sendRequest(context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    masterSyncManager.notifyRequestReceived(context, "hh_other_fields_relation", HHOtherFieldsRelationSyncManager.this);
                }
            }
        }.run();
    }

    @Override
    public void syncClientToServer(Context context, ZMasterSyncManager masterSyncManager, int requestType) {
        this.masterSyncManager = masterSyncManager;
        try {
            // Inserts are collected before updates, so batches send all new rows first.
            ArrayList<HHOtherFieldsRelation> syncableHH_OtherFieldsRelation = new ArrayList<>();


            HashMap<String, String> conditionForInsertedRecords = new HashMap<>();
            // Rows with sync_type 2 are sent with creation fields, while rows with sync_type 1 are
            // sent with a where_string that finds the existing server row.
            conditionForInsertedRecords.put("sync_type", Integer.toString(2));
            syncableHH_OtherFieldsRelation.addAll(HHOtherFieldsRelationController.getInstance().select(conditionForInsertedRecords));

            HashMap<String, String> conditionForUpdatedRecords = new HashMap<>();
            conditionForUpdatedRecords.put("sync_type", Integer.toString(1));
            syncableHH_OtherFieldsRelation.addAll(HHOtherFieldsRelationController.getInstance().select(conditionForUpdatedRecords));


            if (syncableHH_OtherFieldsRelation.size() <= 0) {
                Log.i(ZUtility.TAG, "There is nothing to sync in hh_other_fields_relation");
            } else {
                // Rounds the batch count up: 12 rows give 12 / 5 = 2 with remainder 2, so addExtra
                // is 1 and three requests carry 5, 5 and 2 rows.
                int addExtra;
                if (syncableHH_OtherFieldsRelation.size() % 5 == 0) {
                    addExtra = 0;
                } else {
                    addExtra = 1;
                }
                int numberOfRequest = (syncableHH_OtherFieldsRelation.size() / 5) + addExtra;

                for (int i = 0; i < numberOfRequest; i++) {
                    JSONArray jsonArray = new JSONArray();
                    for (int j = 0; j < 5; j++) {
                        int index = (i * 5) + j;
                        // Stops filling the last batch when the list runs out before five rows.
                        if (index >= syncableHH_OtherFieldsRelation.size()) {
                            break;
                        }
                        HHOtherFieldsRelation hhOtherFieldsRelation = syncableHH_OtherFieldsRelation.get(index);
                        JSONObject contentValues = new JSONObject();
                        // p_id carries the local household parent id resolved during download or
                        // on entry.
                        contentValues.put("p_id", hhOtherFieldsRelation.getHhPId());
                        contentValues.put("hh_id", ZUtility.appendSingleQuote(hhOtherFieldsRelation.getHhId()));
                        contentValues.put("value", ZUtility.appendSingleQuote(hhOtherFieldsRelation.getValue()));
                        contentValues.put("f_id", hhOtherFieldsRelation.getfId());
                        if (hhOtherFieldsRelation.getSyncType() == 2) {
                            contentValues.put("create_by", ZUtility.appendSingleQuote(hhOtherFieldsRelation.getCreateBy()));
                            contentValues.put("create_date", ZUtility.appendSingleQuote(hhOtherFieldsRelation.getCreateDate()));
                            // Update fields are added only when both are valid strings, and each
                            // is skipped again if it holds the literal text "null".
                            if(ZUtility.validString(hhOtherFieldsRelation.getUpdateBy()) && ZUtility.validString(hhOtherFieldsRelation.getUpdateDate())) {
                                Exception error = null;
                                try {
                                    if (!hhOtherFieldsRelation.getUpdateBy().equals(null)) {
                                        if(!hhOtherFieldsRelation.getUpdateBy().equals("null"))
                                            contentValues.put("update_by", ZUtility.appendSingleQuote(hhOtherFieldsRelation.getUpdateBy()));
                                    }
                                } catch (Exception e) {
                                    // Catching here keeps one bad field from dropping the record;
                                    // the rest of contentValues is still sent.
                                    error = e;
                                }
                                if (error != null) {
                                    error.printStackTrace();
                                }
                                try {
                                    if (!hhOtherFieldsRelation.getUpdateDate().equals(null)) {
                                        if(!hhOtherFieldsRelation.getUpdateDate().equals("null"))
                                            contentValues.put("update_date", ZUtility.appendSingleQuote(hhOtherFieldsRelation.getUpdateDate()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } else if (hhOtherFieldsRelation.getSyncType() == 1) {
                            // The pair hh_id and f_id identifies which server row the update
                            // applies to.
                            contentValues.put("where_string", "hh_id = " + ZUtility.appendSingleQuote(hhOtherFieldsRelation.getHhId()) +
                                    " AND " + "f_id" + " = " + hhOtherFieldsRelation.getfId());
                            Exception error = null;
                            try {
                                if (!hhOtherFieldsRelation.getUpdateBy().equals(null)) {
                                    if(!hhOtherFieldsRelation.getUpdateBy().equals("null"))
                                        contentValues.put("update_by", ZUtility.appendSingleQuote(hhOtherFieldsRelation.getUpdateBy()));
                                }
                            } catch (Exception e) {
                                error = e;
                            }
                            if (error != null) {
                                error.printStackTrace();
                            }

                            try {
                                if (!hhOtherFieldsRelation.getUpdateDate().equals(null)) {
                                    if(!hhOtherFieldsRelation.getUpdateDate().equals("null"))
                                        contentValues.put("update_date", ZUtility.appendSingleQuote(hhOtherFieldsRelation.getUpdateDate()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Sent for both kinds of row so the server can tell an insert from an
                        // update.
                        contentValues.put("sync_type", hhOtherFieldsRelation.getSyncType());
                        jsonArray.put(contentValues);
                    }
                    JSONObject request = new JSONObject();
                    request.put("data", jsonArray);
                    request.put("table_name", "hh_other_fields_relation");
                    // Names the columns the server is asked to return for each row it processes.
                    request.put("expected_return_columns", "hh_id,f_id");
                    String org_id=ZUtility.getFromPreferences(context,"org");
                    request.put("org_id", org_id);
                    HashMap<String, String> conditionForRequest = new HashMap<>();
                    // The whole batch travels as one form parameter, tableData, holding the
                    // serialized JSON.
                    conditionForRequest.put("tableData", request.toString());
                    System.out.println("tableData"+conditionForRequest.toString());
                    System.out.println("request HHOtherFieldsRelationSyncManager ==="+ request.toString());
                    // Each batch is queued as its own request right away, without waiting for
                    // replies to earlier batches.
                    WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER, this, context, requestType, ServerParams.Links.getLinkClientToServer(), conditionForRequest);
                    requestManager.addToWebRequestQueue(webRequest);
                    Log.d(ZUtility.TAG, "hh_other_fields_relation's request send: " + request.toString());
                }
            }
        } catch (Exception e) {
            // An exception while building a batch stops the remaining batches, but batches already
            // queued are still sent.
            e.printStackTrace();

        }
    }

    @Override
    protected void clientToServerDataReceived(Context context, JSONArray responseFromServer) {
        try {
            Log.d(ZUtility.TAG, "Response received: hh_other_fields_relation "+responseFromServer.toString()+" length is " + responseFromServer.length());
            // The reply is parsed again from its string form into a separate array before it is
            // read.
            JSONArray allResponse = new JSONArray(responseFromServer.toString());
            for (int i = 0; i < allResponse.length(); i++) {
                JSONObject data = allResponse.getJSONObject(i);
                // For status 1, the row's p_id and f_id arrive as strings, are parsed to longs and
                // passed to the controller; status -1 adds a message for the user and a log line.
                if (data.getInt("status") == 1) {
                    HHOtherFieldsRelationController.getInstance().updateDataClientToServer(Long.parseLong(data.getString("p_id")),
                            Long.parseLong(data.getString("f_id")));
                } else if (data.getInt("status") == -1) {
                    ZUtility.syncFailMessages.add(new SpinnerBinder("hh_other_fields_relation detail with Id " + data.getInt("p_id") +
                            " was not sync successfully", "Household's Field detail with Id " + data.getInt("p_id") + " was not sync successfully"));
                    Log.i(ZUtility.TAG, "hh_other_fields_relation status code is -1 and id is " + data.getInt("p_id")
                            + " and message is " + data.getString("message"));
                }
            }
        } catch (Exception e) {
            // A bad entry, for example a missing status or a p_id that is not numeric, stops
            // processing of every entry after it in this reply.
            e.printStackTrace();
        }
    }
}
