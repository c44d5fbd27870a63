/*
 * Keeps the local ind_master_death table in step with the server in both directions. A download
 * begins in syncServerToClient, which builds a link from the stored last sync time; sendRequest
 * then fetches pages of 1000 rows. serverToClientDataReceived branches on the response type, and
 * insertServerData stores each page and either asks for the next one or saves the new sync time
 * and notifies the master manager. An upload begins in syncClientToServer, which sends records
 * marked sync_type 2 or 1 in batches of five and counts them in noOfRequestSent;
 * clientToServerDataReceived marks acknowledged rows as 0 and reports completion once every batch
 * has been answered. The single instance carries url, params, dataOffset and masterSyncManager
 * between a request and its callback.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.IndividualMasterDeathController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.IndMasterDeath;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class IndividualMasterDeathSyncManager extends BiDirectionalSyncManager {

    /**
     * Passed as the request code of every download page request.
     */
    private static final int SYNC_SERVER_TO_CLIENT = 16;

    /**
     * Passed as the request code of every upload batch request.
     */
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    /**
     * Created lazily by getInstance; its fields hold state between a request and its response
     * callback.
     */
    private static IndividualMasterDeathSyncManager mInstance = null;
    /**
     * hash map which stores the post params for the request
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Base download link built once per sync; sendRequest appends the paging parameters for each
     * page, and a responseType 2 reply clears it.
     */
    private String url;
    /**
     * Latest download response, kept so insertServerData can read it without arguments.
     */
    private JSONObject serverToClientData;
    /**
     * Row offset of the next page: reset to 0 when a sync starts and after responseType 2,
     * advanced by 1000 after each full page.
     */
    private int dataOffset = 0;
    /**
     * Upload batches still waiting for a reply: raised once per queued batch, lowered once per
     * reply; completion is reported when it is back at 0.
     */
    private int noOfRequestSent = 0;
    /**
     * Coordinator told when a download ends or all uploads are answered; each direction sets it
     * before sending anything.
     */
    private ZMasterSyncManager masterSyncManager;
    /**
     * handles web request
     */
    private RequestManager requestManager = new RequestManager();

    private IndividualMasterDeathSyncManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized IndividualMasterDeathSyncManager getInstance() {
        if (mInstance == null)
            mInstance = new IndividualMasterDeathSyncManager();
        return mInstance;
    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;

        // start paging from the beginning on every new sync
        dataOffset = 0;
        // Time of the last saved download for this table; it goes into both the link and the
        // params so the server is asked only for rows changed since then.
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("ind_master_death");
        this.url = ServerParams.Links.getLinkServerToClient("ind_master_death", Long.toString(lastSyncTime));
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);
        // Only the first page is requested here; insertServerData requests the later ones.
        sendRequest(context);
    }

    private void sendRequest(Context context) {
        // Appends with '&', so the link must already carry a query string. For example, with
        // dataOffset 2000 this asks for up to 1000 rows from offset 2000.
        String localUrl = this.url + "&dataLimit=1000&dataOffset=" + dataOffset;
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context,
                0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    void serverToClientDataReceived(Context context, JSONObject data) {
        this.serverToClientData = data;
        try {
            // responseType 1 carries rows in "text", 2 carries only a new lastSyncTimestamp, and
            // -1 carries an error message in "text".
            if (serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            } else if (this.serverToClientData.getInt("responseType") == 2) {
                // Resets the paging state so the next sync starts from a clean link, offset and
                // parameter map.
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context, data.getString("lastSyncTimestamp"));
            } else if (this.serverToClientData.getInt("responseType") == -1) {
                // The failure is added to the shared list, and the master manager is still
                // notified so the overall sync can go on.
                ZUtility.syncFailMessages.add(new SpinnerBinder("ind_master_death data not downloaded", "Individual Death Master data not download. error is '" + data.getString("text") + "'"));
                masterSyncManager.notifyRequestReceived(context, "ind_master_death", this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            masterSyncManager.notifyRequestReceived(context, "ind_master_death", this);
        }
    }

    /**
     * Stores the server's timestamp as this table's new sync point, then notifies the master
     * manager. It is reached only after the last page or a responseType 2 reply, so a paging run
     * that breaks off does not move the sync point forward.
     */
    private void saveLastSyncTime(Context context, String timestamp) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(timestamp);
        syncInfo.setTableName("ind_master_death");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context, "ind_master_death", this);
    }

    @Override
    void insertServerData(Context context) throws Exception {
        JSONArray jsonArray;
        // Each element is one row; its JSON keys are copied into the model one field at a time.
        jsonArray = serverToClientData.getJSONArray("text");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonUser = jsonArray.getJSONObject(i);
            IndMasterDeath indMasterDeath = new IndMasterDeath();
            indMasterDeath.setEcNumber(jsonUser.getString("ec_id"));
            indMasterDeath.setDeathNumber(jsonUser.getLong("certi_number"));
            indMasterDeath.setDeathDate(jsonUser.getString("death_date"));
            // The certificate is optional; it is decoded from Base64 only when the string is
            // valid, otherwise the field stays unset.
            if (ZUtility.validString(jsonUser.getString("death_certi"))) indMasterDeath.setDeathCertificate(Base64.decode(jsonUser.getString("death_certi"), Base64.DEFAULT));
            indMasterDeath.setCreateBy(jsonUser.getString("create_by"));
            indMasterDeath.setUpdateBy(jsonUser.getString("update_by"));
            indMasterDeath.setCreateDate(jsonUser.getString("create_date"));
            indMasterDeath.setUpdateDate(jsonUser.getString("update_date"));
            // Downloaded rows get sync_type 0, so the upload, which selects only 1 and 2, never
            // sends them back.
            indMasterDeath.setSyncType(0);
            // A failing row is logged and skipped so the rest of the page is still stored.
            try {
                IndividualMasterDeathController.getInstance().insertOrUpdate(indMasterDeath);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // A page shorter than 1000 rows is taken as the last one. For example, 2345 changed rows
        // arrive as pages of 1000, 1000 and 345, and the third page saves the time. If exactly
        // 1000 rows remain, one more request returns an empty array and ends the run.
        if (jsonArray.length() < 1000)
            saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
        else {
            dataOffset += 1000;
            sendRequest(context);
        }
    }

    @Override
    void syncClientToServer(Context context, ZMasterSyncManager masterSyncManager, int requestType) {
        this.masterSyncManager = masterSyncManager;
        try {
            // Gathers sync_type 2 records first, then sync_type 1, into one list that is cut into
            // batches.
            ArrayList<IndMasterDeath> indMasterDeaths = new ArrayList<>();
            HashMap<String, String> conditionForInsertedRecords = new HashMap<>();
            conditionForInsertedRecords.put("sync_type", Integer.toString(2));
            indMasterDeaths.addAll(IndividualMasterDeathController.getInstance().select(conditionForInsertedRecords));
            HashMap<String, String> conditionForUpdatedRecords = new HashMap<>();
            conditionForUpdatedRecords.put("sync_type", Integer.toString(1));
            indMasterDeaths.addAll(IndividualMasterDeathController.getInstance().select(conditionForUpdatedRecords));
            // With nothing pending, completion is reported at once and no request is sent.
            if (indMasterDeaths.size() <= 0) {
                sendNextTableRequestForClientToServer();
                Log.i(ZUtility.TAG, "Nothing to sync in death master");
            } else {
                // Ceiling division into batches of five. For example, 12 records give 12/5 = 2
                // plus 1, so 3 requests of 5, 5 and 2; 10 records give exactly 2.
                int addExtra = 0;
                if (indMasterDeaths.size() % 5 == 0) addExtra = 0;
                else addExtra = 1;
                int numberOfRequest = indMasterDeaths.size() / 5 + addExtra;
                for (int i = 0; i < numberOfRequest; i++) {
                    JSONObject request = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    for (int j = 0; j < 5; j++) {
                        int index = i * 5 + j;
                        // Ends the inner loop early for the last, partial batch.
                        if (index >= indMasterDeaths.size()) break;
                        IndMasterDeath indMasterDeath = indMasterDeaths.get(index);
                        JSONObject contentValues = new JSONObject();
                        // The local id goes out as p_id; the reply returns it so
                        // clientToServerDataReceived can find the row.
                        contentValues.put("p_id", indMasterDeath.getId());
                        contentValues.put("ec_id", ZUtility.appendSingleQuote(indMasterDeath.getEcNumber()));
                        contentValues.put("death_date", ZUtility.appendSingleQuote(indMasterDeath.getDeathDate()));
                        contentValues.put("certi_number", indMasterDeath.getDeathNumber());
                        if (indMasterDeath.getDeathCertificate() != null) contentValues.put("death_certi", ZUtility.appendSingleQuote(Base64.encodeToString(indMasterDeath.getDeathCertificate(), android.util.Base64.DEFAULT)));
                        // sync_type 2 records send their creation fields, plus update fields only
                        // when both are valid. sync_type 1 records send a where_string keyed on
                        // ec_id together with their update fields.
                        if (indMasterDeath.getSyncType() == 2) {
                            contentValues.put("create_by", ZUtility.appendSingleQuote(indMasterDeath.getCreateBy()));
                            contentValues.put("create_date", ZUtility.appendSingleQuote(indMasterDeath.getCreateDate()));
                            if (ZUtility.validString(indMasterDeath.getUpdateBy()) && ZUtility.validString(indMasterDeath.getUpdateDate())) {
                                contentValues.put("update_by", ZUtility.appendSingleQuote(indMasterDeath.getUpdateBy()));
                                contentValues.put("update_date", ZUtility.appendSingleQuote(indMasterDeath.getUpdateDate()));
                            }
                        } else if (indMasterDeath.getSyncType() == 1) {
                            contentValues.put("where_string", "ec_id = " + ZUtility.appendSingleQuote(indMasterDeath.getEcNumber()));
                            contentValues.put("update_by", ZUtility.appendSingleQuote(indMasterDeath.getUpdateBy()));
                            contentValues.put("update_date", ZUtility.appendSingleQuote(indMasterDeath.getUpdateDate()));
                        }
                        contentValues.put("sync_type", indMasterDeath.getSyncType());
                        jsonArray.put(contentValues);
                    }

                    request.put("data", jsonArray);
                    request.put("table_name", "ind_master_death");
                    request.put("expected_return_columns", "ec_id");
                    String org_id = ZUtility.getFromPreferences(context, "org");
                    params.put("org_id", org_id);
                    HashMap<String, String> conditionForRequest = new HashMap<>();
                    conditionForRequest.put("tableData", request.toString());
                    WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER, this, context,
                            requestType, ServerParams.Links.getLinkClientToServer(), conditionForRequest);
                    requestManager.addToWebRequestQueue(webRequest);
                    // Counted after the batch is queued; each reply lowers the count in
                    // clientToServerDataReceived.
                    noOfRequestSent++;
                    Log.d(ZUtility.TAG, "ind_master_death's request send: " + request.toString());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void clientToServerDataReceived(Context context, JSONArray data) {
        try {
            Log.d(ZUtility.TAG, "Response received:  ind_master_death " + data.toString() + " length is " + data.length());
            // Each reply corresponds to one batch, so the count drops by one per call.
            noOfRequestSent--;
            JSONArray allResponse = new JSONArray(data.toString());
            for (int i = 0; i < allResponse.length(); i++) {
                JSONObject jsonObject = allResponse.getJSONObject(i);
                // Status 1 looks the row up by p_id and sets sync_type 0 so it is not uploaded
                // again. Status -1 only records the failure; the row keeps its sync_type and is
                // picked up by the next upload.
                if (jsonObject.getInt("status") == 1) {
                    long srNumber = Long.parseLong(jsonObject.getString("p_id"));
                    HashMap<String, String> conditionForDeath = new HashMap<>();
                    conditionForDeath.put("id", Long.toString(srNumber));
                    ArrayList<IndMasterDeath> indMasterDeaths = IndividualMasterDeathController.getInstance().select(conditionForDeath);
                    if (indMasterDeaths.size() <= 0)
                        Log.i(ZUtility.TAG, "No ind death found found with id " + srNumber);
                    else {
                        IndMasterDeath indMasterDeath = indMasterDeaths.get(0);
                        indMasterDeath.setSyncType(0);
                        IndividualMasterDeathController.getInstance().update(indMasterDeath, conditionForDeath);
                    }
                } else if (jsonObject.getInt("status") == -1) {
                    ZUtility.syncFailMessages.add(new SpinnerBinder("ind_master_death detail with Id " + jsonObject.getInt("p_id") + " was not sync successfully", "Individual's Death detail with Id " + jsonObject.getInt("p_id") + " was not sync successfully"));
                    Log.i(ZUtility.TAG, "ind_master_death status code is -1 and id is " + jsonObject.getInt("p_id") + " and message is " + jsonObject.getString("message"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Done in finally so completion is reported even when the reply fails to parse, but
            // only after the last outstanding batch is answered.
            if (noOfRequestSent == 0) sendNextTableRequestForClientToServer();
        }
    }

    /**
     * Notify the master manager that syncing is completed.
     */
    private void sendNextTableRequestForClientToServer() {
        // masterSyncManager stays null until one of the sync methods has set it.
        if (masterSyncManager == null) {
            Log.i(ZUtility.TAG, "Master sync manager is null in hhcomplaint");
        } else masterSyncManager.clientToServerSyncCompleted();
    }
}
