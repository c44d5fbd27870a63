/*
 * Downloads the schemes_master_lang_relation table from the server in pages of 1000 rows and saves
 * each row through SchemeLangRelationDao. startSync looks up the stored sync time for the table,
 * builds the base URL and request parameters, and enqueues the first page. handleResponse takes
 * each reply, and storeRecords either enqueues the next page or, on a short page, stores the
 * server's timestamp and tells the SyncManager the table is finished. The one shared instance
 * keeps url, params, offset and the latest reply between these calls, so startSync must run before
 * any reply arrives.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.SchemeLangRelationDao;
import app.household.SyncInfoTable;
import app.model.Review;
import app.model.Shipment;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class LanguageRelationSync extends BaseSyncHandler {
    /**
     * Base table URL set by startSync; fetchPage appends the page size and offset to it for every
     * page request.
     */
    private String url;

    private static LanguageRelationSync instance;

    /**
     * Request parameters shared by every page of one run: startSync fills org_id and
     * lastSyncTimestamp, and a responseType 2 reply clears them.
     */
    private HashMap params = new HashMap();
    private SyncManager listener;
    /**
     * Row offset of the next page. It grows by 1000 per full page, so 2347 new rows are fetched
     * with offsets 0, 1000 and 2000.
     */
    private int offset = 0;
    /**
     * Latest reply, kept so storeRecords can read its rows and timestamp without taking it as an
     * argument.
     */
    private JSONObject response;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();


    private LanguageRelationSync(){

    }


    /**
     * Lazily creates the one shared instance; synchronized so two callers can't each create one
     * and split the paging state.
     */
    public static synchronized LanguageRelationSync getInstance(){
        if(instance==null)
            instance = new LanguageRelationSync();

        return instance;
    }

    /**
     * Save the sync timestamp after the save operation.
     * This timestamp is used to fetch the next set of records.
     */
    private void saveSyncTime(Context context, String serverTime){
        //record sync time
        Review syncInfo = new Review();
        // The server time goes into the comment field and the table key into the author field, and
        // that same key is what startSync passes to getLastSyncTime.
        syncInfo.setComment(serverTime);
        syncInfo.setAuthor("schemes_master_lang_relation");
        try{
            SyncInfoTable.getInstance().save(syncInfo);
        }catch( Exception e ){
            e.printStackTrace();
        }

        // Reached even when the save above throws, so the manager still hears that this table
        // finished.
        listener.onSyncDone(context,"schemes_master_lang_relation",this);
    }


    private void fetchPage(Context context){
        // With offset 2000 this yields the base URL followed by &dataLimit=1000&dataOffset=2000.
        String pageUrl = url + "&dataLimit=1000&dataOffset=" + offset;
        String orgId = AppUtils.getPrefOrZero(context,"org");
        params.put("org_id",orgId);
        SyncRequest request = new SyncRequest(16,this,context,0,pageUrl,params);

        requestQueue.enqueue(request);
    }

    @Override
    void handleResponse(Context context, JSONObject response) {
        this.response = response;

        try {

            // Type 1 carries rows in "text", type 2 carries none, and -1 carries an error message
            // in "text"; any other value matches no branch, so no callback is made.
            if(this.response.getInt("responseType") == 1) {
                storeRecords(context);
            }
            else if(this.response.getInt("responseType") == 2) {
                //Reset paging and save sync time.
                this.url = "";
                offset = 0;
                params.clear();
                saveSyncTime(context, response.getString("lastSyncTimestamp"));
            }
            else if(this.response.getInt("responseType") == -1) {
                AppUtils.itemList.add(new ObjectPair("schemes_master_lang_relation data not downloaded", "Scheme Master Language Relations data not download. error is '" + response.getString("text") +"'"));
                listener.onSyncDone(context, "schemes_master_lang_relation", this);
            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void startSync(Context context, int type, SyncManager manager){
        this.listener = manager;

        long timestamp = 0;
        SyncInfoTable table = null;
        try {
            table = SyncInfoTable.getInstance();
        }catch (Exception e){
            e.printStackTrace();
        }

        // The stored value for this key is sent both in the URL and as the lastSyncTimestamp
        // parameter.
        timestamp = table.getLastSyncTime("schemes_master_lang_relation");

        url = SyncConfig.SyncUrls.buildTableUrl("schemes_master_lang_relation",Long.toString(timestamp));
        String orgId = AppUtils.getPrefOrZero(context,"org");
        params.put("org_id",orgId);
        params.put("lastSyncTimestamp",Long.toString(timestamp));

        fetchPage(context);

    }

    void storeRecords(Context context)  {
        JSONArray array;

        try {
            array = response.getJSONArray("text");
            Shipment shipment;
            for (int i = 0; i < array.length(); i++) {
                JSONObject record = array.getJSONObject(i);
                shipment = new Shipment();
                // A missing key or mistyped value throws JSONException and skips the rest of the
                // page; rows saved before it stay saved.
                shipment.setTrackedAt(record.getLong("l_id"));
                shipment.setWeight(record.getLong("sr_no"));
                shipment.setDeliveredAt(record.getLong("sc_id"));
                shipment.setDestination(record.getString("document"));
                shipment.setOrigin(record.getString("department"));
                shipment.setCarrier(record.getString("description"));
                shipment.setTrackingNumber(record.getString("name"));

                // A failed save is only logged, so one bad row does not stop the rest of the page.
                try {
                    SchemeLangRelationDao.getInstance().save(shipment);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // A page shorter than 1000 rows is taken as the last: 347 rows saves the timestamp and
            // finishes, while exactly 1000 asks for one more page.
            if (array.length() < 1000){
                offset = 0;
                saveSyncTime(context, response.getString("lastSyncTimestamp"));
            } else {
                offset += 1000;
                fetchPage(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Ends the table's run without storing a new timestamp, so the manager is not left
            // waiting for this table.
            listener.onSyncDone(context, "schemes_master_lang_relation", this);
        }
    }


}
