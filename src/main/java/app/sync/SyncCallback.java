/*
 * Success and failure hooks for a sync request, each given its request id.
 */
package app.sync;

import android.content.Context;

import com.android.volley.VolleyError;

public interface SyncCallback {
  void onResponse(Context context, String response, int id);
  void onError(Context context,VolleyError error, int id);
}
