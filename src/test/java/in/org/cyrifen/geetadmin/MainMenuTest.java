/*
 * Logs in to the main menu against a local PortalServer, checks the header and the logout button,
 * then clicks every menu button in turn. Each row of the table pairs a button id with the activity
 * class its click must start. The button's label doubles as the assertion message, so a failure
 * names the button that caused it.
 */
package in.org.cyrifen.geetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.geetadmin.dataEntry.CreateDocumentActivity;
import in.org.cyrifen.geetadmin.dataEntry.CreateIndividualActivity;
import in.org.cyrifen.geetadmin.dataEntry.EntitlementCategoryActivity;
import in.org.cyrifen.geetadmin.dataEntry.IndividualDocumentListActivity;
import in.org.cyrifen.geetadmin.dataEntry.ManualLinkingActivity;
import in.org.cyrifen.geetadmin.dataEntry.SECCListActivity;
import in.org.cyrifen.geetadmin.dataEntry.SplitHouseholdActivity;
import in.org.cyrifen.geetadmin.grievance.GrievanceListForHouseholdActivity;
import in.org.cyrifen.geetadmin.grievance.GrievanceListForIndividualActivity;
import in.org.cyrifen.geetadmin.schemes.SchemeSearchActivity;
import in.org.cyrifen.geetadmin.settings.SettingActivity;
import in.org.cyrifen.geetadmin.tracking.HouseholdTrackingActivity;
import in.org.cyrifen.geetadmin.tracking.IndividualTrackingActivity;
import in.org.cyrifen.geetadmin.tracking.detailed.CreateIndividualDetailedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void mainMenuShowsTheUserAndOpensEachScreen() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginToMain();

            String header = ((TextView) main.findViewById(ResourceIdsPrimary.user_name_text)).getText().toString();
            // The header text itself is the failure message, so a mismatch shows what was
            // displayed.
            assertTrue(header, header.contains("Rajasthan / Jaipur / Sanganer"));
            assertTrue(main.findViewById(R.id.btn_logout).isShown());

            // Two rows, individual member detail and household detail, expect the same
            // CreateIndividualDetailedActivity.
            Object[][] menu = {
                    {ResourceIdsPrimary.new_entry_btn, CreateIndividualActivity.class},
                    {ResourceIdsPrimary.create_individual_btn, CreateDocumentActivity.class},
                    {ResourceIdsPrimary.current_entitlement_btn, EntitlementCategoryActivity.class},
                    {ResourceIdsPrimary.secc_list_btn, SECCListActivity.class},
                    {ResourceIdsPrimary.manual_linking_btn, ManualLinkingActivity.class},
                    {ResourceIdsPrimary.split_household_btn, SplitHouseholdActivity.class},
                    {ResourceIdsPrimary.individual_member_document_btn, IndividualDocumentListActivity.class},
                    {ResourceIdsPrimary.scheme_search_btn, SchemeSearchActivity.class},
                    {ResourceIdsPrimary.individual_tracking_btn, IndividualTrackingActivity.class},
                    {ResourceIdsPrimary.household_tracking_btn, HouseholdTrackingActivity.class},
                    {ResourceIdsPrimary.individual_member_detail_btn, CreateIndividualDetailedActivity.class},
                    {ResourceIdsPrimary.household_detail_btn, CreateIndividualDetailedActivity.class},
                    {ResourceIdsPrimary.individual_grievance_btn, GrievanceListForIndividualActivity.class},
                    {ResourceIdsPrimary.household_grievance_btn, GrievanceListForHouseholdActivity.class},
                    {ResourceIdsPrimary.setting_btn, SettingActivity.class},
            };
            // All clicks happen on the same MainActivity, and each started screen is only read
            // from its intent, never opened, so the menu stays current for the next button.
            for (Object[] entry : menu) {
                Button button = main.findViewById((Integer) entry[0]);
                String label = button.getText().toString();
                // Each button must be shown, clickable and labelled with non-empty text that has
                // no underscore.
                assertTrue(label, button.isShown() && button.isClickable());
                assertFalse(label, label.contains("_") || label.isEmpty());
                button.performClick();
                // Reads the intent this click started, so each row is checked against its own
                // click.
                Intent next = Program.nextScreenNow();
                assertEquals(label, ((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            }
        } finally {
            server.stop();
        }
    }
}
