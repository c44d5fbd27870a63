/*
 * Downloads the secc table one page at a time and stores each row as a Document through
 * SeccController. startSync reads the last sync time, builds the URL and parameters, and queues
 * the first page. The queued request passes the reply to handleResponse, which dispatches on
 * responseType. For type 1, saveMembers stores the rows and then either queues the next page or
 * saves a status and calls back the SyncManager. The singleton keeps baseUrl, params, offset,
 * response and callback between these calls, so only one secc sync can run at a time, and
 * startSync has to run before any reply arrives.
 */
package app.sync2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.SeccController;
import app.household.SyncInfoTable;
import app.model.Document;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class SeccSyncManager extends BaseSyncHandler {

    /**
     * Created lazily by getInstance and kept for the life of the process, so every field below
     * carries over from one sync to the next.
     */
    private static SeccSyncManager instance;
    private String baseUrl;
    /**
     * Holds the reply being processed. handleResponse sets it before saveMembers reads it, and the
     * last page sets it back to null.
     */
    private JSONObject response;
    /**
     * Set by startSync. Every path that ends the sync calls its onSyncDone with the "secc" key.
     */
    private SyncManager callback;
    /**
     * Untyped map sent with every page request. It holds org_id and lastSyncTimestamp until a
     * responseType 2 reply clears it.
     */
    private HashMap params = new HashMap();
    /**
     * Row offset of the next page. It grows by 500 for each full page and is reset to 0 by
     * startSync and by a responseType 2 reply.
     */
    private int offset = 0;

    private SeccSyncManager() {
    }

    private SyncRequestQueue requestQueue = new SyncRequestQueue();

    /**
     * Synchronized so two threads calling this on first use can't each create their own instance.
     */
    public static synchronized SeccSyncManager getInstance() {
        if (instance == null) {
            instance = new SeccSyncManager();
        }
        return instance;
    }

    /**
     * Records the sync as a Review with author "secc" and the given text as its comment. A failed
     * save is only logged, so the callback is still notified.
     */
    private void saveSyncStatus(Context context, String lastSync) {
        Review syncInfo = new Review();
        syncInfo.setComment(lastSync);
        syncInfo.setAuthor("secc");
        try {
            SyncInfoTable.getInstance().save(syncInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onSyncDone(context, "secc", this);

    }

    /**
     * Starts downloading the secc table from the last sync time.
     */
    @Override
    public void startSync(Context context, int callingMode, SyncManager callback) {

        this.callback = callback;
        // Reset first, so a new sync starts at row 0 even if an earlier one stopped partway
        // through its pages.
        offset = 0;
        long lastSyncTime;
        SyncInfoTable syncInfoTable = null;
        try {
            syncInfoTable = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This stored time goes into the URL and is also sent as the lastSyncTimestamp parameter.
        lastSyncTime = syncInfoTable.getLastSyncTime("secc");
        baseUrl = SyncConfig.SyncUrls.buildTableUrl("secc",
                Long.toString(lastSyncTime));
        String org_id = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", org_id);
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        requestPage(context);
    }

    /**
     * Stores the downloaded page of secc members and requests the next page if the page was full.
     */
    public void saveMembers(Context context) {
        // A JSONException on any row, such as a missing key, ends this page. Rows inserted before
        // it stay, no further page is requested and the callback is notified.
        JSONArray members;

        try {
            members = response.getJSONArray("text");

            for (int i = 0; i < members.length(); i++) {

                JSONObject jsonobject = members.getJSONObject(i);

                Document document = new Document();

                document.setSection27(jsonobject.getString("tin_npr"));

                document.setSection29(jsonobject.getString("tin"));

                document.setSection31(jsonobject.getString("statename"));

                document.setTitle(jsonobject.getString("statecode"));

                document.setSection34(jsonobject.getString("districtname"));

                document.setHeading(jsonobject.getString("districtcode"));

                document.setSection37(jsonobject.getString("tehsilname"));

                document.setSubtitle(jsonobject.getString("tehsilcode"));

                // These four code fields go through Long.parseLong. A non-numeric value throws
                // NumberFormatException, which is not a JSONException, so it leaves this method
                // and reaches the catch in handleResponse, which logs it and calls the callback.
                document.setCreatedAt(Long.parseLong(jsonobject.getString("village_code")));

                document.setUpdatedAt(Long.parseLong(jsonobject.getString("state_code")));

                document.setStartedAt(Long.parseLong(jsonobject.getString("district_code")));

                document.setEndedAt(Long.parseLong(jsonobject.getString("tehsil_code")));

                document.setSection44(jsonobject.getString("townname"));

                document.setFooter(jsonobject.getString("towncode"));

                document.setLabel(jsonobject.getString("wardcode"));

                document.setCaption(jsonobject.getString("ahlblockno"));

                document.setNote(jsonobject.getString("ahlsubblockno"));

                document.setSection50(jsonobject.getString("ruralurban"));

                document.setSection52(jsonobject.getString("ahlslnohhd"));


                document.setSection54(jsonobject.getString("slnomember"));

                document.setSection56(jsonobject.getString("housetype"));

                document.setSection58(jsonobject.getString("slumnonslum"));

                document.setSection60(jsonobject.getString("livinginshelter"));

                document.setSection62(jsonobject.getString("name"));

                document.setSection64(jsonobject.getString("relation"));

                // Only a genderid of exactly 1 maps to "male". Any other integer, 0 included, is
                // stored as "female", and a non-integer value throws JSONException.
                if (jsonobject.getInt("genderid") == 1)
                    document.setSection66("male");
                else
                    document.setSection66("female");

                document.setSection1(jsonobject.getString("dob"));

                document.setIndexOne(jsonobject.getInt("age"));

                document.setSection3(jsonobject.getString("maritalstatus"));

                document.setFatherName(jsonobject.getString("fathername"));

                document.setSection5(jsonobject.getString("mothername"));

                document.setSection6(jsonobject.getString("occupation"));

                document.setSection7(jsonobject.getString("hi_ed_lvl"));

                document.setSection8(jsonobject.getString("ed_oth"));

                document.setSection9(jsonobject.getString("m_income"));

                document.setSection10(jsonobject.getString("w_freq"));

                document.setSection11(jsonobject.getString("disability"));

                document.setSection12(jsonobject.getString("cst_trib_sts"));

                document.setSection13(jsonobject.getString("w_mtrl"));

                document.setSection14(jsonobject.getString("rf_mtrl"));

                document.setSection15(jsonobject.getString("ownr_sts"));

                document.setSection16(jsonobject.getString("dwln_rm"));

                document.setSection17(jsonobject.getString("drnk_wtr_src"));

                document.setSection18(jsonobject.getString("m_src_ligt"));

                document.setSection19(jsonobject.getString("wtr_sl_ltrn"));

                document.setSection20(jsonobject.getString("wst_wtr_otlt"));

                document.setSection21(jsonobject.getString("sprt_rm_ktn"));

                document.setSection22(jsonobject.getString("own_fef"));

                document.setSection23(jsonobject.getString("own_tel"));

                document.setSection24(jsonobject.getString("own_comp"));

                document.setSection25(jsonobject.getString("own_mt_vhcl"));

                document.setSection26(jsonobject.getString("own_ac"));

                document.setSection28(jsonobject.getString("own_wsng"));

                document.setSection30(jsonobject.getString("pmt_grp"));

                document.setSection32(jsonobject.getString("lgl_rel_bond_lab"));

                document.setSection33(jsonobject.getString("man_scvngr"));

                document.setSection35(jsonobject.getString("oqn_lnd"));

                document.setSection36(jsonobject.getString("ttl_irr_land"));

                document.setSection38(jsonobject.getString("ttl_unirr_land"));

                document.setSection39(jsonobject.getString("oth_irr_land"));

                document.setWheelerAge(jsonobject.getString("w_3_4whlr_age"));

                document.setSection41(jsonobject.getString("irr_eqipmnt"));

                document.setSection42(jsonobject.getString("kcc_50_obv"));

                document.setSalariedJob(jsonobject.getString("salr_job"));

                document.setSection45(jsonobject.getString("govt_pblc_sec_pvt_sec"));

                document.setSection46(jsonobject.getString("pay_it_or_pt"));

                document.setSection47(jsonobject.getString("own_opr_an_ent_wt_gov"));

                document.setSection48(jsonobject.getString("mntly_incm_hgr_erning_men"));

                document.setSection49(jsonobject.getString("main_source_of_hh_inc"));

                document.setSection51(jsonobject.getString("member_status"));

                document.setSection53(jsonobject.getString("name_sl"));

                document.setSection55(jsonobject.getString("relation_sl"));

                document.setSection57(jsonobject.getString("fathername_sl"));

                document.setSection59(jsonobject.getString("mothername_sl"));

                document.setSection61(jsonobject.getString("occupation_sl"));

                document.setSeccId(jsonobject.getString("secc_id"));

                document.setSection67(jsonobject.getString("gp_name"));

                document.setSection2(jsonobject.getString("gp_code"));

                document.setSection63(jsonobject.getString("hh_tin"));

                document.setIndexTwo(0);


                // A failed insert is logged and skipped, so one bad row does not stop the rest of
                // the page.
                try {
                    SeccController.getInstance().insertRecord(document);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 500 must match dataLimit in requestPage. With 1,200 rows, the pages at offsets 0 and
            // 500 are full and the page at 1000 returns 200 rows, which ends the sync. With
            // exactly 1,000 rows, a third request at offset 1000 returns an empty page, and that
            // also ends it.
            if (members.length() < 500) {
                // The status saved here is the fixed text "0", not a value taken from the reply.
                saveSyncStatus(context, "0");
                response = null;

            } else {
                // This grows the shared offset before the next request reads it in requestPage.
                offset = offset + 500;
                requestPage(context);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            callback.onSyncDone(context, "secc", this);
        }

    }

    @Override
    public void handleResponse(Context context, JSONObject response) {
        // Stored before dispatch because saveMembers reads this field instead of taking the reply
        // as an argument.
        this.response = response;
        try {
            // responseType values other than 1, 2 and -1 match no branch, so neither a status nor
            // a callback follows for them.
            if (response.getInt("responseType") == 1) {
                saveMembers(context);
            } else if (this.response.getInt("responseType") == 2) {
                // A type 2 reply stores no rows. It clears the URL, offset and parameters, then
                // saves the status and notifies the callback.
                baseUrl = "";
                offset = 0;
                params.clear();
                saveSyncStatus(context, "0");
            } else if (this.response.getInt("responseType") == -1) {
                // Adds an entry to the shared AppUtils.itemList with the server's text quoted
                // inside the message, then ends the sync.
                AppUtils.itemList.add(new ObjectPair("secc data not downloaded", "SECC data not download. error is '" + response.getString("text") + "'"));
                callback.onSyncDone(context, "secc", this);
            }
        } catch (Exception e) {
            // This also catches a missing responseType key and a NumberFormatException raised in
            // saveMembers, and ends the sync.
            e.printStackTrace();
            callback.onSyncDone(context, "secc", this);
        }
    }

    private void requestPage(Context context) {
        // For example, offset 1000 appends "&dataLimit=500&dataOffset=1000" to baseUrl.
        String requestUrl = baseUrl + "&dataLimit=500&dataOffset=" + offset;
        // org_id is read from preferences again for every page, so a change to that preference
        // during a sync affects the later pages.
        String org_id = AppUtils.getPrefOrZero(context, "org");
        params.put("org_id", org_id);
        SyncRequest request = new SyncRequest(16,
                this, context, 0, requestUrl, params);
        requestQueue.enqueue(request);
    }
}
