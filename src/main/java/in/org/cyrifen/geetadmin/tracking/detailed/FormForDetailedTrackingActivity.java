/*
 * Drives a grievance form in three stages: the user picks an id type and enters an id,
 * searchRecord looks up the person and the schemes whose stored conditions they satisfy, and
 * saveGrievance stores a complaint for the chosen scheme and topic. Stage layouts are shown or
 * hidden through their visibility. The selected person, the eligible schemes list and photoPath
 * are shared between searchRecord, saveGrievance and the camera result. When the screen is started
 * with an "ind_p_id" extra, the search runs at once and back navigation leaves the screen instead
 * of returning to the search stage.
 */
package in.org.cyrifen.geetadmin.tracking.detailed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import app.common.BaseActivity;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;

import app.household.AttributeMasterDao;
import app.household.ComplaintDao;
import app.household.DetailedTrackingStore;
import app.household.GrievancesMasterTable;
import app.household.IndividualMasterController;
import app.household.OtherFieldsDao;
import app.household.SchemeMasterDao;
import app.household.SubjectHeadQuery;
import app.household.UserTable;

import app.model.Asset;
import app.model.Catalog;
import app.model.ClassInfo;
import app.model.GroupRecord;
import app.model.Indicator;
import app.model.Person;

import app.util2.AppUtils;
import app.util2.ObjectPair;

/**
 * This class is a register for people to enter grievances against a scheme
 */
