/*
 * Updates household 1001, reached through the entitlement screen's household list. The form's four
 * tabs are visited in order, and each is selected and idled before its field is looked up by
 * label. Income, consent, ration card and ration card type are changed, and the form is saved.
 * After the dialog's OK, the result code is checked and the result delivered. The household's
 * database rows must then show the new values at sync_type 1.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import static in.org.cyrifen.geetadmin.Program.formField;
import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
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

/** J16: a household from the list is updated: its members shown, attributes and id card edited and saved. */
@RunWith(RobolectricTestRunner.class)
public class UpdateHouseholdTest {

    @Test
    public void editsAHouseholdsAttributesAndIdCard() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.current_entitlement_btn).performClick();
            EntitlementCategoryActivity category = Program.open(Program.nextStartedActivity());
            category.findViewById(ResourceIdsPrimary.btn_household).performClick();
            HouseholdListActivity list = Program.open(Program.nextStartedActivity());
            // Row 0 must be household 1001, which the later queries look up by hh_id.
            View household = Program.rows((RecyclerView) list.findViewById(ResourceIdsPrimary.recyclerView)).get(0);
            assertEquals("1001", ((TextView) household.findViewById(ResourceIdsPrimary.nameText)).getText().toString());
            household.findViewById(ResourceIdsPrimary.updateButton).performClick();
            Intent toForm = Program.nextStartedActivity();
            UpdateHouseholdActivity form = Program.open(toForm);
            idle();

            // This form's tab strip uses the tab_layout id.
            TabLayout tabs = form.findViewById(ResourceIdsPrimary.tab_layout);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.add(tabs.getTabAt(i).getText().toString());
            }
            // The tabs are later selected by index 1 to 3, so the steps below rely on this order.
            assertEquals(List.of("Family Members", "Basic details", "ID cards", "Household economy"), titles);
            View pages = form.findViewById(ResourceIdsPrimary.view_pager);

            // Members: the household's living people.
            List<String> members = new ArrayList<>();
            // Member names are shown with a ": " prefix.
            for (View row : Program.rows((RecyclerView) pages.findViewById(ResourceIdsPrimary.member_list))) {
                members.add(((TextView) row.findViewById(ResourceIdsPrimary.individualNameText)).getText().toString());
            }
            assertEquals(List.of(": Ramesh Kumar", ": Sita Devi"), members);

            // Each tab is selected and idle is called before formField reads a field from that
            // page.
            tabs.getTabAt(1).select();
            idle();
            EditText income = formField(pages, "Annual income");
            assertEquals("120000", income.getText().toString());
            income.setText("150000");
            CheckBox consent = pages.findViewById(ResourceIdsPrimary.consent_checkbox);
            // performClick toggles a checkbox, so it is clicked only when unchecked; clicking a
            // checked box would clear the consent.
            if (!consent.isChecked()) {
                consent.performClick();
            }

            tabs.getTabAt(2).select();
            idle();
            EditText rationCard = formField(pages, "Ration card");
            assertEquals("RJ80001001", rationCard.getText().toString());
            rationCard.setText("RJ80001999");

            tabs.getTabAt(3).select();
            idle();
            // The type spinner starts on BPL and is moved to AAY.
            Spinner rationType = formField(pages, "Ration card type");
            assertEquals("BPL", rationType.getSelectedItem().toString());
            select(rationType, "AAY");

            // btn_right saves. The dialog's OK must follow before the form's result code is
            // checked for RESULT_OK.
            form.findViewById(ResourceIdsPrimary.btn_right).performClick();
            idle();
            ShadowDialog.getLatestDialog().findViewById(ResourceIdsPrimary.btn_ok).performClick();
            idle();
            assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(form).getResultCode());
            Program.deliverResult(list, toForm, form);

            // The edits are found through the household's hh_p_id. Income is f_id 1 and ration
            // card type is f_id 2; the ration card is id 2 in idcard_hh_relation. Each must exist
            // exactly once at sync_type 1.
            long hhPid = number("SELECT hh_p_id FROM hh_master WHERE hh_id = '1001'");
            assertEquals(1, number("SELECT count(*) FROM hh_other_fields_relation WHERE hh_p_id = " + hhPid
                    + " AND f_id = 1 AND value = '150000' AND sync_type = 1"));
            assertEquals(1, number("SELECT count(*) FROM hh_other_fields_relation WHERE hh_p_id = " + hhPid
                    + " AND f_id = 2 AND value = 'AAY' AND sync_type = 1"));
            assertEquals(1, number("SELECT count(*) FROM idcard_hh_relation WHERE hh_p_id = " + hhPid
                    + " AND id = 2 AND id_code = 'RJ80001999' AND sync_type = 1"));
        } finally {
            server.stop();
        }
    }

    /**
     * Selects the first item whose string form equals entry, then idles. If no item matches, it
     * throws an AssertionError naming the entry; for example, select(rationType, "AAY") fails when
     * AAY is not offered.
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
     * Returns column 0 of the first row, failing with the query as message when there is no row.
     */
    private static long number(String sql) {
        try (Cursor cursor = ZDatabase.query(sql)) {
            assertTrue(sql, cursor.moveToFirst());
            return cursor.getLong(0);
        }
    }
}
