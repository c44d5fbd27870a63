/*
 * Lets the user move to a new region by walking a state, district, tehsil and village cascade of
 * spinners, then writes the pick into the stored user record. onCreate splits the user's
 * comma-separated code and name strings into parallel lists. The load methods must run in state,
 * district, tehsil, village order, because each one filters on the spinner filled just before it.
 * Choosing a real entry in a spinner reloads the level below it through onItemSelected. The save
 * button validates the cascade and swaps the scroll view for a details panel whose village spinner
 * lists selectedVillages; the apply button then writes that village's data, saves the user and
 * returns to MainActivity.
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
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import in.org.cyrifen.geetadmin.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.household.UserTable;

import app.model.CourseDetail;

import app.util2.SortableItem;
import app.util2.AppUtils;

import app.common.BaseActivity;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsString;

public class ChangeRegionActivity extends BaseActivity
        implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Containers that onItemSelected makes visible once a real state, district or tehsil entry is
     * chosen.
     */
    private View stateLayout;
    private View districtLayout;
    private View tehsilLayout;

    private Spinner stateSpinner;
    private Spinner districtSpinner;
    private Spinner tehsilSpinner;
    private Spinner villageSpinner;

    Button saveButton;
    CourseDetail user;
    ScrollView scrollView;
    LinearLayout detailsLayout;
    /**
     * Parallel lists built in onCreate from the user's comma-separated strings. Position i lines
     * up across a level's lists: villageTehsilCodes.get(i) is the code compared with the selected
     * tehsil when deciding whether villageIds.get(i) and villageNames.get(i) are listed, and the
     * same holds one level up for tehsils and districts.
     */
    List stateIds;
    List villageIds;
    List tehsilIds;
    List districtIds;
    List villageTehsilCodes;
    List tehsilDistrictCodes;
    List districtStateCodes;
    List villageNames;
    List stateNames;
    List tehsilNames;
    List districtNames;

    TextView regionLabel;
    ListView villageList;
    /**
     * loadVillages refills selectedVillages from the stored ids, and it feeds the village spinner
     * after saveRegion. The other three lists start empty in onCreate; saveRegion reads them in
     * full, and applySelectedRegion reads them at the village's position.
     */
    ArrayList selectedVillages;
    ArrayList selectedTehsils;
    ArrayList selectedDistricts;
    ArrayList selectedStates;

    /**
     * Runs from the apply button after saveRegion has filled the village spinner. The picked
     * village's position in selectedVillages is the index used in selectedTehsils,
     * selectedDistricts and selectedStates, so those four lists must stay parallel.
     */
    private void applySelectedRegion() {
        SortableItem selectedVillage = (SortableItem) villageSpinner.getSelectedItem();
        int index = -1;
        // Names are compared ignoring case and the first match wins. If nothing matches, index
        // stays -1 and the get calls below throw IndexOutOfBoundsException.
        for (int i = 0; i < selectedVillages.size(); i++) {
            SortableItem item = (SortableItem) selectedVillages.get(i);
            if (item.getName().equalsIgnoreCase(selectedVillage.getName())) {
                index = i;
                break;
            }
        }
        user.setBuilding(selectedVillage.getLabel());
        user.setPrerequisiteNote(selectedVillage.getName());
        user.setSelectedName(selectedVillage.getName());
        user.setSelectedCode(selectedVillage.getLabel());
        user.setCoordinator(((SortableItem) selectedTehsils.get(index)).getLabel());
        user.setCampus(((SortableItem) selectedDistricts.get(index)).getLabel());
        user.setCourseName(((SortableItem) selectedStates.get(index)).getLabel());
        // Name values are trimmed of surrounding whitespace; the label values above are stored as
        // they are.
        user.setNotesSummary(((SortableItem) selectedStates.get(index)).getName().trim());
        user.setCredits(((SortableItem) selectedDistricts.get(index)).getName().trim());
        user.setCourseUrl(((SortableItem) selectedTehsils.get(index)).getName().trim());
        // The record is saved before leaving, because this activity finishes right after.
        UserTable.getInstance().save(user);
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with NEW_TASK brings an existing MainActivity to the front and removes the
        // activities above it; finish() also drops this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Checks run in this order: state, district, tehsil, village count, network. The first one
     * that fails shows a toast and stops the method, leaving the user record untouched. The "0"
     * checks catch the placeholder entries that the load methods put at position 0.
     */
    private void saveRegion() {
        String state = ((SortableItem) stateSpinner.getSelectedItem()).getName();
        String district = ((SortableItem) districtSpinner.getSelectedItem()).getName();
        String tehsil = ((SortableItem) tehsilSpinner.getSelectedItem()).getName();

        if (state != null && state.equalsIgnoreCase("0")) {
            AppUtils.showToast(this, "State is not selected");
            return;
        }

        if (district != null && district.equalsIgnoreCase("0")) {
            AppUtils.showToast(this, "District is not selected");
            return;
        }

        if (tehsil != null && tehsil.equalsIgnoreCase("0")) {
            AppUtils.showToast(this, "Tehsil is not selected");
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

        ((SortableItem) stateSpinner.getSelectedItem()).getLabel();
        ((SortableItem) districtSpinner.getSelectedItem()).getLabel();
        ((SortableItem) tehsilSpinner.getSelectedItem()).getLabel();

        // Each level is flattened into two comma-joined strings on the user: getLabel values for
        // the ids setter and getName values for the names setter. An empty list joins to an empty
        // string.
        ArrayList villageIds = new ArrayList();
        ArrayList villageNames = new ArrayList();
        for (Iterator iterator = selectedVillages.iterator(); iterator.hasNext(); ) {
            SortableItem item = (SortableItem) iterator.next();
            villageIds.add(item.getLabel());
            villageNames.add(item.getName());
        }

        user.setSelectedVillageIds(TextUtils.join(",", villageIds));
        user.setSelectedVillageNames(TextUtils.join(",", villageNames));


        ArrayList tehsilIds = new ArrayList();
        ArrayList tehsilNames = new ArrayList();
        for (Iterator iterator = selectedTehsils.iterator(); iterator.hasNext(); ) {
            SortableItem item = (SortableItem) iterator.next();
            tehsilIds.add(item.getLabel());
            tehsilNames.add(item.getName());
        }

        user.setSelectedTehsilIds(TextUtils.join(",", tehsilIds));
        user.setSelectedTehsilNames(TextUtils.join(",", tehsilNames));


        // The local lists are named the other way round here, yet, as at the other levels, getName
        // values end up in setSelectedDistrictNames and getLabel values in setSelectedDistrictIds.
        ArrayList districtIds = new ArrayList();
        ArrayList districtNames = new ArrayList();
        for (Iterator iterator = selectedDistricts.iterator(); iterator.hasNext(); ) {
            SortableItem item = (SortableItem) iterator.next();
            districtIds.add(item.getName());
            districtNames.add(item.getLabel());
        }

        user.setSelectedDistrictNames(TextUtils.join(",", districtIds));
        user.setSelectedDistrictIds(TextUtils.join(",", districtNames));

        ArrayList stateIds = new ArrayList();
        ArrayList stateNames = new ArrayList();
        for (Iterator iterator = selectedStates.iterator(); iterator.hasNext(); ) {
            SortableItem item = (SortableItem) iterator.next();
            stateIds.add(item.getLabel());
            stateNames.add(item.getName());
        }

        user.setSelectedStateNames(TextUtils.join(",", stateNames));
        user.setSelectedStateIds(TextUtils.join(",", stateIds));
        // Only the view changes here; nothing is saved until the apply button runs
        // applySelectedRegion.
        scrollView.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);

        // ArrayAdapter shows each SortableItem through its toString; applySelectedRegion later
        // reads whatever this spinner has selected.
        ArrayAdapter villageAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, selectedVillages);
        villageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        villageSpinner.setAdapter(villageAdapter);
    }

    /**
     * Rebuilds the district spinner from the districts whose state code equals the selected
     * state's getName(), ignoring case. Row 0 is the placeholder, so the district equal to the id
     * from getCurrentUserId is selected at its kept count plus one. For example, if list positions
     * 3, 5 and 8 belong to the state and position 5 matches, it is the second entry kept, so row 2
     * is selected. With no match, row 0 stays selected. districtStateCodes must be no longer than
     * districtIds and districtNames.
     */
    private void loadDistricts() {
        ArrayList districtList = new ArrayList();
        districtList.add(new SortableItem("0", "Select District"));

        String districtId = UserTable.getCurrentUser().getCurrentUserId();
        SortableItem stateItem = (SortableItem) stateSpinner.getSelectedItem();
        int loadedDistrictIndex = 0;
        int districtCount = 0;

        for (int i = 0; i < districtStateCodes.size(); ++i) {
            if (((String) districtStateCodes.get(i)).equalsIgnoreCase(stateItem.getName())) {
                if (((String) districtIds.get(i)).equalsIgnoreCase(districtId)) {
                    // position in the spinner, after the "Select District" entry
                    loadedDistrictIndex = districtCount + 1;
                }

                districtCount++;
                districtList.add(new SortableItem((String) districtIds.get(i), (String) districtNames.get(i)));
            }
        }

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, districtList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        districtSpinner.setAdapter(adapter);
        districtSpinner.setSelection(loadedDistrictIndex, false);
    }

    /**
     * Lists every state behind a "Select State" placeholder and preselects the id equal to
     * getCurrentUserName(), ignoring case. The i + 1 skips the placeholder, so a match at stateIds
     * position 0 selects row 1. If several ids match, the last one wins; if none matches, row 0
     * stays selected.
     */
    private void loadStates() {
        ArrayList statesList = new ArrayList();
        statesList.add(new SortableItem("0", "Select State"));

        String stateId = UserTable.getCurrentUser().getCurrentUserName();
        int selectedStateIndex = 0;

        for (int i = 0; i < stateIds.size(); i++) {
            String stateIdFromList = (String) stateIds.get(i);
            if (stateIdFromList.equalsIgnoreCase(stateId)) {
                selectedStateIndex = i + 1;
            }
            statesList.add(new SortableItem(stateIdFromList, (String) stateNames.get(i)));
        }

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, statesList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(adapter);
        stateSpinner.setSelection(selectedStateIndex, false);
    }

    /**
     * Same scheme as loadDistricts one level down: a tehsil is kept when its tehsilDistrictCodes
     * entry matches the selected district's getName(), and the one equal to getCurrentTehsilId()
     * is selected at its kept count plus one.
     */
    private void loadTehsils() {
        ArrayList tehsilList = new ArrayList();
        tehsilList.add(new SortableItem("0", "Select Tehsil"));

        String tehsilId = UserTable.getCurrentUser().getCurrentTehsilId();
        SortableItem districtItem = (SortableItem) districtSpinner.getSelectedItem();
        int selectedTehsilIndex = 0;
        int tehsilCount = 0;

        for (int i = 0; i < tehsilDistrictCodes.size(); i++) {
            if (((String) tehsilDistrictCodes.get(i)).equalsIgnoreCase(districtItem.getName())) {
                if (((String) tehsilIds.get(i)).equalsIgnoreCase(tehsilId)) {
                    selectedTehsilIndex = tehsilCount + 1;
                }
                tehsilCount++;
                tehsilList.add(new SortableItem((String) tehsilIds.get(i), (String) tehsilNames.get(i)));
            }
        }

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, tehsilList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tehsilSpinner.setAdapter(adapter);
        tehsilSpinner.setSelection(selectedTehsilIndex, false);
    }

    /**
     * The stored ids from getEndTime replace the contents of selectedVillages on every call, with an
     * empty second value.
     */
    private void loadVillages() {
        ArrayList villageList = new ArrayList();
        String[] selectedIds = user.getEndTime().split(",");
        selectedVillages.clear();
        for (String id : selectedIds) {
            selectedVillages.add(new SortableItem(id, ""));
        }
        // Only villages whose tehsil code matches the selected tehsil's getName() are gathered.
        // villageTehsilCodes must be no longer than villageIds and villageNames.
        SortableItem tehsilItem = (SortableItem) tehsilSpinner.getSelectedItem();
        for (int i = 0; i < villageTehsilCodes.size(); i++) {
            if (((String) villageTehsilCodes.get(i)).equalsIgnoreCase(tehsilItem.getName())) {
                villageList.add(new SortableItem((String) villageIds.get(i), (String) villageNames.get(i)));
            }
        }
        // marks the villages of this tehsil that the user already has
        for (SortableItem item : (ArrayList<SortableItem>) villageList) {
            // SortableItem.equals decides whether an item counts as contained, checked against the
            // items built above, which carry an empty second value.
            item.setSelected(selectedVillages.contains(item));
            Log.i(AppUtils.publicAppPackage, item.getLabel() + " is already contain in list");
        }
    }

    @Override
    public void onClick(View view) {
        // Save validates the choices and shows the details panel; apply commits the picked
        // village. Clicks on any other view do nothing here.
        if (view.getId() == ResourceIdsPrimary.saveButton) {
            saveRegion();
        } else if (view.getId() == ResourceIdsPrimary.applyButton) {
            applySelectedRegion();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsLayout.activityChangeRegion);
        setTitle("Settings");
        this.user = UserTable.getCurrentUser();
        // Without a current user there is nothing to edit, so the screen closes with
        // RESULT_CANCELED before any list or view is set up.
        if (user == null) {
            Log.i(AppUtils.publicAppPackage, "user is null");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setTitle(getString(ResourceIdsString.settings));

        selectedTehsils = new ArrayList();
        selectedVillages = new ArrayList();
        selectedDistricts = new ArrayList();
        selectedStates = new ArrayList();

        // Each string is split on commas into a mutable list. A level's id, name and parent-code
        // strings must split into matching lengths, because the load methods index them by the
        // same position.
        stateIds = new ArrayList(Arrays.asList(user.getStateIds().split(",")));
        villageIds = new ArrayList(Arrays.asList(user.getSemester().split(",")));
        tehsilIds = new ArrayList(Arrays.asList(user.getTehsilIds().split(",")));
        districtIds = new ArrayList(Arrays.asList(user.getDistrictIds().split(",")));
        villageTehsilCodes = new ArrayList(Arrays.asList(user.getTitle().split(",")));
        tehsilDistrictCodes = new ArrayList(Arrays.asList(user.getTehsilDistrictCodes().split(",")));
        districtStateCodes = new ArrayList(Arrays.asList(user.getDistrictStateCodes().split(",")));
        villageNames = new ArrayList(Arrays.asList(user.getRoomNumber().split(",")));
        stateNames = new ArrayList(Arrays.asList(user.getStateNames().split(",")));
        tehsilNames = new ArrayList(Arrays.asList(user.getTehsilNames().split(",")));
        districtNames = new ArrayList(Arrays.asList(user.getDistrictNames().split(",")));

        stateLayout = findViewById(ResourceIdsPrimary.stateLayout);
        districtLayout = findViewById(ResourceIdsPrimary.districtLayout);
        tehsilLayout = findViewById(ResourceIdsPrimary.tehsilLayout);

        stateSpinner = findViewById(ResourceIdsPrimary.stateSpinner);
        districtSpinner = findViewById(ResourceIdsPrimary.districtSpinner);
        tehsilSpinner = findViewById(ResourceIdsPrimary.tehsilSpinner);
        villageSpinner = findViewById(ResourceIdsPrimary.villageSpinner);
        regionLabel = findViewById(ResourceIdsPrimary.regionLabel);
        villageList = findViewById(ResourceIdsPrimary.villageList);
        scrollView = findViewById(ResourceIdsPrimary.scrollView);
        detailsLayout = findViewById(ResourceIdsPrimary.detailsLayout);
        // The details panel stays hidden until saveRegion gets past all its checks.
        detailsLayout.setVisibility(View.GONE);
        saveButton = findViewById(ResourceIdsPrimary.saveButton);

        // The order matters: each load reads the selection that the previous load has just set.
        loadStates();
        loadDistricts();
        loadTehsils();
        loadVillages();

        stateSpinner.setOnItemSelectedListener(this);
        districtSpinner.setOnItemSelectedListener(this);
        tehsilSpinner.setOnItemSelectedListener(this);

        regionLabel.setText("No Region Selected");

        ((Button) findViewById(ResourceIdsPrimary.applyButton)).setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 holds the placeholder in the state, district and tehsil spinners, so picking it
        // leaves the levels below as they are.
        if (position == 0) {
            return;
        }
        SortableItem sortableItem = (SortableItem) parent.getSelectedItem();
        Log.i(AppUtils.publicAppPackage, sortableItem.getName() + " : " + sortableItem.getLabel());

        // Each branch reloads only the spinner directly below the one that changed.
        if (parent.getId() == ResourceIdsPrimary.stateSpinner) {
            stateLayout.setVisibility(View.VISIBLE);
            loadDistricts();
        } else if (parent.getId() == ResourceIdsPrimary.districtSpinner) {
            districtLayout.setVisibility(View.VISIBLE);
            loadTehsils();
        } else if (parent.getId() == ResourceIdsPrimary.tehsilSpinner) {
            tehsilLayout.setVisibility(View.VISIBLE);
            loadVillages();
        } else if (parent.getId() == ResourceIdsPrimary.villageSpinner) {
            saveButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
