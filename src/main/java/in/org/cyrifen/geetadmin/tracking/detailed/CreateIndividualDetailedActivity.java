/*
 * Runs a two-step form that finds a person or a household by one of two ids and then records
 * detailed tracking entries for it. onCreate reads mode from the "param" extra, resets the static
 * FormState and builds one tab per subject head. searchRecords resolves the record, loads its
 * schemes and tracking dates, fills the scheme spinner and swaps the search panel for the results
 * panel. Tabs exchange values through FormState, and on submit saveRecord stores the visible page
 * and persistEntries writes the FormState lists to the detailed stores before returning to
 * MainActivity.
 */
package in.org.cyrifen.geetadmin.tracking.detailed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.org.cyrifen.geetadmin.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.attributes.BaseFieldFragment;
import app.common.BaseActivity;
import in.org.cyrifen.geetadmin.R;
import app.household.AttributeMasterDao;
import app.household.DetailedTrackingStore;
import app.household.HeaderSpinnerAdapter;
import app.household.HhOtherFieldsRelationTable;
import app.household.HhTrackingTable;
import app.household.HouseholdDetailedDao;
import app.household.HouseholdMasterTable;
import app.household.IndTrackingStore;
import app.household.IndividualMasterController;
import app.household.OtherFieldsDao;
import app.household.SchemeMasterDao;
import app.household.SubjectHeadQuery;
import app.household.UserTable;
import app.model.CatalogItem;
import app.model.CatalogRecord;
import app.model.ClassInfo;
import app.model.Catalog;
import app.model.IndTracking;
import app.model.Indicator;
import app.model.Person;
import app.model.Setting;
import app.model.Visit;
import app.util2.AppUtils;
import app.util2.TabPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the click listener for the search, submit and clear buttons and the radio
 * group's checked-change listener; its own item-selected callbacks are empty, and the scheme
 * spinner uses a separate anonymous listener set in onCreate.
 */
