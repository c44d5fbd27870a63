/*
 * Syncs the "ind_tracking" table in both directions through one singleton. Downloads run from
 * startSync through fetchPage to handleResponse, and processDownloadedRecords saves each record as
 * an IndTracking with sync type 0, paging by 1000 until a short page triggers completeSync.
 * Uploads run through uploadPendingRecords, which gathers rows with sync_type 2 (new) and 1
 * (modified), packs them five to a JSON payload, and enqueues one request per payload while
 * counting pendingRequests. onArrayReceived handles each upload reply: it decrements that count
 * and marks accepted rows synced by sr_no. Both paths share the listener, the response and the
 * queue fields.
 */
package app.sync2;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.IndTrackingStore;
import app.household.IndividualMasterController;
import app.household.SyncInfoTable;
import app.model.IndTracking;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

/**
 * Singleton shared by the download and upload paths; startSync and uploadPendingRecords each
 * replace the listener.
 */
class IndTrackingSyncManager extends SyncResponseHandler {

	private static IndTrackingSyncManager instance;

	private SyncManager listener;
	/**
	 * The latest download response, read inside processDownloadedRecords' Runnable.
	 */
	private JSONObject response;
	private HashMap requestParams = new HashMap();
	private String syncUrl;
	/**
	 * Page offset for downloads, advanced by 1000 per full page and reset to 0 on completion or on
	 * a JSON error.
	 */
	private int dataOffset = 0;
	/**
	 * Incremented for each upload chunk enqueued and decremented for each array reply. For
	 * example, 12 pending rows make 3 chunks, so the count goes to 3.
	 */
	private int pendingRequests = 0;
	private SyncRequestQueue requestQueue = new SyncRequestQueue();

	private IndTrackingSyncManager() {
	}

	public static synchronized IndTrackingSyncManager getInstance() {
		if (instance == null) {
			instance = new IndTrackingSyncManager();
		}
		return instance;
	}

