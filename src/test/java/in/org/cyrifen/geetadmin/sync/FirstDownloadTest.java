/*
 * Runs the first download for Chaksu and Bagru and checks the local database against the server's
 * seed file. Every seeded table must hold as many rows as the seed lists, and the individuals must
 * be split between the two village codes. The test then picks a filter in the sync screen's picker
 * and presses Start. Start must end the process, start the login screen and store the chosen
 * filter id in the "Secure_Data" preferences.
 */
package in.org.cyrifen.geetadmin.sync;

import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.TextView;

import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.geetadmin.LoginActivity;
import in.org.cyrifen.geetadmin.Program;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.settings.SyncActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

/** J6: the first download (OPEN_TYPE 4) fills every table for each chosen village; the filter choice is stored. */
@RunWith(RobolectricTestRunner.class)
public class FirstDownloadTest {

    @Test
    public void firstDownloadFillsEveryTableOfBothVillagesThenStoresTheFilterChoice() throws Exception {
        PortalServer server = Program.startServer();
        try {
            SyncActivity sync = Program.firstDownload("Chaksu", "Bagru");

            // The seed path is relative, so it resolves against the working directory the tests
            // run in.
            JSONObject seed = new JSONObject(new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("stubs/server/seed.json")), "UTF-8")).getJSONObject("tables");
            StringBuilder missing = new StringBuilder();
            // Mismatches are collected rather than asserted one at a time, so a single failure
            // lists every bad table as "name found/expected". A table that does not exist shows as
            // "name -1/N".
            for (java.util.Iterator<String> tables = seed.keys(); tables.hasNext(); ) {
                String table = tables.next();
                int rows = count("SELECT count(*) FROM " + table);
                if (rows != seed.getJSONArray(table).length()) {
                    missing.append(table).append(' ').append(rows).append('/').append(seed.getJSONArray(table).length()).append(' ');
                }
            }
            assertEquals("", missing.toString());
            assertEquals(4, count("SELECT count(*) FROM ind_master WHERE village_code = 80001"));
            assertEquals(3, count("SELECT count(*) FROM ind_master WHERE village_code = 80002"));
            // The join counts Chaksu's individuals through their households, so each of the three
            // must point at a household of village 80002.
            assertEquals(3, count("SELECT count(*) FROM ind_master i JOIN hh_master h ON i.hh_p_id = h.hh_p_id"
                    + " WHERE h.village_code = 80002"));
            // Each seed scheme is state-level: its downloaded row keeps state_level 1.
            assertEquals(5, count("SELECT count(*) FROM schemes_master WHERE state_level = 1"));

            // The filter picker lists the downloaded filters; the user picks one and presses Start.
            sync.findViewById(R.id.selct_layout).performClick();
            idle();
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(2, picker.getListView().getCount());
            // Item 1, the second of the two filters, is checked. The negative button confirms the
            // choice, after which the label must read "Economic status".
            picker.getListView().setItemChecked(1, true);
            picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertEquals("Economic status", ((TextView) sync.findViewById(R.id.snt)).getText().toString());
            sync.findViewById(R.id.start).performClick();
            SharedPreferences prefs = sync.getSharedPreferences("Secure_Data", Context.MODE_PRIVATE);
            assertTrue(Program.untilProcessExit());
            assertEquals(LoginActivity.class.getName(), Program.nextStartedActivity().getComponent().getClassName());
            // String.valueOf lets the check pass whether the id was stored as a number or as a
            // string.
            assertEquals("2", String.valueOf(prefs.getAll().get("Attributes_id")));
        } finally {
            server.stop();
        }
    }

    private static int count(String sql) {
        // The regex keeps the word after " FROM "; for example, "SELECT count(*) FROM ind_master
        // WHERE ..." gives "ind_master". A missing table returns -1 instead of raising a query
        // error, so it shows up only as a count mismatch.
        if (!ZDatabase.isTableExists(sql.replaceAll(".* FROM (\\w+).*", "$1"))) {
            return -1;
        }
        try (Cursor c = ZDatabase.query(sql)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
