/*
 * Drives the home screen. On creation it makes sure three detailed-tracking tables exist. It then
 * either sends the user to the sync screen with request code 4, when master tables are unsynced
 * and a sync is pending, or shows the logged-in user and asks the API service for an app update.
 * The update reply comes back through onResponse as request number 27 and may raise a dialog. A
 * successful return from sync and every resume refresh the user header, and all buttons share this
 * activity as click listener, routed by view id in onClick.
 */
package in.org.cyrifen.geetadmin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import in.org.cyrifen.geetadmin.dataEntry.IndividualDocumentListActivity;
import in.org.cyrifen.geetadmin.dataEntry.ManualLinkingActivity;
import in.org.cyrifen.geetadmin.dataEntry.SplitHouseholdActivity;
import in.org.cyrifen.geetadmin.settings.SettingActivity;
import in.org.cyrifen.geetadmin.settings.SyncActivity;

import app.household.ApiService;
import app.household.SyncInfoTable;
import app.household.UserTable;
import app.household.DetailedTrackingStore;
import app.household.IndividualMasterController;

import app.model.CourseDetail;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.AppUtils;

import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsString;
import app.common.BaseActivity;

import app.sync.SyncCallback;

import in.org.cyrifen.core.db.ZDatabase;

/**
 * Serves as expandable-list child listener, button click listener and the SyncCallback that
 * receives network replies, so every button and the update check report back to this one instance.
 */
