/*
 * Covers scheme search by category in Robolectric. A subject head's blank form is filled in by
 * label, and the results screen lists the schemes whose conditions the entered values meet. Each
 * submit raises a search counter kept in the "Counter" shared preferences. The test submits twice
 * from the same form, then runs a sync from Settings. It checks that the server saw both searches
 * and that the stored counter dropped back to zero. The counter is shared across the whole run, so
 * the expected values depend on this exact sequence of submits.
 */
package in.org.cyrifen.geetadmin.schemes;

import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/**
 * J23 by category: the user fills the blank form of a subject head, the schemes the typed values
 * meet are listed, and each search raises the counter, which is sent to the server on the next sync.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeFormSearchTest {

    @Test
    public void blankFormListsMatchingSchemesAndCountsTheSearch() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.scheme_search_btn).performClick();
            Activity search = Program.open(Program.nextStartedActivity());
            search.findViewById(ResourceIdsPrimary.individualButton).performClick();
            Activity categories = Program.open(Program.nextStartedActivity());
            View categoriesView = categories.findViewById(ResourceIdsPrimary.layoutCategories);
            // The category is found by its shown text, so this step depends on the downloaded
            // heading label and the current language.
            Program.viewWithText(categoriesView, "PERSONAL DETAILS").performClick();
            Activity form = Program.open(Program.nextStartedActivity());
            assertEquals("Personal details", ((TextView) form.findViewById(ResourceIdsPrimary.headingText)).getText().toString());

            // A woman who studies: the scholarship; the pensions ask for an age, which this page lacks.
            View fields = form.findViewById(ResourceIdsPrimary.controlsLayout);
            // Fields are looked up by their label inside the controls layout rather than by view
            // id, since the form is built from downloaded data.
            RadioGroup gender = Program.formField(fields, "Gender");
            Program.viewWithText(gender, "Female").performClick();
            select(Program.formField(fields, "Occupation"), "Student");
            form.findViewById(ResourceIdsPrimary.submitButton).performClick();
            idle();

            Activity list = Program.open(Program.nextStartedActivity());
            String shown = Program.shownText(list.findViewById(ResourceIdsPrimary.schemesContainer));
            // The full shown text is passed as the failure message, so a failing check prints
            // everything the list displayed.
            assertTrue(shown, shown.contains("Student Scholarship"));
            assertFalse(shown, shown.contains("Old Age Pension") || shown.contains("Widow Pension"));
            // One submit gives a count of 1; the -1 default of counter would show up here if
            // nothing had been stored.
            assertEquals(1, counter());

            // A second search in the same visit counts one more.
            list.finish();
            form.findViewById(ResourceIdsPrimary.submitButton).performClick();
            idle();
            // The second results intent is only taken off here and not checked, so the settings
            // click later receives the next intent in turn.
            Program.nextStartedActivity();
            assertEquals(2, counter());

            // The next sync sends the count, and the server's answer resets it.
            main.findViewById(ResourceIdsPrimary.setting_btn).performClick();
            Activity settings = Program.open(Program.nextStartedActivity());
            settings.findViewById(ResourceIdsPrimary.syncButton).performClick();
            // The screen the sync button opens is not inspected; the outcome is judged on the
            // server side and in the preferences.
            Program.open(Program.nextStartedActivity());
            // The check waits until the server has counted 2 eligibility checks, which matches the
            // two submits made above.
            assertTrue(Program.waitUntil(() -> server.eligibilityChecks() == 2));
            // The counter returns to 0 only after the server has answered, so this wait comes
            // after the server-side wait.
            assertTrue(Program.waitUntil(() -> counter() == 0));
        } finally {
            server.stop();
        }
    }

    private static int counter() {
        // Reads "count" from the private "Counter" preferences; -1 means the key was never
        // written, which keeps it distinct from a count reset to 0.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Counter", Context.MODE_PRIVATE).getInt("count", -1);
    }

    private static void select(Spinner spinner, String entry) {
        // Scans the entries in order and selects the first whose String.valueOf equals the entry,
        // then idles so that listeners react before returning.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        // Reached only when no entry matches, so a renamed option fails with its name in the
        // message instead of leaving a wrong selection in place.
        throw new AssertionError("no entry " + entry + " in the list");
    }
}
