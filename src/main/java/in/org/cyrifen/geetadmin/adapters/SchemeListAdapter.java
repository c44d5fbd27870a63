/*
 * Shows each scheme in the list as a row. Eligible schemes get "applied" and "availed" check
 * boxes, and ticking one opens a date picker; the chosen flag and date are written back into the
 * same scheme object in the list. The scheme objects are the shared state: the row listeners
 * change them in memory only. They reach the database when a caller runs
 * saveIndividualTrackingInfo or saveHouseholdTrackingInfo, which turn each eligible, marked scheme
 * into a tracking row keyed by the id and the scheme id. The caller must pick the save method that
 * matches the kind of id the adapter was given; the adapter does not check it.
 */
package in.org.cyrifen.geetadmin.adapters;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.recyclerview.widget.RecyclerView;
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

import in.org.cyrifen.core.db.controller.HouseholdTrackingController;
import in.org.cyrifen.core.db.controller.IndTrackingController;
import in.org.cyrifen.core.db.controller.UserController;
import in.org.cyrifen.core.db.model.HouseholdTracking;
import app.model.IndTracking;
import in.org.cyrifen.core.db.model.SchemesMaster;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * This class for list of scheme[ SchemesMaster ].
 *
 */

public class SchemeListAdapter extends RecyclerView.Adapter<SchemeListAdapter.MyViewHolder> {

    private ArrayList<SchemesMaster> schemesMasters;
    private Context context;
    /**
     * The same value is written as ind_p_id by saveIndividualTrackingInfo and as hh_p_id by
     * saveHouseholdTrackingInfo.
     */
    private long id; // either person id or hh id.


    /**
     * SchemeListAdapter constructor.
     *
     * @param context: for getting context of holding activity.
     * @param schemesMasters: array list of schemes.
     * @param id: on which got information people's id.
     */
    public SchemeListAdapter(final Context context, final ArrayList<SchemesMaster> schemesMasters, final long id) {
        this.context = context;
        this.schemesMasters = schemesMasters;
        this.id = id;

    }

    /**
     * Walks every scheme and skips two kinds: schemes that are not eligible, and schemes with
     * neither flag set. Because of the second skip, clearing both boxes never changes a row
     * already stored. For the rest it looks up an existing row by person id and scheme id. If one
     * is found, it reuses that row and stamps the update fields. Otherwise it fills a fresh object
     * with create fields. Either way it copies the flags and dates and hands the row to the
     * controller.
     */
    public void saveIndividualTrackingInfo(){
        for(SchemesMaster scheme : schemesMasters) {
            if (!scheme.isEligible()) {
                Log.i(ZUtility.TAG, scheme.getName() + " :  is not eligible for " + id);
            } else if (!scheme.getIsApplied() && !scheme.getIsAvailed()) {
                Log.i(ZUtility.TAG, "Nothing changed in " + scheme.getName());
            } else {
                IndTracking indTracking = new IndTracking();
                // This sync type only survives when no stored row is found, because a found row
                // replaces the object below.
                indTracking.setSyncType(2);
                HashMap<String, String> conditionForIndTracking = new HashMap<>();
                conditionForIndTracking.put("ind_p_id", String.valueOf(id));
                conditionForIndTracking.put("scheme_id", Long.toString(scheme.getScID()));
                // The map pairs column names with values. Only the first matching row is used.
                ArrayList<IndTracking> indTrackings = IndTrackingController.getInstance().select(conditionForIndTracking);
                if (indTrackings.size() > 0) {
                    indTracking = indTrackings.get(0);

                    // A stored row with both flags true is left untouched, so later edits to its
                    // dates are not written.
                    if (indTracking.getIsApplied() && indTracking.getIsAvailed()) {
                        // both isApplied and isAvailed are true in db. So no need to change.
                        Log.i(ZUtility.TAG, "both are applied so no need to change.");
                        continue;
                    }

                    indTracking.setUpdateBy(UserController.getUserId());
                    indTracking.setUpdateDate(ZUtility.getDate());
                    // An update turns sync type 0 into 1. Any other value is kept, including the 2
                    // given to new rows.
                    if(indTracking.getSyncType() == 0)
                        indTracking.setSyncType(1);
                }
                else {
                    indTracking.setCreateBy(UserController.getUserId());
                    indTracking.setCreateDate(ZUtility.getDate());
                }
                indTracking.setIndPId(id);
                indTracking.setSchemeId(scheme.getScID());

                // The flags come straight from the in-memory scheme. An unticked flag writes false
                // and nulls its date, even when the stored row had it set.
                indTracking.setIsApplied(scheme.getIsApplied());
                indTracking.setIsAvailed(scheme.getIsAvailed());
                if (indTracking.getIsApplied()){
                    // The Calendar becomes four-digit year, two-digit month and two-digit day
                    // joined by hyphens. This relies on the applied date being non-null whenever
                    // the flag is true; the date picker sets both together.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    indTracking.setAppliedDate(df.format(scheme.getAppliedDate().getTime()));
                }
                else {
                    indTracking.setAppliedDate(null);
                }
                if (indTracking.getIsAvailed()){
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    indTracking.setAvailedDate(df.format(scheme.getAvailedDate().getTime()));
                }
                else {
                    indTracking.setAvailedDate(null);
                }
                IndTrackingController.getInstance().insertOrUpdate(indTracking);
            }
        }
    }

