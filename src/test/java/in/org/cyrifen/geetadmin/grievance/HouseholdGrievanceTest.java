/*
 * Drives the household grievance list through Bagru's open complaint for household 1001. That
 * complaint is resolved on the update screen and must move tabs. A complaint is then added through
 * the form, and the new row is checked in the database and in the open list. rows turns query
 * results into pipe-joined strings and is shared with the form check test.
 */
package in.org.cyrifen.geetadmin.grievance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ResourceIdsPrimary;

import common.ViewIds;

import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/**
 * J28: Household grievances lists Bagru's open household complaints with the members; one marked
 * resolved moves to the resolved tab (sync_type 1); Add opens the household grievance form, whose
 * new complaint (sync_type 2) shows in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseholdGrievanceTest {

    @Test
    public void resolvingAndAddingHouseholdComplaints() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.household_grievance_btn).performClick();
            GrievanceListForHouseholdActivity list = Program.open(Program.nextStartedActivity());
            RecyclerView open = list.findViewById(ViewIds.primaryRecyclerView);
            RecyclerView resolved = list.findViewById(ViewIds.secondaryRecyclerView);

            // Household 2001's complaint belongs to the other village.
            View row = Program.rows(open).get(0);
            // Only one open row is shown.
            assertEquals(1, Program.rows(open).size());
            assertEquals("1001", text(row.findViewById(ResourceIdsPrimary.nameText)));
            // dateText holds the scheme name.
            assertEquals("Farmer Income Support", text(row.findViewById(ResourceIdsPrimary.dateText)));
            // The row's nested list shows the household's two members.
            assertEquals(2, Program.rows(row.findViewById(ResourceIdsPrimary.individualList)).size());

            row.findViewById(ResourceIdsPrimary.updateButton).performClick();
            Intent started = Program.nextStartedActivity();
            // The update screen is handled as a plain Activity, with its views found through
            // ViewIds.
            Activity update = Program.open(started);
            // assigneeText carries the complaint description.
            assertEquals("Application pending too long", text(update.findViewById(ViewIds.assigneeText)));
            update.findViewById(ViewIds.resolvedRadioButton).performClick();
            update.findViewById(ViewIds.saveButton).performClick();
            ShadowDialog.getLatestDialog().findViewById(ResourceIdsPrimary.btn_ok).performClick();
            // The result is delivered and idle is called before the empty view is checked.
            Program.deliverResult(list, started, update);
            Program.idle();
            assertTrue(list.findViewById(ViewIds.emptyView).isShown());
            list.findViewById(ViewIds.secondaryTabButton).performClick();
            assertEquals(1, Program.rows(resolved).size());
            // The resolved complaint is stored with is_resolved 1 and sync_type 1.
            assertEquals(List.of("1|1"), rows("SELECT is_resolved, sync_type FROM hh_entitlement_complaints WHERE hh_id = '1001'"));

            // The open tab is shown again, so the list read at the end is the open one.
            list.findViewById(ViewIds.primaryTabButton).performClick();
            shadowOf(list).clickMenuItem(ViewIds.menuAddGrievance);
            started = Program.nextStartedActivity();
            GrievanceFormForHouseholdActivity form = Program.open(started);
            form.findViewById(ResourceIdsPrimary.household_id_radio).performClick();
            ((EditText) form.findViewById(ResourceIdsPrimary.household_input)).setText("1001");
            form.findViewById(ResourceIdsPrimary.search_button).performClick();
            Program.idle();
            Spinner schemes = form.findViewById(ResourceIdsPrimary.scheme_spinner);
            // The scheme spinner begins with the Select Scheme prompt, followed by the two
            // schemes.
            assertEquals(List.of("Select Scheme", "Farmer Income Support", "Food Security"),
                    IndividualGrievanceFormTest.items(schemes));
            IndividualGrievanceFormTest.choose(schemes, "Food Security");
            IndividualGrievanceFormTest.choose(form.findViewById(ResourceIdsPrimary.topic_spinner), "Benefit not received");
            ((EditText) form.findViewById(ResourceIdsPrimary.grievance_input)).setText("Ration shop closed");
            form.findViewById(ResourceIdsPrimary.save_button).performClick();
            ShadowDialog.getLatestDialog().findViewById(ResourceIdsPrimary.btn_ok).performClick();
            Program.deliverResult(list, started, form);

            // The new complaint must have sc_id 5, gr_id 2, the typed text, is_resolved 0 and
            // sync_type 2.
            assertEquals(List.of("5|2|Ration shop closed|0|2"),
                    rows("SELECT sc_id, gr_id, comp_desc, is_resolved, sync_type FROM hh_entitlement_complaints"
                            + " WHERE hh_id = '1001' AND sc_id = 5"));
            // The new open complaint is now row 0 of the open list.
            assertEquals("Food Security", text(Program.rows(open).get(0).findViewById(ResourceIdsPrimary.dateText)));
        } finally {
            server.stop();
        }
    }

    /**
     * Joins each row's columns with "|" in column order; for example, is_resolved 1 and sync_type
     * 1 give "1|1". A query without rows gives an empty list, and the cursor is closed by
     * try-with-resources.
     */
    static List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = ZDatabase.query(sql)) {
            while (cursor.moveToNext()) {
                List<String> cells = new ArrayList<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    cells.add(cursor.getString(i));
                }
                rows.add(String.join("|", cells));
            }
        }
        return rows;
    }

    /**
     * Casts the view to TextView and returns its text as a String.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
