/*
 * Runs the individual branch of scheme search by EC id in Robolectric against a started portal
 * server. It searches one EC id and checks the header fields and the schemes shown on the results
 * screen. It then opens one scheme row and checks the title, description, document and department
 * on the detail screen. Each screen comes from the intent the previous click started.
 */
package in.org.cyrifen.geetadmin.schemes;

import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** J23 by id: an individual's attribute values are put into each scheme's condition; a row opens the scheme. */
@RunWith(RobolectricTestRunner.class)
public class SchemeSearchIndividualTest {

    @Test
    public void individualByIdListsTheSchemesTheyMeet() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.scheme_search_btn).performClick();
            Activity search = Program.open(Program.nextStartedActivity());
            search.findViewById(ResourceIdsPrimary.individualButton).performClick();
            Activity categories = Program.open(Program.nextStartedActivity());
            // Individual mode hides the household-mode layout on the categories screen.
            assertFalse(categories.findViewById(ResourceIdsPrimary.layoutHouseholdMode).isShown());

            // Sita Devi (EC 50002): 44, female, labourer -> widow pension only.
            categories.findViewById(ResourceIdsPrimary.radioEcId).performClick();
            ((EditText) categories.findViewById(ResourceIdsPrimary.editIndividualId)).setText("50002");
            categories.findViewById(ResourceIdsPrimary.btnSearchIndividual).performClick();
            idle();
            Activity list = Program.open(Program.nextStartedActivity());
            // The individualName view is expected to show the EC id, and individualAddress the
            // person's name.
            assertEquals("50002", text(list, ResourceIdsPrimary.individualName));
            assertEquals("Sita Devi", text(list, ResourceIdsPrimary.individualAddress));
            View schemes = list.findViewById(ResourceIdsPrimary.schemesContainer);
            String shown = Program.shownText(schemes);
            // The shown text must contain both the "Personal details" label and the matching
            // scheme, and it must exclude the two schemes whose conditions this person does not
            // meet.
            assertTrue(shown, shown.contains("Personal details") && shown.contains("Widow Pension"));
            assertFalse(shown, shown.contains("Old Age Pension") || shown.contains("Student Scholarship"));
            // With at least one scheme listed, noDataText stays hidden.
            assertFalse(list.findViewById(ResourceIdsPrimary.noDataText).isShown());

            ((View) Program.viewWithText(schemes, "Widow Pension").getParent()).performClick();
            Activity detail = Program.open(Program.nextStartedActivity());
            assertEquals("Widow Pension", text(detail, ResourceIdsPrimary.schemeTitle));
            assertEquals("Monthly pension for women aged 40 or more", text(detail, ResourceIdsPrimary.schemeDescription));
            assertEquals("Aadhaar card", text(detail, ResourceIdsPrimary.schemeDocument));
            assertEquals("Social Justice", text(detail, ResourceIdsPrimary.schemeDepartment));
        } finally {
            server.stop();
        }
    }

    private static String text(Activity screen, int id) {
        // Trims the shown text, so padding spaces in a view's text do not break the equality
        // checks; the view must be a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }
}
