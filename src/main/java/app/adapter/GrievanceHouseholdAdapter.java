/*
 * Shows household grievance records as RecyclerView rows, each with an id, code, label and content
 * text, plus the living members of that household in a nested two-column grid. Two access checks
 * read once in the constructor decide whether the view and update buttons appear on each row.
 * onBindViewHolder hands each holder to bindGrievance, which fills the texts, looks up members by
 * the record's code id, and wires long-press copying and the button launches. Both buttons open
 * GrievanceUpdateForHouseholdActivity with startActivityForResult, so the context passed in must
 * be an Activity.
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.org.cyrifen.geetadmin.grievance.GrievanceUpdateForHouseholdActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.household.IndividualMasterController;
import app.model.Document2;
import app.util2.AppUtils;
import app.util2.ServiceLocator;

public class GrievanceHouseholdAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList grievances;
    /**
     * Both access flags are read once at construction, so every row bound by this adapter uses
     * those values.
     */
    boolean canViewHouseholds;
    boolean canUpdateHouseholds;

    class GrievanceHouseholdViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView valueText;
        TextView dateText;
        TextView statusText;
        TextView grievanceIdText;

        Button updateButton;
        Button viewButton;

        ViewGroup individualSection;
        RecyclerView individualList;

        ViewGroup detailSection;

        GrievanceHouseholdViewHolder(View itemView) {
            super(itemView);

            individualList = itemView.findViewById(ResourceIdsPrimary.individualList);
            individualSection = itemView.findViewById(ResourceIdsPrimary.individualSection);
            detailSection = itemView.findViewById(ResourceIdsPrimary.nameSection);

            statusText = itemView.findViewById(ResourceIdsPrimary.statusText);
            grievanceIdText = itemView.findViewById(ResourceIdsPrimary.idText);

            nameText = itemView.findViewById(ResourceIdsPrimary.grievanceNameText);
            valueText = itemView.findViewById(ResourceIdsPrimary.nameText);
            dateText = itemView.findViewById(ResourceIdsPrimary.dateText);
            updateButton = itemView.findViewById(ResourceIdsPrimary.updateButton);
            viewButton = itemView.findViewById(ResourceIdsPrimary.viewButton);
        }
    }

    public GrievanceHouseholdAdapter(Context context, ArrayList grievances) {
        this.context = context;
        this.grievances = grievances;
        this.canViewHouseholds = AppUtils.hasAccess("DataEntry.getGrievanceEntryViewHH");
        this.canUpdateHouseholds = AppUtils.hasAccess("DataEntry.getGrievanceEntryUpdateHH");
    }

    @Override
    public GrievanceHouseholdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIdsLayout.itemGrievanceHousehold, parent, false);
        return new GrievanceHouseholdViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return grievances.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GrievanceHouseholdViewHolder grievanceViewHolder = (GrievanceHouseholdViewHolder) holder;
        bindGrievance(grievanceViewHolder, position);
    }

    public void bindGrievance(GrievanceHouseholdViewHolder holder, final int position) {

        // Every item in the list must be a Document2; any other type throws ClassCastException
        // when its row binds.
        final Document2 document = (Document2) this.grievances.get(position);

        holder.grievanceIdText.setText(String.valueOf(document.getCodeId()));

        String valueText = document.getCode();
        // An empty or missing code hides the detail section with GONE, so the row collapses
        // instead of leaving a blank gap.
        if (AppUtils.isNonEmpty(valueText)) {
            holder.detailSection.setVisibility(View.VISIBLE);
            holder.valueText.setText(String.valueOf(valueText));
        } else {
            holder.detailSection.setVisibility(View.GONE);
        }

        holder.nameText.setText(String.valueOf(document.getId()));
        holder.valueText.setText(String.valueOf(document.getCode()));
        holder.dateText.setText(document.getLabel());
        holder.statusText.setText(document.getContent());

        // Listeners are replaced on every bind because holders are recycled; each anonymous
        // listener captures this position's document, so a long press copies the current row's
        // code.
        holder.valueText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.copyToClipboard(context, String.valueOf(document.getCode()));
                return true;
            }
        });

        holder.grievanceIdText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.copyToClipboard(context, String.valueOf(document.getCodeId()));
                return true;
            }
        });

        // Visibility is set in both branches because a recycled holder may still carry the state
        // of a row bound earlier.
        if (canViewHouseholds) {
            holder.viewButton.setVisibility(View.VISIBLE);
        } else {
            holder.viewButton.setVisibility(View.GONE);
        }

        if (canUpdateHouseholds) {
            holder.updateButton.setVisibility(View.VISIBLE);
        } else {
            holder.updateButton.setVisibility(View.GONE);
        }

        // This check runs last and so sets the update button's final visibility: it is shown only
        // with update access and when the document is not marked deleted.
        if (!canUpdateHouseholds || document.isDeleted()) {
            holder.updateButton.setVisibility(View.GONE);
        } else {
            holder.updateButton.setVisibility(View.VISIBLE);
        }

        // Members are looked up with hh_p_id set to the grievance's code id as a string; the query
        // runs on every bind, on the calling thread.
        HashMap hashMap = new HashMap();
        hashMap.put("hh_p_id", String.valueOf(document.getCodeId()));
        ArrayList members = null;

        // A failing lookup is printed and leaves members null, which falls into the hidden-section
        // branch below.
        try {
            members = IndividualMasterController.getInstance().findAlive(hashMap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A new HouseholdIndividualAdapter and a two-column GridLayoutManager are built on each
        // bind, replacing whatever the recycled holder's nested list showed before.
        if (members != null && members.size() > 0) {
            holder.individualSection.setVisibility(View.VISIBLE);
            HouseholdIndividualAdapter householdIndividualAdapter = new HouseholdIndividualAdapter(context, members);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            holder.individualList.setLayoutManager(layoutManager);
            holder.individualList.setItemAnimator(new DefaultItemAnimator());
            holder.individualList.setAdapter(householdIndividualAdapter);
        } else {
            holder.individualSection.setVisibility(View.GONE);
        }

        // The update path sends download_automatic 1 with request code 1 and stores the document
        // with ServiceLocator before launch. The view path below passes only comp_id, with
        // download_automatic 2 and request code 2, so the caller's onActivityResult can tell the
        // two apart.
        holder.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GrievanceUpdateForHouseholdActivity.class);
                intent.putExtra("download_automatic", 1);
                intent.putExtra("FROM_LIST_ACTIVITY", true);
                ServiceLocator.setDataService(document);
                intent.putExtra("comp_id", document.getId());
                ((Activity)context).startActivityForResult(intent, 1);

            }
        });

        holder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GrievanceUpdateForHouseholdActivity.class);
                intent.putExtra("download_automatic", 2);
                intent.putExtra("comp_id", document.getId());
                ((Activity)context).startActivityForResult(intent, 2);
            }
        });
    }
}
