/*
 * Checks manual linking end to end: the screen lists individuals in geetRecycler and SECC records
 * in seccRecycler, one of each is picked, the link is confirmed in a dialog, and the individual's
 * ind_master row is then read straight from ZDatabase. The order of steps matters, because the
 * link button appears only once both sides are picked and the lists are checked again only after
 * the final dialog is dismissed. texts() gathers one TextView per row and text() casts a view to
 * read its text.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** J21: an individual without tin is linked to an unlinked SECC record of the current village. */
@RunWith(RobolectricTestRunner.class)
public class ManualLinkingTest {

    @Test
    public void linkingGivesTheIndividualTheSeccTin() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.manual_linking_btn).performClick();
            ManualLinkingActivity screen = Program.open(Program.nextStartedActivity());
            RecyclerView individuals = screen.findViewById(ResourceIdsPrimary.geetRecycler);
            RecyclerView secc = screen.findViewById(ResourceIdsPrimary.seccRecycler);

            // Both lists are in on-screen order, so index 0 below picks Sita Devi and
            // SECC80001002.
            assertEquals(List.of("Sita Devi", "Mohan Lal", "Kamla Devi"), texts(individuals, ResourceIdsPrimary.first_name_text));
            assertEquals(List.of("SECC80001002", "SECC80001003"), texts(secc, ResourceIdsPrimary.tin_text));

            Program.rows(individuals).get(0).performClick();
            idle();
            // With only an individual chosen, the link button stays hidden.
            assertFalse(screen.findViewById(ResourceIdsPrimary.linkButton).isShown());
            Program.rows(secc).get(0).performClick();
            idle();
            assertTrue(screen.findViewById(ResourceIdsPrimary.linkButton).isShown());
            screen.findViewById(ResourceIdsPrimary.linkButton).performClick();
            idle();
            Dialog confirm = ShadowDialog.getLatestDialog();
            // The confirm dialog shows the individual's name twice and Hari Singh from the chosen
            // SECC record, read through the view ids as they stand.
            assertEquals("Sita Devi", text(confirm.findViewById(ResourceIdsPrimary.personEmailView)));
            assertEquals("Sita Devi", text(confirm.findViewById(ResourceIdsPrimary.docSection62View)));
            assertEquals("Hari Singh", text(confirm.findViewById(ResourceIdsPrimary.docFooterView)));
            confirm.findViewById(ResourceIdsPrimary.confirmButton).performClick();
            idle();

            // The row is found by Sita Devi's ec_id; sync_type becomes 1 here, not the 2 that new
            // entries store, and update_by is field1.
            try (Cursor row = ZDatabase.query("SELECT tin, sync_type, update_by FROM ind_master WHERE ec_id = '50002'")) {
                assertTrue(row.moveToFirst());
                assertEquals("SECC80001002", row.getString(0));
                assertEquals(1, row.getInt(1));
                assertEquals("field1", row.getString(2));
            }
            // A second dialog follows the confirm, and the lists are checked only after it is
            // dismissed.
            Dialog done = ShadowDialog.getLatestDialog();
            assertTrue(done.isShowing());
            done.findViewById(ResourceIdsPrimary.confirmButton).performClick();
            // After the done dialog closes, the linked individual and the used SECC record have
            // both left their lists.
            assertEquals(List.of("Mohan Lal", "Kamla Devi"), texts(individuals, ResourceIdsPrimary.first_name_text));
            assertEquals(List.of("SECC80001003"), texts(secc, ResourceIdsPrimary.tin_text));
        } finally {
            server.stop();
        }
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : Program.rows(list)) {
            texts.add(text(row.findViewById(id)));
        }
        return texts;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
