/*
 * Binds a list of Person records to rows inflated from template_split_household, one row per list
 * element, showing an identifier, email, indicator name, computed age and person id. A plus or
 * minus icon reflects each person's selected flag, and tapping it reports that person's id through
 * the RecyclerEventCallback. The adapter never changes the selected flag itself. It keeps the
 * caller's list by reference, so the caller must update the flag and notify the adapter before the
 * icon changes.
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
import app.util2.RecyclerEventCallback;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.R;

import java.util.ArrayList;

public class HouseholdSplitAdapter extends RecyclerView.Adapter<HouseholdSplitAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<Person> indMasters;
    /**
     * Never drawn into; it is handed back unchanged as the first argument of every icon-tap
     * callback.
     */
    private RecyclerView recyclerView;
    private RecyclerEventCallback listener;
    private boolean defaultValue;

    public HouseholdSplitAdapter(Context mContext, ArrayList<Person> indMasters, RecyclerView recyclerView, RecyclerEventCallback listener, boolean defaultValueForSelected) {
        this.mContext = mContext;
        this.indMasters = indMasters;
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.defaultValue = defaultValueForSelected;
    }

    /**
     * Looks up the row's views once per inflated row, so rebinding a recycled row does not repeat
     * findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvECNumber;
        TextView tvAge;
        TextView tvGender;
        TextView tvTempECNumber;
        ImageView iOperation;

        MyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvECNumber = (TextView) view.findViewById(R.id.tv_ec_number);
            tvAge = (TextView) view.findViewById(R.id.tv_age);
            tvGender = (TextView) view.findViewById(R.id.tv_gender);
            tvTempECNumber = (TextView) view.findViewById(R.id.tv_temp_ec_number);
            // The cb_selected id is cast to ImageView, so the row layout must declare it as an
            // ImageView or a subclass.
            iOperation = (ImageView) view.findViewById(R.id.cb_selected);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_split_household, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final Person indMaster = indMasters.get(position);

        // The EC number field falls back to the numeric person id when ZUtility.validString
        // rejects the first name, so the field is never left blank.
        if (ZUtility.validString(indMaster.getFirstName())) {
            holder.tvECNumber.setText(indMaster.getFirstName());
        } else {
            holder.tvECNumber.setText(String.valueOf(indMaster.getPersonId()));
        }

        holder.tvName.setText(indMaster.getEmail());
        holder.tvGender.setText(indMaster.loadIndicatorName());

        // Both branches set an image because holders are recycled; setting only one would leave
        // the icon of whichever person the row showed before.
        if (indMaster.isSelected()) {
            holder.iOperation.setImageResource(R.mipmap.minus);
        } else {
            holder.iOperation.setImageResource(R.mipmap.plus);
        }

        holder.tvTempECNumber.setText(String.valueOf(indMaster.getPersonId()));
        int age = ZUtility.getAge(indMaster);
        holder.tvAge.setText(String.valueOf(age));
        // The listener captures this bind's person, and each rebind replaces it, so a tap always
        // reports the person currently shown in the row.
        holder.iOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag passed is true on every tap, whether the person is currently selected
                // or not.
                listener.onItemEvent(recyclerView, indMaster.getPersonId(), true);
            }
        });
    }


    @Override
    public int getItemCount() {
        return indMasters.size();
    }
}
