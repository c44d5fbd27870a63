package in.org.cyrifen.core.utils;

import app.util2.AppUtils;

/**
 * Static helpers of the core database classes. Each member hands over to its twin in
 * app.util2.AppUtils, so both generations log under the same tags and store values alike.
 */
public class ZUtility {
    public static String TAG = AppUtils.publicAppPackage;
    public static String TAG_ADMIN = AppUtils.adminAppPackage;
    /** Set by ZDatabase.onUpgrade when the database version went up. */
    public static boolean ShouldUpdate = false;

    public static int getIntFromBoolean(boolean value) {
        return AppUtils.boolToInt(value);
    }

    public static boolean getIntToBoolean(int value) {
        return AppUtils.intToBool(value);
    }
}
