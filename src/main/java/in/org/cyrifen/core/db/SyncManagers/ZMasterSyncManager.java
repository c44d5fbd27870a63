/*
 * Keeps the local database tables in step with a server and can rebuild those tables. A single
 * shared instance holds an insertion-ordered map from table name to that table's sync manager.
 * synServerToClient fills the map and starts only the first table. Each call to
 * notifyRequestReceived removes the finished table and starts whichever entry is now first, until
 * the map is empty and the stored SyncResponseHandler is told the pass is done. Client-to-server
 * sync is handed to the household manager instead, and completion reaches the handler through the
 * package-private callbacks below.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.core.db.controller.AttributeMasterController;
import in.org.cyrifen.core.db.controller.AttributeMasterLangRelationController;
import in.org.cyrifen.core.db.controller.DistrictMasterController;
import in.org.cyrifen.core.db.controller.GrievanceMasterController;
import in.org.cyrifen.core.db.controller.GrievanceMasterLangRelationController;
import in.org.cyrifen.core.db.controller.HHOtherFieldsRelationController;
import in.org.cyrifen.core.db.controller.HouseholdEntitlementComplaintsController;
import in.org.cyrifen.core.db.controller.HouseholdMasterController;
import in.org.cyrifen.core.db.controller.HouseholdTrackingController;
import in.org.cyrifen.core.db.controller.IdCardHouseholdRelationController;
import in.org.cyrifen.core.db.controller.IdCardIndividualRelationController;
import in.org.cyrifen.core.db.controller.IdCardMasterController;
import in.org.cyrifen.core.db.controller.IndEntitlementComplaintsController;
import in.org.cyrifen.core.db.controller.IndOtherFieldsRelationController;
import in.org.cyrifen.core.db.controller.IndTrackingController;
import in.org.cyrifen.core.db.controller.IndividualMasterController;
import in.org.cyrifen.core.db.controller.IndividualMasterDeathController;
import in.org.cyrifen.core.db.controller.LanguageMasterController;
import in.org.cyrifen.core.db.controller.SECCController;
import in.org.cyrifen.core.db.controller.SHGIndividualRelationController;
import in.org.cyrifen.core.db.controller.SHGMasterController;
import in.org.cyrifen.core.db.controller.SchemeMasterLangRelationController;
import in.org.cyrifen.core.db.controller.SchemesCriteriaController;
import in.org.cyrifen.core.db.controller.SchemesMasterController;
import in.org.cyrifen.core.db.controller.StatesMasterController;
import in.org.cyrifen.core.db.controller.SubjectHeadAttributesRelationController;
import in.org.cyrifen.core.db.controller.SubjectHeadController;
import in.org.cyrifen.core.db.controller.SyncController;
import in.org.cyrifen.core.db.controller.SyncResponseHandler;
import in.org.cyrifen.core.db.controller.TehsilMasterController;
import in.org.cyrifen.core.db.controller.UserController;
import in.org.cyrifen.core.db.controller.VillageMasterController;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-wide coordinator reached only through getMasterSyncManager, so every per-table manager
 * reports back to the same map and handler.
 */
public class ZMasterSyncManager {

    /**
     * Lazily created on the first getMasterSyncManager call and kept for the life of the process.
     */
    private static ZMasterSyncManager masterSyncManager;
    /**
     * Pending server-to-client tables, keyed by the names the per-table managers report back; the
     * insertion order is the sync order. A reported name that is not a key removes nothing, so the
     * current head entry is started again.
     */
    private LinkedHashMap<String, GeneralSyncManager> syncServerToClientMapForAllTable = new
            LinkedHashMap<>();

    /**
     * Replaced by each call to syncClientToServer or synServerToClient, so completion goes to
     * whichever caller started the latest pass.
     */
    private SyncResponseHandler responseHandler;

    private ZMasterSyncManager() {
    }

    /**
     * The method is synchronized so that two threads making the first call at the same moment
     * still create only one instance.
     */
    public static synchronized ZMasterSyncManager getMasterSyncManager() {
        if (masterSyncManager == null) {
            masterSyncManager = new ZMasterSyncManager();
        }

        return masterSyncManager;
    }

    /**
     * Package-private completion hook: with no handler stored yet, it only logs and returns, so a
     * callback that arrives before any sync was started does nothing.
     */
    void serverToClientDataReceived() {
        if (responseHandler == null) {
            Log.i(ZUtility.TAG, "response handler is null");
            return;
        }
        responseHandler.serverToClientSyncCompleted();
    }

