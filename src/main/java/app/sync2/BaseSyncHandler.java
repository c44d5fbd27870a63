/*
 * Base for the table sync handlers. onResponse parses every reply body as JSON and passes type 16
 * replies to the subclass's handleResponse. onError shows a blocking dialog that either quits the
 * app or reopens SyncActivity. Subclasses provide startSync, which sends the first request, and
 * handleResponse, which acts on the parsed reply.
 */
package app.sync2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import in.org.cyrifen.geetadmin.settings.SyncActivity;

import org.json.JSONObject;

import com.android.volley.VolleyError;

import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import app.sync.SyncCallback;
import app.util2.AppUtils;

public abstract class BaseSyncHandler implements SyncCallback {
    @Override
    public void onResponse(Context context, String responseBody, int requestType) {
        try {
            JSONObject main = new JSONObject(responseBody);
            // Other request types are ignored. A body that is not valid JSON is reported through onError.
            if (requestType == 16){
                System.out.println("response of data"+main.toString());
                handleResponse(context,main);
            }
        } catch (Exception e) {
            // A parse failure and anything handleResponse throws both end up here, so a type 16
            // request shows the error dialog.
            e.printStackTrace();
            if (requestType == 16) {
                onError(context, new VolleyError(e), requestType);
            }
        }
    }

    abstract void handleResponse(Context context, JSONObject main);

    abstract void startSync(Context applicationContext, int syncMode, SyncManager callback);


    @Override
    public void onError(final Context context, VolleyError error, final int requestType) {
        // Both button handlers cast the context to Activity, so callers must pass an Activity and
        // not an application context.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsLayout.dialog_sync_error);
        // The user can close the dialog only through exit or retry.
        dialog.setCancelable(false);
        Button exit = (Button) dialog.findViewById(ResourceIdsPrimary.btn_exit);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                (((Activity) context)).finishAffinity();
                System.exit(0);
            }
        });

        dialog.show();
        Button retry = (Button) dialog.findViewById(ResourceIdsPrimary.btn_retry);

        retry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When there is no network, the dialog stays open after the toast so retry can be
                // pressed again.
                if (!AppUtils.isNetworkConnected(context)) {
                    AppUtils.showToast(context, context.getString(ResourceIdsString.no_internet_connection));
                    return;
                }
                dialog.dismiss();
                ((Activity) context).finish();
                Intent intent = new Intent(context, SyncActivity.class);
                intent.putExtra("OPEN_TYPE", AppUtils.syncOpenType);
                context.startActivity(intent);
            }
        });
    }
}
