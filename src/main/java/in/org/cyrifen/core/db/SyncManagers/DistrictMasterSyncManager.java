/*
 * Downloads district records in pages of 1000 and upserts them locally. syncServerToClient resets
 * the offset, builds the URL and params from the last sync time, and queues the first request.
 * Replies go to serverToClientDataReceived, which calls insertServerData for rows, saves the
 * timestamp on a type 2 reply, or records the server's error on -1. insertServerData either
 * requests the next page or saves lastSyncTimestamp and notifies the master. Paging state lives in
 * the singleton's fields and carries over from one page to the next.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.DistrictMasterController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.DistrictMaster;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class DistrictMasterSyncManager extends GeneralSyncManager {

    private String url;
    private HashMap<String, String> params = new HashMap<>();
    private static DistrictMasterSyncManager mInstance;
    private JSONObject serverToClientData;
    private ZMasterSyncManager masterSyncManager;
    /**
     * Offset of the next page. It advances by 1000 per full page and returns to 0 on start, finish
     * or failure.
     */
    private int dataOffset = 0;
    private RequestManager requestManager;

    private DistrictMasterSyncManager() {
        this.requestManager = new RequestManager();
    }

    public static synchronized DistrictMasterSyncManager getInstance() {
        if (null == mInstance) {
            mInstance = new DistrictMasterSyncManager();
        }

        return mInstance;
    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // Clears any offset left from a previous run before the first page.
        dataOffset = 0;
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("district_master");
        // The last saved sync time goes into the URL, and the same value is sent as
        // lastSyncTimestamp below.
        url = ServerParams.Links.getLinkServerToClient("district_master", Long.toString(lastSyncTime));

        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id",org_id);
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        sendRequest(context);
    }

    private void sendRequest(Context context) {
        // The third page is requested with "&dataLimit=1000&dataOffset=2000". The limit must match
        // the 1000 in insertServerData's end-of-data check.
        String localUrl = this.url + "&dataLimit=" + 1000 + "&dataOffset=" + dataOffset;
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, 0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(Context context, JSONObject serverToClientData) {
        this.serverToClientData = serverToClientData;
        try {
            // Only types 1, 2 and -1 act. A missing responseType throws into the catch, and any
            // other value ends without notifying the master.
            if (this.serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            } else if (this.serverToClientData.getInt("responseType") == 2) {
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
            } else if (this.serverToClientData.getInt("responseType") == -1) {
                // The server's "text" is kept in syncFailMessages; no timestamp is saved, so the
                // next sync repeats from the old time.
                ZUtility.syncFailMessages.add(new SpinnerBinder("district_master data not downloaded", "District Master data not download. error is '" + serverToClientData.getString("text") + "'"));
                masterSyncManager.notifyRequestReceived(context, "district_master", this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Row errors thrown out of insertServerData also land here. The offset is reset and
            // the master is notified, but the timestamp is not saved.
            dataOffset = 0;
            masterSyncManager.notifyRequestReceived(context, "district_master", this);
        }
    }

    /**
     * Records the server's timestamp for district_master, which the next sync reads back through
     * getLastSyncDate, then notifies the master.
     */
    private void saveLastSyncTime(Context context, String lastSync) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(lastSync);
        syncInfo.setTableName("district_master");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context, "district_master", this);
    }

    @Override
    public void insertServerData(Context context) throws Exception {
        JSONArray districtmaster = serverToClientData.getJSONArray("text");
        for (int i = 0; i < districtmaster.length(); i++) {
            JSONObject jsonUser = districtmaster.getJSONObject(i);

            DistrictMaster districtMaster = new DistrictMaster();
            // Codes are read as strings and parsed. A non-numeric value throws
            // NumberFormatException, which abandons the rest of the page through the caller's
            // catch.
            districtMaster.setMc(Long.parseLong(jsonUser.getString("mc")));
            districtMaster.setStateCode(Long.parseLong(jsonUser.getString("state_code")));
            districtMaster.setName(jsonUser.getString("name"));
            districtMaster.setStartDate(jsonUser.getString("start_date"));
            districtMaster.setEndDate(jsonUser.getString("end_date"));
            districtMaster.setCreateBy(jsonUser.getString("create_by"));
            districtMaster.setUpdateBy(jsonUser.getString("update_by"));
            districtMaster.setCreateDate(jsonUser.getString("create_date"));
            districtMaster.setUpdateDate(jsonUser.getString("update_date"));
            // Downloaded rows are stored with sync type 0.
            districtMaster.setSyncType(0);
            try {
                // A failed upsert is printed and only that row is skipped.
                DistrictMasterController.getInstance().
                        insertOrUpdate(districtMaster);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 1000 rows at offset 1000 moves the offset to 2000 and fetches again; 40 rows ends the
        // sync. A total that is an exact multiple of 1000 needs one extra request.
        if (districtmaster.length() < 1000) {
            dataOffset = 0;
            saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
        } else {
            dataOffset = dataOffset + 1000;
            sendRequest(context);
        }
    }
}
