/*
 * Shows SECC records as rows with name, parent names, TIN and gender, and links each row to a
 * matching individual master record if there is one. The constructor stores two access rights. On
 * every bind, onBindViewHolder looks up IndMaster rows by the record's TIN through
 * IndividualMasterController, and the result decides whether the EC number fields or the Verify
 * button appear. Click handlers put the chosen SECC or IndMaster into ZValues and then start
 * VerifySECCActivity, ViewSECCActivity or UpdateIndividualActivity. The context must be an
 * Activity, and a SECCListActivity for Verify, because the handlers cast it.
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

import in.org.cyrifen.core.db.controller.IndividualMasterController;
import in.org.cyrifen.core.db.model.IndMaster;
import in.org.cyrifen.core.db.model.SECC;
import in.org.cyrifen.core.utils.WordsCapitalizer;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.core.utils.ZValues;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.dataEntry.SECCListActivity;
import in.org.cyrifen.geetadmin.dataEntry.UpdateIndividualActivity;
import in.org.cyrifen.geetadmin.dataEntry.VerifySECCActivity;
import in.org.cyrifen.geetadmin.dataEntry.ViewSECCActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SECCListAdapter extends RecyclerView.Adapter<SECCListAdapter.MyViewHolder> {
    private Context mContext;
    private List<SECC> seccPersonList;

    /**
     * Both flags are read once, when the adapter is built; onBindViewHolder calls userHasAccessTo
     * again later, so a rights change still reaches the final button visibility.
     */
    private boolean hasAccessToView = false;
    private boolean hasAccessToVerify = false;

    public SECCListAdapter(Context mContext, List<SECC> seccPersonList) {
        this.mContext = mContext;
        this.seccPersonList = seccPersonList;

        this.hasAccessToView = ZUtility.userHasAccessTo("DataEntry.getSECCEntryView");
        this.hasAccessToVerify = ZUtility.userHasAccessTo("DataEntry.getSECCEntryVerify");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_secc_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final SECC seccPerson = seccPersonList.get(position);

        String strNotProvided = mContext.getString(R.string.not_provided);

        // Each name field is shown only when ZUtility.validString accepts its toString form;
        // otherwise the not_provided text is shown.
        if (ZUtility.validString(seccPerson.getName().toString())) {
            // The name is uppercased first and then passed to capitalizeEveryWord; parent names
            // skip the uppercasing.
            holder.tvName.setText(WordsCapitalizer.capitalizeEveryWord(seccPerson.getName().toString().toUpperCase()));
        } else {
            holder.tvName.setText(strNotProvided);
        }

        if (ZUtility.validString(seccPerson.getFathername().toString())) {
            holder.tvFather.setText(WordsCapitalizer.capitalizeEveryWord(seccPerson.getFathername().toString()));
        } else {
            holder.tvFather.setText(strNotProvided);
        }

        if (ZUtility.validString(seccPerson.getMothername().toString())) {
            holder.tvMother.setText(WordsCapitalizer.capitalizeEveryWord(seccPerson.getMothername().toString()));
        } else {
            holder.tvMother.setText(strNotProvided);
        }

        holder.tvTin.setText(seccPerson.getTin());

        String genderId = seccPerson.getGenderid().toString();

        // Matching ignores case; any value other than the three leaves the icon set by this
        // holder's previous binding.
        if (genderId.equalsIgnoreCase("male")) {
            holder.imageGender.setImageResource(R.mipmap.male);
        } else if (genderId.equalsIgnoreCase("female")) {
            holder.imageGender.setImageResource(R.mipmap.female);
        } else if (genderId.equalsIgnoreCase("transgender")) {
            holder.imageGender.setImageResource(R.mipmap.transgender);
        }

        // The TIN is the only lookup key, and the query runs on every bind, so scrolling back to a
        // row repeats it.
        HashMap<String, String> condition = new HashMap<>();
        condition.put("tin", seccPerson.getTin().toString());

        final ArrayList<IndMaster> indMasters = IndividualMasterController.getInstance().select(condition);

        // These visibilities are only a first pass; the match branch and the later access checks
        // can override them.
        if (hasAccessToView) {
            holder.btnView.setVisibility(View.VISIBLE);
        } else {
            holder.btnView.setVisibility(View.GONE);
        }

        if (hasAccessToVerify) {
            holder.btnVerify.setVisibility(View.VISIBLE);
        } else {
            holder.btnVerify.setVisibility(View.GONE);
        }

        // Any match hides Verify whatever the user's rights, and only the first IndMaster returned
        // is used.
        if (indMasters.size() > 0) {
            holder.btnVerify.setVisibility(View.GONE);
            holder.layoutECNumber.setVisibility(View.VISIBLE);
            holder.layoutTempECNumber.setVisibility(View.VISIBLE);

            final IndMaster indMaster = indMasters.get(0);

            // The temporary EC field always shows the numeric IndPid, even when an ecId exists.
            holder.tvTempECNumber.setText(String.valueOf(indMaster.getIndPid()));

            // With ecId "E-17" the label reads ec_number and the field shows E-17; with an empty
            // ecId and IndPid 1234 the label reads temp_ec_number and both fields show 1234.
            if (ZUtility.validString(indMaster.getEcId())) {
                holder.tvECNumberHolder.setText(mContext.getString(R.string.ec_number));
                holder.tvECNumber.setText(indMaster.getEcId());
            } else {
                holder.tvECNumberHolder.setText(mContext.getString(R.string.temp_ec_number));
                holder.tvECNumber.setText(String.valueOf(indMaster.getIndPid()));
            }

            // Both numbers get colorLinkButton, and both open UpdateIndividualActivity for this
            // same IndMaster.
            holder.tvTempECNumber.setTextColor(ContextCompat.getColor(mContext, R.color.colorLinkButton));
            holder.tvECNumber.setTextColor(ContextCompat.getColor(mContext, R.color.colorLinkButton));

            holder.tvTempECNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UpdateIndividualActivity.class);

                    // The IndMaster goes into ZValues and its ind_p_id goes into the intent.
                    // Request code 2 lets the hosting activity tell this result apart from
                    // Verify's code 1. mContext is cast to Activity here.
                    ZValues.setIndMaster(indMaster);

                    intent.putExtra("ind_p_id", indMaster.getIndPid());
                    intent.putExtra("FROM_LIST_ACTIVITY", true);

                    ((Activity) mContext).startActivityForResult(intent, 2);
                }
            });

            holder.tvECNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UpdateIndividualActivity.class);

                    ZValues.setIndMaster(indMaster);

                    intent.putExtra("ind_p_id", indMaster.getIndPid());
                    intent.putExtra("FROM_LIST_ACTIVITY", true);

                    ((Activity) mContext).startActivityForResult(intent, 2);
                }
            });

            // Copies whatever tvECNumber shows, which is either the ecId or the IndPid, depending
            // on the branch above.
            holder.tvECNumber.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ZUtility.copyToClipboard(mContext, holder.tvECNumber.getText().toString());

                    return true;
                }
            });
        } else {
            // With no match, Verify is made visible here even without the verify right; the check
            // below hides it again in that case.
            holder.btnVerify.setVisibility(View.VISIBLE);
            holder.layoutECNumber.setVisibility(View.GONE);
            holder.layoutTempECNumber.setVisibility(View.GONE);
        }

        // These checks run after the match branch, so they decide the final result: View shows
        // only with the view right, and Verify only with the verify right and no IndMaster match.
        if (!ZUtility.userHasAccessTo("DataEntry.getSECCEntryView")) {
            holder.btnView.setVisibility(View.GONE);
        }

        if (!ZUtility.userHasAccessTo("DataEntry.getSECCEntryVerify")) {
            holder.btnVerify.setVisibility(View.GONE);
        }

        // A long press copies the SECC record's TIN to the clipboard.
        holder.tvTin.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ZUtility.copyToClipboard(mContext, seccPerson.getTin().toString());

                return true;
            }
        });

        holder.btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SECC record passes through ZValues rather than the intent. The result comes
                // back with request code 1, which requires the host to be a SECCListActivity.
                Intent i = new Intent(mContext, VerifySECCActivity.class);
                ZValues.setSeccUser(seccPerson);
                ((SECCListActivity) mContext).startActivityForResult(i, 1);
            }
        });

        holder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing starts the screen without asking for a result, so closing it gives the
                // list nothing to refresh from.
                Intent i = new Intent(mContext, ViewSECCActivity.class);
                ZValues.setSeccUser(seccPerson);
                mContext.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per list element; the list is held by reference, so callers must notify the
        // adapter after changing it.
        return seccPersonList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * tvECNumberHolder is the label in front of tvECNumber, switched between the ec_number and
         * temp_ec_number strings.
         */
        TextView tvName, tvFather, tvMother, tvTin, tvECNumber, tvTempECNumber, tvECNumberHolder;
        ViewGroup layoutECNumber, layoutTempECNumber;

        ImageView imageGender;

        Button btnVerify, btnView;

        MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvFather = view.findViewById(R.id.tv_father_name);
            tvMother = view.findViewById(R.id.tv_mother_name);
            tvTin = view.findViewById(R.id.tv_tin_number);
            tvECNumber = view.findViewById(R.id.tv_ec_number);
            tvECNumberHolder = view.findViewById(R.id.tv_ec_number_holder);
            imageGender = view.findViewById(R.id.image_gender);
            layoutECNumber = view.findViewById(R.id.layout_ec_number);
            btnVerify = view.findViewById(R.id.btn_verify);
            btnView = view.findViewById(R.id.btn_view);

            // These two views are shown together with layoutECNumber only when an IndMaster match
            // exists.
            tvTempECNumber = view.findViewById(R.id.tv_temp_ec_number);
            layoutTempECNumber = view.findViewById(R.id.layout_temp_ec_number);
        }
    }
}
