/*
 * Keeps household complaint records in step with the server in both directions. A download begins
 * in startSync, which reads the stored last-sync time and enqueues a page request. handleResponse
 * dispatches on the reply's responseType, and saveDownloadedData stores each page. It then either
 * asks for the next page, or records the new sync time and reports back to the master SyncManager
 * through onSyncDone. Uploads go through uploadPending, which sends locally changed records in
 * batches of five and counts them in pendingCount; onArrayReceived consumes each batch reply and
 * wakes the master once that count reaches zero. All state lives in the one shared instance, so
 * masterSync must be set by startSync or uploadPending before any reply is handled.
 */
package app.sync2;

import android.content.Context;
import android.util.Log;

import app.household.HouseholdComplaintDao;
import app.household.SyncInfoTable;
import app.household.HouseholdMasterTable;
import app.model.Document2;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class HouseholdComplaintSyncManager extends SyncResponseHandler {

    /**
     * Lazily created by getInstance; every caller shares this object, so url, params, dataOffset
     * and pendingCount carry over between calls.
     */
    private static HouseholdComplaintSyncManager instance;
    /**
     * Latest reply passed to handleResponse; saveDownloadedData reads its text array and
     * lastSyncTimestamp from here, so it must be set before that call.
     */
    private JSONObject responseJson;
    /**
     * Base download URL built in startSync; requestPage appends the page limit and offset to it,
     * and a responseType 2 reply clears it.
     */
    private String url;
    private SyncManager masterSync;
    /**
     * Parameters shared by every download page: startSync fills lastSyncTimestamp and org_id,
     * requestPage refreshes org_id, and a responseType 2 reply clears the map.
     */
    private HashMap params = new HashMap();
    /**
     * Row offset of the next download page; it grows by 1000 per full page and is set back to 0
     * when a sync starts and on a responseType 2 reply.
     */
    private int dataOffset = 0;
    /**
     * Upload batches still awaiting a reply: uploadPending adds one per enqueued batch,
     * onArrayReceived subtracts one per reply and notifies the master at zero.
     */
    private int pendingCount = 0;

    private SyncRequestQueue requestQueue = new SyncRequestQueue();


    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public synchronized static HouseholdComplaintSyncManager getInstance(){
        if (instance == null){
            instance = new HouseholdComplaintSyncManager();
        }
        return instance;
    }

    private HouseholdComplaintSyncManager(){

    }

    /**
     * The timestamp is stored as a Review whose author is the table key and whose comment is the
     * timestamp. A failed save is only printed, and the master is told the table is done either
     * way.
     */
    private void saveLastSync(Context context, String lastSync){
        String key = "hh_entitlement_complaints";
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

    /**
     * A null master is logged and skipped, and any exception thrown by notifyResponseHandler is
     * swallowed.
     */
    private void notifyMasterDone(){
        if(masterSync == null) {
            Log.i(AppUtils.publicAppPackage, "Master sync manager is null in hhcomplaint"); return;
        }
        try { masterSync.notifyResponseHandler(); }catch(Exception e){}
    }

    private void requestPage(Context context){
        // Each page asks for up to 1000 rows; for example the third page appends
        // &dataLimit=1000&dataOffset=2000 to the base URL.
        String pageUrl = url + "&dataLimit=1000&dataOffset=" + dataOffset;
        String org = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", org);
        // Enqueued as type 16 with operation 0, this object as handler and the shared params map.
        SyncRequest request = new SyncRequest(16, this, context, 0, pageUrl, params);
        requestQueue.enqueue(request);
    }

    @Override
    void handleResponse(Context context, JSONObject json){
        this.responseJson = json;
        try {
            // responseType 1 carries a page of rows in text. Type 2 resets paging state and
            // records lastSyncTimestamp. Type -1 carries an error message in text, which is added
            // to AppUtils.itemList before this table's sync ends without a new sync time.
            if(responseJson.getInt("responseType") == 1){
                saveDownloadedData(context);
            }else if(responseJson.getInt("responseType") == 2){
                url = "";
                dataOffset = 0;
                params.clear();
                saveLastSync(context, json.getString("lastSyncTimestamp"));
            }
            else if(responseJson.getInt("responseType") == -1){
                AppUtils.itemList.add(new ObjectPair<String, String>("hh_entitlement_complaints data not downloaded","Household Complaints data not download. error is '"+ json.getString("text") +"'"));
                masterSync.onSyncDone(context, "hh_entitlement_complaints", this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void startSync(Context context, int syncMode, SyncManager masterSyncManager) {
        this.masterSync = masterSyncManager;
        // The stored last-sync time goes into both the table URL and the lastSyncTimestamp
        // parameter.
        long lastSync = 0;
        SyncInfoTable table = null;
        try {
            table = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        lastSync =table.getLastSyncTime("hh_entitlement_complaints");


        url = SyncConfig.SyncUrls.buildTableUrl("hh_entitlement_complaints", Long.toString(lastSync));
        // Offset resets so each new sync begins at the first page, whatever an earlier run left
        // behind.
        dataOffset = 0;
        params.put("lastSyncTimestamp", Long.toString(lastSync));
        String org = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", org);

        requestPage(context);

    }

    @Override
    protected void onArrayReceived(Context context, JSONArray response) {
        JSONArray array = null;
        JSONObject json = null;

        try {
            Log.d(AppUtils.publicAppPackage,"Response received:  hh_entitlement_complaints " + response.toString()+" length is " + response.length());
            // Decremented once per batch reply before any parsing, so even a malformed reply
            // counts toward completion in the finally block.
            pendingCount--;

            array = new JSONArray(response.toString());

            for(int i=0; i< array.length(); i++){
                json = array.getJSONObject(i);
                // For status 1, the local row whose comp_id equals the reply's p_id is given
                // revision 0 and written back; if no such row exists, this is only logged.
                if(json.getInt("status") == 1){
                    long remoteId = Long.parseLong(json.getString("p_id"));
                    HashMap<String, String> filter = new HashMap<>();
                    filter.put("comp_id", Long.toString(remoteId));

                    ArrayList<Document2> items = HouseholdComplaintDao.getInstance().findByFilters(filter);
                    if(items.size() <= 0){
                        Log.i(AppUtils.publicAppPackage,"No hhEntitlementComplaints found with id "+remoteId);
                    }else {
                        Document2 item = items.get(0);
                        // Revision 0 is also the value saveDownloadedData gives every downloaded
                        // row, as opposed to the 2 and 1 values uploadPending sends as sync_type.
                        item.setRevision(0);
                        HouseholdComplaintDao.getInstance().update(item, filter);
                    }
                }
                else if(json.getInt("status") == -1){
                    // Status -1 adds a failure entry naming the row id to AppUtils.itemList and
                    // logs the server message; the local row keeps its revision.
                    AppUtils.itemList.add(new ObjectPair<String, String>("hh_entitlement_complaints detail with Id "+json.getInt("p_id")+" was not sync successfully","Household's Grievance detail with Id "+json.getInt("p_id")+" was not sync successfully"));
                    Log.i(AppUtils.publicAppPackage,"hh_entitlement_complaints status code is -1 and id is "+ json.getInt("p_id")+" and message is "+ json.optString("message"));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Runs even after an exception, so the master is notified as soon as the last
            // outstanding batch has replied.
            if(pendingCount == 0){
                notifyMasterDone();
            }
        }
    }

    void saveDownloadedData(final Context context){
        // The Runnable is invoked with run() directly, so its body executes synchronously on the
        // calling thread.
        new Runnable() {
            @Override
            public void run() {
                JSONArray array = null;
                JSONObject json = null;

                try {
                    array = responseJson.getJSONArray("text");

                    for(int i = 0; i < array.length(); i++) {
                        json = array.getJSONObject(i);

                        // Server columns map onto Document2 fields: hh_id to code, the household
                        // pid found by hh_id to codeId, sc_id to groupId, comp_date to content,
                        // comp_desc to hash, is_resolved to deleted, gr_id to timestamp, create_by
                        // and update_by to type and owner, create_date and update_date to status
                        // and remark. uploadPending reads them back the same way.
                        Document2 item = new Document2();

                        item.setCode(json.getString("hh_id"));
                        item.setCodeId(HouseholdMasterTable.getInstance().getPidByHhId(json.getString("hh_id")));
                        item.setGroupId(Long.parseLong(json.getString("sc_id")));
                        item.setContent(json.getString("comp_date"));
                        item.setHash(json.getString("comp_desc"));
                        item.setDeleted(AppUtils.isTrue(json.getString("is_resolved")));
                        // photo_proof is optional; when present and non-empty, its string is
                        // stored as bytes in the platform default charset.
                        if(json.has("photo_proof") && AppUtils.isNonEmpty(json.getString("photo_proof"))) {
                            item.setPayload(json.getString("photo_proof").getBytes());
                        }

                        // When gr_id is empty, the item's timestamp is left at its default.
                        if(AppUtils.isNonEmpty(json.getString("gr_id")))
                            item.setTimestamp(json.getLong("gr_id"));
                        item.setType(json.getString("create_by"));
                        item.setOwner(json.getString("update_by"));
                        item.setStatus(json.getString("create_date"));
                        item.setRemark(json.getString("update_date"));
                        item.setRevision(0);
                        // A failed save skips only that row; the loop goes on with the next one.
                        try {
                            HouseholdComplaintDao.getInstance().save(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A short page is taken as the last one. For example, a page of 1000 rows
                    // moves dataOffset from 0 to 1000 and requests again, while a page of 340 rows
                    // stores lastSyncTimestamp and ends the download. A total that is an exact
                    // multiple of 1000 costs one extra request.
                    if(array.length() < 1000) {//array.length will tell total item in page against the limit given to fetch records.
                        saveLastSync(context, responseJson.getString("lastSyncTimestamp"));
                    } else {
                        dataOffset = dataOffset + 1000;
                        requestPage(context);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    masterSync.onSyncDone(context, "hh_entitlement_complaints", HouseholdComplaintSyncManager.this);
                }

            }
        }.run();
    }

    void uploadPending(Context context, SyncManager masterSync, int operation){
        this.masterSync = masterSync;
        // Reset so that only batches enqueued by this call are counted.
        pendingCount = 0;
        try {
            // Created rows (sync_type 2) are gathered first, then updated rows (sync_type 1).
            ArrayList<Object> items = new ArrayList<>();

            HashMap<String, String> createdFilter = new HashMap<>();
            createdFilter.put("sync_type", Integer.toString(2));
            items.addAll(HouseholdComplaintDao.getInstance().findByFilters(createdFilter));

            HashMap<String, String> updatedFilter = new HashMap<>();
            updatedFilter.put("sync_type", Integer.toString(1));
            items.addAll(HouseholdComplaintDao.getInstance().findByFilters(updatedFilter));

            // With nothing to send, the master is woken at once, because no reply will ever reach
            // onArrayReceived.
            if(items.size() <= 0){
                notifyMasterDone();
                return;
            }

            // Ceiling of size divided by 5: for 12 items, 12/5 is 2 with remainder 2, giving 3
            // batches of 5, 5 and 2.
            int limit = items.size() % 5 ==0 ? items.size()/5 : (items.size()/5)+1;

            for(int i=0; i < limit; i++){

                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                for(int j=0; j < 5; j++){
                    int index = i*5 + j;

                    // Ends the final, partial batch when the list runs out.
                    if(index >= items.size()) {
                        break;
                    }
                    Document2 item = (Document2)items.get(index);

                    JSONObject complaintJson = new JSONObject();
                    complaintJson.put("p_id", item.getId());
                    complaintJson.put("hh_id", AppUtils.wrapWithMarkers(item.getCode()));
                    complaintJson.put("sc_id", item.getGroupId());
                    complaintJson.put("comp_date", AppUtils.wrapWithMarkers(item.getContent()));
                    complaintJson.put("comp_desc", AppUtils.wrapWithMarkers(item.getHash()));
                    complaintJson.put("is_resolved", AppUtils.boolToString(item.isDeleted()));
                    complaintJson.put("gr_id", item.getTimestamp());

                    // Revision 2 rows send their create columns, plus update columns only when
                    // owner and remark are both non-empty. Revision 1 rows send a where_string
                    // built from hh_id and sc_id, plus whichever update columns are present. The
                    // literal text null is never sent as a value.
                    if(item.getRevision() == 2) {
                        complaintJson.put("create_by", AppUtils.wrapWithMarkers(item.getType()));
                        complaintJson.put("create_date", AppUtils.wrapWithMarkers(item.getStatus()));
                        if(AppUtils.isNonEmpty(item.getOwner()) && AppUtils.isNonEmpty(item.getRemark())) {
                            try {
                                if (!item.getOwner().equals(null)) {
                                    if(!item.getOwner().equals("null")) {
                                        complaintJson.put("update_by", AppUtils.wrapWithMarkers(item.getOwner()));
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                if (!item.getRemark().equals(null)) {
                                    if(!item.getRemark().equals("null")) {
                                        complaintJson.put("update_date", AppUtils.wrapWithMarkers(item.getRemark()));
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    else if (item.getRevision() == 1)
                    {
                        complaintJson.put("where_string", "hh_id = "+AppUtils.wrapWithMarkers(item.getCode()) +" AND sc_id = "+item.getGroupId());

                        try {
                            if (!item.getOwner().equals(null)) {
                                if(!item.getOwner().equals("null")) {
                                    complaintJson.put("update_by", AppUtils.wrapWithMarkers(item.getOwner()));
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (!item.getRemark().equals(null)) {
                                if(!item.getRemark().equals("null")) {
                                    complaintJson.put("update_date", AppUtils.wrapWithMarkers(item.getRemark()));
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Revision goes out as sync_type, matching the 2 or 1 branch taken above.
                    complaintJson.put("sync_type", item.getRevision());
                    jsonArray.put(complaintJson);

                }

                jsonObject.put("data", jsonArray);
                jsonObject.put("table_name", "hh_entitlement_complaints");
                jsonObject.put("expected_return_columns", "hh_id");
                jsonObject.put("org_id", AppUtils.getPrefOrZero(context, "org"));

                HashMap<String, String> uploadParams = new HashMap<>();
                uploadParams.put("tableData", jsonObject.toString());
                System.out.println("tableData" + uploadParams.toString());
                System.out.println("request HouseholdEntitlementComplaintSyncManager===" + jsonObject.toString());
                // Each batch is one type 20 request to the base URL, carrying the caller's
                // operation and the batch JSON as the tableData parameter.
                SyncRequest request = new SyncRequest(20, this, context, operation, SyncConfig.SyncUrls.getBaseUrl(), uploadParams);
                requestQueue.enqueue(request);
                // Counted once per enqueued batch; onArrayReceived counts these back down.
                pendingCount++;
                Log.d(AppUtils.publicAppPackage, "hh_entitlement_complaints's request send: " + jsonObject.toString());

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
