/*
 * Syncs attributes_filter_lang_relation incrementally in 1000-row pages. startSync reads the last
 * sync time, puts it in the base URL and params, and fetchPage queues a request at the current
 * offset. handleResponse keeps each reply and sends row pages to storeRecords. storeRecords
 * upserts every row as a Membership through FilterLangRelationDao, then fetches the next page or
 * saves the server's lastSyncTimestamp and calls onSyncDone. startSync does not reset the offset;
 * it returns to 0 when a run ends by a short page, a type-2 reply or a thrown error.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.FilterLangRelationDao;
import app.household.SyncInfoTable;
import app.model.Membership;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

public class FilterLangRelationSync extends BaseSyncHandler {
    private static FilterLangRelationSync instance = null;
    private SyncManager callback;
    private String baseUrl;
    private int offset = 0;
    private JSONObject response;
    private HashMap params=new HashMap();
    private SyncRequestQueue requestQueue = new SyncRequestQueue();

    private FilterLangRelationSync() {
    }

    public static synchronized FilterLangRelationSync getInstance() {
        if (null == instance) {
            instance = new FilterLangRelationSync();
        }
        return instance;
    }
    /**
     * Saves lastSync in SyncInfoTable under the table name, then reports done even if that save
     * failed.
     */
    private void saveTimestampAndFinish(Context context,String lastSync) {
        Review rev=new Review();
        rev.setComment(lastSync);
        rev.setAuthor("attributes_filter_lang_relation");
        try {
            SyncInfoTable.getInstance().save(rev);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        callback.onSyncDone( context,"attributes_filter_lang_relation",this);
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
        // storeRecords reads the reply from this field, so it is set before dispatch.
        this.response = response;
        try {
            if (this.response.getInt("responseType") == 1) {
                storeRecords(context);
            } else if (this.response.getInt("responseType") == 2) {
                baseUrl = "";
                offset = 0;
                params.clear();
                // A type-2 reply carries no rows; only the server timestamp is saved.
                saveTimestampAndFinish(context,response.getString("lastSyncTimestamp"));
            } else if(this.response.getInt("responseType")==-1){
                // The error text goes to AppUtils.itemList and the table is reported done without
                // a new timestamp.
                AppUtils.itemList.add(new ObjectPair<String, String>("attributes_filter_lang_relation data not downloaded","Attribute Master data not download. error is '"+response.getString("text")+"'"));
                callback.onSyncDone( context,"attributes_filter_lang_relation",this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Resetting here makes the next run start at the first page after a failure partway
            // through paging.
            offset = 0;
            callback.onSyncDone( context,"attributes_filter_lang_relation",this);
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
        long lastSyncTime = table.getLastSyncTime("attributes_filter_lang_relation");
        baseUrl = SyncConfig.SyncUrls.buildTableUrl("attributes_filter_lang_relation", Long.toString(lastSyncTime));
        String org=AppUtils.getPrefOrZero(context, "org");
        params.put("org_id",org);
        params.put("lastSyncTimestamp",String.valueOf(lastSyncTime));
        fetchPage(context);
    }

    public void storeRecords(Context context) throws JSONException {
        JSONArray records=response.getJSONArray("text");
        for (int i=0;i<records.length();i++){
            JSONObject oneRecord=records.getJSONObject(i);
            // Each raw record is printed to standard output before it is mapped.
            System.out.println("json user" + oneRecord.toString());

            Membership relation = new Membership();
            // filter_id, l_id and sr_no are read as ints; sr_no is then stored as text through
            // String.valueOf, so 7 becomes "7".
            relation.setMaxMembers( oneRecord.getInt("filter_id"));
            relation.setDiscountPercent( oneRecord.getInt("l_id"));
            relation.setPlanName( oneRecord.getString("name"));
            relation.setBillingCycle(String.valueOf( oneRecord.getInt("sr_no")));
            relation.setMemberName( oneRecord.getString("create_by"));
            relation.setBenefits( oneRecord.getString("update_by"));
            relation.setRenewalNote( oneRecord.getString("create_date"));
            relation.setCardNumber( oneRecord.getString("update_date"));
            // points is set to 0 for every row, not read from the record.
            relation.setPoints(0);
            try {
                // A failed upsert is printed and the loop continues.
                FilterLangRelationDao.getInstance().upsert(relation);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        // A page of fewer than 1000 rows ends the run; with exactly 3000 rows a fourth request at
        // offset 3000 is made and its reply decides the end.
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
