/*
 * Shows the schemes found by SchemeFormActivity, grouped by rank. Each group is one card titled
 * with the subject-head name found when the rank is used as bh_id. Above the cards, panels show an
 * individual or a household when the intent carries a positive ind_p_id or hh_p_id. If the lookup
 * for a positive id fails, the activity finishes. Tapping a scheme row opens SchemeDetailActivity
 * with four of the scheme's fields. onResume shows or hides the no-data text depending on whether
 * any group exists.
 */
package in.org.cyrifen.geetadmin.schemes;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.household.SubjectHeadDao;
import app.household.HouseholdMasterTable;
import app.household.IndividualMasterController;

import app.model.ClassInfo;
import app.model.Enrollment;
import app.model.Visit;
import app.model.Person;

import app.adapter.HouseholdIndividualAdapter;

import app.util2.AppUtils;

import app.common.BaseActivity;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;

import app.form.FormField;

public class SchemeListActivity extends BaseActivity {

    ArrayList schemes;
    /**
     * Maps each rank, as a string, to the list of schemes with that rank, in the order the form
     * found them. Because it is a HashMap, the order of the cards is not set by rank.
     */
    HashMap groupedSchemes;
    LinearLayout container;

    ViewGroup individualPanel;
    TextView householdIdView, householdLabelView;
    ViewGroup householdPanel;
    RecyclerView membersList;
    ViewGroup membersPanel;
    TextView noDataView;

