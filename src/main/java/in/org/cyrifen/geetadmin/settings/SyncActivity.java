/*
 * Runs a user's data sync from a screen that shows one progress row per step, then lets the user
 * pick attributes and restarts the app. onCreate reads the OPEN_TYPE extra and the current user
 * and keeps five of the user's fields. startSync then builds the rows and queues upload or
 * download jobs through SyncManager on a single-thread executor. SyncManager answers through
 * onComplete and onDownloadComplete. These tick rows by index, move a shared position through the
 * work list, write the next item's codes into the stored user and queue the next job. When the run
 * ends, the kept fields go back into the user and the attribute picker becomes usable.
 */
package in.org.cyrifen.geetadmin.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import in.org.cyrifen.geetadmin.R;

import app.sync.RequestQueueHolder;
import app.sync2.SyncManager;

import app.household.AttributesFilterMasterTable;
import app.household.PageCategoryDao;
import app.household.PageDao;
import app.household.SyncCallback;
import app.household.SyncInfoTable;
import app.household.UserTable;

import app.model.Contract;
import app.model.CourseDetail;
import app.model.Message2;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.AppUtils;
import app.util2.ObjectPair;

/**
 * Serves as the click listener for the start and logs buttons and as the SyncCallback passed to
 * SyncManager. Its state lives in fields shared between startSync, the two callbacks and the
 * picker dialogs.
 */
public class SyncActivity extends AppCompatActivity implements View.OnClickListener, SyncCallback {

    /**
     * Parent view to which startSync appends one row per title; the rows stay there for the life
     * of the screen.
     */
    private ViewGroup progressContainer;
    private Button syncButton;
    private TextView logsButton;

    /**
     * Row views in the order their titles were built, so an index here is a step number. In the
     * default flow, 0 is the upload row and 1 the download row. For types 6 and 7, each upload
     * item owns two consecutive rows.
     */
    private ArrayList rowLayouts;
    /**
     * The stored current user. Its code fields are overwritten with the item being synced and
     * saved before each job is queued. Several callbacks replace this reference with a fresh read
     * from UserTable.
     */
    private CourseDetail syncData;

    /**
     * A single thread, so queued upload and download jobs run one at a time in queue order and
     * never on the UI thread; onDestroy shuts it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Copied from the OPEN_TYPE extra. Types 1, 3, 4, 5, 6 and 7 start a sync: 4 downloads every
     * listed village, 6 syncs the difference between the previous and current village lists, and 7
     * uploads every current village. Type 3 closes after the upload callback, and other positive
     * values leave the screen empty.
     */
    private int openType = 0;

    /**
     * Hidden until the first completion callback. Its GONE state is also the guard that loads the
     * attribute list and attaches the picker only once.
     */
    RelativeLayout selectionLayout;

    LinearLayout resultLayout;

    /**
     * Shows the chosen attribute names or the select_attribute placeholder. onClick compares it
     * against the placeholder to tell whether anything was picked.
     */
    TextView statusText;

    /**
     * Per-village work list for types 6 and 7. Subject holds the village code and recipient the
     * name. Body, sender and reference hold entries of the user's start-time, building and
     * semester-name lists. For type 6, isRead false marks an upload-and-remove item and true a
     * download item.
     */
    ArrayList<Message2> pendingItems;

    /**
     * Comma-joined ids and names set by the picker's Done button and saved to preferences by the
     * start button; they stay null until Done is pressed.
     */
    private String selectedIds, selectedNames;

    /**
     * Values of the user's code fields taken in onCreate, before any sync rewrites them, and
     * written back into the user once a run ends.
     */
    String originalF,originalC,originalH,originalJ,originalK;

    /**
     * Set when any upload-and-remove row pair is built; it decides whether types 6 and 7 begin
     * with an upload or a download.
     */
    private boolean hasUploads;

    SharedPreferences counterPrefs;
    RequestQueue requestQueue;
    /**
     * The saved count is appended as the counts query value, so a stored count of 5 sends a
     * request ending in counts=5.
     */
    String counterUrl = "https://api.example/Scheme/postEligibilityCheckCounter?counts=";
    /**
     * Read from the counter response: 1 resets the stored count to 0, 2 writes savedCount back
     * unchanged, and any other value leaves preferences alone.
     */
    int responseType;
    int savedCount;
    int resetCount;


    @Override
    public void onBackPressed() {
            super.onBackPressed();

    }
    /**
     * Parallel lists filled from the same Contract rows in the same order, so position i in the
     * picker maps to attributeIds.get(i). They only ever grow; the fill runs once because it is
     * guarded by selectionLayout still being hidden.
     */
    ArrayList attributeIds = new ArrayList();
    ArrayList attributeNames = new ArrayList();

