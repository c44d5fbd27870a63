/*
 * Downloads page category rows from the server in pages of 1000 and stores each one through
 * PageCategoryMasterController. syncServerToClient builds the base URL and parameters from the
 * table's last sync date and the "org" preference, and sendRequest queues the first page.
 * serverToClientDataReceived keeps each reply, insertServerData stores its rows and then either
 * asks for the next page or records the sync and notifies the ZMasterSyncManager given to
 * syncServerToClient. The url, params, dataOffset and serverToClientData fields carry state from
 * page to page inside the one shared instance.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.PageCategoryMasterController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.PageCategoryMaster;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class PageCategoryMasterSyncManager extends GeneralSyncManager {
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    /**
     * Created lazily by the synchronized getInstance, so every caller shares the same paging
     * fields.
     */
    private static PageCategoryMasterSyncManager mInstance = null;
    private ZMasterSyncManager masterSyncManager;
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Latest server reply; insertServerData reads its "text" array, so serverToClientDataReceived
     * must store the reply before calling it.
     */
    private JSONObject serverToClientData;
    private RequestManager requestManager = new RequestManager();
    private String url;
    private int dataOffset = 0;

    private PageCategoryMasterSyncManager() {

    }

    public static synchronized PageCategoryMasterSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new PageCategoryMasterSyncManager();
        }
        return mInstance;
    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // every sync starts from the first page
        dataOffset = 0;

        long lastSyncTime = SyncController.getInstance().getLastSyncDate("page_category_master");
        url = ServerParams.Links.getLinkServerToClient("page_category_master", Long.toString(lastSyncTime));

        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));

        sendRequest(context);
    }

    private void sendRequest(Context context) {
        // The limit of 1000 must match the count checked in insertServerData, since a page of
        // exactly that size is what asks for the next one.
        String localUrl = url + "&dataLimit=1000&dataOffset=" + dataOffset;


        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);

        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, 0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(Context context, JSONObject response) {
        serverToClientData = response;
        try {
            // Only types 1, 2 and -1, or an exception caught below, notify the master manager,
            // type 1 only after its last page. Any other type notifies nobody.
            if (serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            } else if (serverToClientData.getInt("responseType") == 2) {
                url = "";
                dataOffset = 0;
                params.clear();

                // A type 2 reply stores no rows and clears the paging state, but still records a
                // sync entry through saveLastSyncTime, which also notifies the master.
                saveLastSyncTime(context, "0");
            } else if (serverToClientData.getInt("responseType") == -1) {
                ZUtility.syncFailMessages.add(new SpinnerBinder("page_category_master data not downloaded", "Page Category Master data not download. error is '" + response.getString("text") + "'"));
                masterSyncManager.notifyRequestReceived(context, "page_category_master", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            masterSyncManager.notifyRequestReceived(context, "page_category_master", this);
        }
    }

    /**
     * Both callers pass "0", so that is the value written as this table's last sync entry before
     * the master manager is notified.
     */
    private void saveLastSyncTime(Context context, String maxDate) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(maxDate);
        syncInfo.setTableName("page_category_master");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context, "page_category_master", this);
    }

    @Override
    public void insertServerData(Context context) throws Exception {

        // A missing "text" array or a row without page_category_id or page_category_name throws
        // JSONException out of this method; the caller's catch then notifies the master, with no
        // sync entry saved and no later page fetched.
        JSONArray serverData = serverToClientData.getJSONArray("text");

        for (int i = 0; i < serverData.length(); i++) {
            JSONObject object = serverData.getJSONObject(i);
            PageCategoryMaster pageCategoryMaster = new PageCategoryMaster();
            pageCategoryMaster.setPage_category_id(object.getLong("page_category_id"));
            pageCategoryMaster.setPage_category_name(object.getString("page_category_name"));

            // A failed store of one row is only printed; the loop goes on, and the row still
            // counts toward the page size below.
            try {
                PageCategoryMasterController.getInstance().insertOrUpdate(pageCategoryMaster);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // a full page means more data may be waiting on the server
        if (serverData.length() < 1000) {
            // For example 2500 rows arrive in three pages at offsets 0, 1000 and 2000; the last
            // holds 500 rows, so the sync ends here. With exactly 1000 rows, one more request at
            // offset 1000 is sent and its reply ends the sync.
            saveLastSyncTime(context, "0");
        } else {
            dataOffset += 1000;
            sendRequest(context);
        }
    }
}
