/*
 * Shows each region item as a check box whose tick mirrors the item's selected flag. Ticking
 * updates the item and then asks the hosting ChangeDefaultSettingsActivity to sync its selected
 * chips; if that call returns false, the tick is undone. changeCheck lets the activity set an
 * item's flag by position and redraw the list.
 */
package in.org.cyrifen.geetadmin.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.util2.SortableItem;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.settings.ChangeDefaultSettingsActivity;

import java.util.ArrayList;

/**
 * VillageAdapter class to populate the villages list to display
 *
 */

public class VillageAdapter extends RecyclerView.Adapter<VillageAdapter.MyViewHolder> {
    Context mContext;
    private ArrayList<SortableItem> dataSet;
    private ChangeDefaultSettingsActivity activity;

    /**
     * VillageAdapter Constructor
     *
     * @param context:Context of the hosting ChangeDefaultSettingsActivity
     * @param regions:Array list of regions to display
     */
    public VillageAdapter(Context context, ArrayList<SortableItem> regions) {
        mContext = context;
        // The cast requires the context to be a ChangeDefaultSettingsActivity; any other context
        // throws ClassCastException here.
        activity = (ChangeDefaultSettingsActivity) mContext;
        dataSet = regions;
    }

    /**
     * MyViewHolder class to display the ArrayList of villages
     *
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbVillageName;

        /**
         * MyViewHolder Constructor
         *
         * @param itemView:View to display list of villages
         */
        MyViewHolder(View itemView) {
            super(itemView);
            cbVillageName = (CheckBox) itemView.findViewById(R.id.cb_village_name);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_village_list, parent, false);
        return new VillageAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final SortableItem region = dataSet.get(position);
        // Cleared before setChecked so that restoring a recycled box does not fire the previous
        // item's listener.
        holder.cbVillageName.setOnCheckedChangeListener(null);
        // The item holds (code, name): the box shows the village name.
        holder.cbVillageName.setText(region.getLabel());
        holder.cbVillageName.setChecked(region.isSelected());
        holder.cbVillageName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                region.setSelected(isChecked);
                // The item is updated before this call so the activity sees the new selection. On
                // false, both the box and the item are reset. That setChecked(false) re-enters
                // this listener with false, which calls syncSelectedChips once more.
                if (!activity.syncSelectedChips()) {
                    holder.cbVillageName.setChecked(false);
                    region.setSelected(false);
                }
            }
        });
    }

    public SortableItem getItem(int position){
        return dataSet.get(position);
    }

    public void changeCheck(int position,boolean targetBool){
        dataSet.get(position).setSelected(targetBool);
        // Rebinds every row, not just the changed position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

}
