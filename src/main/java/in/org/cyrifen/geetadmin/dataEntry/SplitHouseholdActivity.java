/*
 * Moves chosen members of an existing household into a newly created household. searchHousehold
 * finds the household by hh_id or hh_p_id, depending on the radio choice, loads its members with
 * findAlive and builds two lists through setupLists. Tapping a row moves that person between the
 * members list and the split list via onItemEvent. splitHousehold then inserts a new household row
 * with status 2 and rewrites hh_p_id and sync_type in ind_master for each moved member. members
 * and splitMembers are shared by all these steps and are emptied at the start of every search.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.IndividualListAdapter;
import app.common.BaseActivity;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import app.household.HouseholdMasterTable;
import app.household.IndividualMasterController;
import app.household.UserTable;
import in.org.cyrifen.core.db.ZDatabase;
import app.model.Person;
import app.model.Visit;
import app.util2.AppUtils;
import app.util2.RecyclerEventCallback;

/**
 * Split Household screen.
 * User searches for an existing household by either the Household number
 * (hh_id) or by the Temp Household number (hh_p_id). The members of that
 * household are listed, and the user can move one or more members to the
 * split list - those members form a new temp household when the user taps
 * the split button.
 */
public class SplitHouseholdActivity extends BaseActivity
        implements RadioGroup.OnCheckedChangeListener,
        RecyclerEventCallback {

    /**
     * Hidden in onCreate and shown by onCheckedChanged once a search type radio button is checked.
     */
    private ViewGroup resultsContainer;
    private EditText numberInput;
    ViewGroup actionPanel;
    ViewGroup selectionPanel, initialPanel;
    RecyclerView membersList;
    RecyclerView splitList;
    IndividualListAdapter membersAdapter;
    IndividualListAdapter splitAdapter;
    private RadioGroup searchTypeGroup;
    private TextView resultLabel;
    /**
     * Both are created in onCreate. members is replaced by the list findAlive returns on each
     * search, while splitMembers stays the same object and is emptied at each search.
     */
    ArrayList members, splitMembers;
    private TextView firstEmptyText, secondEmptyText;
    /**
     * The household from the last search; splitHousehold copies its getVisitId into the new
     * household.
     */
    Visit householdMaster;
    /**
     * splitHousehold adds each split member's person id here.
     */
    ArrayList splitIds=new ArrayList();
    private String searchValue;



    /**
     * Reloads the person by id from IndividualMasterController instead of reusing the removed
     * object, marks it unselected and appends it to the end of members.
     */
    private void moveToMembers(long id) {

        Person person = null;
        try {
            person = IndividualMasterController.getInstance().findByPid(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        person.setSelected(false);
        members.add(person);
        membersAdapter.notifyDataSetChanged();
        firstEmptyText.setVisibility(View.GONE);
    }

    /**
     * Same as moveToMembers, but the reloaded person is marked selected and appended to the split
     * list.
     */
    private void moveToSplit(long id) {

        Person entry = null;
        try {
            entry = IndividualMasterController.getInstance().findByPid(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        entry.setSelected (true);
        System.out.println("ind master ec id ==" + entry.getFirstName());
        splitMembers.add(entry);
        splitAdapter.notifyDataSetChanged();
        secondEmptyText.setVisibility(View.GONE);
    }

    /**
     * Returns to the search panel; both lists keep their rows until the next search empties them.
     */
    private void showSearchPanel(){
        initialPanel.setVisibility(View.VISIBLE);
        selectionPanel.setVisibility(View.GONE);
        actionPanel.setVisibility(View.GONE);
    }
    private void doNothing(){
    }
    private void splitHousehold(){

        Person entry = null;

        // With nothing in the split list, a toast is shown and no household is created.
        if(splitMembers.size() <= 0){

            AppUtils.showToast(this, "You must have to select at least 1 individual to split Household");

            return;
        }


        // Most of the new household's values come from the first split member; the rest are the
        // searched household's visit id, the current user name, the current time and status 2.
        Visit newHousehold= new Visit();

        newHousehold.setStartTime(((Person) splitMembers.get(0)).getCreatedAt());
        newHousehold.setEndTime(((Person) splitMembers.get(0)).getParentId());
        newHousehold.setCreatedAt(((Person) splitMembers.get(0)).getCounter());
        newHousehold.setPatientId(((Person) splitMembers.get(0)).getScore());
        newHousehold.setDuration(householdMaster.getVisitId());
        newHousehold.setNotes(UserTable.getCurrentUserName());
        newHousehold.setTreatment(AppUtils.currentDateTime());
       newHousehold.setStatus(2);

        long householdId = 0;

        try {
            // insert returns the new row id, which every moved member gets as hh_p_id. On failure
            // the method returns before any ind_master row is touched.
            householdId = HouseholdMasterTable.getInstance().insert(newHousehold);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "Could not create new household");
            return;
        }



        System.out.println("in new list" + splitMembers.size());

        for (int i = 0; i < splitMembers.size(); i++) {

            System.out.println("ind master new list" + String.valueOf(splitMembers.get(i)));

            entry = (Person) splitMembers.get(i);

            splitIds.add(entry.getPersonId());

            System.out.println("EC ID" + entry.getPersonId());
        }


        // The Person objects get the new ids, the user name and the time, but only the
        // ContentValues built below are written to the database.
        for (Person member : (ArrayList<Person>) splitMembers) {

            member.setHouseholdPid (householdId);
            member.setHouseholdId ("");

            member.setCity(UserTable.getCurrentUserName());
            member.setCountry (AppUtils.currentDateTime());

            // Stays "" if getFirstName throws, which routes the member to the sync_type 2 branch.
            String firstName = "";
            try {
                firstName = member.getFirstName ();
            } catch (Exception ex){
            }

            ContentValues values = new ContentValues ();
            // Both branches write the same hh_p_id and differ only in sync_type: 1 when the member
            // has a non-empty first name, 2 otherwise.
            if (member.getFirstName() != null && !firstName.equals ("")) {
                values.put ("hh_p_id", householdId);
                values.put ("sync_type", 1);
            } else {
                values.put ("hh_p_id", householdId);
                values.put ("sync_type", 2);
            }

            // Each member is updated separately. A failed update is printed and the loop goes on
            // with the next member, so some members can be moved while others are not.
            SQLiteDatabase db = ZDatabase.getMyDatabase ().getWritableDatabase ();
            try {
                db.update ("ind_master", values, "ind_p_id='" + member.getPersonId () + "'", null);
            } catch (Exception ex) {
                ex.printStackTrace ();
            }
        }

             // The dialog shows the new household id and then closes the screen.
             AppUtils.showDialogAndFinish(this,"New Temp household number " + householdId
                                                + " has been successfully created with selected entitlement card numbers.");

    }
    /**
     * Empties both lists first, so rows from an earlier search never mix with new ones. Empty
     * input only sets an error on the field.
     */
    private void searchHousehold(){

        members.clear();
        splitMembers.clear();

        numberInput.setError(null);
        searchValue = numberInput.getText().toString();

        if(searchValue.isEmpty()){
            numberInput.setError(getString (ResourceIdsString.error_required));
            return;
        }

        String labelText="";
        HashMap filter = new HashMap();

        // The radio choice decides the filter key. If neither button is checked, the filter stays
        // empty and the label blank.
        if(searchTypeGroup.getCheckedRadioButtonId() ==  ResourceIdsPrimary.rb_household){//for real hh id

            filter.put("hh_id", searchValue);
            labelText ="Household : " + searchValue ;

        }else if(searchTypeGroup.getCheckedRadioButtonId() ==  ResourceIdsPrimary.rb_temp_household){//for temp hh id

            filter.put("hh_p_id", searchValue);
            labelText ="Temp Household : " + searchValue ;
        }

        resultLabel.setText(labelText);

        try {
            householdMaster =
                    HouseholdMasterTable.getInstance().findFirst(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(householdMaster == null){
            AppUtils.showToast(this,getString(ResourceIdsString.no_household_found));
            return;
        }

        // get members
        try {
            // Members are fetched with the same filter used to find the household, keyed by either
            // hh_id or hh_p_id.
            members =
                    IndividualMasterController.getInstance (). findAlive ( filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A household that yields no members gets the same no_household_found toast as a missing
        // household.
        if(members.size() <= 0){
            AppUtils.showToast(this, getString(ResourceIdsString.no_household_found));
            return;
        }


        // New adapters are built on every search, bound to the members object that was just
        // returned.
        setupLists();
        firstEmptyText.setVisibility (View.GONE);
        secondEmptyText.setVisibility (View.VISIBLE);
    }
    /**
     * Refuses when only one member is left, so the source household always keeps at least one
     * person. ArrayList.remove matches with equals, so a probe Person carrying only the id removes
     * a member only if Person equality compares person ids.
     */
    private boolean removeFromMembers(long personId) {

        if(members.size() == 1) {
            AppUtils.showToast(this, "You cannot move all individuals to new household");
            return false;
        }

        Person entry = new Person();
        entry.setPersonId (personId);
        System.out.println("id=" + personId);
        members.remove(entry);
        membersAdapter.notifyDataSetChanged();

        return true;
    }

    /**
     * Always returns true, so a tap on the split list always moves the person back. The empty text
     * reappears once the split list is empty.
     */
    private boolean removeFromSplit(long personId) {

        Person entry = new Person();
        entry.setPersonId (personId);
        splitMembers.remove(entry);
        if(splitMembers.size() <= 0){
            secondEmptyText.setVisibility (View.VISIBLE);
        }

        splitAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * The two adapters share this activity as their event callback and differ in the last flag.
     * The method also switches from the search panel to the selection and action panels.
     */
    private void setupLists() {

         membersList = (RecyclerView) findViewById(ResourceIdsPrimary.rv_members);

        membersAdapter = new IndividualListAdapter(this,
                members, membersList, this , false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        membersList.setLayoutManager(layoutManager);
        membersList.setItemAnimator(new DefaultItemAnimator());
        membersList.setAdapter(membersAdapter);


         splitList = (RecyclerView) findViewById(ResourceIdsPrimary.rv_split_members);

        splitAdapter = new IndividualListAdapter(this, splitMembers, splitList, this, true);

        layoutManager = new LinearLayoutManager(getApplicationContext());
        splitList.setLayoutManager(layoutManager);
        splitList.setItemAnimator(new DefaultItemAnimator());
        splitList.setAdapter(splitAdapter);

        initialPanel.setVisibility(View.GONE);
        selectionPanel.setVisibility(View.VISIBLE);
        actionPanel.setVisibility(View.VISIBLE);


    }
    /**
     * A tap in the members list removes the person there and adds them to the split list only if
     * the removal was allowed; a tap in the split list moves the person back. isClicked is not
     * used.
     */
    @Override
    public void onItemEvent(RecyclerView view, long id, boolean isClicked) {

        if (view.getId() == ResourceIdsPrimary.rv_members) {

            if (removeFromMembers(id))
                moveToSplit(id);

        } else if (view.getId () == ResourceIdsPrimary.rv_split_members) {

            if (removeFromSplit(id))
                moveToMembers(id);
        }
    }

    /**
     * Reveals the number input and sets its hint to match the chosen search type.
     */
    @Override
    public void onCheckedChanged (RadioGroup group, int checkedId){

        resultsContainer.setVisibility (View.VISIBLE);

        if (group.getCheckedRadioButtonId() == ResourceIdsPrimary.rb_household)
            numberInput.setHint(getString (ResourceIdsString.hint_household_number));
        else if (group.getCheckedRadioButtonId() == ResourceIdsPrimary.rb_temp_household)
            numberInput.setHint(getString (ResourceIdsString.hint_temp_household_number));
    }

    @Override
    public void onClick(View v) {
        // btn_right splits the household, btn_back returns to the search panel, btn_left does
        // nothing and btn_search runs the search.
        if (v.getId() == ResourceIdsPrimary.btn_right)
            splitHousehold();
        else if (v.getId() == ResourceIdsPrimary.btn_back)
            showSearchPanel();
        else if (v.getId() == ResourceIdsPrimary.btn_left)
            doNothing();
        else if (v.getId() == ResourceIdsPrimary.btn_search)
            searchHousehold();
        else
            super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        inflateIntoContainer(ResourceIdsLayout.activity_split_household);

        setupToolbar();
        setTitle(getString (ResourceIdsString.title_split_household));

        // Both lists exist before any search, so searchHousehold can clear them on its first run.
        splitMembers = new ArrayList();
        members = new ArrayList();

        resultsContainer = (ViewGroup) findViewById(ResourceIdsPrimary.layout_number_input);
        numberInput = (EditText) findViewById(ResourceIdsPrimary.et_household_number);
        selectionPanel = (ViewGroup) findViewById(ResourceIdsPrimary.layout_selection);
        selectionPanel.setVisibility(View.GONE);

        initialPanel = (ViewGroup) findViewById(ResourceIdsPrimary.layout_search);
        actionPanel = (ViewGroup) findViewById(ResourceIdsPrimary.layout_actions);
        actionPanel.setVisibility(View.GONE);
        firstEmptyText = (TextView) findViewById(ResourceIdsPrimary.tv_members_empty);
        secondEmptyText = (TextView) findViewById(ResourceIdsPrimary.tv_split_empty);
        searchTypeGroup = (RadioGroup) findViewById(ResourceIdsPrimary.rg_search_type);
        searchTypeGroup.setOnCheckedChangeListener(this);
        resultLabel = (TextView) findViewById(ResourceIdsPrimary.tv_household_label);

        resultsContainer.setVisibility (View.GONE);

        Button backButton = (Button) findViewById(ResourceIdsPrimary.btn_back);
        backButton.setOnClickListener(this);

        Button leftButton = (Button) findViewById(ResourceIdsPrimary.btn_left);
        leftButton.setOnClickListener(this);
        Button searchButton = (Button) findViewById(ResourceIdsPrimary.btn_search);
        searchButton.setOnClickListener(this);
        Button splitButton = (Button) findViewById(ResourceIdsPrimary.btn_right);
        splitButton.setOnClickListener(this);
    }
    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        int id = item.getItemId();
        // Up while the selection panel is visible returns to the search panel; otherwise it
        // cancels and closes the screen.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected (item);
        } else if(selectionPanel.getVisibility() == View.VISIBLE){
            showSearchPanel();
            return true;
        }

        setResult(Activity.RESULT_CANCELED);
        finish();
        return true;
    }
}
