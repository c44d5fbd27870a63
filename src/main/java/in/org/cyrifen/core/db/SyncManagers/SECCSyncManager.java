/*
 * Downloads SECC person rows from the server in pages of 500 and inserts each one through
 * SECCController. syncServerToClient resets the offset and builds the base URL and parameters from
 * the last sync date for "secc" and the "org" preference; sendRequest queues each page.
 * serverToClientDataReceived keeps the reply and dispatches on its responseType, and
 * insertServerData maps every row field by field, then either requests the next page or saves a
 * sync entry and notifies the ZMasterSyncManager passed in at the start. The paging state lives in
 * the fields of the one shared instance from getInstance.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;

import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.ServerParams;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.controller.SECCController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.model.SECC;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SECCSyncManager extends GeneralSyncManager {
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    /**
     * Created on first use by the synchronized getInstance, so every sync of this table shares
     * these fields.
     */
    private static SECCSyncManager mInstance = null;
    private ZMasterSyncManager masterSyncManager;
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Holds the reply being processed; it must be set before insertServerData runs, and it is
     * cleared after the last page.
     */
    private JSONObject serverToClientData;
    private RequestManager requestManager = new RequestManager();
    private String url;
    /**
     * Row offset for the next page, reset to 0 when a sync starts and raised by 500 after each
     * full page.
     */
    private int dataOffset = 0;

    private SECCSyncManager() {

    }

    public static synchronized SECCSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new SECCSyncManager();
        }
        return mInstance;
    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // every sync starts from the first page
        dataOffset = 0;
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("secc");
        url = ServerParams.Links.getLinkServerToClient("secc", Long.toString(lastSyncTime));

        String org_id = ZUtility.getFromPreferences(context, "org");
        params.put("org_id", org_id);
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));

        sendRequest(context);
    }

    private void sendRequest(Context context) {
        // The limit of 500 is smaller than the other tables' 1000 and must match the 500 tested
        // and added in insertServerData.
        String localUrl = url + "&dataLimit=500&dataOffset=" + dataOffset;

        String org_id = ZUtility.getFromPreferences(context, "org");
        // The "org" preference is read again for every page so each request carries it in params.
        params.put("org_id", org_id);

        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, 0, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(Context context, JSONObject response) {
        serverToClientData = response;

        try {
            // Type 1 stores a page. Type 2 ends with nothing to store. Type -1 queues a failure
            // message and notifies without saving a sync time. Any other type notifies nobody; an
            // exception caught below notifies without saving a sync time.
            if (serverToClientData.getInt("responseType") == 1) {
                insertServerData(context);
            } else if (serverToClientData.getInt("responseType") == 2) {
                url = "";
                dataOffset = 0;
                params.clear();

                // Both callers pass "0", so that is the value stored as the last sync entry for
                // "secc" before the master is notified.
                saveLastSyncTime(context, "0");
            } else if (serverToClientData.getInt("responseType") == -1) {
                ZUtility.syncFailMessages.add(new SpinnerBinder("secc data not downloaded", "SECC data not download. error is '" + response.getString("text") + "'"));
                masterSyncManager.notifyRequestReceived(context, "secc", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            masterSyncManager.notifyRequestReceived(context, "secc", this);
        }
    }

    private void saveLastSyncTime(Context context, String maxDate) {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(maxDate);
        syncInfo.setTableName("secc");
        SyncController.getInstance().insertOrUpdate(syncInfo);
        masterSyncManager.notifyRequestReceived(context, "secc", this);
    }

    @Override
    public void insertServerData(Context context) throws Exception {
        // Only JSONException is caught here. A bad row ends the page with no sync time saved and
        // no next request, and the master is notified. NumberFormatException and other errors pass
        // up to serverToClientDataReceived, which also prints them and notifies the master.
        try {
            // serverToClientData must be the reply stored by serverToClientDataReceived; a missing
            // "text" array is handled by the catch at the end of this method.
            JSONArray serverData = serverToClientData.getJSONArray("text");
            for (int i = 0; i < serverData.length(); i++) {
                JSONObject object = serverData.getJSONObject(i);

                SECC secc = new SECC();

                // Most fields are copied as text with getString. A missing key throws
                // JSONException and stops the page at this row, while rows earlier in the same
                // page have already been passed to insert.
                secc.setTin_npr(object.getString("tin_npr"));
                secc.setTin(object.getString("tin"));
                secc.setStatename(object.getString("statename"));
                secc.setStatecode(object.getString("statecode"));
                secc.setDistrictname(object.getString("districtname"));
                secc.setDistrictcode(object.getString("districtcode"));
                secc.setTehsilname(object.getString("tehsilname"));
                secc.setTehsilcode(object.getString("tehsilcode"));
                // These four codes are parsed to long, so each must be the text of a whole number
                // in long range; text such as "12a" throws NumberFormatException.
                secc.setVillage_code(Long.parseLong(object.getString("village_code")));
                secc.setState_code(Long.parseLong(object.getString("state_code")));
                secc.setDistrict_code(Long.parseLong(object.getString("district_code")));
                secc.setTehsil_code(Long.parseLong(object.getString("tehsil_code")));
                secc.setTownname(object.getString("townname"));
                secc.setTowncode(object.getString("towncode"));
                secc.setWardcode(object.getString("wardcode"));
                secc.setAhlblockno(object.getString("ahlblockno"));
                secc.setAhlsubblockno(object.getString("ahlsubblockno"));
                secc.setRuralurban(object.getString("ruralurban"));
                secc.setAhlslnohhd(object.getString("ahlslnohhd"));
                secc.setSlnomember(object.getString("slnomember"));
                secc.setHousetype(object.getString("housetype"));
                secc.setSlumnonslum(object.getString("slumnonslum"));
                secc.setLivinginshelter(object.getString("livinginshelter"));
                secc.setName(object.getString("name"));
                secc.setRelation(object.getString("relation"));

                // Only genderid 1 maps to "male"; 0, 2 or any other number is stored as "female".
                // A value that getInt cannot read throws JSONException.
                if (object.getInt("genderid") == 1) {
                    secc.setGenderid("male");
                } else {
                    secc.setGenderid("female");
                }

                // dob is kept as the server's text, while age goes through getInt and must read as
                // a number or the row fails.
                secc.setDob(object.getString("dob"));
                secc.setAge(object.getInt("age"));
                secc.setMaritalstatus(object.getString("maritalstatus"));
                secc.setFathername(object.getString("fathername"));
                secc.setMothername(object.getString("mothername"));
                secc.setOccupation(object.getString("occupation"));
                secc.setHi_ed_lvl(object.getString("hi_ed_lvl"));
                secc.setEd_oth(object.getString("ed_oth"));
                secc.setM_income(object.getString("m_income"));
                secc.setW_freq(object.getString("w_freq"));
                secc.setDisability(object.getString("disability"));
                secc.setCst_trib_sts(object.getString("cst_trib_sts"));
                secc.setW_mtrl(object.getString("w_mtrl"));
                secc.setRf_mtrl(object.getString("rf_mtrl"));
                secc.setOwnr_sts(object.getString("ownr_sts"));
                secc.setDwln_rm(object.getString("dwln_rm"));
                secc.setDrnk_wtr_src(object.getString("drnk_wtr_src"));
                secc.setM_src_ligt(object.getString("m_src_ligt"));
                secc.setWtr_sl_ltrn(object.getString("wtr_sl_ltrn"));
                secc.setWst_wtr_otlt(object.getString("wst_wtr_otlt"));
                secc.setSprt_rm_ktn(object.getString("sprt_rm_ktn"));
                secc.setOwn_fef(object.getString("own_fef"));
                secc.setOwn_tel(object.getString("own_tel"));
                secc.setOwn_comp(object.getString("own_comp"));
                secc.setOwn_mt_vhcl(object.getString("own_mt_vhcl"));
                secc.setOwn_ac(object.getString("own_ac"));
                secc.setOwn_wsng(object.getString("own_wsng"));
                secc.setPmt_grp(object.getString("pmt_grp"));
                secc.setLgl_rel_bond_lab(object.getString("lgl_rel_bond_lab"));
                secc.setMan_scvngr(object.getString("man_scvngr"));
                secc.setOqn_lnd(object.getString("oqn_lnd"));
                secc.setTtl_irr_land(object.getString("ttl_irr_land"));
                secc.setTtl_unirr_land(object.getString("ttl_unirr_land"));
                secc.setOth_irr_land(object.getString("oth_irr_land"));
                secc.setW_3_4whlr_age(object.getString("w_3_4whlr_age"));
                secc.setIrr_eqipmnt(object.getString("irr_eqipmnt"));
                secc.setKcc_50_obv(object.getString("kcc_50_obv"));
                secc.setSalr_job(object.getString("salr_job"));
                secc.setGovt_pblc_sec_pvt_sec(object.getString("govt_pblc_sec_pvt_sec"));
                secc.setPay_it_or_pt(object.getString("pay_it_or_pt"));
                secc.setOwn_opr_an_ent_wt_gov(object.getString("own_opr_an_ent_wt_gov"));
                secc.setMntly_incm_hgr_erning_men(object.getString("mntly_incm_hgr_erning_men"));
                secc.setMain_source_of_hh_inc(object.getString("main_source_of_hh_inc"));
                secc.setMember_status(object.getString("member_status"));
                // The _sl fields are stored as separate strings next to the matching fields set
                // earlier, with no link between them made here.
                secc.setName_sl(object.getString("name_sl"));
                secc.setRelation_sl(object.getString("relation_sl"));
                secc.setFathername_sl(object.getString("fathername_sl"));
                secc.setMothername_sl(object.getString("mothername_sl"));
                secc.setOccupation_sl(object.getString("occupation_sl"));
                secc.setSecc_id(object.getString("secc_id"));
                secc.setGp_name(object.getString("gp_name"));
                // The JSON keys gp_code and hh_tin feed the camel-case setters setGpCode and
                // setHhTin.
                secc.setGpCode(object.getString("gp_code"));
                secc.setHhTin(object.getString("hh_tin"));
                // Each row downloaded here gets sync type 0 before it is stored.
                secc.setSyncType(0);
                try {
                    // Rows go through insert rather than insertOrUpdate; a failure for one row is
                    // only printed and the loop moves on.
                    SECCController.getInstance().insert(secc);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // a full page means more data may be waiting on the server
            if (serverData.length() < 500) {
                // For example 1200 rows come in three pages at offsets 0, 500 and 1000; the last
                // has 200 rows, so the sync is recorded here. With exactly 500 rows a further
                // request at offset 500 is still sent.
                saveLastSyncTime(context, "0");
                // Clearing the reply after the last page drops the reference to its rows; the next
                // reply is stored again before any later insertServerData.
                serverToClientData = null;
            } else {
                dataOffset += 500;
                // The next reply comes back through serverToClientDataReceived, which stores it
                // and calls this method again.
                sendRequest(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The master is notified here since the exception never reaches
            // serverToClientDataReceived's catch.
            masterSyncManager.notifyRequestReceived(context, "secc", this);
        }
    }
}
