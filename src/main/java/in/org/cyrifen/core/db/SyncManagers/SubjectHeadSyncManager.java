/*
 * Pulls subject_head rows from the server 1000 at a time and upserts each into the local subject
 * head table. syncServerToClient starts a run from the table's last sync time and queues the first
 * page through sendRequest. serverToClientDataReceived then either stores the page through
 * insertServerData, finishes the run, or records a failure. insertServerData keeps requesting
 * pages at growing offsets until a page has fewer than 1000 rows. At that point saveLastSyncTime
 * stores the server's timestamp and tells the master sync manager the table is done. Paging state
 * lives in fields of the single instance that getInstance returns.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.SubjectHeadController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.SubjectHead;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class SubjectHeadSyncManager extends GeneralSyncManager {
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    /**
     * Supplied by each syncServerToClient call and used to report the end of the run, whether it
     * succeeded or failed.
     */
    private ZMasterSyncManager masterSyncManager;

    private static SubjectHeadSyncManager mInstance = null;
    private String url;
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Offset of the next page; it is 0 at the start of a run and rises by 1000 for each full page.
     */
    private int dataOffset = 0;
    /**
     * The most recent reply, read by insertServerData for its rows and timestamp.
     */
    private JSONObject serverToClientData;
    private RequestManager requestManager = new RequestManager();

    private SubjectHeadSyncManager() {

    }

    /**
     * Lazily creates the only instance; synchronized so two first calls can't each build one.
     */
    public static synchronized SubjectHeadSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new SubjectHeadSyncManager();
        }
        return mInstance;
    }


    @Override
    public void syncServerToClient(Context context, int serviceID, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // A run always begins at offset 0, even if a previous run ended mid-way.
        dataOffset = 0;
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("subject_head");
        url = ServerParams.Links.getLinkServerToClient("subject_head", Long.toString(lastSyncTime));
        String org_id = ZUtility.getFromPreferences(context,"org");
        params.put("org_id",org_id);
        // The same last sync time also goes into the base URL above.
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        sendRequest(context);

    }

    private void sendRequest(Context context) {
        // The paging part is rebuilt from dataOffset for each page, e.g. dataOffset=1000 for the
        // second page.
        String urlLink = url + "&dataLimit=1000&dataOffset=" + dataOffset;
        String org_id = ZUtility.getFromPreferences(context,"org");
        // org_id is refreshed from preferences on every page.
        params.put("org_id",org_id);
        WebRequest webRequest = new WebRequest(SubjectHeadSyncManager.SYNC_SERVER_TO_CLIENT, SubjectHeadSyncManager.this, context, 0, urlLink, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(Context context, JSONObject serverToClientData) {
        this.serverToClientData = serverToClientData;
        try
        {
            // responseType 1 means rows are under "text", 2 means the run is over with no rows,
            // and -1 means "text" holds an error message.
            if (SubjectHeadSyncManager.this.serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            } else if(this.serverToClientData.getInt("responseType") == 2) {
                // The URL and parameters are cleared so the next run starts from a clean state.
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context,serverToClientData.getString("lastSyncTimestamp"));
            } else if(this.serverToClientData.getInt("responseType") == -1){
                // The failure is recorded in ZUtility.syncFailMessages and the stored sync time is
                // left alone, so the next run asks again from the same point.
                ZUtility.syncFailMessages.add(new SpinnerBinder("subject_head data not downloaded","Subject Head data not download. error is '" + serverToClientData.getString("text") + "'"));
                masterSyncManager.notifyRequestReceived(context,"subject_head",SubjectHeadSyncManager.this);
            }
        }catch (Exception e){
            // Catches JSON errors from reading the reply or its rows; the master is still
            // notified, and no new sync time is saved.
            e.printStackTrace();
            masterSyncManager.notifyRequestReceived(context, "subject_head", this);
        }
    }

    /**
     * Saves lastSync as this table's sync time through SyncInfo, then reports completion to the
     * master.
     */
    private void saveLastSyncTime(Context context, String lastSync) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(lastSync);
        syncInfo.setTableName("subject_head");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context,"subject_head",SubjectHeadSyncManager.this);
    }

    @Override
    public void insertServerData(Context context) throws Exception {
        JSONArray jsonArray = serverToClientData.getJSONArray("text");
        for(int i=0;i<jsonArray.length();i++){
            JSONObject jsonUser = jsonArray.getJSONObject(i);
            SubjectHead subjectHead = new SubjectHead();

            // bh_id is read with getInt; a missing field or a wrong type throws, which stops the
            // loop and goes to the handler in serverToClientDataReceived.
            subjectHead.setBhID(jsonUser.getInt("bh_id"));
            subjectHead.setName(jsonUser.getString("name"));
            subjectHead.setStartDate(jsonUser.getString("start_date"));
            subjectHead.setEndDate(jsonUser.getString("end_date"));
            subjectHead.setCreateBy(jsonUser.getString("create_by"));
            subjectHead.setUpdateBy(jsonUser.getString("update_by"));
            subjectHead.setCreateDate(jsonUser.getString("create_date"));
            subjectHead.setUpdateDate(jsonUser.getString("update_date"));
            // Every row from the server is stored with sync type 0.
            subjectHead.setSyncType(0);
            try {
                // If one row fails to store, the error is logged and the loop goes on.
                SubjectHeadController.getInstance().insertOrUpdate(subjectHead);
            }catch (Exception e){ e.printStackTrace(); }
        }
        // Fewer than 1000 rows means this was the last page; e.g. 1,500 rows come as 1000 then
        // 500, and the 500-row page saves the timestamp. Exactly 1000 rows triggers another
        // request at offset 1000.
        if(jsonArray.length()<1000) {
            dataOffset = 0;
            saveLastSyncTime(context,serverToClientData.getString("lastSyncTimestamp"));
        }else {
            dataOffset += 1000;
            sendRequest(context);
        }
    }
}
