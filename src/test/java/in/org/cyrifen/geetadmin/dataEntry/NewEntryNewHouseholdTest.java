/*
 * Fills the new entry form, opens the household creation screen from it, fills that screen's three
 * tabs and finishes it, hands its result back to the form and saves. It then checks hh_master,
 * idcard_hh_relation and hh_other_fields_relation for the new household, and ind_master and
 * ind_other_fields_relation for the individual attached to it. The number, select and text helpers
 * come from NewEntryExistingHouseholdTest.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import static in.org.cyrifen.geetadmin.Program.formField;
import static in.org.cyrifen.geetadmin.Program.idle;
import static in.org.cyrifen.geetadmin.dataEntry.NewEntryExistingHouseholdTest.number;
import static in.org.cyrifen.geetadmin.dataEntry.NewEntryExistingHouseholdTest.select;
import static in.org.cyrifen.geetadmin.dataEntry.NewEntryExistingHouseholdTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.common.ResourceIdsPrimary;

import com.google.android.material.tabs.TabLayout;

import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import java.time.LocalDate;
import java.time.Period;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** J13 with J14: New entry registers an individual together with a household created from the form. */
@RunWith(RobolectricTestRunner.class)
public class NewEntryNewHouseholdTest {

    @Test
    public void newEntryWithANewHouseholdStoresTheHouseholdItsCardAndAttributesWithTheIndividual() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.new_entry_btn).performClick();
            CreateIndividualActivity form = Program.open(Program.nextStartedActivity());
            idle();
            View page = form.findViewById(ResourceIdsPrimary.open_lab_list);
            ((EditText) formField(page, "Name")).setText("Pooja Verma");
            ((EditText) formField(page, "Father name")).setText("Ram Verma");
            ((EditText) formField(page, "Mother name")).setText("Usha Verma");
            formField(page, "Date of birth").performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Month 0 is January, so the stored birthdate must read 2000-1-2.
            picker.updateDate(2000, 0, 2);
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            select(formField(page, "Caste category"), "OBC");
            form.findViewById(ResourceIdsPrimary.termsCheckBox).performClick();

            // Create household: its basic attributes, its ID card and its other attributes.
            form.findViewById(ResourceIdsPrimary.createHouseholdButton).performClick();
            // The intent is kept so that deliverResult can return the created household to the
            // form.
            Intent toHousehold = Program.nextStartedActivity();
            CreateHouseholdActivity household = Program.open(toHousehold);
            idle();
            TabLayout tabs = household.findViewById(ResourceIdsPrimary.tab_layout);
            assertEquals(3, tabs.getTabCount());
            assertEquals("Household economy", tabs.getTabAt(2).getText().toString());
            // hhPage is looked up once and reused after each tab change, as with the individual
            // form.
            View hhPage = household.findViewById(ResourceIdsPrimary.view_pager);
            ((EditText) formField(hhPage, "Annual income")).setText("120000");
            household.findViewById(ResourceIdsPrimary.termsCheckBox).performClick();
            tabs.getTabAt(1).select();
            idle();
            ((EditText) formField(hhPage, "Ration card")).setText("RJ12345678");
            tabs.getTabAt(2).select();
            idle();
            select(formField(hhPage, "Ration card type"), "BPL");
            household.findViewById(ResourceIdsPrimary.finish_button).performClick();
            Program.deliverResult(form, toHousehold, household);

            // The expected id is max(hh_p_id)+1 taken before the save: if the largest stored id is
            // 5 the form must show 6, and after saving this query would return 6 itself, so the
            // line must run before the save click.
            long newPid = number("SELECT max(hh_p_id) FROM hh_master") + 1;
            assertEquals(String.valueOf(newPid),
                    ((EditText) form.findViewById(ResourceIdsPrimary.householdDetailInput)).getText().toString());
            // Once a household is attached, the label switches to the temporary id wording and the
            // create button is disabled.
            assertEquals("Temporary household id",
                    ((TextView) form.findViewById(ResourceIdsPrimary.householdLabel)).getText().toString());
            assertTrue(!form.findViewById(ResourceIdsPrimary.createHouseholdButton).isEnabled());

            form.findViewById(ResourceIdsPrimary.person_address).performClick();
            idle();

            // The stored household has no hh_id, carries the location codes and creator expected
            // here, and must get exactly the id the form showed.
            assertEquals(newPid, number("SELECT hh_p_id FROM hh_master WHERE hh_id IS NULL AND sync_type = 2"
                    + " AND state_code = 8 AND district_code = 110 AND tehsil_code = 555 AND village_code = 80001"
                    + " AND create_by = 'field1'"));
            assertEquals(1, number("SELECT count(*) FROM idcard_hh_relation WHERE hh_p_id = " + newPid
                    + " AND id = 2 AND id_code = 'RJ12345678' AND sync_type = 2"));
            // Annual income and ration card type come out as f_id 1 and 2, sorted by the inner
            // query.
            assertEquals("1=120000,2=BPL", text("SELECT group_concat(f_id || '=' || value) FROM (SELECT f_id, value"
                    + " FROM hh_other_fields_relation WHERE hh_p_id = " + newPid + " AND sync_type = 2 ORDER BY f_id)"));
            long indPid = number("SELECT ind_p_id FROM ind_master WHERE name = 'Pooja Verma' AND hh_p_id = " + newPid
                    + " AND birthdate = '2000-1-2' AND sync_type = 2");
            String age = String.valueOf(Period.between(LocalDate.of(2000, 1, 2), LocalDate.now()).getYears());
            // Only age and caste are stored for Pooja, since gender and occupation were never set;
            // unlike the other new entry test, this query does not filter on sync_type.
            assertEquals("4=" + age + ",6=OBC", text("SELECT group_concat(f_id || '=' || value) FROM (SELECT f_id, value"
                    + " FROM ind_other_fields_relation WHERE ind_p_id = " + indPid + " ORDER BY f_id)"));
            // The saved dialog's temporary numbers must match the ids stored above.
            String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceIdsPrimary.l_button_tag)).getText().toString();
            assertTrue(message, message.contains("Temp EC Number is : " + indPid + "\n"));
            assertTrue(message, message.contains("Temp HH Number is : " + newPid + "\n"));
        } finally {
            server.stop();
        }
    }
}
