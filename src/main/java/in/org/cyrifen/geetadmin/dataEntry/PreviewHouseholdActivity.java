/*
 * Shows a read-only summary of the household form held in
 * CreateIndividualActivity.IndividualFormState. populateHouseholdFields pairs each household-level
 * Layout from IdCardDao with the member whose position equals its sequence. populateAttributes
 * reads a JSON array from the "json_object" intent extra, takes its attribute ids and pairs each
 * with the CatalogItem whose sort order matches. Every row goes through addDetailRow, and both the
 * close button and the home action finish with RESULT_CANCELED.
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
import app.model.CatalogItem;
import app.model.HouseholdMember;
import app.model.Layout;
import app.model.Registration;
import app.util2.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewHouseholdActivity extends AppCompatActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsLayout.previewLayout); 
        ViewGroup optionalSection = findViewById(ResourceIdsPrimary.optionalSection);
        // The same layout is used by PreviewIndividualActivity, which leaves this section visible.
        optionalSection.setVisibility(View.GONE);

        Button closeButton = findViewById(ResourceIdsPrimary.closeButton);
        Button secondaryButton = findViewById(ResourceIdsPrimary.secondaryButton);

        closeButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);

        populateHouseholdFields();
        populateAttributes();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home)
        {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void populateHouseholdFields()
    {
        ViewGroup container = findViewById(ResourceIdsPrimary.householdDetailsContainer);
        // Members are matched to indicators by position in the loop below.
        ArrayList members = CreateIndividualActivity.IndividualFormState.getMembers();
        HashMap constraints = new HashMap<>(); 
        // Sends for_hh = "1" to findByMap.
        constraints.put("for_hh", String.valueOf(1));

        // Starts as an empty list, so a failed query leaves nothing to iterate and adds no rows.
        ArrayList indicators = new ArrayList();
        try
        {
             indicators = IdCardDao.getInstance().findByMap(constraints);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        Iterator iterator = indicators.iterator();
        // The labelled continue moves on to the next indicator at the first member match, so each
        // indicator gets exactly one row. With sequences 1, 2, 3 and members at positions 1 and 3,
        // rows 1 and 3 show member labels and row 2 shows the placeholder.
        indicatorLoop:
        while (iterator.hasNext())
        {
           Layout indicator = (Layout) iterator.next();
           Iterator memberIterator = members.iterator();
            while (memberIterator.hasNext())
            {
                HouseholdMember member = (HouseholdMember) memberIterator.next();
                if(indicator.getSequence()==member.getPosition())
                {
                    addDetailRow(container, indicator.getTitle(), member.getLabel());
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
            ArrayList indicators = CreateIndividualActivity.IndividualFormState.getIndividuals();
            // The extra holds a JSON array, and the first element whose subject_head_bh_id equals
            // AppUtils.previewSubjectHeadId is used. If none matches, the loop ends on the last
            // element.
            JSONArray subjectHeads = new JSONArray(getIntent().getStringExtra("json_object"));

            JSONObject subjectHead = null;
            for(int i=0;i<subjectHeads.length(); i++)
            {
              subjectHead =  (JSONObject) subjectHeads.get(i);
              if(subjectHead.getInt("subject_head_bh_id")==AppUtils.previewSubjectHeadId)
                  break;
            }
            String attributeIds = subjectHead.getString("attributes_master_id");
            // The split pattern has no regex metacharacters, so "4 delimit 9" becomes ["4", "9"].
            String[] ids = attributeIds.split(" delimit ");

            // On a failed lookup the id is skipped
            Registration attribute = null;
            for (int a = 0; a < ids.length; a++)
            {
               String idString = ids[a];
                try
                {
                    // A non-numeric id throws from parseLong and is skipped the same way as a
                    // failed lookup, so a stale attribute from an earlier pass is never used.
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
                    CatalogItem item = (CatalogItem) iterator.next();
                    // The first item whose sort order equals the attribute's age supplies the
                    // value; with no match the row shows the placeholder.
                    if (item.getSortOrder() == attribute.getAge())
                    {
                        addDetailRow(container, attribute.getLastName(), item.getTitle());
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    addDetailRow(container, attribute.getLastName(), "");
                }
            }
        }
        catch (JSONException e)
        {
            // Malformed JSON or a missing key ends the whole method here; rows already added stay
            // on screen.
            e.printStackTrace();
        }
    }

    /**
     * Builds one horizontal row of two TextViews, each 0 wide with weight 1, so label and value
     * split the width equally.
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
        // When AppUtils.isNonEmpty rejects the value, the "not provided" text is shown in the hint
        // colour.
        if (AppUtils.isNonEmpty(value)) {
            valueView.setText(value);
        } else {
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
            // The close button gives the same result as the home action in onOptionsItemSelected.
            setResult(RESULT_CANCELED);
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
}
