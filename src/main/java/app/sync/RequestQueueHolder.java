package app.sync;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide holder of a single request queue.
 */
public class RequestQueueHolder {
	private static RequestQueueHolder instance;
	private RequestQueue requestQueue;
	private static Context appContext;

	private RequestQueueHolder(Context context) {
		// Must be set before getRequestQueue, which reads it. Only the context from the first
		// getInstance call is kept; later contexts are ignored.
		appContext = context;
		requestQueue = getRequestQueue();
	}

	public static synchronized RequestQueueHolder getInstance(Context context) {
		if (instance == null) {
			instance = new RequestQueueHolder(context);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Built from the application context, not the caller's context.
			requestQueue = newRequestQueue(appContext.getApplicationContext());
		}

		return requestQueue;
	}

	/**
	 * A Volley queue whose requests go to the server named by the system property geet.server
	 * (e.g. http://127.0.0.1:8080) in place of the scheme, host and port of each URL; without the
	 * property the URLs go as written.
	 */
	public static RequestQueue newRequestQueue(Context context) {
		return Volley.newRequestQueue(context, new HurlStack(url -> {
			String server = System.getProperty("geet.server");
			return server == null ? url : url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", server);
		}));
	}
}
