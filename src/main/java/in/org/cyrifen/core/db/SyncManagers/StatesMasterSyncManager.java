/*
 * Pulls states_master rows from the server 1000 at a time and saves them locally through
 * StatesMasterController. syncServerToClient builds the base URL from the last stored sync time
 * and sends the first page. serverToClientDataReceived routes each reply: rows go to
 * insertServerData, while an end-of-data or error reply closes the run. insertServerData stores
 * the rows, then either requests the next offset or saves the server's timestamp and notifies the
 * master manager. The shared instance holds the in-progress URL, parameters, offset and reply
 * between these calls.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.StatesMasterController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.StatesMaster;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class StatesMasterSyncManager extends GeneralSyncManager {

    /**
     * Request code carried by each page request.
     */
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;

    /**
     * Single instance for the app, built on first call to the synchronized getInstance.
     */
    private static StatesMasterSyncManager mInstance;

    /**
     * Master manager that started the current run; every callback that ends the run notifies it.
     */
    private ZMasterSyncManager masterSyncManager;

    /**
     * Parameters sent with each page; cleared at the end of a run and filled again when a new one
     * starts.
     */
    private HashMap<String, String> params = new HashMap<>();
    private String url;
    private JSONObject serverToClientData;

    private RequestManager requestManager;

    /**
     * Number of rows already requested in this run; advances by 1000 per full page.
     */
    private int dataOffset = 0;

    private StatesMasterSyncManager() {
        requestManager = new RequestManager();
    }

    public static synchronized StatesMasterSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new StatesMasterSyncManager();
        }
        return mInstance;
    }

    @Override
    public void syncServerToClient(Context context, int type, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;

        // Rows changed after this stored time are the only ones requested.
        long lastSyncTime = SyncController.getInstance()
                .getLastSyncDate("states_master");

        url = ServerParams.Links.getLinkServerToClient("states_master",
                Long.toString(lastSyncTime));

        // every new sync starts from the first page
        dataOffset = 0;

        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        sendRequest(context);
    }

    private void sendRequest(Context context) {

        // Offset is appended per page, so the fourth page of a run requests dataOffset=3000.
        String localUrl = url + "&dataLimit=1000&dataOffset=" + dataOffset;
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);

        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, 0, localUrl, params);
        // Each page is a separate queued request; the next one is queued only after the previous
        // page is stored.
        requestManager.addToWebRequestQueue(webRequest);

    }

    @Override
    public void serverToClientDataReceived(Context context, JSONObject synconJson) {
        // insertServerData takes its rows and final timestamp from this field, so it must be set
        // before that call.
        this.serverToClientData = synconJson;
        try {
            // Type 1 carries rows, 2 means nothing more to download, and -1 carries an error text.
            // Only these three values, or an exception caught below, lead on to a notification of
            // the master manager.
            if(this.serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            }else if(this.serverToClientData.getInt("responseType") == 2){

                // Clears the run's state; a later syncServerToClient rebuilds URL, offset and
                // parameters.
                this.url = "";
                this.dataOffset = 0;
                this.params.clear();

                saveLastSyncTime(context, synconJson.getString("lastSyncTimestamp"));

            }else if(this.serverToClientData.getInt("responseType") == -1){
                ZUtility.syncFailMessages.add(new SpinnerBinder(
                        "states_master data not downloaded",
                        "State Master data not download. error is '"
                                + synconJson.getString("text") + "'"));

                masterSyncManager.notifyRequestReceived(context, "states_master", this);
            }

        } catch(Exception e) {
            // Any exception from parsing or from insertServerData, such as a non-numeric mc, is
            // logged, listed as a failure, and still reported to the master.
            e.printStackTrace();
            ZUtility.syncFailMessages.add(new SpinnerBinder(
                    "states_master data not downloaded",
                    "State Master data not download. error is '"
                            + e.getMessage() + "'"));

            masterSyncManager.notifyRequestReceived(context, "states_master", this);
        }
    }

    private void saveLastSyncTime(Context context, String lastSyncTimestamp) {
        // Saves the server's timestamp as the table's last sync time and then reports completion;
        // since this runs only at the end, a run cut off midway repeats its download next time.
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(lastSyncTimestamp);
        syncInfo.setTableName("states_master");
        SyncController.getInstance().insertOrUpdate(syncInfo);

        masterSyncManager.notifyRequestReceived(context, "states_master", this);
    }

    @Override
    public void insertServerData(Context context) throws Exception {

        // Rows are under "text", which for a -1 reply holds the error text.
        JSONArray array = serverToClientData.getJSONArray("text");

        for(int i = 0; i < array.length(); i++) {

            JSONObject jsonUser = array.getJSONObject(i);

            StatesMaster statesMaster = new StatesMaster();


            // mc arrives as a string and must parse as a long; a bad value throws outside the
            // per-row try, aborting the remaining rows of the page.
            statesMaster.setMc(Long.parseLong(jsonUser.getString("mc")));
            statesMaster.setCreateBy(jsonUser.getString("create_by"));
            statesMaster.setUpdateBy(jsonUser.getString("update_by"));
            statesMaster.setCreateDate(jsonUser.getString("create_date"));
            statesMaster.setUpdateDate(jsonUser.getString("update_date"));
            statesMaster.setStartDate(jsonUser.getString("start_date"));
            statesMaster.setEndDate(jsonUser.getString("end_date"));
            statesMaster.setName(jsonUser.getString("name"));

            // Server rows are stored with sync type 0, as in the other table managers.
            statesMaster.setSyncType(0);

            try {
                // Only the store call is guarded, so a storage failure skips that row and the rest
                // of the page continues.
                StatesMasterController.getInstance().insertOrUpdate(statesMaster);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // a page shorter than the limit is the last one
        if(array.length() < 1000){
            saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
        }else {
            // A full page of 1000 rows triggers another request; e.g. 1200 rows arrive as 1000
            // then 200, and the page of 200 ends the run.
            dataOffset += 1000;
            sendRequest(context);
        }
    }

}
