/*
 * Fetches subject_head rows changed since the stored sync time, in pages of 1000, and saves each
 * as an Enrollment through SubjectHeadDao. startSync reads the last sync time from SyncInfoTable
 * and sends it in both the URL and the params. handleResponse passes each reply to saveRecords,
 * which requests further pages while they come back full. After the last page, or after a type 2
 * reply, the server's lastSyncTimestamp is saved under subject_head so the next run starts from
 * it. manager.onSyncDone is then called to move the chain on. Rows are saved on top of what is
 * stored, and the table is not cleared first.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.SubjectHeadDao;
import app.household.SyncInfoTable;
import app.model.Enrollment;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class SubjectHeadSync extends BaseSyncHandler {

    /**
     * Single shared instance. Its url, offset, params and response carry the paging state from one
     * page request to the next.
     */
    private static SubjectHeadSync instance;
    private SyncRequestQueue requestQueue;
    private SyncManager manager;

    private String url;
    private int offset;
    private HashMap params;
    private JSONObject response;

    private SubjectHeadSync() {
        params = new HashMap();
        offset = 0;
        requestQueue = new SyncRequestQueue();
    }

    public static synchronized SubjectHeadSync getInstance() {
        if (instance == null) {
            instance = new SubjectHeadSync();
        }
        return instance;
    }

    @Override
    public void handleResponse(Context context, JSONObject response) {
        // Kept on the instance because saveRecords reads the reply from this field.
        this.response = response;
        try {
            // 1 means a page of rows under "text", 2 means finish and store lastSyncTimestamp, and
            // -1 means add the error text to AppUtils.itemList. A value outside these matches no
            // branch and does not call onSyncDone.
            if (response.getInt("responseType") == 1) {
                saveRecords(context);
            } else if (this.response.getInt("responseType") == 2) {
                url = "";
                offset = 0;
                params.clear();
                saveSyncStatus(context, response.getString("lastSyncTimestamp"));
            } else if (this.response.getInt("responseType") == -1) {
                AppUtils.itemList.add(new ObjectPair(
                        "subject_head data not downloaded",
                        "Subject Head data not download. error is '" + response.getString("text") + "'"));
                manager.onSyncDone(context, "subject_head", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            manager.onSyncDone(context, "subject_head", this);
        }
    }

    @Override
    public void startSync(Context context, int syncMode, SyncManager manager) {
        this.manager = manager;
        // Starts each run at the first page.
        offset = 0;
        SyncInfoTable syncDao = null;
        long lastSyncTimestamp = 0;
        try {
            syncDao = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored time for subject_head becomes the lower bound of the download, sent in the
        // URL and as the lastSyncTimestamp parameter.
        lastSyncTimestamp = syncDao.getLastSyncTime("subject_head");
        url = SyncConfig.SyncUrls.buildTableUrl("subject_head", Long.toString(lastSyncTimestamp));
        String orgId = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", orgId);
        params.put("lastSyncTimestamp", Long.toString(lastSyncTimestamp));
        requestPage(context);
    }

    private void requestPage(Context context) {
        // Pages are requested as dataLimit=1000 at the current offset. For example, the second
        // page of a run asks for offset 1000.
        String fullUrl = this.url + "&dataLimit=1000&dataOffset=" + offset;
        String orgId = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", orgId);
        SyncRequest syncRequest = new SyncRequest(16, this, context, 0, fullUrl, params);
        requestQueue.enqueue(syncRequest);
    }

    private void saveSyncStatus(Context context, String lastSyncTime) {
        Review syncReview = new Review();
        syncReview.setComment(lastSyncTime);
        // The two pieces join to "subject_head", the same key that startSync reads, so the time
        // saved here is the one the next run sends.
        syncReview.setAuthor("subject_" +
                "head");
        try {
            SyncInfoTable.getInstance().save(syncReview);
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.onSyncDone(context, "subject_head", this);
    }

    public void saveRecords(Context context) throws JSONException {
        // Each key read below must be present. A missing key makes getInt or getString throw
        // JSONException, which handleResponse catches.
        JSONArray jsonArray = this.response.getJSONArray("text");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Enrollment enrollment = new Enrollment();
            // Server fields go into the Enrollment setters exactly as listed; for example, bh_id
            // goes into studentId and weight goes into remark. Credits is always 0.
            enrollment.setStudentId(jsonObject.getInt("bh_id"));
            enrollment.setCourseName(jsonObject.getString("name"));
            enrollment.setStatus(jsonObject.getString("start_date"));
            enrollment.setSemester(jsonObject.getString("end_date"));
            enrollment.setGrade(jsonObject.getString("create_by"));
            enrollment.setComment(jsonObject.getString("update_by"));
            enrollment.setInstructor(jsonObject.getString("create_date"));
            enrollment.setLocation(jsonObject.getString("update_date"));
            enrollment.setRemark(jsonObject.getString("weight"));
            enrollment.setCredits(0);
            try {
                // A failed save is printed and skipped, so the remaining rows of the page are
                // still stored.
                SubjectHeadDao.getInstance().save(enrollment);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // A short page ends the run and stores this reply's lastSyncTimestamp. For example, 1200
        // changed rows arrive as 1000 then 200, and the 200-row page finishes.
        if (jsonArray.length() < 1000) {
            saveSyncStatus(context, this.response.getString("lastSyncTimestamp"));
        } else {
            offset = offset + 1000;
            requestPage(context);
        }
    }
}
