/*
 * Downloads the schemes_criteria table in pages of 1000 rows and saves each row through
 * SchemeCriteriaDao, always asking the server for the full table. startSync builds the URL and
 * parameters and enqueues the first page, handleResponse dispatches each reply, and storeRecords
 * saves the rows and then either enqueues the next page or stores the server's timestamp and
 * notifies the SyncManager. The single instance keeps url, params, offset and the latest reply
 * between these steps, and startSync must set the listener before any reply is handled.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.SchemeCriteriaDao;
import app.household.SyncInfoTable;
import app.model.Account;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class SchemeCriteriaSync extends BaseSyncHandler{

    /**
     * Base table URL from startSync; fetchPage adds dataLimit and dataOffset for each page.
     */
    private String url;

    private static SchemeCriteriaSync instance;

    /**
     * Parameters reused by every page request of one run; cleared when a responseType 2 reply
     * arrives.
     */
    private HashMap params = new HashMap();
    private SyncManager listener;
    /**
     * Offset of the next page: 0, then 1000, 2000 and so on while full pages keep arriving.
     */
    private int offset = 0;
    /**
     * Reply being processed, read by storeRecords for its "text" rows and "lastSyncTimestamp".
     */
    private JSONObject response;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();


    private SchemeCriteriaSync(){

    }


    /**
     * Lazy single instance; synchronized so concurrent first calls still share one paging state.
     */
    public static synchronized SchemeCriteriaSync getInstance(){
        if(instance==null)
            instance = new SchemeCriteriaSync();

        return instance;
    }

    /**
     * Save the sync timestamp after the save operation.
     */
    private void saveSyncTime(Context context, String serverTime){
        //record sync time
        Review syncInfo = new Review();
        // The time is stored in the comment field under the table key in the author field.
        syncInfo.setComment(serverTime);
        syncInfo.setAuthor("schemes_criteria");
        try{
            SyncInfoTable.getInstance().save(syncInfo);
        }catch( Exception e ){
            e.printStackTrace();
        }

        // Runs even when the save above throws, so the sync manager is always told this table is
        // done.
        listener.onSyncDone(context,"schemes_criteria",this);
    }

    private void fetchPage(Context context){
        // Offset 1000 gives the base URL plus &dataLimit=1000&dataOffset=1000.
        String pageUrl = url + "&dataLimit=1000&dataOffset=" + offset;
        String orgId = AppUtils.getPrefOrZero(context,"org");
        params.put("org_id",orgId);
        SyncRequest request = new SyncRequest(16,this,context,0,pageUrl,params);

        requestQueue.enqueue(request);
    }

    @Override
    public void handleResponse(Context context, JSONObject response) {
        this.response = response;

        try {

            // Type 1 carries rows, 2 carries no rows and just closes the run, -1 carries an error
            // text; other values get no callback.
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
                AppUtils.itemList.add(new ObjectPair("schemes_criteria data not downloaded", "Scheme Criteria data not download. error is '" + response.getString("text") +"'"));
                listener.onSyncDone(context, "schemes_criteria", this);
            }

        }catch(Exception e){
            // JSONException from storeRecords lands here too, so a malformed page still ends the
            // table with onSyncDone.
            e.printStackTrace();
            listener.onSyncDone(context, "schemes_criteria", this);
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

        timestamp = table.getLastSyncTime("schemes_criteria");
        // the stored time is ignored; this table is always fetched in full
        timestamp = 0;

        // Because timestamp is zero, both the URL and the lastSyncTimestamp parameter carry "0".
        url = SyncConfig.SyncUrls.buildTableUrl("schemes_criteria",Long.toString(timestamp));
        String orgId = AppUtils.getPrefOrZero(context,"org");
        params.put("org_id",orgId);
        params.put("lastSyncTimestamp",Long.toString(timestamp));

        fetchPage(context);

    }

    /**
     * Throws JSONException instead of catching it, leaving handleResponse to log it and end the
     * run.
     */
    public void storeRecords(Context context) throws JSONException {
        JSONArray array;
        array = response.getJSONArray("text");
        Account account;

        for(int i = 0; i < array.length(); i++){
            JSONObject record = array.getJSONObject(i);
            account = new Account();
            // Each key must be present with a usable type; the first bad one aborts the page after
            // the rows already saved.
            account.setLevel(record.getInt("sc_id"));
            account.setUsername(record.getString("cr_id"));
            account.setEmail(record.getString("condition"));
            account.setDisplayName(record.getString("start_date"));
            account.setPhone(record.getString("end_date"));
            account.setCity(record.getString("create_by"));
            account.setCountry(record.getString("update_by"));
            account.setZipCode(record.getString("create_date"));
            account.setAvatarUrl(record.getString("update_date"));
            account.setVerified(AppUtils.isTrue(record.getString("check_val")));
            // Score is not taken from the reply; every saved row gets 0.
            account.setScore(0);
            // A failed save is only logged so the remaining rows still get saved.
            try {
                SchemeCriteriaDao.getInstance().save(account);
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        // Fewer than 1000 rows marks the last page: 999 rows finish the run, while 1000 rows
        // request another page at the next offset.
        if(array.length() < 1000){
            offset = 0;
            saveSyncTime(context, response.getString("lastSyncTimestamp"));
        } else {
            offset += 1000;
            fetchPage(context);
        }

    }


}
