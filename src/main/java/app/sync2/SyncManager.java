package app.sync2;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import app.household.AttributeDocIdNameDao;
import app.household.AttributesDetailedTrackingTable;
import app.household.AttributesFilterLangRelationTable;
import app.household.AttributesFilterMasterTable;
import app.household.AttributesLangRelationTable;
import app.household.AttributesMasterTable;
import app.household.DistrictMasterTable;
import app.household.DocIdNamesLangRelationTable;
import app.household.FilterAttributesRelationTable;
import app.household.GrievancesLangRelationTable;
import app.household.GrievancesMasterTable;
import app.household.HhEntitlementComplaintsTable;
import app.household.HhMasterTable;
import app.household.HhOtherFieldsDetailedTrackingTable;
import app.household.HhOtherFieldsRelationTable;
import app.household.HhTrackingTable;
import app.household.IdcardEcRelationTable;
import app.household.IdcardHhRelationTable;
import app.household.IdcardMasterTable;
import app.household.IndEntitlementComplaintsTable;
import app.household.IndMasterDeathTable;
import app.household.IndMasterTable;
import app.household.IndOtherFieldsDetailedTrackingTable;
import app.household.IndOtherFieldsDocIdNamesTable;
import app.household.IndOtherFieldsRelationTable;
import app.household.IndTrackingTable;
import app.household.LanguageMasterTable;
import app.household.PageCategoryMasterTable;
import app.household.PageMasterTable;
import app.household.ResponseHandler;
import app.household.SchemesCriteriaTable;
import app.household.SchemesLangRelationTable;
import app.household.SchemesMasterTable;
import app.household.SeccTable;
import app.household.ShgMasterIndRelationTable;
import app.household.ShgMasterTable;
import app.household.SubjectHeadDao;
import app.household.SyncInfoTable;
import app.household.TehsilTable;
import app.household.UserProfileTable;
import app.household.VillageMasterDao;
import app.util2.AppUtils;

/**
 * Runs the table handlers one at a time. dataToSync holds the tables still to sync, keyed by table
 * name. Each handler calls onSyncDone when it finishes, which starts the next one.
 */
public class SyncManager {

    private static SyncManager instance;

    private ResponseHandler responseHandler;

    /**
     * A LinkedHashMap keeps insertion order, and that order is the run order because onSyncDone
     * always takes the first remaining entry.
     */
    private LinkedHashMap dataToSync = new LinkedHashMap<>();

    private SyncManager() {}

    /**
     * Empties every local table, including SyncInfoTable, so the stored sync times are dropped
     * along with the data. A later sync cannot rely on times saved before this call.
     */
    public static void clearAllTables() {
        ShgMasterIndRelationTable.getInstance().clear();
        AttributesLangRelationTable.getInstance().clear();
        DocIdNamesLangRelationTable.getInstance().clear();
        HhOtherFieldsRelationTable.getInstance().clear();
        IndEntitlementComplaintsTable.getInstance().clear();
        IdcardEcRelationTable.getInstance().clear();
        HhTrackingTable.getInstance().clear();
        IndMasterTable.getInstance().clear();
        IndTrackingTable.getInstance().clear();
        IndOtherFieldsDetailedTrackingTable.getInstance().clear();
        IndOtherFieldsDetailedTrackingTable.getInstance();
        IndOtherFieldsDocIdNamesTable.getInstance().clear();
        IndOtherFieldsDocIdNamesTable.getInstance();
        IndOtherFieldsRelationTable.getInstance().clear();
        IndOtherFieldsRelationTable.getInstance();
        PageMasterTable.getInstance().clear();
        IdcardHhRelationTable.getInstance().clear();
        HhMasterTable.getInstance().clear();
        HhOtherFieldsDetailedTrackingTable.getInstance().clear();
        IndMasterDeathTable.getInstance().clear();
        HhEntitlementComplaintsTable.getInstance().clear();
        GrievancesMasterTable.getInstance().clear();
        GrievancesLangRelationTable.getInstance().clear();
        VillageMasterDao.getInstance().clear();
        ShgMasterTable.getInstance().clear();
        TehsilTable.getInstance().clear();
        SchemesMasterTable.getInstance().clear();
        SchemesLangRelationTable.getInstance().clear();
        DistrictMasterTable.getInstance().clear();
        SubjectHeadDao.getInstance().clear();
        SchemesCriteriaTable.getInstance().clear();
        PageCategoryMasterTable.getInstance().clear();
        SeccTable.getInstance().clear();
        IdcardMasterTable.getInstance().clear();
        AttributesMasterTable.getInstance().clear();
        AttributesDetailedTrackingTable.getInstance().clear();
        AttributeDocIdNameDao.getInstance().clear();
        AttributesFilterMasterTable.getInstance().clear();
        AttributesFilterLangRelationTable.getInstance().clear();
        FilterAttributesRelationTable.getInstance().clear();
        LanguageMasterTable.getInstance().clear();
        SyncInfoTable.getInstance().clear();
        UserProfileTable.getTable().clear();
    }

    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public static void updateVillageMaster(String value) {
        VillageMasterDao.getInstance().update(value);
    }

