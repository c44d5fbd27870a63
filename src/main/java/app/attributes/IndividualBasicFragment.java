/*
 * Builds the basic details form for one person, fills it from the Person object and stored rows,
 * and saves edits to three stores. onCreateView lays fields out at fixed positions: seven text
 * fields, a select at position 7, four location fields, then one field per attribute ID. Later
 * code reads those positions by index, so their order must not change. saveValues copies positions
 * 2 to 6 onto the Person and updates it, then inserts or updates the person's ShgIndRelationDao
 * row from position 7, then writes changed attribute fields as Indicator rows. The value at
 * position 5 is read as a yyyy-MM-dd date; setting it recomputes the ZID 4 field and stores that
 * value at once.
 */
package app.attributes;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import app.household.IndividualMasterController;
import app.household.OtherFieldsDao;
import app.household.UserTable;
import app.household.ShgIndRelationDao;

import app.model.Indicator;
import app.model.Invoice;
import app.model.Person;

import app.form.FormField;
import app.form.TextFormField;

import in.org.cyrifen.geetadmin.R;

import app.util2.AppUtils;

import forms.ElementFactory;

import org.json.JSONObject;

public class IndividualBasicFragment extends BaseFieldFragment {
    private Person individualMaster;
    private Context context;
    /**
     * validate requires the consent checkbox to be ticked only while this layout is visible.
     */
    LinearLayout consentLayout;
    /**
     * Its initial state comes from the person's active flag in onCreateView.
     */
    CheckBox consentCheckBox;

    private ArrayList fieldList = new ArrayList<>();

