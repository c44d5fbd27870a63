/*
 * Synchronizes the tehsil_master table from the server in pages of up to 1000 rows.
 * syncServerToClient reads the stored last sync time, builds the base URL and parameters, and
 * sends the first page request. serverToClientDataReceived branches on responseType to store a
 * page through insertServerData, to end the run, or to record a failure. insertServerData parses
 * each row into a TehsilMaster, upserts it, and then either fetches the next page or, on a short
 * page, saves the server's lastSyncTimestamp through saveLastSyncTime. Each finishing path calls
 * the master sync manager's notifyRequestReceived. The URL, parameters, offset and reply are held
 * in fields of one shared instance.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.controller.TehsilMasterController;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.db.model.TehsilMaster;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class TehsilMasterSyncManager extends GeneralSyncManager {
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    /**
     * The master manager given to the current run; it is notified when the run ends, whether it
     * succeeded or failed.
     */
    private ZMasterSyncManager masterSyncManager;

    private static TehsilMasterSyncManager mInstance = null;
    private String url;
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Offset of the next page; 0 at the start and end of a run, plus 1000 for each full page
     * received.
     */
    private int dataOffset = 0;
    /**
     * The reply being processed; insertServerData reads its "text" array and lastSyncTimestamp.
     */
    private JSONObject serverToClientData;
    private RequestManager requestManager = new RequestManager();

    private TehsilMasterSyncManager() {

    }

    /**
     * Synchronized lazy creation, so all callers get the same instance and the same paging fields.
     */
    public static synchronized TehsilMasterSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new TehsilMasterSyncManager();
        }
        return mInstance;
    }


    @Override
    public void syncServerToClient(Context context, int serviceID, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // Clearing the offset here makes a new run start at the first page.
        dataOffset = 0;
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("tehsil_master");
        // The last sync time is passed in the base URL and again as the lastSyncTimestamp
        // parameter.
        url = ServerParams.Links.getLinkServerToClient("tehsil_master", Long.toString(lastSyncTime));
        String org_id = ZUtility.getFromPreferences(context,"org");
        params.put("org_id",org_id);
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        sendRequest(context);
    }

    private void sendRequest(Context context) {

        // e.g. the fourth page of a run appends dataLimit=1000&dataOffset=3000.
        String urlLink = url + "&dataLimit=1000&dataOffset=" + dataOffset;
        String org_id = ZUtility.getFromPreferences(context,"org");
        // org_id is read from preferences again for every page request.
        params.put("org_id",org_id);
        // This manager is the request's handler; SYNC_SERVER_TO_CLIENT is given as the request
        // type.
        WebRequest webRequest = new WebRequest(TehsilMasterSyncManager.SYNC_SERVER_TO_CLIENT,TehsilMasterSyncManager.this,context, 0,urlLink,params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(Context context, JSONObject serverToClientData)
    {
        this.serverToClientData = serverToClientData;
        try
        {
            // 1 carries rows, 2 finishes the run without rows, and -1 carries an error text under
            // "text".
            if(TehsilMasterSyncManager.this.serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            }else if(TehsilMasterSyncManager.this.serverToClientData.getInt("responseType") == 2) {
                // The URL, offset and parameters are reset before the server's timestamp is
                // recorded.
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context,serverToClientData.getString("lastSyncTimestamp"));
            }else if(this.serverToClientData.getInt("responseType") == -1){
                // Adds a failure message and notifies the master; the stored sync time is not
                // changed, so the next run retries from the same time.
                ZUtility.syncFailMessages.add(new SpinnerBinder("tehsil_master data not downloaded","Tehsil Master data not download. error is '" + serverToClientData.getString("text") + "'"));
                masterSyncManager.notifyRequestReceived(context,"tehsil_master",TehsilMasterSyncManager.this);
            }

        }catch (Exception e){
            // Any JSON or parsing error in this call or in insertServerData ends up here; the
            // master is still notified, and the sync time is not saved.
            e.printStackTrace();
            masterSyncManager.notifyRequestReceived(context, "tehsil_master", this);
        }
    }

    /**
     * Records lastSync as the tehsil_master sync time, then tells the master this table is
     * finished.
     */
    private void saveLastSyncTime(Context context, String lastSync) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(lastSync);
        syncInfo.setTableName("tehsil_master");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context,"tehsil_master",TehsilMasterSyncManager.this);
    }

    @Override
    public void insertServerData(Context context) throws Exception {
        JSONArray jsonArray = serverToClientData.getJSONArray("text");
        for(int i=0;i<jsonArray.length();i++){
            JSONObject jsonUser = jsonArray.getJSONObject(i);
            TehsilMaster tehsilMaster = new TehsilMaster();

            // The codes arrive as strings and are converted with Long.parseLong; a non-numeric
            // value throws NumberFormatException, which ends the loop while rows already stored
            // remain.
            tehsilMaster.setMc(Long.parseLong(jsonUser.getString("mc")));
            tehsilMaster.setStateCode(Long.parseLong(jsonUser.getString("state_code")));
            tehsilMaster.setDistrictCode(Long.parseLong(jsonUser.getString("district_code")));
            tehsilMaster.setName(jsonUser.getString("name"));
            tehsilMaster.setStartDate(jsonUser.getString("start_date"));
            tehsilMaster.setEndDate(jsonUser.getString("end_date"));
            tehsilMaster.setCreateBy(jsonUser.getString("create_by"));
            tehsilMaster.setUpdateBy(jsonUser.getString("update_by"));
            tehsilMaster.setCreateDate(jsonUser.getString("create_date"));
            tehsilMaster.setUpdateDate(jsonUser.getString("update_date"));
            // Rows written from server data get sync type 0.
            tehsilMaster.setSyncType(0);
            try {
                // A failure to store a single row is logged, and the loop continues with the next
                // row.
                TehsilMasterController.getInstance().insertOrUpdate(tehsilMaster);
            }catch (Exception e){ e.printStackTrace(); }
        }
        // A page under 1000 rows is the final one: 3,200 rows come as three full pages then 200,
        // and the 200-row page saves the timestamp. A total that is an exact multiple of 1000
        // causes one extra request.
        if(jsonArray.length()<1000) {
            dataOffset = 0;
            saveLastSyncTime(context,serverToClientData.getString("lastSyncTimestamp"));
        }else {
            dataOffset += 1000;
            sendRequest(context);
        }
    }
}