public class FormForDetailedTrackingActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

	private EditText idInput, descriptionInput;
	private Spinner topicSpinner;
	Spinner schemeSpinner;
	private Bitmap photo;
	private ViewGroup inputLayout;
	ViewGroup searchLayout, detailsLayout, schemeLayout;
	private ImageView photoView;
	private Button photoButton, removePhotoButton;
	String photoPath;
	Person selectedRecord;
	private TextView idView, emailView;
	private RadioGroup idTypeGroup;
	String searchValue = "";
	/**
	 * Filled by searchRecord with the eligible schemes only; saveGrievance refuses to save while
	 * it is empty.
	 */
	ArrayList<ClassInfo> schemes = new ArrayList<ClassInfo>(); 
	/**
	 * True when the form starts at the search stage; back and home then return to that stage from
	 * the scheme stage instead of closing.
	 */
	boolean isNewForm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateIntoContainer(ResourceIdsLayout.form_dropout);
		setupToolbar();
		setTitle(getString(ResourceIdsString.menu_grievance));
		
		idInput = (EditText)findViewById(ResourceIdsPrimary.case_id);
		descriptionInput = (EditText)findViewById(ResourceIdsPrimary.case_description);
		Button searchButton = (Button)findViewById(ResourceIdsPrimary.search_button);
		schemeSpinner = (Spinner)findViewById(ResourceIdsPrimary.schemes);
		emailView = (TextView)findViewById(ResourceIdsPrimary.email);
		idView = (TextView)findViewById(ResourceIdsPrimary.id_number);
		Button saveButton = (Button)findViewById(ResourceIdsPrimary.save);
		Button clearButton = (Button)findViewById(ResourceIdsPrimary.clear_button);
		Button resetButton = (Button)findViewById(ResourceIdsPrimary.reset);
		idTypeGroup = (RadioGroup)findViewById(ResourceIdsPrimary.id_type);
		photoView = (ImageView)findViewById(ResourceIdsPrimary.photo);
		removePhotoButton = (Button)findViewById(ResourceIdsPrimary.remove_photo);
		photoButton = (Button)findViewById(ResourceIdsPrimary.take_photo);
		inputLayout = (ViewGroup)findViewById(ResourceIdsPrimary.input_layout);
		searchLayout = (ViewGroup)findViewById(ResourceIdsPrimary.search_layout);
		detailsLayout = (ViewGroup)findViewById(ResourceIdsPrimary.record_details_layout);
		schemeLayout = (ViewGroup)findViewById(ResourceIdsPrimary.scheme_layout);
		topicSpinner = (Spinner)findViewById(ResourceIdsPrimary.topics);
		// Only the id-type choice is visible at first. Picking a type shows the input, and a
		// successful search swaps in the details and scheme layouts.
		detailsLayout.setVisibility(View.GONE);
		schemeLayout.setVisibility(View.GONE);
		inputLayout.setVisibility(View.GONE);
		
		searchButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		idTypeGroup.setOnCheckedChangeListener(this);
		photoButton.setOnClickListener(this);
		removePhotoButton.setOnClickListener(this);
		isNewForm = true;
		loadTopics();
		long personId = getIntent().getLongExtra("ind_p_id", 0);
		if(personId > 0){
			// Checking the second radio button fires onCheckedChanged, registered above, which
			// shows the input layout and sets its hint before searchRecord runs.
			RadioButton personIdRadio = (RadioButton)idTypeGroup.getChildAt(1);
			personIdRadio.setChecked(true);
			idInput.setText(String.valueOf(personId));
			searchRecord();
			isNewForm = false;
			resetButton.setVisibility(View.GONE);
		}
		// Without this permission the save button is hidden, so saveGrievance can't be reached
		// from the form.
		if(!AppUtils.hasAccess("DataEntry.postGrievanceForm")){
			saveButton.setVisibility(View.GONE);
			Log.i(AppUtils.publicAppPackage,"You don't have access to DataEntry.postGrievanceForm");
		}
	}

	/**
	 * Returns to the search stage; the scheme spinner adapter and selectedRecord keep their last
	 * values until the next search.
	 */
	private void resetForm(){
		topicSpinner.setSelection(0);
		clearPhoto();
		descriptionInput.setText(null);
		idInput.setText(null);
		searchLayout.setVisibility(View.VISIBLE);
		detailsLayout.setVisibility(View.GONE);
		schemeLayout.setVisibility(View.GONE);
	}
	private void clearPhoto(){
		photo = null;
		photoView.setImageBitmap(null);
		photoView.setVisibility(View.GONE);
		removePhotoButton.setVisibility(View.GONE);
		photoButton.setText(getString(ResourceIdsString.attach_photo));
	}
	private void resetSelections(){
		schemeSpinner.setSelection(0);
		topicSpinner.setSelection(0);
		descriptionInput.setText(null);
		clearPhoto();
	}
	private void saveGrievance() {
		descriptionInput.setError(null);
		String message = descriptionInput.getText().toString();
		Asset grievance;
		List<Asset> grievanceList = null;
		@SuppressWarnings("unchecked")
		ObjectPair schemePair = (ObjectPair) schemeSpinner.getSelectedItem();
		int schemeId = (int) schemePair.getFirst();
		// Position 0 of each spinner is the placeholder with key 0, so a key of 0 or less means
		// nothing was chosen.
		if(schemeId <= 0){
			AppUtils.showToast(this,"Please select Scheme");
			return;
		}
		@SuppressWarnings("unchecked")
		ObjectPair topicPair = (ObjectPair) topicSpinner.getSelectedItem();
		long topicId = (long) topicPair.getFirst();
		if(topicId <= 0){
			AppUtils.showToast(this,"Please select Grievance Topic");
			return;
		}
		if(schemes.size() <= 0){
			AppUtils.showToast(this,"There is something wrong with input. Please check");
			return;
		}
		HashMap restrictions = new HashMap();
		restrictions.put("ind_p_id", String.valueOf(selectedRecord.getPersonId()));
		restrictions.put("sc_id", String.valueOf(schemeId));
		// A fresh complaint starts at level 2. If one already exists for this person and scheme it
		// is reused instead: a level of 0 is raised to 1, and any other level is kept.
		grievance = new Asset();
		grievance.setLevel(2);
		try {
			grievanceList = ComplaintDao.getInstance().findByMap(restrictions);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(grievanceList.size() > 0){
			grievance = grievanceList.get(0);
			if(grievance.getLevel() == 0){
				grievance.setLevel(1);
			}
		}
		grievance.setCodeId(selectedRecord.getPersonId());
		grievance.setCode(selectedRecord.getFirstName());
		// The topic key and the scheme key are stored in the record's updatedAt and createdAt
		// fields.
		grievance.setUpdatedAt((int) topicId);
		grievance.setCreatedAt(schemeId);
		grievance.setSummary(message);
		if(photo != null)
			grievance.setData(AppUtils.bitmapToJpegBytes(photo));
		grievance.setBody(AppUtils.currentDateTime());
		grievance.setEnabled(false);
		grievance.setOwner(UserTable.getCurrentUserName());
		grievance.setSource(AppUtils.currentDateTime());
		try {
			ComplaintDao.getInstance().upsert(grievance);
		} catch (Exception e) {
			
			e.printStackTrace();
			AppUtils.showToast(this,"Unable to save grievance. Please try again");
			return;
		}
		AppUtils.showDialogAndFinish(this, getString(ResourceIdsString.msg_grievance_reg_successful));
	}
	private void searchRecord(){
		idInput.setError(null);
		searchValue = idInput.getText().toString();
		if(searchValue.isEmpty()){
			idInput.setError(getString(ResourceIdsString.enter_input_search));
			return;
		}
		HashMap<String, String> restrictions = new HashMap<String, String>();
		// The same map serves the person lookup and the attribute values lookup; if no radio
		// button is checked, it stays empty.
		if(idTypeGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.id_ec){
			restrictions.put("ec_id", searchValue);
		}else if(idTypeGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.id_person){
			restrictions.put("ind_p_id", searchValue);
		}
		List<Person> records = null;
		try {
			records = IndividualMasterController.getInstance().findAlive(restrictions);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(records == null || records.size() <= 0){
			AppUtils.showToast(this,"No records found with "+searchValue);
			return;
		}
		// Only the first match is used; its first name, when non-empty, replaces the typed id in
		// the id view.
		selectedRecord = records.get(0);
		if(AppUtils.isNonEmpty(String.valueOf(selectedRecord.getFirstName()))){
			searchValue = String.valueOf(selectedRecord.getFirstName());
		}
		emailView.setText(selectedRecord.getEmail());
		idView.setText(searchValue);
		List<Indicator> indicators = null;
		try {
			indicators = OtherFieldsDao.getInstance().findByMap(restrictions);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(indicators == null || indicators.size() <= 0){
			AppUtils.showToast(this,"No scheme found with "+searchValue+" EC Number");
			return;
		}
		String dataType = "";
		List<ClassInfo> candidateSchemes = null;
		restrictions = new HashMap();
		// Candidate schemes are those whose state_code equals the person's createdAt value and
		// whose ind_level is 1.
		restrictions.put("state_code", String.valueOf(selectedRecord.getCreatedAt()));
		restrictions.put("ind_level", String.valueOf(1));
		try {
			candidateSchemes = SchemeMasterDao.getInstance().findByFilter(restrictions);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(candidateSchemes == null || candidateSchemes.size() <= 0){
			AppUtils.showToast(this,"No scheme data available to your system");
			return;
		}
		restrictions = new HashMap();
		// Each attribute value becomes a substitution. Number attributes replace the quoted token
		// 'attr_N_' with the bare number, or with a quoted, escaped string if the value doesn't
		// parse. Other attributes replace attr_N_ with the escaped text. Attributes with a blank
		// value are skipped, so their tokens stay in the condition.
		for (Indicator indicator : indicators) {
			try {
				dataType = AttributeMasterDao.getInstance().getDataTypeById(indicator.getSortOrder());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(indicator.getTitle() == null || indicator.getTitle().trim().isEmpty())
				continue;
			if(dataType != null && dataType.equalsIgnoreCase("number")){
				restrictions.put("'attr_"+indicator.getSortOrder()+"_'", toSqlNumber(indicator.getTitle().trim()));
			}else{
				restrictions.put("attr_"+indicator.getSortOrder()+"_", escapeSqlText(indicator.getTitle().trim()));
			}
		}
		ArrayList<ClassInfo> eligibleSchemes = new ArrayList<ClassInfo>(), ineligibleSchemes = new ArrayList<ClassInfo>();
		for (ClassInfo candidate : candidateSchemes) {
			// The scheme's url holds its eligibility condition; schemes with an empty one are
			// added to neither list.
			String condition = candidate.getUrl();
			if(!AppUtils.isNonEmpty(condition))
				continue;
			for (Map.Entry<String, String> entry : restrictions.entrySet()) {
				// Keys act as regex patterns and values are quoted for replacement. For example,
				// with attribute 7 numeric "25" and attribute 3 text "Female", "'attr_7_' > 18 and
				// 'attr_3_' = 'female'" becomes "25 > 18 and 'female' = 'female'" after
				// lowercasing.
				condition = condition.replaceAll(entry.getKey(), Matcher.quoteReplacement(entry.getValue()));
			}
			condition = condition.toLowerCase();
			// A leftover token means the person lacks a value the condition needs, so the scheme
			// is marked ineligible without running a query.
			if(condition.contains("attr_")){
				ineligibleSchemes.add(candidate);
				continue;
			}
			try {
				// The condition runs as a SELECT expression; a scheme whose query throws is put in
				// neither list.
				if(SubjectHeadQuery.hasPositiveResult("SELECT "+condition)){
					eligibleSchemes.add(candidate);
				}else{
					ineligibleSchemes.add(candidate);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		schemes.clear();
		schemes.addAll(eligibleSchemes);
		if(schemes.size() <= 0){
			AppUtils.showToast(this,"No Scheme found for "+searchValue);
			return;
		}else{
			ArrayList<ObjectPair> items = new ArrayList<ObjectPair>();
			// The placeholder with key 0 is what saveGrievance's scheme check rejects.
			items.add(new ObjectPair(0, "Select Scheme"));
			for (ClassInfo scheme : schemes) {
				items.add(new ObjectPair(scheme.getSchoolId(), scheme.resolveNote()));
			}
			ArrayAdapter adapter = new ArrayAdapter<ObjectPair>(this,
					android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			schemeSpinner.setAdapter(adapter);
		}
		// The layouts switch only after at least one eligible scheme is found; every early return
		// above leaves the search stage showing.
		searchLayout.setVisibility(View.GONE);
		detailsLayout.setVisibility(View.VISIBLE);
		schemeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Doubles single quotes so the value stays inside a SQL string literal; for example, O'Neil
	 * becomes O''Neil.
	 */
	private static String escapeSqlText(String value) {
		return value.replace("'", "''");
	}

	/**
	 * Returns the text unchanged when BigDecimal accepts it, as with "12.5"; otherwise returns it
	 * as a quoted, escaped literal, so "n/a" becomes 'n/a'.
	 */
	private static String toSqlNumber(String value) {
		try {
			new BigDecimal(value);
			return value;
		} catch (NumberFormatException e) {
			return "'" + escapeSqlText(value) + "'";
		}
	}

	/**
	 * The topics are the grievances_master rows, keyed by gr_id (saveGrievance stores the key as
	 * the complaint's gr_id), as in GrievanceFormForHouseholdActivity.
	 */
	private void loadTopics() {
		List<GroupRecord> topics = null;
		try {
			topics = GrievancesMasterTable.getInstance().queryAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<ObjectPair> items = new ArrayList<ObjectPair>();
		// Key 0L is the placeholder; saveGrievance reads topic keys as long, so each key added
		// here is a Long.
		items.add(new ObjectPair(0L, getString(ResourceIdsString.select_topic)));
		for (GroupRecord topic : topics) {
			items.add(new ObjectPair(Long.valueOf(topic.getGroupId()), topic.loadGroupName()));
		}
		ArrayAdapter adapter = new ArrayAdapter<ObjectPair>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		topicSpinner.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 1 is handled as the camera result. It decodes the file at photoPath, stored
		// when take_photo was clicked, fixes its orientation, and shows it along with the remove
		// button.
		case 1:
			if(resultCode == RESULT_OK){
				this.photoView.setVisibility(View.VISIBLE);
				photoButton.setText(getString(ResourceIdsString.retake));
				photo = BitmapFactory.decodeFile(photoPath);
				photo = AppUtils.fixOrientation(photo, photoPath);
				photoView.setImageBitmap(photo);
				this.removePhotoButton.setVisibility(View.VISIBLE);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		onDialogOk();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		inputLayout.setVisibility(View.VISIBLE);
		if(group.getCheckedRadioButtonId() == ResourceIdsPrimary.id_ec){
			idInput.setHint(getString(ResourceIdsString.ec_hint));
		}else if(group.getCheckedRadioButtonId() == ResourceIdsPrimary.id_person){
			idInput.setHint(getString(ResourceIdsString.person_hint));
		}
	}
	@Override
	public void onBackPressed() {
		// From the scheme stage of a new form, back returns to the search stage rather than
		// closing the screen.
		if(isNewForm && schemeLayout.getVisibility() == View.VISIBLE){
			resetForm();
			return;
		}
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceIdsPrimary.search_button){
			searchRecord();
		}else if(v.getId() == ResourceIdsPrimary.save){
			saveGrievance();
		}else if(v.getId() == ResourceIdsPrimary.clear_button){
			resetSelections();
		}else if(v.getId() == ResourceIdsPrimary.reset){
			resetForm();
		}else if(v.getId() == ResourceIdsPrimary.take_photo){
			// The returned path is kept so that onActivityResult can read the captured image.
			photoPath = AppUtils.dispatchCameraIntent(this);
		}else if(v.getId() == ResourceIdsPrimary.remove_photo){
			clearPhoto();
		}else{
			super.onClick(v);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			// Home follows the same rule as back; otherwise it closes the screen with
			// RESULT_CANCELED.
			if(isNewForm && schemeLayout.getVisibility() == View.VISIBLE){
				resetForm();
				return true;
			}
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
