/*
 * Keeps the local ind_master table in step with the server in both directions. The download side
 * pages rows down 1000 at a time: syncServerToClient builds the link, sendRequest queues each
 * page, serverToClientDataReceived routes the reply, and insertServerData stores the rows and
 * either asks for the next page or saves the timestamp and notifies the master manager. The upload
 * side collects rows marked sync_type 2 or 1 and sends them in batches of 5. It counts the
 * requests still awaiting an answer in noOfRequestSent and starts the related tables' uploads once
 * that count returns to zero. Because the instance is a singleton, url, params, dataOffset and
 * masterSyncManager are shared by every call.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.IndividualMasterController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.IndMaster;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IndividualMasterSyncManager extends BiDirectionalSyncManager {
    /**
     * Request codes passed as the first WebRequest argument: 16 for downloads and 20 for uploads.
     */
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    /**
     * Holds the latest download reply so that insertServerData can read it. saveLastSyncTime sets
     * it back to null.
     */
    private JSONObject serverToClientData;

    /**
     * The base download link built in syncServerToClient. sendRequest appends the paging
     * parameters to it on each page.
     */
    private String url;
    /**
     * Shared by every page of one download. org_id is refreshed on each request, and the map is
     * cleared only on responseType 2.
     */
    private HashMap<String, String> params = new HashMap<>();
    private static IndividualMasterSyncManager mInstance;
    /**
     * Moves forward 1000 per full page. It is set back to 0 when a sync starts, when paging ends
     * or fails, and when the server answers responseType 2.
     */
    private int dataOffset = 0;
    private RequestManager requestManager = new RequestManager();
    /**
     * Upload requests queued but not yet answered. It goes up once per batch and down once per
     * response. When it reaches zero, the related tables are synced.
     */
    private int noOfRequestSent = 0;
    /**
     * Callback target set by both entry points. It must be set before any response arrives,
     * because every finishing path calls notifyRequestReceived on it.
     */
    private ZMasterSyncManager masterSyncManager;

    private IndividualMasterSyncManager() {

    }

    /**
     * Synchronized lazy creation, so that concurrent first callers get one shared instance and
     * therefore one shared paging state.
     */
    public static synchronized IndividualMasterSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new IndividualMasterSyncManager();
        }
        return mInstance;
    }

    @Override
    public void syncServerToClient(Context mContext, int syncMode, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // Restarts from the first page even if an earlier download stopped midway.
        dataOffset = 0;
        // The server is asked only for rows changed since this stored time.
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("ind_master");
        url = ServerParams.Links.getLinkServerToClient("ind_master", Long.toString(lastSyncTime));
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));

        String org_id = ZUtility.getFromPreferences(mContext, "org");
        params.put("org_id", org_id);

        sendRequest(mContext);
    }

    private void sendRequest(Context mContext) {
        // The paging parameters are appended to the base link. For example, the third page sends
        // "&dataLimit=1000&dataOffset=2000".
        String localUrl = url + "&dataLimit=1000&dataOffset=" + dataOffset;
        String org_id = ZUtility.getFromPreferences(mContext, "org");
        params.put("org_id", org_id);
        // Downloads always pass mode 0 here; the syncMode argument is not used.
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, mContext,
                0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(Context mContext, JSONObject responseFromServer) {
        this.serverToClientData = responseFromServer;
        try {
            // Routes on responseType: 1 carries rows, 2 means nothing new, and -1 is a server
            // error. Other values fall through without notifying the master.
            if (this.serverToClientData.getInt("responseType") == 1) {
                insertServerData(mContext);
            } else if (this.serverToClientData.getInt("responseType") == 2) {
                //no data
                url = "";
                dataOffset = 0;
                params.clear();
                // With no rows, the server's own lastSyncTimestamp is stored, and storing it also
                // notifies the master.
                saveLastSyncTime(mContext, responseFromServer.getString("lastSyncTimestamp"));
            } else if (this.serverToClientData.getInt("responseType") == -1) {
                // The error text is added to the shared fail list. The last sync time is not
                // saved, so the next sync asks again from the same timestamp.
                ZUtility.syncFailMessages.add(new SpinnerBinder("ind_master data not downloaded", "Individual Master data not download. error is '" + responseFromServer.getString("text") + "'"));
                masterSyncManager.notifyRequestReceived(mContext, "ind_master", this);
            }
        } catch (Exception ex) {
            // This is reached by JSON errors here and by any non-JSON exception from
            // insertServerData, such as NumberFormatException. The offset is reset and the master
            // is notified, so the overall sync goes on.
            ex.printStackTrace();
            dataOffset = 0;
            masterSyncManager.notifyRequestReceived(mContext, "ind_master", this);
        }
    }

    /**
     * The last step of a successful download: it stores the timestamp for ind_master, drops the
     * held reply and tells the master this table is done.
     */
    private void saveLastSyncTime(Context mContext, String lastSyncTimestamp) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(lastSyncTimestamp);
        syncInfo.setTableName("ind_master");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        serverToClientData = null;
        masterSyncManager.notifyRequestReceived(mContext, "ind_master", this);
    }

    @Override
    public void insertServerData(Context mContext) throws Exception {
        try {
            // The "text" field holds the array of row objects for this page.
            JSONArray dataArray = this.serverToClientData.getJSONArray("text");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonUser = dataArray.getJSONObject(i);
                IndMaster indMaster = new IndMaster();
                indMaster.setEcId(jsonUser.getString("ec_id"));
                indMaster.setTin(jsonUser.getString("tin"));
                indMaster.setName(jsonUser.getString("name"));
                indMaster.setBirthdate(jsonUser.getString("birthdate"));
                indMaster.setAddress(jsonUser.getString("address"));
                indMaster.setMobileNumber(jsonUser.getString("mobile_no"));
                indMaster.setStatus(jsonUser.getString("status"));
                indMaster.setHhId(jsonUser.getString("hh_id"));
                // The codes arrive as strings and are parsed to long. A non-numeric value throws
                // NumberFormatException, which the JSONException catch below does not handle.
                indMaster.setStateCode(Long.parseLong(jsonUser.getString("state_code")));
                indMaster.setDistrictCode(Long.parseLong(jsonUser.getString("district_code")));
                indMaster.setTehsilCode(Long.parseLong(jsonUser.getString("tehsil_code")));
                indMaster.setVillageCode(Long.parseLong(jsonUser.getString("village_code")));
                indMaster.setDead(ZUtility.getStringToBoolean(jsonUser.getString("is_dead")));
                indMaster.setFatherName(jsonUser.getString("father_name"));
                indMaster.setMotherName(jsonUser.getString("mother_name"));
                indMaster.setCreateBy(jsonUser.getString("create_by"));
                indMaster.setUpdateBy(jsonUser.getString("update_by"));
                indMaster.setCreateDate(jsonUser.getString("create_date"));
                indMaster.setUpdateDate(jsonUser.getString("update_date"));
                // Sync type 0 marks the row as matching the server, so the upload's select for
                // types 2 and 1 will not send it back.
                indMaster.setSyncType(0);
                // A failed row insert is logged and skipped, so the rest of the page is still
                // stored.
                try {
                    IndividualMasterController.getInstance().insertOrUpdate(indMaster);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // A full page means more rows may follow. With 2500 rows, offsets 0, 1000 and 2000 are
            // fetched, and the last page returns 500, which is below 1000, so paging stops. With
            // an exact multiple of 1000, one more request is made, and its empty or responseType 2
            // reply ends the paging.
            if (dataArray.length() >= 1000) {
                dataOffset += 1000;
                sendRequest(mContext);
            } else {
                dataOffset = 0;
                // The timestamp is taken from the last page's reply.
                saveLastSyncTime(mContext, this.serverToClientData.getString("lastSyncTimestamp"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the master is notified without saving a timestamp, and dataOffset
            // keeps its current value.
            masterSyncManager.notifyRequestReceived(mContext, "ind_master", this);
        }
    }


    @Override
    public void syncClientToServer(Context mContext, ZMasterSyncManager masterSyncManager, int syncMode) {
        this.masterSyncManager = masterSyncManager;
        try {
            // Collects locally created rows (sync_type 2) first and locally updated rows
            // (sync_type 1) after them.
            ArrayList<IndMaster> syncableIndMaster = new ArrayList<IndMaster>();
            HashMap<String, String> conditionForInsertedRecords = new HashMap<String, String>();
            conditionForInsertedRecords.put("sync_type", Integer.toString(2));
            syncableIndMaster.addAll(IndividualMasterController.getInstance().select(conditionForInsertedRecords, false));
            HashMap<String, String> conditionForUpdatedRecords = new HashMap<String, String>();
            conditionForUpdatedRecords.put("sync_type", Integer.toString(1));
            syncableIndMaster.addAll(IndividualMasterController.getInstance().select(conditionForUpdatedRecords, false));
            if (syncableIndMaster.size() > 0) {
                // records are sent in batches of 5 per request
                int numberOfRequest = syncableIndMaster.size() % 5 == 0 ? 0 : 1;
                numberOfRequest += (syncableIndMaster.size() / 5);
                for (int i = 0; i < numberOfRequest; i++) {
                    JSONObject request = new JSONObject();
                    JSONArray jsonArray = new JSONArray();

                    // The second bound stops the last, partial batch at the end of the list.
                    for (int j = 0; j < 5 && ((i * 5) + j) < syncableIndMaster.size(); j++) {

                        IndMaster indMaster = syncableIndMaster.get((i * 5) + j);

                        JSONObject contentValues = new JSONObject();
                        // The local key. The server echoes p_id in its response so that the
                        // returned ec_id can be matched to this row.
                        contentValues.put("p_id", indMaster.getIndPid());

                        if (ZUtility.validString(indMaster.getEcId())) {
                            String ecid = ZUtility.appendSingleQuote(indMaster.getEcId());
                            contentValues.put("ec_id", ecid);
                        }

                        if (ZUtility.validString(indMaster.getTin())) {
                            contentValues.put("tin", indMaster.getTin());
                        }

                        contentValues.put("name", ZUtility.appendSingleQuote(indMaster.getName()));
                        contentValues.put("address", ZUtility.appendSingleQuote(indMaster.getAddress()));
                        contentValues.put("hh_id", ZUtility.appendSingleQuote(indMaster.getHhId()));
                        contentValues.put("state_code", indMaster.getStateCode());
                        contentValues.put("district_code", indMaster.getDistrictCode());
                        contentValues.put("status", ZUtility.appendSingleQuote(indMaster.getStatus()));
                        contentValues.put("tehsil_code", indMaster.getTehsilCode());
                        contentValues.put("village_code", indMaster.getVillageCode());
                        contentValues.put("father_name", ZUtility.appendSingleQuote(indMaster.getFatherName()));
                        contentValues.put("mother_name", ZUtility.appendSingleQuote(indMaster.getMotherName()));
                        if (ZUtility.validString(indMaster.getMobileNumber())) {
                            contentValues.put("mobile_no", ZUtility.appendSingleQuote(indMaster.getMobileNumber()));
                        }

                        contentValues.put("is_dead", ZUtility.getStringFromBoolean(indMaster.isDead()));

                        if (ZUtility.validString(indMaster.getBirthdate())) {
                            contentValues.put("birthdate", ZUtility.appendSingleQuote(indMaster.getBirthdate()));
                        }

                        // This ec_id decides below whether an updated row is sent as a create or
                        // as an update.
                        String ecid = "";
                        try {
                            ecid = indMaster.getEcId();
                        } catch (Exception ex) {
                        }
                        System.out.println("ecid" + ecid);

                        // New rows carry their create fields. Update fields are added only when
                        // both are valid strings and neither is the text "null".
                        if (indMaster.getSyncType() == 2) { //Newly added
                            contentValues.put("create_by", ZUtility.appendSingleQuote(indMaster.getCreateBy()));
                            contentValues.put("create_date", ZUtility.appendSingleQuote(indMaster.getCreateDate()));
                            if (ZUtility.validString(indMaster.getUpdateBy()) && ZUtility.validString(indMaster.getUpdateDate())) {
                                try {
                                    if (!indMaster.getUpdateBy().equals(null) && !indMaster.getUpdateBy().equals("null")) {
                                        contentValues.put("update_by", ZUtility.appendSingleQuote(indMaster.getUpdateBy()));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                //update date code
                                try {
                                    if (!indMaster.getUpdateDate().equals(null) && !indMaster.getUpdateDate().equals("null")) {
                                        contentValues.put("update_date", ZUtility.appendSingleQuote(indMaster.getUpdateDate()));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        } else if (indMaster.getSyncType() == 1) {
                            // An updated row that has no ec_id has no server id yet, so it is sent
                            // with create fields like a new row.
                            if (ecid == null) {
                                contentValues.put("create_by", ZUtility.appendSingleQuote(indMaster.getCreateBy()));
                                contentValues.put("create_date", ZUtility.appendSingleQuote(indMaster.getCreateDate()));
                                if (ZUtility.validString(indMaster.getUpdateBy()) && ZUtility.validString(indMaster.getUpdateDate())) {
                                    try {
                                        if (!indMaster.getUpdateBy().equals(null) && !indMaster.getUpdateBy().equals("null")) {
                                            contentValues.put("update_by", ZUtility.appendSingleQuote(indMaster.getUpdateBy()));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {
                                        if (!indMaster.getUpdateDate().equals(null) && !indMaster.getUpdateDate().equals("null")) {
                                            contentValues.put("update_date", ZUtility.appendSingleQuote(indMaster.getUpdateDate()));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            } else {
                                if (ecid != null) {
                                    // A row that already has an ec_id is sent as an update. The
                                    // where_string targets that ec_id, and only the update fields
                                    // are added.
                                    contentValues.put("where_string", "ec_id = " + ZUtility.appendSingleQuote(indMaster.getEcId()));

                                    try {
                                        if (!indMaster.getUpdateBy().equals(null) && !indMaster.getUpdateBy().equals("null")) {
                                            contentValues.put("update_by", ZUtility.appendSingleQuote(indMaster.getUpdateBy()));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {
                                        if (!indMaster.getUpdateDate().equals(null) && !indMaster.getUpdateDate().equals("null")) {
                                            contentValues.put("update_date", ZUtility.appendSingleQuote(indMaster.getUpdateDate()));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                        // sync_type tells the server whether the row is an insert (2) or an update
                        // (1).
                        contentValues.put("sync_type", indMaster.getSyncType());
                        jsonArray.put(contentValues);

                    }

                    request.put("data", jsonArray);
                    request.put("table_name", "ind_master");
                    // Asks the server to return ec_id for each row. clientToServerDataReceived
                    // stores it against the row's p_id.
                    request.put("expected_return_columns", "ec_id");

                    String org_id = ZUtility.getFromPreferences(mContext, "org");
                    request.put("org_id", org_id);
                    HashMap<String, String> conditionForRequest = new HashMap<String, String>();
                    // The whole envelope goes as one JSON string under the single form key
                    // "tableData".
                    conditionForRequest.put("tableData", request.toString());

                    System.out.println("tableData" + conditionForRequest.toString());

                    System.out.println("request IndividualMasterSyncManager===" + request.toString());

                    WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER, this, mContext, syncMode, ServerParams.Links.getLinkClientToServer(), conditionForRequest);
                    requestManager.addToWebRequestQueue(webRequest);
                    // Counted only after the request is queued, so that each queued batch is
                    // matched by one decrement in clientToServerDataReceived.
                    noOfRequestSent++;
                    Log.d(ZUtility.TAG, "ind_master's request send: " + request.toString());
                }
            } else {
                // With nothing to upload, the related tables are started right away.
                sendNextTableRequestForClientToServer(mContext);
            }
        } catch (Exception ex) {
            // An exception while building batches is only logged. Batches already queued stay
            // queued, and nothing here starts the related tables.
            ex.printStackTrace();
        }
    }

    @Override
    protected void clientToServerDataReceived(Context mContext, JSONArray responseFromServer) {
        try {
            Log.d(ZUtility.TAG, "Response received:  ind_master " + responseFromServer.toString() + " length is " + responseFromServer.length());
            // The count is decremented before parsing, so the finally block sees the correct count
            // even if parsing fails.
            noOfRequestSent--;
            JSONArray allResponse = new JSONArray(responseFromServer.toString());
            JSONObject data;
            for (int i = 0; i < allResponse.length(); i++) {
                data = allResponse.getJSONObject(i);
                // Status 1 writes the server's ec_id onto the local row with that p_id. Status -1
                // records a failure message for that p_id.
                if (data.getInt("status") == 1) {
                    IndividualMasterController.getInstance().updateDataReceivedClientToServer(Long.parseLong(data.getString("p_id")), data.getString("ec_id"));
                } else if (data.getInt("status") == -1) {
                    ZUtility.syncFailMessages.add(new SpinnerBinder("ind_master with Id " + data.getInt("p_id") + " was not sync successfully", "Individual Record with Id " + data.getInt("p_id") + " was not sync successfully"));
                    Log.i(ZUtility.TAG, "ind_master status code is -1 and id is " + data.getInt("p_id") + " and message is " + data.getString("message"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs in finally so the related tables start once every batch has been answered, even
            // if parsing failed. A request that never gets a response keeps the count above zero.
            if (noOfRequestSent == 0) {
                sendNextTableRequestForClientToServer(mContext);
            }
        }
    }

    /**
     * Starts the upload of nine related tables in turn with mode 1. Each manager gets the same
     * master and queues its own requests.
     */
    private void sendNextTableRequestForClientToServer(Context mContext) {
        HHOtherFieldsRelationSyncManager.getInstance().syncClientToServer(mContext, masterSyncManager, 1);

        IdCardHHRelationSyncManager.getInstance().syncClientToServer(mContext, masterSyncManager, 1);

        //syncIndOtherFieldsTable
        IndOtherFieldsRelationSyncManager.getInstance().syncClientToServer(mContext, masterSyncManager, 1);

        //syncIndIdCardRelationTable
        IdCardECRelationSyncManager.getInstance().syncClientToServer(mContext, masterSyncManager, 1);

        //syncIndTrackingTable
        IndTrackingMasterSyncManager.getInstance().syncClientToServer(mContext, masterSyncManager, 1);

        //syncHouseholdTrackingTable
        HouseholdTrackingMasterSyncManager.getInstance().syncClientToServer(mContext, masterSyncManager, 1);

        //syncIndEntitlementComplaintTable
        IndEntitlementComplaintSyncManager.getInstance().syncClientToServer(mContext, masterSyncManager, 1);

        //syncHouseholdEntitlementComplaintTable
        HouseholdEntitlementComplaintSyncManager.getInstance().syncClientToServer(mContext, masterSyncManager, 1);

        //syncSHGIndividualRelationTable
        SHGIndividualRelationSyncManager.getInstance().syncClientToServer(mContext, masterSyncManager, 1);
    }
}
