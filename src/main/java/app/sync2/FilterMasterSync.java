/*
 * Syncs attributes_filter_master incrementally, in 1000-row pages starting at offset 0. startSync
 * stores the SyncManager, reads the last sync time, builds the base URL and params from it and
 * calls fetchPage. handleResponse keeps each reply and routes it by responseType. storeRecords
 * turns each row into a Contract saved through AttributesFilterMasterTable, then requests the next
 * page or records the server's lastSyncTimestamp and reports done. The local table is not
 * recreated in this class, so stored rows from earlier runs remain.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.AttributesFilterMasterTable;
import app.household.SyncInfoTable;
import app.model.Contract;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

public class FilterMasterSync extends BaseSyncHandler {
    private static FilterMasterSync instance = null;
    private SyncManager callback;
    private String baseUrl;
    private int offset = 0;
    private JSONObject response;
    private HashMap params=new HashMap();
    private SyncRequestQueue requestQueue = new SyncRequestQueue();

    private FilterMasterSync() {
    }
    public static synchronized FilterMasterSync getInstance() {
        if (null == instance) {
            instance = new FilterMasterSync();
        }
        return instance;
    }
    /**
     * Saves lastSync in SyncInfoTable under the table name, then reports done; a failed save is
     * only printed.
     */
    private void saveTimestampAndFinish(Context context,String lastSync) {
        Review rev=new Review();
        rev.setComment(lastSync);
        rev.setAuthor("attributes_filter_master");
        try {
            SyncInfoTable.getInstance().save(rev);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        callback.onSyncDone( context,"attributes_filter_master",this);
    }

    private void fetchPage(Context context) {
        String pageUrl=baseUrl+"&dataLimit=1000&dataOffset="+offset;
        String org=AppUtils.getPrefOrZero(context, "org");
        params.put("org_id",org);
        SyncRequest request = new SyncRequest(16, this, context, 0, pageUrl, params);
        requestQueue.enqueue(request);
    }

    @Override
    public void handleResponse(Context context, JSONObject response) {
        // storeRecords reads the reply from this field, so it is set first.
        this.response = response;
        try {
            if (this.response.getInt("responseType") == 1) {
                storeRecords(context);
            } else if (this.response.getInt("responseType") == 2) {
                baseUrl = "";
                offset = 0;
                params.clear();
                saveTimestampAndFinish(context,response.getString("lastSyncTimestamp"));
            } else if(this.response.getInt("responseType")==-1){
                // The error text goes to AppUtils.itemList and the table is reported done without
                // saving a timestamp.
                AppUtils.itemList.add(new ObjectPair<String, String>("attributes_filter_master data not downloaded","Attribute Master data not download. error is '"+response.getString("text")+"'"));
                callback.onSyncDone( context,"attributes_filter_master",this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A thrown error, including a bad record field inside storeRecords, ends the run here;
            // rows saved before it stay.
            callback.onSyncDone( context,"attributes_filter_master",this);
        }
    }

    @Override
    public void startSync(Context context, int syncMode, SyncManager syncManager) {
        callback = syncManager;
        // Reset here so every run starts at row 0, even if an earlier run stopped partway through
        // paging.
        offset = 0;
        SyncInfoTable table = null;
        try {
            table=SyncInfoTable.getInstance();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        long lastSyncTime = table.getLastSyncTime("attributes_filter_master");
        baseUrl = SyncConfig.SyncUrls.buildTableUrl("attributes_filter_master", Long.toString(lastSyncTime));
        String org=AppUtils.getPrefOrZero(context, "org");
        params.put("org_id",org);
        params.put("lastSyncTimestamp",String.valueOf(lastSyncTime));
        fetchPage(context);
    }

    public void storeRecords(Context context) throws JSONException {
        JSONArray records=response.getJSONArray("text");
        for (int i=0;i<records.length();i++){
            JSONObject oneRecord=records.getJSONObject(i);

            Contract filter = new Contract();
            // The JSON fields go to fixed Contract setters; data_type, ui_element, for_hh, for_ind
            // and possible_values are not read for this table.
            filter.setDurationMonths( oneRecord.getInt("id"));
            filter.setClientName( oneRecord.getString("name"));
            filter.setProviderName( oneRecord.getString("start_date"));
            filter.setStartDate( oneRecord.getString("end_date"));
            filter.setContractNumber( oneRecord.getString("create_by"));
            filter.setTerms( oneRecord.getString("update_by"));
            filter.setRenewalDate( oneRecord.getString("create_date"));
            filter.setSignature( oneRecord.getString("update_date"));
            // An empty weight leaves the notice days at their default; non-numeric text throws and
            // ends the page.
            if(AppUtils.isNonEmpty( oneRecord.getString("weight"))){
                filter.setNoticeDays(oneRecord.getInt("weight"));
            }
            filter.setPageCount(0);
            try {
                // Rows are written with save rather than upsert; a failure is printed and the loop
                // continues.
                AttributesFilterMasterTable.getInstance().save(filter);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        // 1500 rows give a full page at offset 0 and a 500-row page at offset 1000, which saves
        // the timestamp and ends the run.
        if(records.length()<1000){
            saveTimestampAndFinish(context,response.getString("lastSyncTimestamp"));
        }
        else{
            offset+=1000;
            fetchPage(context);
        }
    }
}