    /**
     * The start button either confirms an empty choice or saves the picked attributes, then
     * schedules an app restart one second later. The logs button opens the upload log list.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.start){
                String placeholderText= getResources().getString(R.string.select_attribute);
                // The placeholder still showing while the picker is visible means nothing was
                // picked, so the user is asked before 'no' is saved as the attribute choice.
                if(selectionLayout.getVisibility()==View.VISIBLE &&  statusText.getText().equals(placeholderText) ) {
                    System.out.println("calling if");
                    final Dialog dialog = new Dialog(SyncActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.exit_alert_diaologbox);

                    TextView text = (TextView) dialog.findViewById(R.id.tv_aleart);
                    text.setText(R.string.not_select_attribute);


                    Button yes = (Button) dialog.findViewById(R.id.btn_yes);
                    Button no = (Button) dialog.findViewById(R.id.btn_no);

                    yes.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View clickedView) {
                            try {

                                // 'no' is the same value the other branch checks before
                                // restarting. A failure to save is printed and the flow still
                                // clears the log and schedules the restart.
                                AppUtils.savePref(getApplicationContext(), "Attributes", "no");

                                AppUtils.savePref(getApplicationContext(), "Attributes_id", "");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            AppUtils.itemList.clear();
                            setResult(RESULT_OK);
                            // After one second, relaunches the package's launch activity as a new
                            // task over a cleared stack, finishes this screen and ends the process
                            // with exit(0). If the package has no launch intent, nothing is
                            // relaunched and the screen stays open.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    PackageManager pm = getBaseContext().getPackageManager();
                                    Intent intent = pm.getLaunchIntentForPackage(getBaseContext().getPackageName());

                                    if (intent != null) {
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                        Runtime.getRuntime().exit(0);
                                    }

                                }
                            }, 1000);

                            dialog.dismiss();

                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View clickedView) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                }
            else{

                    System.out.println("calling else");

                    try {

                        System.out.println("saving sharedPrefrence");
                        // If Done was never pressed, these values are still null when saved; a
                        // save failure is printed and the restart is still scheduled.
                        AppUtils.savePref(this, "Attributes", selectedNames);
                        AppUtils.savePref(this, "Attributes_id", selectedIds);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AppUtils.itemList.clear();
                    setResult(RESULT_OK);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            // Restarts only when the saved names are not 'no' in any letter case;
                            // otherwise the result is set but the screen stays open.
                            if (!AppUtils.getPrefOrNo(getApplicationContext(), "Attributes").toString().equalsIgnoreCase("no")) {
                                System.out.println("saved sharedPrefrence\n" + AppUtils.getPrefOrNo(getApplicationContext(), "Attributes_id")
                                        + " " + AppUtils.getPrefOrNo(getApplicationContext(), "Attributes"));
                                PackageManager pm = getBaseContext().getPackageManager();
                                Intent intent = pm.getLaunchIntentForPackage(getBaseContext().getPackageName());

                                if (intent != null) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                    Runtime.getRuntime().exit(0);
                                }

                            }

                        }
                    }, 1000);
            }

                } else if (v.getId() == R.id.log_btn) {
                    showItemsDialog();
                }

    }

    /**
     * Lists AppUtils.itemList, the list onComplete reads to flag a failed upload. Each row shows
     * the entry's toString text. setCancelable(false) means the dialog closes only through its
     * close button.
     */
    private void showItemsDialog() {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rsample_list);
            dialog.setCancelable(false);
            ListView listView = (ListView) dialog.findViewById(R.id.rlist);
            listView.setOnItemClickListener(null);


