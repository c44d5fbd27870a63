/*
 * Downloads the shg_master table from the server into the local database in pages of 1000 rows. It
 * is a lazily created singleton whose url, params, offset and last response carry state between
 * asynchronous callbacks. syncServerToClient builds the URL from the stored last sync time and
 * queues the first page. serverToClientDataReceived then stores rows through insertServerData,
 * saves the returned timestamp, or records the server's error text. insertServerData requests
 * further pages until one has fewer than 1000 rows, then saves the timestamp, which also notifies
 * the master sync manager.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.SHGMasterController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.SHGMaster;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class SHGMasterSyncManager extends GeneralSyncManager {

    private static SHGMasterSyncManager mInstance = null;

    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;

    /**
     * Parameters sent with every page; org_id is refreshed for each page, and the map is cleared
     * when the server answers with responseType 2.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    private String url;

    private JSONObject serverToClientData;

    /**
     * Offset of the next page. It is 0 at the start and end of a download and is raised by 1000
     * after each full page.
     */
    private int dataOffset = 0;

    private ZMasterSyncManager masterSyncManager;

    private RequestManager requestManager = new RequestManager();

    private SHGMasterSyncManager() {

    }

    /**
     * Synchronized so that only one instance is created; every callback then shares its paging
     * fields.
     */
    public static synchronized SHGMasterSyncManager getInstance() {

        if (null == mInstance) {
            mInstance = new SHGMasterSyncManager();
        }

        return mInstance;
    }

    @Override
    public void syncServerToClient(Context context, int requestId, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        dataOffset = 0;
        // The stored last sync time goes into both the URL and the lastSyncTimestamp parameter,
        // and it selects which rows the server returns.
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("shg_master");
        url = ServerParams.Links.getLinkServerToClient("shg_master", Long.toString(lastSyncTime));

        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);
        sendRequest(context);
    }

    private void sendRequest(Context context) {
        // This dataLimit and the check for fewer than 1000 rows in insertServerData must match.
        // Example: the third page requests dataOffset=2000.
        String localUrl = url + "&dataLimit=1000&dataOffset=" + dataOffset;
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, 0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(Context context, JSONObject serverToClientData) {
        this.serverToClientData = serverToClientData;
        try {

            // responseType 2 stores no rows; it clears the paging state and only saves the
            // returned timestamp.
            if (this.serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            } else if (this.serverToClientData.getInt("responseType") == 2) {
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
            } else if (this.serverToClientData.getInt("responseType") == -1) {

                ZUtility.syncFailMessages.add(new SpinnerBinder("shg_master data not downloaded", ("SHG Master data not download. error is '" + serverToClientData.getString("text") + "'")));
                masterSyncManager.notifyRequestReceived(context, "shg_master", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            masterSyncManager.notifyRequestReceived(context, "shg_master", this);
        }
    }

    /**
     * Saves the last sync timestamp of the table and notifies the master sync manager
     *
     * @param context
     * @param date    Last Sync Date
     */
    private void saveLastSyncTime(Context context, String date) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(date);
        syncInfo.setTableName("shg_master");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context, "shg_master", this);
    }

    @Override
    public void insertServerData(Context context) throws Exception {

        JSONArray serverToClientDataArray = serverToClientData.getJSONArray("text");

        for (int i = 0; i < serverToClientDataArray.length(); i++) {

            JSONObject jsonUser = serverToClientDataArray.getJSONObject(i);
            SHGMaster shgMaster = new SHGMaster();
            // A missing or non-numeric id, or any missing string field, throws here, which
            // abandons the rest of the page through the caller's catch.
            shgMaster.setId(jsonUser.getInt("id"));
            shgMaster.setName(jsonUser.getString("name"));
            shgMaster.setSHGCode(jsonUser.getString("shg_code"));
            shgMaster.setState_code(jsonUser.getString("state_code"));
            shgMaster.setDistrict_code(jsonUser.getString("district_code"));
            shgMaster.setTehsil_code(jsonUser.getString("tehsil_code"));
            shgMaster.setVillage_code(jsonUser.getString("village_code"));
            shgMaster.setCreate_date(jsonUser.getString("create_date"));
            shgMaster.setUpdate_date(jsonUser.getString("update_date"));
            shgMaster.setCreate_by(jsonUser.getString("create_by"));
            shgMaster.setUpdate_by(jsonUser.getString("update_by"));
            // Sync type 0 is set on every downloaded row.
            shgMaster.setSyncType(0);

            // Each row is saved inside its own try, so a failed insert is logged and the rest of
            // the page is still stored.
            try {
                SHGMasterController.getInstance().insertOrUpdate(shgMaster);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Example: 1000 rows fill a page and trigger a request at offset 1000; if that request
        // returns 0 rows, the timestamp is saved and the master sync manager is notified.
        if (serverToClientDataArray.length() < 1000) {
            dataOffset = 0;
            saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
        } else {
            dataOffset = dataOffset + 1000;
            sendRequest(context);
        }
    }
}
