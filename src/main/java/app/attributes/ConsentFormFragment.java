/*
 * Builds a form from a JSON list of field ids, can show a consent block, and writes each changed
 * field value to HhOtherFieldsRelationTable, keyed by visit id and field id. onCreateView reads
 * the Bundle arguments "type", "hh_master", "json_object" and "show_hh_number", builds the widgets
 * into entries, sets the checkbox from the visit's active flag and then calls loadValues to fill
 * fields from stored rows. validate checks required fields and the checkbox, and saveValues hands
 * off to persistEntries, which updates the field's existing row or inserts a new one. The entries
 * list starts empty, so loadValues and persistEntries see fields only after onCreateView has
 * filled it.
 */
package app.attributes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.household.UserTable;

import app.household.HhOtherFieldsRelationTable;

import org.json.JSONObject;

import app.model.Visit;
import app.model.CatalogItem;

import app.form.FormField;
import app.util2.AppUtils;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import forms.ElementFactory;

public class ConsentFormFragment extends BaseFieldFragment
{

    /**
     * Visit the form belongs to, read from the "hh_master" argument; its visit id keys every
     * stored row, and its patient name is copied into new rows.
     */
    private Visit household;


    private Context context;
    /**
     * Shown only when the "type" argument is "basic"; validate checks the checkbox only while this
     * block is visible.
     */
    LinearLayout consentLayout;
    CheckBox consentCheckBox;

    // Widgets
    private ArrayList entries = new ArrayList();

