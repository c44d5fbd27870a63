/*
 * Every method is a single pass-through with no added checks, so null handling, return values and
 * failures are exactly those of the matching AppUtils method. The only state is the static fields,
 * which any caller may read or overwrite.
 */
package in.org.cyrifen.core.utils;

import android.content.Context;

import app.model.Person;
import app.util2.AppUtils;

/**
 * Static helpers of the core database classes. Each member hands over to its twin in
 * app.util2.AppUtils, so both generations log under the same tags and store values alike.
 */
public class ZUtility {
    /**
     * These three fields copy the AppUtils values once, when this class is first initialized;
     * reassigning either side later does not change the other.
     */
    public static String TAG = AppUtils.publicAppPackage;
    public static String TAG_ADMIN = AppUtils.adminAppPackage;
    /** Set by ZDatabase.onUpgrade when the database version went up. */
    public static boolean ShouldUpdate = false;
    public static String CONSTRAINT = AppUtils.cascadeDeleteSql;

    public static String getDate() {
        return AppUtils.currentDateTime();
    }

    public static boolean validString(String value) {
        return AppUtils.isNonEmpty(value);
    }

    public static void copyToClipboard(Context context, String text) {
        AppUtils.copyToClipboard(context, text);
    }

    public static String getFormatedText(String text) {
        return AppUtils.stripHtml(text);
    }

    public static boolean userHasAccessTo(String policy) {
        return AppUtils.hasAccess(policy);
    }

    public static int getAge(Person individual) {
        return AppUtils.getAge(individual);
    }

    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkConnected(context);
    }

    /**
     * The boolean-to-int conversion stays in AppUtils, so both directions here match whatever
     * encoding it uses.
     */
    public static int getIntFromBoolean(boolean value) {
        return AppUtils.boolToInt(value);
    }

    public static boolean getIntToBoolean(int value) {
        return AppUtils.intToBool(value);
    }
}
