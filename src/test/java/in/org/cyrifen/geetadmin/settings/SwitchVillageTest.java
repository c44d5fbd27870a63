/*
 * Checks that switching the current village on the region screen changes what the entitlement
 * lists show. After login and download, the region radio group holds both chosen villages with the
 * first one checked. Picking the second one and confirming shows a message dialog, finishes the
 * region screen and stores the new village code on the current user. The household and individual
 * lists opened from the entitlement category screen must then show only that village's rows, in
 * order.
 */
package in.org.cyrifen.geetadmin.settings;

import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ResourceIdsPrimary;
import app.household.UserTable;

import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;
import in.org.cyrifen.geetadmin.dataEntry.EntitlementCategoryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** J9: Settings → Region switches the current village among the chosen ones; the lists follow it. */
@RunWith(RobolectricTestRunner.class)
public class SwitchVillageTest {

    @Test
    public void switchingToChaksuShowsChaksusHouseholdsAndIndividuals() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.setting_btn).performClick();
            SettingActivity settings = Program.open(Program.nextStartedActivity());
            settings.findViewById(ResourceIdsPrimary.changeRegionButton).performClick();
            ChangeRegionLocalActivity region = Program.open(Program.nextStartedActivity());

            RadioGroup villages = region.findViewById(ResourceIdsPrimary.regionRadioGroup);
            // The group must hold exactly two buttons, Bagru first and Chaksu second, and Bagru
            // must be the current village before the switch.
            assertEquals(2, villages.getChildCount());
            RadioButton bagru = (RadioButton) villages.getChildAt(0);
            RadioButton chaksu = (RadioButton) villages.getChildAt(1);
            assertEquals("Bagru", bagru.getText().toString());
            assertEquals("Chaksu", chaksu.getText().toString());
            assertTrue(bagru.isChecked());

            chaksu.performClick();
            region.findViewById(ResourceIdsPrimary.changeRegionButton).performClick();
            idle();
            Dialog done = ShadowDialog.getLatestDialog();
            assertEquals("Region Changed to Chaksu",
                    ((TextView) done.findViewById(ResourceIdsPrimary.txt_message)).getText().toString());
            done.findViewById(ResourceIdsPrimary.btn_ok).performClick();
            assertTrue(region.isFinishing());
            // After OK, the current user's village is Chaksu's code, 80002.
            assertEquals("80002", UserTable.getCurrentUser().getCurrentVillage());

            // The main screen's entitlement button opens the category screen, and both list
            // screens below are started from that same category instance.
            main.findViewById(ResourceIdsPrimary.current_entitlement_btn).performClick();
            EntitlementCategoryActivity category = Program.open(Program.nextStartedActivity());
            category.findViewById(ResourceIdsPrimary.btn_household).performClick();
            Activity households = Program.open(Program.nextStartedActivity());
            // List equality checks order as well as content, so the households must appear as 2001
            // and then 2002.
            assertEquals(List.of("2001", "2002"), texts(households, ResourceIdsPrimary.nameText));
            category.findViewById(ResourceIdsPrimary.btn_individual).performClick();
            Activity individuals = Program.open(Program.nextStartedActivity());
            assertEquals(List.of("Suresh Meena", "Anita Meena", "Gopal Singh"),
                    texts(individuals, ResourceIdsPrimary.firstNameText));
        } finally {
            server.stop();
        }
    }

    /** The text of one view in every row of the screen's list. */
    private static List<String> texts(Activity screen, int id) {
        List<String> texts = new ArrayList<>();
        // Each row that Program.rows returns for the screen's recyclerView is searched for the
        // given id. A row without that view, or with a view that is not a TextView, throws instead
        // of being skipped.
        for (View row : Program.rows(screen.findViewById(ResourceIdsPrimary.recyclerView))) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
