/*
 * Keeps the local ind_tracking table and the server in step in both directions through one shared
 * instance. A download is a paged loop. syncServerToClient builds the base URL and params, and
 * sendRequest asks for 1000 rows at the current offset. serverToClientDataReceived routes each
 * reply. insertServerData stores the rows, then either requests the next page or saves the
 * server's timestamp and notifies the master manager. An upload gathers rows flagged as new or
 * changed, posts them five per request, and counts the open requests so that each reply can clear
 * its rows' flags.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.IndTrackingController;
import in.org.cyrifen.core.db.controller.IndividualMasterController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.IndTracking;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IndTrackingMasterSyncManager extends BiDirectionalSyncManager {

  /**
   * Request codes handed to each WebRequest, one for downloads and one for uploads.
   */
  private static final int SYNC_SERVER_TO_CLIENT = 16;
  private static final int SYNC_CLIENT_TO_SERVER = 20;
  /**
   * Created lazily by getInstance and reused for every sync, so the fields below carry state
   * between calls.
   */
  private static IndTrackingMasterSyncManager mInstance = null;
  /**
   * Offset of the next download page. It is reset to 0 when a sync starts and when it ends, and
   * grows by 1000 after each full page.
   */
  private int dataOffset = 0;
  private RequestManager requestManager;
  private HashMap<String,String> params;
  private String url;
  /**
   * The latest download reply, kept so insertServerData can read its rows and timestamp.
   */
  private JSONObject serverToClientData;
  /**
   * Upload requests queued but not yet answered. It goes up once per request sent and down once
   * per reply.
   */
  private int noOfRequestSent = 0;
  /**
   * Replaced by each sync entry point and told when this table's download has finished or failed.
   */
  private ZMasterSyncManager masterSyncManager;

  private IndTrackingMasterSyncManager() {
    requestManager = new RequestManager();
    params = new HashMap<>();
  }

  /**
   * Synchronized so that two threads calling at once cannot each create an instance.
   */
  public static synchronized IndTrackingMasterSyncManager getInstance() {
    if(mInstance == null) {
      mInstance = new IndTrackingMasterSyncManager();
    }
    return mInstance;
  }

  @Override
  public void syncServerToClient(Context context, int syncType, ZMasterSyncManager masterSyncManager) {
    this.masterSyncManager = masterSyncManager;
    // Starts from the first page even if an earlier download stopped partway.
    dataOffset = 0;
    // The stored timestamp for this table goes both into the URL and into params as
    // lastSyncTimestamp.
    long lastSyncTime = SyncController.getInstance().getLastSyncDate("ind_tracking");
    url = ServerParams.Links.getLinkServerToClient("ind_tracking",Long.toString(lastSyncTime));
    String org_id = ZUtility.getFromPreferences(context, "org");
    params.put("org_id",org_id);
    params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
    sendRequest(context);
  }

  private void sendRequest(Context context){
    // Paging is appended per request. For example, after two full pages dataOffset is 2000, so
    // this asks for up to 1000 rows starting there.
    String localUrl = url + "&dataLimit=1000&dataOffset=" + dataOffset;
    String org_id = ZUtility.getFromPreferences(context, "org");
    // org_id is put into params again so every page request carries it.
    params.put("org_id", org_id);
    WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, 0, localUrl, params);
    requestManager.addToWebRequestQueue(webRequest);
  }

  @Override
  public void serverToClientDataReceived(Context context, JSONObject serverToClientData) {
    this.serverToClientData = serverToClientData;
    try {
      // Type 1 carries rows in "text". Type 2 ends the download without inserting anything, clears
      // the paging state and saves the timestamp. Type -1 is a server error.
      if(this.serverToClientData.getInt("responseType") == 1){
        insertServerData(context);
      }else if(this.serverToClientData.getInt("responseType") == 2){
        url = "";
        dataOffset = 0;
        params.clear();
        saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
      }
      else if(this.serverToClientData.getInt("responseType") == -1){
        // The server's error text is added to the failure list, and the master is still notified
        // so the overall sync moves on.
        ZUtility.syncFailMessages.add(new SpinnerBinder("ind_tracking data not downloaded","Individual Tracking data not download. error is '" + serverToClientData.getString("text") + "'"));
        masterSyncManager.notifyRequestReceived(context, "ind_tracking", this);
      }
    } catch (Exception ex) {
      // A missing field or a null reply also notifies the master, so it is not left waiting for
      // this table.
      ex.printStackTrace();
      masterSyncManager.notifyRequestReceived(context, "ind_tracking", this);
    }
  }

  /**
   * The saved string is what getLastSyncDate returns at the start of the next download. Saving it
   * is also the point where this table's download counts as complete.
   */
  private void saveLastSyncTime(Context context,String time) {
    SyncInfo syncInfo = new SyncInfo();
    syncInfo.setLastSync(time);
    syncInfo.setTableName("ind_tracking");
    SyncController.getInstance().insertOrUpdate(syncInfo);
    masterSyncManager.notifyRequestReceived(context, "ind_tracking", this);
  }

  @Override
  public void insertServerData(final Context context) throws Exception {
    // run() is called directly, so rows are stored on the calling thread before insertServerData
    // returns.
    new Runnable() {
      @Override
      public void run() {
        try {
          JSONArray dataArray = serverToClientData.getJSONArray("text");
          for (int i = 0; i < dataArray.length(); i++) {
            try {
            JSONObject jsonUser = dataArray.getJSONObject(i);
            IndTracking indTracking = new IndTracking();
            String ecId = jsonUser.getString("ec_id");
            // The server names the individual by ec_id, which is turned into the local primary key
            // here.
            long indPId = IndividualMasterController.getInstance().getIndPId(ecId);

            indTracking.setIndPId(indPId);
            indTracking.setSchemeId(Long.parseLong(jsonUser.getString("scheme_id")));
            indTracking.setIsApplied(ZUtility.getStringToBoolean(jsonUser.getString("is_applied")));
            indTracking.setAppliedDate(jsonUser.getString("applied_date"));
            indTracking.setIsAvailed(ZUtility.getStringToBoolean(jsonUser.getString("is_availed")));
            indTracking.setAvailedDate(jsonUser.getString("availed_date"));
            indTracking.setDocProof(jsonUser.getString("doc_proof"));
            indTracking.setComments(jsonUser.getString("t_comments"));
            indTracking.setCreatedBy(jsonUser.getString("create_by"));
            indTracking.setUpdatedBy(jsonUser.getString("update_by"));
            indTracking.setCreateDate(jsonUser.getString("create_date"));
            indTracking.setUpdateDate(jsonUser.getString("update_date"));

            // Sync type 0 marks the row as matching the server. The upload selects only types 2
            // and 1, so this row is not sent back.
            indTracking.setSyncType(0);
            // A failed insert skips only this row and the loop continues.
            try {
              IndTrackingController.getInstance().insertOrUpdate(indTracking);
            }catch(Exception e){
              e.printStackTrace();
            }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          // A short page is the last one. For example, 1000, then 1000, then 350 rows means
          // requests at offsets 0, 1000 and 2000, with the timestamp saved after the third. An
          // exact 1000 always asks for one more page.
          if(dataArray.length() < 1000){
            dataOffset = 0;
            saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
          }else{
            dataOffset = dataOffset + 1000;
            sendRequest(context);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          masterSyncManager.notifyRequestReceived(context, "ind_tracking", IndTrackingMasterSyncManager.this);
        }
      }
    }.run();
  }

  @Override
  public void syncClientToServer(Context context, ZMasterSyncManager masterSyncManager, int syncType) {
    this.masterSyncManager = masterSyncManager;
    try {
      // Sync type 2 marks rows created locally and type 1 marks rows changed locally. New rows are
      // gathered first.
      ArrayList<IndTracking> syncableIndTrackings = new ArrayList<>();
      HashMap<String, String> conditionForInsertedRecords = new HashMap<>();
      conditionForInsertedRecords.put("sync_type", Integer.toString(2));
      syncableIndTrackings.addAll(IndTrackingController.getInstance().select(conditionForInsertedRecords));

      HashMap<String, String> conditionForUpdatedRecords = new HashMap<>();
      conditionForUpdatedRecords.put("sync_type", Integer.toString(1));
      syncableIndTrackings.addAll(IndTrackingController.getInstance().select(conditionForUpdatedRecords));

      if (syncableIndTrackings.size() <= 0) {
        sendNextTableRequestForClientToServer();
      } else {

        // Rounds the division up. For example, 12 rows give 12 / 5 = 2 plus 1, so three requests
        // carrying 5, 5 and 2 rows.
        int remainder = syncableIndTrackings.size() % 5 == 0 ? 0 : 1;
        int numberOfRequest = (syncableIndTrackings.size() / 5) + remainder;
        for (int i = 0; i < numberOfRequest; i++) {//request to be sent
          JSONObject request = new JSONObject();
          JSONArray jsonArray = new JSONArray();
          for (int j = 0; j < 5; j++) {//data in a single request
            // Position in the combined list. The break ends a final request that holds fewer than
            // five rows.
            int index = i * 5 + j;
            if (index >= syncableIndTrackings.size()) {
              break;
            }
            IndTracking indTracking = syncableIndTrackings.get(index);
            JSONObject contentValues = new JSONObject();
            String ecId = IndividualMasterController.getInstance().getECId(indTracking.getIndPId());
            // The local id goes out as p_id. Replies return it, and clientToServerDataReceived
            // matches it against sr_no.
            contentValues.put("p_id", indTracking.getId());
            contentValues.put("ec_id", ZUtility.appendSingleQuote(ecId));
            contentValues.put("scheme_id", indTracking.getSchemeId());
            contentValues.put("is_applied", ZUtility.getStringFromBoolean(indTracking.getIsApplied()));
            // Each date is sent only when its flag is true.
            if(indTracking.getIsApplied()){
              contentValues.put("applied_date", ZUtility.appendSingleQuote(indTracking.getAppliedDate()));
            }
            contentValues.put("is_availed", ZUtility.getStringFromBoolean(indTracking.getIsAvailed()));
            if(indTracking.getIsAvailed()){
              contentValues.put("availed_date", ZUtility.appendSingleQuote(indTracking.getAvailedDate()));
            }
            contentValues.put("doc_proof", ZUtility.appendSingleQuote(indTracking.getDocProof()));
            contentValues.put("t_comments", ZUtility.appendSingleQuote(indTracking.getComments()));
            // A new row sends its creator fields, plus update fields when both are present. A
            // changed row instead sends a where_string that finds the server row by ec_id and
            // scheme_id.
            if (indTracking.getSyncType() == 2) {
              contentValues.put("create_by", ZUtility.appendSingleQuote(indTracking.getCreatedBy()));
              contentValues.put("create_date", ZUtility.appendSingleQuote(indTracking.getCreateDate()));
              if(ZUtility.validString(indTracking.getUpdatedBy()) && ZUtility.validString(indTracking.getUpdateDate())){
                try {
                  // A null value throws inside the try, and only this field is dropped. A value
                  // stored as the text "null" is dropped as well.
                  if(!indTracking.getUpdatedBy().equals(null) && !indTracking.getUpdatedBy().equals("null")) {
                    contentValues.put("update_by", ZUtility.appendSingleQuote(indTracking.getUpdatedBy()));
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
                try {
                  if(!indTracking.getUpdateDate().equals(null) && !indTracking.getUpdateDate().equals("null")) {
                    contentValues.put("update_date", ZUtility.appendSingleQuote(indTracking.getUpdateDate()));
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }else if (indTracking.getSyncType() == 1) {
              // The server row is located by the pair ec_id and scheme_id rather than by the local
              // id.
              contentValues.put("where_string", "ec_id = " + ZUtility.appendSingleQuote(ecId) + " AND scheme_id = " + indTracking.getSchemeId());
              try {
                if(!indTracking.getUpdatedBy().equals(null) && !indTracking.getUpdatedBy().equals("null")) {
                  contentValues.put("update_by", ZUtility.appendSingleQuote(indTracking.getUpdatedBy()));
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
              try {
                if(!indTracking.getUpdateDate().equals(null) && !indTracking.getUpdateDate().equals("null")) {
                  contentValues.put("update_date", ZUtility.appendSingleQuote(indTracking.getUpdateDate()));
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            // Sent so the server can tell an insert (2) from an update (1).
            contentValues.put("sync_type", indTracking.getSyncType());
            jsonArray.put(contentValues);
          }

          request.put("data", jsonArray);
          request.put("table_name", "ind_tracking");
          request.put("expected_return_columns", "ec_id");

          HashMap<String, String> conditionForRequest = new HashMap<>();
          conditionForRequest.put("tableData", request.toString());
          System.out.println("tableData"+conditionForRequest.toString());
          System.out.println("request IndTrackingMasterSyncManager==="+request.toString());
          WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER, this, context, syncType, ServerParams.Links.getLinkClientToServer(), conditionForRequest);
          requestManager.addToWebRequestQueue(webRequest);
          // Each queued request is counted here and counted down in clientToServerDataReceived.
          noOfRequestSent++;
          Log.d(ZUtility.TAG, "ind_tracking's request send: " + request.toString());
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Called when there is nothing to upload and when the last reply arrives.
   */
  private void sendNextTableRequestForClientToServer() {//whole sync is completed now

  }

  @Override
  protected void clientToServerDataReceived(Context context, JSONArray responseFromServer) {
    try {
      Log.d(ZUtility.TAG, "Response received:  ind_tracking " + responseFromServer.toString() + " length is " + responseFromServer.length());
      // Counted down before parsing, so a reply that fails to parse still closes its request.
      noOfRequestSent--;
      JSONArray allResponse = new JSONArray(responseFromServer.toString());

      for (int i = 0; i < allResponse.length(); i++) {
        JSONObject data = allResponse.getJSONObject(i);

        // Status 1 resets the matching local row to sync type 0, so it is not uploaded again. A
        // row with status -1 keeps its flag and is selected again on the next upload.
        if (data.getInt("status") == 1) {
          // p_id here is the local id sent out earlier, stored in the table's sr_no column.
          long sr_no = Long.parseLong(data.getString("p_id"));
          HashMap<String, String> conditionForIndTracking = new HashMap<>();
          conditionForIndTracking.put("sr_no", Long.toString(sr_no));
          ArrayList<IndTracking> indTrackings = IndTrackingController.getInstance().select(conditionForIndTracking);
          if (indTrackings.size() <= 0) {
            Log.i(ZUtility.TAG, "No ind_tracking found with id " + sr_no);
          } else {
            IndTracking indTracking = indTrackings.get(0);
            indTracking.setSyncType(0);
            IndTrackingController.getInstance().update(indTracking, conditionForIndTracking);
          }
        } else if (data.getInt("status") == -1) {
          ZUtility.syncFailMessages.add(new SpinnerBinder("ind_tracking detail with Id "+data.getInt("p_id")+" was not sync successfully","Individual's Tracking detail with Id "+data.getInt("p_id")+" was not sync successfully"));
          Log.i(ZUtility.TAG, "ind_tracking status code is -1 and id is " + data.getInt("p_id") + " and message is " + data.getString("message"));
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      // Placed in finally so the completion check runs even when a reply throws during handling.
      if (noOfRequestSent == 0) {//every sent requests are received now
        sendNextTableRequestForClientToServer();
      }
    }
  }
}
