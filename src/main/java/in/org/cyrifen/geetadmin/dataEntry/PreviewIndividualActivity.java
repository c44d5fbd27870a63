/*
 * Shows a read-only summary of the individual form held in
 * CreateIndividualActivity.IndividualFormState, filling three containers in order. The first gets
 * fixed name and number rows, the second gets individual-level Layout rows from IdCardDao matched
 * to tags by sequence, and the third gets attributes chosen by the "json_object" intent extra and
 * matched to Indicator items by sort order. addDetailRow renders every row, replacing an empty
 * value with a hint-coloured placeholder.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.common.ColorIds;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import app.household.AttributeMasterDao;
import app.household.IdCardDao;
import app.model.Indicator;
import app.model.Layout;
import app.model.Registration;
import app.model.Tag;
import app.util2.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewIndividualActivity extends AppCompatActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The shared preview layout is used unchanged here; the optional section stays visible.
        setContentView(ResourceIdsLayout.previewLayout);
        Button closeButton = findViewById(ResourceIdsPrimary.closeButton);
        Button secondaryButton = findViewById(ResourceIdsPrimary.secondaryButton);

        closeButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);

        populateIndividualDetails();
        populateIndividualFields();
        populateAttributes();
    }

    /**
     * Adds five fixed rows, then one that depends on the mode. When editing, it shows
     * AppUtils.lastVisitCode. Otherwise it shows the household id of getIndividual(), which must
     * then be non-null.
     */
    private void populateIndividualDetails()
    {
        ViewGroup container = findViewById(ResourceIdsPrimary.personalDetailsContainer);

        String nameValue = CreateIndividualActivity.IndividualFormState.getName();
        addDetailRow(container, getString(ResourceIdsString.nameLabel), nameValue);

        String ecNumber = CreateIndividualActivity.IndividualFormState.getEcNumber();
        addDetailRow(container, getString(ResourceIdsString.fatherNameLabel), ecNumber);

        String spouseName = CreateIndividualActivity.IndividualFormState.getSpouseName();
        addDetailRow(container, getString(ResourceIdsString.motherNameLabel), spouseName);

        String hhNumber = CreateIndividualActivity.IndividualFormState.getHhNumber();
        addDetailRow(container, getString(ResourceIdsString.hhNumberLabel), hhNumber);

        String fatherName = CreateIndividualActivity.IndividualFormState.getFatherName();
        addDetailRow(container, getString(ResourceIdsString.spouseNameLabel), fatherName);

        if(CreateIndividualActivity.IndividualFormState.isEditing())
        {
            addDetailRow(container,getString(ResourceIdsString.lastSyncLabel), String.valueOf(AppUtils.lastVisitCode));
        }
        else
        {
            String householdId = CreateIndividualActivity.IndividualFormState.getIndividual().getPatientName();
            addDetailRow(container, getString(ResourceIdsString.individualLabel), householdId);
        }
    }

    private void populateIndividualFields()
    {
        ViewGroup container = findViewById(ResourceIdsPrimary.householdDetailsContainer);
        // Tags are matched to indicators by id in the loop below.
        ArrayList tags = CreateIndividualActivity.IndividualFormState.getHouseList();
        HashMap constraints = new HashMap<>();
        // Sends for_ind = "1" to findByMap; if the query throws, the empty list below adds no
        // rows.
        constraints.put("for_ind", String.valueOf(1));

        ArrayList indicators = new ArrayList();
        try {
            indicators = IdCardDao.getInstance().findByMap(constraints);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        Iterator iterator = indicators.iterator();
        // Each indicator gets exactly one row: the first tag whose id equals its sequence, or the
        // placeholder. With sequences 3 and 8 and a single tag of id 8, row 3 shows the
        // placeholder and row 8 shows the tag's name.
        indicatorLoop:
        while (iterator.hasNext())
        {
            Layout indicator = (Layout) iterator.next();
            Iterator tagIterator = tags.iterator();
            while (tagIterator.hasNext())
            {
                Tag tag = (Tag) tagIterator.next();
                if(indicator.getSequence()==tag.getId())
                {
                    addDetailRow(container, indicator.getTitle(), tag.getName());
                    continue indicatorLoop;
                }
            }
            addDetailRow(container, indicator.getTitle(), "");
        }
    }

    private void populateAttributes()
    {
        try
        {
            ViewGroup container = findViewById(ResourceIdsPrimary.attributesContainer);
            // The attribute values come from the form's other list, read as Indicator objects.
            ArrayList indicators = CreateIndividualActivity.IndividualFormState.getOtherList();
            // Uses the first array element whose subject_head_bh_id equals
            // AppUtils.previewSubjectHeadId, or the last element when none matches.
            JSONArray subjectHeads = new JSONArray(getIntent().getStringExtra("json_object"));

            JSONObject subjectHead = null;
            for(int i=0;i<subjectHeads.length(); i++)
            {
              subjectHead =  (JSONObject) subjectHeads.get(i);
              if(subjectHead.getInt("subject_head_bh_id")==AppUtils.previewSubjectHeadId)
                  break;
            }
            String attributeIds = subjectHead.getString("attributes_master_id");
            // Ids arrive as one string joined by " delimit ", so "12 delimit 15" gives two
            // lookups.
            String[] ids = attributeIds.split(" delimit ");

            // On a failed lookup the id is skipped
            Registration attribute = null;
            for (int a = 0; a < ids.length; a++)
            {
                String idString = ids[a];
                try
                {
                    // A non-numeric id throws from parseLong and is skipped, as a failed lookup
                    // is, so a stale attribute from an earlier pass is never reused.
                    attribute = AttributeMasterDao.getInstance().findById(Long.parseLong(idString));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    continue;
                }
                Iterator iterator = indicators.iterator();
                boolean found = false;
                while (iterator.hasNext())
                {
                    Indicator indicator = (Indicator) iterator.next();
                    // The attribute's age is compared with each indicator's sort order, and the
                    // first match supplies the value.
                    if (indicator.getSortOrder() == attribute.getAge())
                    {
                        addDetailRow(container, attribute.getLastName(), indicator.getTitle());
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    addDetailRow(container, attribute.getLastName(), "");
                }
            }
        } catch (JSONException e)
        {
            // Malformed JSON or a missing key stops the method; rows already added remain.
            e.printStackTrace();
        }
    }

    /**
     * Two TextViews, each 0 wide with weight 1, share the row equally; a value that
     * AppUtils.isNonEmpty rejects is replaced by the hint-coloured "not provided" text.
     */
    private void addDetailRow(ViewGroup container, String label, String value)
    {
        LinearLayout row = new LinearLayout(this);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        row.setLayoutParams(rowParams);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView labelView = new TextView(this);
        labelView.setText(label);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        labelView.setLayoutParams(labelParams);
        TextView valueView = new TextView(this);
        if (AppUtils.isNonEmpty(value))
        {
            valueView.setText(value);
        }
        else
        {
            valueView.setText(getString(ResourceIdsString.notProvidedLabel));
            valueView.setTextColor(ContextCompat.getColor(this, ColorIds.colorHint));
        }
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        valueView.setLayoutParams(valueParams);
        row.addView(labelView);
        row.addView(valueView);
        container.addView(row);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == ResourceIdsPrimary.closeButton)
        {
            // Finishes without calling setResult, which leaves the default RESULT_CANCELED, the
            // same outcome as the home action.
            finish();
        }
        else if (v.getId() == ResourceIdsPrimary.secondaryButton)
        {
            handleSecondaryAction();
        }
    }

    private void handleSecondaryAction()
    {
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        // The toolbar's home button sets RESULT_CANCELED and closes the preview.
        if (itemId == android.R.id.home)
        {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
