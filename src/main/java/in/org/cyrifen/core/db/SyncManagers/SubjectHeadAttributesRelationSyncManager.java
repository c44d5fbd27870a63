/*
 * Fetches subject_head_attributes_relation rows from the server in pages of 1000 and stores them
 * through SubjectHeadAttributesRelationController. syncServerToClient uses the table's last sync
 * time to build the base URL and sends the first page. Each reply arrives at
 * serverToClientDataReceived, which passes rows to insertServerData or ends the run on an end or
 * error reply. insertServerData stores each row, then requests the next offset or saves the new
 * sync time. URL, parameters, offset, latest reply and the master manager are held in the shared
 * instance across these calls, so they belong to one run at a time.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.SubjectHeadAttributesRelationController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.SubjectHeadAttributesRelation;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class SubjectHeadAttributesRelationSyncManager extends GeneralSyncManager {

    /**
     * Request code sent with every page request.
     */
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;

    /**
     * Lazily built singleton; creation is guarded by the synchronized getInstance.
     */
    private static SubjectHeadAttributesRelationSyncManager mInstance;

    /**
     * Set per run so the ending callbacks know which master manager to notify.
     */
    private ZMasterSyncManager masterSyncManager;

    /**
     * Parameters shared by all page requests of a run; emptied when the server says nothing more
     * is left.
     */
    private HashMap<String, String> params = new HashMap<>();
    private String url;
    private JSONObject serverToClientData;

    private RequestManager requestManager;

    /**
     * Offset of the next page, 0 for the first and 1000 higher for each full page after it.
     */
    private int dataOffset = 0;

    private SubjectHeadAttributesRelationSyncManager() {
        requestManager = new RequestManager();
    }

    public static synchronized SubjectHeadAttributesRelationSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new SubjectHeadAttributesRelationSyncManager();
        }
        return mInstance;
    }

    @Override
    public void syncServerToClient(Context context, int type, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;

        // Only rows changed after this stored time are asked for.
        long lastSyncTime = SyncController.getInstance()
                .getLastSyncDate("subject_head_attributes_relation");

        url = ServerParams.Links.getLinkServerToClient("subject_head_attributes_relation",
                Long.toString(lastSyncTime));

        // every new sync starts from the first page
        dataOffset = 0;

        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        sendRequest(context);
    }

    private void sendRequest(Context context) {

        // Builds the page URL from the base URL, a fixed limit of 1000 and the current offset,
        // e.g. dataOffset=1000 on the second page.
        String localUrl = url + "&dataLimit=1000&dataOffset=" + dataOffset;
        // org_id is read from preferences again for each page.
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);

        // The manager passes itself with the request code so the response can be returned to it.
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, 0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);

    }

    @Override
    public void serverToClientDataReceived(Context context, JSONObject synconJson) {
        // Kept for insertServerData, which reads the rows and the final timestamp from this field.
        this.serverToClientData = synconJson;
        try {
            // Type 1 carries a page of rows, 2 means nothing more to download, and -1 carries an
            // error text. Only these three values, or an exception caught below, lead on to a
            // notification of the master manager.
            if(this.serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            }else if(this.serverToClientData.getInt("responseType") == 2){

                // End of data: clear this run's URL, offset and parameters before saving the sync
                // time.
                this.url = "";
                this.dataOffset = 0;
                this.params.clear();

                saveLastSyncTime(context, synconJson.getString("lastSyncTimestamp"));

            }else if(this.serverToClientData.getInt("responseType") == -1){
                ZUtility.syncFailMessages.add(new SpinnerBinder(
                        "subject_head_attributes_relation data not downloaded",
                        "Subject Head Attribute Relation data not download. error is '"
                                + synconJson.getString("text") + "'"));

                masterSyncManager.notifyRequestReceived(context, "subject_head_attributes_relation", this);
            }

        } catch(Exception e) {
            // Catches a bad reply shape or any exception out of insertServerData, such as a
            // missing field_id; the failure is listed and the master is notified.
            e.printStackTrace();
            ZUtility.syncFailMessages.add(new SpinnerBinder(
                    "subject_head_attributes_relation data not downloaded",
                    "Subject Head Attribute Relation data not download. error is '"
                            + e.getMessage() + "'"));
            masterSyncManager.notifyRequestReceived(context, "subject_head_attributes_relation", this);
        }
    }

    private void saveLastSyncTime(Context context, String lastSyncTimestamp) {
        // Records the server's timestamp as this table's last sync and reports the table done; it
        // runs only after the last page, so a run that breaks off fetches the same rows again next
        // time.
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(lastSyncTimestamp);
        syncInfo.setTableName("subject_head_attributes_relation");
        SyncController.getInstance().insertOrUpdate(syncInfo);

        masterSyncManager.notifyRequestReceived(context, "subject_head_attributes_relation", this);
    }

    @Override
    public void insertServerData(Context context) throws Exception {

        // Rows are read from "text", which holds the error text when the reply is -1.
        JSONArray array = serverToClientData.getJSONArray("text");

        for(int i = 0; i < array.length(); i++) {

            JSONObject jsonUser = array.getJSONObject(i);

            SubjectHeadAttributesRelation subjectHeadAttributesRelation = new SubjectHeadAttributesRelation();


            // field_id and subject_id must be ints; a missing or non-numeric value throws outside
            // the per-row try and stops the rest of the page.
            subjectHeadAttributesRelation.setFieldId(jsonUser.getInt("field_id"));
            subjectHeadAttributesRelation.setSubjectId(jsonUser.getInt("subject_id"));

            subjectHeadAttributesRelation.setCreateBy(jsonUser.getString("create_by"));
            subjectHeadAttributesRelation.setUpdateBy(jsonUser.getString("update_by"));
            subjectHeadAttributesRelation.setCreateDate(jsonUser.getString("create_date"));
            subjectHeadAttributesRelation.setUpdateDate(jsonUser.getString("update_date"));

            // Rows from the server are saved with sync type 0, matching the other table managers.
            subjectHeadAttributesRelation.setSyncType(0);

            try {
                // A storage error is printed and skipped, so the remaining rows of the page are
                // still stored.
                SubjectHeadAttributesRelationController.getInstance().insertOrUpdate(subjectHeadAttributesRelation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // a page shorter than the limit is the last one
        if(array.length() < 1000){
            saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
        }else {
            // A full page of 1000 asks for the next one; 3000 rows therefore take four requests,
            // since only the fourth, with fewer than 1000 rows or a type 2 reply, ends the run.
            dataOffset += 1000;
            sendRequest(context);
        }
    }

}
