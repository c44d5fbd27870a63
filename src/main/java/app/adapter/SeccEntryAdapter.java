/*
 * Lists Document entries as rows showing names, TIN and gender, and checks for each row whether a
 * living person is already linked to the document's TIN. Access flags for viewing and verifying
 * are read once in the constructor and checked again on every bind. bindHolder then shows either
 * the linked person's id and name, which open UpdateIndividualActivity, or a verify button, which
 * opens VerifySECCActivity. The document or the person is handed to the next screen through
 * ServiceLocator, so that setter must run before the activity starts.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.org.cyrifen.geetadmin.dataEntry.SECCListActivity;
import in.org.cyrifen.geetadmin.dataEntry.UpdateIndividualActivity;
import in.org.cyrifen.geetadmin.dataEntry.VerifySECCActivity;
import in.org.cyrifen.geetadmin.dataEntry.ViewSECCActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.household.IndividualMasterController;

import app.model.Document;
import app.model.Person;

import app.util2.AppUtils;
import app.util2.DisplayFormat;
import app.util2.ServiceLocator;

import app.common.ColorIds;
import app.common.ResourceIdsInteger;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;

public class SeccEntryAdapter extends RecyclerView.Adapter{
    /**
     * Read once when the adapter is built; the hasAccess checks at the end of bindHolder still
     * hide the buttons if access is lost later.
     */
    private boolean viewAllowed = false, verifyAllowed = false;

    private Context context;
    private List items;

    public SeccEntryAdapter(Context context, List items){
        this.context = context;
        this.items = items;

        viewAllowed = AppUtils.hasAccess("DataEntry.getSECCEntryView");
        verifyAllowed = AppUtils.hasAccess("DataEntry.getSECCEntryVerify");
    }

    @Override
    public SeccEntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIdsLayout.item_secc_entry, parent, false);
        return new SeccEntryHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SeccEntryHolder) holder, position);
    }

    /**
     * getSection62, getLastName, getSection5 and getSection66 are each followed by toString(), and
     * getSection29 is too in the lookup and listeners, so these values must be non-null here.
     */
    public void bindHolder(final SeccEntryHolder holder, int position){

        final Document document = (Document)items.get(position);

        String notAvail = context.getString(ResourceIdsString.not_available);

        // Section 62 is upper-cased before formatting, and empty fields show the not-available
        // placeholder.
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

        String gender = document.getSection66().toString();
        if(gender.equalsIgnoreCase("male")){
            holder.genderIcon.setImageResource(ResourceIdsInteger.ic_male);
        }else if (gender.equalsIgnoreCase("female")){
            holder.genderIcon.setImageResource(ResourceIdsInteger.ic_female);
        }else if (gender.equalsIgnoreCase("transgender")){
            holder.genderIcon.setImageResource(ResourceIdsInteger.ic_transgender);
        }

        // Filter for findAlive that matches persons whose tin equals this document's TIN.
        HashMap constraints = new HashMap<>();
        constraints.put("tin", document.getSection29().toString());

        // Looks up the person already linked to this TIN
                ArrayList<Person> personList = null;
                // A failed lookup leaves personList null, which the row treats the same as having
                // no linked person.
                try {
                    personList = IndividualMasterController.getInstance().findAlive(constraints);
                } catch (Exception e) {
                    e.printStackTrace();
                }

        if(viewAllowed) {
            holder.viewButton.setVisibility(View.VISIBLE);
        }else{
            holder.viewButton.setVisibility(View.GONE);
        }

        if(verifyAllowed) {
            holder.verifyButton.setVisibility(View.VISIBLE);
        }else{
            holder.verifyButton.setVisibility(View.GONE);
        }

        // Only the first matching person is shown. A linked row hides verify, so an entry can be
        // verified only while no person is linked to it.
        if(personList != null && personList.size() > 0){

            holder.verifyButton.setVisibility(View.GONE);

            holder.linkedLayout.setVisibility(View.VISIBLE);
            final Person person = personList.get(0);
            // countText always shows the person id. The value also falls back to the id when the
            // first name is empty, so id 42 with no first name shows "42" in both.
            holder.countText.setText(String.valueOf(person.getPersonId()));

            if(AppUtils.isNonEmpty(person.getFirstName())) {
                holder.labelText.setText(context.getString(ResourceIdsString.first_name_label));
                holder.valueText.setText(person.getFirstName());
            }else{
                holder.labelText.setText(context.getString(ResourceIdsString.person_id_label));
                holder.valueText.setText(String.valueOf(person.getPersonId()));
            }

            holder.countText.setTextColor(ContextCompat.getColor(context, ColorIds.colorDivider));
            holder.valueText.setTextColor(ContextCompat.getColor(context, ColorIds.colorDivider));

            // Stores the person in ServiceLocator, then starts the edit screen with its id and
            // FROM_LIST_ACTIVITY. The context must be an Activity, and request code 2 sets this
            // result apart from the code 1 used for verification.
            holder.countText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, UpdateIndividualActivity.class);
                    ServiceLocator.setUserService(person);
                    intent.putExtra("ind_p_id", person.getPersonId());
                    intent.putExtra("FROM_LIST_ACTIVITY", true);
                    ((Activity) context).startActivityForResult(intent, 2);
                }
            });

            // Same action as tapping the id.
            holder.valueText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, UpdateIndividualActivity.class);
                    ServiceLocator.setUserService(person);
                    intent.putExtra("ind_p_id", person.getPersonId());
                    intent.putExtra("FROM_LIST_ACTIVITY", true);
                    ((Activity) context).startActivityForResult(intent, 2);
                }
            });

            holder.valueText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    AppUtils.copyToClipboard(context, holder.valueText.getText().toString());
                    return true;
                }
            });
        }else{
            // With no linked person, verify is forced visible and both the linked and unlinked
            // layouts are hidden.
            holder.verifyButton.setVisibility(View.VISIBLE);
            holder.linkedLayout.setVisibility(View.GONE);
            holder.unlinkedLayout.setVisibility(View.GONE);
        }

        // Rechecked here because the unlinked branch above turns verify on whatever verifyAllowed
        // holds.
        if(!AppUtils.hasAccess("DataEntry.getSECCEntryView")) {
            holder.viewButton.setVisibility(View.GONE);
        }

        if(!AppUtils.hasAccess("DataEntry.getSECCEntryVerify")) {
            holder.verifyButton.setVisibility(View.GONE);
        }

        holder.tinText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AppUtils.copyToClipboard(context, document.getSection29().toString());
                return true;
            }
        });

        // Hands the document over through ServiceLocator, then starts verification with request
        // code 1; the cast on the next line needs the host to be a SECCListActivity.
        holder.verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VerifySECCActivity.class);
                ServiceLocator.setAppService(document);
                ((SECCListActivity)context).startActivityForResult(intent, 1);
            }
        });

        // Starts the view screen with startActivity, so no result comes back to the list.
        holder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewSECCActivity.class);
                ServiceLocator.setAppService(document);
                context.startActivity(intent);
            }
        });
    }

    class SeccEntryHolder extends RecyclerView.ViewHolder{
        TextView firstNameText, lastNameText, middleNameText, tinText, countText
                , valueText, labelText;
        ViewGroup linkedLayout, unlinkedLayout;
        Button verifyButton, viewButton;
        ImageView genderIcon;

        SeccEntryHolder(View itemView){
            super(itemView);
            firstNameText = (TextView)itemView.findViewById(ResourceIdsPrimary.first_name_text);
            lastNameText = (TextView)itemView.findViewById(ResourceIdsPrimary.last_name_text);
            middleNameText = (TextView)itemView.findViewById(ResourceIdsPrimary.middle_name_text);
            tinText = (TextView)itemView.findViewById(ResourceIdsPrimary.tin_text);
            valueText = (TextView)itemView.findViewById(ResourceIdsPrimary.value_text);
            labelText = (TextView)itemView.findViewById(ResourceIdsPrimary.label_text);
            genderIcon = (ImageView)itemView.findViewById(ResourceIdsPrimary.gender_icon);
            linkedLayout = (ViewGroup)itemView.findViewById(ResourceIdsPrimary.linked_layout);
            verifyButton = (Button)itemView.findViewById(ResourceIdsPrimary.verify_button);
            viewButton = (Button)itemView.findViewById(ResourceIdsPrimary.view_button);
            countText = (TextView)itemView.findViewById(ResourceIdsPrimary.count_text);
            unlinkedLayout = (ViewGroup)itemView.findViewById(ResourceIdsPrimary.unlinked_layout);
        }
    }
}
