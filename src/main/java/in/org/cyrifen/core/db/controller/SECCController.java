/*
 * Stores and reads rows of a local SQLite table named secc, where each row is one SECC object
 * keyed by its tin, and serves them either as the whole table or as filtered pages of ten.
 * getInstance lazily builds one shared controller. Whenever the table is missing, it recreates the
 * table and writes a fresh sync record for it through SyncController. insert flattens an SECC into
 * ContentValues column by column, while select and the two selectSECCUser overloads walk a Cursor
 * and copy each column back into a new SECC. The paged searches build raw SQL from the caller's
 * filter and sort maps plus the current user's village code, and both write their results into one
 * static list that they clear and refill on each call. Column names and the table schema live in
 * the nested Values class.
 */
package in.org.cyrifen.core.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.core.db.DBController;
import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.core.db.model.SECC;
import in.org.cyrifen.core.db.model.SyncInfo;
import in.org.cyrifen.core.db.model.User;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton controller for the secc table. The private constructor forces callers through
 * getInstance, which also makes sure the table exists before handing the instance out. Besides the
 * DBController operations it offers two paged search methods that share the static result list
 * declared below.
 */
public class SECCController implements Syncable, DBController<SECC> {

    /**
     * The shared controller. It is null until the first getInstance call, and is replaced by a new
     * object whenever setUpSecc runs again because the table was found missing.
     */
    private static SECCController mInstance;
    /**
     * Result buffer reused by both selectSECCUser overloads: each call clears it, refills it with
     * at most ten rows, then returns this same list object. A caller that keeps the returned list
     * therefore sees its contents change on the next paged search. getSeccSet exposes the latest
     * page without running a query.
     */
    private static ArrayList<SECC> seccSet = new ArrayList<>();

    private SECCController(){}

    /**
     * Returns the live static list rather than a copy, so it reflects whatever page the most
     * recent selectSECCUser call loaded, and is empty before any such call has filled it.
     */
    public static ArrayList<SECC> getSeccSet() {
        return seccSet;
    }

    /**
     * Checks two things on every call: that an instance exists and that the secc table is still
     * present. If either check fails, control goes to setUpSecc, so a table dropped elsewhere is
     * rebuilt empty the next time anyone asks for the controller. The existence check asks
     * ZDatabase again on each call.
     */
    public static SECCController getInstance() {
        // The order of the checks matters: isTableExist is an instance method, so it is only
        // reached once mInstance is known to be non-null.
        if(mInstance == null ||!mInstance.isTableExist())
        {
            setUpSecc();
        }
        return mInstance;
    }

