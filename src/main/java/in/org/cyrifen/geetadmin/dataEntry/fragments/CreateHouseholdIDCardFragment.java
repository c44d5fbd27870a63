/*
 * Shows one input per household ID card type and keeps the entered codes in
 * CreateIndividualActivity.IndividualValues. onCreateView looks up the card types selected for
 * households, builds an element for each, then fills values from the stored relations; onResume
 * repeats that fill. save replaces the stored list with one relation per element that has a
 * non-null value, and clear sets the stored list to null and empties the elements.
 */
package in.org.cyrifen.geetadmin.dataEntry.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.org.cyrifen.core.db.controller.IdCardMasterController;
import in.org.cyrifen.core.db.model.IdCardHouseholdRelation;
import in.org.cyrifen.core.db.model.IdCardMaster;
import in.org.cyrifen.core.ui.DynamicUI;
import in.org.cyrifen.core.ui.elements.Element;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.dataEntry.CreateIndividualActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class CreateHouseholdIDCardFragment extends BaseFragment implements View.OnClickListener {

    private ArrayList<Element> elements = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        elements.clear();
        View layout = inflater.inflate(R.layout.fragment_create_individual, container, false);
        ViewGroup parentLayout = (ViewGroup) layout.findViewById(R.id.layout_holder);

        // Only card masters matching for_hh = "1" are selected, and one element is built per
        // master id.
        HashMap<String, String> condition = new HashMap<>();
        condition.put("for_hh", "1");
        ArrayList<IdCardMaster> idCardMasters = IdCardMasterController.getInstance().select(condition);
        for (int i = 0; i < idCardMasters.size(); i++) {
            DynamicUI.addViewToLayout(getContext(), elements, parentLayout, idCardMasters.get(i).getId(), true);
        }

        ArrayList<IdCardHouseholdRelation> idCardHhRelations = CreateIndividualActivity.IndividualValues.getIdCardHhRelations();
        for (IdCardHouseholdRelation idCardHouseholdRelation : idCardHhRelations) {
            for (Element element : elements) {
                // A relation matches an element when its id equals the element's ZID, the same id
                // that save writes into each relation.
                if (element.getZID() == idCardHouseholdRelation.getId()) {
                    element.setValue(idCardHouseholdRelation.getIdCode());
                }
            }
        }

        return layout;
    }

    @Override
    public void onResume() {
        // Refills before super.onResume so the fields show the stored codes again when the
        // fragment resumes, even if the stored list changed since onCreateView.
        ArrayList<IdCardHouseholdRelation> idCardHhRelations = CreateIndividualActivity.IndividualValues.getIdCardHhRelations();
        for (IdCardHouseholdRelation idCardHouseholdRelation : idCardHhRelations) {
            for (Element element : elements) {
                if (element.getZID() == idCardHouseholdRelation.getId()) {
                    element.setValue(idCardHouseholdRelation.getIdCode());
                }
            }
        }
        super.onResume();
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
        // A fresh list replaces the stored one, so relations for elements whose value is null are
        // dropped rather than carried over from earlier saves.
        ArrayList<IdCardHouseholdRelation> idCardHouseholdRelations = new ArrayList<>();
        for (Element element : elements) {
            if (element.getValue() != null) {
                IdCardHouseholdRelation idCardHouseholdRelation = new IdCardHouseholdRelation();
                idCardHouseholdRelation.setId(element.getZID());
                idCardHouseholdRelation.setIdCode(element.getValue());
                idCardHouseholdRelations.add(idCardHouseholdRelation);
            }
        }
        CreateIndividualActivity.IndividualValues.setIdCardHhRelations(idCardHouseholdRelations);
    }

    @Override
    public void clear() {
        // The stored list becomes null rather than an empty list, then every element is cleared.
        CreateIndividualActivity.IndividualValues.setIdCardHhRelations(null);
        for (Element element : elements) {
            element.clear();
        }
    }
}
