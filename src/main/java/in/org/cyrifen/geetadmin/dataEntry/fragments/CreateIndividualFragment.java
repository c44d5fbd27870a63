/*
 * Builds an individual-entry form from attribute ids passed as JSON in the arguments, and keeps
 * its values in the shared list held by CreateIndividualActivity.IndividualValues. onCreateView
 * creates one element per id and prefills it from that list. save writes element values back into
 * the list, clear removes this form's entries and empties the fields, and assignAttributeData
 * refills the fields. Relations and elements are matched by fId against getZID, so each method
 * only touches entries for fields on this form.
 */
package in.org.cyrifen.geetadmin.dataEntry.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.org.cyrifen.core.db.model.IndOtherFieldsRelation;
import in.org.cyrifen.core.ui.DynamicUI;
import in.org.cyrifen.core.ui.elements.Element;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.dataEntry.CreateIndividualActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class CreateIndividualFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Set from "subject_head_name" when the JSON has that key; otherwise it keeps its previous
     * value.
     */
    String title;

    /**
     * Elements in id order; emptied at the start of each onCreateView so a recreated view does not
     * keep the old view's elements.
     */
    private ArrayList<Element> formElements=new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        formElements.clear();
        View inflatedView=inflater.inflate(R.layout.fragment_create_individual,container,false);
        ViewGroup parentLayout=(ViewGroup)inflatedView.findViewById(R.id.layout_holder);
        // Everything up to the return is in one try, so a missing "json_object", malformed JSON or
        // a non-numeric id is only printed and the view comes back with whatever fields were added
        // before the failure.
        try {
            Bundle b = getArguments();
            JSONObject jsonObject = new JSONObject(b.getString("json_object"));

            if(jsonObject.has("subject_head_name")){
                title=jsonObject.getString("subject_head_name");
            }

            //get all ids by spliting them based on the delimiter
            String ids[] = jsonObject.getString("attributes_master_id").split(" delimit ");
            // Example: "5 delimit 6 delimit 4" yields "5", "6" and "4". The element with id 4 is
            // added but disabled, and a null return from addViewToLayout skips that step.
            for (String sid : ids){
                Element elementObject=DynamicUI.addViewToLayout(getContext(),formElements,parentLayout,Integer.parseInt(sid),false);
                if(elementObject!=null)
                    if(Integer.parseInt(sid) == 4){
                        elementObject.setEnabled(false);
                    }
            }


            // Each stored relation is compared with every element. When element 6 is filled, its
            // value also decides whether element 3 is enabled.
            ArrayList<IndOtherFieldsRelation> indOtherFieldRelation = CreateIndividualActivity.IndividualValues.getIndOtherFieldsRelations();
            for(IndOtherFieldsRelation individualOtheFieldsRelation : indOtherFieldRelation){
                for(Element element:formElements){
                    if(element.getZID()==individualOtheFieldsRelation.getfId()){
                        element.fillValue(individualOtheFieldsRelation.getValue());
                        if (element.getZID()==6){
                            checkForFemaleFieldsVisibility(element);
                        }
                    }
                }
            }
        } catch (Exception e) {e.printStackTrace(); }

        return inflatedView;
    }

    /**
     * A value equal to "male" in any letter case disables the first element with id 3, and any
     * other value enables it. If no such element exists, nothing changes. getValue must not return
     * null here.
     */
    private void checkForFemaleFieldsVisibility(Element formElement) {
        if( formElement.getValue().equalsIgnoreCase("male")){
            for (Element element : formElements) {
                if (element.getZID() == 3) {
                    element.setEnabled(false);
                    return;
                }
            }
        }else{
            for (Element element : formElements) {
                if (element.getZID() == 3) {
                    element.setEnabled(true);
                    break;
                }
            }
        }
    }

    /**
     * Routes the save and clear buttons to save() and clear(); clicks from any other view are
     * ignored.
     */
    @Override

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_clear:
                clear();
                break;
        }

    }

    /**
     * For each element, the first relation with the same fId takes the element's value; if none
     * matches, a new relation is appended. Example: the list holds fId 5 and the form has 5 and 7,
     * so 5 is overwritten and 7 is added. The list is then passed back to the setter.
     */
    @Override
    public void save() {

        ArrayList<IndOtherFieldsRelation> indOtherFieldsRelations = CreateIndividualActivity.IndividualValues.getIndOtherFieldsRelations();

        for (Element element : formElements){
            boolean isExist = false;
            for ( IndOtherFieldsRelation indOtherFieldsRelation : CreateIndividualActivity.IndividualValues.getIndOtherFieldsRelations()){
                if (indOtherFieldsRelation.getfId() == element.getZID() ){
                    indOtherFieldsRelation.setValue(element.getValue());
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                IndOtherFieldsRelation indOtherFieldsRelation = new IndOtherFieldsRelation();
                indOtherFieldsRelation.setfId(element.getZID());
                indOtherFieldsRelation.setValue(element.getValue());
                indOtherFieldsRelations.add(indOtherFieldsRelation);
            }
        }

        CreateIndividualActivity.IndividualValues.setIndOtherFieldsRelations(indOtherFieldsRelations);

    }

    /**
     * Runs the base handling first, then fills matching elements. Unlike onCreateView, it does not
     * re-run the element 3 check.
     */
    @Override
    public void assignAttributeData() {
        super.assignAttributeData();

        ArrayList<IndOtherFieldsRelation> otherFieldsRelationsFromIntent = CreateIndividualActivity.IndividualValues.getIndOtherFieldsRelations();
        for(IndOtherFieldsRelation indOtherFieldsRelation:otherFieldsRelationsFromIntent){
            for(Element element:formElements){
                if(element.getZID()==indOtherFieldsRelation.getfId()){
                    element.fillValue(indOtherFieldsRelation.getValue());
                }
            }
        }
    }

    @Override
    public void clear() {
        // Removals go to a copy while the loop walks the original list, because removing from a
        // list during a for-each over it throws ConcurrentModificationException. Relations for
        // fields not on this form stay.
        ArrayList<IndOtherFieldsRelation> indOtherFieldsRelations = new ArrayList<>(CreateIndividualActivity.IndividualValues.getIndOtherFieldsRelations());
        ArrayList<IndOtherFieldsRelation> tmpIndOtherFieldsRelations = CreateIndividualActivity.IndividualValues.getIndOtherFieldsRelations();
        for(Element element:formElements){
            for (IndOtherFieldsRelation indOtherFieldsRelation : tmpIndOtherFieldsRelations){
                if( indOtherFieldsRelation.getfId() == element.getZID()){
                    indOtherFieldsRelations.remove(indOtherFieldsRelation);
                }
            }
            element.clear();
        }
        CreateIndividualActivity.IndividualValues.setIndOtherFieldsRelations(indOtherFieldsRelations);
    }
}
