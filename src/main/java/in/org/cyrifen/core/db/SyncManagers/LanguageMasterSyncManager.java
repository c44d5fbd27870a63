/*
 * Downloads the language_master table from the server in pages of 1000 and stores each row
 * locally; there is no upload side here. syncServerToClient builds the link and resets paging, and
 * sendRequest queues each page. serverToClientDataReceived routes the reply, and insertServerData
 * stores the rows and then either asks for the next page or records completion. Every finishing
 * path ends in notifyRequestReceived on the shared master manager. The stored last-sync value is
 * always "0", never a server timestamp.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.LanguageMasterController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.LanguageMaster;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class LanguageMasterSyncManager extends GeneralSyncManager {
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    private JSONObject serverToClientData;

    private String url;
    /**
     * Request parameters shared by every page. org_id is refreshed on each request, and the map is
     * cleared on responseType 2.
     */
    private HashMap<String, String> params = new HashMap<>();
    private static LanguageMasterSyncManager mInstance;
    /**
     * Advances by 1000 per full page. It is reset when a sync starts and on responseType 2, but
     * not when an error occurs.
     */
    private int dataOffset = 0;
    private RequestManager requestManager = new RequestManager();
    private ZMasterSyncManager masterSyncManager;

    private LanguageMasterSyncManager() {
    }

    public static synchronized LanguageMasterSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new LanguageMasterSyncManager();
        }
        return mInstance;
    }

    @Override
    void syncServerToClient(Context mContext, int syncMode, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // Restarts from the first page for each new sync.
        dataOffset = 0;
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("language_master");
        url = ServerParams.Links.getLinkServerToClient("language_master", Long.toString(lastSyncTime));
        String org_id = ZUtility.getFromPreferences(mContext, "org");
        params.put("org_id",org_id);
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        sendRequest(mContext);
    }

    private void sendRequest(Context mContext) {
        // For the second page, the link ends with "&dataLimit=1000&dataOffset=1000".
        String localUrl = url + "&dataLimit=1000&dataOffset=" + dataOffset;
        String org_id = ZUtility.getFromPreferences(mContext, "org");
        params.put("org_id",org_id);
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, mContext,
                0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    void serverToClientDataReceived(Context mContext, JSONObject responseFromServer) {
        this.serverToClientData = responseFromServer;
        try {
            // responseType 1 carries rows, 2 means nothing new, and -1 is a server error. Other
            // values notify nobody.
            if (this.serverToClientData.getInt("responseType") == 1) {
                insertServerData(mContext);
            } else if (this.serverToClientData.getInt("responseType") == 2) {
                //no data
                url = "";
                dataOffset = 0;
                params.clear();
                // Even when nothing is new, "0" is stored instead of the reply's timestamp.
                saveLastSyncTime(mContext, "0");
            } else if (this.serverToClientData.getInt("responseType") == -1) {
                // The error is added to the shared fail list and the master is told this table is
                // done.
                ZUtility.syncFailMessages.add(new SpinnerBinder("language_master data not downloaded", "Language Master data not download. error is '" + responseFromServer.getString("text")+"'"));
                masterSyncManager.notifyRequestReceived(mContext, "language_master",this);
            }
        } catch (Exception ex) {
            // This also catches anything thrown by insertServerData, so a bad row or key ends
            // paging and still notifies the master.
            ex.printStackTrace();
            masterSyncManager.notifyRequestReceived(mContext, "language_master", this);
        }
    }

    private void saveLastSyncTime(Context mContext, String lastSyncTimestamp) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(lastSyncTimestamp);
        syncInfo.setTableName("language_master");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        // Notifying here is what ends this table's download for the master.
        masterSyncManager.notifyRequestReceived(mContext, "language_master",this);
    }

    @Override
    void insertServerData(Context mContext) throws Exception {
        // Every key read with getString is required. A missing one throws out of this method and
        // ends paging; serverToClientDataReceived then notifies the master.
        JSONArray dataArray = this.serverToClientData.getJSONArray("text");
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject jsonUser = dataArray.getJSONObject(i);
            LanguageMaster languageMaster = new LanguageMaster();
            languageMaster.setId(Long.parseLong(jsonUser.getString("id")));
            languageMaster.setName(jsonUser.getString("name"));
            languageMaster.setDescription(jsonUser.getString("desc"));
            // language_code is optional. When it is absent, the setter is skipped and the field
            // keeps its default value.
            if(jsonUser.has("language_code")) {
                languageMaster.setLanguageCode(jsonUser.getString("language_code"));
            }
            languageMaster.setCreatedBy(jsonUser.getString("created_by"));
            languageMaster.setModifiedBy(jsonUser.getString("updated_by"));
            languageMaster.setDate(jsonUser.getString("date"));

            // A failed row insert is logged and skipped, so the rest of the page is still stored.
            try {
                LanguageMasterController.getInstance().insertOrUpdate(languageMaster);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // A full page of 1000 asks for the next one. With 1500 rows, the second page returns 500,
        // so "0" is saved and the master is notified.
        if (dataArray.length() >= 1000) {
            dataOffset += 1000;
            sendRequest(mContext);
        } else {
            saveLastSyncTime(mContext, "0");
        }
    }

}
