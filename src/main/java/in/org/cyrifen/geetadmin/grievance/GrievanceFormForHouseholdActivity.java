/*
 * Finds one household, works out which schemes its recorded attributes make it eligible for, and
 * files or updates a grievance against one of those schemes with a topic, text and optional photo.
 * onCreate binds the views and loads the topics. The search button, or a household id passed in
 * the intent, runs searchHousehold, which fills the scheme spinner and member grid and swaps the
 * search layout for the result and detail layouts. saveGrievance then reads the household and
 * scheme list that the search left in fields, so a grievance can only be saved after a successful
 * search. The photo path is stored when the camera starts and read back when its result arrives.
 */
package in.org.cyrifen.geetadmin.grievance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import app.adapter.HouseholdIndividualAdapter;
import app.common.BaseActivity;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import app.household.AttributeMasterDao;
import app.household.GrievancesMasterTable;
import app.household.HhOtherFieldsRelationTable;
import app.household.HouseholdComplaintDao;
import app.household.HouseholdMasterTable;
import app.household.IndividualMasterController;
import app.household.SchemeMasterDao;
import app.household.SubjectHeadQuery;
import app.household.UserTable;
import app.model.CatalogItem;
import app.model.ClassInfo;
import app.model.Document2;
import app.model.GroupRecord;
import app.model.Visit;
import app.util2.AppUtils;
import app.util2.ObjectPair;

/**
 * Serves as the click listener for every button and as the listener for the search-type radio
 * group, so onClick and onCheckedChanged dispatch on view ids.
 */
