package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import app.household.SchemeMasterDao;
import app.model.ClassInfo;
import app.model.IndTracking;
import app.util2.AppUtils;

/**
 * Uses the same row layout and scheme lookup as SchemeAdapter, but for IndTracking items. The
 * lookup runs on every bind, and the bind waits for its result.
 */
public class SchemeItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList items;

    public SchemeItemAdapter(Context context, ArrayList connections) {
        this.context = context;
        this.items = connections;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder memberHolder = (ItemHolder) holder;
        bindItem(memberHolder, position);

    }

    public void bindItem(ItemHolder member, int position) {
        IndTracking indTracking = (IndTracking) items.get(position);
        HashMap params = new HashMap();
        // The key is "sc_id" with getSchemeId as a string, the same key SchemeAdapter uses.
        params.put("sc_id",String.valueOf(indTracking.getSchemeId()));
        ArrayList<ClassInfo> filterData = null;
        try {
            filterData = SchemeMasterDao.getInstance().findByFilter(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no matching scheme, the row's text is cleared and the id is logged under the
        // app package tag.
        if(filterData == null || filterData.size()<=0){
            Log.i(AppUtils.publicAppPackage,"scheme not found with scheme_id "+indTracking.getSchemeId());
            member.nameText.setText("");
            member.fatherText.setText("");
            member.districtText.setText("");
            return;
        }
        // Only the first match names the row.
        ClassInfo schemeMaster = (ClassInfo) filterData.get(0);
        member.nameText.setText(schemeMaster.resolveNote());
        // hasFatherName and hasDistrict decide whether the stored value or the "not available"
        // string resource is shown.
        if(indTracking.hasFatherName()) {
            member.fatherText.setText(indTracking.getFatherName());
        }else{
            member.fatherText.setText(context.getString(ResourceIdsString.fatherNotAvailable));
        }
        if(indTracking.hasDistrict()) {
            member.districtText.setText(indTracking.getDistrictName());
        }else{
            member.districtText.setText(context.getString(ResourceIdsString.districtNotAvailable));
        }
    }




    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIdsLayout.schemeRow, parent, false);
        return new ItemHolder(v);
    }

    /**
     * Holds the three TextViews, found once when the row is inflated.
     */
    class ItemHolder extends RecyclerView.ViewHolder{
        TextView  nameText, fatherText,  districtText;
        ItemHolder(View root){
            super(root);
            nameText = root.findViewById(ResourceIdsPrimary.nameText);
            fatherText = root.findViewById(ResourceIdsPrimary.fatherText);
            districtText = root.findViewById(ResourceIdsPrimary.districtText);

        }

    }

}