    /**
     * Builds a fresh controller and creates the table only if it is absent. When getInstance came
     * here merely because mInstance was null, an existing table and its rows are left untouched.
     */
    private static void setUpSecc() {

        // A new instance is made on every entry here, even when one already existed, so a
        // reference obtained before a rebuild is a different object from what getInstance returns
        // afterwards. The class keeps no instance fields, so both behave the same.
        mInstance = new SECCController();

        // This guard matters because createNewTable drops the table before creating it. Calling it
        // unconditionally would wipe every stored row whenever setUpSecc runs with the table still
        // present.
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    /**
     * Copies each field of the SECC into ContentValues under its column name from Values, then
     * hands the row to ZDatabase.insert and returns that call's result unchanged. A field passed
     * through toString must be non-null, because a null there throws NullPointerException before
     * anything is written. tin is the primary key, and the four underscored code columns are NOT
     * NULL. A row repeating an existing tin, or lacking one of those codes, is therefore rejected
     * by the database, reported however ZDatabase.insert reports it.
     */
    @Override
    public long insert(SECC secc) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(Values.SECC_COLUMN_TIN, secc.getTin().toString());
        contentValues.put(Values.SECC_COLUMN_TIN_NPR, secc.getTin_npr().toString());
        contentValues.put(Values.SECC_COLUMN_STATENAME, secc.getStatename().toString());
        contentValues.put(Values.SECC_COLUMN_STATECODE, secc.getStatecode());
        contentValues.put(Values.SECC_COLUMN_DISTRICTNAME, secc.getDistrictname().toString());
        contentValues.put(Values.SECC_COLUMN_DISTRICTCODE, secc.getDistrictcode());
        contentValues.put(Values.SECC_COLUMN_TEHSILNAME, secc.getTehsilname().toString());
        contentValues.put(Values.SECC_COLUMN_TEHSILCODE, secc.getTehsilcode());
        // village_code, state_code, district_code and tehsil_code are the NOT NULL columns that
        // CREATE_TABLE links to master tables with REFERENCES. They are separate from the
        // statecode, districtcode and tehsilcode columns written above, and both sets are filled.
        contentValues.put(Values.SECC_COLUMN_VILLAGE_CODE, secc.getVillageCode());
        contentValues.put(Values.SECC_COLUMN_STATE_CODE, secc.getStateCode());
        contentValues.put(Values.SECC_COLUMN_DISTRICT_CODE, secc.getDistrictCode());
        contentValues.put(Values.SECC_COLUMN_TEHSIL_CODE, secc.getTehsilCode());
        contentValues.put(Values.SECC_COLUMN_TOWNNAME, secc.getTownname().toString());
        contentValues.put(Values.SECC_COLUMN_TOWNCODE, secc.getTowncode());
        contentValues.put(Values.SECC_COLUMN_WARDCODE, secc.getWardcode());
        contentValues.put(Values.SECC_COLUMN_AHLBLOCKNO, secc.getAhlblockno());
        contentValues.put(Values.SECC_COLUMN_AHLSUBBLOCKNO, secc.getAhlsubblockno());
        contentValues.put(Values.SECC_COLUMN_RURALURBAN, secc.getRuralurban().toString());
        contentValues.put(Values.SECC_COLUMN_AHLSLNOHHD, secc.getAhlslnohhd().toString());
        contentValues.put(Values.SECC_COLUMN_SLNOMEMBER, secc.getSlnomember().toString());
        contentValues.put(Values.SECC_COLUMN_HOUSETYPE, secc.getHousetype().toString());
        contentValues.put(Values.SECC_COLUMN_SLUMNONSLUM, secc.getSlumnonslum().toString());
        contentValues.put(Values.SECC_COLUMN_LIVINGINSHELTER, secc.getLivinginshelter().toString());
        contentValues.put(Values.SECC_COLUMN_NAME, secc.getName().toString());
        contentValues.put(Values.SECC_COLUMN_RELATION, secc.getRelation().toString());
        contentValues.put(Values.SECC_COLUMN_GENDERID, secc.getGenderid().toString());
        contentValues.put(Values.SECC_COLUMN_DOB, secc.getDob().toString());
        contentValues.put(Values.SECC_COLUMN_AGE, secc.getAge());
        contentValues.put(Values.SECC_COLUMN_MARITALSTATUS, secc.getMaritalstatus().toString());
        contentValues.put(Values.SECC_COLUMN_FATHERNAME, secc.getFathername().toString());
        contentValues.put(Values.SECC_COLUMN_MOTHERNAME, secc.getMothername().toString());
        contentValues.put(Values.SECC_COLUMN_OCCUPATION, secc.getOccupation().toString());
        contentValues.put(Values.SECC_COLUMN_HI_ED_LVL, secc.getHi_ed_lvl().toString());
        contentValues.put(Values.SECC_COLUMN_ED_OTH, secc.getEd_oth().toString());
        contentValues.put(Values.SECC_COLUMN_M_INCOME, secc.getM_income().toString());
        contentValues.put(Values.SECC_COLUMN_W_FREQ, secc.getW_freq().toString());
        contentValues.put(Values.SECC_COLUMN_DISABILITY, secc.getDisability().toString());
        contentValues.put(Values.SECC_COLUMN_CST_TRIB_STS, secc.getCst_trib_sts().toString());
        contentValues.put(Values.SECC_COLUMN_W_MTRL, secc.getW_mtrl().toString());
        contentValues.put(Values.SECC_COLUMN_RF_MTRL, secc.getRf_mtrl().toString());
        contentValues.put(Values.SECC_COLUMN_OWNR_STS, secc.getOwnr_sts().toString());
        contentValues.put(Values.SECC_COLUMN_DWLN_RM, secc.getDwln_rm().toString());
        contentValues.put(Values.SECC_COLUMN_DRNK_WTR_SRC, secc.getDrnk_wtr_src().toString());
        contentValues.put(Values.SECC_COLUMN_M_SRC_LIGT, secc.getM_src_ligt().toString());
        contentValues.put(Values.SECC_COLUMN_WTR_SL_LTRN, secc.getWtr_sl_ltrn().toString());
        contentValues.put(Values.SECC_COLUMN_WST_WTR_OTLT, secc.getWst_wtr_otlt().toString());
        contentValues.put(Values.SECC_COLUMN_SPRT_RM_KTN, secc.getSprt_rm_ktn().toString());
        contentValues.put(Values.SECC_COLUMN_OWN_FEF, secc.getOwn_fef().toString());
        contentValues.put(Values.SECC_COLUMN_OWN_TEL, secc.getOwn_tel().toString());
        contentValues.put(Values.SECC_COLUMN_OWN_COMP, secc.getOwn_comp().toString());
        contentValues.put(Values.SECC_COLUMN_OWN_MT_VHCL, secc.getOwn_mt_vhcl().toString());
        contentValues.put(Values.SECC_COLUMN_OWN_AC, secc.getOwn_ac().toString());
        contentValues.put(Values.SECC_COLUMN_OWN_WSNG, secc.getOwn_wsng().toString());
        contentValues.put(Values.SECC_COLUMN_PMT_GRP, secc.getPmt_grp().toString());
        contentValues.put(Values.SECC_COLUMN_LGL_REL_BOND_LAB, secc.getLgl_rel_bond_lab().toString());
        contentValues.put(Values.SECC_COLUMN_MAN_SCVNGR, secc.getMan_scvngr().toString());
        contentValues.put(Values.SECC_COLUMN_OQN_LND, secc.getOqn_lnd().toString());
        contentValues.put(Values.SECC_COLUMN_TTL_IRR_LAND, secc.getTtl_irr_land().toString());
        contentValues.put(Values.SECC_COLUMN_TTL_UNIRR_LAND, secc.getTtl_unirr_land().toString());
        contentValues.put(Values.SECC_COLUMN_OTH_IRR_LAND, secc.getOth_irr_land().toString());
        contentValues.put(Values.SECC_COLUMN_W_3_4WHLR_AGE, secc.getW_3_4whlr_age().toString());
        contentValues.put(Values.SECC_COLUMN_IRR_EQIPMNT, secc.getIrr_eqipmnt().toString());
        contentValues.put(Values.SECC_COLUMN_KCC_50_OBV, secc.getKcc_50_obv().toString());
        contentValues.put(Values.SECC_COLUMN_SALR_JOB, secc.getSalr_job().toString());
        contentValues.put(Values.SECC_COLUMN_GOVT_PBLC_SEC_PVT_SEC, secc.getGovt_pblc_sec_pvt_sec().toString());
        contentValues.put(Values.SECC_COLUMN_PAY_IT_OR_PT, secc.getPay_it_or_pt().toString());
        contentValues.put(Values.SECC_COLUMN_OWN_OPR_AN_ENT_WT_GOV, secc.getOwn_opr_an_ent_wt_gov().toString());
        contentValues.put(Values.SECC_COLUMN_MNTLY_INCM_HGR_ERNING_MEN, secc.getMntly_incm_hgr_erning_men().toString());
        contentValues.put(Values.SECC_COLUMN_MAIN_SOURCE_OF_HH_INC, secc.getMain_source_of_hh_inc().toString());
        contentValues.put(Values.SECC_COLUMN_MEMBER_STATUS, secc.getMember_status().toString());
        contentValues.put(Values.SECC_COLUMN_NAME_SL, secc.getName_sl().toString());
        contentValues.put(Values.SECC_COLUMN_RELATION_SL, secc.getRelation_sl().toString());
        contentValues.put(Values.SECC_COLUMN_FATHERNAME_SL, secc.getFathername_sl().toString());
        contentValues.put(Values.SECC_COLUMN_MOTHERNAME_SL, secc.getMothername_sl().toString());
        contentValues.put(Values.SECC_COLUMN_OCCUPATION_SL, secc.getOccupation_sl().toString());
        // secc_id is stored as text next to tin. Only tin is the primary key and the schema puts
        // no UNIQUE on secc_id, so two rows may carry the same secc_id.
        contentValues.put(Values.SECC_COLUMN_SECC_ID, secc.getSecc_id().toString());
        contentValues.put(Values.SECC_COLUMN_GP_NAME, secc.getGp_name().toString());
        contentValues.put(Values.SECC_COLUMN_GP_CODE, secc.getGp_code().toString());
        contentValues.put(Values.SECC_COLUMN_HH_TIN, secc.getHhTin().toString());
        // The sync_type column name is written as a literal, both here and in each read loop, and
        // it must stay identical to the last column named in CREATE_TABLE for the insert and the
        // reads to find it.
        contentValues.put("sync_type", secc.getSyncType());

        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    @Override
    public long insertOrUpdate(SECC o) {
        return 0;
    }

    /**
     * Passes the condition map straight to ZDatabase.delete and returns whatever count that call
     * reports. delele builds such a map for a single village.
     */
    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * Loads every row of the table by passing null for all clauses to the private select. The
     * whole table is materialised in memory at once, so the cost grows with the number of stored
     * rows.
     */
    @Override
    public ArrayList<SECC> select() {
        return select(null, null, null, null, null);
    }

    /**
     * Runs ZDatabase.select with the given clauses and maps each returned row into a new SECC,
     * returning a new list on each call, unlike the paged searches, which reuse seccSet. The
     * mapping looks up every column by name, so it relies on the cursor carrying all of them. The
     * only caller passes null for columns.
     */
    private ArrayList<SECC> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {

        ArrayList<SECC> seccs = new ArrayList<>();

        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty list is returned.
        res.moveToFirst();
        while (!res.isAfterLast()) {

            SECC secc = new SECC();

            // Each column index is resolved by name on every row, so the physical column order of
            // the table does not matter, only that the names match those in Values.
            secc.setTin_npr(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TIN_NPR)));
            secc.setTin(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TIN)));
            secc.setStatename(res.getString(res.getColumnIndex(Values.SECC_COLUMN_STATENAME)));
            // statecode, districtcode and tehsilcode are declared INTEGER but read with getString,
            // so the cursor hands back their numbers as text; for example, a stored 9 arrives as
            // "9".
            secc.setStatecode(res.getString(res.getColumnIndex(Values.SECC_COLUMN_STATECODE)));
            secc.setDistrictname(res.getString(res.getColumnIndex(Values.SECC_COLUMN_DISTRICTNAME)));
            secc.setDistrictcode(res.getString(res.getColumnIndex(Values.SECC_COLUMN_DISTRICTCODE)));
            secc.setTehsilname(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TEHSILNAME)));
            secc.setTehsilcode(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TEHSILCODE)));
            // The underscored code columns are read as longs, which fits the INTEGER type of
            // village_code and its unquoted numeric comparison in the paged searches.
            secc.setVillage_code(res.getLong(res.getColumnIndex(Values.SECC_COLUMN_VILLAGE_CODE)));
            secc.setState_code(res.getLong(res.getColumnIndex(Values.SECC_COLUMN_STATE_CODE)));
            secc.setDistrict_code(res.getLong(res.getColumnIndex(Values.SECC_COLUMN_DISTRICT_CODE)));
            secc.setTehsil_code(res.getLong(res.getColumnIndex(Values.SECC_COLUMN_TEHSIL_CODE)));
            secc.setTownname(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TOWNNAME)));
            secc.setTowncode(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TOWNCODE)));
            secc.setWardcode(res.getString(res.getColumnIndex(Values.SECC_COLUMN_WARDCODE)));
            secc.setAhlblockno(res.getString(res.getColumnIndex(Values.SECC_COLUMN_AHLBLOCKNO)));
            secc.setAhlsubblockno(res.getString(res.getColumnIndex(Values.SECC_COLUMN_AHLSUBBLOCKNO)));
            secc.setRuralurban(res.getString(res.getColumnIndex(Values.SECC_COLUMN_RURALURBAN)));
            secc.setAhlslnohhd(res.getString(res.getColumnIndex(Values.SECC_COLUMN_AHLSLNOHHD)));
            secc.setSlnomember(res.getString(res.getColumnIndex(Values.SECC_COLUMN_SLNOMEMBER)));
            secc.setHousetype(res.getString(res.getColumnIndex(Values.SECC_COLUMN_HOUSETYPE)));
            secc.setSlumnonslum(res.getString(res.getColumnIndex(Values.SECC_COLUMN_SLUMNONSLUM)));
            secc.setLivinginshelter(res.getString(res.getColumnIndex(Values.SECC_COLUMN_LIVINGINSHELTER)));
            secc.setName(res.getString(res.getColumnIndex(Values.SECC_COLUMN_NAME)));
            secc.setRelation(res.getString(res.getColumnIndex(Values.SECC_COLUMN_RELATION)));
            secc.setGenderid(res.getString(res.getColumnIndex(Values.SECC_COLUMN_GENDERID)));
            secc.setDob(res.getString(res.getColumnIndex(Values.SECC_COLUMN_DOB)));
            secc.setAge(res.getInt(res.getColumnIndex(Values.SECC_COLUMN_AGE)));
            secc.setMaritalstatus(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MARITALSTATUS)));
            secc.setFathername(res.getString(res.getColumnIndex(Values.SECC_COLUMN_FATHERNAME)));
            secc.setMothername(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MOTHERNAME)));
            secc.setOccupation(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OCCUPATION)));
            secc.setHi_ed_lvl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_HI_ED_LVL)));
            secc.setEd_oth(res.getString(res.getColumnIndex(Values.SECC_COLUMN_ED_OTH)));
            secc.setM_income(res.getString(res.getColumnIndex(Values.SECC_COLUMN_M_INCOME)));
            secc.setW_freq(res.getString(res.getColumnIndex(Values.SECC_COLUMN_W_FREQ)));
            secc.setDisability(res.getString(res.getColumnIndex(Values.SECC_COLUMN_DISABILITY)));
            secc.setCst_trib_sts(res.getString(res.getColumnIndex(Values.SECC_COLUMN_CST_TRIB_STS)));
            secc.setW_mtrl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_W_MTRL)));
            secc.setRf_mtrl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_RF_MTRL)));
            secc.setOwnr_sts(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWNR_STS)));
            secc.setDwln_rm(res.getString(res.getColumnIndex(Values.SECC_COLUMN_DWLN_RM)));
            secc.setDrnk_wtr_src(res.getString(res.getColumnIndex(Values.SECC_COLUMN_DRNK_WTR_SRC)));
            secc.setM_src_ligt(res.getString(res.getColumnIndex(Values.SECC_COLUMN_M_SRC_LIGT)));
            secc.setWtr_sl_ltrn(res.getString(res.getColumnIndex(Values.SECC_COLUMN_WTR_SL_LTRN)));
            secc.setWst_wtr_otlt(res.getString(res.getColumnIndex(Values.SECC_COLUMN_WST_WTR_OTLT)));
            secc.setSprt_rm_ktn(res.getString(res.getColumnIndex(Values.SECC_COLUMN_SPRT_RM_KTN)));
            secc.setOwn_fef(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_FEF)));
            secc.setOwn_tel(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_TEL)));
            secc.setOwn_comp(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_COMP)));
            secc.setOwn_mt_vhcl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_MT_VHCL)));
            secc.setOwn_ac(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_AC)));
            secc.setOwn_wsng(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_WSNG)));
            secc.setPmt_grp(res.getString(res.getColumnIndex(Values.SECC_COLUMN_PMT_GRP)));
            secc.setLgl_rel_bond_lab(res.getString(res.getColumnIndex(Values.SECC_COLUMN_LGL_REL_BOND_LAB)));
            secc.setMan_scvngr(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MAN_SCVNGR)));
            secc.setOqn_lnd(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OQN_LND)));
            secc.setTtl_irr_land(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TTL_IRR_LAND)));
            secc.setTtl_unirr_land(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TTL_UNIRR_LAND)));
            secc.setOth_irr_land(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OTH_IRR_LAND)));
            secc.setW_3_4whlr_age(res.getString(res.getColumnIndex(Values.SECC_COLUMN_W_3_4WHLR_AGE)));
            secc.setIrr_eqipmnt(res.getString(res.getColumnIndex(Values.SECC_COLUMN_IRR_EQIPMNT)));
            secc.setKcc_50_obv(res.getString(res.getColumnIndex(Values.SECC_COLUMN_KCC_50_OBV)));
            secc.setSalr_job(res.getString(res.getColumnIndex(Values.SECC_COLUMN_SALR_JOB)));
            secc.setGovt_pblc_sec_pvt_sec(res.getString(res.getColumnIndex(Values.SECC_COLUMN_GOVT_PBLC_SEC_PVT_SEC)));
            secc.setPay_it_or_pt(res.getString(res.getColumnIndex(Values.SECC_COLUMN_PAY_IT_OR_PT)));
            secc.setOwn_opr_an_ent_wt_gov(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_OPR_AN_ENT_WT_GOV)));
            secc.setMntly_incm_hgr_erning_men(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MNTLY_INCM_HGR_ERNING_MEN)));
            secc.setMain_source_of_hh_inc(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MAIN_SOURCE_OF_HH_INC)));
            secc.setMember_status(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MEMBER_STATUS)));
            secc.setName_sl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_NAME_SL)));
            secc.setRelation_sl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_RELATION_SL)));
            secc.setFathername_sl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_FATHERNAME_SL)));
            secc.setMothername_sl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MOTHERNAME_SL)));
            secc.setOccupation_sl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OCCUPATION_SL)));
            secc.setSecc_id(res.getString(res.getColumnIndex(Values.SECC_COLUMN_SECC_ID)));
            secc.setGp_name(res.getString(res.getColumnIndex(Values.SECC_COLUMN_GP_NAME)));
            secc.setGpCode(res.getString(res.getColumnIndex(Values.SECC_COLUMN_GP_CODE)));
            secc.setHhTin(res.getString(res.getColumnIndex(Values.SECC_COLUMN_HH_TIN)));
            // sync_type is read with the same literal name that insert writes; it is declared
            // INTEGER in the schema, hence getInt.
            secc.setSyncType(res.getInt(res.getColumnIndex("sync_type")));


            seccs.add(secc);
            // Advancing after the add is what ends the loop: once the last row has been consumed,
            // isAfterLast becomes true.
            res.moveToNext();
        }
        // The cursor is closed only after every value has been copied into SECC objects, so the
        // returned list no longer depends on it.
        res.close();

        return seccs;
    }

    /**
     * Returns one page of at most ten secc rows from the current user's village. A row is kept if
     * it matches any of the given filters. onlyVerified limits the page to tins that do, or do
     * not, appear in ind_master, and the page is ordered by the sort map. pageNo counts from 1.
     * The SQL is assembled by string concatenation: filter values have their single quotes
     * doubled, while filter keys, sort keys and sort directions go in as given, so they must be
     * valid column names and ordering keywords. The rows land in the shared seccSet, which is
     * returned.
     */
    public ArrayList<SECC> selectSECCUser(int pageNo, HashMap<String,String> filtersCondition, HashMap<String, String> sorts, boolean onlyVerified) {

        // Without a current user there is no village to scope the search to, so the method logs
        // and returns a new empty list, leaving seccSet as the previous call left it.
        User user = UserController.getCurrentUser();
        if(user == null)
        {
            Log.i(ZUtility.TAG,"user is null in secc controller");
            return new ArrayList<>();
        }

        // Page size, used both for the SQL LIMIT and to bound the read loop below.
        int limit = 10;

        // Example: pageNo 3 gives offSet (3-1)*10 = 20, which is rows 21 to 30 of the ordered
        // result. pageNo 1 gives 0. pageNo 0 would give -10, which SQLite treats the same as an
        // offset of 0.
        int offSet = (pageNo-1)*limit;

        // SELECT * is needed because the read loop below looks up every SECC column by name.
        String query = "SELECT * FROM " + Values.TABLE_NAME;
        // The caller's map is cloned so that expanding the All key, which clears and refills the
        // map, does not change the map the caller still holds. A null filtersCondition throws
        // NullPointerException here.
        HashMap<String,String> filters = (HashMap<String, String>) filtersCondition.clone();
        // All is a search-everywhere key: its text replaces every other filter and is applied to
        // name, fathername, mothername, tin and genderid. Example: {All=ram, name=x} becomes five
        // entries all holding ram, so the name=x entry is dropped.
        if(filters.containsKey("All"))
        {
            String filterText = filters.get("All");
            filters.clear();
            filters.put(Values.SECC_COLUMN_NAME,filterText);
            filters.put(Values.SECC_COLUMN_FATHERNAME,filterText);
            filters.put(Values.SECC_COLUMN_MOTHERNAME,filterText);
            filters.put(Values.SECC_COLUMN_TIN,filterText);
            filters.put(Values.SECC_COLUMN_GENDERID,filterText);
        }

        // Filters are ORed inside one parenthesised group, so a row matches if any single filter
        // matches; the tin and village conditions are then ANDed onto the whole group. With no
        // filter entries an always-true group is written instead, so the AND clauses still form a
        // valid statement.
        String conditionForFilter = " WHERE (";
        for (Map.Entry<String, String> filter:
                filters.entrySet()) {

            // quotes in the search text are doubled so they stay inside the SQL literal
            String filterValue = String.valueOf(filter.getValue()).replace("'", "''");
            // genderid gets an exact, case-insensitive match instead of a substring match. With
            // the All key, a search text of f therefore matches a genderid of F only when F is the
            // whole stored value.
            if(filter.getKey().equalsIgnoreCase(Values.SECC_COLUMN_GENDERID))
            {
                query += conditionForFilter + filter.getKey() + " = " +"'"+filterValue+"'" + " ";
                // COLLATE NOCASE binds to the equality just written, so SQLite compares ASCII
                // letters there without regard to case.
                query += " COLLATE NOCASE ";
            }
            else {
                // Other columns use LIKE with % on both sides, so the text may occur anywhere in
                // the value; for example, ram matches Ramesh and Sriram. SQLite's LIKE ignores
                // ASCII case by default. A % or _ typed into the search text is not escaped and
                // keeps its LIKE meaning.
                query += conditionForFilter + filter.getKey() + " LIKE " +"'%"+filterValue+"%'" + " ";
            }
            // After the first entry, the prefix switches from the opening WHERE ( to OR, so n
            // entries yield WHERE ( f1 OR f2 ... OR fn. HashMap order decides their sequence,
            // which makes no difference to an OR.
            conditionForFilter = " OR ";
        }

        query += filters.isEmpty() ? " WHERE (1)" : ")";
        // onlyVerified splits the village's rows into two disjoint sets: true keeps rows whose tin
        // appears in ind_master, false keeps the rest.
        if (onlyVerified) {
            // The subquery's tin != 'null' drops rows whose tin is the text null. Because a
            // comparison with SQL NULL is never true, it also drops NULL tins. Keeping NULL out of
            // the list matters for the NOT IN branch, where a single NULL in the list would make
            // NOT IN match no row at all.
            query += " AND " + Values.SECC_COLUMN_TIN + " IN (SELECT tin FROM ind_master WHERE tin != 'null') ";
        } else {
            query += " AND " + Values.SECC_COLUMN_TIN + " NOT IN (SELECT tin FROM ind_master WHERE tin != 'null') ";
        }

        // The village code is concatenated without quotes, so it is compared as a number against
        // the INTEGER village_code column, and each page covers only the village currently set on
        // the user.
        query += " AND " + Values.SECC_COLUMN_VILLAGE_CODE + " = " + user.getCurrentVillageCode();

        // Each sort entry becomes its key followed by its value, joined by commas; for example,
        // {name=ASC} gives ORDER BY name ASC. An empty map adds no ORDER BY, leaving row order,
        // and so the page contents, to the database. A null map throws NullPointerException. With
        // several entries, their priority follows the map's iteration order, which for a
        // LinkedHashMap is insertion order.
        String conditionForSort = " ORDER BY ";
        for (Map.Entry<String, String> sort:
                sorts.entrySet()) {

            query += conditionForSort + sort.getKey() + " " + sort.getValue();
            conditionForSort = " , ";
        }

        // LIMIT and OFFSET come last, after ORDER BY, as SQL requires, so paging applies to the
        // filtered and sorted result.
        query += " LIMIT " +limit + " OFFSET " + offSet;

        // The complete statement, search text included, is written to the log at info level on
        // every call.
        Log.i(ZUtility.TAG,"Query fired for SECC : "+query);

        // ZDatabase.query receives the raw SQL string exactly as built above, with no values bound
        // as parameters.
        Cursor res = ZDatabase.query(query);

        res.moveToFirst();

        int index = 0;

        // Clearing before reading means a page with no matches returns an empty seccSet rather
        // than the previous page's rows.
        seccSet.clear();

        // The loop makes exactly ten passes: index advances whether or not a row was read, and a
        // row is copied only while the cursor still has one. Example: a page with 4 rows fills
        // seccSet with 4 SECC objects and spends the other 6 passes doing nothing. Since LIMIT
        // already caps the query at ten rows, this counter never cuts rows off.
        while (index < limit) {

            if(!res.isAfterLast()) {

                SECC secc = new SECC();

                // Same column-by-name mapping as the private select; every column read here must
                // be present in the SELECT * result.
                secc.setTin_npr(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TIN_NPR)));
                secc.setTin(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TIN)));
                secc.setStatename(res.getString(res.getColumnIndex(Values.SECC_COLUMN_STATENAME)));
                secc.setStatecode(res.getString(res.getColumnIndex(Values.SECC_COLUMN_STATECODE)));
                secc.setDistrictname(res.getString(res.getColumnIndex(Values.SECC_COLUMN_DISTRICTNAME)));
                secc.setDistrictcode(res.getString(res.getColumnIndex(Values.SECC_COLUMN_DISTRICTCODE)));
                secc.setTehsilname(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TEHSILNAME)));
                secc.setTehsilcode(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TEHSILCODE)));
                secc.setVillage_code(res.getLong(res.getColumnIndex(Values.SECC_COLUMN_VILLAGE_CODE)));
                secc.setState_code(res.getLong(res.getColumnIndex(Values.SECC_COLUMN_STATE_CODE)));
                secc.setDistrict_code(res.getLong(res.getColumnIndex(Values.SECC_COLUMN_DISTRICT_CODE)));
                secc.setTehsil_code(res.getLong(res.getColumnIndex(Values.SECC_COLUMN_TEHSIL_CODE)));
                secc.setTownname(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TOWNNAME)));
                secc.setTowncode(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TOWNCODE)));
                secc.setWardcode(res.getString(res.getColumnIndex(Values.SECC_COLUMN_WARDCODE)));
                secc.setAhlblockno(res.getString(res.getColumnIndex(Values.SECC_COLUMN_AHLBLOCKNO)));
                secc.setAhlsubblockno(res.getString(res.getColumnIndex(Values.SECC_COLUMN_AHLSUBBLOCKNO)));
                secc.setRuralurban(res.getString(res.getColumnIndex(Values.SECC_COLUMN_RURALURBAN)));
                secc.setAhlslnohhd(res.getString(res.getColumnIndex(Values.SECC_COLUMN_AHLSLNOHHD)));
                secc.setSlnomember(res.getString(res.getColumnIndex(Values.SECC_COLUMN_SLNOMEMBER)));
                secc.setHousetype(res.getString(res.getColumnIndex(Values.SECC_COLUMN_HOUSETYPE)));
                secc.setSlumnonslum(res.getString(res.getColumnIndex(Values.SECC_COLUMN_SLUMNONSLUM)));
                secc.setLivinginshelter(res.getString(res.getColumnIndex(Values.SECC_COLUMN_LIVINGINSHELTER)));
                secc.setName(res.getString(res.getColumnIndex(Values.SECC_COLUMN_NAME)));
                secc.setRelation(res.getString(res.getColumnIndex(Values.SECC_COLUMN_RELATION)));
                secc.setGenderid(res.getString(res.getColumnIndex(Values.SECC_COLUMN_GENDERID)));
                secc.setDob(res.getString(res.getColumnIndex(Values.SECC_COLUMN_DOB)));
                secc.setAge(res.getInt(res.getColumnIndex(Values.SECC_COLUMN_AGE)));
                secc.setMaritalstatus(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MARITALSTATUS)));
                secc.setFathername(res.getString(res.getColumnIndex(Values.SECC_COLUMN_FATHERNAME)));
                secc.setMothername(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MOTHERNAME)));
                secc.setOccupation(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OCCUPATION)));
                secc.setHi_ed_lvl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_HI_ED_LVL)));
                secc.setEd_oth(res.getString(res.getColumnIndex(Values.SECC_COLUMN_ED_OTH)));
                secc.setM_income(res.getString(res.getColumnIndex(Values.SECC_COLUMN_M_INCOME)));
                secc.setW_freq(res.getString(res.getColumnIndex(Values.SECC_COLUMN_W_FREQ)));
                secc.setDisability(res.getString(res.getColumnIndex(Values.SECC_COLUMN_DISABILITY)));
                secc.setCst_trib_sts(res.getString(res.getColumnIndex(Values.SECC_COLUMN_CST_TRIB_STS)));
                secc.setW_mtrl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_W_MTRL)));
                secc.setRf_mtrl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_RF_MTRL)));
                secc.setOwnr_sts(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWNR_STS)));
                secc.setDwln_rm(res.getString(res.getColumnIndex(Values.SECC_COLUMN_DWLN_RM)));
                secc.setDrnk_wtr_src(res.getString(res.getColumnIndex(Values.SECC_COLUMN_DRNK_WTR_SRC)));
                secc.setM_src_ligt(res.getString(res.getColumnIndex(Values.SECC_COLUMN_M_SRC_LIGT)));
                secc.setWtr_sl_ltrn(res.getString(res.getColumnIndex(Values.SECC_COLUMN_WTR_SL_LTRN)));
                secc.setWst_wtr_otlt(res.getString(res.getColumnIndex(Values.SECC_COLUMN_WST_WTR_OTLT)));
                secc.setSprt_rm_ktn(res.getString(res.getColumnIndex(Values.SECC_COLUMN_SPRT_RM_KTN)));
                secc.setOwn_fef(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_FEF)));
                secc.setOwn_tel(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_TEL)));
                secc.setOwn_comp(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_COMP)));
                secc.setOwn_mt_vhcl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_MT_VHCL)));
                secc.setOwn_ac(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_AC)));
                secc.setOwn_wsng(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_WSNG)));
                secc.setPmt_grp(res.getString(res.getColumnIndex(Values.SECC_COLUMN_PMT_GRP)));
                secc.setLgl_rel_bond_lab(res.getString(res.getColumnIndex(Values.SECC_COLUMN_LGL_REL_BOND_LAB)));
                secc.setMan_scvngr(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MAN_SCVNGR)));
                secc.setOqn_lnd(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OQN_LND)));
                secc.setTtl_irr_land(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TTL_IRR_LAND)));
                secc.setTtl_unirr_land(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TTL_UNIRR_LAND)));
                secc.setOth_irr_land(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OTH_IRR_LAND)));
                secc.setW_3_4whlr_age(res.getString(res.getColumnIndex(Values.SECC_COLUMN_W_3_4WHLR_AGE)));
                secc.setIrr_eqipmnt(res.getString(res.getColumnIndex(Values.SECC_COLUMN_IRR_EQIPMNT)));
                secc.setKcc_50_obv(res.getString(res.getColumnIndex(Values.SECC_COLUMN_KCC_50_OBV)));
                secc.setSalr_job(res.getString(res.getColumnIndex(Values.SECC_COLUMN_SALR_JOB)));
                secc.setGovt_pblc_sec_pvt_sec(res.getString(res.getColumnIndex(Values.SECC_COLUMN_GOVT_PBLC_SEC_PVT_SEC)));
                secc.setPay_it_or_pt(res.getString(res.getColumnIndex(Values.SECC_COLUMN_PAY_IT_OR_PT)));
                secc.setOwn_opr_an_ent_wt_gov(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_OPR_AN_ENT_WT_GOV)));
                secc.setMntly_incm_hgr_erning_men(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MNTLY_INCM_HGR_ERNING_MEN)));
                secc.setMain_source_of_hh_inc(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MAIN_SOURCE_OF_HH_INC)));
                secc.setMember_status(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MEMBER_STATUS)));
                secc.setName_sl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_NAME_SL)));
                secc.setRelation_sl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_RELATION_SL)));
                secc.setFathername_sl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_FATHERNAME_SL)));
                secc.setMothername_sl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MOTHERNAME_SL)));
                secc.setOccupation_sl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OCCUPATION_SL)));
                secc.setSecc_id(res.getString(res.getColumnIndex(Values.SECC_COLUMN_SECC_ID)));
                secc.setGp_name(res.getString(res.getColumnIndex(Values.SECC_COLUMN_GP_NAME)));
                secc.setGpCode(res.getString(res.getColumnIndex(Values.SECC_COLUMN_GP_CODE)));
                secc.setHhTin(res.getString(res.getColumnIndex(Values.SECC_COLUMN_HH_TIN)));
                secc.setSyncType(res.getInt(res.getColumnIndex("sync_type")));


                seccSet.add(secc);
                // Moving only inside the branch keeps the cursor from stepping past the end during
                // the idle passes.
                res.moveToNext();
            }
            index++;
        }
        res.close();

        // Returns the static list itself, so the result is shared with getSeccSet and is
        // overwritten by the next paged search.
        return seccSet;
    }

    /**
     * Simpler paged search over the current user's village. It uses the same page size, offset
     * arithmetic and quote doubling as the four-argument overload. It always restricts to tins
     * absent from ind_master, applies no ORDER BY, and expands the All key to three name columns
     * only. Results are written into the same shared seccSet.
     */
    public ArrayList<SECC> selectSECCUser(int pageNo, HashMap<String, String> filtersCondition) {
        User user = UserController.getCurrentUser();
        if (user == null) {
            Log.i(ZUtility.TAG, "user is null in secc controller");
            return new ArrayList<>();
        }

        int limit = 10;

        int offSet = (pageNo - 1) * limit;

        String query = "SELECT * FROM " + Values.TABLE_NAME;
        // Cloned so that the All expansion does not alter the caller's map; a null argument throws
        // NullPointerException here.
        HashMap<String, String> filters = (HashMap<String, String>) filtersCondition.clone();
        // Here All covers name, fathername and mothername only, so tin and genderid are not
        // searched by it. Example: {All=ram} gives name LIKE '%ram%' OR fathername LIKE '%ram%' OR
        // mothername LIKE '%ram%'.
        if (filters.containsKey("All")) {
            String filterText = filters.get("All");
            filters.clear();
            filters.put(Values.SECC_COLUMN_NAME, filterText);
            filters.put(Values.SECC_COLUMN_FATHERNAME, filterText);
            filters.put(Values.SECC_COLUMN_MOTHERNAME, filterText);
        }

        String conditionForFilter = " WHERE (";
        for (Map.Entry<String, String> filter :
                filters.entrySet()) {

            // quotes in the search text are doubled so they stay inside the SQL literal
            String filterValue = String.valueOf(filter.getValue()).replace("'", "''");
            // genderid still gets an exact, case-insensitive comparison, but only when a caller
            // passes it as its own filter key, since All does not add it in this overload.
            if (filter.getKey().equalsIgnoreCase(Values.SECC_COLUMN_GENDERID)) {
                query += conditionForFilter + filter.getKey() + " = " + "'" + filterValue + "'" + " ";
                query += " COLLATE NOCASE ";
            } else {
                query += conditionForFilter + filter.getKey() + " LIKE " + "'%" + filterValue + "%'" + " ";
            }
            conditionForFilter = " OR ";
        }

        // Closes the filter group, or writes an always-true group when there are no filters, so
        // the AND that follows still has a left side.
        query += filters.isEmpty() ? " WHERE (1)" : ")";
        // The tin and village conditions open their own parenthesis here, closed after the village
        // code. With only ANDs inside, this grouping selects the same rows as the unparenthesised
        // form in the other overload.
        query += " AND (" + Values.SECC_COLUMN_TIN + " NOT IN (SELECT tin FROM ind_master WHERE tin != 'null') ";

        // Closes the group opened on the tin condition; the village code is again compared as an
        // unquoted number.
        query += " AND " + Values.SECC_COLUMN_VILLAGE_CODE + " = " + user.getCurrentVillageCode() + " ) ";


        // With no ORDER BY in this overload, which rows fall on a given page is left to the
        // database.
        query += " LIMIT " + limit + " OFFSET " + offSet;

        Log.i(ZUtility.TAG, "Query fired for SECC : " + query);

        Cursor res = ZDatabase.query(query);

        res.moveToFirst();

        int index = 0;

        // Shares seccSet with the other overload, so whichever search ran last owns its contents.
        seccSet.clear();

        // As in the other overload, index counts loop passes rather than copied rows, and the
        // LIMIT above already keeps the rows to ten or fewer.
        while (index < limit) {

            if (!res.isAfterLast()) {

                SECC secc = new SECC();

                secc.setTin_npr(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TIN_NPR)));
                secc.setTin(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TIN)));
                secc.setStatename(res.getString(res.getColumnIndex(Values.SECC_COLUMN_STATENAME)));
                secc.setStatecode(res.getString(res.getColumnIndex(Values.SECC_COLUMN_STATECODE)));
                secc.setDistrictname(res.getString(res.getColumnIndex(Values.SECC_COLUMN_DISTRICTNAME)));
                secc.setDistrictcode(res.getString(res.getColumnIndex(Values.SECC_COLUMN_DISTRICTCODE)));
                secc.setTehsilname(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TEHSILNAME)));
                secc.setTehsilcode(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TEHSILCODE)));
                secc.setVillage_code(res.getLong(res.getColumnIndex(Values.SECC_COLUMN_VILLAGE_CODE)));
                secc.setState_code(res.getLong(res.getColumnIndex(Values.SECC_COLUMN_STATE_CODE)));
                secc.setDistrict_code(res.getLong(res.getColumnIndex(Values.SECC_COLUMN_DISTRICT_CODE)));
                secc.setTehsil_code(res.getLong(res.getColumnIndex(Values.SECC_COLUMN_TEHSIL_CODE)));
                secc.setTownname(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TOWNNAME)));
                secc.setTowncode(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TOWNCODE)));
                secc.setWardcode(res.getString(res.getColumnIndex(Values.SECC_COLUMN_WARDCODE)));
                secc.setAhlblockno(res.getString(res.getColumnIndex(Values.SECC_COLUMN_AHLBLOCKNO)));
                secc.setAhlsubblockno(res.getString(res.getColumnIndex(Values.SECC_COLUMN_AHLSUBBLOCKNO)));
                secc.setRuralurban(res.getString(res.getColumnIndex(Values.SECC_COLUMN_RURALURBAN)));
                secc.setAhlslnohhd(res.getString(res.getColumnIndex(Values.SECC_COLUMN_AHLSLNOHHD)));
                secc.setSlnomember(res.getString(res.getColumnIndex(Values.SECC_COLUMN_SLNOMEMBER)));
                secc.setHousetype(res.getString(res.getColumnIndex(Values.SECC_COLUMN_HOUSETYPE)));
                secc.setSlumnonslum(res.getString(res.getColumnIndex(Values.SECC_COLUMN_SLUMNONSLUM)));
                secc.setLivinginshelter(res.getString(res.getColumnIndex(Values.SECC_COLUMN_LIVINGINSHELTER)));
                secc.setName(res.getString(res.getColumnIndex(Values.SECC_COLUMN_NAME)));
                secc.setRelation(res.getString(res.getColumnIndex(Values.SECC_COLUMN_RELATION)));
                secc.setGenderid(res.getString(res.getColumnIndex(Values.SECC_COLUMN_GENDERID)));
                secc.setDob(res.getString(res.getColumnIndex(Values.SECC_COLUMN_DOB)));
                secc.setAge(res.getInt(res.getColumnIndex(Values.SECC_COLUMN_AGE)));
                secc.setMaritalstatus(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MARITALSTATUS)));
                secc.setFathername(res.getString(res.getColumnIndex(Values.SECC_COLUMN_FATHERNAME)));
                secc.setMothername(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MOTHERNAME)));
                secc.setOccupation(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OCCUPATION)));
                secc.setHi_ed_lvl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_HI_ED_LVL)));
                secc.setEd_oth(res.getString(res.getColumnIndex(Values.SECC_COLUMN_ED_OTH)));
                secc.setM_income(res.getString(res.getColumnIndex(Values.SECC_COLUMN_M_INCOME)));
                secc.setW_freq(res.getString(res.getColumnIndex(Values.SECC_COLUMN_W_FREQ)));
                secc.setDisability(res.getString(res.getColumnIndex(Values.SECC_COLUMN_DISABILITY)));
                secc.setCst_trib_sts(res.getString(res.getColumnIndex(Values.SECC_COLUMN_CST_TRIB_STS)));
                secc.setW_mtrl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_W_MTRL)));
                secc.setRf_mtrl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_RF_MTRL)));
                secc.setOwnr_sts(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWNR_STS)));
                secc.setDwln_rm(res.getString(res.getColumnIndex(Values.SECC_COLUMN_DWLN_RM)));
                secc.setDrnk_wtr_src(res.getString(res.getColumnIndex(Values.SECC_COLUMN_DRNK_WTR_SRC)));
                secc.setM_src_ligt(res.getString(res.getColumnIndex(Values.SECC_COLUMN_M_SRC_LIGT)));
                secc.setWtr_sl_ltrn(res.getString(res.getColumnIndex(Values.SECC_COLUMN_WTR_SL_LTRN)));
                secc.setWst_wtr_otlt(res.getString(res.getColumnIndex(Values.SECC_COLUMN_WST_WTR_OTLT)));
                secc.setSprt_rm_ktn(res.getString(res.getColumnIndex(Values.SECC_COLUMN_SPRT_RM_KTN)));
                secc.setOwn_fef(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_FEF)));
                secc.setOwn_tel(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_TEL)));
                secc.setOwn_comp(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_COMP)));
                secc.setOwn_mt_vhcl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_MT_VHCL)));
                secc.setOwn_ac(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_AC)));
                secc.setOwn_wsng(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_WSNG)));
                secc.setPmt_grp(res.getString(res.getColumnIndex(Values.SECC_COLUMN_PMT_GRP)));
                secc.setLgl_rel_bond_lab(res.getString(res.getColumnIndex(Values.SECC_COLUMN_LGL_REL_BOND_LAB)));
                secc.setMan_scvngr(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MAN_SCVNGR)));
                secc.setOqn_lnd(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OQN_LND)));
                secc.setTtl_irr_land(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TTL_IRR_LAND)));
                secc.setTtl_unirr_land(res.getString(res.getColumnIndex(Values.SECC_COLUMN_TTL_UNIRR_LAND)));
                secc.setOth_irr_land(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OTH_IRR_LAND)));
                secc.setW_3_4whlr_age(res.getString(res.getColumnIndex(Values.SECC_COLUMN_W_3_4WHLR_AGE)));
                secc.setIrr_eqipmnt(res.getString(res.getColumnIndex(Values.SECC_COLUMN_IRR_EQIPMNT)));
                secc.setKcc_50_obv(res.getString(res.getColumnIndex(Values.SECC_COLUMN_KCC_50_OBV)));
                secc.setSalr_job(res.getString(res.getColumnIndex(Values.SECC_COLUMN_SALR_JOB)));
                secc.setGovt_pblc_sec_pvt_sec(res.getString(res.getColumnIndex(Values.SECC_COLUMN_GOVT_PBLC_SEC_PVT_SEC)));
                secc.setPay_it_or_pt(res.getString(res.getColumnIndex(Values.SECC_COLUMN_PAY_IT_OR_PT)));
                secc.setOwn_opr_an_ent_wt_gov(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OWN_OPR_AN_ENT_WT_GOV)));
                secc.setMntly_incm_hgr_erning_men(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MNTLY_INCM_HGR_ERNING_MEN)));
                secc.setMain_source_of_hh_inc(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MAIN_SOURCE_OF_HH_INC)));
                secc.setMember_status(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MEMBER_STATUS)));
                secc.setName_sl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_NAME_SL)));
                secc.setRelation_sl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_RELATION_SL)));
                secc.setFathername_sl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_FATHERNAME_SL)));
                secc.setMothername_sl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_MOTHERNAME_SL)));
                secc.setOccupation_sl(res.getString(res.getColumnIndex(Values.SECC_COLUMN_OCCUPATION_SL)));
                secc.setSecc_id(res.getString(res.getColumnIndex(Values.SECC_COLUMN_SECC_ID)));
                secc.setGp_name(res.getString(res.getColumnIndex(Values.SECC_COLUMN_GP_NAME)));
                secc.setGpCode(res.getString(res.getColumnIndex(Values.SECC_COLUMN_GP_CODE)));
                secc.setHhTin(res.getString(res.getColumnIndex(Values.SECC_COLUMN_HH_TIN)));
                secc.setSyncType(res.getInt(res.getColumnIndex("sync_type")));


                seccSet.add(secc);
                res.moveToNext();
            }
            index++;
        }
        res.close();

        // Returns the shared list object, not a copy.
        return seccSet;
    }

    @Override
    public ArrayList<SECC> select(HashMap<String, String> condition) {
        return null;
    }

    @Override
    public long update(SECC secc, HashMap<String, String> condition) {
        return 0;
    }

    @Override
    public int delete(SECC secc) {
        return 0;
    }

    /**
     * Deletes the rows of one village by building a single-entry condition map on village_code and
     * delegating to delete(HashMap). The code arrives as a String, and how it is matched against
     * the INTEGER column is up to ZDatabase.delete.
     */
    public int delele(String villageCode) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.SECC_COLUMN_VILLAGE_CODE, villageCode);

        return delete(condition);
    }

    /**
     * Holds the table name, one constant per column name and the CREATE statement. insert, the
     * read loops and the search filters all refer to columns through these names, so renaming a
     * column here carries over to them, except for the literal sync_type.
     */
    public static class Values {

        /**
         * Table name used for create, drop, insert, select, delete and the raw search queries, and
         * also stored as the table name in the SyncInfo record written by createNewTable.
         */
        public static final String TABLE_NAME = "secc";

        /**
         * Each constant's value is the exact SQL column name, as used by ContentValues keys,
         * cursor lookups and the raw search queries alike.
         */
        public static final String SECC_COLUMN_TIN = "tin";
        public static final String SECC_COLUMN_TIN_NPR = "tin_npr";
        public static final String SECC_COLUMN_STATENAME = "statename";
        public static final String SECC_COLUMN_STATECODE = "statecode";
        public static final String SECC_COLUMN_DISTRICTNAME = "districtname";
        public static final String SECC_COLUMN_DISTRICTCODE = "districtcode";
        public static final String SECC_COLUMN_TEHSILNAME = "tehsilname";
        public static final String SECC_COLUMN_TEHSILCODE = "tehsilcode";
        public static final String SECC_COLUMN_STATE_CODE = "state_code";
        public static final String SECC_COLUMN_DISTRICT_CODE = "district_code";
        public static final String SECC_COLUMN_TEHSIL_CODE = "tehsil_code";
        /**
         * village_code is the column that both paged searches filter on and that delele deletes
         * by.
         */
        public static final String SECC_COLUMN_VILLAGE_CODE = "village_code";
        public static final String SECC_COLUMN_TOWNNAME = "townname";
        public static final String SECC_COLUMN_TOWNCODE = "towncode";
        public static final String SECC_COLUMN_WARDCODE = "wardcode";
        public static final String SECC_COLUMN_AHLBLOCKNO = "ahlblockno";
        public static final String SECC_COLUMN_AHLSUBBLOCKNO = "ahlsubblockno";
        public static final String SECC_COLUMN_RURALURBAN = "ruralurban";
        public static final String SECC_COLUMN_AHLSLNOHHD = "ahlslnohhd";
        public static final String SECC_COLUMN_SLNOMEMBER = "slnomember";
        public static final String SECC_COLUMN_HOUSETYPE = "housetype";
        public static final String SECC_COLUMN_SLUMNONSLUM = "slumnonslum";
        public static final String SECC_COLUMN_LIVINGINSHELTER = "livinginshelter";
        public static final String SECC_COLUMN_NAME = "name";
        public static final String SECC_COLUMN_RELATION = "relation";
        public static final String SECC_COLUMN_GENDERID = "genderid";
        public static final String SECC_COLUMN_DOB = "dob";
        public static final String SECC_COLUMN_AGE = "age";
        public static final String SECC_COLUMN_MARITALSTATUS = "maritalstatus";
        public static final String SECC_COLUMN_FATHERNAME = "fathername";
        public static final String SECC_COLUMN_MOTHERNAME = "mothername";
        public static final String SECC_COLUMN_OCCUPATION = "occupation";
        public static final String SECC_COLUMN_HI_ED_LVL = "hi_ed_lvl";
        public static final String SECC_COLUMN_ED_OTH = "ed_oth";
        public static final String SECC_COLUMN_M_INCOME = "m_income";
        public static final String SECC_COLUMN_W_FREQ = "w_freq";
        public static final String SECC_COLUMN_DISABILITY = "disability";
        public static final String SECC_COLUMN_CST_TRIB_STS = "cst_trib_sts";
        public static final String SECC_COLUMN_W_MTRL = "w_mtrl";
        public static final String SECC_COLUMN_RF_MTRL = "rf_mtrl";
        public static final String SECC_COLUMN_OWNR_STS = "ownr_sts";
        public static final String SECC_COLUMN_DWLN_RM = "dwln_rm";
        public static final String SECC_COLUMN_DRNK_WTR_SRC = "drnk_wtr_src";
        public static final String SECC_COLUMN_M_SRC_LIGT = "m_src_ligt";
        public static final String SECC_COLUMN_WTR_SL_LTRN = "wtr_sl_ltrn";
        public static final String SECC_COLUMN_WST_WTR_OTLT = "wst_wtr_otlt";
        public static final String SECC_COLUMN_SPRT_RM_KTN = "sprt_rm_ktn";
        public static final String SECC_COLUMN_OWN_FEF = "own_fef";
        public static final String SECC_COLUMN_OWN_TEL = "own_tel";
        public static final String SECC_COLUMN_OWN_COMP = "own_comp";
        public static final String SECC_COLUMN_OWN_MT_VHCL = "own_mt_vhcl";
        public static final String SECC_COLUMN_OWN_AC = "own_ac";
        public static final String SECC_COLUMN_OWN_WSNG = "own_wsng";
        public static final String SECC_COLUMN_PMT_GRP = "pmt_grp";
        public static final String SECC_COLUMN_LGL_REL_BOND_LAB = "lgl_rel_bond_lab";
        public static final String SECC_COLUMN_MAN_SCVNGR = "man_scvngr";
        public static final String SECC_COLUMN_OQN_LND = "oqn_lnd";
        public static final String SECC_COLUMN_TTL_IRR_LAND = "ttl_irr_land";
        public static final String SECC_COLUMN_TTL_UNIRR_LAND = "ttl_unirr_land";
        public static final String SECC_COLUMN_OTH_IRR_LAND = "oth_irr_land";
        public static final String SECC_COLUMN_W_3_4WHLR_AGE = "w_3_4whlr_age";
        public static final String SECC_COLUMN_IRR_EQIPMNT = "irr_eqipmnt";
        public static final String SECC_COLUMN_KCC_50_OBV = "kcc_50_obv";
        public static final String SECC_COLUMN_SALR_JOB = "salr_job";
        public static final String SECC_COLUMN_GOVT_PBLC_SEC_PVT_SEC = "govt_pblc_sec_pvt_sec";
        public static final String SECC_COLUMN_PAY_IT_OR_PT = "pay_it_or_pt";
        public static final String SECC_COLUMN_OWN_OPR_AN_ENT_WT_GOV = "own_opr_an_ent_wt_gov";
        public static final String SECC_COLUMN_MNTLY_INCM_HGR_ERNING_MEN = "mntly_incm_hgr_erning_men";
        public static final String SECC_COLUMN_MAIN_SOURCE_OF_HH_INC = "main_source_of_hh_inc";
        public static final String SECC_COLUMN_MEMBER_STATUS = "member_status";
        public static final String SECC_COLUMN_NAME_SL = "name_sl";
        public static final String SECC_COLUMN_RELATION_SL = "relation_sl";
        public static final String SECC_COLUMN_FATHERNAME_SL = "fathername_sl";
        public static final String SECC_COLUMN_MOTHERNAME_SL = "mothername_sl";
        public static final String SECC_COLUMN_OCCUPATION_SL = "occupation_sl";
        public static final String SECC_COLUMN_SECC_ID = "secc_id";
        public static final String SECC_COLUMN_GP_NAME = "gp_name";
        public static final String SECC_COLUMN_GP_CODE = "gp_code";
        public static final String SECC_COLUMN_HH_TIN = "hh_tin";
        /**
         * CREATE TABLE IF NOT EXISTS statement for secc. tin is the NOT NULL primary key. The
         * declared type RESPONSE_TEXT contains TEXT, which under SQLite's type affinity rules
         * gives those columns text affinity, while INTEGER columns get integer affinity. The four
         * underscored code columns are NOT NULL and each REFERENCES the mc column of a master
         * table, followed by ZUtility.CONSTRAINT. sync_type is the final column and has no
         * constant of its own.
         */
        public static final String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                        SECC_COLUMN_TIN + " " + "RESPONSE_TEXT" + " PRIMARY KEY NOT NULL, " +
                        SECC_COLUMN_TIN_NPR + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_STATENAME + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_STATECODE + " " + "INTEGER" + ", " +
                        SECC_COLUMN_DISTRICTNAME + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_DISTRICTCODE + " " + "INTEGER" + ", " +
                        SECC_COLUMN_TEHSILNAME + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_TEHSILCODE + " " + "INTEGER" + ", " +
                        SECC_COLUMN_STATE_CODE + " INTEGER NOT NULL REFERENCES states_master(mc) "+ ZUtility.CONSTRAINT +" , " +
                        SECC_COLUMN_DISTRICT_CODE + " INTEGER NOT NULL REFERENCES district_master(mc) "+ ZUtility.CONSTRAINT +" , " +
                        SECC_COLUMN_TEHSIL_CODE + " INTEGER NOT NULL REFERENCES tehsil_master(mc) "+ ZUtility.CONSTRAINT +" , " +
                        SECC_COLUMN_VILLAGE_CODE + " INTEGER NOT NULL REFERENCES village_master(mc) "+ ZUtility.CONSTRAINT +" , " +
                        SECC_COLUMN_TOWNNAME + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_TOWNCODE + " " + "INTEGER" + ", " +
                        SECC_COLUMN_WARDCODE + " " + "INTEGER" + ", " +
                        SECC_COLUMN_AHLBLOCKNO + " " + "INTEGER" + ", " +
                        SECC_COLUMN_AHLSUBBLOCKNO + " " + "INTEGER" + ", " +
                        SECC_COLUMN_RURALURBAN + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_AHLSLNOHHD + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_SLNOMEMBER + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_HOUSETYPE + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_SLUMNONSLUM + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_LIVINGINSHELTER + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_NAME + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_RELATION + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_GENDERID + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_DOB + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_AGE + " " + "INTEGER" + ", " +
                        SECC_COLUMN_MARITALSTATUS + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_FATHERNAME + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_MOTHERNAME + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_OCCUPATION + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_HI_ED_LVL + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_ED_OTH + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_M_INCOME + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_W_FREQ + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_DISABILITY + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_CST_TRIB_STS + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_W_MTRL + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_RF_MTRL + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_OWNR_STS + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_DWLN_RM + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_DRNK_WTR_SRC + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_M_SRC_LIGT + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_WTR_SL_LTRN + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_WST_WTR_OTLT + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_SPRT_RM_KTN + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_OWN_FEF + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_OWN_TEL + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_OWN_COMP + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_OWN_MT_VHCL + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_OWN_AC + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_OWN_WSNG + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_PMT_GRP + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_LGL_REL_BOND_LAB + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_MAN_SCVNGR + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_OQN_LND + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_TTL_IRR_LAND + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_TTL_UNIRR_LAND + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_OTH_IRR_LAND + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_W_3_4WHLR_AGE + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_IRR_EQIPMNT + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_KCC_50_OBV + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_SALR_JOB + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_GOVT_PBLC_SEC_PVT_SEC + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_PAY_IT_OR_PT + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_OWN_OPR_AN_ENT_WT_GOV + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_MNTLY_INCM_HGR_ERNING_MEN + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_MAIN_SOURCE_OF_HH_INC + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_MEMBER_STATUS + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_NAME_SL + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_RELATION_SL + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_FATHERNAME_SL + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_MOTHERNAME_SL + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_OCCUPATION_SL + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_SECC_ID + " " + "RESPONSE_TEXT" + ", " +
                        SECC_COLUMN_GP_NAME + " " + "RESPONSE_TEXT" + ", "+
                        SECC_COLUMN_GP_CODE + " " + "RESPONSE_TEXT" + ", "+
                        SECC_COLUMN_HH_TIN + " " + "RESPONSE_TEXT" + ", "+
                        "sync_type" + " INTEGER" +
                        ") ";
    }

    /**
     * Rebuilds the secc table from nothing. It drops the table, creates it from
     * Values.CREATE_TABLE, and stores a SyncInfo for this table with lastSync "0" through
     * SyncController.insertOrUpdate. Any rows already stored are lost, so calling it on a
     * populated table empties it.
     */
    public void createNewTable() {
        // The drop comes first so that the IF NOT EXISTS in CREATE_TABLE cannot leave an earlier
        // table shape in place.
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);

        // Written after the table is recreated, so each rebuild also writes this record: lastSync
        // "0" together with the secc table name.
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync("0");
        syncInfo.setTableName(Values.TABLE_NAME);

        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    /**
     * Asks ZDatabase whether the secc table exists. getInstance calls this on every request, and
     * setUpSecc calls it before deciding to create the table.
     */
    private boolean isTableExist()
    {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }
}
