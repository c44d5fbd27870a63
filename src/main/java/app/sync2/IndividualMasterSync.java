package app.sync2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.FileUtils;
import app.household.IndividualMasterController;
import app.household.SyncInfoTable;
import app.household.UserTable;
import app.model.Person;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.sync3.JsonToSqliteTask;
import app.util2.AppUtils;
import app.util2.ObjectPair;

/**
 * Handles synchronization of Individual Master (ind_master) data.
 *
 * Download: requests ind_master records, writes the returned data to a file that
 * JsonToSqliteTask imports, then records the sync timestamp.
 *
 * Upload: collects records with sync_type 1 or 2, maps each to a JSON payload and sends
 * them in batches of 5. Once every upload has been answered, the dependent sync managers run.
 *
 * The "ind_master" value in the "background_count" prefs sets the page size of the download.
 */
class IndividualMasterSync extends SyncResponseHandler implements JsonToSqliteTask.ResultCallback {

    /**
     * One shared instance holds both the download and the upload state. A second startSync or sync
     * call reuses and overwrites url, params, callback and the pending count.
     */
    private static IndividualMasterSync instance = null;
    private String url;
    private JSONObject response;
    private SyncManager callback;
    private HashMap params = new HashMap();
    private int offset = 0;
    private int count = 0;
    private Context importContext;
    private String importTimestamp;
    private int importedRows;
    /**
     * Counts upload batches that have been enqueued but not yet answered. onArrayReceived
     * decrements it, and the dependent uploads start when it returns to 0.
     */
    private int pendingRequests = 0;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();
    SharedPreferences prefs;

    private IndividualMasterSync() {}

    /**
     * synchronized so two threads calling this for the first time still get a single instance.
     */
    public static synchronized IndividualMasterSync getInstance() {
        if (instance == null) {
            instance = new IndividualMasterSync();
        }
        return instance;
    }

    // -------------------------------------------------------------------------
    // Download
    // -------------------------------------------------------------------------

