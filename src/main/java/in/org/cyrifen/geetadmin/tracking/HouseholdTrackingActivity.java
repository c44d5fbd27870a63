/*
 * Looks up one household by its household number or by its head's id, works out which schemes it
 * qualifies for, and shows eligible schemes, other schemes and living members. searchHousehold
 * drives it all: it reads the radio choice and the input, then loads the household and its
 * attribute rows. It fills each scheme's condition text with those values, runs it as a SELECT
 * through SubjectHeadQuery, and splits the schemes into two lists, each shown in its own tab. The
 * allSchemes field collects both lists for saveSchemes, and searchMode decides whether back and
 * home return to the search panel or leave the screen. When the screen starts with a positive
 * hh_p_id extra, the search runs at once and searching again is turned off.
 */
package in.org.cyrifen.geetadmin.tracking;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.adapter.HouseholdIndividualAdapter;
import app.adapter.SchemeEligibilityAdapter;
import app.common.BaseActivity;
import in.org.cyrifen.geetadmin.R;
import app.household.AttributeMasterDao;
import app.household.HhOtherFieldsRelationTable;
import app.household.HhTrackingTable;
import app.household.HouseholdMasterTable;
import app.household.IndividualMasterController;
import app.household.SchemeMasterDao;
import app.household.SubjectHeadQuery;
import app.model.CatalogItem;
import app.model.ClassInfo;
import app.model.Setting;
import app.model.Visit;
import app.util2.AppUtils;

/**
 * Handles its own search, refresh, save, reset and tab buttons plus the radio group; clicks it
 * does not recognise go on to BaseActivity.
 */
