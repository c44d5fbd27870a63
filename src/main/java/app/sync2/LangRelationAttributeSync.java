/*
 * Syncs attributes_master_lang_relation incrementally, 1000 rows per request. startSync reads the
 * last sync time from SyncInfoTable, puts it in the base URL and params, resets the offset and
 * queues the first page. handleResponse keeps the reply and routes it by responseType.
 * storeRecords upserts each row as a Reminder through AttributeLangRelationDao, then requests the
 * next page or saves the server's lastSyncTimestamp and reports done.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.AttributeLangRelationDao;
import app.household.SyncInfoTable;
import app.model.Reminder;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

public class LangRelationAttributeSync extends BaseSyncHandler {
    /**
     * One shared instance, so offset, params and callback persist from one run to the next.
     */
    private static LangRelationAttributeSync instance = null;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();
    private SyncManager callback;
    private String baseUrl;
    private int offset = 0;
    private JSONObject response;
    private HashMap params=new HashMap();

    private LangRelationAttributeSync() {
    }

    public static synchronized LangRelationAttributeSync getInstance() {
        if (null == instance) {
            instance = new LangRelationAttributeSync();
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
        rev.setAuthor("attributes_master_lang_relation");
        try {
            SyncInfoTable.getInstance().save(rev);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        callback.onSyncDone( context,"attributes_master_lang_relation",this);
    }

    private void fetchPage(Context context) {
        String pageUrl=baseUrl+"&dataLimit=1000&dataOffset="+offset;
        String org=AppUtils.getPrefOrZero(context, "org");
        params.put("org_id",org);
        SyncRequest request = new SyncRequest(16, this, context, 0, pageUrl, params);
        requestQueue.enqueue(request);
    }

    @Override
    void handleResponse(Context context, JSONObject response) {
        // storeRecords reads the reply from this field, so it must be set first.
        this.response=response;
        try {
            if (this.response.getInt("responseType") == 1) {
                storeRecords(context);
            } else if (this.response.getInt("responseType") == 2) {
                baseUrl = "";
                offset = 0;
                params.clear();
                // A type-2 reply clears the URL, offset and params and saves the server timestamp
                // without reading rows.
                saveTimestampAndFinish(context,response.getString("lastSyncTimestamp"));
            }  else if(this.response.getInt("responseType")==-1){
                // The error text from the reply goes to AppUtils.itemList and the table is
                // reported done with no new timestamp.
                AppUtils.itemList.add(new ObjectPair<String, String>("attributes_master_lang_relation data not downloaded","Attribute Master Language Relation data not download. error is '"+response.getString("text")+"'"));
                callback.onSyncDone( context,"attributes_master_lang_relation",this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void startSync(Context context, int syncMode, SyncManager syncManager) {
        callback = syncManager;
        SyncInfoTable table = null;
        try {
            table=SyncInfoTable.getInstance();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        long lastSyncTime = table.getLastSyncTime("attributes_master_lang_relation");
        baseUrl = SyncConfig.SyncUrls.buildTableUrl("attributes_master_lang_relation", Long.toString(lastSyncTime));
        String org=AppUtils.getPrefOrZero(context, "org");
        params.put("org_id",org);
        params.put("lastSyncTimestamp",String.valueOf(lastSyncTime));
        // Reset after params are set and before fetchPage reads it, so the first request goes out
        // with dataOffset=0.
        offset = 0;
        fetchPage(context);
    }

    /**
     * A malformed record throws JSONException, which is caught below: the table is reported done,
     * with no timestamp saved and no further page fetched.
     */
    void storeRecords(Context context) {
        try {
            JSONArray records=response.getJSONArray("text");
            for (int i=0;i<records.length();i++){
                JSONObject oneRecord=records.getJSONObject(i);
                Reminder relation=new Reminder();
                // srno, f_id and l_id are read as longs, and name and possible_values as text.
                relation.setSentAt( oneRecord.getLong("srno"));
                relation.setScheduledAt( oneRecord.getLong("f_id"));
                relation.setReadAt( oneRecord.getLong("l_id"));
                relation.setTitle( oneRecord.getString("name"));
                relation.setBody( oneRecord.getString("possible_values"));
                try {
                    // A failed upsert is printed and the loop moves to the next record.
                    AttributeLangRelationDao.getInstance().upsert(relation);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Fewer than 1000 rows ends the run: 2100 rows take pages at offsets 0, 1000 and 2000,
            // and the 100-row third page saves the timestamp.
            if(records.length()<1000){
               saveTimestampAndFinish(context,response.getString("lastSyncTimestamp"));
            }
            else {
                offset+=1000;
                fetchPage(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onSyncDone( context,"attributes_master_lang_relation",this);
        }
    }
}
