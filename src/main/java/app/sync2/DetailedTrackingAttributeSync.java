/*
 * Syncs attributes_master_for_detailed_tracking incrementally, in pages of 1000 rows. startSync
 * reads the last sync time from SyncInfoTable, puts it in the base URL and in the request params,
 * and fetchPage queues the first request. handleResponse stores each reply and hands row pages to
 * storeRecords. storeRecords upserts each row as a Classroom through DetailedTrackingAttributeDao,
 * then either requests the next page or saves the server's lastSyncTimestamp and reports done. The
 * local table is not recreated in this class, so rows from earlier runs stay in place.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.DetailedTrackingAttributeDao;
import app.household.SyncInfoTable;
import app.model.Classroom;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class DetailedTrackingAttributeSync extends BaseSyncHandler {
    private String baseUrl;
    private SyncManager callback;
    private HashMap params=new HashMap();
    private SyncRequestQueue requestQueue = new SyncRequestQueue();
    private static DetailedTrackingAttributeSync instance = null;
    private JSONObject response;
    /**
     * startSync does not reset this; it returns to 0 after a short page or a type-2 reply, so a
     * run that ends either way leaves it ready for the next one.
     */
    private int offset = 0;

    private DetailedTrackingAttributeSync() {
    }

    public static synchronized DetailedTrackingAttributeSync getInstance() {
        if (null == instance) {
            instance = new DetailedTrackingAttributeSync();
        }
        return instance;
    }
    private void saveTimestampAndFinish(Context context,String lastSync) {
        Review rev=new Review();
        rev.setComment(lastSync);
        rev.setAuthor("attributes_master_for_detailed_tracking");
        try {
            SyncInfoTable.getInstance().save(rev);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        callback.onSyncDone( context,"attributes_master_for_detailed_tracking",this);
    }

    private void fetchPage(Context context) {
        String org=AppUtils.getPrefOrZero(context, "org");
        // The org id is sent both in the URL query and in params.
        String pageUrl=baseUrl+"&dataLimit=1000&dataOffset="+offset+"&org_id="+org;
        // Prints each page URL to standard output.
        System.out.println("for detailed"+pageUrl);
        params.put("org_id",org);
        SyncRequest request = new SyncRequest(16, this, context, 0, pageUrl, params);
        requestQueue.enqueue(request);
    }

    @Override
    public void handleResponse(Context context, JSONObject response) {
        // storeRecords reads the reply from this field, so it is set before dispatch.
        this.response = response;
        try {
            if (this.response.getInt("responseType") == 1) {
                storeRecords(context);
            } else if (this.response.getInt("responseType") == 2) {
                baseUrl = "";
                offset = 0;
                params.clear();
                // The saved value comes from the reply, so the next run passes that server
                // timestamp to buildTableUrl and params.
                saveTimestampAndFinish(context,response.getString("lastSyncTimestamp"));
            } else if(this.response.getInt("responseType")==-1){
                // The server's error text goes to AppUtils.itemList and the table is reported
                // done, with no timestamp saved.
                AppUtils.itemList.add(new ObjectPair<String, String>("attributes_master_for_detailed_tracking data not downloaded","Attribute Master data not download. error is '"+response.getString("text")+"'"));
                callback.onSyncDone( context,"attributes_master_for_detailed_tracking",this);
            }
        } catch (Exception e) {
            // Any thrown error, including a bad record inside storeRecords, ends the run here
            // without saving a timestamp.
            e.printStackTrace();
            callback.onSyncDone( context,"attributes_master_for_detailed_tracking",this);
        }
    }
    @Override
    public void startSync(Context context, int syncMode, SyncManager syncManager) {
        callback = syncManager;
        SyncInfoTable table = null;
        try {
            table=SyncInfoTable.getInstance();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Looked up by the same name that saveTimestampAndFinish puts on the saved Review.
        long lastSyncTime = table.getLastSyncTime("attributes_master_for_detailed_tracking");
        baseUrl = SyncConfig.SyncUrls.buildTableUrl("attributes_master_for_detailed_tracking", Long.toString(lastSyncTime));
        String org=AppUtils.getPrefOrZero(context, "org");
        params.put("org_id",org);
        params.put("lastSyncTimestamp",String.valueOf(lastSyncTime));
        fetchPage(context);
    }

    public void storeRecords(Context context) throws JSONException {
        // Each element maps to a Classroom with the same JSON keys the attributes_master sync
        // reads, plus system_attr.
        JSONArray records=response.getJSONArray("text");
        for (int i=0;i<records.length();i++){
            JSONObject oneRecord=records.getJSONObject(i);

            Classroom attribute = new Classroom();
            attribute.setCapacity( oneRecord.getInt("id"));
            attribute.setBuilding( oneRecord.getString("name"));
            attribute.setRoomName( oneRecord.getString("data_type"));
            attribute.setFloor( oneRecord.getString("ui_element"));
            // The JSON boolean passes through boolToFlag and then isTrue.
            attribute.setProjector(AppUtils.isTrue(AppUtils.boolToFlag(oneRecord.getBoolean("for_hh"))));
            attribute.setAc(AppUtils.isTrue(AppUtils.boolToFlag(oneRecord.getBoolean("for_ind"))));
            attribute.setNotes( oneRecord.getString("start_date"));
            attribute.setColor( oneRecord.getString("end_date"));
            attribute.setCode( oneRecord.getString("create_by"));
            attribute.setEquipment( oneRecord.getString("update_by"));
            attribute.setTeacher( oneRecord.getString("create_date"));
            attribute.setSchedule( oneRecord.getString("update_date"));
            attribute.setLayout( oneRecord.getString("possible_values"));
            attribute.setCategory( oneRecord.getString("system_attr"));
            // An empty weight leaves rows at its default; non-numeric text throws and ends the
            // page.
            if(AppUtils.isNonEmpty( oneRecord.getString("weight"))){
                attribute.setRows(oneRecord.getInt("weight"));
            }
            attribute.setColumns(0);
            try {
                // Rows are written with upsert rather than save; a failure is printed and the loop
                // continues.
                DetailedTrackingAttributeDao.getInstance().upsert(attribute);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        // Fewer than 1000 records marks the last page: 1200 rows give pages of 1000 and 200, and
        // the 200-row page resets offset and saves the timestamp.
        if(records.length()<1000){
            offset = 0;
            saveTimestampAndFinish(context,response.getString("lastSyncTimestamp"));
        }
        else{
            offset+=1000;
            fetchPage(context);
        }
    }
}
