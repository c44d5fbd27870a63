/*
 * Fills scheme rows from IndTracking items by querying SchemeMasterDao for the scheme whose sc_id
 * matches the item's scheme id, once for each bound row. The row shows the scheme's resolveNote
 * text first. It then shows the father and district names from the tracking item, or not-available
 * strings when the item has none.
 */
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

public class SchemeItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList items;

    /**
     * Keeps the caller's list by reference; each entry must be an IndTracking for the cast in
     * bindItem.
     */
    public SchemeItemAdapter(Context context, ArrayList trackingItems) {
        this.context = context;
        this.items = trackingItems;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        bindItem(itemHolder, position);

    }

    /**
     * For a scheme id of 5 the filter is {"sc_id": "5"}. A failing query is printed and leaves
     * schemes null.
     */
    public void bindItem(ItemHolder row, int position) {
        IndTracking indTracking = (IndTracking) items.get(position);
        HashMap params = new HashMap();
        params.put("sc_id",String.valueOf(indTracking.getSchemeId()));
        ArrayList<ClassInfo> schemes = null;
        try {
            schemes = SchemeMasterDao.getInstance().findByFilter(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no matching scheme, the row's text is cleared and the id is logged under the
        // app package tag.
        if(schemes == null || schemes.size()<=0){
            Log.i(AppUtils.publicAppPackage,"scheme not found with scheme_id "+indTracking.getSchemeId());
            row.nameText.setText("");
            row.fatherText.setText("");
            row.districtText.setText("");
            return;
        }
        // Only the first match is used when several schemes share the id.
        ClassInfo schemeMaster = schemes.get(0);
        row.nameText.setText(schemeMaster.resolveNote());
        // hasFatherName and hasDistrict each pick between the item's name and a not-available
        // string, so each field is always given text and never keeps the text of the row shown
        // there before.
        if(indTracking.hasFatherName()) {
            row.fatherText.setText(indTracking.getFatherName());
        }else{
            row.fatherText.setText(context.getString(ResourceIdsString.fatherNotAvailable));
        }
        if(indTracking.hasDistrict()) {
            row.districtText.setText(indTracking.getDistrictName());
        }else{
            row.districtText.setText(context.getString(ResourceIdsString.districtNotAvailable));
        }
    }




    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same schemeRow layout as the Setting-based scheme list, inflated with
        // attachToRoot false.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIdsLayout.schemeRow, parent, false);
        return new ItemHolder(v);
    }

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
