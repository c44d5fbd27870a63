/*
 * Builds the main household form from attribute ids in the fragment arguments, sharing the
 * household field list in CreateIndividualActivity.IndividualValues with the basic household
 * fragment. onCreateView creates and pre-fills the elements, assignAttributeData repeats the
 * pre-fill on demand, save merges element values into the shared list and clear removes this
 * form's entries from it. Unlike the basic variant, elements are matched on ZID with no positivity
 * check, so an element with ZID 0 is filled and saved like any other.
 */
package in.org.cyrifen.geetadmin.dataEntry.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.org.cyrifen.core.db.model.HHOtherFieldsRelation;
import in.org.cyrifen.core.ui.DynamicUI;
import in.org.cyrifen.core.ui.elements.Element;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.dataEntry.CreateIndividualActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class CreateHouseholdFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled in onCreateView; save, clear and assignAttributeData see no elements until the view
     * exists.
     */
    private ArrayList<Element> elements = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Set from subject_head_name when the arguments carry that key; otherwise it stays null.
     */
    String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        elements.clear();
        View layout = inflater.inflate(R.layout.fragment_create_individual, container, false);
        ViewGroup parentLayout = (ViewGroup) layout.findViewById(R.id.layout_holder);
        try {
            Bundle b = getArguments();
            JSONObject jsonObject = new JSONObject(b.getString("json_object"));
            if (jsonObject.has("subject_head_name")) {
                title = jsonObject.getString("subject_head_name");
            }
            // Ids come as one string split on " delimit ", each parsed and passed to DynamicUI,
            // which returns the created element or null.
            String attributes[] = jsonObject.getString("attributes_master_id").split(" delimit ");
            for (String id : attributes) {
                Element elementObject = DynamicUI.addViewToLayout(getContext(), elements, parentLayout, Integer.parseInt(id), false);
                // The element for attribute id 4 is shown disabled; the null check covers
                // addViewToLayout returning no element.
                if (elementObject != null && Integer.parseInt(id) == 4) {
                    elementObject.setEnabled(false);
                }
            }

            ArrayList<HHOtherFieldsRelation> hhOtherFieldsRelations = CreateIndividualActivity.IndividualValues.getHhOtherFieldsRelations();
            for (HHOtherFieldsRelation hhOtherFieldsRelation : hhOtherFieldsRelations) {
                for (Element element : elements) {
                    // Every element whose ZID equals a stored field id is filled, with no check
                    // that the ZID is positive.
                    if (element.getZID() == hhOtherFieldsRelation.getfId()) {
                        element.fillValue(hhOtherFieldsRelation.getValue());
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged only; if parsing stopped midway the layout is returned partly
            // built.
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
    public void save() {
        ArrayList<HHOtherFieldsRelation> hhOtherFieldsRelations = CreateIndividualActivity.IndividualValues.getHhOtherFieldsRelations();
        elementLoop:
        for (Element element : elements) {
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
        CreateIndividualActivity.IndividualValues.setHhOtherFieldsRelations(hhOtherFieldsRelations);
    }


    @Override
    public void assignAttributeData() {
        super.assignAttributeData();
        ArrayList<HHOtherFieldsRelation> hhOtherFieldsRelations = CreateIndividualActivity.IndividualValues.getHhOtherFieldsRelations();
        for (HHOtherFieldsRelation hhOtherFieldsRelation : hhOtherFieldsRelations) {
            for (Element element : elements) {
                if (element.getZID() == hhOtherFieldsRelation.getfId()) {
                    element.fillValue(hhOtherFieldsRelation.getValue());
                }
            }
        }
    }

    @Override
    public void clear() {
        // Iterate the stored list but remove from a copy so the loop's list is not modified; the
        // copy, without this form's field ids, becomes the new stored list.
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
