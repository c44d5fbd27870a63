/*
 * Shows, read only, one household's living members and all of its scheme tracking rows, for the
 * household id given in the hh_p_id intent extra. onCreate does everything in order: it checks the
 * id, loads the household, fills the members grid, then lists the tracking rows under an as-on
 * date. If the id or the household is missing, it closes early with RESULT_CANCELED.
 */
package in.org.cyrifen.geetadmin.tracking;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import app.adapter.HouseholdIndividualAdapter;
import app.adapter.SchemeAdapter;
import app.common.BaseActivity;
import in.org.cyrifen.geetadmin.R;
import app.household.HhTrackingTable;
import app.household.HouseholdMasterTable;
import app.household.IndividualMasterController;
import app.model.Setting;
import app.model.Visit;
import app.util2.AppUtils;

public class HouseholdTrackingViewActivity extends BaseActivity {

    Visit household;
    TextView updatedOnText;
    ViewGroup membersPanel;
    RecyclerView membersRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateIntoContainer(R.layout.activity_household_tracking_view);
        setupToolbar();
        membersPanel = findViewById(R.id.inhabitant_group);
        membersRecycler = findViewById(R.id.rv_inhabitants);
        setTitle(getString(R.string.title_household_tracking_view));
        //Capture the extras if exists
        long householdId = getIntent().getLongExtra("hh_p_id", 0);
        // A missing extra defaults to 0, so both an absent and a non-positive id close the screen
        // before any lookup.
        if(householdId <= 0l){
            Log.i(AppUtils.publicAppPackage,"hh_p_id is wrong in household_tracking_view activity");
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        try {
            // A lookup exception is only printed and leaves household null, which the check below
            // turns into the same cancelled close.
            household= HouseholdMasterTable.getInstance().findByPid(householdId);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if(household == null){
            Log.i(AppUtils.publicAppPackage,"hh_master is null in hh_tracking_view_activity");
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }


        /*Fetch inhabiting members.*/
        HashMap<String, String> memberFilter = new HashMap<>();
        // Members are looked up by the loaded household's visit id rather than by the raw extra.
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
            // Two members per row, as on the tracking screen.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            membersRecycler.setLayoutManager(gridLayoutManager);
            membersRecycler.setItemAnimator(new DefaultItemAnimator());
            membersRecycler.setAdapter(individualAdapter);

        }
        else{
            // No inhabitants found
            membersPanel.setVisibility(View.GONE);
        }


        TextView householdIdText = (TextView) findViewById(R.id.tv_household_id);
        RecyclerView interventionsRecycler =(RecyclerView) findViewById(R.id.rv_list);
        updatedOnText = (TextView) findViewById(R.id.tv_date);
        TextView noDataText =(TextView) findViewById(R.id.tv_no_data);

        String householdNumber = household.getPatientName();
        // Shows getPatientName when it is non-empty and falls back to the visit id.
        householdIdText.setText(String.valueOf(AppUtils.isNonEmpty(householdNumber)  ? householdNumber : String.valueOf(household.getVisitId())));

        HashMap<String,String> filters = new HashMap<>();
        // No scheme filter here, so every tracking row stored for the household is listed.
        filters.put("hh_p_id", String.valueOf(household.getVisitId()));

        ArrayList<Setting> interventions = null;
        try {
            interventions = HhTrackingTable.getInstance().findByFilters(filters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The as-on date is today's date in yyyy/MM/dd form, not a date read from the tracking
        // rows.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Calendar calendar = Calendar.getInstance();
        updatedOnText.setText("*As on " + dateFormat.format(calendar.getTime()));

        // A failed query and an empty result both show the no-data text in place of the list.
        if(interventions == null || interventions.size() <= 0){
            noDataText.setVisibility(View.VISIBLE);
            //Display no data found.
            interventionsRecycler.setVisibility(View.GONE);
        }
        else {
            noDataText.setVisibility(View.GONE);

            SchemeAdapter adapter = new SchemeAdapter(this, interventions);
            // setup recycler view and adapter
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            interventionsRecycler.setLayoutManager(layoutManager);
            interventionsRecycler.setItemAnimator(new DefaultItemAnimator());
            interventionsRecycler.setAdapter(adapter);
            interventionsRecycler.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Home always leaves with RESULT_CANCELED; this screen has no search state to
                // return to.
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