    private void loadHousehold() {
        /* If household PID is not passed earlier then no further loading */
        long hhPid = getIntent().getLongExtra("hh_p_id", 0);
        if (hhPid <= 0)
            return;

        /* Retrieving the Household record */
        Visit visit = null;
        try {
            visit = HouseholdMasterTable.getInstance().findByPid(hhPid);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (visit == null) {
            AppUtils.showToast(this, "No Household info found");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        householdLabelView = (TextView) findViewById(ResourceIdsPrimary.householdLabel);
        householdIdView = (TextView) findViewById(ResourceIdsPrimary.householdId);

        /* Assigning the household code, or else its PID, to the corresponding fields */
        if (AppUtils.isNonEmpty(visit.getPatientName())) {
            householdLabelView.setText(getString(ResourceIdsString.householdCodeLabel));
            householdIdView.setText(String.valueOf(visit.getPatientName()));
        } else {
            householdIdView.setText(String.valueOf(visit.getVisitId()));
            householdLabelView.setText(getString(ResourceIdsString.householdPidLabel));
        }

        /* Loading the members of this household */
        HashMap filterMap = new HashMap();
        filterMap.put("hh_p_id", String.valueOf(visit.getVisitId()));
        ArrayList members = null;
        try {
            members = IndividualMasterController.getInstance().findAlive(filterMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // membersPanel and membersList must already be assigned by onCreate. A null or empty
        // result hides the members section, but the household panel itself is still shown below.
        if (members != null && members.size() > 0) {
            membersPanel.setVisibility(ViewGroup.VISIBLE);

            HouseholdIndividualAdapter adapter = new HouseholdIndividualAdapter(SchemeListActivity.this, members);
            // Two columns per row in the members grid.
            GridLayoutManager layoutManager = new GridLayoutManager(SchemeListActivity.this, 2);
            membersList.setLayoutManager(layoutManager);
            membersList.setItemAnimator(new DefaultItemAnimator());
            membersList.setAdapter(adapter);
        } else
            membersPanel.setVisibility(ViewGroup.GONE);

        householdPanel.setVisibility(ViewGroup.VISIBLE);
    }


    TextView nameLabelView, nameView, stateView, detailView, addressView, districtView, mobileView;

    /**
     * Loads the Individual whose PID is attached to the intent
     */
    private void loadIndividual() {
        // Same rule as the household: no positive ind_p_id means the individual panel stays
        // hidden.
        long pid = getIntent().getLongExtra("ind_p_id", 0);
        if (pid <= 0)
            return;

        Person person = null;
        try {
            person = IndividualMasterController.getInstance().findByPid(pid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (person == null) {
            AppUtils.showToast(this, "No Individual info found");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        nameLabelView = (TextView) findViewById(ResourceIdsPrimary.individualNameLabel);
        nameView = (TextView) findViewById(ResourceIdsPrimary.individualName);
        addressView = (TextView) findViewById(ResourceIdsPrimary.individualAddress);
        districtView = (TextView) findViewById(ResourceIdsPrimary.individualDistrict);
        stateView = (TextView) findViewById(ResourceIdsPrimary.individualState);
        detailView = (TextView) findViewById(ResourceIdsPrimary.individualDetail);
        mobileView = (TextView) findViewById(ResourceIdsPrimary.individualMobile);

        // The name label and value are used when the first name's string form is non-empty.
        // Otherwise the person id is shown under the id label.
        if (AppUtils.isNonEmpty(String.valueOf(person.getFirstName()))) {
            nameLabelView.setText(getString(ResourceIdsString.nameLabel));
            nameView.setText(String.valueOf(person.getFirstName()));
        } else {
            nameView.setText(String.valueOf(person.getPersonId()));
            nameLabelView.setText(getString(ResourceIdsString.personIdLabel));
        }

        /* Handling click (long) on the Individual's name */
        nameView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.copyToClipboard(SchemeListActivity.this, nameView.getText().toString());
                return true;
            }
        });

        // Each of these four fields falls back to the "not available" string when its value is
        // empty.
        if (AppUtils.isNonEmpty(person.getEmail())) addressView.setText(person.getEmail());
        else addressView.setText(getString(ResourceIdsString.notAvailable));

        if (AppUtils.isNonEmpty(person.getBio())) districtView.setText(person.getBio());
        else districtView.setText(getString(ResourceIdsString.notAvailable));

        if (AppUtils.isNonEmpty(person.getNickname())) stateView.setText(person.getNickname());
        else stateView.setText(getString(ResourceIdsString.notAvailable));

        if (AppUtils.isNonEmpty(person.getAddress())) detailView.setText(person.getAddress());
        else detailView.setText(getString(ResourceIdsString.notAvailable));

        // This field has no fallback and shows whatever loadIndicatorName returns.
        mobileView.setText(person.loadIndicatorName());

        individualPanel.setVisibility(ViewGroup.VISIBLE);
    }

    /**
     * Adds one card to the container: a grey header with the group name, then one numbered row per
     * scheme. Each row opens that scheme's details when tapped.
     */
    private void addSchemeGroup(LinearLayout container, String name, ArrayList group) {
        CardView schemeCard = new CardView(this);
        LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The margin is 12dp on every side, converted to pixels for this screen's density.
        int marginPx = AppUtils.dpToPx(getApplicationContext(), 12);
        layParam.setMargins(marginPx, marginPx, marginPx, marginPx);
        layParam.gravity = Gravity.CENTER;
        schemeCard.setLayoutParams(layParam);

        LinearLayout schemeLayout = new LinearLayout(this);
        // The same FormField.layoutParams object is set on the inner layout, the header and the
        // rows container, so changing it affects all three.
        layParam = FormField.layoutParams;
        schemeLayout.setLayoutParams(layParam);
        schemeLayout.setOrientation(LinearLayout.VERTICAL);

        TextView labelView = new TextView(this);
        labelView.setLayoutParams(layParam);
        labelView.setPadding(AppUtils.dpToPx(getApplicationContext(), 20), AppUtils.dpToPx(getApplicationContext(), 10),
                AppUtils.dpToPx(getApplicationContext(), 20), AppUtils.dpToPx(getApplicationContext(), 10));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        labelView.setBackgroundColor(Color.rgb(239, 239, 239));
        labelView.setText(name);

        LinearLayout schemeRows = new LinearLayout(this);
        schemeRows.setOrientation(LinearLayout.VERTICAL);
        schemeRows.setLayoutParams(layParam);
        for (int i = 0; i < group.size(); i++) {
            LinearLayout rowLayout = new LinearLayout(this);                                               //added layout for serial number
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowLayout.setLayoutParams(rowParams);
            rowLayout.setPadding(0,
                    AppUtils.dpToPx(getApplicationContext(), 10),
                    0,
                    AppUtils.spToPx(getApplicationContext(), 10));

            // Declared final so the click listener below keeps this row's own scheme and not the
            // loop's last one.
            final ClassInfo scheme = (ClassInfo)group.get(i);
            TextView textViewSerial = new TextView(this);
            LinearLayout.LayoutParams serialParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewSerial.setLayoutParams(serialParams);
            textViewSerial.setPadding(AppUtils.dpToPx(getApplicationContext(), 10),
                    0,
                    AppUtils.spToPx(getApplicationContext(), 10),
                    0);

            // Numbers restart at 1 for each group, so the third scheme in a card shows "3.".
            textViewSerial.setText((i+1) + ".");

            TextView schemeText = new TextView(this);
            LinearLayout.LayoutParams schemeTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            schemeText.setLayoutParams(schemeTextParams);
            schemeText.setSingleLine(false);
            schemeText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            // The row text is resolveNote, and the same value is sent as the detail screen's
            // title.
            schemeText.setText(scheme.resolveNote());

            rowLayout.addView(textViewSerial);
            rowLayout.addView(schemeText);
            schemeRows.addView(rowLayout);

            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent=new Intent(SchemeListActivity.this, SchemeDetailActivity.class);
                    // These four keys must match the ones SchemeDetailActivity reads. Description,
                    // department and document are HTML-stripped there, while the title is not.
                    intent.putExtra("selected_scheme_description", scheme.resolveLabel());
                    intent.putExtra("selected_scheme_department", scheme.resolveName());
                    intent.putExtra("selected_scheme_document", scheme.resolveCaption());
                    intent.putExtra("selected_scheme_title",scheme.resolveNote());
                    startActivity(intent);
                }
            });
        }

        schemeLayout.addView(labelView);
        schemeLayout.addView(schemeRows);
        schemeCard.addView(schemeLayout);
        container.addView(schemeCard);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        inflateIntoContainer(ResourceIdsLayout.schemeList);
        setupToolbar();
        setTitle(getString(ResourceIdsString.schemeListTitle));

        container = (LinearLayout) findViewById(ResourceIdsPrimary.schemesContainer);
        individualPanel = (ViewGroup) findViewById(ResourceIdsPrimary.individualPanel);
        householdPanel = (ViewGroup) findViewById(ResourceIdsPrimary.householdPanel);
        noDataView = (TextView) findViewById(ResourceIdsPrimary.noDataText);
        // Both panels start hidden, and each loader shows its own panel only once its lookup
        // succeeds.
        individualPanel.setVisibility(ViewGroup.GONE);
        householdPanel.setVisibility(ViewGroup.GONE);
        membersPanel = (ViewGroup) findViewById(ResourceIdsPrimary.membersPanel);
        membersList = (RecyclerView) findViewById(ResourceIdsPrimary.membersList);

        // Both loaders need the views found above. If either calls finish(), onCreate still goes
        // on to build the scheme cards.
        loadIndividual();
        loadHousehold();

        // Expects the list that SchemeFormActivity sets on submit before starting this screen. If
        // it is null, the loop below throws.
        schemes = SchemeFormActivity.getSchemes();
        groupedSchemes = new HashMap();
        for (ClassInfo scheme : (ArrayList<ClassInfo>) schemes) {
            // Groups by rank: schemes a, b and c with ranks 2, 5 and 2 give "2" -> [a, c] and "5"
            // -> [b].
            if (groupedSchemes.get(scheme.getRank() + "") == null) {
                ArrayList schemeGroup = new ArrayList();
                schemeGroup.add(scheme);
                groupedSchemes.put(scheme.getRank() + "", schemeGroup);
            } else {
                ArrayList schemeGroup = (ArrayList) groupedSchemes.get(scheme.getRank() + "");
                schemeGroup.add(scheme);
                groupedSchemes.put(scheme.getRank() + "", schemeGroup);
            }
        }

        // Each rank key is used as bh_id to find the subject head, and the first match's course
        // name becomes the card title. If the lookup finds nothing or throws, the exception is
        // printed and the card is still added with a null name.
        for (Map.Entry<String, ArrayList> entry : (Set<Map.Entry<String, ArrayList>>) groupedSchemes.entrySet()) {
            HashMap filter = new HashMap();
            filter.put("bh_id", entry.getKey());
            ArrayList list = null;
            String subjectName = null;
            try {
                list = SubjectHeadDao.getInstance().findByFilter(filter);
                Enrollment subject = (Enrollment) list.get(0);
                subjectName = subject.getCourseName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            addSchemeGroup(container, subjectName, entry.getValue());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int visibility = noDataView.getVisibility();
        // The no-data text appears only when there are no groups. It is switched only between
        // VISIBLE and INVISIBLE, so a view that is GONE is left as it is.
        if (groupedSchemes.size() <= 0) {
            if (visibility == View.INVISIBLE)
                noDataView.setVisibility(View.VISIBLE);
        }
        else {
            if (visibility == View.VISIBLE)
                noDataView.setVisibility(View.INVISIBLE);
        }
    }
}
