/*
 * Synchronises the household master table in both directions. For upload, sync reads locally
 * created and updated household rows, posts them five per request and counts the open requests.
 * onArrayReceived writes back the hh_id the server returns, and once that count reaches zero it
 * hands over to IndividualMasterSync. For download, startSync builds the table URL from the last
 * saved sync time, fetchCounts asks the server for row counts to size the pages, and requestPage
 * asks for one page at a time. handleResponse passes each page to a file-backed JsonToSqliteTask,
 * whose onResult either requests the next page or saves the new timestamp and reports the table
 * done to the SyncManager callback.
 */
package app.sync2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.FileUtils;
import app.household.HouseholdMasterTable;
import app.household.SyncInfoTable;
import app.household.UserTable;
import app.model.Review;
import app.model.Visit;
import app.sync.RequestQueueHolder;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.sync3.JsonToSqliteTask;
import app.util2.AppUtils;
import app.util2.ObjectPair;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One shared instance serves both directions. SyncResponseHandler delivers replies to the requests
 * it queues, and JsonToSqliteTask.ResultCallback delivers the end of each import, so the fields
 * below carry state between those callbacks.
 */
class HhMasterSyncManager extends SyncResponseHandler implements JsonToSqliteTask.ResultCallback {
	private static HhMasterSyncManager instance;
	private String baseUrl;
	/**
	 * Upload requests sent but not yet answered. sync raises it and onArrayReceived lowers it, and
	 * the chain to the next table runs when it is back to zero.
	 */
	private int pendingRequests = 0;
	private HashMap params = new HashMap();
	/**
	 * Row offset of the next download page. startSync and a responseType 2 reply reset it, and
	 * onResult advances it by one page size.
	 */
	private int dataOffset = 0;
	private JSONObject response;
	private SyncManager callback;
    SharedPreferences preferences;
	/**
	 * Server row count for hh_master from the count request, where 0 means unknown. startSync does
	 * not reset it, so a failed count request leaves the value from the previous run.
	 */
	private int masterCount = 0;
	/**
	 * importContext, importTimestamp and importedRows hold what downloadData knew about the page
	 * being imported, because onResult receives only a result flag and a description.
	 */
	private Context importContext;
	private String importTimestamp;
	private int importedRows;

	private SyncRequestQueue requestQueue = new SyncRequestQueue();

	private HhMasterSyncManager() { }
	
	/**
	 * Lazily creates the single instance; synchronized so two threads cannot each create one.
	 */
	public static synchronized HhMasterSyncManager getInstance()
	{
        if ( instance == null ) instance = new HhMasterSyncManager();

        return instance;
	}
	
