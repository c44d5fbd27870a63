/*
 * Builds the form for an individual's basic details and keeps it in step with the shared values in
 * CreateIndividualActivity.IndividualValues. onCreateView adds five fixed text fields, then one
 * field per attribute id from the "json_object" argument, and fills the fields back from stored
 * relations. The household is chosen either by verifying an existing one through a dialog and
 * HouseHoldMemberListActivity (request 3) or by creating one in CreateHouseholdActivity (request
 * 2). onActivityResult then locks the household number in place. validate, save and clear read,
 * write and reset the shared values, and each relies on the first five entries of elements being
 * in their fixed order.
 */
package in.org.cyrifen.geetadmin.dataEntry.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.IdRes;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import in.org.cyrifen.core.db.controller.HouseholdMasterController;
import in.org.cyrifen.core.db.controller.SHGMasterController;
import in.org.cyrifen.core.db.controller.UserController;
import in.org.cyrifen.core.db.model.HHMaster;
import in.org.cyrifen.core.db.model.IndOtherFieldsRelation;
import in.org.cyrifen.core.db.model.SHGMaster;
import in.org.cyrifen.core.ui.DynamicUI;
import in.org.cyrifen.core.ui.elements.Element;
import in.org.cyrifen.core.ui.elements.ZEditText;
import in.org.cyrifen.core.utils.SpinnerBinder;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.dataEntry.CreateHouseholdActivity;
import in.org.cyrifen.geetadmin.dataEntry.CreateIndividualActivity;
import in.org.cyrifen.geetadmin.dataEntry.HouseHoldMemberListActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Handles its own button clicks and the search-type radio group in the verify dialog through the
 * two listener interfaces.
 */
