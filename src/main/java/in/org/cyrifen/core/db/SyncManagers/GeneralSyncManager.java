/*
 * Shared base for the table sync managers. It receives network callbacks as a Connectable and
 * forwards server-to-client replies to the subclass's serverToClientDataReceived. On a network
 * error it shows a retry dialog that either quits the app or restarts SyncActivity with the last
 * sync action. Subclasses supply the request setup, the reply handling and the row insertion.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.android.volley.VolleyError;

import in.org.cyrifen.core.connection.Connectable;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.R;
import in.org.cyrifen.geetadmin.settings.SyncActivity;

import org.json.JSONObject;

public abstract class GeneralSyncManager implements Connectable {
    /**
     * Token attached to download requests. Subclasses use it so their replies are routed back to
     * serverToClientDataReceived.
     */
    static final int SYNC_SERVER_TO_CLIENT = 16;

    abstract void serverToClientDataReceived(Context context, JSONObject responseObject);

    abstract void insertServerData(Context context) throws Exception;

    abstract void syncServerToClient(Context context, int requestNo, ZMasterSyncManager masterSyncManager);

    @Override
    public void onResponseSuccess(Context context, String response, int token) {
        try {
            // The body is parsed before the token is checked, so a reply that is not a JSON object
            // is printed and dropped for any token.
            JSONObject allData = new JSONObject(response);
            if (token == SYNC_SERVER_TO_CLIENT) {
                serverToClientDataReceived(context, allData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResponseError(final Context context, VolleyError error, int token) {
        // The dialog cannot be cancelled, so the user has to choose quit or retry. The context is
        // cast to Activity in both handlers, so it must be one.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_retry_sync);
        dialog.setCancelable(false);

        Button btnQuit = (Button) dialog.findViewById(R.id.btn_quit);
        btnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ((Activity) context).finishAffinity();
                // Ends the process after finishing every activity in the task.
                System.exit(0);
            }
        });
        dialog.show();

        Button btnRetry = (Button) dialog.findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network the dialog stays open and only a toast is shown.
                if (!ZUtility.isNetworkAvailable(context)) {
                    ZUtility.showToast(context, context.getString(R.string.internet_not_available));
                } else {
                    dialog.dismiss();
                    ((Activity) context).finish();

                    Intent intent = new Intent(context, SyncActivity.class);
                    intent.putExtra("OPEN_TYPE", ZUtility.LastSyncAction);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResponseNull(Throwable throwable, int requestNo) {

    }

    @Override
    public void onResponseException(Throwable throwable, int requestNo) {

    }


}
