/*
 * Replaces Bagru with Chaksu in the chosen villages after making a local change in Bagru. The
 * default-settings screen is reached through Settings → Region. Its result is passed back to the
 * region screen and then to settings, which starts a sync with OPEN_TYPE 6. That sync must show
 * upload, removal and download rows in that order and send the Bagru split to the server.
 * Afterwards the local tables must hold no Bagru rows, but must hold Chaksu's households,
 * individuals and secc rows.
 */
package in.org.cyrifen.geetadmin.sync;

import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.settings.ChangeDefaultSettingsActivity;
import in.org.cyrifen.geetadmin.settings.ChangeRegionLocalActivity;
import in.org.cyrifen.geetadmin.settings.SettingActivity;
import in.org.cyrifen.geetadmin.settings.SyncActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** J8: Bagru is swapped for Chaksu: Bagru's pending change goes up and its data leaves the device; Chaksu is downloaded. */
@RunWith(RobolectricTestRunner.class)
public class VillageChangeTest {

    @Test
    public void changingTheVillageSetUploadsAndRemovesTheOldVillageAndDownloadsTheNewOne() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload("Bagru");
            Program.splitHousehold(main, "1001", 1);
            // Only Bagru is downloaded at first, so no Chaksu household exists yet.
            assertEquals(0, count("SELECT count(*) FROM hh_master WHERE village_code = 80002"));

            // Settings → Region → Default settings: Bagru out, Chaksu in.
            main.findViewById(ResourceIdsPrimary.setting_btn).performClick();
            SettingActivity settings = Program.open(Program.nextStartedActivity());
            settings.findViewById(ResourceIdsPrimary.changeRegionButton).performClick();
            Intent toRegion = Program.nextStartedActivity();
            ChangeRegionLocalActivity region = Program.open(toRegion);
            region.findViewById(ResourceIdsPrimary.defaultSettingsText).performClick();
            Intent toDefaults = Program.nextStartedActivity();
            ChangeDefaultSettingsActivity defaults = Program.open(toDefaults);
            idle();
            // Clicking Bagru's box and then Chaksu's box takes Bagru out and puts Chaksu in,
            // leaving Chaksu as the only chosen village.
            Program.villageBox(defaults, "Bagru").performClick();
            Program.villageBox(defaults, "Chaksu").performClick();
            idle();
            defaults.findViewById(ResourceIdsPrimary.submit_button).performClick();
            idle();
            ((Spinner) defaults.findViewById(ResourceIdsPrimary.tabs_spinner)).setSelection(0);
            idle();
            defaults.findViewById(ResourceIdsPrimary.finish_button).performClick();
            idle();
            // Results travel back in the order the screens were opened: defaults to region, then
            // region to settings. Only after the second hand-off does the next started activity
            // hold the sync intent.
            Program.deliverResult(region, toDefaults, defaults);
            Program.deliverResult(settings, toRegion, region);
            Intent toSync = Program.nextStartedActivity();
            assertEquals(6, toSync.getIntExtra("OPEN_TYPE", 0));
            SyncActivity sync = Program.open(toSync);
            assertTrue(Program.waitUntil(sync.findViewById(R.id.start)::isShown));

            ViewGroup rows = sync.findViewById(R.id.pb_container);
            assertEquals("Uploading Bagru Data", text(rows, 0));
            assertEquals("Removing Bagru Data", text(rows, 1));
            assertEquals("Downloading Chaksu Data", text(rows, 2));
            // Each of the three steps must show its done mark, not just its label.
            for (int i = 0; i < 3; i++) {
                assertTrue(rows.getChildAt(i).findViewById(R.id.done).isShown());
            }

            // The split household reached the server, under household 1001.
            boolean uploaded = false;
            for (JSONObject row : server.rows("hh_master")) {
                // The |= keeps the flag true once any server row is a Bagru (80001) household
                // whose parent is 1001.
                uploaded |= row.optString("parent_hh_id").equals("1001") && row.getString("village_code").equals("80001");
            }
            assertTrue(uploaded);
            // Bagru is gone from the device, Chaksu is there.
            assertEquals(0, count("SELECT count(*) FROM village_master WHERE mc = 80001"));
            assertEquals(0, count("SELECT count(*) FROM hh_master WHERE village_code = 80001"));
            assertEquals(0, count("SELECT count(*) FROM ind_master WHERE village_code = 80001"));
            assertEquals(0, count("SELECT count(*) FROM secc WHERE village_code = 80001"));
            // Chaksu's two households, three individuals and two secc rows must now be present.
            assertEquals(2, count("SELECT count(*) FROM hh_master WHERE village_code = 80002"));
            assertEquals(3, count("SELECT count(*) FROM ind_master WHERE village_code = 80002"));
            assertEquals(2, count("SELECT count(*) FROM secc WHERE village_code = 80002"));
        } finally {
            server.stop();
        }
    }

    private static String text(ViewGroup rows, int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.text)).getText().toString();
    }

    private static int count(String sql) {
        // Reads the first column of the first row; every caller passes a count(*) query, which
        // always returns exactly one row.
        try (Cursor c = ZDatabase.query(sql)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
