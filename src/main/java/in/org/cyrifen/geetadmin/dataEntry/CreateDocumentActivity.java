/*
 * Drives the screen that creates document records for one individual or one household, with the
 * mode taken from the "param" intent extra. A lookup, started from the search box or from an
 * "ind_p_id" extra, runs through searchRecords, which keeps the found record's ids in searchedId
 * and tempEcId; in household mode it also fetches schemes and their tracker dates into memberList.
 * In Individual mode the tabs are built from subject-head JSON, one RecordFormFragment per tab,
 * and a page's values are saved whenever the user leaves it. The save button validates the first
 * page, saves the current page and then writes every filled AttributeValue held in SessionState
 * before returning to MainActivity. SessionState's static fields carry data between this activity
 * and its fragments and are cleared on create and after saving.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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

import org.json.JSONArray;
import org.json.JSONObject;

import app.attributes.BaseFieldFragment;
import app.attributes.RecordFormFragment;
import app.common.BaseActivity;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import app.household.AttributeMasterDao;
import app.household.DocumentTrackingStore;
import app.household.HhOtherFieldsRelationTable;
import app.household.HhTrackingTable;
import app.household.HouseholdMasterTable;
import app.household.IndTrackingStore;
import app.household.IndividualMasterController;
import app.household.OtherFieldsDao;
import app.household.SchemeMasterDao;
import app.household.SubjectHeadQuery;
import app.household.UserTable;
import app.model.AttributeValue;
import app.model.CatalogItem;
import app.model.ClassInfo;
import app.model.Indicator;
import app.model.IndTracking;
import app.model.Person;
import app.model.Setting;
import app.model.Visit;
import app.util2.AppUtils;
import app.util2.ServiceLocator;
import app.util2.TabPagerAdapter;

/**
 * Acts as the listener for the search, save and refresh buttons, the search-type radio group and
 * the pager; the item-selection and scroll callbacks do nothing.
 */
