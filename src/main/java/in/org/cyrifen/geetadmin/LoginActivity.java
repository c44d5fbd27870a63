/*
 * Login screen that checks a user id and password and either verifies them locally or signs in
 * through the server, then loads the user's access and region data before moving on. Input goes
 * through attemptLogin. A returning user's password is compared with the stored hash, while a new
 * login is sent through ApiService with this activity as the callback. Server replies come back
 * through onResponse, which routes them by request tag. A successful login saves the user record
 * and then requests the access policy, whose reply fills the record and opens the next screen.
 * Both handlers read and save the same UserTable current-user record.
 */
package in.org.cyrifen.geetadmin;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.SignInMethodQueryResult;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import app.common.BaseActivity;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import app.household.ApiService;
import app.household.SettingsStore;
import app.household.UserTable;
import app.model.CourseDetail;
import app.model.TextPair;
import app.sync.SyncCallback;
import app.sync2.SyncManager;
import app.util2.AppUtils;
import app.util2.HexAesCipher;

import in.org.cyrifen.geetadmin.settings.ChangeDefaultSettingsActivity;
import in.org.cyrifen.geetadmin.settings.SyncActivity;

import design.DesignIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SyncCallback so it can pass itself to ApiService as both context and callback;
 * replies then arrive in onResponse or onError with the request tag that selects the handler.
 */
public class LoginActivity extends BaseActivity implements SyncCallback {
    private EditText usernameField;
    private EditText passwordField;
    private Button loginButton;
    private View progressView;
    private View loginForm;
    private Button switchAccountButton;
    private TextView titleView;
    private TextView userNameView;
    /**
     * Set in onCreate from whether a stored user exists; when false and a user is stored,
     * attemptLogin checks the password locally and makes no network call.
     */
    private boolean isFirstLogin;
    /**
     * Only assigned when onCreateDialog is asked for dialog id 0.
     */
    private ProgressDialog progressDialog;

