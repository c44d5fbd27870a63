/*
 * Lets the user open a scheme subject category, or look up one individual or household by an ID
 * and list the schemes it qualifies for. onCreate reads the FOR_INDIVIDUAL extra, loads the
 * matching subject list, draws a colored button per subject and wires the search buttons and
 * ID-type radio groups. A search finds the record and loads its stored attribute values. It then
 * fetches scheme masters filtered by the record's state_code and level, substitutes the values
 * into each scheme's condition and runs that condition as a SELECT. Matching schemes are handed on
 * through the static SchemeFormActivity.schemes before SchemeListActivity starts.
 */
package in.org.cyrifen.geetadmin.schemes;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import app.common.BaseActivity;
import app.common.LayoutIds;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import app.common.ViewIds;

import app.household.AttributeMasterDao;
import app.household.HhOtherFieldsRelationTable;
import app.household.HouseholdMasterTable;
import app.household.IndividualMasterController;
import app.household.OtherFieldsDao;
import app.household.SchemeMasterDao;
import app.household.SubjectHeadQuery;

import app.model.CatalogItem;
import app.model.ClassInfo;
import app.model.Indicator;
import app.model.Person;
import app.model.Visit;

import app.util2.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchemeSearchCategoriesActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Subject list for the current mode, read by buildSubjectButtons; each element needs
     * subject_head_bh_id and subject_head_name keys.
     */
    JSONArray subjectArray;
    /**
     * Mode flag from the FOR_INDIVIDUAL extra; each subject button passes it on to
     * SchemeFormActivity.
     */
    boolean forIndividual;
    LinearLayout categoryLayout;
    EditText individualIdEdit, householdIdEdit;
    Button individualSearchButton, householdSearchButton;
    ViewGroup householdSection;
    ViewGroup individualSection;
    private RadioGroup individualTypeGroup, householdTypeGroup;
    private ViewGroup individualHintSection, householdHintSection;
    /**
     * Background colors taken from an int array resource and indexed by subject position in
     * buildSubjectButtons.
     */
    private ArrayList colorList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateIntoContainer(ResourceIdsLayout.activitySchemeSearchCategories);
        setupToolbar();

        // The list must have at least as many entries as subjectArray, since each button takes the
        // color at its subject index.
        colorList = new ArrayList();
        for (int color : this.getResources().getIntArray(LayoutIds.layoutMain))
            colorList.add(color);

        householdSection = findViewById(ResourceIdsPrimary.layoutIndividualMode);
        individualSection = findViewById(ResourceIdsPrimary.layoutHouseholdMode);
        individualIdEdit = findViewById(ResourceIdsPrimary.editIndividualId);
        householdIdEdit = findViewById(ResourceIdsPrimary.editHouseholdId);

        individualSearchButton = findViewById(ResourceIdsPrimary.btnSearchIndividual);
        householdSearchButton = findViewById(ResourceIdsPrimary.btnSearchHousehold);

        individualTypeGroup = findViewById(ResourceIdsPrimary.radioGroupIndividual);
        householdTypeGroup = findViewById(ResourceIdsPrimary.radioGroupHousehold);

        individualHintSection = findViewById(ResourceIdsPrimary.layoutIndividualHint);
        householdHintSection = findViewById(ResourceIdsPrimary.layoutHouseholdHint);

        // Hint rows stay hidden until an ID type is picked, which onCheckedChanged handles.
        individualHintSection.setVisibility(View.GONE);
        householdHintSection.setVisibility(View.GONE);
        // A missing extra means individual mode.
        forIndividual = getIntent().getBooleanExtra("FOR_INDIVIDUAL", true);
        if (forIndividual) {
            // The plain subject list is used only when the Attributes preference reads "no"; any
            // other value picks the localized list.
            if (AppUtils.getPrefOrNo(getApplicationContext(), "Attributes").equals("no"))
                subjectArray = SubjectHeadQuery.getIndividualSubjects();
            else
                subjectArray = SubjectHeadQuery.getIndividualSubjectsLocalized(getApplicationContext());
            setTitle(getString(ResourceIdsString.titleIndividualSchemes));
            // In individual mode the view held in individualSection is hidden; the household
            // branch hides the one held in householdSection instead.
            individualSection.setVisibility(View.GONE);
        } else {
            if (AppUtils.getPrefOrNo(getApplicationContext(), "Attributes").equals("no"))
                subjectArray = SubjectHeadQuery.getHouseholdSubjects();
            else
                subjectArray = SubjectHeadQuery.getHouseholdSubjectsLocalized(getApplicationContext());
            setTitle(getString(ResourceIdsString.titleHouseholdSchemes));
            householdSection.setVisibility(View.GONE);
        }

        categoryLayout = findViewById(ResourceIdsPrimary.layoutCategories);
        // Must run after subjectArray, colorList and categoryLayout are set, since it reads all
        // three.
        buildSubjectButtons();

        individualSearchButton.setOnClickListener(this);
        householdSearchButton.setOnClickListener(this);

        individualTypeGroup.setOnCheckedChangeListener(this);
        householdTypeGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Looks up one individual by the typed ID and chosen ID type, then tests every scheme
     * condition against that person's stored attribute values. Each failed step ends with a toast;
     * DAO exceptions are printed and treated as no result.
     */
    private void searchIndividual() {
        individualIdEdit.setError(null);
        String identifier = individualIdEdit.getText().toString();
        if (identifier.isEmpty()) {
            individualIdEdit.setError(getString(ResourceIdsString.errorRequiredField));
            return;
        }
        Person person = null;
        // One-entry query map keyed by the ID column; the same map filters both the person lookup
        // and the attribute rows.
        HashMap<String, String> map = new HashMap<String, String>();
        // If neither radio button is checked, the map stays empty and the search stops here.
        if (individualTypeGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.radioEcId) map.put("ec_id", identifier);
        else if (individualTypeGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.radioIndPId)
            map.put("ind_p_id", identifier);
        if (map.isEmpty()) {
            AppUtils.showToast(SchemeSearchCategoriesActivity.this, "Please select an ID type");
            return;
        }
        try {
            person = IndividualMasterController.getInstance().findFirst(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (person == null)
            AppUtils.showToast(SchemeSearchCategoriesActivity.this, "No Record Found for " + identifier);
        else {
            ArrayList resultList = null;
            try {
                resultList = OtherFieldsDao.getInstance().findByMap(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null list left by a thrown query is treated like an empty one.
            if (resultList == null || resultList.size() <= 0) {
                AppUtils.showToast(SchemeSearchCategoriesActivity.this, "No Scheme found for " + identifier);
            } else {
                HashMap<String, String> filter = new HashMap<>();
                // Schemes are limited to the person's state_code, taken from getCreatedAt, and to
                // individual-level ones through ind_level 1.
                filter.put("state_code", String.valueOf(person.getCreatedAt()));
                filter.put("ind_level", String.valueOf(1));
                ArrayList<ClassInfo> schemeMasters = null;
                try {
                    schemeMasters = SchemeMasterDao.getInstance().findByFilter(filter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No schemes for this state and level ends the search here.
                if (schemeMasters == null || schemeMasters.size() <= 0)
                    AppUtils.showToast(SchemeSearchCategoriesActivity.this, "No scheme data available to your system");
                else {
                    // Placeholders for numeric attributes include the surrounding quotes
                    String data_type = "";
                    HashMap<String, String> values = new HashMap();
                    // Each Indicator carries the attribute id in getSortOrder and the value in
                    // getTitle; a blank value adds no entry, so its placeholder stays in the
                    // condition and the scheme goes unmatched.
                    for (Indicator entry : (ArrayList<Indicator>) resultList) {
                        try {
                            data_type = AttributeMasterDao.getInstance().getDataTypeById(entry.getSortOrder());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (entry.getTitle()!= null && !entry.getTitle().trim().isEmpty()) {
                            // For number attribute 7 with value 42, the key 'attr_7_' includes the
                            // quotes and maps to 42, so "'attr_7_' > 18" becomes "42 > 18". Text
                            // attribute 3 with value O'Neil maps attr_3_ to O''Neil without added
                            // quotes, so 'attr_3_' becomes 'O''Neil'.
                            if(data_type!=null&&data_type.equalsIgnoreCase("number"))
                                values.put("\'attr_" + entry.getSortOrder() + "_'", sqlLiteral(entry.getTitle().trim(), true));
                            else
                            values.put("attr_" + entry.getSortOrder() + "_", sqlLiteral(entry.getTitle().trim(), false));
                        }
                    }
                    // A scheme matches when its fully substituted condition holds
                    ArrayList<ClassInfo> result = new ArrayList<ClassInfo>();
                    ArrayList<ClassInfo> unmatchedSchemes = new ArrayList<ClassInfo>();
                    for (ClassInfo scheme : schemeMasters) {
                        String condition = scheme.getUrl();
                        if (AppUtils.isNonEmpty(condition)) {
                            for (Map.Entry<String, String> entry : values.entrySet()) {
                                // quoteReplacement keeps $ or \ in a value from being read as
                                // group references. The trailing underscore keeps key attr_1_ from
                                // matching inside attr_12_.
                                condition = condition.replaceAll(entry.getKey(), Matcher.quoteReplacement(entry.getValue()));
                            }
                            // Lowercasing covers the whole condition, substituted values included.
                            // It runs before the attr_ check, so an uppercase leftover placeholder
                            // is caught as well.
                            condition = condition.toLowerCase();
                            // A placeholder still present means no non-blank value was found for
                            // it; such a scheme is never run and counts as unmatched.
                            if (!condition.contains("attr_")) {
                                Log.i(AppUtils.adminAppPackage, "SELECT " + condition);
                                // The substituted condition becomes a SELECT expression such as
                                // SELECT 42 > 18, and hasPositiveResult decides whether the scheme
                                // matches.
                                if (SubjectHeadQuery.hasPositiveResult("SELECT " + condition))
                                    result.add(scheme);
                                else
                                    unmatchedSchemes.add(scheme);
                            }else
                            {
                                unmatchedSchemes.add(scheme);
                            }
                        }
                    }
                    // The matched list, possibly empty, goes through the static field rather than
                    // the intent; only the person id is passed as an extra.
                    SchemeFormActivity.schemes = result;
                    Intent intent = new Intent(this, SchemeListActivity.class);
                    intent.putExtra("ind_p_id", person.getPersonId());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Household counterpart of searchIndividual with the same steps, using hh_id or hh_p_id, the
     * HouseholdMasterTable and HhOtherFieldsRelationTable lookups, and household-level schemes.
     */
    private void searchHousehold() {
        householdIdEdit.setError(null);
        String identifier = householdIdEdit.getText().toString();
        if (identifier.isEmpty()) {
            householdIdEdit.setError(getString(ResourceIdsString.errorRequiredField));
            return;
        }
        // The one-entry condition filters both the household lookup and its attribute rows.
        HashMap<String, String> conditionForHHMaster = new HashMap<String, String>();
        if (householdTypeGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.radioHhId) conditionForHHMaster.put("hh_id",identifier );
        else if (householdTypeGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.radioHhPId)
            conditionForHHMaster.put("hh_p_id", identifier);
        if (conditionForHHMaster.isEmpty()) {
            AppUtils.showToast(SchemeSearchCategoriesActivity.this, "Please select an ID type");
            return;
        }
        Visit visit = null;
        try {
            visit = HouseholdMasterTable.getInstance().findFirst(conditionForHHMaster);
            System.out.println("conditionForHHMaster"+conditionForHHMaster);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (visit == null)
            AppUtils.showToast(SchemeSearchCategoriesActivity.this, "No Record Found for " + identifier);
        else {
            ArrayList<CatalogItem> resultList = null;
            try {
                resultList = HhOtherFieldsRelationTable.getInstance().query(conditionForHHMaster);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resultList.size() <= 0) {
                AppUtils.showToast(SchemeSearchCategoriesActivity.this, "No Scheme Record Found for " + identifier);
            } else {
                HashMap<String, String> filter = new HashMap<>();
                // State code comes from the Visit's getStartTime value, and hh_level 1 keeps only
                // household-level schemes.
                filter.put("state_code", String.valueOf(visit.getStartTime()));
                filter.put("hh_level", String.valueOf(1));
                // Starting with an empty list means a throwing findByFilter leaves size 0 and
                // reaches the no-data toast.
                ArrayList<ClassInfo> schemeMasters = new ArrayList<>();
                try {
                    schemeMasters = SchemeMasterDao.getInstance().findByFilter(filter);
                    System.out.println(filter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (schemeMasters.size() <= 0) {
                    System.out.println(schemeMasters.size()+"schemeMasters");
                    AppUtils.showToast(SchemeSearchCategoriesActivity.this, "No scheme data available to your system");
                }
                else {
                    // Placeholders for numeric attributes include the surrounding quotes
                    String data_type = "";
                    HashMap<String, String> values = new HashMap();
                    for (CatalogItem entry : (ArrayList<CatalogItem>) resultList) {

                        try {
                            data_type = AttributeMasterDao.getInstance().getDataTypeById(entry.getSortOrder());
                            System.out.println("data_type"+data_type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (entry.getTitle()!= null && !entry.getTitle().trim().isEmpty()) {
                            // Same placeholder rules as the individual search: number attributes
                            // use the quoted key, all others the bare key.
                            if(data_type!=null&&data_type.equalsIgnoreCase("number")) {
                                values.put("\'attr_" + entry.getSortOrder() + "_'", sqlLiteral(entry.getTitle().trim(), true));
                                System.out.println("\'attr_" + entry.getSortOrder() + "_'"+entry.getTitle().trim());
                            }
                            else {
                                values.put("attr_" + entry.getSortOrder() + "_", sqlLiteral(entry.getTitle().trim(), false));
                                System.out.println("attr_" + entry.getSortOrder() + "_"+entry.getTitle().trim());
                            }
                        }
                    }
                    // A scheme matches when its fully substituted condition holds
                    ArrayList<ClassInfo> result = new ArrayList<ClassInfo>();
                    ArrayList<ClassInfo> unmatchedSchemes = new ArrayList<ClassInfo>();
                    for (ClassInfo scheme : schemeMasters) {
                        String condition = scheme.getUrl();
                        if (AppUtils.isNonEmpty(condition)) {
                            for (Map.Entry<String, String> entry : values.entrySet()) {
                                condition = condition.replaceAll(entry.getKey(), Matcher.quoteReplacement(entry.getValue()));
                            }
                            condition = condition.toLowerCase();
                            // Leftover placeholders mark the scheme unmatched without running it.
                            if (!condition.contains("attr_")) {
                                if (SubjectHeadQuery.hasPositiveResult("SELECT " + condition))
                                    result.add(scheme);
                                else
                                    unmatchedSchemes.add(scheme);
                            }else
                            {
                                unmatchedSchemes.add(scheme);
                            }
                        }
                    }
                    SchemeFormActivity.schemes = result;
                    Intent intent = new Intent(this, SchemeListActivity.class);
                    // Only the household's visit id goes in the intent, under hh_p_id.
                    intent.putExtra("hh_p_id", visit.getVisitId());
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Turns an attribute value into condition text. A numeric value matching an optional sign,
     * optional digits, an optional point and at least one digit passes unchanged (42, -3.5, .5).
     * Anything else has single quotes doubled and, only when numeric, is wrapped in quotes, so
     * "3." becomes '3.' and text O'Neil becomes O''Neil.
     */
    private static String sqlLiteral(String value, boolean numeric) {
        if (numeric && value.matches("[-+]?\\d*\\.?\\d+"))
            return value;
        String escaped = value.replace("'", "''");
        return numeric ? "'" + escaped + "'" : escaped;
    }

    /**
     * Lays subjectArray out as rows of two equal-width buttons inside categoryLayout. Any
     * exception, such as a missing JSON key or a color index past the list's end, is printed and
     * stops the remaining buttons; buttons already added stay.
     */
    private void buildSubjectButtons() {
        LinearLayout horizontalLayout = null;
        try {
            int count = 0;
            for (int i = 0; i < subjectArray.length(); i++) {
                final JSONObject subject = subjectArray.getJSONObject(i);
                // Two buttons per row
                if (count % 2 == 0) {
                    // A new row starts whenever the number of placed buttons is even, so the first
                    // two buttons share a row and the next two fill the next row.
                    horizontalLayout = new LinearLayout(this);
                    // Each row fills the width, and its height comes from a dimension resource.
                    horizontalLayout.setLayoutParams((new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(ViewIds.viewTitle))));
                    horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
                    categoryLayout.addView(horizontalLayout);
                }

                // Subjects whose subject_head_bh_id equals AppUtils.basicSubjectHeadId get no
                // button and do not advance the row count.
                if (subject.getInt("subject_head_bh_id") == AppUtils.basicSubjectHeadId)
                    continue;

                count++;
                Button button = new Button(this);
                // Weight 1 with full size lets the two buttons in a row split it equally.
                ViewGroup.MarginLayoutParams params = ((new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (ViewGroup.LayoutParams.MATCH_PARENT), 1.0f)));
                params.setMargins(5, 5, 5, 5);
                button.setLayoutParams(params);
                button.setText(subject.getString("subject_head_name").toUpperCase());
                // The color is picked by subject index i, not by button count, so skipped subjects
                // still use up a color.
                button.setBackgroundColor((int) colorList.get(i));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured subject goes to SchemeFormActivity as a JSON string,
                        // together with the mode flag.
                        Intent intent = new Intent(SchemeSearchCategoriesActivity.this, SchemeFormActivity.class);
                        intent.putExtra("FOR_INDIVIDUAL", forIndividual);
                        intent.putExtra("json_object", subject.toString());
                        startActivity(intent);
                    }
                });
                horizontalLayout.addView(button);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        if (radioGroup.getId() == ResourceIdsPrimary.radioGroupIndividual) {
            individualHintSection.setVisibility(View.VISIBLE);
            if (radioGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.radioEcId)
                individualIdEdit.setHint(getString(ResourceIdsString.hintEcId));
            else if (radioGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.radioIndPId)
                individualIdEdit.setHint(getString(ResourceIdsString.hintIndPId));
        } else if (radioGroup.getId() == ResourceIdsPrimary.radioGroupHousehold) {
            householdHintSection.setVisibility(View.VISIBLE);
            if (radioGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.radioHhId)
                householdIdEdit.setHint(getString(ResourceIdsString.hintHhId));
            else if (radioGroup.getCheckedRadioButtonId() == ResourceIdsPrimary.radioHhPId)
                householdIdEdit.setHint(getString(ResourceIdsString.hintHhPId));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIdsPrimary.btnSearchIndividual) {
            searchIndividual();
        } else if (v.getId() == ResourceIdsPrimary.btnSearchHousehold)
            searchHousehold();
        else
            super.onClick(v);
    }
}
