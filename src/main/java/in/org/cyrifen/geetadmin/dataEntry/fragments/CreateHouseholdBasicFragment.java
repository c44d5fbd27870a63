/*
 * Builds a household form from attribute ids passed in the fragment arguments, pre-fills it from
 * the shared household field list in CreateIndividualActivity.IndividualValues, and writes edits
 * back to that list. onCreateView fills the elements list that validate, save and clear all walk,
 * so those methods only act on fields once the view has been created. save updates entries whose
 * field id matches an element and appends the rest, while clear drops this form's entries and
 * empties its elements. Only elements with a positive ZID take part in pre-fill and save.
 */
package in.org.cyrifen.geetadmin.dataEntry.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.org.cyrifen.core.db.model.HHOtherFieldsRelation;
import in.org.cyrifen.core.ui.DynamicUI;
import in.org.cyrifen.core.ui.elements.Element;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.dataEntry.CreateIndividualActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class CreateHouseholdBasicFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Form elements in the order DynamicUI added them; the one list that validate, save and clear
     * read.
     */
    private ArrayList<Element> elements = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset so a recreated view does not keep elements from an earlier pass alongside the new
        // ones.
        elements.clear();
        View layout = inflater.inflate(R.layout.fragment_create_individual, container, false);
        ViewGroup parentLayout = (ViewGroup) layout.findViewById(R.id.layout_holder);
        try {
            Bundle b = getArguments();
            JSONObject jsonObject = new JSONObject(b.getString("json_object"));

            // The ids arrive as one string joined by " delimit ", e.g. "3 delimit 7" gives ids 3
            // and 7, each turned into one view by DynamicUI.
            String attributes[] = jsonObject.getString("attributes_master_id").split(" delimit ");
            for (String id : attributes) {
                DynamicUI.addViewToLayout(getContext(), elements, parentLayout, Integer.parseInt(id), false);
            }

            ArrayList<HHOtherFieldsRelation> hhOtherFieldsRelations = CreateIndividualActivity.IndividualValues.getHhOtherFieldsRelations();
            // Pre-fill: for each stored relation, any element with the same positive ZID receives
            // its value; elements with ZID 0 or less stay blank.
            for (HHOtherFieldsRelation hhOtherFieldsRelation : hhOtherFieldsRelations) {
                for (Element formElement : elements) {
                    if (formElement.getZID() > 0 && formElement.getZID() == hhOtherFieldsRelation.getfId()) {
                        formElement.fillValue(hhOtherFieldsRelation.getValue());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure (missing argument, bad JSON, non-numeric id) is only logged; the layout
            // is still returned with whatever elements were added before it.
            e.printStackTrace();
        }
        return layout;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clear:
                clear();
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    @Override
    public boolean validate() {
        for (Element element : elements) {
            // Disabled elements are skipped; the first enabled element with an invalid value shows
            // a toast and ends the check, so one missing field is reported at a time.
            if (element.isEnabled() && !ZUtility.validString(element.getValue())) {
                ZUtility.showToast(getContext(), element.getTitle() + " is required");
                return false;
            }
        }
        return true;
    }

    @Override
    public void save() {
        ArrayList<HHOtherFieldsRelation> hhOtherFieldsRelations = CreateIndividualActivity.IndividualValues.getHhOtherFieldsRelations();
        elementLoop:
        for (Element element : elements) {
            // Elements with ZID 0 or less are never stored. A matching relation is updated in
            // place and the labeled continue skips the append, so each element adds at most one
            // new entry per save.
            if (element.getZID() > 0) {
                for (HHOtherFieldsRelation hhOtherFieldsRelation : CreateIndividualActivity.IndividualValues.getHhOtherFieldsRelations()) {
                    if (hhOtherFieldsRelation.getfId() == element.getZID()) {
                        hhOtherFieldsRelation.setValue(element.getValue());
                        continue elementLoop;
                    }
                }
                //add new
                HHOtherFieldsRelation hhOtherFieldsRelation = new HHOtherFieldsRelation();
                hhOtherFieldsRelation.setfId(element.getZID());
                hhOtherFieldsRelation.setValue(element.getValue());
                hhOtherFieldsRelations.add(hhOtherFieldsRelation);
            }
        }
        CreateIndividualActivity.IndividualValues.setHhOtherFieldsRelations(hhOtherFieldsRelations);
    }

    @Override
    public void clear() {
        // Matches are removed from a copy while the original list is iterated, so the list under
        // iteration is not changed; the copy then replaces the stored list.
        ArrayList<HHOtherFieldsRelation> hashMaps = new ArrayList<>(CreateIndividualActivity.IndividualValues.getHhOtherFieldsRelations());
        ArrayList<HHOtherFieldsRelation> hhOtherFieldsRelations = CreateIndividualActivity.IndividualValues.getHhOtherFieldsRelations();
        for (Element element : elements) {
            for (HHOtherFieldsRelation hhOtherFieldsRelation : hhOtherFieldsRelations) {
                if (hhOtherFieldsRelation.getfId() == element.getZID()) {
                    hashMaps.remove(hhOtherFieldsRelation);
                }
            }
            element.clear();
        }
        CreateIndividualActivity.IndividualValues.setHhOtherFieldsRelations(hashMaps);
    }
}
