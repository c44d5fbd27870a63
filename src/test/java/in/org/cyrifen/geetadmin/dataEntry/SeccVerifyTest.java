/*
 * Drives the SECC screens end to end against a started portal server. After login and download it
 * opens the SECC list and checks sorting and search on the unlinked records. It then opens one
 * record read-only and verifies it through the form. The database must then hold a new individual
 * attached to the existing household, and the result dialog must show both temp numbers. The
 * form's result is handed back to the list so both tabs can be checked. The helpers read row text
 * from the lists and single numbers from the database.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;
import in.org.cyrifen.geetadmin.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** J20: SECC list of the current village; View shows a record, Verify makes it an individual of its SECC household. */
@RunWith(RobolectricTestRunner.class)
public class SeccVerifyTest {

    @Test
    public void verifyingAnSeccMemberCreatesTheIndividualAndLinksTheRecord() throws Exception {
        // The server is stopped in the finally block, so a failing assertion does not leave it
        // running.
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.secc_list_btn).performClick();
            SECCListActivity list = Program.open(Program.nextStartedActivity());
            RecyclerView unlinked = list.findViewById(ResourceIdsPrimary.rv_first_list);
            RecyclerView linked = list.findViewById(ResourceIdsPrimary.rv_second_list);

            // Bagru's records whose tin no individual holds; Ramesh Kumar's is linked already.
            assertEquals(List.of("SITA DEVI", "PRAKASH JAT"), names(unlinked));
            // Sorting descending leaves the order unchanged, so the list first shows names in
            // descending order; ascending then swaps the two.
            shadowOf(list).clickMenuItem(R.id.sort_name_desc);
            assertEquals(List.of("SITA DEVI", "PRAKASH JAT"), names(unlinked));
            shadowOf(list).clickMenuItem(R.id.sort_name_asc);
            assertEquals(List.of("PRAKASH JAT", "SITA DEVI"), names(unlinked));
            ((EditText) list.findViewById(ResourceIdsPrimary.et_search)).setText("sita");
            // The lower-case query "sita" still matches SITA DEVI. This row view is kept and
            // clicked again for Verify after the read-only screen is closed.
            View sita = Program.rows(unlinked).get(0);
            assertEquals(List.of("SITA DEVI"), names(unlinked));
            // The last-name column holds Hari Singh. The verify form pre-fills the same value, and
            // it is later stored as father_name.
            assertEquals("Hari Singh", text(sita, ResourceIdsPrimary.last_name_text));
            assertEquals("SECC80001002", text(sita, ResourceIdsPrimary.tin_text));

            // The user's access policy grants View and Verify.
            assertTrue(sita.findViewById(ResourceIdsPrimary.view_button).isShown());
            assertTrue(sita.findViewById(ResourceIdsPrimary.verify_button).isShown());
            sita.findViewById(ResourceIdsPrimary.view_button).performClick();
            ViewSECCActivity view = Program.open(Program.nextStartedActivity());
            // Values on the view screen carry a " : " prefix, so the expected strings include it.
            assertEquals(" : Sita Devi", text(view.getWindow().getDecorView(), ResourceIdsPrimary.secc_value_16));
            assertEquals(" : Hari Singh", text(view.getWindow().getDecorView(), ResourceIdsPrimary.secc_value_22));
            view.finish();

            sita.findViewById(ResourceIdsPrimary.verify_button).performClick();
            // The intent is kept because receiveResult below must be given the intent the list
            // started.
            Intent verifyIntent = Program.nextStartedActivity();
            VerifySECCActivity verify = Program.open(verifyIntent);
            assertEquals("Hari Singh", ((EditText) verify.findViewById(R.id.second_input)).getText().toString());
            ((RadioButton) verify.findViewById(R.id.rb_gender_female)).setChecked(true);
            verify.findViewById(R.id.btn_submit).performClick();
            idle();

            // Sita's SECC household (HH80001001) is household 1001 of the download: it is reused.
            long household = number("SELECT hh_p_id FROM hh_master WHERE hh_id = '1001'");
            assertEquals(1, number("SELECT count(*) FROM hh_master WHERE tin = 'HH80001001'"));
            // The new individual is stored with the name in mixed case, though the list shows it
            // upper case. It has sync_type 2, the pre-filled father name and the reused
            // household's key.
            long individual = number("SELECT ind_p_id FROM ind_master WHERE tin = 'SECC80001002' AND sync_type = 2"
                    + " AND name = 'Sita Devi' AND father_name = 'Hari Singh' AND hh_p_id = " + household);
            Dialog result = ShadowDialog.getLatestDialog();
            String shown = text(result.getWindow().getDecorView(), ResourceIdsPrimary.txt_subtitle);
            // The dialog's temp numbers are the primary keys just read: ind_p_id for the EC number
            // and hh_p_id for the HH number.
            assertTrue(shown, shown.contains("Temp EC Number is : " + individual));
            assertTrue(shown, shown.contains("Temp HH Number is : " + household));

            result.findViewById(ResourceIdsPrimary.btn_ok).performClick();
            assertTrue(verify.isFinishing());
            // After OK closes the form, its result intent is handed to the list with RESULT_OK, as
            // the list's caller side would receive it.
            shadowOf(list).receiveResult(verifyIntent, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
            ((EditText) list.findViewById(ResourceIdsPrimary.et_search)).setText("");
            // With the search cleared, only PRAKASH JAT is left unlinked.
            assertEquals(List.of("PRAKASH JAT"), names(unlinked));
            list.findViewById(ResourceIdsPrimary.btn_second_tab).performClick();
            assertEquals(List.of("RAMESH KUMAR", "SITA DEVI"), names(linked));
            View linkedSita = Program.rows(linked).get(1);
            // In the linked tab Sita's row is second, after RAMESH KUMAR. Its count column shows
            // her new ind_p_id; View is offered and Verify is hidden.
            assertEquals(String.valueOf(individual), text(linkedSita, ResourceIdsPrimary.count_text));
            assertTrue(linkedSita.findViewById(ResourceIdsPrimary.view_button).isShown());
            assertFalse(linkedSita.findViewById(ResourceIdsPrimary.verify_button).isShown());
        } finally {
            server.stop();
        }
    }

    /**
     * Collects the first-name column of every row in display order, so assertions compare both
     * content and order.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : Program.rows(list)) {
            names.add(text(row, ResourceIdsPrimary.first_name_text));
        }
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns column 0 of the first row as a long. If the query returns no row, the assertion
     * fails with the SQL as its message. The cursor is closed by try-with-resources.
     */
    private static long number(String sql) {
        try (Cursor c = ZDatabase.query(sql)) {
            assertTrue(sql, c.moveToFirst());
            return c.getLong(0);
        }
    }
}
