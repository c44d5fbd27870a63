/*
 * Drives the add-grievance flow end to end in Robolectric against a portal server started for the
 * test. It logs in and downloads, opens the individual grievance list, opens the form from the
 * list's menu, looks a person up by EC id and fills in scheme, topic and description. It then
 * saves, confirms and hands the form's result back to the list. The stored complaint row is read
 * straight from the database and the list's first row is checked. The server is stopped in a
 * finally block so that a failed assertion does not leave it running for the next test.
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
 * J27 (create): Add on the individual grievance list opens the grievance form; the person found by
 * EC id gets a complaint on one of the schemes they are eligible for, saved with sync_type 2 and
 * shown in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class IndividualGrievanceFormTest {

    @Test
    public void aNewComplaintIsSavedAndListed() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.individual_grievance_btn).performClick();
            GrievanceListForIndividualActivity list = Program.open(Program.nextStartedActivity());

            shadowOf(list).clickMenuItem(ViewIds.menuAddGrievance);
            // The started intent is kept because deliverResult needs it later, together with the
            // form, to route the form's result back to the list that launched it.
            Intent started = Program.nextStartedActivity();
            Activity form = Program.open(started);
            // Picks EC id as the lookup type before the id is typed, so the search that follows
            // looks the value up as an EC id.
            form.findViewById(ResourceIdsPrimary.id_ec).performClick();
            ((EditText) form.findViewById(ResourceIdsPrimary.case_id)).setText("50004");
            form.findViewById(ResourceIdsPrimary.search_button).performClick();
            // The name and scheme assertions come only after idle, so any work the search posts
            // after the click has run first.
            Program.idle();

            assertEquals("Kamla Devi", text(form.findViewById(ResourceIdsPrimary.email)));
            Spinner schemes = form.findViewById(ResourceIdsPrimary.schemes);
            // Kamla Devi, 68 and female, is eligible for both pensions, not for the scholarship.
            assertEquals(List.of("Select Scheme", "Old Age Pension", "Widow Pension"), items(schemes));
            // Options are chosen by their shown label, so a renamed scheme or topic in the seed
            // data breaks choose rather than the database checks.
            choose(schemes, "Old Age Pension");
            choose(form.findViewById(ResourceIdsPrimary.topics), "Bribe asked");
            ((EditText) form.findViewById(ResourceIdsPrimary.case_description)).setText("Clerk asked for money");
            form.findViewById(ResourceIdsPrimary.save).performClick();
            // The save shows a dialog, and its OK button is pressed before the result goes back to
            // the list.
            ShadowDialog.getLatestDialog().findViewById(ResourceIdsPrimary.btn_ok).performClick();
            Program.deliverResult(list, started, form);

            // The complaint is found by joining ind_master on ind_p_id and filtering on the EC id.
            // This ties it to the person who was searched, without knowing the complaint's own id
            // in advance.
            try (Cursor row = ZDatabase.query("SELECT c.sc_id, c.gr_id, c.comp_desc, c.is_resolved, c.sync_type, c.create_by"
                    + " FROM ind_entitlement_complaints c JOIN ind_master i ON i.ind_p_id = c.ind_p_id"
                    + " WHERE i.ec_id = '50004'")) {
                assertTrue(row.moveToFirst());
                // sc_id and gr_id are compared with fixed numbers rather than labels, so they
                // follow the ids the seed data gives the chosen scheme and topic.
                assertEquals(1, row.getInt(0));
                assertEquals(3, row.getInt(1));
                assertEquals("Clerk asked for money", row.getString(2));
                // A new complaint is expected to be unresolved (0), to carry sync_type 2 and to
                // record the logged-in user as create_by.
                assertEquals(0, row.getInt(3));
                assertEquals(2, row.getInt(4));
                assertEquals("field1", row.getString(5));
            }
            // The new complaint is expected at position 0 of the open tab's list once the result
            // has been delivered.
            RecyclerView open = list.findViewById(ViewIds.primaryRecyclerView);
            assertEquals("Kamla Devi", text(Program.rows(open).get(0).findViewById(ResourceIdsPrimary.individualNameText)));
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the spinner's entries in adapter order as strings. String.valueOf turns a null item
     * into the text "null" instead of throwing. This is package-private so other tests can use it
     * too.
     */
    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        return items;
    }

    static void choose(Spinner spinner, String item) {
        // The label must be present: indexOf gives -1 when it is missing. The idle that follows
        // lets the selection's effects land before the next step.
        spinner.setSelection(items(spinner).indexOf(item));
        Program.idle();
    }

    private static String text(View view) {
        // Casts without checking, so the id must belong to a TextView or a subclass; any other
        // view throws ClassCastException.
        return ((TextView) view).getText().toString();
    }
}
