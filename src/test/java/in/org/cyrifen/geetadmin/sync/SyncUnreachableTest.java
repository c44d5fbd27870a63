package in.org.cyrifen.geetadmin.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.settings.SettingActivity;
import in.org.cyrifen.geetadmin.settings.SyncActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/**
 * Sync with the server unreachable while changes wait: the sync screen offers Exit / Retry; Retry
 * runs the sync again, uploads the changes and finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncUnreachableTest {

    @Test
    public void unreachableServerShowsExitRetryAndRetryUploadsAndSyncsOnceItIsBack() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            // An edited individual and a new household wait to go up.
            Program.splitHousehold(main, "1001", 1);
            int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
            server.stop();

            main.findViewById(ResourceIdsPrimary.setting_btn).performClick();
            SettingActivity settings = Program.open(Program.nextStartedActivity());
            settings.findViewById(ResourceIdsPrimary.syncButton).performClick();
            SyncActivity sync = Program.open(Program.nextStartedActivity());
            assertTrue(Program.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry) != null));
            Dialog error = ShadowDialog.getLatestDialog();
            assertTrue(error.isShowing());
            assertEquals("Exit", ((Button) error.findViewById(R.id.btn_exit)).getText().toString());
            assertEquals("Retry", ((Button) error.findViewById(R.id.btn_retry)).getText().toString());

            // The server is back: Retry opens the sync screen again, and this time it completes.
            server = PortalServer.start(port, "stubs/server/seed.json");
            error.findViewById(R.id.btn_retry).performClick();
            assertTrue(sync.isFinishing());
            Intent again = Program.nextStartedActivity();
            assertEquals(SyncActivity.class.getName(), again.getComponent().getClassName());
            assertEquals(1, again.getIntExtra("OPEN_TYPE", 0));
            SyncActivity retried = Program.open(again);
            assertTrue(Program.waitUntil(retried.findViewById(R.id.start)::isShown));
            String household = "";
            for (JSONObject row : server.rows("hh_master")) {
                if (row.optString("parent_hh_id").equals("1001")) {
                    household = row.getString("hh_id");
                }
            }
            assertFalse(household.isEmpty());
            for (JSONObject row : server.rows("ind_master")) {
                if (row.getString("name").equals("Sita Devi")) {
                    assertEquals(household, row.getString("hh_id"));
                }
            }
            try (Cursor waiting = ZDatabase.query("SELECT (SELECT count(*) FROM hh_master WHERE sync_type <> 0)"
                    + " + (SELECT count(*) FROM ind_master WHERE sync_type <> 0)")) {
                assertTrue(waiting.moveToFirst());
                assertEquals(0, waiting.getInt(0));
            }
        } finally {
            server.stop();
        }
    }
}
