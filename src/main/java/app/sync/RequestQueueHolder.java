package app.sync;

import android.content.Context;

import app.network.NetworkRequestQueue;
import app.network.tools.NetworkQueueFactory;

/**
 * Process-wide holder of a single request queue.
 */
public class RequestQueueHolder {
	private static RequestQueueHolder instance;
	private NetworkRequestQueue requestQueue;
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

	public NetworkRequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Built from the application context, not the caller's context.
			requestQueue = NetworkQueueFactory
					.create(appContext.getApplicationContext());
		}

		return requestQueue;
	}
}
