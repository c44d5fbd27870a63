/*
 * Checks in Robolectric that an EC id matching no record shows a toast naming that id, and that no
 * results screen is started.
 */
package in.org.cyrifen.geetadmin.schemes;

import static in.org.cyrifen.geetadmin.Program.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** J23: an id that matches no record shows the search screen's own message and opens no list. */
@RunWith(RobolectricTestRunner.class)
public class SchemeSearchUnknownIdTest {

    @Test
    public void unknownIdShowsNoRecordFound() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.scheme_search_btn).performClick();
            Activity search = Program.open(Program.nextStartedActivity());
            search.findViewById(ResourceIdsPrimary.individualButton).performClick();
            Activity categories = Program.open(Program.nextStartedActivity());

            // EC id search is chosen, then an id absent from the downloaded data is typed.
            categories.findViewById(ResourceIdsPrimary.radioEcId).performClick();
            ((EditText) categories.findViewById(ResourceIdsPrimary.editIndividualId)).setText("99999");
            categories.findViewById(ResourceIdsPrimary.btnSearchIndividual).performClick();
            idle();
            // The toast's text includes the typed id, so it must be exactly the value entered
            // above.
            assertEquals("No Record Found for 99999", ShadowToast.getTextOfLatestToast());
            // A null from nextScreenNow shows that no results screen was started by the search.
            assertNull(Program.nextScreenNow());
        } finally {
            server.stop();
        }
    }
}
