/*
 * Entry screen for scheme search with one button for individual schemes and one for household
 * schemes. Both open SchemeSearchCategoriesActivity, setting FOR_INDIVIDUAL to true or false. This
 * activity is the click listener for both buttons, and clicks on any other view go to
 * BaseActivity's onClick.
 */
package in.org.cyrifen.geetadmin.schemes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.common.BaseActivity;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;

public class SchemeSearchActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        inflateIntoContainer(ResourceIdsLayout.schemeSearch);
        setupToolbar();
        setTitle(getString(ResourceIdsString.schemeSearchTitle));

        Button individualButton = (Button) findViewById(ResourceIdsPrimary.individualButton);
        Button householdButton = (Button) findViewById(ResourceIdsPrimary.householdButton);

        individualButton.setOnClickListener(this);
        householdButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (view.getId() == ResourceIdsPrimary.individualButton) {
            intent = new Intent(this, SchemeSearchCategoriesActivity.class);
            // This is the same extra name SchemeFormActivity reads to choose its title and whether
            // it filters on ind_level or hh_level.
            intent.putExtra("FOR_INDIVIDUAL", true);
            startActivity(intent);
        } else if (view.getId() == ResourceIdsPrimary.householdButton) {
            intent = new Intent(this, SchemeSearchCategoriesActivity.class);
            intent.putExtra("FOR_INDIVIDUAL", false);
            startActivity(intent);
        } else {
            // Clicks on any view other than the two buttons go to BaseActivity's handler.
            super.onClick(view);
        }
    }
}
