/*
 * Lists household members from IndMaster rows, showing each name and an EC number. When no EC id
 * exists, it shows the individual's local id under a temporary EC number label instead. Tapping
 * the number opens UpdateIndividualActivity for that individual, but only when
 * ZUtility.canIndRecordUpdatable is set. The permission flag, read once in the constructor,
 * decides whether the number looks and acts like a link. The context must be an
 * UpdateHouseholdActivity, since the click casts it to that type.
 */
package in.org.cyrifen.geetadmin.adapters;

import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.org.cyrifen.core.db.model.IndMaster;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.dataEntry.UpdateHouseholdActivity;
import in.org.cyrifen.geetadmin.dataEntry.UpdateIndividualActivity;

import java.util.List;

public class HouseHoldMemberListAdapter extends RecyclerView.Adapter<HouseHoldMemberListAdapter.MyViewHolder> {

	private Context mContext;
	private List<IndMaster> indMasters;
	boolean hasAccessToUpdateIndividual;
	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView tvName, tvECid, tvECidHolder;
		MyViewHolder(View view) {
			super(view);
			tvName = (TextView) view.findViewById(R.id.tv_name);
			tvECid = (TextView) view.findViewById(R.id.tv_ec_id);
			tvECidHolder = (TextView) view.findViewById(R.id.tv_ec_id_holder);
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.template_hh_family, parent, false);

		return new MyViewHolder(itemView);
	}

	public HouseHoldMemberListAdapter(Context mContext, List<IndMaster> indMasters) {
		this.mContext = mContext;
		this.indMasters = indMasters;
		// Read once here, so a permission change takes effect only for a newly created adapter.
		hasAccessToUpdateIndividual = ZUtility.userHasAccessTo("DataEntry.getIndividualsEntry");
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		final IndMaster indMaster = indMasters.get(position);
		String ec_id;
		String ec_id_text;
		// Example: an individual with no EC id and ind_p_id 57 shows the temporary EC label with
		// ": 57"; once an EC id is set, it replaces the id under the EC label.
		if(!ZUtility.validString(indMaster.getEcId())) {
			ec_id = String.valueOf(indMaster.getIndPid());
			ec_id_text = mContext.getString(R.string.temp_ec_number);
		}else{
			ec_id = indMaster.getEcId();
			ec_id_text = mContext.getString(R.string.ec_number);
		}
		// A disabled TextView does not fire its click listener, so both the access flag and
		// canIndRecordUpdatable must hold for a tap to open the update screen.
		if(hasAccessToUpdateIndividual && ZUtility.canIndRecordUpdatable) {
			holder.tvECid.setTextColor(ContextCompat.getColor(mContext, R.color.colorLinkButton));
			holder.tvECid.setEnabled(true);
		}else{
			holder.tvECid.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack));
			holder.tvECid.setEnabled(false);
		}

		holder.tvECidHolder.setText(ec_id_text);
		holder.tvName.setText(": "+indMaster.getName());
		holder.tvECid.setText(": "+ec_id);
		if(ZUtility.canIndRecordUpdatable) {
			holder.tvECid.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, UpdateIndividualActivity.class);
					intent.putExtra("ind_p_id", indMaster.getIndPid());
					((UpdateHouseholdActivity) mContext).startActivityForResult(intent, 1);
				}
			});
		}

	}

	@Override
	public int getItemCount() {
		return indMasters.size();
	}

}
