/*
 * Tells whether the current user in user_master has picked a default village, judged from the
 * user's stored app state.
 */
package app.household;

import app.model.CourseDetail;
import app.util2.AppUtils;

/**
 * The user's default settings as kept in user_master.
 */
public class SettingsStore {

    /**
     * True when the current user has chosen a default village: ChangeDefaultSettingsActivity then
     * stores app_state DefaultVillageSelected, while a fresh login stores Logined. False when
     * there is no user.
     */
    public static boolean hasDefaultSettings() {
        CourseDetail user = UserTable.getCurrentUser();
        if (user == null) return false;
        // Any other state code, including Logined, gives false.
        return user.getAppState() == AppUtils.LoginState.DefaultVillageSelected.getCode();
    }
}
