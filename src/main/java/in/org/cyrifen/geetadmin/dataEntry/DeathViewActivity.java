/*
 * Shows a deceased individual's details and their death record, given ind_p_id as a long intent
 * extra. onCreate checks the extra and binds the views, then loadData finds the individual with
 * the dead flag set. It fills in the person and indicator fields, then shows the first death
 * record's date, certificate number and photo. Tapping the photo opens a dialog with a larger
 * view, and Back or Home closes the screen with RESULT_CANCELED. Any failed lookup also ends the
 * activity with RESULT_CANCELED after a toast.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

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

public class DeathViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "ind_p_id" extra with 0 as the default. A value of zero or less ends the
     * activity in onCreate before loadData runs.
     */
    long individualId;

    TextView deathDateView;
    TextView certificateNumberView;
    ImageView photoView;

    Person individual;
    /**
     * Set by loadData. showPhotoDialog reads its photo, so tapping the photo relies on loadData
     * having found a record.
     */
    Article deathRecord;

    /**
     * Loads the person first, then the death record, and stops with RESULT_CANCELED if either is
     * missing. It writes to views bound in onCreate, so it must run after they are assigned.
     */
    private void loadData() {
        HashMap<String, String> filter = new HashMap<String, String>();
        filter.put("ind_p_id", String.valueOf(individualId));

        ArrayList<Person> matches = new ArrayList<Person>();
        try {
            // Asks for individuals with this ind_p_id and the dead flag set to true. If this
            // throws, the list stays empty and leads to the not-found exit below.
            matches = IndividualMasterController.getInstance().findByDeadFlag(filter, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (matches.size() <= 0) {
            AppUtils.showToast(this, getString(ResourceIdsString.no_record_found));
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        individual = matches.get(0);
        TextView idTitle = (TextView) findViewById(ResourceIdsPrimary.tv_id_label);
        TextView idText = (TextView) findViewById(ResourceIdsPrimary.tv_id_value);
        TextView emailText = (TextView) findViewById(ResourceIdsPrimary.tv_email);
        TextView bioText = (TextView) findViewById(ResourceIdsPrimary.tv_bio);
        TextView nicknameText = (TextView) findViewById(ResourceIdsPrimary.tv_nickname);
        TextView addressText = (TextView) findViewById(ResourceIdsPrimary.tv_address);
        TextView indicatorText = (TextView) findViewById(ResourceIdsPrimary.tv_indicator);


        ArrayList<Indicator> indicators = new ArrayList<Indicator>();


        // This is the same f_id 6 lookup that the registration form uses. Here its result only
        // decides whether the "Not Available" text is set.
        HashMap<String, String> indicatorFilter = new HashMap<String, String>();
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

        // Shows the EC ID under its label when it is non-empty; otherwise shows ind_p_id under the
        // ind_p_id label.
        if (AppUtils.isNonEmpty(individual.getEcId())) {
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


        // A non-null indicator name on the individual replaces whatever indicator text was set
        // above. If there are indicator rows and the name is null, the indicator text is left as
        // the layout sets it.
        String indicatorName = individual.getIndicatorName();
        if (indicatorName != null) {
            indicatorText.setText(indicatorName);
        }

        HashMap<String, String> recordFilter = new HashMap<String, String>();
        recordFilter.put("ind_p_id", String.valueOf(individualId));
        ArrayList<Article> deathRecordList = null;
        try {
            // Death records are fetched by the ind_p_id from the intent, and only the first one is
            // shown.
            deathRecordList = DeathRecordRepository.getInstance().getDeathRecords(recordFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (deathRecordList.size() <= 0) {
            AppUtils.showToast(this, "No Dead Individual Record found");
            DeathViewActivity.this.setResult(RESULT_CANCELED);
            DeathViewActivity.this.finish();
            return;
        } else {
            deathRecord = deathRecordList.get(0);
            // deathDateView holds the death date and certificateNumberView the certificate number.
            deathDateView.setText(deathRecord.getDeathDate());
            certificateNumberView.setText(String.valueOf(deathRecord.getCertificateNumber()));
            // The stored photo bytes are decoded into a sampled bitmap for the thumbnail view.
            photoView.setImageBitmap(AppUtils.decodeSampledBitmap(deathRecord.getPhoto()));
        }
    }

    /**
     * Opens a title-less dialog that decodes the same photo bytes again for a larger view; its
     * close button dismisses it.
     */
    private void showPhotoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsLayout.dialog_photo);

        ImageView imageView = (ImageView) dialog.findViewById(ResourceIdsPrimary.iv_photo_preview);
        imageView.setImageBitmap(AppUtils.decodeSampledBitmap(deathRecord.getPhoto()));
        Button closeButton = (Button) dialog.findViewById(ResourceIdsPrimary.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Back finishes with RESULT_CANCELED; a tap on the photo opens the preview. Any other id
        // is passed to BaseActivity.
        if (v.getId() == ResourceIdsPrimary.btn_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == ResourceIdsPrimary.iv_photo) {
            showPhotoDialog();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateIntoContainer(ResourceIdsLayout.activity_death_view);
        setupToolbar();
        setTitle(getString(ResourceIdsString.title_death_details));

        individualId = getIntent().getLongExtra("ind_p_id", 0);

        // The check uses the primitive default of 0, so a missing extra and a non-positive id are
        // handled the same way.
        if (individualId <= 0) {
            Log.i(AppUtils.publicAppPackage, "ind_p_id not found");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        deathDateView = (TextView) findViewById(ResourceIdsPrimary.tv_death_date);
        certificateNumberView = (TextView) findViewById(ResourceIdsPrimary.tv_certificate_number);
        photoView = (ImageView) findViewById(ResourceIdsPrimary.iv_photo);
        photoView.setOnClickListener(this);

        Button cancelBtn = (Button) findViewById(ResourceIdsPrimary.btn_back);
        cancelBtn.setOnClickListener(this);

        // loadData may call finish itself when a lookup fails, so it comes last in onCreate.
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                setResult(RESULT_CANCELED);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