public class CreateIndividualDetailedActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    ArrayList fragments;
    ViewPager viewPager;
    private TabPagerAdapter adapter;

    EditText searchInput;
    JSONArray subjectHeads;
    Visit householdMaster;

    LinearLayout searchLayout;
    TextView titleLabel;
    LinearLayout searchInputLayout;
    private RadioGroup searchTypeGroup;
    private RadioButton secondaryIdRadio;
    private RadioButton primaryIdRadio;
    RelativeLayout resultsLayout;
    FrameLayout pagerFrame;
    Spinner schemeSpinner;
    private String selectedSchemeId;
    private String selectedSchemeName;
    /**
     * "Individual" selects person mode; any other value from the "param" extra selects household
     * mode throughout.
     */
    private String mode;
    /**
     * Holds the typed search text, then searchRecords may replace it with a name field of the
     * found record; persistEntries later writes it as the entity code.
     */
    private String searchValue;
    /**
     * Set by a successful search to the found record's id as text; persistEntries parses it into
     * the record id.
     */
    private String resolvedId;
    /**
     * "yes" once the spinner holds schemes, "no" when there are none or the spinner reports
     * nothing selected; submit logic relies on it being set by a search first.
     */
    private String schemeSelection;
    private ArrayList selectedSchemes = new ArrayList<>();
    /**
     * Parallel to schemeNames: index 0 is the prompt, index n is the id of the scheme named at
     * index n.
     */
    ArrayList schemeIds = new ArrayList<>();
    ArrayList schemeNames = new ArrayList<>();
    /**
     * Index of the tab whose values were last loaded; onPageSelected updates it and saveRecord
     * saves that tab.
     */
    private int currentPage = 0;
    Person individualMaster;

    /**
     * The visible tab's fields are saved first so its latest edits are stored before
     * persistEntries reads the FormState lists.
     */
    private void saveRecord(){
        System.out.println("save record detailed activity");
        ((BaseFieldFragment) adapter.getItem(currentPage)).saveValues();
        persistEntries();
    }

    /**
     * Uses the pager's current item directly rather than currentPage, clearing whichever tab is on
     * screen.
     */
    private void clearPage(){
        int position = viewPager.getCurrentItem();
        ((BaseFieldFragment) adapter.getItem(position)).clearValues();
    }
    /**
     * Depends on a prior searchRecords call, which sets resolvedId, searchValue and
     * schemeSelection; onClick reaches here only after a scheme is chosen or schemeSelection is
     * "no".
     */
    private void persistEntries(){
        if(mode.equals("Individual")) {
            // getIndividuals creates an empty list when none is held, so this block runs and
            // returnToMain is called even when there are no entries.
            ArrayList<Catalog> individuals = FormState.getIndividuals();
            if(individuals != null){
                for (Catalog entity : individuals) {
                    // Entities with an empty source are skipped, so only tabs that produced data
                    // are written.
                    if(AppUtils.isNonEmpty(entity.getSource())){
                        if(primaryIdRadio.isChecked()) {
                            try {
                                // Long.parseLong throws NumberFormatException on null or
                                // non-numeric text; the fallback parses searchValue instead, and
                                // if that also fails the exception leaves this method. Example:
                                // resolvedId "42" gives record id 42.
                                entity.setRecordId(Long.parseLong(resolvedId));
                            } catch (Exception e) {
                                entity.setRecordId(Long.parseLong(searchValue));
                            }
                            if(AppUtils.isNonEmpty(searchValue)) {
                                entity.setCode(searchValue);
                            }
                        }else if(secondaryIdRadio.isChecked()){
                            // With the secondary id chosen, only the code is set and the record id
                            // is left as the entity holds it.
                            entity.setCode(searchValue);
                        }
                        // Each stored entity is stamped with the current user name and the current
                        // date-time.
                        entity.setName(UserTable.getCurrentUserName());
                        entity.setDescription(AppUtils.currentDateTime());
                        // When schemeSelection is "yes", onClick has already rejected the "Select
                        // scheme" prompt, so a real scheme id is written.
                        if(schemeSelection.equals("yes")) {
                            entity.setTitle(selectedSchemeId);
                        }
                        entity.setVersion(2);
                        DetailedTrackingStore.getInstance().insert(entity);
                    }
                }
                // finish() inside returnToMain does not end this method, so the static state below
                // is still reset after navigation is started.
                returnToMain();
            }
            // FormState is static and outlives this activity, so it is emptied here to keep a
            // later form from seeing these entries.
            FormState.setSchemeList(null);
            FormState.setHouseholds(null);
            FormState.setHouseholdMaster(null);
            FormState.setIndividuals(null);
            FormState.setLoaded(false);
            FormState.setAlternateId(null);
            FormState.setPageIndex(0);
            FormState.setPrimaryId(null);
            FormState.setSecondaryId(null);
            FormState.setSearchKey(null);
            FormState.setSelectedMembers(null);
            FormState.setSaving(false);
        }
        else{
            // Household mode writes CatalogRecord entries and does not reset FormState here;
            // onCreate clears it on the next entry.
            ArrayList<CatalogRecord> households = FormState.getHouseholds();
            if(households != null) {
                for (CatalogRecord entity : households) {
                    // Besides a non-empty title, each entity needs a chosen scheme or
                    // schemeSelection "no"; with "yes" and the prompt still selected nothing is
                    // written.
                    if (AppUtils.isNonEmpty(entity.getTitle()) && (isSchemeSelected() || schemeSelection.equals("no"))) {
                        if (primaryIdRadio.isChecked()) {
                            try {

                                entity.setRecordId(Long.parseLong(resolvedId));
                            } catch (Exception e) {
                                entity.setRecordId(Long.parseLong(searchValue));
                            }
                            if(AppUtils.isNonEmpty(searchValue)) {
                                try {
                                    entity.setCode(searchValue);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }else if(secondaryIdRadio.isChecked()){
                            try {
                                entity.setCode(searchValue);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        entity.setName(UserTable.getCurrentUserName());
                        // Households take the date-time stamp in category and the scheme id in
                        // notes, where persons use description and title.
                        entity.setCategory(AppUtils.currentDateTime());
                        if(schemeSelection.equals("yes")) {
                            entity.setNotes(selectedSchemeId);
                        }
                        entity.setVersion(2);
                        System.out.println("household detailed added ");
                        try {
                            // A failed insert is printed and the loop continues with the next
                            // entity.
                            HouseholdDetailedDao.getInstance().insert(entity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                returnToMain();
            }
        }
    }
    /**
     * Every failed lookup shows a toast and returns early, leaving the search panel visible; only
     * a full success reaches the panel swap at the end. selectedSchemes is cleared at the start of
     * each call.
     */
    private void searchRecords() {

        selectedSchemes.clear();
        String filterKey;
        searchValue = searchInput.getText().toString();
        // Empty input sets an error on the field and performs no lookup.
        if (searchValue.isEmpty()) {
            searchInput.setError(getString(R.string.enter_id));
            return;
        }
        HashMap individualFilter = new HashMap<>();
        HashMap householdFilter = new HashMap<>();
        // The filter key depends on the radio choice and the mode: secondary gives "ec_id" or
        // "hh_id", primary gives "ind_p_id" or "hh_p_id". Person filters go into individualFilter
        // and household filters into householdFilter. If no radio is checked, both maps stay empty.
        if(searchTypeGroup.getCheckedRadioButtonId() == R.id.secondary_id){
            if (mode.equals("Individual")) {
                filterKey = "ec_id";
                individualFilter.put(filterKey, searchValue);
            }else {
                filterKey = "hh_id";
                householdFilter.put(filterKey, searchValue);
            }
        } else if(searchTypeGroup.getCheckedRadioButtonId() == R.id.primary_id){
            if (mode.equals("Individual")) {
                filterKey = "ind_p_id";
                individualFilter.put(filterKey, searchValue);
            }else {
                filterKey = "hh_p_id";
                householdFilter.put(filterKey, searchValue);
            }
        }

        ArrayList<ClassInfo> boundSchemes = new ArrayList<>();
        ArrayList<ClassInfo> unboundSchemes = new ArrayList<>();

        if(mode.equals("Individual")) {
            ArrayList<Person> individualMasterList=null;
            try{
                // Only living person records are searched; the first match is used and any others
                // are ignored.
                individualMasterList= IndividualMasterController.getInstance().findAlive(individualFilter);
            }catch (Exception e){
                e.printStackTrace();
            }
            if (individualMasterList == null || individualMasterList.size() <= 0) {
                AppUtils.showToast(this, "No records found with " + searchValue);
                return;
            }else{
                individualMaster = individualMasterList.get(0);
                // When the check passes, searchValue becomes the found record's getFirstName value
                // and resolvedId its person id; otherwise resolvedId keeps whatever an earlier
                // search left.
                if(AppUtils.isNonEmpty(String.valueOf(individualMaster.getFirstName()))) {
                    try {
                        searchValue = String.valueOf(individualMaster.getFirstName());
                    }catch (Exception e){}
                    resolvedId = String.valueOf(individualMaster.getPersonId());
                }
            }
            ArrayList<Indicator> individualAttributes =null;
            try{
                // The same filter map finds the person's extra attribute rows; with none, the
                // search stops before any scheme is loaded.
                individualAttributes= OtherFieldsDao.getInstance().findByMap(individualFilter);
            }catch (Exception e){e.printStackTrace();}
            if (individualAttributes == null || individualAttributes.size() <= 0) {
                AppUtils.showToast(this, "No scheme found with " + searchValue + " EC Number");
                return;
            }
            HashMap<String, String> schemeFilter = new HashMap<>();
            // Schemes are filtered by the person's getCreatedAt value as "state_code" and by
            // "ind_level" = "1".
            schemeFilter.put("state_code", String.valueOf(individualMaster.getCreatedAt()));
            schemeFilter.put("ind_level", String.valueOf(1));
            ArrayList<ClassInfo> schemes=null;
            try{
                schemes= SchemeMasterDao.getInstance().findByFilter(schemeFilter);
            }catch (Exception e){e.printStackTrace();}
            if(schemes == null || schemes.size() <=0){
                AppUtils.showToast(this, "No scheme data available to your system");
                return;
            }
            HashMap<String, String> attributeValues = new HashMap<>();
            String dataType = "";
            for (Indicator entity : individualAttributes) {
                try {
                    // If this lookup throws, dataType keeps the type of the previous attribute;
                    // it starts as an empty string.
                    dataType = AttributeMasterDao.getInstance().getDataTypeById(entity.getSortOrder());
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (entity.getTitle() != null && !entity.getTitle().trim().isEmpty()) {
                    // numeric attributes are keyed with surrounding quotes
                    if(dataType != null && dataType.equalsIgnoreCase("number")){
                        attributeValues.put("'attr_"+entity.getSortOrder()+"_'", entity.getTitle().trim());
                    }
                    else {
                        attributeValues.put("attr_" + entity.getSortOrder() + "_", entity.getTitle().trim());
                    }
                }
            }
            // Every scheme returned by the filter is treated as bound to this person.
            for (ClassInfo scheme : schemes) {
                boundSchemes.add(scheme);
            }

            for (ClassInfo scheme : boundSchemes) {

                HashMap<String, String> trackingFilter = new HashMap<>();
                // Each scheme is checked for a tracking row by person id and scheme id; only the
                // first row found is used.
                trackingFilter.put("ind_p_id", String.valueOf(individualMaster.getPersonId()));
                trackingFilter.put("scheme_id", Integer.toString(scheme.getSchoolId()));
                ArrayList<IndTracking> trackings = IndTrackingStore.getInstance().findBy(trackingFilter);
                if (trackings.size() > 0) {
                    IndTracking tracking = trackings.get(0);
                    Calendar startDate = Calendar.getInstance();
                    Calendar endDate = Calendar.getInstance();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    // Both dates use the yyyy-MM-dd pattern; a start date that fails to parse
                    // skips the end-date step for that scheme, and setVisible has already run
                    // before the parse.
                    try {
                        if (tracking.hasStartDate()) {
                            scheme.setVisible(true);
                            startDate.setTime(formatter.parse(tracking.getStartDate()));
                            scheme.setStartDate(startDate);
                        }
                        if (tracking.hasEndDate()) {
                            scheme.setActive2(true);
                            endDate.setTime(formatter.parse(tracking.getEndDate()));
                            scheme.setEndDate(endDate);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Every bound scheme ends up expanded in selectedSchemes, whether or not it had
                // tracking dates.
                scheme.setExpanded(true);
                selectedSchemes.add(scheme);
            }

            for (ClassInfo scheme : unboundSchemes) {
                scheme.setExpanded(false);
                selectedSchemes.add(scheme);
            }
        }
        else {
            // Household mode follows the same steps as person mode, using HouseholdMasterTable,
            // HhOtherFieldsRelationTable and HhTrackingTable, with the visit id as the household
            // id.
            ArrayList<Visit> householdMasterList=null;
            try{
                householdMasterList= HouseholdMasterTable.getInstance().queryByFilters(householdFilter);
            }catch (Exception e){
                e.printStackTrace();
            }
            if (householdMasterList == null || householdMasterList.size() <= 0) {
                AppUtils.showToast(this, "No Records found with " + searchValue);
                return;
            }else{
                householdMaster = householdMasterList.get(0);
                // When the patient name is non-empty it replaces searchValue and resolvedId
                // becomes the visit id; otherwise both keep their earlier values.
                if(AppUtils.isNonEmpty(householdMaster.getPatientName())) {
                    resolvedId = String.valueOf(householdMaster.getVisitId());
                    try {
                        searchValue = String.valueOf(householdMaster.getPatientName());
                    } catch (Exception e) {
                    }
                }
            }
            ArrayList<CatalogItem> householdAttributes=null;
            try{
                householdAttributes= HhOtherFieldsRelationTable.getInstance().query(householdFilter);
            }catch (Exception e){e.printStackTrace();}
            if (householdAttributes.size() <= 0) {
                AppUtils.showToast(this, "No scheme found with " + searchValue + " HH Number");
                return;
            }
            HashMap<String, String> schemeFilter = new HashMap<>();
            // Household schemes are filtered by the record's getStartTime value as "state_code"
            // and by "hh_level" = "1".
            schemeFilter.put("state_code", String.valueOf(householdMaster.getStartTime()));
            schemeFilter.put("hh_level", String.valueOf(1));
            ArrayList<ClassInfo> schemes=null;
            try{
                schemes= SchemeMasterDao.getInstance().findByFilter(schemeFilter);
            }catch (Exception e){e.printStackTrace();}
            if(schemes == null || schemes.size() <=0){
                AppUtils.showToast(this, "No scheme data available to your system");
                return;
            }
            HashMap<String, String> attributeValues = new HashMap<>();
            String dataType = "";
            for (CatalogItem entity : householdAttributes) {
                try {

                    dataType = AttributeMasterDao.getInstance().getDataTypeById(entity.getSortOrder());
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (entity.getTitle() != null && !entity.getTitle().trim().isEmpty()) {

                    if(dataType != null && dataType.equalsIgnoreCase("number")){
                        attributeValues.put("'attr_"+entity.getSortOrder()+"_'", entity.getTitle().trim());
                    }
                    else {
                        attributeValues.put("attr_" + entity.getSortOrder() + "_", entity.getTitle().trim());
                    }
                }
            }

            for (ClassInfo scheme : schemes) {
                boundSchemes.add(scheme);
            }

            for (ClassInfo scheme : boundSchemes) {

                HashMap<String, String> trackingFilter = new HashMap<>();
                // A lookup exception leaves trackings null, so that scheme is added without dates.
                trackingFilter.put("hh_p_id", String.valueOf(householdMaster.getVisitId()));
                trackingFilter.put("scheme_id", Integer.toString(scheme.getSchoolId()));
                ArrayList<Setting> trackings=null;
                try{
                    trackings= HhTrackingTable.getInstance().findByFilters(trackingFilter);
                }catch (Exception e){e.printStackTrace();}
                if (trackings != null && trackings.size() > 0) {
                    Setting tracking = trackings.get(0);
                    Calendar startDate = Calendar.getInstance();
                    Calendar endDate = Calendar.getInstance();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        if(tracking.hasStartDate()) {
                            scheme.setVisible(true);
                            startDate.setTime(formatter.parse(tracking.getStartDate()));
                            scheme.setStartDate(startDate);
                        }
                        if(tracking.hasEndDate()) {
                            scheme.setActive2(true);
                            endDate.setTime(formatter.parse(tracking.getEndDate()));
                            scheme.setEndDate(endDate);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                scheme.setExpanded(true);
                selectedSchemes.add(scheme);
            }

            for (ClassInfo scheme : unboundSchemes) {
                scheme.setExpanded(false);
                selectedSchemes.add(scheme);
            }
        }

        // The results panel replaces the search panel, so a new search needs the activity to be
        // opened again.
        resultsLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        ArrayList<ClassInfo> eligibleSchemes = new ArrayList<>();
        // Example: two bound schemes named A and B with ids 5 and 7 give names ["Select scheme",
        // A, B] and ids ["9999", 5, 7]; picking B sets selectedSchemeId to "7".
        if (boundSchemes.size() > 0) {

            // placeholder entry for the "Select scheme" prompt
            schemeIds.add("9999");
            schemeNames.add("Select scheme");
            // "yes" makes submit insist on a real spinner choice through isSchemeSelected.
            schemeSelection = "yes";
            for (int i = 0; i < boundSchemes.size(); i++) {
                schemeNames.add(boundSchemes.get(i).resolveNote());
                schemeIds.add(boundSchemes.get(i).getSchoolId());
            }
            ArrayAdapter arrayAdapter = new ArrayAdapter(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, schemeNames);
            arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            HeaderSpinnerAdapter headerSpinnerAdapter = new HeaderSpinnerAdapter(arrayAdapter, R.layout.header_spinner_row, CreateIndividualDetailedActivity.this);
            schemeSpinner.setAdapter(headerSpinnerAdapter);
            schemeSpinner.setAdapter(arrayAdapter);
        }
        else{
            schemeSelection="no";
        }

    }

    /**
     * Adds one tab per subject head whose subject_head_bh_id differs from
     * AppUtils.basicSubjectHeadId, passing the head's JSON as the "json_object" argument. Person
     * mode uses SubjectAttributesFragment and household mode uses AttributesFragment. Any exception
     * stops building the tabs, and the adapter is then left unattached to the pager.
     */
    private void setupPager(ViewPager pager) {
        try {
            JSONArray heads = subjectHeads;
            System.out.println("Ind master"+subjectHeads.toString());
            // A new adapter is created on each call; saveRecord, clearPage, onPageSelected and
            // onClick all read this field, so they need this setup to have succeeded.
            adapter = new TabPagerAdapter(getSupportFragmentManager());
            for (int i = 0; i < heads.length(); i++) {
                JSONObject head = heads.getJSONObject(i);
                if (head.getInt("subject_head_bh_id") != AppUtils.basicSubjectHeadId) {
                    if(mode.equals("Individual")){
                        Fragment form = new SubjectAttributesFragment();
                        Bundle args = new Bundle();
                        args.putString("json_object", head.toString());
                        form.setArguments(args);
                        adapter.addFragment(form, head.getString("subject_head_name"));
                    }else{
                        Fragment form = new AttributesFragment();
                        Bundle args = new Bundle();
                        args.putString("json_object", head.toString());
                        form.setArguments(args);
                        adapter.addFragment(form, head.getString("subject_head_name"));
                    }

                }
            }
            pager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the task, and
     * finish() closes this form as well.
     */
    void returnToMain() {
        Intent intent = new Intent(CreateIndividualDetailedActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Returns false without a spinner or a selected item. With an item: "no" gives true, "yes"
     * with "Select scheme" gives false, "yes" with a scheme name gives true, and any other value
     * gives false.
     */
    boolean isSchemeSelected(){
        if(schemeSpinner != null) {
            if (schemeSpinner.getSelectedItem() != null) {
                if(schemeSelection.equals("no")){
                    return true;
                }
                else if (schemeSpinner.getSelectedItem().toString().equals("Select scheme") || !schemeSelection.equals("yes")) {
                    return false;
                } else {
                    return true;
                }
            }
            else {
                return false;
            }
        }
        else{
            return false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Saves the page being left before loading the new one so edits are not lost; a save failure
     * is printed, while a load failure propagates.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            ((BaseFieldFragment) adapter.getItem(currentPage)).saveValues();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((BaseFieldFragment) adapter.getItem(position)).loadValues();
        System.out.println("position" + position);
        currentPage = position;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        searchInputLayout.setVisibility(View.VISIBLE);
        if(radioGroup.getCheckedRadioButtonId() == R.id.secondary_id){
            if(mode.equals("Individual")) {
                searchInput.setHint(getString(R.string.lbl_ec_num_detail));
            }else{
                searchInput.setHint(getString(R.string.lbl_hh_num_detail));
            }
        } else if(radioGroup.getCheckedRadioButtonId() == R.id.primary_id){
            if(mode.equals("Individual")) {
                searchInput.setHint(getString(R.string.lbl_ind_p_id_detail));
            }else{
                searchInput.setHint(getString(R.string.lbl_hh_p_id_detail));
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_search) {
            searchRecords();
        } else if (view.getId() == R.id.btn_submit) {
            System.out.println("insert initiated");
            System.out.println("adapter.getCount()"+adapter.getCount());
            // Only the first tab's validate() gates the submit; the other tabs are not validated
            // here.
            if (((BaseFieldFragment)adapter.getItem(0)).validate()) {
                if (isSchemeSelected()) {
                     saveRecord();
                } else {
                    // Reached when isSchemeSelected is false: "yes" means the prompt is still
                    // chosen and a toast asks for a scheme, while "no" saves without a scheme.
                    if(!schemeSelection.equals("no")) {
                        Toast.makeText(getApplicationContext(), "Please select scheme", Toast.LENGTH_LONG).show();
                    }
                    else{
                        saveRecord();
                    }
                }
            }
        } else if(view.getId() == R.id.btn_page_clear){
            clearPage();
        }
        else {
            super.onClick(view);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateIntoContainer(R.layout.act_ind_form);
        searchLayout = findViewById(R.id.search_layout);
        resultsLayout = findViewById(R.id.results_layout);
        pagerFrame = findViewById(R.id.pager_layout);
        schemeSpinner = findViewById(R.id.scheme_spinner);
        resultsLayout.setVisibility(View.GONE);
        // The spinner keeps its own listener so selectedSchemeId follows the chosen position; a
        // position beyond schemeIds only prints the exception.
        schemeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {

                try {
                    // schemeIds lines up with the spinner's entries (position 0 is the prompt).
                    selectedSchemeId = String.valueOf(schemeIds.get(position));

                    try {
                        selectedSchemeName = schemeSpinner.getSelectedItem().toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView parent) {

                // After this, isSchemeSelected still returns false because there is no selected
                // item, but onClick then saves because schemeSelection is "no".
                schemeSelection = "no";
            }
        });
        titleLabel = findViewById(R.id.activity_title);
        searchInput = findViewById(R.id.search_query);
        Button searchButton = findViewById(R.id.btn_search);
        searchTypeGroup = findViewById(R.id.search_type_group);
        secondaryIdRadio = findViewById(R.id.secondary_id);
        primaryIdRadio = findViewById(R.id.primary_id);
        searchButton.setOnClickListener(this);
        searchTypeGroup.setOnCheckedChangeListener(this);
        searchInputLayout = findViewById(R.id.search_input_layout);
        searchInputLayout.setVisibility(View.GONE);

        setupToolbar();
        // The launching Intent must carry "param"; a missing extra leaves mode null and the equals
        // call below throws.
        mode = getIntent().getStringExtra("param");

        // Household mode relabels the two radio buttons, the title and the input hint.
        if(!mode.equals("Individual")){
            secondaryIdRadio.setText(getString(R.string.lbl_household_number));
            primaryIdRadio.setText(getString(R.string.lbl_household_primary_id));
            searchInput.setHint("Enter HH Number or temp HH Number");
            titleLabel.setText(getString(R.string.lbl_household_number));

        }
        // Clears the static FormState left by any earlier form so this one starts without old
        // entries.
        FormState.setPrimaryId(null);
        FormState.setHouseholdMaster(null);
        FormState.setSecondaryId(null);
        FormState.setAlternateId(null);
        FormState.setPageIndex(0);
        FormState.setSearchKey(null);
        FormState.setSelectedScheme(null);
        FormState.setSchemeList(null);
        FormState.setSelectedMembers(null);
        FormState.setIndividuals(null);
        FormState.setLoaded(false);
        FormState.setHouseholds(null);
        Button submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        Button pageClearButton = findViewById(R.id.btn_page_clear);
        pageClearButton.setOnClickListener(this);
        subjectHeads = null;
        // subjectHeads must be loaded for the current mode before setupPager, which reads it and
        // mode to choose the fragment type.
        subjectHeads = SubjectHeadQuery.getTrackingAttributes(mode);
        fragments = new ArrayList();

        viewPager = findViewById(R.id.pager);
        setupPager(viewPager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tabs are linked after setupPager so they take their titles from the attached
        // adapter.
        tabLayout.setupWithViewPager(viewPager);
        setTitle(getString(R.string.a_form) + " " + mode);
    }


    /**
     * The spinner's selections go to the anonymous listener in onCreate, not to this method.
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {

    }


    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        onDialogOk();
    }

    /**
     * Static form state shared by this activity and its tab fragments; it lives as long as the
     * process, not the activity, so onCreate resets it and person-mode saves reset it again.
     */
    public static abstract class FormState {
        private static String primaryId;
        private static Visit householdMaster;
        private static String secondaryId;
        private static String alternateId;
        private static String searchKey;
        private static int pageIndex;
        private static boolean loaded;
        private static boolean saving;
        private static String selectedScheme;
        private static ArrayList schemeList;
        private static ArrayList selectedMembers;
        private static ArrayList<CatalogRecord> households;
        private static ArrayList<Catalog> individuals;

        /**
         * Creates the list on first use, so callers always get a list and can add to it without a
         * null check.
         */
        public static ArrayList<CatalogRecord> getHouseholds() {
            if(households == null){
                households = new ArrayList<>();
            }
            return households;
        }

        /**
         * Same lazy creation as getHouseholds, for person-mode entries.
         */
        public static ArrayList<Catalog> getIndividuals() {
            if(individuals == null){
                individuals = new ArrayList<>();
            }
            return individuals;
        }

        public static void setSearchKey(String searchKey) {
            FormState.searchKey = searchKey;
        }

        public static void setPrimaryId(String primaryId) {
            FormState.primaryId = primaryId;
        }

        public static void setHouseholdMaster(Visit householdMaster) {
            FormState.householdMaster = householdMaster;
        }

        /**
         * Callers must pass an ArrayList or null; any other List implementation fails the cast
         * with ClassCastException.
         */
        public static void setHouseholds(List<CatalogRecord> households) {
            FormState.households = (ArrayList<CatalogRecord>) households;
        }

        public static void setSchemeList(ArrayList schemeList) {
            FormState.schemeList = schemeList;
        }

        public static void setSelectedMembers(ArrayList selectedMembers) {
            FormState.selectedMembers = selectedMembers;
        }

        /**
         * As with setHouseholds, only an ArrayList or null passes the cast.
         */
        public static void setIndividuals(List<Catalog> individuals) {
            FormState.individuals = (ArrayList<Catalog>) individuals;
        }

        public static void setLoaded(boolean loaded) {
            FormState.loaded = loaded;
        }

        public static void setSelectedScheme(String selectedScheme) {
            FormState.selectedScheme = selectedScheme;
        }

        public static void setSecondaryId(String secondaryId) {
            FormState.secondaryId = secondaryId;
        }

        public static void setAlternateId(String alternateId) {
            FormState.alternateId = alternateId;
        }

        public static void setPageIndex(int pageIndex) {
            FormState.pageIndex = pageIndex;
        }

        public static void setSaving(boolean saving) {
            FormState.saving = saving;
        }


    }

}
