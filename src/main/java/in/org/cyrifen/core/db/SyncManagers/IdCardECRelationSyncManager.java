/*
 * Keeps the local idcard_ec_relation table in step with the server in both directions through one
 * shared singleton. Downloading starts in syncServerToClient, which builds a URL from the stored
 * last-sync time. sendRequest then asks for pages of 1000 rows, and each response comes back
 * through serverToClientData Received and insertServerData until a short page ends the download
 * and its timestamp is saved. Uploading collects rows with sync_type 2 or 1 and sends them in
 * batches of five. clientToServerDataReceived then applies the server's per-row status. The URL,
 * params, offset, last response and master manager are instance fields shared across these
 * callbacks, so syncServerToClient must run before any download response arrives.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.IdCardIndividualRelationController;
import in.org.cyrifen.core.db.controller.IndividualMasterController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.IdCardECRelation;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IdCardECRelationSyncManager extends BiDirectionalSyncManager {
    /**
     * Request codes given as the first argument of each WebRequest, one for downloads and one for
     * uploads.
     */
    private static final int SYNC_SERVER_TO_CLIENT = 16, SYNC_CLIENT_TO_SERVER=20;
    private static IdCardECRelationSyncManager mInstance;
    private ZMasterSyncManager masterSyncManager;
    private RequestManager requestManager;
    /**
     * One map is reused for every download page, so its org_id and timestamp persist between pages
     * until responseType 2 clears it; uploads build their own map instead.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    private String url;
    private JSONObject serverToClientData;
    /**
     * Row offset for the current download page; it grows by 1000 per full page and is reset to 0
     * when a download starts or finishes.
     */
    private int dataOffset = 0;
    private IdCardECRelationSyncManager() {
        requestManager = new RequestManager();
    }
    public static synchronized IdCardECRelationSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new IdCardECRelationSyncManager();
        }
        return mInstance;
    }


    @Override
    public void syncServerToClient(Context ctx, int action,
                                   ZMasterSyncManager masterSyncObject) {
        this.masterSyncManager = masterSyncObject;
        // Resets the offset so a new download always begins at the first page, even if an earlier
        // one stopped midway.
        dataOffset = 0;
        long lastSyncTime = SyncController.getInstance().
                getLastSyncDate("idcard_ec_relation");
        url = ServerParams.Links.getLinkServerToClient(
                "idcard_ec_relation", Long.toString(lastSyncTime));
        // The last sync time is sent both in the URL built above and as a request parameter.
        params.put("lastSyncTimestamp",Long.toString(lastSyncTime));
        String org_id=ZUtility.getFromPreferences(ctx,"org");
        params.put("org_id",org_id);
        sendRequest(ctx);
    }


    private void sendRequest(Context ctx){
        // The page size of 1000 here must match the 1000 used in insertServerData, which treats
        // any page shorter than that as the last one.
        String loc_url=url + "&dataLimit=1000&dataOffset=" + dataOffset;
        String org_id=ZUtility.getFromPreferences(ctx,"org");
        params.put("org_id",org_id);
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT,
                this, ctx, 0,loc_url,params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(Context ctx,
                                           JSONObject response) {
        serverToClientData = response;
        try {
            if (serverToClientData.getInt("responseType") == 1) {
                insertServerData(ctx);
            } else if (serverToClientData.getInt("responseType") == 2) {
                // Clears all paging state, then stores the server's timestamp, which also notifies
                // the master manager.
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(ctx, response.getString("lastSyncTimestamp"));
            }else if(serverToClientData.getInt("responseType") == -1) {
                // Records a failure message for display and still notifies the master manager, so
                // it hears back from this table even when the download fails.
                ZUtility.syncFailMessages.add(new SpinnerBinder("idcard_ec_relation data not downloaded",
                        "ID Card Individual Relations data not download. error is '" + response.getString("text")+"'"));
                masterSyncManager.notifyRequestReceived(ctx,
                        "idcard_ec_relation", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            masterSyncManager.notifyRequestReceived(ctx, "idcard_ec_relation", this);
        }
    }

    /**
     * Persists the timestamp for this table; getLastSyncDate reads it back as the start point of
     * the next download. The master manager is notified only after the save.
     */
    private void saveLastSyncTime(Context ctx, String time){
        SyncInfo syncInfo=new SyncInfo();
        syncInfo.setLastSync(time);
        syncInfo.setTableName("idcard_ec_relation");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(ctx,
                "idcard_ec_relation", this);
    }

    @Override
    public void insertServerData(final Context ctx) throws Exception {
        // run() is called directly below, so the inserts happen on the calling thread before
        // insertServerData returns; no new thread is started.
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                try {
                    JSONArray dataArray = serverToClientData.getJSONArray("text");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonUser = dataArray.getJSONObject(i);
                        IdCardECRelation idCardEcRelation = new IdCardECRelation();
                        idCardEcRelation.setId(Long.parseLong(jsonUser.getString("id")));
                        idCardEcRelation.setEcID(jsonUser.getString("ec_id"));
                        // The local individual id is looked up from ec_id and is not taken from
                        // the server row.
                        idCardEcRelation.setIndPid(IndividualMasterController.getInstance().getIndPId(jsonUser.getString("ec_id")));
                        idCardEcRelation.setIdCode(jsonUser.getString("id_code"));
                        idCardEcRelation.setCreateBy(jsonUser.getString("create_by"));
                        idCardEcRelation.setCreateDate(jsonUser.getString("create_date"));
                        idCardEcRelation.setUpdateBy(jsonUser.getString("update_by"));
                        idCardEcRelation.setUpdateDate(jsonUser.getString("update_date"));
                        // Sync type 0 marks a row as already matching the server, so the sync_type
                        // 2 and 1 queries in syncClientToServer do not pick it up for upload.
                        idCardEcRelation.setSyncType(0);
                        // A failed insert of one row is only printed; the loop goes on with the
                        // rest of the page.
                        try {
                            IdCardIndividualRelationController.getInstance().insertOrUpdate(idCardEcRelation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Example: 2500 server rows give pages at offsets 0, 1000 and 2000; the third
                    // page has 500 rows, so the offset resets and the timestamp is saved.
                    if (dataArray.length() < 1000) {
                        dataOffset = 0;
                        saveLastSyncTime(ctx, serverToClientData.getString("lastSyncTimestamp"));
                    } else {
                        dataOffset = dataOffset + 1000;
                        sendRequest(ctx);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    masterSyncManager.notifyRequestReceived(ctx, "idcard_ec_relation", IdCardECRelationSyncManager.this);
                }
            }
        };
        runnable.run();
    }



    @Override
    public void syncClientToServer(Context context, ZMasterSyncManager masterSyncObject, int action) {
        this.masterSyncManager = masterSyncObject;
        try {
            // Rows with sync_type 2 come first in the list, followed by rows with sync_type 1;
            // this order decides which rows share a batch.
            ArrayList<IdCardECRelation> syncableIdCard_EC_Relation = new ArrayList<>();
            HashMap<String, String> conditionForInsertedRecords = new HashMap<String, String>();
            conditionForInsertedRecords.put("sync_type", Integer.toString(2));
            syncableIdCard_EC_Relation
                    .addAll(IdCardIndividualRelationController
                            .getInstance().select(conditionForInsertedRecords));
            HashMap<String, String> conditionForUpdatedRecords = new HashMap<String, String>();
            conditionForUpdatedRecords.put("sync_type", Integer.toString(1));
            syncableIdCard_EC_Relation
                    .addAll(IdCardIndividualRelationController
                            .getInstance().select(conditionForUpdatedRecords));

            // With nothing to upload, no request is sent and the next-table hook is called at
            // once.
            if(syncableIdCard_EC_Relation.size()<=0){
                sendNextTableRequestForClientToServer();
                Log.i(ZUtility.TAG,"There is nothing to sync in idcard_ec_relation");
                return;
            }
            // Number of batches rounded up: 12 rows give 12 / 5 = 2 full batches plus 1 for the 2
            // left over, so 3.
            int size = (syncableIdCard_EC_Relation.size() %5==0?0:1) + syncableIdCard_EC_Relation.size() / 5;

            /*** send a web request per batch of 5 records ***/
            for (int i = 0; i < size; i++) {
                JSONArray jsonArray = new JSONArray();

       /*** add up to 5 records to a json array ***/
                for (int j = 0; j <5; j++) {
                    // Stops the last batch early when it holds fewer than five rows.
                    if(i*5+j >= syncableIdCard_EC_Relation.size()){
                        break;
                    }
                    IdCardECRelation idCardEcRelation = syncableIdCard_EC_Relation.get(i*5+j);
                    JSONObject contentValues = new JSONObject();
                    contentValues.put("p_id", idCardEcRelation.getIndPid());
                    contentValues.put("id",idCardEcRelation.getId());
                    contentValues.put("ec_id",ZUtility.appendSingleQuote(idCardEcRelation.getEcID()));
                    contentValues.put("id_code",ZUtility.appendSingleQuote(idCardEcRelation.getIdCode()));
                    // Sync type 2 rows carry their create fields. Update fields are added only
                    // when ZUtility.validString accepts both of them.
                    if(idCardEcRelation.getSyncType()==2){
                        contentValues.put("create_by", ZUtility.appendSingleQuote(idCardEcRelation.getCreateBy()));
                        contentValues.put("create_date", ZUtility.appendSingleQuote(idCardEcRelation.getCreateDate()));
                        if(ZUtility.validString(idCardEcRelation.getUpdateBy()) && ZUtility.validString(idCardEcRelation.getUpdateDate())){
                            boolean er = false;
                            Exception ez = null;
                            try{
                                // A value that is the text "null" is left out. Any exception here
                                // is printed, and the field is simply omitted from the row.
                                if (!idCardEcRelation.getUpdateBy().equals(null) && !idCardEcRelation.getUpdateBy().equals("null")) {
                                    contentValues.put("update_by", ZUtility.appendSingleQuote(idCardEcRelation.getUpdateBy()));
                                }
                            }catch (Exception e) {
                                er= true;
                                ez = e;

                            }
                            if(er){
                                ez.printStackTrace();
                            }

                            try{
                                if (!idCardEcRelation.getUpdateDate().equals(null) && !idCardEcRelation.getUpdateDate().equals("null")) {
                                    contentValues.put("update_date", ZUtility.appendSingleQuote(idCardEcRelation.getUpdateDate()));
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else if(idCardEcRelation.getSyncType()==1){
                        // Sync type 1 rows carry no create fields. They send a where_string built
                        // from ec_id and id instead, with update fields added under the same
                        // "null" checks as above.
                        contentValues.put("where_string","ec_id = "+ZUtility.appendSingleQuote(idCardEcRelation.getEcID())+
                                " AND id = " + idCardEcRelation.getId());
                        boolean er = false;
                        Exception ez = null;
                        try{
                            if (!idCardEcRelation.getUpdateBy().equals(null) && !idCardEcRelation.getUpdateBy().equals("null")) {
                                contentValues.put("update_by", ZUtility.appendSingleQuote(idCardEcRelation.getUpdateBy()));
                            }
                        }catch (Exception e) {
                            er= true;
                            ez = e;

                        }
                        if(er){
                            ez.printStackTrace();
                        }

                        try{
                            if (!idCardEcRelation.getUpdateDate().equals(null) && !idCardEcRelation.getUpdateDate().equals("null")) {
                                contentValues.put("update_date", ZUtility.appendSingleQuote(idCardEcRelation.getUpdateDate()));
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // The row's sync type is always sent, so the server can tell the two row kinds
                    // apart.
                    contentValues.put("sync_type", idCardEcRelation.getSyncType());

                    jsonArray.put(contentValues);
                }
          /*** create a json array for own records to json object
           *  with a list of columns name that is required to be updated on mobile db from server db
           *  ***/
                JSONObject request = new JSONObject();
                request.put("data", jsonArray);
                request.put("table_name", "idcard_ec_relation");
                request.put("expected_return_columns", "id,ec_id");

            /*** send the batch to the server ***/
                HashMap<String,String> conditionForRequest = new HashMap<>();
                conditionForRequest.put("tableData",request.toString());
                System.out.println("tableData"+conditionForRequest.toString());
                System.out.println("request IdCardECRelationSyncManager==="+request.toString());
        /*** pass a SYNC_CLIENT_TO_SERVER request code along with the data ***/
                WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER,
                        this, context, action,ServerParams.Links.getLinkClientToServer(),conditionForRequest);
                requestManager.addToWebRequestQueue(webRequest);
                Log.d(ZUtility.TAG, "idcard_ec_relation's request send: " + request.toString());
            }
        } catch (Exception ex) {
            // An exception ends the loop, so later batches are not sent; batches already queued
            // stay queued.
            ex.printStackTrace();
        }
    }


    private void sendNextTableRequestForClientToServer() {
    }


    @Override
    protected void clientToServerDataReceived(Context ctx,
                                              JSONArray response) {
        Log.d(ZUtility.TAG, "Response recieved: idcard_ec_relation "
                + response.toString() + " length is " + response.length());
        try {
            // The response is parsed again from its text, so the loop below works on a separate
            // JSONArray.
            JSONArray allResponse = new JSONArray(response.toString());
            for (int i = 0; i < allResponse.length(); i++) {
                JSONObject data = allResponse
                        .getJSONObject(i);
                // Status 1 passes the returned p_id and id to updateDataClientToServer for that
                // row.
                if (data.getInt("status") == 1) {
                    IdCardIndividualRelationController.getInstance().updateDataClientToServer(Long.parseLong(data.getString("p_id")),Long.parseLong(data.getString("id")));
                }else if(data.getInt("status") == -1){
                    // Status -1 records a failure message and a log line for that p_id; the row
                    // itself is left as it is.
                    ZUtility.syncFailMessages.add(new SpinnerBinder("idcard_ec_relation detail with Id "+ data.getInt("p_id") +" was not sync successfully",
                            "Individual's ID card detail with Id "+data.getInt("p_id")+" was not sync successfully"));
                    Log.i(ZUtility.TAG,"idcard_ec_relation status code is -1 and id is " + data.getInt("p_id")
                    + " and message is "+ data.getString("message"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            // Runs whether or not parsing failed, so the next-table hook is reached after every
            // upload response.
            sendNextTableRequestForClientToServer();
        }
    }
}
