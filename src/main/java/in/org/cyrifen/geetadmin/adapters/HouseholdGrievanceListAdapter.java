/*
 * Binds household entitlement complaints to cards. Each card shows the complaint id, scheme name,
 * complaint date, temporary and official household numbers, and a grid of the household's members.
 * The View and Update buttons follow two permission flags read once in the constructor, and Update
 * is hidden for resolved complaints whatever its flag says. Both buttons open
 * GrievanceUpdateForHouseholdActivity for a result, told apart by the download_automatic extra and
 * by request codes 1 and 2; Update also places the complaint in ZValues before launching. The
 * context must be an Activity for those launches.
 */
package in.org.cyrifen.geetadmin.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.model.Person;
import in.org.cyrifen.core.db.controller.IndividualMasterController;
import in.org.cyrifen.core.db.model.HouseholdEntitlementComplaint;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.core.utils.ZValues;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.grievance.GrievanceUpdateForHouseholdActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class HouseholdGrievanceListAdapter extends RecyclerView.Adapter<HouseholdGrievanceListAdapter.MyViewHolder> {

	private Context mContext;
	private ArrayList<HouseholdEntitlementComplaint> householdEntitlementComplaints;
	/**
	 * Set once per adapter from the user's access rights, so every row uses the same values.
	 */
	boolean hasAccessToView, hasAccessToUpdate;

	public HouseholdGrievanceListAdapter(Context mContext, ArrayList<HouseholdEntitlementComplaint> householdEntitlementComplaints) {
		this.mContext = mContext;
		this.householdEntitlementComplaints = householdEntitlementComplaints;
		hasAccessToView = ZUtility.userHasAccessTo("DataEntry.getGrievanceEntryViewHH");
		hasAccessToUpdate = ZUtility.userHasAccessTo("DataEntry.getGrievanceEntryUpdateHH");
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		RecyclerView familyList;
		ViewGroup layoutFamilyMembers;
		TextView tvComplaintDate;
		Button btnUpdate, btnView;
		TextView tvComplaintId, tvTempHHNumber, tvHHNumber, tvSchemeName;
		ViewGroup layoutHHNumber;

		MyViewHolder(View view) {
			super(view);
			familyList = (RecyclerView) view.findViewById(R.id.recycler_family_list);
			layoutFamilyMembers = (ViewGroup) view.findViewById(R.id.layout_family_members);
			tvComplaintDate = (TextView) view.findViewById(R.id.tv_complaint_date);
			layoutHHNumber = (ViewGroup) view.findViewById(R.id.layout_hh_number);
			tvTempHHNumber = (TextView) view.findViewById(R.id.tv_temp_hh_number);
			tvComplaintId = (TextView) view.findViewById(R.id.tv_complaint_id);
			tvHHNumber = (TextView) view.findViewById(R.id.tv_hh_number);
			tvSchemeName = (TextView) view.findViewById(R.id.tv_scheme_name);
			btnUpdate = (Button) view.findViewById(R.id.btn_update);
			btnView = (Button) view.findViewById(R.id.btn_view);
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.template_grievance_for_household, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		final HouseholdEntitlementComplaint householdEntitlementComplaint = householdEntitlementComplaints.get(position);

		holder.tvTempHHNumber.setText(String.valueOf(householdEntitlementComplaint.getHhPId()));

		// The household number section is hidden unless hh_id is a valid string; setting both
		// branches keeps a recycled holder from showing the state of another complaint.
		String hhNumber = householdEntitlementComplaint.getHhId();
		if(ZUtility.validString(hhNumber)) {
			holder.layoutHHNumber.setVisibility(View.VISIBLE);
			holder.tvHHNumber.setText(String.valueOf(hhNumber));
		}else{
			holder.layoutHHNumber.setVisibility(View.GONE);
		}

		holder.tvComplaintId.setText(String.valueOf(householdEntitlementComplaint.getComplaintId()));
		holder.tvHHNumber.setText(String.valueOf(householdEntitlementComplaint.getHhId()));
		holder.tvSchemeName.setText(householdEntitlementComplaint.getSchemeName());
		holder.tvComplaintDate.setText(householdEntitlementComplaint.getComplaintDate());

		holder.tvHHNumber.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				ZUtility.copyToClipboard(mContext, String.valueOf(householdEntitlementComplaint.getHhId()));
				return true;
			}
		});

		holder.tvTempHHNumber.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				ZUtility.copyToClipboard(mContext, String.valueOf(householdEntitlementComplaint.getHhPId()));
				return true;
			}
		});

		// Visibility is set in both branches on each bind because holders are recycled and may
		// carry the state of another complaint.
		if(hasAccessToView){
			holder.btnView.setVisibility(View.VISIBLE);
		}else{
			holder.btnView.setVisibility(View.GONE);
		}

		// The access check runs before the resolved check. A resolved complaint therefore ends
		// with Update hidden, while an unresolved one gets its access-based state reset on every
		// bind.
		if(hasAccessToUpdate){
			holder.btnUpdate.setVisibility(View.VISIBLE);
		}else{
			holder.btnUpdate.setVisibility(View.GONE);
		}

		// resolved complaints cannot be updated
		if(householdEntitlementComplaint.isResolved()){
			holder.btnUpdate.setVisibility(View.GONE);
		}

		// Members are read on each bind by hh_p_id and shown in a new two-column grid, or the
		// section is hidden when none are stored.
		HashMap<String, String> conditionForIndividuals = new HashMap<>();
		conditionForIndividuals.put("hh_p_id", String.valueOf(householdEntitlementComplaint.getHhPId()));
		ArrayList<Person> indMasters = IndividualMasterController.getInstance().select(conditionForIndividuals);

		if(indMasters.size() > 0){
			holder.layoutFamilyMembers.setVisibility(View.VISIBLE);

			HouseholdMemberAdapterForView adapter = new HouseholdMemberAdapterForView(mContext, indMasters);
			RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(mContext, 2);
			holder.familyList.setLayoutManager(mLayoutManager);
			holder.familyList.setItemAnimator(new DefaultItemAnimator());
			holder.familyList.setAdapter(adapter);
		}else{
			holder.layoutFamilyMembers.setVisibility(View.GONE);
		}

		holder.btnUpdate.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext, GrievanceUpdateForHouseholdActivity.class);
						// download_automatic 1 and FROM_LIST_ACTIVITY mark an update launch from
						// this list; the view button passes 2 and no list flag.
						intent.putExtra("download_automatic", 1);
						intent.putExtra("FROM_LIST_ACTIVITY", true);
						// The complaint object is stored in ZValues before the activity starts, so
						// it is in place when the update screen begins; the view path stores
						// nothing there and passes only comp_id.
						ZValues.setHouseholdEntitlementComplaint(householdEntitlementComplaint);
						intent.putExtra("comp_id", householdEntitlementComplaint.getComplaintId());
						((Activity) mContext).startActivityForResult(intent, 1);
					}
				}
		);

		holder.btnView.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext, GrievanceUpdateForHouseholdActivity.class);
						intent.putExtra("download_automatic", 2);
						// Request code 2 lets the host Activity's onActivityResult tell a return
						// from viewing apart from a return from updating (code 1).
						intent.putExtra("comp_id", householdEntitlementComplaint.getComplaintId());
						((Activity) mContext).startActivityForResult(intent, 2);
					}
				}
		);
	}

	@Override
	public int getItemCount() {
		return householdEntitlementComplaints.size();
	}
}
