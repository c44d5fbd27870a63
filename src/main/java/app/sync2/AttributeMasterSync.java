/*
 * Downloads the attributes_master table page by page and rebuilds the local copy from scratch.
 * startSync stores the SyncManager, resets the offset and builds the base URL with a "0"
 * timestamp, then fetchPage queues a request for 1000 rows at the current offset. handleResponse
 * keeps each reply in a field and routes it by responseType. For a page of rows, storeRecords
 * writes them and then either fetches the next page or saves the timestamp and reports the table
 * done through onSyncDone.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.AttributeMasterDao;
import app.household.SyncInfoTable;
import app.household.UserTable;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class AttributeMasterSync extends BaseSyncHandler {
    private String baseUrl;
    private SyncManager callback;
    /**
     * Raw map reused for every page of a run; later put calls overwrite the same keys, and a
     * type-2 reply clears it.
     */
    private HashMap params=new HashMap();
    private SyncRequestQueue requestQueue = new SyncRequestQueue();
    /**
     * One shared instance, so baseUrl, offset, params and callback carry over from one run to the
     * next.
     */
    private static AttributeMasterSync instance = null;
    private JSONObject response;
    /**
     * Row offset of the next page; it grows by 1000 per full page and is reset to 0 by startSync
     * and by a type-2 reply.
     */
    private int offset = 0;

    private AttributeMasterSync() {
    }

    public static synchronized AttributeMasterSync getInstance() {
        if (null == instance) {
            instance = new AttributeMasterSync();
        }
        return instance;
    }
    /**
     * Records lastSync in SyncInfoTable under the table name, then reports the table done; a
     * failed save is only printed, so onSyncDone still runs.
     */
    private void saveTimestampAndFinish(Context context,String lastSync) {
        Review rev=new Review();
        rev.setComment(lastSync);
        rev.setAuthor("attributes_master");
        try {
            SyncInfoTable.getInstance().save(rev);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        callback.onSyncDone( context,"attributes_master",this);
    }

    private void fetchPage(Context context) {
        // With offset 2000 the request asks for 1000 rows starting at row 2000.
        String pageUrl=baseUrl+"&dataLimit=1000&dataOffset="+offset;
        // Preferences and the current user's state id are read again for each page, so every
        // request carries the values current at that moment.
        String org=AppUtils.getPrefOrZero(context, "org");
        String userid=AppUtils.getPrefOrZero(context, "userid");
        String stateId=UserTable.getCurrentUser().getStateId();
        params.put("stateId", stateId);
        params.put("user_id", userid);
        params.put("org_id",org);
        SyncRequest request = new SyncRequest(16, this, context, 0, pageUrl, params);
        requestQueue.enqueue(request);
    }

    @Override
    public void handleResponse(Context context, JSONObject response) {
        // storeRecords takes no reply argument and reads this field, so it must be set before the
        // dispatch below.
        this.response = response;
        try {
            if (this.response.getInt("responseType") == 1) {
                storeRecords(context);
            } else if (this.response.getInt("responseType") == 2) {
                baseUrl = "";
                offset = 0;
                params.clear();
                // this table is always fully reloaded, so the stored timestamp stays "0"
                saveTimestampAndFinish(context,"0");
            } else if(this.response.getInt("responseType")==-1){
                // The server's error text is queued in AppUtils.itemList before the table is
                // reported done; no timestamp is saved.
                AppUtils.itemList.add(new ObjectPair<String, String>("attributes_master data not downloaded","Attribute Master data not download. error is '"+response.getString("text")+"'"));
                callback.onSyncDone( context,"attributes_master",this);
            }
        } catch (Exception e) {
            // A missing responseType, a bad field in a record or any other thrown error ends the
            // run here without a timestamp; rows already saved stay.
            e.printStackTrace();
            callback.onSyncDone( context,"attributes_master",this);
        }
    }
    @Override
    public void startSync(Context context, int syncMode, SyncManager syncManager) {
        callback = syncManager;
        // Starting at 0 makes storeRecords recreate the table schema for the first page.
        offset = 0;
        SyncInfoTable table = null;
        try {
            table=SyncInfoTable.getInstance();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        table.getLastSyncTime("attributes_master");
        // The fixed "0" timestamp requests the whole table on each run, matching the full reload.
        baseUrl = SyncConfig.SyncUrls.buildTableUrl("attributes_master", "0");
        String org=AppUtils.getPrefOrZero(context, "org");
        String userid=AppUtils.getPrefOrZero(context, "userid");
        String stateId=UserTable.getCurrentUser().getStateId();
        params.put("stateId", stateId);
        params.put("user_id", userid);
        params.put("org_id",org);
        fetchPage(context);
    }

    public void storeRecords(Context context) throws JSONException {
        // The table is emptied before the first page only, so the rows of earlier pages stay.
        if (offset == 0) {
            AttributeMasterDao.getInstance().createTableSchema();
        }
        // Each element becomes one Registration saved through AttributeMasterDao, with every JSON
        // field going to a fixed setter.
        JSONArray records=response.getJSONArray("text");
        for (int i=0;i<records.length();i++){
            JSONObject oneRecord=records.getJSONObject(i);

            app.model.Registration attribute = new app.model.Registration();
            attribute.setAge( oneRecord.getInt("id"));
            attribute.setLastName( oneRecord.getString("name"));
            attribute.setFirstName( oneRecord.getString("data_type"));
            attribute.setGuardianName( oneRecord.getString("ui_element"));
            // The JSON boolean passes through boolToFlag and then isTrue before it is stored.
            attribute.setConsent(AppUtils.isTrue(AppUtils.boolToFlag(oneRecord.getBoolean("for_hh"))));
            attribute.setVerified(AppUtils.isTrue(AppUtils.boolToFlag(oneRecord.getBoolean("for_ind"))));
            attribute.setPhotoUrl( oneRecord.getString("start_date"));
            attribute.setAddress( oneRecord.getString("end_date"));
            attribute.setNationality( oneRecord.getString("create_by"));
            attribute.setPhone( oneRecord.getString("update_by"));
            attribute.setEmail( oneRecord.getString("create_date"));
            attribute.setBirthDate( oneRecord.getString("update_date"));
            attribute.setEmergencyContact( oneRecord.getString("possible_values"));
            // weight is read as text first; an empty value leaves the field at its default, while
            // a non-empty value must parse as an int or the JSONException ends the page.
            if(AppUtils.isNonEmpty( oneRecord.getString("weight"))){
                attribute.setSiblings(oneRecord.getInt("weight"));
            }
            attribute.setClassYear(0);
            try {
                // A failed save is printed and the loop goes on with the next record.
                AttributeMasterDao.getInstance().save(attribute);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        // A short page is the last: with 2500 rows the pages hold 1000, 1000 and 500, and the
        // third ends the run. With exactly 1000 rows one more request at offset 1000 is made, and
        // its reply decides the end.
        if(records.length()<1000){
            saveTimestampAndFinish(context,"0");
        }
        else{
            offset+=1000;
            fetchPage(context);
        }
    }
}
