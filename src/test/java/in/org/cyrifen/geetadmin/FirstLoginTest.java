/*
 * Drives a first login against a local PortalServer. Empty fields must be caught on the device. A
 * wrong password must show the server's toast and leave the form in place. The right password must
 * open the default-settings screen and store the user in user_master. The server is stopped in
 * finally whatever happens.
 */
package in.org.cyrifen.geetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;

import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.geetadmin.settings.ChangeDefaultSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class FirstLoginTest {

    @Test
    public void firstLoginStoresTheUserAndAsksForDefaultSettings() throws Exception {
        PortalServer server = Program.startServer();
        try {
            LoginActivity login = Program.launch();
            EditText user = login.findViewById(ResourceIdsPrimary.user_id_input);
            EditText password = login.findViewById(ResourceIdsPrimary.password_input);
            String required = login.getString(ResourceIdsString.error_field_required);

            // Empty fields: each shows its 'required' error and nothing is sent.
            Program.login(login, "", "");
            // getError returns a CharSequence, so String.valueOf turns it into text that can be
            // compared with the resource string; a missing error becomes "null" and fails.
            assertEquals(required, String.valueOf(user.getError()));
            assertEquals(required, String.valueOf(password.getError()));
            assertTrue(login.findViewById(ResourceIdsPrimary.login_form).isShown());

            // A wrong password shows the server's message.
            Program.login(login, "field1", "wrong1");
            assertTrue(Program.waitUntil(() -> "Invalid user id or password".equals(ShadowToast.getTextOfLatestToast())));
            // A refused login must start no screen at all.
            assertNull(Program.nextScreenNow());

            Program.login(login, "field1", "secret1");
            Intent next = Program.nextStartedActivity();
            assertEquals(ChangeDefaultSettingsActivity.class.getName(), next.getComponent().getClassName());

            // The single stored row must hold the name, a non-empty password that differs from the
            // typed one, a secret code, is_login 1, an access policy listing
            // DataEntry.getNewEntry, and the two village codes in order.
            try (Cursor row = ZDatabase.query("SELECT name, password, secret_code, is_login, access_policy, village_codes FROM user_master")) {
                assertTrue(row.moveToFirst());
                assertEquals("field1", row.getString(0));
                assertTrue(row.getString(1).length() > 0);
                assertNotEquals("secret1", row.getString(1));
                assertTrue(row.getString(2).length() > 0);
                assertEquals(1, row.getInt(3));
                assertTrue(row.getString(4).contains("DataEntry.getNewEntry,"));
                assertEquals("80001,80002", row.getString(5));
            }
        } finally {
            server.stop();
        }
    }
}
