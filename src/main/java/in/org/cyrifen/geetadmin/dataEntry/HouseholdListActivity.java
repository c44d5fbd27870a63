/*
 * Every query trigger goes through clearResults and then loadResults(1): typing, spinner
 * selection, sort menu items and an OK result from the update screen. The scroll listener appends
 * later pages through loadResults. The query and the list update run synchronously in the calling
 * UI callback; only the adapter refresh is posted. The search text, the spinner selection and
 * sortOrders together define the current query, and each trigger changes just one of them.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.HouseholdAdapter;

import app.common.BaseActivity;
import app.common.ResourceIdsBool;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;

import app.household.HouseholdMasterTable;

import app.util2.EndlessScrollListener;
import app.util2.ObjectPair;

/**
 * Paged list of the households of the current village, searched on the column picked in the
 * spinner and sorted by the menu choice. Rows are shown by HouseholdAdapter, whose buttons open
 * the household update and tracking screens. Every new query clears the list and restarts at
 * page 1.
 */
public class HouseholdListActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Built in setupList and reset by clearResults, so its paging state restarts whenever the list
     * is emptied.
     */
    EndlessScrollListener scrollListener;
    private RecyclerView recyclerView;
    private TextView emptyView;
    Spinner filterSpinner;
    private EditText searchField;
    private HouseholdAdapter adapter;
    /**
     * The adapter holds this instance; it is only cleared and appended in place.
     */
    private ArrayList results = new ArrayList();

    /**
     * Cleared and refilled by every loadResults call, so it never holds more than the one current
     * key.
     */
    HashMap searchFilters = new HashMap();
    /**
     * The map starts with the household key, so queryPage sorts by it, and a menu choice
     * replaces it.
     */
    HashMap sortOrders = new HashMap();
    /**
     * Changed only by the text watcher, so spinner, sort and result reloads reuse the last typed
     * text.
     */
    String searchText = "";

    private void setupSearchWatcher() {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Every keystroke starts a fresh query, including when the text becomes empty.
                clearResults();
                // Stored before loadResults runs because loadResults reads this field, not the
                // editable.
                searchText = editable.toString();
                loadResults(1);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // do nothing
            }
        });
    }

    private void clearResults() {
        results.clear();
        // Reset together with the list so paging state from the previous query does not carry into
        // the new one.
        scrollListener.resetState();
    }

    /**
     * The filter map holds one entry: the selected column key mapped to the search text.
     * queryPage reads only households of the current village. Rows are appended.
     */
    private void loadResults(int page) {
        searchFilters.clear();
        // The casts hold because setupFilterSpinner fills the spinner only with ObjectPairs whose
        // first value is a String.
        String searchKey = (String) ((ObjectPair) filterSpinner.getSelectedItem()).getFirst();
        searchFilters.put(searchKey, searchText);

        // A failing query is only printed: rows already in results stay, and the visibility check
        // below still runs.
        try {
            ArrayList rows = HouseholdMasterTable.getInstance()
                    .queryPage(page, searchFilters, sortOrders);
            // Appending lets each scrolled page extend the earlier ones; a fresh query relies on
            // clearResults having emptied the list first.
            results.addAll(rows);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Posting defers notifyDataSetChanged until the current callback has returned, which may
        // be a scroll callback through onLoadMore. This keeps the adapter from being notified in
        // the middle of RecyclerView's own scroll or layout work.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

        // Visibility follows the whole accumulated list, so a later page that returns nothing
        // leaves the earlier rows showing.
        if (results.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void reload() {
        clearResults();
        loadResults(1);
    }

    private void setupList() {
        adapter = new HouseholdAdapter(this, results);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // A reported page n loads page n + 1, so a report of 1 fetches page 2 after the page 1
        // that reload already loaded.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadResults(page + 1);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * The first value of each pair is the column key sent to queryPage (the keys its "All" search
     * uses); the second is the label shown. The spinner reports its initial selection, which
     * triggers the first load.
     */
    private void setupFilterSpinner() {
        ArrayList keys = new ArrayList();
        keys.add(new ObjectPair("All", getString(ResourceIdsString.filter_all)));
        keys.add(new ObjectPair("hh_id", getString(ResourceIdsString.filter_hh_id)));
        keys.add(new ObjectPair("hh_p_id", getString(ResourceIdsString.filter_hh_p_id)));
        keys.add(new ObjectPair("hh_master.tin", getString(ResourceIdsString.tin)));
        keys.add(new ObjectPair("name", getString(ResourceIdsString.filter_name)));

        ArrayAdapter dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, keys);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(dataAdapter);
        filterSpinner.setOnItemSelectedListener(this);
    }

    /**
     * HouseholdAdapter starts the update screen with request code 1; the list reloads when it
     * returns RESULT_OK.
     */
    @Override
    protected void onActivityResult(int reqCode, int resCode, final Intent intent) {
        // Other request codes go to BaseActivity; a cancelled update leaves the list as it was.
        if (reqCode == 1) {
            if (resCode == RESULT_OK) {
                reload();
            }
        } else super.onActivityResult(reqCode, resCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after the layout is inflated, since findViewById finds nothing
        // before it is in the hierarchy.
        inflateIntoContainer(ResourceIdsLayout.activity_household_list);
        setupToolbar();
        setTitle(getString(ResourceIdsString.title_household_list));

        recyclerView = (RecyclerView) findViewById(ResourceIdsPrimary.recyclerView);
        filterSpinner = (Spinner) findViewById(ResourceIdsPrimary.filterSpinner);
        emptyView = (TextView) findViewById(ResourceIdsPrimary.emptyView);
        searchField = (EditText) findViewById(ResourceIdsPrimary.searchEditText);

        // Put in before setupFilterSpinner, so the first load, which the spinner triggers, is
        // already sorted.
        sortOrders.put("hh_p_id", "ASC");

        // setupList comes before the spinner listener and the text watcher can fire, because
        // clearResults needs scrollListener.
        setupList();
        setupFilterSpinner();
        setupSearchWatcher();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsBool.menu_household_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View itemView, int position, long rowId) {
        // Every selection, including the first one reported after the adapter is set, empties the
        // list and reloads page 1 with the new key and the current text and sort.
        reload();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // do nothing
    }

    /**
     * The sort map holds one entry at a time, so a new sort replaces the old one. The current
     * filter and search text are kept.
     */
    private void sortBy(String column, String direction) {
        sortOrders.clear();
        sortOrders.put(column, direction);
        reload();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matched or not, every item also reaches BaseActivity through the super call below, whose
        // return value is passed on.
        int id = item.getItemId();
        if (id == ResourceIdsPrimary.sort_hh_id_asc) {
            sortBy("hh_id", "ASC");
        } else if (id == ResourceIdsPrimary.sort_hh_id_desc) {
            sortBy("hh_id", "DESC");
        } else if (id == ResourceIdsPrimary.sort_hh_p_id_asc) {
            sortBy("hh_p_id", "ASC");
        } else if (id == ResourceIdsPrimary.sort_hh_p_id_desc) {
            sortBy("hh_p_id", "DESC");
        }

        return super.onOptionsItemSelected(item);
    }
}
