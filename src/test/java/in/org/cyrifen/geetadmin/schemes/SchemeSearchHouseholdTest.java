/*
 * Runs the household branch of scheme search by id in Robolectric against a started portal server.
 * It opens the categories screen in household mode and searches two household ids from the same id
 * field. For the first id it checks the members and the household schemes listed on the results
 * screen. For the second it expects no schemes and the no-data text. The server is stopped in the
 * finally block.
 */
package in.org.cyrifen.geetadmin.schemes;

import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** J23 by id for a household: its attribute values decide which household schemes are listed. */
@RunWith(RobolectricTestRunner.class)
public class SchemeSearchHouseholdTest {

    @Test
    public void householdByIdListsTheSchemesItMeets() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.scheme_search_btn).performClick();
            Activity search = Program.open(Program.nextStartedActivity());
            search.findViewById(ResourceIdsPrimary.householdButton).performClick();
            Activity categories = Program.open(Program.nextStartedActivity());
            // Household mode hides the individual-mode layout on the categories screen.
            assertFalse(categories.findViewById(ResourceIdsPrimary.layoutIndividualMode).isShown());

            // Household 1001: income 120000, BPL card -> income support and food security.
            categories.findViewById(ResourceIdsPrimary.radioHhId).performClick();
            // The id field is kept so that the second search can reuse it on the same categories
            // screen.
            EditText id = categories.findViewById(ResourceIdsPrimary.editHouseholdId);
            id.setText("1001");
            categories.findViewById(ResourceIdsPrimary.btnSearchHousehold).performClick();
            idle();
            Activity list = Program.open(Program.nextStartedActivity());
            assertEquals("1001", ((TextView) list.findViewById(ResourceIdsPrimary.householdId)).getText().toString());
            RecyclerView membersList = list.findViewById(ResourceIdsPrimary.membersList);
            // rows is called before the member text is read, and its result is not used.
            Program.rows(membersList);
            String members = Program.shownText(membersList);
            assertTrue(members, members.contains("Ramesh Kumar") && members.contains("Sita Devi"));
            String shown = Program.shownText(list.findViewById(ResourceIdsPrimary.schemesContainer));
            assertTrue(shown, shown.contains("Farmer Income Support") && shown.contains("Food Security"));
            // The bare substring "Pension" rules out every scheme with that word in its title in
            // one check.
            assertFalse(shown, shown.contains("Pension"));

            // Household 1002: income 350000, APL card -> no scheme.
            id.setText("1002");
            // The first results screen is not finished; the second search starts a new one, which
            // replaces the list variable.
            categories.findViewById(ResourceIdsPrimary.btnSearchHousehold).performClick();
            idle();
            list = Program.open(Program.nextStartedActivity());
            // A household that meets no scheme leaves the container with no text and shows
            // noDataText.
            assertEquals("", Program.shownText(list.findViewById(ResourceIdsPrimary.schemesContainer)));
            assertTrue(list.findViewById(ResourceIdsPrimary.noDataText).isShown());
        } finally {
            server.stop();
        }
    }
}