    /**
     * Same null guard as serverToClientDataReceived, but forwards the client-to-server completion
     * instead.
     */
    void clientToServerSyncCompleted() {
        if (responseHandler == null) {
            Log.i(ZUtility.TAG, "response handler is null");
            return;
        }
        responseHandler.clientToServerSyncCompleted();
    }

    /**
     * Resets the local schema by calling createNewTable on each controller in the listed order,
     * from relation, tracking and complaint tables through the master tables to the sync and user
     * tables. The individual other-fields relation and language master controllers differ: only
     * dropTable is called on them here.
     */
    public static void dropAndCreateAllTables() {
        SchemeMasterLangRelationController.getInstance().createNewTable();
        AttributeMasterLangRelationController.getInstance().createNewTable();
        HouseholdEntitlementComplaintsController.getInstance().createNewTable();
        IndEntitlementComplaintsController.getInstance().createNewTable();
        IdCardHouseholdRelationController.getInstance().createNewTable();
        HouseholdTrackingController.getInstance().createNewTable();
        IndividualMasterDeathController.getInstance().createNewTable();
        IndTrackingController.getInstance().createNewTable();
        IndOtherFieldsRelationController.getInstance().dropTable();
        SHGIndividualRelationController.getInstance().createNewTable();
        IdCardIndividualRelationController.getInstance().createNewTable();
        HHOtherFieldsRelationController.getInstance().createNewTable();
        IndividualMasterController.getInstance().createNewTable();
        HouseholdMasterController.getInstance().createNewTable();

        GrievanceMasterLangRelationController.getInstance().createNewTable();
        GrievanceMasterController.getInstance().createNewTable();
        VillageMasterController.getInstance().createNewTable();
        SchemesCriteriaController.getInstance().createNewTable();
        TehsilMasterController.getInstance().createNewTable();
        SubjectHeadAttributesRelationController.getInstance().createNewTable();
        SchemesMasterController.getInstance().createNewTable();
        DistrictMasterController.getInstance().createNewTable();
        SubjectHeadController.getInstance().createNewTable();
        StatesMasterController.getInstance().createNewTable();
        SECCController.getInstance().createNewTable();
        SHGMasterController.getInstance().createNewTable();
        IdCardMasterController.getInstance().createNewTable();
        AttributeMasterController.getInstance().createNewTable();
        LanguageMasterController.getInstance().dropTable();
        SyncController.getInstance().createNewTable();
        UserController.getInstance().createNewTable();
    }

    /**
     * Only the village row with this code is deleted through its controller; this call touches no
     * other table.
     */
    public static void removeDataFor(String villageCode) {
        VillageMasterController.getInstance().delete(villageCode);
    }

    /**
     * Logging hook only; it does not change the pending map.
     */
    void notifyRequestSent(String tableName) {
        Log.i(ZUtility.TAG, "Request send for tableName : " + tableName);
    }

    /**
     * Advances the server-to-client chain. It is synchronized on this instance, so removing the
     * finished table and choosing the next head happen as one step with respect to other
     * synchronized calls. Example with pending keys A, B and C: reporting A leaves B and C and
     * starts B; reporting C last empties the map and notifies the handler. The connectable
     * argument is not read.
     */
    public synchronized void notifyRequestReceived(Context context, String tableName,
                                                   GeneralSyncManager connectable) {
        syncServerToClientMapForAllTable.remove(tableName);
        Log.i(ZUtility.TAG, tableName + " sync completed");

        // Tables are synced one after another, in insertion order of the map
        if (syncServerToClientMapForAllTable.size() > 0) {
            // Iterating a LinkedHashMap yields entries in insertion order, so this is the
            // earliest-inserted table still pending.
            Map.Entry<String, GeneralSyncManager> firstElement =
                    syncServerToClientMapForAllTable.entrySet().iterator().next();
            Log.i(ZUtility.TAG, firstElement.getKey() + " sync started");
            // The call has the same shape as the one that starts the chain: the literal 1 and this
            // coordinator, so the next manager is driven the same way.
            firstElement.getValue().syncServerToClient(context, 1, this);
        } else {
            // The handler is used here without the null check found in the hooks above. This
            // relies on synServerToClient having stored a handler before the chain finishes.
            responseHandler.serverToClientSyncCompleted();
        }
    }

