/*
 * Drives the detailed tracking form end to end under Robolectric against a running PortalServer.
 * It logs in and downloads, opens the form from a main menu button and searches by id. It then
 * picks a scheme, fills the five tracking attributes and submits, and reads the saved rows back
 * from the local database. search, fill and select are public static, so other tests can call
 * them; fill and select work on the form or spinner that search returned.
 */
package in.org.cyrifen.geetadmin.tracking;

import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;
import in.org.cyrifen.geetadmin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * J26: for a person or a household found by id, the user picks an eligible scheme and fills the
 * tracking attributes; an empty one is named, and saving writes them (sync_type 2) and returns to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailedTrackingTest {

    @Test
    public void savesTrackingAttributesPerSchemeForPersonAndHousehold() throws Exception {
        // The server is started before anything else and stopped in finally, so its port is
        // released even when an assertion fails.
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();

            Activity form = search(main, ResourceIdsPrimary.individual_member_detail_btn, "50004");
            select(form.findViewById(R.id.scheme_spinner), "Widow Pension");
            // An empty field is named, and nothing is saved.
            fill(form, "APP-2-50004", "1200", "Camp", "");
            // Remarks is the last field filled, so the other four pass validation. Leaving it
            // empty must raise this toast and start no screen, which a null from nextScreenNow()
            // confirms.
            assertEquals("Officer remarks is required", ShadowToast.getTextOfLatestToast());
            assertNull(Program.nextScreenNow());
            // The same form is filled again, now complete; it is still open after the refused
            // submit, so no new search is needed.
            fill(form, "APP-2-50004", "1200", "Camp", "Seen");
            assertEquals(MainActivity.class.getName(), Program.nextStartedActivity().getComponent().getClassName());
            // rows() joins f_id=value pairs ordered by f_id, so ids 21 to 25 follow the five
            // fields in the order fill types them. 24 is always "Tehsil office" because fill fixes
            // the office name. The sync_type 2 and create_by 'field1' filters require the rows to
            // be new local inserts by that user.
            assertEquals("21=APP-2-50004|22=1200|23=Camp|24=Tehsil office|25=Seen|", rows("SELECT f_id, value FROM ind_other_fields_relation_for_detailed_tracking"
                    + " WHERE ec_id = '50004' AND sc_id = '2' AND sync_type = 2 AND create_by = 'field1' ORDER BY f_id"));

            // The same helpers serve a household: household_detail_btn opens the form, and the
            // rows go to the hh_ table keyed by hh_id instead of ec_id.
            form = search(main, ResourceIdsPrimary.household_detail_btn, "1001");
            select(form.findViewById(R.id.scheme_spinner), "Food Security");
            fill(form, "APP-5-1001", "3000", "Office", "Paid");
            assertEquals(MainActivity.class.getName(), Program.nextStartedActivity().getComponent().getClassName());
            assertEquals("21=APP-5-1001|22=3000|23=Office|24=Tehsil office|25=Paid|", rows("SELECT f_id, value FROM hh_other_fields_relation_for_detailed_tracking"
                    + " WHERE hh_id = '1001' AND sc_id = '5' AND sync_type = 2 AND create_by = 'field1' ORDER BY f_id"));
        } finally {
            server.stop();
        }
    }

    /** Main menu button -> detailed tracking, search by EC id / household id. */
    public static Activity search(MainActivity main, int button, String id) throws Exception {
        // Clicks the menu button, opens the activity it started, switches to the id search
        // (secondary_id), types the id and searches. Asserting that results_layout is shown makes
        // an unknown id fail here rather than at a later view lookup.
        main.findViewById(button).performClick();
        Activity form = Program.open(Program.nextStartedActivity());
        form.findViewById(R.id.secondary_id).performClick();
        ((EditText) form.findViewById(R.id.search_query)).setText(id);
        form.findViewById(R.id.btn_search).performClick();
        idle();
        assertTrue(form.findViewById(R.id.results_layout).isShown());
        return form;
    }

    /** Types the tracking attributes on the page and presses Submit. */
    public static void fill(Activity form, String number, String amount, String mode, String remarks) {
        // Fields are found by their label inside the pager view. Office name is always set to
        // "Tehsil office", which the row checks expect as f_id 24.
        View page = form.findViewById(R.id.pager);
        ((EditText) Program.formField(page, "Application number")).setText(number);
        ((EditText) Program.formField(page, "Amount received")).setText(amount);
        select(Program.formField(page, "Application mode"), mode);
        ((EditText) Program.formField(page, "Office name")).setText("Tehsil office");
        ((EditText) Program.formField(page, "Officer remarks")).setText(remarks);
        // Submit is pressed only after all five fields are set. idle() then lets the toast or the
        // next screen appear before the caller checks them.
        form.findViewById(R.id.btn_submit).performClick();
        idle();
    }

    /**
     * Selects the first item whose String.valueOf equals entry, so the adapter's items must print
     * as their visible label. No match fails the test with the entry named, instead of leaving the
     * old selection in place.
     */
    public static void select(Spinner spinner, String entry) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry + " in the list");
    }

    /**
     * Each row is appended as f_id=value| with the last bar kept. For example, two rows give
     * "21=A|22=B|", and no rows give "". try-with-resources closes the cursor.
     */
    private static String rows(String sql) {
        StringBuilder all = new StringBuilder();
        try (Cursor c = ZDatabase.query(sql)) {
            while (c.moveToNext()) {
                all.append(c.getString(0)).append('=').append(c.getString(1)).append('|');
            }
        }
        return all.toString();
    }
}
