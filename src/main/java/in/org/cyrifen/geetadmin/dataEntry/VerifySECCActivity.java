/*
 * Shows one record from ServiceLocator.getAppService() for checking, has the user fill three
 * required fields and pick a gender, then stores a new Person and a photo-choice Indicator.
 * bindMember copies the record into the inputs and read-only labels, and the reload button runs it
 * again. Submit validates the form, finds or creates a Visit through HouseholdMasterTable, inserts
 * the Person through IndividualMasterController, then inserts the Indicator linked to the new
 * person id through OtherFieldsDao. After that it sets RESULT_OK and shows the temporary numbers.
 * Each failing step logs the error and stops, and any insert made before it stays in place.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.common.BaseActivity;
import app.household.HouseholdMasterTable;
import app.household.IndividualMasterController;
import app.household.OtherFieldsDao;
import app.household.UserTable;
import app.model.Document;
import app.model.Indicator;
import app.model.Person;
import app.model.Visit;
import app.form.RadioFormField;
import app.util2.AppUtils;
import app.util2.ServiceLocator;

import in.org.cyrifen.geetadmin.R;

public class VerifySECCActivity extends BaseActivity {
    EditText nameInput, firstInput, secondInput, thirdInput;
    TextView firstInfoView, secondInfoView, thirdInfoView, fourthInfoView;
    Button submitButton, reloadButton;
    /**
     * The record being checked; it is set once in onCreate, and both reload and submit read it.
     */
    Document member;
    /**
     * Created on the first bindMember call and kept, so later reloads reuse the same field.
     */
    RadioFormField photoPicker;
    ViewGroup rootContainer, photoContainer;
    RadioGroup genderGroup;

    /**
     * The photo field's current selection, which is stored as the title of the photo Indicator.
     */
    private String getPhotoValue() {
        return photoPicker.getValue();
    }


    /**
     * A stored value that is not empty overwrites each of the three editable inputs, and an empty
     * one leaves what the user typed. The name input and the four labels are always reset and
     * disabled. The trimmed Section66 value selects the photo option.
     */
    private void bindMember(Document member){
        nameInput.setText(member.getSection29());
        if(AppUtils.isNonEmpty(member.getSection62().toString())) firstInput.setText(member.getSection62().toString().trim());
        if(AppUtils.isNonEmpty(member.getFatherName())) secondInput.setText(member.getFatherName().trim());
        if(AppUtils.isNonEmpty(member.getSection5().toString())) thirdInput.setText(member.getSection5().toString().trim());
        firstInfoView.setText(": "+member.getSection31());
        secondInfoView.setText(": "+member.getSection34());
        thirdInfoView.setText(": "+member.getSection37());
        fourthInfoView.setText(": "+member.getSection44());

        nameInput.setEnabled(false);
        firstInfoView.setEnabled(false);
        secondInfoView.setEnabled(false);
        thirdInfoView.setEnabled(false);
        fourthInfoView.setEnabled(false);

        if(photoPicker == null) {
            photoPicker = new RadioFormField(this, photoContainer, 6);
        }

        photoPicker.select(member.getSection66().toString().trim());


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        inflateIntoContainer(R.layout.activity_verify_secc_round_two);
        setupToolbar();
        setTitle(getString(R.string.verify_secc_title));
        // The record comes from the service and not from the intent, so this screen needs no
        // extras to start.
        member = ServiceLocator.getAppService();

        rootContainer =  findViewById(R.id.root_container);
        photoContainer = findViewById(R.id.photo_container);
        genderGroup = findViewById(R.id.gender_group);



        nameInput =  findViewById(R.id.name_input);
        firstInput =  findViewById(R.id.first_input);
        secondInput =  findViewById(R.id.second_input);
        thirdInput =  findViewById(R.id.third_input);


        firstInfoView =  findViewById(R.id.first_info);
        secondInfoView =  findViewById(R.id.second_info);
        thirdInfoView =  findViewById(R.id.third_info);
        fourthInfoView =  findViewById(R.id.fourth_info);


        submitButton =  findViewById(R.id.btn_submit);
        reloadButton =  findViewById(R.id.btn_reload);

        // The form is filled once here, and the reload button runs the same binding again from the
        // unchanged member.
        bindMember(member);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindMember(member);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is read without trimming and is not required; it comes from the
                // disabled name input filled by bindMember.
                String name = nameInput.getText().toString();
                String firstName = firstInput.getText().toString().trim();
                String secondName = secondInput.getText().toString().trim();
                String thirdName = thirdInput.getText().toString().trim();


                // The checks run in field order and stop at the first empty field, which gets the
                // error and the focus; if the second and third are both empty, only the second is
                // flagged.
                if (firstName.isEmpty()) {
                    firstInput.setError(getString(R.string.field_required));
                    firstInput.requestFocus();
                } else if (secondName.isEmpty()) {
                    secondInput.setError(getString(R.string.field_required));
                    secondInput.requestFocus();
                } else if (thirdName.isEmpty()) {
                    thirdInput.setError(getString(R.string.field_required));
                    thirdInput.requestFocus();
                } else {
                    int selectedId = genderGroup.getCheckedRadioButtonId();
                    // -1 means no gender button is checked, so a toast is shown and the submit
                    // stops.
                    if (selectedId == -1) {
                        Toast.makeText(VerifySECCActivity.this, getString(R.string.field_required), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    RadioButton radioButton = (RadioButton) findViewById(selectedId);

                    // Gender is stored as the visible label text of the chosen button.
                    String gender = radioButton.getText().toString();
                    Visit visit=null;
                    try {
                        // The visit is looked up or created from Section63, the three timestamps
                        // and the village code (createdAt). Failures are logged and end the submit.
                        visit = HouseholdMasterTable.getInstance().findOrCreate(member.getSection63().toString(),member.getUpdatedAt(),member.getStartedAt(),member.getEndedAt(),member.getCreatedAt());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    Person newPerson = new Person();

                    // The code id and code come from the Visit. The record's updatedAt, startedAt,
                    // endedAt and createdAt go to createdAt, parentId, counter and score, the same
                    // four values given to findOrCreate. The three inputs go to email, bio and
                    // nickname.
                    newPerson.setCodeId(visit.getVisitId());
                    newPerson.setCode(visit.getPatientName());
                    newPerson.setLastName(name);
                    newPerson.setEmail(firstName);
                    newPerson.setBio(secondName);
                    newPerson.setNickname(thirdName);
                    newPerson.setDescription(gender);
                    newPerson.setCreatedAt(member.getUpdatedAt());
                    newPerson.setParentId(member.getStartedAt());
                    newPerson.setCounter(member.getEndedAt());
                    newPerson.setScore(member.getCreatedAt());
                    newPerson.setMobile(UserTable.getCurrentUserName());
                    newPerson.setRegion(AppUtils.currentDateTime());
                    newPerson.setRank(2);
                    // If the insert throws, the failure is logged and nothing further is saved
                    // or shown.
                    long personId = 0;
                    try{
                        personId = IndividualMasterController.getInstance().insert(newPerson);
                    }catch (Exception e){
                        e.printStackTrace();
                        return;
                    }

                    // The generated id is set before the Indicator is built, because the Indicator
                    // records it as recordId.
                    newPerson.setPersonId(personId);
                    Indicator  photoField = new Indicator();
                    photoField.setCode(newPerson.getFirstName());
                    photoField.setRecordId(newPerson.getPersonId());
                    photoField.setTitle(getPhotoValue());
                    // Sort order 6 matches the 6 given to RadioFormField in bindMember.
                    photoField.setSortOrder(6);
                    photoField.setCategory(AppUtils.currentDateTime());
                    photoField.setName(UserTable.getCurrentUserName());
                    photoField.setVersion(2);
                    try {
                        OtherFieldsDao.getInstance().insert(photoField);
                    }catch (Exception ex){
                        ex.printStackTrace();
                        AppUtils.showToast(VerifySECCActivity.this,
                                "Could not save the photo choice");
                        return;
                    }

                    // The name goes back under tin. setResult by itself does not close the screen;
                    // the dialog shows the person's email, the new person id and the visit id.
                    Intent intent = new Intent();
                    intent.putExtra("tin", newPerson.getLastName());
                    setIntent(intent);
                    setResult(RESULT_OK, intent);

                    String successMsg = "Your Name is : " + newPerson.getEmail() + "\n";
                    successMsg += "Your Temp EC Number is : " + newPerson.getPersonId() + "\n";
                    successMsg += "Your Temp HH Number is : " + newPerson.getCodeId();
                    AppUtils.showDialogWithSubtitle(VerifySECCActivity.this, getString(R.string.result_title), successMsg);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // The toolbar's home arrow cancels, even after a successful submit has set RESULT_OK.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume(){
        super.onResume();
        onDialogOk();
    }
}