    /**
     * Stores the handler, then hands the whole upload to the household manager with this
     * coordinator and 1. The pending map is neither read nor changed by this path.
     */
    public void syncClientToServer(Context context, SyncResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
        HHMasterSyncManager.getInstance().syncClientToServer(context, this, 1);
    }

    /**
     * Stores the handler first, so the final notifyRequestReceived can reach it. Clearing the map
     * drops any entries left by an earlier unfinished pass, so they are not mixed into the new
     * sequence.
     */
    public void synServerToClient(Context context, SyncResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
        syncServerToClientMapForAllTable.clear();

        // Fetches each table's shared manager instance; the instances are only placed in the map
        // here, and nothing else is done with them.
        LanguageMasterSyncManager languageMasterSyncManager = LanguageMasterSyncManager
                .getInstance();
        AttributeMasterSyncManager attributeMasterSyncManager = AttributeMasterSyncManager
                .getInstance();
        IdCardMasterSyncManager idCardMasterSyncManager = IdCardMasterSyncManager.getInstance();
        SHGMasterSyncManager shgMasterSyncManager = SHGMasterSyncManager.getInstance();
        SECCSyncManager seccSyncManager = SECCSyncManager.getInstance();
        StatesMasterSyncManager statesMasterSyncManager = StatesMasterSyncManager.getInstance();
        SubjectHeadSyncManager subjectHeadSyncManager = SubjectHeadSyncManager.getInstance();
        SubjectHeadLangRelationSyncManager subjectHeadLangRelationSyncManager =
                SubjectHeadLangRelationSyncManager.getInstance();
        DistrictMasterSyncManager districtMasterSyncManager = DistrictMasterSyncManager
                .getInstance();
        SchemesMasterSyncManager schemesMasterSyncManager = SchemesMasterSyncManager.getInstance();
        SubjectHeadAttributesRelationSyncManager subjectHeadAttributesRelationSyncManager =
                SubjectHeadAttributesRelationSyncManager.getInstance();
        TehsilMasterSyncManager tehsilMasterSyncManager = TehsilMasterSyncManager.getInstance();
        SchemesCriteriaSyncManager schemesCriteriaSyncManager = SchemesCriteriaSyncManager
                .getInstance();
        VillageMasterSyncManager villageMasterSyncManager = VillageMasterSyncManager.getInstance();
        GrievanceMasterSyncManager grievanceMasterSyncManager = GrievanceMasterSyncManager
                .getInstance();
        GrievanceMasterLangRelationSyncManager grievanceMasterLangRelationSyncManager =
                GrievanceMasterLangRelationSyncManager.getInstance();
        HHMasterSyncManager hhMasterSyncManager = HHMasterSyncManager.getInstance();
        IndividualMasterSyncManager indMasterSyncManager = IndividualMasterSyncManager
                .getInstance();

        HHOtherFieldsRelationSyncManager hhOtherFieldsRelationSyncManager =
                HHOtherFieldsRelationSyncManager.getInstance();
        IdCardECRelationSyncManager idCardECRelationSyncManager = IdCardECRelationSyncManager
                .getInstance();
        SHGIndividualRelationSyncManager shgIndividualRelationSyncManager =
                SHGIndividualRelationSyncManager.getInstance();
        IndOtherFieldsRelationSyncManager indOtherFieldsRelationSyncManager =
                IndOtherFieldsRelationSyncManager.getInstance();
        IdCardHHRelationSyncManager idCardHHRelationSyncManager = IdCardHHRelationSyncManager
                .getInstance();

        IndTrackingMasterSyncManager indTrackingMasterSyncManager = IndTrackingMasterSyncManager
                .getInstance();
        IndividualMasterDeathSyncManager individualMasterDeathSyncManager =
                IndividualMasterDeathSyncManager.getInstance();
        HouseholdTrackingMasterSyncManager householdTrackingMasterSyncManager =
                HouseholdTrackingMasterSyncManager.getInstance();
        IndEntitlementComplaintSyncManager indEntitlementComplaintSyncManager =
                IndEntitlementComplaintSyncManager.getInstance();
        HouseholdEntitlementComplaintSyncManager householdEntitlementComplaintSyncManager =
                HouseholdEntitlementComplaintSyncManager.getInstance();
        AttributeMasterLangRelationSyncManager attributeMasterLangRelationSyncManager =
                AttributeMasterLangRelationSyncManager.getInstance();
        SchemeMasterLangRelationSyncManager schemeMasterLangRelationSyncManager =
                SchemeMasterLangRelationSyncManager.getInstance();
        PageCategoryMasterSyncManager pageCategoryMasterSyncManager = PageCategoryMasterSyncManager
                .getInstance();
        PageMasterSyncManager pageMasterSyncManager = PageMasterSyncManager.getInstance();

        // The put order fixes the download order: language, attributes, ID cards and SHG first,
        // then the state, district, tehsil and village chain, then the subject head, scheme, page
        // and grievance tables, then household and individual records, their relations, and
        // finally tracking, complaint and death tables. Re-putting an existing key keeps its
        // original position.
        syncServerToClientMapForAllTable.put("language_master", languageMasterSyncManager);
        syncServerToClientMapForAllTable.put("attributes_master",
                attributeMasterSyncManager);
        syncServerToClientMapForAllTable.put("attributes_master_lang_relation",
                attributeMasterLangRelationSyncManager);
        syncServerToClientMapForAllTable.put("idcard_master", idCardMasterSyncManager);
        syncServerToClientMapForAllTable.put("shg_master", shgMasterSyncManager);
        syncServerToClientMapForAllTable.put("states_master", statesMasterSyncManager);
        syncServerToClientMapForAllTable.put("district_master", districtMasterSyncManager);
        syncServerToClientMapForAllTable.put("tehsil_master", tehsilMasterSyncManager);
        syncServerToClientMapForAllTable.put("village_master", villageMasterSyncManager);
        syncServerToClientMapForAllTable.put("secc", seccSyncManager);
        syncServerToClientMapForAllTable.put("subject_head",
                subjectHeadSyncManager);
        syncServerToClientMapForAllTable.put("subject_head_lang_relation",
                subjectHeadLangRelationSyncManager);
        syncServerToClientMapForAllTable.put("subject_head_attributes_relation",
                subjectHeadAttributesRelationSyncManager);
        syncServerToClientMapForAllTable.put("schemes_master", schemesMasterSyncManager);
        syncServerToClientMapForAllTable.put("schemes_master_lang_relation",
                schemeMasterLangRelationSyncManager);
        syncServerToClientMapForAllTable.put("schemes_criteria",
                schemesCriteriaSyncManager);
        syncServerToClientMapForAllTable.put("page_category_master",
                pageCategoryMasterSyncManager);
        syncServerToClientMapForAllTable.put("page_master", pageMasterSyncManager);
        syncServerToClientMapForAllTable.put("grievances_master",
                grievanceMasterSyncManager);
        syncServerToClientMapForAllTable.put("grievances_master_lang_relation",
                grievanceMasterLangRelationSyncManager);
        // Household and individual masters come after all the lookup tables, and their relation
        // and tracking tables are queued after them.
        syncServerToClientMapForAllTable.put("hh_master", hhMasterSyncManager);
        syncServerToClientMapForAllTable.put("ind_master", indMasterSyncManager);

        syncServerToClientMapForAllTable.put("hh_other_fields_relation",
                hhOtherFieldsRelationSyncManager);
        syncServerToClientMapForAllTable.put("idcard_hh_relation",
                idCardHHRelationSyncManager);
        syncServerToClientMapForAllTable.put("ind_other_fields_relation",
                indOtherFieldsRelationSyncManager);
        syncServerToClientMapForAllTable.put("idcard_ec_relation",
                idCardECRelationSyncManager);
        syncServerToClientMapForAllTable.put("shg_master_ind_relation",
                shgIndividualRelationSyncManager);
        syncServerToClientMapForAllTable.put("hh_tracking",
                householdTrackingMasterSyncManager);
        syncServerToClientMapForAllTable.put("hh_entitlement_complaints",
                householdEntitlementComplaintSyncManager);
        syncServerToClientMapForAllTable.put("ind_tracking",
                indTrackingMasterSyncManager);
        syncServerToClientMapForAllTable.put("ind_entitlement_complaints",
                indEntitlementComplaintSyncManager);
        syncServerToClientMapForAllTable.put("ind_master_death",
                individualMasterDeathSyncManager);

        // Only the first table is started directly; the rest follow one by one through
        // notifyRequestReceived. The manager started here must match the map's first key, or the
        // chain would begin out of order, and its reported name would remove an entry from the
        // middle of the map.
        languageMasterSyncManager.syncServerToClient(context, 1, this);
    }
}
