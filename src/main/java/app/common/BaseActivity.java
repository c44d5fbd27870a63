/*
 * Abstract base screen that the app's activities extend: on creation it applies the user's stored
 * language, loads the shared activity_base layout and prepares a hidden session dialog. A tap on
 * an expandable list child reads a method name from a hidden text view and calls that public
 * no-argument method of this class by reflection; most of the open methods check an access key
 * before starting a target screen. Logout goes through a confirm dialog, then either the sync
 * screen or, when offline, straight to the login screen, and a server reply with URL index 22 can
 * also lead to login. A location fix compares its timestamp with the device clock to show or hide
 * the session dialog.
 */
package app.common;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;

import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.LoginActivity;
import in.org.cyrifen.geetadmin.dataEntry.CreateDocumentActivity;
import in.org.cyrifen.geetadmin.dataEntry.CreateIndividualActivity;
import in.org.cyrifen.geetadmin.dataEntry.EntitlementCategoryActivity;
import in.org.cyrifen.geetadmin.dataEntry.SECCListActivity;
import in.org.cyrifen.geetadmin.grievance.GrievanceListForHouseholdActivity;
import in.org.cyrifen.geetadmin.grievance.GrievanceListForIndividualActivity;
import in.org.cyrifen.geetadmin.schemes.SchemeSearchActivity;
import in.org.cyrifen.geetadmin.settings.SyncActivity;
import in.org.cyrifen.geetadmin.tracking.HouseholdTrackingActivity;
import in.org.cyrifen.geetadmin.tracking.IndividualTrackingActivity;
import in.org.cyrifen.geetadmin.tracking.detailed.CreateIndividualDetailedActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.household.LanguageDao;
import app.household.UserTable;

import app.model.CourseDetail;

import app.sync.SyncCallback;

import app.util2.AppUtils;
import app.util2.IntegerPair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own listener for menu child clicks, view clicks, network callbacks and location
 * updates, so subclasses inherit these handlers and can override them.
 */
public abstract class BaseActivity extends AppCompatActivity implements ExpandableListView.OnChildClickListener, View.OnClickListener, SyncCallback, LocationListener {
    /**
     * Set to this in onCreate; onChildClick invokes the reflected method on it, so a subclass's
     * override of an open method is the one that runs.
     */
    protected BaseActivity self;
    /**
     * Built once in onCreate while hidden; onLocationChanged shows or dismisses it, so it must
     * exist before the first location fix arrives.
     */
    private Dialog timeChangedDialog;
    private ProgressDialog downloadDialog;
    /**
     * Obtained in onCreate; onLocationChanged removes this activity's updates from it after the
     * first fix.
     */
    private LocationManager locationManager;


