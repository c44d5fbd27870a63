/*
 * Checks that a sync started while the server is down shows an Exit / Retry dialog, and that Retry
 * uploads the waiting changes once the server is back. The helper stops the server, runs Settings
 * → Sync, restarts a server on the same port from the seed file and presses Retry. It returns that
 * new server, which the caller must store so later lookups and the finally block use the running
 * one. The cycle runs twice: first for a split household and its moved member, then for individual
 * and household tracking, a detailed tracking entry and a resolved grievance. After each cycle, no
 * local row of the affected tables may still wait.
 */
package in.org.cyrifen.geetadmin.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;

import app.common.ResourceIdsPrimary;

import common.ViewIds;

import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.settings.SettingActivity;
import in.org.cyrifen.geetadmin.settings.SyncActivity;
import in.org.cyrifen.geetadmin.tracking.DetailedTrackingTest;
import in.org.cyrifen.geetadmin.tracking.HouseholdTrackingTest;
import in.org.cyrifen.geetadmin.tracking.IndividualTrackingTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/**
 * Sync with the server unreachable while changes wait: the sync screen offers Exit / Retry; Retry
 * runs the sync again, uploads the changes and finishes. Once for a split household, then for
 * tracking and grievance rows.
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
            // The returned server replaces the stopped one; without this reassignment, finally
            // would stop a server that is already down and leave the new one running.
            server = syncWhileDownThenRetry(main, server);
            String household = "";
            for (JSONObject row : server.rows("hh_master")) {
                if (row.optString("parent_hh_id").equals("1001")) {
                    // The new household's server id is kept so the member moved by the split can
                    // be checked against it.
                    household = row.getString("hh_id");
                }
            }
            assertFalse(household.isEmpty());
            for (JSONObject row : server.rows("ind_master")) {
                if (row.getString("name").equals("Sita Devi")) {
                    // On the server, "Sita Devi" must belong to the household split from 1001.
                    assertEquals(household, row.getString("hh_id"));
                }
            }
            // Adding the two scalar subqueries gives one total of the rows still marked for
            // upload.
            try (Cursor waiting = ZDatabase.query("SELECT (SELECT count(*) FROM hh_master WHERE sync_type <> 0)"
                    + " + (SELECT count(*) FROM ind_master WHERE sync_type <> 0)")) {
                assertTrue(waiting.moveToFirst());
                assertEquals(0, waiting.getInt(0));
            }

            // Then tracking, detailed tracking and a grievance wait, all uploaded at once.
            Activity tracking = IndividualTrackingTest.search(main, "50004");
            // pickDate takes a zero-based month, so 2024, 4, 10 appears as "2024-05-10" in the
            // server check after the sync.
            IndividualTrackingTest.pickDate(IndividualTrackingTest.row(Program.rows(tracking.findViewById(
                    ResourceIdsPrimary.rv_primary_schemes)), "Widow Pension").findViewById(ResourceIdsPrimary.household_check), 2024, 4, 10);
            tracking.findViewById(ResourceIdsPrimary.btn_save).performClick();
            tracking = HouseholdTrackingTest.search(main, "1001");
            // Likewise, 2024, 6, 2 becomes "2024-07-02" on household 1001's Food Security row.
            IndividualTrackingTest.pickDate(IndividualTrackingTest.row(Program.rows(tracking.findViewById(R.id.rv_schemes)),
                    "Food Security").findViewById(ResourceIdsPrimary.household_check), 2024, 6, 2);
            tracking.findViewById(R.id.save_btn).performClick();
            Activity detailed = DetailedTrackingTest.search(main, ResourceIdsPrimary.individual_member_detail_btn, "50004");
            DetailedTrackingTest.select(detailed.findViewById(R.id.scheme_spinner), "Widow Pension");
            DetailedTrackingTest.fill(detailed, "APP-2-50004", "1200", "Camp", "Seen");
            main.findViewById(ResourceIdsPrimary.household_grievance_btn).performClick();
            Activity grievances = Program.open(Program.nextStartedActivity());
            // The first grievance row is opened, marked resolved and saved, and OK closes the
            // confirmation.
            Program.rows(grievances.findViewById(ViewIds.primaryRecyclerView)).get(0)
                    .findViewById(ResourceIdsPrimary.updateButton).performClick();
            Activity update = Program.open(Program.nextStartedActivity());
            update.findViewById(ViewIds.resolvedRadioButton).performClick();
            update.findViewById(ViewIds.saveButton).performClick();
            ShadowDialog.getLatestDialog().findViewById(ResourceIdsPrimary.btn_ok).performClick();

            server = syncWhileDownThenRetry(main, server);
            assertTrue(has(server, "ind_tracking", "ec_id", "50004", "applied_date", "2024-05-10"));
            assertTrue(has(server, "hh_tracking", "hh_id", "1001", "applied_date", "2024-07-02"));
            assertTrue(has(server, "ind_other_fields_relation_for_detailed_tracking", "ec_id", "50004", "value", "Seen"));
            assertTrue(has(server, "hh_entitlement_complaints", "hh_id", "1001", "is_resolved", "true"));
            try (Cursor waiting = ZDatabase.query("SELECT (SELECT count(*) FROM ind_tracking WHERE sync_type <> 0)"
                    + " + (SELECT count(*) FROM hh_tracking WHERE sync_type <> 0)"
                    + " + (SELECT count(*) FROM ind_other_fields_relation_for_detailed_tracking WHERE sync_type <> 0)"
                    + " + (SELECT count(*) FROM hh_entitlement_complaints WHERE sync_type <> 0)")) {
                assertTrue(waiting.moveToFirst());
                assertEquals(0, waiting.getInt(0));
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Stops the server and starts Settings -> Sync, which offers Exit / Retry; starts the server again
     * on the same port and presses Retry, which opens the sync screen again; returns the new server
     * once that sync has finished.
     */
    private static PortalServer syncWhileDownThenRetry(MainActivity main, PortalServer server) throws Exception {
        // Keeps the digits after the last colon of the server URL, so a URL ending in ":8181"
        // gives 8181 and the restarted server answers at the same address.
        int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
        // The dialog shown before this sync is remembered so that the wait below accepts only a
        // newer one.
        Dialog before = ShadowDialog.getLatestDialog();
        server.stop();
        main.findViewById(ResourceIdsPrimary.setting_btn).performClick();
        SettingActivity settings = Program.open(Program.nextStartedActivity());
        settings.findViewById(ResourceIdsPrimary.syncButton).performClick();
        SyncActivity sync = Program.open(Program.nextStartedActivity());
        // The new dialog must also contain a retry button, which tells the error dialog apart from
        // any other dialog that might appear.
        assertTrue(Program.waitUntil(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry) != null));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Exit", ((Button) error.findViewById(R.id.btn_exit)).getText().toString());
        assertEquals("Retry", ((Button) error.findViewById(R.id.btn_retry)).getText().toString());

        // The server is started again from the seed file on the saved port before Retry is
        // pressed, so the retried sync can reach it.
        server = PortalServer.start(port, "stubs/server/seed.json");
        error.findViewById(R.id.btn_retry).performClick();
        // Retry finishes the failed sync screen and starts a new one with OPEN_TYPE 1, which is
        // opened here and awaited until Start shows.
        assertTrue(sync.isFinishing());
        Intent again = Program.nextStartedActivity();
        assertEquals(SyncActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("OPEN_TYPE", 0));
        SyncActivity retried = Program.open(again);
        assertTrue(Program.waitUntil(retried.findViewById(R.id.start)::isShown));
        return server;
    }

    private static boolean has(PortalServer server, String table, String key, String id, String column, String value)
            throws Exception {
        for (JSONObject row : server.rows(table)) {
            // optString turns absent keys into an empty string, so rows lacking the key or the
            // column simply do not match instead of throwing.
            if (row.optString(key).equals(id) && row.optString(column).equals(value)) {
                return true;
            }
        }
        return false;
    }
}
