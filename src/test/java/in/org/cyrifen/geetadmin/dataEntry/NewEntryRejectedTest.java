/*
 * Tries to save a new entry twice with something missing, and checks that each attempt shows its
 * own toast, that a failed household search reports itself, and that no row reaches ind_master or
 * hh_master. The individual count is taken after download and before the form opens, so it is the
 * baseline that every later attempt must leave unchanged.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import static in.org.cyrifen.geetadmin.Program.formField;
import static in.org.cyrifen.geetadmin.Program.idle;
import static in.org.cyrifen.geetadmin.dataEntry.NewEntryExistingHouseholdTest.number;
import static in.org.cyrifen.geetadmin.dataEntry.NewEntryExistingHouseholdTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** J13: New entry refuses a form with a required field empty or with no household, and stores nothing. */
@RunWith(RobolectricTestRunner.class)
public class NewEntryRejectedTest {

    @Test
    public void newEntryWithAnEmptyRequiredFieldOrNoHouseholdShowsTheFormsMessageAndStoresNothing() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            long individuals = number("SELECT count(*) FROM ind_master");
            main.findViewById(ResourceIdsPrimary.new_entry_btn).performClick();
            CreateIndividualActivity form = Program.open(Program.nextStartedActivity());
            idle();
            View page = form.findViewById(ResourceIdsPrimary.open_lab_list);
            ((EditText) formField(page, "Name")).setText("Meena Kumari");
            ((EditText) formField(page, "Father name")).setText("Hari Lal");
            formField(page, "Date of birth").performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Month 6 is July, zero-based as in the other new entry tests.
            picker.updateDate(1988, 6, 9);
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            select(formField(page, "Caste category"), "SC");
            form.findViewById(ResourceIdsPrimary.termsCheckBox).performClick();

            // Mother name was left empty, so the first save is refused and names that field.
            form.findViewById(ResourceIdsPrimary.person_address).performClick();
            idle();
            // Only the latest toast is read, so each check must come right after its own action.
            assertEquals("Mother name is required", ShadowToast.getTextOfLatestToast());

            ((EditText) formField(page, "Mother name")).setText("Lali Devi");
            form.findViewById(ResourceIdsPrimary.searchHouseholdButton).performClick();
            Dialog search = ShadowDialog.getLatestDialog();
            search.findViewById(ResourceIdsPrimary.radioHhId).performClick();
            ((EditText) search.findViewById(ResourceIdsPrimary.searchInput)).setText("9999");
            search.findViewById(ResourceIdsPrimary.searchConfirmButton).performClick();
            idle();
            assertEquals("No household found", ShadowToast.getTextOfLatestToast());
            search.findViewById(ResourceIdsPrimary.cancelButton).performClick();

            form.findViewById(ResourceIdsPrimary.person_address).performClick();
            idle();
            // With every field filled but no household attached, the save is refused with the
            // household message.
            assertEquals("Please Enter Household Detail by Verifying or Create New Household", ShadowToast.getTextOfLatestToast());

            assertEquals(individuals, number("SELECT count(*) FROM ind_master"));
            // Rows with sync_type 2 are what a successful new entry writes, as the other tests
            // check, so none may exist here; isFinishing being false shows that the form stayed
            // open.
            assertEquals(0, number("SELECT count(*) FROM ind_master WHERE sync_type = 2"));
            assertEquals(0, number("SELECT count(*) FROM hh_master WHERE sync_type = 2"));
            assertFalse(form.isFinishing());
        } finally {
            server.stop();
        }
    }
}
