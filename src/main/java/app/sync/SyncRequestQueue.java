package app.sync;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.util2.AppUtils;
import app.util2.ProgressDialogHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Sends queued requests one at a time: the next request goes out only after
 * the previous one succeeded. On an error all pending requests are dropped.
 */
public class SyncRequestQueue {

	private ArrayList pendingRequests = new ArrayList();
	/**
	 * True from the moment a request is sent until its success or error handler runs or it is
	 * cancelled. enqueue only starts a send while this is false.
	 */
	boolean busy = false;
	private static String buildUrl(String requestUrl, HashMap parameters) {
		Uri.Builder builder = Uri.parse(requestUrl).buildUpon();

		for (Map.Entry entry : (Set<Map.Entry>) parameters.entrySet()) {

			// Keys and values are converted with toString() and URL-encoded by Uri.Builder.
			String keyStr = entry.getKey().toString();
			String valueStr = entry.getValue().toString();
			builder.appendQueryParameter(keyStr, valueStr);
		}
		System.out.println("URL IS" + builder.build().toString());
		return builder.build().toString();

	}

	private void onRequestDone() {
		// Must be cleared before sendNext, which sets it again only when another request is
		// waiting.
		busy = false;
		sendNext();

	}

	/**
	 * Builds one request on the shared queue. Success moves on to the next pending request; an
	 * error stops the whole chain.
	 */
	private void sendRequest(final int id, final SyncCallback callback,
			final Context context,
			int method, String url,
			final HashMap parameters) {

		Log.d(AppUtils.publicAppPackage, "Sending request: URL is is " + url);
		Request volleyRequest;
		String requestUrl = url;
		// method 0 is GET, so the parameters go into the query string
		if (method == Request.Method.GET) {
			requestUrl = buildUrl(requestUrl, parameters);
		}

		final RequestQueue queue = RequestQueueHolder
				.getInstance(context)
				.getRequestQueue();
		volleyRequest = new StringRequest(
				method,
				requestUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						handleResponse(response);
					}

					/**
					 * Handle successful http post request
					 * 
					 * @param response
					 *            http response string
					 */
					public void handleResponse(String response) {
						// The next request is sent before this callback runs, so requests enqueued
						// inside the callback go after those already pending.
						onRequestDone();
						callback.onResponse(context, response, id);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Pending requests are dropped without their callbacks being called.
						pendingRequests.clear();

						// The filter matches every request, so this cancels everything on the
						// shared queue, including requests not sent through this class.
						queue.cancelAll(new RequestQueue.RequestFilter() {
							@Override
							public boolean apply(Request<?> request) {
								return true;
							}
						});
						AppUtils.showToast(context,
										"Internet connection lost so new data is not available for now");
						ProgressDialogHolder.dismissDialog();
						Log.i(AppUtils.publicAppPackage,
								"volly error in request manager");
						error.printStackTrace();
						// sendNext is not called here, so the queue stays idle until the next
						// enqueue.
						busy = false;
						callback.onError(context, error,id);
					}
				})

		{
			@Override
			public void cancel() {
				// Cancelled by any queue's error handler, this request never calls back: this queue
				// is free again and drops what it held, as its own error path does.
				super.cancel();
				pendingRequests.clear();
				busy = false;
			}

			@Override
			protected Map getParams() {
				// Returns the same map on every call, including for method 0, whose parameters are
				// also already in the URL.
				return parameters;
			}

		};
		int socketTimeout = 50000;// 50 seconds
		// A timeout of 50000 ms is passed together with the arguments 1 and 1.0f.
		DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
		volleyRequest.setRetryPolicy(policy);

		queue.add(volleyRequest);
	}

	/**
	 * Takes requests first in, first out: it removes the head before sending it.
	 */
	private void sendNext() {
		if (pendingRequests.size() > 0) {
			busy = true;
			SyncRequest nextRequest = (SyncRequest) pendingRequests.get(0);
			pendingRequests.remove(0);
			sendRequest(
					nextRequest.getId(),
					nextRequest.getCallback(),
					nextRequest.getContext(),
					nextRequest.getMethod(),
					nextRequest.getUrl(),
					nextRequest.getParams());

		}

	}

	public void enqueue(SyncRequest newRequest) {

		pendingRequests.add(newRequest);

		if (!busy) {
			sendNext();
		}

	}
}
