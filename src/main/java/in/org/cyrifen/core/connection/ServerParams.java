/*
 * Holds the keys, batch size and endpoint paths shared by server requests, plus Links, which
 * builds the sync URLs. getLinkServerToClient maps a table name to a download URL filtered by last
 * sync time and, for most tables, by one region code of the current user. getLinkClientToServer
 * gives the fixed upload URL.
 */
package in.org.cyrifen.core.connection;

import android.util.Log;

import in.org.cyrifen.core.db.controller.UserController;
import in.org.cyrifen.core.db.model.User;
import in.org.cyrifen.core.utils.ZUtility;

/**
 * This class contains the name of the columns used in Server request and response according to the pre-defined table structure.
 *
 */
public class ServerParams {

    /**
     * Number of Models to be send or received in one request
     */
    public static final int SEND_NO_OF_MODEL = 5;
    public static final String LAST_SYNC_TIME = "lastSyncTimestamp";
    public static final String TOKEN_ID = "tokenid";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String SERVER_DATA = "tableData";

    public static final String PASSWORD="password";
    public static final String USER_ID="userid";

    public static final String CONNECT_ID="connectid";
    public static final String DATA="data";
    public static final String WHERE_STRING="where_string";
    public static final String TABLE_NAME="table_name";
    public static final String PARAM_DATA="param_data";
    public static final String EXPECTED_RETURN_COLUMNS="expected_return_columns";

    public static final String RESPONSE_TYPE="responseType";
    public static final String RESPONSE_TEXT="text";
    public static final String DEFAULT_REGION="defaultRegion";

    public static final String ACCESS_POLICY="accessPolicy";
    public static final String REGION_POLICY="regionPolicy";
    public static final String VERSION="version";
    public static final String PID="p_id";
    public static final String ORG_ID="org";

    public static class Links {
        /**
         * getLinkServerToClient and getLinkClientToServer write this host as a literal rather than
         * reading this constant, so changing it alone does not move them.
         */
        public static final String CORE_URL = "https://sync-portal.example";

        /**
         * Path only, with no host.
         */
        public static final String LOGIN_API_ENTRY = "/User/getLoginMobile";
        public static final String LOGOUT_API_ENTRY = "/User/getLogoutMobile";
        public static final String ACCESSPOLICY_API_ENTRY = "/User/getAccessPolicyMobile";

        /**
         * Ends in "counts=", so a value appended directly to this string becomes that query
         * parameter.
         */
        public static final String COUNT_SYNC_API = "https://sync-portal.example/Scheme/" +
                "postEligibilityCheckCounter?counts=";

        public static final String APP_UPDATE_API = "/AppUpdate/getAppUpdateInfoEnumerator";
        public static final String APK_DOWNLOAD_API = "/AppUpdate/getLatestVersionEnumerator";

        public static final String SECC_ENTRY = "/DataEntry/getAllSECCEntries";

        /**
         * Builds the GET URL that fetches rows of tableName changed since lastUpdateTime, with the
         * region scope chosen by the table.
         */
        public static String getLinkServerToClient(String tableName, String lastUpdateTime) {
            User currentUser = UserController.getCurrentUser();
            // A missing user is only logged; of the branches below, only the default builds its
            // link without reading the user.
            if (currentUser == null) {
                Log.i(ZUtility.TAG, "Current user is not found in getLinkServerToClient");
            }
            // With the global flag set, the caller's time is replaced by "0", turning any call
            // into a request from the beginning.
            if (ZUtility.ignoreSyncTime) {
                lastUpdateTime = "0";
            }
            String link = "";
            // Region level per table: state for states_master and schemes_master, district and
            // tehsil for their masters, village for the listed data tables, and no region
            // parameters for anything else.
            switch (tableName) {
                case "states_master":
                    link = "https://sync-portal.example/Sync/getSyncTable?name=" + tableName + "&lastUpdatedTimeStamp=" + lastUpdateTime + "&region_type=state&region_code=" + currentUser.getCurrentStateCode();
                    break;
                case "district_master":
                    link = "https://sync-portal.example/Sync/getSyncTable?name=" + tableName + "&lastUpdatedTimeStamp=" + lastUpdateTime + "&region_type=district&region_code=" + currentUser.getCurrentDistrictCode();
                    break;
                case "tehsil_master":
                    link = "https://sync-portal.example/Sync/getSyncTable?name=" + tableName + "&lastUpdatedTimeStamp=" + lastUpdateTime + "&region_type=tehsil&region_code=" + currentUser.getCurrentTehsilCode();
                    break;
                case "secc":
                case "village_master":
                case "hh_master":
                case "ind_master":
                case "hh_other_fields_relation":
                case "ind_other_fields_relation":
                case "idcard_hh_relation":
                case "idcard_ec_relation":
                case "ind_master_death":
                case "ind_entitlement_complaints":
                case "hh_entitlement_complaints":
                case "ind_tracking":
                case "hh_tracking":
                case "shg_master":
                case "shg_master_ind_relation":
                    // Example: "hh_master", time "0", village code 12 gives
                    // "...getSyncTable?name=hh_master&lastUpdatedTimeStamp=0&region_type=village&region_code=12".
                    link = "https://sync-portal.example/Sync/getSyncTable?name=" + tableName + "&lastUpdatedTimeStamp=" + lastUpdateTime + "&region_type=village&region_code=" + currentUser.getCurrentVillageCode();
                    break;
                case "schemes_master":
                    link = "https://sync-portal.example/Sync/getSyncTable?name=" + tableName + "&lastUpdatedTimeStamp=" + lastUpdateTime + "&region_type=state&region_code=" + currentUser.getCurrentStateCode();
                    break;
                // Unlisted tables are requested with name and timestamp only, with no region
                // filter.
                default:
                    link = "https://sync-portal.example/Sync/getSyncTable?name=" + tableName + "&lastUpdatedTimeStamp=" + lastUpdateTime;
                    break;
            }
            return link;
        }

        /**
         * Upload endpoint; takes no parameters, so everything sent must go in the request body.
         */
        public static String getLinkClientToServer() {
            return "https://sync-portal.example" + "/Sync/postSyncTable";
        }
    }
}
