/*
 * Creates an individual and a new household through the entry forms, then runs Settings → Sync and
 * checks both directions of the sync. Before the sync, both local rows carry sync_type 2. The sync
 * (OPEN_TYPE 1) must show upload and download rows for Bagru, and the server must then hold the
 * individual. The local rows must take the server's ec_id and hh_id with sync_type 0, and the
 * form's income and caste answers must reach the server keyed by those server ids.
 */
package in.org.cyrifen.geetadmin.sync;

import static in.org.cyrifen.geetadmin.Program.formField;
import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.dataEntry.CreateHouseholdActivity;
import in.org.cyrifen.geetadmin.dataEntry.CreateIndividualActivity;
import in.org.cyrifen.geetadmin.settings.SettingActivity;
import in.org.cyrifen.geetadmin.settings.SyncActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** J7: Settings → Sync uploads a household and an individual made on the device, then downloads the village again. */
@RunWith(RobolectricTestRunner.class)
public class ManualSyncTest {

    @Test
    public void manualSyncUploadsNewRowsStoresTheServerIdsAndDownloadsAgain() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();

            // A new entry with a new household, as the user makes it.
            main.findViewById(ResourceIdsPrimary.new_entry_btn).performClick();
            CreateIndividualActivity form = Program.open(Program.nextStartedActivity());
            View page = form.findViewById(ResourceIdsPrimary.open_lab_list);
            ((EditText) formField(page, "Name")).setText("Meena Saini");
            ((EditText) formField(page, "Father name")).setText("Mangi Lal");
            ((EditText) formField(page, "Mother name")).setText("Santosh Devi");
            ((EditText) formField(page, "Mobile number")).setText("9829000021");
            // The date field opens a DatePickerDialog instead of taking typed text.
            formField(page, "Date of birth").performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months count from 0, so this sets 20 January 1990.
            picker.updateDate(1990, 0, 20);
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            Spinner caste = formField(page, "Caste category");
            // "OBC" is selected by matching item text rather than a fixed position; if it appeared
            // twice, the later match would be the one kept.
            for (int i = 0; i < caste.getCount(); i++) {
                if ("OBC".equals(String.valueOf(caste.getItemAtPosition(i)))) {
                    caste.setSelection(i);
                }
            }
            form.findViewById(ResourceIdsPrimary.termsCheckBox).performClick();
            form.findViewById(ResourceIdsPrimary.createHouseholdButton).performClick();
            Intent toHousehold = Program.nextStartedActivity();
            CreateHouseholdActivity household = Program.open(toHousehold);
            ((EditText) formField(household.findViewById(android.R.id.content), "Annual income")).setText("150000");
            household.findViewById(ResourceIdsPrimary.termsCheckBox).performClick();
            household.findViewById(ResourceIdsPrimary.finish_button).performClick();
            // The household form was started from the individual form, and deliverResult passes
            // the household screen's result back to that form.
            Program.deliverResult(form, toHousehold, household);
            form.findViewById(ResourceIdsPrimary.person_address).performClick();
            idle();
            // In SQLite, || joins strings, so "2,2" means the household and the individual both
            // carry sync_type 2 before the sync.
            assertEquals("2,2", text("SELECT h.sync_type || ',' || i.sync_type FROM ind_master i JOIN hh_master h"
                    + " ON i.hh_p_id = h.hh_p_id WHERE i.name = 'Meena Saini'"));

            // Settings → Sync.
            main.findViewById(ResourceIdsPrimary.setting_btn).performClick();
            SettingActivity settings = Program.open(Program.nextStartedActivity());
            settings.findViewById(ResourceIdsPrimary.syncButton).performClick();
            Intent toSync = Program.nextStartedActivity();
            assertEquals(1, toSync.getIntExtra("OPEN_TYPE", 0));
            SyncActivity sync = Program.open(toSync);
            // Start becoming visible is taken as the end of the sync; only then are the two
            // progress rows read.
            assertTrue(Program.waitUntil(sync.findViewById(R.id.start)::isShown));
            ViewGroup rows = sync.findViewById(R.id.pb_container);
            assertEquals("Bagru Data Uploaded", ((TextView) rows.getChildAt(0).findViewById(R.id.text)).getText().toString());
            assertEquals("Bagru Data Downloaded", ((TextView) rows.getChildAt(1).findViewById(R.id.text)).getText().toString());

            JSONObject stored = null;
            // The loop keeps the last server row named Meena Saini, which carries the ids the
            // server assigned.
            for (JSONObject row : server.rows("ind_master")) {
                if (row.getString("name").equals("Meena Saini")) {
                    stored = row;
                }
            }
            assertEquals("80001", stored.getString("village_code"));
            String ecId = stored.getString("ec_id");
            String hhId = stored.getString("hh_id");
            // The local rows must now carry the server's ids: with ec_id E and hh_id H the query
            // gives "E,H,0,0", and both sync_type values are back to 0.
            assertEquals(ecId + "," + hhId + ",0,0", text("SELECT i.ec_id || ',' || h.hh_id || ',' || h.sync_type || ',' || i.sync_type"
                    + " FROM ind_master i JOIN hh_master h ON i.hh_p_id = h.hh_p_id WHERE i.name = 'Meena Saini'"));
            // No household row at all may still have a nonzero sync_type.
            assertEquals(0, Integer.parseInt(text("SELECT count(*) FROM hh_master WHERE sync_type <> 0")));
            // The rows that hang on them went up under the server's ids.
            assertTrue(has(server, "hh_other_fields_relation", "hh_id", hhId, "150000"));
            assertTrue(has(server, "ind_other_fields_relation", "ec_id", ecId, "OBC"));
        } finally {
            server.stop();
        }
    }

    private static boolean has(PortalServer server, String table, String key, String id, String value) throws Exception {
        for (JSONObject row : server.rows(table)) {
            // getString throws JSONException when a row lacks the key column or "value", so every
            // row of the table must have both.
            if (row.getString(key).equals(id) && row.getString("value").equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String text(String sql) {
        try (Cursor c = ZDatabase.query(sql)) {
            // The SQL serves as the failure message, so an empty result names the query that found
            // nothing.
            assertTrue(sql, c.moveToFirst());
            return c.getString(0);
        }
    }
}
