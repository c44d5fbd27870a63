/*
 * Sends HTTP requests one at a time through Volley. addToWebRequestQueue appends to a pending
 * list, and startRequestQueue dispatches its head only when no request is in flight. On success,
 * onResponse clears the in-progress flag and dispatches the next request before the caller's
 * Connectable is told. On error, every pending and queued request is dropped, a toast is shown and
 * the progress dialog is hidden before the error callback runs. The pending list and the flag are
 * per-instance state shared by these steps.
 */
package in.org.cyrifen.core.connection;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.org.cyrifen.core.utils.ProgressDialog;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RequestManager {

    public static final int POST = Request.Method.POST;
    public static final int GET = Request.Method.GET;
    /**
     * Pending requests in FIFO order; the head is removed as it is dispatched, so the in-flight
     * request is never in this list.
     */
    private ArrayList<WebRequest> webRequests=new ArrayList<>();
    /**
     * True from dispatch until that request's success or error listener runs; addToWebRequestQueue
     * reads it to decide whether to start dispatching.
     */
    boolean isRequestInProgress=false;
    public void addToWebRequestQueue(WebRequest webRequest) {
        webRequests.add(webRequest);
        // Otherwise the request just waits; the in-flight request's success path calls onResponse,
        // which takes the next one.
        if(!isRequestInProgress) {        //To check if this is the first request
            startRequestQueue();
        }
    }
    private void startRequestQueue()
    {
        // An empty list leaves the flag as it is, so after the last success it stays false and the
        // next add dispatches at once.
        if(webRequests.size()>0) {
            isRequestInProgress=true;
            WebRequest webRequest = webRequests.get(0);
            webRequests.remove(0);
            sendRequest(webRequest.getToken(),webRequest.getConnectable(), webRequest.getContext(), webRequest.getRequestType(), webRequest.getUrl(), webRequest.getParam());
        }
    }


    /**
     * param serves twice: for GET it is folded into the URL, and for every type it is returned
     * from getParams.
     */
    private void sendRequest(final int token, final Connectable connectable, final Context context, final int requestType, String url, final HashMap<String, String> param)
    {
        Log.d(ZUtility.TAG,"Sending request: URL is "+url);
        if (requestType == GET) {
            //GET requests carry the params in the query string
            url = convertToGET_URL(url, param);
        }
        final RequestQueue queue = Singleton.getmInstance(context).getRequestQueue();
        StringRequest stringRequest = new StringRequest(requestType, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Runs before the callback, so the next queued request is already sent by
                        // the time onResponseSuccess executes.
                        RequestManager.this.onResponse();
                        connectable.onResponseSuccess(context, response, token);       //Calling the function by interface to send response to required class
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clears the pending list, then cancels everything in the shared Volley
                        // queue, because the filter accepts every request, including ones this
                        // manager did not add.
                        webRequests.clear();
                        queue.cancelAll(new RequestQueue.RequestFilter() {
                            @Override
                            public boolean apply(Request<?> request) {
                                return true;
                            }
                        });
                        ZUtility.showToast(context, "Internet connection lost so new data is not available for now");
                        ProgressDialog.hideDialog();
                        Log.i(ZUtility.TAG, "volly error in request manager");
                        error.printStackTrace();
                        // Reset so that a later add starts dispatching again; the failed request
                        // is not retried here.
                        isRequestInProgress = false;
                        connectable.onResponseError(context, error, token);     //Calling the function by interface to send response to required class
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as the form body on POST; for GET they are already in the
                // query string.
                return param;
            }
        };

        // Allows 50000 ms per attempt with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Uri.Builder encodes each key and value, so special characters in params need no escaping by
     * callers.
     */
    private static String convertToGET_URL(String url, HashMap param){
        Uri.Builder builder = Uri.parse(url).buildUpon();

        Iterator it = param.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            builder.appendQueryParameter(pair.getKey().toString(), pair.getValue().toString());
        }
        return builder.build().toString();
    }


    /**
     * Reached only from the success listener; the error path resets the flag itself and does not
     * dispatch further.
     */
    private void onResponse()
    {
        isRequestInProgress=false;
        startRequestQueue();
    }
}
