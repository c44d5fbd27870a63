/*
 * Walks the first-login default-settings screen in Robolectric against a started portal server.
 * After login, the spinners open at the user's state, district and tehsil, and villages are ticked
 * in a list that mirrors them as chips and as comma-joined text. A submit with nothing ticked is
 * refused. A valid submit switches the screen to a default-village spinner, and finishing stores
 * the chosen codes and names on the current user. The test then expects MainActivity, which in
 * turn starts SyncActivity with OPEN_TYPE 4. Each step relies on the previous one's state on the
 * same screen instance.
 */
package in.org.cyrifen.geetadmin.settings;

import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pchmn.materialchips.ChipsInput;

import app.common.ResourceIdsPrimary;
import app.household.UserTable;
import app.model.CourseDetail;

import in.org.cyrifen.geetadmin.LoginActivity;
import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** J5: after the first login the user picks state, district, tehsil, villages and a default village. */
@RunWith(RobolectricTestRunner.class)
public class DefaultSettingsTest {

    @Test
    public void firstLoginChoosesVillagesAndStartsTheFirstDownload() throws Exception {
        PortalServer server = Program.startServer();
        try {
            LoginActivity login = Program.launch();
            Program.login(login, "field1", "secret1");
            // The first login leads to the default-settings screen rather than straight to
            // MainActivity.
            Intent next = Program.nextStartedActivity();
            assertEquals(ChangeDefaultSettingsActivity.class.getName(), next.getComponent().getClassName());
            ChangeDefaultSettingsActivity screen = Program.open(next);

            // The stored region policy opens the spinners at the user's state, district and tehsil.
            Spinner state = screen.findViewById(ResourceIdsPrimary.state_spinner);
            Spinner district = screen.findViewById(ResourceIdsPrimary.district_spinner);
            Spinner tehsil = screen.findViewById(ResourceIdsPrimary.tehsil_spinner);
            // idle runs before the selected items are read, so the spinners have been set from the
            // stored policy first.
            idle();
            assertEquals("Rajasthan", state.getSelectedItem().toString());
            assertEquals("Jaipur", district.getSelectedItem().toString());
            assertEquals("Sanganer", tehsil.getSelectedItem().toString());
            assertTrue(screen.findViewById(ResourceIdsPrimary.village_recycler).isShown());

            // Nothing ticked: Submit is refused.
            screen.findViewById(ResourceIdsPrimary.submit_button).performClick();
            idle();
            // With no village ticked, submit only shows a toast, and the screen stays on the
            // village step.
            assertEquals("Village is not selected", ShadowToast.getTextOfLatestToast());

            tick(screen, "Bagru");
            tick(screen, "Chaksu");
            TextView selected = screen.findViewById(ResourceIdsPrimary.selected_region_text);
            // The selected text joins village names with commas in ticking order, and one chip is
            // shown per village.
            assertEquals("Bagru,Chaksu", selected.getText().toString());
            LinearLayout chips = chipRow(screen);
            assertEquals(2, chips.getChildCount());

            // Tapping the Bagru chip drops the village and clears its box; ticking it adds it again.
            chips.getChildAt(0).performClick();
            idle();
            assertEquals(1, chips.getChildCount());
            assertFalse(Program.villageBox(screen, "Bagru").isChecked());
            tick(screen, "Bagru");
            // A re-ticked village goes to the end: Chaksu,Bagru rather than the original
            // Bagru,Chaksu.
            assertEquals("Chaksu,Bagru", selected.getText().toString());

            screen.findViewById(ResourceIdsPrimary.submit_button).performClick();
            idle();
            Spinner defaultVillage = screen.findViewById(ResourceIdsPrimary.tabs_spinner);
            assertTrue(defaultVillage.isShown());
            // A valid submit replaces the submit button with the default-village spinner, which
            // offers one entry per ticked village.
            assertFalse(screen.findViewById(ResourceIdsPrimary.submit_button).isShown());
            assertEquals(2, defaultVillage.getAdapter().getCount());
            // Index 0 follows the ticking order, so it picks Chaksu, which is why 80002 and Chaksu
            // are expected as the current village below.
            defaultVillage.setSelection(0);
            idle();
            screen.findViewById(ResourceIdsPrimary.finish_button).performClick();
            idle();

            CourseDetail user = UserTable.getCurrentUser();
            // getEndTime holds the village codes and getTimeSlot their names, both in ticking
            // order. The current village and selected region both hold the default village's code.
            assertEquals("80002,80001", user.getEndTime());
            assertEquals("Chaksu,Bagru", user.getTimeSlot());
            assertEquals("80002", user.getCurrentVillage());
            assertEquals("80002", user.getSelectedRegion());
            assertEquals("Chaksu", user.getVillageName());
            assertEquals("555", user.getCurrentTehsil());

            Intent main = Program.nextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            Program.open(main);
            Intent sync = Program.nextStartedActivity();
            assertEquals(SyncActivity.class.getName(), sync.getComponent().getClassName());
            // getIntExtra defaults to 0 here, so a missing OPEN_TYPE extra fails the check instead
            // of passing.
            assertEquals(4, sync.getIntExtra("OPEN_TYPE", 0));
        } finally {
            server.stop();
        }
    }

    /** Ticks the village's box in the list, as the user does. */
    private static void tick(ChangeDefaultSettingsActivity screen, String village) {
        // A click toggles the box, so ticking an already ticked village would untick it; idle lets
        // the chips and selected text update.
        Program.villageBox(screen, village).performClick();
        idle();
    }

    /** The row of chips in the chips view. */
    private static LinearLayout chipRow(ChangeDefaultSettingsActivity screen) {
        // Reaches the chips by position: the ChipsInput's first child must be a
        // HorizontalScrollView whose first child is the chip LinearLayout, otherwise the casts
        // throw.
        ChipsInput input = screen.findViewById(ResourceIdsPrimary.chip_input);
        return (LinearLayout) ((HorizontalScrollView) input.getChildAt(0)).getChildAt(0);
    }
}
