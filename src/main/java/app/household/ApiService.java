/*
 * Builds parameter maps for three server calls (access policy, login and update check), wraps each
 * in a POST SyncRequest with the caller's callback, and adds it to one SyncRequestQueue.
 * getInstance keeps one shared ApiService, so calls made through it share a single queue. Results
 * reach the caller only through the SyncCallback, and none of the methods return a value.
 */
package app.household;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.Request;

import app.model.TextPair;
import app.sync.SyncCallback;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;

import java.util.HashMap;

public class ApiService {

    /**
     * getInstance sets this lazily. The public constructor can still create separate instances,
     * and each of those gets its own queue.
     */
    public static ApiService instance;
    SyncRequestQueue requestQueue;

    public ApiService() {
        requestQueue = new SyncRequestQueue();
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot both see null and create
     * two instances.
     */
    public static synchronized ApiService getInstance() {
        if (instance == null) {
            instance = new ApiService();
        }
        return instance;
    }

    public void fetchAccessPolicy(Context context, SyncCallback responseCallback) {
        // When offline, this shows a toast and returns without enqueuing anything, so
        // responseCallback is not invoked for this call.
        if (!AppUtils.isNetworkConnected(context)) {
            AppUtils.showToast(context, "Network not available");
            return;
        }
        HashMap params = new HashMap();
        // The user id and token come from whichever user UserTable currently reports as signed in.
        params.put("userid", UserTable.getCurrentUserName());
        params.put("tokenid", UserTable.getCurrentSecretCode());
        params.put("connectid", AppUtils.getUniqueId(context));
        // Only the parameter names are printed so the token stays out of the output
        System.out.println("params accesspolicy" + params.keySet().toString());

        SyncRequest syncRequest = new SyncRequest(20, responseCallback, context, Request.Method.POST, "https://portal.example/User/getAccessPolicyMobile", params);
        requestQueue.enqueue(syncRequest);
    }


    /**
     * Unlike the other two calls, there is no connectivity check here; the request is enqueued
     * whatever the network state.
     */
    public void login(Context context, SyncCallback responseCallback, TextPair pair) {
        HashMap params = new HashMap();
        params.put("userid", pair.getFirst());
        params.put("password", pair.getSecond());
        params.put("app_version", SyncConfig.getVersionName(context));
        params.put("connectid", AppUtils.getUniqueId(context));

        Log.i(AppUtils.publicAppPackage, "Username: "+pair.getFirst());

        SyncRequest syncRequest = new SyncRequest(16, responseCallback, context, Request.Method.POST, "https://portal.example/User/getLoginMobile", params);
        requestQueue.enqueue(syncRequest);
    }

    public void fetchAppUpdate(Context context, SyncCallback responseCallback) {
        // When offline, this returns silently, with no toast and no callback.
        if (!AppUtils.isNetworkConnected(context)) return;
        String versionName = "";
        // If the package lookup throws, versionName stays "" and the request is still sent with an
        // empty version.
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        HashMap params = new HashMap();
        params.put("version", versionName);
        SyncRequest syncRequest = new SyncRequest(27, responseCallback, context, Request.Method.POST, "https://portal.example/AppUpdate/getAppUpdateInfoEnumerator", params);
        requestQueue.enqueue(syncRequest);
    }
}
