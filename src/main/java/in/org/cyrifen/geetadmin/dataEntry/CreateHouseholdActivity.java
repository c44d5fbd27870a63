/*
 * Builds a tabbed form for creating a household from the subject heads loaded in onCreate, then
 * returns to its caller. setupPages turns those heads into fragments in one ViewPager. As tabs
 * change, onPageSelected saves the tab being left and loads the tab being shown. The finish button
 * validates tab 0, saves the tab tracked by currentPosition and stores a new active Visit in the
 * shared IndividualFormState before returning RESULT_OK. As a LocationListener, the activity also
 * compares a location fix's time with the device clock and shows or dismisses a warning dialog.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.attributes.BaseFieldFragment;
import app.attributes.DocumentFormFragment;
import app.attributes.HouseholdAttributesFragment;
import app.attributes.IndividualFormFragment;
import app.household.SubjectHeadQuery;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import in.org.cyrifen.geetadmin.dataEntry.CreateIndividualActivity.IndividualFormState;
import app.model.Visit;
import app.util2.AppUtils;
import app.util2.TabPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateHouseholdActivity extends androidx.appcompat.app.AppCompatActivity
		implements View.OnClickListener,
		ViewPager.OnPageChangeListener,
		LocationListener {
	/**
	 * Shown or dismissed by onLocationChanged, depending on how far the device clock is from the
	 * fix time.
	 */
	private Dialog timeWarningDialog;
	/**
	 * Index of the tab whose values were last loaded. onPageSelected saves this tab before
	 * switching, and submitCurrentPage saves it on finish.
	 */
	private int currentPosition = 0;
	private LocationManager locationManager;
	ArrayList items;
	private ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;

	/**
	 * Subject head records loaded in onCreate. setupPages reads subject_head_bh_id and
	 * subject_head_name from each entry and passes the whole object to that tab's fragment.
	 */
	private JSONArray subjectHeads;

	/**
	 * Stores a fresh active Visit as the individual being edited, with editing turned on, so the
	 * caller finds it in IndividualFormState after this activity returns RESULT_OK.
	 */
	private void finishWithHousehold() {
		Visit visit = new Visit();
		visit.setActiveFlag(true);
		IndividualFormState.setIndividual(visit);
		IndividualFormState.setEditing(true);
		setResult(Activity.RESULT_OK);
		this.finish();
	}

	/**
	 * Builds tabs in a fixed order: at most one individual tab, then the household tab, then one
	 * document tab for each remaining subject head. For heads with ids [basic, 7, 9], tab 0 is the
	 * individual form, tab 1 is household, and tabs 2 and 3 are the documents. With no basic head,
	 * household becomes tab 0. Any exception, including one from a null subjectHeads array, is
	 * only printed, and the adapter is then never attached to the pager.
	 */
	private void setupPages(ViewPager viewPager) {

		try {
			JSONArray jsonArray = this.subjectHeads;
			pagerAdapter = new TabPagerAdapter(
					this.getSupportFragmentManager());
			// First tab: the first subject head whose id matches, shown as the individual form
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (jsonObject.getInt("subject_head_bh_id") != AppUtils.basicSubjectHeadId) {
					continue;
				}
				Fragment fragment = new IndividualFormFragment();
				Bundle args = new Bundle();
				System.out.println("jsonObject.toString()"
						+ jsonObject.toString());
				args.putString("json_object", jsonObject.toString());
				fragment.setArguments(args);
				pagerAdapter.addFragment(
						fragment,
						this.getString(ResourceIdsString.individual));

				// Only the first matching head gets an individual tab; later matches are skipped
				// here and also by the second loop.
				break;
			}

			Fragment fragment = new HouseholdAttributesFragment();
			Bundle args = new Bundle();
			fragment.setArguments(args);
			pagerAdapter.addFragment(fragment,
					this.getString(ResourceIdsString.household));

			// Remaining subject heads each get their own tab
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (jsonObject.getInt("subject_head_bh_id") == AppUtils.basicSubjectHeadId) {
					continue;
				}
				Fragment documentFragment = new DocumentFormFragment();
				Bundle documentArgs = new Bundle();
				documentArgs.putString("json_object", jsonObject.toString());
				documentFragment.setArguments(documentArgs);
				pagerAdapter.addFragment(documentFragment,
						jsonObject.getString("subject_head_name"));
				System.out.println("subject head household"
						+ jsonObject.getString("subject_head_name"));
			}

			// The adapter is attached only after every tab is added, so the tab layout set up
			// later in onCreate sees the full list.
			viewPager.setAdapter(pagerAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Saves the tab tracked by currentPosition, which need not be tab 0, the tab validated in
	 * onClick.
	 */
	private void submitCurrentPage() {

		((BaseFieldFragment) pagerAdapter.getItem(currentPosition))
				.saveValues();
		this.finishWithHousehold();

	}

	private void clearCurrentPage() {
		int position = viewPager.getCurrentItem();
		((BaseFieldFragment) pagerAdapter.getItem(position)).clearValues();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {

	}

	/**
	 * Order matters: the outgoing tab at currentPosition is saved before the new tab loads and
	 * before currentPosition moves. Updating the index first would save the wrong tab. Every
	 * fragment added in setupPages is assumed to extend BaseFieldFragment.
	 */
	@Override
	public void onPageSelected(int pos) {
		((BaseFieldFragment) pagerAdapter.getItem(currentPosition))
				.saveValues();
		((BaseFieldFragment) pagerAdapter.getItem(pos)).loadValues();
		System.out.println("position" + pos);

		currentPosition = pos;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request code 10 passes a RESULT_OK straight back to this activity's caller and closes
		// this screen. Any other result for that code leaves the screen open.
		switch (requestCode) {

		case 10:
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				this.finish();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, intent);
		}

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == ResourceIdsPrimary.finish_button) {
			// Validation runs on tab 0 only. That tab is the individual form when a basic subject
			// head exists, and the household tab otherwise.
			BaseFieldFragment fragment = ((BaseFieldFragment) pagerAdapter
					.getItem(0));
			if (fragment.validate()) {
				this.submitCurrentPage();
			}
		}

		else if (v.getId() == ResourceIdsPrimary.clear_button) {
			this.clearCurrentPage();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(ResourceIdsLayout.activity_create_household);
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		// Clears any members and individuals left in the shared form state by an earlier session
		// before the tabs are built.
		IndividualFormState.setMembers(null);
		IndividualFormState.setIndividuals(null);
		Toolbar toolbar = (Toolbar) findViewById(ResourceIdsPrimary.toolbar);
		this.setSupportActionBar(toolbar);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The Attributes preference chooses between the plain and the localized subject head
		// lists; only the exact value no selects the plain list.
		if (AppUtils.getPrefOrNo(getApplicationContext(), "Attributes").equals(
				"no"))
			subjectHeads = SubjectHeadQuery.getHouseholdSubjects();
		else
			subjectHeads = SubjectHeadQuery
					.getHouseholdSubjectsLocalized(getApplicationContext());
		items = new ArrayList();
		viewPager = (ViewPager) findViewById(ResourceIdsPrimary.view_pager);

		// Pages must exist before the page listener is added and before the tab layout reads its
		// tab titles from the adapter.
		this.setupPages(viewPager);
		viewPager.addOnPageChangeListener(this);
		TabLayout tabLayout = (TabLayout) findViewById(ResourceIdsPrimary.tab_layout);
		tabLayout.setupWithViewPager(viewPager);
		this.setTitle(ResourceIdsString.create_household);
		Button clearButton = (Button) findViewById(ResourceIdsPrimary.clear_button);
		clearButton.setOnClickListener(this);
		Button finishButton = (Button) findViewById(ResourceIdsPrimary.finish_button);
		finishButton.setOnClickListener(this);

	}

	@Override
	public void onLocationChanged(Location location) {
		// Unregisters after the first fix, so the clock check runs once per registration.
		locationManager.removeUpdates(this);

		Date fixTime = new Date(location.getTime());
		Date now = Calendar.getInstance().getTime();
		// Age of the fix in milliseconds, negative when the fix time is ahead of the device clock.
		Long fixAge = now.getTime() - fixTime.getTime();

		// Each unit is truncated toward zero. A fixAge of 5,400,000 ms gives 90 minutes and 1
		// hour, which fails the check below. A fixAge of -3,000,000 ms gives 0 hours and passes.
		long seconds = TimeUnit.MILLISECONDS.toSeconds(fixAge);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(fixAge);
		long hours = TimeUnit.MILLISECONDS.toHours(fixAge);

		// Device clock must be within an hour of the location fix time
		if (hours < 1 && hours > -1) {
			timeWarningDialog.dismiss();
		} else {
			Log.i(AppUtils.publicAppPackage, "you should change your time");
			timeWarningDialog.show();
		}
		Log.i(AppUtils.publicAppPackage, "Time changed: "
				+ hours + " : " + minutes + " :" + seconds);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation cancels without saving any tab.
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
}
