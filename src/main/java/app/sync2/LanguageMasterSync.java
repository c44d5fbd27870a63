/*
 * Downloads language_master rows page by page and stores each one as a Post through LanguageDao.
 * startSync reads the last sync time for the table and builds the base url and params. fetchPage
 * then queues a request for the current offset. handleResponse routes each reply: data goes to
 * saveLanguages, which either asks for the next page or finishes through markSyncDone, and that
 * hands control back to the SyncManager callback.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.LanguageDao;
import app.household.SyncInfoTable;
import app.model.Post;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

/**
 * Download-only sync handler for language_master data.
 *
 * Language records are fetched page by page and stored locally as Post objects.
 */
class LanguageMasterSync extends BaseSyncHandler {

    /**
     * There is one shared instance, so url, params, offset and callback carry over from startSync
     * to every page request and response it triggers. A second startSync overwrites them.
     */
    private static LanguageMasterSync instance = null;
    private String url;
    private JSONObject response;
    private SyncManager callback;
    /**
     * Holds org_id and lastSyncTimestamp, which go with every page request. It is cleared when the
     * server answers with responseType 2.
     */
    private HashMap params = new HashMap();
    /**
     * Kept between pages; it returns to 0 when a sync ends.
     */
    private int offset = 0;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();

    private LanguageMasterSync() {}

    public static synchronized LanguageMasterSync getInstance() {
        if (instance == null) {
            instance = new LanguageMasterSync();
        }
        return instance;
    }

    @Override
    void startSync(Context context, int reason, SyncManager callback) {
        this.callback = callback;
        SyncInfoTable syncInfo = null;
        try {
            syncInfo = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long lastSyncTime = syncInfo.getLastSyncTime("language_master");
        // The same last sync time goes into both the url and the params map.
        this.url = SyncConfig.SyncUrls.buildTableUrl("language_master", Long.toString(lastSyncTime));
        String orgId = AppUtils.getPrefOrZero(context, "org");
        this.params.put("org_id", orgId);
        this.params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        fetchPage(context);
    }

    private void fetchPage(Context context) {
        // The page size is fixed at 1000. For example, the third page, at offset 2000, appends
        // "&dataLimit=1000&dataOffset=2000".
        String finalUrl = this.url + "&dataLimit=1000&dataOffset=" + this.offset;
        // The org preference is read again for every page, so each request carries its current
        // value.
        String orgId = AppUtils.getPrefOrZero(context, "org");
        this.params.put("org_id", orgId);
        SyncRequest req = new SyncRequest(16, this, context, 0, finalUrl, this.params);
        this.requestQueue.enqueue(req);
    }

    @Override
    void handleResponse(Context context, JSONObject jsonObj) {
        this.response = jsonObj;
        try {
            int responseType = response.getInt("responseType");
            if (responseType == 1) {
                saveLanguages(context);
            } else if (responseType == 2) {
                // responseType 2 means there are no new rows. The url, offset and params are reset
                // before completion is recorded.
                url = "";
                offset = 0;
                params.clear();
                markSyncDone(context, "0");
            } else if (responseType == -1) {
                // An error is reported without writing a sync record, so the stored last sync time
                // stays as it was.
                AppUtils.itemList.add(new ObjectPair("language_master data not downloaded", "Language Master data not download. error is '" + jsonObj.getString("text") + "'"));
                callback.onSyncDone(context, "language_master", this);
            }
        } catch (Exception e) {
            // Any exception, such as a missing responseType or a bad row in saveLanguages, resets
            // offset so the next sync starts at page 0, and completion is still reported.
            e.printStackTrace();
            offset = 0;
            callback.onSyncDone(context, "language_master", this);
        }
    }

    /**
     * Saves language records to local DB as Post rows.
     * Field mapping (API → Post):
     * - id            → timestamp
     * - name          → author
     * - desc          → category
     * - language_code → location (when present)
     * - created_by    → name
     * - updated_by    → description
     * - date          → url
     */
    void saveLanguages(Context context) throws JSONException {
        JSONArray dataArray = response.getJSONArray("text");
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject json = dataArray.getJSONObject(i);
            Post language = new Post();
            // id must be a decimal string. Otherwise the exception leaves the loop and
            // handleResponse catches it, so the rest of the page is not saved.
            language.setTimestamp(Long.parseLong(json.getString("id")));
            language.setAuthor(json.getString("name"));
            language.setCategory(json.getString("desc"));
            // language_code is optional. Every other key uses getString, which throws when the key
            // is missing.
            if (json.has("language_code")) {
                language.setLocation(json.getString("language_code"));
            }
            language.setName(json.getString("created_by"));
            language.setDescription(json.getString("updated_by"));
            language.setUrl(json.getString("date"));
            try {
                LanguageDao.getInstance().save(language);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If full page fetched, there may be more — keep paginating
        if (dataArray.length() < 1000) {
            offset = 0;
            markSyncDone(context, "0");
        } else {
            offset += 1000;
            fetchPage(context);
        }
    }

    /**
     * Saves a Review whose author is the table name and whose comment is the timestamp. Every
     * caller here passes "0". A failed save is only logged, and the callback is still told the
     * sync is done.
     */
    private void markSyncDone(Context context, String timestamp) {
        Review review = new Review();
        review.setComment(timestamp);
        review.setAuthor("language_master");
        try {
            SyncInfoTable.getInstance().save(review);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.callback.onSyncDone(context, "language_master", this);
    }
}
