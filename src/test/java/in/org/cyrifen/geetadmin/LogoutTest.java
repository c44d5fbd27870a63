/*
 * Checks both logout paths from the main menu after a login and download. Online, the
 * confirmation's positive button must start SyncActivity, which has to finish by itself with
 * RESULT_OK. Feeding that result back to MainActivity must finish the menu, empty the Secure_Data
 * preferences and open the login screen, which still shows the user name. Offline, the same
 * confirmation must skip the sync and go straight to the login screen with the same clean-up.
 */
package in.org.cyrifen.geetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import app.common.ResourceIdsPrimary;


import in.org.cyrifen.geetadmin.settings.SyncActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutUploadsThenReturnsToLogin() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();

            main.findViewById(R.id.btn_logout).performClick();
            // Lets the main looper run so the confirmation dialog exists before it is read.
            Program.idle();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.logout_message), shadowOf(confirm).getMessage().toString());
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Program.idle();

            Intent syncIntent = Program.nextStartedActivity();
            assertEquals(SyncActivity.class.getName(), syncIntent.getComponent().getClassName());
            // The default of 0 passed here means a missing extra fails this check.
            assertEquals(3, syncIntent.getIntExtra("OPEN_TYPE", 0));
            SyncActivity sync = Program.open(syncIntent);
            assertTrue("the upload did not finish", Program.waitUntil(sync::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(sync).getResultCode());

            // The result comes back to the main menu, which clears the prefs and opens the login screen.
            shadowOf(main).receiveResult(syncIntent, shadowOf(sync).getResultCode(), shadowOf(sync).getResultIntent());
            Intent next = Program.nextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(main.isFinishing());
            assertTrue(main.getSharedPreferences("Secure_Data", Context.MODE_PRIVATE).getAll().isEmpty());
            LoginActivity login = Program.open(next);
            assertEquals("field1", ((TextView) login.findViewById(ResourceIdsPrimary.user_name_text)).getText().toString());

            // A fresh login, then logout with no network: straight to the login screen, menu finished, prefs cleared.
            Program.login(login, "field1", "secret1");
            MainActivity again = Program.open(Program.nextStartedActivity());
            // A null active network makes the device look offline when the menu handles logout.
            shadowOf((ConnectivityManager) again.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            again.findViewById(R.id.btn_logout).performClick();
            Program.idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Program.idle();
            assertEquals(LoginActivity.class.getName(), Program.nextStartedActivity().getComponent().getClassName());
            assertTrue("the menu stayed open after the offline logout", again.isFinishing());
            assertTrue(again.getSharedPreferences("Secure_Data", Context.MODE_PRIVATE).getAll().isEmpty());
        } finally {
            server.stop();
        }
    }
}
