/*
 * Runs the update check end to end under Robolectric against a local PortalServer. After one
 * normal login, the server reports an update. The login screen must then show a dialog that back
 * cannot dismiss, and its update button must open a view intent. The flag is then cleared for a
 * fresh login and set again before the main menu opens, and that menu's own dialog must close with
 * its yes button. The server is stopped in finally, so a failed assertion does not leave it
 * running.
 */
package in.org.cyrifen.geetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /** The next dialog shown after the given one. */
    private static Dialog shownDialog(Dialog previous) throws InterruptedException {
        assertTrue("no update dialog", Program.waitUntil(
                () -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void reportedUpdateShowsTheUpdateDialogs() throws Exception {
        PortalServer server = Program.startServer();
        try {
            Program.login(Program.launch(), "field1", "secret1");
            // Takes the screen started by this login so the later screen checks see only newer
            // starts.
            Program.nextStartedActivity();

            // The server reports an update: the login screen's dialog can't be dismissed and opens the update page.
            server.setAvailableUpdate(1);
            LoginActivity login = Program.launch();
            Dialog forced = shownDialog(null);
            assertEquals(login.getString(ResourceIdsString.update_available_message),
                    ((TextView) forced.findViewById(ResourceIdsPrimary.dialog_message)).getText().toString());
            forced.onBackPressed();
            assertTrue(forced.isShowing());
            forced.findViewById(ResourceIdsPrimary.update_button).performClick();
            Intent page = Program.nextScreenNow();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("https://updates.example/", page.getDataString());

            // The main menu's dialog is dismissed with its button.
            server.setAvailableUpdate(0);
            login = Program.launch();
            Program.login(login, "field1", "secret1");
            Intent main = Program.nextStartedActivity();
            server.setAvailableUpdate(1);
            MainActivity menu = Program.open(main);
            Dialog dialog = shownDialog(forced);
            assertEquals(menu.getString(ResourceIdsString.update_exist),
                    ((TextView) dialog.findViewById(ResourceIdsPrimary.dialog_message)).getText().toString());
            dialog.findViewById(ResourceIdsPrimary.dialog_yes_button).performClick();
            assertFalse(dialog.isShowing());
        } finally {
            server.stop();
        }
    }
}