    void notifyResponseHandler() {
        // Read into a local first so the null check and the call use the same reference, even if
        // the field is replaced meanwhile.
        ResponseHandler responseHandler = this.responseHandler;
        if (responseHandler == null) {
            Log.i(AppUtils.TAG, "response handler is null");
            return;
        }
        responseHandler.onResponse();
    }

    /**
     * Synchronized so that two completions cannot both pick the next entry at once.
     */
    public synchronized void onSyncDone(Context context, String tableName, BaseSyncHandler syncHandler) {
        // tableName must equal the key used in startSync. An unknown name removes nothing, so the
        // head of the map, possibly the table just finished, is started again. A second call for
        // the same table has the same effect.
        dataToSync.remove(tableName);
        Log.i(AppUtils.TAG, tableName + " sync completed");
        if (dataToSync.size() > 0) {
            // tables are synced one after another, in insertion order
            Map.Entry entry = (Map.Entry) dataToSync.entrySet().iterator().next();
            Log.i(AppUtils.TAG, entry.getKey() + " sync started");
            ((BaseSyncHandler) entry.getValue()).startSync(context, 1, this);
        } else {
            // Reached once, when every entry has been removed. Unlike notifyResponseHandler there
            // is no null check here, so startSync or startHouseholdSync must have set
            // responseHandler first.
            responseHandler.onSyncCompleted();
        }
    }

