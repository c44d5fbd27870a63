/*
 * Collects a new individual through a tabbed form and writes it to the local SQLite database in
 * one transaction. onCreate resets the static IndividualFormState and picks the English or the
 * localized subject list from the "Attributes" preference. setupPages then turns that list into
 * pages. As the user moves between pages, onPageSelected asks the page being left to save its
 * values and the page being shown to load them. Submit validates page 0, saves the visible page,
 * and runs saveIndividualRecords, which inserts the rows, clears the shared state and shows a
 * dialog that either restarts this screen or returns to MainActivity.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.org.cyrifen.core.db.ZDatabase;
import in.org.cyrifen.geetadmin.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.attributes.BaseFieldFragment;
import app.attributes.IndividualEntryFragment;
import app.attributes.IndividualFormFragment2;
import app.attributes.SubjectAttributesFragment;

import app.common.BaseActivity;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;

import app.household.EmergencyContactDao;
import app.household.HhOtherFieldsRelationTable;
import app.household.HouseholdMasterTable;
import app.household.IdcardHhRelationTable;
import app.household.IndividualMasterController;
import app.household.OtherFieldsDao;
import app.household.ShgIndRelationDao;
import app.household.SubjectHeadQuery;
import app.household.UserTable;

import app.model.CatalogItem;
import app.model.CourseDetail;
import app.model.HouseholdMember;
import app.model.Indicator;
import app.model.Invoice;
import app.model.Person;
import app.model.Tag;
import app.model.Visit;

import app.util2.AppUtils;
import app.util2.TabPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateIndividualActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Index of the page last shown. onPageSelected reads it as the page being left before
     * overwriting it, and submitIndividual saves that page.
     */
    private int currentPage = 0;
    /**
     * Array of subject-head objects loaded in onCreate; setupPages turns each one into a page.
     */
    JSONArray formJson;
    ArrayList pages;


    /**
     * The visible page's values are saved first. Pages otherwise only save when the user leaves
     * them (see onPageSelected), so edits on the last page would be lost. A failure while
     * persisting rolls back every row of this submission and is shown; no success dialog appears.
     */
    private void submitIndividual() {
        // save vals for the current fragment
        BaseFieldFragment cfrag = (BaseFieldFragment) pagerAdapter.getItem(currentPage);
        cfrag.saveValues();

        // persist the whole form data
        SQLiteDatabase db = ZDatabase.getMyDatabase().getWritableDatabase();
        // The endTransaction in finally runs on every path, so this begin is always paired; the
        // commit happens only if setTransactionSuccessful was reached.
        db.beginTransaction();
        try {
            saveIndividualRecords();
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception lands here, including a NumberFormatException from parsing the user's
            // district or state. When the failure comes before the clean-up in
            // saveIndividualRecords, the entered values stay in IndividualFormState for another
            // try.
            AppUtils.showToast(this, "Could not save the individual");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Clears only the page on screen, found from the pager's current item; the other pages keep
     * their values.
     */
    private void clearCurrentFragment() {
        int position = viewPager.getCurrentItem();
        BaseFieldFragment cfrag = (BaseFieldFragment) pagerAdapter.getItem(position);
        cfrag.clearValues();
    }


    /**
     * Writes rows in a fixed order because each row links to ids produced earlier. The household
     * row (when editing) gives visitId, the person row takes that as its institution id, and the
     * person's new row id becomes the key id of the contact, other-field and relation rows. Runs
     * inside the transaction opened by submitIndividual. It also clears the form state and shows
     * the success dialog, so it is meant to run once per submission.
     */
    private void saveIndividualRecords() {
        // When editing, the individual Visit is filled with creator data and inserted as a new
        // household row. Otherwise an existing household is looked up only to copy its name.
        if (IndividualFormState.isEditing()) {
            Visit household = IndividualFormState.getIndividual();
            CourseDetail user = UserTable.getCurrentUser();
            if (user != null) {
                household.setPatientId(user.getId());
                household.setCreatedAt(user.getCreatedAt());
                // The district goes to end time and the state to start time. Both are parsed with
                // Long.parseLong, so a non-numeric or null value throws and the whole submission
                // rolls back.
                household.setEndTime(Long.parseLong(user.getCurrentDistrict()));
                household.setStartTime(Long.parseLong(user.getCurrentState()));
            } else {
                // With no current user the creator fields keep whatever they held, and the insert
                // still goes ahead.
                Log.i(AppUtils.publicAppPackage, "current user not found");
            }
            household.setTreatment(AppUtils.currentDateTime());
            household.setNotes(UserTable.getCurrentUserName());
            household.setStatus(2);
            // insert returns the new row id. It becomes visitId and is the link written into every
            // member and other-field row below.
            long householdId = HouseholdMasterTable.getInstance().insert(household);
            household.setVisitId(householdId);

            IndividualFormState.setIndividual(household);

            // The raw list is cast without a check, so an element of another type fails with
            // ClassCastException in this loop and rolls the submission back.
            for (HouseholdMember member : (ArrayList<HouseholdMember>) IndividualFormState.getMembers()) {
                // Only members with a non-empty label are written; blank entries are skipped
                // without notice.
                if (AppUtils.isNonEmpty(member.getLabel())) {
                    member.setCode(household.getPatientName());
                    member.setPersonId(household.getVisitId());
                    member.setCount(2);
                    member.setName(UserTable.getCurrentUserName());
                    member.setText(AppUtils.currentDateTime());
                    IdcardHhRelationTable.getInstance().insert(member);
                }
            }

            for (CatalogItem otherField : (ArrayList<CatalogItem>) IndividualFormState.getIndividuals()) {
                // Same rule as for members: entries without a title are skipped.
                if (!AppUtils.isNonEmpty(otherField.getTitle())) continue;
                otherField.setCode(household.getPatientName());
                otherField.setRecordId(household.getVisitId());
                otherField.setName(UserTable.getCurrentUserName());
                otherField.setCategory(AppUtils.currentDateTime());
                otherField.setVersion(2);
                HhOtherFieldsRelationTable.getInstance().insert(otherField);
            }
        } else {
            HashMap<String, String> filters = new HashMap<>();
            // Filters on hh_p_id equal to the individual's visit id, so getIndividual must be
            // non-null here; a null individual throws and rolls back.
            filters.put("hh_p_id", String.valueOf(IndividualFormState.getIndividual().getVisitId()));

            ArrayList<Visit> matchingHouseholds = HouseholdMasterTable.getInstance().queryByFilters(filters);
            // With several matches only the first one's name is used; with none, the individual
            // keeps the name it already had.
            if (matchingHouseholds.size() > 0) {
                IndividualFormState.getIndividual().setPatientName(matchingHouseholds.get(0).getPatientName());
            }
        }

        // The Person takes the form's text fields plus the household's id, times and creator, so
        // in editing mode these come from the row inserted just above.
        Person person = new Person();
        person.setEmail(IndividualFormState.getName());
        person.setAddressLine2(IndividualFormState.getEcNumber());
        person.setNickname(IndividualFormState.getSpouseName());
        person.setAddress(IndividualFormState.getHhNumber());
        // The form state's father-name slot holds the mobile number (page 0, field 4). The first
        // name (ec_id) stays empty for a new individual; it is the key of the contact,
        // other-field and relation rows below, which link by the new row id.
        person.setStatus(IndividualFormState.getFatherName());
        person.setHouseholdId(IndividualFormState.getIndividual().getPatientName());
        person.setInstitutionId(IndividualFormState.getIndividual().getVisitId());
        person.setStartTime(IndividualFormState.getIndividual().getStartTime());
        person.setAddressLine1(IndividualFormState.getIndividual().getEndTime());
        person.setThumbNail(IndividualFormState.getIndividual().getCreatedAt());
        person.setPassword(IndividualFormState.getIndividual().getPatientId());
        person.setIsValid(true);
        person.setIsBlocked(AppUtils.currentDateTime());
        person.setDesignation(UserTable.getCurrentUserName());
        person.setRank(2);

        // The returned row id is kept as personId. The dialog shows it as the temporary EC number,
        // and the child rows use it as their key id.
        long memberId = IndividualMasterController.getInstance().insert(person);
        person.setPersonId(memberId);


        // Entries with an empty name are skipped; each kept one is keyed by the person's first
        // name and id.
        ArrayList<Tag> idCards = IndividualFormState.getHouseList();
        if (idCards != null) {
            for (Tag idCard : idCards) {
                if (!AppUtils.isNonEmpty(idCard.getName())) continue;
                idCard.setKey(person.getFirstName());
                idCard.setKeyId(person.getPersonId());
                idCard.setTitle(UserTable.getCurrentUserName());
                idCard.setCategory(AppUtils.currentDateTime());
                idCard.setRank(2);
                EmergencyContactDao.getInstance().insert(idCard);
            }
        }


        ArrayList<Indicator> otherList = IndividualFormState.getOtherList();

        if (otherList != null) {
            for (Indicator other: otherList) {
                // Other-field rows follow the same pattern, skipping entries with an empty title.
                if (!AppUtils.isNonEmpty(other.getTitle())) continue;
                other.setCode(person.getFirstName());
                other.setRecordId(person.getPersonId());
                other.setName(UserTable.getCurrentUserName());
                other.setCategory(AppUtils.currentDateTime());
                other.setVersion(2);
                OtherFieldsDao.getInstance().insert(other);
            }
        }

        // A userId of 0 means there is no parent group, so no relation row is written. Any other
        // value is stored in the relation's created-at field alongside the new person id.
        long parentSHGId = IndividualFormState.getUserId();
        if (parentSHGId != 0) {
            Invoice shgRel = new Invoice();
            shgRel.setCreatedAt(IndividualFormState.getUserId());

            shgRel.setResolvedValue(person.getPersonId());
            System.out.println("CreateIndividualActivity " +person.getFirstName());
            shgRel.setKey(person.getFirstName());
            shgRel.setTitle(UserTable.getCurrentUserName());
            shgRel.setOwner(AppUtils.currentDateTime());
            shgRel.setPriority(2);
            ShgIndRelationDao.getInstance().insert(shgRel);
        }


        // clean
        IndividualFormState.setHouseList(null);
        IndividualFormState.setIndividuals(null);
        IndividualFormState.setIndividual(null);
        IndividualFormState.setOtherList(null);
        IndividualFormState.setEditing(false);
        IndividualFormState.setName(null);
        IndividualFormState.setUserId(0);
        IndividualFormState.setEcNumber(null);
        IndividualFormState.setSpouseName(null);
        IndividualFormState.setHhNumber(null);
        IndividualFormState.setMembers(null);
        IndividualFormState.setSaved(false);

        // The dialog is built and shown while the transaction is still open; the commit happens
        // after this method returns to submitIndividual.
        final Dialog dialog = new Dialog(CreateIndividualActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsLayout.activity_individual_entry_success);
        // Not cancelable, so the back key or a touch outside cannot dismiss it; the user has to
        // pick one of the two buttons.
        dialog.setCancelable(false);

        TextView head = (TextView) dialog.findViewById(ResourceIdsPrimary.l_button_title);

        head.setText(getString(ResourceIdsString.success_dialog_title));

        TextView description = (TextView) dialog.findViewById(ResourceIdsPrimary.l_button_tag);

        // The name line reads back the form name stored through setEmail, and the temporary EC
        // number is the new person row id.
        String message = "Your Name is : " + person.getEmail() + "\n";
        message = message + "Your Temp EC Number is : " + person.getPersonId() + "\n";
        message = message + "Your Temp HH Number is : " + person.getCodeId() + "\n";
        message = message + "You will be provided with your permanent EC Number & HH Number.";
        description.setText(message);

        Button okButton = (Button) dialog.findViewById(ResourceIdsPrimary.isRecordSaved);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // OK starts a fresh copy of this activity and finishes the current one, giving a
                // blank form for the next individual.
                Intent intent = new Intent(CreateIndividualActivity.this,
                        CreateIndividualActivity.class);
                startActivity(intent);
                finish();
            }
        });

        Button cancelButton = (Button) dialog.findViewById(ResourceIdsPrimary.values);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(CreateIndividualActivity.this,
                        MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity to the front and finishes every
                // activity above it in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });

        //now that the dialog is set up, it's time to show it
        dialog.show();
    }

    /**
     * Builds pages in a fixed order. First comes the first subject head whose subject_head_bh_id
     * equals the basic id, as the individual form page. Next comes the entry page, then every
     * other head in array order. Example: heads with ids basic, 7 and 9 give the pages form,
     * entry, 7, 9; a second basic head is ignored by both loops. Without a basic head, page 0 is
     * the entry page, which onClick then validates. A JSON error stops before setAdapter, leaving
     * the pager with no adapter.
     */
    private void setupPages(ViewPager viewPager) {
        try {
            JSONArray formArray = formJson;
            System.out.println("Ind master" + formJson.toString());
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            for (int k = 0; k < formArray.length(); k++) {
                JSONObject subjectHead = formArray.getJSONObject(k);
                if (subjectHead.getInt("subject_head_bh_id") == AppUtils.basicSubjectHeadId) {
                    Fragment basicFragment = new IndividualFormFragment2();
                    Bundle arg = new Bundle();
                    arg.putString("json_object", subjectHead.toString());
                    basicFragment.setArguments(arg);
                    pagerAdapter.addFragment(basicFragment, getString(ResourceIdsString.tab_individual_form));
                    break;
                }
            }


            IndividualEntryFragment entryFragment = new IndividualEntryFragment();
            Bundle entryArgs = new Bundle();
            entryFragment.setArguments(entryArgs);
            pagerAdapter.addFragment(entryFragment, getString(ResourceIdsString.tab_individual_entry));

            // other attr form
            for (int k = 0; k < formArray.length(); k++) {
                JSONObject subjectHead = formArray.getJSONObject(k);
                if (subjectHead.getInt("subject_head_bh_id") != AppUtils.basicSubjectHeadId) {
                    SubjectAttributesFragment subjectFragment = new SubjectAttributesFragment();
                    Bundle subjectArgs = new Bundle();
                    subjectArgs.putString("json_object", subjectHead.toString());
                    subjectFragment.setArguments(subjectArgs);
                    // The tab title is the head's subject_head_name; a head without that key
                    // throws and stops the pager setup.
                    pagerAdapter.addFragment(subjectFragment, subjectHead.getString("subject_head_name"));
                }
            }
            viewPager.setAdapter(pagerAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent intent) {
        super.onActivityResult(reqCode, resCode, intent);
    }

    /**
     * Submit validates only page 0, which is the form page when a basic head exists; if validation
     * fails, nothing else happens here. Any other view id is passed on to the superclass.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIdsPrimary.person_address) {
            // validate
            BaseFieldFragment firstFragment = (BaseFieldFragment) pagerAdapter.getItem(0);
            boolean validation = firstFragment.validate();
            if (validation) {
                submitIndividual();
            }
        } else if (view.getId() == ResourceIdsPrimary.quantity) {
            clearCurrentFragment();
        } else super.onClick(view);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    /**
     * Example: swiping from page 0 to page 2 saves page 0, loads page 2 and sets currentPage to 2.
     * The save is guarded, so a failure there still lets the new page load.
     */
    @Override
    public void onPageSelected(int position) {
        // position is the page the user scrolled to
        // currentPage is the page the user was on before scrolling or clicking to this position
        try {
            BaseFieldFragment cfrag = (BaseFieldFragment) pagerAdapter.getItem(currentPage);
            cfrag.saveValues();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        BaseFieldFragment fragment = (BaseFieldFragment) pagerAdapter.getItem(position);
        fragment.loadValues();
        System.out.println("position" + position);

        // remember the page now shown
        currentPage = position;
    }

    /**
     * Resets the static form state first, because it outlives any single activity and would
     * otherwise carry an earlier entry into this new form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateIntoContainer(ResourceIdsLayout.activity_form);
        setupToolbar();

        IndividualFormState.setEcNumber(null);
        IndividualFormState.setIndividual(null);
        IndividualFormState.setSpouseName(null);
        IndividualFormState.setName(null);
        IndividualFormState.setUserId(0);
        IndividualFormState.setHhNumber(null);
        IndividualFormState.setFatherName(null);
        IndividualFormState.setHouseList(null);
        IndividualFormState.setMembers(null);
        IndividualFormState.setOtherList(null);
        IndividualFormState.setEditing(false);
        IndividualFormState.setIndividuals(null);


        Button submitButton = (Button) this.findViewById(ResourceIdsPrimary.person_address);
        submitButton.setOnClickListener(this);
        Button clearButton = (Button) this.findViewById(ResourceIdsPrimary.quantity);
        clearButton.setOnClickListener(this);

        final String attributesSetting = AppUtils.getPrefOrNo(getApplicationContext(), "Attributes");
        System.out.println("attribute" + attributesSetting + "+");
        // Only the value "no" selects the English subject list; any other value selects the
        // localized one.
        if (attributesSetting.equals("no")) {
            // get the current individual fields
            formJson = SubjectHeadQuery.getIndividualSubjects(); // English form
            System.out.println("form_json" + formJson);
        } else {
            formJson = SubjectHeadQuery.getIndividualSubjectsLocalized(getApplicationContext()); // local form
            System.out.println("form_json_else" + formJson);
        }

        System.out.println("form_json1" + formJson);
        pages = new ArrayList();

        // set up the view pager
        viewPager = (ViewPager) findViewById(ResourceIdsPrimary.open_lab_list);
        // setupPages must attach the adapter before setupWithViewPager, which takes its tab titles
        // from the adapter.
        setupPages(viewPager);
        viewPager.addOnPageChangeListener(this);

        // set up the tab layout
        TabLayout tabs = (TabLayout) findViewById(ResourceIdsPrimary.tabs);
        tabs.setupWithViewPager(viewPager);


        setTitle(ResourceIdsString.title_create_individual);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onDialogOk();
    }


    /**
     * Holds the individual being entered for the whole process: every field is static, so this
     * activity and the pages see the same values until something resets them. The list getters
     * create an empty list on first use and never return null. Setting a list to null makes the
     * next get start a fresh empty list.
     */
    public abstract static class IndividualFormState {
        private static Visit individual;
        private static ArrayList individuals;
        private static ArrayList members;
        private static ArrayList houseList;

        private static ArrayList otherList;

        private static String hhNumber;
        private static String name;
        private static String spouseName;
        private static String ecNumber;
        private static String fatherName;
        private static String motherName;
        private static int userId;
        private static boolean editing;
        private static boolean saved;

        public static String getHhNumber() {
            return hhNumber;
        }

        public static String getEcNumber() {
            return ecNumber;
        }


        public static Visit getIndividual() {
            return individual;
        }

        public static ArrayList getIndividuals() {
            if (individuals == null) {
                individuals = new ArrayList<>();
            }
            return individuals;
        }

        public static ArrayList getHouseList() {
            if (houseList == null) {
                houseList = new ArrayList<>();
            }
            return houseList;
        }

        public static ArrayList getMembers() {
            if (members == null) {
                members = new ArrayList<>();
            }
            return members;
        }

        public static ArrayList getOtherList() {
            if (otherList == null) {
                otherList = new ArrayList<>();
            }
            return otherList;
        }

        public static String getFatherName() {
            return fatherName;
        }

        public static String getSpouseName() {
            return spouseName;
        }


        public static String getName() {
            return name;
        }

        /**
         * Widens the stored int to long; saveIndividualRecords treats 0 as no parent group.
         */
        public static long getUserId() {
            return userId;
        }

        public static boolean isEditing() {
            return editing;
        }

        public static void setHhNumber(String hhNumber) {
            IndividualFormState.hhNumber = hhNumber;
        }

        public static void setEcNumber(String ecNumber) {
            IndividualFormState.ecNumber = ecNumber;
        }


        public static void setIndividual(Visit individual) {
            IndividualFormState.individual = individual;
        }

        public static void setIndividuals(ArrayList individuals) {
            IndividualFormState.individuals = individuals;
        }

        public static void setHouseList(ArrayList houseList) {
            IndividualFormState.houseList = houseList;
        }

        public static void setMembers(ArrayList members) {
            IndividualFormState.members = members;
        }

        public static void setOtherList(ArrayList otherList) {
            IndividualFormState.otherList = otherList;
        }

        public static void setEditing(boolean editing) {
            IndividualFormState.editing = editing;
        }

        public static void setFatherName(String fatherName) {
            IndividualFormState.fatherName = fatherName;
        }

        public static void setSpouseName(String spouseName) {
            IndividualFormState.spouseName = spouseName;
        }


        public static void setName(String name) {
            IndividualFormState.name = name;
        }

        public static void setUserId(int userId) {
            IndividualFormState.userId = userId;
        }

        public static void setSaved(boolean saved) {
            IndividualFormState.saved = saved;
        }

        public static void setMotherName(String motherName) {
            IndividualFormState.motherName = motherName;
        }
    }
}
