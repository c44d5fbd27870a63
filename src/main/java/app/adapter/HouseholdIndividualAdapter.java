/*
 * Shows a household's members as short entries in a nested list, which HouseholdAdapter and
 * GrievanceHouseholdAdapter build for each of their rows. Each entry shows the person's first
 * name, or the person id followed by an asterisk when there is no first name, beside a formatted
 * email line. One access check, read in the constructor, decides whether the entry is colored and
 * enabled. Tapping an enabled entry opens UpdateIndividualActivity for a result, so the context
 * must be an Activity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.org.cyrifen.geetadmin.dataEntry.UpdateIndividualActivity;

import java.util.List;

import app.common.ColorIds;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.model.Person;
import app.util2.AppUtils;
import app.util2.DisplayFormat;

public class HouseholdIndividualAdapter extends RecyclerView.Adapter {

    private Context context;
    private List individuals;
    /**
     * Read once per adapter; because the household adapters build a new one on every bind, this
     * check runs again for each household row.
     */
    boolean canView;

    class HouseholdIndividualViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView valueText;

        HouseholdIndividualViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(ResourceIdsPrimary.individualNameText);
            valueText = itemView.findViewById(ResourceIdsPrimary.valueText);
        }
    }

    public HouseholdIndividualAdapter(Context context, List individuals) {
        this.context = context;
        this.individuals = individuals;
        this.canView = AppUtils.hasAccess("DataEntry.getIndividualsEntry");
    }

    @Override
    public HouseholdIndividualViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIdsLayout.itemHouseholdIndividual,
                parent, false);
        return new HouseholdIndividualViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return individuals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder householdIndividualViewHolder,
                                 int position) {

        HouseholdIndividualViewHolder holder =
                (HouseholdIndividualViewHolder) householdIndividualViewHolder;
        bindIndividual(holder, position);
    }

    public void bindIndividual(final HouseholdIndividualViewHolder holder, final int position) {

        final Person person = (Person) this.individuals.get(position);
        String valueText;
        String idMarker = "";

        // entries without a first name show their id, marked with an asterisk
        if (!AppUtils.isNonEmpty(person.getFirstName())) {
            valueText = String.valueOf(person.getPersonId());
            idMarker = "*";
        } else {
            valueText = person.getFirstName();
        }

        // Without access the value is drawn in colorPrimary and disabled, and a disabled view
        // ignores taps and long presses, so neither listener on valueText fires for it.
        if (canView) {
            holder.valueText.setTextColor(ContextCompat.getColor(context, ColorIds.colorDivider));
            holder.valueText.setEnabled(true);
        } else {
            holder.valueText.setTextColor(ContextCompat.getColor(context, ColorIds.colorPrimary));
            holder.valueText.setEnabled(false);
        }

        String description = DisplayFormat.format(person.getEmail());
        holder.nameText.setText(description);
        holder.valueText.setText(valueText + idMarker);

        // copiedValue leaves out idMarker: for an empty first name and id 42 the entry shows
        // "42*", but a long press copies "42". It is final so the anonymous listener can capture
        // it.
        final String copiedValue = valueText;
        holder.valueText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.copyToClipboard(context, copiedValue);
                return true;
            }
        });

        holder.nameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the formatted text already on screen rather than the raw email.
                AppUtils.copyToClipboard(context, holder.nameText.getText().toString());
                return true;
            }
        });


        // Launches with request code 1 and the person id as ind_p_id; the result goes to the
        // Activity that hosts this nested list.
        holder.valueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UpdateIndividualActivity.class);
                intent.putExtra("ind_p_id", person.getPersonId());
                ((Activity)context).startActivityForResult(intent, 1);
            }
        });
    }
}
