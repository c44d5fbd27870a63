/*
 * Lets a user find a living individual by one of two ID types, shows that person's details, and
 * records their death with a date, a certificate number and a certificate photo. The screen is in
 * one of two modes, tracked by searchMode: either the search panel is shown, or the details and
 * result panels are shown after a match. Saving first asks for confirmation. It then inserts a
 * death record through DeathRecordRepository, marks the individual dead and updates them through
 * IndividualMasterController. The activity ends with RESULT_OK only after the user acknowledges
 * the saved dialog. The photo comes from a camera intent: its file path is kept in photoPath until
 * onActivityResult decodes it.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import app.household.UserTable;
import app.household.IndividualMasterController;
import app.household.DeathRecordRepository;

import app.household.OtherFieldsDao;

import app.model.Person;
import app.model.Article;
import app.model.Indicator;

import app.util2.AppUtils;

import app.common.BaseActivity;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsString;

/**
 * One onClick sends every button tap and date-field tap to the right action by view id, and
 * onCheckedChanged changes the search hint to match the chosen ID type.
 */
public class DeathRegistrationFormActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private ViewGroup detailsPanel;
    private EditText searchIdField;
    private ViewGroup resultPanel;
    private ImageView photoView;
    private EditText dateField;
    private Button photoButton;
    private Button removePhotoButton;
    private EditText certificateNumberField;
    private ViewGroup searchPanel;
    private RadioGroup searchTypeGroup;
    /**
     * The decoded, orientation-corrected certificate photo. Null means there is no photo, which
     * blocks saving; clearPhoto sets it back to null.
     */
    private Bitmap photoBitmap;

    /**
     * True while the search panel is shown. onOptionsItemSelected uses it to decide whether Home
     * goes back to search or closes the activity.
     */
    boolean searchMode;
    /**
     * The first match of the last successful search. saveDeathRecord reads and changes this
     * object, and the save button is only reachable after a search has set it.
     */
    Person individual;
    /**
     * File path returned by AppUtils.dispatchCameraIntent, read back in onActivityResult once the camera
     * returns.
     */
    String photoPath;

    /**
     * Reads the typed ID and builds a one-key filter based on the checked radio button. If neither
     * button is checked, the filter stays empty and is passed on as it is. Only the first living
     * match is used.
     */
    private void searchIndividual() {
        String id = searchIdField.getText().toString();
        if (id.isEmpty()) {
            searchIdField.setError(getString(ResourceIdsString.error_empty_id));
            return;
        }
        // For example, with rb_ec_id checked and "123" typed, the filter is {ec_id=123}; with
        // rb_ind_p_id checked it is {ind_p_id=123}.
        HashMap<String, String> filter = new HashMap<String, String>();
        if (searchTypeGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.rb_ec_id) {
            filter.put("ec_id", id);
        } else if (searchTypeGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.rb_ind_p_id) {
            filter.put("ind_p_id", id);
        }

        ArrayList<Person> matches = new ArrayList<Person>();
        // If the lookup throws, matches stays as the empty list, so the user sees the not-found
        // toast below.
        try {
            matches = IndividualMasterController.getInstance().findAlive(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The search panel is hidden only when a match exists; when nothing is found, the screen
        // stays in search mode.
        if (matches.size() <= 0) {
            AppUtils.showToast(this, "No Individual Record Info Found");
            return;
        } else {
            searchPanel.setVisibility(View.GONE);
        }

        // Only the first match is shown and later saved; any further matches are ignored.
        individual = matches.get(0);
        TextView idTitle = (TextView) findViewById(ResourceIdsPrimary.tv_id_label);
        TextView idText = (TextView) findViewById(ResourceIdsPrimary.tv_id_value);
        TextView emailText = (TextView) findViewById(ResourceIdsPrimary.tv_email);
        TextView bioText = (TextView) findViewById(ResourceIdsPrimary.tv_bio);
        TextView nicknameText = (TextView) findViewById(ResourceIdsPrimary.tv_nickname);
        TextView addressText = (TextView) findViewById(ResourceIdsPrimary.tv_address);
        TextView indicatorText = (TextView) findViewById(ResourceIdsPrimary.tv_indicator);

        ArrayList<Indicator> indicators = new ArrayList<Indicator>();

        // The indicator lookup is keyed by this individual's ind_p_id together with f_id 6, and
        // the first row's value becomes the indicator text.
        HashMap<String, String> indicatorFilter = new HashMap<>();
        indicatorFilter.put("ind_p_id", String.valueOf(individual.getIndPId()));
        indicatorFilter.put("f_id", String.valueOf(6));

        try {
            indicators = OtherFieldsDao.getInstance().findByMap(indicatorFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (indicators.size() <= 0) {
            indicatorText.setText("Not Available");
        }


        // Shows the EC ID under its own label when its string form is non-empty; otherwise shows
        // ind_p_id under the ind_p_id label.
        if (AppUtils.isNonEmpty(String.valueOf(individual.getEcId()))) {
            idTitle.setText(getString(ResourceIdsString.label_ec_id));
            idText.setText(String.valueOf(individual.getEcId()));
        } else {
            idText.setText(String.valueOf(individual.getIndPId()));
            idTitle.setText(getString(ResourceIdsString.label_ind_p_id));
        }

        emailText.setText(individual.getEmail());
        bioText.setText(individual.getBio());
        nicknameText.setText(individual.getNickname());
        addressText.setText(individual.getAddress());
        // Falls back to "Not Available" when the indicator lookup returned no rows or threw.
        if (indicators.size() > 0) {
            indicatorText.setText(indicators.get(0).getValue());
        } else {
            indicatorText.setText("Not Available");
        }

        // Showing both panels and clearing searchMode switches the screen into entry mode, where
        // Save, Clear and Back work on this individual.
        detailsPanel.setVisibility(View.VISIBLE);
        resultPanel.setVisibility(View.VISIBLE);
        searchMode = false;
    }

    /**
     * Goes back to search mode and empties the entry fields, so the previous person's date, number
     * and photo cannot carry over to the next person.
     */
    private void resetToSearch() {
        showSearchPanel();
        clearFields();
    }

    /**
     * Clearing the fields also removes the photo through clearPhoto, so Clear resets everything
     * that saving checks.
     */
    private void clearFields() {
        dateField.setText("");
        certificateNumberField.setText("");
        clearPhoto();
    }

    /**
     * Checks the date, then the certificate number, then the photo, and stops at the first missing
     * one with a toast. Only after all three pass does it open the confirmation dialog; every
     * write happens inside that dialog's Yes handler.
     */
    private void saveDeathRecord() {
        final String date = dateField.getText().toString();
        if (date.isEmpty()) {
            AppUtils.showToast(this, "Please Select Date");
            return;
        }

        final String certNumber = certificateNumberField.getText().toString();
        if (certNumber.isEmpty()) {
            AppUtils.showToast(this, "Please Add Certificate Number");
            return;
        }

        if (photoBitmap == null) {
            AppUtils.showToast(this, "Please Capture Certificate Photo");
            return;
        }

        String displayId;
        if (AppUtils.isNonEmpty(individual.getEcId())) {
            displayId = String.valueOf(individual.getIndPId());
        } else {
            displayId = individual.getEcId();
        }

        // before saving give a Dialog for confirmation
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(getString(ResourceIdsString.confirm_death_registration) +
                " " + displayId + "\"?");
        // Because the dialog cannot be cancelled, the user can only leave it through Yes or No.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(ResourceIdsString.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds the death record from the individual's two IDs and the values
                        // captured as finals during validation, so the saved values are exactly
                        // the ones that were confirmed.
                        Article deathRecord = new Article();
                        deathRecord.setIndPId(individual.getIndPId());
                        deathRecord.setEcId(individual.getEcId());
                        // A certificate number that is not a valid long makes Long.parseLong throw
                        // here. This happens before anything is written, and it is outside the try
                        // blocks below.
                        deathRecord.setCertificateNumber(Long.parseLong(certNumber));
                        if (photoBitmap != null) {
                            deathRecord.setPhoto(AppUtils.bitmapToJpegBytes(photoBitmap));
                        }
                        deathRecord.setDeathDate(date);
                        deathRecord.setCreatedDate(AppUtils.currentDateTime());
                        deathRecord.setCreatedBy(UserTable.getCurrentUserName());
                        deathRecord.setStatus(2);
                        // The dead flag is set on the in-memory object before the insert. If the
                        // insert then fails, the object keeps the flag, but the individual row in
                        // storage is not updated.
                        individual.setDead(true);
                        HashMap<String, String> updateKey = new HashMap<String, String>();
                        updateKey.put("ind_p_id", String.valueOf(individual.getIndPId()));
                        // If the insert or the update fails, a message is shown and the saved
                        // dialog does not appear.
                        try {
                            if (DeathRecordRepository.getInstance().insertDeathRecord(deathRecord) == -1) {
                                AppUtils.showToast(DeathRegistrationFormActivity.this, "Could not save death record");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showToast(DeathRegistrationFormActivity.this, "Could not save death record");
                            return;
                        }

                        // records still in status 0 get the current user and time and move to status 1
                        if (individual.getRank() == 0) {

                            individual.setCity(UserTable.getCurrentUserName());
                            individual.setCountry(AppUtils.currentDateTime());
                            individual.setRank(1);

                        }

                        // This update runs only after a successful insert. If it throws, the death
                        // record stays inserted while the individual row stays as it was.
                        try {
                            IndividualMasterController.getInstance().update(individual, updateKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showToast(DeathRegistrationFormActivity.this, "Could not save death record");
                            return;
                        }

                        // The saved dialog is the only path to RESULT_OK. Because it cannot be
                        // cancelled, the user must press OK, which then closes the activity.
                        androidx.appcompat.app.AlertDialog.Builder savedBuilder = new androidx.appcompat.app.AlertDialog.Builder(DeathRegistrationFormActivity.this);
                        savedBuilder.setTitle(getString(ResourceIdsString.title_saved));
                        savedBuilder.setMessage(getString(ResourceIdsString.message_saved) +
                                " : " + displayId);
                        savedBuilder.setCancelable(false);
                        savedBuilder.setPositiveButton(getString(ResourceIdsString.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        DeathRegistrationFormActivity.this.setResult(RESULT_OK);
                                        DeathRegistrationFormActivity.this.finish();
                                    }
                                });
                        androidx.appcompat.app.AlertDialog savedDialog = savedBuilder.create();
                        savedDialog.show();
                    }
                });
        builder.setNegativeButton(getString(ResourceIdsString.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        androidx.appcompat.app.AlertDialog confirmDialog = builder.create();
        confirmDialog.show();
    }

    /**
     * Resets both the photo state and its views, and sets the button label back to the
     * first-capture text. It is used by both Remove Photo and Clear.
     */
    private void clearPhoto() {
        photoBitmap = null;
        photoView.setImageBitmap(null);
        photoView.setVisibility(View.GONE);
        removePhotoButton.setVisibility(View.GONE);
        photoButton.setText(getString(ResourceIdsString.capture_photo));
    }

    private void runSearch() {
        searchIndividual();
    }

    /**
     * Empties the search ID field, so the next search starts from a blank field.
     */
    private void showSearchPanel() {
        detailsPanel.setVisibility(View.GONE);
        resultPanel.setVisibility(View.GONE);
        searchPanel.setVisibility(View.VISIBLE);
        searchIdField.setText("");
        searchMode = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 1: the certificate photo taken from the photo button, stored at photoPath
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                photoView.setVisibility(View.VISIBLE);
                photoButton.setText(getString(ResourceIdsString.retake_photo));
                // The bitmap is decoded from the saved file and then corrected using the same
                // path. The corrected bitmap replaces the decoded one.
                photoBitmap = BitmapFactory.decodeFile(photoPath);
                photoBitmap = AppUtils.fixOrientation(photoBitmap, photoPath);
                photoView.setImageBitmap(photoBitmap);
                removePhotoButton.setVisibility(View.VISIBLE);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The hint follows the checked button, matching the filter key that searchIndividual will
        // use.
        if (group.getCheckedRadioButtonId() == ResourceIdsPrimary.rb_ec_id) {
            searchIdField.setHint(getString(ResourceIdsString.hint_ec_id));
        } else if (group.getCheckedRadioButtonId() == ResourceIdsPrimary.rb_ind_p_id) {
            searchIdField.setHint(getString(ResourceIdsString.hint_ind_p_id));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIdsPrimary.btn_save) {
            saveDeathRecord();
        } else if (v.getId() == ResourceIdsPrimary.btn_clear) {
            clearFields();
        } else if (v.getId() == ResourceIdsPrimary.btn_back) {
            resetToSearch();
        } else if (v.getId() == ResourceIdsPrimary.btn_search) {
            runSearch();
        } else if (v.getId() == ResourceIdsPrimary.btn_remove_photo) {
            clearPhoto();
        } else if (v.getId() == ResourceIdsPrimary.btn_photo) {
            // Keeps the path returned for the camera output so onActivityResult can load the file
            // from it.
            photoPath = AppUtils.dispatchCameraIntent(DeathRegistrationFormActivity.this);
        } else if (v.getId() == ResourceIdsPrimary.et_date) {
            // The picker opens on today's date, or on the field's current value when that value
            // parses as yyyy-MM-dd. If parsing fails, the picker keeps today's date.
            final Calendar calendar = Calendar.getInstance();
            if (AppUtils.isNonEmpty(dateField.getText().toString())) {
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date enteredDate = dateFormat.parse(dateField.getText().toString());
                    calendar.setTime(enteredDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            DatePickerDialog datePickerDialog = new DatePickerDialog(DeathRegistrationFormActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    try {
                        // DatePicker months start at 0, so 1 is added. The result is not
                        // zero-padded: month index 2 and day 5 give "…-3-5".
                        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        dateField.setText(date);
                    } catch (Exception e) {
                        Log.i(AppUtils.publicAppPackage, "Something goes wrong in date converter");
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            // Setting the latest date to now stops a future death date from being picked.
            datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());

            datePickerDialog.show();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated into the base activity's container; it must happen before the
        // findViewById calls below.
        inflateIntoContainer(ResourceIdsLayout.activity_death_registration_form);
        setupToolbar();
        setTitle(getString(ResourceIdsString.title_death_registration));

        detailsPanel = (ViewGroup) findViewById(ResourceIdsPrimary.layout_details);
        searchIdField = (EditText) findViewById(ResourceIdsPrimary.et_search_id);
        resultPanel = (ViewGroup) findViewById(ResourceIdsPrimary.layout_result);
        photoView = (ImageView) findViewById(ResourceIdsPrimary.iv_photo);
        dateField = (EditText) findViewById(ResourceIdsPrimary.et_date);
        certificateNumberField = (EditText) findViewById(ResourceIdsPrimary.et_certificate_number);
        searchTypeGroup = (RadioGroup) findViewById(ResourceIdsPrimary.rg_search_type);
        removePhotoButton = (Button) findViewById(ResourceIdsPrimary.btn_remove_photo);
        photoButton = (Button) findViewById(ResourceIdsPrimary.btn_photo);
        searchPanel = (ViewGroup) findViewById(ResourceIdsPrimary.layout_search);

        final View searchBtn = (Button) findViewById(ResourceIdsPrimary.btn_search);
        final View saveBtn = (Button) findViewById(ResourceIdsPrimary.btn_save);
        final View resetBtn = (Button) findViewById(ResourceIdsPrimary.btn_back);
        final View clearBtn = (Button) findViewById(ResourceIdsPrimary.btn_clear);

        // The screen starts in search mode with the details and result panels hidden.
        detailsPanel.setVisibility(View.GONE);
        resultPanel.setVisibility(View.GONE);
        searchMode = true;

        // The date field cannot take focus and has no input type, so no keyboard opens. A tap
        // reaches onClick, which opens the date picker instead.
        dateField.setFocusable(false);
        dateField.setInputType(InputType.TYPE_NULL);

        dateField.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        removePhotoButton.setOnClickListener(this);
        searchTypeGroup.setOnCheckedChangeListener(this);
        saveBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

    }

    /**
     * In entry mode, Home goes back to search mode. In search mode, Home closes the activity with
     * RESULT_CANCELED.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (!searchMode) {
                    resetToSearch();
                    return true;
                }
                setResult(RESULT_CANCELED);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshView runs on every resume, including when the camera activity returns.
        refreshView();
    }
}
