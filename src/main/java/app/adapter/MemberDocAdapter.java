/*
 * Lists Person records in a RecyclerView with the same fields, empty-section hiding and long-press
 * copying as the member list, but with a single document button per row. The button opens the
 * individual document update screen for a result, after placing the row's Person in
 * ServiceLocator. Death mode hides that button. Otherwise its visibility follows the individuals
 * entry flag, read once in the constructor. Taps on the contact and household id texts get
 * listeners with no action, so those texts react only to long presses.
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

import in.org.cyrifen.geetadmin.dataEntry.UpdateIndividuaDocumentlActivity;

import java.util.ArrayList;

import app.common.ColorIds;
import app.common.ResourceIdsInteger;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import app.model.Person;
import app.util2.AppUtils;
import app.util2.DisplayFormat;
import app.util2.ServiceLocator;

public class MemberDocAdapter extends RecyclerView.Adapter{
    private Context context;
    private ArrayList items;
    private ArrayList documents;
    private boolean deathMode;
    private boolean individualsEntryEnabled;
    private boolean hhEntryEnabled;
    private boolean registerEnabled;

    /**
     * members and documents are kept by reference; the row count comes from members alone.
     */
    public MemberDocAdapter(Context context, ArrayList members, ArrayList documents, boolean deathMode){
        this.context = context;
        this.items = members;
        this.documents = documents;
        this.deathMode = deathMode;
        // Access is read once here, so a change only affects adapters built later.
        individualsEntryEnabled = AppUtils.hasAccess("DataEntry.getIndividualsEntry");
        hhEntryEnabled = AppUtils.hasAccess("DataEntry.getHHEntry");
        registerEnabled = AppUtils.hasAccess("DataEntry.getEntitlementRegister");
    }

    @Override
    public MemberDocAdapter.MemberDocHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates memberDocRow, with attachToRoot false because RecyclerView attaches the row
        // itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIdsLayout.memberDocRow, parent, false);
        return new MemberDocHolder(v);
    }

    @Override
    public int getItemCount() {
        // The count follows members, not documents; an empty members list shows no rows.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only MemberDocHolder instances.
        MemberDocHolder memberHolder = (MemberDocHolder) holder;
        bindItem(memberHolder, position);

    }

    /**
     * Every section's visibility is set on each bind and every listener replaced, because
     * RecyclerView reuses holders across positions. The listeners capture person and holder, so
     * actions apply to the Person bound at tap time.
     */
    public void bindItem(MemberDocHolder holder, int position) {

        Person person = (Person) items.get(position);
        holder.indIdText.setText(String.valueOf(person.getPersonId()));
        holder.hhIdText.setText(String.valueOf(person.getCodeId()));
        // getFirstName feeds the address section and getCode the contact section; either section
        // is hidden when isNonEmpty rejects its value.
        String address = person.getFirstName();
        if (!AppUtils.isNonEmpty(address)) {
            holder.addressLayout.setVisibility(View.GONE);
        } else {
            holder.addressLayout.setVisibility(View.VISIBLE);
            holder.addressText.setText(address);
        }
        String contactNo = person.getCode();
        if (!AppUtils.isNonEmpty(contactNo)) {
            holder.contactLayout.setVisibility(View.GONE);
        } else {
            holder.contactLayout.setVisibility(View.VISIBLE);
            holder.contactText.setText(contactNo);
        }

        // Remarks appear only when getDescription passes isNonEmpty.
        String remark = person.getDescription();
        if (AppUtils.isNonEmpty(remark)) {
            holder.remarksLayout.setVisibility(View.VISIBLE);
            holder.remarksText.setText(remark);
        } else {
            holder.remarksLayout.setVisibility(View.GONE);
        }

        // Empty name fields show the noData string instead of being hidden; set values go through
        // DisplayFormat.format.
        String noData = context.getString(ResourceIdsString.noData);
        if (AppUtils.isNonEmpty(person.getEmail())) {
            holder.firstNameText.setText(DisplayFormat.format(person.getEmail()));
        } else {
            holder.firstNameText.setText(noData);
        }

        if (AppUtils.isNonEmpty(person.getBio())) {
            holder.fatherNameText.setText(DisplayFormat.format(person.getBio()));
        } else {
            holder.fatherNameText.setText(noData);
        }

        if (AppUtils.isNonEmpty(person.getNickname())) {
            holder.spouseNameText.setText(DisplayFormat.format(person.getNickname()));
        } else {
            holder.spouseNameText.setText(noData);
        }

        if(AppUtils.isNonEmpty(person.getLastName())) {
            holder.mobileLayout.setVisibility(View.VISIBLE);
            holder.mobileText.setText(person.getLastName());
        }else{
            holder.mobileLayout.setVisibility(View.GONE);
        }
        // The match ignores case. A null name hides the layout, and a non-null name outside the
        // three values sets no icon during this bind.
        String gender = person.loadIndicatorName();
        if ( gender!= null) {
            holder.genderLayout.setVisibility(View.VISIBLE);
            if(gender.equalsIgnoreCase("male")) {
                holder.genderIcon.setImageResource(ResourceIdsInteger.maleIcon);
            }else if(gender.equalsIgnoreCase("female")) {
                holder.genderIcon.setImageResource(ResourceIdsInteger.femaleIcon);
            }else if(gender.equalsIgnoreCase("transgender")) {
                holder.genderIcon.setImageResource(ResourceIdsInteger.transgenderIcon);
            }
        } else {
            holder.genderLayout.setVisibility(View.GONE);
        }
        // Long presses copy the text currently shown, so a field displayed as noData copies the
        // noData string; returning true consumes the press.
        holder.indIdText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                AppUtils.copyToClipboard(context, holder.indIdText.getText().toString());
                return true;
            }
        });
        holder.firstNameText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                AppUtils.copyToClipboard(context, holder.firstNameText.getText().toString());
                return true;
            }
        });

        holder.addressText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                AppUtils.copyToClipboard(context, holder.addressText.getText().toString());
                return true;
            }
        });
        holder.mobileText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                AppUtils.copyToClipboard(context, holder.mobileText.getText().toString());
                return true;
            }
        });
        holder.contactText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                AppUtils.copyToClipboard(context, holder.contactText.getText().toString());
                return true;
            }
        });
        // The tap listener here has no action, so a tap on the contact does nothing even when the
        // view is enabled.
        holder.contactText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        holder.hhIdText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                AppUtils.copyToClipboard(context, holder.hhIdText.getText().toString());
                return true;
            }
        });

        // Death mode hides the document button and returns before the access checks and the
        // button's listener, leaving no action in that mode.
        if(deathMode){
            holder.documentButton.setVisibility(View.GONE);
            return;
        }
        // The document button follows the individuals entry flag, not the register flag.
        if(individualsEntryEnabled) {
            holder.documentButton.setVisibility(View.VISIBLE);
        }else{
            holder.documentButton.setVisibility(View.GONE);
        }

        // With household access contactText is enabled and drawn in colorDivider; without it, it
        // is disabled and drawn in colorPrimary.
        if(hhEntryEnabled){
            holder.contactText.setEnabled(true);
            holder.contactText.setTextColor(ContextCompat.getColor(context, ColorIds.colorDivider));
        }else{
            holder.contactText.setEnabled(false);
            holder.contactText.setTextColor(ContextCompat.getColor(context, ColorIds.colorPrimary));

        }
        holder.hhIdText.setTextColor(ContextCompat.getColor(context, ColorIds.colorDivider));
        // hhIdText gets a tap listener with no action; only its long press copies the id.
        holder.hhIdText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        // Opens UpdateIndividuaDocumentlActivity for request code 2 with the person id as ind_p_id
        // and FROM_LIST_ACTIVITY set to true; the context must be an Activity for the cast.
        holder.documentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UpdateIndividuaDocumentlActivity.class);
                ServiceLocator.setUserService(person);
                intent.putExtra("ind_p_id", person.getPersonId());
                intent.putExtra("FROM_LIST_ACTIVITY", true);
                ((Activity) context).startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * Caches the row's views once per inflated row.
     */
    class MemberDocHolder extends RecyclerView.ViewHolder {
        TextView firstNameText, fatherNameText, spouseNameText, remarksText, mobileText, indIdText, hhIdText, addressText, contactText;
        ViewGroup remarksLayout, genderLayout, mobileLayout, addressLayout, contactLayout;

        Button documentButton;
        ImageView genderIcon;

        MemberDocHolder(View root) {
            super(root);
            firstNameText = root.findViewById(ResourceIdsPrimary.firstNameText);
            fatherNameText = root.findViewById(ResourceIdsPrimary.fatherNameText);
            spouseNameText = root.findViewById(ResourceIdsPrimary.spouseNameText);
            remarksText = root.findViewById(ResourceIdsPrimary.remarksText);
            remarksLayout = root.findViewById(ResourceIdsPrimary.remarksLayout);
            genderLayout = root.findViewById(ResourceIdsPrimary.genderLayout);
            mobileText = root.findViewById(ResourceIdsPrimary.mobileText);
            indIdText = root.findViewById(ResourceIdsPrimary.indIdText);
            hhIdText = root.findViewById(ResourceIdsPrimary.hhIdText);
            addressText = root.findViewById(ResourceIdsPrimary.addressText);
            contactText = root.findViewById(ResourceIdsPrimary.contactText);
            genderIcon = root.findViewById(ResourceIdsPrimary.genderIcon);
            mobileLayout = root.findViewById(ResourceIdsPrimary.mobileLayout);
            addressLayout = root.findViewById(ResourceIdsPrimary.addressLayout);
            contactLayout = root.findViewById(ResourceIdsPrimary.contactLayout);

            // The document button is looked up under the editButton id of the row layout.
            documentButton = root.findViewById(ResourceIdsPrimary.editButton);

        }

    }
}
