/*
 * Shows a household's members as label and value rows, with the email on a second line. A row is
 * labeled as a name when a first name exists and as an individual id otherwise. The value is
 * enabled and colored only when the constructor's access check passed and AppUtils.debugEnabled is
 * set, and the tap listener is attached only when debugEnabled is set. Taps open
 * UpdateIndividualActivity through the hosting UpdateHouseholdActivity, so this adapter must be
 * hosted by that activity for a tap to work.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.org.cyrifen.geetadmin.dataEntry.UpdateHouseholdActivity;
import in.org.cyrifen.geetadmin.dataEntry.UpdateIndividualActivity;

import java.util.List;

import app.common.ColorIds;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import app.model.Person;
import app.util2.AppUtils;

public class IndividualAdapter extends RecyclerView.Adapter {

    private Context context;
    private List individuals;
    boolean canEdit;

    class IndividualViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView valueText;
        TextView labelText;

        IndividualViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(ResourceIdsPrimary.individualNameText);
            valueText = itemView.findViewById(ResourceIdsPrimary.individualValueText);
            labelText = itemView.findViewById(ResourceIdsPrimary.individualLabelText);
        }
    }

    public IndividualAdapter(Context context, List individuals) {
        this.context = context;
        this.individuals = individuals;
        canEdit = AppUtils.hasAccess("DataEntry.getIndividualsEntry");
    }

    @Override
    public IndividualViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIdsLayout.itemIndividual,
                parent, false);
        return new IndividualViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return individuals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IndividualViewHolder individualViewHolder = (IndividualViewHolder) holder;
        bindIndividual(individualViewHolder, position);
    }

    public void bindIndividual(IndividualViewHolder holder, final int position) {

        final Person person = (Person) this.individuals.get(position);
        String labelText;
        String valueText;

        // Label and value are chosen together. For example, no first name and id 7 gives the
        // individual-id label with ": 7"; otherwise the row gets the name label with ": " and the
        // first name.
        if (!AppUtils.isNonEmpty(person.getFirstName())) {
            labelText = context.getString(ResourceIdsString.labelIndividualId);
            valueText = String.valueOf(person.getPersonId());
        } else {
            labelText = context.getString(ResourceIdsString.labelName);
            valueText = person.getFirstName();
        }

        // Both flags are needed to enable the value; a disabled view ignores taps even when the
        // listener below is set.
        if (canEdit && AppUtils.debugEnabled) {
            holder.valueText.setTextColor(ContextCompat.getColor(context, ColorIds.colorDivider));
            holder.valueText.setEnabled(true);
        } else {
            holder.valueText.setTextColor(ContextCompat.getColor(context, ColorIds.colorPrimary));
            holder.valueText.setEnabled(false);
        }

        holder.labelText.setText(labelText);
        // String concatenation renders a null email as ": null".
        holder.nameText.setText(": " + person.getEmail());
        holder.valueText.setText(": " + valueText);

        // Without debugEnabled no listener is set here, and the value stays disabled from the
        // branch above.
        if (AppUtils.debugEnabled) {
            holder.valueText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UpdateIndividualActivity.class);
                    intent.putExtra("ind_p_id", person.getPersonId());
                    ((UpdateHouseholdActivity) context).startActivityForResult(intent, 1);
                }
            });
        }
    }
}