    /**
     * Follows the same steps as saveIndividualTrackingInfo, but against household tracking rows
     * matched on hh_p_id. The audit setters here are setUpdatedBy and setCreatedBy.
     */
    public void saveHouseholdTrackingInfo(){
        for(SchemesMaster scheme : schemesMasters) {
            if (!scheme.isEligible()) {
                Log.i(ZUtility.TAG, scheme.getName() + " :  is not eligible for " + id);
            } else if (!scheme.getIsApplied() && !scheme.getIsAvailed()) {
                Log.i(ZUtility.TAG, "Nothing changed in " + scheme.getName());
            } else {
                HouseholdTracking householdTracking = new HouseholdTracking();
                householdTracking.setSyncType(2);
                HashMap<String, String> conditionForHHTracking = new HashMap<>();
                conditionForHHTracking.put("hh_p_id", Long.toString(id));
                conditionForHHTracking.put("scheme_id", Long.toString(scheme.getScID()));
                ArrayList<HouseholdTracking> householdTrackings = HouseholdTrackingController.getInstance().select(conditionForHHTracking);
                if (householdTrackings.size() > 0) {
                    householdTracking = householdTrackings.get(0);
                    if (householdTracking.getIsApplied() && householdTracking.getIsAvailed()) {
                        // both isApplied and isAvailed are true in db. So no need to change.
                        Log.i(ZUtility.TAG, "both are applied so no need to change.");
                        continue;
                    }

                    householdTracking.setUpdatedBy(UserController.getUserId());
                    householdTracking.setUpdateDate(ZUtility.getDate());
                    if(householdTracking.getSyncType() == 0)
                        householdTracking.setSyncType(1);
                }
                else {
                    householdTracking.setCreatedBy(UserController.getUserId());
                    householdTracking.setCreateDate(ZUtility.getDate());
                }
                householdTracking.setHhPId(id);
                householdTracking.setSchemeId(scheme.getScID());

                householdTracking.setIsApplied(scheme.getIsApplied());
                householdTracking.setIsAvailed(scheme.getIsAvailed());
                if (householdTracking.getIsApplied()){
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    householdTracking.setAppliedDate(df.format(scheme.getAppliedDate().getTime()));
                }
                else {
                    householdTracking.setAppliedDate(null);
                }
                if (householdTracking.getIsAvailed()){
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    householdTracking.setAvailedDate(df.format(scheme.getAvailedDate().getTime()));
                }
                else {
                    householdTracking.setAvailedDate(null);
                }
                HouseholdTrackingController.getInstance().insertOrUpdate(householdTracking);
            }
        }
    }

