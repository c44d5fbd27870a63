/*
 * Splits household 1001 through the split screen. It searches the household by number, checks the
 * refusal when no member is chosen, moves Sita Devi to the second list and confirms. The database
 * is then read for the child household, found through its parent_hh_p_id, and for that household's
 * single member. The closing dialog must name the new household's key.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** J22: a member of household 1001 is moved to a new household made from it. */
@RunWith(RobolectricTestRunner.class)
public class SplitHouseholdTest {

    @Test
    public void splittingMovesTheChosenMemberToANewHousehold() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.split_household_btn).performClick();
            SplitHouseholdActivity screen = Program.open(Program.nextStartedActivity());

            // The household radio is chosen before typing, so the search runs on the household
            // number.
            screen.findViewById(ResourceIdsPrimary.rb_household).performClick();
            ((EditText) screen.findViewById(ResourceIdsPrimary.et_household_number)).setText("1001");
            screen.findViewById(ResourceIdsPrimary.btn_search).performClick();
            idle();
            RecyclerView members = screen.findViewById(ResourceIdsPrimary.rv_members);
            RecyclerView moved = screen.findViewById(ResourceIdsPrimary.rv_split_members);
            // Both members of 1001 are listed before any is moved.
            assertEquals(List.of("Ramesh Kumar", "Sita Devi"), names(members));

            // Confirming with no member moved only shows the toast; the later join must still find
            // exactly the household made by the second confirm.
            screen.findViewById(ResourceIdsPrimary.btn_right).performClick();
            idle();
            assertEquals("You must have to select at least 1 individual to split Household", ShadowToast.getTextOfLatestToast());

            // Clicking the status image of row 1 moves that member from the members list to the
            // split list.
            Program.rows(members).get(1).findViewById(ResourceIdsPrimary.statusImage).performClick();
            assertEquals(List.of("Ramesh Kumar"), names(members));
            assertEquals(List.of("Sita Devi"), names(moved));
            screen.findViewById(ResourceIdsPrimary.btn_right).performClick();
            idle();

            long newHousehold;
            // The join finds the household whose parent is 1001's row. The test expects it at
            // sync_type 2 with village code 80001.
            try (Cursor row = ZDatabase.query("SELECT n.hh_p_id, n.sync_type, n.village_code FROM hh_master n"
                    + " JOIN hh_master o ON n.parent_hh_p_id = o.hh_p_id WHERE o.hh_id = '1001'")) {
                assertTrue(row.moveToFirst());
                newHousehold = row.getLong(0);
                assertEquals(2, row.getInt(1));
                assertEquals(80001, row.getLong(2));
            }
            // Exactly one individual, Sita Devi at sync_type 1, belongs to the new household; a
            // second member there would fail the count.
            try (Cursor row = ZDatabase.query("SELECT name, sync_type FROM ind_master WHERE hh_p_id = " + newHousehold)) {
                assertTrue(row.moveToFirst());
                assertEquals("Sita Devi", row.getString(0));
                assertEquals(1, row.getInt(1));
                assertEquals(1, row.getCount());
            }
            Dialog done = ShadowDialog.getLatestDialog();
            String message = ((TextView) done.findViewById(ResourceIdsPrimary.txt_message)).getText().toString();
            // The message must start with the new hh_p_id followed by a space, so a longer number
            // sharing the prefix would not match.
            assertTrue(message, message.startsWith("New Temp household number " + newHousehold + " "));
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the individual names of the rows in display order.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : Program.rows(list)) {
            names.add(((TextView) row.findViewById(ResourceIdsPrimary.individualNameText)).getText().toString());
        }
        return names;
    }
}
