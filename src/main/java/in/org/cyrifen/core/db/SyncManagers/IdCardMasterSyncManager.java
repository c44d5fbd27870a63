/*
 * Downloads the idcard_master table from the server page by page, through one lazily created
 * instance. syncServerToClient builds the base URL and params from the stored last sync time and
 * sends the first page; sendRequest appends a 1000-row limit and the current dataOffset.
 * serverToClientDataReceived stores the reply and routes it: rows go to insertServerData, which
 * writes them and then asks for the next page or saves the new sync time, while a timestamp-only
 * or error reply ends the download at once. url, params, dataOffset, serverToClientData and
 * masterSyncManager are shared across these callbacks, and each finished download calls
 * notifyRequestReceived on the master.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.IdCardMasterController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.IdCardMaster;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class IdCardMasterSyncManager extends GeneralSyncManager {
    private static IdCardMasterSyncManager mInstance;

    private HashMap<String, String> params = new HashMap<>();
    private String url;
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    private RequestManager requestManager;
    private ZMasterSyncManager masterSyncManager;
    private JSONObject serverToClientData;
    /**
     * Row offset of the next page; reset to 0 when a download starts and when it ends, and raised
     * by 1000 for each full page.
     */
    private int dataOffset = 0;

    private IdCardMasterSyncManager() {
        requestManager = new RequestManager();
    }

    public static synchronized IdCardMasterSyncManager getInstance() {
        if (null == mInstance) {
            mInstance = new IdCardMasterSyncManager();
        }
        return mInstance;
    }

    @Override
    public void syncServerToClient(Context context, int requestType,
                                   ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // Reset so a new download starts at the first page even if an earlier one stopped partway.
        dataOffset = 0;
        //get last time when server was sync.
        long lastSyncTime = SyncController.getInstance()
                .getLastSyncDate(
                        "idcard_master");
        // create server request
        url = ServerParams.Links.getLinkServerToClient(
                "idcard_master",
                Long.toString(lastSyncTime));
        params.put("lastSyncTimestamp",
                Long.toString(lastSyncTime));

        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);

        sendRequest(context);
    }

    private void sendRequest(Context context) {
        // With dataOffset 1000 the base url gets "&dataLimit=1000&dataOffset=1000" appended; url
        // itself is left unchanged between pages.
        String localUrl = url + "&dataLimit=" + 1000
                + "&dataOffset=" + dataOffset;
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);

        WebRequest webRequest = new WebRequest(
                SYNC_SERVER_TO_CLIENT, this, context,
                0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(Context context,
                                           JSONObject serverToClientData) {

        this.serverToClientData = serverToClientData;
        try {
            // responseType 1 carries rows in text, 2 carries only a new lastSyncTimestamp, and -1
            // carries an error message in text.
            if (this.serverToClientData
                    .getInt("responseType") == 1) {
                insertServerData(context);

            } else if (this.serverToClientData
                    .getInt("responseType") == 2) {
                // Clears per-download state before finishing so the next download starts from
                // empty params and offset 0.
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context,
                        serverToClientData
                                .getString("lastSyncTimestamp"));
            } else if (this.serverToClientData
                    .getInt("responseType") == -1) {

                ZUtility.syncFailMessages.add(new SpinnerBinder("idcard_master data not downloaded", "ID Card Master data not download. error is '"+ serverToClientData.getString("text") + "'"));
                masterSyncManager
                        .notifyRequestReceived(context,
                                "idcard_master",
                                this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, including one thrown from insertServerData, records its message for
            // the user and notifies the master, so this table's download ends here.
            ZUtility.syncFailMessages.add(new SpinnerBinder("idcard_master data not downloaded", "ID Card Master data not download. error is '"+ ex.getMessage() + "'"));
            masterSyncManager
                    .notifyRequestReceived(context,
                            "idcard_master",
                            this);
        }
    }

    /**
     * Stores the server's timestamp as the new last sync for idcard_master, which the next
     * syncServerToClient sends as lastSyncTimestamp, then reports completion to the master.
     */
    private void saveLastSyncTime(Context context,
            String lastSyncTime) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(lastSyncTime);
        syncInfo.setTableName("idcard_master");

        SyncController.getInstance().insertOrUpdate(
                syncInfo);

        masterSyncManager.notifyRequestReceived(context,
                "idcard_master", this);
    }

    @Override
    public void insertServerData(Context context)
            throws Exception {

        JSONArray dataArray = serverToClientData
                .getJSONArray("text");
        // Loop to all data
        for (int i = 0; i < dataArray
                .length(); i++) {

            JSONObject jsonUser = dataArray
                    .getJSONObject(i);
            IdCardMaster model = new IdCardMaster();
            model.setId(jsonUser.getInt("id"));
            model.setName(
                    jsonUser.getString("name"));
            model.setStartDate(
                    jsonUser
                            .getString("start_date"));
            model.setEndDate(
                    jsonUser.getString(
                            "end_date"));
            model.setCreateBy(
                    jsonUser.getString(
                            "create_by"));
            model.setUpdateBy(
                    jsonUser.getString(
                            "update_by"));
            model.setCreateDate(
                    jsonUser
                            .getString("create_date"));
            model.setUpdateDate(
                    jsonUser
                            .getString("update_date"));

            // val_length is set only when its string form passes validString; otherwise the model
            // keeps its default.
            if (ZUtility.validString(
                    jsonUser
                            .getString("val_length"))) {
                model.setValLength(
                        jsonUser.getInt(
                                "val_length"));
            }
            if (ZUtility.validString(
                    jsonUser
                            .getString("accepted_value"))) {
                model.setAcceptedValue(
                        jsonUser.getString(
                                "accepted_value"));
            }

            // boolean flags are stored as ints
            model.setForHH(ZUtility.getStringToBooleanInt(
                    ZUtility.getBToBoolean(
                            jsonUser
                                    .getBoolean("for_hh"))));
            // for_hh and for_ind are read as JSON booleans and turned into the int form the model
            // holds; a missing or non-boolean value throws.
            model.setForInd(ZUtility.getStringToBooleanInt(
                    ZUtility.getBToBoolean(
                            jsonUser
                                    .getBoolean("for_ind"))));

            // sync_type 0 marks the row as matching the server.
            model.setSyncType(0);

            // A failed insert for one row is logged and skipped so the rest of the page still
            // loads.
            try {
                IdCardMasterController
                        .getInstance().insertOrUpdate(
                        model);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // A page shorter than 1000 is taken as the last: 2500 rows are fetched at offsets 0, 1000
        // and 2000, and the 500-row page saves the timestamp.
        if (dataArray
                .length() < 1000) {
            dataOffset = 0;
            saveLastSyncTime(context,
                    serverToClientData
                            .getString("lastSyncTimestamp"));

        } else {
            dataOffset = dataOffset
                    + 1000;
            sendRequest(context);
        }
    }

}
