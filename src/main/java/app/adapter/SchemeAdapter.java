/*
 * Fills scheme rows from Setting items by looking up the matching scheme through SchemeMasterDao,
 * one query for each bound row. The scheme's resolveNote text becomes the row name. The two other
 * fields come from the Setting, or fall back to not-available strings when its flags say so.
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
import app.model.Setting;
import app.util2.AppUtils;

public class SchemeAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList items;

    public SchemeAdapter(Context context, ArrayList trackingItems) {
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
     * The lookup filter maps sc_id to getTimestamp as a string, so a value of 17 becomes {"sc_id":
     * "17"}. Any exception from findByFilter is printed and leaves schemes null, which then takes
     * the no-match path.
     */
    public void bindItem(ItemHolder row, int position) {
        Setting setting = (Setting) items.get(position);
        HashMap params = new HashMap();
        params.put("sc_id",String.valueOf(setting.getTimestamp()));
        ArrayList<ClassInfo> schemes = null;
        try {
            schemes = SchemeMasterDao.getInstance().findByFilter(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no match, the method clears the three text views and returns.
        if(schemes == null || schemes.size()<=0){
            Log.i(AppUtils.publicAppPackage,"scheme not found with scheme_id "+setting.getTimestamp());
            row.nameText.setText("");
            row.fatherText.setText("");
            row.districtText.setText("");
            return;
        }
        // Only the first match is used when several schemes share the id.
        ClassInfo schemeMaster = schemes.get(0);
        row.nameText.setText(schemeMaster.resolveNote());
        // isActive decides between getName and the fatherNotAvailable string; isRequired decides
        // between getType and districtNotAvailable.
        if(setting.isActive()) {
            row.fatherText.setText(setting.getName());
        }else{
            row.fatherText.setText(context.getString(ResourceIdsString.fatherNotAvailable));
        }
        if(setting.isRequired()) {
            row.districtText.setText(setting.getType());
        }else{
            row.districtText.setText(context.getString(ResourceIdsString.districtNotAvailable));
        }
    }




    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates schemeRow with attachToRoot false, since RecyclerView attaches the row itself.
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
