/*
 * Runs the download of all master and relation tables one after another and reports to a
 * SyncCallback when the whole chain has finished. startSync registers one handler per table name
 * in an insertion-ordered map and starts the first handler. Each handler calls onSyncDone when its
 * table ends, whether by success, server error or exception. onSyncDone removes that name and
 * starts the next remaining entry, or calls onDownloadComplete once the map is empty.
 * clearAllTables resets the local tables, and the callback set by either start method is shared by
 * onSyncDone and notifyResponseHandler.
 */
package app.sync2;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import app.household.DocumentIdNameAttributeDao;
import app.household.DetailedTrackingAttributeDao;
import app.household.FilterLangRelationDao;
import app.household.AttributesFilterMasterTable;
import app.household.AttributeLangRelationDao;
import app.household.AttributeMasterDao;
import app.household.DistrictMasterTable;
import app.household.DocumentIdNameLangRelationDao;
import app.household.FilterAttributesRelationTable;
import app.household.GrievancesMasterLangRelationTable;
import app.household.GrievancesMasterTable;
import app.household.HouseholdComplaintDao;
import app.household.HouseholdMasterTable;
import app.household.HouseholdDetailedDao;
import app.household.HhOtherFieldsRelationTable;
import app.household.HhTrackingTable;
import app.household.EmergencyContactDao;
import app.household.IdcardHhRelationTable;
import app.household.IdCardDao;
import app.household.ComplaintDao;
import app.household.DeathRecordRepository;
import app.household.IndividualMasterController;
import app.household.DetailedTrackingStore;
import app.household.DocumentTrackingStore;
import app.household.OtherFieldsDao;
import app.household.IndTrackingStore;
import app.household.LanguageDao;
import app.household.PageCategoryDao;
import app.household.PageDao;
import app.household.SyncCallback;
import app.household.SchemeCriteriaDao;
import app.household.SchemeLangRelationDao;
import app.household.SchemeMasterDao;
import app.household.SeccController;
import app.household.ShgIndRelationDao;
import app.household.ShgDao;
import app.household.SubjectHeadDao;
import app.household.SyncInfoTable;
import app.household.TehsilTable;
import app.household.UserTable;
import app.household.VillageMasterDao;
import app.util2.AppUtils;

public class SyncManager {

    /**
     * Lazily created single manager shared by every sync handler through getInstance.
     */
    private static SyncManager instance;

    /**
     * Set by startSync and startHouseholdSync. onSyncDone reports completion of the full chain to
     * it, and notifyResponseHandler reports to it when asked.
     */
    private SyncCallback responseHandler;

    /**
     * Maps each table name to its handler. The LinkedHashMap keeps put order, which is the order
     * in which the tables are downloaded.
     */
    private LinkedHashMap dataToSync = new LinkedHashMap<>();

    private SyncManager() {}

    /**
     * Runs table setup on each local DAO in the listed order, so every table the sync writes to is
     * reset before new data arrives.
     */
    public static void clearAllTables() {
        ShgIndRelationDao.getInstance().createTable();
        AttributeLangRelationDao.getInstance().createTable();
        DocumentIdNameLangRelationDao.getInstance().createTable();
        HhOtherFieldsRelationTable.getInstance().createTable();
        ComplaintDao.getInstance().createTable();
        EmergencyContactDao.getInstance().createTable();
        HhTrackingTable.getInstance().createTable();
        IndividualMasterController.getInstance().resetTable();
        IndTrackingStore.getInstance().createTable();
        // For these three stores the table is dropped and getInstance is called again, unlike the
        // createTable calls around them.
        DetailedTrackingStore.getInstance().dropTable();
        DetailedTrackingStore.getInstance();
        DocumentTrackingStore.getInstance().dropTable();
        DocumentTrackingStore.getInstance();
        OtherFieldsDao.getInstance().dropTable();
        OtherFieldsDao.getInstance();
        PageDao.getInstance().createTable();
        IdcardHhRelationTable.getInstance().createTable();
        HouseholdMasterTable.getInstance().createTable();
        HouseholdDetailedDao.getInstance().createTable();
        DeathRecordRepository.getInstance().createTable();
        HouseholdComplaintDao.getInstance().createTable();
        GrievancesMasterTable.getInstance().createTable();
        GrievancesMasterLangRelationTable.getInstance().createTable();
        VillageMasterDao.getInstance().createTable();
        ShgDao.getInstance().createTable();
        TehsilTable.getInstance().createTable();
        SchemeMasterDao.getInstance().createTable();
        SchemeLangRelationDao.getInstance().createTable();
        DistrictMasterTable.getInstance().createTable();
        SubjectHeadDao.getInstance().createTable();
        SchemeCriteriaDao.getInstance().createTable();
        PageCategoryDao.getInstance().createTable();
        SeccController.getInstance().syncRecord();
        IdCardDao.getInstance().createTable();
        AttributeMasterDao.getInstance().createTable();
        DetailedTrackingAttributeDao.getInstance().createTable();
        DocumentIdNameAttributeDao.getInstance().createTable();
        AttributesFilterMasterTable.getInstance().createTable();
        FilterLangRelationDao.getInstance().createTable();
        FilterAttributesRelationTable.getInstance().createTable();
        LanguageDao.getInstance().createTable();
        SyncInfoTable.getInstance().createTable();
        UserTable.getInstance().createTable();
    }

