/*
 * Exercises household scheme tracking. It searches a household by id, ticks the applied or availed
 * box of a listed scheme, chooses a date in the dialog the tick opens, saves, and checks the
 * hh_tracking row through a join on hh_master. Household 1001 gets a new row, and 2001 changes a
 * row that came down with the download, so both kinds of write are covered. The last part reaches
 * the tracking view through the current entitlement lists and checks that both of 1001's schemes
 * show with their dates. search is public static; row, box, pickDate and tracked are private and
 * match the helpers in IndividualTrackingTest.
 */
package in.org.cyrifen.geetadmin.tracking;

import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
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
import in.org.cyrifen.geetadmin.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/**
 * J25: the schemes a household is eligible for are listed with applied/availed boxes; saving
 * writes hh_tracking (new rows sync_type 2, changed rows 1), and the household's view lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseholdTrackingTest {

    @Test
    public void tracksTheSchemesOfAHouseholdAndShowsThem() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();

            // Household 1001 (income 120000, BPL): income support (applied and availed) and food security.
            Activity tracking = search(main, "1001");
            assertEquals("1001", ((TextView) tracking.findViewById(R.id.tv_household_id)).getText().toString());
            RecyclerView members = tracking.findViewById(R.id.rv_inhabitants);
            // The returned rows are dropped here; only the text read next from the list is
            // checked.
            Program.rows(members);
            String names = Program.shownText(members);
            assertTrue(names, names.contains("Ramesh Kumar") && names.contains("Sita Devi"));
            // Exactly two eligible schemes are expected. Farmer Income Support already carries
            // applied and availed dates, as the view check at the end shows.
            List<View> eligible = Program.rows(tracking.findViewById(R.id.rv_schemes));
            assertEquals(2, eligible.size());
            // DatePickerDialog counts months from 0, so (2024, 6, 2) is stored as 2024-07-02.
            // household_check sets the applied side: the expected row has is_applied 1 and
            // is_availed 0.
            pickDate(box(row(eligible, "Food Security"), ResourceIdsPrimary.household_check), 2024, 6, 2);
            tracking.findViewById(R.id.save_btn).performClick();
            idle();
            // 2 marks a row first created on the device. availed_date is NULL in the table and
            // reads as null, which the concatenation prints as "null".
            assertEquals("2|1|2024-07-02|0|null", tracked("1001", 5));

            // Household 2001 had applied for food security (downloaded row); it now receives it.
            tracking = search(main, "2001");
            View food = row(Program.rows(tracking.findViewById(R.id.rv_schemes)), "Food Security");
            // Here individual_check, the availed box, is ticked. The downloaded applied date
            // 2024-02-10 stays, is_availed becomes 1 with 2024-07-20, and sync_type 1 marks an
            // update of an existing row rather than an insert.
            pickDate(box(food, ResourceIdsPrimary.individual_check), 2024, 6, 20);
            tracking.findViewById(R.id.save_btn).performClick();
            idle();
            assertEquals("1|1|2024-02-10|1|2024-07-20", tracked("2001", 5));

            // Current entitlement -> Households -> 1001's tracking view.
            main.findViewById(ResourceIdsPrimary.current_entitlement_btn).performClick();
            Activity category = Program.open(Program.nextStartedActivity());
            category.findViewById(ResourceIdsPrimary.btn_household).performClick();
            Activity list = Program.open(Program.nextStartedActivity());
            // The household's list row is found by its id text, and its trackingButton opens the
            // view.
            View household = row(Program.rows(list.findViewById(ResourceIdsPrimary.recyclerView)), "1001");
            household.findViewById(ResourceIdsPrimary.trackingButton).performClick();
            Activity view = Program.open(Program.nextStartedActivity());
            RecyclerView schemes = view.findViewById(R.id.rv_list);
            Program.rows(schemes);
            String shown = Program.shownText(schemes);
            // Each scheme is shown one item per line: the name, "Applied:", the date, "Availed:",
            // then the date. An availed date that was never set shows as "Not availed".
            assertTrue(shown, shown.contains("Farmer Income Support\nApplied:\n2024-02-01\nAvailed:\n2024-03-15"));
            assertTrue(shown, shown.contains("Food Security\nApplied:\n2024-07-02\nAvailed:\nNot availed"));
        } finally {
            server.stop();
        }
    }

    /** Main menu -> Household tracking, search by household id. */
    public static Activity search(MainActivity main, String hhId) throws Exception {
        main.findViewById(ResourceIdsPrimary.household_tracking_btn).performClick();
        Activity tracking = Program.open(Program.nextStartedActivity());
        tracking.findViewById(R.id.type_household_id).performClick();
        ((EditText) tracking.findViewById(R.id.search_input)).setText(hhId);
        tracking.findViewById(R.id.search_btn).performClick();
        idle();
        return tracking;
    }

    /**
     * Returns the first row holding a view with the text, so the text must not also appear in an
     * earlier row. No match fails with the text named.
     */
    private static View row(List<View> rows, String text) {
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
    private static void pickDate(CheckBox box, int year, int month, int day) {
        box.performClick();
        idle();
        // The latest dialog shown is taken as the picker, so the box click must have opened it.
        // The date is set on the dialog and confirmed with its positive button.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** sync_type|is_applied|applied_date|is_availed|availed_date of the household's row for the scheme. */
    private static String tracked(String hhId, int scheme) {
        // moveToFirst fails on no row and getCount on more than one, so a duplicate insert from a
        // second save is caught. The join maps hh_id to the hh_p_id that hh_tracking rows carry.
        try (Cursor c = ZDatabase.query("SELECT t.sync_type, t.is_applied, t.applied_date, t.is_availed, t.availed_date FROM hh_tracking t"
                + " JOIN hh_master h ON h.hh_p_id = t.hh_p_id WHERE h.hh_id = '" + hhId + "' AND t.scheme_id = " + scheme)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getCount());
            return c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4);
        }
    }
}
