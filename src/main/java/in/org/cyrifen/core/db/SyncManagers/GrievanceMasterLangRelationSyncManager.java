/*
 * Downloads grievance language rows in pages of 1000 and upserts each one locally. The master
 * calls syncServerToClient, which queues the first page using this table's last sync time.
 * serverToClientDataReceived handles each reply, and insertServerData stores the rows, then either
 * queues the next page or saves the server's timestamp and notifies the master. The url, params,
 * offset and current reply are kept on the singleton between pages.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.GrievanceMasterLangRelationController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.GrievanceMasterLangRelation;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class GrievanceMasterLangRelationSyncManager extends GeneralSyncManager {

    private String url;
    private HashMap<String, String> params = new HashMap<>();
    private static GrievanceMasterLangRelationSyncManager mInstance;
    private JSONObject serverToClientData;
    private ZMasterSyncManager masterSyncManager;
    /**
     * Offset of the next page. It grows by 1000 per full page and is reset when a sync starts or
     * ends.
     */
    private int dataOffset = 0;
    private RequestManager requestManager;

    private GrievanceMasterLangRelationSyncManager() {
        this.requestManager = new RequestManager();
    }

    /**
     * Lazily creates the one instance; synchronized so concurrent first calls do not produce two
     * sets of paging state.
     */
    public static synchronized GrievanceMasterLangRelationSyncManager getInstance() {
        if (null == mInstance) {
            mInstance = new GrievanceMasterLangRelationSyncManager();
        }

        return mInstance;
    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // Every sync begins at the first row.
        dataOffset = 0;
        // The last saved sync time is used both in the URL and as the lastSyncTimestamp param.
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("grievances_master_lang_relation");
        url = ServerParams.Links
                .getLinkServerToClient("grievances_master_lang_relation", Long.toString(lastSyncTime));
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id",org_id);
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        sendRequest(context);
    }

    private void sendRequest(Context context) {
        // The third page is fetched with "&dataLimit=1000&dataOffset=2000"; the limit must stay
        // equal to the 1000 checked in insertServerData.
        String localUrl = this.url + "&dataLimit=" + 1000 + "&dataOffset=" + dataOffset;
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id",org_id);
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, 0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    void serverToClientDataReceived(Context context, JSONObject serverToClientData) {
        // The reply is kept in a field because insertServerData reads it from there rather than
        // taking it as an argument.
        this.serverToClientData = serverToClientData;
        try {
            // Only responseTypes 1, 2 and -1 are handled. A missing responseType throws; it is
            // printed and the master is notified.
            if (this.serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            } else if (this.serverToClientData.getInt("responseType") == 2) {
                // No rows to store: the paging state is cleared and the server's timestamp is
                // saved.
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
            } else if (this.serverToClientData.getInt("responseType") == -1) {
                // The fail message takes the server's "text", and no timestamp is saved.
                ZUtility.syncFailMessages.add(new SpinnerBinder("grievances_master_lang_relation data not downloaded", "Grievance Master Lang Relation data not download. error is '" + serverToClientData.getString("text") + "'"));
                masterSyncManager.notifyRequestReceived(context, "grievances_master_lang_relation", this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The offset is not reset here; the next syncServerToClient resets it before paging
            // again.
            masterSyncManager.notifyRequestReceived(context, "grievances_master_lang_relation", this);
        }
    }

    /**
     * Saves the timestamp for this table, then notifies the master. It is reached only after the
     * final page or a type 2 reply.
     */
    private void saveLastSyncTime(Context context, String lastSync) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(lastSync);
        syncInfo.setTableName("grievances_master_lang_relation");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context, "grievances_master_lang_relation", this);
    }

    @Override
    void insertServerData(Context context) throws Exception {
        {

            // A missing key or a wrong type in any row throws out of the method and abandons the
            // rest of the page.
            JSONArray grievanceMasterLang = serverToClientData.getJSONArray("text");
            for (int i = 0; i < grievanceMasterLang.length(); i++) {
                JSONObject jsonUser = grievanceMasterLang.getJSONObject(i);

                GrievanceMasterLangRelation grievanceMasterLangRelation = new GrievanceMasterLangRelation();
                grievanceMasterLangRelation.setSrNo(jsonUser.getLong("srno"));
                grievanceMasterLangRelation.setGrId(jsonUser.getLong("gr_id"));
                grievanceMasterLangRelation.setLanguageId(jsonUser.getLong("l_id"));
                // The server's "name" field is stored as the description.
                grievanceMasterLangRelation.setDescription(jsonUser.getString("name"));

                // A failed upsert is printed and skipped, and the loop goes on with the next row.
                try {
                    GrievanceMasterLangRelationController.getInstance().insertOrUpdate(grievanceMasterLangRelation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 1000 rows moves the offset up by 1000 and requests again; fewer ends the sync.
            // Exactly 3000 rows in total takes a fourth request.
            if (grievanceMasterLang.length() < 1000) {
                dataOffset = 0;
                saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
            } else {
                dataOffset = dataOffset + 1000;
                sendRequest(context);
            }
        }
    }
}
