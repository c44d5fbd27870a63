/*
 * Syncs attributes_master_for_document_id_names_lang_relation incrementally from the stored last
 * sync time, 1000 rows per request. startSync builds the base URL and params from that time,
 * resets the offset and calls fetchPage, which queues each page. handleResponse keeps the reply
 * and routes it by responseType. storeRecords upserts each row as a Notice through
 * DocumentIdNameLangRelationDao, then asks for the next page or saves the server's
 * lastSyncTimestamp and reports done.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.DocumentIdNameLangRelationDao;
import app.household.SyncInfoTable;
import app.model.Notice;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

public class DocumentIdNamesLangRelationSync extends BaseSyncHandler {
    /**
     * One shared instance, so offset, params and callback persist from one run to the next.
     */
    private static DocumentIdNamesLangRelationSync instance = null;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();
    private SyncManager callback;
    private String baseUrl;
    private int offset = 0;
    private JSONObject response;
    private HashMap params=new HashMap();

    private DocumentIdNamesLangRelationSync() {
    }

    public static synchronized DocumentIdNamesLangRelationSync getInstance() {
        if (null == instance) {
            instance = new DocumentIdNamesLangRelationSync();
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
        rev.setAuthor("attributes_master_for_document_id_names_lang_relation");
        try {
            SyncInfoTable.getInstance().save(rev);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        callback.onSyncDone( context,"attributes_master_for_document_id_names_lang_relation",this);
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
        // storeRecords reads the reply from this field, so it is set first.
        this.response=response;
        try {
            if (this.response.getInt("responseType") == 1) {
                storeRecords(context);
            } else if (this.response.getInt("responseType") == 2) {
                baseUrl = "";
                offset = 0;
                params.clear();
                // A type-2 reply clears the URL, offset and params and saves the server timestamp
                // without reading any rows.
                saveTimestampAndFinish(context,response.getString("lastSyncTimestamp"));
            }  else if(this.response.getInt("responseType")==-1){
                // The error text from the reply goes to AppUtils.itemList and the table is
                // reported done; no save is made, so the stored timestamp stays as it was.
                AppUtils.itemList.add(new ObjectPair<String, String>("attributes_master_for_document_id_names_lang_relation data not downloaded","Attribute Master Language Relation data not download. error is '"+response.getString("text")+"'"));
                callback.onSyncDone(context,"attributes_master_for_document_id_names_lang_relation",this);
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
        long lastSyncTime = table.getLastSyncTime("attributes_master_for_document_id_names_lang_relation");
        baseUrl = SyncConfig.SyncUrls.buildTableUrl("attributes_master_for_document_id_names_lang_relation", Long.toString(lastSyncTime));
        // Resetting before the first fetch makes a new run start at row 0, whatever an earlier run
        // left behind.
        offset = 0;
        String org=AppUtils.getPrefOrZero(context, "org");
        params.put("org_id",org);
        // params keeps org_id and lastSyncTimestamp for every page; fetchPage only refreshes
        // org_id.
        params.put("lastSyncTimestamp",String.valueOf(lastSyncTime));
        fetchPage(context);
    }

    /**
     * JSONException is handled here, so a malformed record ends this page: no timestamp is saved,
     * no further page is fetched, and the table is reported done.
     */
    void storeRecords(Context context) {
        try {
            JSONArray records=response.getJSONArray("text");
            for (int i=0;i<records.length();i++){
                JSONObject oneRecord=records.getJSONObject(i);
                Notice relation=new Notice();
                // srno, f_id and l_id are read as longs; a missing or non-numeric value throws and
                // ends the page through the catch below.
                relation.setPublishedAt( oneRecord.getLong("srno"));
                relation.setValidUntil( oneRecord.getLong("f_id"));
                relation.setUpdatedAt( oneRecord.getLong("l_id"));
                relation.setHeading( oneRecord.getString("name"));
                relation.setContent( oneRecord.getString("possible_values"));
                try {
                    // A failed upsert is printed and the next record is still processed.
                    DocumentIdNameLangRelationDao.getInstance().upsert(relation);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Full 1000-row pages move the offset on, to 1000, then 2000, until a page holds fewer
            // rows.
            if(records.length()<1000){
                saveTimestampAndFinish(context,response.getString("lastSyncTimestamp"));
            }
            else {
                offset+=1000;
                fetchPage(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onSyncDone(context,"attributes_master_for_document_id_names_lang_relation",this);
        }
    }
}
