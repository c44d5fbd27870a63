/*
 * Logs field1 in and downloads, then presses switch account on a new login screen and confirms.
 * The login screen must go back to asking for a user id and start the sync screen with OPEN_TYPE
 * 7; once that screen finishes with RESULT_OK and its result reaches the login screen, the user,
 * individual and household tables are empty and the next login is a first login. The server is
 * stopped in finally so a failure does not leave it running.
 */
package in.org.cyrifen.geetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.geetadmin.settings.ChangeDefaultSettingsActivity;
import in.org.cyrifen.geetadmin.settings.SyncActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    @Test
    public void switchAccountUploadsResetsAllDataAndAsksForANewLogin() throws Exception {
        PortalServer server = Program.startServer();
        try {
            Program.loginAndDownload();
            // Establishes that there was downloaded data to erase.
            assertTrue(count("SELECT count(*) FROM ind_master") > 0);

            LoginActivity login = Program.launch();
            login.findViewById(ResourceIdsPrimary.switch_account_button).performClick();
            Program.idle();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(login.getString(R.string.switch_account_message), shadowOf(confirm).getMessage().toString());
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Program.idle();

            Intent syncIntent = Program.nextStartedActivity();
            assertEquals(SyncActivity.class.getName(), syncIntent.getComponent().getClassName());
            // getIntExtra falls back to 0 when the extra is missing, so a missing extra also
            // fails.
            assertEquals(7, syncIntent.getIntExtra("OPEN_TYPE", 0));
            assertTrue(login.findViewById(ResourceIdsPrimary.user_id_input).isShown());
            assertFalse(login.findViewById(ResourceIdsPrimary.switch_account_button).isShown());

            SyncActivity sync = Program.open(syncIntent);
            assertTrue("the upload did not finish", Program.waitUntil(sync::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(sync).getResultCode());
            // Handed back by hand, as nextStartedActivity does not route results; the emptiness
            // checks below depend on the login screen handling this result.
            shadowOf(login).receiveResult(syncIntent, shadowOf(sync).getResultCode(), shadowOf(sync).getResultIntent());

            assertEquals(0, count("SELECT count(*) FROM user_master"));
            assertEquals(0, count("SELECT count(*) FROM ind_master"));
            assertEquals(0, count("SELECT count(*) FROM hh_master"));

            // The next login is a first login again.
            Program.login(login, "field1", "secret1");
            assertEquals(ChangeDefaultSettingsActivity.class.getName(),
                    Program.nextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    /**
     * count(*) with no GROUP BY always yields exactly one row, so moveToFirst needs no check.
     */
    private static int count(String sql) {
        try (Cursor c = ZDatabase.query(sql)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
