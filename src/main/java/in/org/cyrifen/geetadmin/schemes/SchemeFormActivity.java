/*
 * Builds a criteria form for one subject head, which arrives as a JSON extra. The form has a
 * disabled state spinner at index 0 and then one control per attribute id. On submit it checks the
 * enabled controls and turns their values into placeholder keys. It puts those values into each
 * matching scheme's stored SQL fragment, runs the fragment, and keeps the schemes that give a
 * positive result in the static schemes list. SchemeListActivity, which is started next, reads
 * that list through getSchemes. Each submit also adds one to a counter kept in the "Counter"
 * preferences.
 */
package in.org.cyrifen.geetadmin.schemes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import app.household.SchemeMasterDao;
import app.household.UserTable;
import app.household.SubjectHeadQuery;

import app.model.CourseDetail;
import app.model.ClassInfo;

import org.json.JSONObject;

import app.util2.AppUtils;
import app.util2.ObjectPair;

import app.common.BaseActivity;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;

import app.form.FormField;
import app.form.SpinnerFormField;

import forms.ElementFactory;

public class SchemeFormActivity extends BaseActivity {

    /**
     * Holds FormField objects in the order they are added. Submit relies on index 0 being the
     * state spinner: it reads that spinner for state_code and skips it when building attribute
     * values.
     */
    ArrayList controls;
    LinearLayout controlsLayout;
    String subjectHeadBhId;
    String subjectHeadName;
    /**
     * Comes from the FOR_INDIVIDUAL extra and defaults to true when the extra is absent. It picks
     * both the title and whether the filter uses ind_level or hh_level.
     */
    boolean forIndividual;
    SharedPreferences prefs;
    private int count = 0;
    int resCount;
    private int counter;
    /**
     * Shared with SchemeListActivity through getSchemes. It stays null until the first submit and
     * is replaced by a new list on every submit.
     */
    static ArrayList schemes;

    public static ArrayList getSchemes() {
        return schemes;
    }

    TextView headingView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        inflateIntoContainer(ResourceIdsLayout.schemeForm);
        setupToolbar();
        prefs = getSharedPreferences("Count_Res", MODE_PRIVATE);
        resCount = prefs.getInt("count", 0);
        // Loads the persisted search counter, which is 0 on first run. prefs now points at
        // "Counter", the same store the submit handler writes back to.
        prefs = getSharedPreferences("Counter", MODE_PRIVATE);
        counter = prefs.getInt("count", 0);
        Toast.makeText(getApplicationContext(), "Count :" + counter, Toast.LENGTH_LONG).show();

        controlsLayout = (LinearLayout) findViewById(ResourceIdsPrimary.controlsLayout);
        headingView = (TextView) findViewById(ResourceIdsPrimary.headingText);
        final Button button = (Button) findViewById(ResourceIdsPrimary.submitButton);
        controls = new ArrayList();

