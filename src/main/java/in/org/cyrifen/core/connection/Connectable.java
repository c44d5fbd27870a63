/*
 * Callbacks through which a request's owner receives its outcome; each one carries the int token
 * the request was sent with, so one implementer can tell its requests apart.
 */
package in.org.cyrifen.core.connection;

import android.content.Context;

import com.android.volley.VolleyError;

public interface Connectable {
    public void onResponseSuccess(Context context,String response, int token);
    public void onResponseError(Context context,VolleyError error, int token);
    public void onResponseNull(Throwable e,int token);
    public void onResponseException(Throwable e,int token);
}
