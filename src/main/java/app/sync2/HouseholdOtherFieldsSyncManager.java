/*
 * Downloads and uploads rows of the hh_other_fields_relation table through one shared instance.
 * startSync resets the offset, reads a per-table background count from preferences, builds the URL
 * and parameters, and queues the first page. handleResponse routes each reply by its responseType
 * to saving a page, recording the last sync timestamp, or logging an error, and those endings
 * report to masterSync.onSyncDone. saveData hands each page to a JsonToSqliteTask through a file
 * and keeps requesting pages while they come back full. uploadPending sends locally created and
 * updated rows in batches of five, and onArrayReceived reads the per-row status of each upload.
 */
package app.sync2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.common.FileUtils;
import app.household.HhOtherFieldsRelationTable;
import app.household.SyncInfoTable;
import app.household.UserTable;
import app.model.CatalogItem;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.sync3.JsonToSqliteTask;
import app.util2.AppUtils;
import app.util2.ObjectPair;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class HouseholdOtherFieldsSyncManager extends  SyncResponseHandler implements JsonToSqliteTask.ResultCallback {

    /**
     * Created lazily by getInstance, so the fields below are shared by every sync run that uses
     * this manager.
     */
    private static HouseholdOtherFieldsSyncManager instance;
    private JSONObject responseJson;
    private String url;
    SharedPreferences prefs;
    private SyncManager masterSync;
    /**
     * Query parameters reused for every page of one download; cleared when responseType 2 ends the
     * run.
     */
    private HashMap params = new HashMap();
    /**
     * Row offset of the next page to request; reset by startSync and by responseType 2, and
     * advanced by the page size in saveData.
     */
    private int dataOffset = 0;
    /**
     * Read from preferences in startSync; when positive, pages hold backgroundCount + 10 rows,
     * otherwise 1000.
     */
    private int backgroundCount = 0;

    private SyncRequestQueue requestQueue = new SyncRequestQueue();


    /**
     * Synchronized so that two threads calling this for the first time still end up with a single
     * instance.
     */
    public synchronized static HouseholdOtherFieldsSyncManager getInstance(){
        if (instance == null){
            instance = new HouseholdOtherFieldsSyncManager();
        }
        return instance;
    }

    private HouseholdOtherFieldsSyncManager(){

    }

    /**
     * Stores the timestamp as the comment of a Review whose author is the table key. A failed save
     * is only printed, and onSyncDone is still called so the master sync moves on.
     */
    private void saveLastSync(Context context, String lastSync){
        String key = "hh_other_fields_relation";
        Review review = new Review();
        review.setComment(lastSync);
        review.setAuthor(key);
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        masterSync.onSyncDone(context, key, this);
    }

    @Override
    public void onResult(Boolean passed, String msg) {

    }

    private void requestPage(Context context){
        // With backgroundCount 5 and offset 0 this appends dataLimit=15&dataOffset=0; with
        // backgroundCount 0 it appends dataLimit=1000. The limit must match pageLimit in saveData
        // or paging stops early or skips rows.
        String pageUrl = backgroundCount > 0 ? url + "&dataLimit="+(backgroundCount + 10)+"&dataOffset=" + dataOffset : url + "&dataLimit=1000&dataOffset=" + dataOffset;
        SyncRequest request = new SyncRequest(16, this, context, 0, pageUrl, params);
        requestQueue.enqueue(request);
    }

    @Override
    public void handleResponse(Context context, JSONObject json){
        this.responseJson = json;
        try {
            // Type 1 saves the page and may request more, type 2 resets the paging state and
            // records the timestamp, and type -1 records the server's text in AppUtils.itemList
            // before finishing. Any other value, or a parse failure here, ends without calling
            // onSyncDone.
            if(responseJson.getInt("responseType") == 1){
                saveData(context);
            }else if(responseJson.getInt("responseType") == 2){
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSync(context, json.getString("lastSyncTimestamp"));
            }
            else if(responseJson.getInt("responseType") == -1){
                AppUtils.itemList.add(new ObjectPair<String, String>("hh_other_fields_relation data not downloaded","Household Other Fields data not download. error is '"+ json.getString("text") +"'"));
                masterSync.onSyncDone(context, "hh_other_fields_relation", this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void startSync(Context context, int syncMode, SyncManager masterSync) {
        // Kept so that saveLastSync and the error paths can report completion later.
        this.masterSync = masterSync;
        dataOffset = 0;
        SyncInfoTable table = null;
        try {
            table = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The table is fetched by the try above; the returned time is not stored here.
        table.getLastSyncTime("hh_other_fields_relation");

        prefs = context.getSharedPreferences("background_count", Context.MODE_PRIVATE);
        // The stored value is parsed as an int, so the default "0" selects 1000-row pages.
        backgroundCount = Integer.parseInt(prefs.getString("hh_other_fields_relation", "0"));
        url = SyncConfig.SyncUrls.buildTableUrl("hh_other_fields_relation", "0");
        String org = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", org);
        String stateId = UserTable.getCurrentUser().getStateId();
        params.put("stateId", stateId);
        // The timestamp parameter is always sent as "0" here.
        params.put("lastSyncTimestamp", "0");

        // Only the first page is requested here; saveData drives every later page.
        requestPage(context);
    }

    @Override
    protected void onArrayReceived(Context context, JSONArray response) {
        JSONArray array = null;
        JSONObject json = null;

        try {
            Log.d(AppUtils.publicAppPackage,"Response received: hh_other_fields_relation " + response.toString()+" length is " + response.length());

            array = new JSONArray(response.toString());

            // For status 1 the p_id and f_id strings are parsed as longs and that pair's sync type
            // is reset; for status -1 the row is logged and added to itemList; other statuses are
            // ignored. An exception stops the loop, so later entries are not processed.
            for(int i=0; i< array.length(); i++){
                json = array.getJSONObject(i);
                if(json.getInt("status") == 1){
                    long id = Long.parseLong(json.getString("p_id"));
                    long f_id = Long.parseLong(json.getString("f_id"));
                    HhOtherFieldsRelationTable.getInstance().resetSyncType(id,f_id);
                }
                else if(json.getInt("status") == -1){
                    AppUtils.itemList.add(new ObjectPair<String, String>("hh_other_fields_relation detail with Id "+json.getInt("p_id")+" was not sync successfully","Household's Field detail with Id "+json.getInt("p_id")+" was not sync successfully"));
                    Log.i(AppUtils.publicAppPackage,"hh_other_fields_relation status code is -1 and id is "+ json.getInt("p_id")+" and message is "+ json.optString("message"));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void saveData(final Context context){
                JSONArray array = null;
                JSONObject json = null;

                try {
                    // The "text" field holds the page's rows as a JSON array.
                    array = responseJson.getJSONArray("text");

                    String path = context.getFilesDir() + "/Background Files";
                    File file = new File(path);

                    if (!file.exists()) {
                        // mkdir creates only this last directory level, under the app's files
                        // directory.
                        file.mkdir();
                    }


                    String fileName = "hh_other_fields_relation"+ UserTable.getCurrentUser().getUserId();
                    // The page is written to a per-user file and handed to the conversion task
                    // before the next page is requested; the task's result arrives in onResult.
                    FileUtils.saveAndExecute(context, fileName, array.toString(), new JsonToSqliteTask(context, "hh_other_fields_relation", this));
                    // With backgroundCount 0, a page of 1000 rows moves the offset to 1000 and
                    // requests again, while 999 rows ends the run with the last sync timestamp.
                    int pageLimit = backgroundCount > 0 ? backgroundCount + 10 : 1000;
                    if (array.length() >= pageLimit) {
                        dataOffset += pageLimit;
                        requestPage(context);
                        return;
                    }
                    saveLastSync(context, responseJson.getString("lastSyncTimestamp"));
                }catch (Exception e){
                    e.printStackTrace();
                    // On failure the run finishes without saving a timestamp, so it can be retried
                    // from the start.
                    masterSync.onSyncDone(context, "hh_other_fields_relation", this);
                }
    }

    public void uploadPending(Context context, SyncManager masterSync, int operation){
        this.masterSync = masterSync;
        try {
            ArrayList<Object> items = new ArrayList<>();
            HashMap<String, String> createdFilter = new HashMap<>();
            createdFilter.put("sync_type", "2");
            // Rows with sync_type 2 are collected first, then rows with sync_type 1, and both are
            // sent in that order.
            items.addAll(HhOtherFieldsRelationTable.getInstance().query(createdFilter));
            HashMap<String, String> updatedFilter = new HashMap<>();
            updatedFilter.put("sync_type", Integer.toString(1));
            items.addAll(HhOtherFieldsRelationTable.getInstance().query(updatedFilter));

            if(items.size() <= 0){
                // Nothing is sent and onSyncDone is not called when there are no pending rows.
                Log.i(AppUtils.publicAppPackage, "There is nothing to sync in hh_other_fields_relation");
                return;
            }

            // Rounds up: 12 items give 3 batches, with 2 rows in the last.
            int limit = items.size() % 5 ==0 ? items.size()/5 : (items.size()/5)+1;

            for(int i=0; i < limit; i++){

                JSONArray fields = new JSONArray();

                for(int j=0; j < 5; j++){
                    int index = i*5 + j;

                    if(index >= items.size())
                        break;

                    // The query results are cast to CatalogItem; p_id, hh_id, value and f_id come
                    // from its record id, code, title and sort order.
                    CatalogItem item = (CatalogItem)items.get(index);

                    JSONObject field = new JSONObject();
                    field.put("p_id", item.getRecordId());
                    field.put("hh_id", AppUtils.wrapWithMarkers(item.getCode()));
                    field.put("value", AppUtils.wrapWithMarkers(item.getTitle()));
                    field.put("f_id", item.getSortOrder());

                    // For version 2 the creator fields are sent, and the update fields are added
                    // only when both description and url are non-empty and not the text "null".
                    if(item.getVersion() == 2) {


                        field.put("create_by", AppUtils.wrapWithMarkers(item.getName()));
                        field.put("create_date", AppUtils.wrapWithMarkers(item.getCategory()));
                        if(AppUtils.isNonEmpty(item.getDescription()) && AppUtils.isNonEmpty(item.getUrl())) {
                            try {
                                if(!item.getDescription().equals(null)) {
                                    if(!item.getDescription().equals("null")) {
                                        field.put("update_by", AppUtils.wrapWithMarkers(item.getDescription()));
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            try {
                                if(!item.getUrl().equals(null)) {
                                    if(!item.getUrl().equals("null")) {
                                        field.put("update_date", AppUtils.wrapWithMarkers(item.getUrl()));
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    }
                    else if(item.getVersion() == 1)
                    {
                        // For version 1 the row is identified by hh_id and f_id. Each update field
                        // is added on its own, and a null getter result throws inside its try and
                        // is caught, so only that key is left out.
                        field.put("where_string", "hh_id = "+AppUtils.wrapWithMarkers(item.getCode()) +" AND f_id = "+item.getSortOrder());

                        try
                        {
                            if(!item.getDescription().equals(null)){
                                if(!item.getDescription().equals("null")) {
                                    field.put("update_by", AppUtils.wrapWithMarkers(item.getDescription()));
                                }
                            }
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }
                        try
                        {
                            if(!item.getUrl().equals(null)){
                                if(!item.getUrl().equals("null")) {
                                    field.put("update_date", AppUtils.wrapWithMarkers(item.getUrl()));
                                }
                            }
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    // The version is sent as sync_type, so the server receives 2 or 1 as collected
                    // above.
                    field.put("sync_type", item.getVersion());

                    fields.put(field);
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data", fields);
                jsonObject.put("table_name", "hh_other_fields_relation");
                jsonObject.put("expected_return_columns", "hh_id,f_id");
                jsonObject.put("org_id", AppUtils.getPrefOrZero(context, "org"));

                HashMap<String, String> uploadParams = new HashMap<>();
                uploadParams.put("tableData", jsonObject.toString());
                System.out.println("tableData" + uploadParams.toString());
                System.out.println("request HHOtherFieldsRelationSyncManager ===" + jsonObject.toString());
                // Each batch is queued as its own request to the base URL, so one batch's result
                // does not block the others.
                SyncRequest request = new SyncRequest(20, this, context, operation, SyncConfig.SyncUrls.getBaseUrl(), uploadParams);
                requestQueue.enqueue(request);
                Log.d(AppUtils.publicAppPackage, "hh_other_fields_relation's request send: " + jsonObject.toString());

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
