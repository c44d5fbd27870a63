/*
 * Checks the individual grievance list screen in Robolectric against a started portal server. It
 * checks the open tab's default order, the descending name sort, the search box and the empty
 * view. It then resolves one complaint through the update screen and expects the complaint to
 * leave the open tab and appear on the resolved tab. The database row is read directly to confirm
 * the saved flags. All checks go through one list activity, so the order of tab switches and
 * searches matters. The server is stopped in the finally block.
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
 * J27: Individual grievances lists Bagru's open complaints, searches and sorts them; a complaint
 * marked resolved on its update screen is saved (sync_type 1) and moves to the resolved tab.
 */
@RunWith(RobolectricTestRunner.class)
public class IndividualGrievanceListTest {

    @Test
    public void resolvingAComplaintMovesItToTheResolvedTab() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.individual_grievance_btn).performClick();
            GrievanceListForIndividualActivity list = Program.open(Program.nextStartedActivity());
            // Both tabs' lists are taken up front. names reads whichever list it is given, so the
            // open list can be checked without first switching tabs.
            RecyclerView open = list.findViewById(ViewIds.primaryRecyclerView);
            RecyclerView resolved = list.findViewById(ViewIds.secondaryRecyclerView);

            // Newest complaint first; Gopal Singh's complaint belongs to the other village.
            assertEquals(List.of("Ramesh Kumar", "Sita Devi"), names(open));
            // With two rows, the descending name sort gives the reverse of the default
            // newest-first order. The sort stays in effect for the rest of the test.
            shadowOf(list).clickMenuItem(ViewIds.menuSortIndividualNameDesc);
            assertEquals(List.of("Sita Devi", "Ramesh Kumar"), names(open));
            ((EditText) list.findViewById(ViewIds.searchEditText)).setText("widow");
            Program.idle();
            assertEquals(List.of("Sita Devi"), names(open));
            ((EditText) list.findViewById(ViewIds.searchEditText)).setText("nobody");
            Program.idle();
            assertTrue(list.findViewById(ViewIds.emptyView).isShown());
            ((EditText) list.findViewById(ViewIds.searchEditText)).setText("");

            // The resolved tab is checked as empty before anything is resolved, so the later move
            // onto it is observable.
            list.findViewById(ViewIds.secondaryTabButton).performClick();
            assertTrue(list.findViewById(ViewIds.emptyView).isShown());
            list.findViewById(ViewIds.primaryTabButton).performClick();

            // Row 0 is taken after the search is cleared while the descending sort still holds, so
            // it is the same row the earlier one-word search matched.
            View sita = Program.rows(open).get(0);
            sita.findViewById(ResourceIdsPrimary.updateButton).performClick();
            Intent started = Program.nextStartedActivity();
            Activity update = Program.open(started);
            // The leading ": " is part of the expected text of the scheme label.
            assertEquals(": Widow Pension", text(update.findViewById(ViewIds.schemeNameText)));
            assertEquals("Application pending too long", text(update.findViewById(ViewIds.assigneeText)));
            update.findViewById(ViewIds.resolvedRadioButton).performClick();
            update.findViewById(ViewIds.saveButton).performClick();
            // The update's save asks for confirmation through a dialog, and its OK button must be
            // pressed before the result is delivered back.
            ShadowDialog.getLatestDialog().findViewById(ResourceIdsPrimary.btn_ok).performClick();
            Program.deliverResult(list, started, update);

            // The open list is read first, while its tab is still active; the resolved list is
            // read after switching tabs.
            assertEquals(List.of("Ramesh Kumar"), names(open));
            list.findViewById(ViewIds.secondaryTabButton).performClick();
            assertEquals(List.of("Sita Devi"), names(resolved));
            // The row is matched by ind_id directly. A resolved complaint is expected to have
            // is_resolved 1, sync_type 1 and the logged-in user in update_by.
            try (Cursor row = ZDatabase.query("SELECT is_resolved, sync_type, update_by FROM ind_entitlement_complaints"
                    + " WHERE ind_id = '50002'")) {
                assertTrue(row.moveToFirst());
                assertEquals(1, row.getInt(0));
                assertEquals(1, row.getInt(1));
                assertEquals("field1", row.getString(2));
            }
        } finally {
            server.stop();
        }
    }

    private static List<String> names(RecyclerView list) {
        // Collects the individualNameText of each row that Program.rows yields, in that order; a
        // list without rows gives an empty result.
        List<String> names = new ArrayList<>();
        for (View row : Program.rows(list)) {
            names.add(text(row.findViewById(ResourceIdsPrimary.individualNameText)));
        }
        return names;
    }

    private static String text(View view) {
        // The cast assumes a TextView, so a view of any other kind throws ClassCastException.
        return ((TextView) view).getText().toString();
    }
}
