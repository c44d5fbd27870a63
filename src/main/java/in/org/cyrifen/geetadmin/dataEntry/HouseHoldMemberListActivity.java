/*
 * Lists the living members of a household, given "hh_p_id" as a long intent extra, and lets the
 * user confirm or cancel. Select copies the static householdMember into
 * CreateIndividualActivity.IndividualFormState as a new, non-editing individual and returns
 * RESULT_OK. Cancel and Home return RESULT_CANCELED. householdMember is static and set from
 * outside through setHouseholdMember, so it is shared across every instance of this screen.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.household.IndividualMasterController;

import app.model.Person;
import app.model.Visit;

import app.util2.AppUtils;

import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsLayout;

import app.adapter.IndividualAdapter;

public class HouseHoldMemberListActivity extends AppCompatActivity {
    /**
     * A static field: it keeps whatever was last set, even by an earlier instance of this screen.
     * If it was never set, Select passes null.
     */
    private static Visit householdMember;
    Button selectButton;
    Button cancelButton;
    RecyclerView memberList;

    /**
     * The only writer of householdMember that appears here; Select reads the value at the moment
     * it is pressed.
     */
    public static void setHouseholdMember(Visit member) {
        householdMember = member;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdsLayout.activity_household_member_list);

        selectButton = (Button) findViewById(ResourceIdsPrimary.btn_select);
        cancelButton = (Button) findViewById(ResourceIdsPrimary.btn_cancel);
        memberList = (RecyclerView) findViewById(ResourceIdsPrimary.rv_members);

        // getLongExtra returns a primitive that is boxed into Long. A missing extra defaults to 0
        // and ends the screen with a toast.
        Long householdId = getIntent().getLongExtra("hh_p_id", 0);
        if (householdId <= 0) {

            AppUtils.showToast(this, "No record found");
            finish();
            return;
        }

        HashMap<String, String> filter = new HashMap<String, String>();
        filter.put("hh_p_id", String.valueOf(householdId));

        ArrayList<Person> individualList = null;
        try {
            // If the lookup throws, individualList stays null, which the check below treats the
            // same as an empty result.
            individualList = IndividualMasterController.getInstance().findAlive(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When there are no living members, the screen finishes without calling setResult, so the
        // caller receives Android's default RESULT_CANCELED.
        if (individualList == null || individualList.size() <= 0) {

            AppUtils.showToast(this, "No Ind record found");
            finish();
            return;
        }

        // The adapter gets the full list of living members of this household, and rows are laid
        // out vertically by the LinearLayoutManager.
        IndividualAdapter adapter = new IndividualAdapter(this, individualList);
        // Setting the LinearLayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        memberList.setLayoutManager(linearLayoutManager);
        memberList.setItemAnimator(new DefaultItemAnimator());
        // Setting the adapter
        memberList.setAdapter(adapter);

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing is turned off before the individual is handed over, so the form treats
                // the selected member as a new individual rather than an edit.
                CreateIndividualActivity.IndividualFormState.setEditing(false);
                CreateIndividualActivity.IndividualFormState.setIndividual(householdMember);
                setResult(RESULT_OK);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Home ends the screen the same way as Cancel.
                setResult(RESULT_CANCELED);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
