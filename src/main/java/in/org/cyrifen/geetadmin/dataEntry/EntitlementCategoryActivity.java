/*
 * A menu screen with three buttons, each starting a separate list activity: individuals,
 * households, or death records. No result is expected back from these activities, and any other
 * clicked view is passed to BaseActivity.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.common.BaseActivity;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsString;

public class EntitlementCategoryActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Each matching id starts its own list activity with a plain intent; pressing back from
        // that activity returns here.
        if (v.getId() == ResourceIdsPrimary.btn_individual) {
            Intent intent = new Intent(EntitlementCategoryActivity.this, IndividualListActivity.class);
            startActivity(intent);
        } else if (v.getId() == ResourceIdsPrimary.btn_household) {
            Intent intent = new Intent(EntitlementCategoryActivity.this, HouseholdListActivity.class);
            startActivity(intent);
        } else if (v.getId() == ResourceIdsPrimary.btn_death_record) {
            Intent intent = new Intent(EntitlementCategoryActivity.this, DeathListActivity.class);
            startActivity(intent);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated into the base container before the buttons below can be
        // found.
        inflateIntoContainer(ResourceIdsLayout.activity_entitlement_category);
        setupToolbar();
        setTitle(getString(ResourceIdsString.title_entitlement_category));


        final View individualBtn = (Button) findViewById(ResourceIdsPrimary.btn_individual);
        final View householdBtn = (Button) findViewById(ResourceIdsPrimary.btn_household);
        final View deathRecordBtn = (Button) findViewById(ResourceIdsPrimary.btn_death_record);

        // All three buttons share this activity's onClick, which tells them apart by view id.
        householdBtn.setOnClickListener(this);
        individualBtn.setOnClickListener(this);
        deathRecordBtn.setOnClickListener(this);
    }

}
