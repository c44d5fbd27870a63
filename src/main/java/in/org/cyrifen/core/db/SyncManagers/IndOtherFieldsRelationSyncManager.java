/*
 * Keeps the local ind_other_fields_relation table in step with the server in both directions.
 * Download starts in syncServerToClient and fetches pages of 1000 rows. Each page comes back
 * through serverToClientDataReceived, and insertServerData upserts its rows and then either asks
 * for the next page or saves the sync time and tells the master sync manager this table is done.
 * Upload is handled by syncClientToServer, which gathers locally inserted (sync_type 2) and
 * updated (sync_type 1) rows and queues them in batches of five. clientToServerDataReceived then
 * marks each accepted row as synced. The url, params, offset and the last response live on the
 * shared singleton, so syncServerToClient must run before any page request.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.IndOtherFieldsRelationController;
import in.org.cyrifen.core.db.controller.IndividualMasterController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.IndOtherFieldsRelation;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance holds all per-sync state in fields, so overlapping syncs of this table would
 * share the same url, offset and params.
 */
class IndOtherFieldsRelationSyncManager extends BiDirectionalSyncManager {

    /**
     * These codes are passed as the first WebRequest argument: page downloads use 16 and upload
     * batches use 20.
     */
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static IndOtherFieldsRelationSyncManager mInstance = null;
    private ZMasterSyncManager masterSyncManager;
    private String url;
    /**
     * Reused for every page request of one download, and emptied once the server answers with
     * responseType 2.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Row offset of the next page to request, advanced in steps of 1000 and reset to 0 when a
     * download starts or ends.
     */
    private int dataOffset = 0;
    /**
     * Number of upload batches queued but not yet answered: incremented per batch sent,
     * decremented per response.
     */
    private int noOfRequestSend = 0;
    private RequestManager requestManager = new RequestManager();
    /**
     * Holds the latest download response so the Runnable in insertServerData can read it.
     */
    private JSONObject serverToClientData;

