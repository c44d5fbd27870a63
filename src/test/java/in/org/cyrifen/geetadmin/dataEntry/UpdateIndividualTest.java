/*
 * Updates Ramesh Kumar through the entitlement screen's individual list. The form's three tabs are
 * visited in order, changing the father name, group, caste, consent, Aadhaar card and occupation.
 * The form is saved, its dialog confirmed and the result delivered to the list. Through the
 * individual's ind_p_id, the database is checked for the edited master row and for one row each
 * for the id card, the group and two attributes. The list's first row must then show the new
 * father name.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import static in.org.cyrifen.geetadmin.Program.formField;
import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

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

import portal.PortalServer;

/** J17: an individual from the list is updated: basic fields, id card, self-help group and attributes saved. */
@RunWith(RobolectricTestRunner.class)
public class UpdateIndividualTest {

    @Test
    public void editsAnIndividualsDetailsCardGroupAndAttributes() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.current_entitlement_btn).performClick();
            EntitlementCategoryActivity category = Program.open(Program.nextStartedActivity());
            category.findViewById(ResourceIdsPrimary.btn_individual).performClick();
            IndividualListActivity list = Program.open(Program.nextStartedActivity());
            // The list view is kept so that the refreshed first row can be read after the result
            // is delivered.
            RecyclerView rows = list.findViewById(ResourceIdsPrimary.recyclerView);
            View ramesh = Program.rows(rows).get(0);
            assertEquals("Ramesh Kumar", text(ramesh, ResourceIdsPrimary.firstNameText));
            ramesh.findViewById(ResourceIdsPrimary.editButton).performClick();
            Intent toForm = Program.nextStartedActivity();
            UpdateIndividualActivity form = Program.open(toForm);
            idle();

            TabLayout tabs = form.findViewById(ResourceIdsPrimary.tabs);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.add(tabs.getTabAt(i).getText().toString());
            }
            // Tabs 1 and 2 are later selected by index, so this order matters.
            assertEquals(List.of("Basic details", "ID cards", "Personal details"), titles);
            View pages = form.findViewById(ResourceIdsPrimary.view_pager);

            // The EC id field holds 50001, which the final query uses to find the record.
            assertEquals("50001", ((EditText) formField(pages, "EC id")).getText().toString());
            EditText father = formField(pages, "Father name");
            assertEquals("Bhola Ram", father.getText().toString());
            father.setText("Bhola Ram Sharma");
            // The group select (position 7 of the form) lists the village's self-help groups.
            Spinner group = formField(pages, "Gender");
            select(group, "Bagru Mahila Samooh");
            // Caste starts at OBC and is changed to SC, which is checked below as f_id 6.
            Spinner caste = formField(pages, "Caste category");
            assertEquals("OBC", caste.getSelectedItem().toString());
            select(caste, "SC");
            android.widget.CheckBox consent = pages.findViewById(in.org.cyrifen.geetadmin.R.id.checkBoxConsent);
            // Clicked only when unchecked, since performClick toggles the box.
            if (!consent.isChecked()) {
                consent.performClick();
            }

            tabs.getTabAt(1).select();
            idle();
            EditText aadhaar = formField(pages, "Aadhaar card");
            // The stored Aadhaar value is shown masked and is replaced with a full number.
            assertEquals("********0123", aadhaar.getText().toString());
            aadhaar.setText("234567890999");

            tabs.getTabAt(2).select();
            idle();
            // Occupation starts at Farmer and is changed to Labourer, checked below as f_id 5.
            Spinner occupation = formField(pages, "Occupation");
            assertEquals("Farmer", occupation.getSelectedItem().toString());
            select(occupation, "Labourer");

            // After btn_save, the dialog's OK is clicked before the result goes back to the list.
            form.findViewById(ResourceIdsPrimary.btn_save).performClick();
            idle();
            ShadowDialog.getLatestDialog().findViewById(ResourceIdsPrimary.btn_ok).performClick();
            idle();
            Program.deliverResult(list, toForm, form);

            // The master row is matched on the new father name and sync_type 1, so this query
            // fails if the edit was not stored.
            long indPid = number("SELECT ind_p_id FROM ind_master WHERE ec_id = '50001' AND father_name = 'Bhola Ram Sharma'"
                    + " AND sync_type = 1");
            // The changed id card and attributes are expected at sync_type 1, and the group row at
            // sync_type 2; each must appear exactly once.
            assertEquals(1, number("SELECT count(*) FROM idcard_ec_relation WHERE ind_p_id = " + indPid
                    + " AND id = 1 AND id_code = '234567890999' AND sync_type = 1"));
            assertEquals(1, number("SELECT count(*) FROM shg_master_ind_relation WHERE ind_p_id = " + indPid
                    + " AND shg_id = 1 AND sync_type = 2"));
            assertEquals(1, number("SELECT count(*) FROM ind_other_fields_relation WHERE ind_p_id = " + indPid
                    + " AND f_id = 5 AND value = 'Labourer' AND sync_type = 1"));
            assertEquals(1, number("SELECT count(*) FROM ind_other_fields_relation WHERE ind_p_id = " + indPid
                    + " AND f_id = 6 AND value = 'SC' AND sync_type = 1"));
            // The list shows the new father name.
            assertEquals("Bhola Ram Sharma", text(Program.rows(rows).get(0), ResourceIdsPrimary.fatherNameText));
        } finally {
            server.stop();
        }
    }

    /**
     * Selects the first item whose string form equals entry, then idles. If no item matches, it
     * throws an AssertionError naming the missing entry.
     */
    private static void select(Spinner spinner, String entry) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry + " in the list");
    }

    /**
     * Returns column 0 of the first row as a long; a query with no row fails the assertion with
     * the SQL as message.
     */
    private static long number(String sql) {
        try (Cursor cursor = ZDatabase.query(sql)) {
            assertTrue(sql, cursor.moveToFirst());
            return cursor.getLong(0);
        }
    }

    /**
     * Casts the view with the given id to TextView and returns its text.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
