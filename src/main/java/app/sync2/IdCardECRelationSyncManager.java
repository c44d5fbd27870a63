/*
 * Keeps the local idcard_ec_relation records, held as Tag objects through EmergencyContactDao, in
 * step with the server. startSync builds a paged URL from the last sync time and queues the first
 * request; handleResponse passes each page to downloadData, which upserts the rows and asks for
 * the next 1000-row page until a shorter one arrives, then saves the server's lastSyncTimestamp.
 * uploadData sends rows selected by sync_type 2 and 1 in batches of five, and onArrayReceived
 * resets the sync type of each row the server confirms. A single shared instance holds the paging
 * state between these calls.
 */
package app.sync2;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import app.household.EmergencyContactDao;
import app.household.SyncInfoTable;
import app.household.IndividualMasterController;
import app.model.Review;
import app.model.Tag;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IdCardECRelationSyncManager extends SyncResponseHandler {

    /**
     * Lazily created shared instance; every caller shares its offset and parameter map.
     */
    private static IdCardECRelationSyncManager instance;

    /**
     * Reused by every page: lastSyncTimestamp and org_id come from startSync, org_id is refreshed
     * by requestPage, and a responseType 2 reply clears the map.
     */
    private HashMap requestParams = new HashMap();

    private String baseUrl;
    private int dataOffset = 0;
    /**
     * Last reply, read by the Runnable in downloadData.
     */
    private JSONObject response;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();
    private SyncManager listener;

    private IdCardECRelationSyncManager() {
    }

    public static synchronized IdCardECRelationSyncManager getInstance() {
        if (instance == null) {
            instance = new IdCardECRelationSyncManager();
        }
        return instance;
    }

    private void onSyncFinished() {
    }

    /**
     * Stores the timestamp as a Review with author "idcard_ec_relation" for the next startSync's
     * getLastSyncTime, then notifies the listener even if that save failed.
     */
    private void updateSyncTimestamp(Context context, String lastSyncTimestamp){
        //update the sync info
        Review review = new Review();
        review.setComment(lastSyncTimestamp);
        review.setAuthor("idcard_ec_relation");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener.onSyncDone(context, "idcard_ec_relation", IdCardECRelationSyncManager.this);

    }

    private void requestPage(Context context) {
        // Offset 3000 asks for rows 3000 to 3999; the 1000 here must match the page-length check
        // in downloadData.
        String url = this.baseUrl + "&dataLimit=1000&dataOffset=" + this.dataOffset;

        String userOrganization = AppUtils.getPrefOrZero(context, "org");
        requestParams.put("org_id", userOrganization);

        SyncRequest syncRequest = new SyncRequest(16, this, context, 0, url, requestParams);
        this.requestQueue.enqueue(syncRequest);

    }

    /**
     * responseType 1 hands the page to downloadData, 2 clears paging and saves the timestamp, -1
     * puts the error text in itemList. Unlike HouseholdTrackingSyncManager, a JSON error here also
     * notifies the listener, so a malformed reply still ends this table's sync.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void handleResponse(final Context context, JSONObject json) {
        this.response = json;
        try {
            if (json.getInt("responseType") == 1) {
                downloadData(context);
            } else if (this.response.getInt("responseType") == 2) {
                // Resetting here means the next startSync starts at offset 0 with fresh
                // parameters.
                this.baseUrl = "";
                this.dataOffset = 0;
                this.requestParams.clear();

                //update the last sync info
                updateSyncTimestamp(context, json.getString("lastSyncTimestamp"));
            } else if (this.response.getInt("responseType") == -1){
                AppUtils.itemList.add(new ObjectPair("idcard_ec_relation data not downloaded", "ID Card Individual Relations data not download. error is '"+ json.getString("text") +"'"));
                listener.onSyncDone(context, "idcard_ec_relation", IdCardECRelationSyncManager.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onSyncDone(context, "idcard_ec_relation", IdCardECRelationSyncManager.this);
        }
    }

    @Override
    public void startSync(final Context context, int syncMode, SyncManager listener) {

        this.listener = listener;

        SyncInfoTable syncTable = null;
        try {
            syncTable = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read from what updateSyncTimestamp saved last time, then put into both the URL and the
        // parameters.
        long lastSyncTimestamp = syncTable.getLastSyncTime("idcard_ec_relation");

        this.baseUrl = SyncConfig.SyncUrls.buildTableUrl("idcard_ec_relation", Long.toString(lastSyncTimestamp));
        this.dataOffset = 0;
        this.requestParams.put("lastSyncTimestamp", Long.toString(lastSyncTimestamp));
        String userOrganization = AppUtils.getPrefOrZero(context, "org");
        this.requestParams.put("org_id", userOrganization);

        requestPage(context);
    }

    /**
     * Reply to one upload batch. Status 1 calls resetSyncType with p_id and id, both parsed as
     * longs; status -1 adds an itemList entry and logs the message. No count of outstanding
     * batches is kept, so onSyncFinished runs in finally after every reply.
     */
    @Override
    protected void onArrayReceived(Context context, JSONArray jsonArray) {
        Log.d(AppUtils.publicAppPackage, "Response recieved: " + "idcard_ec_relation " + jsonArray.toString() + " length is "+ jsonArray.length());

        try {
            // Copied through its string form so the loop works on its own array.
            JSONArray jArray = new JSONArray(jsonArray.toString());
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject responseData = jArray.getJSONObject(i);
                if(responseData.getInt("status") == 1){
                    EmergencyContactDao.getInstance().resetSyncType(Long.parseLong(responseData.getString("p_id")), Long.parseLong(responseData.getString("id")));
                }else if (responseData.getInt("status") == -1){
                    AppUtils.itemList.add(new ObjectPair("idcard_ec_relation detail with Id "+ responseData.getInt("p_id") +" was not sync successfully", "Individual's ID card detail with Id "+ responseData.getInt("p_id") +" was not sync successfully"));
                    Log.i(AppUtils.publicAppPackage, "idcard_ec_relation status code is -1 and id is "+ responseData.getInt("p_id") + " and message is "+ responseData.getString("message"));
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            onSyncFinished();
        }
    }

    /**
     * The Runnable is run directly on the caller's thread. Each row becomes a Tag: id parsed from
     * "id", ec_id kept as the key and also turned into a local p_id through
     * IndividualMasterController, the other columns mapped to name, title, category, subtitle and
     * note.
     */
    public void downloadData(final Context context) {
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    JSONArray jsonArray = response.getJSONArray("text");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject idCard = jsonArray.getJSONObject(i);

                        Tag relation = new Tag();
                        relation.setId(Long.parseLong(idCard.getString("id")));
                        relation.setKey(idCard.getString("ec_id"));
                        relation.setKeyId(IndividualMasterController.getInstance().getPidByEcId(idCard.getString("ec_id")));
                        relation.setName(idCard.getString("id_code"));
                        relation.setTitle(idCard.getString("create_by"));
                        relation.setCategory(idCard.getString("create_date"));
                        relation.setSubtitle(idCard.getString("update_by"));
                        relation.setNote(idCard.getString("update_date"));
                        // Rank 0 is the value uploadData sends as sync_type; downloaded rows are
                        // stored with it.
                        relation.setRank(0);

                        try {
                            // A failing upsert is printed and skipped, so the rest of the page is
                            // still stored.
                            EmergencyContactDao.getInstance().upsert(relation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A short page is the last. Example: 1000 rows at offset 0 lead to a request
                    // at 1000; if that returns 0 rows, the timestamp is saved and the listener
                    // notified.
                    if(jsonArray.length() < 1000){
                        updateSyncTimestamp(context, response.getString("lastSyncTimestamp"));
                    }else {
                        dataOffset += 1000;
                        requestPage(context);
                    }

                } catch (JSONException e) {
                    // A JSON error notifies the listener but leaves the saved timestamp unchanged.
                    e.printStackTrace();
                    listener.onSyncDone(context, "idcard_ec_relation", IdCardECRelationSyncManager.this);
                }
            }
        };
        runnable.run();


    }

    /**
     * Gathers rows with sync_type 2, then 1, and sends five per request. Rank 2 records add the
     * create fields, plus the update fields when both subtitle and note pass isNonEmpty; rank 1
     * records carry a where_string on ec_id and id. No org_id is added to the posted JSON.
     */
    public void uploadData(Context context, final SyncManager listener, int operation) {
        this.listener = listener;
        try {
            ArrayList<Tag> pendingUpdation = new ArrayList<>();

            HashMap conditionsForInsert = new HashMap();
            conditionsForInsert.put("sync_type", Integer.toString(2));
            pendingUpdation.addAll(EmergencyContactDao.getInstance().findByMap(conditionsForInsert));

            HashMap conditionsForUpdate = new HashMap();
            conditionsForUpdate.put("sync_type", Integer.toString(1));
            pendingUpdation.addAll(EmergencyContactDao.getInstance().findByMap(conditionsForUpdate));

            // With nothing to send, no request is queued.
            if (pendingUpdation.size() <= 0) {
                onSyncFinished();
                Log.i(AppUtils.publicAppPackage, "There is nothing to sync in idcard_ec_relation");
                return;
            }
            // Ceiling division: 7 rows give 1 full batch and 1 partial, holding rows 0–4 and 5–6.
            int partialBatch = pendingUpdation.size() % 5 == 0 ? 0 : 1;
            int batchCount = pendingUpdation.size() / 5 + partialBatch;

            for (int i = 0; i < batchCount; i++) {
                JSONArray idCardArray = new JSONArray();
                for (int recordCount = 0; recordCount < 5; recordCount++) {
                    int index = (i * 5) + recordCount;
                    if (index >= pendingUpdation.size()) {
                        break;
                    }

                    Tag idCard = pendingUpdation.get(index);
                    JSONObject IDCardObject = new JSONObject();
                    // p_id is the local individual id from keyId; id is the value read from the
                    // "id" column on download.
                    IDCardObject.put("p_id", idCard.getKeyId());
                    IDCardObject.put("id", idCard.getId());
                    IDCardObject.put("ec_id", AppUtils.wrapWithMarkers(idCard.getKey()));
                    IDCardObject.put("id_code", AppUtils.wrapWithMarkers(idCard.getName()));

                    if (idCard.getRank() == 2) {
                        IDCardObject.put("create_by", AppUtils.wrapWithMarkers(idCard.getTitle()));
                        IDCardObject.put("create_date", AppUtils.wrapWithMarkers(idCard.getCategory()));
                        if(AppUtils.isNonEmpty(idCard.getSubtitle()) && AppUtils.isNonEmpty(idCard.getNote())) {
                            try {
                                // Literal "null" text leaves update_by out; a null subtitle throws
                                // inside the try, and the field is left out.
                                if (!(idCard.getSubtitle().equals(null) || idCard.getSubtitle().equals("null")))
                                    IDCardObject.put("update_by", AppUtils.wrapWithMarkers(idCard.getSubtitle()));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            try {
                                if (!(idCard.getNote().equals(null) || idCard.getNote().equals("null")))
                                    IDCardObject.put("update_date", AppUtils.wrapWithMarkers(idCard.getNote()));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    } else if (idCard.getRank() == 1) {
                        // Joins ec_id, passed through wrapWithMarkers, with the numeric id.
                        IDCardObject.put("where_string", "ec_id = "+AppUtils.wrapWithMarkers(idCard.getKey())+ " AND id = "+idCard.getId());
                        try {
                            if (!(idCard.getSubtitle().equals(null) || idCard.getSubtitle().equals("null")))
                                IDCardObject.put("update_by", AppUtils.wrapWithMarkers(idCard.getSubtitle()));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            if (!(idCard.getNote().equals(null) || idCard.getNote().equals("null")))
                                IDCardObject.put("update_date", AppUtils.wrapWithMarkers(idCard.getNote()));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    IDCardObject.put("sync_type", idCard.getRank());

                    idCardArray.put(IDCardObject);
                }
                JSONObject postDataToSend = new JSONObject();
                postDataToSend.put("data", idCardArray);
                postDataToSend.put("table_name", "idcard_ec_relation");
                postDataToSend.put("expected_return_columns", "id,ec_id");

                HashMap<String, String> uploadParams = new HashMap<String, String>();

                uploadParams.put("tableData", postDataToSend.toString());

                System.out.println("tableData" + uploadParams.toString());

                System.out.println("request IdCardECRelationSyncManager===" + postDataToSend.toString());

                // Each batch is its own queued request with the JSON under tableData; its reply
                // comes back to onArrayReceived.
                SyncRequest syncRequest = new SyncRequest(20, this, context, operation, SyncConfig.SyncUrls.getBaseUrl(), uploadParams);
                this.requestQueue.enqueue(syncRequest);
                Log.d(AppUtils.publicAppPackage, "idcard_ec_relation's request send: " + postDataToSend.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
