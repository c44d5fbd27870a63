/*
 * Shows the grievance list in two tabs, each with its own RecyclerView, item list, adapter and
 * endless-scroll listener. The secondaryTabActive flag picks which set every clear and load acts
 * on, and it is also passed as the last argument of ComplaintDao.findPage. Edits to the search
 * text, a new filter choice, a sort menu item, a tab switch or an OK result from a launched form
 * all clear the active list, reset its scroll listener and reload page 1 with the current
 * queryParams and sortParams. Scrolling then appends later pages to the same list. onCreate must
 * build both lists and listeners before setupButtons, because showPrimaryTab clears and loads at
 * once.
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

import app.adapter.GrievanceIndividualAdapter;
import app.common.BaseActivity;
import app.common.ColorIds;
import app.common.DrawableIds;
import app.common.ResourceIdsBool;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsString;
import common.ViewIds;
import app.household.ComplaintDao;
import app.util2.AppUtils;
import app.util2.EndlessScrollListener;
import app.util2.ObjectPair;
import in.org.cyrifen.geetadmin.tracking.detailed.FormForDetailedTrackingActivity;

public class GrievanceListForIndividualActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    RecyclerView primaryRecyclerView;
    RecyclerView secondaryRecyclerView;
    ArrayList primaryItems;
    ArrayList secondaryItems;
    GrievanceIndividualAdapter primaryAdapter;
    GrievanceIndividualAdapter secondaryAdapter;
    Button primaryTabButton;
    Button secondaryTabButton;
    /**
     * False shows the primary tab. loadPage, clearActiveList and findPage all branch on this one
     * flag, so it must change before the first load of a newly shown tab.
     */
    boolean secondaryTabActive;
    private TextView emptyView;
    /**
     * Static labels that every onCreate refreshes from string resources, so they follow the
     * current locale of the last created instance.
     */
    public static String resolvedLabel;
    public static String notResolvedLabel;
    private EditText searchEditText;
    private Spinner filterSpinner;
    /**
     * Rebuilt by each loadPage with exactly one entry: the selected filter key mapped to the
     * search text.
     */
    HashMap queryParams = new HashMap();
    /**
     * Always holds one column-to-direction pair. onCreate starts it at comp_id DESC and each sort
     * menu item replaces it.
     */
    HashMap sortParams = new HashMap();
    String searchText = "";
    private EndlessScrollListener secondaryScrollListener;
    private EndlessScrollListener primaryScrollListener;

    @Override
    public void onClick(View view) {
        // Only the two tab buttons are handled here. Any other clicked view goes to BaseActivity.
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

    /**
     * A new filter column restarts the active tab at page 1 with the same search text, because
     * loadPage rebuilds queryParams from the spinner each time.
     */
    @Override
    public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {
        clearActiveList();
        loadPage(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 3 are handled the same way. Only an OK result reloads, so a
        // cancelled form leaves the list and scroll position as they were. Other codes go to
        // BaseActivity.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    clearActiveList();
                    loadPage(1);
                }
                break;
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
        inflateIntoContainer(ResourceIdsLayout.activityGrievanceListForIndividual);
        setupToolbar();
        resolvedLabel = getString(ResourceIdsString.resolved);
        notResolvedLabel = getString(ResourceIdsString.notResolved);
        setTitle(getString(ResourceIdsString.grievanceListTitle));
        // The cache is cleared before setupSecondaryList and setupPrimaryList seed their lists
        // from it.
        ComplaintDao.getCache().clear();
        secondaryRecyclerView = findViewById(ViewIds.secondaryRecyclerView);
        primaryRecyclerView = findViewById(ViewIds.primaryRecyclerView);
        emptyView = findViewById(ViewIds.emptyView);
        filterSpinner = findViewById(ViewIds.filterSpinner);
        searchEditText = findViewById(ViewIds.searchEditText);
        // The default sort must be set here, before setupButtons runs the first load through
        // showPrimaryTab.
        sortParams.put("comp_id", "DESC");
        setupSearchWatcher();
        setupFilterSpinner();
        setupSecondaryList();
        setupPrimaryList();
        // This runs last because showPrimaryTab uses the lists, adapters and scroll listeners
        // built just above.
        setupButtons();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource id comes from ResourceIdsBool. The add and sort item ids looked up
        // below must exist in it.
        getMenuInflater().inflate(ResourceIdsBool.grievanceListMenu, menu);
        // The add item stays visible only when hasAccess accepts this key; the sort items are
        // unaffected.
        if (!AppUtils.hasAccess("DataEntry.getGrievanceForm")) {
            menu.findItem(ViewIds.menuAddGrievance).setVisible(false);
            Log.i(AppUtils.publicAppPackage, "You don't have access to DataEntry.getGrievanceForm");
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home cancels and closes the screen. Add opens the detailed tracking form with request code
     * 3, and its OK result reloads through onActivityResult. Each sort item clears the active
     * list, replaces sortParams and reloads page 1. Every branch except home returns what
     * BaseActivity returns.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else if (item.getItemId() == ViewIds.menuAddGrievance) {
            startActivityForResult(new Intent(this, FormForDetailedTrackingActivity.class), 3);
        } else if (item.getItemId() == ViewIds.menuSortComplaintIdAsc) {
            clearActiveList();
            // Clearing before the put keeps exactly one sort key. For example, after Individual
            // Name ascending the map is {IND_NAME=ASC}, with no leftover comp_id entry.
            sortParams.clear();
            sortParams.put("comp_id", "ASC");
            loadPage(1);
        } else if (item.getItemId() == ViewIds.menuSortComplaintIdDesc) {
            clearActiveList();
            sortParams.clear();
            sortParams.put("comp_id", "DESC");
            loadPage(1);
        } else if (item.getItemId() == ViewIds.menuSortIndividualIdAsc) {
            clearActiveList();
            sortParams.clear();
            sortParams.put("ind_id", "ASC");
            loadPage(1);
        } else if (item.getItemId() == ViewIds.menuSortIndividualIdDesc) {
            clearActiveList();
            sortParams.clear();
            sortParams.put("ind_id", "DESC");
            loadPage(1);
        } else if (item.getItemId() == ViewIds.menuSortIndividualNameAsc) {
            clearActiveList();
            sortParams.clear();
            sortParams.put("IND_NAME", "ASC");
            loadPage(1);
        } else if (item.getItemId() == ViewIds.menuSortIndividualNameDesc) {
            clearActiveList();
            sortParams.clear();
            sortParams.put("IND_NAME", "DESC");
            loadPage(1);
        } else if (item.getItemId() == ViewIds.menuSortSchemeNameAsc) {
            clearActiveList();
            sortParams.clear();
            sortParams.put("SCHEME_NAME", "ASC");
            loadPage(1);
        } else if (item.getItemId() == ViewIds.menuSortSchemeNameDesc) {
            clearActiveList();
            sortParams.clear();
            sortParams.put("SCHEME_NAME", "DESC");
            loadPage(1);

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each edit, including every keystroke, starts a fresh page-1 load. Typing "ab" runs two
     * loads, the first with "a" and the second with "ab".
     */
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

                    @Override
                    public void afterTextChanged(final Editable editable) {
                        clearActiveList();
                        // searchText must be updated before loadPage, which reads it into
                        // queryParams.
                        searchText = editable.toString();
                        loadPage(1);
                    }
                });
    }

    /**
     * Only the visible tab's list is emptied. The hidden list keeps its rows until its tab is
     * shown, and showing a tab clears its list first.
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
        // Resetting the listener restarts its page count, keeping it in step with the loadPage(1)
        // calls that follow every clear.
        primaryScrollListener.resetState();
    }

    private void clearSecondaryList() {
        secondaryItems.clear();
        secondaryScrollListener.resetState();
    }

    /**
     * Builds the query from the spinner and search text, then fetches the requested page
     * synchronously on the calling thread and appends it to the active list. It posts an adapter
     * refresh and switches between the empty view and the list. If findPage throws, the trace is
     * printed and the list keeps its previous rows.
     */
    private void loadPage(int page) {
        queryParams.clear();
        // Each spinner item is an ObjectPair whose first value is the query key. With the
        // Individual Name filter and the text "ab", queryParams becomes {IND_NAME=ab}.
        ObjectPair pair = (ObjectPair) filterSpinner.getSelectedItem();
        queryParams.put((String) pair.getFirst(), searchText);
        if (secondaryTabActive) {
            try {
                secondaryItems.addAll(
                        ComplaintDao.getInstance().findPage(page, queryParams, sortParams, secondaryTabActive));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The refresh runs on a later pass of the view's message queue rather than inside the
            // current call, which can be a scroll callback.
            secondaryRecyclerView.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            secondaryAdapter.notifyDataSetChanged();
                        }
                    });
            // The empty view is shown only when the active list has no rows after the append,
            // covering both a failed first page and a search with no match.
            if (secondaryItems.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                secondaryRecyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                secondaryRecyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            try {
                primaryItems.addAll(
                        ComplaintDao.getInstance().findPage(page, queryParams, sortParams, secondaryTabActive));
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
            // Same visibility rule as the secondary branch, applied to the primary list.
            if (primaryItems.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                primaryRecyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                primaryRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The active tab button gets the iconWarning background and colorError text, and the inactive
     * one gets iconInfo and colorSelected. The flag is set before loadPage so the first page goes
     * into the primary list.
     */
    private void showPrimaryTab() {
        clearPrimaryList();
        secondaryTabActive = false;
        secondaryTabButton.setBackground(ContextCompat.getDrawable(this, DrawableIds.iconInfo));
        secondaryTabButton.setTextColor(ContextCompat.getColor(this, ColorIds.colorSelected));
        primaryTabButton.setBackground(ContextCompat.getDrawable(this, DrawableIds.iconWarning));
        primaryTabButton.setTextColor(ContextCompat.getColor(this, ColorIds.colorError));
        primaryRecyclerView.setVisibility(View.VISIBLE);
        secondaryRecyclerView.setVisibility(View.GONE);
        loadPage(1);
    }

    /**
     * Mirror of showPrimaryTab. Setting the flag before loadPage makes findPage receive true and
     * fill the secondary list.
     */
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
        primaryItems = new ArrayList(ComplaintDao.getCache());
        primaryAdapter = new GrievanceIndividualAdapter(this, primaryItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        primaryRecyclerView.setLayoutManager(layoutManager);
        primaryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        primaryRecyclerView.setAdapter(primaryAdapter);
        primaryScrollListener =
                new EndlessScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemCount, RecyclerView view) {
                        // The listener's page number is shifted by one, so a callback reporting
                        // page 1 fetches page 2 and appends it after the page-1 rows.
                        loadPage(page + 1);
                    }
                };
        primaryRecyclerView.addOnScrollListener(primaryScrollListener);
    }

    private void setupSecondaryList() {
        secondaryItems = new ArrayList(ComplaintDao.getCache());
        secondaryAdapter = new GrievanceIndividualAdapter(this, secondaryItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        secondaryRecyclerView.setLayoutManager(layoutManager);
        secondaryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        secondaryRecyclerView.setAdapter(secondaryAdapter);
        secondaryScrollListener =
                new EndlessScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        // Same shift as the primary list: a reported page n loads page n + 1 into
                        // the secondary list.
                        loadPage(page + 1);
                    }
                };
        secondaryRecyclerView.addOnScrollListener(secondaryScrollListener);
    }

    /**
     * showPrimaryTab makes the primary tab the starting tab and runs the first load.
     */
    private void setupButtons() {
        primaryTabButton = findViewById(ViewIds.primaryTabButton);
        secondaryTabButton = findViewById(ViewIds.secondaryTabButton);
        secondaryTabButton.setOnClickListener(this);
        primaryTabButton.setOnClickListener(this);
        showPrimaryTab();
    }

    private void setupFilterSpinner() {
        ArrayList<ObjectPair> options = new ArrayList<>();
        // The first value of each pair is the key loadPage puts into queryParams, and the second
        // is the localized label. The "All" key is passed as is.
        options.add(new ObjectPair("All", getString(ResourceIdsString.all)));
        options.add(new ObjectPair("comp_id", getString(ResourceIdsString.complaintId)));
        options.add(new ObjectPair("ind_id", getString(ResourceIdsString.individualId)));
        options.add(new ObjectPair("IND_NAME", getString(ResourceIdsString.individualName)));
        options.add(new ObjectPair("SCHEME_NAME", getString(ResourceIdsString.schemeName)));

        ArrayAdapter<ObjectPair> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(adapter);
        // The activity itself handles selection, so choosing an option goes through
        // onItemSelected.
        filterSpinner.setOnItemSelectedListener(this);
    }

}
