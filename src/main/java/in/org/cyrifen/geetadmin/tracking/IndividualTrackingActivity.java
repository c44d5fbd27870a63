/*
 * Finds one living individual by EC id or individual id and sorts the level-1 schemes of their
 * state into those they qualify for and those they do not. Each scheme's condition text has the
 * person's attribute values written into it and is run as a SELECT through SubjectHeadQuery; a
 * positive result means eligible. Both groups are shown in lists the tab buttons switch between,
 * and dates from earlier tracking rows are attached to eligible schemes. A later save relies on
 * the person, trackingItems and schemeAdapter left by the most recent search, and writes only
 * through the eligible list's adapter.
 */
package in.org.cyrifen.geetadmin.tracking;

import android.app.Activity;
import android.content.Intent;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.adapter.SchemeEligibilityAdapter;
import app.common.BaseActivity;
import app.common.ColorIds;
import app.common.DrawableIds;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import app.household.IndTrackingStore;
import app.household.IndividualMasterController;
import app.household.OtherFieldsDao;
import app.household.AttributeMasterDao;
import app.household.SchemeMasterDao;
import app.household.SubjectHeadQuery;
import app.model.ClassInfo;
import app.model.Indicator;
import app.model.IndTracking;
import app.model.Person;
import app.util2.AppUtils;

