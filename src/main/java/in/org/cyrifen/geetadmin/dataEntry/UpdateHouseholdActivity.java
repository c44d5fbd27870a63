/*
 * Edits one household, found by the hh_p_id intent extra, across tabbed ViewPager pages, each a
 * BaseFieldFragment. Subject heads come from SubjectHeadQuery, localized unless the "Attributes"
 * preference is "no", and decide which attribute pages exist. onPageSelected saves the page being
 * left and loads the page being entered, using currentPage to remember the former. The right
 * button saves the current page and validates page 1. If that passes, it marks the household
 * active, stamps the time and updates its row by hh_p_id, then returns RESULT_OK.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.BaseActivity;
import app.common.LayoutIds;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import app.household.HouseholdMasterTable;
import app.household.SubjectHeadQuery;
import app.attributes.BaseFieldFragment;
import app.attributes.ConsentFormFragment;
import app.attributes.HouseholdFormFragment;
import app.attributes.MemberListFragment;
import app.model.Visit;
import app.util2.AppUtils;
import app.util2.TabPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Edits an existing Household. The pages are the family members, the basic
 * household attributes, the household form and one page per other subject
 * head; the right button validates and saves the household.
 */
public class UpdateHouseholdActivity extends BaseActivity implements
        View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    Visit household;
    /**
     * Index of the page last shown. It starts at 0, the members page, and is updated at the end of
     * onPageSelected, so on the next change it names the page being left.
     */
    private int currentPage=0;
    ArrayList titles;

    /**
     * Filled in onCreate from the tab_layout_ids integer array.
     */
    private ArrayList tabIds;

    /**
     * Uses the pager's current item, not currentPage, to pick the fragment whose onBeforeSave
     * runs.
     */
    private void submitCurrentFragment (){
        int position = viewPager.getCurrentItem();
        BaseFieldFragment fragment = (BaseFieldFragment) (pagerAdapter.getItem(position));
        fragment.onBeforeSave ();
    }

    /**
     * Subject heads set in onCreate; setupPages reads them, so they must be assigned before it
     * runs.
     */
    JSONArray attributes;

    /**
     * The page order is fixed: members at 0, then a basic page for the first subject head whose id
     * equals AppUtils.basicSubjectHeadId, then the household form, then one page per remaining
     * head. onClick validates index 1, which is the basic page only when such a head exists;
     * otherwise index 1 is the household form.
     */
    private void setupPages(ViewPager viewPager) {

        // A JSON error or a missing key stops page building at that point and is printed. If that
        // happens before setAdapter, the pager gets no adapter at all.
        try {
            JSONArray subjectHeads = this.attributes;

            pagerAdapter =
                    new TabPagerAdapter(getSupportFragmentManager());

            // add members fragment - first in list
            Fragment fragment = new MemberListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("hh_master", household);
            fragment.setArguments(bundle);
            pagerAdapter.addFragment (fragment, "Family Members");


            // add the basic attributes fragment for the first matching subject head
            for (int i = 0; i < subjectHeads.length(); i++) {

                JSONObject
                        subjectHead = subjectHeads.getJSONObject(i);

                // The break means only the first matching head gets a basic page. The second loop
                // skips all matching heads, so e.g. heads [B, A, B] with B basic give pages
                // members, basic B, household form, A.
                if (
                        subjectHead.getInt("subject_head_bh_id") == AppUtils.basicSubjectHeadId) {

                    // basic household attributes fragment
                    fragment = new ConsentFormFragment();
                    bundle = new Bundle();
                    bundle.putString("json_object", subjectHead.toString());
                    bundle.putString("type", "basic");
                    // Only the basic page is asked to show the household number.
                    bundle.putBoolean("show_hh_number", true);
                    bundle.putSerializable("hh_master", household);
                    fragment.setArguments(bundle);
                    pagerAdapter.addFragment (fragment, getString (ResourceIdsString.basic_details));
                    break;
                }
            }
            // add household form fragment
            fragment = new HouseholdFormFragment();
            bundle = new Bundle();
            bundle.putSerializable("hh_master", household);

            fragment.setArguments(bundle);
            pagerAdapter.addFragment (fragment, getString (ResourceIdsString.head_details));
            for (int i = 0; i < subjectHeads.length(); i++) {

                JSONObject
                        subjectHead = subjectHeads.getJSONObject(i);

                if (subjectHead.getInt("subject_head_bh_id") != AppUtils.basicSubjectHeadId) {

                    // other attributes fragment
                    fragment = new ConsentFormFragment();
                    bundle = new Bundle();
                    bundle.putString("json_object", subjectHead.toString());
                    bundle.putString("type", "other");
                    bundle.putSerializable("hh_master", household);
                    fragment.setArguments(bundle);
                    pagerAdapter.addFragment (fragment, subjectHead.getString("subject_head_name"));
                }
            }

            viewPager.setAdapter(pagerAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    public void onPageSelected(int position) {

        // The page being left is saved before the new page loads its values, so edits carry over
        // between pages.
        BaseFieldFragment currentFragment = (BaseFieldFragment) pagerAdapter.getItem(currentPage);
        currentFragment.saveValues();

        BaseFieldFragment fragmentToLoad = (BaseFieldFragment) pagerAdapter.getItem(position);
        fragmentToLoad.loadValues();

        System.out.println("position"+position);
        currentPage=position;
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIdsPrimary.btn_right) {

            // Saves the visible page first, so edits made on it reach the model before validation
            // and the update.
            BaseFieldFragment currentFragment = (BaseFieldFragment) pagerAdapter.getItem(currentPage);
            currentFragment.saveValues();

            // Only this page's validate result gates the save; no other page is validated here.
            BaseFieldFragment fragment = (BaseFieldFragment) pagerAdapter.getItem(1);

            if(fragment.validate()) {

                household.setActiveFlag(true);
                household.setRoom(AppUtils.currentDateTime());

                HashMap updateKey = new HashMap();
                // The update key is the household's visit id as a string under hh_p_id.
                updateKey.put("hh_p_id", String.valueOf(household.getVisitId()));

                try {
                    HouseholdMasterTable.getInstance ().update(household, updateKey);
                } catch (Exception e) {
                    // On failure the method returns with no result set and no dialog, leaving the
                    // screen open.
                    e.printStackTrace();
                    return;
                }

                Intent data = new Intent();
                // The id goes out under the "ind_p_id" extra and is also set as this activity's
                // own intent.
                data.putExtra ("ind_p_id", household.getVisitId());
                setIntent (data);
                setResult (Activity.RESULT_OK, data);

                AppUtils.showDialogAndFinish(this,getString (ResourceIdsString.household_updated));
            }

        } else if (v.getId() == ResourceIdsPrimary.btn_left)
            submitCurrentFragment();
        else
            super.onClick(v);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        inflateIntoContainer(ResourceIdsLayout.activity_update_household);
        setupToolbar();
        setTitle(getString (ResourceIdsString.title_update_household));

        // The -1 default means a missing extra and any id of 0 or below both cancel the screen.
        long householdId = getIntent().getLongExtra("hh_p_id",-1);

        if (householdId <= 0) {
            Log.i(AppUtils.publicAppPackage,"hh_p_id not found in intent");
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        tabIds = new ArrayList();

        int[] tabLayoutIds =
                getResources().getIntArray(  LayoutIds.tab_layout_ids);

        for (int tabId : tabLayoutIds) {
            tabIds.add (tabId);
        }

        HashMap filter = new HashMap();
        filter.put("hh_p_id", Long.toString (householdId));

        ArrayList searchResults = null;
        try {
            searchResults =
                    HouseholdMasterTable.getInstance ().
                            queryByFilters(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (searchResults == null || searchResults.size() <= 0) {
            Log.i(AppUtils.publicAppPackage,
                    "there is no records found in hhMaster with this hh_p_id : " + householdId);
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        household = (Visit) searchResults.get(0);

        System.out.println("hh_info" + household.getActiveFlag() +"hh_id" +household.getPatientName() );

        // Only the exact value "no" selects the unlocalized subject list; any other value uses the
        // localized one.
        String attributesSetting  =AppUtils.getPrefOrNo(getApplicationContext(), "Attributes");

        // get attributes
        if(attributesSetting.equals("no") ) {
            this.attributes =
                    SubjectHeadQuery.getHouseholdSubjects();
        } else {
            this.attributes =
                    SubjectHeadQuery.getHouseholdSubjectsLocalized(getApplicationContext());
        }

        titles = new ArrayList();

        // setup view pages
        viewPager = (ViewPager) findViewById(ResourceIdsPrimary.view_pager);
        // Pages are built before the page-change listener and the tab layout are attached to the
        // pager.
        setupPages(viewPager);

        viewPager.addOnPageChangeListener(this);

        TabLayout tabLayout = (TabLayout) findViewById(ResourceIdsPrimary.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        Button leftButton = (Button) findViewById(ResourceIdsPrimary.btn_left);
        leftButton.setOnClickListener (this);
        Button rightButton = (Button) findViewById(ResourceIdsPrimary.btn_right);
        rightButton.setOnClickListener(this);
    }
    @Override
    protected void onDestroy (){
        super.onDestroy();
        AppUtils.debugEnabled = false;
    }
    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        int id = item.getItemId();
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected (item);

        }
        setResult(Activity.RESULT_CANCELED);
        finish();
        return true;
    }
    @Override
    protected void onResume (){
        super.onResume();
        refreshContent();
    }
}
