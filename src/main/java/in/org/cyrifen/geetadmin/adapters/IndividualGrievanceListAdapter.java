/*
 * Lists grievance complaints one per row, showing complaint id, date, capitalised name, scheme
 * name, a temporary number and the EC id when one exists. Two permission checks run once when the
 * adapter is built and decide whether the View and Update buttons appear. Update is also hidden
 * for resolved complaints. Both buttons launch GrievanceUpdateForIndividualActivity for a result
 * with the complaint id, differing in mode extra and request code. The context must therefore be
 * an Activity, because the click handlers cast it.
 */
package in.org.cyrifen.geetadmin.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import in.org.cyrifen.core.db.model.IndEntitlementComplaint;
import in.org.cyrifen.core.utils.WordsCapitalizer;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.core.utils.ZValues;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.grievance.GrievanceUpdateForIndividualActivity;

import java.util.ArrayList;

public class IndividualGrievanceListAdapter extends RecyclerView.Adapter<IndividualGrievanceListAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<IndEntitlementComplaint> indEntitlementComplaints;
    /**
     * Both access flags are read only in the constructor, so a permission change takes effect only
     * when a new adapter is built.
     */
    private boolean hasAccessToView;
    private boolean hasAccessToUpdate;

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvComplaintId, tvComplaintDate, tvECName, tvTempECNumber, tvECNumber;
        ViewGroup layoutECNumber;
        TextView tvSchemeName;
        Button btnUpdate, btnView;

        MyViewHolder(View itemView) {
            super(itemView);
            tvComplaintId = (TextView) itemView.findViewById(R.id.tv_complaint_id);
            tvComplaintDate = (TextView) itemView.findViewById(R.id.tv_complaint_date);
            tvECName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTempECNumber = (TextView) itemView.findViewById(R.id.tv_temp_ec_number);
            tvECNumber = (TextView) itemView.findViewById(R.id.tv_ec_number);
            layoutECNumber = (ViewGroup) itemView.findViewById(R.id.layout_ec_number);
            tvSchemeName = (TextView) itemView.findViewById(R.id.tv_scheme_name);
            btnUpdate = (Button) itemView.findViewById(R.id.btn_update);
            btnView = (Button) itemView.findViewById(R.id.btn_view);
        }
    }

    public IndividualGrievanceListAdapter(Context mContext, ArrayList<IndEntitlementComplaint> indEntitlementComplaints) {
        this.mContext = mContext;
        this.indEntitlementComplaints = indEntitlementComplaints;
        hasAccessToView = ZUtility.userHasAccessTo("DataEntry.getGrievanceEntryView");
        hasAccessToUpdate = ZUtility.userHasAccessTo("DataEntry.getGrievanceEntryUpdate");

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_grievance_for_individual, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // The complaint is held in a final local so the listeners below act on the record bound
        // here, not on whatever the holder shows later.
        final IndEntitlementComplaint indEntitlementComplaint = indEntitlementComplaints.get(position);

        holder.tvTempECNumber.setText(String.valueOf(indEntitlementComplaint.getIndPId()));

        // When the EC id is missing, the layout is made INVISIBLE rather than GONE, so it keeps
        // its space and rows line up whether or not an EC id is present.
        if (ZUtility.validString(indEntitlementComplaint.getEcId())) {
            holder.layoutECNumber.setVisibility(View.VISIBLE);
            holder.tvECNumber.setText(String.valueOf(indEntitlementComplaint.getEcId()));
        } else {
            holder.layoutECNumber.setVisibility(View.INVISIBLE);
        }

        holder.tvComplaintDate.setText(indEntitlementComplaint.getComplaintDate());
        holder.tvComplaintId.setText(String.valueOf(indEntitlementComplaint.getComplaintId()));
        holder.tvECName.setText(WordsCapitalizer.capitalizeEveryWord(indEntitlementComplaint.getIndName()));
        holder.tvSchemeName.setText(indEntitlementComplaint.getSchemeName());

        // Copies the EC id taken from the record, not the text on screen.
        holder.tvECNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ZUtility.copyToClipboard(mContext, String.valueOf(indEntitlementComplaint.getEcId()));
                return true;
            }
        });

        // Copies the temporary number as displayed. Returning true consumes the long press, so no
        // click follows it.
        holder.tvTempECNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ZUtility.copyToClipboard(mContext, holder.tvTempECNumber.getText().toString());
                return true;
            }
        });

        if(hasAccessToView) {
            holder.btnView.setVisibility(View.VISIBLE);
        } else {
            holder.btnView.setVisibility(View.GONE);
        }

        // This visibility is overwritten just below by the resolved check, which makes the final
        // decision for the Update button.
        if(hasAccessToUpdate) {
            holder.btnUpdate.setVisibility(View.VISIBLE);
        } else {
            holder.btnUpdate.setVisibility(View.GONE);
        }


        // The Update button shows only for an unresolved complaint when the user has update
        // access. For example, resolved with access gives GONE, and unresolved without access also
        // gives GONE.
        if(indEntitlementComplaint.isResolved() || !hasAccessToUpdate) {
            holder.btnUpdate.setVisibility(View.GONE);
        } else {
            holder.btnUpdate.setVisibility(View.VISIBLE);
        }

        // The Update path stores the whole complaint in ZValues before launching, while the View
        // path below passes only the complaint id.
        holder.btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GrievanceUpdateForIndividualActivity.class);
                // The Update path sends mode 1, FROM_LIST_ACTIVITY true and request code 1. The
                // View path sends mode 2 and request code 2, so the launching activity's
                // onActivityResult can tell which button was used.
                intent.putExtra("download_automatic", 1);
                intent.putExtra("FROM_LIST_ACTIVITY", true);
                ZValues.setIndComplaint(indEntitlementComplaint);
                intent.putExtra("comp_id", indEntitlementComplaint.getComplaintId());
                ((Activity)mContext).startActivityForResult(intent, 1);
            }
        });

        holder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast to Activity below throws ClassCastException if the adapter was built
                // with a non-Activity context.
                Intent intent = new Intent(mContext, GrievanceUpdateForIndividualActivity.class);
                intent.putExtra("download_automatic", 2);
                intent.putExtra("comp_id", indEntitlementComplaint.getComplaintId());
                ((Activity)mContext).startActivityForResult(intent, 2);
            }
        });
    }


    @Override
    public int getItemCount() {
        return indEntitlementComplaints.size();
    }
}
