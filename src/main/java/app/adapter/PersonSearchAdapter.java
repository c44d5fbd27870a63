/*
 * Binds a list of Document records to rows on the manual linking screen, one row per element.
 * onCreateViewHolder inflates the document row layout, and onBindViewHolder hands the cast holder
 * to bindHolder. bindHolder fills three name fields, the TIN and the gender icon from the
 * Document. Tapping a row tints it and passes the document's TIN to the hosting
 * ManualLinkingActivity, so the context must be that activity.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.org.cyrifen.geetadmin.dataEntry.ManualLinkingActivity;

import java.util.HashMap;
import java.util.List;

import app.model.Document;

import app.util2.AppUtils;
import app.util2.DisplayFormat;

import app.common.ColorIds;
import app.common.ResourceIdsInteger;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;

public class PersonSearchAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * Must hold only Document objects, because bindHolder casts each element.
     */
    private List items;

    public PersonSearchAdapter(Context context, List items){
        this.context = context;
        this.items = items;
    }

    @Override
    public PersonSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIdsLayout.item_manual_linking_document, parent, false);
        return new PersonSearchHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PersonSearchHolder) holder, position);
    }

    /**
     * getSection62, getLastName, getSection5 and getSection66 are each followed by toString(), and
     * getSection29 is too in the listeners, so these values must be non-null or binding throws a
     * NullPointerException.
     */
    public void bindHolder(final PersonSearchHolder holder, int position){

        Document document = (Document)items.get(position);

        String notAvail = context.getString(ResourceIdsString.not_available);

        // Only the section-62 value is upper-cased before formatting; an empty value in any of the
        // three fields shows the not-available placeholder instead.
        if(AppUtils.isNonEmpty(document.getSection62().toString())) {
            holder.firstNameText.setText(DisplayFormat.format(document.getSection62().toString().toUpperCase()));
        }else{
            holder.firstNameText.setText(notAvail);
        }

        if(AppUtils.isNonEmpty(document.getLastName().toString())) {
            holder.lastNameText.setText(DisplayFormat.format(document.getLastName().toString()));
        }else{
            holder.lastNameText.setText(notAvail);
        }

        if(AppUtils.isNonEmpty(document.getSection5().toString())) {
            holder.middleNameText.setText(DisplayFormat.format(document.getSection5().toString()));
        }else{
            holder.middleNameText.setText(notAvail);
        }

        holder.tinText.setText(document.getSection29());

        // A case-insensitive match selects one of three icons, and any other value leaves the icon
        // untouched.
        String gender = document.getSection66().toString();
        if(gender.equalsIgnoreCase("male")){
            holder.genderIcon.setImageResource(ResourceIdsInteger.ic_male);
        }else if (gender.equalsIgnoreCase("female")){
            holder.genderIcon.setImageResource(ResourceIdsInteger.ic_female);
        }else if (gender.equalsIgnoreCase("transgender")){
            holder.genderIcon.setImageResource(ResourceIdsInteger.ic_transgender);
        }

        HashMap constraints = new HashMap<>();
        constraints.put("tin", document.getSection29().toString());

        // Copies the TIN read from the document rather than from the view, and returns true to
        // mark the long press handled.
        holder.tinText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AppUtils.copyToClipboard(context, document.getSection29().toString());
                return true;
            }
        });

        // The document's ready flag sets the colour on each bind, so a tint from an earlier tap is
        // replaced when the view is rebound.
        if(document.isReady()) {
            holder.linkLayout.setBackgroundResource(ColorIds.colorText);
        }else {
            holder.linkLayout.setBackgroundResource(ColorIds.colorAccent);
        }

        // Marks the row and hands the TIN to the hosting activity
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tints at once, then casts the context to ManualLinkingActivity and sends the TIN
                // as a string; any other host throws ClassCastException.
                holder.linkLayout.setBackgroundResource(ColorIds.colorText);
                ((ManualLinkingActivity)context).toggleSeccSelection(document.getSection29().toString());
            }
        });
    }

    class PersonSearchHolder extends RecyclerView.ViewHolder{
        TextView firstNameText, lastNameText, middleNameText, tinText;
        ViewGroup linkLayout;
        ImageView genderIcon;

        PersonSearchHolder(View itemView){
            super(itemView);
            firstNameText = (TextView)itemView.findViewById(ResourceIdsPrimary.first_name_text);
            lastNameText = (TextView)itemView.findViewById(ResourceIdsPrimary.last_name_text);
            middleNameText = (TextView)itemView.findViewById(ResourceIdsPrimary.middle_name_text);
            tinText = (TextView)itemView.findViewById(ResourceIdsPrimary.tin_text);
            linkLayout = (ViewGroup)itemView.findViewById(ResourceIdsPrimary.action_layout);
            genderIcon = (ImageView)itemView.findViewById(ResourceIdsPrimary.gender_icon);
        }
    }
}
