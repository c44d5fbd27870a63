/*
 * Binds a list of individual tracking records into rows of the same tracking-register layout used
 * for households, one row per record in list order. Each bind looks up scheme masters by the
 * record's scheme id and shows the first match's name. The applied and availed columns show the
 * record's dates or the "not yet" strings from the constructor's context, depending on its flags.
 */
package in.org.cyrifen.geetadmin.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.org.cyrifen.core.db.controller.SchemesMasterController;
import app.model.IndTracking;
import in.org.cyrifen.core.db.model.SchemesMaster;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ComplaintListAdapterForIndividual extends RecyclerView.Adapter<ComplaintListAdapterForIndividual.MyViewHolder> {

    private Context mContext;
    /**
     * Read by index on each bind and kept without copying, so the caller's list decides both the
     * row count and the content.
     */
    private ArrayList<IndTracking> indTrackings;

    /**
     * Caches the scheme-name, applied-date and availed-date views of one row, so that recycled
     * rows reuse them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvSchemeName;
        TextView tvAppliedDate;
        TextView tvAvailedDate;

        MyViewHolder(View view) {
            super(view);
            tvSchemeName = (TextView) view.findViewById(R.id.tv_scheme_name);
            tvAppliedDate = (TextView) view.findViewById(R.id.tv_applied_date);
            tvAvailedDate = (TextView) view.findViewById(R.id.tv_availed_date);
        }
    }

    public ComplaintListAdapterForIndividual(Context mContext, ArrayList<IndTracking> indTrackings) {
        this.mContext = mContext;
        this.indTrackings = indTrackings;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, because RecyclerView adds
        // the returned view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_tracking_register, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        IndTracking indTracking = indTrackings.get(position);

        // A fresh single-key condition is built for each row. For example, scheme id 12 becomes
        // sc_id = "12" before the select.
        HashMap<String, String> conditionForSchemeMaster = new HashMap<>();
        conditionForSchemeMaster.put("sc_id", String.valueOf(indTracking.getSchemeId()));
        ArrayList<SchemesMaster> schemesMasters = SchemesMasterController.getInstance().select(conditionForSchemeMaster);
        // With no matching scheme a log line is written, and the three texts are cleared
        // for this row.
        if (schemesMasters.size() <= 0) {
            Log.i(ZUtility.TAG, "scheme not found with scheme_id " + indTracking.getSchemeId());
            holder.tvSchemeName.setText("");
            holder.tvAppliedDate.setText("");
            holder.tvAvailedDate.setText("");
        } else {
            // Only the first scheme in the returned list is shown, even when more than one
            // matches.
            SchemesMaster schemesMaster = schemesMasters.get(0);
            holder.tvSchemeName.setText(schemesMaster.getName());
            // The applied flag alone decides whether the applied column shows a date or the
            // not-applied-yet string. The availed flag below does the same for its own column.
            if (indTracking.getIsApplied()) {
                holder.tvAppliedDate.setText(indTracking.getAppliedDate());
            } else {
                holder.tvAppliedDate.setText(mContext.getString(R.string.not_applied_yet));
            }
            if (indTracking.getIsAvailed()) {
                holder.tvAvailedDate.setText(indTracking.getAvailedDate());
            } else {
                holder.tvAvailedDate.setText(mContext.getString(R.string.not_availed_yet));
            }
        }
    }

    @Override
    public int getItemCount() {
        return indTrackings.size();
    }
}
