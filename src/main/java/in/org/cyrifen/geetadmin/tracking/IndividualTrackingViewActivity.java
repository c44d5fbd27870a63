/*
 * Shows one person's scheme tracking entries. The person id comes from the "ind_p_id" Intent
 * extra, the person is loaded with IndividualMasterController, and IndTrackingStore rows for that
 * id fill a RecyclerView through SchemeItemAdapter, with a dated "As on" label above them. A
 * missing or non-positive id, or a person that cannot be loaded, cancels the screen with
 * RESULT_CANCELED, and so does the toolbar home button.
 */
package in.org.cyrifen.geetadmin.tracking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import app.adapter.SchemeItemAdapter;
import app.common.BaseActivity;
import in.org.cyrifen.geetadmin.R;
import app.household.IndTrackingStore;
import app.household.IndividualMasterController;
import app.model.IndTracking;
import app.model.Person;
import app.util2.AppUtils;

public class IndividualTrackingViewActivity extends BaseActivity {

    TextView asOnLabel;
    Person individual;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateIntoContainer(R.layout.ind_tracking_view);
		setupToolbar();
        setTitle(getString(R.string.detailed_tracking));
        Intent intent = getIntent();
        // The default of 0 makes a missing extra fail the positive-id check below, so the screen
        // cancels instead of querying.
        long indPid = intent.getLongExtra("ind_p_id", 0);
        if(indPid > 0){
          try{
              // Lookup exceptions are only printed, so individual stays null and the else branch
              // below cancels the activity.
              individual = IndividualMasterController.getInstance().findByPid(indPid);
          }catch (Exception e){
              e.printStackTrace();
          }
          if(individual != null){
              TextView individualNameText = findViewById(R.id.ind_name);
              TextView individualIdText = findViewById(R.id.ind_id);
              RecyclerView detailedListView = findViewById(R.id.ind_schemes_list);
              asOnLabel = findViewById(R.id.as_on_label);
              TextView emptyText = findViewById(R.id.empty);
              ViewGroup footer = findViewById(R.id.footer_panel);
              long personId = individual.getPersonId();
              // The name field shows the person's email, and the id field shows the person id of
              // the loaded record.
              individualNameText.setText(individual.getEmail());
              individualIdText.setText(String.valueOf(personId));
              // The tracking filter uses the person id of the loaded record, not the raw extra, so
              // the list always matches the header shown.
              HashMap<String, String> filtersMap = new HashMap<>();
              filtersMap.put("ind_p_id", String.valueOf(personId));
              ArrayList<IndTracking> trackingEntries = IndTrackingStore.getInstance().findBy(filtersMap);
              // The pattern gives slash-separated year, month and day from the device clock, so
              // the label reads "*As on " followed by that value.
              SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
              String todayString = dateFormat.format(Calendar.getInstance().getTime());
              asOnLabel.setText("*As on "+todayString);
              // An empty result hides the list and shows the empty-text view in its place.
              if(trackingEntries.size() > 0){
                  SchemeItemAdapter adapter = new SchemeItemAdapter(this, trackingEntries);
                  detailedListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                  detailedListView.setItemAnimator(new DefaultItemAnimator());
                  detailedListView.setAdapter(adapter);

              }else{
                  detailedListView.setVisibility(View.GONE);
                  emptyText.setVisibility(View.VISIBLE);
              }
          }else{
            Log.i(AppUtils.publicAppPackage, "ind_master is null in ind_tracking_view_activity");
            setResult(Activity.RESULT_CANCELED);
            finish();
          }
        }else{
            Log.i(AppUtils.publicAppPackage, "ind_p_id is wrong in ind_tracking_view activity");
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
	}
	
	/**
	 * Home sets RESULT_CANCELED and finishes; every other menu item falls through to BaseActivity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			return true;			
		default:			
		}
		return super.onOptionsItemSelected(item);
	}
}
