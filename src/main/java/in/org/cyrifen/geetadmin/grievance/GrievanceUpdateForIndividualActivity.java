/*
 * Shows one individual complaint, held as an Asset and chosen by the "comp_id" extra, either
 * read-only or with a control to mark it resolved. The int extra "download_automatic" picks mode 2
 * (view) or 1 (update), and a value of 0 or less stops setup. onCreate finds the row through
 * ComplaintDao.findByMap, then fills the id, code, email, scheme, body, summary, assignee and
 * photo views. The email comes from IndividualMasterController.findByEcId, looked up by the
 * complaint's code. saveComplaint stores the resolved state in the enabled flag and writes it back
 * through upsert. When FROM_LIST_ACTIVITY is true, the record comes from
 * ServiceLocator.getTokenService() instead of the lookup, but the lookup must still return a row.
 */
package in.org.cyrifen.geetadmin.grievance;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.BaseActivity;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsString;
import common.ViewIds;
import app.household.ComplaintDao;
import app.household.GrievancesMasterTable;
import app.household.IndividualMasterController;
import app.household.SchemeMasterDao;
import app.household.UserTable;
import app.model.Asset;
import app.model.GroupRecord;
import app.model.Person;
import app.util2.AppUtils;
import app.util2.ServiceLocator;

public class GrievanceUpdateForIndividualActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only on the successful path of onCreate. The click listeners that reach saveComplaint
     * and showPhotoDialog are attached on that same path.
     */
    Asset complaint;
    View savePanel;
    View viewOnlyPanel;
    private ImageView photoView;
    private RadioGroup resolutionGroup;
    private ViewGroup photoContainer;
    long complaintId;

    /**
     * A checked resolved button sets the enabled flag and upserts. A checked not-resolved button
     * clears it and returns with a toast, without saving. If neither is checked, the loaded flag
     * is kept and the upsert goes ahead.
     */
    private void saveComplaint() {
        int checkedButtonId = resolutionGroup.getCheckedRadioButtonId();
        if (checkedButtonId == ViewIds.resolvedRadioButton) {
            complaint.setEnabled(true);
        } else if (checkedButtonId == ViewIds.notResolvedRadioButton) {
            complaint.setEnabled(false);
            AppUtils.showToast(this, "There is nothing to save");
            return;
        }
        // Only a level of 0 is raised to 1. Higher levels are saved as they are.
        if (complaint.getLevel() == 0) {
            complaint.setLevel(1);
        }
        // The remark is set to the current user name and the alias to the current date-time,
        // overwriting earlier values on every save.
        complaint.setRemark(UserTable.getCurrentUserName());
        complaint.setAlias(AppUtils.currentDateTime());
        // An upsert error is printed and reported with a toast, and the activity stays open. The
        // success dialog is shown only after a successful upsert.
        try {
            ComplaintDao.getInstance().upsert(complaint);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "Could not save the complaint");
            return;
        }
        // Reached only after upsert returns without throwing.
        AppUtils.showDialogAndFinish(this, getString(ResourceIdsString.savedSuccessfully));
    }

    /**
     * Decodes the complaint data again for a larger preview. The dialog's close button only
     * dismisses it.
     */
    private void showPhotoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsLayout.dialogImagePreview);
        ImageView imageView = dialog.findViewById(ViewIds.previewImageView);
        imageView.setImageBitmap(
                AppUtils.decodeSampledBitmap(complaint.getData()));
        Button button = dialog.findViewById(ViewIds.previewCloseButton);
        button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.saveButton) {
            saveComplaint();
        } else if (view.getId() == ViewIds.backButton) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (view.getId() == ViewIds.photoView) {
            showPhotoDialog();
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateIntoContainer(ResourceIdsLayout.activityGrievanceUpdateForIndividual);
        setupToolbar();
        // The default of -1 makes a missing extra fail the check below. Early returns leave an
        // inflated but empty screen with no listeners.
        int openType = getIntent().getIntExtra(
                "download_automatic", -1); // -1 for invalid input
        if (openType <= 0) {
            Log.i(AppUtils.publicAppPackage, "open type is not set in update grievance");
            return;
        }
        // A missing extra gives -1, and an id of 0 is rejected as well.
        complaintId = getIntent().getLongExtra("comp_id", -1);
        if (complaintId <= 0) {
            Log.i(AppUtils.publicAppPackage, "complaint id is not valid " + complaintId);
            return;
        }
        TextView idView = findViewById(ViewIds.complaintIdText);
        TextView pidView = findViewById(ViewIds.pidText);
        TextView schemeNameView = findViewById(ViewIds.schemeNameText);
        TextView bodyView = findViewById(ViewIds.bodyText);
        TextView summaryView = findViewById(ViewIds.summaryText);
        TextView statusView = findViewById(ViewIds.statusText);
        TextView assigneeView = findViewById(ViewIds.assigneeText);
        TextView emailView = findViewById(ViewIds.emailText);
        savePanel = findViewById(ViewIds.savePanel);
        viewOnlyPanel = findViewById(ViewIds.viewOnlyPanel);
        photoView = findViewById(ViewIds.photoView);
        photoContainer = findViewById(ViewIds.photoContainer);
        resolutionGroup = findViewById(ViewIds.resolutionGroup);
        ViewGroup detailContainer = findViewById(ViewIds.detailContainer);
        Button saveButton = findViewById(ViewIds.saveButton);
        Button backButton = findViewById(ViewIds.backButton);
        HashMap filters = new HashMap();
        filters.put("comp_id", Long.toString(complaintId));
        ArrayList list = null;

        try {
            list = ComplaintDao.getInstance().findByMap(filters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null list from a failed lookup and an empty list take the same path: a toast, and the
        // screen is left unfilled.
        if (list == null || list.size() <= 0) {
            AppUtils.showToast(this,
                    "No complaint found with id " + complaintId);
            return;
        } else {
            if (getIntent().getBooleanExtra("FROM_LIST_ACTIVITY", false)) {
                complaint = ServiceLocator.getTokenService();
            } else {
                complaint = (Asset) list.get(0);
            }

            filters = new HashMap();
            // The assignee row is looked up by the complaint's updated-at value, turned into a
            // string under "gr_id".
            filters.put("gr_id", String.valueOf(complaint.getUpdatedAt()));
            list = null;
            try {
                list = GrievancesMasterTable.getInstance().query(filters);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The assignee text stays unset when no row matches or the name cannot be loaded.
            if (list != null && list.size() > 0) {
                try {
                    assigneeView.setText(((GroupRecord) list.get(0)).loadGroupName());   // extracting name
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            idView.setText(": " + String.valueOf(complaint.getId()));

            // The code is shown in the pid view and also used below as the key of the person
            // lookup.
            pidView.setText(": " + complaint.getCode());

            Person person = null;
            try {
                person = IndividualMasterController.getInstance().findByEcId(complaint.getCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The email line is filled only when a person is found. A failed or empty lookup
            // leaves it blank.
            if (person != null) {
                emailView.setText(": " + person.getEmail());
            }

            try {
                // The scheme name is looked up by the created-at value. A failure leaves the text
                // unset and the setup continues.
                schemeNameView.setText(": " + SchemeMasterDao.getInstance().getSchemeName(complaint.getCreatedAt()));  // scheme name
            } catch (Exception e) {
                e.printStackTrace();
            }
            bodyView.setText(": " + complaint.getBody());

            // An empty summary hides the detail container, so the summary view is never shown
            // empty.
            if (AppUtils.isNonEmpty(complaint.getSummary())) {
                summaryView.setText(complaint.getSummary());
            } else {
                detailContainer.setVisibility(View.GONE);
            }
            // Mode 2 hides the save controls and takes the status and back-button texts from
            // string resources, using the resolved label when the enabled flag is true. Mode 1
            // hides the view-only panel. A resolved complaint there has its radio children
            // disabled and save hidden. Positive values other than 1 and 2 match neither branch,
            // so both panels stay visible and no radio button is preselected.
            if (openType == 2) { // for view
                setTitle(getString(ResourceIdsString.viewGrievanceTitle));
                savePanel.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                backButton.setText(getString(ResourceIdsString.back));
                if (complaint.isEnabled()) {
                    statusView.setText(getString(ResourceIdsString.resolved));
                } else {
                    statusView.setText(getString(ResourceIdsString.notResolved));
                }
            } else if (openType == 1) { // for save
                viewOnlyPanel.setVisibility(View.GONE);
                setTitle(getString(ResourceIdsString.updateGrievanceTitle));
                if (complaint.isEnabled()) { // hide save if status is resolved
                    saveButton.setVisibility(View.GONE);
                    resolutionGroup.check(ViewIds.resolvedRadioButton);
                    for (int i = 0; i < resolutionGroup.getChildCount(); i++) {
                        resolutionGroup.getChildAt(i).setEnabled(false);
                    }
                } else {
                    resolutionGroup.check(ViewIds.notResolvedRadioButton);
                }
            }

            // The photo area is shown only when the complaint has data to decode.
            if (complaint.getData() != null) {
                photoView.setImageBitmap(
                        AppUtils.decodeSampledBitmap(complaint.getData()));
                photoContainer.setVisibility(View.VISIBLE);
            } else {
                photoContainer.setVisibility(View.GONE);
            }
            photoView.setOnClickListener(this);
            saveButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home cancels and closes the screen, just as the back button does.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onDialogOk from BaseActivity runs on every resume, including the first one after
        // onCreate.
        onDialogOk();
    }
}