    /**
     * Builds the dialog without showing it. It is not cancelable, so back presses and outside
     * touches leave it up; the only exit is the OK button, relabeled for login, which calls the
     * onDialogOk hook.
     */
    private void showSessionExpiredDialog() {
        timeChangedDialog = new Dialog(this);
        timeChangedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        timeChangedDialog.setContentView(R.layout.dialog_layout);
        timeChangedDialog.setCancelable(false);
        TextView tvDesc = timeChangedDialog.findViewById(R.id.tv_desc);
        tvDesc.setText(getString(R.string.session_expired));
        ((ImageView) timeChangedDialog.findViewById(R.id.iv_header)).setImageResource(R.drawable.ic_session_expire_icon);
        ((TextView) timeChangedDialog.findViewById(R.id.descTitle)).setVisibility(View.GONE);
        Button button = timeChangedDialog.findViewById(R.id.ok);
        button.setText(getString(R.string.login_button));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onDialogOk does nothing in this class, and the custom button does not dismiss
                // the dialog itself, so the dialog stays open unless a subclass overrides the
                // hook.
                onDialogOk();
            }
        });
    }

    /**
     * Clears stored preferences before starting LoginActivity; finish removes this screen so back
     * does not return to it.
     */
    private void goToLogin(){
        AppUtils.clearPrefs(this);
        // go to login
        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Cancelable confirm dialog; the No button only dismisses it.
     */
    private void showLogoutConfirm(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(R.string.logout_message)).setCancelable(true).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                // Turns off the current user's sync alert flag and saves the user before leaving,
                // on both the online and the offline path.
                CourseDetail current = UserTable.getCurrentUser();
                current.setDisplaySyncAlert(false);
                UserTable.getInstance().save(current);

                // Online, the sync screen opens with open type 3, set both as an extra and in the
                // static AppUtils.syncOpenType, under request code 50; onActivityResult then calls
                // goToLogin whatever result the sync screen returns.
                if (AppUtils.isNetworkConnected(BaseActivity.this)) {
                    Intent intent = new Intent(BaseActivity.this, SyncActivity.class);
                    intent.putExtra("OPEN_TYPE",3);
                    AppUtils.syncOpenType=3;
                    startActivityForResult(intent,50);
                } else {
                    // Offline, it performs the same steps as goToLogin inline and skips the sync.
                    AppUtils.clearPrefs(BaseActivity.this);
                    Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Only responseType 1 leads to goToLogin. Any other type only logs, and a reply that is not
     * JSON or lacks responseType throws JSONException, which is printed; in both cases the user
     * stays on this screen.
     */
    private void handleLogoutResponse(String response){
        try {
            JSONObject root = new JSONObject(response);
            int responseType = root.getInt("responseType");
            if(responseType==1){
                goToLogin();
                Log.i(AppUtils.publicAppPackage, "Logout successful");
            } else {
                Log.i(AppUtils.publicAppPackage, "Something goes wrong in logout");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing in this class.
     */
    @Override
    public void onError(Context context, VolleyError error, int urlIndex) {

    }

    /**
     * Logs every reply, then routes URL index 22 to the logout handler; other indexes get no
     * handling here.
     */
    @Override
    public void onResponse(Context context, String response, int urlIndex) {
        Log.i(AppUtils.publicAppPackage, "Response received for " + urlIndex + " : " + response);
        if(urlIndex==22){
            handleLogoutResponse(response);
        }
    }

    /**
     * Called by the session dialog's OK button; empty by default.
     */
    protected void onDialogOk(){};
    /**
     * Hooks that screens call from onResume to redraw what they show; a screen with nothing to
     * redraw keeps these empty defaults.
     */
    protected void refreshView(){};
    protected void refreshContent(){};
    /**
     * Adds a layout under container_frame from activity_base, so it works only after onCreate has
     * set that content view. No parent is passed to inflate, so the inflated root's own layout_
     * attributes are dropped and FrameLayout's default layout params apply.
     */
    protected void inflateIntoContainer(int layoutId){
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutId, null, false);
        ((FrameLayout) findViewById(R.id.container_frame)).addView(view);
    }


    /*
    * Location code
    * */
    @Override
    public void onLocationChanged(Location location) {

        // Stops updates first, so only one fix is handled per registration.
        locationManager.removeUpdates(this);
        Date d1 = new Date(location.getTime());
        Calendar cal = Calendar.getInstance();
        final Date currentLocalTime = cal.getTime();
        // Despite its name, diffInSecs holds the gap in milliseconds; a positive value means the
        // fix time is earlier than the device time.
        final long diffInSecs = currentLocalTime.getTime() - d1.getTime();
        final long diffSec = TimeUnit.MILLISECONDS.toSeconds(diffInSecs);
        final long diffMin = TimeUnit.MILLISECONDS.toMinutes(diffInSecs);
        final long diffHrs = TimeUnit.MILLISECONDS.toHours(diffInSecs);
        // toHours truncates toward zero, so the test holds only when the gap is under one hour in
        // either direction. Example: a 59-minute gap gives diffHrs 0 and hides the dialog, while
        // 61 minutes gives 1 and minus 90 minutes gives -1, and both of those show it.
        if (diffHrs < 1 && diffHrs > -1) {
            timeChangedDialog.dismiss();
        } else {
            Log.i(AppUtils.publicAppPackage, "you should change your time");
            timeChangedDialog.show();
        }
        // Each unit is the whole gap converted separately, not a combined time: a 61-minute gap
        // logs 1 : 61 :3660.
        Log.i(AppUtils.publicAppPackage, "Time changed: " + diffHrs + " : " + diffMin + " :" + diffSec);
    }

    /**
     * The provider callbacks are required by LocationListener and do nothing here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Returns true only when all six permissions are already granted. Otherwise it requests all
     * six under request code 1 and returns false at once; the user's answer arrives later through
     * the activity's permission result callback, so false here means not yet granted, not refused.
     */
    public boolean checkLocationAndPhonePermissions(){
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.CAMERA
        };
        if ((checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_GRANTED)
                && (checkSelfPermission(permissions[1]) == PackageManager.PERMISSION_GRANTED)
                && (checkSelfPermission(permissions[2]) == PackageManager.PERMISSION_GRANTED)
                && (checkSelfPermission(permissions[3]) == PackageManager.PERMISSION_GRANTED)
                && (checkSelfPermission(permissions[4]) == PackageManager.PERMISSION_GRANTED)
                && (checkSelfPermission(permissions[5]) == PackageManager.PERMISSION_GRANTED)
        ) {
            Log.v("D","Permissions are granted");
            return true;
        } else {
            Log.v("D","Permissions need to be requested");
            ActivityCompat.requestPermissions(this, permissions, 1);
            return false;
        }
    }
    /**
     * Uses the same request code 1 as checkLocationAndPhonePermissions, so a result handler cannot
     * tell the two requests apart by code; like that method, it returns false while the request is
     * still pending.
     */
    public boolean checkStoragePermissions() {

        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        // the request asks for a different set than the one checked above
        String[] requestedPermissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        if ((checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_GRANTED)
                && (checkSelfPermission(permissions[1]) == PackageManager.PERMISSION_GRANTED)
                && (checkSelfPermission(permissions[2]) == PackageManager.PERMISSION_GRANTED)
                && (checkSelfPermission(permissions[3]) == PackageManager.PERMISSION_GRANTED)
                && (checkSelfPermission(permissions[4]) == PackageManager.PERMISSION_GRANTED)
                && (checkSelfPermission(permissions[5]) == PackageManager.PERMISSION_GRANTED)) {
            Log.v("D", "Permission is granted2");
            return true;
        } else {

            Log.v("D", "Permission is revoked2");
            ActivityCompat.requestPermissions(this, requestedPermissions, 1);
            return false;
        }
    }


    /**
     * onChildClick finds these open methods by name with getMethod, which matches only public
     * methods; renaming one, making it non-public or adding a parameter breaks any menu entry
     * whose tv_function text names it.
     */
    public void openNewEntry(){
        // Each gated entry checks its key with AppUtils.hasAccess. When the key is absent, it
        // shows a toast and does not navigate.
        if(!AppUtils.hasAccess("DataEntry.getNewEntry")){
            AppUtils.showToast(this, "You don't have access to DataEntry.getNewEntry");
            return;
        }
        startActivity(new Intent(this, CreateIndividualActivity.class));
    }

    /**
     * Not access-gated; opens the document screen with param Individual and ind_p_id -1, both as
     * string extras.
     */
    public void openCreateIndividual() {
        Intent intent = new Intent(this, CreateDocumentActivity.class);
        intent.putExtra("param", "Individual");
        intent.putExtra("ind_p_id", "-1");
        startActivity(intent);
    }

    public void openEntitlementCategories(){
        if(!AppUtils.hasAccess("DataEntry.getAllIndividuals")){
            AppUtils.showToast(this, "You don't have access to DataEntry.getAllIndividuals");
            return;
        }
        startActivity(new Intent(this, EntitlementCategoryActivity.class));
    }

    public void openHouseholdGrievances(){
        if(!AppUtils.hasAccess("DataEntry.getAllGrievancesHH")){
            AppUtils.showToast(this, "You don't have access to DataEntry.getAllGrievancesHH");
            return;
        }
        startActivity(new Intent(this, GrievanceListForHouseholdActivity.class));
    }

    /**
     * Opens household tracking with no access check.
     */
    public void openHouseholdTracking(){
        startActivity(new Intent(this, HouseholdTrackingActivity.class));
    }
    /**
     * Also ungated; sends param Household to the same detailed screen that openIndividualDetailed
     * opens with Individual.
     */
    public void openHouseholdDetailed(){
        Intent intent = new Intent(this, CreateIndividualDetailedActivity.class);
        intent.putExtra("param","Household");
        startActivity(intent);
    }

    public void openIndividualTracking(){
        if(!AppUtils.hasAccess("DataEntry.getEntitlementTracking")){
            AppUtils.showToast(this, "You don't have access to DataEntry.getEntitlementTracking");
            return;
        }
        startActivity(new Intent(this, IndividualTrackingActivity.class));
    }
    /**
     * Shares the DataEntry.getEntitlementTracking key with openIndividualTracking, so one grant
     * enables both.
     */
    public void openIndividualDetailed(){
        if(!AppUtils.hasAccess("DataEntry.getEntitlementTracking")){
            AppUtils.showToast(this, "You don't have access to DataEntry.getEntitlementTracking");
            return;
        }
        Intent intent = new Intent(this, CreateIndividualDetailedActivity.class);
        intent.putExtra("param","Individual");
        startActivity(intent);
    }

    public void openIndividualGrievances(){
        if(!AppUtils.hasAccess("DataEntry.getAllGrievances")){
            AppUtils.showToast(this, "You don't have access to DataEntry.getAllGrievances");
            return;
        }
        startActivity(new Intent(this, GrievanceListForIndividualActivity.class));
    }

    public void openSeccList() {
        if(!AppUtils.hasAccess("DataEntry.getAllSECCEntries")){
            AppUtils.showToast(this, "You don't have access to DataEntry.getAllSECCEntries");
            return;
        }
        startActivity(new Intent(this, SECCListActivity.class));
    }


    public void openSchemeSearch() {
        if(!AppUtils.hasAccess("Scheme.getSchemeSearch")){
            AppUtils.showToast(this, "You don't have access to Scheme.getSchemeSearch");
            return;
        }
        startActivity(new Intent(this, SchemeSearchActivity.class));
    }

    /**
     * In this class, request code 50 is used only by the logout sync path, and any result code,
     * including a cancel, leads to goToLogin.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==50){
            goToLogin();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reads three hidden text views in the tapped child row. The group and child pair is pushed
     * onto AppUtils.navigationStack, and the default index and count are stored in AppUtils before
     * the named method runs. Both count views must hold integer text, or parseInt throws before
     * any method is called. Always returns true, so the list treats the tap as handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        TextView tvFunction = (TextView) v.findViewById(R.id.tv_function);
        TextView tvDefaultIndex = (TextView) v.findViewById(R.id.tv_default_index);
        TextView tvDefaultCount = (TextView) v.findViewById(R.id.tv_default_count);

        IntegerPair pair = new IntegerPair(groupPosition, childPosition);
        AppUtils.navigationStack.add(pair);

        AppUtils.defaultIndex = Integer.parseInt(tvDefaultIndex.getText().toString());
        AppUtils.defaultCount = Integer.parseInt(tvDefaultCount.getText().toString());

        // starting method call by reflection
        Class hostActivity;
        // getMethod searches the public methods of BaseActivity, including inherited ones, so the
        // text must exactly match a public no-argument method name; a method declared only in a
        // subclass is not found. A missing name, or an exception thrown inside the method, is
        // printed and ignored, and the pair pushed above stays on the stack.
        if (tvFunction != null) {
            String functionName = tvFunction.getText().toString();
            Log.i(AppUtils.publicAppPackage, functionName);
            try {
                hostActivity = BaseActivity.class;
                Method method = hostActivity.getMethod(functionName);
                method.invoke(self);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the logout button is handled; clicks on other views reach this handler and are
        // ignored unless a subclass overrides it.
        if (v.getId() == R.id.btn_logout) {
            showLogoutConfirm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ZValues gets the application context first, before the language lookup and layout
        // inflation.
        in.org.cyrifen.core.utils.ZValues.setContext(getApplicationContext());
        // The stored language code is applied to the resources before super.onCreate and
        // setContentView, so strings and layouts loaded afterwards use it; a null or empty code
        // leaves the device locale. The code is lowercased before the Locale is built, so HI
        // becomes hi.
        String lang = LanguageDao.getInstance().getLanguageCode(UserTable.getCurrentLanguageId());
        if(lang!=null && !lang.isEmpty()){
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            android.content.res.Configuration conf = res.getConfiguration();
            conf.setLocale(new Locale(lang.toLowerCase())); // API 17+ only.
            res.updateConfiguration(conf, dm);
       }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        self = this;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        showSessionExpiredDialog();
    }

    /**
     * Called through the Activity showDialog mechanism. Id 0 builds a cancelable horizontal
     * progress dialog with a 0 to 100 range, keeps it in downloadDialog and shows it before
     * returning it; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                downloadDialog = new ProgressDialog(this);
                downloadDialog.setMessage("Downloading file. Please wait...");
                downloadDialog.setIndeterminate(false);
                downloadDialog.setMax(100);
                downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadDialog.setCancelable(true);
                downloadDialog.show();
                return downloadDialog;
            default:
                return null;
        }
    }

    /**
     * Pops one navigation entry for each destroyed screen, matching the push in onChildClick; the
     * size check stops an empty stack from throwing on screens opened without a menu tap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AppUtils.navigationStack.size() > 0) {
            AppUtils.navigationStack.pop();
        }
    }


    /**
     * Expects the current content view to contain dashboard_toolbar, and shows the up arrow in the
     * bar.
     */
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.dashboard_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * For screens that set their own content view: the given toolbar becomes the action bar.
     */
    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
