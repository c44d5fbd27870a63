/*
 * Lists SECC records in two paged RecyclerViews, one per tab, with rows fetched from
 * SeccController.searchRecordsSorted using a filter map and a sort map. The filter map is built
 * from the spinner's selected column and the search text, and the sort map is set from the options
 * menu. Every trigger follows the same order: empty the active list, reset its scroll listener,
 * then load page 1. The triggers are a text change, a spinner change, a tab switch, a sort choice
 * and an OK result for request code 1. Scrolling near the end appends later pages. The
 * secondTabActive flag decides which list, adapter and recycler the shared methods touch, and it
 * is also passed on to the controller.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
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
import java.util.List;

import app.adapter.SeccEntryAdapter;
import app.common.BaseActivity;
import app.common.ColorIds;
import app.common.DrawableIds;
import app.common.ResourceIdsBool;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import app.household.SeccController;
import app.util2.EndlessScrollListener;
import app.util2.ObjectPair;

/**
 * SECC list screen. A search box and a spinner choose the searched field,
 * two tab buttons switch between two RecyclerViews (different data slices)
 * and the options menu sorts by name / father's name / mother's name / gender.
 */
public class SECCListActivity extends BaseActivity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    // tab buttons
    Button firstTabButton, secondTabButton;
    /**
     * True while the second tab is shown. clearCurrentList and loadPage read it to pick their
     * list, and loadPage forwards it to searchRecordsSorted.
     */
    boolean secondTabActive;

    private RecyclerView firstRecycler, secondRecycler;

    /**
     * Rebuilt on every loadPage call, so it holds exactly one entry: the selected column key
     * mapped to the current search text, e.g. "name" -> "ram".
     */
    HashMap filterParams = new HashMap();
    /**
     * Holds at most one column -> "ASC"/"DESC" entry and is written only by the options menu. It
     * stays empty until a sort item is picked and then stays in effect across new searches and tab
     * switches.
     */
    HashMap sortParams = new HashMap();
    Spinner filterSpinner;

    /**
     * This adapter belongs to secondRecycler; firstAdapter is the one bound to firstRecycler.
     */
    private SeccEntryAdapter secondAdapter;

    /**
     * Each listener is tied to one recycler's layout manager. resetState is called whenever its
     * list is cleared, so paging for that tab starts over.
     */
    private EndlessScrollListener firstScrollListener;
    private EndlessScrollListener secondScrollListener;
    /**
     * Backing lists handed to the adapters at setup. Later code only appends to or empties these
     * same objects and never assigns new ones.
     */
    private List firstItems;
    private List secondItems;
    private SeccEntryAdapter firstAdapter;
    private EditText searchBox;
    /**
     * Starts empty, so the first load from setupTabs filters the selected column with an empty
     * string.
     */
    String searchText = "";

    // search is run again after every change of the search text
    private void addSearchWatcher(){
        // Only afterTextChanged acts: each edit empties the active list and reloads page 1 with
        // the new text, so rows from the old and new queries are never mixed.
        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                clearCurrentList();
                searchText = s.toString();
                loadPage(1);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
    }

    /**
     * Clears only the visible tab's list. The hidden tab's list keeps its rows until showFirstTab
     * or showSecondTab clears it on switching.
     */
    private void clearCurrentList(){
        if (secondTabActive)
            clearSecondList();
        else
            clearFirstList();
    }
    private void clearFirstList(){
        firstItems.clear();
        firstScrollListener.resetState();
    }
    private void clearSecondList(){
        secondItems.clear();
        secondScrollListener.resetState();
    }

    private TextView emptyView;
    /**
     * Fetches one page for the active tab and appends it. Page 1 is requested right after a clear,
     * and later pages come from the scroll listeners. If the controller throws, the error is
     * printed and nothing is appended, so the list keeps its earlier rows.
     */
    private void loadPage(int pageNumber) {

        filterParams.clear();

        // getFirst of the selected ObjectPair is the column key (e.g. "fathername"), not the shown
        // label. The first spinner entry uses "All" as its key.
        ObjectPair selected = (ObjectPair) filterSpinner.getSelectedItem();
        String column = (String) selected.getFirst ();
        filterParams.put(column, searchText);

        if (secondTabActive) {

            // second data set
            try {
                secondItems.addAll(SeccController
                        .getInstance()
                        .searchRecordsSorted(pageNumber, filterParams, sortParams, secondTabActive));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter refresh is queued on the recycler, while the empty-view toggle below
            // runs at once, based on the list size after this page was appended.
            secondRecycler.post(new Runnable() {
                @Override
                public void run() {
                    secondAdapter.notifyDataSetChanged();
                }
            });

            // The check uses the whole accumulated list, so a later page that returns nothing does
            // not bring the empty view back when earlier pages had rows.
            if (secondItems.size() <= 0){
                emptyView.setVisibility(View.VISIBLE);
                secondRecycler.setVisibility(View.GONE);
            } else{
                emptyView.setVisibility(View.GONE);
                secondRecycler.setVisibility(View.VISIBLE);
            }

        } else {

            // first data set
            try {
                firstItems.addAll(SeccController
                        .getInstance()
                        .searchRecordsSorted(pageNumber, filterParams, sortParams, secondTabActive));
            } catch (Exception e) {
                e.printStackTrace();
            }
            firstRecycler.post(new Runnable() {
                @Override
                public void run() {
                    firstAdapter.notifyDataSetChanged();
                }
            });

            if (firstItems.size() <= 0){
                emptyView.setVisibility(View.VISIBLE);
                firstRecycler.setVisibility(View.GONE);
            } else{
                emptyView.setVisibility(View.GONE);
                firstRecycler.setVisibility(View.VISIBLE);
            }
        }
    }


    private void setupFirstList() {

        // Seeded with a copy of SeccController.getCache(), which onCreate cleared just before.
        // showFirstTab clears this list again before the first load anyway.
        firstItems = new ArrayList(SeccController.getCache ());

        firstAdapter = new SeccEntryAdapter(
                this, (ArrayList) firstItems);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        firstRecycler.setLayoutManager(layoutManager);
        firstRecycler.setItemAnimator(new DefaultItemAnimator());
        firstRecycler.setAdapter(firstAdapter);

        // loadPage receives page + 1, shifting the listener's page number by one; page 1 itself is
        // always loaded directly after a clear.
        firstScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadPage(page + 1);
            }
        };
        firstRecycler.addOnScrollListener(firstScrollListener);
    }
    /**
     * The flag must be set before loadPage, which reads it. The active tab's button gets
     * iconInfo/colorSelected and the other gets iconWarning/colorError.
     */
    private void showFirstTab(){

        clearFirstList();

        secondTabActive = false;
        secondTabButton.setBackground(ContextCompat.getDrawable (
                this, DrawableIds.iconWarning));
        secondTabButton.setTextColor(ContextCompat.getColor (this, ColorIds.colorError));

        firstTabButton.setBackground(ContextCompat.getDrawable (
                this, DrawableIds.iconInfo));
        firstTabButton.setTextColor(ContextCompat.getColor (this, ColorIds.colorSelected));

        firstRecycler.setVisibility(View.VISIBLE);
        secondRecycler.setVisibility(View.GONE);

        loadPage (1);
    }
    /**
     * Each entry pairs a column key sent to the controller with a localized label. There are six
     * entries, in the order All, name, fathername, mothername, genderid, tin.
     */
    private void setupSpinner(){
        List  list = new ArrayList ();
        ObjectPair pair = new ObjectPair ("All", getString (ResourceIdsString.all));
        list.add (pair);
        pair = new ObjectPair ("name", getString (ResourceIdsString.name));
        list.add (pair);
        pair = new ObjectPair ("fathername", getString (ResourceIdsString.father_name));
        list.add (pair);
        pair = new ObjectPair ("mothername",getString (ResourceIdsString.mother_name));
        list.add (pair);
        pair = new ObjectPair("genderid", getString (ResourceIdsString.gender));
        list.add(pair);
        pair = new ObjectPair("tin", getString (ResourceIdsString.tin));
        list.add(pair);

        ArrayAdapter dataAdapter = new ArrayAdapter (this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(dataAdapter);
        filterSpinner.setOnItemSelectedListener(this);
    }
    /**
     * A newly chosen search column restarts the active list from page 1 with the same search text.
     */
    @Override
    public void onItemSelected (AdapterView<?> parent, View view, int position, long id){

        clearCurrentList();
        loadPage (1);
    }

    @Override
    public void onNothingSelected (AdapterView<?> parent){
    }

       /**
        * Mirrors setupFirstList with its own layout manager and scroll listener, so the two tabs
        * page independently.
        */
       private void setupSecondList() {

        secondItems = new ArrayList(SeccController.getCache ());

        secondAdapter = new SeccEntryAdapter(
                this, (ArrayList) secondItems);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        secondRecycler.setLayoutManager(layoutManager);
        secondRecycler.setItemAnimator(new DefaultItemAnimator());
        secondRecycler.setAdapter(secondAdapter);

        secondScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadPage(page + 1);
            }
        };
        secondRecycler.addOnScrollListener(secondScrollListener);
    }
    /**
     * Same steps as showFirstTab with the roles of the two tabs swapped. The flag again changes
     * before loadPage.
     */
    private void showSecondTab(){
        clearSecondList();

        secondTabActive = true;
        firstRecycler.setVisibility(View.GONE);
        secondRecycler.setVisibility(View.VISIBLE);

        firstTabButton.setBackground(ContextCompat.getDrawable (this, DrawableIds.iconWarning));
        firstTabButton.setTextColor(ContextCompat.getColor (this, ColorIds.colorError));

        secondTabButton.setBackground(ContextCompat.getDrawable (this, DrawableIds.iconInfo));
        secondTabButton.setTextColor(ContextCompat.getColor (this, ColorIds.colorSelected));

        loadPage (1);
    }
    /**
     * Ends by showing the first tab, which performs the first data load. It therefore has to run
     * after the spinner and both lists are set up.
     */
    private void setupTabs(){

        firstTabButton = (Button) findViewById(ResourceIdsPrimary.btn_first_tab);
        secondTabButton = (Button) findViewById(ResourceIdsPrimary.btn_second_tab);

        firstTabButton.setOnClickListener (this);
        secondTabButton.setOnClickListener (this);

        showFirstTab(); // same as clicking first button
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only request code 1 with RESULT_OK reloads the active list from page 1. Any other
        // request code goes to the base class, and a non-OK result for code 1 does nothing.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK){

                    clearCurrentList();
                    loadPage (1);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIdsPrimary.btn_second_tab)
            showSecondTab();
        else if (v.getId() == ResourceIdsPrimary.btn_first_tab)
            showFirstTab();
        else
            super.onClick(v);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        inflateIntoContainer(ResourceIdsLayout.activity_secc_list);

        try {
            // Called inside try so that a failing controller setup is printed instead of ending
            // onCreate; loadPage calls getInstance again under its own try.
            SeccController.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupToolbar();

        setTitle(getString (ResourceIdsString.title_secc_list));

        // Cleared before setupFirstList and setupSecondList copy the cache into their lists.
        SeccController.getCache().clear();

        firstRecycler = (RecyclerView) findViewById(ResourceIdsPrimary.rv_first_list);
        secondRecycler = (RecyclerView) findViewById(ResourceIdsPrimary.rv_second_list);

        emptyView = (TextView) findViewById(ResourceIdsPrimary.tv_empty);

        filterSpinner = (Spinner) findViewById(ResourceIdsPrimary.sp_search_field);

        searchBox = (EditText) findViewById(ResourceIdsPrimary.et_search);

        setupSpinner();
        setupFirstList();
        setupSecondList();
        setupTabs();
        addSearchWatcher();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(ResourceIdsBool.menu_secc_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){

        // The Up button closes the screen with RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            setResult (Activity.RESULT_CANCELED);
            finish ();
            return true;
        } else if (item.getItemId () == ResourceIdsPrimary.sort_name_asc) {
            // Every sort item takes the same steps: clear the active list, replace sortParams with
            // one column/direction pair, reload page 1.
            clearCurrentList ();
            sortParams.clear ();
            sortParams.put ("name", "ASC");
            loadPage (1);
        } else if (item.getItemId () == ResourceIdsPrimary.sort_name_desc) {
            clearCurrentList ();
            sortParams.clear ();
            sortParams.put ("name", "DESC");
            loadPage (1);
        } else if (item.getItemId () == ResourceIdsPrimary.sort_father_asc) {
            clearCurrentList ();
            sortParams.clear ();
            sortParams.put ("fathername", "ASC");
            loadPage (1);
        } else if (item.getItemId () == ResourceIdsPrimary.sort_father_desc) {
            clearCurrentList ();
            sortParams.clear ();
            sortParams.put ("fathername", "DESC");
            loadPage (1);
        } else if (item.getItemId () == ResourceIdsPrimary.sort_mother_asc) {
            clearCurrentList ();
            sortParams.clear ();
            sortParams.put ("mothername", "ASC");
            loadPage (1);
        } else if (item.getItemId () == ResourceIdsPrimary.sort_mother_desc) {
            clearCurrentList ();
            sortParams.clear ();
            sortParams.put ("mothername", "DESC");
            loadPage (1);
        } else if (item.getItemId () == ResourceIdsPrimary.sort_gender_asc) {
            clearCurrentList ();
            sortParams.clear ();
            sortParams.put ("genderid", "ASC");
            loadPage (1);
        } else if (item.getItemId () == ResourceIdsPrimary.sort_gender_desc) {
            clearCurrentList ();
            sortParams.clear ();
            sortParams.put ("genderid", "DESC");
            loadPage (1);
        }

        // Sort items do not return true themselves; their result is whatever the base class
        // returns.
        return super.onOptionsItemSelected (item);
    }
}
