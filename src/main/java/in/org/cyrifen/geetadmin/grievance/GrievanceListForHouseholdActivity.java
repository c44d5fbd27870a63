/*
 * Keeps two paged lists of household grievances behind a pair of tab buttons, with
 * secondaryTabActive choosing which one is active. onCreate wires the search box, filter spinner,
 * both lists and the buttons, and setupButtons ends by showing the primary tab, which loads page
 * 1. Every later change follows one pattern: clear the active list and its scroll listener, then
 * call loadPage(1). That covers typed search text, a spinner pick, a sort item, a tab click, and a
 * successful update or new grievance. Scrolling makes that tab's EndlessScrollListener call
 * loadPage for the next page, which appends rows.
 */
package in.org.cyrifen.geetadmin.grievance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.GrievanceHouseholdAdapter;
import app.common.BaseActivity;
import app.common.ColorIds;
import app.common.DrawableIds;
import app.common.ResourceIdsBool;
import app.common.ResourceIdsLayout;
import common.ViewIds;
import app.common.ResourceIdsString;
import app.household.HouseholdComplaintDao;
import app.util2.AppUtils;
import app.util2.EndlessScrollListener;
import app.util2.ObjectPair;

/**
 * Household twin of GrievanceListForIndividualActivity: lists the household grievances
 * (hh_entitlement_complaints) in two tabs, open and resolved, each with its own list, adapter and
 * scroll listener. Rows are shown by GrievanceHouseholdAdapter, whose buttons open
 * GrievanceUpdateForHouseholdActivity under request codes 1 (update) and 2 (view). The add menu
 * item opens GrievanceFormForHouseholdActivity under request code 3.
 */
public class GrievanceListForHouseholdActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    RecyclerView primaryRecyclerView;
    RecyclerView secondaryRecyclerView;
    /**
     * Passed to primaryAdapter when it is built; after that, the code only appends to or clears
     * this same instance and then notifies the adapter.
     */
    ArrayList primaryItems;
    ArrayList secondaryItems;
    GrievanceHouseholdAdapter primaryAdapter;
    GrievanceHouseholdAdapter secondaryAdapter;
    Button primaryTabButton;
    Button secondaryTabButton;
    /**
     * False by default, so the primary tab is active until a tab click. It picks the list,
     * recycler and scroll listener that clearActiveList and loadPage use, and it is passed to
     * fetchPage as the last argument.
     */
    boolean secondaryTabActive;
    private TextView emptyView;
    /**
     * Both static labels are refilled from string resources in every onCreate, so all instances
     * share the values of the most recently created one.
     */
    public static String resolvedLabel;
    public static String notResolvedLabel;
    private EditText searchEditText;
    private Spinner filterSpinner;
    /**
     * Rebuilt at the start of every loadPage; holds the one column picked in the spinner.
     */
    HashMap<String, String> queryParams = new HashMap<String, String>();
    /**
     * Holds exactly one column-to-direction entry, starting as comp_id DESC in onCreate.
     */
    HashMap<String, String> sortParams = new HashMap<String, String>();
    /**
     * Replaced on every text change; loadPage puts it into queryParams under the spinner's column
     * key.
     */
    String searchText = "";
    private EndlessScrollListener secondaryScrollListener;
    private EndlessScrollListener primaryScrollListener;

    @Override
    public void onClick(View view) {
        // Only the two tab buttons register this listener, in setupButtons; any other view id is
        // left to BaseActivity's handler.
        if (view.getId() == ViewIds.primaryTabButton) {
            showPrimaryTab();
        } else if (view.getId() == ViewIds.secondaryTabButton) {
            showSecondaryTab();
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // nothing
    }

    @Override
    public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {
        // A new filter column makes the rows already loaded stale, so the active list is emptied
        // before page 1 is fetched with the new key.
        clearActiveList();
        loadPage(1);
    }

    /**
     * After RESULT_OK on code 1 (update) or 3 (new grievance), the active list is emptied and
     * reloaded from page 1. Other codes go to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 falls into the default branch like any unknown code, so returning from it never
        // reloads. A result other than RESULT_OK on code 1 or 3 also leaves the list as it was.
        switch (requestCode) {
            case 1:
            case 3:
                if (resultCode == RESULT_OK) {
                    clearActiveList();
                    loadPage(1);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateIntoContainer(ResourceIdsLayout.activityGrievanceListForHousehold);
        setupToolbar();
        resolvedLabel = getString(ResourceIdsString.resolved);
        notResolvedLabel = getString(ResourceIdsString.notResolved);
        setTitle(getString(ResourceIdsString.grievanceListTitleHousehold));
        // Emptied before setupSecondaryList and setupPrimaryList build their lists from it.
        HouseholdComplaintDao.getComplaintsCache().clear();
        secondaryRecyclerView = findViewById(ViewIds.secondaryRecyclerView);
        primaryRecyclerView = findViewById(ViewIds.primaryRecyclerView);
        emptyView = findViewById(ViewIds.emptyView);
        filterSpinner = findViewById(ViewIds.filterSpinner);
        searchEditText = findViewById(ViewIds.searchEditText);
        // Must be in place before setupButtons triggers the first loadPage, which reads
        // sortParams.
        sortParams.put("comp_id", "DESC");
        // The lists, spinner and watcher must exist before setupButtons, which loads page 1.
        setupSearchWatcher();
        setupFilterSpinner();
        setupSecondaryList();
        setupPrimaryList();
        setupButtons();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsBool.grievanceListMenuHousehold, menu);
        // Without this permission the add item is hidden, so request code 3 cannot be started from
        // the menu; the sort items stay visible.
        if (!AppUtils.hasAccess("DataEntry.getGrievanceForm")) {
            menu.findItem(ViewIds.menuAddGrievance).setVisible(false);
            Log.i(AppUtils.publicAppPackage, "You don't have access to DataEntry.getGrievanceForm");
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every sort item clears the active list and replaces sortParams with a single entry before
     * reloading page 1.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home returns true at once with RESULT_CANCELED. Every other item, handled or not, still
        // reaches the base class at the end.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else if (item.getItemId() == ViewIds.menuAddGrievance) {
            // Code 3 makes onActivityResult reload the active list when the form returns
            // RESULT_OK.
            startActivityForResult(new Intent(this, GrievanceFormForHouseholdActivity.class), 3);
        } else if (item.getItemId() == ViewIds.menuSortComplaintIdAsc) {
            sortBy("comp_id", "ASC");
        } else if (item.getItemId() == ViewIds.menuSortComplaintIdDesc) {
            sortBy("comp_id", "DESC");
        } else if (item.getItemId() == ViewIds.menuSortHouseholdIdAsc) {
            sortBy("hh_entitlement_complaints.hh_id", "ASC");
        } else if (item.getItemId() == ViewIds.menuSortHouseholdIdDesc) {
            sortBy("hh_entitlement_complaints.hh_id", "DESC");
        } else if (item.getItemId() == ViewIds.menuSortSchemeNameAsc) {
            sortBy("SCHEME_NAME", "ASC");
        } else if (item.getItemId() == ViewIds.menuSortSchemeNameDesc) {
            sortBy("SCHEME_NAME", "DESC");
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The list is emptied and sortParams replaced before loadPage reads them. For example,
     * sortBy("SCHEME_NAME", "ASC") after the default leaves only {SCHEME_NAME=ASC}, and comp_id
     * drops out of the sort.
     */
    private void sortBy(String column, String direction) {
        clearActiveList();
        sortParams.clear();
        sortParams.put(column, direction);
        loadPage(1);
    }

    private void setupSearchWatcher() {
        searchEditText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence charSequence, int start, int before, int after) {
                        // nothing
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int after) {
                        // nothing
                    }

                    // Runs after every edit, so typing three characters clears the list and
                    // reloads page 1 three times. searchText must be set before loadPage, which
                    // copies it into queryParams.
                    @Override
                    public void afterTextChanged(final Editable editable) {
                        clearActiveList();
                        searchText = editable.toString();
                        loadPage(1);
                    }
                });
    }

    /**
     * Only the visible tab's list is reset. The other tab keeps its rows until its own button is
     * clicked, and showPrimaryTab or showSecondaryTab clears it then.
     */
    private void clearActiveList() {
        if (secondaryTabActive) {
            clearSecondaryList();
        } else {
            clearPrimaryList();
        }
    }

    private void clearPrimaryList() {
        primaryItems.clear();
        // Paired with the clear so the scroll listener's paging state restarts together with the
        // list.
        primaryScrollListener.resetState();
    }

    private void clearSecondaryList() {
        secondaryItems.clear();
        secondaryScrollListener.resetState();
    }

    /**
     * Appends one page of the active tab (open or resolved) to its list. fetchPage returns the
     * DAO's shared cache, which it refills on every call, so its rows are copied here.
     */
    private void loadPage(int page) {
        // Rebuilt from scratch, so exactly one filter entry is sent: the selected pair's first
        // value mapped to searchText. With the spinner on complaint id and "12" typed, that gives
        // {comp_id=12}.
        queryParams.clear();
        ObjectPair pair = (ObjectPair) filterSpinner.getSelectedItem();
        queryParams.put((String) pair.getFirst(), searchText);
        if (secondaryTabActive) {
            // A failed fetch is only printed and the list keeps its earlier rows, so a failure on
            // page 1 ends with the empty view shown below.
            try {
                secondaryItems.addAll(
                        HouseholdComplaintDao.getInstance().fetchPage(page, queryParams, sortParams, secondaryTabActive));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The refresh is posted to the RecyclerView's message queue, so it runs after this
            // method returns, while the empty check below reads the list size immediately.
            secondaryRecyclerView.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            secondaryAdapter.notifyDataSetChanged();
                        }
                    });
            // emptyView is shared by both tabs and follows whichever tab loaded last. For example,
            // a search whose page 1 brings no rows shows it and hides this recycler.
            if (secondaryItems.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                secondaryRecyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                secondaryRecyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            try {
                // The last argument is always false here, because this branch runs only while
                // secondaryTabActive is false.
                primaryItems.addAll(
                        HouseholdComplaintDao.getInstance().fetchPage(page, queryParams, sortParams, secondaryTabActive));
            } catch (Exception e) {
                e.printStackTrace();
            }
            primaryRecyclerView.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            primaryAdapter.notifyDataSetChanged();
                        }
                    });
            if (primaryItems.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                primaryRecyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                primaryRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showPrimaryTab() {
        // The list is emptied before the flag changes, and loadPage(1) comes last because it reads
        // secondaryTabActive to pick its branch.
        clearPrimaryList();
        secondaryTabActive = false;
        // The active tab's button gets iconWarning with colorError and the inactive one gets
        // iconInfo with colorSelected; showSecondaryTab mirrors these four calls.
        secondaryTabButton.setBackground(ContextCompat.getDrawable(this, DrawableIds.iconInfo));
        secondaryTabButton.setTextColor(ContextCompat.getColor(this, ColorIds.colorSelected));
        primaryTabButton.setBackground(ContextCompat.getDrawable(this, DrawableIds.iconWarning));
        primaryTabButton.setTextColor(ContextCompat.getColor(this, ColorIds.colorError));
        primaryRecyclerView.setVisibility(View.VISIBLE);
        secondaryRecyclerView.setVisibility(View.GONE);
        loadPage(1);
    }

    private void showSecondaryTab() {
        clearSecondaryList();
        secondaryTabActive = true;
        primaryTabButton.setBackground(ContextCompat.getDrawable(this, DrawableIds.iconInfo));
        primaryTabButton.setTextColor(ContextCompat.getColor(this, ColorIds.colorSelected));
        secondaryTabButton.setBackground(ContextCompat.getDrawable(this, DrawableIds.iconWarning));
        secondaryTabButton.setTextColor(ContextCompat.getColor(this, ColorIds.colorError));
        primaryRecyclerView.setVisibility(View.GONE);
        secondaryRecyclerView.setVisibility(View.VISIBLE);
        loadPage(1);
    }

    private void setupPrimaryList() {
        // new ArrayList copies the cache's current contents, so when fetchPage later refills the
        // cache, this list changes only where loadPage appends to it.
        primaryItems = new ArrayList(HouseholdComplaintDao.getComplaintsCache());
        primaryAdapter = new GrievanceHouseholdAdapter(this, primaryItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        primaryRecyclerView.setLayoutManager(layoutManager);
        primaryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        primaryRecyclerView.setAdapter(primaryAdapter);
        primaryScrollListener =
                new EndlessScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemCount, RecyclerView view) {
                        // Asks for the page after the one the listener reports; a report of 1
                        // loads page 2 and appends it.
                        loadPage(page + 1);
                    }
                };
        primaryRecyclerView.addOnScrollListener(primaryScrollListener);
    }

    private void setupSecondaryList() {
        secondaryItems = new ArrayList(HouseholdComplaintDao.getComplaintsCache());
        secondaryAdapter = new GrievanceHouseholdAdapter(this, secondaryItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        secondaryRecyclerView.setLayoutManager(layoutManager);
        secondaryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        secondaryRecyclerView.setAdapter(secondaryAdapter);
        secondaryScrollListener =
                new EndlessScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        // loadPage picks its list from secondaryTabActive, not from which listener
                        // fired, so these rows go to secondaryItems only while that flag is true.
                        loadPage(page + 1);
                    }
                };
        secondaryRecyclerView.addOnScrollListener(secondaryScrollListener);
    }

    private void setupButtons() {
        primaryTabButton = findViewById(ViewIds.primaryTabButton);
        secondaryTabButton = findViewById(ViewIds.secondaryTabButton);
        // Listeners are attached before showPrimaryTab, which styles both buttons and performs the
        // first loadPage(1).
        secondaryTabButton.setOnClickListener(this);
        primaryTabButton.setOnClickListener(this);
        showPrimaryTab();
    }

    private void setupFilterSpinner() {
        ArrayList<ObjectPair> options = new ArrayList<>();
        // The first value of each pair is the column key HouseholdComplaintDao.fetchPage filters
        // on; the second is the label shown.
        options.add(new ObjectPair("All", getString(ResourceIdsString.all)));
        options.add(new ObjectPair("comp_id", getString(ResourceIdsString.complaintId)));
        options.add(new ObjectPair("hh_entitlement_complaints.hh_id", getString(ResourceIdsString.householdId)));
        options.add(new ObjectPair("SCHEME_NAME", getString(ResourceIdsString.schemeName)));

        ArrayAdapter<ObjectPair> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(adapter);
        // Android normally reports the initial selection once the spinner is laid out, which
        // clears the list and reloads page 1 once more.
        filterSpinner.setOnItemSelectedListener(this);
    }

}
