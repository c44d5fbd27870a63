/*
 * Renders Person records as selectable cards for ManualLinkingActivity. Each card shows an EC
 * number and a household number, switching to the person id or code id under temporary labels when
 * the real values are not valid strings. It also shows three names with a "not provided" fallback,
 * a gender icon, and long-press copying of the name and both numbers. The border colour follows
 * each person's selected flag. Tapping a card colours the border at once and asks the activity to
 * toggle that person's selection, so the context must be a ManualLinkingActivity.
 */
package in.org.cyrifen.geetadmin.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Person;
import app.util2.DisplayFormat;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.dataEntry.ManualLinkingActivity;

import java.util.ArrayList;

public class IndividualLinkingListAdapter extends RecyclerView.Adapter<IndividualLinkingListAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<Person> indMasters;
    private boolean isDeadOnly = false;

    public IndividualLinkingListAdapter(Context context, ArrayList<Person> indMasters, boolean isDeadOnly) {
        this.mContext = context;
        this.indMasters = indMasters;
        this.isDeadOnly = isDeadOnly;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_entitlement_card_list_linking, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final Person indMaster = indMasters.get(position);

        // The first name acts as the EC number here. When it is not a valid string, the label
        // switches to the temporary wording and the person id is shown instead, so users can tell
        // the two apart.
        String ecNumber = indMaster.getFirstName();

        if (!ZUtility.validString(ecNumber)) {
            holder.tvECNumberHolder.setText(mContext.getString(R.string.temp_ec_number));
            holder.tvECNumber.setText(String.valueOf(indMaster.getPersonId()));
        } else {
            holder.tvECNumberHolder.setText(mContext.getString(R.string.ec_number));
            holder.tvECNumber.setText(indMaster.getFirstName());
        }

        // Same rule for the household number: a valid code is shown under the normal label,
        // otherwise the code id is shown under the temporary label.
        String hhNumber = indMaster.getCode();
        if (!ZUtility.validString(hhNumber)) {
            holder.tvHHNumberHolder.setText(mContext.getString(R.string.temp_hh_number));
            holder.tvHHNumber.setText(String.valueOf(indMaster.getCodeId()));
        } else {
            holder.tvHHNumberHolder.setText(mContext.getString(R.string.hh_number));
            holder.tvHHNumber.setText(indMaster.getCode());
        }

        // Fetched once per bind and reused for all three name fields below.
        String notProvided = mContext.getString(R.string.not_provided);

        // The name, father-name and mother-name fields come from email, bio and nickname
        // respectively. Each is passed through DisplayFormat.format only when validString accepts
        // it, and otherwise shows the "not provided" text.
        if (ZUtility.validString(indMaster.getEmail()))
            holder.tvName.setText(DisplayFormat.format(indMaster.getEmail()));
        else
            holder.tvName.setText(notProvided);

        if (ZUtility.validString(indMaster.getBio()))
            holder.tvFatherName.setText(DisplayFormat.format(indMaster.getBio()));
        else
            holder.tvFatherName.setText(notProvided);

        if (ZUtility.validString(indMaster.getNickname()))
            holder.tvMotherName.setText(DisplayFormat.format(indMaster.getNickname()));
        else
            holder.tvMotherName.setText(notProvided);

        // A null indicator name hides the whole gender layout. The three known names, matched
        // ignoring case, each pick an icon.
        String gender = indMaster.loadIndicatorName();
        if (gender != null) {
            holder.layoutGender.setVisibility(View.VISIBLE);
            if (gender.equalsIgnoreCase("male"))
                holder.imageGender.setImageResource(R.mipmap.male);
            else if (gender.equalsIgnoreCase("female"))
                holder.imageGender.setImageResource(R.mipmap.female);
            else if (gender.equalsIgnoreCase("transgender"))
                holder.imageGender.setImageResource(R.mipmap.transgender);

        } else {
            holder.layoutGender.setVisibility(View.GONE);
        }

        // The long-press handlers copy the text currently displayed, so a number field copies
        // whichever of the real or temporary value is shown. A name field may copy the "not
        // provided" text. Returning true consumes the press, so the card's click does not also
        // fire.
        holder.tvName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ZUtility.copyToClipboard(mContext, holder.tvName.getText().toString());
                return true;
            }
        });

        holder.tvECNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ZUtility.copyToClipboard(mContext, holder.tvECNumber.getText().toString());
                return true;
            }
        });

        holder.tvHHNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ZUtility.copyToClipboard(mContext, holder.tvHHNumber.getText().toString());
                return true;
            }
        });

        // Both branches set a colour because holders are recycled, and the border must be
        // re-derived from isSelected on every bind.
        if (indMaster.isSelected()) {
            holder.layoutBorder.setBackgroundResource(R.color.colorPrimary);
        } else {
            holder.layoutBorder.setBackgroundResource(R.color.colorGray);
        }

        // The tap paints the border primary straight away, without reading the selected flag. The
        // activity then receives the person id and handles the toggle.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.layoutBorder.setBackgroundResource(R.color.colorPrimary);
                ((ManualLinkingActivity) mContext).toggleGeetSelection(indMaster.getPersonId());
            }
        });
    }


    @Override
    public int getItemCount() {
        return indMasters.size();
    }

    /**
     * Caches every view the bind step touches, looked up once when the row is inflated.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvFatherName;
        TextView tvMotherName;
        ViewGroup layoutGender;
        TextView tvECNumberHolder;
        TextView tvECNumber;
        TextView tvHHNumber;
        TextView tvHHNumberHolder;
        ImageView imageGender;
        ViewGroup layoutBorder;

        MyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvFatherName = (TextView) view.findViewById(R.id.tv_father_name);
            tvMotherName = (TextView) view.findViewById(R.id.tv_mother_name);
            layoutGender = (ViewGroup) view.findViewById(R.id.layout_gender);
            tvECNumberHolder = (TextView) view.findViewById(R.id.tv_ec_number_holder);
            tvECNumber = (TextView) view.findViewById(R.id.tv_ec_number);
            tvHHNumber = (TextView) view.findViewById(R.id.tv_hh_number);
            tvHHNumberHolder = (TextView) view.findViewById(R.id.tv_hh_number_holder);
            imageGender = (ImageView) view.findViewById(R.id.image_gender);
            layoutBorder = (ViewGroup) view.findViewById(R.id.layout_border);
        }
    }
}
