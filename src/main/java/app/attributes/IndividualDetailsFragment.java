/*
 * Builds a form for one person entirely from a list of attribute IDs and saves changed values as
 * AttributeValue rows in DocumentTrackingStore. onCreateView hides the consent area but still sets
 * its checkbox from the person's active flag. It then creates one field per ID through
 * ElementFactory.addElementS and calls loadValues, which matches stored rows to fields where the
 * row's FID equals the field's ZID. saveValues writes each changed field as an update of the row
 * keyed by person ID and FID, or as a new row. validate returns true whatever the fields hold.
 */
package app.attributes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import app.household.DocumentTrackingStore;
import app.household.UserTable;

import app.model.AttributeValue;
import app.model.Person;

import app.widget.FormField;

import in.org.cyrifen.geetadmin.R;

import app.util2.AppUtils;

import forms.ElementFactory;

import org.json.JSONObject;

public class IndividualDetailsFragment extends BaseFieldFragment {
    private Person individualMaster;
    private Context context;
    /**
     * Hidden in onCreateView, so the consent checkbox is never shown on this form.
     */
    LinearLayout consentLayout;
    CheckBox consentCheckBox;

    /**
     * Cleared and refilled on each onCreateView, holding only the attribute fields in the order of
     * the ID list.
     */
    private ArrayList fieldList = new ArrayList<>();

