/*
 * Synchronizes the shg_master_ind_relation table between the local database and the server in both
 * directions. It is a lazily created singleton whose fields carry state between asynchronous
 * callbacks. The download starts in syncServerToClient, which builds a URL from the table's stored
 * last sync time and queues a paged request. serverToClientDataReceived then either stores the
 * page through insertServerData, saves the returned timestamp, or records an error.
 * insertServerData keeps requesting pages of 1000 rows until a short page arrives, then saves the
 * timestamp and notifies the master sync manager. The upload collects rows marked sync type 2 and
 * 1 and sends them in JSON batches, and clientToServerDataReceived handles the status returned for
 * each row.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.SHGIndividualRelationController;
import in.org.cyrifen.core.db.controller.IndividualMasterController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.SHGIndividualRelation;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SHGIndividualRelationSyncManager extends BiDirectionalSyncManager {

    private static SHGIndividualRelationSyncManager mInstance = null;

    /**
     * Codes passed as the first WebRequest argument: 16 for each download page request and 20 for
     * each upload batch.
     */
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;

    /**
     * Parameters sent with every download page; org_id is rewritten for each page, and the whole
     * map is cleared when the server answers with responseType 2.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    private String url;

    /**
     * Holds the last download response so that insertServerData can read its rows and its
     * lastSyncTimestamp after serverToClientDataReceived stores it.
     */
    private JSONObject serverToClientData;

    /**
     * Row offset of the next download page. It is reset to 0 when a download starts or finishes
     * and raised by 1000 after each full page.
     */
    private int dataOffset = 0;

    /**
     * Set on each sync call. Each download branch that ends paging notifies it with the table
     * name, whether the page succeeded or failed.
     */
    private ZMasterSyncManager masterSyncManager;

    private RequestManager requestManager = new RequestManager();

    private SHGIndividualRelationSyncManager() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance; all callbacks then
     * share this instance's url, params and offset.
     */
    public static synchronized SHGIndividualRelationSyncManager getInstance() {

        if (null == mInstance) {
            mInstance = new SHGIndividualRelationSyncManager();
        }

        return mInstance;
    }

    @Override
    public void syncServerToClient(Context context, int requestId, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // Restarts paging from the first row, whatever offset an earlier run left behind.
        dataOffset = 0;

        // The stored last sync time selects which rows the server returns. It is sent both in the
        // URL and as the lastSyncTimestamp parameter.
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("shg_master_ind_relation");
        url = ServerParams.Links.getLinkServerToClient("shg_master_ind_relation", Long.toString(lastSyncTime));
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        sendRequest(context);
    }

    private void sendRequest(Context context) {
        // The page size is fixed at 1000 here, and insertServerData treats any page shorter than
        // 1000 as the last one, so both numbers must change together. Example: the third page's
        // URL ends with &dataLimit=1000&dataOffset=2000.
        String localUrl = url + "&dataLimit=1000&dataOffset=" + dataOffset;
        // org_id is read from preferences again for each page, so later pages use whatever value
        // is current at that moment.
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, 0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(Context context, JSONObject serverToClientData) {
        this.serverToClientData = serverToClientData;
        try {

            // responseType 1 carries rows in text. responseType 2 stores no rows and only saves
            // the returned timestamp. responseType -1 carries an error message in text.
            if (this.serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            } else if (this.serverToClientData.getInt("responseType") == 2) {
                // Clearing url and params leaves no state for a further page; the next
                // syncServerToClient rebuilds both.
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
            } else if (this.serverToClientData.getInt("responseType") == -1) {

                ZUtility.syncFailMessages.add(new SpinnerBinder("shg_master_ind_relation data not downloaded", ("SHG Relations data not download. error is '" + serverToClientData.getString("text") + "'")));
                masterSyncManager.notifyRequestReceived(context, "shg_master_ind_relation", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            masterSyncManager.notifyRequestReceived(context, "shg_master_ind_relation", this);
        }
    }

    /**
     * Saves the last sync timestamp of the table and notifies the master sync manager
     *
     * @param context
     * @param date    Last Sync Date
     */
    private void saveLastSyncTime(Context context, String date) {

        // The timestamp saved is the string the server returned, not the value read when the
        // download started, so the next download starts from the server's value.
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(date);
        syncInfo.setTableName("shg_master_ind_relation");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context, "shg_master_ind_relation", this);
    }

    @Override
    public void insertServerData(Context context) throws Exception {

        try {
            JSONArray serverToClientDataArray = serverToClientData.getJSONArray("text");

            for (int i = 0; i < serverToClientDataArray.length(); i++) {

                JSONObject jsonUser = serverToClientDataArray.getJSONObject(i);
                SHGIndividualRelation shgIndividualRelation = new SHGIndividualRelation();
                shgIndividualRelation.setEcID(jsonUser.getString("ec_id"));
                // The local individual p_id is looked up by ec_id through
                // IndividualMasterController, because none of the row fields read here carry a
                // p_id.
                shgIndividualRelation.setIndPid(IndividualMasterController.getInstance().getIndPId(jsonUser.getString("ec_id")));
                shgIndividualRelation.setShgId(jsonUser.getLong("shg_id"));
                shgIndividualRelation.setCreateBy(jsonUser.getString("create_by"));
                shgIndividualRelation.setCreateDate(jsonUser.getString("create_date"));
                shgIndividualRelation.setUpdateBy(jsonUser.getString("update_by"));
                shgIndividualRelation.setUpdateDate(jsonUser.getString("update_date"));
                // Sync type 0 is set on every downloaded row, while the upload selects only types
                // 2 and 1, so these rows are not sent back.
                shgIndividualRelation.setSyncType(0);

                // Each row is saved inside its own try, so a failed insert is logged and the
                // remaining rows of the page are still stored.
                try {

                    SHGIndividualRelationController.getInstance().insertOrUpdate(shgIndividualRelation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A short page ends paging. Example: 2500 new rows arrive as pages at offsets 0, 1000
            // and 2000; the third page has 500 rows, so the timestamp is saved and the offset
            // reset. Exactly 1000 rows cause one more request at offset 1000.
            if (serverToClientDataArray.length() < 1000) {
                dataOffset = 0;
                saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
            } else {
                dataOffset = dataOffset + 1000;
                sendRequest(context);
            }

        } catch (JSONException e) {

            e.printStackTrace();
            dataOffset = 0;
            masterSyncManager.notifyRequestReceived(context, "shg_master_ind_relation", this);
        }
    }

    @Override
    public void syncClientToServer(Context context, ZMasterSyncManager masterSyncManager, int requestId) {

        this.masterSyncManager = masterSyncManager;

        try {

            ArrayList<SHGIndividualRelation> syncableSHGRelations = new ArrayList<>();

            HashMap<String, String> conditionForInsertedRecords = new HashMap<>();

            // Rows with sync type 2 are collected first and type 1 rows after them, so the batches
            // carry every type-2 row before any type-1 row.
            conditionForInsertedRecords.put("sync_type", Integer.toString(2));
            syncableSHGRelations.addAll(SHGIndividualRelationController.getInstance().select(conditionForInsertedRecords));
            HashMap<String, String> conditionForUpdatedRecords = new HashMap<>();
            conditionForUpdatedRecords.put("sync_type", Integer.toString(1));
            syncableSHGRelations.addAll(SHGIndividualRelationController.getInstance().select(conditionForUpdatedRecords));

            // With no pending rows, no request is queued and only
            // sendNextTableRequestForClientToServer is called.
            if (syncableSHGRelations.size() <= 0) {
                sendNextTableRequestForClientToServer();
                Log.i(ZUtility.TAG, "There is nothing to sync in shg_master_ind_relation");
            } else {
                // records are sent in batches of 5 per request
                int numberOfRequest = syncableSHGRelations.size() % 5 == 0 ? syncableSHGRelations.size() / 5 : syncableSHGRelations.size() / 5 + 1;

                // numberOfRequest is size / 5 rounded up. Example: for 12 rows, 12 % 5 is 2, so 12
                // / 5 + 1 gives 3 requests holding 5, 5 and 2 rows.
                for (int i = 0; i < numberOfRequest; i++) {

                    JSONArray jsonArray = new JSONArray();

                    for (int j = 0; j < 5; j++) {

                        // Ends the last batch early when the rows run out. Example: with 12 rows,
                        // i = 2 and j = 2 give index 12, which stops the third batch after two
                        // rows.
                        if (i * 5 + j >= syncableSHGRelations.size())
                            break;
                        SHGIndividualRelation shgIndividualRelation = syncableSHGRelations.get(i * 5 + j);

                        JSONObject contentValues = new JSONObject();
                        // Every row sends p_id, shg_id, ec_id and sync_type; which other fields
                        // are added depends on the sync type.
                        contentValues.put("p_id", shgIndividualRelation.getIndPid());
                        contentValues.put("shg_id", shgIndividualRelation.getShgId());
                        contentValues.put("ec_id", ZUtility.appendSingleQuote(shgIndividualRelation.getEcID()));

                        // Type 2 rows carry their creation fields. They also carry the update
                        // fields, but only when ZUtility.validString accepts both update values
                        // and each value is not the text "null".
                        if (shgIndividualRelation.getSyncType() == 2) {
                            contentValues.put("create_by", ZUtility.appendSingleQuote(shgIndividualRelation.getCreateBy()));
                            contentValues.put("create_date", ZUtility.appendSingleQuote(shgIndividualRelation.getCreateDate()));
                            if (ZUtility.validString(shgIndividualRelation.getUpdateBy()) && ZUtility.validString(shgIndividualRelation.getUpdateDate())) {

                                try {
                                    if (!shgIndividualRelation.getUpdateBy().equals(null) && !shgIndividualRelation.getUpdateBy().equals("null")) {
                                        contentValues.put("update_by", ZUtility.appendSingleQuote(shgIndividualRelation.getUpdateBy()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    if (!shgIndividualRelation.getUpdateDate().equals(null) && !shgIndividualRelation.getUpdateDate().equals("null")) {
                                        contentValues.put("update_date", ZUtility.appendSingleQuote(shgIndividualRelation.getUpdateDate()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (shgIndividualRelation.getSyncType() == 1) {
                            // Type 1 rows carry a where_string matching on ec_id, plus whichever
                            // update fields are not the text "null". Each field has its own try,
                            // so an exception while reading one still lets the other be added.
                            contentValues.put("where_string", "ec_id = " + ZUtility.appendSingleQuote(shgIndividualRelation.getEcID()));
                            try {
                                if (!shgIndividualRelation.getUpdateBy().equals(null) && !shgIndividualRelation.getUpdateBy().equals("null")) {
                                    contentValues.put("update_by", ZUtility.appendSingleQuote(shgIndividualRelation.getUpdateBy()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (!shgIndividualRelation.getUpdateDate().equals(null) && !shgIndividualRelation.getUpdateDate().equals("null")) {
                                    contentValues.put("update_date", ZUtility.appendSingleQuote(shgIndividualRelation.getUpdateDate()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        contentValues.put("sync_type", shgIndividualRelation.getSyncType());

                        jsonArray.put(contentValues);
                    }

                    JSONObject request = new JSONObject();
                    request.put("data", jsonArray);
                    request.put("table_name", "shg_master_ind_relation");
                    // expected_return_columns names ec_id; clientToServerDataReceived reads ec_id
                    // back from each returned row, together with p_id and status.
                    request.put("expected_return_columns", "ec_id");

                    HashMap<String, String> conditionForRequest = new HashMap<String, String>();
                    conditionForRequest.put("tableData", request.toString());
                    System.out.println("tableData" + conditionForRequest.toString());
                    System.out.println("request SHGIndividualRelationSyncManager ===" + request.toString());
                    // Each batch is queued as its own request, carrying the caller's requestId and
                    // the JSON under the tableData key.
                    WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER, this, context, requestId, ServerParams.Links.getLinkClientToServer(), conditionForRequest);
                    requestManager.addToWebRequestQueue(webRequest);
                    Log.d(ZUtility.TAG, "shg_master_ind_relation's request send: " + request.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendNextTableRequestForClientToServer() {

    }

    @Override
    protected void clientToServerDataReceived(Context context, JSONArray serverToClientData) {

        Log.d(ZUtility.TAG, "Response recieved: shg_master_ind_relation " + serverToClientData.toString() + " length is "+serverToClientData.length());

        try {

            // Builds a new JSONArray by parsing the string form of the received array.
            JSONArray serverToClientDataArray = new JSONArray(serverToClientData.toString());

            for (int i = 0; i < serverToClientDataArray.length(); i++) {

                JSONObject jsonObject = serverToClientDataArray.getJSONObject(i);
                // For status 1, p_id and ec_id are parsed as longs and passed to
                // updateDataClientToServer, and a non-numeric value throws and skips the rest of
                // the response. For status -1, a failure message naming the p_id is recorded.
                if (jsonObject.getInt("status") == 1) {
                    SHGIndividualRelationController.getInstance().updateDataClientToServer(Long.parseLong(jsonObject.getString("p_id")), Long.parseLong(jsonObject.getString("ec_id")));
                } else if (jsonObject.getInt("status") == -1) {
                    ZUtility.syncFailMessages.add(new SpinnerBinder("shg_master_ind_relation detail with Id " + jsonObject.getInt("p_id") + " was not sync successfully", ("SHG Relation detail with Id " + jsonObject.getInt("p_id") + " was not sync successfully")));
                    Log.i(ZUtility.TAG, "shg_master_ind_relation status code is -1 and id is " + jsonObject.getInt("p_id") + " and message is " + jsonObject.getString("message"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sendNextTableRequestForClientToServer();
        }
    }
}
