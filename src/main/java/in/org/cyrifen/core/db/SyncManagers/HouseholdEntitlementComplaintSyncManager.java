/*
 * Keeps household entitlement complaint rows in step between the local database and the server in
 * both directions. A pull starts in syncServerToClient, pages through the server in blocks of 1000
 * via sendRequest, and serverToClientDataReceived hands each page to insertServerData, which
 * stores rows and either asks for the next page or saves the server's timestamp. A push in
 * syncClientToServer gathers locally inserted and updated rows, sends them five per request, and
 * clientToServerDataReceived marks accepted rows as synced. Both directions share the singleton's
 * fields (url, params, dataOffset, masterSyncManager, noOfRequestSent) and end by notifying the
 * master sync manager so it can move to the next table.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.HouseholdEntitlementComplaintsController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.HouseholdEntitlementComplaint;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All sync state lives in instance fields of one shared object, so a new pull or push on this
 * table reuses and resets the same fields rather than starting fresh.
 */
class HouseholdEntitlementComplaintSyncManager extends BiDirectionalSyncManager {
    private static HouseholdEntitlementComplaintSyncManager mInstance;
    /**
     * Passed to WebRequest as the request kind for download pages, kept distinct from
     * SYNC_CLIENT_TO_SERVER.
     */
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    /**
     * Query parameters reused for every page of a pull; only a responseType 2 reply clears them.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Row offset of the next page to fetch; starts at 0, grows by 1000 per full page and goes back
     * to 0 when a pull ends or fails.
     */
    private int dataOffset = 0;
    private String url;
    /**
     * Latest server reply, kept in a field so the Runnable in insertServerData can read it.
     */
    private JSONObject serverToClientData;

    /**
     * Upload batches queued but not yet answered; the push is reported complete only when this
     * drops back to 0.
     */
    private int noOfRequestSent = 0;
    private RequestManager requestManager = new RequestManager();
    /**
     * Set on entry to either direction and told when that direction is done, so it must be set
     * before any response arrives.
     */
    private ZMasterSyncManager masterSyncManager;

