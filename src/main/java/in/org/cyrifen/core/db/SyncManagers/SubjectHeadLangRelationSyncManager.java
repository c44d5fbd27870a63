/*
 * Downloads subject_head_lang_relation rows from the server in pages of 1000 and upserts them into
 * the local table. syncServerToClient reads the table's last sync time, builds the base URL and
 * parameters, and queues the first page through sendRequest. Replies are handled by
 * serverToClientDataReceived, which dispatches on responseType. insertServerData stores a page and
 * then either asks for the next page or, on a short page, saves the server's lastSyncTimestamp and
 * reports completion to the master sync manager. The offset, URL, parameters and latest reply are
 * fields of one lazily created instance, so every page of a run shares them.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.SubjectHeadLangRelationController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.SubjectHeadLangRelation;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class SubjectHeadLangRelationSyncManager extends GeneralSyncManager {

    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;

    /**
     * Set at the start of each run; the success, error-reply and exception paths all call its
     * notifyRequestReceived with this table's name.
     */
    private ZMasterSyncManager masterSyncManager;

    private static SubjectHeadLangRelationSyncManager mInstance = null;
    private String url;
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Row offset of the next page to request; it grows by 1000 per full page and returns to 0 when
     * a run starts or finishes.
     */
    private int dataOffset = 0;
    /**
     * The latest reply, kept in a field so insertServerData can read it without taking it as a
     * parameter.
     */
    private JSONObject serverToClientData;
    private RequestManager requestManager = new RequestManager();

    private SubjectHeadLangRelationSyncManager() {

    }

    /**
     * Synchronized so two first calls can't each create an instance; every later run reuses this
     * one instance and its fields.
     */
    public static synchronized SubjectHeadLangRelationSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new SubjectHeadLangRelationSyncManager();
        }
        return mInstance;
    }


    @Override
    public void syncServerToClient(Context context, int serviceID, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // Reset so each run starts from the first page, even if an earlier run stopped part-way.
        dataOffset = 0;
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("subject_head_lang_relation");
        // The last sync time is sent both in this base URL and as the lastSyncTimestamp parameter;
        // sendRequest appends the paging part.
        url = ServerParams.Links.getLinkServerToClient("subject_head_lang_relation", Long.toString(lastSyncTime));
        String org_id = ZUtility.getFromPreferences(context,"org");
        params.put("org_id",org_id);
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        sendRequest(context);

    }

    private void sendRequest(Context context) {
        // For example, the third page of a run reads dataLimit=1000&dataOffset=2000.
        String urlLink = url + "&dataLimit=1000&dataOffset=" + dataOffset;
        String org_id = ZUtility.getFromPreferences(context,"org");
        // org_id is read from preferences again for every page, overwriting the copy put in by
        // syncServerToClient.
        params.put("org_id",org_id);
        // This manager is passed as the request's handler, with SYNC_SERVER_TO_CLIENT as its type
        // code.
        WebRequest webRequest = new WebRequest(SubjectHeadLangRelationSyncManager.SYNC_SERVER_TO_CLIENT, SubjectHeadLangRelationSyncManager.this, context, 0, urlLink, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    void serverToClientDataReceived(Context context, JSONObject serverToClientData) {
        this.serverToClientData = serverToClientData;
        try
        {
            // Type 1 carries a page of rows under "text", type 2 ends the run with no rows, and -1
            // carries an error message under "text".
            if (SubjectHeadLangRelationSyncManager.this.serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            } else if(this.serverToClientData.getInt("responseType") == 2) {
                // Run state is cleared before the timestamp is saved, so the next run rebuilds the
                // URL and parameters from scratch.
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context,serverToClientData.getString("lastSyncTimestamp"));
            } else if(this.serverToClientData.getInt("responseType") == -1){
                // The stored sync time is not updated here, so the next run asks again from the
                // same point.
                ZUtility.syncFailMessages.add(new SpinnerBinder("subject_head_lang_relation data not downloaded","Subject Head Language Relation data not download. error is '" + serverToClientData.getString("text") + "'"));
                masterSyncManager.notifyRequestReceived(context,"subject_head_lang_relation",SubjectHeadLangRelationSyncManager.this);
            }
        }catch (Exception e){
            // A missing key or bad value, including one thrown from insertServerData, lands here;
            // the master is still notified and the sync time stays unchanged.
            e.printStackTrace();
            masterSyncManager.notifyRequestReceived(context, "subject_head_lang_relation", this);
        }
    }

    /**
     * Called only after the final page or a type-2 reply; it writes this table's SyncInfo and then
     * reports completion.
     */
    private void saveLastSyncTime(Context context, String lastSync) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(lastSync);
        syncInfo.setTableName("subject_head_lang_relation");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context,"subject_head_lang_relation",SubjectHeadLangRelationSyncManager.this);
    }

    @Override
    void insertServerData(Context context) throws Exception {
        JSONArray jsonArray = serverToClientData.getJSONArray("text");
        for(int i=0;i<jsonArray.length();i++){
            JSONObject jsonUser = jsonArray.getJSONObject(i);
            SubjectHeadLangRelation subjectHeadLangRelation = new SubjectHeadLangRelation();

            // getLong and getString throw when a field is missing or of the wrong type, which ends
            // the loop; rows already upserted stay, but no sync time is saved.
            subjectHeadLangRelation.setLanguageId(jsonUser.getLong("l_id"));
            subjectHeadLangRelation.setSrNo(jsonUser.getLong("sr_no"));
            subjectHeadLangRelation.setBhId(jsonUser.getLong("bh_id"));
            subjectHeadLangRelation.setName(jsonUser.getString("name"));
            subjectHeadLangRelation.setCreateDate(jsonUser.getString("create_date"));
            subjectHeadLangRelation.setCreateBy(jsonUser.getString("create_by"));
            subjectHeadLangRelation.setUpdateDate(jsonUser.getString("update_date"));
            subjectHeadLangRelation.setUpdateBy(jsonUser.getString("update_by"));
            try {
                // A failed upsert of one row is logged and skipped, and the remaining rows are
                // still stored.
                SubjectHeadLangRelationController.getInstance().insertOrUpdate(subjectHeadLangRelation);
            }catch (Exception e){ e.printStackTrace(); }
        }
        // A page shorter than 1000 rows is the last one: 2,300 rows arrive as 1000, 1000 and 300,
        // and the 300-row page ends the run. If the total is an exact multiple of 1000, one more
        // request at the next offset follows.
        if(jsonArray.length()<1000) {
            dataOffset = 0;
            saveLastSyncTime(context,serverToClientData.getString("lastSyncTimestamp"));
        }else {
            dataOffset += 1000;
            sendRequest(context);
        }
    }
}
