/*
 * Shows individual grievance records, held as Asset items, as RecyclerView rows with an id, code,
 * body, formatted label and title. View and update access are read once in the constructor and
 * applied on every bind. The update button is also hidden for assets whose isEnabled returns true.
 * onBindViewHolder delegates to bindGrievance, which fills the texts, wires long-press copying and
 * launches GrievanceUpdateForIndividualActivity from either button; the context must be an
 * Activity because both buttons call startActivityForResult on it.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.org.cyrifen.geetadmin.grievance.GrievanceUpdateForIndividualActivity;

import java.util.ArrayList;

import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.model.Asset;
import app.util2.AppUtils;
import app.util2.DisplayFormat;
import app.util2.ServiceLocator;

public class GrievanceIndividualAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList grievances;
    private boolean canView;
    private boolean canUpdate;

    class GrievanceIndividualViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView countText;
        ViewGroup detailSection;
        TextView valueText;
        TextView dateText;
        Button updateButton;
        Button viewButton;

        TextView grievanceIdText;
        TextView statusText;

        GrievanceIndividualViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(ResourceIdsPrimary.grievanceNameText);
            statusText = itemView.findViewById(ResourceIdsPrimary.statusText);
            grievanceIdText = itemView.findViewById(ResourceIdsPrimary.individualNameText);
            countText = itemView.findViewById(ResourceIdsPrimary.codeText);
            detailSection = itemView.findViewById(ResourceIdsPrimary.detailSection);
            valueText = itemView.findViewById(ResourceIdsPrimary.valueText);
            dateText = itemView.findViewById(ResourceIdsPrimary.dateText);
            updateButton = itemView.findViewById(ResourceIdsPrimary.updateButton);
            viewButton = itemView.findViewById(ResourceIdsPrimary.viewButton);
        }
    }

    public GrievanceIndividualAdapter(Context context, ArrayList grievances) {
        this.context = context;
        this.grievances = grievances;
        this.canView = AppUtils.hasAccess("DataEntry.getGrievanceEntryView");
        this.canUpdate = AppUtils.hasAccess("DataEntry.getGrievanceEntryUpdate");
    }

    @Override
    public GrievanceIndividualViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIdsLayout.itemGrievanceIndividual,
                parent, false);
        return new GrievanceIndividualViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return grievances.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GrievanceIndividualViewHolder grievanceViewHolder = (GrievanceIndividualViewHolder) holder;
        bindGrievance(grievanceViewHolder, position);
    }

    public void bindGrievance(GrievanceIndividualViewHolder holder, final int position) {

        // Every item must be an Asset; any other type throws ClassCastException when its row
        // binds.
        final Asset asset = (Asset) this.grievances.get(position);

        holder.countText. setText(String.valueOf(asset.getCodeId()));

        String valueText = asset.getCode();
        // An empty code makes the section INVISIBLE rather than GONE, so it keeps its space and
        // the row stays the same height.
        if (AppUtils.isNonEmpty(valueText)) {
            holder.detailSection.setVisibility(View.VISIBLE);
            holder.valueText.setText(String.valueOf(valueText));
        } else {
            holder.detailSection.setVisibility(View.INVISIBLE);
        }

        holder.statusText.setText(asset.getBody());
        holder.nameText.setText(String.valueOf(asset.getId()));
        // Only the label passes through DisplayFormat.format; the other fields are shown as
        // returned.
        holder.grievanceIdText.setText(DisplayFormat.format(asset.getLabel()));
        holder.dateText.setText(asset.getTitle());

        holder.valueText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.copyToClipboard(context, String.valueOf(asset.getCode()));
                return true;
            }
        });

        // Copies whatever countText shows, which bindGrievance set from getCodeId at the top, so
        // the copied value matches the screen.
        holder.countText .setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.copyToClipboard(context, holder.countText.getText().toString());
                return true;
            }
        });

        // Both buttons get a visibility in every branch so a recycled holder never keeps the
        // previous row's state.
        if (canView) {
            holder.viewButton.setVisibility(View.VISIBLE);
        } else {
            holder.viewButton.setVisibility(View.GONE);
        }

        if (canUpdate) {
            holder.updateButton.setVisibility(View.VISIBLE);
        } else {
            holder.updateButton.setVisibility(View.GONE);
        }

        // This check has the final say over the update button: it is hidden without update access
        // or when isEnabled is true, and shown only when access exists and isEnabled is false.
        if (!canUpdate || asset.isEnabled()) {
            holder.updateButton.setVisibility(View.GONE);
        } else {
            holder.updateButton.setVisibility(View.VISIBLE);
        }

        // The update launch uses request code 1 and download_automatic 1, sets FROM_LIST_ACTIVITY,
        // and stores the asset through ServiceLocator.setTokenService before the activity starts.
        holder.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GrievanceUpdateForIndividualActivity.class);
                intent.putExtra("download_automatic", 1);
                intent.putExtra("FROM_LIST_ACTIVITY", true);
                ServiceLocator.setTokenService(asset);
                intent.putExtra("comp_id", asset.getId());
                ((Activity)context).startActivityForResult(intent, 1);

            }
        });

        // The view launch uses request code 2 and download_automatic 2 and sends only comp_id;
        // nothing is stored in ServiceLocator on this path.
        holder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GrievanceUpdateForIndividualActivity.class);
                intent.putExtra("download_automatic", 2);
                intent.putExtra("comp_id", asset.getId());
                ((Activity)context).startActivityForResult(intent, 2);
            }
        });
    }
}