    /**
     * Computes full years between the given yyyy-MM-dd date and today, then shows and stores the
     * result. Unparseable text throws ParseException before any field is touched.
     */
    private void updateAgeFromBirthDate(String dateString) throws ParseException{
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dob.setTime(new SimpleDateFormat("yyyy-MM-dd" ).parse(dateString));
        int year = dob.get(Calendar.YEAR);
        int month = dob.get(Calendar.MONTH);
        int day = dob.get(Calendar.DAY_OF_MONTH);
        int  todayYear = today.get(Calendar.YEAR);
        int  todayMonth = today.get(Calendar.MONTH);
        int  todayDay = today.get(Calendar.DAY_OF_MONTH);
        // A birthday still ahead this year takes one off the year difference. For example, born on
        // day 20 of month index 4 in year Y, with today day 19 of month index 4 in year Y+24,
        // gives 23; on day 20 it gives 24.
        if (todayMonth <= month){
            if (todayMonth == month){
                if (todayDay >= day)
                year = (todayYear - year);
                else{
                    year = (todayYear - year) - 1;
                }
            }
            else{
                year = (todayYear - year) - 1;
            }
        }else{
            year = todayYear - year;
        }

        // Store the computed age in the age field (ZID 4)
        for(Object eachField : fieldList){
            FormField field = (FormField) eachField;
            // Only the first field with ZID 4 is set and disabled. Its row with f_id 4 is updated
            // or inserted straight away, apart from saveValues.
            if(field.getZID() == 4){
                field.setValue(String.valueOf(year));
                field.setEnabled(false);
                HashMap columns = new HashMap();
                columns.put("ind_p_id",Long.toString(individualMaster.getPersonId()));
                columns.put("f_id", Long.toString(4));
                ArrayList records = null;
                try{
                    records = OtherFieldsDao.getInstance().findByMap(columns);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed lookup leaves the age shown but not stored, and the scan goes on
                    // through the remaining fields.
                    continue;
                }
                if(records.size() > 0){
                    Indicator item  = (Indicator)records.get(0);
                    item.setTitle(String.valueOf(year));
                    item.setSummary(UserTable.getCurrentUserName());
                    item.setUrl(AppUtils.currentDateTime());
                    if(item.getVersion() == 0){
                        item.setVersion(1);
                    }
                    try{
                        OtherFieldsDao.getInstance().update(item,columns);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Indicator item = new Indicator();
                    item.setTitle(String.valueOf(year));
                    item.setCode(individualMaster.getFirstName());
                    item.setRecordId(individualMaster.getPersonId());
                    item.setSortOrder(4);
                    item.setName(UserTable.getCurrentUserName());
                    item.setCategory(AppUtils.currentDateTime());
                    item.setVersion(2);
                    try{
                        OtherFieldsDao.getInstance().insert(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    /**
     * Selects the first relation row's createdAt, as text, into position 7; with no rows, position
     * 7 keeps what it had. Position 7 must already exist when this runs.
     */
    private void fillLinkedIndividualId(){
        HashMap columns = new HashMap();
        columns.put("ind_p_id",Long.toString(individualMaster.getPersonId()));
        ArrayList records = null;
        try{
            records = ShgIndRelationDao.getInstance().findByFilter(columns);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, a row whose createdAt is 15 makes position 7 select "15".
        if(records.size() > 0){
            Invoice item  = (Invoice)records.get(0);
            ((FormField)fieldList.get(7)).select(Long.toString(item.getCreatedAt()));
        }
    }

    /**
     * Toggles only the first ZID 3 field: disabled when this field's value equals "male" ignoring
     * case, enabled for anything else.
     */
    private void updateSpouseFieldForGender(FormField field) {
        if(field.getValue().equalsIgnoreCase("male")) {
            for (Object eachField : fieldList) {
                FormField nextField = (FormField) eachField;
                if (nextField.getZID() == 3) {
                    nextField.setEnabled(false);
                    break;
                }
            }
        }
        else{
            for(Object eachField : fieldList){
                FormField nextField = (FormField) eachField;
                if(nextField.getZID() == 3) {
                    nextField.setEnabled(true);
                    break;
                }
            }
        }
    }

    /**
     * Writes each field whose trimmed value differs, ignoring case, from its default text. It
     * updates the row keyed by person ID and field ZID, or inserts one when none is found.
     */
    private void saveChangedFields(){
        for(Object eachField : fieldList) {
            FormField field = (FormField) eachField;
            // Fields with a ZID of zero or below are never written.
            if (field.getZID() <= 0) continue;
            String cur_value = field.getDefaultText();
            String new_value = field.getValue();
            cur_value = cur_value == null ? "" : cur_value;
            new_value = new_value == null ? "" : new_value;
            // Null is read as empty, so null against "" counts as no change.
            if(!new_value.trim().equalsIgnoreCase(cur_value.trim())){
                HashMap columns = new HashMap();
                columns.put("ind_p_id",Long.toString(individualMaster.getPersonId()));
                columns.put("f_id", Long.toString(field.getZID()));
                ArrayList records = null;
                try{
                    records = OtherFieldsDao.getInstance().findByMap(columns);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                if(records.size() > 0){
                    Indicator item  = (Indicator)records.get(0);
                    item.setTitle(field.getValue());
                    item.setSummary(UserTable.getCurrentUserName());
                    item.setUrl(AppUtils.currentDateTime());
                    if(item.getVersion() == 0){
                        item.setVersion(1);
                    }
                    try{
                        OtherFieldsDao.getInstance().update(item,columns);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Indicator item = new Indicator();
                    item.setTitle(field.getValue());
                    item.setCode(individualMaster.getFirstName());
                    item.setRecordId(individualMaster.getPersonId());
                    item.setSortOrder(field.getZID());
                    item.setName(UserTable.getCurrentUserName());
                    item.setCategory(AppUtils.currentDateTime());
                    item.setVersion(2);
                    try{
                        OtherFieldsDao.getInstance().insert(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Turns the text field into a date chooser: the value can only be set through the dialog. The
     * field must be a TextFormField, or the cast throws.
     */
    private void bindDatePicker(final FormField field){
        final TextFormField textField = (TextFormField)field;
        // Not focusable and TYPE_NULL input, so tapping opens the dialog instead of a keyboard.
        textField.setFocusable(false);
        textField.setInputType(InputType.TYPE_NULL);
        textField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar date = Calendar.getInstance();
                // The dialog starts on the stored date if there is one and it parses; otherwise,
                // or on a parse error, it starts on today.
                if(AppUtils.isNonEmpty(textField.getValue())) {
                    try {
                        date.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(textField.getValue()));
                    }
                    catch (ParseException e){
                        e.printStackTrace();
                    }
                }

                DatePickerDialog dialog = new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        try {
                            // DatePicker months start at 0, hence the +1. For example, year Y,
                            // month 2, day 5 gives "Y-3-5", with no zero padding.
                            String date = year + "-" + (month + 1) + "-" + day;
                            textField.setText(date);
                            // The age is recomputed and stored as soon as a date is picked; any
                            // failure here is only logged, and the new text stays.
                            updateAgeFromBirthDate(date);
                        }
                        catch (Exception e){
                            Log.i(AppUtils.publicAppPackage,"Something goes wrong in date converter");
                        }
                    }
                }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
                // Today is the latest date that can be picked, so a birth date cannot lie in the
                // future.
                dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                dialog.show();
            }
        });
    }

    /**
     * Applies each stored Indicator to every field whose ZID equals its sort order; rows with no
     * matching field are ignored.
     */
    @Override
    public void loadValues() {
        ArrayList indicators = null;
        try{
            indicators = OtherFieldsDao.getInstance().findByIndPId(individualMaster.getPersonId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        for(Object eachIndicator : indicators) {
            Indicator indicator = (Indicator)eachIndicator;
            for (Object eachField : fieldList) {
                FormField field = (FormField) eachField;
                if (field.getZID() == indicator.getSortOrder()) {
                    field.select(indicator.getTitle());
                    if(field.getZID() == 6) {
                        updateSpouseFieldForGender(field);
                    }
                }
            }
        }
    }

    @Override
    public void onBeforeSave() {
        for(Object eachField : fieldList) {
            ((FormField) eachField).reset();
        }
    }

    /**
     * Order matters: the Person is updated first, then the relation row, then the changed
     * attribute rows.
     */
    @Override
    public void saveValues() {
        // Positions 2 to 6 are copied to the Person in the order the text fields were added in
        // onCreateView.
        individualMaster.setEmail(((FormField) fieldList.get(2)).getValue());
        individualMaster.setBio(((FormField) fieldList.get(3)).getValue());
        individualMaster.setNickname(((FormField) fieldList.get(4)).getValue());
        individualMaster.setAddress(((FormField) fieldList.get(5)).getValue());
        individualMaster.setStatus(((FormField) fieldList.get(6)).getValue());
        // City is set to the current user name and country to the current date-time.
        individualMaster.setCity(UserTable.getCurrentUserName());
        individualMaster.setCountry(AppUtils.currentDateTime());
        individualMaster.setActiveFlag(true);
        // A rank of 0 is raised to 1; any other rank is kept.
        if(individualMaster.getRank() == 0) individualMaster.setRank(1);
        HashMap columns = new HashMap();
        columns.put("ind_p_id",String.valueOf(individualMaster.getPersonId()));
        try{
            IndividualMasterController.getInstance().update(individualMaster,columns);
        } catch (Exception e) {

            e.printStackTrace();
        }

        // The relation is written only when position 7 has a value, which must be numeric text
        // because Long.parseLong reads it.
        if(((FormField) fieldList.get(7)).getValue() != null){
            Invoice linkedShg = new Invoice();
            linkedShg.setResolvedValue(individualMaster.getPersonId());
            linkedShg.setKey(individualMaster.getFirstName());
            if(((FormField) fieldList.get(7)).getValue() != null)
                linkedShg.setCreatedAt(Long.parseLong(((FormField) fieldList.get(7)).getValue()));
            HashMap hashMap = new HashMap();
            hashMap.put("ind_p_id",Long.toString(linkedShg.getResolvedValue()));
            ArrayList records = null;
            try{
                records = ShgIndRelationDao.getInstance().findByFilter(hashMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // No relation row yet, so a new one is inserted with priority 2, owner set to the
            // date-time and title to the user name.
            if(records.size() <= 0){
                linkedShg.setOwner(AppUtils.currentDateTime());
                linkedShg.setTitle(UserTable.getCurrentUserName());
                linkedShg.setPriority(2);
                try{
                    ShgIndRelationDao.getInstance().insert(linkedShg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                // The first existing row gets the new createdAt, the user name and the date-time;
                // a priority of 0 is raised to 1.
                Invoice item  = (Invoice)records.get(0);
                item.setCreatedAt(Long.parseLong(((FormField) fieldList.get(7)).getValue()));
                item.setSummary(UserTable.getCurrentUserName());
                item.setAddress(AppUtils.currentDateTime());
                if(item.getPriority() == 0){
                    item.setPriority(1);
                }
                try{
                    ShgIndRelationDao.getInstance().update(item,hashMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Attribute fields are written last, after the Person and the relation.
        saveChangedFields();
    }

    /**
     * Returns false at the first problem, after showing a message. Positions 6 and 7 are disabled
     * during the required-field scan, which makes them optional, and are re-enabled on every exit
     * from the scan.
     */
    @Override
    public boolean validate() {
        ((FormField) this.fieldList.get(6)).setEnabled(false);
        ((FormField) this.fieldList.get(7)).setEnabled(false);
        // Checks fields in list order; the first enabled field with an empty value stops the check
        // with "<title> is required".
        for(Object eachField : fieldList) {
            FormField field = (FormField) eachField;
            if (field.isEnabled()) {
                //loop for non empty View
                if (!AppUtils.isNonEmpty(field.getValue())) {
                    ((FormField) this.fieldList.get(6)).setEnabled(true);
                    ((FormField) this.fieldList.get(7)).setEnabled(true);
                    AppUtils.showToast(getContext(), field.getTitle()+" is required");
                    return false;
                }
            }
        }
        ((FormField) this.fieldList.get(6)).setEnabled(true);
        ((FormField) this.fieldList.get(7)).setEnabled(true);

        // An empty value at position 6 is allowed; a non-empty one must be exactly 10 characters
        // long, so 9 or 11 fail.
        String mobileNo=((FormField)fieldList.get(6)).getValue();
        if (AppUtils.isNonEmpty(mobileNo)){

            if (mobileNo.length() != 10) {
                AppUtils.showToast(getContext(), "Mobile Number should be minimum 10 digit in length");
                return false;}
        }
        // The checkbox must be ticked only while the consent layout is visible.
        if(this.consentLayout.getVisibility() == View.VISIBLE){
            if(!consentCheckBox.isChecked()){
                Toast.makeText(getContext(), "Kindly check and agree the terms.", Toast.LENGTH_LONG).show();
                return false;
            }

        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Clear old view data
        fieldList.clear();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.field_container, container,
                false);

        ViewGroup content = (ViewGroup) view
                .findViewById(R.id.form_container);
        context = getContext();

        try {

            Bundle bundle = getArguments();
            // Both consent views are looked up before anything else in the try, so a later failure
            // still leaves them set for validate.
            consentLayout = view.findViewById(R.id.consent_layout);
            consentCheckBox = view.findViewById(R.id.checkBoxConsent);
            individualMaster = (Person)bundle.getSerializable("ind_master");
            boolean ischecked=false;
            try {
                String consentFlag=individualMaster.getActiveFlag();
                System.out.println("string of consent"+consentFlag);

                // "0" unchecks and "1" checks. Any other text goes to Boolean.parseBoolean, so
                // "TRUE" checks and "yes" unchecks. A null flag throws on equals, and the catch
                // leaves the box unchecked.
                if(consentFlag.equals("0")||consentFlag.equals("1")){
                    if(consentFlag.equals("0")==true){
                        ischecked=false;
                    }
                    else {
                        ischecked=true;
                    }

                }
                else {
                    ischecked= Boolean.parseBoolean(individualMaster.getActiveFlag());

                }

            } catch (Exception e) {
                e.printStackTrace();
                ischecked=false;
            }
            if(ischecked){
                consentCheckBox.setChecked(true);
            }
            else {
                consentCheckBox.setChecked(false);
            }

            JSONObject json = new JSONObject(bundle.getString("json_object"));
            System.out.println("json"+json.toString());
            String attributeMasterIds = json.getString("attributes_master_id");
            String attributeIds[] = attributeMasterIds.split(" delimit ");
            String value;
            String name;
            // Position 0 shows the first name, or the person ID with the unique-id label when the
            // first name is empty.
            if(!AppUtils.isNonEmpty(individualMaster.getFirstName())) {
                value=String.valueOf(individualMaster.getPersonId());
                name = getString(R.string.unique_id);
            }
            else {
                value=individualMaster.getFirstName();
                name = getString(R.string.first_name);
            }
            System.out.println("UpdateindividualBasicFragment )"+individualMaster.loadIndicatorName());
            // Positions 0 to 6, in the order saveValues and validate read them by index.
            ElementFactory.addTextField(context, fieldList, content,name, String.valueOf(value), AppUtils.numberFieldZid, false);
            ElementFactory.addTextField(context, fieldList, content,getString(R.string.last_name), individualMaster.getLastName(), AppUtils.numberFieldZid, false);
            ElementFactory.addTextField(context, fieldList, content,getString(R.string.email), individualMaster.getEmail(), AppUtils.textFieldZid, true);
            ElementFactory.addTextField(context, fieldList, content,getString(R.string.thana_name), individualMaster.getBio(), AppUtils.textFieldZid, true);
            ElementFactory.addTextField(context, fieldList, content,getString(R.string.nick_name), individualMaster.getNickname(), AppUtils.textFieldZid, true);
            ElementFactory.addTextField(context, fieldList, content,getString(R.string.address), individualMaster.getAddress(), AppUtils.numberFieldZid, true);
            ElementFactory.addTextField(context, fieldList, content,getString(R.string.mobile), individualMaster.getStatus(), AppUtils.mobileFieldZid, true);
            // The select holds position 7, so the fields after it cannot be placed without it: a
            // failure goes to the outer catch.
            try {
                ElementFactory.addSelect(context, fieldList, content, getString(R.string.gender), -16);
            }catch (Exception e){
                throw e;
            }

            // Positions 8 to 11 start with placeholder text. Below, their default text gets the
            // person's createdAt, parentId, counter and score as numbers, and their display text
            // gets the formatted forms.
            ElementFactory.addTextField(context, fieldList, content,getString(R.string.state), "State", AppUtils.textFieldZid, false);
            ElementFactory.addTextField(context, fieldList, content,getString(R.string.district), "District", AppUtils.textFieldZid, false);
            ElementFactory.addTextField(context, fieldList, content,getString(R.string.tehsil), "Tehsil", AppUtils.textFieldZid, false);
            ElementFactory.addTextField(context, fieldList, content,getString(R.string.village), "Village", AppUtils.textFieldZid, false);

            ((FormField)fieldList.get(8)).setDefaultText(Long.toString(individualMaster.getCreatedAt()));
            ((FormField)fieldList.get(9)).setDefaultText(Long.toString(individualMaster.getParentId()));
            ((FormField)fieldList.get(10)).setDefaultText(Long.toString(individualMaster.getCounter()));
            ((FormField)fieldList.get(11)).setDefaultText(Long.toString(individualMaster.getScore()));
            // A failure in formatCreatedAt is only printed, and position 8 keeps its earlier
            // display text.
            try {
                ((FormField)fieldList.get(8)).setDisplayText(individualMaster.formatCreatedAt());
            }
            catch(Exception e){
                e.printStackTrace();
            }

            ((FormField)fieldList.get(9)).setDisplayText(individualMaster.getParentName());
            ((FormField)fieldList.get(10)).setDisplayText(individualMaster.formatCounter());
            ((FormField)fieldList.get(11)).setDisplayText(individualMaster.formatScore());

            // Attribute fields go after position 11, so the fixed positions above are not shifted.
            for(String attributeIdStr:attributeIds){
                FormField field_obj=ElementFactory.addElement(getContext(), this.fieldList, content, Integer.parseInt(attributeIdStr), false);
                if(field_obj!=null){
                    // The age field is computed from the birth date
                    if(Integer.parseInt(attributeIdStr)== 4){
                        field_obj.setEnabled(false);

                    }
                }
            }

            // Runs after all fields exist: position 7 for the link, position 5 for the picker, and
            // the ZID 4 field for the age.
            fillLinkedIndividualId();
            bindDatePicker((FormField) fieldList.get(5));
            // The age is computed, and its row written, only when the position 5 source is
            // non-empty.
            if(AppUtils.isNonEmpty(individualMaster.getAddress())) updateAgeFromBirthDate(individualMaster.getAddress());
            // Runs last, so stored rows are applied over the values set above, including the
            // freshly computed age.
            loadValues();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
