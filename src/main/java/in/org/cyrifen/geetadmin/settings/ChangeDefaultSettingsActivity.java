/*
 * Lets the signed-in user pick up to three villages through a cascade of state, district and
 * tehsil spinners, then choose one of them as the default village and save it on the user record.
 * onCreate splits comma-separated id, parent-key and name fields of UserTable.getCurrentUser()
 * into parallel lists. Each real spinner choice filters the next level by parent key, and the
 * tehsil level fills a checkable village list. syncSelectedChips and chip removal keep four
 * selection lists aligned by position, one entry per chosen village with the state, district and
 * tehsil it was picked under. The submit button writes those lists back and shows a spinner of the
 * chosen villages; the finish button then saves the default and either sets a result or restarts
 * MainActivity.
 */
package in.org.cyrifen.geetadmin.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.ChipInterface;
import com.pchmn.materialchips.model.ChipModel;

import in.org.cyrifen.geetadmin.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import in.org.cyrifen.geetadmin.adapters.VillageAdapter;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import app.household.UserTable;
import app.model.CourseDetail;
import app.util2.AppUtils;
import app.util2.SortableItem;

/**
 * Region preference screen.
 */
public class ChangeDefaultSettingsActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Spinner stateSpinner;
    private Spinner tehsilSpinner;
    private Spinner districtSpinner;
    /**
     * Filled by submitRegionSelection with the chosen villages, not by the cascade;
     * finishWithRegion reads the default village from it.
     */
    private Spinner villageSpinner;

    /**
     * Containers for the lower levels; onItemSelected makes each one visible once its parent level
     * has a real choice.
     */
    private View districtLayout;
    private View tehsilLayout;
    private View villageLayout;

    RecyclerView villageRecycler;
    /**
     * Replaced by each populateVillages call and null until the first one, which onChipRemoved
     * checks before using it.
     */
    VillageAdapter villageAdapter;
    /**
     * Loaded from UserTable in onCreate and changed by submitRegionSelection and finishWithRegion;
     * only finishWithRegion saves it.
     */
    CourseDetail userSettings;
    ScrollView scrollView;
    LinearLayout chipsLayout;
    /**
     * Catalogue lists split from the user's comma-separated fields. The id, name and parent-key
     * lists of one level are read by the same index, so stateIds.get(i) is named by
     * stateNames.get(i).
     */
    List stateIds;
    List villageIds;
    List tehsilIds;
    List districtIds;
    /**
     * Parent keys: districtStateKeys.get(i) is the state id that owns districtIds.get(i), and
     * likewise a tehsil's district and a village's tehsil. They are compared, ignoring case, with
     * the parent spinner item's getName().
     */
    List villageTehsilKeys;
    List tehsilDistrictKeys;
    List districtStateKeys;
    List villageNames;
    List stateNames;
    List tehsilNames;
    List districtNames;
    /**
     * Selection lists kept aligned by position: entry i of each describes the same chosen village
     * and the state, district and tehsil items it was added under. Every add and remove touches
     * all four, and finishWithRegion indexes the other three with the village's position.
     */
    ArrayList selectedVillages;
    ArrayList selectedTehsils;
    ArrayList selectedDistricts;
    ArrayList selectedStates;
    /**
     * True when the caller passed AppUtils.operationLabel as true; it restores the saved selection
     * on open and, at finish, sets a result instead of starting MainActivity.
     */
    boolean fromSettings;
    Button submitButton;

    TextView selectedRegionText;

    /**
     * Shows one chip per selected village; ChipItem matches chips by label.
     */
    ChipsInput regionChips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsLayout.activity_change_default_region);

        setTitle("Settings");

        // Without a current user the lists cannot be built, so the screen cancels and closes
        // before touching any view.
        userSettings = UserTable.getCurrentUser();

        if (userSettings == null) {
            Log.i(AppUtils.publicAppPackage, "user is null");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Snapshot of the stored selection before any edit; finishWithRegion compares the saved
        // village codes against previousVillageCodes to decide whether to report a change.
        AppUtils.previousVillageCodes = userSettings.getEndTime();
        AppUtils.previousVillageNames = userSettings.getTimeSlot();
        AppUtils.previousTehsilCodes = userSettings.getSemesterName();
        AppUtils.previousDistrictCodes = userSettings.getBuilding();
        AppUtils.previousStateCodes = userSettings.getStartTime();

        fromSettings = getIntent().getBooleanExtra(AppUtils.operationLabel, false);


        setTitle(getString(ResourceIdsString.default_region_title));

        selectedStates = new ArrayList();
        selectedVillages = new ArrayList();
        selectedDistricts = new ArrayList();
        selectedTehsils = new ArrayList();

        // String.split turns a blank stored field into one empty entry rather than an empty list.
        stateIds = new ArrayList(Arrays.asList(userSettings.getStateIds().split(",")));
        villageIds = new ArrayList(Arrays.asList(userSettings.getSemester().split(",")));
        tehsilIds = new ArrayList(Arrays.asList(userSettings.getTehsilIds().split(",")));
        districtIds = new ArrayList(Arrays.asList(userSettings.getDistrictIds().split(",")));

        villageTehsilKeys = new ArrayList(Arrays.asList(userSettings.getTitle().split(",")));
        tehsilDistrictKeys = new ArrayList(Arrays.asList(userSettings.getTehsilDistrictKeys().split(",")));
        districtStateKeys = new ArrayList(Arrays.asList(userSettings.getDistrictStateKeys().split(",")));

        villageNames = new ArrayList(Arrays.asList(userSettings.getRoomNumber().split(",")));
        stateNames = new ArrayList(Arrays.asList(userSettings.getStateNames().split(",")));
        tehsilNames = new ArrayList(Arrays.asList(userSettings.getTehsilNames().split(",")));
        districtNames = new ArrayList(Arrays.asList(userSettings.getDistrictNames().split(",")));

        districtLayout = findViewById(ResourceIdsPrimary.district_layout);
        tehsilLayout = findViewById(ResourceIdsPrimary.tehsil_layout);
        villageLayout = findViewById(ResourceIdsPrimary.village_layout);

        stateSpinner = (Spinner) findViewById(ResourceIdsPrimary.state_spinner);
        districtSpinner = (Spinner) findViewById(ResourceIdsPrimary.district_spinner);
        tehsilSpinner = (Spinner) findViewById(ResourceIdsPrimary.tehsil_spinner);
        villageSpinner = (Spinner) findViewById(ResourceIdsPrimary.tabs_spinner);

        selectedRegionText = (TextView) findViewById(ResourceIdsPrimary.selected_region_text);
        villageRecycler = (RecyclerView) findViewById(ResourceIdsPrimary.village_recycler);
        regionChips = (ChipsInput) findViewById(ResourceIdsPrimary.chip_input);
        scrollView = (ScrollView) findViewById(ResourceIdsPrimary.scrollView);
        chipsLayout = (LinearLayout) findViewById(ResourceIdsPrimary.selected_villages_layout);
        // The chip area stays hidden until submitRegionSelection swaps it in for the scroll view.
        chipsLayout.setVisibility(View.GONE);

        submitButton = (Button) findViewById(ResourceIdsPrimary.submit_button);

        // The state spinner is filled before the listeners are attached; a preselected position of
        // 0 leaves the lower levels hidden.
        populateStates();

        stateSpinner.setOnItemSelectedListener(this);
        districtSpinner.setOnItemSelectedListener(this);
        tehsilSpinner.setOnItemSelectedListener(this);

        selectedRegionText.setText("No Region Selected");

        findViewById(ResourceIdsPrimary.finish_button).setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Restores the earlier selection from the saved comma lists, pairing ids and names by
        // index, so each names string needs at least as many entries as its ids string. The four
        // lists come from separate fields, so they stay aligned by position only when those fields
        // hold the same count in the same village order.
        if (fromSettings) {
            String[] ids = userSettings.getStartTime().split(",");
            String[] names = userSettings.getSelectedStateNames().split(",");
            for (int i = 0; i < ids.length; i++) {
                SortableItem item = new SortableItem(ids[i], names[i]);
                selectedStates.add(item);
            }
            ids = userSettings.getBuilding().split(",");
            names = userSettings.getSelectedDistrictNames().split(",");
            for (int i = 0; i < ids.length; i++) {
                SortableItem item = new SortableItem(ids[i], names[i]);
                selectedDistricts.add(item);
            }
            ids = userSettings.getSemesterName().split(",");
            names = userSettings.getSelectedTehsilNames().split(",");
            for (int i = 0; i < ids.length; i++) {
                SortableItem item = new SortableItem(ids[i], names[i]);
                selectedTehsils.add(item);
            }
            ids = userSettings.getEndTime().split(",");
            names = userSettings.getTimeSlot().split(",");
            for (int i = 0; i < ids.length; i++) {
                SortableItem item = new SortableItem(ids[i], names[i]);
                selectedVillages.add(item);
                ChipItem chip = new ChipItem(names[i], ids[i]);
                // add the chip for the already chosen village
                regionChips.addChip(chip);
            }
            updateSelectedText();
        }

        regionChips.addChipsListener(new ChipsInput.ChipsListener() {
            @Override
            public void onChipAdded(ChipInterface chip, int newSize) {

            }

            // a chip was removed: drop its village and the matching region entries
            @Override
            public void onChipRemoved(ChipInterface chip, int newSize) {
                // indexOf runs with a SortableItem built from the chip's code and label, and that
                // same index is then removed from the other three lists so that entry i still
                // describes one village.
                SortableItem target = new SortableItem(chip.getInfo(), chip.getLabel());
                int pos = selectedVillages.indexOf(target);
                selectedVillages.remove(pos);
                selectedTehsils.remove(pos);
                selectedDistricts.remove(pos);
                selectedStates.remove(pos);
                // Unchecks the matching row in the shown village list, so a later
                // syncSelectedChips does not add it again; rows are matched by getName() ignoring
                // case.
                for (int i = 0; villageAdapter != null && i < villageAdapter.getItemCount(); i++) {
                    SortableItem village = villageAdapter.getItem(i);
                    if (village.getName().equalsIgnoreCase(target.getName())) {
                        villageAdapter.changeCheck(i, false);
                        break;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence sequence) {

            }
        });

    }

    /**
     * Lists every state after a placeholder with id "0" and preselects the current user's
     * getStateId(). For example, with stateIds [5, 7] and a stored state of 7 the options are
     * placeholder, 5, 7 and position 2 is chosen. With no match position 0 stays, which
     * validateRegionSelection rejects.
     */
    private void populateStates() {
        ArrayList options = new ArrayList();
        options.add(new SortableItem("0", "Select State"));
        String code = UserTable.getCurrentUser().getStateId();
        int selectedPosition = 0;
        for (int i = 0; i < stateIds.size(); i++) {
            String stateCode = (String) stateIds.get(i);
            if (stateCode.equalsIgnoreCase(code)) {
                selectedPosition = i + 1;
            }
            options.add(new SortableItem(stateCode, (String) stateNames.get(i)));
        }

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(adapter);

        stateSpinner.setSelection(selectedPosition);
    }

    /**
     * Keeps only the districts whose parent key equals the selected state's getName(), counting
     * matches so the preselected position is the district's place among the filtered options. For
     * example, with districtStateKeys [5, 7, 7], state 7, districtIds [a, b, c] and a stored
     * district c, the options are placeholder, b, c and position 2 is chosen.
     */
    private void populateDistricts() {
        ArrayList options = new ArrayList();
        options.add(new SortableItem("0", "Select District"));
        String code = UserTable.getCurrentUser().getDistrictId();
        int count = 0;
        int selectedPosition = 0;
        SortableItem state = (SortableItem) stateSpinner.getSelectedItem();
        for (int i = 0; i < districtStateKeys.size(); i++) {
            String parent = (String) districtStateKeys.get(i);
            if (parent.equalsIgnoreCase(state.getName())) {
                String districtId = (String) districtIds.get(i);
                if (districtId.equalsIgnoreCase(code)) {
                    selectedPosition = count + 1;
                }
                count++;
                options.add(new SortableItem(districtId, (String) districtNames.get(i)));
            }
        }
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        districtSpinner.setAdapter(adapter);

        districtSpinner.setSelection(selectedPosition);
    }

    /**
     * Same filtering as populateDistricts, one level down: tehsilDistrictKeys against the selected
     * district, preselecting the user's getTehsilId().
     */
    private void populateTehsils() {
        ArrayList options = new ArrayList();
        options.add(new SortableItem("0", "Select Tehsil"));
        String code = UserTable.getCurrentUser().getTehsilId();
        int count = 0;
        int selectedPosition = 0;
        SortableItem district = (SortableItem) districtSpinner.getSelectedItem();
        for (int i = 0; i < tehsilDistrictKeys.size(); i++) {
            String parent = (String) tehsilDistrictKeys.get(i);
            if (parent.equalsIgnoreCase(district.getName())) {
                String tehsilId = (String) tehsilIds.get(i);
                if (tehsilId.equalsIgnoreCase(code)) {
                    selectedPosition = count + 1;
                }
                count++;
                options.add(new SortableItem(tehsilId, (String) tehsilNames.get(i)));
            }
        }
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tehsilSpinner.setAdapter(adapter);

        tehsilSpinner.setSelection(selectedPosition);
        // Rebuilds the village list at once for the tehsil now selected, so the list from a
        // previous district is replaced.
        populateVillages();
    }

    /**
     * Shows the villages whose parent key matches the selected tehsil's getName(). Each one is
     * marked checked when selectedVillages already contains it, so checks survive moving between
     * tehsils.
     */
    private void populateVillages() {
        ArrayList options = new ArrayList();
        SortableItem tehsil = (SortableItem) tehsilSpinner.getSelectedItem();
        for (int i = 0; i < villageTehsilKeys.size(); i++) {
            String parent = (String) villageTehsilKeys.get(i);
            if (parent.equalsIgnoreCase(tehsil.getName())) {
                options.add(new SortableItem((String) villageIds.get(i), (String) villageNames.get(i)));
            }
        }
        Iterator iterator = options.iterator();

        while (iterator.hasNext()) {
            SortableItem village = (SortableItem) iterator.next();
            village.setSelected(this.selectedVillages.contains(village));
        }

        // A new adapter replaces the old one on each call, so row check states come only from the
        // setSelected pass above.
        villageAdapter = new VillageAdapter(this, options);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        villageRecycler.setLayoutManager(mLayoutManager);
        villageRecycler.setItemAnimator(new DefaultItemAnimator());
        villageRecycler.setAdapter(villageAdapter);
        // With three or fewer rows the list is set to MATCH_PARENT (-1) width and WRAP_CONTENT
        // (-2) height; longer lists keep the layout's own size.
        if (villageAdapter.getItemCount() <= 3) {
            villageRecycler.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View v, final int position, long id) {

        // Position 0 is the placeholder with id "0" in each cascade spinner, so picking it neither
        // reveals nor refills the next level.
        if (position == 0) {
            // default
            return;
        }

        SortableItem item = (SortableItem) adapterView.getSelectedItem();
        Log.i(AppUtils.publicAppPackage, item.getName() + " : " + item.getLabel());

        // Dispatches on which spinner fired: each real choice reveals the next level and refills
        // it from the parent keys.
        if (adapterView.getId() == ResourceIdsPrimary.state_spinner) {
            districtLayout.setVisibility(View.VISIBLE);
            populateDistricts();
        } else if (adapterView.getId() == ResourceIdsPrimary.district_spinner) {
            tehsilLayout.setVisibility(View.VISIBLE);
            populateTehsils();
        } else if (adapterView.getId() == ResourceIdsPrimary.tehsil_spinner) {
            villageLayout.setVisibility(View.VISIBLE);
            populateVillages();
        } else if (adapterView.getId() == ResourceIdsPrimary.tabs_spinner) {
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Runs three checks in order (region chosen, at least one village, network), stopping at the
     * first failure with a toast. It then writes each selection list back to the user as a
     * comma-joined id string and name string in list order and swaps to the chip view with a
     * spinner of the chosen villages. The user is not saved here; finishWithRegion saves it.
     */
    private void submitRegionSelection() {
        if (!validateRegionSelection()) {
            return;
        }

        if (selectedVillages.size() <= 0) {
            AppUtils.showToast(this, "Village is not selected");
            return;
        }


        if (!AppUtils.isNetworkConnected(this)) {
            AppUtils.showToast(this, "Network is not available. So u cant change rigion.");
            return;
        }


        ArrayList<String> selectedVillageNames = new ArrayList<>();
        ArrayList<String> selectedVillageIds = new ArrayList<>();
        // getName() supplies the id and getLabel() the display name, matching how SortableItem is
        // built from (id, name) in this class.
        for (SortableItem village : (ArrayList<SortableItem>) selectedVillages) {
            selectedVillageNames.add(village.getLabel());
            selectedVillageIds.add(village.getName());
        }
        userSettings.setVillageIds(TextUtils.join(",", selectedVillageIds));
        userSettings.setTimeSlot(TextUtils.join(",", selectedVillageNames));

        ArrayList<String> selectedStateNames = new ArrayList<>();
        ArrayList<String> selectedStateIds = new ArrayList<>();
        for (SortableItem state : (ArrayList<SortableItem>) selectedStates) {
            selectedStateNames.add(state.getLabel());
            selectedStateIds.add(state.getName());
        }
        userSettings.setStateIds(TextUtils.join(",", selectedStateIds));
        userSettings.setUserSelectedStateNames(TextUtils.join(",", selectedStateNames));

        ArrayList<String> selectedDistrictNames = new ArrayList<>();
        ArrayList<String> selectedDistrictIds = new ArrayList<>();
        for (SortableItem district : (ArrayList<SortableItem>) selectedDistricts) {
            selectedDistrictNames.add(district.getLabel());
            selectedDistrictIds.add(district.getName());
        }
        userSettings.setDistrictIds(TextUtils.join(",", selectedDistrictIds));
        userSettings.setUserSelectedDistrictNames(TextUtils.join(",", selectedDistrictNames));

        ArrayList<String> selectedTehsilNames = new ArrayList<>();
        ArrayList<String> selectedTehsilIds = new ArrayList<>();
        for (SortableItem tehsil : (ArrayList<SortableItem>) selectedTehsils) {
            selectedTehsilNames.add(tehsil.getLabel());
            selectedTehsilIds.add(tehsil.getName());
        }
        userSettings.setTehsilIds(TextUtils.join(",", selectedTehsilIds));
        userSettings.setUserSelectedTehsilNames(TextUtils.join(",", selectedTehsilNames));


        scrollView.setVisibility(View.GONE);
        chipsLayout.setVisibility(View.VISIBLE);

        // The default-village spinner lists only the chosen villages, so finishWithRegion can find
        // the picked one in selectedVillages.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, selectedVillages);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        villageSpinner.setAdapter(adapter);


    }


    /**
     * Stores the village chosen as default together with its state, district and tehsil,
     * then either reports a changed selection to the caller or restarts the main screen.
     */
    private void finishWithRegion() {
        SortableItem selectedVillage = (SortableItem) villageSpinner.getSelectedItem();
        String villageName = selectedVillage.getLabel();
        String villageCode = selectedVillage.getName();
        // Position of the picked village in selectedVillages, matched by code ignoring case; the
        // same index picks its state, district and tehsil from the aligned lists.
        int index = -1;

        for (int i = 0; i < selectedVillages.size(); i++) {
            SortableItem item = (SortableItem) selectedVillages.get(i);
            if (item.getName().equalsIgnoreCase(villageCode)) {
                index = i;
                break;
            }
        }


        userSettings.setBuilding(villageName);
        userSettings.setPrerequisiteNote(villageCode);
        // The default village's code is also the selected region (current_region_code), which
        // ChangeRegionLocalActivity checks on opening.
        userSettings.setSelectedName(villageCode);
        userSettings.setVillageName(villageName);

        // The names of the village's state, district and tehsil are stored first, then their ids
        // with surrounding spaces trimmed.
        userSettings.setCoordinator(((SortableItem) selectedStates.get(index)).getLabel());
        userSettings.setDistrictId(((SortableItem) selectedDistricts.get(index)).getLabel());
        userSettings.setCourseName(((SortableItem) selectedTehsils.get(index)).getLabel());

        userSettings.setNotesSummary(((SortableItem) selectedTehsils.get(index)).getName().trim());
        userSettings.setCredits(((SortableItem) selectedDistricts.get(index)).getName().trim());
        userSettings.setCourseUrl(((SortableItem) selectedStates.get(index)).getName().trim());

        // Marks the login state as having a default village, then saves all the changes above in
        // one call.
        userSettings.setDefaultVillage(AppUtils.LoginState.DefaultVillageSelected.getCode());
        UserTable.getInstance().save(userSettings);

        // The caller gets RESULT_OK only when the count differs or a saved village code is missing
        // from the codes captured in onCreate; otherwise the result stays at the Activity default,
        // RESULT_CANCELED. For example, previous v1,v2 against saved v2,v1 counts as unchanged,
        // while saved v1,v3 or just v1 gives RESULT_OK.
        if (fromSettings) {
            String[] savedVillages = userSettings.getEndTime().split(",");
            String[] previousVillages = AppUtils.previousVillageCodes.split(",");
            if (previousVillages.length == savedVillages.length) {
                boolean unchanged = true;
                for (String village : savedVillages) {
                    if (!Arrays.asList(previousVillages).contains(village)) {
                        unchanged = false;
                        break;
                    }
                }
                if (!unchanged) {
                    setResult(RESULT_OK);
                }
            } else {
                setResult(RESULT_OK);
            }
        } else {
            // Outside settings, raises the AppUtils logging and syncing flags and opens
            // MainActivity with NEW_TASK and CLEAR_TOP and with operationLabel set to true, before
            // this screen closes.
            AppUtils.verboseLogging = true;
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(AppUtils.operationLabel, true);
            AppUtils.syncing = true;
            startActivity(intent);
        }
        finish();
    }

    /**
     * Shows the chosen village names comma-joined in list order; called after each sync and after
     * the restore in onCreate.
     */
    private void updateSelectedText() {
        ArrayList<String> selectedVillageNames = new ArrayList<>();
        for (SortableItem village : (ArrayList<SortableItem>) selectedVillages) {
            selectedVillageNames.add(village.getLabel());
        }
        selectedRegionText.setText(TextUtils.join(",", selectedVillageNames));
    }

    /**
     * Treats id "0", the placeholder, as not chosen. A lower spinner with no selected item,
     * because it has not been filled yet, also counts as "0". The state spinner is filled in
     * onCreate, so its item is read directly. Checks stop at the first missing level and show one
     * toast.
     */
    private boolean validateRegionSelection() {
        String selectedState = ((SortableItem) stateSpinner.getSelectedItem()).getName();
        String selectedDistrict = districtSpinner.getSelectedItem() == null ? "0" : ((SortableItem) districtSpinner.getSelectedItem()).getName();
        String selectedTehsil = tehsilSpinner.getSelectedItem() == null ? "0" : ((SortableItem) tehsilSpinner.getSelectedItem()).getName();

        if (selectedState != null && selectedState.equalsIgnoreCase("0")) {
            AppUtils.showToast(this, "State is not selected");
            return false;
        }

        if (selectedDistrict != null && selectedDistrict.equalsIgnoreCase("0")) {
            AppUtils.showToast(this, "District is not selected");
            return false;
        }

        if (selectedTehsil != null && selectedTehsil.equalsIgnoreCase("0")) {
            AppUtils.showToast(this, "Tehsil is not selected");
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Submit stores the village selection; finish picks the default from it and saves.
        if (v.getId() == ResourceIdsPrimary.submit_button) {
            this.submitRegionSelection();
        } else if (v.getId() == ResourceIdsPrimary.finish_button) {
            finishWithRegion();
        }
    }

    /**
     * Reconciles selectedVillages with the check marks in the shown village list, adding a chip
     * and one aligned entry per newly checked village and dropping unchecked ones. Additions take
     * the state, district and tehsil currently selected, so all additions in one call share that
     * region. Returns false, after a toast or dialog, when the region is incomplete or a fourth
     * village would be added.
     */
    public boolean syncSelectedChips() {
        if (!validateRegionSelection()) {
            return false;
        }

        int total = villageRecycler.getAdapter().getItemCount();

        for (int i = 0; i < total; i++) {
            SortableItem village = villageAdapter.getItem(i);
            if (village.isSelected()) {
                if (!selectedVillages.contains(village)) {
                    // Limit of three: with two chosen and two new checks, the first new one is
                    // added and the second stops the pass with a dialog, leaving the first added
                    // and the selected text not refreshed.
                    if (selectedVillages.size() >= 3) {
                        AppUtils.showInfoDialog(this, "You can't add more than 3");
                        return false;
                    }
                    ChipItem chip = new ChipItem(village.getLabel(), village.getName());
                    // add a chip for the newly checked village
                    regionChips.addChip(chip);
                    selectedVillages.add(village);
                    selectedStates.add(((SortableItem) stateSpinner.getSelectedItem()));
                    selectedDistricts.add(((SortableItem) districtSpinner.getSelectedItem()));
                    selectedTehsils.add(((SortableItem) tehsilSpinner.getSelectedItem()));

                    Log.i(AppUtils.publicAppPackage, "Count is " + selectedTehsils.size());
                }
            } else {
                if (selectedVillages.contains(village)) {
                    // ChipItem equality compares labels only, ignoring case, so removeChip finds
                    // the chip by the village name.
                    ChipItem target = new ChipItem(village.getLabel(), village.getName());
                    // remove the chip of the unchecked village
                    regionChips.removeChip(target);
                    // The position is read before the village is removed so that the same index
                    // can be removed from the other three lists.
                    int pos = selectedVillages.indexOf(village);
                    selectedVillages.remove(village);


                    selectedStates.remove(pos);
                    selectedTehsils.remove(pos);
                    selectedDistricts.remove(pos);

                }
            }
        }

        updateSelectedText();
        return true;
    }

    /**
     * Chip that keeps its own name and code, so getLabel returns the village name and getInfo its
     * code, the pair onChipRemoved uses to rebuild the village.
     */
    public class ChipItem extends ChipModel {
        private String name;
        private String code;

        public ChipItem(String name, String code) {
            super(name, code);
            this.name = name;
            this.code = code;
        }

        @Override
        public String getLabel() {
            return this.name;
        }

        @Override
        public String getInfo() {
            return this.code;
        }

        @Override
        public boolean equals(Object object) {
            // Equal when the labels match ignoring case; the code is not compared.
            ChipItem other = (ChipItem) object;
            return (this.name.equalsIgnoreCase(other.getLabel()));
        }
    }
}
