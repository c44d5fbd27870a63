/*
 * Checks that both ways of leaving an account push local changes to the server first. A household
 * is split, logout is confirmed, and the sync screen that logout opens (OPEN_TYPE 3) must upload
 * the split before it finishes. The test then logs back in, switches to the second village and
 * splits another household, which stays on the device. Finally it confirms Switch account from a
 * newly launched login screen, whose sync (OPEN_TYPE 7) must upload that split too.
 */
package in.org.cyrifen.geetadmin.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RadioGroup;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.geetadmin.LoginActivity;
import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.settings.ChangeRegionLocalActivity;
import in.org.cyrifen.geetadmin.settings.SettingActivity;
import in.org.cyrifen.geetadmin.settings.SyncActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** Logout and Switch account upload the changes still on the device before they end. */
@RunWith(RobolectricTestRunner.class)
public class LeavingUploadsPendingTest {

    @Test
    public void logoutAndSwitchAccountUploadPendingRows() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            Program.splitHousehold(main, "1001", 1);

            main.findViewById(R.id.btn_logout).performClick();
            Program.idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent toLogout = Program.nextStartedActivity();
            assertEquals(3, toLogout.getIntExtra("OPEN_TYPE", 0));
            SyncActivity logout = Program.open(toLogout);
            assertTrue(Program.waitUntil(logout::isFinishing));
            // A household on the server naming 1001 as its parent shows that the split left the
            // device.
            assertTrue(splitUploaded(server, "1001"));

            // Back in, another change in Chaksu; then the app is opened again and the account switched.
            shadowOf(main).receiveResult(toLogout, shadowOf(logout).getResultCode(), shadowOf(logout).getResultIntent());
            // The logout sync's result code and intent are handed to the main screen, and the next
            // started activity is then opened as the login screen used here.
            Program.login(Program.open(Program.nextStartedActivity()), "field1", "secret1");
            main = Program.open(Program.nextStartedActivity());
            main.findViewById(ResourceIdsPrimary.setting_btn).performClick();
            SettingActivity settings = Program.open(Program.nextStartedActivity());
            settings.findViewById(ResourceIdsPrimary.changeRegionButton).performClick();
            ChangeRegionLocalActivity region = Program.open(Program.nextStartedActivity());
            ((RadioGroup) region.findViewById(ResourceIdsPrimary.regionRadioGroup)).getChildAt(1).performClick();
            // The second radio button is the second village; pressing change region and then OK in
            // the message dialog makes it current.
            region.findViewById(ResourceIdsPrimary.changeRegionButton).performClick();
            Program.idle();
            ShadowDialog.getLatestDialog().findViewById(ResourceIdsPrimary.btn_ok).performClick();
            Program.splitHousehold(main, "2001", 1);
            // This split must still be only on the device, which shows that the upload checked at
            // the end comes from Switch account and not from the region change.
            assertFalse(splitUploaded(server, "2001"));

            // A fresh launch provides the login screen that carries the Switch account button.
            LoginActivity login = Program.launch();
            login.findViewById(ResourceIdsPrimary.switch_account_button).performClick();
            Program.idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent toSwitch = Program.nextStartedActivity();
            assertEquals(7, toSwitch.getIntExtra("OPEN_TYPE", 0));
            SyncActivity switching = Program.open(toSwitch);
            assertTrue(Program.waitUntil(switching::isFinishing));
            assertTrue(splitUploaded(server, "2001"));
        } finally {
            server.stop();
        }
    }

    /** Whether the server holds a household split from the given one. */
    private static boolean splitUploaded(PortalServer server, String parent) throws Exception {
        // optString yields an empty string for rows without parent_hh_id, so those rows never
        // match, and the first match ends the scan.
        for (JSONObject row : server.rows("hh_master")) {
            if (row.optString("parent_hh_id").equals(parent)) {
                return true;
            }
        }
        return false;
    }
}