    /**
     * Caches the row's views once per inflated layout. The default check box labels are kept so
     * that a recycled row can drop a previous scheme's "applied on" text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvSchemeName;
        View viewNotEligible, viewEligible;
        CheckBox checkboxSchemeApplied, checkboxSchemeAvailed;
        CharSequence defaultAppliedText, defaultAvailedText;
        ImageView btnToggleDescription;
        MyViewHolder(View view) {
            super(view);
            this.tvSchemeName = (TextView) view.findViewById(R.id.tv_scheme_name);
            this.viewNotEligible = view.findViewById(R.id.layout_not_eligible_scheme);
            this.viewEligible = view.findViewById(R.id.layout_eligible_scheme);
            this.checkboxSchemeApplied = (CheckBox) view.findViewById(R.id.checkbox_scheme_applied);
            this.checkboxSchemeAvailed = (CheckBox) view.findViewById(R.id.checkbox_scheme_availed);
            // Read at construction, before any binding has replaced the label with a date.
            this.defaultAppliedText = this.checkboxSchemeApplied.getText();
            this.defaultAvailedText = this.checkboxSchemeAvailed.getText();
            this.btnToggleDescription = (ImageView) view.findViewById(R.id.toggle_description);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_scheme, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,  int position) {
        // Listeners close over this object, so their edits land in the list that the save methods
        // later read.
        final SchemesMaster scheme = schemesMasters.get(position);
        holder.tvSchemeName.setText(scheme.getName());

        // On click of the information icon, activate the Dialog box
        holder.btnToggleDescription.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_scheme_description);
                TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
                tvTitle.setText(scheme.getName());
                TextView tvMessage = (TextView) dialog.findViewById(R.id.content);
                // The description goes through ZUtility.getFormatedText before it is shown.
                tvMessage.setText(ZUtility.getFormatedText(scheme.getDescription()));
                Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
                btnOk.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // If person is eligible for the scheme.
        if (scheme.isEligible()) {
            // Show the eligible layout and hide the not eligible one.
            holder.viewEligible.setVisibility(View.VISIBLE);
            holder.viewNotEligible.setVisibility(View.GONE);
            // Listeners from the scheme bound earlier are removed first. Otherwise the setChecked
            // calls below would fire them, opening a date picker or clearing the wrong scheme's
            // flag.
            holder.checkboxSchemeApplied.setOnCheckedChangeListener(null);
            holder.checkboxSchemeAvailed.setOnCheckedChangeListener(null);
            if (scheme.getIsApplied()) {
                holder.checkboxSchemeApplied.setChecked(true);
                // Once a scheme is marked applied, the box is disabled, so this screen cannot
                // untick it or change its date. The label shows the date with a day, a short month
                // name and the year.
                holder.checkboxSchemeApplied.setEnabled(false);
                SimpleDateFormat df  = new SimpleDateFormat("dd-MMM-yyyy");
                String tmpDateForChecBox = df.format(scheme.getAppliedDate().getTime());
                holder.checkboxSchemeApplied.setText(this.context.getString(R.string.applied_on) + " " + tmpDateForChecBox);
            } else {
                // Every field is reset explicitly because a recycled row could still show another
                // scheme's ticked, disabled state and dated label.
                holder.checkboxSchemeApplied.setChecked(false);
                holder.checkboxSchemeApplied.setEnabled(true);
                holder.checkboxSchemeApplied.setText(holder.defaultAppliedText);
            }
            if (scheme.getIsAvailed()) {
                holder.checkboxSchemeAvailed.setChecked(true);
                holder.checkboxSchemeAvailed.setEnabled(false);
                SimpleDateFormat df  = new SimpleDateFormat("dd-MMM-yyyy");
                String tmpDateForChecBox = df.format(scheme.getAvailedDate().getTime());
                holder.checkboxSchemeAvailed.setText( this.context.getString(R.string.availed_on) + " " + tmpDateForChecBox);
            } else {
                holder.checkboxSchemeAvailed.setChecked(false);
                holder.checkboxSchemeAvailed.setEnabled(true);
                holder.checkboxSchemeAvailed.setText(holder.defaultAvailedText);
            }
            // On selection of applied check box pop-up the date picker
            holder.checkboxSchemeApplied.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Unticking clears only the flag. The old date stays on the scheme and becomes
                    // the picker's starting date next time.
                    if (!isChecked) {
                        scheme.setIsApplied(false);
                        return;
                    }
                    // The picker opens on the stored date if there is one, otherwise on today.
                    Calendar oldSchemeAppliedDate = Calendar.getInstance();
                    if (scheme.getAppliedDate() != null) {
                        oldSchemeAppliedDate = scheme.getAppliedDate();
                    }

                    DatePickerDialog dialog = new DatePickerDialog(SchemeListAdapter.this.context,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                                    // The flag is set only when a date is confirmed. Cancelling
                                    // leaves it false, so the dismiss listener unticks the box.
                                    scheme.setIsApplied(true);
                                    // Starts from the current time and then overwrites year, month
                                    // and day, so the time of day stays the current one. The month
                                    // arrives zero-based from the picker, which matches
                                    // Calendar.MONTH.
                                    Calendar calender = Calendar.getInstance();
                                    calender.set(Calendar.YEAR, year);
                                    calender.set(Calendar.MONTH, month);
                                    calender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    scheme.setAppliedDate(calender);
                                }
                            }, oldSchemeAppliedDate.get(Calendar.YEAR), oldSchemeAppliedDate.get(Calendar.MONTH),
                            oldSchemeAppliedDate.get(Calendar.DAY_OF_MONTH));
                    // Runs on every dismissal, whether a date was confirmed or the dialog was
                    // cancelled. After a confirmed date the flag is already true and the box stays
                    // ticked.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (!scheme.getIsApplied()) {
                                // This call fires the check listener again with false, which only
                                // clears the flag.
                                holder.checkboxSchemeApplied.setChecked(false);
                            }
                        }
                    });
                    // Future dates cannot be chosen.
                    dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                    dialog.show();

                }
            });


            // On selection of availed check box pop-up the date picker
            holder.checkboxSchemeAvailed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Mirrors the applied box: unticking clears only the availed flag and keeps
                    // the old date.
                    if (!isChecked) {
                        scheme.setIsAvailed(false);
                        return;
                    }
                    // Starts at the stored availed date if present, otherwise today.
                    Calendar oldSchemeAvailedDate = Calendar.getInstance();
                    if (scheme.getAvailedDate() != null) {
                        oldSchemeAvailedDate = scheme.getAvailedDate();
                    }
                    DatePickerDialog dialog = new DatePickerDialog(SchemeListAdapter.this.context,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                                    // The availed flag is set only on a confirmed date. A cancel
                                    // leaves it false for the dismiss listener below.
                                    scheme.setIsAvailed(true);
                                    Calendar calender = Calendar.getInstance();
                                    calender.set(Calendar.YEAR, year);
                                    calender.set(Calendar.MONTH, month);
                                    calender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    scheme.setAvailedDate(calender);
                                }
                            }, oldSchemeAvailedDate.get(Calendar.YEAR), oldSchemeAvailedDate.get(Calendar.MONTH),
                            oldSchemeAvailedDate.get(Calendar.DAY_OF_MONTH));
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // A cancelled picker leaves the flag false, so the tick is removed
                            // again.
                            if (!scheme.getIsAvailed()) {
                                holder.checkboxSchemeAvailed.setChecked(false);
                            }
                        }
                    });

                    // The test is on the stored date, not on the applied flag. A date left behind
                    // after unticking "applied" still limits the earliest availed date.
                    if (scheme.getAppliedDate() != null) { // Set min date to applied date.
                        dialog.getDatePicker().setMinDate(scheme.getAppliedDate().getTimeInMillis());
                    }
                    // Together with the minimum above, the availed date must fall between the
                    // applied date and today.
                    dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                    dialog.show();
                }
            });
        // else incase not eligible then set Not eligible View visible
        } else {
            // No check box listeners are attached here, and the save methods skip these schemes
            // anyway.
            holder.viewEligible.setVisibility(View.GONE);
            holder.viewNotEligible.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public int getItemCount() {
        // The count follows the list passed in. The adapter never calls notify itself when that
        // list changes.
        return schemesMasters.size();
    }

}
