/*
 * Opens Individual documents straight from the main screen after login and download, checks which
 * people are listed, and checks that a search narrows the same RecyclerView. The names() helper
 * rereads the rows on every call, so one RecyclerView reference serves both before and after the
 * search.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** J18: Individual documents lists the current village's individuals who have documents. */
@RunWith(RobolectricTestRunner.class)
public class IndividualDocumentListTest {

    @Test
    public void listsTheIndividualsWithDocuments() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.individual_member_document_btn).performClick();
            IndividualDocumentListActivity list = Program.open(Program.nextStartedActivity());

            RecyclerView rows = list.findViewById(ResourceIdsPrimary.recyclerView);
            // Kamla Devi has no documents; Chaksu's people belong to the other village.
            assertEquals(List.of("Ramesh Kumar", "Sita Devi"), names(rows));
            // Only the first row's editButton is checked for visibility.
            assertTrue(Program.rows(rows).get(0).findViewById(ResourceIdsPrimary.editButton).isShown());

            ((EditText) list.findViewById(ResourceIdsPrimary.searchEditText)).setText("50002");
            // The search text is an id rather than a name; 50002 is the ec_id under which the
            // linking test finds Sita Devi, so the filter matches on that value too.
            assertEquals(List.of("Sita Devi"), names(rows));
        } finally {
            server.stop();
        }
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : Program.rows(list)) {
            // Reads firstNameText from each row in display order, so the expected lists depend on
            // the list's sort order.
            names.add(((TextView) row.findViewById(ResourceIdsPrimary.firstNameText)).getText().toString());
        }
        return names;
    }
}