	private void completeSync(Context context, String timeStamp) {
		Review review = new Review();
		review.setComment(timeStamp);
		review.setAuthor("ind_tracking");
		try {
			SyncInfoTable.getInstance().save(review);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.listener.onSyncDone(context, "ind_tracking",this);
	}

	/**
	 * Returns at once, so neither an empty upload nor the last upload reply calls the listener
	 * from this class.
	 */
	private void onSyncFinished() {
		return;
	}

	/**
	 * Builds the page URL from the offset, for example "&dataLimit=1000&dataOffset=1000" for the
	 * second page, and reads org again for each page.
	 */
	private void fetchPage(Context context) {
		String requestUrl = this.syncUrl + "&dataLimit=1000&dataOffset="
				+ this.dataOffset;
		String orgId = AppUtils.getPrefOrZero(context, "org");
		this.requestParams.put("org_id", orgId);
		app.sync.SyncRequest request = new  app.sync.SyncRequest(16, this, context, 0, requestUrl,
				this.requestParams);
		this.requestQueue.enqueue(request);
	}

	/**
	 * Exceptions here are only printed. processDownloadedRecords handles its own JSON errors and
	 * reports the table done itself.
	 */
	@Override
	public void handleResponse(Context context, JSONObject responseObject) {
		this.response = responseObject;
		try {
			if (responseObject.getInt("responseType") == 1) {
				processDownloadedRecords(context);
			}else if (this.response.getInt("responseType") == 2) {
				// No records to download
				this.dataOffset = 0;
				// Clearing the URL and parameters leaves nothing of this run behind; startSync
				// rebuilds them.
				this.syncUrl = "";
				this.requestParams.clear();
				completeSync(context, responseObject.getString("lastSyncTimestamp"));
			}else if(this.response.getInt("responseType") == -1){
				// The server's error text is listed in itemList, and no timestamp is saved.
				AppUtils.itemList.add(new ObjectPair("ind_tracking data not downloaded", "Individual Tracking data not download. error is '"+responseObject.getString("text")+"'"));
				listener.onSyncDone(context,"ind_tracking",this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The last sync time goes both into the URL and into the lastSyncTimestamp parameter before
	 * the first page is requested.
	 */
	@Override
	public void startSync(Context context, int syncMode, SyncManager listener) {
		this.listener = listener;
		long lastSyncTime = 0;
		SyncInfoTable syncInfoTable = null;
		try {
			syncInfoTable = SyncInfoTable.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		lastSyncTime = syncInfoTable.getLastSyncTime("ind_tracking");
		this.syncUrl = SyncConfig.SyncUrls.buildTableUrl("ind_tracking",
				Long.toString(lastSyncTime));
		String orgId = AppUtils.getPrefOrZero(context, "org");
		this.requestParams.put("org_id", orgId);
		this.requestParams.put("lastSyncTimestamp",
				Long.toString(lastSyncTime));
		fetchPage(context);
	}

	@Override
	protected void onArrayReceived(Context context, JSONArray responseArray) {
		try {
			Log.d(AppUtils.publicAppPackage, "Response received:  ind_tracking "
					+ responseArray.toString() + " length is "
					+ responseArray.length());
			// One of the responses received
			pendingRequests--;

			// The array is copied by reparsing its text before it is walked.
			JSONArray respArray = new JSONArray(responseArray.toString());
			for (int i = 0; i < respArray.length(); i++) {
				JSONObject oneRecord = respArray.getJSONObject(i);
				if (oneRecord.getInt("status") == 1) {
					long id = Long.parseLong(oneRecord
							.getString("p_id"));

					HashMap whereParams = new HashMap();
					// The p_id the server echoes is the local sr_no that uploadPendingRecords sent
					// as p_id.
					whereParams.put("sr_no", Long.toString(id));

					ArrayList<IndTracking> entities = IndTrackingStore
							.getInstance().findBy(whereParams);
					if (entities.size() <= 0) {
						Log.i(AppUtils.publicAppPackage,
								"No ind_tracking found with id " + id);
					} else {
						IndTracking entity = entities.get(0);
						// Sync type 0 takes the row out of the sync_type 2 and 1 queries, so the
						// next upload skips it.
						entity.setSyncType(0);
						IndTrackingStore.getInstance().update(entity,
								whereParams);
					}
				} else if (oneRecord.getInt("status") == -1) {
					// A missing message makes getString throw; the outer catch then stops
					// processing the rest of this reply, and the finally block still checks the
					// count.
					AppUtils.itemList.add(new ObjectPair("ind_tracking detail with Id "
							+ oneRecord.getInt("p_id") + " was not sync successfully",
							"Individual's Tracking detail with Id "
									+ oneRecord.getInt("p_id") + " was not sync successfully"));
					Log.i(AppUtils.publicAppPackage,
							"ind_tracking status code is -1 and id is "
									+ oneRecord.getInt("p_id")
									+ " and message is "
									+ oneRecord.getString("message"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in finally so a reply that throws still takes part in the zero check.
			if (pendingRequests == 0) {
				onSyncFinished();
			}
		}
	}

	/**
	 * run() is called directly on the Runnable, so the work stays on the caller's thread. A
	 * JSONException resets the offset and reports the table done without saving a timestamp; any
	 * other exception is rethrown as a RuntimeException, which handleResponse catches and prints.
	 */
	public void processDownloadedRecords(final Context context) {
		new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray records = response.getJSONArray("text");
					for (int i = 0; i < records.length(); i++) {
						JSONObject oneRecord = records.getJSONObject(i);
						IndTracking tracking = new IndTracking();
						
						// Look up the individual's id by ec_id
						tracking
									.setPid(IndividualMasterController
											.getInstance()
											.getPidByEcId(
													oneRecord
															.getString("ec_id")));

						tracking.setSchemeId(Long.parseLong(oneRecord
								.getString("scheme_id")));
						
						// Boolean.parseBoolean is true only for "true" in any case; "1" or "yes"
						// gives false.
						tracking.setApplied(Boolean.parseBoolean(oneRecord
								.getString("is_applied")));
						
						tracking.setAppliedDate(oneRecord
								.getString("applied_date"));
						
						tracking.setAvailed(Boolean.parseBoolean(oneRecord
								.getString("is_availed")));
						
						tracking.setAvailedDate(oneRecord
								.getString("availed_date"));
						
						tracking.setDocProof(oneRecord
								.getString("doc_proof"));
						
						// Comments to record individual's tracking
						tracking.setComments(oneRecord
								.getString("t_comments"));
						
						tracking.setCreateBy(oneRecord
								.getString("create_by"));
						
						tracking.setUpdateBy(oneRecord
								.getString("update_by"));
						
						tracking.setCreateDate(oneRecord
								.getString("create_date"));
						
						tracking.setUpdateDate(oneRecord
								.getString("update_date"));
						
						// Sync type 0 marks downloaded rows as already in step with the server, so
						// the upload queries never pick them up.
						tracking.setSyncType(0);

						// Insert new tracking record
						try {
							IndTrackingStore.getInstance().save(tracking);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					// A page with fewer than 1000 records ends the download: the offset is reset
					// and the timestamp saved. A full page asks for the next offset.
					if (records.length() < 1000) {
						dataOffset = 0;
						completeSync(
								context,
								(response.getString("lastSyncTimestamp")));
						return;
					} else {
						// Increment data offset and send a request for more records
						dataOffset = dataOffset + 1000;
						fetchPage(context);
						return;
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
					dataOffset = 0;
					listener.onSyncDone(context, "ind_tracking", IndTrackingSyncManager.this);
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		}.run();
	}

	/**
	 * Rows to upload are found by sync_type: 2 for rows to insert and 1 for rows to modify.
	 * Inserts come first in the list.
	 */
	public void uploadPendingRecords(final Context context,
			SyncManager listener, int operation) {
		this.listener = listener;
		try {
			ArrayList<IndTracking> list = new ArrayList<IndTracking>();
			// Create records to be inserted
			HashMap createdFilter = new HashMap();
			createdFilter.put("sync_type", Integer.toString(2));
			ArrayList<IndTracking> createdRows = IndTrackingStore.getInstance()
					.findBy(createdFilter);
			
			list.addAll(createdRows);
			
			// Modify records to be modified
			HashMap updatedFilter = new HashMap();
			updatedFilter.put("sync_type", Integer.toString(1));
			ArrayList<IndTracking> updatedRows = IndTrackingStore.getInstance()
					.findBy(updatedFilter);
			
			list.addAll(updatedRows);
			
			// With nothing pending, the method returns after onSyncFinished and enqueues no
			// request.
			if(list.size() <= 0)
			{
				onSyncFinished();
				return;
			}
			
			// Divide the array into smaller chunks and process separately
			int numGroups = (list.size() / 5)
					+ ((list.size() % 5 == 0) ? 0 : 1);
			for (int i = 0; i < numGroups; i++) {
				JSONObject subObject = new JSONObject();
				JSONArray dataArray = new JSONArray();
				for (int j = 0; j < 5; j++) {
					// In the last group, j stops once the index passes the list size; for 12 rows,
					// group 2 holds indexes 10 and 11.
					if ((i * 5 + j) < list.size()) {// Just to ensure boundaries
						IndTracking tracking = list.get((i * 5)
								+ j);
						JSONObject oneRecord = new JSONObject();
						String ecId = IndividualMasterController.getInstance()
								.getEcId(tracking.getPid());
						// The local sr_no is sent as p_id so that the server's per-record status
						// can be matched back in onArrayReceived.
						oneRecord.put("p_id", tracking.getSrNo());
						oneRecord.put("ec_id", AppUtils.wrapWithMarkers(ecId));
						oneRecord.put("scheme_id", tracking.getSchemeId());

						oneRecord.put("is_applied", AppUtils.boolToString(tracking.isApplied()));

						// Dates are sent only when their flag is true.
						if (tracking.isApplied()) {
                            oneRecord.put("applied_date", AppUtils.wrapWithMarkers(tracking.getAppliedDate()));
						}

						oneRecord.put("is_availed", AppUtils.boolToString(tracking.isAvailed()));

						if (tracking.isAvailed()) {
							oneRecord.put("availed_date", AppUtils.wrapWithMarkers(tracking.getAvailedDate()));
						}

						oneRecord.put("doc_proof", AppUtils.wrapWithMarkers(tracking.getDocProof()));

						oneRecord.put("t_comments", AppUtils.wrapWithMarkers(tracking.getComments()));

						// If the record is to be inserted, set createdby and created date.
						if (tracking.getSyncType() == 2) {
							oneRecord.put("create_by", AppUtils.wrapWithMarkers(tracking.getCreateBy()));
							oneRecord.put("create_date", AppUtils.wrapWithMarkers(tracking.getCreateDate()));

							// For new rows, update fields are sent only when both are non-empty.
							// The literal "null" is skipped, and any exception only leaves that
							// field out.
							if (AppUtils.isNonEmpty(tracking.getUpdateBy()) && AppUtils.isNonEmpty(tracking.getUpdateDate())) {
								try{
									if(!tracking.getUpdateBy().equals(null) && !tracking.getUpdateBy().equals("null"))
										oneRecord.put("update_by", AppUtils.wrapWithMarkers(tracking.getUpdateBy()));
								} catch (Exception ex){
									ex.printStackTrace();
								}
								try{
									if(!tracking.getUpdateDate().equals(null) && !tracking.getUpdateDate().equals("null"))
										oneRecord.put("update_date", AppUtils.wrapWithMarkers(tracking.getUpdateDate()));
								} catch (Exception ex){
									ex.printStackTrace();
								}
							}
						} else if(tracking.getSyncType() == 1){
							// For record modification, set the where string and updated by and updated date.
							oneRecord.put("where_string", "ec_id = "+AppUtils.wrapWithMarkers(ecId)+" AND scheme_id = "+tracking.getSchemeId());
							try{
								if(!tracking.getUpdateBy().equals(null) && !tracking.getUpdateBy().equals("null"))
									oneRecord.put("update_by", AppUtils.wrapWithMarkers(tracking.getUpdateBy()));
							} catch (Exception ex){
								ex.printStackTrace();
							}
							try{
								if(!tracking.getUpdateDate().equals(null) && !tracking.getUpdateDate().equals("null"))
									oneRecord.put("update_date", AppUtils.wrapWithMarkers(tracking.getUpdateDate()));
							} catch (Exception ex){
								ex.printStackTrace();
							}
						}

						// Sent so the server can tell an insert (2) from a modification (1).
						oneRecord.put("sync_type", tracking.getSyncType());

						dataArray.put(oneRecord);
					} else {
						break;
					}
				}
				subObject.put("data", dataArray);
				subObject.put("table_name", "ind_tracking");
				subObject.put("expected_return_columns", "ec_id");
				HashMap uploadParams = new HashMap();
				uploadParams.put("tableData", subObject.toString());
				System.out.println("tableData" + uploadParams.toString());
				System.out.println("request IndTrackingMasterSyncManager===" + subObject.toString());
				// Each chunk becomes its own request of type 20 to the base URL, carrying the
				// caller's operation and the payload under "tableData".
				app.sync.SyncRequest request = new  app.sync.SyncRequest(20, this,
						context, operation, SyncConfig.SyncUrls.getBaseUrl(),
						uploadParams);
				this.requestQueue.enqueue(request);
				pendingRequests++;
				Log.d(AppUtils.publicAppPackage,
						"ind_tracking's request send: " + subObject.toString());
			}
		} catch (Exception e) {
			// An exception stops building the remaining chunks; chunks already enqueued stay
			// counted in pendingRequests.
			e.printStackTrace();
		}
	}	
}