    /**
     * Handles the access-policy reply. On responseType 1 it stores the access list and region data
     * on the current user and then leaves the screen. On -1 and 0 it shows the same error, and any
     * other value is ignored. JSON and other exceptions are only printed, so the user sees no
     * message for a malformed reply.
     */
    private void handleAccessPolicyResponse(String responseString) {
        int result = -1;
        Log.i(app.util2.AppUtils.publicAppPackage, "Access policy's response: " + responseString);
        System.out.println("response is" + responseString);
        try {
            JSONObject jResut = new JSONObject(responseString);
            result = jResut.getInt("responseType");
            switch (result) {
                case -1:
                    Log.i(app.util2.AppUtils.publicAppPackage, "Something goes wrong in login. Response is " + responseString);
                    showError("Unable to complete login. Please try again.");
                    break;
                case 1:
                    JSONArray policyArray = jResut.getJSONArray("accessPolicy");
                    // Builds a comma-terminated list, so ["a","b"] becomes "a,b," and an empty
                    // array gives "".
                    String access = "";
                    for (int i = 0; i < policyArray.length(); i++) {
                        access = access + policyArray.getString(i) + ",";
                    }

                    JSONObject jRegion = new JSONObject((jResut.getString("regionPolicy")));
                    CourseDetail loginInfo = UserTable.getCurrentUser();
                    // Compares without regard to case. Tables are cleared only when a non-empty
                    // stored policy differs from the new one, so a first login with no stored
                    // policy clears nothing.
                    if (app.util2.AppUtils.isNonEmpty(loginInfo.getAccessPolicy()) && !loginInfo.getAccessPolicy().equalsIgnoreCase(access)) {
                        Log.i(app.util2.AppUtils.publicAppPackage, "Access policy changed");
                        SyncManager.clearAllTables();
                    }

                    loginInfo.setAccessPolicy(access);
                    String region = "";

                    // Region defaults are copied only when no default region is stored, so a
                    // user's later region choice survives a re-login. The saved copies and region
                    // status are set in the same pass.
                    if (!app.util2.AppUtils.isNonEmpty(loginInfo.getDefaultRegion())) {
                        loginInfo.setDefaultRegion(jRegion.getString("defaultRegion"));
                        loginInfo.setCurrentRegion(jRegion.getString("currentRegion"));
                        loginInfo.setCurrentDistrict(jRegion.getString("currentDistrict"));
                        loginInfo.setCurrentState(jRegion.getString("currentState"));
                        loginInfo.setCurrentTehsil(jRegion.getString("currentTehsil"));
                        loginInfo.setCurrentVillage(jRegion.getString("currentVillage"));
                        loginInfo.setCurrentStateName(jRegion.getString("currentStateName"));
                        loginInfo.setCurrentDistrictName(jRegion.getString("currentDistrictName"));
                        loginInfo.setCurrentTehsilName(jRegion.getString("currentTehsilName"));
                        loginInfo.setCurrentVillageName(jRegion.getString("currentVillageName"));
                        loginInfo.setSavedDefaultRegion(loginInfo.getDefaultRegion());
                        loginInfo.setSavedCurrentRegion(loginInfo.getCurrentRegion());
                        // Keeps the record in step with the server's region values from the start.
                        loginInfo.setRegionStatus((long) 1);
                    }

                    // Code lists are cleaned as plain text by dropping brackets and double quotes.
                    // For example, ["12","34"] becomes "12,34" with no trailing comma, unlike the
                    // name lists below.
                    region = jRegion.getString("village_code").replace("[", "").replace("]", "").replaceAll("\"", "");
                    loginInfo.setVillageCodes(region);
                    region = jRegion.getString("state_code").replace("[", "").replace("]", "").replaceAll("\"", "");
                    loginInfo.setStateCodes(region);
                    region = jRegion.getString("tehsil_code").replace("[", "").replace("]", "").replaceAll("\"", "");
                    loginInfo.setTehsilCodes(region);
                    region = jRegion.getString("district_code").replace("[", "").replace("]", "").replaceAll("\"", "");
                    loginInfo.setDistrictCodes(region);

                    region = jRegion.getString("village_parent").replace("[", "").replace("]", "").replaceAll("\"", "");
                    loginInfo.setVillageParents(region);
                    region = jRegion.getString("district_parent").replace("[", "").replace("]", "").replaceAll("\"", "");
                    loginInfo.setDistrictParents(region);
                    region = jRegion.getString("tehsil_parent").replace("[", "").replace("]", "").replaceAll("\"", "");
                    loginInfo.setTehsilParents(region);

                    region = jRegion.getString("state_name").replace("[", "").replace("]", "").replaceAll("\"", "");
                    loginInfo.setStateNames(region);

                    // Name lists are parsed as real JSON arrays and joined with a trailing comma.
                    // For example, ["Alpha","Beta"] becomes "Alpha,Beta,".
                    JSONArray array = new JSONArray(jRegion.getString("village_name"));
                    region = "";
                    for (int i = 0; i < array.length(); i++) {
                        region += array.get(i) + ",";
                    }
                    loginInfo.setVillageNames(region);

                    array = new JSONArray(jRegion.getString("tehsil_name"));
                    region = "";
                    for (int i = 0; i < array.length(); i++) {
                        region += array.get(i) + ",";
                    }
                    loginInfo.setTehsilNames(region);

                    array = new JSONArray(jRegion.getString("district_name"));
                    region = "";
                    for (int i = 0; i < array.length(); i++) {
                        region += array.get(i) + ",";
                    }
                    loginInfo.setDistrictNames(region);

                    // Saved once, after every field above is set, so a JSON error part way through
                    // leaves the stored record unchanged.
                    UserTable.getInstance().save(loginInfo);

                    // A failure to open the next screen still closes this one.
                    try {
                        // Goes to the main screen when default settings exist; otherwise the user
                        // is sent to set them first.
                        if (SettingsStore.hasDefaultSettings())
                            openMainScreen();
                        else {
                            Intent intent = new Intent(LoginActivity.this, ChangeDefaultSettingsActivity.class);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                    break;
                case 0:
                    showError("Unable to complete login. Please try again.");
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates both fields, then picks the local or the server login. The password is checked
     * before the user id, so when both fail, focusView ends on the user id field and that field
     * gets focus.
     */
    private void attemptLogin() {
        // Reset errors.
        usernameField.setError(null);
        passwordField.setError(null);

        // Store values at the time of the login attempt.
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(ResourceIdsString.error_field_required));
            focusView = passwordField;
            cancel = true;
        } else if (!isValidPassword(password)) {
            passwordField.setError(getString(ResourceIdsString.error_invalid_password));
            focusView = passwordField;
            cancel = true;
        }

        // Check for a valid user id.
        if (TextUtils.isEmpty(username)) {
            usernameField.setError(getString(ResourceIdsString.error_field_required));
            focusView = usernameField;
            cancel = true;
        } else if (!isValidUserId(username)) {
            usernameField.setError(getString(ResourceIdsString.error_invalid_user_id));
            focusView = usernameField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // A stored user who is not on a first login is checked offline against the saved hash.
            if (UserTable.getCurrentUser() != null && !isFirstLogin) {
                loginWithStoredCredentials();
            } else {
                // A server login needs a network connection; without one only a toast is shown and
                // the progress view is never turned on.
                if (!app.util2.AppUtils.isNetworkConnected(this)) {
                    app.util2.AppUtils.showToast(this, "Network is not available");
                    return;
                }

                showProgress(true);

                // The id and password are sent as a pair. The reply is handled by
                // handleLoginResponse through onResponse.
                TextPair loginPair = new TextPair();
                loginPair.setFirst(username);
                loginPair.setSecond(password);
                ApiService.getInstance().login(this, this, loginPair);
            }
        }
    }

    /**
     * Asks for confirmation before switching to another account. On confirm, it requires a network
     * connection and then opens SyncActivity for a result. The form is reset for a new user
     * straight away, without waiting for that result.
     */
    private void showSwitchAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(ResourceIdsString.switch_account_message);
        builder.setCancelable(true);
        builder.setPositiveButton(getString(
                ResourceIdsString.switch_account_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        // Uses the context stored in ServiceLocator during onCreate, not the
                        // dialog's own context.
                        if (!app.util2.AppUtils.isNetworkConnected(app.util2.ServiceLocator.getContext())) {
                            app.util2.AppUtils.showToast(app.util2.ServiceLocator.getContext(), "You can't login with different account while not connected to Internet.");
                            return;
                        }

                        Intent intent = new Intent(LoginActivity.this, SyncActivity.class);
                        // The open type is set both on a shared static field and as an intent
                        // extra.
                        app.util2.AppUtils.syncOpenType = 7;
                        intent.putExtra("OPEN_TYPE", app.util2.AppUtils.syncOpenType);
                        // Request code 7 is matched in onActivityResult, which clears all tables
                        // when SyncActivity returns.
                        startActivityForResult(intent, 7);

                        userNameView.setVisibility(View.GONE);
                        usernameField.setVisibility(View.VISIBLE);
                        usernameField.setText("");
                        usernameField.requestFocus();
                        titleView.setText(getString(ResourceIdsString.login_new_user));
                        loginButton.setText(getString(ResourceIdsString.login_new_user));
                        switchAccountButton.setVisibility(View.GONE);
                        passwordField.setText("");
                    }
                });
        builder.setNegativeButton(getString(
                ResourceIdsString.switch_account_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks the server for app-update information with this activity as the callback. A reply read
     * in onResponse case 27 can show the update dialog.
     */
    private void fetchAppConfig() {
        ApiService.getInstance().fetchAppUpdate(this, this);
    }

    /**
     * Encrypts the typed password with the default key and compares the result with the stored
     * string. It matches only if encryptWithDefaultKey gives the same output for the same password
     * as it did when handleLoginResponse stored it. A null stored hash always fails. The caller
     * has already checked that a current user exists.
     */
    private void loginWithStoredCredentials() {
        CourseDetail loginInfo = UserTable.getCurrentUser();
        String inputPasswordHash = HexAesCipher.encryptWithDefaultKey(passwordField.getText().toString());
        String savedHash = loginInfo.getPasswordHash();
        if (savedHash != null && savedHash.equals(inputPasswordHash)) {
            loginInfo.setLoggedIn(true);
            UserTable.getInstance().save(loginInfo);
            openMainScreen();
        } else
            showError(getString(ResourceIdsString.error_incorrect_password));
    }

    /**
     * finish only schedules this activity to close, so startActivity on the next line still runs.
     */
    private void openMainScreen() {
        finish();
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
    }

    private boolean isValidUserId(String userId) {
        return userId.length() > 1;
    }

    private boolean isValidPassword(String password) {
        return password.length() > 1;
    }

    /**
     * Runs after the sign-in-method lookup. An empty method list means no account exists, so one
     * is created; otherwise the user signs in. The results of sign-in and create are not observed.
     * A failed lookup is only logged.
     */
    private static void ensureFirebaseUser(FirebaseAuth mAuth, String uemail, String upassword, Task<SignInMethodQueryResult> task) {
        if (task.isSuccessful()) {
            boolean userExists = !task.getResult().getSignInMethods().isEmpty();
            if (userExists) {
                mAuth.signInWithEmailAndPassword(uemail, upassword);
            } else {
                mAuth.createUserWithEmailAndPassword(uemail, upassword);
            }
        } else {
            Log.e("AUTH", "Check failed", task.getException());
        }
    }

    /**
     * Handles the login reply. The "text" field is read before the switch, so a reply without it
     * throws and is dropped even on success. Type 1 uses the server's user id and org and also
     * signs in to Firebase. Type 2 uses the typed user id and skips Firebase and the org
     * preference. Both types save the user record and then request the access policy.
     */
    private void handleLoginResponse(String responseString) {
        Log.i(app.util2.AppUtils.publicAppPackage, "Login request's response received");

        int result = -1;
        try {
            JSONObject jResut = new JSONObject(responseString);
            result = jResut.getInt("responseType");
            String message = jResut.getString("text");
            switch (result) {
                case -1:
                    showError(message);
                    break;
                case 1:
                    final String token = jResut.getString("tokenid");
                    final String userName = jResut.getString("userid");
                    final String org = jResut.getString("org");

                    // Sign in to Firebase with the user's own password, creating the account first
                    // if it does not exist yet.
                    FirebaseAuth mAuth = FirebaseAuth.getInstance();
                    // The account address is built from the server's user id and org. For example,
                    // userid "u1" with org "o2" gives "user.u1.o2" followed by the fixed domain.
                    final String uemail = "user." + userName + "." + org + "@accounts.example";
                    final String upassword = passwordField.getText().toString();
                    // The lookup runs asynchronously. The local record below is saved and the
                    // access policy is requested without waiting for Firebase.
                    mAuth.fetchSignInMethodsForEmail(uemail)
                            .addOnCompleteListener(task -> {
                                ensureFirebaseUser(mAuth, uemail, upassword, task);
                            });

                    // An existing record is reused so its region fields and saved settings are
                    // kept.
                    CourseDetail loginInfo = UserTable.getCurrentUser();
                    if (loginInfo == null) {
                        loginInfo = new CourseDetail();
                    }
                    loginInfo.setUserId(userName);

                    // The stored hash is what loginWithStoredCredentials later compares against
                    // for offline logins.
                    loginInfo.setPasswordHash(HexAesCipher.encryptWithDefaultKey(passwordField.getText().toString()));

                    loginInfo.setToken(token);

                    loginInfo.setLoggedIn(true);

                    loginInfo.setLoginState(AppUtils.LoginState.Logined.getCode());

                    UserTable.getInstance().save(loginInfo);

                    app.util2.AppUtils.savePref(this, "userid", userName);
                    app.util2.AppUtils.savePref(this, "org", org);

                    // Continues the login chain; handleAccessPolicyResponse finishes it and leaves
                    // the screen.
                    ApiService.getInstance().fetchAccessPolicy(this, this);
                    break;
                case 2:
                    final String tokenId = jResut.getString("tokenid");

                    CourseDetail loginInfo1 = UserTable.getCurrentUser();

                    if (loginInfo1 == null) {
                        loginInfo1 = new CourseDetail();
                    }
                    // The type 2 reply has no user id field, so the value comes from the input
                    // field, which returning users have filled in onCreate.
                    loginInfo1.setUserId(usernameField.getText().toString());

                    loginInfo1.setPasswordHash(HexAesCipher.encryptWithDefaultKey(passwordField.getText().toString()));

                    loginInfo1.setToken(tokenId);

                    loginInfo1.setLoggedIn(true);

                    app.util2.AppUtils.savePref(this, "userid", usernameField.getText().toString());
                    loginInfo1.setLoginState(AppUtils.LoginState.Logined.getCode());

                    UserTable.getInstance().save(loginInfo1);

                    ApiService.getInstance().fetchAccessPolicy(this, this);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up Firebase, permissions and the form. It then shows either the returning-user layout
     * or the new-user layout, depending on whether a stored user exists, and starts the update
     * check.
     */
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        FirebaseApp.initializeApp(getApplicationContext());
        // On API 33 and above location and phone permissions are checked; on older releases
        // storage permissions are checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            checkLocationAndPhonePermissions();
        else
            checkStoragePermissions();
        // A VM policy built with no detections replaces any earlier one.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        setContentView(ResourceIdsLayout.activity_login);

        // Other code, such as the switch-account dialog, reads this context from ServiceLocator.
        app.util2.ServiceLocator.setContext(this);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
            // Request code 1 is the case logged in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
        // Set up the login form.
        usernameField = findViewById(ResourceIdsPrimary.user_id_input);
        passwordField = findViewById(ResourceIdsPrimary.password_input);

        usernameField.setText("");
        passwordField.setText("");

        loginButton = findViewById(ResourceIdsPrimary.login_button);
        loginForm = findViewById(ResourceIdsPrimary.login_form);
        progressView = findViewById(ResourceIdsPrimary.login_progress);

        switchAccountButton = findViewById(ResourceIdsPrimary.switch_account_button);
        titleView = findViewById(ResourceIdsPrimary.title_text);
        userNameView = findViewById(ResourceIdsPrimary.user_name_text);

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Accepts either the custom IME action id or IME_NULL, which a hardware Enter key
                // produces.
                if (id == ResourceIdsPrimary.login_action || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        switchAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSwitchAccountDialog();
            }
        });

        CourseDetail loginInfo = UserTable.getCurrentUser();
        if (loginInfo != null) {
            isFirstLogin = false;
            switchAccountButton.setVisibility(View.VISIBLE);
            titleView.setText(getString(ResourceIdsString.login_existing_user));
            loginButton.setText(getString(ResourceIdsString.login_existing_user));

            usernameField.setVisibility(View.GONE);
            userNameView.setText(loginInfo.getUserId());
            userNameView.setVisibility(View.VISIBLE);

            usernameField.setText(loginInfo.getUserId());
        } else {
            isFirstLogin = true;
            switchAccountButton.setVisibility(View.GONE);
        }

        fetchAppConfig();
    }

    /**
     * Only id 0 produces a dialog: a horizontal progress bar out of 100 that the user can cancel.
     * It is shown here as well as returned.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                // progress dialog
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Downloading file. Please wait...");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(true);
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }

    /**
     * Request code 786 is handled in onRequestPermissionsResult, which follows a grant with the
     * camera request.
     */
    private void requestStoragePermission() {
        requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 786);
    }

    /**
     * Request code 788 is handled in onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        requestPermissions(
                new String[]{Manifest.permission.CAMERA}, 788);
    }

    /**
     * Routes permission results by request code. A storage grant (786) leads to the camera
     * request, and 787 leads to the storage request. Code 788 calls super and returns only when
     * its condition holds; otherwise control falls into case 23, which reads the first result and
     * returns without calling super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(app.util2.AppUtils.publicAppPackage, "Granted");
                } else {
                    Log.i(app.util2.AppUtils.publicAppPackage, "Denied");
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;

            case 786:
                if (requestCode == 786 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int writeExternalStorageResult = grantResults[0];
                    if (writeExternalStorageResult == 0) {
                        requestCameraPermission();
                    }
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;

            case 787:
                if (requestCode == 787 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int cameraPermissionResult = grantResults[0];
                    if (cameraPermissionResult == 0) {
                        requestStoragePermission();
                    }
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;

            case 788:
                if (requestCode == 787 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    return;
                }
                // falls through

            case 23:
                if (grantResults.length > 0) {
                    int locationPermissionResult = grantResults[0];
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, with its secondary text hidden. The only button
     * opens a web page through ACTION_VIEW, and nothing in its listener dismisses the dialog.
     */
    public void showUpdateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsLayout.dialog_update);
        dialog.setCancelable(false);
        TextView messageView = (TextView) dialog.findViewById(ResourceIdsPrimary.dialog_message);
        messageView.setText(ResourceIdsString.update_available_message);

        TextView secondaryTextView = (TextView) dialog.findViewById(ResourceIdsPrimary.dialog_secondary_text);
        secondaryTextView.setVisibility(View.GONE);

        Button updateBtn = (Button) dialog.findViewById(ResourceIdsPrimary.update_button);

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent urlIntent = new Intent("android.intent.action.VIEW");
                urlIntent.setData(Uri.parse("https://updates.example/"));
                startActivity(urlIntent);
            }
        });
        dialog.show();
    }

    @Override
    public void onResponse(Context context, String responseString, int requestTag) {
        switch (requestTag) {

            case 20:
                handleAccessPolicyResponse(responseString);
                break;
            case 16:
                handleLoginResponse(responseString);
                break;

            case 27: {
                try {
                    JSONObject jOutput = new JSONObject(responseString);
                    int iResult = jOutput.getInt("responseType");

                    if (iResult == 1) {
                        // "text" holds an array of JSON strings, each parsed again. Every element
                        // whose available_update is above zero shows its own dialog, so two such
                        // elements show two dialogs.
                        JSONArray jArray = jOutput.getJSONArray("text");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jobj = new JSONObject(jArray.getString(i));
                            System.out.println("app update" + jobj.toString());
                            if (jobj.getInt("available_update") > 0) {
                                showUpdateDialog();
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onError(Context context, VolleyError volleyError, int requestTag) {

    }

    /**
     * Shows the progress UI and hides the login form.
     */
    private void showProgress(final boolean show) {
        // Uses the platform's short animation duration for both fades.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Visibility is set at once and again when the animation ends, so the final state is in
        // place even if the fade is cut short.
        loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
        loginForm.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, every activity in the task is finished and the process
        // ends.
        super.onBackPressed();
        finishAffinity();
        System.exit(0);

    }


    /**
     * Also hides the progress view, so the form returns, and shows the message both as a toast and
     * as a red, centred snackbar anchored to the form.
     */
    private void showError(String error) {
        showProgress(false);

        app.util2.AppUtils.showToast(this, error);

        Snackbar snackbar = Snackbar
                .make(loginForm, error, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(DesignIds.snackbar_text);
        textView.setTextColor(Color.RED);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After SyncActivity returns for a switch of account, all tables are cleared whatever the
        // result code; any exception is only printed.
        if (requestCode == 7) {
            try {
                SyncManager.clearAllTables();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
