/*
 * Binds a list of Person records to rows of a RecyclerView on the manual linking screen, one row
 * per list element. onCreateViewHolder inflates the row layout, and its holder looks up each child
 * view once. onBindViewHolder casts the holder and passes it to bindHolder, which fills the
 * labels, values, gender icon and selection colour from the Person at that position. Tapping a row
 * tints it and reports the person id to the hosting ManualLinkingActivity, so the adapter only
 * works when its context is that activity.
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

import java.util.ArrayList;

import app.model.Person;

import app.util2.AppUtils;
import app.util2.DisplayFormat;

import app.common.ColorIds;
import app.common.ResourceIdsInteger;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;

public class ManualLinkingAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Its size is the row count, and bindHolder casts each element to Person, so the list must
     * hold only Person objects.
     */
    private ArrayList items;
    private boolean editable;

    public ManualLinkingAdapter(Context context, ArrayList items, boolean editable){
        this.context = context;
        this.items = items;
        this.editable = editable;
    }

    @Override
    public ManualLinkingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIdsLayout.item_manual_linking_person, parent, false);
        return new ManualLinkingHolder(view);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ManualLinkingHolder) holder, position);
    }

    /**
     * Each text field is set on both branches of its check, so a recycled holder does not keep
     * text from the row it showed before.
     */
    public void bindHolder(final ManualLinkingHolder holder, int position){
        final Person person = (Person)items.get(position);

        // With no first name the first slot falls back to the numeric person id: an empty first
        // name and id 42 show the person-id label and "42".
        if(!AppUtils.isNonEmpty(person.getFirstName())) {
            holder.idLabel.setText(context.getString(ResourceIdsString.person_id_label));
            holder.idValue.setText(String.valueOf(person.getPersonId()));
        }else{
            holder.idLabel.setText(context.getString(ResourceIdsString.first_name_label));
            holder.idValue.setText(person.getFirstName());
        }

        // Same fallback for the second slot: an empty code shows the numeric code id under the
        // code-id label.
        if(!AppUtils.isNonEmpty(person.getCode())) {
            holder.nameLabel.setText(context.getString(ResourceIdsString.code_id_label));
            holder.nameValue.setText(String.valueOf(person.getCodeId()));
        }else{
            holder.nameLabel.setText(context.getString(ResourceIdsString.code_label));
            holder.nameValue.setText(person.getCode());
        }

        // Placeholder for each of the three optional fields below when its value is empty.
        String notAvail = context.getString(ResourceIdsString.not_available);

        // phoneText carries the email, altPhoneText the bio and emailText the nickname, and each
        // is passed through DisplayFormat.format only when non-empty.
        if(AppUtils.isNonEmpty(person.getEmail())) {
            holder.phoneText.setText(DisplayFormat.format(person.getEmail()));
        }else{
            holder.phoneText.setText(notAvail);
        }

        if(AppUtils.isNonEmpty(person.getBio())) {
            holder.altPhoneText.setText(DisplayFormat.format(person.getBio()));
        }else{
            holder.altPhoneText.setText(notAvail);
        }

        if(AppUtils.isNonEmpty(person.getNickname())) {
            holder.emailText.setText(DisplayFormat.format(person.getNickname()));
        }else{
            holder.emailText.setText(notAvail);
        }

        // A null indicator name hides the whole details block. Otherwise the icon is picked by a
        // case-insensitive match, so "MALE" and "male" give the same icon, and any other value
        // leaves the icon as it was.
        String gender = person.loadIndicatorName();
        if(gender != null) {

            holder.detailsLayout.setVisibility(View.VISIBLE);

            if (gender.equalsIgnoreCase("male")) {
                holder.genderIcon.setImageResource(ResourceIdsInteger.ic_male);
            } else if (gender.equalsIgnoreCase("female")) {
                holder.genderIcon.setImageResource(ResourceIdsInteger.ic_female);
            } else if (gender.equalsIgnoreCase("transgender")) {
                holder.genderIcon.setImageResource(ResourceIdsInteger.ic_transgender);
            }

        }else{
            holder.detailsLayout.setVisibility(View.GONE);
        }
        // Copies whatever the view currently shows, so the placeholder is copied when the email is
        // absent; returning true marks the long press as handled.
        holder.phoneText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AppUtils.copyToClipboard(context, holder.phoneText.getText().toString());
                return true;
            }
        });

        // Copies the first name or the person id, whichever the fallback above put in the view.
        holder.idValue.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AppUtils.copyToClipboard(context, holder.idValue.getText().toString());
                return true;
            }
        });

        holder.nameValue.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AppUtils.copyToClipboard(context, holder.nameValue.getText().toString());
                return true;
            }
        });


        // The stored selection flag decides the colour on every bind, which replaces any tint left
        // by an earlier tap on this recycled view.
        if(person.isSelected()) {
            holder.actionLayout.setBackgroundResource(ColorIds.colorText);
        }else {
            holder.actionLayout.setBackgroundResource(ColorIds.colorAccent);
        }

        // Marks the row and hands the person id to the hosting activity
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tints the row at once without waiting for a rebind, then casts the context to
                // ManualLinkingActivity, which throws ClassCastException under any other host; the
                // activity decides what the id toggles.
                holder.actionLayout.setBackgroundResource(ColorIds.colorText);
                ((ManualLinkingActivity)context).toggleGeetSelection(person.getPersonId());
            }
        });


    }

    class ManualLinkingHolder extends RecyclerView.ViewHolder{

        TextView phoneText, altPhoneText, emailText;
        TextView idValue, nameValue, idLabel, nameLabel;
        ViewGroup detailsLayout, actionLayout;
        ImageView genderIcon;

        ManualLinkingHolder(View itemView){
            super(itemView);

            phoneText = (TextView)itemView.findViewById(ResourceIdsPrimary.first_name_text);
            altPhoneText = (TextView)itemView.findViewById(ResourceIdsPrimary.last_name_text);
            emailText = (TextView)itemView.findViewById(ResourceIdsPrimary.middle_name_text);
            detailsLayout = (ViewGroup)itemView.findViewById(ResourceIdsPrimary.details_layout);

            idLabel = (TextView)itemView.findViewById(ResourceIdsPrimary.label_text);
            idValue = (TextView)itemView.findViewById(ResourceIdsPrimary.value_text);
            nameValue = (TextView)itemView.findViewById(ResourceIdsPrimary.name_value_text);
            nameLabel = (TextView)itemView.findViewById(ResourceIdsPrimary.name_label_text);
            genderIcon = (ImageView)itemView.findViewById(ResourceIdsPrimary.gender_icon);
            actionLayout = (ViewGroup)itemView.findViewById(ResourceIdsPrimary.action_layout);
        }
    }
}
