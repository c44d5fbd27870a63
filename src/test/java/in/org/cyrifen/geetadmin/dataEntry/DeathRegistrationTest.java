/*
 * Logs in with a download and walks from the main menu through the entitlement category screen to
 * the death records list, which starts with one downloaded record. It then registers a death for
 * EC id 50002 on the form: an empty search is refused, details typed for another individual are
 * cleared by going home, saving without a date is refused, and with a date, certificate number and
 * camera photo the save is confirmed twice. The result is handed back to the list, the stored rows
 * are checked in ind_master and ind_master_death, and the new list row opens a view showing the
 * same record.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ResourceIdsPrimary;

import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** J19: the death records list, a downloaded record's view, and registering a new death with date, number and photo. */
@RunWith(RobolectricTestRunner.class)
public class DeathRegistrationTest {

    @Test
    public void registersADeathWithItsCertificateAndShowsTheRecord() throws Exception {
        PortalServer server = Program.startServer();
        try {
            MainActivity main = Program.loginAndDownload();
            main.findViewById(ResourceIdsPrimary.current_entitlement_btn).performClick();
            EntitlementCategoryActivity category = Program.open(Program.nextStartedActivity());
            category.findViewById(ResourceIdsPrimary.btn_death_record).performClick();
            DeathListActivity deaths = Program.open(Program.nextStartedActivity());

            // Mohan Lal died before the download.
            RecyclerView list = deaths.findViewById(ResourceIdsPrimary.recycler_view_member);
            // rows lays the list out first, so this counts every record, not only those that would
            // fit on screen.
            assertEquals(1, Program.rows(list).size());
            assertEquals("Mohan Lal", text(Program.rows(list).get(0), ResourceIdsPrimary.firstNameText));

            // Register Sita Devi's death.
            shadowOf(deaths).clickMenuItem(ResourceIdsPrimary.action_add_death);
            Intent toForm = Program.nextStartedActivity();
            DeathRegistrationFormActivity form = Program.open(toForm);
            EditText id = form.findViewById(ResourceIdsPrimary.et_search_id);
            form.findViewById(ResourceIdsPrimary.btn_search).performClick();
            // Searching with an empty id sets an error on the id field and leaves the details
            // hidden.
            assertNotNull(id.getError());
            assertFalse(form.findViewById(ResourceIdsPrimary.layout_details).isShown());

            // Home from Ramesh Kumar's filled-in date and number leaves neither for Sita Devi, so save refuses.
            id.setText("50001");
            form.findViewById(ResourceIdsPrimary.btn_search).performClick();
            Program.idle();
            form.findViewById(ResourceIdsPrimary.et_date).performClick();
            DatePickerDialog wrongPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months count from 0 while the field shows them from 1: month index 0 is
            // shown as 1, and index 5 below as 6.
            wrongPicker.updateDate(2023, 0, 2);
            wrongPicker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            Program.idle();
            assertEquals("2023-1-2", text(form, ResourceIdsPrimary.et_date));
            ((EditText) form.findViewById(ResourceIdsPrimary.et_certificate_number)).setText("80001240001");
            shadowOf(form).clickMenuItem(android.R.id.home);
            Program.idle();
            assertTrue(form.findViewById(ResourceIdsPrimary.layout_search).isShown());

            id.setText("50002");
            form.findViewById(ResourceIdsPrimary.btn_search).performClick();
            Program.idle();
            assertTrue(form.findViewById(ResourceIdsPrimary.layout_details).isShown());
            assertEquals("Sita Devi", text(form, ResourceIdsPrimary.tv_email));
            assertEquals("50002", text(form, ResourceIdsPrimary.tv_id_value));
            // Both fields are empty after the new search, so home cleared what was typed for the
            // other individual.
            assertEquals("", text(form, ResourceIdsPrimary.et_date));
            assertEquals("", text(form, ResourceIdsPrimary.et_certificate_number));
            form.findViewById(ResourceIdsPrimary.btn_save).performClick();
            Program.idle();
            // With the date empty, save shows this toast instead of saving.
            assertEquals("Please Select Date", ShadowToast.getTextOfLatestToast());

            form.findViewById(ResourceIdsPrimary.et_date).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(2024, 5, 9);
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            Program.idle();
            assertEquals("2024-6-9", text(form, ResourceIdsPrimary.et_date));
            ((EditText) form.findViewById(ResourceIdsPrimary.et_certificate_number)).setText("80001240002");

            // The camera app takes the certificate photo into the file the form asked for.
            ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
            // Registers an activity with an IMAGE_CAPTURE filter and the DEFAULT category, which
            // implicit intents need to match, so the photo button's capture intent resolves to it.
            shadowOf(form.getPackageManager()).addActivityIfNotPresent(camera);
            IntentFilter takesPictures = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
            takesPictures.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(form.getPackageManager()).addIntentFilterForActivity(camera, takesPictures);
            form.findViewById(ResourceIdsPrimary.btn_photo).performClick();
            Intent capture = Program.nextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            // The form has created exactly one file in the app's external pictures folder for the
            // camera to write; the test writes a 40×30 JPEG into it in the camera's place.
            File[] shots = form.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
            assertEquals(1, shots.length);
            try (FileOutputStream out = new FileOutputStream(shots[0])) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The result carries no data, so the form must load the photo from the file it chose.
            shadowOf(form).receiveResult(capture, android.app.Activity.RESULT_OK, null);
            Program.idle();
            assertTrue(form.findViewById(ResourceIdsPrimary.iv_photo).isShown());

            form.findViewById(ResourceIdsPrimary.btn_save).performClick();
            Program.idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Program.idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Program.idle();
            // Checks the form finished, then hands its result to the list for the intent that
            // opened the form.
            Program.deliverResult(deaths, toForm, form);

            // The master row must be marked dead with sync_type 1; number fails with the query as
            // its message when no such row exists.
            long indPid = number("SELECT ind_p_id FROM ind_master WHERE ec_id = '50002' AND is_dead = 1 AND sync_type = 1");
            try (Cursor row = ZDatabase.query("SELECT death_date, certi_number, length(death_certi), sync_type, create_by"
                    + " FROM ind_master_death WHERE ind_p_id = " + indPid + " AND ec_id = '50002'")) {
                assertTrue(row.moveToFirst());
                assertEquals("2024-6-9", row.getString(0));
                // The certificate number is compared as a number, and the photo by the stored
                // length of death_certi, which must be positive.
                assertEquals(80001240002L, row.getLong(1));
                assertTrue(row.getLong(2) > 0);
                assertEquals(2, row.getInt(3));
                assertEquals("field1", row.getString(4));
            }
            // The list now holds Sita Devi too; her row opens the record.
            View sita = null;
            // Keeps the last row whose name matches; with none, the chosen row stays null and the
            // click below throws.
            for (View row : Program.rows(list)) {
                if (text(row, ResourceIdsPrimary.firstNameText).equals("Sita Devi")) {
                    sita = row;
                }
            }
            assertEquals(2, Program.rows(list).size());
            sita.findViewById(ResourceIdsPrimary.deathButton).performClick();
            DeathViewActivity view = Program.open(Program.nextStartedActivity());
            assertEquals("2024-6-9", text(view, ResourceIdsPrimary.tv_death_date));
            assertEquals("80001240002", text(view, ResourceIdsPrimary.tv_certificate_number));
            assertEquals("Sita Devi", text(view, ResourceIdsPrimary.tv_email));
            // A non-null drawable shows the stored photo was loaded into the view.
            assertNotNull(((android.widget.ImageView) view.findViewById(ResourceIdsPrimary.iv_photo)).getDrawable());
        } finally {
            server.stop();
        }
    }

    private static long number(String sql) {
        try (Cursor cursor = ZDatabase.query(sql)) {
            assertTrue(sql, cursor.moveToFirst());
            return cursor.getLong(0);
        }
    }

    /**
     * Both overloads read a TextView's text by id; a missing id throws NullPointerException and an
     * id on another view type throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
