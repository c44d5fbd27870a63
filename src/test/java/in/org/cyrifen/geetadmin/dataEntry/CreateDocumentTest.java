/*
 * Logs in with a download, opens the create-document screen from the main menu and searches three
 * times: an unknown EC id gives a no-records toast, the temporary id of the individual with EC id
 * 50001 gives an already-available toast, and EC id 50004 shows the results. The two typed
 * document ids are saved, the main menu starts and the form finishes; the database must then hold
 * them under the expected field ids with the form's creator, village and sync type.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** J18: Create document finds an individual and stores the document ids typed in. */
@RunWith(RobolectricTestRunner.class)
public class CreateDocumentTest {

    @Test
    public void storesTheDocumentsOfAnIndividualFoundByEcId() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.create_individual_btn).performClick();
            CreateDocumentActivity form = Program.open(Program.nextStartedActivity());
            assertFalse(form.findViewById(ResourceIdsPrimary.layout_results).isShown());
            EditText id = form.findViewById(ResourceIdsPrimary.et_search);

            // An unknown EC id.
            form.findViewById(ResourceIdsPrimary.rb_ec_id).performClick();
            id.setText("59999");
            form.findViewById(ResourceIdsPrimary.btn_search).performClick();
            // The toast is read right after the click with no idle, so this search shows its toast
            // during the click itself.
            assertEquals("No records found with 59999", ShadowToast.getTextOfLatestToast());
            assertFalse(form.findViewById(ResourceIdsPrimary.layout_results).isShown());

            // Ramesh Kumar already has documents: searched by his temporary id, the screen says so.
            long ramesh = number("SELECT ind_p_id FROM ind_master WHERE ec_id = '50001'");
            form.findViewById(ResourceIdsPrimary.rb_temp_ec).performClick();
            id.setText(String.valueOf(ramesh));
            form.findViewById(ResourceIdsPrimary.btn_search).performClick();
            assertEquals("This record is already available.", ShadowToast.getTextOfLatestToast());
            assertFalse(form.findViewById(ResourceIdsPrimary.layout_results).isShown());

            // Kamla Devi has none.
            form.findViewById(ResourceIdsPrimary.rb_ec_id).performClick();
            id.setText("50004");
            form.findViewById(ResourceIdsPrimary.btn_search).performClick();
            // Only this successful search is idled, letting the results layout and tabs appear
            // before they are read.
            idle();
            assertTrue(form.findViewById(ResourceIdsPrimary.layout_results).isShown());
            TabLayout tabs = form.findViewById(ResourceIdsPrimary.tab_layout);
            assertEquals("Individual", tabs.getTabAt(0).getText().toString());
            View page = form.findViewById(ResourceIdsPrimary.view_pager);
            // Fields are found by hint, ignoring letter case, among the shown views of the pager
            // page.
            field(page, "Aadhaar number").setText("456789012345");
            field(page, "Voter id number").setText("RJV8000104");
            form.findViewById(ResourceIdsPrimary.btn_save).performClick();
            idle();

            Intent next = Program.nextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(form.isFinishing());
            long kamla = number("SELECT ind_p_id FROM ind_master WHERE ec_id = '50004'");
            // group_concat over a subquery ordered by f_id fixes the order, so the typed Aadhaar
            // number is expected under f_id 11 and the voter id under 12. With no matching row
            // group_concat yields null and the comparison fails.
            assertEquals("11=456789012345,12=RJV8000104", text("SELECT group_concat(f_id || '=' || value) FROM"
                    + " (SELECT f_id, value FROM ind_other_fields_relation_for_document_id_names WHERE ec_id = '50004'"
                    + " AND ind_p_id = " + kamla + " AND sync_type = 2 AND create_by = 'field1'"
                    + " AND village_code = '80001' ORDER BY f_id)"));
        } finally {
            server.stop();
        }
    }

    /** The text field whose hint (its title) is the given text, among the views on screen. */
    static EditText field(View root, String title) {
        // Like Program.formField but for plain text fields: pre-order, first shown match wins.
        // String.valueOf turns a missing hint into "null", so a field without a hint matches no
        // ordinary title.
        if (root instanceof EditText && root.isShown()
                && title.equalsIgnoreCase(String.valueOf(((EditText) root).getHint()))) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = field(((ViewGroup) root).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static long number(String sql) {
        try (Cursor cursor = ZDatabase.query(sql)) {
            // A missing row fails with the query as the message instead of a cursor error.
            assertTrue(sql, cursor.moveToFirst());
            return cursor.getLong(0);
        }
    }

    private static String text(String sql) {
        try (Cursor cursor = ZDatabase.query(sql)) {
            assertTrue(sql, cursor.moveToFirst());
            return cursor.getString(0);
        }
    }
}
