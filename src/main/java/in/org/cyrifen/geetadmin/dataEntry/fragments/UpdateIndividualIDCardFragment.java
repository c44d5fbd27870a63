/*
 * Builds an editable form of the ID card types flagged for individuals, fills it with the codes
 * already stored for the individual passed in the arguments, and writes changed codes back to the
 * database. onCreateView must run before save or reset, since both work only on the elements list
 * it fills. save updates the existing relation row for each changed field or inserts a new one.
 */
package in.org.cyrifen.geetadmin.dataEntry.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.org.cyrifen.core.db.controller.IdCardIndividualRelationController;
import in.org.cyrifen.core.db.controller.IdCardMasterController;
import in.org.cyrifen.core.db.controller.UserController;
import in.org.cyrifen.core.db.model.IdCardECRelation;
import in.org.cyrifen.core.db.model.IdCardMaster;
import in.org.cyrifen.core.db.model.IndMaster;
import in.org.cyrifen.core.ui.DynamicUI;
import in.org.cyrifen.core.ui.elements.Element;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.R;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateIndividualIDCardFragment extends BaseFragment {
    Context context;
    /**
     * Filled by DynamicUI during onCreateView and read by save and reset, so it holds one element
     * per card type shown.
     */
    private ArrayList<Element> elements = new ArrayList<>();
    IndMaster indMaster;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A recreated view would otherwise append a second set of elements, and save would process
        // each field twice.
        elements.clear();

        Bundle bundle = getArguments();
        context = getContext();
        // Requires the arguments to carry an IndMaster under "ind_master"; its IDs key every later
        // lookup and save.
        indMaster = (IndMaster)bundle.getSerializable("ind_master");

        View layout = inflater.inflate(R.layout.fragment_create_individual, container, false);
        ViewGroup parentLayout = (ViewGroup) layout.findViewById(R.id.layout_holder);

        //Add all elements
        HashMap<String, String> _condition = new HashMap<>();
        _condition.put("for_ind", "1");
        ArrayList<IdCardMaster> cats = IdCardMasterController.getInstance().select(_condition);
        for(int i=0; i<cats.size(); i++){
            // Each card type adds one element whose ZID is the card type ID, which is how stored
            // codes are matched to fields below.
            DynamicUI.addViewToLayout(context, elements, parentLayout, cats.get(i).getId(), true);
        }

        //Get data for this master record
        ArrayList<IdCardECRelation> eas = IdCardIndividualRelationController.getInstance().select(indMaster.getIndPid());

        //For each of ea, look for their entry in elements
        for(IdCardECRelation ea : eas){
            for(Element e : elements){
                // If several stored relations share a card ID, the last one in the list sets the
                // value.
                if(e.getZID() == ea.getId()){
                    e.setValue(ea.getIdCode());
                }
            }
        }

        return layout;
    }


    @Override
    public void save() {

        //Loop through the elements and save them to the DB
        for(Element e : elements){

            //Did the content change for this element?
            String df = e.getDefaultText();
            String cv = e.getValue();
            // Null values count as empty, and surrounding spaces and letter case are ignored, so
            // "ab " against default "AB" is treated as unchanged and not saved.
            if(df == null) df = "";
            if(cv == null) cv = "";
            df = df.trim();
            cv = cv.trim();

            if(!cv.equalsIgnoreCase(df)){

                //Load or create the record
                HashMap<String, String> _c = new HashMap<>();
                // The lookup is keyed on the individual and the card type, so it finds the
                // existing row if there is one.
                _c.put("ind_p_id", Long.toString(indMaster.getIndPid()));
                _c.put("id", Long.toString(e.getZID()));
                ArrayList<IdCardECRelation> ta = IdCardIndividualRelationController.getInstance().select(_c);

                if(ta.size() > 0){

                    //Update it
                    IdCardECRelation a = ta.get(0);
                    // The raw value is stored, not the trimmed copy used for the comparison.
                    a.setIdCode(e.getValue());
                    a.setUpdateBy(UserController.getUserId());
                    a.setUpdateDate(ZUtility.getDate());
                    // Only a sync type of 0 becomes 1; any other value is left unchanged.
                    if(a.getSyncType() == 0)
                        a.setSyncType(1);
                    IdCardIndividualRelationController.getInstance().update(a, _c);

                }else{

                    //Create it
                    IdCardECRelation a = new IdCardECRelation();
                    a.setIdCode(e.getValue());
                    a.setId(e.getZID());
                    a.setEcID(indMaster.getEcId());
                    a.setIndPid(indMaster.getIndPid());
                    a.setCreateBy(UserController.getUserId());
                    a.setCreateDate(ZUtility.getDate());
                    // Rows created here are given sync type 2, unlike the updated rows above.
                    a.setSyncType(2);
                    IdCardIndividualRelationController.getInstance().insert(a);

                }
            }
        }

    }

    @Override
    public void reset() {
        // Only restores field defaults; nothing is written to the database.
        for(Element e : elements)
            e.resetToDefault();
    }
}
