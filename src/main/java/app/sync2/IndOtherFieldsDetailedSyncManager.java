/*
 * Downloads the ind_other_fields_relation_for_document_id_names table in pages of 1000 rows, saves
 * each row as an AttributeValue, and uploads locally flagged rows in batches of five. startSync
 * reads the last sync time, builds baseUrl and params, and calls requestData. handleResponse then
 * routes each page reply, and saveRecords stores the page before either requesting the next offset
 * or calling finishSync. Upload replies come back per record through onArrayReceived, which resets
 * the sync type of accepted rows. Paging state lives on the one shared instance, so a download's
 * replies must arrive in order.
 */
package app.sync2;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.DocumentTrackingStore;
import app.household.IndividualMasterController;
import app.household.SyncInfoTable;
import app.household.UserTable;
import app.model.AttributeValue;
import app.model.CourseDetail;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class IndOtherFieldsDetailedSyncManager extends SyncResponseHandler {

    /**
     * The single instance from getInstance, so offset, baseUrl, params and response are shared by
     * every caller of this table's sync.
     */
    private static IndOtherFieldsDetailedSyncManager instance;

    /**
     * Row offset of the next download page: it grows by 1000 for each full page and goes back to 0
     * when a short page or responseType 2 ends the download.
     */
    private int offset;
    /**
     * Table URL built in startSync from the last sync time; requestData appends the paging and org
     * values to it for every page.
     */
    private String baseUrl;
    /**
     * Reused for every page request; startSync fills org_id and lastSyncTimestamp, requestData
     * sets org_id again, and only responseType 2 clears it.
     */
    private HashMap params;
    /**
     * The last reply given to handleResponse; saveRecords reads the page from here rather than
     * from a parameter.
     */
    private JSONObject response;
    private SyncManager masterSync;
    /**
     * Upload batches enqueued minus batch replies received; it is only logged.
     */
    private int pendingRequests;
    private SyncRequestQueue requestQueue;


    private IndOtherFieldsDetailedSyncManager()
    {
        params = new HashMap();
        offset = 0;
        pendingRequests=0;
        requestQueue=new SyncRequestQueue();

    }

    /**
     * Synchronized so that two threads calling this at once for the first time still build only
     * one instance.
     */
    public static synchronized IndOtherFieldsDetailedSyncManager getInstance() {
        if (instance == null) instance = new IndOtherFieldsDetailedSyncManager();
        return instance;
    }

    /**
     * This writes a Review whose author is the table name and whose comment is lastSyncTime, then
     * reports done. If the save fails, the error is printed and the master sync is still told this
     * table is done.
     */
    private void finishSync(Context context,String lastSyncTime) {

        Review review = new Review();
        review.setComment(lastSyncTime);
        review.setAuthor("ind_other_fields_relation_for_document_id_names");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        masterSync.onSyncDone(context, "ind_other_fields_relation_for_document_id_names", this);
    }

    private void requestData(Context context)
    {

        // Example: with offset 2000 the URL ends in "&dataLimit=1000&dataOffset=2000". The 1000
        // here must match the 1000 tested in saveRecords, or a full page would be read as the last
        // one.
        String url = baseUrl + "&dataLimit=1000&dataOffset=" + offset;

        String org = AppUtils.getPrefOrZero(context, "org");
        url=   url +"&org_id="+org;

        System.out.println(url);

        // org_id goes out both in the URL and in params.
        params.put("org_id",org);

        // This instance is passed as the request's handler, and the request is only queued here,
        // not sent.
        SyncRequest request = new SyncRequest(16, this, context, 0, url, params);
        requestQueue.enqueue(request);
    }

    @Override
    public void handleResponse(final Context context, JSONObject response) {
        // Stored before dispatch because saveRecords takes the page from this field.
        this.response = response;
        try {
            // responseType 1 carries a page of rows in "text", 2 ends the download, and -1 carries
            // the server's error text. Any other value leaves the sync without a call to
            // masterSync.
            if (response.getInt("responseType") == 1)
            {
                saveRecords(context);
            }
            else if(this.response.getInt("responseType") == 2)
            {
                // Resetting baseUrl, offset and params leaves the instance ready for the next
                // startSync.
                baseUrl = "";
                offset = 0;
                params.clear();
                finishSync(context,"0");
            }

            else if(this.response.getInt("responseType") == -1)
            {
                AppUtils.itemList.add(new ObjectPair<>("ind_other_fields_relation_for_document_id_names data not downloaded", "Individual Other Field Relations data not download. error is '"+response.getString("text")+"'"));

                // No Review is saved on this path, so the next startSync still reads the earlier
                // last sync time.
                masterSync.onSyncDone(context, "ind_other_fields_relation_for_document_id_names", this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startSync(Context context,int syncMode, SyncManager masterSync) {
        // Set before any request goes out, because every finishing path calls masterSync.
        this.masterSync = masterSync;

        SyncInfoTable syncInfoTable = null;
        try {
            syncInfoTable = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keyed by the same table name that finishSync uses as the Review author.
        long lastSyncTime = syncInfoTable.getLastSyncTime("ind_other_fields_relation_for_document_id_names");

        baseUrl = SyncConfig.SyncUrls.buildTableUrl("ind_other_fields_relation_for_document_id_names", Long.toString(lastSyncTime));

        String org = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id",org);

        // The timestamp travels in params as well as inside baseUrl.
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));

        requestData(context);
    }

    @Override
    protected void onArrayReceived(final Context context, JSONArray array) {
        try {
            Log.d(AppUtils.publicAppPackage, "Response recieved: ind_other_fields_relation_for_document_id_names " + array.toString()+" length is "+array.length());
            // Decremented for every upload reply, including ones whose rows then fail to parse.
            pendingRequests--;
            Log.i(AppUtils.publicAppPackage,  pendingRequests + " is changed");

            JSONArray responseArray = new JSONArray(array.toString());

            System.out.println("allResponse"+responseArray.toString());

            for(int i=0; i<responseArray.length(); i++)
            {
                JSONObject jsonObj = responseArray.getJSONObject(i);
                System.out.println("data is"+jsonObj.toString());

                // status is compared as a string. Rows with "1" get resetSyncType by p_id and
                // f_id, rows with "-1" are reported in itemList, and any other status is skipped.
                if(jsonObj.getString("status").equals("1"))
                {

                    System.out.println("calling response 1 for"+jsonObj.getString("p_id"));

                    // A non-numeric p_id or f_id throws NumberFormatException, which the outer
                    // catch takes, so the remaining rows of this reply are not processed.
                    DocumentTrackingStore.getInstance().resetSyncType(Long.parseLong(jsonObj.getString("p_id")), Long.parseLong(jsonObj.getString("f_id")));

                }
                else if (jsonObj.getString("status").equals("-1")) {

                    // The itemList entry pairs a key naming the table and p_id with a message for
                    // display.
                    AppUtils.itemList.add(new ObjectPair<>("ind_other_fields_relation_for_document_id_names detail with Id "+jsonObj.getInt("p_id")+" was not sync successfully", "Individual's Field detail with Id "+jsonObj.getInt("p_id")+" was not sync successfully"));

                    System.out.println("calling response -1 for"+jsonObj.getString("p_id"));

                    Log.i(AppUtils.publicAppPackage,  "ind_other_fields_relation_for_document_id_names status code is -1 and id is "+jsonObj.getInt("p_id") +" and message is "+jsonObj.getString("message"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveRecords(final Context context)
    {
        // The Runnable is called with run() at the end of this method, so the page is saved on the
        // calling thread before the next page is requested.
        Runnable loader = new Runnable() {
            @Override
            public void run() {

                JSONArray responseText = null;
                try {
                    // A reply without a "text" array stops here, with no further request and no
                    // call to masterSync.
                    responseText = response.getJSONArray("text");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                for (int count = 0; count < responseText.length(); count++) {
                    JSONObject record = null;
                    try {
                        record = responseText.getJSONObject(count);

                        AttributeValue fieldValue = new AttributeValue();

                        fieldValue.setEcId(record.getString("ec_id"));
                        // pid is looked up from the individual table by ec_id, so it depends on
                        // the individual row already being stored.
                        fieldValue.setPid(IndividualMasterController.getInstance().getPidByEcId(record.getString("ec_id")));
                        // getString throws if any of these keys is missing, and that skips the
                        // record through the catch below.
                        fieldValue.setValue(record.getString("value").trim());
                        fieldValue.setFieldId(record.getInt("f_id"));
                        fieldValue.setCreateBy(record.getString("create_by"));
                        fieldValue.setUpdateBy(record.getString("update_by"));
                        fieldValue.setCreateDate(record.getString("create_date"));
                        fieldValue.setUpdateDate(record.getString("update_date"));
                        fieldValue.setSrNo(record.getString("sr_no"));
                        try {
                            // A failed save is printed and the loop goes on to the next record,
                            // which is not retried.
                            DocumentTrackingStore.getInstance().save(fieldValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        // a malformed record is skipped and the rest of the page is still saved
                        e.printStackTrace();
                        continue;
                    }

                }
                // Example: a page of 1000 rows moves offset from 0 to 1000 and requests again,
                // while a page of 999 resets offset and finishes. A table whose size is a multiple
                // of 1000 ends only on a later, shorter reply.
                if (responseText.length() < 1000) {

                    offset = 0;
                    finishSync(context,"0");

                } else {
                    offset = offset + 1000;
                    requestData(context);
                }

            }

        };

        loader.run();
    }

    public void uploadPendingRecords(Context context,SyncManager masterSync, int operation)
    {

        // Set here too, because an upload can run without startSync.
        this.masterSync=masterSync;

        try {

            ArrayList list = new ArrayList();
            // The current user and villageCodes are only printed.
            CourseDetail currentUser = UserTable.getCurrentUser();
            HashMap filters = new HashMap();
            ArrayList matchingRows = new ArrayList();
            String villageCodes = currentUser.getEndTime();

            System.out.println("village codes"+villageCodes);

            try {

                // Rows with sync_type 2, sent with create fields, are listed first, then rows with
                // sync_type 1, sent with a where_string, so earlier batches hold the type 2 rows.
                filters.put("sync_type", String.valueOf(2));
                matchingRows = DocumentTrackingStore.getInstance().findBy(filters);
                list.addAll(matchingRows);

                System.out.println("IndOtherFieldsRelationForDetailedTrackingSyncManager=="+"=else size" + matchingRows.size());


            } catch (Exception e) {
                System.out.println("catch block calling"+e.toString());
                e.printStackTrace();
            }
            System.out.println("IndOtherFieldsRelationForDetailedTrackingSyncManager=="+" syncable size" + list.size());



            filters = new HashMap();
            filters.put("sync_type", String.valueOf(1));
            matchingRows.clear();
            matchingRows = DocumentTrackingStore.getInstance().findBy(filters);
            System.out.println("IndOtherFieldsRelationForDetailedTrackingSyncManager=="+" size" + matchingRows.size());
            list.addAll(matchingRows);


            // records are sent in batches of five
            int batchCount = list.size() / 5;
            // Example: 12 rows give 12 / 5 = 2 batches plus 1 for the remainder, so 3 batches of
            // 5, 5 and 2.
            if (list.size() % 5 != 0)
                batchCount++;


            // With no rows nothing is enqueued and masterSync is not called from here.
            if (list.size() <= 0) {
                Log.i(AppUtils.publicAppPackage, "There is nothing to sync in ind_other_fields_relation_for_document_id_names");
                return;
            }


            System.out.println("number of request ==="+batchCount);

            for(int k=0;k<batchCount;k++) {
                JSONArray tableDataArray = new JSONArray();
                for (int i = 0; i < 5; i++) {

                    // Stops the final, partial batch at the end of the list.
                    if((k * 5 + i)>=list.size()){
                        break;
                    }


                    JSONObject tableData = new JSONObject();

                    AttributeValue attr = (AttributeValue) list.get((k * 5 + i));

                    // The lookup of individuals by ind_p_id only feeds the printed count, and any
                    // failure in it is printed and ignored.
                    HashMap condition=new HashMap();
                    condition.put("ind_p_id",String.valueOf(attr.getPid()));

                    System.out.println("IndOtherFieldsRelationForDetailedTrackingSyncManager===" + "pid"+attr.getPid());
                    System.out.println("IndOtherFieldsRelationForDetailedTrackingSyncManager===" + "index"+(k * 5 + i));

                    try {
                        System.out.println("IndOtherFieldsRelationForDetailedTrackingSyncManager===" + "" +
                                IndividualMasterController.getInstance().findByDeadFlag(condition,false).size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                    // The wrapped ec_id is used both as the ec_id column and inside where_string.
                    String wrappedEcId = AppUtils.wrapWithMarkers(attr.getEcId());





                    tableData.put("p_id", attr.getPid());
                    tableData.put("ec_id", wrappedEcId);

                    tableData.put("value", AppUtils.wrapWithMarkers(attr.getValue()));
                    tableData.put("f_id", attr.getFieldId());

                    // Type 2 rows send create_by and create_date. update_by and update_date are
                    // added only when both are non-empty, and each is added only when its value is
                    // not the text "null".
                    if(attr.getSyncType()==2) {
                        tableData.put("create_by", AppUtils.wrapWithMarkers(attr.getCreateBy()));
                        tableData.put("create_date", AppUtils.wrapWithMarkers(attr.getCreateDate()));

                        if (AppUtils.isNonEmpty(attr.getUpdateBy()) && AppUtils.isNonEmpty(attr.getUpdateDate())) {
                            try {
                                if (!attr.getUpdateBy().equals(null) && !attr.getUpdateBy().equals("null"))
                                    tableData.put("update_by", AppUtils.wrapWithMarkers(attr.getUpdateBy()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (!attr.getUpdateDate().equals(null) && !attr.getUpdateDate().equals("null"))
                                    tableData.put("update_date", AppUtils.wrapWithMarkers(attr.getUpdateDate()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else if(attr.getSyncType() == 1) {

                        // Points the server update at the row with this ec_id and f_id. Example:
                        // for f_id 7 the string is "ec_id = " + wrappedEcId + " AND f_id = 7".
                        tableData.put("where_string", "ec_id = "+wrappedEcId+" AND f_id = " +
                                ""+attr.getFieldId()+"");


                        try {
                            if (!attr.getUpdateBy().equals(null) && !attr.getUpdateBy().equals("null"))
                                tableData.put("update_by", AppUtils.wrapWithMarkers(attr.getUpdateBy()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (!attr.getUpdateDate().equals(null) && !attr.getUpdateDate().equals("null"))
                                tableData.put("update_date", AppUtils.wrapWithMarkers(attr.getUpdateDate()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tableData.put("update_by", AppUtils.wrapWithMarkers(attr.getUpdateBy()));
                        tableData.put("update_date", AppUtils.wrapWithMarkers(attr.getUpdateDate()));
                    }
                    // Every row carries its sync_type, whichever branch built it.
                    tableData.put("sync_type", attr.getSyncType());

                    tableDataArray.put(tableData);



                }

                System.out.println("IndOtherFieldsRelationForDetailedTrackingSyncManager===" + "request send"+tableDataArray.toString());

                JSONObject requestObject = new JSONObject();
                // One request per batch, naming the table and asking for ec_id and f_id back.
                requestObject.put("data", tableDataArray);
                requestObject.put("table_name", "ind_other_fields_relation_for_document_id_names");
                requestObject.put("expected_return_columns", "ec_id,f_id");

                String org = AppUtils.getPrefOrZero(context, "org");
                requestObject.put("org_id",org);

                HashMap uploadParams = new HashMap();
                // The whole batch JSON travels as the single string parameter tableData.
                uploadParams.put("tableData", requestObject.toString());
                System.out.println("tableData" +uploadParams.toString());
                System.out.println("request IndOtherFieldsRelationForDetailedTrackingSyncManager===" + requestObject.toString());


                // Uploads go to the base URL with the operation the caller passed in.
                SyncRequest request = new SyncRequest(20, this, context, operation, SyncConfig.SyncUrls.getBaseUrl(), uploadParams);
                requestQueue.enqueue(request);
                pendingRequests++;
                Log.d(AppUtils.publicAppPackage, "ind_other_fields_relation_for_document_id_names's request send: " + requestObject.toString());

            }
        } catch (Exception e) {
            // An exception here stops the later batches, but batches already enqueued stay in the
            // queue.
            e.printStackTrace();


        }

    }

}
