/*
 * Offers the regions already stored on the user as radio buttons and switches the active one
 * locally. onCreate builds one button per name from getTimeSlot and checks the one whose code in
 * getEndTime equals getSelectedRegion. saveSelectedRegion reads the same position from eight
 * comma-separated fields, copies those values into the current-region fields, saves, and hands a
 * message with RESULT_CANCELED to AppUtils.showDialogAndFinishWithResult. A text link opens the
 * default-settings screen for a result; on OK, this screen passes OK to its caller and finishes.
 */
package in.org.cyrifen.geetadmin.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.household.UserTable;

import app.model.CourseDetail;

import app.util2.AppUtils;

import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsString;

public class ChangeRegionLocalActivity extends AppCompatActivity implements View.OnClickListener {
    CourseDetail currentUser;
    RadioGroup regionRadioGroup;
    /**
     * Position of the button checked at start, or -1 when no stored code matched; it is used to
     * reject choosing the current region again.
     */
    int checkedIndex = -1;

    private void saveSelectedRegion() {
        // With nothing checked, the id is -1, findViewById finds no view and indexOfChild returns
        // -1, so the method returns without changing anything.
        int selectedId = regionRadioGroup.getCheckedRadioButtonId();
        View selectedRadioButton = regionRadioGroup.findViewById(selectedId);
        int index = regionRadioGroup.indexOfChild(selectedRadioButton);
        if (index < 0) {
            return;
        }

        if (index == checkedIndex) {
            AppUtils.showToast(this, getString(ResourceIdsString.regionAlreadySelected));
            return;
        }

        // The buttons were built from getTimeSlot, so index is in range there. Every other field
        // read here must split into more than index entries, or ArrayIndexOutOfBoundsException is
        // thrown; for example, index 2 needs at least three entries in each field.
        String stateName = currentUser.getTerm().split(",")[index];
        String stateCode = currentUser.getStartTime().split(",")[index];
        String districtName = currentUser.getCampus().split(",")[index];
        String districtCode = currentUser.getBuilding().split(",")[index];
        String tehsilName = currentUser.getWeekday().split(",")[index];

        String tehsilCode = currentUser.getSemesterName().split(",")[index];
        String villageName = currentUser.getTimeSlot().split(",")[index];
        String villageCode = currentUser.getEndTime().split(",")[index];

        currentUser.setCoordinator(stateName);
        currentUser.setCourseUrl(stateCode);
        currentUser.setCampus(districtName);
        currentUser.setCredits(districtCode);
        currentUser.setCourseName(tehsilName);

        currentUser.setNotesSummary(tehsilCode);
        currentUser.setBuilding(villageName);
        currentUser.setPrerequisiteNote(villageCode);
        currentUser.setSelectedCode(villageName);
        currentUser.setSelectedName(villageCode);
        UserTable.getInstance().save(currentUser);
        // RESULT_CANCELED is passed even on success, so case 3 in SettingActivity starts no sync
        // after a plain region change.
        AppUtils.showDialogAndFinishWithResult(this, "Region Changed to " + currentUser.getRegionLabel(), RESULT_CANCELED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the default-settings screen opened from onClick. Only its OK closes this
        // screen too; any other result keeps it open.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIdsPrimary.changeRegionButton) {
            saveSelectedRegion();
        } else if (view.getId() == ResourceIdsPrimary.defaultSettingsText) {
            Intent intent = new Intent(this, ChangeDefaultSettingsActivity.class);
            intent.putExtra(AppUtils.operationLabel, true);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsLayout.activityChangeRegionLocal);

        currentUser = UserTable.getCurrentUser();
        if (currentUser == null) {
            setResult(RESULT_CANCELED);
            AppUtils.showToast(this, "User not found");
            finish();
            return;
        }
        regionRadioGroup = findViewById(ResourceIdsPrimary.regionRadioGroup);

        String[] regionNames = currentUser.getTimeSlot().split(",");
        String selectedRegionCode = currentUser.getSelectedRegion();
        String[] regionCodes = currentUser.getEndTime().split(",");

        for (int i = 0; i < regionNames.length; i++) {

            RadioButton button = new RadioButton(this);
            button.setText(regionNames[i]);
            button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            regionRadioGroup.addView(button);

            // A later matching code overwrites checkedIndex. regionCodes must be at least as long
            // as regionNames. If nothing matches, checkedIndex stays -1.
            if (regionCodes[i].equals(selectedRegionCode)) {
                button.setChecked(true);
                this.checkedIndex = i;
            }
        }

        ((Button) findViewById(ResourceIdsPrimary.changeRegionButton)).setOnClickListener(this);
        ((TextView) findViewById(ResourceIdsPrimary.defaultSettingsText)).setOnClickListener(this);
    }
}
