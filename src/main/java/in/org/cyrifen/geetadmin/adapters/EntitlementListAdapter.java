/*
 * Shows individuals as cards with identifiers, names, status and gender, and links each card to
 * screens for updating the household, updating the individual, registering or viewing tracking, or
 * viewing a death record. Three access flags are read once when the adapter is built. Together
 * with isDeadOnly, they decide on every bind which buttons appear and whether the household number
 * acts as a link. Before an update or register screen opens, the card's record is passed to
 * ZValues.setIndMaster and its key is added as an extra. These screens are started for a result
 * through the context cast to Activity, so that context must be an Activity.
 */
package in.org.cyrifen.geetadmin.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import in.org.cyrifen.core.db.model.IndMaster;
import in.org.cyrifen.core.utils.WordsCapitalizer;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.core.utils.ZValues;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.dataEntry.DeathViewActivity;
import in.org.cyrifen.geetadmin.dataEntry.UpdateHouseholdActivity;
import in.org.cyrifen.geetadmin.dataEntry.UpdateIndividualActivity;
import in.org.cyrifen.geetadmin.tracking.IndividualTrackingActivity;
import in.org.cyrifen.geetadmin.tracking.IndividualTrackingViewActivity;

import java.util.ArrayList;

public class EntitlementListAdapter extends RecyclerView.Adapter<EntitlementListAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<IndMaster> indMasters;
    /**
     * Fixed at construction. When true, each card offers only the view-dead button. When false, it
     * offers the update and tracking buttons, subject to access.
     */
    private boolean isDeadOnly = false;
    /**
     * The access flags are sampled once in the constructor, so a change in the user's access shows
     * only in a newly built adapter.
     */
    private boolean hasAccessToUpdateIndividual;
    private boolean hasAccessToUpdateHousehold;
    private boolean hasAccessToViewTrackings;

    /**
     * Holds every view a card binds, so a recycled card is rebound without looking its views up
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvFatherName;
        TextView tvMotherName;
        TextView tvStatus;
        ViewGroup layoutStatus;
        ViewGroup layoutGender;
        TextView tvTinNumber;
        TextView tvTempECNumber;
        TextView tvTempHHNumber;
        TextView tvECNumber;
        TextView tvHHNumber;
        ImageView imageGender;
        ViewGroup layoutTinNumber;
        ViewGroup layoutECNumber;
        ViewGroup layoutHHNumber;

        Button btnViewDead;
        Button btnUpdateEntitlement;
        Button btnIndTracking;
        Button btnRegisterTracking;

        MyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvFatherName = (TextView) view.findViewById(R.id.tv_father_name);
            tvMotherName = (TextView) view.findViewById(R.id.tv_mother_name);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            layoutStatus = (ViewGroup) view.findViewById(R.id.layout_status);
            layoutGender = (ViewGroup) view.findViewById(R.id.layout_gender);
            tvTinNumber = (TextView) view.findViewById(R.id.tv_tin_number);
            tvTempECNumber = (TextView) view.findViewById(R.id.tv_temp_ec_number);
            tvTempHHNumber = (TextView) view.findViewById(R.id.tv_temp_hh_number);
            tvECNumber = (TextView) view.findViewById(R.id.tv_ec_number);
            tvHHNumber = (TextView) view.findViewById(R.id.tv_hh_number);
            imageGender = (ImageView) view.findViewById(R.id.image_gender);
            layoutTinNumber = (ViewGroup) view.findViewById(R.id.layout_tin_number);
            layoutECNumber = (ViewGroup) view.findViewById(R.id.layout_ec_number);
            layoutHHNumber = (ViewGroup) view.findViewById(R.id.layout_hh_number);

            btnViewDead = (Button) view.findViewById(R.id.btn_view_dead);
            btnUpdateEntitlement = (Button) view.findViewById(R.id.btn_update);
            btnIndTracking = (Button) view.findViewById(R.id.btn_ind_tracking);
            btnRegisterTracking = (Button) view.findViewById(R.id.btn_register_tracking);
        }
    }

    /**
     * mContext is cast to Activity by the click handlers that call startActivityForResult, and it
     * also supplies strings and colours.
     */
    public EntitlementListAdapter(Context mContext, ArrayList<IndMaster> indMasters, boolean isDeadOnly) {
        this.mContext = mContext;
        this.indMasters = indMasters;
        this.isDeadOnly = isDeadOnly;

        // Each flag comes from ZUtility.userHasAccessTo with a fixed key. The individual,
        // household and tracking-view features are each guarded by their own key.
        hasAccessToUpdateIndividual = ZUtility.userHasAccessTo("DataEntry.getIndividualsEntry");
        hasAccessToUpdateHousehold = ZUtility.userHasAccessTo("DataEntry.getHHEntry");
        hasAccessToViewTrackings = ZUtility.userHasAccessTo("DataEntry.getEntitlementRegister");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_entitlement_card_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final IndMaster indMaster = indMasters.get(position);

        // The two temporary numbers are the records' primary keys and are always shown. The EC and
        // household numbers below are hidden when ZUtility.validString rejects them.
        holder.tvTempECNumber.setText(String.valueOf(indMaster.getIndPid()));
        holder.tvTempHHNumber.setText(String.valueOf(indMaster.getHhPId()));

        String ecNumber = indMaster.getEcId();
        // Visibility is set in both branches because cards are recycled. A card that hid its EC
        // layout for one person must show it again for the next.
        if(!ZUtility.validString(ecNumber)) {
            holder.layoutECNumber.setVisibility(View.GONE);
        } else {
            holder.layoutECNumber.setVisibility(View.VISIBLE);
            holder.tvECNumber.setText(ecNumber);
        }

        String hhNumber = indMaster.getHhId();
        if(!ZUtility.validString(hhNumber)) {
            holder.layoutHHNumber.setVisibility(View.GONE);
        } else {
            holder.layoutHHNumber.setVisibility(View.VISIBLE);
            holder.tvHHNumber.setText(hhNumber);
        }

        // Status follows the same rule: the whole layout is shown only for a valid string and is
        // hidden otherwise.
        String status = indMaster.getStatus();
        if(ZUtility.validString(status)) {
            holder.layoutStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText(status);
        } else {
            holder.layoutStatus.setVisibility(View.GONE);
        }

        // Fetched once per bind and reused for all three name fields. Unlike the number fields, an
        // invalid name is shown as this text rather than hidden.
        String notProvided = mContext.getString(R.string.not_provided);
        if(ZUtility.validString(indMaster.getName())) {
            // A valid name is shown after WordsCapitalizer.capitalizeEveryWord, not as stored.
            holder.tvName.setText(WordsCapitalizer.capitalizeEveryWord(indMaster.getName()));
        } else {
            holder.tvName.setText(notProvided);
        }
        if(ZUtility.validString(indMaster.getFatherName())) {
            holder.tvFatherName.setText(WordsCapitalizer.capitalizeEveryWord(indMaster.getFatherName()));
        } else {
            holder.tvFatherName.setText(notProvided);
        }
        if(ZUtility.validString(indMaster.getMotherName())) {
            holder.tvMotherName.setText(WordsCapitalizer.capitalizeEveryWord(indMaster.getMotherName()));
        } else {
            holder.tvMotherName.setText(notProvided);
        }

        // The TIN layout is hidden when there is no valid TIN, just as the EC and household
        // numbers are.
        if(ZUtility.validString(indMaster.getTin())) {
            holder.layoutTinNumber.setVisibility(View.VISIBLE);
            holder.tvTinNumber.setText(indMaster.getTin());
        }
        else {
            holder.layoutTinNumber.setVisibility(View.GONE);
        }

        // Only a null gender hides the icon. The comparisons ignore case, so both "FEMALE" and
        // "female" pick the female image.
        String gender = indMaster.getGender();
        if(gender != null) {
            holder.layoutGender.setVisibility(View.VISIBLE);
            if (gender.equalsIgnoreCase("male")) {
                holder.imageGender.setImageResource(R.mipmap.male);
            } else if (gender.equalsIgnoreCase("female")) {
                holder.imageGender.setImageResource(R.mipmap.female);
            } else if (gender.equalsIgnoreCase("transgender")) {
                holder.imageGender.setImageResource(R.mipmap.transgender);
            }
        } else {
            holder.layoutGender.setVisibility(View.GONE);
        }

        // Each long-press copies whatever the view shows at that moment through
        // ZUtility.copyToClipboard. A name showing the not-provided text therefore copies that
        // text. Returning true consumes the long press, so no click follows it.
        holder.tvTempECNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View argView) {
                ZUtility.copyToClipboard(mContext, holder.tvTempECNumber.getText().toString());
                return true;
            }
        });

        holder.tvName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View argView) {
                ZUtility.copyToClipboard(mContext, holder.tvName.getText().toString());
                return true;
            }
        });

        // Long-pressing a hidden EC or TIN layout cannot happen, but the listener is still
        // attached on every bind.
        holder.tvECNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View argView) {
                ZUtility.copyToClipboard(mContext, holder.tvECNumber.getText().toString());
                return true;
            }
        });

        holder.tvTinNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View argView) {
                ZUtility.copyToClipboard(mContext, holder.tvTinNumber.getText().toString());
                return true;
            }
        });

        holder.tvHHNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View argView) {
                ZUtility.copyToClipboard(mContext, holder.tvHHNumber.getText().toString());
                return true;
            }
        });

        // This listener is set on every bind regardless of access. In both modes, setEnabled
        // further down is what stops clicks for users without household access, because a disabled
        // view does not deliver clicks.
        holder.tvHHNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View argView) {
                Intent intent;
                // Determine the destination
                intent = new Intent(mContext, UpdateHouseholdActivity.class);
                // The whole record goes into ZValues, while only the household primary key travels
                // as the hh_p_id extra. Request code 1 is shared with the temporary-number link
                // below, so the caller sees both as household updates.
                ZValues.setIndMaster(indMaster);
                intent.putExtra("hh_p_id", indMaster.getHhPId());
                // Send request for update and handle result
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
        });

        // This long-press copy stays active in both modes and does not depend on access.
        holder.tvTempHHNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View argView) {
                ZUtility.copyToClipboard(mContext, holder.tvTempHHNumber.getText().toString());
                return true;
            }
        });

        // Dead-only cards hide the tracking, update and register buttons and show only the
        // view-dead button. The household number still follows the household access flag.
        if (isDeadOnly) {
            holder.btnIndTracking.setVisibility(View.GONE);
            holder.btnUpdateEntitlement.setVisibility(View.GONE);
            holder.btnRegisterTracking.setVisibility(View.GONE);
            holder.tvHHNumber.setEnabled(hasAccessToUpdateHousehold);

            holder.btnViewDead.setVisibility(View.VISIBLE);
            // The death view is started without a result and receives only the individual's
            // primary key as ind_p_id.
            holder.btnViewDead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, DeathViewActivity.class);
                    intent.putExtra("ind_p_id", indMaster.getIndPid());
                    mContext.startActivity(intent);
                }
            });
        } else {
            // In normal mode the view-dead button is always hidden, so a recycled card from a
            // dead-only list cannot keep it.
            holder.btnViewDead.setVisibility(View.GONE);

            // The update and view-tracking buttons each follow their own access flag. Both
            // branches are written so recycled cards are reset.
            if (hasAccessToUpdateIndividual) {
                holder.btnUpdateEntitlement.setVisibility(View.VISIBLE);
            } else {
                holder.btnUpdateEntitlement.setVisibility(View.GONE);
            }

            if (hasAccessToViewTrackings) {
                holder.btnIndTracking.setVisibility(View.VISIBLE);
            } else {
                holder.btnIndTracking.setVisibility(View.GONE);
            }

            // Enabled state and colour change together. With household access the number is
            // clickable and link-coloured; without it the number is disabled and black.
            if (hasAccessToUpdateHousehold) {
                holder.tvHHNumber.setEnabled(true);
                holder.tvHHNumber.setTextColor(ContextCompat.getColor(mContext, R.color.colorLinkButton));
            } else {
                holder.tvHHNumber.setEnabled(false);
                holder.tvHHNumber.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack));
            }
            // Household edit access to an entitled person through the "temporary household number" link;
            // provided in addition to the direct link on "household number" link
            if (hasAccessToUpdateHousehold) {
                holder.tvTempHHNumber.setTextColor(ContextCompat.getColor(mContext, R.color.colorLinkButton));
                holder.tvTempHHNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View argView) {
                        Intent intent;
                        // Determine the destination
                        intent = new Intent(mContext, UpdateHouseholdActivity.class);
                        ZValues.setIndMaster(indMaster);
                        intent.putExtra("hh_p_id", indMaster.getHhPId());
                        // Send request for update and handle result
                        ((Activity) mContext).startActivityForResult(intent, 1);
                    }
                });
            } else {
                // Here the text is not disabled. Clearing the listener instead makes a tap do
                // nothing, and the black colour drops the link look.
                holder.tvTempHHNumber.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack));
                holder.tvTempHHNumber.setOnClickListener(null);
            }

            // Registering tracking has no access check of its own. The click stores the record in
            // ZValues, passes ind_p_id, and starts the screen with request code 4.
            holder.btnRegisterTracking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View argView) {
                    Intent intent;
                    // Determine the destination
                    intent = new Intent(mContext, IndividualTrackingActivity.class);
                    ZValues.setIndMaster(indMaster);
                    intent.putExtra("ind_p_id", indMaster.getIndPid());
                    // Send request for update and handle result
                    ((Activity) mContext).startActivityForResult(intent, 4);
                }
            });

            // Viewing tracking needs no result, so it uses a plain startActivity and passes only
            // ind_p_id.
            holder.btnIndTracking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, IndividualTrackingViewActivity.class);
                    intent.putExtra("ind_p_id", indMaster.getIndPid());
                    mContext.startActivity(intent);
                }
            });

            holder.btnUpdateEntitlement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request code 2 keeps this result apart from codes 1 and 4 used elsewhere on
                    // the card. FROM_LIST_ACTIVITY tells the update screen it was opened from this
                    // list.
                    Intent intent = new Intent(mContext, UpdateIndividualActivity.class);
                    ZValues.setIndMaster(indMaster);
                    intent.putExtra("ind_p_id", indMaster.getIndPid());
                    // Provide information about this call coming from the list activity
                    intent.putExtra("FROM_LIST_ACTIVITY", true);
                    // Send request for update and handle result
                    ((Activity) mContext).startActivityForResult(intent, 2);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The card count is the size of the list given to the constructor at the moment
        // RecyclerView asks.
        return indMasters.size();
    }
}