    /**
     * Writes each field whose trimmed value differs, ignoring case, from its default text; fields
     * with a ZID of zero or below are skipped, and null counts as empty.
     */
    private void saveChangedFields(){
        for(Object eachField : fieldList) {
            FormField field = (FormField) eachField;
            if (field.getZID() <= 0) continue;
            String cur_value = field.getDefaultText();
            String new_value = field.getValue();
            cur_value = cur_value == null ? "" : cur_value;
            new_value = new_value == null ? "" : new_value;
            // For example, default "5" and value " 5" give no write, while "5" and "6" do.
            if(!new_value.trim().equalsIgnoreCase(cur_value.trim())){
                HashMap columns = new HashMap();
                columns.put("ind_p_id",Long.toString(individualMaster.getPersonId()));
                columns.put("f_id", Long.toString(field.getZID()));
                ArrayList records = null;
                try{
                    records = DocumentTrackingStore.getInstance().findBy(columns);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the first matching row is updated: value, updatedBy set to the current user
                // name and updatedAt set to the date-time.
                if(records.size() > 0){
                    AttributeValue item  = (AttributeValue)records.get(0);
                    item.setValue(field.getValue());
                    item.setUpdatedBy(UserTable.getCurrentUserName());
                    item.setUpdatedAt(AppUtils.currentDateTime());
                    // A sync status of 0 is raised to 1; any other status is kept.
                    if(item.getSyncStatus() == 0){
                        item.setSyncStatus(1);
                    }
                    try{
                        DocumentTrackingStore.getInstance().update(item,columns);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // No row for this person and FID, so a new one is inserted with sync status 2.
                    AttributeValue item = new AttributeValue();
                    item.setValue(field.getValue());
                    item.setFirstName(individualMaster.getFirstName());
                    item.setIndividualId(individualMaster.getPersonId());
                    item.setFid(field.getZID());
                    item.setCreatedBy(UserTable.getCurrentUserName());
                    item.setCreatedAt(AppUtils.currentDateTime());
                    item.setSyncStatus(2);
                    try{
                        DocumentTrackingStore.getInstance().insert(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }



    /**
     * Fetches the person's stored rows and applies each one to every field whose ZID equals its
     * FID; rows with no matching field are ignored.
     */
    @Override
    public void loadValues() {
        ArrayList storedValues = null;
        try{
        	System.out.println("masterid"+individualMaster.getPersonId());
            storedValues = DocumentTrackingStore.getInstance().getByIndId(individualMaster.getPersonId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("arraylist size"+storedValues.size());
        // If two rows share an FID, both are applied in list order, the later one last.
        for(Object eachStored : storedValues) {
        	AttributeValue storedValue = (AttributeValue)eachStored;
            for (Object eachField : fieldList) {
                FormField field = (FormField) eachField;
                if (field.getZID() == storedValue.getFid()) {
                	System.out.println("form_element id"+field.getZID());
                	System.out.println("form_element getFid"+storedValue.getFid());
                	System.out.println("form_element getvalue"+storedValue.getValue());

      
					String value=storedValue.getValue() == null ? null : storedValue.getValue().toString();
					// The field is cleared before the stored value is applied.
					field.clear();
                    field.applyValue(storedValue.getValue());
                    int fid=field.getZID();
                    

                    
                }
            }
        }
    }

    /**
     * Calls restoreDefault on every field, in list order.
     */
    @Override
    public void onBeforeSave() {
        for(Object eachField : fieldList) {
            ((FormField) eachField).restoreDefault();
        }
    }

    /**
     * All writing goes through saveChangedFields.
     */
    @Override
    public void saveValues() {
    	saveChangedFields();
    	

    }

    /**
     * The loop changes nothing, so the result is true for any field state.
     */
    @Override
    public boolean validate() {
        for(Object eachField : fieldList) {
            FormField field = (FormField) eachField;
            field.isEnabled();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Clear old view data
        fieldList.clear();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.field_container, container,
                false);

        ViewGroup content = (ViewGroup) view
                .findViewById(R.id.form_container);
        context = getContext();

        try {

            Bundle bundle = getArguments();
            consentLayout = view.findViewById(R.id.consent_layout);
            // Hidden on this form, but the checkbox below is still set from the person.
            consentLayout.setVisibility(View.GONE);
            consentCheckBox = view.findViewById(R.id.checkBoxConsent);
            individualMaster = (Person)bundle.getSerializable("ind_master");
            boolean ischecked=false;
            try {
                String consentFlag=individualMaster.getActiveFlag();
                System.out.println("string of consent"+consentFlag);

                // "0" unchecks and "1" checks. Other text goes to Boolean.parseBoolean, so only a
                // case-insensitive "true" checks. A null flag throws on equals and leaves the box
                // unchecked.
                if(consentFlag.equals("0")||consentFlag.equals("1")){
                    if(consentFlag.equals("0")==true){
                        ischecked=false;
                    }
                    else {
                        ischecked=true;
                    }

                }
                else {
                    ischecked= Boolean.parseBoolean(individualMaster.getActiveFlag());

                }

            } catch (Exception e) {
                e.printStackTrace();
                ischecked=false;
            }
            if(ischecked){
                consentCheckBox.setChecked(true);
            }
            else {
                consentCheckBox.setChecked(false);
            }

            JSONObject json = new JSONObject(bundle.getString("json_object"));
            System.out.println("json"+json.toString());
            String attributeMasterIds = json.getString("attributes_master_id");
            String attributeIds[] = attributeMasterIds.split(" delimit ");
            String value;
            String name;
            if(!AppUtils.isNonEmpty(individualMaster.getFirstName())) {
                value=String.valueOf(individualMaster.getPersonId());
                name = getString(R.string.unique_id);
            }
            else {
                value=individualMaster.getFirstName();
                name = getString(R.string.first_name);
            }
            System.out.println("UpdateindividualBasicFragment )"+individualMaster.loadIndicatorName());

            // Every field on this form comes from the ID list. A non-numeric ID throws in
            // parseInt, which skips the remaining IDs and loadValues.
            for(String attributeIdStr:attributeIds){
                FormField field_obj=ElementFactory.addElementS(getContext(), this.fieldList, content, Integer.parseInt(attributeIdStr), false);
                if(field_obj!=null){
                    Integer.parseInt(attributeIdStr);
                }
            }

            // Runs only after all fields exist, so each stored row can reach its field.
            loadValues();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
