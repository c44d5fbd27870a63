/*
 * Shows a form made only of dynamic attribute views for one existing individual and saves the ones
 * that were changed. onCreateView reads the IndMaster record and a " delimit "-separated id list
 * from the fragment arguments, then builds one view per id. It fills the views from stored
 * attribute values through assignAttributeData. save then updates or inserts one relation record
 * per changed attribute.
 */
package in.org.cyrifen.geetadmin.dataEntry.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.org.cyrifen.core.db.controller.IndOtherFieldsRelationController;
import in.org.cyrifen.core.db.controller.UserController;
import in.org.cyrifen.core.db.model.IndMaster;
import in.org.cyrifen.core.db.model.IndOtherFieldsRelation;
import in.org.cyrifen.core.ui.DynamicUI;
import in.org.cyrifen.core.ui.elements.Element;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UpdateIndividualFragment extends BaseFragment {
    /**
     * Attribute elements in id-list order; unlike the basic form, no fixed positions are assumed.
     */
    private ArrayList<Element> elements = new ArrayList<>();
    private IndMaster indMaster;
    private Context context;

    public UpdateIndividualFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared so a recreated view does not add a duplicate set of elements.
        elements.clear();
        View layout = inflater.inflate(R.layout.fragment_create_individual,
                container, false);
        ViewGroup parentLayout = (ViewGroup) layout.findViewById(R.id.layout_holder);
        context = getContext();
        // Failures are only printed, so a partly built form is still returned.
        try {
            Bundle bundle = getArguments();
            indMaster = (IndMaster)bundle.getSerializable("ind_master");
            JSONObject jsonObject = new JSONObject(bundle.getString("json_object"));
            String[] ids = jsonObject.getString("attributes_master_id").split(" delimit ");
            for (String id : ids) {
                Element element = DynamicUI.addViewToLayout(getContext(), elements, parentLayout, Integer.parseInt(id), false);
                if (element != null) {
                    // Attribute 4 is shown read-only here, with no picker or recalculation
                    // attached.
                    if(Integer.parseInt(id) == 4) {
                        element.setEnabled(false);
                    }
                }
            }
            assignAttributeData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;
    }

    @Override
    public void assignAttributeData() {
        // Copies each stored attribute value into every element with the matching ZID; when
        // attribute 6 is filled, the ZID 3 element is toggled through
        // checkForFemaleFieldsVisibility.
        ArrayList<IndOtherFieldsRelation> indOtherFieldsRelations = IndOtherFieldsRelationController.getInstance().select(indMaster.getIndPid());
        for (IndOtherFieldsRelation indOtherFieldsRelation: indOtherFieldsRelations) {
            for (Element formElement: elements) {
                if(formElement.getZID() == indOtherFieldsRelation.getfId()) {
                    formElement.fillValue(indOtherFieldsRelation.getValue());
                    if(formElement.getZID() == 6) {
                        checkForFemaleFieldsVisibility(formElement);
                    }
                }
            }
        }
    }

    private void checkForFemaleFieldsVisibility(Element formElement) {
        // Case-insensitive match on "male"; any other value enables the first ZID 3 element.
        if (formElement.getValue().equalsIgnoreCase("male")) {
            // Disable the pregnancy attribute for males
            for (Element element : elements) {
                if (element.getZID() == 3) {
                    element.setEnabled(false);
                    break;
                }
            }
        } else {
            for (Element element : elements) {
                if (element.getZID() == 3) {
                    element.setEnabled(true);
                    break;
                }
            }
        }
    }

    @Override
    public void save() {
        // Only elements with ZID above 0 whose trimmed value differs, ignoring case, from their
        // trimmed default text are written. Null counts as empty on both sides.
        for (Element element: elements) {
            if(element.getZID() > 0){
                String defaultText = element.getDefaultText();
                String elementValue = element.getValue();
                defaultText = defaultText == null? "": defaultText;
                elementValue = elementValue == null? "": elementValue;
                defaultText = defaultText.trim();
                if(!elementValue.trim().equalsIgnoreCase(defaultText)){
                    HashMap<String, String> conditionForIndOtherFieldRelation = new HashMap<>();
                    conditionForIndOtherFieldRelation.put("ind_p_id", Long.toString(indMaster.getIndPid()));
                    conditionForIndOtherFieldRelation.put("f_id", Long.toString(element.getZID()));

                    ArrayList<IndOtherFieldsRelation> indOtherFieldsRelations = IndOtherFieldsRelationController.getInstance().select(conditionForIndOtherFieldRelation);

                    if (indOtherFieldsRelations.size() > 0) {
                        IndOtherFieldsRelation indOtherFieldsRelation = indOtherFieldsRelations.get(0);
                        indOtherFieldsRelation.setValue(element.getValue());

                        indOtherFieldsRelation.setUpdateBy(UserController.getUserId());
                        indOtherFieldsRelation.setUpdateDate(ZUtility.getDate());
                        // Existing records with sync type 0 are moved to 1 and other values are
                        // kept; new records are created with sync type 2.
                        if (indOtherFieldsRelation.getSyncType() == 0) {
                            indOtherFieldsRelation.setSyncType(1);
                        }
                        IndOtherFieldsRelationController.getInstance().update(indOtherFieldsRelation, conditionForIndOtherFieldRelation);

                    } else {
                        IndOtherFieldsRelation indOtherFieldsRelation = new IndOtherFieldsRelation();
                        indOtherFieldsRelation.setValue(element.getValue());
                        indOtherFieldsRelation.setEcId(indMaster.getEcId());
                        indOtherFieldsRelation.setIndPid(indMaster.getIndPid());
                        indOtherFieldsRelation.setfId(element.getZID());

                        indOtherFieldsRelation.setCreateBy(UserController.getUserId());
                        indOtherFieldsRelation.setCreateDate(ZUtility.getDate());
                        indOtherFieldsRelation.setSyncType(2);

                        IndOtherFieldsRelationController.getInstance().insert(indOtherFieldsRelation);
                    }
                }
            }
        }
    }

    @Override
    public void reset() {
        // Puts each element back to its default without touching storage.
        for (Element element: elements) {
            element.resetToDefault();
        }
    }
}
