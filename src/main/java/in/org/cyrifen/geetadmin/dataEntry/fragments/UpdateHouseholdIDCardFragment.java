/*
 * Edits the ID card codes of an existing household and writes changed codes to its stored ID card
 * rows. onCreateView adds one element per ID card master row flagged for_hh = "1", then sets each
 * element from the stored row whose id equals its field id. save writes only elements whose
 * trimmed value differs from their default text, updating the existing row for that household and
 * card or inserting a new one. reset returns the elements to their defaults.
 */
package in.org.cyrifen.geetadmin.dataEntry.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.org.cyrifen.core.db.controller.IdCardHouseholdRelationController;
import in.org.cyrifen.core.db.controller.IdCardMasterController;
import in.org.cyrifen.core.db.controller.UserController;
import in.org.cyrifen.core.db.model.HHMaster;
import in.org.cyrifen.core.db.model.IdCardHouseholdRelation;
import in.org.cyrifen.core.db.model.IdCardMaster;
import in.org.cyrifen.core.ui.DynamicUI;
import in.org.cyrifen.core.ui.elements.Element;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the household ID card fields; expects the HHMaster as "hh_master".
 * */
public class UpdateHouseholdIDCardFragment extends BaseFragment {
    Context context;
    /**
     * Read from the "hh_master" argument in onCreateView; save uses its keys, so the view must be
     * created before saving.
     */
    HHMaster hhMaster;
    /**
     * Emptied at the start of onCreateView so a recreated view does not keep the old view's
     * elements.
     */
    private ArrayList<Element> elements = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        elements.clear();
        Bundle bundle = getArguments();
        context = getContext();
        hhMaster = (HHMaster) bundle.getSerializable("hh_master");

        View inflatedView = inflater.inflate(R.layout.fragment_create_individual, container, false);
        ViewGroup parentLayout = (ViewGroup) inflatedView.findViewById(R.id.layout_holder);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("for_hh", "1");
        // Only master rows with for_hh = "1" get a field, and each row's id becomes the element's
        // id.
        ArrayList<IdCardMaster> idCardMasters = IdCardMasterController.getInstance().select(hashMap);
        for (int i = 0; i < idCardMasters.size(); i++) {
            DynamicUI.addViewToLayout(context, elements, parentLayout, idCardMasters.get(i).getId(), true);
        }

        // Stored codes for this household are matched to elements by relation id; codes for card
        // types without a field are ignored.
        ArrayList<IdCardHouseholdRelation> idCardHouseholdRelations = IdCardHouseholdRelationController.getInstance().select(hhMaster.getHhPId());
        for (IdCardHouseholdRelation idCardHouseholdRelation : idCardHouseholdRelations) {
            for (Element element : elements) {
                if (element.getZID() == idCardHouseholdRelation.getId()) {
                    element.setValue(idCardHouseholdRelation.getIdCode());
                }
            }
        }

        return inflatedView;
    }


    @Override
    public void save() {
        // Null becomes "", both sides are trimmed and compared ignoring case. For example, "AB12 "
        // and "ab12" count as unchanged, so nothing is written for that card.
        for (Element formElement : elements) {

            String originalData = formElement.getDefaultText();
            String updatedData = formElement.getValue();

            if (originalData == null) {
                originalData = "";
            }
            if (updatedData == null) {
                updatedData = "";
            }

            originalData = originalData.trim();
            updatedData = updatedData.trim();

            if (!updatedData.equalsIgnoreCase(originalData)) {

                // The row is found by household hhPId plus card id, and the same map is passed as
                // the update condition.
                HashMap<String, String> cardsCondition = new HashMap<>();
                cardsCondition.put("hh_p_id", Long.toString(hhMaster.getHhPId()));
                cardsCondition.put("id", Long.toString(formElement.getZID()));

                //Query
                ArrayList<IdCardHouseholdRelation> idCardHouseholdRelations = IdCardHouseholdRelationController.getInstance().select(cardsCondition);
                if (idCardHouseholdRelations.size() > 0) {

                    //update
                    IdCardHouseholdRelation idCardHouseholdRelation = idCardHouseholdRelations.get(0);
                    idCardHouseholdRelation.setIdCode(formElement.getValue());
                    idCardHouseholdRelation.setUpdateBy(UserController.getUserId());
                    idCardHouseholdRelation.setUpdateDate(ZUtility.getDate());
                    // Sync type 0 becomes 1 on edit; other values, including the 2 set on insert
                    // below, stay as they are.
                    if (idCardHouseholdRelation.getSyncType() == 0) {
                        idCardHouseholdRelation.setSyncType(1);
                    }

                    IdCardHouseholdRelationController.getInstance().update(idCardHouseholdRelation, cardsCondition);

                } else {

                    //insert
                    IdCardHouseholdRelation idCardHouseholdRelation = new IdCardHouseholdRelation();
                    // A new row gets the untrimmed value, the card id, both household keys, the
                    // creating user and date, and sync type 2.
                    idCardHouseholdRelation.setIdCode(formElement.getValue());
                    idCardHouseholdRelation.setId(formElement.getZID());
                    idCardHouseholdRelation.setHhId(hhMaster.getHhId());
                    idCardHouseholdRelation.sethHPId(hhMaster.getHhPId());
                    idCardHouseholdRelation.setCreateBy(UserController.getUserId());
                    idCardHouseholdRelation.setCreateDate(ZUtility.getDate());
                    idCardHouseholdRelation.setSyncType(2);
                    IdCardHouseholdRelationController.getInstance().insert(idCardHouseholdRelation);
                }
            }
        }
    }

    @Override
    public void reset() {
        for (Element element : elements) {
            element.resetToDefault();
        }
    }
}