        // Any failure here is only printed, and the form stays partly built. Examples are missing
        // extras, a missing JSON key, or an attribute id that is not a number. If it happens
        // before the listener is set, submit does nothing.
        try {
            forIndividual = getIntent().getBooleanExtra("FOR_INDIVIDUAL", true);
            if (forIndividual) {
                setTitle(getString(ResourceIdsString.individualSchemesTitle));
            } else {
                setTitle(getString(ResourceIdsString.householdSchemesTitle));
            }

            String jsonText = getIntent().getExtras().getString("json_object");
            JSONObject subjectHead = new JSONObject(jsonText);

            subjectHeadBhId = subjectHead.getString("subject_head_bh_id");
            subjectHeadName = subjectHead.getString("subject_head_name");

            headingView.setText(subjectHeadName);

            String attributes = subjectHead.getString("attributes_master_id");
            // The ids are one string joined by " delimit ". For example, "4 delimit 9" gives ["4",
            // "9"], and each is parsed to an int when its control is added below.
            String[] ids = attributes.split(" delimit ");

            /* Adding a state selection spinner */
            SpinnerFormField spinner = new SpinnerFormField(this, controlsLayout, -1);
            spinner.setTitle(getString(ResourceIdsString.stateLabel));
            ArrayList list = new ArrayList();
            CourseDetail user = UserTable.getCurrentUser();
            // With no current user, the activity closes before any control is added, so submit can
            // never run with an empty controls list.
            if (user == null) {
                Log.i(AppUtils.publicAppPackage, "user is null in scheme form activity");
                finish();
                return;
            }
            list.add(new ObjectPair(user.getCourseUrl(), user.getCoordinator()));
            spinner.setValue(list);
            // The spinner offers only the current user's pair and is disabled, so the state cannot
            // be changed. The validation loop skips it because it is disabled, yet its value is
            // still read directly for state_code.
            spinner.setEnabled(false);
            spinner.setSelection(1, false);
            controls.add(spinner);

            /* Adding other controls */
            for (String attributeId : ids)
                ElementFactory.addElement(this, controls, controlsLayout, Integer.parseInt(attributeId), false);

            /* Handling the submit button */
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Checks every enabled control in order and stops at the first problem. A null
                    // value gives "is Missing". A "number" field that is negative or not an int,
                    // such as "-3" or "abc", gives "is Invalid". Controls with a null data type
                    // are only checked for presence.
                    for (FormField control : (ArrayList<FormField>) controls) {
                        if (!control.isEnabled()) continue;
                        if (control.getValue() == null) {
                            AppUtils.showToast(getApplicationContext(), control.getTitle() + " is Missing");
                            return;
                        }
                        if (control.getDataType() == null) {
                            continue;
                        }
                        if (control.getDataType().equals("number")) {
                            try {
                                if (Integer.parseInt(control.getValue()) < 0) {
                                    AppUtils.showToast(getApplicationContext(), control.getTitle() + " is Invalid");
                                    return;
                                }
                            } catch (Exception e) {
                                AppUtils.showToast(getApplicationContext(), control.getTitle() + " is Invalid");
                                return;
                            }
                        }
                    }

                    HashMap attributeValues = new HashMap();
                    // Starts at 1 to leave out the state spinner. A number key is wrapped in
                    // quotes, so the quoted placeholder is replaced by the bare number: ZID 7 with
                    // value 25 turns 'attr_7_' into 25. A text key is unquoted and its value has
                    // quotes doubled: O'Neil becomes O''Neil inside the query's own quotes. The
                    // trailing underscore stops attr_1_ from matching inside attr_11_.
                    for (int i = 1; i < controls.size(); i++) {
                        if (!((FormField) controls.get(i)).isEnabled()) continue;
                        if ("number".equals(((FormField) controls.get(i)).getDataType()))
                            attributeValues.put("'attr_" + ((FormField) controls.get(i)).getZID() + "_'", ((FormField) controls.get(i)).getValue());
                        else
                            attributeValues.put("attr_" + ((FormField) controls.get(i)).getZID() + "_", quoteSqlText(((FormField) controls.get(i)).getValue()));
                    }
                    HashMap filter = new HashMap();
                    // The filter picks schemes for the spinner's state and the required level. It
                    // also limits them to this subject head unless the id is the preview one.
                    filter.put("state_code", ((FormField) controls.get(0)).getValue());
                    // The bh_id filter is left out when the subject head id equals
                    // AppUtils.previewSubjectHeadId, so schemes are then not limited by subject
                    // head.
                    if (Integer.parseInt(subjectHeadBhId) != AppUtils.previewSubjectHeadId)
                        filter.put("bh_id", subjectHeadBhId);
                    if (forIndividual)
                        filter.put("ind_level", String.valueOf(1));
                    else
                        filter.put("hh_level", String.valueOf(1));
                    // If the lookup fails, the list stays empty, so schemes also ends empty and
                    // the list screen shows nothing.
                    ArrayList list = new ArrayList();
                    try {
                        list = SchemeMasterDao.getInstance().findByFilter(filter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    schemes = new ArrayList();
                    for (ClassInfo schemeMaster : (ArrayList<ClassInfo>) list) {
                        String query = schemeMaster.getUrl();
                        if(AppUtils.isNonEmpty(query)) {
                            for(Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) attributeValues.entrySet()) {
                                // The keys contain no regex metacharacters, so replaceAll matches
                                // them literally. quoteReplacement keeps any $ or \ in a value
                                // from being read as a group reference.
                                query = query.replaceAll(entry.getKey(), Matcher.quoteReplacement(entry.getValue()));
                            }
                            // Lowercasing happens after substitution, so entered text values are
                            // lowercased too. This is also what lets the "attr_" check below catch
                            // placeholders in any case.
                            query = query.toLowerCase();
                            // Any placeholder that is still present drops the scheme rather than
                            // running a partial query. This happens when its control is disabled
                            // or not on this form.
                            if(query.contains("attr_")) continue;
                            // The stored fragment has no SELECT keyword, so it is added here.
                            // hasPositiveResult then decides whether the scheme qualifies.
                            query = "SELECT " + query;
                            if(SubjectHeadQuery.hasPositiveResult(query)) {
                                schemes.add(schemeMaster);
                            }
                        }
                    }
                    // Each search counts one, however many run in this visit.
                    count = ++counter;
                    // The increment is written with commit(), which saves it to disk before the
                    // toast and the next screen.
                    prefs = getApplicationContext().getSharedPreferences("Counter", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("count", count);
                    editor.commit();
                    Toast.makeText(getApplicationContext(), "Count2 :" + count, Toast.LENGTH_LONG).show();

                    // No extras are passed, so SchemeListActivity finds no ind_p_id or hh_p_id and
                    // keeps its person panels hidden. It gets the results only through the static
                    // schemes list.
                    Intent intent = new Intent(SchemeFormActivity.this, SchemeListActivity.class);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Doubles single quotes so a text value cannot end the SQL string literal it is placed in; a
     * null value is returned as null.
     */
    private static String quoteSqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the form with RESULT_CANCELED instead of the default up
        // navigation.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
