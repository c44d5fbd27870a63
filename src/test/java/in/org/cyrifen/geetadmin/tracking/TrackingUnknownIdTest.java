/*
 * Opens the three tracking screens in turn from the same main activity, searches each for an id
 * that no downloaded record has, and checks that screen's toast and that its results panel stays
 * hidden. Each check reads the latest toast, so it must follow its own search before the next
 * screen is opened. The expected texts differ in the id each screen is given and in case, with "No
 * Records" for households.
 */
package in.org.cyrifen.geetadmin.tracking;

import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;
import in.org.cyrifen.geetadmin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** J24-J26: an id that matches no record shows each tracking screen's own message; the search stays. */
@RunWith(RobolectricTestRunner.class)
public class TrackingUnknownIdTest {

    @Test
    public void unknownIdsShowNoRecordsFound() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();

            Activity individual = open(main, ResourceIdsPrimary.individual_tracking_btn);
            individual.findViewById(R.id.rb_ec_id).performClick();
            ((EditText) individual.findViewById(R.id.et_search)).setText("99999");
            individual.findViewById(R.id.btn_search).performClick();
            idle();
            // Only the individual screen is also checked to keep its search layout visible; the
            // other two are checked just for hidden results.
            assertEquals("No records found with 99999", ShadowToast.getTextOfLatestToast());
            assertTrue(individual.findViewById(R.id.layout_search).isShown());
            assertFalse(individual.findViewById(R.id.layout_results).isShown());

            Activity household = open(main, ResourceIdsPrimary.household_tracking_btn);
            household.findViewById(R.id.type_household_id).performClick();
            ((EditText) household.findViewById(R.id.search_input)).setText("9999");
            household.findViewById(R.id.search_btn).performClick();
            idle();
            // The household screen capitalises "Records", unlike the individual and detailed
            // screens, so this text is matched exactly.
            assertEquals("No Records found with 9999", ShadowToast.getTextOfLatestToast());
            assertFalse(household.findViewById(R.id.result_panel).isShown());

            Activity detailed = open(main, ResourceIdsPrimary.individual_member_detail_btn);
            detailed.findViewById(R.id.secondary_id).performClick();
            ((EditText) detailed.findViewById(R.id.search_query)).setText("99999");
            detailed.findViewById(R.id.btn_search).performClick();
            idle();
            assertEquals("No records found with 99999", ShadowToast.getTextOfLatestToast());
            assertFalse(detailed.findViewById(R.id.results_layout).isShown());
        } finally {
            server.stop();
        }
    }

    /**
     * Clicks a main menu button and returns the activity it started, opened through Program.open
     * so its views can be looked up.
     */
    private static Activity open(MainActivity main, int button) throws Exception {
        main.findViewById(button).performClick();
        return Program.open(Program.nextStartedActivity());
    }
}
