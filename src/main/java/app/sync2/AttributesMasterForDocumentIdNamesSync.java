/*
 * Downloads the attributes_master_for_document_id_names table in pages of 1000 rows and stores
 * each row through DocumentIdNameAttributeDao. SyncManager calls startSync, which builds the URL
 * with the fixed timestamp "0" and queues the first page request. Each server reply comes back
 * through handleResponse, which either hands the page to saveRecords or finishes the run.
 * saveRecords keeps asking for the next offset while pages come back full, and it empties the
 * table only before the first page, so each run replaces the whole table. However the run ends,
 * manager.onSyncDone is called so the manager can start the next table.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.DocumentIdNameAttributeDao;
import app.household.SyncInfoTable;
import app.household.UserTable;
import app.model.Applicant;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class AttributesMasterForDocumentIdNamesSync extends BaseSyncHandler {

    /**
     * Lazily created single instance. url, offset, params and response are stored on it and shared
     * by every page of a run, so only one run of this table should be in progress at a time.
     */
    private static AttributesMasterForDocumentIdNamesSync instance;
    private SyncRequestQueue requestQueue;
    private SyncManager manager;

    private String url;
    private int offset;
    private HashMap params;
    private JSONObject response;

    private AttributesMasterForDocumentIdNamesSync() {
        params = new HashMap();
        offset = 0;
        requestQueue = new SyncRequestQueue();
    }

    public static synchronized AttributesMasterForDocumentIdNamesSync getInstance() {
        if (instance == null) {
            instance = new AttributesMasterForDocumentIdNamesSync();
        }
        return instance;
    }

    @Override
    public void handleResponse(Context context, JSONObject response) {
        // Stored on the instance because saveRecords reads the reply from this field rather than
        // taking it as a parameter.
        this.response = response;
        try {
            // responseType 1 carries a page of rows under "text", 2 finishes the run and stores
            // the value under key "0" as the sync time, and -1 adds the server's error text to
            // AppUtils.itemList. Any other value matches no branch, so onSyncDone is not called
            // for it.
            if (response.getInt("responseType") == 1) {
                saveRecords(context);
            } else if (this.response.getInt("responseType") == 2) {
                // Paging state is cleared here so the next startSync begins from a fresh offset
                // and parameter map.
                url = "";
                offset = 0;
                params.clear();
                saveSyncStatus(context, response.getString("0"));
            } else if (this.response.getInt("responseType") == -1) {
                AppUtils.itemList.add(new ObjectPair(
                        "attributes_master_for_document_id_names data not downloaded",
                        "Attribute Master data not download. error is '" + response.getString("text") + "'"));
                manager.onSyncDone(context, "attributes_master_for_document_id_names", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            manager.onSyncDone(context, "attributes_master_for_document_id_names", this);
        }
    }

    @Override
    public void startSync(Context context, int syncMode, SyncManager manager) {
        this.manager = manager;
        // Reset so that the first page reaches saveRecords with offset 0 and the table is emptied
        // before any rows are inserted.
        offset = 0;
        SyncInfoTable syncDao = null;
        try {
            syncDao = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        syncDao.getLastSyncTime("attributes_master_for_document_id_names");
        // this table is always downloaded in full, starting from timestamp "0"
        url = SyncConfig.SyncUrls.buildTableUrl("attributes_master_for_document_id_names", "0");
        String orgId = AppUtils.getPrefOrZero(context, "org");
        String userId = AppUtils.getPrefOrZero(context, "userid");
        String stateId = UserTable.getCurrentUser().getStateId();
        params.put("stateId", stateId);
        params.put("user_id", userId);
        params.put("org_id", orgId);
        requestPage(context);
    }

    private void requestPage(Context context) {
        // Each request asks for at most 1000 rows starting at offset. For example, the third page
        // of a run uses dataOffset=2000.
        String fullUrl = this.url + "&dataLimit=1000&dataOffset=" + offset;
        // Org, user and state are read again for each page, so every page request carries the
        // current values in the shared params map.
        String orgId = AppUtils.getPrefOrZero(context, "org");
        String userId = AppUtils.getPrefOrZero(context, "userid");
        String stateId = UserTable.getCurrentUser().getStateId();
        params.put("stateId", stateId);
        params.put("user_id", userId);
        params.put("org_id", orgId);
        SyncRequest syncRequest = new SyncRequest(16, this, context, 0, fullUrl, params);
        requestQueue.enqueue(syncRequest);
    }

    /**
     * Saves the sync time as a Review whose comment is the time and whose author is the table
     * name. It then reports done even if the save throws.
     */
    private void saveSyncStatus(Context context, String lastSyncTime) {
        Review syncReview = new Review();
        syncReview.setComment(lastSyncTime);
        syncReview.setAuthor("attributes_master_for_document_id_names");
        try {
            SyncInfoTable.getInstance().save(syncReview);
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.onSyncDone(context, "attributes_master_for_document_id_names", this);
    }

    public void saveRecords(Context context) throws JSONException {
        // The table is fetched from "0" every time, so stored rows are removed before the first
        // page instead of being merged.
        if (offset == 0) {
            DocumentIdNameAttributeDao.getInstance().resetTable();
        }
        JSONArray jsonArray = this.response.getJSONArray("text");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Applicant attribute = new Applicant();
            attribute.setId(jsonObject.getInt("id"));
            attribute.setName(jsonObject.getString("name"));
            attribute.setDataType(jsonObject.getString("data_type"));
            attribute.setUiElement(jsonObject.getString("ui_element"));
            attribute.setForHh(AppUtils.toIntFlag(AppUtils.boolToFlag(jsonObject.getBoolean("for_hh"))));
            attribute.setForInd(AppUtils.toIntFlag(AppUtils.boolToFlag(jsonObject.getBoolean("for_ind"))));
            attribute.setStartDate(jsonObject.getString("start_date"));
            attribute.setEndDate(jsonObject.getString("end_date"));
            attribute.setCreateBy(jsonObject.getString("create_by"));
            attribute.setUpdateBy(jsonObject.getString("update_by"));
            attribute.setCreateDate(jsonObject.getString("create_date"));
            attribute.setUpdateDate(jsonObject.getString("update_date"));
            attribute.setPossibleValues(jsonObject.getString("possible_values"));
            // weight is set only when its string form is non-empty. An empty value leaves the
            // Applicant's weight unset instead of failing in getInt.
            if (AppUtils.isNonEmpty(jsonObject.getString("weight"))) {
                attribute.setWeight(jsonObject.getInt("weight"));
            }
            attribute.setSyncFlag(0);
            // A failed upsert is printed and skipped, so one bad row does not stop the rest of the
            // page.
            try {
                DocumentIdNameAttributeDao.getInstance().upsert(attribute);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // A page shorter than 1000 is the last one. For example, 2500 rows arrive as 1000, 1000
        // and 500, and the 500-row page ends the run. A total that is an exact multiple of 1000
        // needs one more request that comes back short.
        if (jsonArray.length() < 1000) {
            // Stores "0" as the sync time, which matches the fixed "0" that startSync puts in the
            // URL.
            saveSyncStatus(context, "0");
        } else {
            offset = offset + 1000;
            requestPage(context);
        }
    }
}