    /**
     * Synchronized so that concurrent first calls still produce a single manager.
     */
    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    /**
     * Deletes the village row whose code equals value through VillageMasterDao.deleteByCode.
     */
    public static void updateVillageMaster(String value) {
        VillageMasterDao.getInstance().deleteByCode(value);
    }

    /**
     * Copied into a local before the null check. When no callback is registered the call only logs
     * and returns.
     */
    void notifyResponseHandler() {
        SyncCallback responseHandler = this.responseHandler;
        if (responseHandler == null) {
            Log.i(AppUtils.publicAppPackage, "response handler is null");
            return;
        }
        responseHandler.onComplete();
    }

    /**
     * Synchronized because handlers report from their response callbacks. Removing and picking the
     * next entry must not interleave with another report.
     */
    public synchronized void onSyncDone(Context context, String tableName, BaseSyncHandler syncHandler) {
        // tableName must equal the key used in startSync. If it does not, nothing is removed and
        // the first remaining entry is started again.
        dataToSync.remove(tableName);
        Log.i(AppUtils.publicAppPackage, tableName + " sync completed");
        // Example: after language_master reports done, attributes_master is the first remaining
        // key, so it starts next with sync mode 1.
        if (dataToSync.size() > 0) {
            // tables are synced one after another, in insertion order
            Map.Entry entry = (Map.Entry) dataToSync.entrySet().iterator().next();
            Log.i(AppUtils.publicAppPackage, entry.getKey() + " sync started");
            ((BaseSyncHandler) entry.getValue()).startSync(context, 1, this);
        } else {
            // Reached only when the last registered table has reported done, so the callback hears
            // once per full run.
            responseHandler.onDownloadComplete();
        }
    }

