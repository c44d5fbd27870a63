/*
 * Edits Sita Devi's documents from the individual documents list. The voter id is changed and the
 * empty Aadhaar number filled in. The form is then saved, its dialog confirmed and its result
 * delivered to the list. The database must hold one changed row at sync_type 1 and one new row at
 * sync_type 2 under her ind_p_id.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** J18: the documents of an individual from the documents list are changed and completed. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDocumentsTest {

    @Test
    public void savesChangedAndNewDocumentIds() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.individual_member_document_btn).performClick();
            IndividualDocumentListActivity list = Program.open(Program.nextStartedActivity());
            // Row 1 of the list is expected to be Sita Devi; the name check guards the index.
            View sita = Program.rows((RecyclerView) list.findViewById(ResourceIdsPrimary.recyclerView)).get(1);
            assertEquals("Sita Devi", ((TextView) sita.findViewById(ResourceIdsPrimary.firstNameText)).getText().toString());
            sita.findViewById(ResourceIdsPrimary.editButton).performClick();
            // The started intent is kept for deliverResult after saving.
            Intent toForm = Program.nextStartedActivity();
            UpdateIndividuaDocumentlActivity form = Program.open(toForm);
            idle();

            TabLayout tabs = form.findViewById(ResourceIdsPrimary.tabs);
            assertEquals("Individual", tabs.getTabAt(0).getText().toString());
            View page = form.findViewById(ResourceIdsPrimary.view_pager);
            // Fields on the pager page are found by their label through CreateDocumentTest.field.
            EditText voter = CreateDocumentTest.field(page, "Voter id number");
            assertEquals("RJV8000102", voter.getText().toString());
            voter.setText("RJV8000199");
            EditText aadhaar = CreateDocumentTest.field(page, "Aadhaar number");
            // The Aadhaar field starts empty, so the value typed here adds a row rather than
            // changing one.
            assertEquals("", aadhaar.getText().toString());
            aadhaar.setText("234567890124");

            form.findViewById(ResourceIdsPrimary.btn_save).performClick();
            idle();
            // Saving shows a dialog, and its OK is clicked before the result is delivered to the
            // list.
            ShadowDialog.getLatestDialog().findViewById(ResourceIdsPrimary.btn_ok).performClick();
            idle();
            Program.deliverResult(list, toForm, form);

            // Sita is found by her ec_id 50002. Each count must be exactly one, so a duplicate row
            // for the same field also fails.
            long pid = number("SELECT ind_p_id FROM ind_master WHERE ec_id = '50002'");
            // The changed voter id is f_id 12 at sync_type 1; the added Aadhaar number below is
            // f_id 11 at sync_type 2.
            assertEquals(1, number("SELECT count(*) FROM ind_other_fields_relation_for_document_id_names WHERE ind_p_id = "
                    + pid + " AND f_id = 12 AND value = 'RJV8000199' AND sync_type = 1"));
            assertEquals(1, number("SELECT count(*) FROM ind_other_fields_relation_for_document_id_names WHERE ind_p_id = "
                    + pid + " AND f_id = 11 AND value = '234567890124' AND sync_type = 2"));
        } finally {
            server.stop();
        }
    }

    /**
     * Returns column 0 of the first row, failing with the query as message when there is no row;
     * the cursor is closed on return.
     */
    private static long number(String sql) {
        try (Cursor cursor = ZDatabase.query(sql)) {
            assertTrue(sql, cursor.moveToFirst());
            return cursor.getLong(0);
        }
    }
}