    /**
     * Writes each field whose trimmed value differs, ignoring case, from its trimmed default text;
     * a null value or null default counts as empty. For example, default "Select" with value "
     * select " is skipped, and so is a blank field with no default.
     */
    private void persistEntries() {
        Iterator iterator = this.entries.iterator();

        // The outer loop has no exit of its own; it ends only through the return inside the
        // do-while, once the iterator runs out.
        while(true) {
            FormField entry;
            String defaultEntry;
            String value;
            // Skip entries whose value still matches the default text
            do {
                if(!iterator.hasNext()) {
                    return;
                }

                entry = (FormField)iterator.next();
                defaultEntry = entry.getDefaultText();
                value = entry.getValue();
                if(defaultEntry == null) {
                    defaultEntry = "";
                }

                if(value == null) {
                    value = "";
                }

                defaultEntry = defaultEntry.trim();
            } while(value.trim().equalsIgnoreCase(defaultEntry));

            // These two keys pick out one stored row: the visit id under "hh_p_id" and the field
            // id under "f_id". The same map is reused as the match criteria for the update.
            HashMap<String, String> map = new HashMap<>();
            map.put("hh_p_id", Long.toString(household.getVisitId()));
            map.put("f_id",Long.toString(entry.getZID()));


            ArrayList<CatalogItem> results = null;
            try {
                results = HhOtherFieldsRelationTable.getInstance()
                        .query(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An existing row is updated in place: title gets the untrimmed value, description the
            // current user name and url the current date-time. Version becomes 1 only when it is
            // 0; any other version is kept.
            if(results.size() > 0) {
                CatalogItem formEntry = results.get(0);
                formEntry.setTitle(entry.getValue());
                formEntry.setDescription(UserTable.getCurrentUserName());
                formEntry.setUrl(AppUtils.currentDateTime());
                if(formEntry.getVersion() == 0) {
                    formEntry.setVersion(1);
                }

                try {
                    HhOtherFieldsRelationTable.getInstance().update(formEntry, map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no matching row, a new one is built. Record id and sort order hold the
                // visit and field ids that loadValues matches on later, name and category hold the
                // user and time, and version is set to 2.
                CatalogItem newEntry = new CatalogItem();
                newEntry.setTitle(entry.getValue());

                try{
                    newEntry.setCode(household.getPatientName());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                newEntry.setRecordId(household.getVisitId());
                newEntry.setSortOrder(entry.getZID());
                newEntry.setName(UserTable.getCurrentUserName());
                newEntry.setCategory(AppUtils.currentDateTime());
                newEntry.setVersion(2);

                try {
                    HhOtherFieldsRelationTable.getInstance().insert(newEntry);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Reads every row for the visit and calls select with the row's title on each field whose id
     * equals that row's sort order; if a field has several rows, the last one in the list wins.
     */
    @Override
    public void loadValues() {


        ArrayList<CatalogItem> storedRows = null;


        try{
        storedRows = HhOtherFieldsRelationTable.getInstance().queryByParentId(household.getVisitId());
        }catch (Exception e)
        {
        e.printStackTrace();
        }


        for (CatalogItem row : storedRows) {

            for (final FormField field : (ArrayList<FormField>) entries) {
                if (field.getZID() == row.getSortOrder()) {
                    field.select(row.getTitle());
                }
            }

        }
    }


    @Override
    public void onBeforeSave()
    {

        for (final FormField formField : (ArrayList<FormField>)entries) {
            {
                formField.reset();
            }
        }
    }

    @Override
    public void saveValues()
    {
        persistEntries();
    }



    /**
     * Every enabled field must be non-empty. The consent check runs after the loop, so a visible
     * consent block must be agreed to even when the form has no enabled fields.
     */
    @Override
    public boolean validate() {

        Iterator iterator = entries.iterator();

        while(iterator.hasNext()) {
            FormField entry = (FormField)iterator.next();

            if(!entry.isEnabled()) {
                continue;
            }

            if (!AppUtils.isNonEmpty(entry.getValue())) {
                AppUtils.showToast(getContext(),entry.getTitle() + " is required");
                return false;
            }
        }
        if(consentLayout.getVisibility()==View.VISIBLE){
            if(!consentCheckBox.isChecked()){
                Toast.makeText(getContext(),"Kindly check and agree the terms.", Toast.LENGTH_LONG).show();
                return false;
            }

        }

        return true;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                ResourceIdsLayout.fragment_consent_form, container, false);
        ViewGroup parentLayout = (ViewGroup) rootView
                .findViewById(ResourceIdsPrimary.form_container);
        context=getContext();
        try
        {
            Bundle arguments = getArguments();
            consentLayout=(LinearLayout)rootView.
                    findViewById(ResourceIdsPrimary.consent_layout);
            consentCheckBox=(CheckBox)rootView.
                    findViewById(ResourceIdsPrimary.consent_checkbox);
            // Any type other than "basic" hides the consent block, and validate then skips the
            // checkbox test.
            if(arguments.getString("type").equals("basic"))
            {
                consentLayout.setVisibility(View.VISIBLE);
            }else {
                consentLayout.setVisibility(View.GONE);
            }




            household = (Visit) arguments.getSerializable("hh_master");


            JSONObject jsonObject = new JSONObject(arguments.getString(
                    "json_object"));
            // Field ids are split on the literal " delimit " separator; "12 delimit 15" gives
            // fields 12 and 15. Each part must parse as an int, or the catch below returns early.
            String attributeIds = jsonObject.getString("attributes_master_id");
            String[] fieldIds = attributeIds.split(" delimit ");
            String patientId;
            String patientLabel;
            // With no patient name, the visit id is shown under the id label; otherwise the name
            // is shown under the number label.
            if (!AppUtils.isNonEmpty(household.getPatientName())) {
                patientId = String.valueOf(household.getVisitId());
                patientLabel = getString(ResourceIdsString.household_id_label);
            } else {
                patientId = household.getPatientName();
                patientLabel = getString(ResourceIdsString.household_number_label);
            }

            boolean showHhNumber = arguments.getBoolean("show_hh_number", false);
            // The header field uses AppUtils.numberFieldZid as its id and is added to entries, so
            // validate and persistEntries treat it like any other field.
            if (showHhNumber) {
                ElementFactory.addTextField(context, entries, parentLayout, patientLabel,
                        String.valueOf(patientId), AppUtils.numberFieldZid, false);
            }

            for (int i = 0; i < fieldIds.length; i++) {
                FormField entry = ElementFactory.addElement(getContext(), entries, parentLayout,
                        Integer.parseInt(fieldIds[i]), false);
                if (entry != null) {
                    int fieldId = Integer.parseInt(fieldIds[i]);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            // An exception while building widgets returns the partly built view, which skips the
            // checkbox setup and loadValues.
            return rootView;
        }




        try {
            boolean consentFlag=false;
            try {
                // "0" and "1" map directly. Anything else is true only for "true", ignoring
                // case. A null flag throws, is logged, and leaves the box unchecked.
                String consentValue = household.getActiveFlag();
                System.out.println("string of consent"+consentValue);
                if (consentValue.equals("0") || consentValue.equals("1")) {
                    if (consentValue.equals("0"))
                        consentFlag = false;
                    else
                        consentFlag = true;

                } else {
                    consentFlag = Boolean.parseBoolean(household.getActiveFlag());

                    System.out.println("here user"+consentFlag);
                }


            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if(consentFlag)
            {
                consentCheckBox.setChecked(true);
            }else
            {
                consentCheckBox.setChecked(false);
            }
            // Runs after all widgets exist, so stored rows can be matched to fields by id.
            loadValues();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }


}