    /**
     * Rebuilds the queue of tables and starts the first one. Completion is reported through
     * responseHandler.onSyncCompleted after every entry has called onSyncDone.
     */
    public void startSync(Context context, ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
        // Clears entries left from an earlier unfinished run, so they are not started again after
        // this run.
        dataToSync.clear();
        LanguageMasterSync languageMasterSync = LanguageMasterSync.getInstance();
        AttributesMasterSync attributesMasterSync = AttributesMasterSync.getInstance();
        AttributesMasterForDocumentIdNamesSync documentIdNamesSync = AttributesMasterForDocumentIdNamesSync.getInstance();
        AttributesMasterForDetailedTrackingSync detailedTrackingSync = AttributesMasterForDetailedTrackingSync.getInstance();
        AttributesFilterMasterSync filterMasterSync = AttributesFilterMasterSync.getInstance();
        AttributesFilterLangRelationSync filterLangRelationSync = AttributesFilterLangRelationSync.getInstance();
        FilterAttributesRelationSync filterAttributesRelationSync = FilterAttributesRelationSync.getInstance();
        IdcardMasterSync idcardMasterSync = IdcardMasterSync.getInstance();
        ShgMasterSync shgMasterSync = ShgMasterSync.getInstance();
        SeccSync seccSync = SeccSync.getInstance();
        StatesMasterSync statesMasterSync = StatesMasterSync.getInstance();
        // Handlers are singletons, so every run reuses the same objects and any state they keep.
        SubjectHeadSync subjectHeadSync = SubjectHeadSync.getInstance();
        SubjectHeadLangRelationSync subjectHeadLangRelationSync = SubjectHeadLangRelationSync.getInstance();
        DistrictMasterSync districtMasterSync = DistrictMasterSync.getInstance();
        SchemesMasterSync schemesMasterSync = SchemesMasterSync.getInstance();
        SubjectHeadAttributesRelationSync subjectHeadAttributesRelationSync = SubjectHeadAttributesRelationSync.getInstance();
        TehsilMasterSync tehsilMasterSync = TehsilMasterSync.getInstance();
        SchemesCriteriaSync schemesCriteriaSync = SchemesCriteriaSync.getInstance();
        VillageMasterSync villageMasterSync = VillageMasterSync.getInstance();
        GrievancesMasterSync grievancesMasterSync = GrievancesMasterSync.getInstance();
        GrievancesMasterLangRelationSync grievancesLangRelationSync = GrievancesMasterLangRelationSync.getInstance();
        HhMasterSync hhMasterSync = HhMasterSync.getInstance();
        IndMasterSync indMasterSync = IndMasterSync.getInstance();
        HhOtherFieldsRelationSync hhOtherFieldsRelationSync = HhOtherFieldsRelationSync.getInstance();
        HhOtherFieldsRelationForDetailedTrackingSync hhDetailedTrackingSync = HhOtherFieldsRelationForDetailedTrackingSync.getInstance();
        IdcardEcRelationSync idcardEcRelationSync = IdcardEcRelationSync.getInstance();
        ShgMasterIndRelationSync shgMasterIndRelationSync = ShgMasterIndRelationSync.getInstance();
        IndOtherFieldsRelationSync indOtherFieldsRelationSync = IndOtherFieldsRelationSync.getInstance();
        IndOtherFieldsRelationForDetailedTrackingSync indDetailedTrackingSync = IndOtherFieldsRelationForDetailedTrackingSync.getInstance();
        IndOtherFieldsRelationForDocumentIdNamesSync indDocumentIdNamesSync = IndOtherFieldsRelationForDocumentIdNamesSync.getInstance();
        IdcardHhRelationSync idcardHhRelationSync = IdcardHhRelationSync.getInstance();
        IndTrackingSync indTrackingSync = IndTrackingSync.getInstance();
        IndMasterDeathSync indMasterDeathSync = IndMasterDeathSync.getInstance();
        HhTrackingSync hhTrackingSync = HhTrackingSync.getInstance();
        IndEntitlementComplaintsSync indEntitlementComplaintsSync = IndEntitlementComplaintsSync.getInstance();
        HhEntitlementComplaintsSync hhEntitlementComplaintsSync = HhEntitlementComplaintsSync.getInstance();
        AttributesMasterLangRelationSync attributesLangRelationSync = AttributesMasterLangRelationSync.getInstance();
        AttributesMasterForDocumentIdNamesLangRelationSync documentIdNamesLangRelationSync = AttributesMasterForDocumentIdNamesLangRelationSync.getInstance();
        SchemesMasterLangRelationSync schemesLangRelationSync = SchemesMasterLangRelationSync.getInstance();
        PageCategoryMasterSync pageCategoryMasterSync = PageCategoryMasterSync.getInstance();
        PageMasterSync pageMasterSync = PageMasterSync.getInstance();
        // Each table starts only after the one before it reports done. In this list, masters come
        // before their relation and tracking tables, for example states, district, tehsil,
        // village. Each key must match the name its handler passes to onSyncDone. A handler added
        // here must call onSyncDone exactly once, or the tables after it never start or one is
        // started twice.
        dataToSync.put("language_master", languageMasterSync);
        dataToSync.put("attributes_master", attributesMasterSync);
        dataToSync.put("attributes_master_for_document_id_names", documentIdNamesSync);
        dataToSync.put("attributes_master_for_detailed_tracking", detailedTrackingSync);
        dataToSync.put("attributes_filter_master", filterMasterSync);
        dataToSync.put("attributes_filter_lang_relation", filterLangRelationSync);
        dataToSync.put("filter_attributes_relation", filterAttributesRelationSync);
        dataToSync.put("attributes_master_lang_relation", attributesLangRelationSync);
        dataToSync.put("attributes_master_for_document_id_names_lang_relation", documentIdNamesLangRelationSync);
        dataToSync.put("idcard_master", idcardMasterSync);
        dataToSync.put("shg_master", shgMasterSync);
        dataToSync.put("states_master", statesMasterSync);
        dataToSync.put("district_master", districtMasterSync);
        dataToSync.put("tehsil_master", tehsilMasterSync);
        dataToSync.put("village_master", villageMasterSync);
        dataToSync.put("secc", seccSync);
        dataToSync.put("subject_head", subjectHeadSync);
        dataToSync.put("subject_head_lang_relation", subjectHeadLangRelationSync);
        dataToSync.put("subject_head_attributes_relation", subjectHeadAttributesRelationSync);
        dataToSync.put("schemes_master", schemesMasterSync);
        dataToSync.put("schemes_master_lang_relation", schemesLangRelationSync);
        dataToSync.put("schemes_criteria", schemesCriteriaSync);
        dataToSync.put("page_category_master", pageCategoryMasterSync);
        dataToSync.put("page_master", pageMasterSync);
        dataToSync.put("grievances_master", grievancesMasterSync);
        dataToSync.put("grievances_master_lang_relation", grievancesLangRelationSync);
        dataToSync.put("hh_master", hhMasterSync);
        dataToSync.put("ind_master", indMasterSync);
        System.out.println("individual master" + indMasterSync.toString());
        dataToSync.put("hh_other_fields_relation", hhOtherFieldsRelationSync);
        dataToSync.put("hh_other_fields_relation_for_detailed_tracking", hhDetailedTrackingSync);
        dataToSync.put("idcard_hh_relation", idcardHhRelationSync);
        dataToSync.put("ind_other_fields_relation", indOtherFieldsRelationSync);
        dataToSync.put("ind_other_fields_relation_for_document_id_names", indDocumentIdNamesSync);
        dataToSync.put("ind_other_fields_relation_for_detailed_tracking", indDetailedTrackingSync);
        dataToSync.put("idcard_ec_relation", idcardEcRelationSync);
        dataToSync.put("shg_master_ind_relation", shgMasterIndRelationSync);
        dataToSync.put("hh_tracking", hhTrackingSync);
        dataToSync.put("hh_entitlement_complaints", hhEntitlementComplaintsSync);
        dataToSync.put("ind_tracking", indTrackingSync);
        dataToSync.put("ind_entitlement_complaints", indEntitlementComplaintsSync);
        dataToSync.put("ind_master_death", indMasterDeathSync);
        // The first table is started directly. It stays in dataToSync until its own onSyncDone
        // removes "language_master".
        languageMasterSync.startSync(context, 1, this);
    }

    /**
     * Only swaps the response handler and delegates to HhMasterSync. dataToSync is left as it is.
     */
    public void startHouseholdSync(Context context, ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
        HhMasterSync.getInstance().syncHouseholds(context, this, 1);
    }
}
