/*
 * Hosts the settings menu and routes each button to its screen: sync, language, region change and
 * an external website. Sync starts with an OPEN_TYPE extra that is mirrored in the static
 * AppUtils.syncOpenType: type 1 from the sync button and type 6 after a region change returns OK.
 * Back returns to MainActivity instead of the previous screen. AppUtils.verboseLogging is reset to
 * false both on a manual sync and on destroy.
 */
package in.org.cyrifen.geetadmin.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import in.org.cyrifen.geetadmin.MainActivity;

import app.household.UserTable;

import app.model.CourseDetail;

import app.util2.AppUtils;
import app.util2.ServiceLocator;

import app.common.BaseActivity;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsString;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    Button syncButton;
    Button regionButton;
    Button languageButton;
    Button extraButton;
    ImageView websiteLogo;
    CourseDetail currentUser;

    /**
     * Runs only after a current user exists. extraButton gets this listener but has no branch of
     * its own in onClick, so its clicks fall through to BaseActivity's onClick.
     */
    private void inflateViews() {
        this.syncButton = findViewById(ResourceIdsPrimary.syncButton);
        this.regionButton = findViewById(ResourceIdsPrimary.changeRegionButton);
        this.languageButton = findViewById(ResourceIdsPrimary.languageButton);
        this.extraButton = findViewById(ResourceIdsPrimary.extraButton);
        this.websiteLogo = findViewById(ResourceIdsPrimary.websiteLogo);
        this.languageButton.setOnClickListener(this);
        this.syncButton.setOnClickListener(this);
        this.extraButton.setOnClickListener(this);
        this.regionButton.setOnClickListener(this);
        this.websiteLogo.setOnClickListener(this);
    }

    private void openLanguage() {
        startActivity(new Intent(this, ChangeLanguageActivity.class));
    }

    private void openRegionChange() {
        // Request code 3 is the one that onActivityResult handles.
        startActivityForResult(new Intent(this, ChangeRegionLocalActivity.class), 3);
    }

    private void openWebsite() {
        Intent websiteIntent = new Intent();
        websiteIntent.setAction(Intent.ACTION_VIEW);
        // If no installed app can handle this view intent, startActivity throws
        // ActivityNotFoundException.
        websiteIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        websiteIntent.setData(Uri.parse("http://ngo.example/"));
        startActivity(websiteIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // OK arrives only when ChangeRegionLocalActivity passes on an OK from the
            // default-settings screen. Sync then opens with type 6, and syncOpenType is kept
            // equal to it.
            case 3:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(this, SyncActivity.class);
                    AppUtils.syncOpenType = 6;
                    intent.putExtra("OPEN_TYPE", 6);
                    startActivity(intent);
                    return;
                }
                return;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP with NEW_TASK reuses an existing MainActivity and drops the screens above it,
        // and finish() removes this one, so back leads to the main screen rather than to whatever
        // opened settings.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIdsPrimary.syncButton) {
            // Verbose logging is switched off before each manual sync, and OPEN_TYPE and
            // syncOpenType are both set to 1 so they agree.
            AppUtils.verboseLogging = false;
            Intent intent = new Intent(this, SyncActivity.class);
            intent.putExtra("OPEN_TYPE", 1);
            AppUtils.syncOpenType = 1;
            startActivity(intent);
            return;
        } else if (view.getId() == ResourceIdsPrimary.languageButton) {
            openLanguage();
        } else if (view.getId() == ResourceIdsPrimary.changeRegionButton) {
            openRegionChange();
        } else if (view.getId() == ResourceIdsPrimary.websiteLogo) {
            openWebsite();
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateIntoContainer(ResourceIdsLayout.activitySetting);
        setupToolbar();
        setTitle(getString(ResourceIdsString.settings));
        currentUser = UserTable.getCurrentUser();
        // With no user the screen stays open, but inflateViews never runs, so no button gets a
        // click listener and ServiceLocator does not receive this context.
        if (currentUser == null) {
            Log.i(AppUtils.publicAppPackage, "User is null in setting activity");
            return;
        }
        ServiceLocator.setContext(this);
        inflateViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets verbose logging on leaving, as is also done before a manual sync.
        AppUtils.verboseLogging = false;
    }
}
