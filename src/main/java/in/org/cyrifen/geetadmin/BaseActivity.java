/*
 * Base screen for the app's pages. It applies the stored user's language to resources before
 * inflating a shared layout, which subclasses fill through setLayout, addActionBar and setMenus. A
 * tapped menu child carries an action name; that name is looked up by reflection as a public
 * no-argument method of this class and run on the current activity, and most of those methods
 * check an access key before starting a screen. The class also compares the device clock with a
 * location fix, handles logout (uploading pending data first when online), and reacts to an
 * update-check reply by downloading a new package and launching its installer.
 */
package in.org.cyrifen.geetadmin;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

import com.android.volley.VolleyError;

import in.org.cyrifen.core.connection.Connectable;
import in.org.cyrifen.core.db.controller.LanguageMasterController;
import in.org.cyrifen.core.db.controller.PageCategoryMasterController;
import in.org.cyrifen.core.db.controller.PageMasterController;
import in.org.cyrifen.core.db.controller.UserController;
import in.org.cyrifen.core.db.model.PageCategoryMaster;
import in.org.cyrifen.core.db.model.PageMaster;
import in.org.cyrifen.core.db.model.User;
import in.org.cyrifen.core.utils.PageCategory;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.adapters.MenuAdapter;
import in.org.cyrifen.geetadmin.dataEntry.CreateIndividualActivity;
import in.org.cyrifen.geetadmin.dataEntry.EntitlementCategoryActivity;
import in.org.cyrifen.geetadmin.dataEntry.SECCListActivity;
import in.org.cyrifen.geetadmin.grievance.GrievanceListForHouseholdActivity;
import in.org.cyrifen.geetadmin.grievance.GrievanceListForIndividualActivity;
import in.org.cyrifen.geetadmin.schemes.SchemeSearchActivity;
import in.org.cyrifen.geetadmin.settings.SyncActivity;
import in.org.cyrifen.geetadmin.tracking.HouseholdTrackingActivity;
import in.org.cyrifen.geetadmin.tracking.IndividualTrackingActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity
        extends AppCompatActivity
        implements ExpandableListView.OnChildClickListener, View.OnClickListener, Connectable,LocationListener {

    /**
     * Set to this in onCreate and used as the target of the reflective menu call, so a subclass
     * override of a menu action is the one that runs.
     */
    protected BaseActivity currentActivity;
    protected DrawerLayout drawerLayout;
    protected ExpandableListView expandableListView;
    protected TextView tvUserName;

    /**
     * Request code for the sync screen opened during logout; onActivityResult logs out when that
     * screen returns.
     */
    public static final int SETTING_ACTIVITY_LOGOUT_UPLOAD_DATA_ONLY = 50;
    /**
     * Clock-mismatch popup, built once in onCreate and then shown or dismissed by
     * onLocationChanged.
     */
    private Dialog dialog;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and setContentView so that every view inflated afterwards
        // picks up the chosen locale; a null or empty code leaves the device locale in place.
        String languageCode = LanguageMasterController.getInstance().getLanguageCode(UserController.getLanguageId());
        if(languageCode != null && !(languageCode.isEmpty()))
        {
            Resources res = getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // Lowercased so a stored code such as "HI" becomes the locale tag "hi".
            conf.setLocale(new Locale(languageCode.toLowerCase())); // API 17+ only.
            res.updateConfiguration(conf, dm);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialization of variables...
        currentActivity = this;
        // Stored for onLocationChanged, which unregisters this listener from it;
        // makeLocationRequest is empty in this class, so no updates are requested here.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Built eagerly because onLocationChanged may need to show or dismiss it at any later fix.
        createAlertDialog();
    }

    private void createAlertDialog()
    {
        dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_popup);
        // Not cancelable, so back or an outside tap cannot close it; only a later fix with a small
        // time difference dismisses it.
        dialog.setCancelable(false);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_message);
        tvMessage.setText(getString(R.string.date_change_error_message));
        ImageView imageMessage = (ImageView) dialog.findViewById(R.id.image);
        imageMessage.setImageResource(R.mipmap.error);
        TextView tvSubMessage = (TextView) dialog.findViewById(R.id.tv_sub_message);
        tvSubMessage.setVisibility(View.GONE);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnOk.setText(getString(R.string.try_again));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Try again" asks for a fresh fix, and the popup stays up until onLocationChanged
                // accepts the new time.
                makeLocationRequest();
            }
        });

    }

    /**
     * Hook for subclasses that want a location fix; the empty body here means the base class never
     * asks for one.
     */
    protected void makeLocationRequest() {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Removing updates at once means each request yields a single time check.
        locationManager.removeUpdates(this);

        Date dateGPS = new Date(location.getTime());
        Date dateCurrent = Calendar.getInstance().getTime();

        long lDateGPS = dateGPS.getTime();
        long lDateCurrent = dateCurrent.getTime();
        // Positive when the device clock is ahead of the fix time, negative when it is behind.
        long diff = lDateCurrent - lDateGPS;

        long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
        long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        long diffInHours = TimeUnit.MILLISECONDS.toHours(diff);


        // TimeUnit conversion truncates toward zero, so any difference under one hour either way
        // gives 0 hours; for example 3,599,999 ms gives 0 and dismisses the popup, while 3,600,000
        // ms gives 1 and shows it, as does -3,600,000 ms giving -1.
        if(diffInHours < 1 && diffInHours > -1)
        {
            dialog.dismiss();
        }
        else
        {
            Log.i(ZUtility.TAG,"you should change your time");
            dialog.show();
        }
        Log.i(ZUtility.TAG,"Time changed: " + diffInHours + " : "+ diffInMinutes + " :" + diffInSeconds);
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Assigned in onCreate and used only by onLocationChanged.
     */
    private LocationManager locationManager;

    // Method to add the user layout to this activity in the base layout content_frame
    protected void setLayout(int layoutId) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the root's own layout attributes are not applied; addView then gives
        // the view the frame's default parameters.
        View view = inflater.inflate(layoutId, null, false);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content_frame);
        frameLayout.addView(view);
    }

    // Method to fill the menu with the page categories that have pages and show the user's name.
    protected void setMenus() {

        // Only categories that have at least one page are kept, so the drawer never shows an empty
        // group; this costs one page query per category.
        ArrayList<PageCategoryMaster> pageCategoryMastersTemp = PageCategoryMasterController.getInstance().select();
        ArrayList<PageCategoryMaster> pageCategoryMasters = new ArrayList<>();

        for (PageCategoryMaster pageCategoryMaster: pageCategoryMastersTemp)
        {
            ArrayList<PageMaster> pageMasters = PageMasterController.getInstance().select(pageCategoryMaster.getPageCategoryId());
            if (pageMasters.size()>0)
                pageCategoryMasters.add(pageCategoryMaster);
        }

        // Subclasses must have assigned expandableListView and tvUserName before calling this
        // method.
        MenuAdapter menuAdapter = new MenuAdapter(this, pageCategoryMasters);
        expandableListView.setAdapter(menuAdapter);
        expandableListView.setOnChildClickListener(this);
        expandableListView.setDivider(null);

        User user = UserController.getCurrentUser();
        // When no user is stored, the event is only logged and the name label keeps its layout
        // text.
        if (user == null) {
            Log.i(ZUtility.TAG, "User is null in main activity");
        } else {
            tvUserName.setText("Welcome " + user.getUsername());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        // The adapter's child row stores the action name, category id and page id as text in these
        // views.
        TextView tvMobileAction = (TextView) view.findViewById(R.id.menu_child_mobile_action);
        TextView tvPageCategoryId = (TextView) view.findViewById(R.id.menu_child_page_id);
        TextView tvPageId = (TextView) view.findViewById(R.id.menu_child_id);

        // The position is pushed before the action runs and is popped in onDestroy of the activity
        // being destroyed.
        ZUtility.pagesStack.add(new PageCategory(groupPosition,childPosition));
        // parseInt throws NumberFormatException if either id view holds non-numeric text, and this
        // is not caught here.
        ZUtility.currentOpenedPageCategoryId = Integer.parseInt(tvPageCategoryId.getText().toString());
        ZUtility.currentOpenedPageId = Integer.parseInt(tvPageId.getText().toString());

        if (tvMobileAction != null) {
            String mobile_action = tvMobileAction.getText().toString();
            Log.i(ZUtility.TAG, mobile_action);
            // the menu action is the name of a public method of this class
            try {
                // getMethod finds only public methods with no parameters, looked up on
                // BaseActivity itself. An action such as "viewSECCRecords" must therefore be
                // declared here, while invoking it on currentActivity still dispatches to any
                // subclass override.
                Method method = Class.forName("in.org.cyrifen.geetadmin.BaseActivity").getMethod(mobile_action);

                method.invoke(currentActivity);
            } catch (NoSuchMethodException | ClassNotFoundException | InvocationTargetException | IllegalAccessException e) {
                // An unknown name or a failing action is printed and ignored, and the click still
                // counts as handled.
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The guard keeps an empty stack from being popped.
        if (ZUtility.pagesStack.size() > 0)
            ZUtility.pagesStack.pop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void addActionBar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Requires a view with id toolbar in the inflated layout.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void viewSECCRecords() {

        // Each menu action follows this pattern: a user without the access key gets a toast naming
        // the key instead of the screen.
        if (!ZUtility.userHasAccessTo("DataEntry.getAllSECCEntries")) {
            ZUtility.showToast(this, "You don't have access to DataEntry.getAllSECCEntries");
        } else {
            Intent intent = new Intent(this, SECCListActivity.class);
            startActivity(intent);
        }
    }

    public void viewEntitlementCardRecords() {
        if (!ZUtility.userHasAccessTo("DataEntry.getAllIndividuals")) {
            ZUtility.showToast(this, "You don't have access to DataEntry.getAllIndividuals");
        } else {
            Intent intent = new Intent(this, EntitlementCategoryActivity.class);
            startActivity(intent);
        }
    }

    public void addNewEntry() {
        if (!ZUtility.userHasAccessTo("DataEntry.getNewEntry")) {
            ZUtility.showToast(this, "You don't have access to DataEntry.getNewEntry");
        } else {
            Intent intent = new Intent(this, CreateIndividualActivity.class);
            startActivity(intent);

        }
    }

    public void viewSchemeSearch() {
        if (!ZUtility.userHasAccessTo("Scheme.getSchemeSearch")) {
            ZUtility.showToast(this, "You don't have access to Scheme.getSchemeSearch");
        } else {
            Intent intent = new Intent(this, SchemeSearchActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Only shows a toast; no screen is opened.
     */
    public void viewSECCDashboard() {
        // stub for now
        ZUtility.showToast(this, "View SECC Dashboard");
    }


    public void viewEntitlementTrackingIndividual() {
        if (!ZUtility.userHasAccessTo("DataEntry.getEntitlementTracking")) {
            ZUtility.showToast(this, "You don't have access to DataEntry.getEntitlementTracking");
        } else {
            Intent intent = new Intent(this, IndividualTrackingActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Opens the household tracking screen without any access-key check.
     */
    public void viewEntitlementTrackingHousehold() {
        Intent intent = new Intent(this, HouseholdTrackingActivity.class);
        startActivity(intent);
    }



    /**
     * Only shows a toast; no screen is opened.
     */
    public void viewSECCGISDashboard() {
        // Stub for now
        ZUtility.showToast(this, "View SECC GIS Dashboard");
    }



    public void viewEntitlementGrievancesHousehold() {
        if (!ZUtility.userHasAccessTo("DataEntry.getAllGrievancesHH"))
        {
            ZUtility.showToast(this, "You don't have access to DataEntry.getAllGrievancesHH");
        }
        else
        {
            Intent intent = new Intent(this, GrievanceListForHouseholdActivity.class);
            startActivity(intent);
        }
    }

    public void viewGrievanceRecordsIndividual() {
        if (!ZUtility.userHasAccessTo("DataEntry.getAllGrievances"))
        {
            ZUtility.showToast(this, "You don't have access to DataEntry.getAllGrievances");
        }
        else
        {
            Intent intent = new Intent(this, GrievanceListForIndividualActivity.class);
            startActivity(intent);
        }
    }


    @Override
    public void onClick(View view) {
        // Only the logout button is handled; other ids that use this listener are ignored.
        switch (view.getId()) {
            case R.id.btn_logout:
                logoutButtonClicked();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The resultCode is not checked, so the user is logged out whenever the sync screen
        // returns, including when it is cancelled.
        switch (requestCode) {
            case SETTING_ACTIVITY_LOGOUT_UPLOAD_DATA_ONLY:
                logout();
                break;
        }
    }

    /**
     * Asks for confirmation; on "yes" the user is marked as logged out in storage before the
     * optional upload, so the stored state is already logged out if the sync is abandoned.
     */
    private void logoutButtonClicked() {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(getString(R.string.are_you_sure_want_to_logout));
        alertBuilder.setCancelable(true);
        alertBuilder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        User user = UserController.getCurrentUser();
                        user.setLogin(false);
                        UserController.getInstance().insertOrUpdate(user);

                        if (ZUtility.isNetworkAvailable(BaseActivity.this)) {
                            // Upload pending data before logging out
                            Intent intent = new Intent(BaseActivity.this, SyncActivity.class);
                            // SyncActivity reads this extra, and the same value is recorded in
                            // ZUtility.LastSyncAction.
                            intent.putExtra("OPEN_TYPE", 3);
                            ZUtility.LastSyncAction = 3;
                            // The result arrives in onActivityResult under
                            // SETTING_ACTIVITY_LOGOUT_UPLOAD_DATA_ONLY, which then calls logout.
                            startActivityForResult(intent, SETTING_ACTIVITY_LOGOUT_UPLOAD_DATA_ONLY);
                        } else {
                            // Offline, the upload is skipped and the user is logged out at once.
                            logout();
                        }
                    }
                });
        alertBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onResponseSuccess(Context context, String response, int token) {
        Log.i(ZUtility.TAG, "Response received for " + token + " : " + response);
        switch (token) {
            case 22:
                logoutResponseReceived(response);
                break;
            case 27:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int responseType = jsonObject.getInt("responseType");
                    switch (responseType) {
                        case 1:
                            // The "text" array holds JSON strings that are parsed again. Every
                            // entry with available_update above zero opens its own update popup,
                            // so two such entries give two popups.
                            JSONArray accessPolicyArray = jsonObject.getJSONArray("text");
                            for (int i = 0; i < accessPolicyArray.length(); i++) {
                                JSONObject object = new JSONObject(accessPolicyArray.getString(i));
                                int app_update_ret = object.getInt("available_update");
                                if(app_update_ret > 0)
                                {
                                    System.out.println("update available");
                                    String url = "https://updates.example/AppUpdate/getLatestVersionEnumerator";
                                    Log.d("Download",url);

                                    showUpdatePopup();
                                    Log.d("Download2",url);
                                }
                            }


                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
        }
    }

    OutputStream output;
    /**
     * The popup cannot be cancelled. Its button starts both the progress-tracking fetch in
     * DownloadFileFromURL and the DownloadManager download in updateApp, which saves the package
     * and launches the installer.
     */
    public void showUpdatePopup()
    {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_popup);
        dialog.setCancelable(false);
        TextView tv_message = (TextView)dialog.findViewById(R.id.tv_message);
        tv_message.setText(R.string.app_update_message);
        TextView tv_sub_message = (TextView)dialog.findViewById(R.id.tv_sub_message);
        tv_sub_message.setVisibility(View.GONE);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Log.i(ZUtility.TAG_ADMIN,"url for download is : https://updates.example/AppUpdate/getLatestVersionEnumerator");
                String url = "https://updates.example/AppUpdate/getLatestVersionEnumerator";
                Log.d("URL",url);


                new DownloadFileFromURL().execute("https://updates.example/AppUpdate/getLatestVersionEnumerator");

                updateApp();
            }
        });



        dialog.show();

    }

    /**
     * Saves the package to a fixed name in the public Downloads folder through DownloadManager,
     * then waits for the completion broadcast to start the installer.
     */
    public void updateApp()
    {
        String destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/";
        destination += "GEET_Enumerator.apk";

        File file = new File(destination);
        Uri uri = Uri.fromFile(file);
        if(file.exists()) {
            System.out.println("calling");
        }

        // Deleting any earlier copy lets the new download take the same name; delete simply
        // returns false when no file exists.
        file.delete();


        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://updates.example/AppUpdate/getLatestVersionEnumerator"));
        request.setDescription("A new update with fixed bugs!");
        request.setTitle("GEET_Enumerator.apk");

        request.setDestinationUri(uri);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // get download service and enqueue file
        manager.enqueue(request);



        // The anonymous receiver can only capture final locals, so the path is copied into one.
        final String final_destination = destination;
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {

                File toInstall = new File(final_destination);
                Intent install;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri apkUri = FileProvider.getUriForFile(BaseActivity.this, "in.org.cyrifen.geetadmin.provider", toInstall);
                    install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    install.setData(apkUri);
                    install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    Uri apkUri = Uri.fromFile(toInstall);
                    install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(install);
                // The receiver unregisters after its first broadcast, so it acts once. It reacts
                // to any completed download, not only this request, and finish closes the screen
                // while the installer runs.
                unregisterReceiver(this);

                finish();
            }
        };
        // register receiver for when .apk download is complete
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    @Override
    public void onResponseError(Context context, VolleyError error, int token) {

    }

    @Override
    public void onResponseNull(Throwable th, int token) {

    }

    @Override
    public void onResponseException(Throwable th, int token) {

    }

    /**
     * Background Async Task to download file
     * */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * showDialog builds the progress dialog through onCreateDialog the first time this id is
         * used.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(progress_bar_type);
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // Only the first argument is used as the address.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Reads in 1 KB chunks; reading 512 KB of a 2048 KB file publishes 512*100/2048 =
                // 25.
                byte data[] = new byte[1024];

                // A long keeps total*100 from overflowing, which an int would do past about 21 MB.
                long total = 0;

                // The loop only counts bytes to drive the progress bar; the file that gets
                // installed comes from the DownloadManager request in updateApp.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(""+(int)((total*100)/lenghtOfFile));
                }

                input.close();

            } catch (Exception e) {
                // Any network or read error ends the fetch early, and onPostExecute still runs.
                Log.e("Error: ", e.getMessage());
            }

            // The result is always null, and onPostExecute does not use its argument.
            return null;
        }

        /**
         * Updating progress bar
         * */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(progress_bar_type);
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }
    BroadcastReceiver onComplete;

    /**
     * Showing Dialog
     * */
    private ProgressDialog pDialog;
    /**
     * Dialog id passed to showDialog and dismissDialog; onCreateDialog builds the progress dialog
     * for it.
     */
    public static final int progress_bar_type = 0;
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case progress_bar_type:
                // The activity calls onCreateDialog once per id and reuses the dialog afterwards,
                // so pDialog is set on the first showDialog and then receives the progress values.
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                // A maximum of 100 matches the percentages published by doInBackground.
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }



    /**
     * Logs out only when the reply's responseType is 1; any other value is logged, and malformed
     * JSON is printed and ignored.
     */
    private void logoutResponseReceived(String response) {


        try {
            JSONObject jsonObject = new JSONObject(response);
            int responseType = jsonObject.getInt("responseType");
            if (responseType == 1) {
                logout();
                Log.i(ZUtility.TAG, "Logout successful");
            } else {
                Log.i(ZUtility.TAG, "Something goes wrong in logout");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears stored preferences, opens the login screen and closes this activity; other activities
     * on the back stack are not closed by this call.
     */
    private void logout() {
        ZUtility.clearPreferences(this);
        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
        startActivity(intent);
        this.finish();
    }
}
