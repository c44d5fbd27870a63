/*
 * Lists individuals from IndividualMasterController page by page. The user can search on one
 * column chosen in a spinner, sort by one column from the options menu, and open
 * DeathRegistrationFormActivity with the add action. Every fresh query follows the same order:
 * clearResults empties the results list and resets the endless scroll listener, then
 * loadResults(1) fetches the first page, and scrolling to the end appends later pages. The results
 * list is shared by reference with the MemberAdapter, so it is cleared and appended in place.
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

import app.adapter.MemberAdapter;

import app.common.BaseActivity;
import app.common.ResourceIdsBool;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;

import app.household.IndividualMasterController;

import app.util2.EndlessScrollListener;
import app.util2.ObjectPair;

public class DeathListActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    EndlessScrollListener scrollListener;
    private RecyclerView recyclerView;
    private TextView emptyView;
    Spinner filterSpinner;
    private EditText searchField;
    private MemberAdapter adapter;
    /**
     * The same list object the adapter shows. Change it in place only: reassigning it after
     * setupList would leave the adapter showing the old list.
     */
    private ArrayList results = new ArrayList();

    /**
     * Rebuilt on every load with a single entry: the spinner's column key mapped to the search
     * text.
     */
    HashMap searchFilters = new HashMap();
    /**
     * Holds at most one column and direction, set from the menu. It is kept across searches and
     * filter changes until another sort is picked.
     */
    HashMap sortOrders = new HashMap();
    String searchText = "";

    private void setupSearchWatcher() {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, even a single character, drops the loaded rows and restarts the
                // query from page 1 with the new text.
                clearResults();
                // query paged results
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
        scrollListener.resetState();
    }

    /**
     * Example: with the spinner on father_name and the text "Ram", this sends {father_name=Ram}
     * with the current sort for the requested page. The "All" entry sends its key the same way. A
     * failed query is only printed, and the list keeps the rows it already had.
     */
    private void loadResults(int page) {
        searchFilters.clear();
        String searchKey = (String) ((ObjectPair) filterSpinner.getSelectedItem()).getFirst();
        searchFilters.put(searchKey, searchText);

        try {
            ArrayList rows = IndividualMasterController.getInstance()
                    .searchPaged(page, searchFilters, sortOrders, true);
            results.addAll(rows);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // notify adapter about changes
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

        // display empty view if list is empty
        if (results.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Seeds the list with a copy of the controller's shared results, which onCreate has just
     * cleared, so the list starts empty.
     */
    private void setupList() {
        // set up the recycler view
        results = new ArrayList(IndividualMasterController.getResults());
        adapter = new MemberAdapter(this, results, true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // set up the endless scroll listener
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Asks for the page after the one the listener reports; for example, a report of
                // page 1 loads page 2, since page 1 comes from the fresh-query path.
                loadResults(page + 1);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Each pair holds the column key sent to the search as its first value and the label as its
     * second. The order here is the spinner order, with All first.
     */
    private void setupFilterSpinner() {
        // set up the list
        ArrayList keys = new ArrayList();
        keys.add(new ObjectPair("All", getString(ResourceIdsString.filter_all)));
        keys.add(new ObjectPair("ec_id", getString(ResourceIdsString.filter_ec_id)));
        keys.add(new ObjectPair("ind_p_id", getString(ResourceIdsString.filter_ind_p_id)));
        keys.add(new ObjectPair("hh_id", getString(ResourceIdsString.filter_hh_id)));
        keys.add(new ObjectPair("name", getString(ResourceIdsString.filter_name)));
        keys.add(new ObjectPair("father_name", getString(ResourceIdsString.filter_father_name)));
        keys.add(new ObjectPair("mother_name", getString(ResourceIdsString.filter_mother_name)));

        // set up the adapter
        ArrayAdapter dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, keys);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(dataAdapter);
        filterSpinner.setOnItemSelectedListener(this);
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, final Intent intent) {
        // Request code 1 matches the add action in onOptionsItemSelected. Only a RESULT_OK return
        // reloads from page 1; any other result leaves the list as it was, and other request codes
        // go to the superclass.
        if (reqCode == 1) {
            if (resCode == RESULT_OK) {
                clearResults();
                loadResults(1);
            }
        } else super.onActivityResult(reqCode, resCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateIntoContainer(ResourceIdsLayout.activity_list);
        setupToolbar();
        setTitle(getString(ResourceIdsString.title_death_list));

        // clear individual list
        IndividualMasterController.getResults().clear();

        // refs
        recyclerView = (RecyclerView) findViewById(ResourceIdsPrimary.recycler_view_member);
        filterSpinner = (Spinner) findViewById(ResourceIdsPrimary.single_note_separator);
        emptyView = (TextView) findViewById(ResourceIdsPrimary.questions_table);
        searchField = (EditText) findViewById(ResourceIdsPrimary.description);

        // set up list
        setupFilterSpinner();
        setupList();
        setupSearchWatcher();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(ResourceIdsBool.menu_dead_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Any new column selection drops the loaded rows and queries page 1 with the current search
     * text.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View itemView, int position, long rowId) {
        // clear & load results for a fresh query
        clearResults();
        loadResults(1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // do nothing
    }

    /**
     * Each sort item replaces the whole sort map with one column and direction, then reloads from
     * page 1. The add item launches the registration form with request code 1 so onActivityResult
     * can reload. The superclass result is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ResourceIdsPrimary.action_add_death) {
            startActivityForResult(new Intent(this
                            , DeathRegistrationFormActivity.class)
                    , 1);
        } else if (id == ResourceIdsPrimary.sort_ec_id_asc) {
            // clear & load results for a fresh query
            clearResults();
            sortOrders.clear();
            sortOrders.put("ec_id", "ASC");
            loadResults(1);
        } else if (id == ResourceIdsPrimary.sort_ec_id_desc) {
            // clear & load results for a fresh query
            clearResults();
            sortOrders.clear();
            sortOrders.put("ec_id", "DESC");
            loadResults(1);
        } else if (id == ResourceIdsPrimary.sort_ind_p_id_asc) {
            // clear & load results for a fresh query
            clearResults();
            sortOrders.clear();
            sortOrders.put("ind_p_id", "ASC");
            loadResults(1);
        } else if (id == ResourceIdsPrimary.sort_ind_p_id_desc) {
            // clear & load results for a fresh query
            clearResults();
            sortOrders.clear();
            sortOrders.put("ind_p_id", "DESC");
            loadResults(1);
        } else if (id == ResourceIdsPrimary.sort_hh_id_asc) {
            // clear & load results for a fresh query
            clearResults();
            sortOrders.clear();
            sortOrders.put("hh_id", "ASC");
            loadResults(1);

        } else if (id == ResourceIdsPrimary.sort_hh_id_desc) {
            // clear & load results for a fresh query
            clearResults();
            sortOrders.clear();
            sortOrders.put("hh_id", "DESC");
            loadResults(1);

        } else if (id == ResourceIdsPrimary.sort_name_asc) {
            // clear & load results for a fresh query
            clearResults();
            sortOrders.clear();
            sortOrders.put("name", "ASC");
            loadResults(1);

        } else if (id == ResourceIdsPrimary.sort_name_desc) {
            // clear & load results for a fresh query
            clearResults();
            sortOrders.clear();
            sortOrders.put("name", "DESC");
            loadResults(1);

        } else if (id == ResourceIdsPrimary.sort_father_name_asc) {
            // clear & load results for a fresh query
            clearResults();
            sortOrders.clear();
            sortOrders.put("father_name", "ASC");
            loadResults(1);

        } else if (id == ResourceIdsPrimary.sort_father_name_desc) {
            // clear & load results for a fresh query
            clearResults();
            sortOrders.clear();
            sortOrders.put("father_name", "DESC");
            loadResults(1);

        } else if (id == ResourceIdsPrimary.sort_mother_name_asc) {
            // clear & load results for a fresh query
            clearResults();
            sortOrders.clear();
            sortOrders.put("mother_name", "ASC");
            loadResults(1);

        } else if (id == ResourceIdsPrimary.sort_mother_name_desc) {
            // clear & load results for a fresh query
            clearResults();
            sortOrders.clear();
            sortOrders.put("mother_name", "DESC");
            loadResults(1);

        }

        return super.onOptionsItemSelected(item);
    }
}
