/*
 * Downloads the schemes_master table page by page, 1000 rows at a time, and saves each row through
 * SchemeMasterDao. startSync resets the offset, looks up the stored sync time for the table,
 * builds the URL and parameters, and enqueues the first page. handleResponse stores each reply and
 * dispatches on its responseType, and storeRecords maps the rows, saves them, and then either
 * requests the next page or stores the server timestamp and notifies the SyncManager. Paging state
 * lives on the single shared instance between these calls.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.SchemeMasterDao;
import app.household.SyncInfoTable;
import app.model.ClassInfo;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class SchemeMasterSync extends BaseSyncHandler{

    /**
     * Base table URL from startSync; fetchPage builds each page URL from it.
     */
    private String url;

    private static SchemeMasterSync instance;

    /**
     * Shared request parameters; startSync fills them and a responseType 2 reply clears them.
     */
    private HashMap params = new HashMap();
    private SyncManager listener;
    /**
     * Next page offset. It is reset only in startSync and on a type 2 reply, not when the last
     * page is stored.
     */
    private int offset = 0;
    /**
     * Latest reply, read by storeRecords for its rows and timestamp.
     */
    private JSONObject response;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();


    private SchemeMasterSync(){

    }


    /**
     * Lazily builds the single instance; synchronized so every caller shares one paging state.
     */
    public static synchronized SchemeMasterSync getInstance(){
        if(instance==null)
            instance = new SchemeMasterSync();

        return instance;
    }

    /**
     * Save the sync timestamp after the save operation.
     * This timestamp is used to fetch the next set of records.
     */
    private void saveSyncTime(Context context, String serverTime){
        //record sync time
        Review syncInfo = new Review();
        // Server time goes into the comment field, keyed by the table name in the author field.
        syncInfo.setComment(serverTime);
        syncInfo.setAuthor("schemes_master");
        try{
            SyncInfoTable.getInstance().save(syncInfo);
        }catch( Exception e ){
            e.printStackTrace();
        }

        // Called even if the save above throws, so the manager is always told the table finished.
        listener.onSyncDone(context,"schemes_master",this);
    }


    private void fetchPage(Context context){
        String orgId = AppUtils.getPrefOrZero(context,"org");

        // org_id is sent both in the query string and in params; offset 2000 gives the base URL
        // plus &dataLimit=1000&dataOffset=2000&org_id=<org>.
        String pageUrl = url + "&dataLimit=1000&dataOffset=" + offset + "&org_id=" + orgId;
        // Writes each page URL to standard output.
        System.out.println("schemes_master_default" + pageUrl);

        params.put("org_id",orgId);
        SyncRequest request = new SyncRequest(16,this,context,0,pageUrl,params);

        requestQueue.enqueue(request);
    }

    @Override
    public void handleResponse(Context context, JSONObject response) {
        this.response = response;

        try {

            // Type 1 holds rows, 2 holds none, -1 holds an error text in "text"; any other value
            // gets no callback.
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
                AppUtils.itemList.add(new ObjectPair("schemes_master data not downloaded", "Scheme Master data not download. error is '" + response.getString("text") +"'"));
                listener.onSyncDone(context, "schemes_master", this);
            }

        }catch(Exception e){
            // Catches JSON and number-parsing failures from storeRecords, so the table still ends
            // with onSyncDone.
            e.printStackTrace();
            listener.onSyncDone(context, "schemes_master", this);
        }

    }

    @Override
    public void startSync(Context context, int type, SyncManager manager){
        this.listener = manager;
        // Needed because a finished run leaves offset at its last page value; after 2347 rows it
        // would still be 2000.
        offset = 0;

        long timestamp = 0;
        SyncInfoTable table = null;
        try {
            table = SyncInfoTable.getInstance();
        }catch (Exception e){
            e.printStackTrace();
        }

        // The value stored for this key is sent in the URL and as lastSyncTimestamp.
        timestamp = table.getLastSyncTime("schemes_master");

        url = SyncConfig.SyncUrls.buildTableUrl("schemes_master",Long.toString(timestamp));
        String orgId = AppUtils.getPrefOrZero(context,"org");
        params.put("org_id",orgId);
        params.put("lastSyncTimestamp",Long.toString(timestamp));

        fetchPage(context);

    }

    /**
     * Lets JSONException propagate to handleResponse, which logs it and ends the run.
     */
    public void storeRecords(Context context) throws JSONException {
        JSONArray array;
        array = response.getJSONArray("text");
        ClassInfo scheme;

        for(int i = 0; i < array.length(); i++){
            JSONObject record = array.getJSONObject(i);
            scheme = new ClassInfo();
            scheme.setSchoolId(record.getInt("sc_id"));
            scheme.setDefaultNote(record.getString("name"));
            scheme.setRank(record.getInt("bh_id"));
            scheme.setCode(record.getString("gr_no"));
            // getBoolean accepts a JSON boolean or the strings "true" and "false"; anything else
            // throws JSONException and stops the page.
            scheme.setStarred(AppUtils.isTrue(AppUtils.boolToFlag(record.getBoolean("hh_level"))));
            scheme.setHidden(AppUtils.isTrue(AppUtils.boolToFlag(record.getBoolean("ind_level"))));
            scheme.setPublished(AppUtils.isTrue(AppUtils.boolToFlag(record.getBoolean("country_level"))));
            scheme.setReady(AppUtils.isTrue(AppUtils.boolToFlag(record.getBoolean("state_level"))));
            scheme.setLabel(record.getString("short_codes"));
            scheme.setDefaultLabel(record.getString("description"));
            // state_code arrives as a string and is parsed to a long; non-numeric text throws
            // NumberFormatException, caught by handleResponse's general catch.
            scheme.setTimestamp(Long.parseLong(record.getString("state_code")));
            scheme.setSubtitle(record.getString("parent_id"));
            scheme.setDescription(record.getString("start_date"));
            scheme.setNote(record.getString("end_date"));
            scheme.setSummary(record.getString("create_by"));
            scheme.setExtra(record.getString("update_by"));
            scheme.setCategory(record.getString("create_date"));
            scheme.setTag(record.getString("update_date"));
            scheme.setDefaultName(record.getString("department"));
            scheme.setDefaultCaption(record.getString("document"));
            scheme.setUrl(record.getString("condition"));
            // Level is not read from the reply; every row is saved with 0.
            scheme.setLevel(0);
            try{
                // A failed save is only logged, so the loop goes on with the next row.
                SchemeMasterDao.getInstance().save(scheme);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // A page under 1000 rows ends the run, while exactly 1000 asks for the next page, which
        // may come back empty.
        if(array.length()<1000){
            saveSyncTime(context, response.getString("lastSyncTimestamp"));
        } else{
            offset+=1000;
            fetchPage(context);
        }

    }

}