public class IndividualTrackingActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private EditText searchInput;
	private RecyclerView primarySchemeList;

	private RecyclerView secondarySchemeList;


	/**
	 * Bound to the eligible list and used by saveTracking. It is set to null when a search finds
	 * no eligible scheme, and the ineligible list's adapter is never stored.
	 */
	private SchemeEligibilityAdapter schemeAdapter;

	private TextView nameView, idView;
	private ViewGroup searchPanel, resultsPanel, detailsPanel,searchOptionsPanel;
	private RadioGroup searchTypeGroup;

	private Button firstTabButton;
	private Button secondTabButton;
	/**
	 * Stays true unless the screen opened with an ind_p_id extra; it decides whether back and home
	 * return to the search panel or leave.
	 */
	boolean isFreshSearch;

	/**
	 * The first person returned by the last successful lookup; its person id is used for tracking
	 * rows and adapters.
	 */
	Person currentIndividual;
	/**
	 * Collects eligible then ineligible schemes from the last search. It is cleared first in every
	 * search, so a search that stops early leaves it empty and blocks saving; only its size is
	 * read.
	 */
	private ArrayList trackingItems = new ArrayList();

    @Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		inflateIntoContainer(ResourceIdsLayout.activity_individual_tracking);
		setupToolbar();
		setTitle(getString(ResourceIdsString.title_individual_tracking));

		searchInput = (EditText) findViewById(ResourceIdsPrimary.et_search);
		Button searchButton = (Button) findViewById(ResourceIdsPrimary.btn_search);
		primarySchemeList = (RecyclerView) findViewById(ResourceIdsPrimary.rv_primary_schemes);
		secondarySchemeList = (RecyclerView) findViewById(ResourceIdsPrimary.rv_secondary_schemes);
		Button refreshButton = (Button) findViewById(ResourceIdsPrimary.btn_refresh);
		Button saveButton = (Button) findViewById(ResourceIdsPrimary.btn_save);
		Button resetButton = (Button) findViewById(ResourceIdsPrimary.btn_reset);
		nameView = (TextView) findViewById(ResourceIdsPrimary.tv_name);
		idView = (TextView) findViewById(ResourceIdsPrimary.tv_id);
		searchTypeGroup = (RadioGroup) findViewById(ResourceIdsPrimary.rg_search_type);

		searchPanel = (ViewGroup) findViewById(ResourceIdsPrimary.layout_search);
		resultsPanel = (ViewGroup) findViewById(ResourceIdsPrimary.layout_results);
		detailsPanel = (ViewGroup) findViewById(ResourceIdsPrimary.layout_details);
		searchOptionsPanel = (ViewGroup) findViewById(ResourceIdsPrimary.layout_search_options);

		resultsPanel.setVisibility(View.GONE);
		detailsPanel.setVisibility(View.GONE);
		// The search options panel appears only once a search type is selected.
		searchOptionsPanel.setVisibility(View.GONE);

		searchButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		searchTypeGroup.setOnCheckedChangeListener(this);

		// Wiring the tabs first means the eligible list is visible when a preset search fills it.
		initTabs();
		isFreshSearch = true;
		Intent intent = getIntent();
		long individualPId = intent.getLongExtra("ind_p_id",0);
		// A positive extra checks the radio button at child index 1, fills in the id and searches
		// immediately; the reset button is hidden and isFreshSearch becomes false. A missing extra
		// or 0 keeps the blank search form.
		if(individualPId>0)
		{
			((RadioButton)searchTypeGroup.getChildAt(1)).setChecked(true);
			searchInput.setText(String.valueOf(individualPId));
			searchIndividual();
			isFreshSearch = false;
			resetButton.setVisibility(View.GONE);
		}
		// The save button is hidden for users without the postEntitlementTracking right, so
		// saveTracking is unreachable for them.
		if(!AppUtils.hasAccess("DataEntry.postEntitlementTracking"))
		{
			saveButton.setVisibility(View.GONE);
			Log.i(AppUtils.publicAppPackage,"You don't have access to DataEntry.postEntitlementTracking");
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Calls BaseActivity's onDialogOk each time the screen resumes, starting right after
		// onCreate.
		onDialogOk();
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			// Home leaves the results for the search panel only on a fresh search; otherwise it
			// finishes with RESULT_CANCELED.
			if(isFreshSearch && detailsPanel.getVisibility()==View.VISIBLE)
			{
				resetSearch();
				return true;
			}
			setResult(Activity.RESULT_CANCELED);
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		if(isFreshSearch && detailsPanel.getVisibility()==View.VISIBLE)
		{
			resetSearch();
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Changes only the box and the panel visibility. All results state stays in place until the
	 * next search replaces it.
	 */
	private void resetSearch()
	{
		searchInput.setText("");
		searchPanel.setVisibility(View.VISIBLE);
		resultsPanel.setVisibility(View.GONE);
		detailsPanel.setVisibility(View.GONE);
	}

	private void refreshSearch()
	{
		searchIndividual();
	}

	/**
	 * Shows a toast when the last search collected nothing. Otherwise it saves through the
	 * eligible adapter when one exists and shows a dialog that finishes the screen.
	 */
	private void saveTracking()
	{
		if(trackingItems.size()<=0)
		{
			AppUtils.showToast(IndividualTrackingActivity.this,  "There is noting to save");
			Log.i(AppUtils.publicAppPackage,"There is not schemes found");
			return ;
		}
		if(schemeAdapter!=null)
			schemeAdapter.saveIndividualSchemes();

		AppUtils.showDialogAndFinish(this, getString(ResourceIdsString.msg_saved_successfully));
	}

	/**
	 * Runs the full chain person → attribute values → scheme masters → evaluated conditions. A
	 * stage that throws or comes back empty shows a toast and returns, leaving the panels from any
	 * earlier search unchanged.
	 */
	private void searchIndividual()
	{
		trackingItems.clear();
		searchInput.setError(null);
		String searchTerm = searchInput.getText().toString();
		if (searchTerm.isEmpty())
		{
			searchInput.setError(getString(ResourceIdsString.error_field_required));
			return;
		}

		HashMap<String, String> filter = new HashMap<>();
		// The typed value is filed under ec_id or ind_p_id by the checked button; with none
		// checked the map stays empty. The attribute lookup below reuses this same map.
		if(searchTypeGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.rb_ec_id) {
			System.out.println("searching ec Id :"+searchTerm);
			filter.put("ec_id", searchTerm);
		}
		else if(searchTypeGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.rb_ind_p_id) {
			System.out.println("searching temp ec Id: "+searchTerm);
			filter.put("ind_p_id", searchTerm);
		}

		ArrayList<Person> indMasters = null;
		try
		{
			System.out.println("searching for condition "+filter);

			indMasters = IndividualMasterController.getInstance().findAlive(filter);
			// If findAlive returns null, this size call throws; the catch absorbs it and the null
			// check below reports no records.
			System.out.println("Lenth of indMasters"+indMasters.size());

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if(indMasters == null || indMasters.size()<= 0)
		{
			System.out.println("indMaster: returning");
			AppUtils.showToast(IndividualTrackingActivity.this, "No records found with " + searchTerm );
			return ;
		}
		// Only the first match counts. The id line shows its first name when that is non-empty,
		// otherwise the typed term.
		currentIndividual = indMasters.get(0);
		if(AppUtils.isNonEmpty(String.valueOf(currentIndividual.getFirstName()))){
			searchTerm = String.valueOf(currentIndividual.getFirstName());
		}
		nameView.setText(currentIndividual.getEmail());
		idView.setText(searchTerm);
		ArrayList<Indicator> indOtherFields = null;
		try
		{
			System.out.println("searching for condition :indOtherFields"+filter);

			indOtherFields = OtherFieldsDao.getInstance().findByMap(filter);
			// A null result throws here as well, and the catch leaves indOtherFields null for the
			// check below.
			System.out.println("Length :indOtherFields"+indOtherFields.size());

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if(indOtherFields == null || indOtherFields.size() <= 0)
		{
			System.out.println("indOtherFileds: returning");

			AppUtils.showToast(IndividualTrackingActivity.this, "No scheme found with " + searchTerm + " EC Number");
			return ;
		}

		ArrayList<ClassInfo> schemeMasters = null;
		HashMap<String, String> schemeFilter = new HashMap<>();
		// Schemes are selected by the person's getCreatedAt value as state_code together with
		// ind_level 1.
		schemeFilter.put("state_code",String.valueOf(currentIndividual.getCreatedAt()));
		schemeFilter.put("ind_level",String.valueOf(1));
		try
		{
			System.out.println("conditionForSchemeToState"+schemeFilter);
			schemeMasters = SchemeMasterDao.getInstance().findByFilter(schemeFilter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if(schemeMasters == null || schemeMasters.size() <= 0)
		{
			System.out.println("schemeMasters: returning");
			AppUtils.showToast(IndividualTrackingActivity.this, "No scheme data available to your system");
			return ;
		}

		// Placeholder -> value of this individual's attributes; numeric attributes replace the quoted placeholder
		Map<String, String> attributeValues = new HashMap<>();
		// Declared outside the loop, so a failed getDataTypeById leaves the previous indicator's
		// type, or the initial empty string, in effect.
		String type="";
		for(Indicator indicator : indOtherFields)
		{
			try
			{
				type = AttributeMasterDao.getInstance().getDataTypeById(indicator.getSortOrder());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Skipping blank values leaves their placeholders unreplaced, which later sends those
			// schemes to the ineligible list.
			if(indicator.getTitle()==null || indicator.getTitle().trim().isEmpty())
				continue;

			// Number attributes replace the quoted placeholder, so 'attr_5_' >= 60 with value 62
			// becomes 62 >= 60. Text attributes replace the bare attr_5_ and keep the condition's
			// surrounding quotes. The closing underscore stops attr_1_ from matching inside
			// attr_15_.
			if (type!=null && type.equalsIgnoreCase("number"))
				attributeValues.put("'attr_" + indicator.getSortOrder() + "_'", toSqlValue(indicator.getTitle().trim(), true));
			else
				attributeValues.put("attr_" + indicator.getSortOrder() + "_", toSqlValue(indicator.getTitle().trim(), false));
		}

		ArrayList<ClassInfo> eligibleSchemes = new ArrayList<>();
		ArrayList<ClassInfo> ineligibleSchemes = new ArrayList<>();
		for (ClassInfo schemeMaster : schemeMasters)
		{
			// Condition text comes from getUrl. A scheme without it is skipped and is in neither
			// list.
			String condition = schemeMaster.getUrl();
			if (!AppUtils.isNonEmpty(condition))
				continue;
			for (Map.Entry<String,String> entry: attributeValues.entrySet())
			{
				condition = condition.replace(entry.getKey(), entry.getValue());
			}

			// A condition with unresolved placeholders cannot be evaluated
			String lowerCondition = condition.toLowerCase();
			System.out.println("condition:"+lowerCondition);
			// The test uses lowered text, so an uppercase placeholder that replace missed still
			// counts as unresolved. Values are lowered too, so text comparisons end up
			// case-insensitive.
			boolean cleared = !lowerCondition.contains("attr_");
			if (cleared)
			{
				System.out.println("eligible");

				try
				{
					// The condition is run as a plain SELECT expression. Any exception files the
					// scheme as ineligible and the loop goes on.
					if(SubjectHeadQuery.hasPositiveResult("SELECT "+lowerCondition))
					{
						System.out.println("eligible");
						eligibleSchemes.add(schemeMaster);
					}
					else
					{
						System.out.println("uneligible");
						ineligibleSchemes.add(schemeMaster);
					}

				}catch (Exception e)
				{
					e.printStackTrace();
					System.out.println("uneligible");
					ineligibleSchemes.add(schemeMaster);
				}

			}
			else
			{
				System.out.println("uneligible1");
				ineligibleSchemes.add(schemeMaster);
			}
		}

		// For each eligible scheme, the first tracking row stored for this person and scheme
		// supplies dates in yyyy-MM-dd form. Both parses share one try, so a bad start date also
		// skips the end date.
		for (ClassInfo schemeMaster : eligibleSchemes)
		{
			HashMap<String, String> schemeCondition = new HashMap<>();
			schemeCondition.put("ind_p_id", String.valueOf(currentIndividual.getPersonId()));
			schemeCondition.put("scheme_id", Integer.toString(schemeMaster.getSchoolId()));
			ArrayList<IndTracking> trackingRows = IndTrackingStore.getInstance().findBy(schemeCondition);
			if (trackingRows.size() > 0)
			{
				IndTracking tracking = trackingRows.get(0);
				Calendar startDate = Calendar.getInstance();
				Calendar endDate = Calendar.getInstance();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				try
				{
					if (tracking.hasStartDate())
					{
						schemeMaster.setVisible(true);
						startDate.setTime(dateFormat.parse(tracking.getStartDate()));
						schemeMaster.setStartDate(startDate);
					}
					if (tracking.hasEndDate())
					{
						// setActive2 is the flag this screen sets alongside a parsed end date.
						schemeMaster.setActive2(true);
						endDate.setTime(dateFormat.parse(tracking.getEndDate()));
						schemeMaster.setEndDate(endDate);
					}
				} catch (ParseException e)
				{
					e.printStackTrace();
				}
			}

			// Eligible schemes are added expanded, then ineligible ones collapsed, so
			// trackingItems keeps that order.
			schemeMaster.setExpanded(true);
			trackingItems.add(schemeMaster);
		}
		for (ClassInfo schemeMaster : ineligibleSchemes)
		{
			schemeMaster.setExpanded(false);
			trackingItems.add(schemeMaster);
		}
		showEligibleSchemes(eligibleSchemes);
		showIneligibleSchemes(ineligibleSchemes);

		// Visibility changes only after both lists are bound, so each early return above keeps the
		// search panel in view.
		searchPanel.setVisibility(View.GONE);
		resultsPanel.setVisibility(View.VISIBLE);
		detailsPanel.setVisibility(View.VISIBLE);

	}

	/**
	 * Plain numbers such as 62, +4, 3. or .75 are returned as typed. Any other value has its
	 * single quotes doubled, and numeric-typed ones are then quoted, so n/a becomes 'n/a'; a text
	 * value D'Souza becomes D''Souza.
	 */
	private static String toSqlValue(String value, boolean numeric)
	{
		if (numeric && value.matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)"))
			return value;
		String escaped = value.replace("'", "''");
		return numeric ? "'" + escaped + "'" : escaped;
	}

	private void showEligibleSchemes(ArrayList<ClassInfo> eligibleSchemes)
	{
		// With nothing eligible, the stored adapter is dropped and the first list emptied, so a
		// save finds no adapter to call.
		if (eligibleSchemes.size() <= 0)
		{
			Log.i(AppUtils.publicAppPackage, "There is not schemes found");
			schemeAdapter = null;
			primarySchemeList.setAdapter(null);
			return;
		}
		schemeAdapter = new SchemeEligibilityAdapter(this,eligibleSchemes,  currentIndividual.getPersonId());
		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		primarySchemeList.setLayoutManager(layoutManager);
		primarySchemeList.setItemAnimator(new DefaultItemAnimator());
		primarySchemeList.setAdapter(schemeAdapter);
	}

	private void showIneligibleSchemes(ArrayList<ClassInfo> ineligibleSchemes)
	{
		// Returns without changing the second list, so an adapter from an earlier search stays
		// attached.
		if (ineligibleSchemes.size() <= 0)
		{
			Log.i(AppUtils.publicAppPackage, "There is not schemes found");
			return;
		}
		SchemeEligibilityAdapter ineligibleAdapter = new SchemeEligibilityAdapter(this,ineligibleSchemes, currentIndividual.getPersonId());
		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		secondarySchemeList.setLayoutManager(layoutManager);
		secondarySchemeList.setItemAnimator(new DefaultItemAnimator());
		secondarySchemeList.setAdapter(ineligibleAdapter);
	}

	/**
	 * The active tab button gets iconWarning and colorError, the inactive one iconInfo and
	 * colorSelected.
	 */
	private void showFirstTab()
	{
		primarySchemeList.setVisibility(View.VISIBLE);
		secondarySchemeList.setVisibility(View.GONE);
		firstTabButton.setBackground(ContextCompat.getDrawable(this, DrawableIds.iconWarning));
		firstTabButton.setTextColor(ContextCompat.getColor(this, ColorIds.colorError));
		secondTabButton.setBackground(ContextCompat.getDrawable(this, DrawableIds.iconInfo));
		secondTabButton.setTextColor(ContextCompat.getColor(this, ColorIds.colorSelected));

	}

	private void showSecondTab()
	{
		primarySchemeList.setVisibility(View.GONE);
		secondarySchemeList.setVisibility(View.VISIBLE);
		secondTabButton.setBackground(ContextCompat.getDrawable(this, DrawableIds.iconWarning));
		secondTabButton.setTextColor(ContextCompat.getColor(this, ColorIds.colorError));
		firstTabButton.setBackground(ContextCompat.getDrawable(this, DrawableIds.iconInfo));
		firstTabButton.setTextColor(ContextCompat.getColor(this, ColorIds.colorSelected));
	}

	private void initTabs()
	{
		firstTabButton = (Button) findViewById(ResourceIdsPrimary.btn_first_tab);
		secondTabButton = (Button) findViewById(ResourceIdsPrimary.btn_second_tab);

		firstTabButton.setOnClickListener(this);
		secondTabButton.setOnClickListener(this);
		showFirstTab();
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Runs for the preset selection from onCreate as well. It shows the options panel and
		// picks the hint for the chosen id kind.
		searchOptionsPanel.setVisibility(View.VISIBLE);
		if(group.getCheckedRadioButtonId() == ResourceIdsPrimary.rb_ec_id)
			searchInput.setHint(getString(ResourceIdsString.hint_ec_id));
		else if(group.getCheckedRadioButtonId() == ResourceIdsPrimary.rb_ind_p_id)
			searchInput.setHint(getString(ResourceIdsString.hint_ind_p_id));
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches on view id; anything not listed goes to BaseActivity.onClick.
		if (v.getId() == ResourceIdsPrimary.btn_search)
			searchIndividual();
		else if (v.getId() == ResourceIdsPrimary.btn_refresh)
			refreshSearch();
		else if (v.getId() == ResourceIdsPrimary.btn_save)
			saveTracking();
		else if (v.getId() == ResourceIdsPrimary.btn_reset)
			resetSearch();
		else if (v.getId() == ResourceIdsPrimary.btn_first_tab)
			showFirstTab();
		else if (v.getId() == ResourceIdsPrimary.btn_second_tab)
			showSecondTab();
		else
			super.onClick(v);
	}
}
