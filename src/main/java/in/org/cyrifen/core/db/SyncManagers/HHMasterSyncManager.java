/*
 * Synchronises household records in both directions and reports progress to a ZMasterSyncManager.
 * The download pages through hh_master 1000 rows at a time, stores each row with its parent
 * household resolved to a local key, and saves the server's timestamp when the last page arrives.
 * The upload collects local rows whose sync_type is 2 or 1, sends them in batches of five, and
 * counts outstanding requests in noOfRequestSent. Each reply updates the matching local rows, and
 * when the count returns to zero control passes to the individual master upload. All progress
 * lives in fields of the single shared instance.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.HouseholdMasterController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.HHMaster;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HHMasterSyncManager extends BiDirectionalSyncManager {
    private String url;
    private JSONObject serverToClientData;
    private static HHMasterSyncManager mInstance;
    private static final int SYNC_SERVER_TO_CLIENT = 0x00000010;
    private static final int SYNC_CLIENT_TO_SERVER = 0x00000014;
    private ZMasterSyncManager masterSyncManager;
    /**
     * Number of upload batches still waiting for a reply; it rises per batch sent, falls per
     * reply, and decides when the next table may start.
     */
    private int noOfRequestSent = 0;
    /**
     * Download parameters shared by every page of one sync; cleared when the server reports the
     * sync finished.
     */
    private HashMap<String,String> params = new HashMap<>();
    private int dataOffset = 0;
    private RequestManager requestManager;

    public static synchronized HHMasterSyncManager getInstance(){
        if (mInstance == null){
            mInstance = new HHMasterSyncManager();
        }
        return mInstance;
    }

    private HHMasterSyncManager(){
        requestManager = new RequestManager();
    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager master) {
        this.masterSyncManager = master;
        // Resets paging because the singleton keeps dataOffset from earlier runs.
        dataOffset = 0;
        long lastSyncedTime =
                SyncController.getInstance().getLastSyncDate("hh_master");
        url = ServerParams.Links.getLinkServerToClient("hh_master",
                Long.toString(lastSyncedTime));
        params.put("lastSyncTimestamp",Long.toString(lastSyncedTime));
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id",org_id);
        sendRequest(context);
    }

    private void sendRequest(Context context){
        // Requests at most 1000 rows from dataOffset; org_id is read again from preferences on
        // every page.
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
            // 1 carries a page of rows, 2 ends the download with a timestamp, and -1 carries an
            // error text; any other value neither stores data nor notifies the master.
            if (serverToClientData.getInt("responseType") == 1){
                insertServerData(context);
            }else if (serverToClientData.getInt("responseType") == 2){
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context,jsonObject.getString("lastSyncTimestamp"));
            }else if (serverToClientData.getInt("responseType") == -1) {
                ZUtility.syncFailMessages.add(new SpinnerBinder("hh_master data not downloaded",
                        "Households data not download. error is '" +jsonObject.getString("text")+"'"));
                masterSyncManager.notifyRequestReceived(context,"hh_master",this);
            }
        } catch (Exception e) {
         // Unchecked exceptions from insertServerData, such as a non-numeric code field, land here
         // and still notify the master.
         e.printStackTrace();
         masterSyncManager.notifyRequestReceived(context, "hh_master", this);
        }
    }

    private void saveLastSyncTime(Context context, String lastSyncedTimeStamp) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(lastSyncedTimeStamp);
        syncInfo.setTableName("hh_master");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        // The stored page is dropped once the sync is recorded.
        serverToClientData = null;
        masterSyncManager.notifyRequestReceived(context,"hh_master",this);
    }

    @Override
    public void insertServerData(final Context context) throws Exception {

        // The anonymous Runnable is invoked with run() directly, so it executes on the calling
        // thread before insertServerData returns, and unchecked exceptions from it reach
        // serverToClientDataReceived.
        new Runnable(){

            @Override
            public void run() {
                try {
                    JSONArray jsonArray = serverToClientData.getJSONArray("text");
                    for (int index=0;index<jsonArray.length();index++){
                        JSONObject jsonUser = jsonArray.getJSONObject(index);
                        HHMaster hhMaster = new HHMaster();
                        hhMaster.setHhId(jsonUser.getString("hh_id"));
                        hhMaster.setTin(jsonUser.getString("tin"));
                        // Location codes arrive as strings and are parsed to longs; a non-numeric
                        // value throws NumberFormatException, which the JSONException handler
                        // below does not catch.
                        hhMaster.setStateCode(Long.parseLong(jsonUser.getString("state_code")));
                        hhMaster.setDistrictCode(Long.parseLong(jsonUser.getString("district_code")));
                        hhMaster.setTehsilCode(Long.parseLong(jsonUser.getString("tehsil_code")));
                        hhMaster.setVillageCode(Long.parseLong(jsonUser.getString("village_code")));

                        hhMaster.setCreateBy(jsonUser.getString("create_by"));
                        hhMaster.setUpdateBy(jsonUser.getString("update_by"));
                        hhMaster.setCreateDate(jsonUser.getString("create_date"));
                        hhMaster.setUpdateDate(jsonUser.getString("update_date"));

                        // The server sends the parent's hh_id, and it is translated to the
                        // parent's local key, so the link uses a parent already stored on the
                        // device.
                        String hhid = jsonUser.getString("parent_hh_id");
                        long phhId = HouseholdMasterController.getInstance().getHHPId(hhid);
                        hhMaster.setParentHHPid(phhId);

                        // Downloaded rows are marked 0, so they fall outside the sync_type 2 and 1
                        // selection that syncClientToServer uploads.
                        hhMaster.setSyncType(0);
                        try {
                            HouseholdMasterController.getInstance().insertOrUpdate(hhMaster);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // a full page means more data may follow
                    if (jsonArray.length() < 1000) {
                        // A page under 1000 rows ends the download: e.g. 1200 rows come as 1000
                        // then 200, and the 200-row page saves the timestamp.
                        dataOffset = 0;
                        saveLastSyncTime(context,serverToClientData.getString("lastSyncTimestamp"));
                    }else {
                        // A full page requests the next offset; its reply re-enters
                        // serverToClientDataReceived.
                        dataOffset = dataOffset + 1000;
                        sendRequest(context);
                    }
                } catch (JSONException e) {
                 // A malformed page notifies the master without saving the timestamp.
                 e.printStackTrace();
                 masterSyncManager.notifyRequestReceived(context, "hh_master", HHMasterSyncManager.this);
                }
            }
        }.run();
    }

    @Override
    public void syncClientToServer(Context context, ZMasterSyncManager master, int requestType) {
        this.masterSyncManager = master;
        try {
            ArrayList<HHMaster> syncableHhs = new ArrayList<>();
            HashMap<String,String> conditionForInsert = new HashMap<>();
            // Rows with sync_type 2 are gathered first and then rows with sync_type 1, so one
            // batch may mix both kinds.
            String syncName = 2+"";
            conditionForInsert.put("sync_type",syncName);

            syncableHhs.addAll(HouseholdMasterController.getInstance().select(conditionForInsert));

            HashMap<String,String> conditionForUpdate = new HashMap<>();
            String syncName2 = 1+"";
            conditionForUpdate.put("sync_type",syncName2);

            syncableHhs.addAll(HouseholdMasterController.getInstance().select(conditionForUpdate));

            // With nothing pending, the upload moves straight on to the next table without sending
            // anything.
            if (syncableHhs.size() <= 0) {
                sendNextTableRequestForClientToServer(context);
            } else {
                // pending rows are sent in batches of 5
                int lastRemainingRequest = syncableHhs.size()%5;
                // The remainder is turned into 0 or 1, so a partial last batch counts as one
                // request.
                if (lastRemainingRequest==0){
                    lastRemainingRequest= 0;
                }else {
                    lastRemainingRequest = 1;
                }
                // E.g. 12 pending rows give 12/5 = 2 plus 1 for the remainder of 2, so 3 requests
                // carry 5, 5 and 2 rows.
                int numberOfTimesRequestToBeSend = (syncableHhs.size()/5 + lastRemainingRequest) ;

                for (int i = 0; i < numberOfTimesRequestToBeSend; i++) {
                    JSONObject request = new JSONObject();
                    JSONArray jsonArray = new JSONArray();

                    for (int index = 0; index < 5; index++) {

                        // Batch i covers list positions 5i to 5i+4; the break stops the last,
                        // shorter batch at the end of the list.
                        int position =  (i * 5) + index;
                        if (position >= syncableHhs.size())
                            break;
                        HHMaster hhMaster = syncableHhs.get(position);

                        JSONObject contentValues = new JSONObject();
                        // The local p_id travels with each row so the reply can be matched back to
                        // the local record.
                        contentValues.put("p_id",hhMaster.getHhPId());

                        if (ZUtility.validString(hhMaster.getHhId())) {
                            contentValues.put("hh_id", hhMaster.getHhId());
                        }
                        if (ZUtility.validString(hhMaster.getTin())) {
                            contentValues.put("tin", hhMaster.getTin());
                        }
                        contentValues.put("state_code", hhMaster.getStateCode());
                        contentValues.put("district_code", hhMaster.getDistrictCode());
                        contentValues.put("tehsil_code", hhMaster.getTehsilCode());
                        contentValues.put("village_code", hhMaster.getVillageCode());

                        // The parent's local key is turned back into its hh_id; a parent without a
                        // valid hh_id is sent without parent_hh_id.
                        String phhid = HouseholdMasterController.getInstance().getHHId(hhMaster.getParentHHPid());
                        if (ZUtility.validString(phhid)) {
                            contentValues.put("parent_hh_id", ZUtility.appendSingleQuote(phhid));
                        }

                        // sync_type 2 rows also send their creation fields, and their update
                        // fields only when both pass validString.
                        if (hhMaster.getSyncType() == 2) {
                            contentValues.put("create_by", ZUtility.appendSingleQuote(hhMaster.getCreateBy()));
                            contentValues.put("create_date", ZUtility.appendSingleQuote(hhMaster.getCreateDate()));
                            if (ZUtility.validString(hhMaster.getUpdateBy()) && ZUtility.validString(hhMaster.getUpdateDate())) {
                                try {
                                    if (!hhMaster.getUpdateBy().equals(null) && !hhMaster.getUpdateBy().equals("null")) {
                                        contentValues.put("update_by", ZUtility.appendSingleQuote(hhMaster.getUpdateBy()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (!hhMaster.getUpdateDate().equals(null) && !hhMaster.getUpdateDate().equals("null")) {
                                        contentValues.put("update_date", ZUtility.appendSingleQuote(hhMaster.getUpdateDate()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (hhMaster.getSyncType() == 1) {
                            // sync_type 1 rows name the server row to change through a
                            // where_string built from hh_id.
                            contentValues.put("where_string", "hh_id = " + hhMaster.getHhId());
                            try {
                                if (!hhMaster.getUpdateBy().equals(null) && !hhMaster.getUpdateBy().equals("null")) {
                                    contentValues.put("update_by", ZUtility.appendSingleQuote(hhMaster.getUpdateBy()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (!hhMaster.getUpdateDate().equals(null) && !hhMaster.getUpdateDate().equals("null")) {
                                    contentValues.put("update_date", ZUtility.appendSingleQuote(hhMaster.getUpdateDate()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        contentValues.put("sync_type", hhMaster.getSyncType());
                        jsonArray.put(contentValues);
                    }
                    request.put("data", jsonArray);
                    request.put("table_name", "hh_master");
                    // Asks the server to return hh_id for each row, which the reply handler stores
                    // against the p_id.
                    request.put("expected_return_columns", "hh_id");
                    String org_id = ZUtility.getFromPreferences(context, "org");
                    request.put("org_id",org_id);
                    HashMap<String, String> condition = new HashMap<>();
                    condition.put("tableData", request.toString());
                    System.out.println("tableData"+condition.toString());

                    System.out.println("request HHMasterSyncManager==="+request.toString());
                    // The batch travels as JSON text under the tableData parameter, and
                    // ZUtility.addParameter is given that map before the request is queued.
                    ZUtility.addParameter(context,condition);
                    WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER, this,
                            context, requestType, ServerParams.Links.getLinkClientToServer(),
                            condition);
                    requestManager.addToWebRequestQueue(webRequest);
                    // The count rises once per queued batch, matching the single decrement each
                    // reply performs.
                    noOfRequestSent++;
                    Log.d(ZUtility.TAG, "hh_master's request send: " + request.toString());
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void clientToServerDataReceived(Context context, JSONArray responseFromServer) {
        Log.d(ZUtility.TAG,"Response received: hh_master "+responseFromServer.toString()+" length is "+responseFromServer.length());
        // Decremented before parsing, so the finally block sees the remaining count even when this
        // reply cannot be read.
        --noOfRequestSent;
        try {
            JSONArray allResponse = new JSONArray(responseFromServer.toString());
            for (int index = 0; index < allResponse.length(); index++) {
                JSONObject data = allResponse.getJSONObject(index);
                // status 1 means the row was accepted: the local record found by p_id is updated
                // with the hh_id the server returned.
                if (data.getInt("status") == 1) {

                    HouseholdMasterController.getInstance().updateDataClientToServer(Long.parseLong(data.getString("p_id")),data.getString("hh_id"));

                } else if (data.getInt("status") == -1) {
                    // Rejected rows are only reported in syncFailMessages and the log; this
                    // handler does not change them locally.
                    ZUtility.syncFailMessages.add(new SpinnerBinder("hh_master with Id "+data.getInt("p_id")+" was not sync successfully","Household Record with Id "+ data.getInt("p_id")+" was not sync successfully"));
                    Log.i(ZUtility.TAG,"hh_master status code is -1 and id is "+data.getInt("p_id")+" and message is "+data.getString("message"));
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            // Only the reply that brings the count to zero starts the individual master upload, so
            // it runs once after all batches answer.
            if (noOfRequestSent == 0) {
                sendNextTableRequestForClientToServer(context);
            }
        }
    }

    private void sendNextTableRequestForClientToServer(Context context) {
        // Passes 1 as the request type and the same master manager on to the next table in the
        // chain.
        IndividualMasterSyncManager.getInstance().syncClientToServer(context, masterSyncManager, 1);
    }
}
