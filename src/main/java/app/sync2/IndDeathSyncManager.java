/*
 * Downloads server death records for the "ind_master_death" table in pages of 1000, stores them
 * locally, and then saves the server's last-sync timestamp. startSync reads the last sync time and
 * builds the URL and parameters, and fetchPage enqueues a request with this object as its handler.
 * handleResponse then branches on responseType: 1 stores the page and either asks for the next
 * page or completes; 2 completes at once; -1 records an error and reports the table done.
 * completeSync saves the timestamp under the table name and tells the listener. onArrayReceived
 * handles a per-record status array by resetting the version of matching local rows.
 */
package app.sync2;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.DeathRecordRepository;
import app.household.IndividualMasterController;
import app.household.SyncInfoTable;
import app.model.Article;
import app.model.Person;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

/**
 * Singleton handler whose sync state lives in instance fields, so a second startSync overwrites
 * the URL, offset and listener of a run still in progress.
 */
class IndDeathSyncManager extends SyncResponseHandler {

	private static IndDeathSyncManager instance;

	/**
	 * Set by startSync; completeSync, handleResponse and onSyncFinished all call into it, so it
	 * must be set before any response arrives.
	 */
	private SyncManager listener;
	/**
	 * The latest response, which processDownloadedRecords reads for "text" and
	 * "lastSyncTimestamp".
	 */
	private JSONObject response;
	/**
	 * Request parameters, holding lastSyncTimestamp and org_id; cleared when the server answers
	 * responseType 2.
	 */
	private HashMap requestParams = new HashMap();
	private String syncUrl;
	/**
	 * Offset of the next page. It grows by 1000 per full page (0, 1000, 2000) and is reset to 0 by
	 * startSync and by responseType 2.
	 */
	private int dataOffset = 0;
	/**
	 * Decremented once per array response; when it reaches 0, onSyncFinished runs.
	 */
	private int pendingRequests = 0;
	private SyncRequestQueue requestQueue = new SyncRequestQueue();

	private IndDeathSyncManager() {
	}

	/**
	 * The instance is created lazily under the class lock, so concurrent first calls share one
	 * instance.
	 */
	public static synchronized IndDeathSyncManager getInstance() {
		if (instance == null) {
			instance = new IndDeathSyncManager();
		}
		return instance;
	}

