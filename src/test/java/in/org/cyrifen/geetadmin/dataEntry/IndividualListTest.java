/*
 * Drives the logged-in app from the main screen through Current entitlement and Individuals, then
 * checks which people the list shows, in what order, and what one row holds. It then types two
 * searches into the list: one narrows the list to a match, the other leaves it showing its empty
 * view. Finally it removes household entry rights from the stored user, opens a fresh list, and
 * checks that clicking a row's household id opens nothing. The helpers names and text read each
 * row's shown text through Program.rows.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ResourceIdsPrimary;
import app.household.UserTable;
import app.model.CourseDetail;

import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** J15: Current entitlement → Individuals lists the living individuals of the current village and searches them. */
@RunWith(RobolectricTestRunner.class)
public class IndividualListTest {

    @Test
    public void listsAndSearchesTheVillagesLivingIndividuals() throws Exception {
        // The portal server is started before login and stopped in the finally block, so it also
        // stops when an assertion fails partway.
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.current_entitlement_btn).performClick();
            EntitlementCategoryActivity category = Program.open(Program.nextStartedActivity());
            category.findViewById(ResourceIdsPrimary.btn_individual).performClick();
            IndividualListActivity list = Program.open(Program.nextStartedActivity());

            RecyclerView rows = list.findViewById(ResourceIdsPrimary.recyclerView);
            // Bagru's living people; Mohan Lal is dead and Chaksu's people belong to the other village.
            assertEquals(List.of("Ramesh Kumar", "Sita Devi", "Kamla Devi"), names(rows));
            // The assertion above puts Ramesh Kumar first, so these address and contact values
            // belong to his row; the edit button must be visible while entry rights are intact.
            View first = Program.rows(rows).get(0);
            assertEquals("50001", text(first, ResourceIdsPrimary.addressText));
            assertEquals("1001", text(first, ResourceIdsPrimary.contactText));
            assertTrue(first.findViewById(ResourceIdsPrimary.editButton).isShown());

            ((EditText) list.findViewById(ResourceIdsPrimary.searchEditText)).setText("sita");
            assertEquals(List.of("Sita Devi"), names(rows));

            ((EditText) list.findViewById(ResourceIdsPrimary.searchEditText)).setText("nobody");
            // Only this search waits on idle() before its check, and the empty view must be
            // visible once no name contains "nobody".
            Program.idle();
            assertTrue(list.findViewById(ResourceIdsPrimary.emptyView).isShown());

            // Without household entry rights, the household id on a row opens nothing.
            CourseDetail user = UserTable.getCurrentUser();
            // String.replace drops every occurrence of that right's name from the policy text and
            // keeps the rest, and the user is saved so the change is stored.
            user.setAccessPolicy(user.getAccessPolicy().replace("DataEntry.getHHEntry", ""));
            UserTable.getInstance().save(user);
            // A new list is opened from the still-open category screen, so the click below acts on
            // a screen built after the policy was saved.
            category.findViewById(ResourceIdsPrimary.btn_individual).performClick();
            IndividualListActivity withoutHouseholds = Program.open(Program.nextStartedActivity());
            View row = Program.rows((RecyclerView) withoutHouseholds.findViewById(ResourceIdsPrimary.recyclerView)).get(0);
            row.findViewById(ResourceIdsPrimary.hhIdText).performClick();
            Program.idle();
            assertNull(Program.nextScreenNow());
        } finally {
            server.stop();
        }
    }

    /**
     * Collects the first-name text of each row in the order Program.rows returns them, so
     * assertions check both membership and order.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : Program.rows(list)) {
            names.add(text(row, ResourceIdsPrimary.firstNameText));
        }
        return names;
    }

    /**
     * Reads a child TextView of the row by id; a null lookup or a view that is not a TextView
     * fails the test with an exception.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
