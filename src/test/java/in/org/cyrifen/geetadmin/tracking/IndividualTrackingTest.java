/*
 * Exercises individual scheme tracking. It searches a person by EC id, reads both tabs of schemes,
 * ticks a box, picks its date, saves, and checks the ind_tracking row found through ind_master.
 * Four passes share one downloaded data set and build on each other. Kamla Devi's widow pension is
 * inserted and Sita Devi's downloaded one is updated. A tick followed by a new search must then be
 * dropped, and the saved state is finally read in the tracking view reached from the current
 * entitlement list. The third pass re-reads the row the first one wrote, so the order of the
 * passes matters.
 */
package in.org.cyrifen.geetadmin.tracking;

import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/**
 * J24: the schemes an individual is eligible for are listed with applied/availed boxes; saving
 * writes ind_tracking (new rows sync_type 2, changed rows 1), and the tracking view lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class IndividualTrackingTest {

    @Test
    public void tracksTheSchemesOfAnIndividualAndShowsThem() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();

            // Kamla Devi (68, female): old age pension (already applied and availed) and widow pension.
            Activity tracking = search(main, "50004");
            assertEquals("Kamla Devi", ((TextView) tracking.findViewById(ResourceIdsPrimary.tv_name)).getText().toString());
            List<View> eligible = Program.rows(tracking.findViewById(ResourceIdsPrimary.rv_primary_schemes));
            // Program.rows gives the row views of the list; exactly two schemes are expected on
            // the first tab.
            assertEquals(2, eligible.size());
            View oldAge = row(eligible, "Old Age Pension");
            // A scheme already applied for shows its applied box ticked and disabled. The availed
            // box's label gives the availed date as 20-Feb-2024, while the tracking view below
            // shows the same date as 2024-02-20.
            assertTrue(box(oldAge, ResourceIdsPrimary.household_check).isChecked());
            assertFalse(box(oldAge, ResourceIdsPrimary.household_check).isEnabled());
            assertTrue(box(oldAge, ResourceIdsPrimary.individual_check).getText().toString().startsWith("Availed on 20-Feb-2024"));
            tracking.findViewById(ResourceIdsPrimary.btn_second_tab).performClick();
            RecyclerView others = tracking.findViewById(ResourceIdsPrimary.rv_secondary_schemes);
            // The returned rows are dropped; only the list's text is compared. It holds the scheme
            // with "Not eligible" under it.
            Program.rows(others);
            assertEquals("Student Scholarship\nNot eligible\n", Program.shownText(others));
            tracking.findViewById(ResourceIdsPrimary.btn_first_tab).performClick();
            // Month 4 is May, because DatePickerDialog counts months from 0, so the applied date
            // is stored as 2024-05-10.
            pickDate(box(row(eligible, "Widow Pension"), ResourceIdsPrimary.household_check), 2024, 4, 10);
            tracking.findViewById(ResourceIdsPrimary.btn_save).performClick();
            idle();
            // A new row: sync_type 2, applied 1, not availed, and a NULL availed_date that prints
            // as "null".
            assertEquals("2|1|2024-05-10|0|null", tracked("50004", 2));

            // Sita Devi's widow pension was applied for (downloaded row); she has now availed it.
            tracking = search(main, "50002");
            View widow = row(Program.rows(tracking.findViewById(ResourceIdsPrimary.rv_primary_schemes)), "Widow Pension");
            // (2024, 5, 1) is 1 June. Ticking individual_check, the availed box, on a downloaded
            // row keeps its applied date 2024-03-01 and turns the save into an update, sync_type
            // 1.
            pickDate(box(widow, ResourceIdsPrimary.individual_check), 2024, 5, 1);
            tracking.findViewById(ResourceIdsPrimary.btn_save).performClick();
            idle();
            assertEquals("1|1|2024-03-01|1|2024-06-01", tracked("50002", 2));

            // Kamla Devi ticked, then New search for Ramesh Kumar (no eligible scheme): none of hers listed or saved.
            tracking = search(main, "50004");
            // This availed tick on 2024-06-15 must never reach the database. btn_reset starts a
            // new search on the same screen, and the person then found, 50001, has no eligible
            // scheme.
            pickDate(box(row(Program.rows(tracking.findViewById(ResourceIdsPrimary.rv_primary_schemes)), "Widow Pension"),
                    ResourceIdsPrimary.individual_check), 2024, 5, 15);
            tracking.findViewById(ResourceIdsPrimary.btn_reset).performClick();
            ((EditText) tracking.findViewById(ResourceIdsPrimary.et_search)).setText("50001");
            // The id type chosen in search() is not clicked again after the reset; the new id goes
            // into the same field and the search runs on the open screen.
            tracking.findViewById(ResourceIdsPrimary.btn_search).performClick();
            idle();
            assertEquals(0, Program.rows(tracking.findViewById(ResourceIdsPrimary.rv_primary_schemes)).size());
            // Saving with an empty list must leave Kamla Devi's row as the first pass wrote it,
            // with no availed date from the dropped tick.
            tracking.findViewById(ResourceIdsPrimary.btn_save).performClick();
            idle();
            assertEquals("2|1|2024-05-10|0|null", tracked("50004", 2));

            // Current entitlement -> Individuals -> Kamla Devi's tracking view.
            main.findViewById(ResourceIdsPrimary.current_entitlement_btn).performClick();
            Activity category = Program.open(Program.nextStartedActivity());
            category.findViewById(ResourceIdsPrimary.btn_individual).performClick();
            Activity list = Program.open(Program.nextStartedActivity());
            // Her list row is found by name and opened with its trackingViewButton.
            View kamla = row(Program.rows(list.findViewById(ResourceIdsPrimary.recyclerView)), "Kamla Devi");
            kamla.findViewById(ResourceIdsPrimary.trackingViewButton).performClick();
            Activity view = Program.open(Program.nextStartedActivity());
            RecyclerView schemes = view.findViewById(in.org.cyrifen.geetadmin.R.id.ind_schemes_list);
            Program.rows(schemes);
            String shown = Program.shownText(schemes);
            // The old age pension dates come with the downloaded row. The widow pension shows the
            // applied date saved in the first pass and "Not availed".
            assertTrue(shown, shown.contains("Old Age Pension\nApplied:\n2024-01-20\nAvailed:\n2024-02-20"));
            assertTrue(shown, shown.contains("Widow Pension\nApplied:\n2024-05-10\nAvailed:\nNot availed"));
        } finally {
            server.stop();
        }
    }

    /** Main menu -> Individual tracking, search by EC id. */
    public static Activity search(MainActivity main, String ecId) throws Exception {
        main.findViewById(ResourceIdsPrimary.individual_tracking_btn).performClick();
        Activity tracking = Program.open(Program.nextStartedActivity());
        // rb_ec_id makes the query an EC id. Unlike DetailedTrackingTest.search, no result panel
        // is asserted, so a wrong id fails only at a later lookup.
        tracking.findViewById(ResourceIdsPrimary.rb_ec_id).performClick();
        ((EditText) tracking.findViewById(ResourceIdsPrimary.et_search)).setText(ecId);
        tracking.findViewById(ResourceIdsPrimary.btn_search).performClick();
        idle();
        return tracking;
    }

    /**
     * Returns the first row holding a view with the text, so a name or scheme must not also appear
     * in an earlier row. No match fails with the text named.
     */
    public static View row(List<View> rows, String text) {
        for (View row : rows) {
            if (Program.viewWithText(row, text) != null) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static CheckBox box(View row, int id) {
        return row.findViewById(id);
    }

    /** Ticks the box and picks the date in the date dialog it opens. */
    public static void pickDate(CheckBox box, int year, int month, int day) {
        box.performClick();
        idle();
        // The latest dialog shown is taken as the picker, so the box click must open the date
        // dialog. The date is set and confirmed with the positive button.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** sync_type|is_applied|applied_date|is_availed|availed_date of the person's row for the scheme. */
    private static String tracked(String ecId, int scheme) {
        try (Cursor c = ZDatabase.query("SELECT t.sync_type, t.is_applied, t.applied_date, t.is_availed, t.availed_date FROM ind_tracking t"
                + " JOIN ind_master m ON m.ind_p_id = t.ind_p_id WHERE m.ec_id = '" + ecId + "' AND t.scheme_id = " + scheme)) {
            // moveToFirst fails when no row matches and getCount when more than one does. Together
            // they prove each save made or updated exactly one row per person and scheme.
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getCount());
            return c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4);
        }
    }
}
