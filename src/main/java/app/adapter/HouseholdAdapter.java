/*
 * Lists households, held as Visit objects, as RecyclerView rows. Each row shows an id, an optional
 * name, an optional value looked up from HouseholdMasterTable, and the living members in a nested
 * two-column grid. onBindViewHolder passes each holder to bindHousehold, which queries both tables
 * for that row, fills the texts, and wires long-press copying plus three buttons, all of which
 * send the visit id as hh_p_id. The update button opens UpdateHouseholdActivity for a result,
 * while the two tracking buttons start HouseholdTrackingViewActivity and
 * HouseholdTrackingActivity. No access checks are made here, so button visibility is left as the
 * layout defines it.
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

import in.org.cyrifen.geetadmin.dataEntry.UpdateHouseholdActivity;
import in.org.cyrifen.geetadmin.tracking.HouseholdTrackingActivity;
import in.org.cyrifen.geetadmin.tracking.HouseholdTrackingViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.household.HouseholdMasterTable;
import app.household.IndividualMasterController;
import app.model.Visit;
import app.util2.AppUtils;

public class HouseholdAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList households;

    class HouseholdViewHolder extends RecyclerView.ViewHolder {

        TextView idText;
        TextView nameText;
        ViewGroup idSection;
        ViewGroup nameSection;
        ViewGroup individualSection;
        TextView valueText;
        RecyclerView individualList;

        Button updateButton;
        Button trackingButton;
        Button trackButton;

        HouseholdViewHolder(View itemView) {
            super(itemView);

            individualList = itemView.findViewById(ResourceIdsPrimary.individualList);
            individualSection = itemView.findViewById(ResourceIdsPrimary.individualSection);

            nameSection = itemView.findViewById(ResourceIdsPrimary.nameSection);
            idSection = itemView.findViewById(ResourceIdsPrimary.idSection);

            idText = itemView.findViewById(ResourceIdsPrimary.idText);
            nameText = itemView.findViewById(ResourceIdsPrimary.nameText);

            valueText = itemView.findViewById(ResourceIdsPrimary.householdValueText);

            updateButton = itemView.findViewById(ResourceIdsPrimary.updateButton);
            trackingButton = itemView.findViewById(ResourceIdsPrimary.trackingButton);
            trackButton = itemView.findViewById(ResourceIdsPrimary.trackButton);
        }
    }

    public HouseholdAdapter(Context context, ArrayList households) {
        this.context = context;
        this.households = households;
    }

    @Override
    public HouseholdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIdsLayout.itemHousehold,
                parent, false);
        return new HouseholdViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return households.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HouseholdViewHolder householdViewHolder = (HouseholdViewHolder) holder;
        bindHousehold(householdViewHolder, position);
    }

    public void bindHousehold(HouseholdViewHolder holder, final int position) {

        // Items must be Visit objects; getVisitId serves as the household key for every lookup and
        // launch in this method.
        final Visit visit = (Visit) this.households.get(position);
        try {
            // The looked-up value is written back into the Visit held in the list, so later binds
            // and the long-press copy read it from there. A failed lookup is printed and leaves
            // the earlier value in place.
            visit.setDoctorName(HouseholdMasterTable.getInstance().getTinByPid(visit.getVisitId()));
        }catch(Exception e){ e.printStackTrace();}
        // An empty value hides idSection with GONE; idText is filled regardless of this check.
        if (AppUtils.isNonEmpty(visit.getDoctorName())) {
            holder.idSection.setVisibility(View.VISIBLE);
            holder.valueText.setText(visit.getDoctorName());
        } else {
            holder.idSection.setVisibility(View.GONE);
        }
        holder.idText.setText(String.valueOf(visit.getVisitId()));

        // The name follows the same pattern: nameSection collapses when the name is empty.
        if (AppUtils.isNonEmpty(visit.getPatientName())) {
            holder.nameSection.setVisibility(View.VISIBLE);
            holder.nameText.setText(visit.getPatientName());
        } else {
            holder.nameSection.setVisibility(View.GONE);
        }

        // Listeners are replaced on each bind because holders are recycled; each one captures this
        // row's visit.
        holder.nameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.copyToClipboard(context, String.valueOf(visit.getPatientName()));
                return true;
            }
        });

        holder.idText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.copyToClipboard(context, String.valueOf(visit.getVisitId()));
                return true;
            }
        });

        holder.valueText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.copyToClipboard(context, visit.getDoctorName());
                return true;
            }
        });

        // Members come from findAlive with hh_p_id set to the visit id as a string. The query runs
        // on every bind, and any exception leaves members null, which hides the section.
        final HashMap hashMap = new HashMap();
        hashMap.put("hh_p_id", String.valueOf(visit.getVisitId()));
        ArrayList members = null;
        try {
            members = IndividualMasterController.getInstance().findAlive(hashMap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (members != null && members.size() > 0) {
            holder.individualSection.setVisibility(View.VISIBLE);
            // A new nested adapter and two-column grid replace whatever the recycled holder's list
            // held before.
            HouseholdIndividualAdapter householdIndividualAdapter = new HouseholdIndividualAdapter(context, members);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            holder.individualList.setLayoutManager(layoutManager);
            holder.individualList.setItemAnimator(new DefaultItemAnimator());
            holder.individualList.setAdapter(householdIndividualAdapter);
        } else {
            holder.individualSection.setVisibility(View.GONE);
        }

        // Only the update launch uses startActivityForResult, with request code 1, so the context
        // must be an Activity; the tracking launches use plain startActivity and return no result.
        holder.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UpdateHouseholdActivity.class);
                intent.putExtra("hh_p_id", visit.getVisitId());
                ((Activity)context).startActivityForResult(intent, 1);
            }
        });

        holder.trackingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HouseholdTrackingViewActivity.class);
                intent.putExtra("hh_p_id", visit.getVisitId());
                context.startActivity(intent);
            }
        });

        holder.trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HouseholdTrackingActivity.class);
                intent.putExtra("hh_p_id", visit.getVisitId());
                context.startActivity(intent);
            }
        });
    }
}