    @Override
    public void startSync(Context context, int reason, SyncManager callback) {
        this.callback = callback;
        offset = 0;
        SyncInfoTable syncInfo = null;
        try {
            syncInfo = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long lastSyncTime = syncInfo.getLastSyncTime("ind_master");
        prefs = context.getSharedPreferences("background_count", Context.MODE_PRIVATE);
        // A missing value defaults to "0", which selects the 1000-record page size in fetchPage.
        // The stored value must be a decimal integer; parseInt throws otherwise, and startSync
        // does not catch it.
        String entryCount = prefs.getString("ind_master","0");
        this.count = Integer.parseInt(entryCount);
        this.url = SyncConfig.SyncUrls.buildTableUrl("ind_master", Long.toString(lastSyncTime));
        // The same last sync time goes into both the URL and the request params.
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        params.put("org_id", AppUtils.getPrefOrZero(context, "org"));
        fetchPage(context);
    }

    /**
     * responseType 1 carries records in "text", 2 means nothing new, and -1 is an error with the
     * message in "text". Any other value is ignored and the callback is not called.
     */
    @Override
    public void handleResponse(Context context, JSONObject jsonObj) {
        this.response = jsonObj;
        try {
            int responseType = response.getInt("responseType");
            if (responseType == 1) {
                // Data available — save it locally
                saveData(context);
            } else if (responseType == 2) {
                // No new data — mark sync complete
                url = "";
                offset = 0;
                params.clear();
                // Stores the server's lastSyncTimestamp, which the next startSync reads back as
                // its last sync time.
                markSyncDone(context, response.getString("lastSyncTimestamp"));
            } else if (responseType == -1) {
                // API error
                AppUtils.itemList.add(new ObjectPair("ind_master data not downloaded", "Individual Master data not download. error is '" + jsonObj.getString("text") + "'"));
                // Reports completion without saving a timestamp, so the next run repeats the
                // request from the previous last sync time.
                callback.onSyncDone(context, "ind_master", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveData(Context context) {
        try {
            JSONArray jsonArray = this.response.getJSONArray("text");
            // mkdir creates only the last path level. The app files dir is created by getFilesDir,
            // so one level is enough.
            String bgDir = context.getFilesDir() + "/Background Files";
            File dir = new File(bgDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // Write JSON to file and trigger async SQLite insert
            String filename = "ind_master_" + UserTable.getCurrentUser().getId();
            importContext = context;
            importTimestamp = response.getString("lastSyncTimestamp");
            importedRows = jsonArray.length();
            JsonToSqliteTask task = new JsonToSqliteTask(context, "ind_master", this);
            FileUtils.saveAndExecute(context, filename, jsonArray.toString(), task);
            if (task.getStatus() == AsyncTask.Status.PENDING) {
                // The file could not be written, so the import never started.
                onResult(false, "ind_master");
            }
            // The timestamp is saved by onResult, only once the import has succeeded.
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * After a full page imports, the next page is fetched. Then it saves the sync timestamp when
     * the import succeeded; otherwise reports completion without it, so the next run downloads
     * the same records again.
     */
    @Override
    public void onResult(Boolean success, String message) {
        Context context = importContext;
        importContext = null;
        int pageLimit = count > 0 ? count + 10 : 1000;
        if (Boolean.TRUE.equals(success) && importedRows >= pageLimit) {
            offset += pageLimit;
            fetchPage(context);
            return;
        }
        if (Boolean.TRUE.equals(success)) {
            markSyncDone(context, importTimestamp);
        } else {
            response = null;
            this.callback.onSyncDone(context, "ind_master", this);
        }
    }

    /**
     * The sync-info row is a Review: author holds the table name and comment holds the timestamp.
     * response is cleared before the callback fires.
     */
    private void markSyncDone(Context context, String timestamp) {
        Review review = new Review();
        review.setComment(timestamp);
        review.setAuthor("ind_master");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        response = null;
        this.callback.onSyncDone(context, "ind_master", this);
    }

    /**
     * Fetches a page of ind_master records. Uses "background_count" SharedPrefs to determine
     * page size: if the pref ind_master value is > 0, limit = pref + 10, else default to 1000 records per page.
     */
    private void fetchPage(Context context) {
        String finalUrl;
        String orgId = AppUtils.getPrefOrZero(context, "org");
        if (this.count > 0) {
            // Example: a stored count of 250 on the first page gives
            // "&dataLimit=260&dataOffset=0".
            int limit = this.count + 10;
            finalUrl = this.url + "&dataLimit=" + limit + "&dataOffset=" + this.offset;
        } else {
            // Default behaviour: fetch 1000 records per page
            finalUrl = this.url + "&dataLimit=1000&dataOffset=" + this.offset;
        }
        System.out.println("ind===" + finalUrl);

        // org_id is read from prefs again for every page, replacing the value put in startSync.
        this.params.put("org_id", orgId);
        SyncRequest req = new SyncRequest(16, this, context, 0, finalUrl, this.params);
        this.requestQueue.enqueue(req);
    }

    // -------------------------------------------------------------------------
    // Upload
    // -------------------------------------------------------------------------

    /**
     * Uploads the individual records pending sync (sync_type 1 or 2) in batches of 5.
     * When nothing is pending, the dependent sync managers run at once; otherwise they run
     * once all upload responses have been received.
     */
    public void sync(Context context, SyncManager callback, int reason) {
        this.callback = callback;
        // A batch that failed earlier is never answered, so each upload counts afresh.
        pendingRequests = 0;

        try {
            // Gather the records with sync_type 2 and sync_type 1
            ArrayList people = new ArrayList();
            HashMap createdFilter = new HashMap();
            createdFilter.put("sync_type", Integer.toString(2));
            // Records with sync_type 2 are gathered before those with sync_type 1, so they fill
            // the first batches.
            people.addAll(IndividualMasterController.getInstance().findByDeadFlag(createdFilter, false));

            HashMap updatedFilter = new HashMap();
            updatedFilter.put("sync_type", Integer.toString(1));
            people.addAll(IndividualMasterController.getInstance().findByDeadFlag(updatedFilter, false));

            // With nothing to upload, the dependent uploads still run, straight away.
            if (people.size() <= 0) {
                syncDependents(context);
                return;
            }

            int syncPageSize = 5;
            // Ceiling division of the record count by the batch size
            int pageCount = ((people.size() % syncPageSize == 0) ? 0 : 1) + (people.size() / syncPageSize);

            for (int page = 0; page < pageCount; page++) {
                JSONObject finalJson = new JSONObject();
                JSONArray dataJson = new JSONArray();

                for (int i = 0; i < syncPageSize; i++) {
                    int recordIndex = (page * syncPageSize) + i;
                    // Ends the last, shorter batch. With 12 records, batch 2 stops when the index
                    // reaches 12.
                    if (recordIndex >= people.size()) break;

                    Person person = (Person) people.get(recordIndex);
                    JSONObject json = new JSONObject();
                    // The server echoes p_id in its response, and onArrayReceived uses it to
                    // attach the returned ec_id to the local record.
                    json.put("p_id", person.getPersonId());

                    // Map Person model fields to the API's field names
                    if (AppUtils.isNonEmpty(person.getFirstName()))
                        json.put("ec_id", AppUtils.wrapWithMarkers(person.getFirstName()));
                    if (AppUtils.isNonEmpty(person.getLastName()))
                        json.put("tin", person.getLastName());
                    // Unlike ec_id, tin, mobile_no and birthdate, these fields are sent even when
                    // empty.
                    json.put("name", AppUtils.wrapWithMarkers(person.getEmail()));
                    json.put("address", AppUtils.wrapWithMarkers(person.getPhone()));
                    json.put("hh_id", AppUtils.wrapWithMarkers(person.getCode()));
                    json.put("state_code", person.getCreatedAt());
                    json.put("district_code", person.getParentId());
                    json.put("status", AppUtils.wrapWithMarkers(person.getDescription()));
                    json.put("tehsil_code", person.getCounter());
                    json.put("village_code", person.getScore());
                    json.put("father_name", AppUtils.wrapWithMarkers(person.getBio()));
                    json.put("mother_name", AppUtils.wrapWithMarkers(person.getNickname()));
                    json.put("user_consent", String.valueOf(person.getActiveFlag()));
                    if (AppUtils.isNonEmpty(person.getStatus()))
                        json.put("mobile_no", AppUtils.wrapWithMarkers(person.getStatus()));
                    json.put("is_dead", AppUtils.boolToString(person.isLocked()));
                    if (AppUtils.isNonEmpty(person.getAddress()))
                        json.put("birthdate", AppUtils.wrapWithMarkers(person.getAddress()));

                    // Debug: print what ec_id would be sent
                    String ecId = "";
                    try { ecId = person.getFirstName(); } catch (Exception ignored) {}
                    System.out.println("ecid" + ecId);

                    // sync_type 2: send the creation fields, and the update fields when both are set
                    if (person.getRank() == 2) {
                        json.put("create_by", AppUtils.wrapWithMarkers(person.getMobile()));
                        json.put("create_date", AppUtils.wrapWithMarkers(person.getRegion()));
                        if (AppUtils.isNonEmpty(person.getCity()) && AppUtils.isNonEmpty(person.getCountry())) {
                            try {
                                String updateBy = person.getCity();
                                // The literal text "null" counts as absent. A null value throws
                                // here, the catch logs it, and update_by is left out.
                                if (!updateBy.equals(null) && !updateBy.equals("null")) {
                                    json.put("update_by", AppUtils.wrapWithMarkers(person.getCity()));
                                }
                            } catch (Exception e) { e.printStackTrace(); }
                            try {
                                String updateDate = person.getCountry();
                                if (!updateDate.equals(null) && !updateDate.equals("null")) {
                                    json.put("update_date", AppUtils.wrapWithMarkers(person.getCountry()));
                                }
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                    } else if (person.getRank() == 1) {
                        // sync_type 1: the server record is matched by its ec_id
                        if (ecId != null) {
                            json.put("where_string", "ec_id = " + AppUtils.wrapWithMarkers(person.getFirstName()));
                            try {
                                String updateBy = person.getCity();
                                if (!updateBy.equals(null) && !updateBy.equals("null")) {
                                    json.put("update_by", AppUtils.wrapWithMarkers(person.getCity()));
                                }
                            } catch (Exception e) { e.printStackTrace(); }
                            try {
                                String updateDate = person.getCountry();
                                if (!updateDate.equals(null) && !updateDate.equals("null")) {
                                    json.put("update_date", AppUtils.wrapWithMarkers(person.getCountry()));
                                }
                            } catch (Exception e) { e.printStackTrace(); }
                        } else {
                            // no ec_id: send the creation fields instead
                            json.put("create_by", AppUtils.wrapWithMarkers(person.getMobile()));
                            json.put("create_date", AppUtils.wrapWithMarkers(person.getRegion()));
                            if (AppUtils.isNonEmpty(person.getCity()) && AppUtils.isNonEmpty(person.getCountry())) {
                                try {
                                    String updateBy = person.getCity();
                                    if (!updateBy.equals(null) && !updateBy.equals("null")) {
                                        json.put("update_by", AppUtils.wrapWithMarkers(person.getCity()));
                                    }
                                } catch (Exception e) { e.printStackTrace(); }
                                try {
                                    String updateDate = person.getCountry();
                                    if (!updateDate.equals(null) && !updateDate.equals("null")) {
                                        json.put("update_date", AppUtils.wrapWithMarkers(person.getCountry()));
                                    }
                                } catch (Exception e) { e.printStackTrace(); }
                            }
                        }
                    }

                    json.put("sync_type", person.getRank());
                    dataJson.put(json);
                }

                finalJson.put("data", dataJson);
                finalJson.put("table_name", "ind_master");
                // Asks the server to return ec_id for each record; onArrayReceived stores it.
                finalJson.put("expected_return_columns", "ec_id");
                finalJson.put("org_id", AppUtils.getPrefOrZero(context, "org"));

                // A new map for each batch, so the params field used by the download is left
                // untouched.
                HashMap uploadParams = new HashMap();
                // "tableData" carries the whole batch as JSON
                uploadParams.put("tableData", finalJson.toString());
                System.out.println("tableData" + uploadParams.toString());
                System.out.println("request IndividualMasterSyncManager===" + finalJson.toString());

                SyncRequest syncReq = new SyncRequest(20, this, context, reason, SyncConfig.SyncUrls.getBaseUrl(), uploadParams);
                this.requestQueue.enqueue(syncReq);
                // Counted only after enqueueing. If building a later batch throws, the count
                // covers just the batches already enqueued.
                pendingRequests++;
                Log.d(AppUtils.publicAppPackage, "ind_master's request send: " + finalJson.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles an upload response. Each item has a "status": 1 stores the returned ec_id
     * for the record, -1 records an error. Once all pending uploads are answered, the
     * dependent sync managers run.
     */
    @Override
    protected void onArrayReceived(Context context, JSONArray jsonArray) {
        try {
            Log.d(AppUtils.publicAppPackage, "Response received:  ind_master " + jsonArray.toString() + " length is " + jsonArray.length());
            // Decremented before parsing, so a malformed response still counts as answered and the
            // finally block can reach 0.
            pendingRequests--;
            JSONArray results = new JSONArray(jsonArray.toString());
            System.out.println("allResponse" + results.length());
            for (int i = 0; i < results.length(); i++) {
                JSONObject json = results.getJSONObject(i);
                System.out.println();
                String status = json.getString("status");
                if (status.equals("1")) {
                    // Store the ec_id returned by the server
                    String pId = json.getString("p_id");
                    System.out.println("calling response 1 for" + json.getString("p_id"));
                    // p_id must parse as a long. A failure here stops processing of the rest of
                    // this response.
                    IndividualMasterController.getInstance().reassignEcId(Long.parseLong(pId), json.getString("ec_id"));
                } else if (status.equals("-1")) {
                    System.out.println("calling response -1 for" + json.getString("p_id"));
                    AppUtils.itemList.add(new ObjectPair("ind_master with Id " + json.getString("p_id") + " was not sync successfully", "Individual Record with Id " + json.getString("p_id") + " was not sync successfully"));
                    Log.i(AppUtils.publicAppPackage, "ind_master status code is -1 and id is " + json.getString("p_id") + " and message is " + json.optString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // When all pending ind_master uploads are done, trigger the dependent sync managers
            if (pendingRequests == 0) {
                syncDependents(context);
            }
        }
    }

    /**
     * Starts the uploads of the data tables that depend on individual records,
     * all with reason 1.
     */
    private void syncDependents(Context context) {
        // All of these use this.callback, as set by the latest startSync or sync call. The reason
        // passed to sync is not forwarded.
        HouseholdOtherFieldsSyncManager.getInstance().uploadPending(context, this.callback, 1);
        HhOtherFieldsSyncManager.getInstance().sync(context, this.callback, 1);
        IdCardHhRelationSyncManager.getInstance().uploadChanges(context, this.callback, 1);
        IndOtherFieldsSyncManager.getInstance().uploadPendingRecords(context, this.callback, 1);
        IndDetailedSyncManager.getInstance().uploadPendingRecords(context, this.callback, 1);
        IdCardECRelationSyncManager.getInstance().uploadData(context, this.callback, 1);
        IndTrackingSyncManager.getInstance().uploadPendingRecords(context, this.callback, 1);
        HouseholdTrackingSyncManager.getInstance().uploadData(context, this.callback, 1);
        IndEntitlementComplaintSyncManager.getInstance().uploadChanges(context, this.callback, 1);
        HouseholdComplaintSyncManager.getInstance().uploadPending(context, this.callback, 1);
        ShgRelationSyncManager.getInstance().uploadPendingRelations(context, this.callback, 1);
        IndOtherFieldsDetailedSyncManager.getInstance().uploadPendingRecords(context, this.callback, 1);
    }
}
