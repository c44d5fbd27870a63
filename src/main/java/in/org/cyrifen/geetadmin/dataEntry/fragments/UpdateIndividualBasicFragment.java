/*
 * Shows an editing form for one existing individual and writes the changes back to local tables.
 * onCreateView reads the IndMaster record and a space-padded "delimit" list of attribute ids from
 * the fragment arguments. It builds twelve fixed fields by position, then one view per attribute
 * id, all collected in the shared elements list. It then fills them from stored relations and
 * wires the birthdate picker, which recomputes and stores the attribute 4 value as an age.
 * validate checks required and mobile fields; save writes the person row, the SHG link and every
 * changed attribute.
 */
package in.org.cyrifen.geetadmin.dataEntry.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.crash.FirebaseCrash;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import in.org.cyrifen.core.db.controller.IndOtherFieldsRelationController;
import in.org.cyrifen.core.db.controller.IndividualMasterController;
import in.org.cyrifen.core.db.controller.SHGIndividualRelationController;
import in.org.cyrifen.core.db.controller.UserController;
import in.org.cyrifen.core.db.model.IndMaster;
import in.org.cyrifen.core.db.model.IndOtherFieldsRelation;
import in.org.cyrifen.core.db.model.SHGIndividualRelation;
import in.org.cyrifen.core.ui.DynamicUI;
import in.org.cyrifen.core.ui.elements.Element;
import in.org.cyrifen.core.ui.elements.ZEditText;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class UpdateIndividualBasicFragment extends BaseFragment {
    /**
     * Form elements in creation order. Positions 0 to 11 are the fixed fields (0 id, 1 tin, 2
     * name, 3 father, 4 mother, 5 birthdate, 6 mobile, 7 SHG spinner, 8 to 11 location), and
     * attribute views follow. The methods below address the fixed fields by these indices.
     */
    private ArrayList<Element> elements = new ArrayList<>();
    /**
     * Person being edited, taken from the "ind_master" argument in onCreateView. save mutates it
     * and writes it back.
     */
    private IndMaster indMaster;
    private Context context;

    public UpdateIndividualBasicFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared so a recreated view does not append a second set of elements after the old ones,
        // which would shift the fixed indices.
        elements.clear();
        View layout = inflater.inflate(R.layout.fragment_create_individual,
                container, false);
        ViewGroup parentLayout = (ViewGroup) layout.findViewById(R.id.layout_holder);
        context = getContext();
        // Any failure here is only printed, so the layout is still returned with whatever elements
        // were added before the failure.
        try {
            Bundle bundle = getArguments();
            indMaster = (IndMaster)bundle.getSerializable("ind_master");
            JSONObject jsonObject = new JSONObject(bundle.getString("json_object"));
            System.out.println("json" + jsonObject.toString());
            // Attribute ids are separated by " delimit " with spaces, e.g. "3 delimit 4 delimit 6"
            // gives ids 3, 4 and 6.
            String[] ids = jsonObject.getString("attributes_master_id").split(" delimit ");

            String ecId;
            String entitlementNameText;
            // With no usable EC id, the internal person id is shown instead under the
            // temporary-number label.
            if (!ZUtility.validString(indMaster.getEcId())) {
                ecId = String.valueOf(indMaster.getIndPid());
                entitlementNameText = getString(R.string.temp_ec_number);
            } else {
                ecId = indMaster.getEcId();
                entitlementNameText = getString(R.string.ec_number);
            }
            System.out.println("UpdateindividualBasicFragment )" + indMaster.getGender() );
            // Each add call is expected to append exactly one element to elements, which is what
            // makes indices 0 to 11 line up with the fields below.
            DynamicUI.addEditTextToLayout(context, elements, parentLayout, entitlementNameText, String.valueOf(ecId), ZUtility.NUMBER_ONLY_ID, false);
            DynamicUI.addEditTextToLayout(context, elements, parentLayout, getString(R.string.tin), indMaster.getTin(), ZUtility.NUMBER_ONLY_ID, false);
            DynamicUI.addEditTextToLayout(context, elements, parentLayout, getString(R.string.name), indMaster.getName(), ZUtility.TEXT_ONLY_ID, true);
            DynamicUI.addEditTextToLayout(context, elements, parentLayout, getString(R.string.father_name), indMaster.getFatherName(), ZUtility.TEXT_ONLY_ID, true);
            DynamicUI.addEditTextToLayout(context, elements, parentLayout, getString(R.string.mother_name), indMaster.getMotherName(), ZUtility.TEXT_ONLY_ID, true);
            DynamicUI.addEditTextToLayout(context, elements, parentLayout, getString(R.string.date_of_birth), indMaster.getBirthdate(), ZUtility.NUMBER_ONLY_ID, true);
            DynamicUI.addEditTextToLayout(context, elements, parentLayout, getString(R.string.mobile), indMaster.getMobileNumber(), ZUtility.MOBILE_NUMBER_VALIDATION, true);
            try{
                DynamicUI.addSpinnerToLayout(context, elements, parentLayout, getString(R.string.name_of_shg), -16);
            } catch (Exception e) {
                // The SHG spinner holds index 7, so the fields after it cannot be placed without it
                throw e;
            }
            DynamicUI.addEditTextToLayout(context, elements, parentLayout, getString(R.string.state), "State", ZUtility.TEXT_ONLY_ID, false);
            DynamicUI.addEditTextToLayout(context, elements, parentLayout, getString(R.string.district), "District", ZUtility.TEXT_ONLY_ID, false);
            DynamicUI.addEditTextToLayout(context, elements, parentLayout, getString(R.string.tehsil), "Tehsil", ZUtility.TEXT_ONLY_ID, false);
            DynamicUI.addEditTextToLayout(context, elements, parentLayout, getString(R.string.village), "Village", ZUtility.TEXT_ONLY_ID, false);

            // The location fields keep the numeric code as default text and show the place name as
            // display text.
            elements.get(8).setDefaultText(Long.toString(indMaster.getStateCode()));
            elements.get(9).setDefaultText(Long.toString(indMaster.getDistrictCode()));
            elements.get(10).setDefaultText(Long.toString(indMaster.getTehsilCode()));
            elements.get(11).setDefaultText(Long.toString(indMaster.getVillageCode()));

            elements.get(8).setDisplayText(indMaster.getStateName());
            elements.get(9).setDisplayText(indMaster.getDistrictName());
            elements.get(10).setDisplayText(indMaster.getTehsilName());
            elements.get(11).setDisplayText(indMaster.getVillageName());

            for (String id : ids) {
                // Attribute 4 holds the computed age, so it is disabled and can only change
                // through the birthdate picker.
                Element element = DynamicUI.addViewToLayout(getContext(), elements, parentLayout, Integer.parseInt(id), false);
                if (element != null) {
                    if(Integer.parseInt(id) == 4) {
                        element.setEnabled(false);
                    }
                }
            }

            // The order matters: assignBirthdate stores the recomputed age before
            // assignAttributeData reads the stored attribute values back into the form.
            assignSHGId();
            setDatePicker(elements.get(5));
            if(ZUtility.validString(indMaster.getBirthdate())) {
                assignBirthdate(indMaster.getBirthdate());
            }
            assignAttributeData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;
    }

    /**
     * Preselects the SHG spinner at index 7 from the first relation stored for this person; with
     * no relation the spinner keeps its initial choice.
     */
    private void assignSHGId() {
        HashMap<String, String> condition = new HashMap<>();
        condition.put("ind_p_id", Long.toString(indMaster.getIndPid()));
        ArrayList<SHGIndividualRelation> shgIndividualRelations = SHGIndividualRelationController.getInstance().select(condition);
        if(shgIndividualRelations.size() > 0) {
            elements.get(7).fillValue(Long.toString(shgIndividualRelations.get(0).getShgId()));
        }
    }

    /**
     * Enables or disables the first element with ZID 3 based on the value of the given element.
     * The value is compared case-insensitively with "male", so any other value, including "female"
     * or an empty string, enables it.
     */
    private void checkForFemaleFieldsVisibility(Element formElement) {
        if (formElement.getValue().equalsIgnoreCase("male")) {
            // Disable the pregnancy attribute for males
            for (Element element : elements) {
                if (element.getZID() == 3) {
                    element.setEnabled(false);
                    break;
                }
            }
        } else {
            for (Element element : elements) {
                if (element.getZID() == 3) {
                    element.setEnabled(true);
                    break;
                }
            }
        }
    }

    /**
     * Makes the birthdate field at index 5 open a date dialog instead of the keyboard. The field
     * is not focusable and has no input type, so only the dialog can change it.
     */
    private void setDatePicker(Element element){
        final ZEditText etBirthDate = (ZEditText) element;
        etBirthDate.setFocusable(false);
        etBirthDate.setInputType(InputType.TYPE_NULL);
        etBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar currentDate = Calendar.getInstance();
                // The dialog opens on the stored birthdate when it parses, otherwise on today; a
                // parse failure is reported and today is kept.
                if (ZUtility.validString(etBirthDate.getValue())) {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        currentDate.setTime(simpleDateFormat.parse(etBirthDate.getValue()));
                    } catch (ParseException e) {
                        FirebaseCrash.report(e);
                        e.printStackTrace();
                    }
                }
                DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth){
                        try {
                            // monthOfYear is zero-based, hence +1. Numbers are not padded, e.g.
                            // year 1990, month index 2, day 7 gives "1990-3-7". The same pattern
                            // parses this back in assignBirthdate and in the next dialog.
                            String birthdate =  year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            etBirthDate.setText(birthdate);
                            assignBirthdate(birthdate);
                        } catch (Exception e) {
                            Log.i(ZUtility.TAG, "Something goes wrong in date converter");
                        }
                    }
                }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH)) ;
                // Dates after today cannot be picked.
                dpd.setMaxDate(Calendar.getInstance());
                dpd.show(getActivity().getFragmentManager(),"Datepickerdialog");
            }
        });
    }

    /**
     * Computes whole years of age from a "yyyy-MM-dd" string, shows it in the ZID 4 element and
     * immediately stores it as attribute 4, whether or not save is later called. Only the first
     * ZID 4 element is handled; without one, nothing is stored.
     */
    private void assignBirthdate(String birthdate) throws ParseException {
        Calendar bcalendar = Calendar.getInstance();
        bcalendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthdate));
        int bYear = bcalendar.get(Calendar.YEAR);
        int bMonth = bcalendar.get(Calendar.MONTH);
        int bDayOfMonth = bcalendar.get(Calendar.DAY_OF_MONTH);
        Calendar cCalender = Calendar.getInstance();
        int cYear = cCalender.get(Calendar.YEAR);
        int cMonth = cCalender.get(Calendar.MONTH);
        int cDayOfMonth = cCalender.get(Calendar.DAY_OF_MONTH);
        int age;
        // One year is subtracted when this year's birthday has not come yet. For example, a year
        // difference of 30 with birth month and day 8/15 and current 8/10 gives 29; with current
        // 8/15 it gives 30.
        if (cMonth > bMonth){
            age = cYear - bYear;
        } else if (cMonth == bMonth) {
            if (cDayOfMonth >= bDayOfMonth) {
                age = cYear - bYear;
            } else {
                age = cYear - bYear - 1;
            }
        } else {
            age = cYear - bYear - 1;
        }
        for (Element formElement: elements) {
            if (formElement.getZID() == 4) {
                formElement.setValue(String.valueOf(age));
                formElement.setEnabled(false);
                HashMap<String, String> conditionForIndOtherFieldRelation = new HashMap<>();
                conditionForIndOtherFieldRelation.put("ind_p_id", Long.toString(indMaster.getIndPid()));
                conditionForIndOtherFieldRelation.put("f_id", Long.toString(4L));

                ArrayList<IndOtherFieldsRelation> indOtherFieldsRelations = IndOtherFieldsRelationController.getInstance().select(conditionForIndOtherFieldRelation);

                if (indOtherFieldsRelations.size() > 0) {
                    IndOtherFieldsRelation indOtherFieldsRelation = indOtherFieldsRelations.get(0);
                    indOtherFieldsRelation.setValue(String.valueOf(age));

                    indOtherFieldsRelation.setUpdateBy(UserController.getUserId());
                    indOtherFieldsRelation.setUpdateDate(ZUtility.getDate());
                    // Existing records with sync type 0 become 1; any other sync type is kept. New
                    // records below always get 2.
                    if (indOtherFieldsRelation.getSyncType() == 0) {
                        indOtherFieldsRelation.setSyncType(1);
                    }
                    IndOtherFieldsRelationController.getInstance().update(indOtherFieldsRelation, conditionForIndOtherFieldRelation);

                } else {
                    IndOtherFieldsRelation indOtherFieldsRelation = new IndOtherFieldsRelation();
                    indOtherFieldsRelation.setValue(String.valueOf(age));
                    indOtherFieldsRelation.setEcId(indMaster.getEcId());
                    indOtherFieldsRelation.setIndPid(indMaster.getIndPid());
                    indOtherFieldsRelation.setfId(4);

                    indOtherFieldsRelation.setCreateBy(UserController.getUserId());
                    indOtherFieldsRelation.setCreateDate(ZUtility.getDate());
                    indOtherFieldsRelation.setSyncType(2);

                    IndOtherFieldsRelationController.getInstance().insert(indOtherFieldsRelation);
                }
                break;
            }
        }
    }

    @Override
    public void assignAttributeData() {
        // Loads every stored attribute value for this person and fills each element whose ZID
        // matches the attribute id. Values with no matching element are ignored.
        ArrayList<IndOtherFieldsRelation> indOtherFieldsRelations = IndOtherFieldsRelationController.getInstance().select(indMaster.getIndPid());
        for (IndOtherFieldsRelation indOtherFieldsRelation: indOtherFieldsRelations) {
            for (Element formElement: elements) {
                if(formElement.getZID() == indOtherFieldsRelation.getfId()) {
                    formElement.fillValue(indOtherFieldsRelation.getValue());
                    // When attribute 6 is filled, the ZID 3 element is enabled or disabled to
                    // match it.
                    if(formElement.getZID() == 6) {
                        checkForFemaleFieldsVisibility(formElement);
                    }
                }
            }
        }
    }

    @Override
    public boolean validate() {
        // Mobile number and SHG are optional, so they are skipped in the required check
        elements.get(6).setEnabled(false);
        elements.get(7).setEnabled(false);
        // Disabled elements are skipped, so the age field and a ZID 3 element disabled for "male"
        // are never reported as required.
        for (Element element: elements) {
            if(element.isEnabled()) {
                if(!ZUtility.validString(element.getValue())) {
                    // Indices 6 and 7 are re-enabled on both exit paths so that they stay active
                    // for the user after validation.
                    elements.get(6).setEnabled(true);
                    elements.get(7).setEnabled(true);
                    ZUtility.showToast(getContext(), element.getTitle() + " is required");
                    return false;
                }
            }
        }
        elements.get(6).setEnabled(true);
        elements.get(7).setEnabled(true);
        String mobile = elements.get(6).getValue();
        // An empty mobile number passes. A non-empty one must be exactly 10 characters, so 9 or 11
        // both fail.
        if(ZUtility.validString(mobile) && mobile.length() != 10) {
            ZUtility.showToast(getContext(), "Mobile Number should be minimum 10 digit in length");
            return false;
        }
        return true;
    }

    @Override
    public void save() {
        // Only fixed fields 2 to 6 are copied back. The id, tin and location fields are displayed
        // but not written to the person record here.
        indMaster.setName(elements.get(2).getValue());
        indMaster.setFatherName(elements.get(3).getValue());
        indMaster.setMotherName(elements.get(4).getValue());
        indMaster.setBirthdate(elements.get(5).getValue());
        indMaster.setMobileNumber(elements.get(6).getValue());


        indMaster.setUpdateBy(UserController.getUserId());
        indMaster.setUpdateDate(ZUtility.getDate());
        if (indMaster.getSyncType() == 0) {
            indMaster.setSyncType(1);
        }

        HashMap<String, String> conditionForIndMaster = new HashMap<>();
        conditionForIndMaster.put("ind_p_id", String.valueOf(indMaster.getIndPid()));
        IndividualMasterController.getInstance().update(indMaster, conditionForIndMaster);

        // The spinner value must parse as a long. The first relation for this person is updated if
        // one exists; otherwise a new relation is inserted with sync type 2.
        if (elements.get(7).getValue() != null) {
            SHGIndividualRelation shgIndividualRelation = new SHGIndividualRelation();
            shgIndividualRelation.setIndPid(indMaster.getIndPid());
            shgIndividualRelation.setEcID(indMaster.getEcId());
            if (elements.get(7).getValue() != null) {
                shgIndividualRelation.setShgId(Long.parseLong(elements.get(7).getValue()));
            }

            HashMap<String, String> condition = new HashMap<>();
            condition.put("ind_p_id", Long.toString(shgIndividualRelation.getIndPid()));
            ArrayList<SHGIndividualRelation> shgIndividualRelations = SHGIndividualRelationController.getInstance().select(condition);
            if (shgIndividualRelations.size() <= 0) {
                shgIndividualRelation.setCreateDate(ZUtility.getDate());
                shgIndividualRelation.setCreateBy(UserController.getUserId());
                shgIndividualRelation.setSyncType(2);
                SHGIndividualRelationController.getInstance().insert(shgIndividualRelation);
            } else {
                SHGIndividualRelation shgIndividualRelation1 = shgIndividualRelations.get(0);
                shgIndividualRelation1.setShgId(Long.parseLong(elements.get(7).getValue()));
                shgIndividualRelation1.setUpdateBy(UserController.getUserId());
                shgIndividualRelation1.setUpdateDate(ZUtility.getDate());
                if (shgIndividualRelation1.getSyncType() == 0) {
                    shgIndividualRelation1.setSyncType(1);
                }
                SHGIndividualRelationController.getInstance().update(shgIndividualRelation1, condition);
            }
        }

        saveGeneralFields();
    }

    /**
     * Stores each attribute element (ZID above 0) whose value differs from its default text. Both
     * are trimmed, null counts as empty, and the comparison ignores case, e.g. default " Yes" and
     * value "yes" is not saved. A changed value updates the existing record for this person and
     * attribute id, or inserts a new one.
     */
    private void saveGeneralFields() {
        for (Element element: elements) {
            if(element.getZID() > 0){
                String defaultText = element.getDefaultText();
                String elementValue = element.getValue();
                defaultText = defaultText == null? "": defaultText;
                elementValue = elementValue == null? "": elementValue;
                defaultText = defaultText.trim();
                if(!elementValue.trim().equalsIgnoreCase(defaultText)){
                    HashMap<String, String> conditionForIndOtherFieldRelation = new HashMap<>();
                    conditionForIndOtherFieldRelation.put("ind_p_id", Long.toString(indMaster.getIndPid()));
                    conditionForIndOtherFieldRelation.put("f_id", Long.toString(element.getZID()));

                    ArrayList<IndOtherFieldsRelation> indOtherFieldsRelations = IndOtherFieldsRelationController.getInstance().select(conditionForIndOtherFieldRelation);

                    if (indOtherFieldsRelations.size() > 0) {
                        IndOtherFieldsRelation indOtherFieldsRelation = indOtherFieldsRelations.get(0);
                        indOtherFieldsRelation.setValue(element.getValue());

                        indOtherFieldsRelation.setUpdateBy(UserController.getUserId());
                        indOtherFieldsRelation.setUpdateDate(ZUtility.getDate());
                        if (indOtherFieldsRelation.getSyncType() == 0) {
                            indOtherFieldsRelation.setSyncType(1);
                        }
                        IndOtherFieldsRelationController.getInstance().update(indOtherFieldsRelation, conditionForIndOtherFieldRelation);

                    } else {
                        IndOtherFieldsRelation indOtherFieldsRelation = new IndOtherFieldsRelation();
                        indOtherFieldsRelation.setValue(element.getValue());
                        indOtherFieldsRelation.setEcId(indMaster.getEcId());
                        indOtherFieldsRelation.setIndPid(indMaster.getIndPid());
                        indOtherFieldsRelation.setfId(element.getZID());

                        indOtherFieldsRelation.setCreateBy(UserController.getUserId());
                        indOtherFieldsRelation.setCreateDate(ZUtility.getDate());
                        indOtherFieldsRelation.setSyncType(2);

                        IndOtherFieldsRelationController.getInstance().insert(indOtherFieldsRelation);
                    }
                }
            }
        }
    }

    /**
     * Restores each element to its default, including the fixed fields; nothing is written to
     * storage.
     */
    @Override
    public void reset() {
        for (Element element: elements) {
            element.resetToDefault();
        }
    }
}
