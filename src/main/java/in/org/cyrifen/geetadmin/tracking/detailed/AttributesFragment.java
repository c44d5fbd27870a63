/*
 * Builds form fields from the attribute ids in the fragment's "json_object" argument and keeps
 * their values in step with the household record list held in
 * CreateIndividualDetailedActivity.FormState. Each field is paired with the record whose sort
 * order equals the field's ZID. onCreateView and loadValues copy record titles into fields,
 * saveValues writes field values back by updating the first match or appending a new record, and
 * clearValues drops the matching records and empties the fields. validate asks only enabled fields
 * for a value.
 */
package in.org.cyrifen.geetadmin.tracking.detailed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.model.CatalogRecord;

import org.json.JSONObject;

import app.attributes.BaseFieldFragment;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.form2.FormField;
import app.util2.AppUtils;
import forms.ElementFactory;

public class AttributesFragment extends BaseFieldFragment implements View.OnClickListener{
	String subjectHeadName;
	/**
	 * Rebuilt on each onCreateView, and every method here walks this list, so it is empty until
	 * the view has been created.
	 */
	private ArrayList<FormField> fieldViews = new ArrayList<FormField>();

	@Override
	public void loadValues() {
		super.loadValues();
		for (CatalogRecord record : CreateIndividualDetailedActivity.FormState.getHouseholds()) {
			for (FormField field : fieldViews) {
				// Every record is checked against every field, so if two records share a sort
				// order, the field shows the title of the later one.
				if(field.getZID() == record.getSortOrder()){
					field.applyValue(record.getTitle());
				}
			}
		}
	}
	@Override
	public void clearValues() {
		// The removals go to a copy, so the live list is never changed while the loop below
		// iterates it.
		List<CatalogRecord> records = new ArrayList<CatalogRecord>(CreateIndividualDetailedActivity.FormState.getHouseholds());
		List<CatalogRecord> existingRecords = CreateIndividualDetailedActivity.FormState.getHouseholds();
		for (FormField field : fieldViews) {
			for (CatalogRecord existingRecord : existingRecords) {
				if(existingRecord.getSortOrder() == field.getZID()){
					records.remove(existingRecord);
				}
			}
			field.clear();
		}
		CreateIndividualDetailedActivity.FormState.setHouseholds(records);
	}
	@Override
	public void saveValues() {
		System.out.println("record save fragment");
		List<CatalogRecord> records = CreateIndividualDetailedActivity.FormState.getHouseholds();
		CatalogRecord record;
		boolean isRecordWithSameZidExists = false;
		for (FormField field : fieldViews) {
			isRecordWithSameZidExists = false;
			// The break stops at the first match, so only one record per ZID is updated. When none
			// matches, a new record is appended; for example, a field with ZID 9 and no record of
			// sort order 9 adds one.
			for (CatalogRecord existingRecord : CreateIndividualDetailedActivity.FormState.getHouseholds()) {
				if(existingRecord.getSortOrder() == field.getZID()){
					isRecordWithSameZidExists = true;
					existingRecord.setTitle(field.getValue());
					break;
				}
			}
			if(!isRecordWithSameZidExists){
				record = new CatalogRecord();
				record.setSortOrder(field.getZID());
				record.setTitle(field.getValue());
				records.add(record);
			}
		}
		CreateIndividualDetailedActivity.FormState.setHouseholds(records);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public boolean validate(){
		for (FormField field : fieldViews) {
			// Disabled fields, such as attribute 4, are skipped; the first empty enabled field
			// shows a toast and ends the check.
			if(field.isEnabled() && !AppUtils.isNonEmpty(field.getValue())){
				AppUtils.showToast(getContext(), field.getTitle()+" is required");
				return false;
			}
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceIdsPrimary.clear){
			clearValues();
		}else if(v.getId() == ResourceIdsPrimary.save_values){
			saveValues();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onCreateView can run again when the view is recreated, and clearing first prevents duplicate
		// fields.
		fieldViews.clear();
		View rootView = inflater.inflate(ResourceIdsLayout.fragment_basic_attributes, container, false);
		ViewGroup layoutContent = (ViewGroup)rootView.findViewById(ResourceIdsPrimary.content);
		try {
			Bundle bundle = this.getArguments();
			JSONObject subHeadJsonObject = new JSONObject(bundle.getString("json_object"));
			if (subHeadJsonObject.has("subject_head_name"))
				subjectHeadName = subHeadJsonObject.getString("subject_head_name");
			String attrMasterIdString = subHeadJsonObject.getString("attributes_master_id");
			// A value such as "1 delimit 4" yields ids 1 and 4. A non-numeric id makes parseInt
			// throw, which the catch below absorbs, so no fields after it are added.
			String[] attributesMasterIds = attrMasterIdString.split(" delimit ");
			for (String attrId : attributesMasterIds) {
				System.out.println("element added");
				FormField field = ElementFactory.addElementR(getContext(),fieldViews, layoutContent,
						Integer.parseInt(attrId),false);
				if(field != null && Integer.parseInt(attrId) == 4){
					field.setEnabled(false);
				}
			}
			for (CatalogRecord record : CreateIndividualDetailedActivity.FormState.getHouseholds()) {
				for (FormField field : fieldViews) {
					if(field.getZID() == record.getSortOrder()){
						field.applyValue(record.getTitle());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rootView;
	}
}
