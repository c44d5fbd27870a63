/*
 * Lists the members of one visit in a RecyclerView and switches to an empty-state view when there
 * are none. onCreateView reads the visit from the "hh_master" argument and passes its id under
 * "hh_p_id" to IndividualMasterController.findAlive. It then hands the result to an
 * IndividualAdapter in a vertical LinearLayoutManager.
 */
package app.attributes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.household.IndividualMasterController;

import app.model.Visit;

import app.adapter.IndividualAdapter;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.util2.AppUtils;

public class MemberListFragment extends BaseFieldFragment {


    private Visit household;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIdsLayout.fragment_member_list, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(ResourceIdsPrimary.member_list);
        Bundle thisArgs = getArguments();
        household = (Visit) thisArgs.getSerializable("hh_master");

        ArrayList members = null;

        HashMap<String, String> map = new HashMap<>();
        map.put("hh_p_id",Long.toString(household.getVisitId()));
        try {
            members = IndividualMasterController.getInstance().findAlive(map);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed query falls back to an empty list, so the empty view is shown instead of
            // the list.
            members = new ArrayList();
        }

        // Zero members hides the list and shows the empty view; the adapter is attached in both
        // cases.
        if(members.size()<=0)
        {
            rootView.findViewById(ResourceIdsPrimary.empty_view).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else{
            rootView.findViewById(ResourceIdsPrimary.empty_view).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Sets the static AppUtils.debugEnabled flag to true for the whole app before the adapter
        // is built; nothing here resets it.
        AppUtils.debugEnabled = true;
        IndividualAdapter adapter = new IndividualAdapter(getContext(), members);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        return rootView;
    }
}
