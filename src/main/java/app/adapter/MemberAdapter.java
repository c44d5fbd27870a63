/*
 * Shows Person records as RecyclerView rows and turns each row's buttons and text views into
 * launchers for the data entry, tracking, document and death screens. The constructor reads three
 * access flags once. bindItem then fills the row, hides empty sections and attaches listeners that
 * capture the row's Person. In death mode only the death button stays visible and no other button
 * actions are wired. Before most launches the chosen Person is placed in ServiceLocator and its id
 * is sent as an extra, and the screens started for a result need the context to be an Activity.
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.org.cyrifen.geetadmin.dataEntry.CreateDocumentActivity;
import in.org.cyrifen.geetadmin.dataEntry.DeathViewActivity;
import in.org.cyrifen.geetadmin.dataEntry.UpdateHouseholdActivity;
import in.org.cyrifen.geetadmin.dataEntry.UpdateIndividuaDocumentlActivity;
import in.org.cyrifen.geetadmin.dataEntry.UpdateIndividualActivity;
import in.org.cyrifen.geetadmin.tracking.IndividualTrackingActivity;
import in.org.cyrifen.geetadmin.tracking.IndividualTrackingViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.ColorIds;
import app.common.ResourceIdsInteger;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import app.household.DocumentTrackingStore;
import app.model.Person;
import app.util2.AppUtils;
import app.util2.DisplayFormat;
import app.util2.ServiceLocator;

public class MemberAdapter extends RecyclerView.Adapter{
    /**
     * Used for inflating strings and colors and for starting screens; the launches that expect a
     * result cast it to Activity, so with any other context they throw a ClassCastException.
     */
    private Context context;
    /**
     * Held by reference, not copied: each entry is cast to Person in bindItem, and changes the
     * caller makes to this list are seen on the next count or bind.
     */
    private ArrayList items;
    /**
     * Fixed for the adapter's life; when true every row shows only the death button.
     */
    private boolean deathMode;
    /**
     * Shows the edit button outside death mode.
     */
    private boolean individualsEntryEnabled;
    /**
     * Enables contactText and lets hhIdText taps open the household screen.
     */
    private boolean hhEntryEnabled;
    /**
     * Shows the tracking view button outside death mode.
     */
    private boolean registerEnabled;

    public MemberAdapter(Context context, ArrayList members, boolean deathMode){
        this.context = context;
        this.items = members;
        this.deathMode = deathMode;
        // Each flag is looked up once here, so a change in access is only seen by an adapter built
        // afterwards.
        individualsEntryEnabled = AppUtils.hasAccess("DataEntry.getIndividualsEntry");
        hhEntryEnabled = AppUtils.hasAccess("DataEntry.getHHEntry");
        registerEnabled = AppUtils.hasAccess("DataEntry.getEntitlementRegister");
    }

    @Override
    public MemberAdapter.MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent only
        // supplies layout parameters.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIdsLayout.memberRow, parent, false);
        return new MemberAdapter.MemberHolder(v);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only MemberHolder instances.
        MemberHolder memberHolder = (MemberHolder) holder;
        bindItem(memberHolder, position);

    }

    /**
     * Rows are recycled, so every optional section is set to VISIBLE or GONE on each bind and
     * every listener is replaced; otherwise a row could keep the text, visibility or target Person
     * of the item it showed before. The listeners capture indMaster and holder, so a tap acts on
     * the Person bound at that moment.
     */
    public void bindItem(MemberHolder holder, int position) {
        Person indMaster = (Person) items.get(position);
        holder.indIdText.setText(String.valueOf(indMaster.getPersonId()));
        holder.hhIdText.setText(String.valueOf(indMaster.getCodeId()));
        // getFirstName fills the address section; when isNonEmpty rejects it the whole address
        // layout is hidden rather than showing a blank line.
        String address = indMaster.getFirstName();
        if (!AppUtils.isNonEmpty(address)) {
            holder.addressLayout.setVisibility(View.GONE);
        } else {
            holder.addressLayout.setVisibility(View.VISIBLE);
            holder.addressText.setText(address);
        }
        // Same pattern: the value from getCode goes to the contact section, which is hidden when
        // empty.
        String contactNo = indMaster.getCode();
        if (!AppUtils.isNonEmpty(contactNo)) {
            holder.contactLayout.setVisibility(View.GONE);
        } else {
            holder.contactLayout.setVisibility(View.VISIBLE);
            holder.contactText.setText(contactNo);
        }

        // The remarks section follows getDescription, shown only when isNonEmpty accepts it.
        String remark = indMaster.getDescription();
        if (AppUtils.isNonEmpty(remark)) {
            holder.remarksLayout.setVisibility(View.VISIBLE);
            holder.remarksText.setText(remark);
        } else {
            holder.remarksLayout.setVisibility(View.GONE);
        }

        // The three name fields are never hidden: an empty value shows the noData string, and set
        // values pass through DisplayFormat.format first.
        String noData = context.getString(ResourceIdsString.noData);
        if (AppUtils.isNonEmpty(indMaster.getEmail())) {
            holder.firstNameText.setText(DisplayFormat.format(indMaster.getEmail()));
        } else {
            holder.firstNameText.setText(noData);
        }

        if (AppUtils.isNonEmpty(indMaster.getBio())) {
            holder.fatherNameText.setText(DisplayFormat.format(indMaster.getBio()));
        } else {
            holder.fatherNameText.setText(noData);
        }

        if (AppUtils.isNonEmpty(indMaster.getNickname())) {
            holder.spouseNameText.setText(DisplayFormat.format(indMaster.getNickname()));
        } else {
            holder.spouseNameText.setText(noData);
        }

        // The mobile section shows getLastName as it is, without DisplayFormat.
        if(AppUtils.isNonEmpty(indMaster.getLastName())) {
            holder.mobileLayout.setVisibility(View.VISIBLE);
            holder.mobileText.setText(indMaster.getLastName());
        }else{
            holder.mobileLayout.setVisibility(View.GONE);
        }
        // The match ignores case, so "Male" and "MALE" both pick maleIcon. A null name hides the
        // gender layout; a non-null name outside the three values keeps the layout visible and
        // sets no icon during this bind.
        String gender = indMaster.loadIndicatorName();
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
        // Long presses on the id, name, address, mobile, contact and household id texts copy the
        // text currently shown, so a name displayed as noData copies the noData string. Returning
        // true marks the long press as consumed.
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
        // A tap on the contact opens the household screen with request code 1, passing getCodeId
        // as hh_p_id after placing the Person in ServiceLocator. Outside death mode the view is
        // disabled without household access, and a disabled view does not react to taps.
        holder.contactText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent householdIntent = new Intent(context, UpdateHouseholdActivity.class);
                ServiceLocator.setUserService(indMaster);
                householdIntent.putExtra("hh_p_id", indMaster.getCodeId());
                ((Activity) context).startActivityForResult(householdIntent, 1);
            }
        });

        holder.hhIdText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                AppUtils.copyToClipboard(context, holder.hhIdText.getText().toString());
                return true;
            }
        });

        // Death mode shows only the death button, which opens DeathViewActivity with the person id
        // as ind_p_id through a plain startActivity, so no result comes back. The return skips the
        // access-flag checks and the remaining listeners.
        if(deathMode){
            holder.trackingViewButton.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
            holder.trackingButton.setVisibility(View.GONE);
            holder.deathButton.setVisibility(View.VISIBLE);
            holder.deathButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DeathViewActivity.class);
                    intent.putExtra("ind_p_id",indMaster.getPersonId());
                    context.startActivity(intent);
                }
            });
            return;
        }else{
            // Hidden explicitly so a row reused from another position cannot keep showing it.
            holder.deathButton.setVisibility(View.GONE);
        }
        if(individualsEntryEnabled) {
            holder.editButton.setVisibility(View.VISIBLE);
        }else{
            holder.editButton.setVisibility(View.GONE);
        }
        if(registerEnabled) {
            holder.trackingViewButton.setVisibility(View.VISIBLE);
        }else{
            holder.trackingViewButton.setVisibility(View.GONE);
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
        // Outside death mode, hhIdText opens the household screen too, when hhEntryEnabled allows
        // it.
        holder.hhIdText.setTextColor(ContextCompat.getColor(context, ColorIds.colorDivider));
        holder.hhIdText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The check is needed here because hhIdText stays enabled whatever the access,
                // unlike contactText.
                if (!hhEntryEnabled) return;
                Intent householdIntent = new Intent(context, UpdateHouseholdActivity.class);
                ServiceLocator.setUserService(indMaster);
                householdIntent.putExtra("hh_p_id", indMaster.getCodeId());
                ((Activity) context).startActivityForResult(householdIntent, 1);
            }
        });

        // Opens IndividualTrackingActivity for a result with request code 4 after placing the
        // Person in ServiceLocator. Outside death mode no access flag changes this button's
        // visibility.
        holder.trackingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, IndividualTrackingActivity.class);
                ServiceLocator.setUserService(indMaster);
                System.out.println("calling  " + "btnRegister" + " " + "indMaster.getIndPid()" + indMaster.getPersonId());
                intent.putExtra("ind_p_id", indMaster.getPersonId());
                ((Activity) context).startActivityForResult(intent, 4);
            }
        });
        // Opens IndividualTrackingViewActivity with no result and without touching ServiceLocator;
        // only the id travels, as ind_p_id.
        holder.trackingViewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, IndividualTrackingViewActivity.class);
                System.out.println("calling " + "indMaster.getIndPid()" + indMaster.getPersonId());
                intent.putExtra("ind_p_id", indMaster.getPersonId());
                context.startActivity(intent);
            }
        });
        // Chooses between editing and creating documents by asking DocumentTrackingStore for
        // records whose ind_p_id equals the person id as a string. For id 42 the filter is
        // {"ind_p_id": "42"}. One or more matches open UpdateIndividuaDocumentlActivity for
        // request code 2 with FROM_LIST_ACTIVITY set; none opens CreateDocumentActivity with param
        // "Individual" and no result.
        holder.documentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                HashMap filter = new HashMap();
                String shownId = holder.indIdText.getText().toString();
                Toast.makeText(context, "temp is " + shownId, Toast.LENGTH_SHORT).show();

                filter.put("ind_p_id", String.valueOf(indMaster.getPersonId()));
                // The store's result is copied into a new list before its size decides the branch.
                ArrayList indOtherFieldsRelationForDocuments = new ArrayList(DocumentTrackingStore.getInstance().findBy(filter));
                System.out.println("indOtherFieldsRelationForDocuments size" + indOtherFieldsRelationForDocuments.size());
                System.out.println("indOtherFieldsRelationForDocuments size" + indMaster.getPersonId());
                if (indOtherFieldsRelationForDocuments.size() > 0) {
                    Intent intent = new Intent(context, UpdateIndividuaDocumentlActivity.class);
                    ServiceLocator.setUserService(indMaster);
                    intent.putExtra("ind_p_id", indMaster.getPersonId());
                    intent.putExtra("FROM_LIST_ACTIVITY", true);
                    ((Activity) context).startActivityForResult(intent, 2);
                } else {
                    Intent intent = new Intent(context, CreateDocumentActivity.class);
                    intent.putExtra("ind_p_id", indMaster.getPersonId());
                    intent.putExtra("param", "Individual");
                    context.startActivity(intent);
                }
            }
        });
        // Opens UpdateIndividualActivity for a result with FROM_LIST_ACTIVITY set; it shares
        // request code 2 with the document update launch.
        holder.editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UpdateIndividualActivity.class);
                ServiceLocator.setUserService(indMaster);
                intent.putExtra("ind_p_id", indMaster.getPersonId());
                intent.putExtra("FROM_LIST_ACTIVITY", true);
                ((Activity) context).startActivityForResult(intent, 2);
            }
        });
    }


    /**
     * Holds the row's views, looked up once per inflated row so later binds do not search the view
     * tree again.
     */
    class MemberHolder extends RecyclerView.ViewHolder {
        TextView firstNameText, fatherNameText, spouseNameText, remarksText, mobileText, indIdText, hhIdText, addressText, contactText;
        ViewGroup remarksLayout, genderLayout, mobileLayout, addressLayout, contactLayout;
        Button deathButton, editButton, trackingViewButton, trackingButton,  documentButton;
        ImageView genderIcon;

        MemberHolder(View root) {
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

            deathButton = root.findViewById(ResourceIdsPrimary.deathButton);
            editButton = root.findViewById(ResourceIdsPrimary.editButton);
            trackingViewButton = root.findViewById(ResourceIdsPrimary.trackingViewButton);
            trackingButton = root.findViewById(ResourceIdsPrimary.trackingButton);
            documentButton = root.findViewById(ResourceIdsPrimary.documentButton);

        }

    }
    

}