public class HouseholdTrackingActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    @Override
    public void onBackPressed() {
        // While the user can search and a result is showing, back returns to the empty search
        // panel instead of closing; when opened for a fixed household, searchMode is false and
        // back leaves at once.
        if(searchMode && resultPanel.getVisibility() == View.VISIBLE){
            resetSearch();return;
        }
        super.onBackPressed();
    }

    /**
     * True when the screen was opened for searching; onCreate sets it false when a household id
     * arrives in the intent.
     */
    boolean searchMode;
    /**
     * First row returned by the last successful lookup; its getVisitId value keys the tracking,
     * member and adapter lookups.
     */
    Visit household;

    private SchemeEligibilityAdapter schemesAdapter;


    private TextView householdIdText;
    private RadioGroup searchTypeGroup;
    private EditText searchInput;
    private RecyclerView schemesRecycler;
    private RecyclerView pendingRecycler;


    private String searchValue;
    private ViewGroup searchPanel, detailPanel,resultPanel,hintPanel;
    ViewGroup membersPanel;
    RecyclerView membersRecycler;
    private Button schemesTabButton,pendingTabButton;
    /**
     * Eligible schemes followed by ineligible ones from the latest search, cleared at the start of
     * each search; saveSchemes only checks whether it is empty.
     */
    private ArrayList allSchemes = new ArrayList<ClassInfo>();


    /**
     * Builds the eligible-schemes tab; on an empty list it drops the adapter, so the recycler
     * shows nothing and saveSchemes has no adapter to save through.
     */
    private void setupSchemesList(ArrayList data) {
        if(data.size() <= 0) {
            Log.i(AppUtils.publicAppPackage, "There is not schemes found");
            schemesAdapter = null;
            schemesRecycler.setAdapter(null);
            return;
        }
        schemesAdapter = new SchemeEligibilityAdapter(this,data,household.getVisitId());

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        schemesRecycler.setLayoutManager(layoutManager);
        schemesRecycler.setItemAnimator(new DefaultItemAnimator());
        schemesRecycler.setAdapter(schemesAdapter);
    }

    /**
     * Builds the ineligible tab with the same adapter type; on an empty list it returns without
     * touching pendingRecycler, and this adapter is not kept in a field, so saving never goes
     * through it.
     */
    private void setupPendingList(ArrayList data) {
        if(data.size() <= 0) {
            Log.i(AppUtils.publicAppPackage, "There is not schemes found");
            return;
        }
        SchemeEligibilityAdapter adapter = new SchemeEligibilityAdapter(this,data,household.getVisitId());

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        pendingRecycler.setLayoutManager(layoutManager);
        pendingRecycler.setItemAnimator(new DefaultItemAnimator());
        pendingRecycler.setAdapter(adapter);
    }



    /**
     * Shows only the search panel again; fields such as household and allSchemes keep their values
     * until the next search replaces them.
     */
    private void resetSearch() {
        searchInput.setText("");
         searchPanel.setVisibility(View.VISIBLE);
        detailPanel.setVisibility(View.GONE);
        resultPanel.setVisibility(View.GONE);
    }

    private void refreshSearch() {
        // just query again with current input
        searchHousehold();
    }

    /**
     * Warns and stops when the last search produced no schemes at all; otherwise saves through the
     * eligible-list adapter, if there is one, and shows a dialog that finishes the activity.
     */
    private void saveSchemes() {
        if(allSchemes.size() <= 0){
            AppUtils.showToast(this,"There is noting to save");
            Log.i(AppUtils.publicAppPackage, "There is not schemes found");
            return;
        }
        // schemesAdapter is null when no scheme was eligible; the dialog below is shown either
        // way.
        if(schemesAdapter != null)
            schemesAdapter.saveHouseholdSchemes();

        AppUtils.showDialogAndFinish(this,getString(R.string.msg_schemes_saved));
    }

    private void searchHousehold() {

        // Emptied first so a repeated search or refresh does not add to the previous result.
        allSchemes.clear();
        searchInput.setError(null);
        searchValue = searchInput.getText().toString();
        // An empty input marks the field as required and stops before any query.
        if(searchValue.isEmpty()){
            searchInput.setError(getString(R.string.error_field_required));
            return;
        }
        HashMap<String,String> filters = new HashMap<>();
        String fieldKey = "";
        // The radio choice picks the column, hh_id for a household number or hh_p_id for a head
        // id; if neither is checked the filter map stays empty.
        if(searchTypeGroup.getCheckedRadioButtonId() == R.id.type_household_id){
            fieldKey = "hh_id";
            filters.put(fieldKey, searchValue);
        }
        else if(searchTypeGroup.getCheckedRadioButtonId() == R.id.type_head_id){
            fieldKey = "hh_p_id";
            filters.put(fieldKey, searchValue);
        }

        ArrayList<Visit> households = null;
        try {
            // Query failures are only printed, leaving households null so the not-found toast
            // below is shown.
            households = HouseholdMasterTable.getInstance().queryByFilters(filters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When several rows match, only the first is used.
        if(households != null && households.size() > 0){
            // If records found.
            household = households.get(0);

            // A non-empty getPatientName replaces the typed value, so the header and later toasts
            // show that name instead of the input.
            if(AppUtils.isNonEmpty(household.getPatientName())){
                searchValue = String.valueOf(household.getPatientName());
            }

            householdIdText.setText(searchValue);

            ArrayList<CatalogItem> householdAttributes = null;
            try {
                // The same hh_id or hh_p_id filter selects this household's attribute rows.
                householdAttributes = HhOtherFieldsRelationTable.getInstance().query(filters);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no attribute rows the search ends here and the search panel stays on screen.
            if(householdAttributes.size() <= 0){
                AppUtils.showToast(this,"No scheme found with " + searchValue + " HH Number");
                return;
            }
            else{
                HashMap<String,String> schemeFilters = new HashMap<>();
                // Schemes are matched on state_code, taken from the household's getStartTime
                // value, and on hh_level 1.
                schemeFilters.put("state_code",String.valueOf(household.getStartTime()));
                schemeFilters.put("hh_level",String.valueOf("1"));

                ArrayList<ClassInfo> schemes = null;
                try {
                    schemes = SchemeMasterDao.getInstance().findByFilter(schemeFilters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed query and an empty result both end the search with the same toast.
                if(schemes == null || schemes.size() <= 0){
                    AppUtils.showToast(this,"No scheme data available to your system");
                    return;
                }


                // Placeholders for the household's attribute values; numeric ones replace their quotes too
                String attributeType = "";
                // Example: a number attribute 5 titled 12 maps the key 'attr_5_' to the bare
                // literal 12, while a text attribute 3 titled O'Neil maps attr_3_ to O''Neil,
                // which then sits inside the condition's own quotes.
                HashMap<String, String> attributesMap = new HashMap<String, String>();
                for (CatalogItem item : householdAttributes
                ) {
                    try {
                        // getSortOrder serves as the attribute id here; if this lookup fails,
                        // attributeType keeps the previous item's type because it is declared
                        // outside the loop.
                        attributeType = AttributeMasterDao.getInstance().getDataTypeById(item.getSortOrder());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Items with a blank title add no entry, so their placeholders stay in the
                    // condition and make the scheme ineligible below.
                    if(item.getTitle() != null && !item.getTitle().trim().isEmpty()){

                        if(attributeType!= null && attributeType.equalsIgnoreCase("number")) {
                            attributesMap.put("'attr_" + item.getSortOrder() + "_'", toNumericLiteral(item.getTitle().trim()));
                        }else{
                            attributesMap.put("attr_" + item.getSortOrder() + "_", escapeQuoted(item.getTitle().trim()));
                        }
                    }
                }

                ArrayList<ClassInfo> eligibleSchemesList = new ArrayList<ClassInfo>();
                ArrayList<ClassInfo> ineligibleSchemesList = new ArrayList<ClassInfo>();

                for (ClassInfo classInfo : schemes
                ) {
                    // A scheme is eligible when its condition has no unresolved attributes and evaluates true
                    String condition = classInfo.getUrl();
                    // Schemes with an empty condition go into neither list, so they appear in no
                    // tab and are not added to allSchemes.
                    if(AppUtils.isNonEmpty(condition)) {
                        for (Map.Entry<String, String> eachAttribute : attributesMap.entrySet()
                        ) {

                            // String.replace substitutes every occurrence of the placeholder, so
                            // one attribute may appear several times in a condition.
                            condition = condition.replace(eachAttribute.getKey(), eachAttribute.getValue());
                        }

                        // The whole condition, values included, is lowercased before it runs, so
                        // 'SC' = 'sc' would compare as equal text.
                        final String lowerCondition = condition.toLowerCase();
                        System.out.println("conditionforscheme" + lowerCondition);
                        // Any placeholder left over means a needed attribute had no value, so the
                        // scheme is marked ineligible without running a query.
                        if(!lowerCondition.contains("attr_")) {
                            // Example: condition 'attr_5_' >= 18 with number attribute 5 titled 21
                            // becomes SELECT 21 >= 18, and hasPositiveResult on that query decides
                            // eligibility.
                            String query = "SELECT " + lowerCondition;

                            if (SubjectHeadQuery.hasPositiveResult(query)) {
                                eligibleSchemesList.add(classInfo);
                            } else {
                                ineligibleSchemesList.add(classInfo);
                            }
                        }
                        else{
                            ineligibleSchemesList.add(classInfo);
                        }
                    }
                }
                for ( ClassInfo classInfo : eligibleSchemesList )
                {
                    // Each eligible scheme looks up this household's tracking row for that scheme,
                    // keyed by visit id and getSchoolId.
                    HashMap<String,String> trackingFilters = new HashMap<>();
                    trackingFilters.put("hh_p_id", String.valueOf(household.getVisitId()));
                    trackingFilters.put("scheme_id", Integer.toString(classInfo.getSchoolId()));

                    ArrayList<Setting> trackingRows = null;

                    try {
                        trackingRows = HhTrackingTable.getInstance().findByFilters(trackingFilters);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(trackingRows != null && trackingRows.size() > 0)
                    {
                        // Only the first tracking row is read; isActive makes getName a yyyy-MM-dd
                        // start date and isRequired makes getType the end date.
                        Setting tracking = trackingRows.get(0);
                        Calendar startDate =  Calendar.getInstance();
                        Calendar endDate =  Calendar.getInstance();
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            if(tracking.isActive()) {
                                classInfo.setVisible(true);
                                startDate.setTime(dateFormat.parse(tracking.getName()));
                                classInfo.setStartDate(startDate);
                            }
                            if(tracking.isRequired()){
                                classInfo.setActive2(true);
                                endDate.setTime(dateFormat.parse(tracking.getType()));
                                classInfo.setEndDate(endDate);
                            }
                        }catch (ParseException pe){
                            pe.printStackTrace();
                        }
                    }
                    // Eligible schemes are marked expanded and ineligible ones collapsed before
                    // both go into allSchemes.
                    classInfo.setExpanded(true);
                    allSchemes.add(classInfo);
                }
                for (ClassInfo classInfo : ineligibleSchemesList)
                {
                    classInfo.setExpanded(false);
                    allSchemes.add(classInfo);
                }


                // Eligible schemes fill the first tab and the rest fill the pending tab.
                setupSchemesList(eligibleSchemesList);
                setupPendingList(ineligibleSchemesList);

                /*Fetch inhabiting members.*/
                HashMap<String, String> memberFilter = new HashMap<>();
                // Members are found by the household's visit id under hh_p_id, whichever search
                // type was used.
                memberFilter.put("hh_p_id", String.valueOf(household.getVisitId()));
                ArrayList hhIndividuals = null;
                try {
                    hhIndividuals = IndividualMasterController.getInstance().findAlive(memberFilter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(hhIndividuals != null && hhIndividuals.size() > 0){
                    membersPanel.setVisibility(View.VISIBLE);
                    HouseholdIndividualAdapter individualAdapter = new HouseholdIndividualAdapter(this, hhIndividuals);
                    // Members are laid out two per row.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
                    membersRecycler.setLayoutManager(gridLayoutManager);
                    membersRecycler.setItemAnimator(new DefaultItemAnimator());
                    membersRecycler.setAdapter(individualAdapter);

                }
                else{
                    // No inhabitants found
                    membersPanel.setVisibility(View.GONE);
                }
                // The screen switches to the result view only here, after the whole search
                // succeeded; every earlier return leaves the search panel showing.
                searchPanel.setVisibility(View.GONE);
                detailPanel.setVisibility(View.VISIBLE);
                resultPanel.setVisibility(View.VISIBLE);
            }
        }
        else {
            // If no records found
            AppUtils.showToast(this,"No Records found with " + searchValue);
        }
    }


    /**
     * Doubles each single quote so the value can sit inside a quoted SQL string, e.g. O'Neil
     * becomes O''Neil.
     */
    private static String escapeQuoted(String value) {
        return value.replace("'", "''");
    }

    /**
     * Returns the text unchanged when BigDecimal can parse it, e.g. 12 or -3.5; otherwise returns
     * it quoted and escaped, e.g. abc becomes 'abc', so a non-numeric value still lands inside
     * quotes.
     */
    private static String toNumericLiteral(String value) {
        try {
            new BigDecimal(value);
            return value;
        } catch (NumberFormatException e) {
            return "'" + escapeQuoted(value) + "'";
        }
    }

    /**
     * Binds the views, hides the detail, result and hint panels until needed, and wires the
     * listeners before any search can run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateIntoContainer(R.layout.activity_household_tracking);
        setupToolbar();

        setTitle(R.string.title_household_tracking);
        searchInput = (EditText) findViewById(R.id.search_input);

        schemesRecycler = (RecyclerView) findViewById(R.id.rv_schemes);
        pendingRecycler = (RecyclerView) findViewById(R.id.rv_pending);

        Button refreshButton = (Button) findViewById(R.id.refresh_btn);
        Button saveButton = (Button) findViewById(R.id.save_btn);
        Button searchButton = (Button) findViewById(R.id.search_btn);
        Button resetButton = (Button) findViewById(R.id.reset_btn);
        householdIdText = (TextView) findViewById(R.id.tv_household_id);
        searchTypeGroup = (RadioGroup) findViewById(R.id.type_group);
        hintPanel = findViewById(R.id.search_hint_group);
        searchPanel = findViewById(R.id.search_panel);
        detailPanel = findViewById(R.id.detail_panel);
        resultPanel = findViewById(R.id.result_panel);
        membersPanel = findViewById(R.id.inhabitant_group);
        membersRecycler = findViewById(R.id.rv_inhabitants);

        detailPanel.setVisibility(View.GONE);
        resultPanel.setVisibility(View.GONE);
        hintPanel.setVisibility(View.GONE);

        searchButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        searchTypeGroup.setOnCheckedChangeListener(this);
        // Must come after the two recyclers are found, because showSchemesTab switches their
        // visibility.
        initTabButtons();
        searchMode = true;
        //Capture the extras if exists
        long householdId = getIntent().getLongExtra("hh_p_id", 0);
        // The second radio button is checked before searchHousehold because the search reads the
        // checked id to pick its filter column; checking it also fires onCheckedChanged, which
        // shows the hint.
        if(householdId > 0l) {
            ((RadioButton) searchTypeGroup.getChildAt(1)).setChecked(true);
            searchInput.setText(String.valueOf(householdId));
            searchHousehold();
            // Set after the search, so this household stays on screen: back and home now close the
            // activity, and the reset button is hidden.
            searchMode = false;
            resetButton.setVisibility(View.GONE);
        }
    }


    /**
     * The selected tab gets the iconWarning background with colorError text and the other tab gets
     * iconInfo with colorSelected; showPendingTab swaps the two.
     */
    private void showSchemesTab() {
        schemesRecycler.setVisibility(View.VISIBLE);
        pendingRecycler.setVisibility(View.GONE);
        schemesTabButton.setBackground(ContextCompat.getDrawable(this, R.drawable.iconWarning));
        schemesTabButton.setTextColor(ContextCompat.getColor(this, R.color.colorError));
        pendingTabButton.setBackground(ContextCompat.getDrawable(this, R.drawable.iconInfo));
        pendingTabButton.setTextColor(ContextCompat.getColor(this, R.color.colorSelected));
    }

    private void showPendingTab() {
        schemesRecycler.setVisibility(View.GONE);
        pendingRecycler.setVisibility(View.VISIBLE);
        pendingTabButton.setBackground(ContextCompat.getDrawable(this,R.drawable.iconWarning));
        pendingTabButton.setTextColor(ContextCompat.getColor(this,R.color.colorError));
        schemesTabButton.setBackground(ContextCompat.getDrawable(this,R.drawable.iconInfo));
        schemesTabButton.setTextColor(ContextCompat.getColor(this,R.color.colorSelected));
    }

    private void initTabButtons() {
        schemesTabButton = findViewById(R.id.tab_scheme);
        pendingTabButton = findViewById(R.id.tab_pending);

        schemesTabButton.setOnClickListener(this);
        pendingTabButton.setOnClickListener(this);
        showSchemesTab();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The hint panel stays hidden until the first radio change and then stays visible.
        hintPanel.setVisibility(View.VISIBLE);
        if(group.getCheckedRadioButtonId() == R.id.type_household_id){
            searchInput.setHint(getString(R.string.hint_household_id));
        }
        else if(group.getCheckedRadioButtonId() == R.id.type_head_id){
            searchInput.setHint(getString(R.string.hint_head_id));
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.search_btn){
            searchHousehold();
        }
        else if(view.getId() == R.id.refresh_btn){
            refreshSearch();
        }
        else if(view.getId() == R.id.save_btn){
            saveSchemes();
        }
        else if(view.getId() == R.id.reset_btn){
            resetSearch();
        }
        else if(view.getId() == R.id.tab_scheme){
            showSchemesTab();
        }
        else if(view.getId() == R.id.tab_pending){
            showPendingTab();
        }
        else{
            // Ids not handled here go to BaseActivity.
            super.onClick(view);
      }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Home follows back: in search mode with results shown it returns to searching;
                // otherwise it reports RESULT_CANCELED and closes.
                if(searchMode && resultPanel.getVisibility() == View.VISIBLE){
                    resetSearch();return true;
                }
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onDialogOk();
    }

}
