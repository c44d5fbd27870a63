/*
 * Downloads attribute definitions from the server in pages of 1000 and upserts them locally, then
 * records the server's sync timestamp and tells the master sync manager this table is done.
 * syncServerToClient sets up the URL and params from the last sync time and queues the first page.
 * Replies arrive in serverToClientDataReceived, which picks a branch on responseType and for rows
 * calls insertServerData. Each row is copied into an AttributeMaster with syncType 0. Paging
 * state, the current reply and the master reference live on the singleton and are shared across
 * pages.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.AttributeMasterController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.AttributeMaster;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class AttributeMasterSyncManager extends GeneralSyncManager {

    private String url;
    private HashMap<String, String> params = new HashMap<>();
    private static AttributeMasterSyncManager mInstance;
    private JSONObject serverToClientData;
    private ZMasterSyncManager masterSyncManager;
    /**
     * Offset of the next page. It grows by 1000 for each full page and is reset when a sync
     * starts, finishes or fails.
     */
    private int dataOffset = 0;
    private RequestManager requestManager;

    private AttributeMasterSyncManager() {
        this.requestManager = new RequestManager();
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls share one set of
     * paging fields.
     */
    public static synchronized AttributeMasterSyncManager getInstance() {
        if (null == mInstance) {
            mInstance = new AttributeMasterSyncManager();
        }

        return mInstance;
    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // Starts from the first row so an offset left by an earlier run is not reused.
        dataOffset = 0;
        // This table's last saved sync time feeds both the URL and the lastSyncTimestamp param.
        long lastSyncDate = SyncController.getInstance().getLastSyncDate("attributes_master");
        url = ServerParams.Links
                .getLinkServerToClient("attributes_master", Long.toString(lastSyncDate));
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id",org_id);

        params.put("lastSyncTimestamp", String.valueOf(lastSyncDate));
        sendRequest(context);
    }


    private void sendRequest(Context context) {
        // The URL for the third page ends "&dataLimit=1000&dataOffset=2000". The 1000 must stay
        // equal to the page-size check in insertServerData.
        String localUrl = this.url + "&dataLimit=" + 1000 + "&dataOffset=" + dataOffset;
        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id",org_id);
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, 0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(Context context, JSONObject serverToClientData) {
        this.serverToClientData = serverToClientData;
        try {
            // Type 1 inserts rows, type 2 resets paging and saves the timestamp, and type -1
            // records the server's message and notifies the master. Other values take no branch
            // and do not notify the master.
            if (this.serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            } else if (this.serverToClientData.getInt("responseType") == 2) {
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
            } else if (this.serverToClientData.getInt("responseType") == -1) {
                // The fail message takes the server's "text" field, so a reply of this type must
                // carry it as a string.
                ZUtility.syncFailMessages.add(new SpinnerBinder("attributes_master data not downloaded", "Attribute Master data not download. error is '" + serverToClientData.getString("text") + "'"));
                masterSyncManager.notifyRequestReceived(context, "attributes_master", this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, including a row error thrown from insertServerData, resets the offset
            // and notifies the master without saving a timestamp.
            dataOffset = 0;
            masterSyncManager.notifyRequestReceived(context, "attributes_master", this);
        }
    }

    /**
     * Stores the timestamp under this table's name, then notifies the master. It is reached only
     * after the last page or a type 2 reply.
     */
    private void saveLastSyncTime(Context context, String lastSync) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(lastSync);
        syncInfo.setTableName("attributes_master");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context, "attributes_master", this);
    }

    @Override
    public void insertServerData(Context context) throws Exception {
        // Any JSON error while reading a row (missing key, wrong type) throws out of this method
        // and abandons the rest of the page. It is caught in serverToClientDataReceived, which
        // prints it and notifies the master, and the timestamp is not saved. Only insertOrUpdate
        // failures are skipped per row.
        JSONArray attributemaster = serverToClientData.getJSONArray("text");
        for (int i = 0; i < attributemaster.length(); i++) {
            JSONObject jsonUser = attributemaster.getJSONObject(i);

            AttributeMaster attributeMaster = new AttributeMaster();
            attributeMaster.setId(jsonUser.getInt("id"));
            attributeMaster.setName(jsonUser.getString("name"));
            attributeMaster.setDataType(jsonUser.getString("data_type"));
            attributeMaster.setUiElement(jsonUser.getString("ui_element"));
            // The JSON boolean passes through two ZUtility conversions before it is stored;
            // for_ind below follows the same path.
            attributeMaster.setForHH(ZUtility.getStringToBoolean(ZUtility.getBToBoolean(jsonUser.getBoolean("for_hh"))));
            attributeMaster.setForInd(ZUtility.getStringToBoolean(ZUtility.getBToBoolean(jsonUser.getBoolean("for_ind"))));
            attributeMaster.setStartDate(jsonUser.getString("start_date"));
            attributeMaster.setEndDate(jsonUser.getString("end_date"));
            attributeMaster.setCreateBy(jsonUser.getString("create_by"));
            attributeMaster.setUpdateBy(jsonUser.getString("update_by"));
            attributeMaster.setCreateDate(jsonUser.getString("create_date"));
            attributeMaster.setUpdateDate(jsonUser.getString("update_date"));
            attributeMaster.setPossibleValues(jsonUser.getString("possible_values"));
            // Weight is optional. It is set only when its string form passes ZUtility.validString,
            // and it is then read again as an int, which throws if the value is not numeric.
            if (ZUtility.validString(jsonUser.getString("weight")))
                attributeMaster.setWeight(jsonUser.getInt("weight"));


            // Rows written here are marked with sync type 0.
            attributeMaster.setSyncType(0);
            try {
                AttributeMasterController.getInstance().
                        insertOrUpdate(attributeMaster);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A page of 1000 rows requests the next 1000, and a page of 999 or fewer saves the
        // timestamp. Exactly 1000 rows in total therefore needs a second request.
        if (attributemaster.length() < 1000) {
            dataOffset = 0;
            saveLastSyncTime(context, serverToClientData.getString("lastSyncTimestamp"));
        } else {
            dataOffset = dataOffset + 1000;
            sendRequest(context);
        }
    }

}
