/*
 * Opens the household grievance form from the list's add menu, finds household 1001 and presses
 * save twice: first with no scheme, then with a scheme but no topic. Each attempt must show its
 * toast, and the form must stay open. Household 1001 must still have only its one downloaded
 * complaint.
 */
package in.org.cyrifen.geetadmin.grievance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import app.common.ResourceIdsPrimary;

import common.ViewIds;

import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** J28: the household grievance form refuses to save without a scheme or without a topic. */
@RunWith(RobolectricTestRunner.class)
public class HouseholdGrievanceFormCheckTest {

    @Test
    public void savingWithoutSchemeOrTopicShowsTheFormsMessage() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.household_grievance_btn).performClick();
            GrievanceListForHouseholdActivity list = Program.open(Program.nextStartedActivity());
            // The add menu item starts the form.
            shadowOf(list).clickMenuItem(ViewIds.menuAddGrievance);
            GrievanceFormForHouseholdActivity form = Program.open(Program.nextStartedActivity());
            form.findViewById(ResourceIdsPrimary.household_id_radio).performClick();
            ((EditText) form.findViewById(ResourceIdsPrimary.household_input)).setText("1001");
            // The household must be found before saving, so that the checks hit the scheme and
            // topic rather than the household.
            form.findViewById(ResourceIdsPrimary.search_button).performClick();
            Program.idle();

            form.findViewById(ResourceIdsPrimary.save_button).performClick();
            Program.idle();
            // The scheme is checked before the topic.
            assertEquals("Please select Scheme", ShadowToast.getTextOfLatestToast());

            IndividualGrievanceFormTest.choose(form.findViewById(ResourceIdsPrimary.scheme_spinner), "Food Security");
            form.findViewById(ResourceIdsPrimary.save_button).performClick();
            Program.idle();
            assertEquals("Please select Grievance Topic", ShadowToast.getTextOfLatestToast());

            assertFalse(form.isFinishing());
            // Only the complaint with sc_id 4 exists, so neither attempt stored a row. The query
            // helper is shared from HouseholdGrievanceTest.
            assertEquals(List.of("4"), HouseholdGrievanceTest.rows("SELECT sc_id FROM hh_entitlement_complaints WHERE hh_id = '1001'"));
        } finally {
            server.stop();
        }
    }
}
