/*
 * Android broadcast receiver whose onReceive asks ZUtility.isNetworkAvailable, for each broadcast
 * it receives, whether the given context has network access.
 */
package in.org.cyrifen.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.org.cyrifen.core.utils.ZUtility;

public class NetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if(ZUtility.isNetworkAvailable(context)){
        }
    }
}
