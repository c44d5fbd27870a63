/*
 * Base for sync managers that also push local data to the server. It adds a second request token
 * and routes each successful reply by token. Server-to-client replies are parsed as a JSON object
 * and client-to-server replies as a JSON array.
 */
package in.org.cyrifen.core.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.core.utils.ZUtility;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BiDirectionalSyncManager extends GeneralSyncManager {

    /**
     * Must differ from SYNC_SERVER_TO_CLIENT (16) so onResponseSuccess can tell the two reply
     * kinds apart.
     */
    static final int SYNC_CLIENT_TO_SERVER = 20;

    @Override
    public void onResponseSuccess(Context context, String response, int token) {
        try {

            Log.d(ZUtility.TAG, "Data received in bidirectional" + response);
            // The reply is parsed only for a known token; a parse or handler failure is printed
            // and not passed on.
            if (token == SYNC_SERVER_TO_CLIENT) {
                JSONObject allData = new JSONObject(response);
                serverToClientDataReceived(context, allData);
            } else if (token == SYNC_CLIENT_TO_SERVER) {
                // Upload replies are expected as a JSON array, and an object here throws.
                JSONArray allData = new JSONArray(response);
                clientToServerDataReceived(context, allData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected abstract void clientToServerDataReceived(Context context, JSONArray clientToServerData);

    abstract void syncClientToServer(Context context, ZMasterSyncManager masterSyncManager, int requestNo);

}