	@Override
	protected void onArrayReceived(Context context, JSONArray response) {
		Log.d(AppUtils.publicAppPackage, "Response received: hh_master " + response.toString() + " length is " + response.length());
		// Lowered before parsing so that a malformed reply still counts as answered; the finally
		// block then checks for zero.
		pendingRequests--;
		try {
			JSONArray jsonArray = new JSONArray(response.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				// status 1 means the returned hh_id is written against the local p_id. status -1
				// is added to AppUtils.itemList and logged. Other codes are ignored.
				if (item.getInt("status") == 1) {
					HouseholdMasterTable.getInstance().updateHhId(Long.parseLong(item.getString("p_id")), item.getString("hh_id"));
				} else if (item.getInt("status") == -1) {
					AppUtils.itemList.add(new ObjectPair("hh_master with Id " + item.getInt("p_id") + " was not sync successfully", "Household Record with Id " + item.getInt("p_id") + " was not sync successfully"));
					Log.i(AppUtils.publicAppPackage, "hh_master status code is -1 and id is " + item.getInt("p_id") + " and message is " + item.optString("message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Check if all requests have been processed
			if (pendingRequests == 0) {
				notifyFinished(context);
			}
		}
	}
	
	public void sync(final Context context, SyncManager callback, int operation) {
		this.callback = callback;
		// A batch that failed earlier is never answered, so each upload counts afresh.
		pendingRequests = 0;
		
		try {
			List list = new ArrayList();

			// Created rows (sync_type 2) come first, then updated rows (sync_type 1), and both are
			// sent in the same batches.
			HashMap createdFilters = new HashMap();
			createdFilters.put("sync_type", Integer.toString(2));
			List createdList = HouseholdMasterTable.getInstance().queryByFilters(createdFilters);
			list.addAll(createdList);
			HashMap updatedFilters = new HashMap();
			updatedFilters.put("sync_type", Integer.toString(1));
			List updatedList = HouseholdMasterTable.getInstance().queryByFilters(updatedFilters);
			list.addAll(updatedList);

			if (list.size() > 0) {
				// records are sent in packets of 5
				int partialBatch = list.size() % 5 == 0 ? 0 : 1;
				int requestLimit = (list.size() / 5) + partialBatch;
				
				for (int req = 0; req < requestLimit; req++) {
					JSONObject sendData = new JSONObject();
					JSONArray jsonArray = new JSONArray();
					
					for (int i = 0; i < 5; i++) {
						if (req * 5 + i >= list.size()) break;
						// The row's getters are mapped to hh_master columns here. hh_id and tin
						// are left out when empty.
						Visit household = (Visit) list.get(req * 5 + i);
						JSONObject householdJson = new JSONObject();
						householdJson.put("p_id", household.getVisitId());
						if(AppUtils.isNonEmpty(household.getPatientName())) {
							householdJson.put("hh_id", household.getPatientName());
						}
						if(AppUtils.isNonEmpty(household.getDoctorName()))
						{
							householdJson.put("tin", household.getDoctorName());
						}
						householdJson.put("state_code", household.getStartTime());
						householdJson.put("district_code", household.getEndTime());
						householdJson.put("tehsil_code", household.getCreatedAt());
						householdJson.put("village_code", household.getPatientId());

						// parseBoolean gives "true" only for a case-insensitive "true", and
						// "false" for anything else, null included.
						householdJson.put("user_consent", String.valueOf(Boolean.parseBoolean(household.getActiveFlag())));
						// The parent is looked up by the local id held in this row and sent by its
						// hh_id, wrapped, only when one is found.
						String parentHhId = HouseholdMasterTable.getInstance().getHhIdByPid(household.getDuration());
						if(AppUtils.isNonEmpty(parentHhId)) householdJson.put("parent_hh_id", AppUtils.wrapWithMarkers(parentHhId));

						// A created row (status 2) carries its creator and creation date, plus
						// update fields only when both are non-empty and neither is the text
						// "null". An updated row (status 1) carries a where_string naming its
						// hh_id, and each update field is checked on its own.
						if(household.getStatus()==2) {
							householdJson.put("create_by", AppUtils.wrapWithMarkers(household.getNotes()));
							householdJson.put("create_date", AppUtils.wrapWithMarkers(household.getTreatment()));

							if (AppUtils.isNonEmpty(household.getDiagnosis()) && AppUtils.isNonEmpty(household.getRoom())) {
								try {
									// A null value makes equals throw, and the catch swallows it,
									// so the field is just left out and the batch carries on.
									if (!household.getDiagnosis().equals(null)) {
										if (!household.getDiagnosis().equals("null")) {
											householdJson.put("update_by", AppUtils.wrapWithMarkers(household.getDiagnosis()));
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									if (!household.getRoom().equals(null)) {
										if (!household.getRoom().equals("null")) {
											householdJson.put("update_date", AppUtils.wrapWithMarkers(household.getRoom()));
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}else if(household.getStatus()==1)
						{
							householdJson.put("where_string", "hh_id = "+household.getPatientName());
							try {
								if (!household.getDiagnosis().equals(null)) {
									if (!household.getDiagnosis().equals("null")) {
										householdJson.put("update_by", AppUtils.wrapWithMarkers(household.getDiagnosis()));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								if (!household.getRoom().equals(null)) {
									if (!household.getRoom().equals("null")) {
										householdJson.put("update_date", AppUtils.wrapWithMarkers(household.getRoom()));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// The same status that chose the branch above is sent as sync_type.
						householdJson.put("sync_type", household.getStatus());
						
						jsonArray.put(householdJson);
					}
					
					sendData.put("data", jsonArray);
					sendData.put("table_name", "hh_master");
					// Asks for hh_id back, which onArrayReceived reads from each result item with
					// p_id.
					sendData.put("expected_return_columns", "hh_id");

					sendData.put("org_id", AppUtils.getPrefOrZero(context,
							"org"));

					HashMap uploadParams = new HashMap();
					uploadParams.put("tableData", sendData.toString());
					System.out.println("tableData" + uploadParams.toString());
					System.out.println("request HHMasterSyncManager===" + sendData.toString());
					AppUtils.putUserInfo(context, uploadParams);
					// Upload requests use code 20 and the caller's operation, and this instance is
					// passed as the handler for the reply.
					SyncRequest request = new SyncRequest(20, this, context, operation, SyncConfig.SyncUrls.getBaseUrl(), uploadParams);
					requestQueue.enqueue(request);
					
					// Counted only after the enqueue, so an exception while building a later batch
					// leaves the earlier batches counted.
					pendingRequests++;
					Log.d(AppUtils.publicAppPackage, "hh_master's request send: " + sendData.toString());
				}
			}else {
				// Nothing to upload, so the chain moves straight on to the individual table.
				notifyFinished(context);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void startSync(Context context, int syncMode, SyncManager callback) {
		this.callback = callback;
		dataOffset = 0;

		SyncInfoTable syncInfoTable = null;
		try {
			syncInfoTable = SyncInfoTable.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		long lastSyncTime = syncInfoTable.getLastSyncTime("hh_master");
		// requestPage appends "&dataLimit" and "&dataOffset" to this URL, and params carries the
		// same timestamp and org_id with every page request.
		baseUrl = SyncConfig.SyncUrls.buildTableUrl("hh_master", Long.toString(lastSyncTime));
		this.params.put("lastSyncTimestamp", Long.toString(lastSyncTime));

		String orgId = AppUtils.getPrefOrZero(context, "org");
		this.params.put("org_id", orgId);

		System.out.println("Now Check Count started");
		fetchCounts(context);
	}

	private void fetchCounts(final Context context) {
		System.out.println("Now Check Count started 2");
		System.out.println("region_code "+ UserTable.getCurrentUser().getRegionCode());
		System.out.println("stateId "+ UserTable.getCurrentUser().getStateId());
		System.out.println("org_id "+AppUtils.getPrefOrZero(context, "org"));

		String countUrl = "https://api.example/Sync/getFilteredCountsForTables";
		countUrl += "?region_type=" + "village";
		// The count query is limited to the current user's region and state and the saved org id;
		// getParams repeats the same values.
		countUrl += "&region_code=" + UserTable.getCurrentUser().getRegionCode();
		countUrl += "&stateId=" + UserTable.getCurrentUser().getStateId();
		countUrl += "&org_id=" + AppUtils.getPrefOrZero(context, "org");

		// The four table counts are kept in the "background_count" preferences. The editor is
		// created here and committed in handleCountResponse.
		preferences = context.getSharedPreferences("background_count", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		// Method 0 is GET. On success the counts are parsed. On failure the error is logged and
		// the first page is requested at once, so the download runs with or without counts.
		Request stringRequest = new StringRequest(0, countUrl, response -> handleCountResponse(editor,context, response), error -> {
			logCountError(error);
			requestPage(context);
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("region_type", "village");
				params.put("region_code", UserTable.getCurrentUser().getRegionCode());
				params.put("stateId", UserTable.getCurrentUser().getStateId());
				params.put("org_id", AppUtils.getPrefOrZero(context, "org"));

				return params;
			}

		};

		// Set a custom retry policy
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f)); // 30 second timeout, 1 retry

		System.out.println("String Request"+stringRequest);

		RequestQueueHolder.newRequestQueue(context).add(stringRequest);
	}
	/**
	 * Reads text.hh_master into masterCount, which sizes the download pages in requestPage.
	 */
	private void handleCountResponse(SharedPreferences.Editor editor, final Context context, String response) {
		Log.d("CHECK_COUNT_RESPONSE", response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject counts = jsonObject.getJSONObject("text");
			// masterCount is set before the other counts are read. A reply missing a later key
			// therefore keeps the new masterCount but skips the commit and the delay, and goes to
			// requestPage from the catch.
			masterCount = Integer.parseInt(counts.getString("hh_master"));
			editor.putString("hh_master", counts.getString("hh_master"));
			editor.putString("ind_master", counts.getString("ind_master"));
			editor.putString("hh_other_fields_relation", counts.getString("hh_other_fields_relation"));
			editor.putString("ind_other_fields_relation", counts.getString("ind_other_fields_relation"));
			// commit writes synchronously, so the counts are stored before the first page is
			// requested.
			editor.commit();
			// The first page is requested one second later on the main thread.
			new Handler(Looper.getMainLooper()).postDelayed(() -> continueFetch(context), 1000L);
			Log.d("CHECK_COUNT_JSON", jsonObject.toString());
		} catch (Exception e) {
			requestPage(context);
			e.printStackTrace();
		}
	}

	private static void logCountError(VolleyError error) {
		Log.e("CHECK_COUNT_ERROR", error.toString());
	}

	private void continueFetch(final Context context)
	{
		requestPage(context);
	}
	
	@Override
	public void handleResponse(Context context, JSONObject json) {
		response = json;
		try {
			// responseType 1 carries a page of rows, 2 ends the download with the timestamp to
			// save, and -1 carries an error text. Any other value does nothing. A reply that
			// cannot be read still ends the table through onSyncDone.
			if (response.getInt("responseType") == 1) {
				downloadData(context);
			} else if(response.getInt("responseType") == 2) {
				baseUrl = "";
				dataOffset = 0;
				// reset the parameters
				this.params.clear();
				saveLastSync(context, json.getString("lastSyncTimestamp"));
			} else if(response.getInt("responseType") == -1) {
				AppUtils.itemList.add(new ObjectPair("hh_master data not downloaded", "Households data not download. error is '"+json.getString("text")+"'"));
				callback.onSyncDone(context, "hh_master", this);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			callback.onSyncDone(context, "hh_master", this);
		}
	}
	
	/**
	 * Rows are written to a file and imported by JsonToSqliteTask. The timestamp is saved by
	 * onResult, only once the import has succeeded.
	 */
	public void downloadData(Context context) {
		importContext = context;
		JsonToSqliteTask task = new JsonToSqliteTask(context, "hh_master", this);
		try {
			JSONArray details = response.getJSONArray("text");
			importTimestamp = response.getString("lastSyncTimestamp");
			// onResult compares this row count with the page size to decide whether another page
			// follows.
			importedRows = details.length();
			// Only this one folder level is created. The rows file is named by table and the
			// user's region code.
			String backUpLoc = context.getFilesDir() + "/Background Files";
			File folder = new File(backUpLoc);
			if(!folder.exists())
				folder.mkdir();
			FileUtils.saveAndExecute(context, "hh_master_" + UserTable.getCurrentUser().getRegionCode(),
					details.toString(), task);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An AsyncTask stays PENDING until it is executed, so this covers both an exception above
		// and a save that never started the task.
		if (task.getStatus() == AsyncTask.Status.PENDING) {
			// The import never started, so the table is reported done without its timestamp.
			onResult(false, "hh_master");
		}
	}
	
	private void saveLastSync(Context context, String timestamp) {
		// The timestamp goes into SyncInfoTable as a Review whose comment holds the time and whose
		// author holds the table name.
		Review review = new Review();
		review.setComment(timestamp);
		review.setAuthor("hh_master");

		try {
			SyncInfoTable syncInfoTable = SyncInfoTable.getInstance();
			syncInfoTable.save(review);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed save is only printed. The table is still reported done.
		response = null;
		callback.onSyncDone(context, "hh_master", this);
	}

	@Override
	public void onResult(Boolean result, String description) {
		Context context = importContext;
		// Cleared so the context is held only while an import is running.
		importContext = null;
		// After a full page imports, the next page is fetched.
		int pageLimit = masterCount > 0 ? masterCount + 10 : 1000;
		if (Boolean.TRUE.equals(result) && importedRows >= pageLimit) {
			dataOffset += pageLimit;
			requestPage(context);
			return;
		}
		if (Boolean.TRUE.equals(result)) {
			saveLastSync(context, importTimestamp);
		} else {
			// The timestamp is not saved, so the next startSync asks from the old sync time again.
			response = null;
			callback.onSyncDone(context, "hh_master", this);
		}
	}
	
	private void notifyFinished(final Context context) {
		// Upload of the individual table continues with the same callback and operation 1.
		IndividualMasterSync.getInstance().sync(context, callback, 1);
	}
	private void requestPage(final Context context) {
		String orgId;
		String url;
		// page size follows the server-reported count when it is known
		if(masterCount>0) {
			// With masterCount 250 this requests dataLimit=260; without a count it falls back to
			// 1000 rows.
			url = baseUrl + "&dataLimit=" + (masterCount + 10) + "&dataOffset=" + dataOffset;
		}else
		{
			url = baseUrl + "&dataLimit=" + (1000) + "&dataOffset=" + dataOffset;
		}

		orgId = AppUtils.getPrefOrZero(context, "org");

		params.put("org_id", orgId);
		// Download pages use code 16 and operation 0, with this instance handling the reply.
		SyncRequest req = new SyncRequest(16, this, context, 0, url, params);
		requestQueue.enqueue(req);

	}
}