    private IndOtherFieldsRelationSyncManager() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized IndOtherFieldsRelationSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new IndOtherFieldsRelationSyncManager();
        }
        return mInstance;
    }

    /**
     * Request the data of this table that changed on the server since the last sync,
     * generating the appropriate url and request params
     *
     * @param context The context of the calling activity
     * @param requestType code of the request made (used to distinguish between master and detail or any other thing)
     * @param masterSyncManager The SyncManager master which triggered the sync
     */
    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        // Kept so every later response path can report completion to the same master.
        this.masterSyncManager = masterSyncManager;
        // Resetting the offset makes each new download start from the first page.
        dataOffset = 0;
        // The table's last sync time goes both into the base url and into the params, so the
        // server can return only newer rows.
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("ind_other_fields_relation");
        url = ServerParams.Links.getLinkServerToClient("ind_other_fields_relation", Long.toString(lastSyncTime));
        String org_id = ZUtility.getFromPreferences(context, "org");

        params.put("org_id", org_id);
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        sendRequest(context);
    }

    /**
     * Builds each page URL from the stored base url, so it depends on syncServerToClient having
     * set it; for example, offset 2000 adds "&dataLimit=1000&dataOffset=2000".
     */
    private void sendRequest(Context context) {
        String localUrl = url + "&dataLimit=1000&dataOffset="+ dataOffset;
        String org_id = ZUtility.getFromPreferences(context, "org");

        // org_id is read from preferences again for every page and written back into the shared
        // params.
        params.put("org_id", org_id);
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, 0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    /**
     * @param context The context of the calling activity
     * @param serverToClientData The data that was received from the server
     */
    @Override
    public void serverToClientDataReceived(Context context, JSONObject serverToClientData){
        // Stored before dispatch because insertServerData reads the rows from this field rather
        // than from a parameter.
        this.serverToClientData = serverToClientData;
        try {
            // responseType 1 carries rows to insert, 2 ends the download without rows, and -1
            // reports a server error whose text is in "text".
            if (this.serverToClientData.getInt("responseType") == 1 ) {
                insertServerData(context);
            } else if (this.serverToClientData.getInt("responseType") == 2) {
                // Clears the download state so the next sync starts fresh; saveLastSyncTime then
                // stores the server's timestamp and notifies the master.
                this.url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
            } else if (this.serverToClientData.getInt("responseType") == -1) {
                // The error is queued for the user, and the master is still notified so the
                // overall sync moves on to its other tables.
                ZUtility.syncFailMessages.add(new SpinnerBinder("ind_other_fields_relation data not downloaded",
                        "Individual Other Field Relations data not download. error is '"
                                +serverToClientData.getString("text")+"'"));
                masterSyncManager.notifyRequestReceived(context, "ind_other_fields_relation", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            masterSyncManager.notifyRequestReceived(context, "ind_other_fields_relation", this);
        }

    }

    /**
     * Records the given time as the table's last sync in SyncInfo, then notifies the master; every
     * successful download ends here.
     */
    private void saveLastSyncTime(Context context, String time){
        SyncInfo syncInfo = new SyncInfo();

        syncInfo.setLastSync(time);
        syncInfo.setTableName("ind_other_fields_relation");

        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context, "ind_other_fields_relation", this);
    }

    /**
     * insert received data from server into the specific table
     */
    @Override
    public void insertServerData(final Context context) throws Exception {
        (new Runnable() {
            // Calling run() directly executes this on the calling thread, so the whole page is
            // inserted before insertServerData returns.
            @Override
            public void run() {
                try {
                    // With responseType 1, "text" is an array of row objects.
                    JSONArray dataArray = serverToClientData.getJSONArray("text");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonUser = dataArray.getJSONObject(i);
                        IndOtherFieldsRelation indOtherFieldsRelation = new IndOtherFieldsRelation();

                        indOtherFieldsRelation.setEcId(jsonUser.getString("ec_id"));
                        // The individual's p_id is looked up locally from ec_id through
                        // IndividualMasterController rather than taken from the response.
                        indOtherFieldsRelation.setIndPid(IndividualMasterController.getInstance().getIndPId(jsonUser.getString("ec_id")));
                        indOtherFieldsRelation.setValue(jsonUser.getString("value").trim());
                        indOtherFieldsRelation.setfId(jsonUser.getInt("f_id"));
                        indOtherFieldsRelation.setCreateBy(jsonUser.getString("create_by"));
                        indOtherFieldsRelation.setUpdateBy(jsonUser.getString("update_by"));
                        indOtherFieldsRelation.setCreateDate(jsonUser.getString("create_date"));
                        indOtherFieldsRelation.setUpdateDate(jsonUser.getString("update_date"));
                        // Sync type 0 marks the row as matching the server, so syncClientToServer,
                        // which selects only types 1 and 2, will not upload it again.
                        indOtherFieldsRelation.setSyncType(0);

                        // A failed upsert is logged and skipped, and the rest of the page is still
                        // processed.
                        try {
                            IndOtherFieldsRelationController.getInstance().insertOrUpdate(indOtherFieldsRelation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // a page smaller than the limit is the last one
                    if (dataArray.length() < 1000) {
                        // For example, 2350 changed rows arrive as pages of 1000, 1000 and 350,
                        // and the 350-row page ends the loop. When the total is an exact multiple
                        // of 1000, one more page is requested.
                        dataOffset = 0;
                        saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
                    } else {
                        dataOffset = dataOffset + 1000;
                        // The next page response returns through serverToClientDataReceived, which
                        // calls insertServerData again, so paging continues until a short page
                        // arrives.
                        sendRequest(context);
                    }
                } catch (JSONException e) {
                    // On a JSON error the sync time is left unchanged, so the next download asks
                    // again from the old timestamp.
                    e.printStackTrace();
                    masterSyncManager.notifyRequestReceived(context, "ind_other_fields_relation", IndOtherFieldsRelationSyncManager.this);
                }
            }
        }).run();
    }

    /**
     * Collect the data that is to be sent to server and send that data to server
     *
     * @param context The context of the calling activity
     * @param masterSyncManager The SyncManager master which triggered the sync
     * @param requestType code of the request made (used to distinguish between master and detail or any other thing)
     */
    @Override
    public void syncClientToServer(Context context, ZMasterSyncManager masterSyncManager , int requestType) {
        // Stored so that upload responses and failures are tied to the master that started this
        // sync.
        this.masterSyncManager = masterSyncManager;
        try {
            ArrayList<IndOtherFieldsRelation> syncableIndOtherFieldsRelation = new ArrayList<>();

            HashMap<String, String> conditionForInsertedRecords = new HashMap<String, String>();
            // Type 2 rows are local inserts and are gathered before the type 1 rows, which are
            // local updates; the order only decides their place in the batches.
            conditionForInsertedRecords.put("sync_type", String.valueOf(2));

            ArrayList<IndOtherFieldsRelation> otherFieldsRelations = IndOtherFieldsRelationController.getInstance().select(conditionForInsertedRecords);

            syncableIndOtherFieldsRelation.addAll(otherFieldsRelations);

            HashMap<String, String> conditionForUpdatedRecords = new HashMap<String, String>();
            conditionForUpdatedRecords.put("sync_type", String.valueOf(1));
            otherFieldsRelations.clear();

            otherFieldsRelations = IndOtherFieldsRelationController.getInstance().select(conditionForUpdatedRecords);
            syncableIndOtherFieldsRelation.addAll(otherFieldsRelations);

            if (syncableIndOtherFieldsRelation.size() <= 0) {
                Log.i(ZUtility.TAG, "There is nothing to sync in ind_other_fields_relation");
            } else {
                // records are sent in batches of 5 per request
                int addExtra = (syncableIndOtherFieldsRelation.size() % 5) == 0 ? 0 : 1;
                int numberOfRequest = (int) (syncableIndOtherFieldsRelation.size() / 5) + addExtra;

                for (int i = 0; i < numberOfRequest; i++) {
                    JSONArray jsonArray = new JSONArray();

                    for (int j = 0; j < 5; j++) {
                        int index = (i * 5) + j;

                        // Stops the last batch early when fewer than five rows remain.
                        if (index >= syncableIndOtherFieldsRelation.size()) {
                            break;
                        }

                        IndOtherFieldsRelation indOtherFieldsRelation = syncableIndOtherFieldsRelation.get(index);
                        JSONObject contentValues = new JSONObject();

                        // ec_id is wrapped by ZUtility.appendSingleQuote, and that same wrapped
                        // value is used both as a field and inside where_string.
                        String ecId = ZUtility.appendSingleQuote(indOtherFieldsRelation.getEcId());

                        contentValues.put("p_id", indOtherFieldsRelation.getIndPid());
                        contentValues.put("ec_id", ecId);
                        contentValues.put("value", ZUtility.appendSingleQuote(indOtherFieldsRelation.getValue()));
                        contentValues.put("f_id", indOtherFieldsRelation.getfId());

                        // Inserts send the creation fields, and add update_by and update_date only
                        // when both pass validString and neither is the literal text "null".
                        if (indOtherFieldsRelation.getSyncType() == 2) {
                            contentValues.put("create_by", ZUtility.appendSingleQuote(indOtherFieldsRelation.getCreateBy()));
                            contentValues.put("create_date", ZUtility.appendSingleQuote(indOtherFieldsRelation.getCreateDate()));
                            if(ZUtility.validString(indOtherFieldsRelation.getUpdateBy()) && ZUtility.validString(indOtherFieldsRelation.getUpdateDate())) {
                                try {
                                    if(!indOtherFieldsRelation.getUpdateBy().equals(null) && !indOtherFieldsRelation.getUpdateBy().equals("null"))
                                        contentValues.put("update_by", ZUtility.appendSingleQuote(indOtherFieldsRelation.getUpdateBy()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if(!indOtherFieldsRelation.getUpdateDate().equals(null) && !indOtherFieldsRelation.getUpdateDate().equals("null"))
                                        contentValues.put("update_date", ZUtility.appendSingleQuote(indOtherFieldsRelation.getUpdateDate()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (indOtherFieldsRelation.getSyncType() == 1) {
                            // Updates identify the server row by ec_id and f_id through
                            // where_string and send only the update fields.
                            contentValues.put("where_string", "ec_id = " + ecId + " AND f_id = " + indOtherFieldsRelation.getfId());
                            try {
                                if(!indOtherFieldsRelation.getUpdateBy().equals(null) && !indOtherFieldsRelation.getUpdateBy().equals("null"))
                                    contentValues.put("update_by", ZUtility.appendSingleQuote(indOtherFieldsRelation.getUpdateBy()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if(!indOtherFieldsRelation.getUpdateDate().equals(null) && !indOtherFieldsRelation.getUpdateDate().equals("null"))
                                    contentValues.put("update_date", ZUtility.appendSingleQuote(indOtherFieldsRelation.getUpdateDate()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // sync_type is sent in every row so the server can tell inserts from
                        // updates within a mixed batch.
                        contentValues.put("sync_type", indOtherFieldsRelation.getSyncType());

                        jsonArray.put(contentValues);
                    }

                    JSONObject request = new JSONObject();

                    request.put("data", jsonArray);
                    request.put("table_name", "ind_other_fields_relation");
                    request.put("expected_return_columns", "ec_id,f_id");

                    String org_id = ZUtility.getFromPreferences(context, "org");
                    request.put("org_id", org_id);

                    HashMap<String, String> conditionForRequest = new HashMap<String, String>();
                    // The whole request is serialised into a single "tableData" form parameter.
                    conditionForRequest.put("tableData", request.toString());
                    System.out.println("tableData" + conditionForRequest.toString());
                    System.out.println("request IndOtherFieldsRelationSyncManager===" + request.toString());

                    // Every batch goes to the same client-to-server link and carries the caller's
                    // requestType.
                    WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER, this, context, requestType, ServerParams.Links.getLinkClientToServer(), conditionForRequest);
                    requestManager.addToWebRequestQueue(webRequest);
                    noOfRequestSend++;

                    Log.d(ZUtility.TAG, "ind_other_fields_relation's request send: " + request.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * this method will be called when this class data was send to server and gets the response
     * @param context The context of the calling activity
     * @param responseFromServer The data that was received from the server
     */
    @Override
    protected void clientToServerDataReceived(Context context, JSONArray responseFromServer) {
        try {
                Log.d(ZUtility.TAG, "Response recieved: ind_other_fields_relation " + responseFromServer.toString() + " length is "+responseFromServer.length() );
                // Each response answers one batch, so the count falls by one per call.
                noOfRequestSend--;
                Log.i(ZUtility.TAG, noOfRequestSend+" is changed");

                JSONArray allResponse = new JSONArray(responseFromServer.toString());

                for(int responseIndex = 0; responseIndex < allResponse.length(); responseIndex++) {
                    JSONObject data = allResponse.getJSONObject(responseIndex);

                    // A status of 1 marks the row as synced locally, using p_id and f_id parsed as
                    // longs.
                    if (data.getInt("status") == 1) {
                        IndOtherFieldsRelationController.getInstance().updateDataClientToServer(Long.parseLong(data.getString("p_id")), Long.parseLong(data.getString("f_id")));
                    } else if (data.getInt("status") == -1){
                        // A status of -1 queues a failure message; the row is not changed here.
                        ZUtility.syncFailMessages.add(new SpinnerBinder("ind_other_fields_relation detail with Id "+data.getInt("p_id")
                                +" was not sync successfully", "Individual's Field detail with Id "+data.getInt("p_id")+" was not sync successfully"));
                        Log.i(ZUtility.TAG, "ind_other_fields_relation status code is -1 and id is "+data.getInt("p_id") + " and message is " +data.getString("message"));
                    }
                }
            } catch(Exception e){
            // An exception while reading one entry stops processing of the remaining entries in
            // this response.
            e.printStackTrace();
        }
    }
}
