/*
 * Edits the general fields of an existing household and writes changes directly to its stored
 * field rows. onCreateView reads the HHMaster and attribute ids from the arguments, optionally
 * adds a household number field, adds one element per id, and then fills the elements from the
 * stored rows. validate requires a value in every enabled element. save writes only elements whose
 * trimmed value differs from their default text, updating the matching row or inserting one. reset
 * returns the elements to their defaults.
 */
package in.org.cyrifen.geetadmin.dataEntry.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.org.cyrifen.core.db.controller.HHOtherFieldsRelationController;
import in.org.cyrifen.core.db.controller.UserController;
import in.org.cyrifen.core.db.model.HHMaster;
import in.org.cyrifen.core.db.model.HHOtherFieldsRelation;
import in.org.cyrifen.core.ui.DynamicUI;
import in.org.cyrifen.core.ui.elements.Element;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Builds the household form fields from the attribute ids in the "json_object" argument.
 * Expects the HHMaster as "hh_master"; b.putBoolean("show_hh_number",true/false) adds the household number field.
 * */
public class UpdateHouseholdFragment extends BaseFragment {
    /**
     * Set from the arguments in onCreateView; assignAttributeData and save both read its hhPId, so
     * the view must be created before they run.
     */
    private HHMaster hhMaster;

    private Context context;
    /**
     * Holds both the optional number field and the attribute fields, so validate and save handle
     * them alike.
     */
    private ArrayList<Element> elements = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View inflatedView=inflater.inflate(R.layout.fragment_create_individual,container,false);
        ViewGroup parentLayout=(ViewGroup)inflatedView.findViewById(R.id.layout_holder);
        context = getContext();
        try {

            Bundle bundle = getArguments();
            hhMaster = (HHMaster) bundle.getSerializable("hh_master");

            JSONObject jsonObject = new JSONObject(bundle.getString("json_object"));

            String hhNumber;
            String hhNumberTitle;
            //get all ids by spliting them based on the delimiter
            String ids[] = jsonObject.getString("attributes_master_id").split(" delimit ");

            // A household without a valid hhId shows its local hhPId under the temporary-number
            // title. For example, an empty hhId with hhPId 42 shows "42". Otherwise the hhId is
            // shown under the normal title.
            if(!ZUtility.validString(hhMaster.getHhId())){
                hhNumber = String.valueOf(hhMaster.getHhPId());
                hhNumberTitle = getString(R.string.temp_hh_number);
            }else {
                hhNumber = hhMaster.getHhId();
                hhNumberTitle = getString(R.string.hh_number);
            }
            // Defaults to false, so the number field appears only when the caller sets the flag.
            boolean showHHNumber = bundle.getBoolean("show_hh_number", false);
            if(showHHNumber) {
                DynamicUI.addEditTextToLayout(context, elements, parentLayout, hhNumberTitle, String.valueOf(hhNumber), ZUtility.NUMBER_ONLY_ID, false);
            }

            for (String sid : ids){
                Element elementObject=DynamicUI.addViewToLayout(getContext(),elements,parentLayout,Integer.parseInt(sid),false);
                if(elementObject!=null)
                    if(Integer.parseInt(sid) == 4){
                    }
            }

            // Called after every element has been added, so stored values have fields to land in.
            assignAttributeData();

        } catch (Exception e) {e.printStackTrace(); }

        return inflatedView;
    }


    @Override
    public void assignAttributeData() {
        // Loads every row for this household once and matches each row to elements by fId; rows
        // without a matching element are skipped.
        ArrayList<HHOtherFieldsRelation> hhOtherFieldsRelations =
                HHOtherFieldsRelationController.getInstance().select(hhMaster.getHhPId());

        for(HHOtherFieldsRelation hhOtherFieldsRelation:hhOtherFieldsRelations){
            for(Element formElement: elements){
                if(formElement.getZID()==hhOtherFieldsRelation.getfId()){
                    formElement.fillValue(hhOtherFieldsRelation.getValue());
                }
            }
        }
    }

    @Override
    public boolean validate() {
        for(Element element: elements){
            if(element.isEnabled()) {
                if (!ZUtility.validString(element.getValue())) {
                    ZUtility.showToast(getContext(), element.getTitle() + " is required");
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void save() {
        saveGeneralFields();
    }

    /**
     * Before comparing, null becomes "" and both sides are trimmed, then compared ignoring case.
     * Example: default "Abc " and value "abc" count as unchanged, so nothing is written. Only
     * changed fields reach the database.
     */
    private void saveGeneralFields() {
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

                HashMap<String, String> conditionForHHOtherFieldRelation = new HashMap<>();
                conditionForHHOtherFieldRelation.put("hh_p_id", Long.toString(hhMaster.getHhPId()));
                conditionForHHOtherFieldRelation.put("f_id", Long.toString(formElement.getZID()));


                // Looks the row up by household and field id at save time; if several rows match,
                // only the first is changed.
                ArrayList<HHOtherFieldsRelation> hhOtherFieldsRelations = HHOtherFieldsRelationController.getInstance().select(conditionForHHOtherFieldRelation);
                if (hhOtherFieldsRelations.size() > 0) {

                    //update
                    HHOtherFieldsRelation hhOtherFieldsRelation = hhOtherFieldsRelations.get(0);
                    hhOtherFieldsRelation.setValue(formElement.getValue());
                    hhOtherFieldsRelation.setUpdateBy(UserController.getUserId());
                    hhOtherFieldsRelation.setUpdateDate(ZUtility.getDate());
                    // Sync type 0 becomes 1 on edit; any other value, such as the 2 given to rows
                    // inserted below, is kept.
                    if (hhOtherFieldsRelation.getSyncType() == 0) {
                        hhOtherFieldsRelation.setSyncType(1);
                    }

                    HHOtherFieldsRelationController.getInstance().update(hhOtherFieldsRelation, conditionForHHOtherFieldRelation);

                } else {

                    //insert
                    HHOtherFieldsRelation hhOtherFieldsRelation = new HHOtherFieldsRelation();
                    // A new row stores the untrimmed value, both household keys, the field id, the
                    // creating user and date, and sync type 2.
                    hhOtherFieldsRelation.setValue(formElement.getValue());
                    hhOtherFieldsRelation.setHhId(hhMaster.getHhId());
                    hhOtherFieldsRelation.setHhPId(hhMaster.getHhPId());
                    hhOtherFieldsRelation.setfId(formElement.getZID());
                    hhOtherFieldsRelation.setCreateBy(UserController.getUserId());
                    hhOtherFieldsRelation.setCreateDate(ZUtility.getDate());
                    hhOtherFieldsRelation.setSyncType(2);
                    HHOtherFieldsRelationController.getInstance().insert(hhOtherFieldsRelation);
                }

            }
        }
    }

    /**
     * Only the on-screen elements are reset; stored rows are left as they are.
     */
    @Override
    public void reset() {
        for(Element element:elements){
            element.resetToDefault();
        }
    }
}