public class GrievanceFormForHouseholdActivity extends BaseActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private EditText householdInput;
    private EditText grievanceInput;
    private TextView householdNumberView;
    private RadioGroup searchTypeGroup;
    Spinner schemeSpinner;
    private Spinner topicSpinner;

    ViewGroup searchLayout;
    ViewGroup resultLayout;
    ViewGroup detailLayout;

    String photoPath;
    private Bitmap photoBitmap;
    private ImageView photoView;
    private Button photoButton;
    private Button removePhotoButton;

    private ViewGroup optionsLayout;
    /**
     * Set by the last successful search; saveGrievance reads its visit id and name from here.
     */
    Visit household;
    /**
     * Stays true unless the screen was opened with a household id. While it is true, back and home
     * from the detail view return to the search view instead of closing the screen.
     */
    boolean firstSearch;

    ViewGroup schemeListLayout;
    RecyclerView memberRecycler;

    /**
     * Returns the screen to its search state and clears the household text. resetSelections keeps
     * the loaded household.
     */
    private void resetForm() {
        topicSpinner.setSelection(0);
        clearPhoto();
        grievanceInput.setText(null);
        householdInput.setText(null);
        searchLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.GONE);
    }

    /**
     * Only the in-memory bitmap and the buttons are reset, so a later save stores no new photo.
     */
    private void clearPhoto() {
        photoBitmap = null;
        photoView.setImageBitmap(null);
        photoView.setVisibility(View.GONE);
        removePhotoButton.setVisibility(View.GONE);
        photoButton.setText(getString(ResourceIdsString.take_photo));
    }

    /**
     * Clears the grievance entry but keeps the loaded household, so the user can file again for
     * the same household.
     */
    private void resetSelections() {
        schemeSpinner.setSelection(0);
        topicSpinner.setSelection(0);
        grievanceInput.setText(null);
        clearPhoto();
    }

    /**
     * Checks the inputs, then loads the complaint for this household and scheme or creates one,
     * fills it and saves it. At most one record per household-and-scheme pair is written, because
     * a match is updated instead of added.
     */
    private void saveGrievance() {
        grievanceInput.setError(null);
        String grievanceText = grievanceInput.getText().toString();

        ObjectPair schemePair = (ObjectPair) schemeSpinner.getSelectedItem();
        // The blank option holds Integer 0 and real options hold scheme ids, so the cast succeeds
        // and a result of 0 means nothing was chosen.
        int schemeId = (int) schemePair.getFirst();
        if (schemeId <= 0) {
            AppUtils.showToast(this, "Please select Scheme");
            return;
        }

        ObjectPair topicPair = (ObjectPair) topicSpinner.getSelectedItem();
        // The blank topic holds 0L and real topics are wrapped with Long.valueOf, so this cast to
        // long matches both.
        long topicId = (long) topicPair.getFirst();
        if (topicId <= 0) {
            AppUtils.showToast(this, "Please select Grievance Topic");
            return;
        }

        // Empty when no search has succeeded yet, so a save cannot happen without a loaded
        // household.
        if (schemes.size() <= 0) {
            AppUtils.showToast(this, "There is something wrong with input. Please check");
            return;
        }

        HashMap<String, String> filter = new HashMap<>();
        filter.put("hh_p_id", String.valueOf(household.getVisitId()));
        filter.put("sc_id", String.valueOf(schemeId));
        Document2 complaint = new Document2();
        // A new complaint starts at revision 2. A matched one at revision 0 becomes 1, and any
        // other revision is kept as it is.
        complaint.setRevision(2);

        ArrayList<Document2> matchedComplaints = null;
        try {
            matchedComplaints = HouseholdComplaintDao
                    .getInstance().findByFilters(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the first match is used, and it is updated in place.
        if (matchedComplaints.size() > 0) {
            complaint = matchedComplaints.get(0);
            if (complaint.getRevision() == 0) {
                complaint.setRevision(1);
            }
        }

        complaint.setCodeId(household.getVisitId());

        try {
            complaint.setCode(household.getPatientName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        complaint.setGroupId(schemeId);
        complaint.setHash(grievanceText);
        complaint.setTimestamp(topicId);
        // Without a new photo the existing payload is left as it was, so re-saving a matched
        // complaint does not erase its earlier photo.
        if (photoBitmap != null) {
            complaint.setPayload(AppUtils.bitmapToJpegBytes(photoBitmap));
        }
        // Content and status both receive the current date-time.
        complaint.setContent(AppUtils.currentDateTime());
        complaint.setDeleted(false);
        complaint.setType(UserTable.getCurrentUserName());
        complaint.setStatus(AppUtils.currentDateTime());

        // save
        try {
            HouseholdComplaintDao
                    .getInstance().save(complaint);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "Could not save grievance. Please try again");
            return;
        }

        // dialog
        String message = getString(ResourceIdsString.grievance_saved_message);
        // Shown only after a successful save. A failed save shows a toast and keeps the screen
        // open.
        AppUtils.showDialogAndFinish(this, message);

    }

    /**
     * Starts as the typed search text and is replaced by the household's name for display once a
     * record is found.
     */
    String householdKey = "";
    /**
     * Holds the eligible schemes from the last search. It is cleared and refilled on each search.
     */
    ArrayList schemes = new ArrayList();

    /**
     * Runs a search in stages, and any stage that finds nothing shows a toast and stops with the
     * search view still visible. The stages are: the household record, its attribute values, and
     * the schemes for its state. Each scheme formula is then filled in and evaluated. Finally the
     * scheme spinner and member grid are filled and the screen switches to the detail view.
     */
    private void searchHousehold() {
        householdInput.setError(null);

        householdKey = householdInput.getText().toString();
        if (householdKey.isEmpty()) {
            householdInput.setError(getString(ResourceIdsString.error_household_required));
            return;
        }

        // load household by either key

        HashMap<String, String> filter = new HashMap<>();
        // Leaves the filter empty when neither radio button is checked.
        if (searchTypeGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.household_id_radio) {
            filter.put("hh_id", householdKey);
        } else if (searchTypeGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.household_p_id_radio) {
            filter.put("hh_p_id", householdKey);
        }

        ArrayList<Visit> list = HouseholdMasterTable
                .getInstance().queryByFilters(filter);
        if (list.size() <= 0) {
            AppUtils.showToast(this, "No records found with " + householdKey);
            return;
        }

        // The first match is used even when several records match.
        household = list.get(0);
        if (AppUtils.isNonEmpty(household.getPatientName())) {
            householdKey = String.valueOf(household.getPatientName());
        }
        householdNumberView.setText(householdKey);

        // load hh fields
        ArrayList<CatalogItem> values = HhOtherFieldsRelationTable.getInstance().query(filter);
        if (values.size() <= 0) {
            AppUtils.showToast(this, "No scheme found with " + householdKey + " HH Number");
            return;
        }

        // load schemes
        HashMap<String, String> schFilter = new HashMap<>();
        // The value from getStartTime is sent as state_code, so schemes are limited to that state
        // and to hh_level 1.
        schFilter.put("state_code", String.valueOf(household.getStartTime()));
        schFilter.put("hh_level", String.valueOf(1));
        ArrayList<ClassInfo> stateSchemes = (ArrayList<ClassInfo>) SchemeMasterDao.getInstance()
                .findByFilter(schFilter);
        if (stateSchemes.size() <= 0) {
            AppUtils.showToast(this, "No scheme data available to your system");
            return;
        }

        // attribute map
        HashMap<String, String> attributeValues = new HashMap<>();
        // Blank attribute values are skipped, so their placeholders stay in the formula and that
        // scheme later counts as ineligible.
        for (CatalogItem attribute : values) {
            String dataType = AttributeMasterDao.getInstance().getDataTypeById(attribute.getSortOrder());
            if (attribute.getTitle() != null && !attribute.getTitle().trim().isEmpty()) {
                // A numeric value gets a key that includes the surrounding quotes, so its quoted
                // placeholder is replaced as a bare number. For example, with value 12 for
                // attribute 5, '12' becomes 12 and the formula "'attr_5_' > 10" becomes "12 > 10".
                // Other values replace only attr_5_ and keep the formula's quotes.
                if (dataType != null && dataType.equalsIgnoreCase("number")
                        && isNumericLiteral(attribute.getTitle().trim())) {
                    attributeValues.put("'attr_" + attribute.getSortOrder() + "_'", attribute.getTitle().trim());
                } else {
                    attributeValues.put("attr_" + attribute.getSortOrder() + "_", attribute.getTitle().trim());
                }
            }
        }

        // formula
        ArrayList<ClassInfo> eligibleSchemes = new ArrayList();
        ArrayList<ClassInfo> ineligibleSchemes = new ArrayList();
        for (ClassInfo scheme : stateSchemes) {
            String formula;
            // url holds the SQL expression that decides whether the scheme applies
            formula = scheme.getUrl();
            // Schemes with an empty formula are put in neither list.
            if (AppUtils.isNonEmpty(formula)) {
                for (Map.Entry<String, String> entry : attributeValues.entrySet()) {
                    String key = entry.getKey();
                    // quotes are doubled so the value stays inside its SQL literal
                    String value = entry.getValue().replace("'", "''");
                    // The key is used as a regex, but it holds only letters, digits, underscores
                    // and quotes, so it matches literally. The trailing underscore stops attr_1_
                    // from matching inside attr_11_.
                    formula = formula.replaceAll(key, Matcher.quoteReplacement(value));
                }
                // Lowercasing happens after substitution, so the inserted values are lowercased
                // too.
                formula = formula.toLowerCase();
                // Any placeholder left means the household lacks a value the formula needs, and
                // the scheme is treated as not applying.
                if (!formula.contains("attr_")) {
                    String sqlTxt = "SELECT " + formula;
                    boolean applies = SubjectHeadQuery.hasPositiveResult(sqlTxt);
                    if (applies) {
                        eligibleSchemes.add(scheme);
                    } else {
                        ineligibleSchemes.add(scheme);
                    }
                } else {
                    ineligibleSchemes.add(scheme);
                }
            }
        }

        schemes.clear();
        schemes.addAll(eligibleSchemes);

        if (schemes.size() <= 0) {
            AppUtils.showToast(this, "No Scheme found for "
                    + householdInput.getText());
            return;
        }

        // load scheme combo
        ArrayList schemeOptions = new ArrayList();
        // The blank first option's id of 0 is what saveGrievance rejects as no selection.
        ObjectPair blankPair = new ObjectPair(0, "Select Scheme");
        schemeOptions.add(blankPair);
        for (ClassInfo scheme : (ArrayList<ClassInfo>) schemes) {
            ObjectPair pair = new ObjectPair(scheme.getSchoolId(), scheme.resolveNote());
            schemeOptions.add(pair);
        }

        ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, schemeOptions);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        schemeSpinner.setAdapter(adapter);

        // household individuals
        HashMap memberFilter = new HashMap();
        memberFilter.put("hh_p_id", String.valueOf(household.getVisitId()));
        ArrayList aliveMembers = IndividualMasterController
                .getInstance().findAlive(memberFilter);

        // The member grid has two columns and is shown only when the household has living members.
        if (aliveMembers.size() > 0) {
            schemeListLayout.setVisibility(View.VISIBLE);
            HouseholdIndividualAdapter memberAdapter = new HouseholdIndividualAdapter(this, aliveMembers);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            memberRecycler.setLayoutManager(layoutManager);
            memberRecycler
                    .setItemAnimator(new DefaultItemAnimator());
            memberRecycler.setAdapter(memberAdapter);
        } else {
            schemeListLayout.setVisibility(View.GONE);
        }

        searchLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Accepts anything BigDecimal parses, such as 12, -3.5 or 1E3, and rejects text such as 12 kg.
     * Callers trim the value first.
     */
    private static boolean isNumericLiteral(String text) {
        try {
            new BigDecimal(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Fills the topic spinner with a blank first option whose 0L id saveGrievance treats as no
     * topic. A topic that throws while being read is skipped, so the others still load.
     */
    private void loadGrievanceTopics() {
        ArrayList topicOptions = new ArrayList();
        ObjectPair blankPair = new ObjectPair(0L, getString(ResourceIdsString.select_grievance_topic));
        topicOptions.add(blankPair);

        ArrayList<GroupRecord> list = null;
        try {
            list = (ArrayList<GroupRecord>) GrievancesMasterTable.getInstance()
                    .queryAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (GroupRecord topic : list) {
            try {
                ObjectPair pair = new ObjectPair(Long.valueOf(topic.getGroupId()), topic.loadGroupName());
                topicOptions.add(pair);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // load to combo box
        ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, topicOptions);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        topicSpinner.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Errors from a search are only printed, so a failed search leaves the screen where it
        // was.
        if (view.getId() == ResourceIdsPrimary.search_button) {
            try {
                searchHousehold();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == ResourceIdsPrimary.save_button) {
            saveGrievance();
        } else if (view.getId() == ResourceIdsPrimary.reset_button) {
            resetSelections();
        } else if (view.getId() == ResourceIdsPrimary.reset_all_button) {
            resetForm();
        } else if (view.getId() == ResourceIdsPrimary.photo_button) {
            // The returned path is kept so onActivityResult can decode the captured image from it.
            photoPath = AppUtils.dispatchCameraIntent(this);
        } else if (view.getId() == ResourceIdsPrimary.remove_photo_button) {
            clearPhoto();
        } else {
            super.onClick(view);
        }
    }

    /**
     * Binds views, hides the result, detail and options layouts until they are needed, loads
     * topics and wires listeners. If the intent carries a household id, it then searches at once.
     * Last, it hides the save button when the user lacks access.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateIntoContainer(ResourceIdsLayout.activity_grievance_form_for_household);
        setupToolbar();
        String formName = getString(ResourceIdsString.title_grievance_form_household);
        setTitle(formName);

        householdInput = findViewById(ResourceIdsPrimary.household_input);
        grievanceInput = findViewById(ResourceIdsPrimary.grievance_input);
        Button submitButton = findViewById(ResourceIdsPrimary.search_button);
        schemeSpinner = findViewById(ResourceIdsPrimary.scheme_spinner);
        householdNumberView = findViewById(ResourceIdsPrimary.household_number_text);
        Button saveButton = findViewById(ResourceIdsPrimary.save_button);
        Button resetButton = findViewById(ResourceIdsPrimary.reset_button);
        Button resetAllButton = findViewById(ResourceIdsPrimary.reset_all_button);
        searchTypeGroup = findViewById(ResourceIdsPrimary.search_type_group);
        topicSpinner = findViewById(ResourceIdsPrimary.topic_spinner);
        searchLayout = findViewById(ResourceIdsPrimary.search_layout);
        resultLayout = findViewById(ResourceIdsPrimary.result_layout);
        detailLayout = findViewById(ResourceIdsPrimary.detail_layout);

        optionsLayout = findViewById(ResourceIdsPrimary.options_layout);
        photoView = findViewById(ResourceIdsPrimary.photo_view);
        removePhotoButton = findViewById(ResourceIdsPrimary.remove_photo_button);
        photoButton = findViewById(ResourceIdsPrimary.photo_button);

        schemeListLayout = findViewById(ResourceIdsPrimary.scheme_list_layout);
        memberRecycler = findViewById(ResourceIdsPrimary.member_recycler);

        resultLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);

        // load grievance topics
        loadGrievanceTopics();

        photoButton.setOnClickListener(this);
        removePhotoButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        resetAllButton.setOnClickListener(this);
        searchTypeGroup.setOnCheckedChangeListener(this);

        // search right away when a household is passed in the intent
        firstSearch = true;
        long passedHouseholdId = getIntent().getLongExtra("ind_p_id", 0);
        if (passedHouseholdId > 0) {
            ((RadioButton) searchTypeGroup.getChildAt(1)).setChecked(true);
            householdInput.setText(String.valueOf(passedHouseholdId));
            try {
                searchHousehold();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the flag here makes back and home close the screen rather than return to a
            // search view the user never saw, and hiding reset-all removes the other way back to
            // it.
            firstSearch = false;
            resetAllButton.setVisibility(View.GONE);
        }

        boolean hasSaveAccess = AppUtils.hasAccess("DataEntry.postGrievanceFormHH");
        // Only the save button is hidden, so search and reset still work without this access.
        if (hasSaveAccess == false) {
            saveButton.setVisibility(View.GONE);
            Log.i(AppUtils.publicAppPackage, "You don't have access to DataEntry.postGrievanceFormHH");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onDialogOk();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Matches onBackPressed, so both ways back behave the same.
            if (firstSearch == true && detailLayout.getVisibility() == View.VISIBLE) {
                resetForm();
                return true;
            } else {
                setResult(RESULT_CANCELED);
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code go to the base class.
        if (requestCode != 1) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // camera

        if (resultCode != RESULT_OK) {
            return;
        }
        photoView.setVisibility(View.VISIBLE);
        photoButton.setText(getString(ResourceIdsString.retake_photo));

        // Rotated using the saved path, so a portrait shot appears upright in the preview and in
        // the saved JPEG.
        photoBitmap = BitmapFactory.decodeFile(photoPath);
        photoBitmap = AppUtils.fixOrientation(photoBitmap, photoPath);
        photoView.setImageBitmap(photoBitmap);
        removePhotoButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (firstSearch == true && detailLayout.getVisibility() == View.VISIBLE) {
            resetForm();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The options layout stays hidden until the user picks a search type for the first time.
        optionsLayout.setVisibility(View.VISIBLE);
        if (group.getCheckedRadioButtonId() == ResourceIdsPrimary.household_id_radio) {
            householdInput.setHint(getString(ResourceIdsString.hint_household_id));
        } else if (group.getCheckedRadioButtonId() == ResourceIdsPrimary.household_p_id_radio) {
            householdInput.setHint(getString(ResourceIdsString.hint_household_p_id));
        }
    }
}
