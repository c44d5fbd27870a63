/*
 * Syncs the ind_other_fields_relation table. Downloads are saved as JSON files and imported
 * through JsonToSqliteTask, and rows flagged for upload are read from OtherFieldsDao as Indicator
 * objects and sent in batches of five. startSync resets offset, reads the last sync time and a
 * stored background count, builds baseUrl and params, and calls requestData. handleResponse routes
 * each reply, and saveResponse writes the page, then either requests the next page or calls
 * finishSync. Here a failed parse in handleResponse or saveResponse still reports the table done
 * to masterSync.
 */
package app.sync2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.FileUtils;
import app.household.OtherFieldsDao;
import app.household.SyncInfoTable;
import app.household.UserTable;
import app.model.Indicator;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.sync3.JsonToSqliteTask;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class IndOtherFieldsSyncManager extends SyncResponseHandler implements JsonToSqliteTask.ResultCallback {


    private static IndOtherFieldsSyncManager instance;
    /**
     * Set in startSync to the "background_count" preferences file.
     */
    SharedPreferences preferences;
    private int offset;
    private String baseUrl;
    private HashMap params;
    private JSONObject response;
    private SyncManager masterSync;
    /**
     * backgroundCount is parsed in startSync from a stored string and sets the page size;
     * pendingRequests counts upload batches sent minus replies received.
     */
    private int backgroundCount, pendingRequests;
    private SyncRequestQueue requestQueue;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * backgroundCount and pendingRequests start at Java's default of 0.
     */
    private IndOtherFieldsSyncManager() {
        params = new HashMap();
        offset = 0;
        requestQueue = new SyncRequestQueue();
    }

    public static synchronized IndOtherFieldsSyncManager getInstance() {
        if (instance == null) instance = new IndOtherFieldsSyncManager();
        return instance;
    }

    private void finishSync(Context context, String lastSyncTime) {

        Review review = new Review();
        review.setComment(lastSyncTime);
        review.setAuthor("ind_other_fields_relation");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        masterSync.onSyncDone(context, "ind_other_fields_relation", this);
    }

    /**
     * The page size follows the stored count: a backgroundCount of 250 gives dataLimit=260, and 0
     * gives 1000. saveResponse asks for the next page while pages come back full.
     */
    private void requestData(Context context) {


        // a stored background count widens the page size
        String url;
        if (backgroundCount > 0) {
            // The extra 10 must equal the pageLimit computed in saveResponse, or a full page would
            // be read as the last one.
            url = baseUrl + "&dataLimit=" + (backgroundCount + 10) + "&dataOffset=" + offset;
        } else {
            url = baseUrl + "&dataLimit=1000&dataOffset=" + offset;
        }

        String org = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", org);
        // Read from the current user on every page, so a signed-in user is needed while the
        // download runs.
        String stateId = UserTable.getCurrentUser().getStateId();
        params.put("stateId", stateId);

        System.out.println("url" + url + "params.toString()" + params.toString());

        // This instance is passed as the handler, and the request is only queued here.
        SyncRequest request = new SyncRequest(16, this, context, 0, url, params);
        requestQueue.enqueue(request);
    }


    @Override
    public void handleResponse(final Context context, JSONObject response) {
        // This takes the same responseType paths as the detailed manager, but type 1 goes to
        // saveResponse, which imports the page through a file.
        this.response = response;
        try {
            if (response.getInt("responseType") == 1) {
                saveResponse(context);
            } else if (this.response.getInt("responseType") == 2) {
                // Resetting baseUrl, offset and params leaves the instance ready for the next
                // startSync.
                baseUrl = "";
                offset = 0;
                params.clear();
                finishSync(context, "0");
            } else if (this.response.getInt("responseType") == -1) {
                AppUtils.itemList.add(new ObjectPair<>("ind_other_fields_relation data not downloaded", "Individual Other Field Relations data not download. error is '" + response.getString("text") + "'"));

                masterSync.onSyncDone(context, "ind_other_fields_relation", this);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A missing key or a bad reply still tells masterSync this table is done, so
            // masterSync hears from this table even on failure.
            masterSync.onSyncDone(context, "ind_other_fields_relation", this);
        }
    }

    @Override
    public void startSync(Context context, int syncMode, SyncManager masterSync) {
        this.masterSync = masterSync;
        // Each startSync starts the download from the first page.
        offset = 0;

        SyncInfoTable syncInfoTable = null;
        try {
            syncInfoTable = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keyed by the same table name that finishSync uses as the Review author.
        long lastSyncTime = syncInfoTable.getLastSyncTime("ind_other_fields_relation");

        baseUrl = SyncConfig.SyncUrls.buildTableUrl("ind_other_fields_relation", Long.toString(lastSyncTime));

        preferences = context.getSharedPreferences("background_count", Context.MODE_PRIVATE);
        // Example: a stored "250" gives 250, so pages of 260, while a missing key gives "0" and
        // pages of 1000. A non-numeric value throws NumberFormatException out of startSync.
        backgroundCount = Integer.parseInt((preferences.getString("ind_other_fields_relation", "0")));

        String org = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", org);

        String stateId = UserTable.getCurrentUser().getStateId();
        params.put("stateId", stateId);

        // The timestamp travels in params as well as inside baseUrl.
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        System.out.println("url" + baseUrl + "params.toString()" + params.toString());
        requestData(context);
    }

    @Override
    protected void onArrayReceived(final Context context, JSONArray array) {
        try {
            Log.d(AppUtils.publicAppPackage, "Response recieved: ind_other_fields_relation " + array.toString() + " length is " + array.length());
            // Decremented for every upload reply, even ones whose rows then fail to parse.
            pendingRequests--;
            Log.i(AppUtils.publicAppPackage, pendingRequests + " is changed");

            JSONArray responseArray = new JSONArray(array.toString());

            System.out.println("allResponse" + responseArray.length());

            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject jsonObj = responseArray.getJSONObject(i);

                // Rows with "1" get resetSyncType by p_id and f_id, rows with "-1" are reported in
                // itemList, and any other status is skipped.
                if (jsonObj.getString("status").equals("1")) {
                    System.out.println("calling response 1 for" + jsonObj.getString("p_id"));
                    // A non-numeric p_id or f_id throws, which the outer catch takes, so the
                    // remaining rows of this reply are not processed.
                    OtherFieldsDao.getInstance().resetSyncType(Long.parseLong(jsonObj.getString("p_id")), Long.parseLong(jsonObj.getString("f_id")));
                } else if (jsonObj.getString("status").equals("-1")) {
                    System.out.println("calling response -1 for" + jsonObj.getInt("p_id"));
                    AppUtils.itemList.add(new ObjectPair<>("ind_other_fields_relation detail with Id " + jsonObj.getInt("p_id") + " was not sync successfully", "Individual's Field detail with Id " + jsonObj.getInt("p_id") + " was not sync successfully"));

                    Log.i(AppUtils.publicAppPackage, "ind_other_fields_relation status code is -1 and id is " + jsonObj.getInt("p_id") + " and message is " + jsonObj.getString("message"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mkdir creates only the last directory of the path. The file name is the table name followed
     * by the user key. A full page asks for the next one; a shorter page runs finishSync as soon
     * as saveAndExecute returns. A JSONException skips finishSync, but masterSync is still
     * notified.
     */
    public void saveResponse(final Context context) {
        try {
            JSONArray responseText = this.response.getJSONArray("text");
            // The directory sits under the app's private files directory.
            File dir = new File(context.getFilesDir() + "/Background Files");
            if (!dir.exists()) {
                dir.mkdir();
            }
            // Example: for user key K the file is named "ind_other_fields_relation" followed by K.
            // The JsonToSqliteTask reports back to this instance through onResult.
            FileUtils.saveAndExecute(context, "ind_other_fields_relation" + UserTable.getCurrentUser().getUserKey(), responseText.toString(), new JsonToSqliteTask(context, "ind_other_fields_relation", this));

            // Example: backgroundCount 250 gives a limit of 260. A page of 260 rows moves offset
            // by 260 and requests again, while 259 rows finishes.
            int pageLimit = backgroundCount > 0 ? backgroundCount + 10 : 1000;
            if (responseText.length() >= pageLimit) {
                offset += pageLimit;
                requestData(context);
                return;
            }
            finishSync(context, "0");
        } catch (JSONException exception) {
            exception.printStackTrace();
            // A missing "text" array still tells masterSync the table is done, but no Review is
            // saved.
            masterSync.onSyncDone(context, "ind_other_fields_relation", this);
        }
    }

    @Override
    public void onResult(Boolean result, String message) {

    }

    public void uploadPendingRecords(Context context, SyncManager masterSync, int operation) {

        // Set here too, because an upload can run without startSync.
        this.masterSync = masterSync;

        try {

            ArrayList list = new ArrayList();
            HashMap filters = new HashMap();

            // Rows with sync_type 2 are listed first, then rows with sync_type 1, so earlier
            // batches hold the type 2 rows.
            filters.put("sync_type", String.valueOf(2));
            ArrayList matchingRows = OtherFieldsDao.getInstance().findByMap(filters);
            list.addAll(matchingRows);

            filters = new HashMap();
            filters.put("sync_type", String.valueOf(1));
            matchingRows.clear();
            matchingRows = OtherFieldsDao.getInstance().findByMap(filters);
            list.addAll(matchingRows);


            // records are sent in batches of five
            int batchCount = list.size() / 5;
            // Example: 7 rows give 7 / 5 = 1 batch plus 1 for the remainder, so 2 batches of 5 and
            // 2.
            if (list.size() % 5 != 0)
                batchCount++;


            // With no rows nothing is enqueued and masterSync is not called from here.
            if (list.size() <= 0) {
                Log.i(AppUtils.publicAppPackage, "There is nothing to sync in ind_other_fields_relation");
                return;
            }

            for (int k = 0; k < batchCount; k++) {
                JSONArray tableDataArray = new JSONArray();
                for (int i = 0; i < 5; i++) {

                    // Stops the final, partial batch at the end of the list.
                    if ((k * 5 + i) >= list.size()) {
                        break;
                    }

                    JSONObject tableData = new JSONObject();

                    // Indicator getters map to columns as follows: getCode to ec_id, getRecordId
                    // to p_id, getTitle to value, getSortOrder to f_id, getVersion to sync_type,
                    // getName to create_by, getCategory to create_date, getDescription to
                    // update_by and getUrl to update_date.
                    Indicator indicator = (Indicator) list.get((k * 5 + i));
                    System.out.println("ec idid is" + indicator.getCode());
                    String wrappedEcId = AppUtils.wrapWithMarkers(indicator.getCode());

                    tableData.put("p_id", indicator.getRecordId());
                    tableData.put("ec_id", wrappedEcId);

                    tableData.put("value", AppUtils.wrapWithMarkers(indicator.getTitle()));
                    tableData.put("f_id", indicator.getSortOrder());

                    // Version 2 rows send create fields. The update fields are added only when
                    // both are non-empty, and each is added only when its value is not the text
                    // "null".
                    if (indicator.getVersion() == 2) {
                        tableData.put("create_by", AppUtils.wrapWithMarkers(indicator.getName()));
                        tableData.put("create_date", AppUtils.wrapWithMarkers(indicator.getCategory()));

                        if (AppUtils.isNonEmpty(indicator.getDescription()) && AppUtils.isNonEmpty(indicator.getUrl())) {
                            try {
                                if (!indicator.getDescription().equals(null) && !indicator.getDescription().equals("null"))
                                    tableData.put("update_by", AppUtils.wrapWithMarkers(indicator.getDescription()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (!indicator.getUrl().equals(null) && !indicator.getUrl().equals("null"))
                                    tableData.put("update_date", AppUtils.wrapWithMarkers(indicator.getUrl()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (indicator.getVersion() == 1) {

                        // Points the server update at the row with this ec_id and the f_id taken
                        // from getSortOrder.
                        tableData.put("where_string", "ec_id = " + wrappedEcId + " AND f_id = " +
                                "" + indicator.getSortOrder() + "");


                        try {
                            if (!indicator.getDescription().equals(null) && !indicator.getDescription().equals("null"))
                                tableData.put("update_by", AppUtils.wrapWithMarkers(indicator.getDescription()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (!indicator.getUrl().equals(null) && !indicator.getUrl().equals("null"))
                                tableData.put("update_date", AppUtils.wrapWithMarkers(indicator.getUrl()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Every row carries its version as sync_type, whichever branch built it.
                    tableData.put("sync_type", indicator.getVersion());

                    tableDataArray.put(tableData);


                }


                JSONObject requestObject = new JSONObject();
                // One request per batch, naming the table and asking for ec_id and f_id back.
                requestObject.put("data", tableDataArray);
                requestObject.put("table_name", "ind_other_fields_relation");
                requestObject.put("expected_return_columns", "ec_id,f_id");

                String org = AppUtils.getPrefOrZero(context, "org");
                requestObject.put("org_id", org);

                HashMap uploadParams = new HashMap();
                // The whole batch JSON travels as the single string parameter tableData.
                uploadParams.put("tableData", requestObject.toString());
                System.out.println("tableData" + uploadParams.toString());
                System.out.println("request IndOtherFieldsRelationSyncManager===" + requestObject.toString());


                // Uploads go to the base URL with the operation the caller passed in.
                SyncRequest request = new SyncRequest(20, this, context, operation, SyncConfig.SyncUrls.getBaseUrl(), uploadParams);
                requestQueue.enqueue(request);

                pendingRequests++;
                Log.d(AppUtils.publicAppPackage, "ind_other_fields_relation's request send: " + requestObject.toString());

            }
        } catch (Exception e) {
            // An exception here stops the later batches, but batches already enqueued stay in the
            // queue.
            e.printStackTrace();


        }

    }

}
