/*
 * Shows one field per ID card type whose master row has for_ind = "1", and keeps the entered codes
 * in the list held by CreateIndividualActivity.IndividualValues. Codes are copied from that list
 * into the fields when the view is created and again on every resume. save replaces the list with
 * the current non-null field values; clear sets the list to null and empties the fields. Fields
 * and relations are matched by getZID against the relation id.
 */
package in.org.cyrifen.geetadmin.dataEntry.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.org.cyrifen.core.db.controller.IdCardMasterController;
import in.org.cyrifen.core.db.model.IdCardECRelation;
import in.org.cyrifen.core.db.model.IdCardMaster;
import in.org.cyrifen.core.ui.DynamicUI;
import in.org.cyrifen.core.ui.elements.Element;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.dataEntry.CreateIndividualActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class CreateIndividualIDCardFragment extends BaseFragment implements View.OnClickListener{


    /**
     * Emptied at the start of onCreateView so a recreated view starts with only the fields it
     * builds.
     */
    private ArrayList<Element> formElements=new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        formElements.clear();
        getArguments();
        View inflatedView=inflater.inflate(R.layout.fragment_create_individual,container,false);
        ViewGroup parentLayout=(ViewGroup)inflatedView.findViewById(R.id.layout_holder);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("for_ind", "1");
        // Only master rows flagged for_ind = "1" are returned; each row's id becomes the id of its
        // field.
        ArrayList<IdCardMaster> idCardMasters = IdCardMasterController.getInstance().select(hashMap);
        for (int i=0;i<idCardMasters.size();i++){
            DynamicUI.addViewToLayout(getContext(),formElements,parentLayout,idCardMasters.get(i).getId(),true);
        }

        ArrayList<IdCardECRelation> idCard_ec_relations = CreateIndividualActivity.IndividualValues.getIdCardEcRelations();
        for (IdCardECRelation idCard_ec_relation : idCard_ec_relations) {
            for (Element element : formElements) {
                if (element.getZID() == idCard_ec_relation.getId()) {
                    element.setValue(idCard_ec_relation.getIdCode());
                }
            }
        }

        return inflatedView;
    }

    /**
     * Copies stored codes into the fields before the base onResume, so they reflect the shared
     * list each time the fragment resumes, not only when its view is built.
     */
    @Override
    public void onResume() {
        Log.i(ZUtility.TAG,"on resume");
        ArrayList<IdCardECRelation> idCard_ec_relations = CreateIndividualActivity.IndividualValues.getIdCardEcRelations();
        for (IdCardECRelation idCard_ec_relation : idCard_ec_relations){
            for (Element element:formElements){
                if(element.getZID()==idCard_ec_relation.getId()){
                    element.setValue(idCard_ec_relation.getIdCode());
                }
            }
        }
        super.onResume();
    }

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
     * Builds a fresh list instead of merging. A relation whose field now returns null is dropped,
     * while a field with an empty but non-null value is still kept.
     */
    @Override
    public void save() {

        ArrayList<IdCardECRelation> idCard_ec_relations = new ArrayList<>();
        for(Element element: formElements){
            if( element.getValue()!=null ){
                IdCardECRelation idCard_EC_Relation = new IdCardECRelation();
                idCard_EC_Relation.setId( element.getZID() );
                idCard_EC_Relation.setIdCode( element.getValue() );
                idCard_ec_relations.add( idCard_EC_Relation );
            }
        }
        CreateIndividualActivity.IndividualValues.setIdCardEcRelations(idCard_ec_relations);
    }

    @Override
    public void clear() {

        // The shared list becomes null, not an empty list.
        CreateIndividualActivity.IndividualValues.setIdCardEcRelations(null);

        for(Element element:formElements){
            element.clear();
        }
    }
}
