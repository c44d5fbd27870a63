/*
 * Lets a user edit one person's stored record in tabs: a basic tab, an ID card tab and one
 * attributes tab for each other subject head. onCreate checks the ind_p_id extra, confirms a live
 * record through IndividualMasterController, chooses the Person, loads the individual subject
 * heads (plain or localized, depending on the Attributes preference) and calls setupPages. Page
 * changes save the tab being left and load the one entered, tracked through currentPage. The save
 * button writes back the visible tab, validates tab 0 and, if it passes, returns the person id
 * with RESULT_OK.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import app.attributes.BaseFieldFragment;
import app.attributes.IdCardFragment;
import app.attributes.IndividualAttributesFragment;
import app.attributes.IndividualBasicFragment;
import app.common.BaseActivity;
import app.household.IndividualMasterController;
import app.household.SubjectHeadQuery;
import app.model.Person;
import app.util2.AppUtils;
import app.util2.ServiceLocator;
import app.util2.TabPagerAdapter;

import in.org.cyrifen.geetadmin.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tabbed editor for one person. Tab order is: the basic tab (first entry whose subject_head_bh_id
 * equals AppUtils.basicSubjectHeadId), then the ID card tab, then one tab per other subject head.
 * Every tab is cast to BaseFieldFragment when pages change, so IdCardFragment must be one too.
 */
public class UpdateIndividualActivity extends BaseActivity  implements View.OnClickListener , ViewPager.OnPageChangeListener  {
    private ViewPager viewPager;
    /**
     * Person put into every tab's arguments under ind_master; its person id becomes the result
     * extra on save.
     */
    Person indMaster;
    private TabPagerAdapter pagerAdapter;
    ArrayList pageFragments = new ArrayList();
    private JSONArray formArray;
    /**
     * Index of the last selected tab; it starts at 0 to match the pager's first item, and
     * onPageSelected reads it as the page being left.
     */
    private int currentPage=0;

    /**
     * Takes the pager's current item rather than currentPage, and calls onBeforeSave instead of
     * saveValues; it is run by the start-editing button.
     */
    private void saveCurrentPage(){
        int tabPosition = viewPager.getCurrentItem();
        ((BaseFieldFragment)pagerAdapter.getItem(tabPosition)).onBeforeSave();
    }

