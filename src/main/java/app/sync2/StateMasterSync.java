/*
 * Downloads the states_master table from the server in pages of 1000 rows and saves each row
 * through StateMasterDao. startSync looks up the stored sync time, builds the table URL and
 * parameters, and enqueues the first page. handleResponse keeps each reply and dispatches on
 * responseType, and storeRecords saves the rows and then either fetches the next page or stores
 * the server's timestamp and tells the SyncManager the table is done. The single shared instance
 * carries url, params, offset and the reply across these calls.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.StateMasterDao;
import app.household.SyncInfoTable;
import app.model.Review;
import app.model.ScheduleItem;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class StateMasterSync extends BaseSyncHandler {

    /**
     * Base table URL from startSync; each page request appends the limit and offset to it.
     */
    private String url;

    private static StateMasterSync instance;

    /**
     * Parameters reused for every page of a run; a responseType 2 reply clears them.
     */
    private HashMap params = new HashMap();
    private SyncManager listener;
    /**
     * Next page offset, reset to 0 when the last page or a type 2 reply arrives.
     */
    private int offset = 0;
    /**
     * Latest reply, read by storeRecords for rows and timestamp.
     */
    private JSONObject response;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();


    private StateMasterSync(){

    }


    /**
     * Lazy single instance; synchronized so all callers share one paging state.
     */
    public static synchronized StateMasterSync getInstance(){
        if(instance==null)
            instance = new StateMasterSync();

        return instance;
    }

    /**
     * Save the sync timestamp after the save operation.
     * This timestamp is used to fetch the next set of records.
     */
    private void saveSyncTime(Context context, String serverTime){
        //record sync time
        Review syncInfo = new Review();
        // The time is kept in the comment field, and the table key in the author field.
        syncInfo.setComment(serverTime);
        syncInfo.setAuthor("states_master");
        try{
            SyncInfoTable.getInstance().save(syncInfo);
        }catch( Exception e ){
            e.printStackTrace();
        }

        // Runs even if the save above throws, so the manager always learns this table finished.
        listener.onSyncDone(context,"states_master",this);
    }


    private void fetchPage(Context context){
        // Offset 3000 yields the base URL plus &dataLimit=1000&dataOffset=3000.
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

            // Type 1 brings rows, 2 brings none, -1 brings an error text; other values get no
            // callback.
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
                AppUtils.itemList.add(new ObjectPair("states_master data not downloaded", "State Master data not download. error is '" + response.getString("text") +"'"));
                listener.onSyncDone(context, "states_master", this);
            }

        }catch(Exception e){
            // Also catches failures that storeRecords throws, so a bad page still ends the table's
            // run.
            e.printStackTrace();
            listener.onSyncDone(context, "states_master", this);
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

        // The value stored for this key goes into both the URL and lastSyncTimestamp.
        timestamp = table.getLastSyncTime("states_master");

        url = SyncConfig.SyncUrls.buildTableUrl("states_master",Long.toString(timestamp));
        String orgId = AppUtils.getPrefOrZero(context,"org");
        params.put("org_id",orgId);
        params.put("lastSyncTimestamp",Long.toString(timestamp));

        fetchPage(context);

    }

    /**
     * JSONException, and NumberFormatException from the parse below, go up to handleResponse.
     */
    public void storeRecords(Context context) throws JSONException {
        JSONArray array;
        array = response.getJSONArray("text");
        ScheduleItem state ;

        for(int i = 0; i < array.length(); i++){
            JSONObject record = array.getJSONObject(i);
            state = new ScheduleItem();
            // mc is sent as a string and parsed to a long; non-numeric text aborts the page after
            // the rows already saved.
            state.setStartTime(Long.parseLong(record.getString("mc")));
            state.setTitle(record.getString("create_by"));
            state.setTeacherName(record.getString("update_by"));
            state.setRoom(record.getString("create_date"));
            state.setSubject(record.getString("update_date"));
            state.setNotes(record.getString("start_date"));
            state.setColor(record.getString("end_date"));
            state.setDate(record.getString("name"));
            // Capacity is not read from the reply; every row is saved with 0.
            state.setCapacity(0);
            try{
                // A failed save is only logged, so the remaining rows are still tried.
                StateMasterDao.getInstance().save(state);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Under 1000 rows means the last page: 120 rows finish the run, while 1000 request offset
        // 1000.
        if(array.length()<1000) {
            offset = 0;
            saveSyncTime(context, response.getString("lastSyncTimestamp"));
        }
        else{
            offset+=1000;
            fetchPage(context);
        }

    }


}
