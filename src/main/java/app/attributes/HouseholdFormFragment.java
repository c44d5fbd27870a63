/*
 * Shows the field definitions flagged "for_hh" as an editable form for one visit and writes
 * changed values to IdcardHhRelationTable. onCreateView clears entries, loads the definitions from
 * IdCardDao and builds one widget per definition sequence. It then fills each widget from the
 * stored row whose position equals the field id. onBeforeSave resets every field, and saveValues
 * writes each field whose value differs from its default, updating the matching row or inserting a
 * new one.
 */
package app.attributes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import app.household.UserTable;
import app.household.IdcardHhRelationTable;
import app.household.IdCardDao;

import app.model.HouseholdMember;

import app.model.Visit;
import app.model.Layout;

import app.form.FormField;
import app.util2.AppUtils;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import forms.ElementFactory;

public class HouseholdFormFragment extends BaseFieldFragment
{

    Context context;
    /**
     * Visit from the "hh_master" argument; its visit id is the parent key for every row read or
     * written here.
     */
    Visit household;

    // Widgets
    private ArrayList entries = new ArrayList();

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
    public void saveValues() {

        // A field is written only when its trimmed value differs, ignoring case, from its trimmed
        // default, with nulls counted as empty. For example, default "" with value "  " writes
        // nothing.
        for (Object item : entries) {
            FormField entry = (FormField) item;


            String defaultEntry = entry.getDefaultText();
            String value = entry.getValue();

            defaultEntry = (defaultEntry == null) ? "" : defaultEntry;
            value = (value == null) ? "" : value;

            defaultEntry = defaultEntry.trim();
            value = value.trim();


            if(!value.equalsIgnoreCase(defaultEntry))
            {

                // Row identity is the visit id under "hh_p_id" and the field id under "id"; the
                // same map filters the update below.
                HashMap hashMap = new HashMap();
                hashMap.put("hh_p_id", Long.toString(household.getVisitId()));
                hashMap.put("id", Long.toString( entry.getZID()));

                ArrayList<HouseholdMember> results = null;
                try {
                     results = IdcardHhRelationTable.getInstance()
                            .findByFilters(hashMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Update path: label gets the untrimmed value, tag the current user and summary
                // the current time. Count becomes 1 only when it is 0.
                if(results.size() > 0){
                    HouseholdMember formEntry = results.get(0);
                    formEntry.setLabel(entry.getValue());
                    formEntry.setTag(UserTable.getCurrentUserName());
                    formEntry.setSummary(AppUtils.currentDateTime());

                    if(formEntry.getCount() == 0){
                        formEntry.setCount(1);
                    }

                    //Write to database.
                    try {
                        IdcardHhRelationTable.getInstance().update(formEntry, hashMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else{
                    // Insert path: position holds the field id and personId the visit id, the pair
                    // onCreateView uses to reload the value. Count starts at 2.
                    HouseholdMember formEntry = new HouseholdMember();
                    formEntry.setLabel(entry.getValue());
                    formEntry.setPosition(entry.getZID());

                    try{formEntry.setCode(household.getPatientName());}
                    catch (Exception e){e.printStackTrace();}

                    try{formEntry.setPersonId(household.getVisitId());}catch (Exception e){e.printStackTrace();}

                    formEntry.setName(UserTable.getCurrentUserName());
                    formEntry.setText(AppUtils.currentDateTime());
                    formEntry.setCount(2);

                    //Write to database.
                    try {
                        IdcardHhRelationTable.getInstance().insert(formEntry);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }


    public HouseholdFormFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fragment can have its view rebuilt, so entries is cleared here; without this, each
        // rebuild would add a second set of fields to the list.
        entries.clear();
        Bundle bundle = getArguments();
        context = getContext();
        household = (Visit) bundle
                .getSerializable("hh_master");

        View rootView = inflater.inflate(
                ResourceIdsLayout.fragment_attribute_form, container, false);
        ViewGroup parentLayout = (ViewGroup) rootView
                .findViewById(ResourceIdsPrimary.form_container);

        ArrayList<Layout> fieldDefinitions = null;
        try {
            HashMap<String, String> map =new HashMap<>();
            map.put("for_hh","1");
            fieldDefinitions = IdCardDao.getInstance().findByMap(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The null test means a failed definition query gives an empty form instead of a loop over
        // null.
        for (int i = 0; fieldDefinitions != null && i < fieldDefinitions.size(); i++) {
            ElementFactory.addElement(context,entries, parentLayout,
                    fieldDefinitions.get(i)
                    .getSequence(),true);
        }

        // Load existing values
        ArrayList<HouseholdMember> allHhRelations = null ;
        try{allHhRelations = IdcardHhRelationTable.getInstance().findByPid(household.getVisitId());}catch (Exception e){e.printStackTrace();
        }
        // If several rows share a field's position, the last one in the list sets the value.
        for(HouseholdMember householdMember: allHhRelations){
            for(final FormField formField: (ArrayList<FormField>)entries){
                if(formField.getZID()==householdMember.getPosition()){
                    formField.setValue(householdMember.getLabel());
                }
            }

        }


        return rootView;
    }




}
