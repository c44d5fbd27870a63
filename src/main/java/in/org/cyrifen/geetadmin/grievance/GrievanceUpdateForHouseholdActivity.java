/*
 * Shows one household complaint, chosen by the "comp_id" extra, either read-only or with a control
 * to mark it resolved. The int extra "download_automatic" selects the mode: 2 for view, 1 for
 * update, and any value of 0 or less stops setup. onCreate looks the complaint up through
 * HouseholdComplaintDao.findByFilters, then fills the id, code, scheme, body, summary, assignee
 * and photo fields. saveComplaint writes the resolved state back through save. When
 * FROM_LIST_ACTIVITY is true, the record shown comes from ServiceLocator.getDataService(), but the
 * lookup must still return a row.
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
import app.household.GrievancesMasterTable;
import app.household.HouseholdComplaintDao;
import app.household.SchemeMasterDao;
import app.household.UserTable;
import app.model.Document2;
import app.model.GroupRecord;
import app.util2.AppUtils;
import app.util2.ServiceLocator;

public class GrievanceUpdateForHouseholdActivity extends BaseActivity implements View.OnClickListener {

    ViewGroup detailContainer;
    long complaintId;
    /**
     * Set only on the successful path of onCreate and read by saveComplaint and showPhotoDialog.
     * The click listeners are attached at the end of that same path, so those handlers run only
     * once it is set.
     */
    Document2 complaint;
    View savePanel;
    View viewOnlyPanel;
    private ImageView photoView;
    private RadioGroup resolutionGroup;
    private ViewGroup photoContainer;

    /**
     * A checked resolved button sets the deleted flag and saves. A checked not-resolved button
     * clears the flag and returns with a toast, without saving. If neither is checked, the flag is
     * left as loaded and the save goes ahead.
     */
    private void saveComplaint() {
        int checkedButtonId = resolutionGroup.getCheckedRadioButtonId();
        if (checkedButtonId == ViewIds.resolvedRadioButton) {
            complaint.setDeleted(true);
        } else if (checkedButtonId == ViewIds.notResolvedRadioButton) {
            complaint.setDeleted(false);
            AppUtils.showToast(this, "There is nothing to save");
            return;
        }
        // Only a revision of 0 is raised to 1. Any other revision is saved unchanged.
        if (complaint.getRevision() == 0) {
            complaint.setRevision(1);
        }
        // The owner is set to the current user name and the remark to the current date-time,
        // overwriting earlier values on every save.
        complaint.setOwner(UserTable.getCurrentUserName());
        complaint.setRemark(AppUtils.currentDateTime());
        // A save error is printed and reported with a toast, and the activity stays open. The
        // success dialog is shown only after a successful save.
        try {
            HouseholdComplaintDao.getInstance().save(complaint);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "Could not save the complaint");
            return;
        }
        // Reached only when save did not throw, so the success dialog never follows a failed save.
        AppUtils.showDialogAndFinish(this, getString(ResourceIdsString.savedSuccessfully));
    }

    /**
     * Decodes the payload again for a full preview in a title-less dialog. Its close button only
     * dismisses the dialog.
     */
    private void showPhotoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsLayout.dialogImagePreview);
        ImageView imageView = dialog.findViewById(ViewIds.previewImageView);
        imageView.setImageBitmap(
                AppUtils.decodeSampledBitmap(complaint.getPayload()));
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
        inflateIntoContainer(ResourceIdsLayout.activityGrievanceUpdateForHousehold);
        setupToolbar();
        // The default of -1 makes a missing extra fail the check below. Every early return leaves
        // the layout inflated but empty, with no click listeners attached.
        int openType = getIntent().getIntExtra(
                "download_automatic", -1); // -1 for invalid input
        if (openType <= 0) {
            Log.i(AppUtils.publicAppPackage, "open type is not set in upate grievance");
            return;
        }
        // A missing extra gives -1, and an id of 0 is rejected as well.
        complaintId = getIntent().getLongExtra("comp_id", -1);
        if (complaintId <= 0) {
            Log.i(AppUtils.publicAppPackage, "complaint id is not valid " + complaintId);
            return;
        }
        TextView idView = findViewById(ViewIds.complaintIdText);

        TextView codeView = findViewById(ViewIds.codeText);

        TextView schemeNameView = findViewById(ViewIds.schemeNameText);

        TextView bodyView = findViewById(ViewIds.bodyText);
        TextView summaryView = findViewById(ViewIds.summaryText);
        TextView statusView = findViewById(ViewIds.statusText);
        TextView assigneeView = findViewById(ViewIds.assigneeText);
        detailContainer = findViewById(ViewIds.detailContainer);
        savePanel = findViewById(ViewIds.savePanel);
        viewOnlyPanel = findViewById(ViewIds.viewOnlyPanel);
        photoView = findViewById(ViewIds.photoView);
        photoContainer = findViewById(ViewIds.photoContainer);
        resolutionGroup = findViewById(ViewIds.resolutionGroup);
        Button saveButton = findViewById(ViewIds.saveButton);
        Button backButton = findViewById(ViewIds.backButton);

        HashMap filters = new HashMap();
        // The DAO receives the id as a decimal string; for example, 42 becomes "42".
        filters.put("comp_id", Long.toString(complaintId));
        ArrayList list = null;
        try {
            list = HouseholdComplaintDao.getInstance().findByFilters(filters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A lookup exception leaves list null, so it ends the same way as an empty result: a
        // toast, and no fields filled.
        if (list == null || list.size() <= 0) {
            AppUtils.showToast(this,
                    "No complaint found with id " + complaintId);
            return;
        } else {
            if (getIntent().getBooleanExtra("FROM_LIST_ACTIVITY", false)) {
                complaint = ServiceLocator.getDataService();
            } else {
                complaint = (Document2) list.get(0);
            }
            filters = new HashMap();
            // The assignee lookup is keyed by the complaint's timestamp value, turned into a
            // string under "gr_id".
            filters.put("gr_id", String.valueOf(complaint.getTimestamp()));

            list = null;
            try {
                list = GrievancesMasterTable.getInstance().query(filters);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The assignee text stays unset when no master row matches or the lookup fails.
            if (list != null && list.size() > 0) {
                try {
                    assigneeView.setText(((GroupRecord) list.get(0)).loadGroupName());   // extracting name
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A non-empty hash is shown in the summary view. An empty one hides the whole detail
            // container.
            if (AppUtils.isNonEmpty(complaint.getHash())) {
                summaryView.setText(complaint.getHash());
            } else {
                detailContainer.setVisibility(View.GONE);
            }
            idView.setText(": " + String.valueOf(complaint.getId()));

            codeView.setText(": " + complaint.getCode());
            try {
                // A failed scheme lookup leaves the scheme name text unset and does not stop the
                // rest of the setup.
                schemeNameView.setText(": " + SchemeMasterDao.getInstance().getSchemeName(complaint.getGroupId())); // scheme name
            } catch (Exception e) {
                e.printStackTrace();
            }
            bodyView.setText(": " + complaint.getContent());
            summaryView.setText(complaint.getHash());

            // Mode 2 hides the save panel and button and shows status text from the deleted flag:
            // true reads "Resolved". Mode 1 hides the view-only panel. A resolved complaint then
            // has every radio child disabled and the save button hidden, so it cannot be switched
            // back. Positive values other than 1 and 2 match neither branch, so both panels stay
            // visible and no radio button is preselected.
            if (openType == 2) { // for view
                setTitle(getString(ResourceIdsString.viewGrievanceTitle));
                savePanel.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                backButton.setText("BACK");
                if (complaint.isDeleted()) {
                    statusView.setText("Resolved");
                } else {
                    statusView.setText("Not Resolved");
                }
            } else if (openType == 1) { // for save
                viewOnlyPanel.setVisibility(View.GONE);
                setTitle(getString(ResourceIdsString.updateGrievanceTitle));
                if (complaint.isDeleted()) { // hide save if status is resolved
                    saveButton.setVisibility(View.GONE);
                    resolutionGroup.check(ViewIds.resolvedRadioButton);
                    for (int i = 0; i < resolutionGroup.getChildCount(); i++) {
                        resolutionGroup.getChildAt(i).setEnabled(false);
                    }
                } else {
                    resolutionGroup.check(ViewIds.notResolvedRadioButton);
                }
            }

            // The photo is decoded and shown only when a payload exists. Otherwise its container
            // is hidden.
            if (complaint.getPayload() != null) {
                photoView.setImageBitmap(
                        AppUtils.decodeSampledBitmap(complaint.getPayload()));
                photoContainer.setVisibility(View.VISIBLE);
            } else {
                photoContainer.setVisibility(View.GONE);
            }
            saveButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            photoView.setOnClickListener(this);
        }
    }

    /**
     * Home cancels and closes the screen, the same way as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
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