	/**
	 * Stores the server timestamp as a Review whose author is the table name; a failed save is
	 * only printed, and the listener is still told the table is done.
	 */
	private void completeSync(Context context, String timeStamp) {
		Review review = new Review();
		review.setComment(timeStamp);
		review.setAuthor("ind_master_death");
		try {
			SyncInfoTable.getInstance().save(review);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.listener.onSyncDone(context, "ind_master_death",this);
	}

	/**
	 * Passes control back to the listener; with no listener it only logs.
	 */
	private void onSyncFinished() {
		if (this.listener == null) {
			Log.i(AppUtils.publicAppPackage,
					"Master sync manager is null in hhcomplaint");
			return;
		}
		this.listener.notifyResponseHandler();

		return;
	}

	/**
	 * With offset 2000 the URL ends "&dataLimit=1000&dataOffset=2000"; org is read again from
	 * preferences for every page.
	 */
	private void fetchPage(Context context) {
		String requestUrl = this.syncUrl + "&dataLimit=1000&dataOffset="
				+ this.dataOffset;
		String orgId = AppUtils.getPrefOrZero(context, "org");
		this.requestParams.put("org_id", orgId);
		SyncRequest request = new SyncRequest(16, this, context, 0,
				requestUrl, this.requestParams);
		this.requestQueue.enqueue(request);
	}

	/**
	 * Any exception, such as a missing key, is printed and the listener is still told the table is
	 * done; other responseType values do nothing.
	 */
	@Override
	void handleResponse(Context context, JSONObject responseObject) {
		this.response = responseObject;
		try {
			if (responseObject.getInt("responseType") == 1) {
				processDownloadedRecords(context);
			} else if (this.response.getInt("responseType") == 2) {
				// No records to download
				this.dataOffset = 0;
				// Clearing the URL and parameters leaves nothing of this run behind; startSync
				// rebuilds both.
				this.syncUrl = "";
				this.requestParams.clear();
				completeSync(context, responseObject.getString("lastSyncTimestamp"));
			} else if(this.response.getInt("responseType") == -1){
				// The failure goes into AppUtils.itemList with the server's text, and no timestamp
				// is saved.
				AppUtils.itemList.add(new ObjectPair("ind_master_death data not downloaded", "Individual Death Master data not download. error is '"+responseObject.getString("text")+"'"));
				listener.onSyncDone(context,"ind_master_death",this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onSyncDone(context,"ind_master_death",this);
		}

	}

	/**
	 * The last sync time is sent both inside the URL and as the lastSyncTimestamp parameter, and
	 * the offset restarts at 0.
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
		lastSyncTime = syncInfoTable.getLastSyncTime("ind_master_death");
		this.syncUrl = SyncConfig.SyncUrls.buildTableUrl("ind_master_death",
				Long.toString(lastSyncTime));
		this.dataOffset = 0;
		this.requestParams.put("lastSyncTimestamp",
				Long.toString(lastSyncTime));
		String orgId = AppUtils.getPrefOrZero(context, "org");
		this.requestParams.put("org_id", orgId);
		fetchPage(context);
	}

	@Override
	protected void onArrayReceived(Context context, JSONArray responseArray) {
		try {
			Log.d(AppUtils.publicAppPackage, "Response received:  ind_master_death "
					+ responseArray.toString() + " length is "
					+ responseArray.length());
			// One of the responses received
			pendingRequests--;

			// The array is copied by reparsing its text before it is walked.
			JSONArray respArray = new JSONArray(responseArray.toString());
			for (int i = 0; i < respArray.length(); i++) {
				JSONObject oneRecord = respArray.getJSONObject(i);
				// Status 1 means the server accepted the record: the local row with id p_id gets
				// version 0, and a missing row is only logged. Status -1 is listed in itemList,
				// and optString keeps a missing message from aborting. Other statuses are skipped.
				if (oneRecord.getInt("status") == 1) {
					long pid = Long.parseLong(oneRecord.getString("p_id"));

					HashMap whereParams = new HashMap();
					whereParams.put("id", Long.toString(pid));

					ArrayList<Article> entities = DeathRecordRepository
							.getInstance().findBy(whereParams);
					if (entities.size() <= 0) {
						Log.i(AppUtils.publicAppPackage,
								"No ind death found found with id " + pid);
					} else {
						Article entity = entities.get(0);
						entity.setVersion(0);
						DeathRecordRepository.getInstance().update(entity,
								whereParams);
					}
				} else if (oneRecord.getInt("status") == -1) {
					AppUtils.itemList.add(new ObjectPair("ind_master_death detail with Id " + oneRecord.getInt("p_id") + " was not sync successfully",
							"Individual's Death detail with Id " + oneRecord.getInt("p_id") + " was not sync successfully"));
					Log.i(AppUtils.publicAppPackage,
							"ind_master_death status code is -1 and id is "
									+ oneRecord.getInt("p_id")
									+ " and message is "
									+ oneRecord.optString("message"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Placed in finally so the count check runs even when a record throws partway through.
			if (pendingRequests == 0) {
				onSyncFinished();
			}
		}
	}

	/**
	 * This runs on the caller's thread, and JSON errors propagate to handleResponse, which logs
	 * them and reports the table done.
	 */
	void processDownloadedRecords(final Context context) throws JSONException {

		// Each record becomes a new Article; for example ec_id goes to label and death_date to
		// name.
		JSONArray records = this.response.getJSONArray("text");
		for (int i = 0; i < records.length(); i++) {
			JSONObject oneRecord = records.getJSONObject(i);
			Article death = new Article();
			death.setLabel(oneRecord.getString("ec_id"));
			// The local person of the record (dead ones included) keeps the row under its ind_p_id.
			HashMap<String, String> personFilter = new HashMap<String, String>();
			personFilter.put("ec_id", oneRecord.getString("ec_id"));
			ArrayList<Person> people = IndividualMasterController.getInstance().findByDeadFlag(personFilter, false);
			// With no matching person, ind_p_id stays unset and the record is still saved.
			if (people.size() > 0) {
				death.setIndPId(people.get(0).getPersonId());
			}
			// getLong throws on a non-numeric certi_number, and that ends the whole page without
			// saving the timestamp, since only handleResponse catches it.
			death.setCreatedAt(oneRecord.getLong("certi_number"));
			death.setName(oneRecord.getString("death_date"));
			// The certificate text is stored as its bytes only when it is non-empty.
			if(AppUtils.isNonEmpty(oneRecord.getString("death_certi"))) {
				death.setImage(oneRecord.getString("death_certi").getBytes());
			}
			death.setTitle(oneRecord.getString("create_by"));
			death.setNote(oneRecord.getString("update_by"));
			death.setUrl(oneRecord.getString("create_date"));
			death.setSlug(oneRecord.getString("update_date"));
			death.setVersion(0);

			try {
				// A failed save is printed, and the loop goes on to the next record.
				DeathRecordRepository.getInstance().save(death);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		// A short page is the last one. With 1000 records the next request uses offset 1000; with
		// 999 the sync completes.
		if (records.length() < 1000) {
			completeSync(context, this.response.getString("lastSyncTimestamp"));
			return;
		} else {
			this.dataOffset = this.dataOffset + 1000;
			fetchPage(context);
		}
	}

}