    /**
     * Clears and refills the map, then starts the first handler directly. Each later handler is
     * started only by onSyncDone, so there is a single chain.
     */
    public void startSync(Context context, SyncCallback responseHandler) {
        this.responseHandler = responseHandler;
        // Cleared so that names left from an interrupted earlier run do not stay in the chain.
        dataToSync.clear();
        LanguageMasterSync languageMasterSync = LanguageMasterSync.getInstance();
        AttributeMasterSync attributesMasterSync = AttributeMasterSync.getInstance();
        AttributesMasterForDocumentIdNamesSync documentIdNamesSync = AttributesMasterForDocumentIdNamesSync.getInstance();
        DetailedTrackingAttributeSync detailedTrackingSync = DetailedTrackingAttributeSync.getInstance();
        FilterMasterSync filterMasterSync = FilterMasterSync.getInstance();
        FilterLangRelationSync filterLangRelationSync = FilterLangRelationSync.getInstance();
        FilterAttributesRelationSync filterAttributesRelationSync = FilterAttributesRelationSync.getInstance();
        IdCardMasterSyncManager idcardMasterSync = IdCardMasterSyncManager.getInstance();
        ShgMasterSyncManager shgMasterSync = ShgMasterSyncManager.getInstance();
        SeccSyncManager seccSync = SeccSyncManager.getInstance();
        StateMasterSync statesMasterSync = StateMasterSync.getInstance();
        SubjectHeadSync subjectHeadSync = SubjectHeadSync.getInstance();
        SubjectHeadLanguageSync subjectHeadLangRelationSync = SubjectHeadLanguageSync.getInstance();
        DistrictMasterSync districtMasterSync = DistrictMasterSync.getInstance();
        SchemeMasterSync schemesMasterSync = SchemeMasterSync.getInstance();
        SubjectHeadAttributeSync subjectHeadAttributesRelationSync = SubjectHeadAttributeSync.getInstance();
        TehsilMasterSync tehsilMasterSync = TehsilMasterSync.getInstance();
        SchemeCriteriaSync schemesCriteriaSync = SchemeCriteriaSync.getInstance();
        VillageMasterSync villageMasterSync = VillageMasterSync.getInstance();
        GrievancesMasterSync grievancesMasterSync = GrievancesMasterSync.getInstance();
        GrievancesMasterLangRelationSync grievancesLangRelationSync = GrievancesMasterLangRelationSync.getInstance();
        HhMasterSyncManager hhMasterSync = HhMasterSyncManager.getInstance();
        IndividualMasterSync indMasterSync = IndividualMasterSync.getInstance();
        HouseholdOtherFieldsSyncManager hhOtherFieldsRelationSync = HouseholdOtherFieldsSyncManager.getInstance();
        HhOtherFieldsSyncManager hhDetailedTrackingSync = HhOtherFieldsSyncManager.getInstance();
        IdCardECRelationSyncManager idcardEcRelationSync = IdCardECRelationSyncManager.getInstance();
        ShgRelationSyncManager shgMasterIndRelationSync = ShgRelationSyncManager.getInstance();
        IndOtherFieldsSyncManager indOtherFieldsRelationSync = IndOtherFieldsSyncManager.getInstance();
        IndDetailedSyncManager indDetailedTrackingSync = IndDetailedSyncManager.getInstance();
        IndOtherFieldsDetailedSyncManager indDocumentIdNamesSync = IndOtherFieldsDetailedSyncManager.getInstance();
        IdCardHhRelationSyncManager idcardHhRelationSync = IdCardHhRelationSyncManager.getInstance();
        IndTrackingSyncManager indTrackingSync = IndTrackingSyncManager.getInstance();
        IndDeathSyncManager indMasterDeathSync = IndDeathSyncManager.getInstance();
        HouseholdTrackingSyncManager hhTrackingSync = HouseholdTrackingSyncManager.getInstance();
        IndEntitlementComplaintSyncManager indEntitlementComplaintsSync = IndEntitlementComplaintSyncManager.getInstance();
        HouseholdComplaintSyncManager hhEntitlementComplaintsSync = HouseholdComplaintSyncManager.getInstance();
        LangRelationAttributeSync attributesLangRelationSync = LangRelationAttributeSync.getInstance();
        DocumentIdNamesLangRelationSync documentIdNamesLangRelationSync = DocumentIdNamesLangRelationSync.getInstance();
        LanguageRelationSync schemesLangRelationSync = LanguageRelationSync.getInstance();
        PageCategoryMasterSync pageCategoryMasterSync = PageCategoryMasterSync.getInstance();
        PageMasterSync pageMasterSync = PageMasterSync.getInstance();
        // The put order below sets the download sequence, from language_master first to
        // ind_master_death last. Moving a line changes which tables exist locally when a later
        // table is fetched.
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
        // The first handler is started directly here, because onSyncDone starts only the entry
        // after the one being removed. language_master is removed when it reports done.
        languageMasterSync.startSync(context, 1, this);
    }

    /**
     * Syncs household master data alone through HhMasterSyncManager.sync. The map of tables is
     * neither cleared nor filled here.
     */
    public void startHouseholdSync(Context context, SyncCallback responseHandler) {
        this.responseHandler = responseHandler;
        HhMasterSyncManager.getInstance().sync(context, this, 1);
    }
}
