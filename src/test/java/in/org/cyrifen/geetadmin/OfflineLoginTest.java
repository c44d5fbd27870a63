/*
 * Runs a login of user field1 against the portal server, stops the server, then starts the login
 * screen again. It checks that the stored user is shown in place of the user id field, that a
 * wrong password gives the incorrect-password toast and starts no screen, and that the right
 * password starts the main menu and finishes the login screen.
 */
package in.org.cyrifen.geetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineLoginTest {

    @Test
    public void storedUserLogsInWithItsPasswordOnly() throws Exception {
        PortalServer server = Program.startServer();
        Program.login(Program.launch(), "field1", "secret1");
        // Takes the screen the first login started off the queue, so later checks see only what
        // the second launch starts.
        Program.nextStartedActivity();
        server.stop();

        // Next start, without the server: the stored user is shown, only the password is asked.
        LoginActivity login = Program.launch();
        assertFalse(login.findViewById(ResourceIdsPrimary.user_id_input).isShown());
        assertEquals("field1", ((TextView) login.findViewById(ResourceIdsPrimary.user_name_text)).getText().toString());
        assertTrue(login.findViewById(ResourceIdsPrimary.switch_account_button).isShown());

        Program.login(login, "field1", "secret2");
        assertEquals(login.getString(ResourceIdsString.error_incorrect_password), ShadowToast.getTextOfLatestToast());
        // nextScreenNow does not wait, so null here means the refused login started nothing.
        assertNull(Program.nextScreenNow());

        Program.login(login, "field1", "secret1");
        Intent next = Program.nextScreenNow();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
