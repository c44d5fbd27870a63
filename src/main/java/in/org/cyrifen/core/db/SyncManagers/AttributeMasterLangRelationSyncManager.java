/*
 * Downloads attribute-language relation rows from the server in pages of 1000 and upserts each one
 * into the local store. The master sync manager calls syncServerToClient, which builds the base
 * URL and params from this table's last saved sync time and queues the first request. The reply
 * comes back through the inherited onResponseSuccess into serverToClientDataReceived. A full page
 * triggers another request at a higher offset. A short page, or a responseType 2 reply, saves the
 * server's lastSyncTimestamp and notifies the master. All pages share the singleton's url, params,
 * dataOffset and serverToClientData, so one sync must end before the next starts.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.AttributeMasterLangRelationController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.AttributeMasterLangRelation;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttributeMasterLangRelationSyncManager extends GeneralSyncManager {
    private String url;
    /**
     * Params are reused for every page. org_id is rewritten before each request, lastSyncTimestamp
     * keeps the value set when the sync started, and both are cleared on a responseType 2 reply.
     */
    private HashMap<String, String> params = new HashMap<>();
    private static AttributeMasterLangRelationSyncManager mInstance;
    private JSONObject serverToClientData;
    private ZMasterSyncManager masterSyncManager;
    /**
     * Row offset of the next page to request. It grows by 1000 per full page and goes back to 0
     * when a sync starts or ends.
     */
    private int dataOffset = 0;
    private RequestManager requestManager;

    private AttributeMasterLangRelationSyncManager() {
        this.requestManager = new RequestManager();
    }

    /**
     * Creates the single instance lazily; synchronized so two concurrent first calls cannot build
     * two instances with separate paging state.
     */
    public static synchronized AttributeMasterLangRelationSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new AttributeMasterLangRelationSyncManager();
        }

        return mInstance;
    }

    @Override
    void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // Restarts paging at the first row, whatever offset an earlier sync left behind.
        dataOffset = 0;
        // The last saved sync time for this table goes into both the URL and the lastSyncTimestamp
        // param.
        long lastSyncDate = SyncController.getInstance().getLastSyncDate("attributes_master_lang_relation");
        url = ServerParams.Links
                .getLinkServerToClient("attributes_master_lang_relation", Long.toString(lastSyncDate));
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id",org_id);

        params.put("lastSyncTimestamp", String.valueOf(lastSyncDate));
        sendRequest(context);
    }


    private void sendRequest(Context context) {
        // After two full pages dataOffset is 2000, so the URL ends
        // "&dataLimit=1000&dataOffset=2000". This limit must match the 1000 that insertServerData
        // compares against to decide whether another page is needed.
        String localUrl = this.url + "&dataLimit=" + 1000 + "&dataOffset=" + dataOffset;
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id",org_id);
        // The SYNC_SERVER_TO_CLIENT token makes onResponseSuccess route the reply to
        // serverToClientDataReceived.
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, 0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    void serverToClientDataReceived(Context context, JSONObject serverToClientData) {
        this.serverToClientData = serverToClientData;
        try {
            // Type 1 carries rows in "text". Type 2 resets the paging state and saves the
            // timestamp. Type -1 puts the server's message in syncFailMessages and notifies the
            // master without saving a timestamp. Any other value does nothing, and the master is
            // not notified.
            if (this.serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            } else if (this.serverToClientData.getInt("responseType") == 2) {
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
            } else if (this.serverToClientData.getInt("responseType") == -1) {
                ZUtility.syncFailMessages.add(new SpinnerBinder("attributes_master_lang_relation data not downloaded", "Attribute Master Language Relation data not download. error is '" + serverToClientData.getString("text") + "'"));
                masterSyncManager.notifyRequestReceived(context, "attributes_master_lang_relation", this);
            }
        } catch (Exception ex) {
            // A missing key or a failure inside insertServerData lands here and is printed, but
            // the master is still notified. No timestamp is saved, so the next sync starts again
            // from the old time; syncServerToClient resets dataOffset then.
            ex.printStackTrace();
            masterSyncManager.notifyRequestReceived(context, "attributes_master_lang_relation", this);
        }
    }

    /**
     * Called only after the last page is stored, so a sync that fails partway keeps the previous
     * time. The value written here is what getLastSyncDate returns on the next sync.
     */
    private void saveLastSyncTime(Context context, String lastSync) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(lastSync);
        syncInfo.setTableName("attributes_master_lang_relation");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context, "attributes_master_lang_relation", this);
    }

    @Override
    void insertServerData(final Context context) throws Exception {
        // run() is called directly, so the rows are processed on the calling thread before
        // insertServerData returns.
        new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing key or a wrong type in any row throws JSONException, which
                    // abandons the rest of the page.
                    JSONArray attributemasterlangrelation = serverToClientData.getJSONArray("text");
                    for (int i = 0; i < attributemasterlangrelation.length(); i++) {
                        JSONObject jsonUser = attributemasterlangrelation.getJSONObject(i);

                        AttributeMasterLangRelation attributeMasterLangRelation = new AttributeMasterLangRelation();
                        attributeMasterLangRelation.setSrNo(jsonUser.getLong("srno"));
                        attributeMasterLangRelation.setfId(jsonUser.getLong("f_id"));
                        attributeMasterLangRelation.setlId(jsonUser.getLong("l_id"));
                        attributeMasterLangRelation.setName(jsonUser.getString("name"));
                        attributeMasterLangRelation.setPossibleValues(jsonUser.getString("possible_values"));

                        // A failed upsert is printed and skipped; the remaining rows of the page
                        // are still stored.
                        try {
                            AttributeMasterLangRelationController.getInstance().insertOrUpdate(attributeMasterLangRelation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A page of 1000 rows at offset 0 moves the offset to 1000 and requests again;
                    // a page of 250 rows ends the sync. Paging stops only on a page with fewer
                    // than 1000 rows, so exactly 2000 rows in total takes a third request.
                    if (attributemasterlangrelation.length() < 1000) {
                        dataOffset = 0;
                        saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
                    } else {
                        dataOffset = dataOffset + 1000;
                        sendRequest(context);
                    }

                } catch (JSONException e) {

                    // JSON errors are caught here because run() cannot throw checked exceptions.
                    // The master is notified without saving the timestamp.
                    e.printStackTrace();
                    masterSyncManager.notifyRequestReceived(context, "attributes_master_lang_relation", AttributeMasterLangRelationSyncManager.this);
                }
            }
        }.run();
    }

}