            // The list is copied into an array when the dialog opens, so entries added later do
            // not appear until it is opened again.
            ArrayAdapter adapter = new ArrayAdapter(this,
                    android.R.layout.simple_list_item_1, AppUtils.itemList.toArray(new ObjectPair[AppUtils.itemList.size()]));
            listView.setAdapter(adapter);
            Button button = (Button) dialog.findViewById(R.id.rclose);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
    }

    /**
     * totalItems is the number of villages for type 4 or of pending items for types 6 and 7.
     * currentIndex is the item whose job is running; the callbacks advance it until it equals
     * totalItems.
     */
    private int totalItems = 0;
    private int currentIndex = 0;

    /**
     * The counter request is sent before the open type is checked, so it goes out even when the
     * screen then closes at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        setTitle(getString(R.string.action_sync));

        counterPrefs = getSharedPreferences("Counter",MODE_PRIVATE);
        savedCount = counterPrefs.getInt("count",0);
        postCounter();

        openType = getIntent().getIntExtra("OPEN_TYPE", 0);

        if (openType <= 0) {
            Log.i(AppUtils.publicAppPackage, "open reason is wrong");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // The five values are captured here, before startSync overwrites these fields with the
        // first village's codes.
        syncData = UserTable.getCurrentUser();

        if (null == syncData) {
            Log.i(AppUtils.publicAppPackage, "User is null in setting activity");
            setResult(RESULT_CANCELED);
            finish();
            return;
        } else {
            originalF = syncData.getCourseUrl();
            originalC = syncData.getCredits();
            originalH = syncData.getNotesSummary();
            originalJ = syncData.getPrerequisiteNote();
            originalK = syncData.getTableName();



        }


        progressContainer = (ViewGroup) findViewById(R.id.pb_container);
        syncButton = (Button) findViewById(R.id.start);
        logsButton = (TextView) findViewById(R.id.log_btn);

        selectionLayout = (RelativeLayout) findViewById(R.id.selct_layout);
        resultLayout = (LinearLayout) findViewById(R.id.result_layout);

        statusText = (TextView) findViewById(R.id.snt);





        // Every area starts hidden; the callbacks reveal the result area, the picker and, when a
        // run ends, the start button.
        resultLayout.setVisibility(View.GONE);
        selectionLayout.setVisibility(View.GONE);
        syncButton.setVisibility(View.GONE);
        logsButton.setVisibility(View.GONE);

        syncButton.setOnClickListener(this);
        logsButton.setOnClickListener(this);

        if(openType == 6){
            AppUtils.verboseLogging = true;
        }

        // Positive types outside this list pass both checks but start nothing, leaving an empty
        // screen.
        if (openType == 1 || openType == 5 || openType == 3 || openType == 4 || openType == 6 || openType == 7) {
            startSync();
        }

    }

    /**
     * Clears the shared log list and stops the executor from taking new jobs. Jobs already queued
     * still run after shutdown, so callbacks can arrive after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.itemList.clear();
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    /**
     * With no network, the screen closes with RESULT_CANCELED before any row is built. Otherwise
     * the open type decides the row titles and the first target written into the user. One row is
     * built per title, then the first job is queued.
     */
    private void startSync() {

        System.out.println("openReason +"+openType);

        if (!AppUtils.isNetworkConnected(this)) {
            AppUtils.showToast(getApplicationContext(), getString(R.string.check_connection));
            setResult(RESULT_CANCELED);
            this.finish();
            return;
        }


        rowLayouts = new ArrayList();

        ArrayList<String> rowTitles = new ArrayList<String>();
        if(openType==4){
            // The time-slot value is split as the list of village names, and its length sets how
            // many downloads run: "A,B" gives two rows and two downloads.
            String[] villageNames = syncData.getTimeSlot().split(",");
            totalItems = villageNames.length;
            AppUtils.verboseLogging = true;
            for(String villageName:villageNames){
                rowTitles.add("Downloading"+" " + villageName+" "+"Data");
            }
            // The first download is of the first selected village too (the later ones are taken by
            // index in onDownloadComplete), whichever village is the default.
            syncData.setCourseUrl(syncData.getStartTime().split(",")[0]);
            syncData.setCredits(syncData.getBuilding().split(",")[0]);
            syncData.setNotesSummary(syncData.getSemesterName().split(",")[0]);
            syncData.setPrerequisiteNote(syncData.getEndTime().split(",")[0]);
            // The credits value above is read from the building field before this call replaces it
            // with the first village name, so the order of these calls matters.
            syncData.setBuilding(villageNames[0]);
            // Saving before any job is queued puts the first village's values into the stored
            // user.
            UserTable.getInstance().save(syncData);
        }else if(openType==6){
            // Entries of AppUtils.previousVillageCodes missing from the user's end time become
            // upload items (read false). End-time entries missing from previousVillageCodes become
            // download items (read true). Uploads are added first.
            pendingItems = new ArrayList();
            // An empty string splits into one empty entry. When both this value and the user's end
            // time are empty, each list is [""], neither diff finds anything, and the run ends
            // through the check below.
            String[] previousVillageCodes =AppUtils.previousVillageCodes.split(",");
            String[] currentVillageCodes = syncData.getEndTime().split(",");
            String[] villageNames = syncData.getTimeSlot().split(",");
            String[] stateCodes = syncData.getStartTime().split(",");
            String[] districtCodes = syncData.getBuilding().split(",");
            String[] tehsilCodes = syncData.getSemesterName().split(",");

            String[] previousVillageNames = AppUtils.previousVillageNames.split(",");
            String[] previousStateCodes = AppUtils.previousStateCodes.split(",");
            String[] previousDistrictCodes = AppUtils.previousDistrictCodes.split(",");
            String[] previousTehsilCodes = AppUtils.previousTehsilCodes.split(",");

            // Each entry is compared whole against the entries of the other comma-separated list.
            // The AppUtils arrays are indexed with i, so each needs at least as many entries as
            // previousVillageCodes.
            for(int i = 0; i < previousVillageCodes.length;i++){
                if(!Arrays.asList(currentVillageCodes).contains(previousVillageCodes[i])){
                    Message2 item = new Message2();
                    item.setRecipient(previousVillageNames[i]);
                    item.setSubject(previousVillageCodes[i]);
                    item.setBody(previousStateCodes[i]);
                    item.setSender(previousDistrictCodes[i]);
                    item.setReference(previousTehsilCodes[i]);
                    item.setRead(false);
                    pendingItems.add(item);
                }
            }

            // villageNames, stateCodes, districtCodes and tehsilCodes are indexed with x, so each
            // needs at least as many entries as currentVillageCodes.
            for(int x=0; x < currentVillageCodes.length; x++){
                if(!Arrays.asList(previousVillageCodes).contains(currentVillageCodes[x])){
                    Message2 item = new Message2();
                    item.setSubject(currentVillageCodes[x]);
                    item.setRecipient(villageNames[x]);
                    item.setBody(stateCodes[x]);
                    item.setSender(districtCodes[x]);
                    item.setReference(tehsilCodes[x]);
                    item.setRead(true);
                    pendingItems.add(item);
                }
            }

            // Each upload item adds an Uploading and a Removing row; each download item adds one
            // row. For example, previous codes 11,12 and current codes 12,13 give an upload item
            // for 11 and then a download item for 13. Rows 0 and 1 then belong to 11 and row 2 to
            // 13.
            for(Message2 item: pendingItems){
					if(!item.isRead()){
						rowTitles.add("Uploading" + " " + item.getRecipient()+" "+"Data");
						rowTitles.add("Removing" + " " + item.getRecipient()+" "+"Data");
						hasUploads = true;
					}else{
					    rowTitles.add("Downloading" + " " + item.getRecipient()+" "+"Data");
                    }
            }

            // When both diffs are empty the run ends at once. The first item's values are saved
            // into the user before the first job is queued.
            totalItems = pendingItems.size();
            if(totalItems == 0){
                syncButton.setVisibility(View.VISIBLE);
                onSyncCompleted();
                return;
            }
            // An item's body, sender, reference, subject and recipient go into the course URL,
            // credits, notes summary, prerequisite note and building. The callbacks repeat this
            // mapping for every later item.
            syncData.setCourseUrl(pendingItems.get(0).getBody());
            syncData.setCredits(pendingItems.get(0).getSender());
            syncData.setNotesSummary(pendingItems.get(0).getReference());
            syncData.setPrerequisiteNote(pendingItems.get(0).getSubject());
            syncData.setBuilding(pendingItems.get(0).getRecipient());
            UserTable.getInstance().save(syncData);
        }else if(openType==7){
                // Every end-time entry becomes an upload-and-remove item with two rows. The other
                // lists are indexed with x, so each needs at least as many entries as villageCodes.
                pendingItems = new ArrayList();
                // An empty end time still splits into one empty entry, so pendingItems always
                // holds at least one item and get(0) below has something to read.
                String[] villageCodes =syncData.getEndTime().split(",");
                String[] villageNames = syncData.getTimeSlot().split(",");
                String[] stateCodes = syncData.getStartTime().split(",");
                String[] districtCodes = syncData.getBuilding().split(",");
                String[] tehsilCodes = syncData.getSemesterName().split(",");

                for(int x=0; x < villageCodes.length; x++){
                        Message2 item = new Message2();
                        item.setSubject(villageCodes[x]);
                        item.setRecipient(villageNames[x]);
                        item.setBody(stateCodes[x]);
                        item.setSender(districtCodes[x]);
                        item.setReference(tehsilCodes[x]);
                        // The type 7 path in onComplete does not look at this flag; hasUploads
                        // alone makes the run start with an upload.
                        item.setRead(true);
                        pendingItems.add(item);
                }

                for(Message2 item: pendingItems){
                        rowTitles.add("Uploading" + " " + item.getRecipient()+" "+"Data");
                        rowTitles.add("Removing" + " " + item.getRecipient()+" "+"Data");
                        hasUploads = true;

                }

                totalItems = pendingItems.size();
                syncData.setCourseUrl(pendingItems.get(0).getBody());
                syncData.setCredits(pendingItems.get(0).getSender());
                syncData.setNotesSummary(pendingItems.get(0).getReference());
                syncData.setPrerequisiteNote(pendingItems.get(0).getSubject());
                syncData.setBuilding(pendingItems.get(0).getRecipient());
                UserTable.getInstance().save(syncData);
        }else{

            // Two rows that onComplete and onDownloadComplete address by fixed index: 0 for the
            // upload of the sync name, 1 for the download of the table name.
            rowTitles.add("Uploading"+" " + syncData.getSyncName()+" "+"Data");
            rowTitles.add("Downloading"+" " + syncData.getTableName()+" "+"Data");

        }

        for(String rowTitle:rowTitles){

            // A skipped title gets no row, which would shift the row indexes the callbacks compute
            // from item positions.
            if(rowTitle.isEmpty()){
                continue;
            }

            // Each row holds a spinner, a hidden done icon and the title. The fixed ids pb, done
            // and text let the callbacks find those views inside any given row.
            final LinearLayout rowLayout = new LinearLayout(this);

            LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.pb_height));
            rowLayoutParams.setMargins(10, 0, 0, 0);
            rowLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            rowLayout.setLayoutParams(rowLayoutParams);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);

            // progress bar. we need it.
            ProgressBar progressBar = new ProgressBar(this);
            progressBar.setId(R.id.pb);

            LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.pb_width),
                    getResources().getDimensionPixelSize(R.dimen.pb_width));
            progressParams.gravity = Gravity.CENTER_VERTICAL;
            progressBar.setLayoutParams(progressParams);

            // done logo. hide.
            ImageView imageView = new ImageView(this);
            imageView.setId(R.id.done);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.pb_width),
                    getResources().getDimensionPixelSize(R.dimen.pb_width)));
            imageView.setImageResource(R.drawable.ic_check_circle_black_24dp);
            imageView.setVisibility(View.GONE);

            // title
            TextView textView = new TextView(this);
            textView.setId(R.id.text);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.setMargins(20, 0, 0, 0);
            textParams.gravity = Gravity.CENTER_VERTICAL;

            textView.setLayoutParams(textParams);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(rowTitle);
            rowLayout.addView(progressBar);
            rowLayout.addView(imageView);
            rowLayout.addView(textView);

            // Rows go on screen and into rowLayouts in the same order, keeping each list index
            // equal to the row's position on screen.
            progressContainer.addView(rowLayout);

            rowLayouts.add(rowLayout);
        }

        System.out.println("openReason++"+openType);

        // Types 6 and 7 choose the first job from hasUploads, since upload items are listed first.
        // Other types go through startSyncTask.
        if(openType == 6 || openType == 7){
            if(hasUploads){
                startUpload();
            }else{
                startDownload();
            }
        }else{
            startSyncTask();
        }
    }


    /**
     * Swaps a row's spinner for its done icon. rowIndex must be below rowLayouts.size(). A failure
     * to hide the spinner is ignored so the icon is still shown.
     */
    private void markRowDone(int rowIndex) {

        LinearLayout rowLayout = (LinearLayout) rowLayouts.get(rowIndex);

        try {
            View progressBar = rowLayout.findViewById(R.id.pb);
            progressBar.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }

        View doneIcon = rowLayout.findViewById(R.id.done);
        doneIcon.setVisibility(View.VISIBLE);

    }

    /**
     * Reloads the user, writes the captured values back and saves. Then, only on the first call,
     * it loads the attributes and attaches the picker, reveals the result and picker areas and
     * shows a toast.
     */
    private void onSyncCompleted() {

        syncData = UserTable.getCurrentUser();
        syncData.setBuilding(originalK);
        syncData.setPrerequisiteNote(originalJ);
        syncData.setNotesSummary(originalH);
        syncData.setCredits(originalC);
        syncData.setCourseUrl(originalF);
        UserTable.getInstance().save(syncData);

        if(selectionLayout.getVisibility()==View.GONE) {
            HashMap<String, String> attributeFilter = new HashMap<String, String>();
            attributeFilter.put("end_date", null);

            ArrayList<Contract> attributeList = null;
            try {
                attributeList = AttributesFilterMasterTable.getInstance().query(attributeFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Ids come from getDurationMonths and names from getClientName of the same Contract,
            // keeping both lists aligned by index.
            for (int i = 0; i < attributeList.size(); i++) {
                System.out.println("name==" + attributeList.get(i).getClientName());
                attributeIds.add(attributeList.get(i).getDurationMonths());
                attributeNames.add(attributeList.get(i).getClientName());
            }


            final String[] names = (String[]) attributeNames.toArray(new String[attributeNames.size()]);

            // Tapping the selection area opens a multi-choice list that starts with nothing
            // checked each time; earlier picks are not pre-checked.
            findViewById(R.id.selct_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clickedView) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SyncActivity.this);
                    builder.setTitle(R.string.title_multi_choice);
                    // Checked states are read from the dialog's list view when Done is pressed, so
                    // this listener does nothing.
                    builder.setMultiChoiceItems(names, new boolean[names.length], new DialogInterface.OnMultiChoiceClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                        }
                    });

                    builder.setNegativeButton(R.string.done, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ListView listView = ((AlertDialog) dialog).getListView();
                            StringBuilder nameBuilder = new StringBuilder();
                            StringBuilder idBuilder = new StringBuilder();
                            // Example: with names A, B, C and ids 7, 8, 9, checking A and C gives
                            // names "A,C" and ids "7,9".
                            for (int i = 0; i < listView.getCount(); i++) {
                                if (listView.isItemChecked(i)) {
                                    if (nameBuilder.length() > 0) nameBuilder.append(",");
                                    if (idBuilder.length() > 0) idBuilder.append(",");
                                    nameBuilder.append(listView.getItemAtPosition(i));

                                    idBuilder.append(attributeIds.get(i));
                                }
                            }

                            // With nothing checked, the placeholder returns and both selections
                            // become empty, so the start button will ask before saving 'no'.
                            if (nameBuilder.toString().trim().equals("")) {
                                ((TextView) findViewById(R.id.snt)).setText(R.string.select_attribute);
                                nameBuilder.setLength(0);
                                idBuilder.setLength(0);
                                selectedNames = "";
                                selectedIds = "";
                            } else {
                                ((TextView) findViewById(R.id.snt)).setText(nameBuilder);
                                selectedIds = idBuilder.toString();
                                selectedNames = nameBuilder.toString();
                            }
                        }
                    });
                    // Do-all-later restores the placeholder text but leaves selectedIds and
                    // selectedNames as they were.
                    builder.setPositiveButton(R.string.do_all_later, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((TextView) findViewById(R.id.snt)).setText(R.string.select_attribute);
                        }

                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
            });
        }



        selectionLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);

        AppUtils.showToast(getApplicationContext(), "Sync Completed");

        // Type 6 switched verbose logging on in onCreate; it is switched back off when its run
        // ends here.
        if(openType == 6){
            AppUtils.verboseLogging = false;
        }

    }

    /**
     * With the sync info table created, the run starts with an upload, and onComplete later queues
     * the download. Type 4, or a missing table, goes straight to the download. An exception from
     * the check is printed and no job is queued.
     */
    private void startSyncTask() {

        try {
            if (SyncInfoTable.isTableCreated() && openType!=4) {
                startUpload();
            } else {
                startDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Queues SyncManager.startSync on the executor, with this activity as both context and
     * callback; the download rows advance in onDownloadComplete.
     */
    public void startDownload() {
        Log.i(AppUtils.publicAppPackage, "Downloading " + syncData.getTableName() + " data...");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SyncManager.getInstance().startSync(SyncActivity.this, SyncActivity.this);
            }
        });

    }

    /**
     * Queues startHouseholdSync the same way; the upload rows are ticked in onComplete.
     */
    public void startUpload() {
        Log.i(AppUtils.publicAppPackage, "Uploading " + syncData.getSyncName() + " data...");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SyncManager.getInstance().startHouseholdSync(SyncActivity.this, SyncActivity.this);
            }
        });

    }

    /**
     * Each call builds a new request queue and sends the stored count in a GET. The response only
     * decides whether the stored count is reset to 0 or rewritten as it was. Error responses are
     * only logged.
     */
    public void postCounter() {
        requestQueue = RequestQueueHolder.newRequestQueue(getApplicationContext());

        JsonObjectRequest counterRequest = new JsonObjectRequest(Request.Method.GET, counterUrl+savedCount, null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Volley passes the body as an Object; it is a JSONObject because the request is a
                // JsonObjectRequest.
                handleResponse((JSONObject) response);
            }

            public void handleResponse(JSONObject response) {
                try {
                    // A missing or non-integer responseType raises JSONException, which is logged
                    // and leaves the stored count as it was.
                    responseType = response.getInt("responseType");
                    Log.d("Response", String.valueOf(responseType));
                    System.out.println("RR" + responseType);
                    if (responseType == 1) {
                        resetCount = 0;
                        counterPrefs = getApplicationContext().getSharedPreferences("Counter",MODE_PRIVATE);
                        SharedPreferences.Editor editor = counterPrefs.edit();
                        editor.putInt("count",resetCount);
                        // commit writes synchronously and returns only after the value is stored.
                        editor.commit();
                    }
                    else if (responseType == 2) {
                        counterPrefs = getApplicationContext().getSharedPreferences("Counter", MODE_PRIVATE);
                        SharedPreferences.Editor editor = counterPrefs.edit();
                        editor.putInt("count",savedCount);
                        editor.commit();
                    }
                } catch (JSONException e) {
                    Log.d("DEBUG: ", e.getMessage());
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("DEBUG: ", String.valueOf(error.getMessage()));
            }
        });

        requestQueue.add(counterRequest);

    }
    /**
     * The work runs on the UI thread because it changes views. For type 6 it ticks the current
     * download row and moves to the next item. For other types it marks the download row, sets up
     * the picker once and, for type 4, queues the next village or restores the user after the last
     * one.
     */
    @Override
    public void onDownloadComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(openType == 6){
                    // A download callback while the current item is an upload item does nothing;
                    // upload items advance in onComplete.
                    if(pendingItems.get(currentIndex).isRead()){
                        // Upload items come first and take two rows each; downloads take one.
                        int index = 0;
                        // Trace for items U, U, D, D at currentIndex 3: i=0 gives 2, i=1 gives 4,
                        // i=2 adds one for 5. Row 5, the second download row, is marked.
                        for(int i = 0; i < currentIndex;i++){
                            if(pendingItems.get(i).isRead()){
                                index++;
                            }else{
                                index = (i + 1) * 2;
                            }
                        }
                        markRowDone(index);
                        currentIndex = currentIndex + 1;
                        if(currentIndex == totalItems){
                            syncButton.setVisibility(View.VISIBLE);
                            onSyncCompleted();
                        }else{
                            // The next item's codes are written into a fresh copy of the stored
                            // user before its job is queued.
                            Message2 item = pendingItems.get(currentIndex);
                            syncData = UserTable.getCurrentUser();
                            syncData.setBuilding(item.getRecipient());
                            syncData.setCourseUrl(item.getBody());
                            syncData.setNotesSummary(item.getReference());
                            syncData.setCredits(item.getSender());
                            syncData.setPrerequisiteNote(item.getSubject());

                            UserTable.getInstance().save(syncData);
                            if(item.isRead()){
                                startDownload();
                            }else{
                                startUpload();
                            }
                        }
                    }
                    return;
                }

                LinearLayout rowLayout;
                // Type 4 has one row per village, so the row index is the village position. The
                // default layout keeps its download row at 1.
                if(openType == 4){
                    rowLayout = (LinearLayout) rowLayouts.get(currentIndex);
                }else{
                    rowLayout = (LinearLayout) rowLayouts.get(1);
                }

                View progressBar = rowLayout.findViewById(R.id.pb);
                progressBar.setVisibility(View.GONE);

                View doneIcon = rowLayout.findViewById(R.id.done);
                doneIcon.setVisibility(View.VISIBLE);

                TextView textView = (TextView) rowLayout.findViewById(R.id.text);
                textView.setText(syncData.getTableName() + " Data Downloaded");

                // The same one-time picker setup as in onSyncCompleted; showing selectionLayout
                // just below keeps it from running again.
                if(selectionLayout.getVisibility()==View.GONE) {
                    HashMap<String, String> attributeFilter = new HashMap<String, String>();
                    attributeFilter.put("end_date", null);

                    ArrayList<Contract> attributeList = null;
                    try {
                        attributeList = AttributesFilterMasterTable.getInstance().query(attributeFilter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < attributeList.size(); i++) {
                        System.out.println("name==" + attributeList.get(i).getClientName());
                        attributeIds.add(attributeList.get(i).getDurationMonths());
                        attributeNames.add(attributeList.get(i).getClientName());
                    }


                    final String[] names = (String[]) attributeNames.toArray(new String[attributeNames.size()]);

                    findViewById(R.id.selct_layout).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View clickedView) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SyncActivity.this);
                            builder.setTitle(R.string.title_multi_choice);
                            builder.setMultiChoiceItems(names, new boolean[names.length], new DialogInterface.OnMultiChoiceClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                                }
                            });

                            builder.setNegativeButton(R.string.done, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ListView listView = ((AlertDialog) dialog).getListView();
                                    StringBuilder nameBuilder = new StringBuilder();
                                    StringBuilder idBuilder = new StringBuilder();
                                    for (int i = 0; i < listView.getCount(); i++) {
                                        if (listView.isItemChecked(i)) {
                                            if (nameBuilder.length() > 0) nameBuilder.append(",");
                                            if (idBuilder.length() > 0) idBuilder.append(",");
                                            nameBuilder.append(listView.getItemAtPosition(i));

                                            idBuilder.append(attributeIds.get(i));
                                        }
                                    }

                                    if (nameBuilder.toString().trim().equals("")) {
                                        ((TextView) findViewById(R.id.snt)).setText(R.string.select_attribute);
                                        nameBuilder.setLength(0);
                                        idBuilder.setLength(0);
                                        selectedNames = "";
                                        selectedIds = "";
                                    } else {
                                        ((TextView) findViewById(R.id.snt)).setText(nameBuilder);
                                        selectedIds = idBuilder.toString();
                                        selectedNames = nameBuilder.toString();
                                    }
                                }
                            });
                            builder.setPositiveButton(R.string.do_all_later, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((TextView) findViewById(R.id.snt)).setText(R.string.select_attribute);
                                }

                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();

                        }
                    });
                }
                selectionLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.VISIBLE);

                if(openType == 4){
                    currentIndex = currentIndex + 1;
                    // After the last village, the captured values go back into the user and
                    // onSyncCompleted is not called. Verbose logging is switched off here, and no
                    // completion toast is shown.
                    if(totalItems == currentIndex){
                        AppUtils.verboseLogging = false;
                        syncButton.setVisibility(View.VISIBLE);
                        syncData.setBuilding(originalK);
                        syncData.setPrerequisiteNote(originalJ);
                        syncData.setNotesSummary(originalH);
                        syncData.setCredits(originalC);
                        syncData.setCourseUrl(originalF);
                        UserTable.getInstance().save(syncData);
                        return;
                    }else{
                        // With three villages, currentIndex is 1 after the first download, so the
                        // second entry of each comma list is written into the user before the next
                        // download. Each list needs more entries than the last index used.
                        syncData.setCourseUrl(syncData.getStartTime().split(",")[currentIndex]);
                        syncData.setCredits(syncData.getBuilding().split(",")[currentIndex]);
                        syncData.setNotesSummary(syncData.getSemesterName().split(",")[currentIndex]);
                        syncData.setPrerequisiteNote(syncData.getEndTime().split(",")[currentIndex]);
                        syncData.setBuilding(syncData.getTimeSlot().split(",")[currentIndex]);
                        UserTable.getInstance().save(syncData);
                        startDownload();
                    }
                }else {
                    // Other types end here: the start button appears once the download callback
                    // has run.
                    syncButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Called through SyncCallback and ticks the upload rows. Type 3 finishes with RESULT_OK at
     * once. Otherwise, the page tables are created, then type 6 and type 7 upload items tick their
     * two rows, update the village master and queue the next item. The default flow marks row 0
     * and falls through to the download.
     */
    @Override
    public void onComplete() {

        if(openType == 3){
            setResult(RESULT_OK);
            this.finish();
            return;
        }

        try {
            // Each createTable failure is printed and the next step still runs.
            PageCategoryDao.getInstance().createTable();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            PageDao.getInstance().createTable();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(openType == 6){
            // Only upload items are handled in this block; for a download item, the code falls
            // through to the startDownload call at the end.
            Message2 item = pendingItems.get(currentIndex);

            if (!item.isRead()) {
                // Upload items come first and own two rows each, so item n owns rows 2n and 2n+1;
                // item 1 marks rows 2 and 3.
                int index = currentIndex * 2;
                markRowDone(index);
                // The Removing row is ticked only after SyncManager.updateVillageMaster has run
                // for the item's code.
                SyncManager.updateVillageMaster(item.getSubject());
                markRowDone(index + 1);
                currentIndex = currentIndex + 1;
                if (currentIndex == totalItems) {
                    syncButton.setVisibility(View.VISIBLE);
                    onSyncCompleted();
                } else {
                    Message2 nextItem = pendingItems.get(currentIndex);
                    syncData = UserTable.getCurrentUser();
                    syncData.setBuilding(nextItem.getRecipient());
                    syncData.setCourseUrl(nextItem.getBody());
                    syncData.setCredits(nextItem.getSender());
                    syncData.setNotesSummary(nextItem.getReference());
                    syncData.setPrerequisiteNote(nextItem.getSubject());

                    UserTable.getInstance().save(syncData);
                    if(nextItem.isRead()){
                        startDownload();
                    }else{
                        startUpload();
                    }
                }
                return;
            }

        }else if(openType == 7){
            Message2 item = pendingItems.get(currentIndex);
            int index = currentIndex * 2;
            markRowDone(index);
            SyncManager.updateVillageMaster(item.getSubject());
            markRowDone(index +1);
            currentIndex = currentIndex + 1;
            // Type 7 closes with RESULT_OK after its last village without calling onSyncCompleted,
            // so the captured fields are not written back on this path.
            if (currentIndex == totalItems) {
                setResult(RESULT_OK);
                this.finish();
            } else {
                Message2 nextItem = pendingItems.get(currentIndex);
                syncData = UserTable.getCurrentUser();
                syncData.setBuilding(nextItem.getRecipient());
                syncData.setCourseUrl(nextItem.getBody());
                syncData.setCredits(nextItem.getSender());
                syncData.setNotesSummary(nextItem.getReference());
                syncData.setPrerequisiteNote(nextItem.getSubject());

                UserTable.getInstance().save(syncData);
                startUpload();
            }
            return;
        }else{
                if(rowLayouts!=null) {
                    LinearLayout rowLayout = (LinearLayout) rowLayouts.get(0);
                    try {
                        View progressBar = rowLayout.findViewById(R.id.pb);
                        progressBar.setVisibility(View.GONE);
                    } catch (Exception ignored) {
                    }

                    // A non-empty AppUtils.itemList marks the upload as failed: row 0 gets the
                    // warning icon and the logs button appears so showItemsDialog can list the
                    // entries.
                    if (AppUtils.itemList.size() > 0) {
                        ImageView warningIcon = (ImageView) rowLayout.findViewById(R.id.done);
                        warningIcon.setImageResource(R.drawable.ic_warning_black_24dp);
                        warningIcon.setVisibility(View.VISIBLE);
                        TextView textView = (TextView) rowLayout.findViewById(R.id.text);
                        textView.setText(syncData.getSyncName() + " Data Not Uploaded. For more detail See Logs Below");
                        logsButton.setVisibility(View.VISIBLE);
                    } else {
                        View doneIcon = rowLayout.findViewById(R.id.done);
                        doneIcon.setVisibility(View.VISIBLE);
                        TextView textView = (TextView) rowLayout.findViewById(R.id.text);
                        textView.setText(syncData.getSyncName() + " Data Uploaded");
                        logsButton.setVisibility(View.GONE);
                    }

                    syncData.setTableName(syncData.getTableName());
                    // The prerequisite note used for this upload is also stored as the saved
                    // prerequisite note before the user is saved.
                    syncData.setSavedPrerequisiteNote(syncData.getPrerequisiteNote());
                    UserTable.getInstance().save(syncData);
                }

        }

        // Reached by the default types after the upload, and by type 6 when the current item is a
        // download item. The download's own callback then carries the run on.
        startDownload();
    }
}