    private HouseholdEntitlementComplaintSyncManager() {
    }

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls still get
     * the same object.
     */
    public static synchronized HouseholdEntitlementComplaintSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new HouseholdEntitlementComplaintSyncManager();
        }
        return mInstance;
    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        dataOffset = 0;
        // The timestamp stored for this table by the last successful pull limits the download to
        // newer changes; it goes both into the URL and into params.
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("hh_entitlement_complaints");
        url = ServerParams.Links.getLinkServerToClient("hh_entitlement_complaints", Long.toString(lastSyncTime));
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);
        sendRequest(context);
    }

    private void sendRequest(final Context context) {
        // Paging arguments are appended with '&', so the base url already carries a query string;
        // for example the third page uses dataOffset=2000.
        String localUrl = url + "&dataLimit=1000&dataOffset=" + dataOffset;
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);
        // The manager passes itself to WebRequest along with the download request kind.
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, 0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    void serverToClientDataReceived(Context context, JSONObject serverToClientData) {
        this.serverToClientData = serverToClientData;
        try {
             // Type 1 carries rows, type 2 means nothing more to download, and -1 is a server
             // error whose message sits in "text".
             if (this.serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            } else if (this.serverToClientData.getInt("responseType") == 2) {
                //No Data
                url = "";
                // Clearing paging state here readies the singleton for the next pull before the
                // timestamp is saved.
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
            } else if (this.serverToClientData.getInt("responseType") == -1) {
                // On a server error the sync timestamp is not saved, so the next pull asks again
                // from the same point.
                ZUtility.syncFailMessages.add(new SpinnerBinder("hh_entitlement_complaints data not downloaded", "Household Complaints data not download. error is '" + serverToClientData.getString("text") + "'"));
                masterSyncManager.notifyRequestReceived(context, "hh_entitlement_complaints", this);
            }
        } catch (Exception e) {
            // Any failure, including a missing key or a bad number thrown from insertServerData,
            // still notifies the master so the overall sync keeps going.
            e.printStackTrace();
            masterSyncManager.notifyRequestReceived(context, "hh_entitlement_complaints", this);
        }
    }

    /**
     * Stores the timestamp the server sent, not the device clock, so the next pull's range matches
     * the server's own time; this is the only path by which a pull finishes successfully.
     */
    private void saveLastSyncTime(Context context, String time) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(time);
        syncInfo.setTableName("hh_entitlement_complaints");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context, "hh_entitlement_complaints", this);
    }

    @Override
    void insertServerData(final Context context) throws Exception {
        // The Runnable is called directly with run(), so the rows are stored on the calling thread
        // before this method returns.
        new Runnable() {
            public void run() {
                try {
                    JSONArray dataArray = serverToClientData.getJSONArray("text");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonUser = dataArray.getJSONObject(i);
                        HouseholdEntitlementComplaint householdEntitlementComplaint = new HouseholdEntitlementComplaint();
                        householdEntitlementComplaint.setHhId(jsonUser.getString("hh_id"));
                        // sc_id arrives as a string and is parsed; a non-numeric value throws
                        // NumberFormatException, which escapes this Runnable's JSONException
                        // handler and reaches the catch in serverToClientDataReceived.
                        householdEntitlementComplaint.setSchemeId(Long.parseLong(jsonUser.getString("sc_id")));
                        householdEntitlementComplaint.setComplaintDate(jsonUser.getString("comp_date"));
                        householdEntitlementComplaint.setComplaintDescription(jsonUser.getString("comp_desc"));
                        householdEntitlementComplaint.setResolved(ZUtility.getStringToBoolean(jsonUser.getString("is_resolved")));
                        // photo_proof is optional; when present and valid its string form is
                        // stored as raw bytes.
                        if (jsonUser.has("photo_proof")) {
                            if (ZUtility.validString(jsonUser.getString("photo_proof"))) {
                                householdEntitlementComplaint.setCertificatePhoto(jsonUser.getString("photo_proof").getBytes());
                            }
                        }
                        // gr_id must be present, since getString throws if it is missing, but it
                        // is only read as a long when it holds a valid string.
                        if (ZUtility.validString(jsonUser.getString("gr_id"))) {
                            householdEntitlementComplaint.setGrievanceId(jsonUser.getLong("gr_id"));
                        }

                        householdEntitlementComplaint.setCreatedBy(jsonUser.getString("create_by"));
                        householdEntitlementComplaint.setUpdatedBy(jsonUser.getString("update_by"));
                        householdEntitlementComplaint.setCreateDate(jsonUser.getString("create_date"));
                        householdEntitlementComplaint.setUpdateDate(jsonUser.getString("update_date"));
                        // Sync type 0 marks a row as matching the server, so the upload query for
                        // types 1 and 2 skips it.
                        householdEntitlementComplaint.setSyncType(0);
                        try {
                            // A failed local write is logged and skipped so the remaining rows on
                            // the page are still stored.
                            HouseholdEntitlementComplaintsController.getInstance().insertOrUpdate(householdEntitlementComplaint);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A short page means the end of the data; for example 2500 rows arrive as
                    // pages of 1000, 1000 and 500, and only the 500-row page saves the timestamp.
                    if (dataArray.length() < 1000) {
                        dataOffset = 0;
                        saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
                    } else {
                        dataOffset = dataOffset + 1000;
                        // Each full page triggers the next request, so the download proceeds page
                        // by page until a short or empty reply arrives.
                        sendRequest(context);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Bad JSON ends this pull without saving the timestamp, and the offset is
                    // reset so the next pull restarts at the first page.
                    dataOffset = 0;
                    ZUtility.syncFailMessages.add(new SpinnerBinder("hh_entitlement_complaints data not downloaded", "Household Complaints data not download. error is '" + e.getMessage() + "'"));
                    // The outer instance is named explicitly because plain this here is the
                    // anonymous Runnable.
                    masterSyncManager.notifyRequestReceived(context, "hh_entitlement_complaints", HouseholdEntitlementComplaintSyncManager.this);
                }
            }
        }.run();
    }

    @Override
    void syncClientToServer(Context context, ZMasterSyncManager syncManager, int requestType) {
        masterSyncManager = syncManager;
        try {
            ArrayList<HouseholdEntitlementComplaint> syncableHouseholdEntitlementComplaints = new ArrayList<>();

            // sync_type 2: inserted locally
            HashMap<String, String> conditionForInsertedRecords = new HashMap<>();
            conditionForInsertedRecords.put("sync_type", Integer.toString(2));
            // Inserted rows (type 2) are listed before updated rows (type 1), and this order
            // decides which batch each row falls in.
            syncableHouseholdEntitlementComplaints.addAll(HouseholdEntitlementComplaintsController.getInstance().select(conditionForInsertedRecords));

            // sync_type 1: updated locally
            HashMap<String, String> conditionForUpdatedRecords = new HashMap<>();
            conditionForUpdatedRecords.put("sync_type", Integer.toString(1));
            syncableHouseholdEntitlementComplaints.addAll(HouseholdEntitlementComplaintsController.getInstance().select(conditionForUpdatedRecords));

            // With nothing to upload the master is told at once, because no response will arrive
            // to do it.
            if (syncableHouseholdEntitlementComplaints.size() <= 0) {
                sendNextTableRequestForClientToServer();
            } else {
                int addExtra;
                if(syncableHouseholdEntitlementComplaints.size() % 5 == 0) {
                    addExtra = 0;
                }
                else {
                    addExtra = 1;
                }
                // Rounds up so a partial last batch is still sent; for example 12 rows give 12/5 =
                // 2 plus 1, so 3 requests of 5, 5 and 2 rows.
                int numberOfRequest = syncableHouseholdEntitlementComplaints.size() / 5 + addExtra;
                for (int i = 0; i < numberOfRequest; i++) {
                    JSONObject request = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    for (int j = 0; j < 5; j++) {
                        // Position of this row in the combined list; past the end, only the last
                        // batch breaks out early.
                        int index = i * 5 + j;
                        if (index < syncableHouseholdEntitlementComplaints.size()) {
                            HouseholdEntitlementComplaint householdEntitlementComplaint = syncableHouseholdEntitlementComplaints.get(index);
                            JSONObject contentValues = new JSONObject();
                            // The local complaint id is sent so the server's reply can name the
                            // row to mark as synced.
                            contentValues.put("p_id", householdEntitlementComplaint.getComplaintId());
                            contentValues.put("hh_id", ZUtility.appendSingleQuote(householdEntitlementComplaint.getHhId()));
                            contentValues.put("sc_id", householdEntitlementComplaint.getSchemeId());
                            contentValues.put("comp_date", ZUtility.appendSingleQuote(householdEntitlementComplaint.getComplaintDate()));
                            contentValues.put("comp_desc", ZUtility.appendSingleQuote(householdEntitlementComplaint.getComplaintDescription()));
                            contentValues.put("is_resolved", ZUtility.getStringFromBoolean(householdEntitlementComplaint.isResolved()));
                            contentValues.put("gr_id", householdEntitlementComplaint.getGrievanceId());
                            // New rows send their creation fields, plus update fields only when
                            // both are valid and not the text "null"; updated rows instead send a
                            // where_string that names the row by hh_id and sc_id.
                            if (householdEntitlementComplaint.getSyncType() == 2) {
                                contentValues.put("create_by", ZUtility.appendSingleQuote(householdEntitlementComplaint.getCreatedBy()));
                                contentValues.put("create_date", ZUtility.appendSingleQuote(householdEntitlementComplaint.getCreateDate()));
                                if (ZUtility.validString(householdEntitlementComplaint.getUpdatedBy()) && ZUtility.validString(householdEntitlementComplaint.getUpdateDate())) {
                                    try {
                                        // Each update field sits in its own try so a bad value
                                        // drops just that field, not the whole row.
                                        if (!householdEntitlementComplaint.getUpdatedBy().equals(null) && !householdEntitlementComplaint.getUpdatedBy().equals("null"))
                                            contentValues.put("update_by", ZUtility.appendSingleQuote(householdEntitlementComplaint.getUpdatedBy()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        if (!householdEntitlementComplaint.getUpdateDate().equals(null) && !householdEntitlementComplaint.getUpdateDate().equals("null"))
                                            contentValues.put("update_date", ZUtility.appendSingleQuote(householdEntitlementComplaint.getUpdateDate()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (householdEntitlementComplaint.getSyncType() == 1) {
                                String whereCondition = "hh_id = " + ZUtility.appendSingleQuote(householdEntitlementComplaint.getHhId()) +
                                        " AND sc_id = " + householdEntitlementComplaint.getSchemeId();
                                contentValues.put("where_string", whereCondition);
                                try {
                                    if (!householdEntitlementComplaint.getUpdatedBy().equals(null) && !householdEntitlementComplaint.getUpdatedBy().equals("null"))
                                        contentValues.put("update_by", ZUtility.appendSingleQuote(householdEntitlementComplaint.getUpdatedBy()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (!householdEntitlementComplaint.getUpdateDate().equals(null) && !householdEntitlementComplaint.getUpdateDate().equals("null"))
                                        contentValues.put("update_date", ZUtility.appendSingleQuote(householdEntitlementComplaint.getUpdateDate()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The sync type goes with each row so the server can tell an insert
                            // from an update.
                            contentValues.put("sync_type", householdEntitlementComplaint.getSyncType());

                            jsonArray.put(contentValues);
                        } else {
                            break;
                        }
                    }

                    request.put("data", jsonArray);
                    request.put("table_name", "hh_entitlement_complaints");
                    request.put("expected_return_columns", "hh_id");
                    String org_id = ZUtility.getFromPreferences(context, "org");
                    // The organisation id is read from preferences again for each batch rather
                    // than cached.
                    request.put("org_id", org_id);

                    HashMap<String, String> conditionForRequest = new HashMap<>();
                    conditionForRequest.put("tableData", request.toString());
                    System.out.println("tableData" + conditionForRequest.toString());
                    System.out.println("request HouseholdEntitlementComplaintSyncManager===" + request.toString());

                    // The caller's requestType is passed through unchanged for upload requests.
                    WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER, this, context, requestType, ServerParams.Links.getLinkClientToServer(), conditionForRequest);
                    requestManager.addToWebRequestQueue(webRequest);
                    // Counted only after the request is queued, so each queued batch is matched by
                    // one decrement when its reply comes in.
                    noOfRequestSent++;

                    Log.d(ZUtility.TAG, "hh_entitlement_complaints's request send: " + request.toString());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Without a master sync manager the end of the push is only logged and nothing moves on to the
     * next table.
     */
    private void sendNextTableRequestForClientToServer() {
        if (masterSyncManager == null)
            Log.i(ZUtility.TAG, "Master sync manager is null in hhcomplaint");
        else
            masterSyncManager.clientToServerSyncCompleted();
    }

    @Override
    protected void clientToServerDataReceived(Context context, JSONArray responseFromServer) {
        try {
            Log.d(ZUtility.TAG, "Response received:  hh_entitlement_complaints " + responseFromServer.toString(
            ) + " length is " + responseFromServer.length());
            // One reply covers one batch, so the counter drops once per call whatever the reply
            // holds.
            noOfRequestSent--;
            JSONArray allResponse = new JSONArray(responseFromServer.toString());
            for (int i = 0; i < allResponse.length(); i++) {
                JSONObject data = allResponse.getJSONObject(i);
                // Status 1 rows are found by comp_id equal to the returned p_id and set back to
                // sync type 0; rows with status -1 keep type 1 or 2 and are sent again on the next
                // push.
                if (data.getInt("status") == 1) {
                    long sr_no = Long.parseLong(data.getString("p_id"));
                    HashMap<String, String> conditionForHouseholdEntitlementComplaint = new HashMap<>();
                    conditionForHouseholdEntitlementComplaint.put("comp_id", Long.toString(sr_no));
                    ArrayList<HouseholdEntitlementComplaint> householdEntitlementComplaints = HouseholdEntitlementComplaintsController.getInstance().select(conditionForHouseholdEntitlementComplaint);
                    if (householdEntitlementComplaints.size() <= 0) {
                        Log.i(ZUtility.TAG, "No hhEntitlementComplaints found with id " + sr_no);
                    } else {
                        HouseholdEntitlementComplaint householdEntitlementComplaint = householdEntitlementComplaints.get(0);
                        householdEntitlementComplaint.setSyncType(0);
                        HouseholdEntitlementComplaintsController.getInstance().update(householdEntitlementComplaint, conditionForHouseholdEntitlementComplaint);
                    }
                } else if (data.getInt("status") == -1) {
                    // The failure is kept in ZUtility.syncFailMessages so it can be listed after
                    // the sync.
                    ZUtility.syncFailMessages.add(new SpinnerBinder("hh_entitlement_complaints detail with Id " + data.getInt("p_id") + " was not sync successfully", "Household's Grievance detail with Id " + data.getInt("p_id") + " was not sync successfully"));
                    Log.i(ZUtility.TAG, "hh_entitlement_complaints status code is -1 and id is " + data.getInt("p_id") + " and message is " + data.optString("message"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs in finally so even a reply that fails to parse still counts toward completion;
            // when the last outstanding batch has replied, the master moves on.
            if (noOfRequestSent == 0) {
                sendNextTableRequestForClientToServer();
            }
        }
    }
}
