/*
 * Lists individuals with their first name or id, email, indicator name, computed age and a status
 * icon, and reports icon taps to a RecyclerEventCallback supplied by the caller. bindIndividual
 * reads each Person's selection state to choose the icon. A tap only forwards the list view, the
 * person id and true to the callback, so the icon changes only after the Person's selection state
 * changes and the row is bound again.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.common.ResourceIdsInteger;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.model.Person;
import app.util2.AppUtils;
import app.util2.RecyclerEventCallback;

public class IndividualListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList individuals;
    /**
     * Held only to pass to the callback when the icon is tapped.
     */
    private RecyclerView recyclerView;
    private boolean selectable;
    private RecyclerEventCallback listener;

    class IndividualListViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView valueText;
        TextView countText;
        ImageView statusImage;
        TextView infoText;
        TextView dateText;

        IndividualListViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(ResourceIdsPrimary.individualNameText);
            valueText = itemView.findViewById(ResourceIdsPrimary.valueText);
            countText = itemView.findViewById(ResourceIdsPrimary.countText);
            infoText = itemView.findViewById(ResourceIdsPrimary.infoText);
            dateText = itemView.findViewById(ResourceIdsPrimary.codeText);
            statusImage = itemView.findViewById(ResourceIdsPrimary.statusImage);
        }
    }

    public IndividualListAdapter(Context context, ArrayList individuals, RecyclerView recyclerView,
                                 RecyclerEventCallback listener, boolean selectable) {
        this.context = context;
        this.individuals = individuals;
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.selectable = selectable;
    }

    @Override
    public IndividualListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIdsLayout.itemIndividualList,
                parent, false);
        return new IndividualListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return individuals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IndividualListViewHolder individualListViewHolder = (IndividualListViewHolder) holder;
        bindIndividual(individualListViewHolder, position);
    }

    public void bindIndividual(IndividualListViewHolder holder, final int position) {

        final Person person = (Person) this.individuals.get(position);

        // An empty first name falls back to the person id for the value line.
        if (AppUtils.isNonEmpty(person.getFirstName())) {
            holder.valueText.setText(person.getFirstName());
        } else {
            holder.valueText.setText(String.valueOf(person.getPersonId()));
        }

        holder.nameText.setText(person.getEmail());
        holder.infoText.setText(person.loadIndicatorName());

        // isSelected true shows iconHidden and false shows iconShown; the image is set in both
        // branches so a recycled holder never keeps an earlier row's icon.
        if (person.isSelected()) {
            holder.statusImage.setImageResource(ResourceIdsInteger.iconHidden);
        } else {
            holder.statusImage.setImageResource(ResourceIdsInteger.iconShown);
        }
        // dateText, looked up from the codeText view, always shows the person id, whichever branch
        // above filled valueText.
        holder.dateText.setText(String.valueOf(person.getPersonId()));

        // Age is recomputed through AppUtils.getAge on each bind and shown as a plain integer.
        int count = AppUtils.getAge(person);
        holder.countText.setText(String.valueOf(count));

        holder.statusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the person id rather than the adapter position, and the flag is true on
                // every tap.
                listener.onItemEvent(recyclerView, person.getPersonId(), true);
            }
        });
    }
}
