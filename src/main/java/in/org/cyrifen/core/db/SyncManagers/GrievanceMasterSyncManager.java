/*
 * Downloads grievance master records from the server in pages of 1000, stores them locally, and
 * then reports back to a ZMasterSyncManager. syncServerToClient reads the table's last sync time,
 * builds the base URL and parameters, and sends the first page. Each reply comes back through
 * serverToClientDataReceived, which inserts the page, records a finished sync or logs a failure.
 * The URL, parameters, offset and current page live in fields of the one shared instance.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.GrievanceMasterController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.GrievanceMaster;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class GrievanceMasterSyncManager extends GeneralSyncManager {
    private static GrievanceMasterSyncManager mInstance;
    private ZMasterSyncManager masterSyncManager;
    private String url;
    private JSONObject serverToClientData;
    private HashMap<String,String> params = new HashMap<>();

    private static final int SYNC_SERVER_TO_CLIENT = 0x00000010;
    private int dataOffset = 0;
    private RequestManager requestManager;

    public static synchronized GrievanceMasterSyncManager getInstance(){
        if (mInstance == null){
            mInstance = new GrievanceMasterSyncManager();
        }
        return mInstance;
    }

    private GrievanceMasterSyncManager(){
        requestManager = new RequestManager();
    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager master) {
        this.masterSyncManager = master;
        // Paging restarts at offset 0 for every new sync, since the singleton keeps the offset
        // from any earlier run.
        dataOffset = 0;
        long lastSyncedTime =
                SyncController.getInstance().getLastSyncDate("grievances_master");
        url = ServerParams.Links.getLinkServerToClient("grievances_master",
                Long.toString(lastSyncedTime));
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id",org_id);
        params.put("lastSyncTimestamp",Long.toString(lastSyncedTime));
        sendRequest(context);
    }

    private void sendRequest(Context context){
        // Each page asks for at most 1000 rows starting at dataOffset; e.g. the third request of a
        // sync uses dataOffset=2000.
        String customUrl = url+"&dataLimit=1000&dataOffset="+dataOffset;
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id",org_id);
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT,this,
                context, 0,customUrl,params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(Context context, JSONObject jsonObject) {
        this.serverToClientData = jsonObject;
        try {
            // 1 carries a page of rows in "text", 2 ends the sync with a timestamp to save, and -1
            // carries an error text; any other value does nothing and the master is not notified.
            if (serverToClientData.getInt("responseType") == 1){
                insertServerData(context);
            }else if (serverToClientData.getInt("responseType") == 2){
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context,jsonObject.getString("lastSyncTimestamp"));
            }else if (serverToClientData.getInt("responseType") == -1) {
                ZUtility.syncFailMessages.add(new SpinnerBinder("grievances_master data not downloaded",
                        "Grievance Master data not download. error is '" +jsonObject.getString("text")+"'"));
                masterSyncManager.notifyRequestReceived(context,"grievances_master",this);
            }
        } catch (Exception e) {
          e.printStackTrace();
          // Any exception, including one from insertServerData, still notifies the master so the
          // overall sync can move on.
          masterSyncManager.notifyRequestReceived(context, "grievances_master", this);
        }
    }

    private void saveLastSyncTime(Context context, String lastSyncedTimeStamp) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(lastSyncedTimeStamp);
        syncInfo.setTableName("grievances_master");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context,"grievances_master",this);
    }

    @Override
    public void insertServerData(Context context) throws Exception {
            JSONArray jsonArray = serverToClientData.getJSONArray("text");
            for (int index=0;index<jsonArray.length();index++){
                JSONObject jsonUser = jsonArray.getJSONObject(index);
                GrievanceMaster grievanceMaster = new GrievanceMaster();
                // A non-numeric gr_id throws out of this method to the caller's catch, which
                // notifies the master and stops paging.
                grievanceMaster.setId(Long.parseLong(jsonUser.getString("gr_id")));
                grievanceMaster.setDescription(jsonUser.getString("gr_desc"));
                grievanceMaster.setCreateBy(jsonUser.getString("create_by"));
                grievanceMaster.setUpdateBy(jsonUser.getString("update_by"));
                grievanceMaster.setCreateDate(jsonUser.getString("create_date"));
                grievanceMaster.setUpdateDate(jsonUser.getString("update_date"));
                grievanceMaster.setSyncType(0);
                try {
                    GrievanceMasterController.getInstance().insertOrUpdate(grievanceMaster);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // a full page means more data may follow
            if (jsonArray.length() < 1000) {
                // A short page is the last one: e.g. 2500 rows arrive as 1000, 1000 and 500, and
                // the 500-row page saves the timestamp.
                dataOffset = 0;
                saveLastSyncTime(context,serverToClientData.getString("lastSyncTimestamp"));
            }else {
                // A full page triggers the next request; its reply re-enters
                // serverToClientDataReceived.
                dataOffset = dataOffset + 1000;
                sendRequest(context);
            }
    }
}
