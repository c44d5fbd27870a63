/*
 * Drives the app from login through Current entitlement and Households against a local
 * PortalServer, then reads the household list the way a user sees it. Each household row holds its
 * own nested RecyclerView of members, which members() walks, while text() reads one TextView of a
 * row. The server is started before anything else and stopped in finally, so a failed assertion
 * still frees it.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** J15: Current entitlement → Households lists the current village's households with their living members. */
@RunWith(RobolectricTestRunner.class)
public class HouseholdListTest {

    @Test
    public void listsTheVillagesHouseholdsWithTheirLivingMembers() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.current_entitlement_btn).performClick();
            EntitlementCategoryActivity category = Program.open(Program.nextStartedActivity());
            category.findViewById(ResourceIdsPrimary.btn_household).performClick();
            HouseholdListActivity list = Program.open(Program.nextStartedActivity());

            RecyclerView households = list.findViewById(ResourceIdsPrimary.recyclerView);
            List<View> rows = Program.rows(households);
            assertEquals(2, rows.size());
            assertEquals("1001", text(rows.get(0), ResourceIdsPrimary.nameText));
            assertEquals("HH80001001", text(rows.get(0), ResourceIdsPrimary.householdValueText));
            assertEquals(List.of("Ramesh Kumar", "Sita Devi"), members(rows.get(0)));
            assertEquals("1002", text(rows.get(1), ResourceIdsPrimary.nameText));
            // Household 1002's row does not show its idSection, whereas for 1001 the test reads
            // HH80001001 from householdValueText.
            assertFalse(rows.get(1).findViewById(ResourceIdsPrimary.idSection).isShown());
            // Mohan Lal is dead: only Kamla Devi is listed.
            assertEquals(List.of("Kamla Devi"), members(rows.get(1)));

            ((EditText) list.findViewById(ResourceIdsPrimary.searchEditText)).setText("1002");
            // Rows are fetched again after typing the search, because the earlier list holds the
            // views from before the filter ran.
            rows = Program.rows(households);
            assertEquals(1, rows.size());
            assertEquals("1002", text(rows.get(0), ResourceIdsPrimary.nameText));
            // The one row left by the search still shows its updateButton, so filtering keeps the
            // row's action.
            assertTrue(rows.get(0).findViewById(ResourceIdsPrimary.updateButton).isShown());
        } finally {
            server.stop();
        }
    }

    /**
     * Collects member names in on-screen order from the row's inner individualList, so the
     * expected lists must match that order.
     */
    private static List<String> members(View row) {
        List<String> names = new ArrayList<>();
        for (View member : Program.rows((RecyclerView) row.findViewById(ResourceIdsPrimary.individualList))) {
            names.add(text(member, ResourceIdsPrimary.individualNameText));
        }
        return names;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