    /**
     * formArray and indMaster must be set first. With ids [5, R, 7] where R is
     * AppUtils.basicSubjectHeadId, the tabs are R, ID card, 5, 7; a second R entry would get no
     * tab. Any JSON exception skips setAdapter, and the pager is left without an adapter.
     */
    private void setupPages(ViewPager viewPager) {

        try {

            JSONArray subjectHeads = formArray ;
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            // the first matching basic subject head becomes the first tab
            for(int i = 0; i < subjectHeads.length(); i++)
            {
                JSONObject subjectHead   = subjectHeads.getJSONObject(i);
                if(subjectHead.getInt("subject_head_bh_id") == AppUtils.basicSubjectHeadId)
                {
                    IndividualBasicFragment basicFragment = new IndividualBasicFragment();
                    Bundle bundle = new Bundle();
                    System.out.println("update json"+subjectHead.toString());
                    bundle.putString("json_object", subjectHead.toString());
                    bundle.putSerializable("ind_master",  indMaster);
                    basicFragment.setArguments(bundle);
                    pagerAdapter.addFragment(basicFragment, getString(R.string.basic_info_tab) );
                    break;
                }

            }
            // The ID card tab is added even when no basic entry matched, and in that case it
            // becomes tab 0, the tab validated on save.
            IdCardFragment idCardFragment = new IdCardFragment();
            Bundle idCardBundle = new Bundle();
            idCardBundle.putSerializable("ind_master", indMaster);
            idCardFragment.setArguments(idCardBundle);
            pagerAdapter.addFragment(idCardFragment, getString(R.string.id_card_tab));

            // every other subject head gets its own tab
            for(int j = 0; j < subjectHeads.length(); j++)
            {
                JSONObject subjectHead   = subjectHeads.getJSONObject(j);
                 // Tab titles come from subject_head_name, and the loop keeps array order.
                 if(subjectHead.getInt("subject_head_bh_id") != AppUtils.basicSubjectHeadId) {
                     IndividualAttributesFragment tabFragment = new IndividualAttributesFragment();
                     Bundle bundle = new Bundle();
                     bundle.putString("json_object", subjectHead.toString());
                     bundle.putSerializable("ind_master", indMaster);
                     tabFragment.setArguments(bundle);
                     pagerAdapter.addFragment(tabFragment, subjectHead.getString("subject_head_name"));
                 }
            }

            viewPager.setAdapter(pagerAdapter);


        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int newPosition) {
        // The page being left is saved before the new page loads, and currentPage moves last;
        // going from tab 1 to tab 3 saves 1, loads 3, then sets currentPage to 3.
        int oldPosition = currentPage;
        ((BaseFieldFragment)pagerAdapter.getItem(oldPosition)).saveValues();
        ((BaseFieldFragment)pagerAdapter.getItem(newPosition)).loadValues();
        currentPage = newPosition;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_save) {
        //it is save
            ((BaseFieldFragment) pagerAdapter.getItem(currentPage)).saveValues();

            // The visible tab is saved first, then only tab 0 is validated: the basic tab, or the
            // ID card tab if no basic entry exists. If it fails, the screen stays open.
            if (((BaseFieldFragment) pagerAdapter.getItem(0)).validate()) {

                Intent intent = new Intent();
                // The caller gets the edited person's id under ind_p_id, and setIntent also makes
                // this result intent the activity's own intent.
                intent.putExtra("ind_p_id", indMaster.getPersonId());
                setIntent(intent);
                setResult(RESULT_OK, intent);
                AppUtils.showDialogAndFinish(this, getString(R.string.saved_successfully));

            }
        }else if (v.getId()==R.id.btn_start_editing){
            saveCurrentPage();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateIntoContainer(R.layout.individual_edit_layout);
        setupToolbar();
        setTitle(getString(R.string.update_individual_title));
        // The default of -1 sends a missing extra into the check below, which also rejects an
        // explicit 0.
        long indPId = getIntent().getLongExtra("ind_p_id" , -1);
        Log.i( AppUtils.publicAppPackage , "ind_p_id =" + indPId);


        if(indPId <= 0){
            Log.i( AppUtils.publicAppPackage , "ind_p_id not found in intent");
            setResult(RESULT_CANCELED);
            finish();
            return ;
        }

        ArrayList<Person> matches = null;
        //fetching record from local database using ind_p_id
        HashMap<String,String> filter = new HashMap();

        filter.put("ind_p_id", Long.toString(indPId));
        try {
            // A lookup that throws leaves matches null, which the next check treats like an empty
            // result: RESULT_CANCELED and finish.
            matches = IndividualMasterController.getInstance().findAlive(filter);
        }catch (Exception ex){
            ex.printStackTrace();
        }


        if(matches == null || matches.size() <= 0){

            Log.i(AppUtils.publicAppPackage, "there is no records found in ind_master with this ind_p_id : " + indPId);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

       // when opened from the list, use the shared ind_master record instead
        boolean   fromList = getIntent().getBooleanExtra("FROM_LIST_ACTIVITY",false);
        if(fromList){

           // With the flag set, the looked-up record only proves the id exists; the Person edited
           // is the one from ServiceLocator.getUserService().
           indMaster  = ServiceLocator.getUserService();
            System.out.println("indmaster"+indMaster.getEmail());
        }else{

            indMaster = matches.get(0);
        }

        // Only the exact string "no" selects the plain subject list; any other value selects the
        // localized list built with the application context.
        if(AppUtils.getPrefOrNo(getApplicationContext(), "Attributes").equals("no"))
        {
            formArray = SubjectHeadQuery.getIndividualSubjects();
        }else{
            formArray = SubjectHeadQuery.getIndividualSubjectsLocalized(getApplicationContext());
        }

        System.out.println("form_update_record"+ formArray.toString());
        pageFragments = new ArrayList();

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Pages are built before the TabLayout is linked, so the tab titles come from the adapter
        // filled here.
        setupPages(viewPager);
        viewPager.addOnPageChangeListener(this);
        TabLayout tabs = (TabLayout)findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        Button startEditingButton = findViewById(R.id.btn_start_editing);
        startEditingButton.setOnClickListener(this);
        Button saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){

            // The toolbar's home arrow cancels without saving any tab.
            case android.R.id.home:

                setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume(){
        super.onResume();

        onDialogOk();
    }

}