public class MainActivity extends BaseActivity implements
		ExpandableListView.OnChildClickListener, View.OnClickListener, SyncCallback {


	boolean initialized = false;

	private void registerUpdateCallback() {

		// This activity is passed both as context and as the callback whose onResponse receives
		// the reply.
		ApiService.getInstance().fetchAppUpdate(this, this);
	}

	private void refreshUserHeader() {
		showLoggedInUser();

	}

	private void showLoggedInUser() {
		// With no stored user the method returns before looking up the view, so the header keeps
		// whatever text it had.
		CourseDetail currentUser = UserTable.getCurrentUser();
		if (currentUser == null) {


			Log.i(AppUtils.publicAppPackage,
					"User is null in main activity");
			return;
		}

		TextView header = (TextView) findViewById(ResourceIdsPrimary.user_name_text);
		// The header reads the localized user label, a spaced colon, then the user's summaryLine,
		// e.g. label + " : " + summary.
		header.setText(getString(ResourceIdsString.user_label) + " : "
				+ currentUser.summaryLine());

	}

	private void openSyncActivity(int syncCode) {
		// syncCode travels to SyncActivity as the OPEN_TYPE extra and is also the request code, so
		// onActivityResult sees the same value; onCreate passes 4.
		Intent intent = new Intent(this, SyncActivity.class);
		intent.putExtra("OPEN_TYPE", syncCode);
		startActivityForResult(intent, syncCode);
	}

	@Override
	public void onResponse(Context mContext, String response, int requestNumber) {


		switch (requestNumber) {
			// app update check
			case 27:
				try {

					// The reply must be a JSON object with an integer responseType; a parse
					// failure or missing key lands in the catch, which only prints the stack trace
					// and shows nothing.
					JSONObject jsonObject = new JSONObject(response);


					if (jsonObject.getInt("responseType") == 1) {

						// When responseType is 1, text is an array whose entries are JSON strings,
						// each parsed again into its own object.
						JSONArray jsonArray = jsonObject.getJSONArray("text");
						int i;
						for (i = 0; i < jsonArray.length(); i++) {
							JSONObject json = new JSONObject(jsonArray.getString(i));
							System.out.println("app update" + json.toString());
							// Every entry is checked and the loop does not stop at a match, so
							// each entry with available_update above zero calls showUpdateDialog;
							// two such entries give two dialogs.
							if (json.getInt("available_update") > 0) {
								showUpdateDialog();
							}
						}
					}

				} catch (Exception e) {

					e.printStackTrace();
				}


				break;

			default:
				break;
		}
	}

	/**
	 * Builds a title-less dialog from update_dialog that the back key cannot cancel; the version
	 * line is hidden, and the yes button only dismisses it.
	 */
	public void showUpdateDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ResourceIdsLayout.update_dialog);
		dialog.setCancelable(false);
		TextView messageView = (TextView) dialog.findViewById(ResourceIdsPrimary.dialog_message);
		messageView.setText(ResourceIdsString.update_exist);
		TextView updateVersionView = (TextView) dialog.findViewById(ResourceIdsPrimary.dialog_update_version);
		updateVersionView.setVisibility(View.GONE);

		Button yesButton = (Button) dialog.findViewById(ResourceIdsPrimary.dialog_yes_button);


		yesButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});


		// show it
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// returned from the master table sync
			case 4:
				// Only a successful return from the sync screen refreshes the header; other result
				// codes leave it unchanged, and other request codes go to the base class.
				if (resultCode == RESULT_OK) {
					refreshUserHeader();

				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Time in milliseconds of the last unconfirmed back press; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long lastBackPressTime;

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms exits: a press at t=10000 stores that time, and one at
		// t=11500 passes because 12000 > 11500, closing every activity in the task and then ending
		// the process.
		if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
			super.onBackPressed();
			finishAffinity();
			System.exit(0);


		} else {
			AppUtils.showToast(this, "Press Back again to exit");
			lastBackPressTime = System.currentTimeMillis();
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
								int childPosition, long id) {


		// Returning false leaves child clicks to the list's default handling.
		return false;
	}

	@Override
	public void onClick(View view) {

		// Ids are compared in turn; a view matching none of them falls through to
		// BaseActivity.onClick.
		if (view.getId() == ResourceIdsPrimary.manual_linking_btn) {
			Intent gotoNextActivity = new Intent(this,ManualLinkingActivity.class);
			startActivity(gotoNextActivity);
		}
		else if (view.getId() == ResourceIdsPrimary.split_household_btn) {

			Intent gotoNextActivity = new Intent(this,SplitHouseholdActivity.class);
			startActivity(gotoNextActivity);
		}
		  else if (view.getId() == ResourceIdsPrimary.secc_list_btn) {
			openSeccList();


		} else if (view.getId() == ResourceIdsPrimary.current_entitlement_btn) {



			openEntitlementCategories();

		} else if (view.getId() == ResourceIdsPrimary.new_entry_btn) {
			openNewEntry();
		} else if (view.getId() == ResourceIdsPrimary.scheme_search_btn) {
			openSchemeSearch();
		} else if (view.getId() == ResourceIdsPrimary.individual_tracking_btn) {
			openIndividualTracking();
		} else if (view.getId() == ResourceIdsPrimary.individual_member_detail_btn) {
			openIndividualDetailed();
		} else if (view.getId() == ResourceIdsPrimary.individual_grievance_btn) {
			openIndividualGrievances();
		} else if (view.getId() == ResourceIdsPrimary.household_grievance_btn) {
			openHouseholdGrievances();
		} else if (view.getId() == ResourceIdsPrimary.household_tracking_btn) {
			openHouseholdTracking();
		} else if (view.getId() == ResourceIdsPrimary.create_individual_btn) {
			openCreateIndividual();
		} else if (view.getId() == ResourceIdsPrimary.individual_member_document_btn) {

			Intent gotoNextActivity = new Intent(this,IndividualDocumentListActivity.class);
			startActivity(gotoNextActivity);

		} else if (view.getId() == ResourceIdsPrimary.household_detail_btn) {
			openHouseholdDetailed();
		} else if (view.getId() == ResourceIdsPrimary.setting_btn) {
			Intent gotoNextActivity = new Intent(this,SettingActivity.class);
			startActivity(gotoNextActivity);
		} else {
			super.onClick(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIdsLayout.activity_main);

		setTitle(getString(ResourceIdsString.main_title));

		// Looked up here, but its listener is set only after the sync decision below.
		Button settingBtn = (Button) findViewById(ResourceIdsPrimary.setting_btn);

		Toolbar toolbar = findViewById(ResourceIdsPrimary.toolbar);
		setupToolbar(toolbar);
		try {
			// Called only so the shared controller instance gets created; a failure is printed and
			// startup continues.
			IndividualMasterController.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}


		// IF NOT EXISTS lets these statements run on every creation without replacing tables that
		// already exist.
		String query = "CREATE TABLE IF NOT EXISTS attributes_master_for_detailed_tracking(id INTEGER PRIMARY KEY, name RESPONSE_TEXT, data_type RESPONSE_TEXT, ui_element RESPONSE_TEXT, for_hh INTEGER, for_ind INTEGER, start_date RESPONSE_TEXT, end_date RESPONSE_TEXT, create_by RESPONSE_TEXT, update_by RESPONSE_TEXT, create_date RESPONSE_TEXT, update_date RESPONSE_TEXT, possible_values RESPONSE_TEXT, system_attr RESPONSE_TEXT, weight INTEGER, sync_type INTEGER) ";
		ZDatabase.execute(query);

		query = "CREATE TABLE IF NOT EXISTS hh_other_fields_relation_for_detailed_tracking(hh_p_id RESPONSE_TEXT, hh_id RESPONSE_TEXT, value RESPONSE_TEXT, f_id RESPONSE_TEXT  , create_by RESPONSE_TEXT, update_by RESPONSE_TEXT, create_date RESPONSE_TEXT, update_date RESPONSE_TEXT, sr_no RESPONSE_TEXT, sc_id RESPONSE_TEXT, sync_type INTEGER) ";
		ZDatabase.execute(query);

		// The third table's statement comes from the store's schema class rather than an inline
		// string.
		query = DetailedTrackingStore.DetailedTrackingSchema.createTableSql;
		ZDatabase.execute(query);


		try {
			// now check if user has synchronized the master tables

			// if master tables are not synchronized then take him to the
			// synchronization activity

			if ((!SyncInfoTable.areMasterTablesSynced())
					&& (AppUtils.syncing)) {

				// Both conditions must hold to open sync; clearing syncing means a later onCreate
				// takes the header path even if master tables are still unsynced.
				AppUtils.syncing = false;
				AppUtils.syncOpenType = 4;

				// Request code 4 matches the case handled in onActivityResult.
				openSyncActivity(4);

			} else {
				// otherwise load the user header
				refreshUserHeader();
				// The update check runs only on this path, never when the sync screen is opened
				// instead.
				registerUpdateCallback();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		settingBtn.setOnClickListener(this);
		Button seccListBtn = (Button) findViewById(ResourceIdsPrimary.secc_list_btn);
		Button currentEntitlementBtn = (Button) findViewById(ResourceIdsPrimary.current_entitlement_btn);
		Button newEntryBtn = (Button) findViewById(ResourceIdsPrimary.new_entry_btn);
		Button schemeSearchBtn = (Button) findViewById(ResourceIdsPrimary.scheme_search_btn);
		Button individualTrackingBtn = (Button) findViewById(ResourceIdsPrimary.individual_tracking_btn);
		Button householdTrackingBtn = (Button) findViewById(ResourceIdsPrimary.household_tracking_btn);
		Button createIndividualBtn = (Button) findViewById(ResourceIdsPrimary.create_individual_btn);
		Button individualMemberDocumentBtn = (Button) findViewById(ResourceIdsPrimary.individual_member_document_btn);
		Button individualMemberDetailBtn = (Button) findViewById(ResourceIdsPrimary.individual_member_detail_btn);
		Button householdDetailBtn = (Button) findViewById(ResourceIdsPrimary.household_detail_btn);
		Button householdGrievanceBtn = (Button) findViewById(ResourceIdsPrimary.household_grievance_btn);
		Button individualGrievanceBtn = (Button) findViewById(ResourceIdsPrimary.individual_grievance_btn);
		Button splitHouseholdBtn = (Button)findViewById(ResourceIdsPrimary.split_household_btn);
		Button manualLinkingBtn = (Button)findViewById(ResourceIdsPrimary.manual_linking_btn);
		// Every button wired here routes through onClick, which picks the target screen from the
		// view id.
		splitHouseholdBtn.setOnClickListener(this);
		manualLinkingBtn.setOnClickListener(this);


		seccListBtn.setOnClickListener(this);
		currentEntitlementBtn.setOnClickListener(this);
		newEntryBtn.setOnClickListener(this);
		schemeSearchBtn.setOnClickListener(this);
		individualTrackingBtn.setOnClickListener(this);
		individualMemberDetailBtn.setOnClickListener(this);
		householdGrievanceBtn.setOnClickListener(this);
		householdTrackingBtn.setOnClickListener(this);
		householdDetailBtn.setOnClickListener(this);
		individualGrievanceBtn.setOnClickListener(this);
		createIndividualBtn.setOnClickListener(this);
		individualMemberDocumentBtn.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		// Refreshing on each resume keeps the header in step with the stored user whenever this
		// screen comes back to the front.
		refreshUserHeader();
		super.onResume();
	}

}
