/*
 * Bundles what SyncRequestQueue needs to send one request later: id, callback, context, method,
 * URL and parameters. All are set once in the constructor and only read through getters.
 */
package app.sync;

import android.content.Context;

import java.util.HashMap;

/**
 * This class is POJO that is used to have a queue of requests.
 */
public class SyncRequest {
	/**
	 * Passed back unchanged to the callback so the caller can tell responses apart.
	 */
	private int id;
	private SyncCallback callback;
	private Context context;
	/**
	 * For GET, the queue appends these to the URL as query parameters; for other methods, they
	 * become the request's parameters.
	 */
	private HashMap params;
	private int method;

	private String url;

	public SyncRequest(int id,
			SyncCallback callback,
			Context context,
			int method,
			String url,
			HashMap params) {
		this.id = id;
		this.callback = callback;
		this.context = context;
		this.method = method;
		this.url = url;
		this.params = params;
	}

	public SyncCallback getCallback() {
		return this.callback;
	}

	public Context getContext() {
		return this.context;
	}

	public HashMap getParams() {
		return this.params;
	}

	public int getMethod() {
		return this.method;
	}

	public int getId() {
		return this.id;
	}

	public String getUrl() {
		return this.url;
	}
}
