/*
 * Runs the first page of an individual's entry: fixed text fields, attribute elements named in the
 * fragment arguments, a birth-date picker that fills in the age, and a household that must be
 * verified or created. onCreateView builds the fields in a fixed order, restores stored values
 * from CreateIndividualActivity.IndividualFormState, sets up the search dialog and fills the
 * village spinner. saveValues and clearValues write to or reset that shared state. The search path
 * opens HouseHoldMemberListActivity and the create path opens CreateHouseholdActivity;
 * onActivityResult handles both replies and locks the household controls. Attribute fields are
 * matched to stored indicators by comparing ZID with sort order.
 */
package app.attributes;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.org.cyrifen.geetadmin.dataEntry.CreateHouseholdActivity;
import in.org.cyrifen.geetadmin.dataEntry.CreateIndividualActivity;
import in.org.cyrifen.geetadmin.dataEntry.HouseHoldMemberListActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import app.household.HouseholdMasterTable;
import app.household.ShgDao;
import app.household.UserTable;

import app.model.Indicator;
import app.model.Listing;
import app.model.Visit;

import org.json.JSONObject;

import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import app.common.ViewIds;

import app.form.FormField;
import app.form.TextFormField;

import app.util2.AppUtils;
import app.util2.ObjectPair;

import forms.ElementFactory;

/**
 * First page of individual entry. onCreateView adds five fixed text fields at indices 0 to 4, then
 * the attribute elements. validate passes only after a household has been verified or created.
 */
