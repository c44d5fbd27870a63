/*
 * Shows a list of Document records as rows with a person's name, parent names, TIN and gender
 * icon, for manual linking. onCreateViewHolder inflates each row and MyViewHolder keeps its views.
 * onBindViewHolder fills the row from the Document at that position and sends a row click to the
 * hosting ManualLinkingActivity's toggleSeccSelection, passing the record's section29 value. The
 * context passed in must be that activity, because the click handler casts mContext to it.
 */
package in.org.cyrifen.geetadmin.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Document;
import app.util2.DisplayFormat;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.dataEntry.ManualLinkingActivity;

import java.util.HashMap;
import java.util.List;

public class SECCLinkingListAdapter extends RecyclerView.Adapter<SECCLinkingListAdapter.MyViewHolder> {
    /**
     * Used to load string resources and, on a row click, cast to ManualLinkingActivity to report
     * the selection.
     */
    private Context mContext;
    private List<Document> seccPersonList;

    public SECCLinkingListAdapter(Context mContext, List<Document> seccPersonList) {
        this.mContext = mContext;
        this.seccPersonList = seccPersonList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_secc_list_linking, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Document seccPerson = seccPersonList.get(position);

        // Fallback text for any name field that is empty, loaded once per bind.
        String strNotProvided = mContext.getString(R.string.not_provided);

        // Each name field is shown only when ZUtility.validString accepts its toString form;
        // otherwise the not_provided text is shown.
        if (ZUtility.validString(seccPerson.getSection62().toString())) {
            // Only the person's own name is uppercased before DisplayFormat.format; parent names
            // keep their case.
            holder.tvName.setText(DisplayFormat.format(seccPerson.getSection62().toString().toUpperCase()));
        } else {
            holder.tvName.setText(strNotProvided);
        }

        if (ZUtility.validString(seccPerson.getFatherName().toString())) {
            holder.tvFather.setText(DisplayFormat.format(seccPerson.getFatherName().toString()));
        } else {
            holder.tvFather.setText(strNotProvided);
        }

        if (ZUtility.validString(seccPerson.getSection5().toString())) {
            holder.tvMother.setText(DisplayFormat.format(seccPerson.getSection5().toString()));
        } else {
            holder.tvMother.setText(strNotProvided);
        }

        holder.tvTin.setText(seccPerson.getSection29());

        String gender = seccPerson.getSection66().toString();

        // Matching ignores case, so "MALE" and "Male" both pick the male icon; any other value
        // leaves the icon set by this holder's previous binding.
        if (gender.equalsIgnoreCase("male")) {
            holder.imageGender.setImageResource(R.mipmap.male);
        } else if (gender.equalsIgnoreCase("female")) {
            holder.imageGender.setImageResource(R.mipmap.female);
        } else if (gender.equalsIgnoreCase("transgender")) {
            holder.imageGender.setImageResource(R.mipmap.transgender);
        }

        HashMap<String, String> condition = new HashMap<>();
        condition.put("tin", seccPerson.getSection29().toString());

        // A long press copies the record's section29 value, the value shown as TIN, to the
        // clipboard.
        holder.tvTin.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ZUtility.copyToClipboard(mContext, seccPerson.getSection29().toString());

                return true;
            }
        });

        // The border colour is taken from isReady() each time the row is bound.
        if (seccPerson.isReady()) {
            holder.layoutBorder.setBackgroundResource(R.color.colorPrimary);
        } else {
            holder.layoutBorder.setBackgroundResource(R.color.colorGray);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the border colorPrimary at once without checking the selection state; the
                // next bind recolours it from isReady(). The call after this casts mContext, so
                // any other host activity throws ClassCastException.
                holder.layoutBorder.setBackgroundResource(R.color.colorPrimary);

                ((ManualLinkingActivity) mContext).toggleSeccSelection(seccPerson.getSection29().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per list element; the list is held by reference, not copied.
        return seccPersonList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvFather, tvMother, tvTin;

        ViewGroup layoutBorder;
        ImageView imageGender;

        MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvFather = view.findViewById(R.id.tv_father_name);
            tvMother = view.findViewById(R.id.tv_mother_name);
            tvTin = view.findViewById(R.id.tv_tin_number);
            layoutBorder = view.findViewById(R.id.layout_border);
            imageGender = view.findViewById(R.id.image_gender);
        }
    }
}
