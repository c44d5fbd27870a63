// Stand-in for the start-up call of the sign-in service's app object (initializeApp(Context)),
// which the app calls as startup.AppInitializer.initialize(Context). That service can't be had
// here; this keeps the application context for the sign-in stand-in and does nothing else.
package startup;

import android.content.Context;

public class AppInitializer {
    private static Context appContext;

    public static Context initialize(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return appContext;
    }
}
