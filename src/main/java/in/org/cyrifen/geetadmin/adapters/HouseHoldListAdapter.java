/*
 * Binds a list of household records to cards. Each card shows the temporary household number, the
 * household number and TIN when present, a two-column grid of the household's members, and buttons
 * that open the update and tracking screens. The list is kept by reference, so getItemCount and
 * each bind see later changes to it once the adapter is notified. Each bind does two database
 * reads: the TIN by hh_p_id through HouseholdMasterController, and the members through
 * IndividualMasterController, whose rows feed a new HouseholdMemberAdapterForView. The context
 * must be an Activity, because the update button casts it to start a screen for a result.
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

import in.org.cyrifen.core.db.controller.HouseholdMasterController;
import in.org.cyrifen.core.db.controller.IndividualMasterController;
import in.org.cyrifen.core.db.model.HHMaster;
import app.model.Person;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.dataEntry.UpdateHouseholdActivity;
import in.org.cyrifen.geetadmin.tracking.HouseholdTrackingActivity;
import in.org.cyrifen.geetadmin.tracking.HouseholdTrackingViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class HouseHoldListAdapter extends RecyclerView.Adapter<HouseHoldListAdapter.MyViewHolder> {

	private Context mContext;
	private ArrayList<HHMaster> filtered_hh_master;

	public HouseHoldListAdapter(Context mContext, ArrayList<HHMaster> hh_masters) {
		this.mContext = mContext;
		this.filtered_hh_master = hh_masters;
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		RecyclerView familyList;
		ViewGroup layoutFamilyMembers;
		TextView tvTempHHNumber, tvHHNumber, tvTin;
		Button btnUpdateHousehold, btnHouseholdTracking, btnRegisterTracking;
		ViewGroup layoutHHNumber, layoutTinNumber;

		MyViewHolder(View view) {
			super(view);
			familyList = (RecyclerView) view.findViewById(R.id.recycler_family_list);
			layoutFamilyMembers = (ViewGroup) view.findViewById(R.id.layout_family_members);
			layoutHHNumber = (ViewGroup) view.findViewById(R.id.layout_hh_number);
			layoutTinNumber = (ViewGroup) view.findViewById(R.id.layout_tin_number);
			tvTempHHNumber = (TextView) view.findViewById(R.id.tv_temp_hh_number);
			tvHHNumber = (TextView) view.findViewById(R.id.tv_hh_number);
			tvTin = (TextView) view.findViewById(R.id.tv_tin_number);
			btnUpdateHousehold = (Button) view.findViewById(R.id.btn_update);
			btnHouseholdTracking = (Button) view.findViewById(R.id.btn_tracking);
			btnRegisterTracking = (Button) view.findViewById(R.id.btn_register_tracking);
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.template_household, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		final HHMaster hhMaster = filtered_hh_master.get(position);

		// The TIN is fetched again on every bind and written into the model, so after its row has
		// been shown the HHMaster in the list holds the latest stored TIN.
		hhMaster.setTin(HouseholdMasterController.getInstance().getTin(hhMaster.getHhPId()));

		// Both branches set visibility because holders are recycled: without the GONE branch, a
		// row with no TIN could show a layout left visible by an earlier row.
		if(ZUtility.validString(hhMaster.getTin())){
			holder.layoutTinNumber.setVisibility(View.VISIBLE);
			holder.tvTin.setText(hhMaster.getTin());
		}else{
			holder.layoutTinNumber.setVisibility(View.GONE);
		}

		// hh_p_id, the local numeric key, is always shown; the household number (hh_id) appears
		// only when it holds a valid string.
		holder.tvTempHHNumber.setText(String.valueOf(hhMaster.getHhPId()));

		if(ZUtility.validString(hhMaster.getHhId())) {
			holder.layoutHHNumber.setVisibility(View.VISIBLE);
			holder.tvHHNumber.setText(hhMaster.getHhId());
		}else{
			holder.layoutHHNumber.setVisibility(View.GONE);
		}

		// Long-pressing any of the three numbers copies its value through ZUtility; returning true
		// consumes the press so no click follows it.
		holder.tvHHNumber.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				ZUtility.copyToClipboard(mContext, String.valueOf(hhMaster.getHhId()));
				return true;
			}
		});

		holder.tvTempHHNumber.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				ZUtility.copyToClipboard(mContext, String.valueOf(hhMaster.getHhPId()));
				return true;
			}
		});

		holder.tvTin.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				ZUtility.copyToClipboard(mContext, hhMaster.getTin());
				return true;
			}
		});

		// Members are matched on the column hh_p_id equal to this household's local key; an empty
		// result hides the whole member section.
		HashMap<String, String> conditionForIndividuals = new HashMap<>();
		conditionForIndividuals.put("hh_p_id", String.valueOf(hhMaster.getHhPId()));
		ArrayList<Person> indMasters = IndividualMasterController.getInstance().select(conditionForIndividuals);

		if(indMasters.size() > 0){
			holder.layoutFamilyMembers.setVisibility(View.VISIBLE);

			HouseholdMemberAdapterForView adapter = new HouseholdMemberAdapterForView(mContext, indMasters);
			// Each bind builds a new two-column grid and adapter for the nested list, replacing
			// whatever the recycled holder showed before.
			RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(mContext, 2);
			holder.familyList.setLayoutManager(mLayoutManager);
			holder.familyList.setItemAnimator(new DefaultItemAnimator());
			holder.familyList.setAdapter(adapter);
		}else{
			holder.layoutFamilyMembers.setVisibility(View.GONE);
		}

		holder.btnUpdateHousehold.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Request code 1 lets the host Activity's onActivityResult recognise a
						// return from the update screen; the cast throws ClassCastException if the
						// context is not an Activity.
						Intent intent = new Intent(mContext, UpdateHouseholdActivity.class);
						intent.putExtra("hh_p_id", hhMaster.getHhPId());
						((Activity) mContext).startActivityForResult(intent, 1);
					}
				}
		);

		holder.btnHouseholdTracking.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The two tracking buttons use plain startActivity and pass the same
						// hh_p_id extra, so no result comes back to this list.
						Intent intent = new Intent(mContext, HouseholdTrackingViewActivity.class);
						intent.putExtra("hh_p_id", hhMaster.getHhPId());
						mContext.startActivity(intent);
					}
				}
		);

		holder.btnRegisterTracking.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext, HouseholdTrackingActivity.class);
						intent.putExtra("hh_p_id", hhMaster.getHhPId());
						mContext.startActivity(intent);
					}
				}
		);

	}

	@Override
	public int getItemCount() {
		return filtered_hh_master.size();
	}
}
