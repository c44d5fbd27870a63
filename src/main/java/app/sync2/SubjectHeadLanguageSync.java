/*
 * Downloads the subject_head_lang_relation table in pages of 1000 rows and saves each row through
 * SubjectHeadLangDao. startSync resets the offset, looks up the stored sync time for the table,
 * builds the URL and parameters, and enqueues the first page. handleResponse stores each reply and
 * dispatches on responseType, and storeRecords saves the rows and then either fetches the next
 * page or stores the server's timestamp and notifies the SyncManager. The one shared instance
 * carries url, params, offset and the reply across these calls.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.SubjectHeadLangDao;
import app.household.SyncInfoTable;
import app.model.Payment;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class SubjectHeadLanguageSync extends BaseSyncHandler {

    /**
     * Base table URL from startSync, extended per page by fetchPage.
     */
    private String url;

    private static SubjectHeadLanguageSync instance;

    /**
     * Parameters reused for every page of a run; a responseType 2 reply clears them.
     */
    private HashMap params = new HashMap();
    private SyncManager listener;
    /**
     * Next page offset. Only startSync and a type 2 reply put it back to 0.
     */
    private int offset = 0;
    /**
     * Latest reply, read by storeRecords.
     */
    private JSONObject response;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();


    private SubjectHeadLanguageSync(){

    }


    /**
     * Lazy single instance; synchronized so every caller shares one paging state.
     */
    public static synchronized SubjectHeadLanguageSync getInstance(){
        if(instance==null)
            instance = new SubjectHeadLanguageSync();

        return instance;
    }

    /**
     * Save the sync timestamp after the save operation.
     * This timestamp is used to fetch the next set of records.
     */
    private void saveSyncTime(Context context, String serverTime){
        //record sync time
        Review syncInfo = new Review();
        // The time is kept in the comment field, with the table key in the author field.
        syncInfo.setComment(serverTime);
        syncInfo.setAuthor("subject_head_lang_relation");
        try{
            SyncInfoTable.getInstance().save(syncInfo);
        }catch( Exception e ){
            e.printStackTrace();
        }

        // Runs even when the save above throws, so the manager is always told the table finished.
        listener.onSyncDone(context,"subject_head_lang_relation",this);
    }

    private void fetchPage(Context context){
        // Offset 2000 yields the base URL plus &dataLimit=1000&dataOffset=2000.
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

            // Type 1 has rows, 2 has none, -1 has an error text; other values get no callback.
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
                AppUtils.itemList.add(new ObjectPair("subject_head_lang_relation data not downloaded", "Subject Head Language Relation data not download. error is '" + response.getString("text") +"'"));
                listener.onSyncDone(context, "subject_head_lang_relation", this);
            }

        }catch(Exception e){
            // JSON failures from storeRecords end up here, so the run still ends with onSyncDone.
            e.printStackTrace();
            listener.onSyncDone(context, "subject_head_lang_relation", this);
        }

    }

    @Override
    public void startSync(Context context, int type, SyncManager manager){
        this.listener = manager;
        // Required because storeRecords leaves offset at its last value; after a 1500-row run it
        // is still 1000.
        offset = 0;

        long timestamp = 0;
        SyncInfoTable table = null;
        try {
            table = SyncInfoTable.getInstance();
        }catch (Exception e){
            e.printStackTrace();
        }

        // The value stored for this key goes into both the URL and lastSyncTimestamp.
        timestamp = table.getLastSyncTime("subject_head_lang_relation");

        url = SyncConfig.SyncUrls.buildTableUrl("subject_head_lang_relation",Long.toString(timestamp));
        String orgId = AppUtils.getPrefOrZero(context,"org");
        params.put("org_id",orgId);
        params.put("lastSyncTimestamp",Long.toString(timestamp));

        fetchPage(context);

    }

    /**
     * Throws JSONException to handleResponse instead of handling it here.
     */
    void storeRecords(Context context) throws JSONException {
        JSONArray array;

        array = response.getJSONArray("text");
        Payment payment;

        for(int i=0;i < array.length(); i++){
            JSONObject record = array.getJSONObject(i);
            payment = new Payment();
            // l_id, sr_no and bh_id must be numeric; a bad value aborts the page after the rows
            // already saved.
            payment.setDueDate(record.getLong("l_id"));
            payment.setPaidAmount(record.getLong("sr_no"));
            payment.setAmount(record.getLong("bh_id"));
            payment.setMethod(record.getString("name"));
            payment.setCurrency(record.getString("create_date"));
            payment.setReceipt(record.getString("create_by"));
            payment.setStatus(record.getString("update_date"));
            payment.setPayer(record.getString("update_by"));

            // A failed save is only logged, and the loop moves on to the next row.
            try{
                SubjectHeadLangDao.getInstance().save(payment);
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        // Fewer than 1000 rows ends the run; exactly 1000 requests another page, even if it comes
        // back empty.
        if(array.length() < 1000){
            saveSyncTime(context, response.getString("lastSyncTimestamp"));
        } else {
            offset += 1000;
            fetchPage(context);
        }

    }


}
