/*
 * Drives the settings screen under Robolectric against a local portal server. The test logs in and
 * downloads, opens settings from the main menu, then presses each settings button in turn and
 * checks the intent that button starts. The server is started first and stopped in finally, so a
 * failed assertion still releases it.
 */
package in.org.cyrifen.geetadmin.settings;

import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** J11: the settings screen, reached from the main menu, opens sync, language, region and the website. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Test
    public void settingsOpensSyncLanguageRegionAndWebsite() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.setting_btn).performClick();
            idle();
            SettingActivity settings = Program.open(Program.nextStartedActivity());

            settings.findViewById(ResourceIdsPrimary.syncButton).performClick();
            Intent sync = Program.nextScreenNow();
            assertEquals(SyncActivity.class.getName(), sync.getComponent().getClassName());
            // Sync must be opened with OPEN_TYPE 1; 0 is only the fallback when the extra is
            // absent, so a missing extra fails here.
            assertEquals(1, sync.getIntExtra("OPEN_TYPE", 0));

            settings.findViewById(ResourceIdsPrimary.languageButton).performClick();
            assertEquals(ChangeLanguageActivity.class.getName(), Program.nextScreenNow().getComponent().getClassName());

            settings.findViewById(ResourceIdsPrimary.changeRegionButton).performClick();
            Intent region = Program.nextScreenNow();
            assertEquals(ChangeRegionLocalActivity.class.getName(), region.getComponent().getClassName());
            // The region screen is started for a result with request code 3, so its answer is
            // delivered back to the settings screen.
            assertEquals(3, shadowOf(settings).getNextStartedActivityForResult().requestCode);

            settings.findViewById(ResourceIdsPrimary.websiteLogo).performClick();
            Intent website = Program.nextScreenNow();
            assertEquals(Intent.ACTION_VIEW, website.getAction());
            assertEquals("http://ngo.example/", website.getDataString());

            // Going back from settings must start the main screen again and finish the settings
            // screen.
            settings.onBackPressed();
            Intent back = Program.nextScreenNow();
            assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
            assertTrue(settings.isFinishing());
        } finally {
            server.stop();
        }
    }
}
