/*
 * Downloads the schemes_master_lang_relation table from the server into the local database. It is
 * a lazily created singleton that keeps its paging state in fields between asynchronous callbacks.
 * syncServerToClient reads the stored last sync time, builds the URL and queues the first page of
 * up to 1000 rows. serverToClientDataReceived stores a data page through insertServerData, saves
 * the returned timestamp when the server answers with responseType 2, or records the error text.
 * insertServerData keeps requesting pages until one holds fewer than 1000 rows, then saves the
 * timestamp and notifies the master sync manager.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.SchemeMasterLangRelationController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.SchemeMasterLangRelation;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SchemeMasterLangRelationSyncManager extends GeneralSyncManager {

    private static SchemeMasterLangRelationSyncManager mInstance = null;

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
     * Offset of the next page; it is reset to 0 when a download starts or completes and is raised
     * by 1000 after each full page.
     */
    private int dataOffset = 0;

    private ZMasterSyncManager masterSyncManager;

    private RequestManager requestManager = new RequestManager();

    private SchemeMasterLangRelationSyncManager() {

    }

    /**
     * Synchronized so that only one instance is created; every callback then shares its url,
     * params and offset.
     */
    public static synchronized SchemeMasterLangRelationSyncManager getInstance() {

        if (null == mInstance) {
            mInstance = new SchemeMasterLangRelationSyncManager();
        }

        return mInstance;
    }

    @Override
    public void syncServerToClient(Context context, int requestId, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        dataOffset = 0;

        // The stored last sync time goes into both the URL and the lastSyncTimestamp parameter,
        // and it selects which rows are returned.
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("schemes_master_lang_relation");
        url = ServerParams.Links.getLinkServerToClient("schemes_master_lang_relation", Long.toString(lastSyncTime));
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        sendRequest(context);
    }

    private void sendRequest(Context context) {
        // This dataLimit must match the check for fewer than 1000 rows in insertServerData.
        // Example: the second page requests dataOffset=1000.
        String localUrl = url + "&dataLimit=1000&dataOffset=" + dataOffset;
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, 0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    void serverToClientDataReceived(Context context, JSONObject serverToClientData) {

        this.serverToClientData = serverToClientData;

        try {

            if (this.serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            } else if (this.serverToClientData.getInt("responseType") == 2) {
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
            } else if (this.serverToClientData.getInt("responseType") == -1) {

                // responseType -1 records the server's text as a failure message and still
                // notifies the master sync manager, so the table counts as answered.
                ZUtility.syncFailMessages.add(new SpinnerBinder("schemes_master_lang_relation data not downloaded", ("Scheme Master Language Relations data not download. error is '" + serverToClientData.getString("text") + "'")));
                masterSyncManager.notifyRequestReceived(context, "schemes_master_lang_relation", this);
            }
        } catch (Exception e) {
            // Any other exception, including one thrown by insertServerData, still notifies the
            // master sync manager, without saving a timestamp.
            e.printStackTrace();
            masterSyncManager.notifyRequestReceived(context, "schemes_master_lang_relation", this);
        }
    }

    /**
     * Saves the server's timestamp for this table and then notifies the master sync manager. It is
     * called only after the last page or on responseType 2.
     */
    private void saveLastSyncTime(Context context, String date) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(date);
        syncInfo.setTableName("schemes_master_lang_relation");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context, "schemes_master_lang_relation", this);
    }

    @Override
    void insertServerData(Context context) throws Exception {

        try {
            JSONArray serverToClientDataArray = serverToClientData.getJSONArray("text");

            for (int i = 0; i < serverToClientDataArray.length(); i++) {

                JSONObject jsonObject = serverToClientDataArray.getJSONObject(i);
                SchemeMasterLangRelation schemeMasterLangRelation = new SchemeMasterLangRelation();
                // l_id, sr_no and sc_id are read as longs; a missing or non-numeric value throws
                // JSONException, which abandons the rest of the page.
                schemeMasterLangRelation.setLanguageId(jsonObject.getLong("l_id"));
                schemeMasterLangRelation.setSrNo(jsonObject.getLong("sr_no"));
                schemeMasterLangRelation.setSchemeId(jsonObject.getLong("sc_id"));
                schemeMasterLangRelation.setDocument(jsonObject.getString("document"));
                schemeMasterLangRelation.setDepartment(jsonObject.getString("department"));
                schemeMasterLangRelation.setDescription(jsonObject.getString("description"));
                schemeMasterLangRelation.setName(jsonObject.getString("name"));

                // Each row is saved inside its own try, so a failed insert is logged and the
                // remaining rows are still stored.
                try {

                    SchemeMasterLangRelationController.getInstance().insertOrUpdate(schemeMasterLangRelation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Example: 1500 new rows arrive as a full page at offset 0 and a 500-row page at
            // offset 1000; the second page ends paging and saves the timestamp.
            if (serverToClientDataArray.length() < 1000) {
                dataOffset = 0;
                saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
            } else {
                dataOffset = dataOffset + 1000;
                sendRequest(context);
            }

        } catch (JSONException e) {

            e.printStackTrace();
            masterSyncManager.notifyRequestReceived(context, "schemes_master_lang_relation", this);
        }
    }
}
