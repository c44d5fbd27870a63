/*
 * Shows household members from Person records as grid items. Each item has a formatted name taken
 * from the Person's email field and a number taken from its first-name field, falling back to the
 * person id. Long-pressing either text copies it, and tapping the number opens
 * UpdateIndividualActivity for a result. The permission flag read in the constructor decides
 * whether the number is enabled. HouseHoldListAdapter and HouseholdGrievanceListAdapter nest this
 * adapter in their member grids.
 */
package in.org.cyrifen.geetadmin.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.Person;
import app.util2.DisplayFormat;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.dataEntry.UpdateIndividualActivity;

import java.util.List;

public class HouseholdMemberAdapterForView extends RecyclerView.Adapter<HouseholdMemberAdapterForView.MyViewHolder> {

	private Context mContext;
	private List<Person> indMasters;
	boolean hasAccessToUpdateIndividual;

	public HouseholdMemberAdapterForView(Context mContext, List<Person> individuals) {
		this.mContext = mContext;
		this.indMasters = individuals;
		hasAccessToUpdateIndividual = ZUtility.userHasAccessTo("DataEntry.getIndividualsEntry");
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		TextView tvName, tvECNumber;
		MyViewHolder(View view) {
			super(view);
			tvName = (TextView) view.findViewById(R.id.tv_name);
			tvECNumber = (TextView) view.findViewById(R.id.tv_ec_number);
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.template_hh_members, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		final Person indMaster = indMasters.get(position);
		String ecNumberSuffix = "";
		final String ecNumber;
		// Example: a Person with a blank first name and id 42 shows "42*"; the asterisk marks the
		// fallback and is left out of what a long press copies.
		if(!ZUtility.validString(indMaster.getFirstName())) {
			ecNumber = String.valueOf(indMaster.getPersonId());
			ecNumberSuffix = "*";
		}else{
			ecNumber = indMaster.getFirstName();
		}

		// Disabling the view also stops its click listener from firing, so without access a tap
		// does not open the update screen.
		if(hasAccessToUpdateIndividual) {
			holder.tvECNumber.setTextColor(ContextCompat.getColor(mContext, R.color.colorLinkButton));
			holder.tvECNumber.setEnabled(true);
		}else{
			holder.tvECNumber.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack));
			holder.tvECNumber.setEnabled(false);
		}

		holder.tvName.setText(DisplayFormat.format(indMaster.getEmail()));
		holder.tvECNumber.setText(ecNumber +ecNumberSuffix);

		holder.tvECNumber.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				ZUtility.copyToClipboard(mContext, ecNumber);
				return true;
			}
		});

		holder.tvName.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Copies the displayed text, that is, the formatted form rather than the raw email
				// value.
				ZUtility.copyToClipboard(mContext, holder.tvName.getText().toString());
				return true;
			}
		});

		holder.tvECNumber.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext, UpdateIndividualActivity.class);
						// The context must be an Activity, or the cast throws; request code 1 is
						// what the host sees in onActivityResult.
						intent.putExtra("ind_p_id", indMaster.getPersonId());
						((Activity) mContext).startActivityForResult(intent, 1);
					}
				}
		);

	}

	@Override
	public int getItemCount() {
		return indMasters.size();
	}
}
