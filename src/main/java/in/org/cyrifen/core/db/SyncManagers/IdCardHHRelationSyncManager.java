/*
 * Keeps the idcard_hh_relation table in step with the server in both directions, through one
 * lazily created instance. A download starts in syncServerToClient, which builds the base URL and
 * params from the stored last sync time. sendRequest adds paging of 1000 rows, and
 * serverToClientDataReceived routes each reply either to insertServerData, which stores the rows
 * and then asks for the next page or saves the new sync time, or straight to the end of the
 * download. An upload collects rows marked sync_type 2 and 1 and posts them in groups of five, and
 * clientToServerDataReceived passes each accepted row's ids to the controller. The url, params,
 * dataOffset, serverToClientData and masterSyncManager fields are shared across these callbacks,
 * and every download path that ends calls notifyRequestReceived on the master manager.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.IdCardHouseholdRelationController;
import in.org.cyrifen.core.db.controller.HouseholdMasterController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.IdCardHouseholdRelation;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IdCardHHRelationSyncManager extends BiDirectionalSyncManager {
    /**
     * Created on the first getInstance call, which is synchronized so two threads cannot each
     * create one.
     */
    private static IdCardHHRelationSyncManager mInstance;
    /**
     * Query params reused by every page request of one download; syncServerToClient fills them,
     * and a responseType 2 reply clears them.
     */
    private HashMap<String, String> params = new HashMap<>();
    private String url;
    /**
     * Passed as the first WebRequest argument for page downloads; SYNC_CLIENT_TO_SERVER plays the
     * same part for uploads.
     */
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    private RequestManager requestManager;
    private ZMasterSyncManager masterSyncManager;
    /**
     * Latest download reply; insertServerData reads its text and lastSyncTimestamp, so it must be
     * set before insertServerData runs.
     */
    private JSONObject serverToClientData;
    /**
     * Row offset of the next page: 0 at the start of each download, then 1000 more after each full
     * page.
     */
    private int dataOffset = 0;

    /**
     * Private so instances come only from getInstance; the single instance owns one RequestManager
     * for all its requests.
     */
    private IdCardHHRelationSyncManager() {
        requestManager = new RequestManager();
    }

    public static synchronized IdCardHHRelationSyncManager getInstance() {
        if (null == mInstance) {
            mInstance = new IdCardHHRelationSyncManager();
        }
        return mInstance;
    }

    @Override
    public void syncServerToClient(Context context, int requestType,
                                   ZMasterSyncManager masterSyncManager) {
        // Kept in a field because the later reply callbacks get no manager argument but must still
        // report back to it.
        this.masterSyncManager = masterSyncManager;
        // Reset so a new download starts at the first page even if an earlier one stopped partway.
        dataOffset = 0;
        //get last time when server was sync.
        long lastSyncTime = SyncController.getInstance()
                .getLastSyncDate(
                        "idcard_hh_relation");
        // create server request
        url = ServerParams.Links.getLinkServerToClient(
                "idcard_hh_relation",
                Long.toString(lastSyncTime));
        params.put("lastSyncTimestamp",
                Long.toString(lastSyncTime));

        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);
        // Only the first page is requested here; later pages are requested from insertServerData.
        sendRequest(context);
    }

    private void sendRequest(Context context) {
        // With dataOffset 2000 the base url gets "&dataLimit=1000&dataOffset=2000" appended; url
        // itself is never changed, so each page starts from the same base.
        String localUrl = url + "&dataLimit=" + 1000
                + "&dataOffset=" + dataOffset;
        // org_id is read from preferences again for every page, so each request carries the
        // current value.
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);

        WebRequest webRequest = new WebRequest(
                SYNC_SERVER_TO_CLIENT, this, context,
                0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(Context context,
                                           JSONObject serverToClientData) {
        this.serverToClientData = serverToClientData;

        try {
            // responseType 1 carries rows in text to store, 2 carries only a new
            // lastSyncTimestamp, and -1 carries an error message in text.
            if (this.serverToClientData
                    .getInt("responseType") == 1) {
                insertServerData(context);
            } else if (this.serverToClientData
                    .getInt("responseType") == 2) {
                // Per-download state is cleared before finishing so the next syncServerToClient
                // starts from an empty params map and offset 0.
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context,
                        serverToClientData
                                .getString("lastSyncTimestamp"));
            } else if (this.serverToClientData
                    .getInt("responseType") == -1) {
                // The error text is queued for the user, and the master is still notified so it
                // learns this table's download has ended.
                ZUtility.syncFailMessages.add(new SpinnerBinder("idcard_hh_relation data not downloaded", "ID Card Household Relations data not download. error is '"+ serverToClientData.getString("text") + "'"));
                masterSyncManager
                        .notifyRequestReceived(context,
                                "idcard_hh_relation",
                                this);
            }

        } catch (Exception ex) {
            // Any failure while reading the reply or storing rows ends this table's download and
            // notifies the master, but adds no fail message.
            ex.printStackTrace();
            masterSyncManager.notifyRequestReceived(context, "idcard_hh_relation", this);
        }
    }

    /**
     * The saved timestamp is what the next syncServerToClient reads back through getLastSyncDate
     * and sends as lastSyncTimestamp.
     */
    private void saveLastSyncTime(Context context,
            String lastSyncTime) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(lastSyncTime);
        syncInfo.setTableName("idcard_hh_relation");

        SyncController.getInstance().insertOrUpdate(
                syncInfo);

        masterSyncManager.notifyRequestReceived(context,
                "idcard_hh_relation", this);
    }

    @Override
    public void insertServerData(Context context)
            throws Exception {

        try {

            // text holds this page's rows; a missing field in any row throws JSONException,
            // handled at the end of this method.
            JSONArray dataArray = serverToClientData
                    .getJSONArray("text");
            // Loop to all data
            for (int i = 0; i < dataArray
                    .length(); i++) {

                JSONObject jsonUser = dataArray
                        .getJSONObject(i);

                IdCardHouseholdRelation model = new IdCardHouseholdRelation();
                model.setId(jsonUser
                        .getInt("id"));
                model.setHhId(
                        jsonUser
                                .getString("hh_id"));
                // The local household primary id for this hh_id is stored as hHPId and later sent
                // as p_id when the row is uploaded.
                model.sethHPId(HouseholdMasterController.getInstance()
                        .getHHPId(jsonUser.getString("hh_id")));
                model.setIdCode(
                        jsonUser.getString("id_code"));
                model.setCreateBy(
                        jsonUser.getString("create_by"));
                model.setUpdateBy(
                        jsonUser.getString("update_by"));
                model.setCreateDate(
                        jsonUser.getString("create_date"));
                model.setUpdateDate(
                        jsonUser.getString("update_date"));
                // sync_type 0 marks the row as matching the server; syncClientToServer selects
                // only types 2 and 1, so downloaded rows are not uploaded again.
                model.setSyncType(0);

                // A failed insert for one row is logged and skipped so the rest of the page still
                // loads.
                try {
                    IdCardHouseholdRelationController
                            .getInstance().insertOrUpdate(
                            model);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // A page shorter than 1000 is taken as the last: with 1370 rows, offset 0 returns 1000
            // and another page is asked for, then offset 1000 returns 370 and the timestamp is
            // saved. A page of exactly 1000 always triggers one more request.
            if (dataArray
                    .length() < 1000) {
                 saveLastSyncTime(context,
                        serverToClientData
                                .getString("lastSyncTimestamp"));
            } else {
                dataOffset = dataOffset
                        + 1000;
                sendRequest(context);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Only JSONException is handled here; any other exception reaches the catch in
            // serverToClientDataReceived.
            ZUtility.syncFailMessages.add(new SpinnerBinder("idcard_hh_relation data not downloaded", "ID Card Household Relations data not download. error is '"+ e.getMessage() + "'"));
            masterSyncManager
                    .notifyRequestReceived(context,
                            "idcard_hh_relation",
                            this);
        }

    }

    @Override
    public void syncClientToServer(Context context,
            ZMasterSyncManager masterSyncManager, int requestType) {
        // Kept for later use; this method itself never calls notifyRequestReceived.
        this.masterSyncManager = masterSyncManager;
        try {
            // New rows (sync_type 2) come first in the list, then changed rows (sync_type 1).
            ArrayList<IdCardHouseholdRelation> iCards = new ArrayList<>();
            HashMap<String, String> insertedRows_condition = new HashMap<>();
            insertedRows_condition.put("sync_type",
                    Integer.toString(2));
            iCards.addAll(IdCardHouseholdRelationController
                    .getInstance().select(
                            insertedRows_condition));

            HashMap<String, String> updateRows_condition = new HashMap<>();
            updateRows_condition.put("sync_type",
                    Integer.toString(1));
            iCards.addAll(IdCardHouseholdRelationController
                    .getInstance().select(
                            updateRows_condition));

            if (iCards.size() <= 0) {
                Log.i(ZUtility.TAG,
                        "There is nothing to sync in "
                                + "idcard_hh_relation");
            } else {
                // records are sent in batches of 5
                int thresholdValue = iCards.size()
                        % 5 == 0 ? 0 : 1;

                // Batch count is size divided by 5, rounded up: 12 rows give 12 / 5 = 2 plus 1 for
                // the remainder, so 3 requests carrying 5, 5 and 2 rows.
                int loopCount = (iCards.size()
                        / 5)
                        + thresholdValue;

                for (int i = 0; i < loopCount; i++) {
                    JSONArray jsonArray = new JSONArray();
                    for (int j = 0; j < 5; j++) {

                        int index = (i * 5)
                                + j;
                        // Ends the last, partial batch once the list runs out.
                        if (index >= iCards
                                .size())
                            break;

                        IdCardHouseholdRelation model = iCards
                                .get(index);

                        JSONObject contentValues = new JSONObject();

                        // Primary key Field
                        contentValues.put(
                                "p_id",
                                model.gethHPId());
                        // The reply's p_id for this row is later passed to
                        // updateDataClientToServer.
                        contentValues.put("id", model.getId());
                        // Text values go through appendSingleQuote; id stays numeric.
                        contentValues.put(
                                "hh_id",
                                ZUtility.appendSingleQuote(model.getHhId()));
                        contentValues.put("id_code",
                                ZUtility.appendSingleQuote(model.getIdCode()));

                        // New rows send their creation fields, plus update fields only when both
                        // pass validString.
                        if (model.getSyncType() == 2) {
                            contentValues.put(
                                    "create_by",
                                    ZUtility.appendSingleQuote(model
                                            .getCreateBy()));
                            contentValues.put(
                                    "create_date",
                                    ZUtility.appendSingleQuote(model
                                            .getCreateDate()));

                            if (ZUtility.validString(model
                                    .getUpdateBy())
                                    && ZUtility.validString(model
                                    .getUpdateDate())) {

                                try {

                                    // The literal text "null" is skipped as well, since org.json
                                    // getString returns that text for a JSON null, so downloaded
                                    // rows can hold it.
                                    if (!model
                                            .getUpdateBy()
                                            .equals(
                                                    null)
                                            && !model
                                            .getUpdateBy()
                                            .equals(
                                                    "null")) {
                                        contentValues
                                                .put("update_by",
                                                        ZUtility.appendSingleQuote(
                                                                model.getUpdateBy()));
                                    }

                                } catch (Exception e) {
                                    // A failure here only leaves out update_by; the row is still
                                    // added to the batch.
                                    e.printStackTrace();

                                }
                                try {

                                    if (!model
                                            .getUpdateDate()
                                            .equals(
                                                    null)
                                            && !model
                                            .getUpdateDate()
                                            .equals(
                                                    "null")) {
                                        contentValues
                                                .put("update_date",
                                                        ZUtility.appendSingleQuote(
                                                                model.getUpdateDate()));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();

                                }

                            }

                        } else if (model.getSyncType() == 1) {
                            // Changed rows send a where_string naming hh_id and id instead of
                            // creation fields; for id 7 it ends with " AND id = 7".
                            contentValues
                                    .put("where_string",
                                            "hh_id"
                                                    + " = "
                                                    + ZUtility.appendSingleQuote(model
                                                    .getHhId())
                                                    + " AND "
                                                    + "id"
                                                    + " = "
                                                    + model.getId());
                            // Same update_by and update_date filtering as for new rows, but
                            // without the validString check first.
                            try {

                                if (!model
                                        .getUpdateBy()
                                        .equals(
                                                null)
                                        && !model
                                        .getUpdateBy()
                                        .equals(
                                                "null")) {
                                    contentValues
                                            .put("update_by",
                                                    ZUtility.appendSingleQuote(
                                                            model.getUpdateBy()));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                            try {

                                if (!model
                                        .getUpdateDate()
                                        .equals(
                                                null)
                                        && !model
                                        .getUpdateDate()
                                        .equals(
                                                "null")) {
                                    contentValues
                                            .put("update_date",
                                                    ZUtility.appendSingleQuote(
                                                            model.getUpdateDate()));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                        // sync type
                        contentValues.put("sync_type", model.getSyncType());

                        jsonArray
                                .put(contentValues);
                    }

                    // Each batch becomes its own request, and all batches are queued in this loop
                    // without waiting for earlier replies.
                    JSONObject request = new JSONObject();

                    request.put("data",
                            jsonArray);
                    request.put(
                            "table_name",
                            "idcard_hh_relation");
                    // Names the columns the server is asked to send back for each row.
                    request.put(
                            "expected_return_columns",
                            "id" + ","
                                    + "hh_id");

                    String org_id = ZUtility.getFromPreferences(context, "org");
                    request.put("org_id", org_id);

                    HashMap<String, String> requestParams = new HashMap<>();
                    // The whole request JSON travels as one tableData form field.
                    requestParams.put("tableData",
                            request.toString());
                    System.out.println("tableData"
                                    + requestParams.toString());

                    System.out.println("request IdCardHHRelationSyncManager===" + request.toString());

                    // The caller's requestType is passed through here, while page downloads pass
                    // 0.
                    WebRequest webRequest = new WebRequest(
                            SYNC_CLIENT_TO_SERVER, this, context,
                            requestType, ServerParams.Links
                                    .getLinkClientToServer(),
                            requestParams);
                    requestManager
                            .addToWebRequestQueue(webRequest);

                    Log.d(ZUtility.TAG, "idcard_hh_relation"
                            + "'s request send: "
                            + request.toString());

                }
            }
        } catch (Exception ex) {
            // An exception stops building further batches; batches already queued are still sent.
            ex.printStackTrace();
        }

    }

    @Override
    protected void clientToServerDataReceived(Context context,
                                              JSONArray responseFromServer) {
        try {
            Log.d(ZUtility.TAG, "Response recieved: "
                    + "idcard_hh_relation" + " "
                    + responseFromServer.toString() + " length is "
                    + responseFromServer.length());
            // Works on a copy made by parsing the reply's text again.
            JSONArray allResponse = new JSONArray(
                    responseFromServer.toString());
            for (int i = 0; i < allResponse.length(); i++) {
                JSONObject data = allResponse.getJSONObject(i);
                // status 1 hands the row's p_id and id to updateDataClientToServer; status -1
                // records a fail message and writes nothing locally; other statuses are ignored.
                if (data.getInt("status") == 1) {

                    IdCardHouseholdRelationController.getInstance()
                            .updateDataClientToServer(Long
                                            .parseLong(data.getString("p_id")),
                                    Long.parseLong(data.getString("id")));

                } else if (data.getInt("status") == -1) {
                    ZUtility.syncFailMessages.add(new SpinnerBinder("idcard_hh_relation" + "details with Id " + data.getInt("p_id") + " was not sync successfully","Household's ID card details with Id " + data.getInt("p_id") + " was not sync successfully"));
                    Log.i(ZUtility.TAG, "idcard_hh_relation"
                            + " status code is -1 and id is "
                            + data.getInt("p_id") + " and message is "
                            + data.getString("message"));
                }
            }
        } catch (Exception ex) {
            // A bad entry stops processing the remaining entries of this reply.
            ex.printStackTrace();
        }

    }

}
