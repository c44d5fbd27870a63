/*
 * Lets a user edit one person's stored record in tabs built from the document attributes for
 * "Individual". onCreate checks the ind_p_id extra, confirms a live record through
 * IndividualMasterController, chooses the Person to edit, loads the form JSON and calls
 * setupPages, which gives each tab an IndividualDetailsFragment holding the entry's JSON and the
 * Person. onPageSelected saves the tab being left and loads the one entered, tracked through
 * currentPage. The save button writes back the visible tab, validates tab 0 and, if it passes,
 * returns the person id with RESULT_OK.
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
import app.attributes.IndividualDetailsFragment;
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
 * Tabbed editor for one person's record. Tab 0 is the first form entry whose subject_head_bh_id
 * equals AppUtils.basicSubjectHeadId, followed by one tab per other entry. currentPage holds the
 * last selected tab so its values can be saved when the user leaves it.
 */
public class UpdateIndividuaDocumentlActivity extends BaseActivity   implements View.OnClickListener , ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    /**
     * Person put into every tab's arguments under ind_master; its person id becomes the result
     * extra on save.
     */
    Person indMaster;
    /**
     * Created at the start of setupPages; every item in it is cast to BaseFieldFragment by the
     * page and click handlers.
     */
    private TabPagerAdapter pagerAdapter;
    ArrayList pageFragments = new ArrayList();
    private JSONArray formArray;
    /**
     * Starts at 0 to match the pager's first item, and onPageSelected reads it as the page being
     * left before overwriting it.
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
     * formArray and indMaster must be set before this runs. Because of the break, only the first
     * matching entry becomes the basic tab, and later entries with the same id get no tab at all.
     * Example: ids [5, R, 7, R] with R = AppUtils.basicSubjectHeadId give tabs R, 5, 7. If any JSON
     * read throws, setAdapter is never reached and the pager has no adapter.
     */
    private void setupPages(ViewPager viewPager) {

        try {

             JSONArray subjectHeads =   formArray ;
            // A new adapter is made on each call, so tabs follow the order of the two loops below:
            // the basic tab first, then the other entries.
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            // the first matching basic subject head becomes the first tab
            for(int i = 0; i < subjectHeads.length(); i++)
            {
                JSONObject subjectHead   = subjectHeads.getJSONObject(i);
                if(subjectHead.getInt("subject_head_bh_id") == AppUtils.basicSubjectHeadId)
                {
                    IndividualDetailsFragment basicFragment = new IndividualDetailsFragment();
                    Bundle bundle = new Bundle();
                    System.out.println("update json"+subjectHead.toString());
                    bundle.putString("json_object", subjectHead.toString());
                    bundle.putSerializable("ind_master",  indMaster);
                    basicFragment.setArguments(bundle);
                    pagerAdapter.addFragment(basicFragment, getString(R.string.basic_info_tab) );
                    break;
                }

            }

            // every other subject head gets its own tab
            for(int j = 0; j < subjectHeads.length(); j++)
            {
                JSONObject subjectHead   = subjectHeads.getJSONObject(j);
                 // Each entry with another id gets a tab titled by its subject_head_name, in array
                 // order.
                 if(subjectHead.getInt("subject_head_bh_id") != AppUtils.basicSubjectHeadId) {
                     IndividualDetailsFragment tabFragment = new IndividualDetailsFragment();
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
        // going from tab 0 to tab 2 saves 0, loads 2, then sets currentPage to 2.
        int oldPosition = currentPage;
        ((BaseFieldFragment)pagerAdapter.getItem(oldPosition)).saveValues();
        ((BaseFieldFragment)pagerAdapter.getItem(newPosition)).loadValues();
        currentPage = newPosition;
    }

    @Override
    public void onClick(View v) {

        // The visible tab is saved first, then only tab 0 is validated; if validation fails
        // nothing is returned and the screen stays open.
        if (v.getId() == R.id.btn_save) {
        //it is save
            ((BaseFieldFragment) pagerAdapter.getItem(currentPage)).saveValues();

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

        inflateIntoContainer(R.layout.prior_receipt_edit_layout);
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
        // A lookup that throws leaves matches null, which the next check treats like an empty
        // result: RESULT_CANCELED and finish.
        try {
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

           // In this case the looked-up record only proves the id exists; the Person edited is the
           // one from ServiceLocator.getUserService().
           indMaster  = ServiceLocator.getUserService();
        }else{

            indMaster = matches.get(0);
        }

        if(AppUtils.getPrefOrNo(getApplicationContext(), "Attributes").equals("no"))
        {
            formArray = SubjectHeadQuery.getDocumentAttributes("Individual");
        }else{
            formArray = SubjectHeadQuery.getDocumentAttributes("Individual");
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
