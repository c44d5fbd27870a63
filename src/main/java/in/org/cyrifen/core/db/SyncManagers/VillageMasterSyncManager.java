/*
 * Downloads village_master rows from the server in pages of 1000 and upserts them into the local
 * village table. A run starts in syncServerToClient, which uses the stored last sync time to build
 * the base URL and parameters and then queues the first page. serverToClientDataReceived handles
 * each reply by responseType: rows go to insertServerData, an end marker saves the timestamp, and
 * an error is recorded. insertServerData keeps paging while pages are full and, on the first short
 * page, saves the server's lastSyncTimestamp and notifies the master sync manager. State is held
 * in fields of a single lazily built instance that every page of a run shares.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.controller.VillageMasterController;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.db.model.VillageMaster;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class VillageMasterSyncManager extends GeneralSyncManager {
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    /**
     * Set by syncServerToClient; told through notifyRequestReceived when this table's run ends, on
     * success, error reply or exception.
     */
    private ZMasterSyncManager masterSyncManager;

    private static VillageMasterSyncManager mInstance = null;
    private String url;
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Row offset for the next request; 0 at the start of a run and plus 1000 for each full page.
     */
    private int dataOffset = 0;
    /**
     * Holds the reply under processing so insertServerData and the timestamp save can read it.
     */
    private JSONObject serverToClientData;
    private RequestManager requestManager = new RequestManager();

    private VillageMasterSyncManager() {

    }

    /**
     * Synchronized so concurrent first calls still produce one instance, whose fields all later
     * runs reuse.
     */
    public static synchronized VillageMasterSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new VillageMasterSyncManager();
        }
        return mInstance;
    }


    @Override
    public void syncServerToClient(Context context, int serviceID,ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // The offset is reset so a new run never resumes from an old run's page.
        dataOffset = 0;
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("village_master");
        url = ServerParams.Links.getLinkServerToClient("village_master", Long.toString(lastSyncTime));
        String org_id = ZUtility.getFromPreferences(context,"org");
        params.put("org_id",org_id);
        // The same last sync time also appears in the base URL built above.
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        sendRequest(context);
    }

    private void sendRequest(Context context) {
        // e.g. the second page requests dataLimit=1000&dataOffset=1000.
        String urlLink = url + "&dataLimit=1000&dataOffset=" + dataOffset;
        String org_id = ZUtility.getFromPreferences(context,"org");
        // org_id is taken fresh from preferences for each page.
        params.put("org_id",org_id);
        // Passes this manager as the handler of the request, typed SYNC_SERVER_TO_CLIENT.
        WebRequest webRequest = new WebRequest(VillageMasterSyncManager.SYNC_SERVER_TO_CLIENT, VillageMasterSyncManager.this, context, 0, urlLink, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(Context context, JSONObject serverToClientData)
    {
        this.serverToClientData = serverToClientData;
        try
        {
            // Type 1 carries rows under "text", type 2 closes the run without rows, and -1 carries
            // an error message under "text".
            if(VillageMasterSyncManager.this.serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            }else if(VillageMasterSyncManager.this.serverToClientData.getInt("responseType") == 2) {
                // Run state is cleared so the next run builds its URL and parameters anew.
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context,serverToClientData.getString("lastSyncTimestamp"));
            }else if(this.serverToClientData.getInt("responseType") == -1){
                // The failure goes into ZUtility.syncFailMessages; the sync time stays as it was,
                // so the next run requests the same range again.
                ZUtility.syncFailMessages.add(new SpinnerBinder("village_master data not downloaded","Village Master data not download. error is '" + serverToClientData.getString("text") + "'"));
                masterSyncManager.notifyRequestReceived(context,"village_master", VillageMasterSyncManager.this);
            }
        }catch (Exception e){
            // Reached on a missing key, a wrong type, or a number-parsing error, even one raised
            // deep inside insertServerData; the master is notified and no sync time is saved.
            e.printStackTrace();
            masterSyncManager.notifyRequestReceived(context, "village_master", this);
        }
    }

    /**
     * Stores lastSync as village_master's sync time, then reports the table as finished to the
     * master.
     */
    private void saveLastSyncTime(Context context, String lastSync) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(lastSync);
        syncInfo.setTableName("village_master");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context,"village_master", VillageMasterSyncManager.this);
    }

    @Override
    public void insertServerData(Context context) throws Exception {
        JSONArray jsonArray = serverToClientData.getJSONArray("text");
        for(int i=0;i<jsonArray.length();i++){
            JSONObject jsonUser = jsonArray.getJSONObject(i);
            VillageMaster villageMaster = new VillageMaster();
            // Numeric codes are sent as strings and parsed with Long.parseLong; a bad value throws
            // and ends the page, though rows already upserted are kept.
            villageMaster.setMc(Long.parseLong(jsonUser.getString("mc")));
            villageMaster.setStateCode(Long.parseLong(jsonUser.getString("state_code")));
            villageMaster.setDistrictCode(Long.parseLong(jsonUser.getString("district_code")));
            // Village rows carry a tehsil_code in addition to the state and district codes.
            villageMaster.setTehsilCode(Long.parseLong(jsonUser.getString("tehsil_code")));
            villageMaster.setName(jsonUser.getString("name"));
            villageMaster.setStartDate(jsonUser.getString("start_date"));
            villageMaster.setEndDate(jsonUser.getString("end_date"));
            villageMaster.setCreateBy(jsonUser.getString("create_by"));
            villageMaster.setUpdateBy(jsonUser.getString("update_by"));
            villageMaster.setCreateDate(jsonUser.getString("create_date"));
            villageMaster.setUpdateDate(jsonUser.getString("update_date"));
            // Every downloaded row is stored with sync type 0.
            villageMaster.setSyncType(0);
            try {
                // A single row that fails to store is logged and skipped.
                VillageMasterController.getInstance().insertOrUpdate(villageMaster);
            }catch (Exception e){ e.printStackTrace(); }
        }
        // A short page ends the run: 1,050 rows arrive as 1000 then 50, and the 50-row page saves
        // the timestamp. If the total is exactly 1000, a further request at offset 1000 is sent.
        if(jsonArray.length()<1000) {
            dataOffset = 0;
            saveLastSyncTime(context,serverToClientData.getString("lastSyncTimestamp"));
        }else {
            dataOffset += 1000;
            sendRequest(context);
        }
    }
}
