/*
 * Static holder for one shared Context: getContext returns null until setContext has run, and each
 * later setContext call replaces the stored value.
 */
package in.org.cyrifen.core.utils;

import android.content.Context;

/**
 * Holds the application context the database opens with (ZDatabase.getMyDatabase). It is set
 * by app.common.BaseActivity.onCreate before the first database call.
 */
public class ZValues {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }
}
