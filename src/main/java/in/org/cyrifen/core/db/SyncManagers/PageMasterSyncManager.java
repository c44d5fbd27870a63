/*
 * Downloads page rows from the server in pages of 1000 and stores only those whose for_mobile
 * value reads as true, through PageMasterController. syncServerToClient resets the offset and
 * builds the base URL and parameters from the last sync date and the "org" preference; sendRequest
 * queues each page. serverToClientDataReceived keeps the reply and dispatches on its responseType,
 * and insertServerData either requests the next page or saves a sync entry and notifies the
 * ZMasterSyncManager given at the start. url, params, dataOffset and serverToClientData hold the
 * paging state in the single shared instance.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.PageMasterController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.PageMaster;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class PageMasterSyncManager extends GeneralSyncManager {
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    /**
     * Built lazily by the synchronized getInstance, so one set of paging fields serves every
     * caller.
     */
    private static PageMasterSyncManager mInstance = null;
    private ZMasterSyncManager masterSyncManager;
    private HashMap<String, String> params = new HashMap<>();
    private JSONObject serverToClientData;
    private RequestManager requestManager = new RequestManager();
    private String url;
    /**
     * Row offset sent with the next page; reset to 0 on each new sync and raised by 1000 after
     * each full page.
     */
    private int dataOffset = 0;

    private PageMasterSyncManager() {

    }

    public static synchronized PageMasterSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new PageMasterSyncManager();
        }
        return mInstance;
    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // every sync starts from the first page
        dataOffset = 0;
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("page_master");
        url = ServerParams.Links.getLinkServerToClient("page_master", Long.toString(lastSyncTime));

        params.put("org_id", ZUtility.getFromPreferences(context, "org"));
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));

        sendRequest(context);
    }

    private void sendRequest(Context context) {
        // The limit of 1000 must stay equal to the page size tested at the end of
        // insertServerData.
        String localUrl = url + "&dataLimit=1000&dataOffset=" + dataOffset;

        String org_id = ZUtility.getFromPreferences(context, "org");
        // The "org" preference is read again for each page, so every request in the sequence
        // carries it in params.
        params.put("org_id", org_id);

        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, 0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(Context context, JSONObject response) {
        serverToClientData = response;
        try {
            // Only types 1, 2 and -1, or an exception caught below, notify the master manager.
            // Any other type notifies nobody.
            if (serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            } else if (serverToClientData.getInt("responseType") == 2) {
                url = "";
                dataOffset = 0;
                params.clear();

                saveLastSyncTime(context, "0");
            } else if (serverToClientData.getInt("responseType") == -1) {
                // The message carries the server's "text" value; if reading it throws, the catch
                // below records a message with the exception text instead.
                ZUtility.syncFailMessages.add(new SpinnerBinder("page_master data not downloaded", "Page Master data not download. error is '" + response.getString("text") + "'"));
                masterSyncManager.notifyRequestReceived(context, "page_master", this);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the type -1 branch, failures caught here also queue a fail message, built
            // from the exception's message, before the master is notified.
            ZUtility.syncFailMessages.add(new SpinnerBinder("page_master data not downloaded", "Page Master data not download. error is '" + e.getMessage() + "'"));
            masterSyncManager.notifyRequestReceived(context, "page_master", this);
        }
    }

    private void saveLastSyncTime(Context context, String maxDate) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(maxDate);
        syncInfo.setTableName("page_master");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context, "page_master", this);
    }

    @Override
    public void insertServerData(Context context) throws Exception {

        // serverToClientData must hold the reply set in serverToClientDataReceived; a missing
        // "text" array throws JSONException to that method's catch.
        JSONArray serverData = serverToClientData.getJSONArray("text");

        for (int i = 0; i < serverData.length(); i++) {
            JSONObject object = serverData.getJSONObject(i);

            // Rows whose for_mobile value does not read as true are skipped without being stored.
            if (ZUtility.getStringToBoolean(object.getString("for_mobile"))) {
                PageMaster pageMaster = new PageMaster();

                pageMaster.setPageId(object.getLong("page_id"));
                pageMaster.setPageCategoryId(object.getLong("page_category_id"));
                pageMaster.setPageLink(object.getString("page_link"));
                pageMaster.setPageName(object.getString("page_name"));
                // The value is stored only when it is not the text "null" in any letter case, so
                // such rows keep whatever PageMaster holds by default.
                if(object.getString("mobile_action") != null && !object.getString("mobile_action").equalsIgnoreCase("null")){
                    pageMaster.setMobileAction(object.getString("mobile_action"));
                }
                if(object.getString("for_mobile") != null && !object.getString("for_mobile").equalsIgnoreCase("null")){
                    // getBoolean here throws JSONException when for_mobile is not a boolean or the
                    // text "true" or "false", which ends this page in the caller's catch with rows
                    // before it already stored.
                    pageMaster.setForMobile(ZUtility.getStringToBooleanInt(ZUtility.getBToBoolean(object.getBoolean("for_mobile"))));
                }

                try {
                    // A failed store of one row is only printed, and the loop moves on to the next
                    // row.
                    PageMasterController.getInstance().insertOrUpdate(pageMaster);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // a full page means more data may be waiting on the server
        if (serverData.length() < 1000) {
            // The test counts every row returned, skipped ones included: a page of 1000 rows with
            // only 300 for mobile still leads to a request at the next offset.
            saveLastSyncTime(context, "0");
        } else {
            dataOffset += 1000;
            sendRequest(context);
        }
    }
}
