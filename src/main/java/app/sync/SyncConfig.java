package app.sync;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import app.household.UserTable;
import app.model.CourseDetail;
import app.util2.AppUtils;

/**
 * Holds the app version lookup and the URLs used by the sync process.
 */
public abstract class SyncConfig {

	
	/**
	 * This function return the version of this mobile app
	 * 
	 * @return version, or null if it cannot be read
	 */
	public static String getVersionName(Context context) {
		String version = null;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// String.valueOf turns a null versionName into the string "null". null is returned
			// only when the lookup throws.
			version = String.valueOf(packageInfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * This static class contains number of static URLs that are required while
	 * sending and receiving data over server
	 * 
	 */
	public static abstract class SyncUrls {


		public static String getBaseUrl() {
			return "https://sync.example/Sync/postSyncTable";
		}

		/**
		 * This function returns URL to download data for table for user
		 * 
		 * @param tableName
		 * @param lastUpdatedTimestamp
		 * @return String URL 
		 */
		public static String buildTableUrl(String tableName,
				String lastUpdatedTimestamp) {
			System.out.println("tablename" + tableName);

			String url;
			CourseDetail currentUser = UserTable.getCurrentUser();
			// Only logs. Every case except default reads currentUser, so those tables require a
			// current user.
			if (currentUser == null) {
				Log.i(AppUtils.publicAppPackage,
								"Current user is not found in getLinkServerToClient");
			}

			// When verbose logging is on, any passed timestamp is replaced with "0".
			if (AppUtils.verboseLogging) {
				lastUpdatedTimestamp = "0";
			}
			String baseUrl = "https://sync.example/Sync/getSyncTable";

			// tableName and the timestamp are concatenated without URL-encoding, so they must
			// already be URL-safe. Example: hh_master, timestamp 123, village code V gives
			// ...getSyncTable?name=hh_master&lastUpdatedTimeStamp=123&region_type=village&region_code=V.
			switch (tableName) {
			
			case "village_master":
			case "idcard_hh_relation":
			case "ind_master_death":
			case "hh_master":
			case "ind_master":
			case "ind_tracking":
			case "ind_entitlement_complaints":
			case "hh_entitlement_complaints":
			case "ind_other_fields_relation_for_document_id_names":
			case "secc":
			case "hh_tracking":
			case "idcard_ec_relation":
			case "ind_other_fields_relation":
			case "shg_master":
			case "hh_other_fields_relation":
				url = baseUrl + "?name=" + tableName + "&lastUpdatedTimeStamp="
						+ lastUpdatedTimestamp + "&region_type=" + "village"
						+ "&region_code=" + currentUser.getVillageCode();
				break;
			case "district_master":
				url = baseUrl + "?name=" + tableName + "&lastUpdatedTimeStamp="
						+ lastUpdatedTimestamp + "&region_type=" + "district"
						+ "&region_code=" + currentUser.getDistrictCode();
				break;
			case "states_master":
			case "schemes_master":

				url = baseUrl + "?name=" + tableName + "&lastUpdatedTimeStamp="
						+ lastUpdatedTimestamp + "&region_type=" + "state"
						+ "&region_code=" + currentUser.getStateCode();
				break;
			case "tehsil_master":
				url = baseUrl + "?name=" + tableName + "&lastUpdatedTimeStamp="
						+ lastUpdatedTimestamp + "&region_type=" + "tehsil"
						+ "&region_code=" + currentUser.getTehsilCode();
				break;
			// Builds the same village-scoped URL as the first group.
			case "shg_master_ind_relation":

				url = baseUrl + "?name=" + tableName + "&lastUpdatedTimeStamp="
						+ lastUpdatedTimestamp + "&region_type=" + "village"
						+ "&region_code=" + currentUser.getVillageCode();
				break;

			// Unlisted tables get no region_type or region_code parameters.
			default:
				url = baseUrl + "?name=" + tableName + "&lastUpdatedTimeStamp="
						+ lastUpdatedTimestamp;
			}

			return url;
		}
	}

}