public class IndividualFormFragment2 extends BaseFieldFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Read by validate only while termsLayout is visible.
     */
    CheckBox termsCheckBox;
    LinearLayout termsLayout;
    private TextView householdLabel;
    private ViewGroup householdContainer;
    /**
     * Stays blank until onActivityResult writes a household id or pid into it, and validate
     * rejects the page while it is blank.
     */
    private EditText householdDetail;
    private Button createHouseholdButton;
    private Dialog searchDialog;
    private EditText searchInput;
    private RadioGroup searchTypeGroup;
    private ViewGroup searchOptionsContainer;
    private Button searchButton;
    private Spinner villageSpinner;
    /**
     * Holds ObjectPair entries; the first value of the selected entry becomes the user id in
     * saveValues.
     */
    private ArrayAdapter villageAdapter;
    /**
     * Order matters: indices 0 to 4 hold the fixed text fields and later entries hold attribute
     * elements, because saveValues, validate and setupDatePicker read by index.
     */
    private ArrayList fieldViews = new ArrayList();

    private void loadVillages(Context ctx) {
        ArrayList<Listing> listings = null;
        HashMap<String, String> params = new HashMap<String, String>();
        // Listings are filtered by the village code of the current user.
        params.put("village_code", UserTable.getCurrentUser().getVillageCode());
        try {
            listings = ShgDao.getInstance().findByFilter(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<ObjectPair> villages = new ArrayList<ObjectPair>();
        // The leading placeholder pairs 0 with the select-option text, so leaving the spinner on
        // it saves user id 0. Each listing then adds its rank paired with its getCurrency text.
        villages.add(new ObjectPair(0, getString(ResourceIdsString.selectOption)));
        for (Listing listing : listings) {
            villages.add(new ObjectPair(listing.getRank(), listing.getCurrency()));
        }
        villageAdapter = new ArrayAdapter(ctx, android.R.layout.simple_spinner_item, villages);
        villageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        villageSpinner.setAdapter(villageAdapter);
    }

    /**
     * Request code 2. onActivityResult treats codes 2 and 3 the same way.
     */
    private void openHouseholdForm() {
        Intent intent = new Intent(getActivity(), CreateHouseholdActivity.class);
        startActivityForResult(intent, 2);
    }

    private void searchHousehold() {
        // The input is trimmed, so a query made only of spaces counts as empty and marks the field
        // as required.
        String queryValue = searchInput.getText().toString().trim();
        if (queryValue.isEmpty()) {
            searchInput.setError(getString(ResourceIdsString.fieldRequired));
        } else {
            HashMap<String, String> filters = new HashMap<>();
            // The checked radio button chooses the filter key, hh_id or hh_p_id. With no button
            // checked, the filter map stays empty.
            if (searchTypeGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.radioHhId) {
                filters.put("hh_id", queryValue);
            } else if (searchTypeGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.radioHhPid) {
                filters.put("hh_p_id", queryValue);
            }
            ArrayList<Visit> searchResults = null;
            try {
                searchResults = HouseholdMasterTable.getInstance().queryByFilters(filters);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only the first match is used. It goes to HouseHoldMemberListActivity through a
            // static setter, and its visit id travels as the hh_p_id extra. Request code 3 lets
            // onActivityResult fill in the household when that screen returns RESULT_OK.
            if (searchResults != null && searchResults.size() > 0) {
                // The dialog closes only on a hit; with no result it stays open behind a toast, so
                // the query can be edited.
                searchDialog.dismiss();
                HouseHoldMemberListActivity.setHouseholdMember(searchResults.get(0));
                Intent intent = new Intent(getContext(), HouseHoldMemberListActivity.class);
                intent.putExtra("hh_p_id", searchResults.get(0).getVisitId());
                startActivityForResult(intent, 3);
            } else {
                AppUtils.showToast(getContext(), getString(ResourceIdsString.householdNotFound));
            }
        }
    }

    /**
     * The first field with ZID 3 is disabled when this field's value equals "male", ignoring case,
     * and enabled for any other value. validate skips disabled fields in its required check.
     */
    private void updateGenderField(FormField field) {
        if (field.getValue().equalsIgnoreCase("male")) {
            for (FormField other : (ArrayList<FormField>) fieldViews) {
                if (other.getZID() == 3) {
                    other.setEnabled(false);
                    break;
                }
            }
        } else {
            for (FormField other : (ArrayList<FormField>) fieldViews) {
                if (other.getZID() == 3) {
                    other.setEnabled(true);
                    break;
                }
            }
        }
    }

    private void setupSearchDialog() {
        // One dialog is built per view and reused: showSearchDialog reopens it, and the cancel
        // button only hides it.
        searchDialog = new Dialog(getContext());    // Initiate New Dailog Box
        searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        searchDialog.setContentView(ResourceIdsLayout.dialogSearchHousehold);    // Set Your Layout
        searchDialog.setCancelable(true);    // Possible To Cancel On Back Click
        LinearLayout dialogContainer = (LinearLayout) searchDialog.findViewById(ResourceIdsPrimary.containerLayout);
        // The dialog container spans the full width and takes a fixed height from the viewDetail
        // dimension resource.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(ViewIds.viewDetail)
        );
        dialogContainer.setLayoutParams(params);
        Button confirmButton = (Button) searchDialog.findViewById(ResourceIdsPrimary.searchConfirmButton);    // Set Your Layout Button
        searchInput = (EditText) searchDialog.findViewById(ResourceIdsPrimary.searchInput);
        Button cancelButton = (Button) searchDialog.findViewById(ResourceIdsPrimary.cancelButton);    // Set Your Layout Button
        searchTypeGroup = (RadioGroup) searchDialog.findViewById(ResourceIdsPrimary.searchTypeGroup);
        searchOptionsContainer = (ViewGroup) searchDialog.findViewById(ResourceIdsPrimary.searchOptionsLayout);
        // The input area stays hidden until a search type is chosen; onCheckedChanged then shows
        // it.
        searchOptionsContainer.setVisibility(View.GONE);
        confirmButton.setOnClickListener(this);    // Set Listener Click To Button
        cancelButton.setOnClickListener(this);    // Set Listener Click To Button
        // The fragment handles the confirm click, the cancel click and the radio change itself,
        // through onClick and onCheckedChanged.
        searchTypeGroup.setOnCheckedChangeListener(this);
    }

    private void setupDatePicker(FormField field) {
        // onCreateView passes index 3 of fieldViews; the cast requires that entry to be a
        // TextFormField.
        final TextFormField dateField = (TextFormField) field;
        // making editText non focusable. So that it acts as Button.
        dateField.setFocusable(false);
        dateField.setOnClickListener(this);
        dateField.setInputType(0);
        // implementing click listener. As soon as this editText is clicked, we will show datepicker
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date already in the field when it parses as yyyy-MM-dd.
                // Otherwise it opens on today, and a parse failure is only printed.
                final Calendar shownDate = Calendar.getInstance();
                if (AppUtils.isNonEmpty(dateField.getValue())) {
                    try {
                        shownDate.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(dateField.getValue()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                Calendar cur_cal = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                try {
                                    // DatePicker months start at 0, hence the +1. The parts are
                                    // not zero-padded, so March 5 becomes year-3-5, which the
                                    // yyyy-MM-dd parser below still reads.
                                    String dateString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                    dateField.setText(dateString);
                                    Calendar dateofBirth = Calendar.getInstance();
                                    dateofBirth.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(dateString));
                                    int birthYear = dateofBirth.get(Calendar.YEAR);
                                    int birthMonth = dateofBirth.get(Calendar.MONTH);
                                    int birthDay = dateofBirth.get(Calendar.DAY_OF_MONTH);

                                    Calendar today = Calendar.getInstance();
                                    int toYear = today.get(Calendar.YEAR);
                                    int toMonth = today.get(Calendar.MONTH);
                                    int toDay = today.get(Calendar.DAY_OF_MONTH);

                                    // Example: with a year difference of 30 and the same month on
                                    // both sides, today's day 10 against a birth day of 20 gives
                                    // 29, while day 20 or later keeps 30. Both Calendar months
                                    // start at 0, so comparing them directly stays consistent.
                                    int age = toYear - birthYear;
                                    // one year less while this year's birthday is still to come
                                    if (toMonth > birthMonth) {
                                    } else if (toMonth == birthMonth) {
                                        if (toDay >= birthDay) {
                                        } else {
                                            age--;
                                        }
                                    } else {
                                        age--;
                                    }
                                    // The computed age goes into the first field with ZID 4 and is
                                    // locked there, as onCreateView disables attribute 4.
                                    for (FormField field : (ArrayList<FormField>) fieldViews) {
                                        if (field.getZID() == 4) {
                                            field.setValue(String.valueOf(age));
                                            field.setEnabled(false);
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    // On any failure the date text is already set but the age
                                    // field keeps its old value; the failure is only logged.
                                    Log.i(AppUtils.publicAppPackage, "Something goes wrong in date converter");
                                }
                            }
                        }, shownDate.get(Calendar.YEAR), shownDate.get(Calendar.MONTH),
                        shownDate.get(Calendar.DAY_OF_MONTH)
                );
                // Capping the picker at the current time keeps future birth dates out, so the
                // computed age is not negative.
                datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());;
                datePickerDialog.show();
            }
        });
    }

    private void showSearchDialog() {
        // The input is emptied on every open because the same dialog and EditText are reused.
        searchInput.setText(null);
        searchDialog.show();
    }


    @Override
    public void clearValues() {
        // The copy ends up holding only indicators whose sort order matches no ZID on this page,
        // so values saved by other pages stay in the shared list.
        ArrayList<Indicator> toRemove = new ArrayList<>(CreateIndividualActivity.IndividualFormState.getOtherList());
        ArrayList<Indicator> list = CreateIndividualActivity.IndividualFormState.getOtherList();
        for (FormField field : (ArrayList<FormField>) this.fieldViews) {
            for (Indicator ind : (ArrayList<Indicator>) list) {
                if (ind.getSortOrder() == field.getZID()) {
                    toRemove.remove(ind);
                }
            }
            field.clear();
        }
        CreateIndividualActivity.IndividualFormState.setOtherList(toRemove);
        CreateIndividualActivity.IndividualFormState.setName(null);
        CreateIndividualActivity.IndividualFormState.setUserId(0);
        CreateIndividualActivity.IndividualFormState.setEcNumber(null);
        CreateIndividualActivity.IndividualFormState.setSpouseName(null);
        CreateIndividualActivity.IndividualFormState.setFatherName(null);
        CreateIndividualActivity.IndividualFormState.setHhNumber(null);
        CreateIndividualActivity.IndividualFormState.setIndividual(null);
        CreateIndividualActivity.IndividualFormState.setSaved(false);

        // Returns the household controls to their unverified state, undoing the lock that
        // onActivityResult sets.
        householdContainer.setVisibility(View.GONE);
        householdDetail.setText(null);
        searchButton.setText(getString(ResourceIdsString.verifyHousehold));
        searchButton.setEnabled(true);
        createHouseholdButton.setEnabled(true);
    }


    /**
     * Indices follow onCreateView's add order: 0 name, 1 EC number, 2 spouse name, 3 date of birth
     * stored through setHhNumber, 4 mobile stored through setFatherName. Index 5 is the first
     * attribute element and needs at least one attribute in the bundle.
     */
    @Override
    public void saveValues() {
        CreateIndividualActivity.IndividualFormState.setName(((FormField) this.fieldViews.get(0)).getValue());
        CreateIndividualActivity.IndividualFormState.setEcNumber(((FormField) this.fieldViews.get(1)).getValue());
        CreateIndividualActivity.IndividualFormState.setSpouseName(((FormField) this.fieldViews.get(2)).getValue());
        CreateIndividualActivity.IndividualFormState.setHhNumber(((FormField) this.fieldViews.get(3)).getValue());
        CreateIndividualActivity.IndividualFormState.setFatherName(((FormField) this.fieldViews.get(4)).getValue());
        CreateIndividualActivity.IndividualFormState.setMotherName(((FormField) this.fieldViews.get(5)).getValue());
        System.out.println("value consent" + ((FormField) this.fieldViews.get(5)).getValue());
        CreateIndividualActivity.IndividualFormState.setSaved(true);

        // The selected pair gives the user id, and the placeholder gives 0.
        ObjectPair pair = (ObjectPair) villageSpinner.getSelectedItem();

        try {
            // If there is no selection, or the first value is not an Integer, the exception is
            // swallowed and the stored user id keeps its earlier value.
            CreateIndividualActivity.IndividualFormState.setUserId((Integer) pair.getFirst());
        } catch (Exception e) {
        }

        ArrayList<Indicator> list = CreateIndividualActivity.IndividualFormState.getOtherList();

        for (FormField field : (ArrayList<FormField>) this.fieldViews) {
            // Fields with ZID zero or below are not stored as indicators. The rest either update
            // an indicator with the same sort order in place or append a new one, so saving twice
            // does not duplicate entries.
            if (field.getZID() <= 0) {
                continue;
            } else {
                boolean set = false;
                for (Indicator ind : (ArrayList<Indicator>) CreateIndividualActivity.IndividualFormState.getOtherList()) {
                    if (ind.getSortOrder() == field.getZID()) {
                        ind.setTitle(field.getValue());
                        set = true;
                        break;
                    }
                }
                if (!set) {
                    Indicator ind = new Indicator();
                    ind.setSortOrder(field.getZID());
                    ind.setTitle(field.getValue());
                    list.add(ind);
                }
            }
        }
        // list is the object getOtherList returned, now with any new indicators added, written
        // back to the shared state.
        CreateIndividualActivity.IndividualFormState.setOtherList(list);
    }


    @Override
    public boolean validate() {
        // the mobile field is optional, so it is left out of the required check
        ((FormField) this.fieldViews.get(4)).setEnabled(false);
        for (FormField field : (ArrayList<FormField>) this.fieldViews) {
            // Only enabled fields are required, so the ZID 3 field disabled by updateGenderField
            // and the locked attribute 4 are skipped. The toast names the first empty field, and
            // index 4 is re-enabled before returning.
            if (field.isEnabled() && !AppUtils.isNonEmpty(field.getValue())) {
                ((FormField) this.fieldViews.get(4)).setEnabled(true);
                AppUtils.showToast(getContext(), field.getTitle() + " is required");
                return false;
            }

        }
        ((FormField) this.fieldViews.get(4)).setEnabled(true);

        String mobile = ((FormField) this.fieldViews.get(4)).getValue();
        if (AppUtils.isNonEmpty(mobile)) {
            // A non-empty mobile number must be exactly 10 characters long; 9 or 11 characters
            // fail, and an empty one passes.
            if (mobile.length() != 10) {
                AppUtils.showToast(getContext(), "Mobile Number should be minimum 10 digit in length");
                return false;
            }
        }

        // Only onActivityResult fills this input, after a household has been created or verified.
        if (TextUtils.isEmpty(householdDetail.getText().toString().trim())) {
            AppUtils.showToast(getContext(), "Please Enter Household Detail by Verifying or Create New Household");
            return false;
        }

        // The terms check applies only while its layout is visible, and this class reads that
        // visibility without changing it.
        if (termsLayout.getVisibility() == View.VISIBLE) {
            if (!termsCheckBox.isChecked()) {
                Toast.makeText(getContext(), "Kindly check and agree the terms.", Toast.LENGTH_LONG).show();
                return false;
            }

        }


        return true;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 from openHouseholdForm and code 3 from searchHousehold share this path, and other
        // codes go to the superclass. A result other than RESULT_OK leaves the household controls
        // unchanged.
        if (requestCode == 2 || requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                String visitCode = null;
                if (CreateIndividualActivity.IndividualFormState.isEditing()) {
                    householdLabel.setText(getString(ResourceIdsString.householdPidLabel));
                    try {
                        // While editing, the detail shows the next pid, the table's current
                        // maximum plus one (41 gives 42), and that number is also stored in
                        // AppUtils.lastVisitCode.
                        long pid = HouseholdMasterTable.getInstance().getMaxPid() + 1;
                        visitCode = String.valueOf(pid);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure the empty code skips the lastVisitCode update, and the detail
                        // is set blank, so validate still rejects the page.
                        visitCode = "";
                    }
                    if (AppUtils.isNonEmpty(visitCode)) {
                        AppUtils.lastVisitCode = Long.parseLong(visitCode);
                    }
                } else {
                    householdLabel.setText(getString(ResourceIdsString.householdIdLabel));
                    // Outside editing, the individual's getPatientName value is shown under the id
                    // label. When that value is empty, the label switches to pid and the visit id
                    // is shown instead.
                    visitCode = CreateIndividualActivity.IndividualFormState.getIndividual().getPatientName();
                    if (!AppUtils.isNonEmpty(visitCode)) {
                        householdLabel.setText(getString(ResourceIdsString.householdPidLabel));
                        visitCode = String.valueOf(CreateIndividualActivity.IndividualFormState.getIndividual().getVisitId());
                    }
                }


                // Showing and locking the detail while disabling both household buttons leaves
                // clearValues as the way to choose a different household.
                householdContainer.setVisibility(View.VISIBLE);
                householdDetail.setEnabled(false);
                householdDetail.setText(String.valueOf(visitCode));
                searchButton.setText(getString(ResourceIdsString.householdVerified));
                searchButton.setEnabled(false);
                createHouseholdButton.setEnabled(false);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        searchOptionsContainer.setVisibility(View.VISIBLE);
        if (searchTypeGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.radioHhId) {
            searchInput.setHint(getString(ResourceIdsString.hintHouseholdId));
        } else if (searchTypeGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.radioHhPid) {
            searchInput.setHint(getString(ResourceIdsString.hintHouseholdPid));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIdsPrimary.clearButton) {
            clearValues();
        } else if (v.getId() == ResourceIdsPrimary.saveButton) {
            saveValues();
        } else if (v.getId() == ResourceIdsPrimary.createHouseholdButton) {
            openHouseholdForm();
        } else if (v.getId() == ResourceIdsPrimary.searchHouseholdButton) {
            showSearchDialog();
        } else if (v.getId() == ResourceIdsPrimary.cancelButton) {
            // hide keeps the dialog alive for the next showSearchDialog.
            searchDialog.hide();
        } else if (v.getId() == ResourceIdsPrimary.searchConfirmButton) {
            searchHousehold();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // onCreateView can run again, so old fields are dropped and the indices 0 to 4 stay valid.
        fieldViews.clear();
        View view = inflater.inflate(ResourceIdsLayout.fragmentIndividualForm, container, false);

        ViewGroup textFieldContainer = (ViewGroup) view.findViewById(ResourceIdsPrimary.textFieldLayout);
        ViewGroup elementContainer = (ViewGroup) view.findViewById(ResourceIdsPrimary.elementLayout);
        try {

            createHouseholdButton = (Button) view.findViewById(ResourceIdsPrimary.createHouseholdButton);
            searchButton = (Button) view.findViewById(ResourceIdsPrimary.searchHouseholdButton);
            householdDetail = (EditText) view.findViewById(ResourceIdsPrimary.householdDetailInput);
            householdContainer = (ViewGroup) view.findViewById(ResourceIdsPrimary.householdLayout);
            householdLabel = (TextView) view.findViewById(ResourceIdsPrimary.householdLabel);
            termsLayout = (LinearLayout) view.findViewById(ResourceIdsPrimary.termsLayout);

            termsCheckBox = (CheckBox) view.findViewById(ResourceIdsPrimary.termsCheckBox);


            villageSpinner = (Spinner) view.findViewById(ResourceIdsPrimary.villageSpinner);

            householdContainer.setVisibility(View.GONE);

            searchButton.setOnClickListener(this);
            createHouseholdButton.setOnClickListener(this);


            BaseBundle bundle = getArguments();
            // The arguments must carry a json_object string. A missing bundle, bad JSON or a
            // missing attributes_master_id goes to the catch below, which returns the view holding
            // only the fields added so far.
            JSONObject json = new JSONObject(bundle.getString("json_object"));
            System.out.println("attribute json" + json.toString());
            String attributeIdsText = json.getString("attributes_master_id");
            // Ids are joined by " delimit ", so "6 delimit 4" adds elements 6 and then 4 after the
            // five text fields.
            String[] attributeIds = attributeIdsText.split(" delimit ");

            // The five text fields are prefilled from the shared state, and their add order fixes
            // the indices 0 to 4 that other methods read.
            ElementFactory.addTextField(getContext(), fieldViews, textFieldContainer, getString(ResourceIdsString.titleName), CreateIndividualActivity.IndividualFormState.getName(), AppUtils.textFieldZid, true);
            ElementFactory.addTextField(getContext(), fieldViews, textFieldContainer, getString(ResourceIdsString.titleEcNumber), CreateIndividualActivity.IndividualFormState.getEcNumber(), AppUtils.textFieldZid, true);
            ElementFactory.addTextField(getContext(), fieldViews, textFieldContainer, getString(ResourceIdsString.titleSpouseName), CreateIndividualActivity.IndividualFormState.getSpouseName(), AppUtils.textFieldZid, true);
            ElementFactory.addTextField(getContext(), fieldViews, textFieldContainer, getString(ResourceIdsString.titleDateOfBirth), CreateIndividualActivity.IndividualFormState.getHhNumber(), AppUtils.numberFieldZid, true);
            ElementFactory.addTextField(getContext(), fieldViews, textFieldContainer, getString(ResourceIdsString.titleMobileNumber), CreateIndividualActivity.IndividualFormState.getFatherName(), AppUtils.mobileFieldZid, true);

            for (String attributeId : attributeIds) {


                FormField attribute;
                attribute = ElementFactory.addElement(getContext(), fieldViews, elementContainer, Integer.parseInt(attributeId), false);
                // Attribute 4 is locked because the date picker writes the computed age into it.
                if (attribute != null && Integer.parseInt(attributeId) == 4) {
                    attribute.setEnabled(false);
                }

            }


            setupDatePicker((FormField) this.fieldViews.get(3));
            // Each stored indicator is selected into the fields whose ZID equals its sort order,
            // and a ZID 6 field then reapplies its rule to the ZID 3 field.
            for (Indicator saved : (ArrayList<Indicator>) CreateIndividualActivity.IndividualFormState.getOtherList()) {
                for (FormField field : (ArrayList<FormField>) this.fieldViews) {
                    if (field.getZID() <= 0) {
                        continue;
                    } else if (field.getZID() == saved.getSortOrder()) {
                        field.select(saved.getTitle());
                        if (field.getZID() == 6) {
                            updateGenderField(field);
                        }
                    }
                }
            }
            // The dialog and spinner are set up only when every step above succeeded.
            setupSearchDialog();
            loadVillages(getContext());

            return view;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