public class CreateIndividualBasicFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private Button btnCreateHousehold;
    private Button btnVerifyStatic;
    private EditText etHouseHoldNumberStatic;
    private ViewGroup layoutStaticHouseholdNumber;
    /**
     * Label over the locked household number; onActivityResult switches it between the permanent
     * and the temporary household-number text.
     */
    private TextView tvHouseholdNumberHolder;

    /**
     * Built once per view creation and reused: cancel only hides it, and showVerifyHouseholdDialog
     * empties its input before showing it again.
     */
    private Dialog verifyHouseholdDialog;
    private EditText etHouseHoldNumber;
    private RadioGroup rgSearchBy;
    private ViewGroup layoutSearchUsing;

    /**
     * Form fields in the order they were added: indexes 0 to 4 are name, father's name, mother's
     * name, date of birth and mobile, and the dynamic attribute fields follow. validate and save
     * read those five by index, so their insertion order must not change.
     */
    private ArrayList<Element> elements = new ArrayList<>();
    private Spinner nameOfSHGSpinner;
    private ArrayAdapter<SpinnerBinder<Integer, String>> shgAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // elements is a field, so it must be emptied on each view creation; otherwise the fixed
        // indexes 0 to 4 would point at views from an earlier layout.
        elements.clear();

        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_basic_layout, container, false);
        ViewGroup basicInfoHolder = (ViewGroup) layout.findViewById(R.id.layout_basic_info_holder);
        ViewGroup generalFieldsHolder = (ViewGroup) layout.findViewById(R.id.layout_general_field_holder);

        // An exception at any step stops the remaining setup. It is only printed, and the partly
        // built layout is still returned.
        try {
            // fetching views
            btnCreateHousehold = (Button) layout.findViewById(R.id.btn_create_household);
            btnVerifyStatic = (Button) layout.findViewById(R.id.btn_verify_static);
            etHouseHoldNumberStatic = (EditText) layout.findViewById(R.id.et_house_hold_number_static);
            layoutStaticHouseholdNumber = (ViewGroup) layout.findViewById(R.id.layout_household_number);
            tvHouseholdNumberHolder = (TextView) layout.findViewById(R.id.tv_household_number_holder_text);
            nameOfSHGSpinner = (Spinner) layout.findViewById(R.id.spinner_shg);
            // Stays hidden until a household has been verified or created in onActivityResult.
            layoutStaticHouseholdNumber.setVisibility(View.GONE);

            // Register Listeners
            btnVerifyStatic.setOnClickListener(this);
            btnCreateHousehold.setOnClickListener(this);

            Bundle arguments = getArguments();

            // The fragment requires a "json_object" string argument. A missing or malformed one
            // throws here, before any field is added.
            JSONObject jsonObject = new JSONObject(arguments.getString("json_object"));

            System.out.println("attribute json" + jsonObject.toString());

            // Attribute ids are joined by the literal text " delimit ". Each piece must parse as
            // an integer in the loop below, or the whole setup aborts.
            String[] ids = jsonObject.getString("attributes_master_id").split(" delimit ");

            // Adding name element
            DynamicUI.addEditTextToLayout(getContext(), elements, basicInfoHolder, getString(R.string.name), CreateIndividualActivity.IndividualValues.getName(), ZUtility.TEXT_ONLY_ID, true);

            // Adding father's name element
            DynamicUI.addEditTextToLayout(getContext(), elements, basicInfoHolder, getString(R.string.father_name), CreateIndividualActivity.IndividualValues.getFatherName(), ZUtility.TEXT_ONLY_ID, true);

            // Adding mother's name element
            DynamicUI.addEditTextToLayout(getContext(), elements, basicInfoHolder, getString(R.string.mother_name), CreateIndividualActivity.IndividualValues.getMotherName(), ZUtility.TEXT_ONLY_ID, true);

            // Adding date of birth
            DynamicUI.addEditTextToLayout(getContext(), elements, basicInfoHolder, getString(R.string.date_of_birth), CreateIndividualActivity.IndividualValues.getBirthdate(), ZUtility.NUMBER_ONLY_ID, true);

            // Adding mobile number
            DynamicUI.addEditTextToLayout(getContext(), elements, basicInfoHolder, getString(R.string.mobile), CreateIndividualActivity.IndividualValues.getMobile(), ZUtility.MOBILE_NUMBER_VALIDATION, true);

            // Each id becomes a dynamic field added after the five fixed ones. addViewToLayout may
            // return null, so the null check guards the age handling.
            for (String id: ids) {
                Element element = DynamicUI.addViewToLayout(getContext(), elements, generalFieldsHolder, Integer.parseInt(id), false);
                // Disable age field
                if (element != null && Integer.parseInt(id) == 4) {
                    // Age is not typed; the date picker computes it from the birth date and writes
                    // it into this field.
                    element.setEnabled(false);
                }
            }

            // Setting date picker
            setDatePicker(elements.get(3));

            // Set Data
            for (IndOtherFieldsRelation indOtherFieldsRelation: CreateIndividualActivity.IndividualValues.getIndOtherFieldsRelations()) {
                for (Element formElement: elements) {
                    // Matches stored relations to fields by attribute id. Only fields with a
                    // positive ZID take part, so fields with ZID zero or below are never filled
                    // from relations.
                    if (formElement.getZID() > 0 && formElement.getZID() == indOtherFieldsRelation.getfId()) {
                        formElement.fillValue(indOtherFieldsRelation.getValue());
                        // Restoring the gender field's value also sets whether the field with ZID
                        // 3 is enabled.
                        if (formElement.getZID() == 6) {
                            // gender field; update female fields
                            checkForFemaleFieldsVisibility(formElement);
                        }
                    }
                }
            }

            // Adding "verify household no" dialog
            createVerifyDialog();

            // Binding SHG
            bindSHGOptions(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Return
        return layout;
    }

    /**
     * Loads the SHGs of the current user's village into the spinner, behind a placeholder entry at
     * position 0 with key 0. If nothing is chosen, save stores the placeholder's value, and clear
     * also resets the SHG id to 0.
     */
    private void bindSHGOptions(Context context) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put("village_code", UserController.getCurrentUser().getCurrentVillageCode());
        ArrayList<SHGMaster> shgMasters = SHGMasterController.getInstance().select(condition);
        ArrayList<SpinnerBinder<Integer, String>> spinnerBinders = new ArrayList<>();

        // The placeholder keeps the spinner from defaulting to a real SHG, and it appears even
        // when the village has no SHGs.
        spinnerBinders.add(new SpinnerBinder<>(0, getString(R.string.name_of_shg)));

        for (SHGMaster shgMaster: shgMasters) {
            spinnerBinders.add(new SpinnerBinder<>(shgMaster.getId(), shgMaster.getName()));
        }
        shgAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, spinnerBinders);
        shgAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        nameOfSHGSpinner.setAdapter(shgAdapter);
    }

    /**
     * The value "male", compared ignoring case, disables the first field with ZID 3; any other
     * value, including empty, enables it. Both branches stop at the first match, so a second ZID 3
     * field would be left unchanged. A disabled field is skipped by the required check in
     * validate.
     */
    private void checkForFemaleFieldsVisibility(Element formElement) {
        if (formElement.getValue().equalsIgnoreCase("male")) {
            // if gender value is male, disable female fields
            for (Element element: elements) {
                if (element.getZID() == 3) {
                    // female field; disable it
                    element.setEnabled(false);
                    break;
                }
            }
        } else {
            // otherwise enable female fields
            for (Element element: elements) {
                if (element.getZID() == 3) {
                    // female field; enable it
                    element.setEnabled(true);
                    break;
                }
            }
        }
    }

    /**
     * Sets up the reusable household search dialog. Its verify and cancel buttons and its radio
     * group all call back into this fragment.
     */
    private void createVerifyDialog() {
        /**
         * All dialog codes
         */
        verifyHouseholdDialog = new Dialog(getContext());
        verifyHouseholdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verifyHouseholdDialog.setContentView(R.layout.layout_verify_household_dialog);
        verifyHouseholdDialog.setCancelable(true);
        LinearLayout linearLayout = (LinearLayout) verifyHouseholdDialog.findViewById(R.id.layout_holder);
        // The holder's height comes from the verifyHouseholdPopupHeight dimension, so the popup
        // keeps a fixed height.
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.verifyHouseholdPopupHeight)));

        Button btnVerify = (Button) verifyHouseholdDialog.findViewById(R.id.btn_verify);
        etHouseHoldNumber = (EditText) verifyHouseholdDialog.findViewById(R.id.et_house_hold_number);
        Button btnCancel = (Button) verifyHouseholdDialog.findViewById(R.id.btn_cancel);
        rgSearchBy = (RadioGroup) verifyHouseholdDialog.findViewById(R.id.rg_search_by);
        layoutSearchUsing = (ViewGroup) verifyHouseholdDialog.findViewById(R.id.layout_search_using);
        // The search input stays hidden until a search type is chosen; onCheckedChanged reveals
        // it.
        layoutSearchUsing.setVisibility(View.GONE);

        btnVerify.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        rgSearchBy.setOnCheckedChangeListener(this);
    }

    /**
     * Turns the birth-date field into a picker trigger that also fills the age field (ZID 4).
     */
    private void setDatePicker(Element element) {
        final ZEditText etBirthDate = (ZEditText) element;

        // Not focusable and with no input type, so tapping never opens the keyboard; the date can
        // only come from the picker. A view holds a single click listener, so the anonymous
        // listener set below replaces the one set here.
        etBirthDate.setFocusable(false);
        etBirthDate.setOnClickListener(this);

        //for hiding editText from keyboard
        etBirthDate.setInputType(InputType.TYPE_NULL);

        etBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar currentDate = Calendar.getInstance();
                // If the field already holds a yyyy-MM-dd date, the picker opens on it. A parse
                // failure is reported to Firebase Crash, and the picker then opens on today.
                if (ZUtility.validString(etBirthDate.getValue())) {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        currentDate.setTime(simpleDateFormat.parse(etBirthDate.getValue()));
                    } catch (ParseException e) {
                        FirebaseCrash.report(e);
                        e.printStackTrace();
                    }
                }
                final Calendar c = Calendar.getInstance();

                final DatePickerDialog dpd = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                                String birthdate;
                                try {

                                    // The month is zero-based, hence +1. Parts are not
                                    // zero-padded, so a picked seventh of March gives "Y-3-7",
                                    // which the lenient yyyy-MM-dd parser below still reads.
                                    birthdate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                    etBirthDate.setText(birthdate);

                                    Calendar bcalendar = Calendar.getInstance();
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    // The text is parsed back into a calendar to get the birth
                                    // year, month and day used in the age calculation.
                                    bcalendar.setTime(simpleDateFormat.parse(birthdate));
                                    int bYear = bcalendar.get(Calendar.YEAR);
                                    int bMonth = bcalendar.get(Calendar.MONTH);
                                    int bDayOfMonth = bcalendar.get(Calendar.DAY_OF_MONTH);

                                    Calendar cCalender = Calendar.getInstance();
                                    int cYear = cCalender.get(Calendar.YEAR);
                                    int cMonth = cCalender.get(Calendar.MONTH);
                                    int cDayOfMonth = cCalender.get(Calendar.DAY_OF_MONTH);

                                    int age;
                                    // Get age based on year
                                    if (cMonth > bMonth) {
                                        age = cYear - bYear;
                                    } else if (cMonth < bMonth) {
                                        age = cYear - bYear - 1;
                                    } else {
                                        if (cDayOfMonth >= bDayOfMonth) {
                                            age = cYear - bYear;
                                        } else {
                                            age = cYear - bYear - 1;
                                        }
                                    }
                                    // Writes the computed age into the first field with ZID 4 and
                                    // keeps it disabled.
                                    for (Element formElement: elements) {
                                        if (formElement.getZID() == 4) {
                                            // Age field; set age according to dob
                                            formElement.setValue(String.valueOf(age));
                                            formElement.setEnabled(false);
                                            break;
                                        }
                                    }

                                } catch (Exception e) {
                                    // A failure here only logs, leaving the date text set but the
                                    // age unchanged.
                                    Log.i(ZUtility.TAG, "Something goes wrong in date converter");
                                }
                            }
                        },
                        currentDate.get(Calendar.YEAR),
                        currentDate.get(Calendar.MONTH),
                        currentDate.get(Calendar.DAY_OF_MONTH)
                );

                // Dates after today cannot be picked, so the computed age is never negative.
                dpd.setMaxDate(Calendar.getInstance());
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Routes every click this fragment listens for, whether from the form buttons or the
        // dialog buttons, by view id.
        switch (view.getId()) {
            case R.id.btn_verify_static:
                showVerifyHouseholdDialog();
                break;

            case R.id.btn_create_household:
                btnCreateHousehold();
                break;

            case R.id.btn_save:
                save();
                break;

            case R.id.btn_clear:
                clear();
                break;

            case R.id.btn_verify:
                btnVerifyClicked();
                break;

            case R.id.btn_cancel:
                // Hides rather than dismisses, so the same dialog can be shown again.
                verifyHouseholdDialog.hide();

                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 comes from CreateHouseholdActivity and 3 from
        // HouseHoldMemberListActivity; both are handled the same way. Cancelled results change
        // nothing.
        switch (requestCode) {
            case 2:
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    String hhNumber;
                    if (CreateIndividualActivity.IndividualValues.isCreateNewHH()) {
                        // non verified
                        tvHouseholdNumberHolder.setText(getString(R.string.temp_hh_number));
                        // A new, unsaved household gets a temporary number one above the current
                        // maximum id; for example, a maximum id of 41 gives 42. It is also stored
                        // in ZUtility.hhPid.
                        hhNumber = String.valueOf(HouseholdMasterController.getInstance().getMaxId() + 1L);
                        ZUtility.hhPid = Long.parseLong(hhNumber);
                    } else {
                        // verified
                        tvHouseholdNumberHolder.setText(getString(R.string.hh_number));
                        hhNumber = CreateIndividualActivity.IndividualValues.getHhMaster().getHhId();
                        // A verified household with no valid permanent id falls back to its
                        // temporary id and label.
                        if (!ZUtility.validString(hhNumber)) {
                            tvHouseholdNumberHolder.setText(getString(R.string.temp_hh_number));
                            hhNumber = String.valueOf(CreateIndividualActivity.IndividualValues.getHhMaster().getHhPId());
                        }
                    }
                    layoutStaticHouseholdNumber.setVisibility(View.VISIBLE);
                    // Locks the household choice: the number is read-only, and both the verify and
                    // create buttons are disabled until clear() re-enables them.
                    etHouseHoldNumberStatic.setEnabled(false);
                    etHouseHoldNumberStatic.setText(String.valueOf(hhNumber));
                    btnVerifyStatic.setText(getString(R.string.verified_successful));
                    btnVerifyStatic.setEnabled(false);
                    btnCreateHousehold.setEnabled(false);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void btnVerifyClicked() {
        String houseHoldNumber = etHouseHoldNumber.getText().toString().trim();

        // An empty or all-blank entry only shows a field error, without querying.
        if (houseHoldNumber.isEmpty()) {
            etHouseHoldNumber.setError(getString(R.string.error_field_required));
        } else {
            HashMap<String, String> conditionForHHMaster = new HashMap<>();
            // The radio choice decides the column searched: hh_id for the permanent number,
            // hh_p_id for the temporary one.
            switch (rgSearchBy.getCheckedRadioButtonId()) {
                case R.id.rb_household_number:
                    conditionForHHMaster.put("hh_id", houseHoldNumber);
                    break;

                case R.id.rb_temp_household_number:
                    conditionForHHMaster.put("hh_p_id", houseHoldNumber);
                    break;
            }

            ArrayList<HHMaster> hhMasters = HouseholdMasterController.getInstance().select(conditionForHHMaster);
            // When several households match, only the first is used. It is handed to the member
            // list both through a static setter and as the hh_p_id extra, and the result comes
            // back with request code 3.
            if (hhMasters.size() > 0) {
                verifyHouseholdDialog.dismiss();
                HouseHoldMemberListActivity.setHhMaster(hhMasters.get(0));

                // Open HouseHold Member List Activity
                Intent intent = new Intent(getContext(), HouseHoldMemberListActivity.class);
                intent.putExtra("hh_p_id", hhMasters.get(0).getHhPId());
                startActivityForResult(intent, 3);
            } else {
                // Without a match the dialog stays open so the number can be corrected.
                ZUtility.showToast(getContext(), getString(R.string.household_error_message));
            }
        }
    }

    private void showVerifyHouseholdDialog() {
        // Clears text left from an earlier search because the dialog instance is reused.
        etHouseHoldNumber.setText(null);
        verifyHouseholdDialog.show();
    }

    private void btnCreateHousehold() {
        Intent intent = new Intent(getActivity(), CreateHouseholdActivity.class);
        // The result comes back to onActivityResult under request code 2.
        startActivityForResult(intent, 2);
    }

    @Override
    public boolean validate() {
        // The mobile field (index 4) is disabled for the duration of the loop so the required
        // check skips it, making mobile optional. It is re-enabled on every exit path below.
        elements.get(4).setEnabled(false);
        for (Element element: elements) {
            // Every enabled field must hold a valid string; the first empty one names its title in
            // a toast and fails validation. Disabled fields, such as age or a field with ZID 3
            // turned off by gender, are not required.
            if (element.isEnabled() && !ZUtility.validString(element.getValue())) {
                elements.get(4).setEnabled(true);
                ZUtility.showToast(getContext(), element.getTitle() + " is required");
                return false;
            }
        }

        // mobile validation
        elements.get(4).setEnabled(true);
        String mobile = elements.get(4).getValue();
        // An empty mobile passes; a filled one must be exactly 10 characters, so 9 or 11
        // characters both fail despite the "minimum" wording.
        if (ZUtility.validString(mobile) && mobile.length() != 10) {
            ZUtility.showToast(getContext(), "Mobile Number should be minimum 10 digit in length");
            return false;
        }

        String houseHoldNumber = etHouseHoldNumberStatic.getText().toString().trim();

        // The household number is filled only by onActivityResult, so validation fails until a
        // household is verified or created.
        if (TextUtils.isEmpty(houseHoldNumber)) {
            ZUtility.showToast(getContext(), "Please Enter Household Detail by Verifying or Create New Household");
            return false;
        }


        return true;
    }

    @Override
    public void save() {
        // The fixed fields are copied by position, relying on the insertion order set up in
        // onCreateView.
        CreateIndividualActivity.IndividualValues.setName(elements.get(0).getValue());
        CreateIndividualActivity.IndividualValues.setFatherName(elements.get(1).getValue());
        CreateIndividualActivity.IndividualValues.setMotherName(elements.get(2).getValue());
        CreateIndividualActivity.IndividualValues.setBirthdate(elements.get(3).getValue());
        CreateIndividualActivity.IndividualValues.setMobile(elements.get(4).getValue());

        // The spinner holds only SpinnerBinder items, including the placeholder, so the cast
        // always succeeds.
        SpinnerBinder<Integer, String> selectedSHG = (SpinnerBinder<Integer, String>) nameOfSHGSpinner.getSelectedItem();
        CreateIndividualActivity.IndividualValues.setSHGid(selectedSHG.getValue());

        ArrayList<IndOtherFieldsRelation> indOtherFieldsRelations = CreateIndividualActivity.IndividualValues.getIndOtherFieldsRelations();
        // Merges attribute values into the stored relations: a relation with the same field id is
        // updated in place, otherwise a new one is appended. Saving twice therefore does not
        // duplicate entries. Appending happens after the inner loop finishes, so the list is not
        // changed while it is being iterated.
        for (Element element: elements) {
            if (element.getZID() > 0) {
                boolean isAlreadyExists = false;
                for (IndOtherFieldsRelation existingRelation: CreateIndividualActivity.IndividualValues.getIndOtherFieldsRelations()) {
                    if (existingRelation.getfId() == element.getZID()) {
                        existingRelation.setValue(element.getValue());
                        isAlreadyExists = true;
                        break;
                    }
                }
                if (!isAlreadyExists) {
                    IndOtherFieldsRelation indOtherFieldsRelation = new IndOtherFieldsRelation();
                    indOtherFieldsRelation.setfId(element.getZID());
                    indOtherFieldsRelation.setValue(element.getValue());
                    indOtherFieldsRelations.add(indOtherFieldsRelation);
                }
            }
        }
        CreateIndividualActivity.IndividualValues.setIndOtherFieldsRelations(indOtherFieldsRelations);
    }

    @Override
    public void clear() {
        // Removals go to a copy while the original list is iterated; removing from the list being
        // looped over would throw ConcurrentModificationException.
        ArrayList<IndOtherFieldsRelation> relations = new ArrayList<>(CreateIndividualActivity.IndividualValues.getIndOtherFieldsRelations());
        ArrayList<IndOtherFieldsRelation> indOtherFieldsRelations = CreateIndividualActivity.IndividualValues.getIndOtherFieldsRelations();
        for (Element element: elements) {
            for (IndOtherFieldsRelation indOtherFieldsRelation: indOtherFieldsRelations) {
                // Drops every relation belonging to a field on this form, so relations for fields
                // on other forms survive the clear.
                if (indOtherFieldsRelation.getfId() == element.getZID()) {
                    // remove from relations
                    relations.remove(indOtherFieldsRelation);
                }
            }
            element.clear();
        }
        CreateIndividualActivity.IndividualValues.setIndOtherFieldsRelations(relations);

        CreateIndividualActivity.IndividualValues.setName(null);
        CreateIndividualActivity.IndividualValues.setSHGid(0);
        CreateIndividualActivity.IndividualValues.setFatherName(null);
        CreateIndividualActivity.IndividualValues.setMotherName(null);
        CreateIndividualActivity.IndividualValues.setBirthdate(null);
        CreateIndividualActivity.IndividualValues.setMobile(null);
        // Forgets the chosen household and the new-household flag, so the next onActivityResult
        // starts from scratch.
        CreateIndividualActivity.IndividualValues.setHhMaster(null);
        CreateIndividualActivity.IndividualValues.setIsCreateNewHH(false);
        layoutStaticHouseholdNumber.setVisibility(View.GONE);
        etHouseHoldNumberStatic.setText(null);
        // Unlocks the household controls that onActivityResult disabled.
        btnVerifyStatic.setText(getString(R.string.select_existing_household));
        btnVerifyStatic.setEnabled(true);
        btnCreateHousehold.setEnabled(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // Any radio choice reveals the search input, and the hint shows whether a permanent or a
        // temporary household number is expected.
        layoutSearchUsing.setVisibility(View.VISIBLE);
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_household_number:
                etHouseHoldNumber.setHint(getString(R.string.enter_hh_number));
                break;

            case R.id.rb_temp_household_number:
                etHouseHoldNumber.setHint(getString(R.string.enter_temp_hh_number));
                break;
        }
    }
}
