/*
 * Downloads the subject_head_attributes_relation table in pages of 1000 rows and saves each row
 * through SubjectHeadAttributesDao, always asking the server for the full table. startSync builds
 * the URL and parameters and enqueues the first page. handleResponse stores each reply and
 * dispatches it, and storeRecords saves the rows before either requesting the next page or storing
 * the server timestamp and notifying the SyncManager. Offset, url, params and the latest reply are
 * kept on the single instance between these calls.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.SubjectHeadAttributesDao;
import app.household.SyncInfoTable;
import app.model.Attendance;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class SubjectHeadAttributeSync extends BaseSyncHandler {

    /**
     * Base table URL from startSync; fetchPage adds dataLimit and dataOffset for each page.
     */
    private String url;

    private static SubjectHeadAttributeSync instance;

    /**
     * Parameters reused by every page of a run and cleared on a responseType 2 reply.
     */
    private HashMap params = new HashMap();
    private SyncManager listener;
    /**
     * Next page offset. startSync does not reset it, so every way a run ends must put it back to
     * 0.
     */
    private int offset = 0;
    /**
     * Reply being processed, read by storeRecords.
     */
    private JSONObject response;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();


    private SubjectHeadAttributeSync(){

    }


    /**
     * Lazy single instance; synchronized so concurrent first calls still share one paging state.
     */
    public static synchronized SubjectHeadAttributeSync getInstance(){
        if(instance==null)
            instance = new SubjectHeadAttributeSync();

        return instance;
    }

    /**
     * Save the sync timestamp after the save operation.
     */
    private void saveSyncTime(Context context, String serverTime){
        //record sync time
        Review syncInfo = new Review();
        // The time is stored in the comment field, keyed by the table name in the author field.
        syncInfo.setComment(serverTime);
        syncInfo.setAuthor("subject_head_attributes_relation");
        try{
            SyncInfoTable.getInstance().save(syncInfo);
        }catch( Exception e ){
            e.printStackTrace();
        }

        // Reached even if the save above throws, so the manager is always notified.
        listener.onSyncDone(context,"subject_head_attributes_relation",this);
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

            // Type 1 has rows, 2 has none, -1 has an error text; other values match no branch and
            // make no callback.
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
                AppUtils.itemList.add(new ObjectPair("subject_head_attributes_relation data not downloaded", "Subject Head Attribute Relation data not download. error is '" + response.getString("text") +"'"));
                listener.onSyncDone(context, "subject_head_attributes_relation", this);
            }

        }catch(Exception e){
            e.printStackTrace();
            // Since startSync keeps the current offset, this reset keeps a failed page from making
            // the next run start partway into the table.
            offset = 0;
            listener.onSyncDone(context, "subject_head_attributes_relation", this);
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

        timestamp = table.getLastSyncTime("subject_head_attributes_relation");
        // the stored time is ignored; this table is always fetched in full
        timestamp = 0;

        // With timestamp zero, both the URL and lastSyncTimestamp carry "0".
        url = SyncConfig.SyncUrls.buildTableUrl("subject_head_attributes_relation",Long.toString(timestamp));
        String orgId = AppUtils.getPrefOrZero(context,"org");
        params.put("org_id",orgId);
        params.put("lastSyncTimestamp",Long.toString(timestamp));

        fetchPage(context);

    }

    /**
     * Throws JSONException to handleResponse, which logs it, resets the offset and ends the run.
     */
    public void storeRecords(Context context) throws JSONException {
        JSONArray array;
        array = response.getJSONArray("text");
        Attendance attendance;

        for(int i = 0; i < array.length(); i++){
            JSONObject record = array.getJSONObject(i);
            attendance = new Attendance();
            // field_id and subject_id must be present as integers; a bad value aborts the page
            // after the rows already saved.
            attendance.setPresent(record.getInt("field_id"));
            attendance.setAbsent(record.getInt("subject_id"));
            attendance.setStudentName(record.getString("create_by"));
            attendance.setClassName(record.getString("update_by"));
            attendance.setDate(record.getString("create_date"));
            attendance.setReason(record.getString("update_date"));
            // Late is not read from the reply; every row is saved with 0.
            attendance.setLate(0);
            try {
                // Save failures are only logged so the loop continues.
                SubjectHeadAttributesDao.getInstance().save(attendance);
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        // 999 rows or fewer ends the run and stores the timestamp; a full 1000 requests the page
        // at the next offset.
        if(array.length() < 1000){
            offset = 0;
            saveSyncTime(context, response.getString("lastSyncTimestamp"));
        } else {
            offset += 1000;
            fetchPage(context);
        }

    }


}
