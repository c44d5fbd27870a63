/*
 * Builds login-related HTTP POST requests and queues them on a shared RequestManager; every method
 * returns nothing. Each request passes the caller's Connectable and an integer code to WebRequest.
 * Login sends the entered credentials and a device key from ZUtility. The access-policy and logout
 * requests send the current user id and secret code from UserController, plus the same device key.
 * The update check sends the installed app's version name.
 */
package in.org.cyrifen.core.db.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.Request;

import in.org.cyrifen.core.connection.Connectable;
import in.org.cyrifen.core.connection.RequestManager;
import in.org.cyrifen.core.connection.WebRequest;
import in.org.cyrifen.core.db.model.Login;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.HashMap;

public class LoginController {

    /**
     * Each code is the first WebRequest argument and is distinct per kind of request.
     */
    public static final int LOGIN_REQUEST_TOKEN = 16;
    public static final int ACCESS_POLICY_REQUEST = 20;
    public static final int LOGOUT_REQUEST_TOKEN = 22;
    public static final int UPDATE_REQUEST_TOKEN = 27;
    public static final int DOWNLOAD_APK_REQUEST_TOKEN = 29;

    public static LoginController mInstance;
    /**
     * A single RequestManager per controller, shared by every call because getInstance always
     * returns the same object.
     */
    RequestManager requestManager = new RequestManager();

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LoginController getInstance() {
        if (mInstance == null) {
            mInstance = new LoginController();
        }
        return mInstance;
    }



    public void makeUpdateRequest(Context context, Connectable connectable) {
        // Without a network this returns silently, with no toast, unlike the access-policy and
        // logout requests.
        if (ZUtility.isNetworkAvailable(context)) {
            String url = "https://server.example/AppUpdate/getAppUpdateInfoEnumerator";
            String version="";
            try {
                PackageInfo packageInfo =context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version=packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            HashMap<String, String> param = new HashMap<>();
            param.put("version", version);

            WebRequest updateRequest = new WebRequest(LoginController.UPDATE_REQUEST_TOKEN, connectable, context, Request.Method.POST, url, param);
            requestManager.addToWebRequestQueue(updateRequest);
        }
    }
    public void makeLoginRequest(Context context, Connectable connectable, Login loginModel) {
        // There is no network check here, so the request is queued whether or not a connection
        // exists.
        String url = "https://server.example/User/getLoginMobile";

        HashMap<String, String> param = new HashMap<>();
        param.put("userid", loginModel.getUsername());
        param.put("password", loginModel.getPassword());
        param.put("connectid", ZUtility.getUniqueKey(context));

        // Only the username is logged; the password goes into the parameters alone.
        Log.i(ZUtility.TAG, "Username: " + loginModel.getUsername());
        WebRequest loginRequest = new WebRequest(LoginController.LOGIN_REQUEST_TOKEN, connectable, context, Request.Method.POST, url, param);
        requestManager.addToWebRequestQueue(loginRequest);
    }

    public void makeAccessPoliciesRequest(Context context, Connectable connectable) {
        // Shows a toast and queues nothing when offline.
        if (!ZUtility.isNetworkAvailable(context)) {
            ZUtility.showToast(context, "Network not available");
        } else {
            String url = "https://server.example/User/getAccessPolicyMobile";
            HashMap<String, String> param = new HashMap<>();
            param.put("userid", UserController.getUserId());
            param.put("tokenid", UserController.getSecretCodeForCurrentUser());
            param.put("connectid", ZUtility.getUniqueKey(context));
            WebRequest loginRequest = new WebRequest(LoginController.ACCESS_POLICY_REQUEST, connectable, context, Request.Method.POST, url, param);
            requestManager.addToWebRequestQueue(loginRequest);
        }

    }

    public void makeLogoutRequest(Context context, Connectable connectable) {
        if (!ZUtility.isNetworkAvailable(context)) {
            ZUtility.showToast(context, "Network not available");
        } else {
            // Sends the same three parameters as the access-policy request; only the endpoint and
            // the request code differ.
            String url = "https://server.example/User/getLogoutMobile";
            HashMap<String, String> param = new HashMap<>();
            param.put("userid", UserController.getUserId());
            param.put("tokenid", UserController.getSecretCodeForCurrentUser());
            param.put("connectid", ZUtility.getUniqueKey(context));
            WebRequest loginRequest = new WebRequest(LoginController.LOGOUT_REQUEST_TOKEN, connectable, context, Request.Method.POST, url, param);
            requestManager.addToWebRequestQueue(loginRequest);
        }
    }
}
