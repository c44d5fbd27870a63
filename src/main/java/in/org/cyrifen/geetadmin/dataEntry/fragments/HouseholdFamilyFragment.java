/*
 * Lists the members of one household. It reads the HHMaster passed as "hh_master", selects its
 * IndMaster rows by hh_p_id, and shows them through HouseHoldMemberListAdapter in a vertical
 * RecyclerView. When no rows come back, the list is hidden and the no-record text is shown
 * instead.
 */
package in.org.cyrifen.geetadmin.dataEntry.fragments;

import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.org.cyrifen.core.db.controller.IndividualMasterController;
import in.org.cyrifen.core.db.model.HHMaster;
import in.org.cyrifen.core.db.model.IndMaster;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.adapters.HouseHoldMemberListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class HouseholdFamilyFragment extends BaseFragment {
    /**
     * Set in onCreateView from the arguments, so it is null until the view is first created.
     */
    private HHMaster hhMaster;
    public HouseholdFamilyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View inflatedView = inflater.inflate(
                R.layout.fragment_household_list, container, false);
        RecyclerView recyclerViewHouseholdFamily = (RecyclerView) inflatedView.findViewById(R.id.recycler_family_list);

        // Requires the "hh_master" argument: nothing guards the cast or the getHhPId call, so a
        // missing argument throws here.
        hhMaster = (HHMaster) getArguments().getSerializable("hh_master");
        HashMap<String, String> conditionForIndMaster = new HashMap<>();
        conditionForIndMaster.put("hh_p_id", Long.toString(hhMaster.getHhPId()));
        ArrayList<IndMaster> indMasters = IndividualMasterController.getInstance().select(conditionForIndMaster);
        if (indMasters.size() <= 0){
            inflatedView.findViewById(R.id.tv_no_record_found).setVisibility(View.VISIBLE);
            recyclerViewHouseholdFamily.setVisibility(View.GONE);
        }else {
            inflatedView.findViewById(R.id.tv_no_record_found).setVisibility(View.GONE);
            recyclerViewHouseholdFamily.setVisibility(View.VISIBLE);
        }

        // Sets this static flag to true each time the list view is built, before any row is bound.
        ZUtility.canIndRecordUpdatable = true;

        // The adapter is attached even when the list is empty, so the RecyclerView always has one.
        HouseHoldMemberListAdapter adapter = new HouseHoldMemberListAdapter(getContext(), indMasters);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerViewHouseholdFamily.setLayoutManager(mLayoutManager);
        recyclerViewHouseholdFamily.setItemAnimator(new DefaultItemAnimator());
        recyclerViewHouseholdFamily.setAdapter(adapter);

        return inflatedView;
    }

}
