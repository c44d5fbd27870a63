/*
 * Shows a list of ClassInfo schemes with household and individual check boxes, and writes the
 * user's choices back as tracking records for one record id. bindHolder reads each ClassInfo's
 * flags and dates into its row. Ticking a box opens a date picker whose callback sets the matching
 * flag and date on the ClassInfo itself, so the list doubles as the edit state.
 * saveHouseholdSchemes or saveIndividualSchemes, called afterwards, walk the same list and create
 * or update one Setting or IndTracking per scheme. getExpanded marks eligibility, getVisible with
 * the start date stands for the household choice, and getActive2 with the end date for the
 * individual one.
 */
package app.adapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import app.household.HhTrackingTable;
import app.household.IndTrackingStore;
import app.household.UserTable;

import app.model.ClassInfo;
import app.model.IndTracking;
import app.model.Setting;

import app.util2.AppUtils;

import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;

public class SchemeEligibilityAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * List of ClassInfo objects that bindHolder changes in place as boxes are ticked; the save
     * methods read those changes back.
     */
    private ArrayList items;
    /**
     * Key of the parent record, written as hh_p_id by the household save and as ind_p_id by the
     * individual save.
     */
    private long recordId;

    public SchemeEligibilityAdapter(Context context, ArrayList items, long recordId){
        this.context = context;
        this.items = items;
        this.recordId = recordId;
    }

    @Override
    public SchemeEligibilityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIdsLayout.item_scheme_eligibility, parent, false);
        return new SchemeEligibilityHolder(view);
    }

    /**
     * For each scheme, looks up an existing household record by parent id and scheme id, then
     * updates it or fills a new one and saves it. An exception from the lookup skips that scheme,
     * and one from the save is only printed, so the loop carries on with the next scheme.
     */
    public void saveHouseholdSchemes(){
        for(final ClassInfo classInfo: (ArrayList<ClassInfo>) items){
            // Only eligible schemes with at least one ticked box are stored
            if(!classInfo.getExpanded()){
                Log.i(AppUtils.publicAppPackage, classInfo.resolveNote()+" :  is not eligible for "+recordId);
                continue;
            }else{
                // Skips eligible schemes where neither box is ticked; one ticked box is enough to
                // go on.
                if(!classInfo.getVisible() && !classInfo.getActive2()){
                    Log.i(AppUtils.publicAppPackage, "Nothing changed in "+classInfo.resolveNote());
                    continue;
                }
            }

            // A new record starts at position 2, and a stored record found below replaces this
            // object and keeps its own position.
            Setting setting = new Setting();
            setting.setPosition(2);

            HashMap filters = new HashMap();
            filters.put("hh_p_id", Long.toString(recordId));
            filters.put("scheme_id", Long.toString(classInfo.getSchoolId()));

            ArrayList<Setting> settingList = null;
            try{
                 settingList = HhTrackingTable.getInstance().findByFilters(filters);
            }catch (Exception e){
                e.printStackTrace();
                continue;
            }
            // Only the first match is used. A record with both flags already set is left alone.
            // Otherwise tag and description get the current user and time, a stored position of 0
            // becomes 1, and any other position is kept.
            if(settingList.size() > 0) {
                setting = settingList.get(0);
                if(setting.isActive() && setting.isRequired()) {
                    Log.i(AppUtils.publicAppPackage, "both are applied so no need to change.");
                    continue;
                }

                setting.setTag(UserTable.getCurrentUserName());
                setting.setDescription(AppUtils.currentDateTime());
                if(setting.getPosition() == 0)
                    setting.setPosition(1);
            }else {
                // A new record gets the user and time in unit and note instead of tag and
                // description, so creation stamps and update stamps go to different fields.
                setting.setUnit(UserTable.getCurrentUserName());
                setting.setNote(AppUtils.currentDateTime());
            }

            setting.setParentId(recordId);
            setting.setTimestamp(classInfo.getSchoolId());

            // Flags are copied straight from the ClassInfo, so the saved flags end up equal to the
            // current state of the two boxes.
            setting.setActive(classInfo.getVisible());
            setting.setRequired(classInfo.getActive2());

            // A date is written as year-month-day text only when its flag is set and is cleared to
            // null otherwise. getStartDate or getEndDate must be non-null whenever its flag is
            // set, or getTime throws.
            if(setting.isActive()) {
                setting.setName(new SimpleDateFormat("yyyy-MM-dd").format(classInfo.getStartDate().getTime()));
            }else{
                setting.setName(null);
            }
            if(setting.isRequired()) {
                setting.setType(new SimpleDateFormat("yyyy-MM-dd").format(classInfo.getEndDate().getTime()));
            }else{
                setting.setType(null);
            }

            try {
                HhTrackingTable.getInstance().save(setting);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Follows the same steps as saveHouseholdSchemes against IndTrackingStore, keyed by ind_p_id.
     * Neither the lookup nor the save is wrapped in a try block here, so an exception from either
     * ends the whole loop.
     */
    public void saveIndividualSchemes(){
        for(final ClassInfo classInfo: (ArrayList<ClassInfo>) items){
            // Only eligible schemes with at least one ticked box are stored
            if(!classInfo.getExpanded()){
                Log.i(AppUtils.publicAppPackage, classInfo.resolveNote()+" :  is not eligible for "+recordId);
                continue;
            }else{
                if(!classInfo.getVisible() && !classInfo.getActive2()){
                    Log.i(AppUtils.publicAppPackage, "Nothing changed in "+classInfo.resolveNote());
                    continue;
                }
            }

            IndTracking tracking = new IndTracking();
            tracking.setPosition(2);

            HashMap filters = new HashMap();
            filters.put("ind_p_id", String.valueOf(recordId));
            filters.put("scheme_id", Long.toString(classInfo.getSchoolId()));

            // Only the first matching record is considered; with none, the fresh object at
            // position 2 is saved.
            ArrayList<IndTracking> trackingList = IndTrackingStore.getInstance().findBy(filters);
            if(trackingList.size() > 0) {
                tracking = trackingList.get(0);
                if(tracking.isActive() && tracking.isRequired()) {
                    Log.i(AppUtils.publicAppPackage, "both are applied so no need to change.");
                    continue;
                }

                tracking.setTag(UserTable.getCurrentUserName());
                tracking.setDescription(AppUtils.currentDateTime());
                // A stored position of 0 is raised to 1, and other positions stay as found.
                if(tracking.getPosition() == 0)
                    tracking.setPosition(1);
            }else {
                tracking.setUnit(UserTable.getCurrentUserName());
                tracking.setNote(AppUtils.currentDateTime());
            }

            tracking.setRecordId(recordId);
            tracking.setTimestamp(classInfo.getSchoolId());

            tracking.setActive(classInfo.getVisible());
            tracking.setRequired(classInfo.getActive2());

            if(tracking.isActive()) {
                tracking.setName(new SimpleDateFormat("yyyy-MM-dd").format(classInfo.getStartDate().getTime()));
            }else{
                tracking.setName(null);
            }
            if(tracking.isRequired()) {
                tracking.setType(new SimpleDateFormat("yyyy-MM-dd").format(classInfo.getEndDate().getTime()));
            }else{
                tracking.setType(null);
            }

            IndTrackingStore.getInstance().save(tracking);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SchemeEligibilityHolder) holder, position);
    }

    /**
     * The row is restored from the ClassInfo alone, so ticks and dates picked earlier survive
     * scrolling because they were stored on that object.
     */
    public void bindHolder(final SchemeEligibilityHolder holder, int position){
        final ClassInfo classInfo = (ClassInfo) items.get(position);

        holder.nameText.setText(classInfo.resolveNote());

        // Builds a fresh dialog without a title on each tap, showing the scheme note and its label
        // with HTML stripped; the close button only dismisses it.
        holder.infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(ResourceIdsLayout.dialog_scheme_info);

                ((TextView)dialog.findViewById(ResourceIdsPrimary.dialog_title_text)).setText(classInfo.resolveNote());
                ((TextView)dialog.findViewById(ResourceIdsPrimary.dialog_description_text)).setText(AppUtils.stripHtml(classInfo.resolveLabel()));

                ((Button)dialog.findViewById(ResourceIdsPrimary.close_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Eligible schemes show the two check boxes; others show only the not-eligible view.
        if(classInfo.getExpanded()) {
            holder.eligibleView.setVisibility(View.VISIBLE);
            holder.notEligibleView.setVisibility(View.GONE);

            // Listeners are removed before setChecked, so restoring a recycled row's state does
            // not fire the previous row's listener, which would open a picker or clear a flag.
            holder.householdCheck.setOnCheckedChangeListener(null);
            holder.individualCheck.setOnCheckedChangeListener(null);
            // An applied household flag locks the box checked and disabled and appends the start
            // date as day, short month name and year. Otherwise the box is re-enabled with the
            // label captured when the holder was built.
            if(classInfo.getVisible()) {
                holder.householdCheck.setChecked(true);
                holder.householdCheck.setEnabled(false);
                String date = new SimpleDateFormat("dd-MMM-yyyy").format(classInfo.getStartDate().getTime());
                holder.householdCheck.setText(context.getString(ResourceIdsString.household_applied)+" "+date);
            } else {
                holder.householdCheck.setChecked(false);
                holder.householdCheck.setEnabled(true);
                holder.householdCheck.setText(holder.defaultHouseholdText);
            }
            // The individual box follows the same rules, using the end date.
            if(classInfo.getActive2()) {
                holder.individualCheck.setChecked(true);
                holder.individualCheck.setEnabled(false);
                String date = new SimpleDateFormat("dd-MMM-yyyy").format(classInfo.getEndDate().getTime());
                holder.individualCheck.setText(context.getString(ResourceIdsString.individual_applied)+" "+date);
            } else {
                holder.individualCheck.setChecked(false);
                holder.individualCheck.setEnabled(true);
                holder.individualCheck.setText(holder.defaultIndividualText);
            }

            // Ticking opens a picker at the stored start date, or at today when none is set. The
            // flag and date are set only when a date is confirmed, while unticking clears the flag
            // at once.
            holder.householdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) {
                        Calendar calendar = Calendar.getInstance();
                        if(classInfo.getStartDate() != null){
                            calendar = classInfo.getStartDate();
                        }
                        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                classInfo.setVisible(true);
                                // Starts from the current moment and replaces year, month and day,
                                // so the time of day keeps the moment of picking. Month is
                                // zero-based in both DatePicker and Calendar, so it passes through
                                // unchanged.
                                Calendar picked = Calendar.getInstance();
                                picked.set(Calendar.YEAR, year);
                                picked.set(Calendar.MONTH, month);
                                picked.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                classInfo.setStartDate(picked);
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                        // Unticks the box again when no date was picked
                        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // On OK, onDateSet runs before the dismiss, so the flag is already
                                // true and the box stays ticked. On cancel the flag is still
                                // false, and the box is unticked, which re-enters the listener
                                // with checked false.
                                if (!classInfo.getVisible()) {
                                    holder.householdCheck.setChecked(false);
                                }
                            }
                        });

                        // Dates after today cannot be picked.
                        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                        datePickerDialog.show();
                    } else {
                        classInfo.setVisible(false);
                    }
                }
            });

            holder.individualCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) {
                        Calendar calendar = Calendar.getInstance();
                        if(classInfo.getEndDate() != null){
                            calendar = classInfo.getEndDate();
                        }
                        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                classInfo.setActive2(true);
                                Calendar picked = Calendar.getInstance();
                                picked.set(Calendar.YEAR, year);
                                picked.set(Calendar.MONTH, month);
                                picked.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                classInfo.setEndDate(picked);
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                        // Unticks the box again when no date was picked
                        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (!classInfo.getActive2()) {
                                    holder.individualCheck.setChecked(false);
                                }
                            }
                        });

                        // When a household start date is set, the individual date cannot be
                        // earlier than it, and it can never be later than today.
                        if(classInfo.getStartDate() != null)
                        datePickerDialog.getDatePicker().setMinDate(classInfo.getStartDate().getTimeInMillis());
                        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                        datePickerDialog.show();
                    } else {
                        classInfo.setActive2(false);
                    }
                }
            });
        }else{
            holder.eligibleView.setVisibility(View.GONE);
            holder.notEligibleView.setVisibility(View.VISIBLE);
        }

    }

    class SchemeEligibilityHolder extends RecyclerView.ViewHolder{
        TextView nameText;
        CheckBox householdCheck, individualCheck;
        CharSequence defaultHouseholdText, defaultIndividualText;
        ImageView infoIcon;
        View eligibleView, notEligibleView;

        SchemeEligibilityHolder(View itemView){
            super(itemView);
            nameText = (TextView)itemView.findViewById(ResourceIdsPrimary.scheme_name_text);
            notEligibleView = itemView.findViewById(ResourceIdsPrimary.not_eligible_layout);
            eligibleView = itemView.findViewById(ResourceIdsPrimary.eligible_layout);
            householdCheck = (CheckBox)itemView.findViewById(ResourceIdsPrimary.household_check);
            individualCheck = (CheckBox)itemView.findViewById(ResourceIdsPrimary.individual_check);
            // Labels from the layout are kept so bindHolder can restore them after a row has
            // replaced them with applied-on text.
            defaultHouseholdText = householdCheck.getText();
            defaultIndividualText = individualCheck.getText();
            infoIcon = (ImageView)itemView.findViewById(ResourceIdsPrimary.info_icon);
        }
    }
}
