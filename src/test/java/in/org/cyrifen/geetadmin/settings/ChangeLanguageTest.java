/*
 * Opens Settings and then Language on a logged-in app, and checks the downloaded languages offered
 * and the current one shown. Choosing the second entry and submitting must store language id 2,
 * finish the screen, and start Settings again with a Hindi locale. Two other screens then prove
 * the switch: the scheme search's category list and the new entry form's gender options must show
 * Hindi text. allText flattens a view tree into one caption per line for these checks.
 */
package in.org.cyrifen.geetadmin.settings;

import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import app.common.ResourceIdsPrimary;
import app.household.UserTable;

import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** J10: Settings → Language lists the downloaded languages; choosing Hindi stores it and the forms follow. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageTest {

    @Test
    public void choosingHindiSwitchesLocaleAndFormLabels() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.setting_btn).performClick();
            SettingActivity settings = Program.open(Program.nextStartedActivity());
            settings.findViewById(ResourceIdsPrimary.languageButton).performClick();
            ChangeLanguageActivity language = Program.open(Program.nextStartedActivity());

            Spinner languages = language.findViewById(ResourceIdsPrimary.language_spinner);
            // The adapter must hold exactly two languages, English first, because the selection
            // below picks Hindi by its position.
            assertEquals(2, languages.getAdapter().getCount());
            assertEquals("English", languages.getAdapter().getItem(0).toString());
            assertEquals("Hindi", languages.getAdapter().getItem(1).toString());
            assertEquals("Current language : English",
                    ((TextView) language.findViewById(ResourceIdsPrimary.current_language_text)).getText().toString());

            // Index 1 is Hindi per the checks above, and idle() lets the selection settle before
            // submit is pressed.
            languages.setSelection(1);
            idle();
            language.findViewById(ResourceIdsPrimary.language_submit_button).performClick();
            idle();
            assertEquals(2, UserTable.getCurrentLanguageId());
            assertTrue(language.isFinishing());
            // The next started intent must target SettingActivity, and opening it lets the test
            // read the resulting configuration.
            Intent back = Program.nextStartedActivity();
            assertEquals(SettingActivity.class.getName(), back.getComponent().getClassName());
            SettingActivity again = Program.open(back);
            assertEquals("hi", again.getResources().getConfiguration().getLocales().get(0).getLanguage());

            // The scheme search's categories are the form's subject heads, now in Hindi.
            main.findViewById(ResourceIdsPrimary.scheme_search_btn).performClick();
            Activity search = Program.open(Program.nextStartedActivity());
            search.findViewById(ResourceIdsPrimary.individualButton).performClick();
            Activity categories = Program.open(Program.nextStartedActivity());
            // All text under the category layout is flattened so the Hindi heading can be found
            // wherever it sits in the tree.
            String shown = allText(categories.findViewById(ResourceIdsPrimary.layoutCategories));
            assertTrue(shown, shown.contains("व्यक्तिगत विवरण"));

            // The new entry form's gender options take the Hindi captions; the fourth caption has
            // no value to go with it.
            main.findViewById(ResourceIdsPrimary.new_entry_btn).performClick();
            Activity form = Program.open(Program.nextStartedActivity());
            idle();
            ((TabLayout) form.findViewById(ResourceIdsPrimary.tabs)).getTabAt(2).select();
            idle();
            // The gender field is found by its Hindi label, so an English label here would make
            // the lookup fail.
            RadioGroup gender = Program.formField(form.findViewById(ResourceIdsPrimary.open_lab_list), "लिंग");
            assertEquals("पुरुष\nमहिला\nअन्य\n", allText(gender));
        } finally {
            server.stop();
        }
    }

    /** Every text shown under the view, one per line. */
    private static String allText(View view) {
        // A RadioButton is a TextView, so a radio group yields one line per button caption; views
        // that are neither TextView nor ViewGroup add nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
