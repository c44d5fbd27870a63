/*
 * Runs the new entry form from start to save for a person joined to an existing household. The
 * test fills the Individual tab, picks a birth date and checks the derived age, then finds
 * household 1001 through the search dialog and member list. It enters an ID card, checks the
 * masked number after a pause and resume, fills the personal details tab, and saves. SQL queries
 * through number and text then confirm the stored master row, card, extra fields and group link,
 * and that the save dialog reports the same ids. Spinner choices go through select, which fails
 * loudly on an unknown entry.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import static in.org.cyrifen.geetadmin.Program.formField;
import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ResourceIdsPrimary;

import com.google.android.material.tabs.TabLayout;

import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import java.time.LocalDate;
import java.time.Period;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** J13: New entry registers an individual in a household found by its id. */
@RunWith(RobolectricTestRunner.class)
public class NewEntryExistingHouseholdTest {

    @Test
    public void newEntryInAnExistingHouseholdStoresTheIndividualWithItsCardsAttributesAndGroup() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.new_entry_btn).performClick();
            // The activity is built with its own controller, not Program.open, so the test can
            // later pause and resume this exact form instance.
            ActivityController<CreateIndividualActivity> screen =
                    Robolectric.buildActivity(CreateIndividualActivity.class, Program.nextStartedActivity()).setup();
            CreateIndividualActivity form = screen.get();
            idle();

            TabLayout tabs = form.findViewById(ResourceIdsPrimary.tabs);
            // The three tab captions are checked by position because later steps select tabs by
            // index 1 and 2.
            assertEquals(3, tabs.getTabCount());
            assertEquals("Individual", tabs.getTabAt(0).getText().toString());
            assertEquals("ID cards", tabs.getTabAt(1).getText().toString());
            assertEquals("Personal details", tabs.getTabAt(2).getText().toString());

            // Fields of every tab are looked up under this one view after selecting a tab and
            // idling, so the same page variable serves all three tabs.
            View page = form.findViewById(ResourceIdsPrimary.open_lab_list);
            ((EditText) formField(page, "Name")).setText("Geeta Sharma");
            ((EditText) formField(page, "Father name")).setText("Ramesh Kumar");
            ((EditText) formField(page, "Mother name")).setText("Sita Devi");
            ((EditText) formField(page, "Mobile number")).setText("9829000011");
            formField(page, "Date of birth").performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months count from zero, so month 4 is May, and the field shows 1995-5-15
            // without zero padding.
            picker.updateDate(1995, 4, 15);
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("1995-5-15", ((EditText) formField(page, "Date of birth")).getText().toString());
            // The date of birth fills the age, which can't be typed.
            String age = String.valueOf(Period.between(LocalDate.of(1995, 5, 15), LocalDate.now()).getYears());
            // The expected age comes from Period.between, giving whole years from 15 May 1995 to
            // today; for example, 29 on 14 May 2025 and 30 a day later.
            EditText ageField = formField(page, "Age");
            assertEquals(age, ageField.getText().toString());
            assertFalse(ageField.isEnabled());
            select(formField(page, "Caste category"), "General");
            select(form.findViewById(ResourceIdsPrimary.villageSpinner), "Bagru Mahila Samooh");
            // The terms box is ticked before the household search; the save further on is expected
            // to go through with it ticked.
            form.findViewById(ResourceIdsPrimary.termsCheckBox).performClick();

            // Search the household by its id and pick it from the member list.
            form.findViewById(ResourceIdsPrimary.searchHouseholdButton).performClick();
            Dialog search = ShadowDialog.getLatestDialog();
            search.findViewById(ResourceIdsPrimary.radioHhId).performClick();
            ((EditText) search.findViewById(ResourceIdsPrimary.searchInput)).setText("1001");
            search.findViewById(ResourceIdsPrimary.searchConfirmButton).performClick();
            // The intent is kept so the member screen's result can be delivered back to the form
            // against the request that started it.
            Intent toMembers = Program.nextStartedActivity();
            HouseHoldMemberListActivity members = Program.open(toMembers);
            String shown = "";
            // Member names are joined one per line, and the joined text is the assertion message,
            // so a failure shows what the list held.
            for (View row : Program.rows((RecyclerView) members.findViewById(ResourceIdsPrimary.rv_members))) {
                shown += ((TextView) row.findViewById(ResourceIdsPrimary.individualNameText)).getText() + "\n";
            }
            assertTrue(shown, shown.contains("Ramesh Kumar") && shown.contains("Sita Devi"));
            members.findViewById(ResourceIdsPrimary.btn_select).performClick();
            // After delivery, the form's household field must show 1001 and be visible.
            Program.deliverResult(form, toMembers, members);
            assertEquals("1001", ((EditText) form.findViewById(ResourceIdsPrimary.householdDetailInput)).getText().toString());
            assertTrue(form.findViewById(ResourceIdsPrimary.householdDetailInput).isShown());

            tabs.getTabAt(1).select();
            idle();
            ((EditText) formField(page, "Aadhaar card")).setText("123456789012");
            tabs.getTabAt(2).select();
            idle();
            // Back on the form after it was left, the number shows masked, and is still saved whole.
            screen.pause().resume();
            tabs.getTabAt(1).select();
            idle();
            // Eight asterisks stand for the first eight of the twelve digits, and only the last
            // four, 9012, show; the query further on expects all twelve stored.
            assertEquals("********9012", ((EditText) formField(page, "Aadhaar card")).getText().toString());
            tabs.getTabAt(2).select();
            idle();
            RadioGroup gender = formField(page, "Gender");
            assertTrue(gender.isShown());
            Program.viewWithText(gender, "Female").performClick();
            select(formField(page, "Occupation"), "Labourer");

            form.findViewById(ResourceIdsPrimary.person_address).performClick();
            idle();

            // The household's key is read first so the individual query can require that exact
            // hh_p_id; number fails if no row matches, so any field saved differently fails here.
            long hhPid = number("SELECT hh_p_id FROM hh_master WHERE hh_id = '1001'");
            long indPid = number("SELECT ind_p_id FROM ind_master WHERE name = 'Geeta Sharma' AND sync_type = 2"
                    + " AND father_name = 'Ramesh Kumar' AND mother_name = 'Sita Devi' AND mobile_no = '9829000011'"
                    + " AND birthdate = '1995-5-15' AND hh_p_id = " + hhPid + " AND hh_id = '1001' AND village_code = 80001");
            // The latest dialog is the save confirmation, and its temporary EC and HH numbers must
            // equal the keys just read from the database.
            Dialog saved = ShadowDialog.getLatestDialog();
            String message = ((TextView) saved.findViewById(ResourceIdsPrimary.l_button_tag)).getText().toString();
            assertTrue(message, message.contains("Your Name is : Geeta Sharma\n"));
            assertTrue(message, message.contains("Temp EC Number is : " + indPid + "\n"));
            assertTrue(message, message.contains("Temp HH Number is : " + hhPid + "\n"));

            // Exactly one card row must hold the full twelve-digit number, not the masked text
            // shown on screen.
            assertEquals(1, number("SELECT count(*) FROM idcard_ec_relation WHERE ind_p_id = " + indPid
                    + " AND id = 1 AND id_code = '123456789012' AND sync_type = 2"));
            // The inner ORDER BY f_id sorts the extra fields before group_concat joins them with
            // commas, so gender, the derived age, occupation and caste appear in that order.
            assertEquals("3=Female,4=" + age + ",5=Labourer,6=General", text("SELECT group_concat(f_id || '=' || value) FROM"
                    + " (SELECT f_id, value FROM ind_other_fields_relation WHERE ind_p_id = " + indPid
                    + " AND sync_type = 2 ORDER BY f_id)"));
            assertEquals(1, number("SELECT count(*) FROM shg_master_ind_relation WHERE ind_p_id = " + indPid
                    + " AND shg_id = 1 AND sync_type = 2"));

            // Pressing the dialog's button must start the main screen and finish the form.
            saved.findViewById(ResourceIdsPrimary.values).performClick();
            assertEquals(MainActivity.class.getName(), Program.nextStartedActivity().getComponent().getClassName());
            assertTrue(form.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** Picks the entry whose shown text is the given one, as a user does in the drop-down. */
    static void select(Spinner spinner, String entry) {
        // Compares each item's String.valueOf text with the wanted entry and selects the first
        // match; with duplicate captions the earlier position wins.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        // Reached only when no item matched, so a misspelt or absent entry fails the test instead
        // of leaving the spinner's default.
        throw new AssertionError("no entry " + entry + " in the list");
    }

    /**
     * Returns the first column of the first row as a long; an empty result fails with the SQL as
     * message, and try-with-resources closes the cursor either way.
     */
    static long number(String sql) {
        try (Cursor c = ZDatabase.query(sql)) {
            assertTrue(sql, c.moveToFirst());
            return c.getLong(0);
        }
    }

    /**
     * Same as number but reads the first column as text, for values like the joined field list.
     */
    static String text(String sql) {
        try (Cursor c = ZDatabase.query(sql)) {
            assertTrue(sql, c.moveToFirst());
            return c.getString(0);
        }
    }
}