public class CreateDocumentActivity extends BaseActivity implements  View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    TextView label;
    Person currentMaster;
    Visit currentHousehold;
    LinearLayout loadingLayout, searchOptionsLayout;
    RelativeLayout resultsLayout;
    private ViewPager viewPager;
    private EditText searchInput;
    private TabPagerAdapter pagerAdapter;
    private RadioButton ecIdRadio, tempEcRadio;
    private RadioGroup searchTypeGroup;
    /**
     * entryMode holds the "param" extra: "Individual" turns on person lookup, form pages and
     * saving, and any other value means household lookup. searchedId starts as the typed or passed
     * id, and a successful search replaces it with the found person's first name or the
     * household's patient name.
     */
    private String searchedId, entryMode;


    JSONArray masterJson;
    ArrayList tabItems;
    /**
     * After a successful search this holds the found person's id or the household's visit id as
     * text; saveIndividuals parses it with Long.parseLong.
     */
    private String tempEcId;
    private String schemeChoice;

    ArrayList pendingMembers = new ArrayList();
    ArrayList skippedMembers = new ArrayList();
    /**
     * Index of the page whose values were last loaded; savePage and onPageSelected save that page,
     * so it must lag one step behind the pager until onPageSelected finishes.
     */
    private int currentPosition = 0;

    /**
     * Scheme entries built by searchRecords; cleared at the start of every search so results never
     * pile up across searches.
     */
    private ArrayList memberList = new ArrayList();

    // Static state shared by the document entry screens
    public abstract static class SessionState {
        private static boolean confirmed;
        private static String searchKey;
        private static String ecId;
        private static String hhNumber;
        private static String schemeName;
        private static String headName;
        private static int position;
        private static boolean pendingInsert;
        private static ArrayList selectedMembers;
        private static ArrayList savedMembers;
        private static ArrayList individuals;
        private static ArrayList schemes;
        private static Visit hhHead;

        /**
         * Creates the list on first use, so callers never get null and entries added through the
         * returned list are kept.
         */
        public static ArrayList getIndividuals()
        {
            if(individuals == null)
                individuals =  new ArrayList();
            return individuals;
        }
        public static void setSchemeName(String schemeName) {
            SessionState.schemeName = schemeName;
        }
        public static void setEcId(String ecId) {
            SessionState.ecId = ecId;
        }
        public static void setHhHead(Visit hhHead) {
            SessionState.hhHead = hhHead;
        }
        public static void setSchemes(ArrayList schemes) {
            SessionState.schemes = schemes;
        }
        public static void setSavedMembers(ArrayList savedMembers) {
            SessionState.savedMembers = savedMembers;
        }
        public static void setSelectedMembers(ArrayList selectedMembers) {
            SessionState.selectedMembers = selectedMembers;
        }
        public static void setIndividuals(ArrayList individuals) {
            SessionState.individuals = individuals;
        }
        public static void setConfirmed(boolean confirmed) {
            SessionState.confirmed = confirmed;
        }
        public static void setHeadName(String headName) {
            SessionState.headName = headName;
        }
        public static void setHhNumber(String hhNumber) {
            SessionState.hhNumber = hhNumber;
        }
        public static void setSearchKey(String searchKey) {
            SessionState.searchKey = searchKey;
        }
        public static void setPosition(int position) {
            SessionState.position = position;
        }
        public static void setPendingInsert(boolean pendingInsert) {
            SessionState.pendingInsert = pendingInsert;
        }
    }

    /**
     * Text form of the "ind_p_id" long extra; "-1" means no extra was passed and the user must
     * search by hand.
     */
    private String indPId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateIntoContainer(ResourceIdsLayout.activity_create_document);

        loadingLayout = findViewById(ResourceIdsPrimary.layout_loading);
        resultsLayout = findViewById(ResourceIdsPrimary.layout_results);
        // Results stay hidden until searchRecords reaches its success path.
        resultsLayout.setVisibility(View.GONE);
        label = (TextView) findViewById(ResourceIdsPrimary.tv_label);

        searchInput =  findViewById(ResourceIdsPrimary.et_search);
        Button searchButton =  findViewById(ResourceIdsPrimary.btn_search);
        searchTypeGroup =  findViewById(ResourceIdsPrimary.rg_search_type);
        ecIdRadio =  findViewById(ResourceIdsPrimary.rb_ec_id);
        tempEcRadio =  findViewById(ResourceIdsPrimary.rb_temp_ec);
        searchButton.setOnClickListener(this);
        searchTypeGroup.setOnCheckedChangeListener(this);
        searchOptionsLayout = findViewById(ResourceIdsPrimary.layout_search_options);
        // Shown only once onCheckedChanged fires for a radio choice.
        searchOptionsLayout.setVisibility(View.GONE);

        setupToolbar();

        Intent intent = getIntent();
        entryMode = intent.getStringExtra("param");
        try {
            // getLongExtra falls back to -1, so a missing extra becomes the string "-1", and an
            // extra of 42 becomes "42".
            indPId = String.valueOf(getIntent().getLongExtra("ind_p_id", -1));
            System.out.println("ind_p_id after"+indPId);
            if(indPId.equals("-1")){
                label.setVisibility(View.VISIBLE);
                searchInput.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                searchTypeGroup.setVisibility(View.VISIBLE);
                ecIdRadio.setVisibility(View.VISIBLE);
                tempEcRadio.setVisibility(View.VISIBLE);

            }else{
                // Prefilled path: the passed id is searched right away and the manual search
                // controls are hidden, so the user cannot change the subject.
                searchedId = indPId;
                System.out.println(indPId+"ind_p_id");
                tempEcId = searchedId;
                // The "ec" key makes searchRecords keep searchedId rather than read the empty
                // search box. The filter depends on which radio button is checked; with none
                // checked it filters on ind_p_id.
                searchRecords("ec");

                label.setVisibility(View.GONE);
                searchInput.setVisibility(View.GONE);
                searchTypeGroup.setVisibility(View.GONE);
                ecIdRadio.setVisibility(View.GONE);
                tempEcRadio.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // If reading the extra fails, the screen falls back to manual search with the same
            // controls as the "-1" case.
            indPId = "na";
            label.setVisibility(View.VISIBLE);
            searchInput.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            searchTypeGroup.setVisibility(View.VISIBLE);
            ecIdRadio.setVisibility(View.VISIBLE);
            tempEcRadio.setVisibility(View.VISIBLE);
        }

        // Household mode reuses the same two radio buttons, relabelled for household numbers.
        if (!entryMode.equals("Individual")) {
            ecIdRadio.setText(getString(ResourceIdsString.household_number));
            tempEcRadio.setText(getString(ResourceIdsString.temp_household_number));
            searchInput.setHint("Enter HH Number or temp HH Number");
            label.setText(getString(ResourceIdsString.household_number));
        }

        // Clearing happens after the prefilled search because searchRecords does not touch
        // SessionState, and before the pages are built so new fragments never see a previous
        // session's values.
        SessionState.setEcId(null);
        SessionState.setHhHead(null);
        SessionState.setHhNumber(null);
        SessionState.setSearchKey(null);
        SessionState.setPosition(0);
        SessionState.setSchemeName(null);
        SessionState.setHeadName(null);
        SessionState.setSavedMembers(null);
        SessionState.setSelectedMembers(null);
        SessionState.setIndividuals(null);
        SessionState.setConfirmed(false);
        SessionState.setSchemes(null);

        ((Button)findViewById(ResourceIdsPrimary.btn_save)).setOnClickListener(this);
        ((Button)findViewById(ResourceIdsPrimary.btn_refresh)).setOnClickListener(this);

        masterJson = null;
        // Subject-head definitions for this mode; setupPages reads this array, so it must be
        // loaded first.
        masterJson = SubjectHeadQuery.getDocumentAttributes(entryMode);

        tabItems = new ArrayList();
        viewPager = findViewById(ResourceIdsPrimary.view_pager);
        setupPages(viewPager);
        // The activity listens for page changes so it can save the page being left and load the
        // one entered.
        viewPager.addOnPageChangeListener(this);
        TabLayout tabLayout = findViewById(ResourceIdsPrimary.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        setTitle(getString(ResourceIdsString.title_create_document));
    }

    /**
     * Saves the page at currentPosition first, so its values reach the shared state before
     * saveIndividuals writes them out.
     */
    private void savePage() 
    {
        System.out.println("save record detailed activity");
        BaseFieldFragment fragment = (BaseFieldFragment) pagerAdapter.getItem(currentPosition);
        fragment.saveValues();
        saveIndividuals();
    }

    /**
     * Uses the pager's current item rather than currentPosition, so it clears whatever page is on
     * screen.
     */
    private void refreshCurrentPage() 
    {
        int page = viewPager.getCurrentItem();
        BaseFieldFragment fragment = (BaseFieldFragment) pagerAdapter.getItem(page);
        fragment.clearValues();
    }

    /**
     * Does nothing outside Individual mode. For each entry it fills in ids, user, time and status
     * 2 and inserts it into DocumentTrackingStore, then goes back to MainActivity.
     */
    private void saveIndividuals() {

        if (entryMode.equals("Individual"))
        {
            ArrayList individuals = SessionState.getIndividuals();
            // getIndividuals never returns null, so this block always runs and openMainActivity is
            // called even when the list is empty.
            if (individuals != null)
            {
                for (Object individual : individuals)
                {
                    AttributeValue document = (AttributeValue) individual;
                    String firstName = document.getValue();
                    // Entries with an empty value are skipped and not stored.
                    if (!AppUtils.isNonEmpty(firstName))
                        continue;

                    System.out.println(tempEcId + "temp_ec");
                    System.out.println(searchedId + "searchedECID");

                    // Temp-id mode: if tempEcId cannot be parsed, searchedId is tried instead, and
                    // the EC id is set only when searchedId is non-empty.
                    if (tempEcRadio.isChecked()) {
                        try {
                            document.setTempEcId(Long.parseLong(tempEcId));
                        } catch (Exception e) {
                            document.setTempEcId(Long.parseLong(searchedId));
                        }
                        if (AppUtils.isNonEmpty(searchedId)) {
                            document.setEcId(searchedId);
                        }


                    } else if (ecIdRadio.isChecked()) {
                        document.setEcId(searchedId);
                        // The search set tempEcId to the found individual's ind_p_id; the list and
                        // update screens find documents by it.
                        document.setTempEcId(Long.parseLong(tempEcId));


                    } else {
                        document.setEcId(searchedId);
                        document.setTempEcId(Long.parseLong(tempEcId));
                    }
                    // Every stored document gets status 2 along with the current user and time.
                    document.setUserName(UserTable.getCurrentUserName());
                    document.setDateTime(AppUtils.currentDateTimeFormatted());
                    document.setStatus(2);
                    DocumentTrackingStore.getInstance().insert(document);
                }
                // finish() does not stop this method, so the session reset below still runs after
                // MainActivity is started.
                openMainActivity();
            }
            SessionState.setSavedMembers(null);
            SessionState.setSchemes(null);
            SessionState.setHhHead(null);
            SessionState.setIndividuals(null);
            SessionState.setConfirmed(false);
            SessionState.setSearchKey(null);
            SessionState.setPosition(0);
            SessionState.setEcId(null);
            SessionState.setHhNumber(null);
            SessionState.setSchemeName(null);
            SessionState.setSelectedMembers(null);
            SessionState.setPendingInsert(false);
        }
    }


    /**
     * Builds a query filter from the checked radio button and mode, loads the first matching
     * person or household, and on success shows the results layout. On any failed step it shows a
     * toast and returns with the results still hidden.
     */
    private void searchRecords(String key) {

        memberList.clear();

        // "ec" means the caller has already set searchedId; any other key reads it from the search
        // box.
        if (key.equals("ec")) {

            searchedId = searchedId;
        } else
            searchedId = searchInput.getText().toString();


        // An empty id puts an error on the search field and stops the search before any query
        // runs.
        if (searchedId.isEmpty()) {

            searchInput.setError(getString(ResourceIdsString.error_empty_search));
            return;
        }


        final HashMap individualFilter = new HashMap();
        final HashMap hhFilter = new HashMap();

        // The filter key depends on the radio and the mode: EC id gives ec_id or hh_id, and temp
        // id gives ind_p_id or hh_p_id.
        if (searchTypeGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.rb_ec_id)
        {
            System.out.println("calling  if partsearchedECID");
            if (entryMode.equals("Individual"))
            {
                System.out.println("calling  if partsearchedECID");
                individualFilter.put("ec_id", searchedId);

            } else {
                hhFilter.put("hh_id", searchedId);
            }

        } else if (searchTypeGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.rb_temp_ec) {


            System.out.println("calling  if partsearchedECID");
            if (entryMode.equals("Individual")) {
                System.out.println("calling else if partsearchedECID");
                individualFilter.put("ind_p_id", searchedId);
            } else {
                hhFilter.put("hh_p_id", searchedId);
            }
        } else {
            // With no radio checked, only the individual filter gets a key, using ind_p_id. In
            // household mode hhFilter then stays empty.
            System.out.println("calling else partsearchedECID"+searchedId);
            individualFilter.put("ind_p_id", searchedId);

        }


        ArrayList<ClassInfo> schemeList = new ArrayList<>();
        ArrayList<ClassInfo> selectedSchemes = new ArrayList<>();

        if (entryMode.equals("Individual")) {

            ArrayList<Person> masterByEcid = new ArrayList<Person>();

            try {
                // If the query throws, the list stays empty and the "No records found" branch
                // below handles it.
                masterByEcid = IndividualMasterController.getInstance().findAlive(individualFilter);



            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only the first match is used; later matches are ignored.
            if (masterByEcid.size() > 0) {
                currentMaster = masterByEcid.get(0);
                if (AppUtils.isNonEmpty(String.valueOf(currentMaster.getFirstName()))) {

                    try {
                        searchedId = String.valueOf(currentMaster.getFirstName());
                    } catch (Exception e) {
                    }
                    // tempEcId is set only when the first name is non-empty, so otherwise it keeps
                    // its earlier value.
                    tempEcId = String.valueOf(currentMaster.getPersonId());
                }
                System.out.println("current master"+searchedId+"temp_ec"+tempEcId);
            } else {
                AppUtils.showToast(CreateDocumentActivity.this, "No records found with " + searchedId);
                return;
            }

            ArrayList<Indicator> attributeInfo = new ArrayList<Indicator>();

            try {
                // Extra attribute rows are looked up with the same filter used for the person.
                attributeInfo = OtherFieldsDao.getInstance().findByMap(individualFilter);

            } catch (Exception e) {
                e.printStackTrace();
            }

            HashMap attributeFilter = new HashMap();
            String dataType = "";

            for (Indicator indicator : attributeInfo) {

                try {

                    // If this lookup throws, dataType keeps the previous indicator's type, or ""
                    // for the first indicator.
                    dataType = AttributeMasterDao.getInstance().getDataTypeById(indicator.getSortOrder());

                } catch (Exception e) {
                    e.printStackTrace();
                }



                // Example: sort order 7, type "number" and title " 12 " give the key 'attr_7_'
                // with the quotes kept, mapped to "12"; a text type gives attr_7_ with no quotes.
                if (indicator.getTitle() != null && !indicator.getTitle().trim().isEmpty()) {

                    // numeric attributes get a quoted key
                    if (dataType !=null && dataType.equalsIgnoreCase("number")) {

                        attributeFilter.put("'attr_" + indicator.getSortOrder() + "_'", indicator.getTitle().trim());

                    } else {

                        attributeFilter.put("attr_" + indicator.getSortOrder() + "_", indicator.getTitle().trim());

                    }
                }
            }

            for (ClassInfo scheme : schemeList) {

HashMap trackerFilter = new HashMap();

                trackerFilter.put("ind_p_id", String.valueOf(currentMaster.getPersonId()));

                trackerFilter.put("scheme_id", Integer.toString(scheme.getSchoolId()));
                ArrayList<IndTracking> trackerInfo = null;

                trackerInfo = IndTrackingStore.getInstance().findBy(trackerFilter);
                if (trackerInfo.size() > 0) {

                    IndTracking tracker = trackerInfo.get(0);
                    Calendar startDate = Calendar.getInstance();
                    Calendar endDate = Calendar.getInstance();

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        if (tracker.hasStartDate()) {
                            scheme.setVisible(true);
                            startDate.setTime(dateFormat.parse(tracker.getStartDate()));
                            scheme.setStartDate(startDate);
                        }

                        if (tracker.hasEndDate()) {
                            scheme.setEndVisible(true);
                            endDate.setTime(dateFormat.parse(tracker.getEndDate()));
                            scheme.setEndDate(endDate);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                    scheme.setExpanded(true);
                    memberList.add(scheme);
                }
            for (ClassInfo scheme : selectedSchemes) {
                scheme.setExpanded(false);
                memberList.add(scheme);
            }
            } else {
                // Household path: same pattern as above, but every missing piece (household,
                // attribute rows, schemes) ends the search with its own toast.
                ArrayList householdInfo = null;
                try {
                    householdInfo = HouseholdMasterTable.getInstance().queryByFilters(hhFilter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A null or empty result is treated the same way: toast and return.
                if (householdInfo != null && householdInfo.size() > 0) {

                    currentHousehold = (Visit) householdInfo.get(0);
                    if (AppUtils.isNonEmpty(currentHousehold.getPatientName())) {

                        try {
                            searchedId = String.valueOf(currentHousehold.getPatientName());
                        } catch (Exception e) {
                        }
                        // The visit id is kept as tempEcId, and the tracker lookups below use the
                        // same id as hh_p_id.
                        tempEcId = String.valueOf(currentHousehold.getVisitId());

                    }
                } else {

                    AppUtils.showToast(CreateDocumentActivity.this, "No Records found with " + searchedId);
                    return;
                }
                ArrayList<CatalogItem> attributeInfo = null;
                try {
                    attributeInfo = HhOtherFieldsRelationTable.getInstance().query(hhFilter);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The search needs at least one attribute row for the household to go on.
                if (attributeInfo.size() > 0) {


                } else {
                    AppUtils.showToast(CreateDocumentActivity.this, "No scheme found with " + searchedId + " HH Number");
                    return;
                }



                HashMap schemeFilter = new HashMap();

                // The household's getStartTime value is used as the state_code filter, and only
                // schemes with hh_level 1 are requested.
                schemeFilter.put("state_code", String.valueOf(currentHousehold.getStartTime()));

                schemeFilter.put("hh_level", String.valueOf(1));

                ArrayList<ClassInfo> schemes = null;

                try {
                    schemes = SchemeMasterDao.getInstance().findByFilter(schemeFilter);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both null, after a query failure, and empty end the search with a toast.
                if (schemes != null && schemes.size() > 0) {


                } else {
                    AppUtils.showToast(CreateDocumentActivity.this, "No scheme data available to your system");
                    return;
                }


                HashMap attributeFilter = new HashMap();
                String dataType = "";


                for (CatalogItem indicator : attributeInfo) {

                    try {

                        dataType = AttributeMasterDao.getInstance().getDataTypeById(indicator.getSortOrder());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (indicator.getTitle() != null && !indicator.getTitle().trim().isEmpty()) {

                        // numeric attributes get a quoted key
                        if (dataType !=null && dataType.equalsIgnoreCase("number")) {
                            attributeFilter.put("'attr_" + indicator.getSortOrder() + "_'", indicator.getTitle().trim());

                        } else {
                            attributeFilter.put("attr_" + indicator.getSortOrder() + "_", indicator.getTitle().trim());

                        }
                    }
                }


                // The schemes are copied into schemeList so the loop below can mark them and
                // collect them into memberList.
                for (ClassInfo scheme : schemes) {
                    schemeList.add(scheme);
                }

                for (ClassInfo scheme : schemeList) {

                    HashMap hhTrackerCondition = new HashMap();
                    hhTrackerCondition.put("hh_p_id", String.valueOf(currentHousehold.getVisitId()));
                    hhTrackerCondition.put("scheme_id", Integer.toString(scheme.getSchoolId()));

                    ArrayList<Setting> hhTracker = null;

                    try {
                        // Looks up this household's tracker row for this one scheme. A failure
                        // leaves hhTracker null, and the scheme is then added with no dates.
                        hhTracker = HhTrackingTable.getInstance().findByFilters(hhTrackerCondition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only the first tracker row is used.
                    if (hhTracker != null && hhTracker.size() > 0) {

                        Setting tracker = hhTracker.get(0);
                        Calendar startDate = Calendar.getInstance();
                        Calendar endDate = Calendar.getInstance();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                        try {
                            // isActive makes the scheme show a start date parsed from getName in
                            // yyyy-MM-dd form, and isRequired does the same for the end date from
                            // getType. Both parses share one try, so a bad start date also skips
                            // the end date.
                            if (tracker.isActive()) {

                                scheme.setVisible(true);
                                startDate.setTime(dateFormat.parse(tracker.getName()));
                                scheme.setStartDate(startDate);
                            }


                            if (tracker.isRequired()) {

                                scheme.setEndVisible(true);
                                endDate.setTime(dateFormat.parse(tracker.getType()));
                                scheme.setEndDate(endDate);
                            }


                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // Every scheme is added expanded, whether or not a tracker row was found.
                    scheme.setExpanded(true);
                    memberList.add(scheme);
                }
                for (ClassInfo scheme : selectedSchemes) {
                    scheme.setExpanded(false);
                    memberList.add(scheme);
                }
            }
            // Reached only when no earlier return fired, in either mode.
            loadingLayout.setVisibility(View.GONE);
            resultsLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the adapter from masterJson: each kept subject-head object becomes one
     * RecordFormFragment, with the object's JSON text as its "json_object" argument and
     * subject_head_name as its tab title.
     */
    private void setupPages(ViewPager viewPager) {
        try {
            JSONArray subjectHeads = masterJson;
            System.out.println("Ind master"+masterJson.toString());

            // Any exception is logged and ends setup. If it fires before setAdapter, the pager
            // keeps no adapter, and if it fires before this line, pagerAdapter stays null.
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());



            for (int i = 0; i < subjectHeads.length(); i++) {


                JSONObject subjectHead = subjectHeads.getJSONObject(i);

                // Pages are added only in Individual mode, and objects whose subject_head_bh_id
                // equals AppUtils.basicSubjectHeadId are left out. In any other mode the adapter
                // has no pages.
                if (subjectHead.getInt("subject_head_bh_id") != AppUtils.basicSubjectHeadId && entryMode.equals("Individual"))
                {
                    Fragment fragment = new RecordFormFragment();

                    Bundle args = new Bundle();

                    args.putString("json_object", subjectHead.toString());

                    fragment.setArguments(args);

                    pagerAdapter.addFragment(fragment, subjectHead.getString("subject_head_name"));
                }

            }
            // The TabLayout set up in onCreate takes its tabs from this adapter, so the adapter
            // must be set before setupWithViewPager.
            viewPager.setAdapter(pagerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * CLEAR_TOP reuses a MainActivity already on the back stack and removes the screens above it,
     * and finish() removes this one as well.
     */
    void openMainActivity() {
        android.content.Intent intent = new android.content.Intent(this, MainActivity.class);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Returns true in every case, so onClick goes straight to savePage once validation passes.
     */
    boolean isSchemeSelected() {
        return true;

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Saves the page being left (currentPosition) before loading the new one. A failed save is
     * only logged, so paging is never blocked.
     */
    @Override
    public void onPageSelected(int position) {

        try {
            ((BaseFieldFragment) pagerAdapter.getItem(currentPosition)).saveValues();
        } catch (Exception e) {
            e.printStackTrace();
        }

        BaseFieldFragment fragment = (BaseFieldFragment) pagerAdapter.getItem(position);
        fragment.loadValues();
        System.out.println("position"+position);
        // Updated last, so the save above still targets the old page.
        currentPosition = position;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any radio change reveals the search options and sets a hint that matches both the chosen id
     * type and the entry mode.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        searchOptionsLayout.setVisibility(View.VISIBLE);
        if (group.getCheckedRadioButtonId() == ResourceIdsPrimary.rb_ec_id) {

            if (entryMode.equals("Individual")) {

                searchInput.setHint(getString(ResourceIdsString.hint_ec_id));
            } else {

                searchInput.setHint(getString(ResourceIdsString.hint_hh_number));
            }
        } else if (group.getCheckedRadioButtonId() == ResourceIdsPrimary.rb_temp_ec) {

            if (entryMode.equals("Individual")) {
                searchInput.setHint(getString(ResourceIdsString.hint_temp_ec_id));
            } else {

                searchInput.setHint(getString(ResourceIdsString.hint_temp_hh_number));
            }
        }
    }

    /**
     * The search button first checks DocumentTrackingStore for documents with ind_p_id equal to
     * the typed text, whatever the radio or mode, and refuses to search if any exist. The save
     * button validates only the first page before saving.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == ResourceIdsPrimary.btn_search) {

            searchedId = searchInput.getText().toString();
            HashMap filter = new HashMap();
            filter.put("ind_p_id", searchedId);
            System.out.println("searched ec"+searchedId);
            ArrayList indOtherFieldsRelationForDocuments = new ArrayList(DocumentTrackingStore.getInstance()
                    .findBy(filter));
            System.out.println("indOtherFieldsRelationForDocuments size" + indOtherFieldsRelationForDocuments.size());
            // Example: typing 15 when one document already has ind_p_id 15 shows "already
            // available" and skips the search.
            if (indOtherFieldsRelationForDocuments.size() > 0) {
                AppUtils.showToast(ServiceLocator.getContext(), "This record is already available.");
            } else
                searchRecords("");
        } else if (v.getId() == ResourceIdsPrimary.btn_save) {
            System.out.println("insert initiated");
            System.out.println("adapter.getCount()"+pagerAdapter.getCount());

                // With no pages, as in household mode where setupPages adds none, save does
                // nothing.
                if (pagerAdapter.getCount() == 0)
                    return;
                // Validation is run on page 0 only, even when another page is showing.
                BaseFieldFragment fragment = (BaseFieldFragment) pagerAdapter.getItem(0);
                try {

                    if (fragment.validate())
                    {
                        if (isSchemeSelected()) {
                            savePage();
                        } else if (!schemeChoice.equals("no"))
                            Toast.makeText(getApplicationContext(), "Please select scheme", Toast.LENGTH_LONG).show();
                        else
                            savePage();
                    }
                } catch (Exception e) {
                    // Any exception from validation or saving ends up in this same
                    // mandatory-fields toast.
                    Toast.makeText(getApplicationContext(), "Please address all mandatory fields ", Toast.LENGTH_LONG).show();

                }

        } else if (v.getId() == ResourceIdsPrimary.btn_refresh) {
            // Clears only the page on screen and leaves the others as they are.
            refreshCurrentPage();
        } else

            super.onClick(v);


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including the first one right after onCreate.
        onDialogOk();

    }

}
