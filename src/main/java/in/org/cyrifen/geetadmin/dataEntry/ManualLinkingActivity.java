/*
 * Lets an operator pair one GEET person with one SECC document and save that link. Two
 * RecyclerViews fill page by page from IndividualMasterController.searchMissingTin and
 * SeccController.searchRecords. Editing the search text, changing a spinner or finishing a link
 * clears the affected lists and their scroll listeners, then loads page 1; scrolling loads later
 * pages through the same loaders. The list-type spinner picks which lists are touched and the
 * filter spinner picks the query key. Each list keeps at most one selected row, and the link
 * dialog is built from the two selections and saves the updated person.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.ManualLinkingAdapter;
import app.adapter.PersonSearchAdapter;
import app.common.BaseActivity;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import app.household.IndividualMasterController;
import app.household.SeccController;
import app.household.UserTable;
import app.model.Document;
import app.model.Person;
import app.util2.AppUtils;
import app.util2.EndlessScrollListener;
import app.util2.ObjectPair;

public class ManualLinkingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    private RecyclerView geetRecyclerView;
    private RecyclerView seccRecyclerView;
    /**
     * Each adapter is given the same ArrayList object that is stored in geetItems or seccItems
     * (see setupGeetList and setupSeccList).
     */
    private ManualLinkingAdapter geetAdapter;
    private PersonSearchAdapter seccAdapter;
    Spinner filterSpinner;
    /**
     * Shown by the two toggle methods only when both lists have a selected row; hidden again by
     * the search watcher and by the result dialog's confirm button.
     */
    ViewGroup actionPanel;
    private TextView geetEmptyView;
    private TextView seccEmptyView;
    private EditText searchInput;
    /**
     * Every place that clears a list also calls resetState on that list's listener.
     */
    private EndlessScrollListener geetScrollListener;
    private EndlessScrollListener seccScrollListener;
    /**
     * The first element of its selected pair is "0" (both lists), "1" (GEET only) or "2" (SECC
     * only), as built in setupListTypeSpinner.
     */
    Spinner listTypeSpinner;

    // Search keys for the SECC list, matched to the filter spinner by position
    ArrayList filterOptions;

    /**
     * This map is a field that is cleared and reused on every loadGeetPage call, whereas
     * loadSeccPage builds a fresh map each time.
     */
    HashMap geetQueryParams = new HashMap();
    HashMap seccQueryParams = new HashMap();

    /**
     * Search text shared by both loaders; it starts empty and changes only in afterTextChanged.
     */
    String searchText = "";

    /**
     * Replaced in setupGeetList and setupSeccList by the lists handed to the adapters, so later
     * clear and addAll calls act on those same objects.
     */
    private ArrayList geetItems = new ArrayList();
    private ArrayList seccItems = new ArrayList();

    private void addSearchListener()
    {
        searchInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Hidden first because the reset below clears at least one list that may hold a
                // current selection.
                actionPanel.setVisibility(View.GONE);
                resetListsForSelection();
                searchText = s.toString();
                ObjectPair listTypePair = (ObjectPair) listTypeSpinner.getSelectedItem();
                // Same three-way choice as resetListsForSelection, so only the lists just cleared
                // are reloaded, using the searchText stored above.
                if (listTypePair.getFirst().equals("0"))
                {
                    loadGeetPage(1);
                    loadSeccPage(1);
                }
                else if (listTypePair.getFirst().equals("1"))
                {
                    loadGeetPage(1);
                }
                else if (listTypePair.getFirst().equals("2"))
                {
                    loadSeccPage(1);
                }
            }
        });
    }

    /**
     * Clears the item lists that the list type names and resets their scroll listeners. The
     * adapters are not notified here; the following load posts that notification.
     */
    private void resetListsForSelection()
    {
        ObjectPair listTypePair = (ObjectPair) listTypeSpinner.getSelectedItem();
        if (listTypePair.getFirst().equals("0"))
        {
            geetItems.clear();
            geetScrollListener.resetState();
            seccItems.clear();
            seccScrollListener.resetState();
        }
        else if (listTypePair.getFirst().equals("1"))
        {
            geetItems.clear();
            geetScrollListener.resetState();
        }
        else if (listTypePair.getFirst().equals("2"))
        {
            seccItems.clear();
            seccScrollListener.resetState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflateIntoContainer(ResourceIdsLayout.manualLinkingLayout);
        setupToolbar();
        setTitle(getString(ResourceIdsString.linkActivityTitle));

        // Cleared before setupGeetList copies getResults() into the GEET list.
        IndividualMasterController.getResults().clear();
        geetRecyclerView = findViewById(ResourceIdsPrimary.geetRecycler);
        seccRecyclerView = findViewById(ResourceIdsPrimary.seccRecycler);
        filterSpinner = findViewById(ResourceIdsPrimary.filterSpinnerView);
        geetEmptyView = findViewById(ResourceIdsPrimary.geetEmptyView);
        seccEmptyView = findViewById(ResourceIdsPrimary.seccEmptyView);

        // Four entries in the same order as the list in setupFilterSpinner, because loadSeccPage
        // looks them up by the filter spinner's position; the two lists must stay aligned.
        filterOptions = new ArrayList();
        filterOptions.add(new ObjectPair("All", getString(ResourceIdsString.allLabel)));
        filterOptions.add(new ObjectPair("name", getString(ResourceIdsString.nameLabel)));
        filterOptions.add(new ObjectPair("father_name", "fathername" ));
        filterOptions.add(new ObjectPair("mother_name", "mothername" ));

        actionPanel = findViewById(ResourceIdsPrimary.actionPanelView);
        actionPanel.setVisibility(View.GONE);
        searchInput = findViewById(ResourceIdsPrimary.searchInputView);
        // This activity is registered as the filter spinner's listener as well, so a selection
        // there runs onItemSelected, which relies on listTypeSpinner, both adapters and both
        // scroll listeners.
        setupFilterSpinner();
        listTypeSpinner = findViewById(ResourceIdsPrimary.listTypeSpinnerView);
        setupListTypeSpinner();
        setupGeetList();
        setupSeccList();

        Button linkButton = findViewById(ResourceIdsPrimary.linkButton);
        linkButton.setOnClickListener(this);

        // Attached after both lists and their scroll listeners exist, so no text change can reach
        // the loaders before they are set up.
        addSearchListener();
    }

    private void setupListTypeSpinner()
    {
        ArrayList list = new ArrayList();
        list.add(new ObjectPair("0", "Both"));
        // The padding only changes the label shown; all list logic reads the first element.
        list.add(new ObjectPair("1", "GEET List                              "));
        list.add(new ObjectPair("2", "SECC List"));
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listTypeSpinner.setAdapter(adapter);
        listTypeSpinner.setOnItemSelectedListener(this);
    }

    private void setupFilterSpinner()
    {
        ArrayList list = new ArrayList();
        list.add(new ObjectPair("All", getString(ResourceIdsString.allLabel)   ));
        list.add(new ObjectPair("name", getString(ResourceIdsString.nameLabel)   ));
        list.add(new ObjectPair("father_name",  getString(ResourceIdsString.fatherNameLabel)+"                   "));
        list.add(new ObjectPair("mother_name",  getString(ResourceIdsString.motherNameLabel)));
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(adapter);
        filterSpinner.setOnItemSelectedListener(this);
    }

    private void setupGeetList()
    {
        // Copies the controller's results into a new list; the copy, not the controller's
        // collection, becomes geetItems.
        ArrayList list = new ArrayList(IndividualMasterController.getResults());
        geetItems = list;
        geetAdapter = new ManualLinkingAdapter(this, list, false);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        geetRecyclerView.setLayoutManager(manager);
        geetRecyclerView.setItemAnimator(new DefaultItemAnimator());
        geetRecyclerView.setAdapter(geetAdapter);
        // On scroll paging, the listener's page argument plus one is passed to loadGeetPage.
        geetScrollListener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView recyclerView)
            {
                loadGeetPage(page + 1);
            }
        };
        geetRecyclerView.addOnScrollListener(geetScrollListener);
    }

    private void loadGeetPage(int page)
    {
        // Clearing the field map keeps keys from the previous call, including the "1" entry, from
        // carrying over.
        geetQueryParams.clear();
        ObjectPair pair = (ObjectPair) filterSpinner.getSelectedItem();
        // The GEET key is the first element (column key) of the selected pair. loadSeccPage instead
        // takes the second element from filterOptions.
        String filterKey = (String) pair.getFirst();
        geetQueryParams.put(filterKey, searchText);
        ObjectPair listPair = (ObjectPair) listTypeSpinner.getSelectedItem();
        // List type "2" adds an extra "1" -> "1" entry. For example, filter "name", text "ra" and
        // type "2" give {name=ra, 1=1}.
        if (listPair.getFirst().equals("2"))
        {
            geetQueryParams.put("1", "1");
        }

        // A failed search only prints the trace; geetItems keeps what it had, and the empty-view
        // check below still runs.
        try
        {
            ArrayList added = IndividualMasterController.getInstance().searchMissingTin(page, geetQueryParams);
            geetItems.addAll(added);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Posted so the notify runs after the current callback; onLoadMore is reached from a
        // scroll callback, where RecyclerView does not accept adapter change notifications.
        geetRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                geetAdapter.notifyDataSetChanged();
            }
        });
        // With no rows, the placeholder text replaces the list until a later load adds items.
        if (geetItems.size() <= 0)
        {
            geetEmptyView.setVisibility(View.VISIBLE);
            geetRecyclerView.setVisibility(View.GONE);
        }
        else
        {
            geetEmptyView.setVisibility(View.GONE);
            geetRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void setupSeccList()
    {
        // Starts from a copy of SeccController.getCache(), the collection that onDestroy empties.
        ArrayList list = new ArrayList(SeccController.getCache());
        seccItems = list;
        seccAdapter = new PersonSearchAdapter(this, list);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        seccRecyclerView.setLayoutManager(manager);
        seccRecyclerView.setItemAnimator(new DefaultItemAnimator());
        seccRecyclerView.setAdapter(seccAdapter);
        seccScrollListener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView recyclerView)
            {
                loadSeccPage(page + 1);
            }
        };
        seccRecyclerView.addOnScrollListener(seccScrollListener);
    }

    private void loadSeccPage(int page)
    {
        // A new map on every call, so nothing from an earlier search remains.
        HashMap queryParams = new HashMap();
        int position = filterSpinner.getSelectedItemPosition();
        // Position 2, for example, gives the key "fathername", so search text "das" yields
        // {fathername=das}.
        ObjectPair filterPair = (ObjectPair)filterOptions.get(position);
        String option = (String) filterPair.getSecond();
        queryParams.put(option, searchText);
        ObjectPair listPair = (ObjectPair)listTypeSpinner.getSelectedItem();
        // List type "1" adds the extra "1" -> "1" entry, mirroring the "2" case in loadGeetPage.
        if (listPair.getFirst().equals("1"))
        {
            queryParams.put("1", "1");
        }
        try
        {
            ArrayList newItems = SeccController.getInstance().searchRecords(page, queryParams);
            seccItems.addAll(newItems);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        seccRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                seccAdapter.notifyDataSetChanged();
            }
        });
        if (seccItems.size() <= 0)
        {
            seccEmptyView.setVisibility(View.VISIBLE);
            seccRecyclerView.setVisibility(View.GONE);
        }
        else
        {
            seccEmptyView.setVisibility(View.GONE);
            seccRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single-choice toggle over geetItems: the matching id flips and every other person is
     * cleared. With ids 5 and 7 and 7 selected, toggling 5 selects 5 and clears 7; toggling 5
     * again leaves none selected. The action panel is then shown only if a SECC document is also
     * selected.
     */
    public void toggleGeetSelection(long personId)
    {
        ArrayList<Person> people = geetItems;
        for (Person person : people)
        {
            if (person.getPersonId() == personId)
            {
                boolean hidden = person.isSelected();
                person.setSelected(!hidden);
            }
            else
            {
                person.setSelected(false);
            }
        }
        geetAdapter.notifyDataSetChanged();
        Document doc = getSelectedSecc();
        Person person = getSelectedGeet();
        if (doc != null && person != null)
        {
            actionPanel.setVisibility(View.VISIBLE);
        }
        else
        {
            actionPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first flagged person or null; toggleGeetSelection leaves at most one flagged.
     */
    private Person getSelectedGeet()
    {
        ArrayList<Person> people = geetItems;
        for (Person person : people)
        {
            if (person.isSelected())
                return person;
        }
        return null;
    }

    /**
     * The same single-choice toggle for SECC rows. It uses the document's ready flag as the
     * selection mark and matches section29 by its toString() text.
     */
    public void toggleSeccSelection(String section29)
    {
        ArrayList<Document> documents = seccItems;
        for (Document document : documents)
        {
            if (document.getSection29().toString().equals(section29))
            {

                boolean ready = document.isReady();
                document.setReady(!ready);
            }
            else
            {
                document.setReady(false);
            }
        }
        seccAdapter.notifyDataSetChanged();
        Person selectedPerson = getSelectedGeet();
        Document selectedDocument = getSelectedSecc();
        if (selectedPerson != null && selectedDocument != null)
        {
            actionPanel.setVisibility(View.VISIBLE);
        }
        else
        {
            actionPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first ready document or null; toggleSeccSelection leaves at most one flagged.
     */
    private Document getSelectedSecc()
    {
        ArrayList<Document> documents = seccItems;
        for (Document document : documents)
        {
            if (document.isReady())
                return document;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Other views go to BaseActivity's onClick handler.
        if (v.getId() == ResourceIdsPrimary.linkButton)
        {
            showLinkDialog();
        }
        else
        {
            super.onClick(v);
        }
    }

    /**
     * Both getSelectedGeet and getSelectedSecc must be non-null here, because their fields are
     * read directly. Because of setCancelable(false), only the two buttons close this dialog.
     */
    private void showLinkDialog()
    {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsLayout.linkDialogLayout);
        dialog.setCancelable(false);

        TextView emailView = dialog.findViewById(ResourceIdsPrimary.personEmailView);
        TextView bioView   = dialog.findViewById(ResourceIdsPrimary.personBioView);
        TextView nickView  = dialog.findViewById(ResourceIdsPrimary.personNicknameView);
        Person person = getSelectedGeet();
        emailView.setText(person.getEmail());
        bioView.setText(person.getBio());
        nickView.setText(person.getNickname());

        TextView section62View = dialog.findViewById(ResourceIdsPrimary.docSection62View);
        TextView footerView    = dialog.findViewById(ResourceIdsPrimary.docFooterView);
        TextView section5View  = dialog.findViewById(ResourceIdsPrimary.docSection5View);
        Document document = getSelectedSecc();
        section62View.setText(document.getSection62());
        footerView.setText(document.getFatherName());
        section5View.setText(document.getSection5());

        Button cancelButton   = dialog.findViewById(ResourceIdsPrimary.cancelButton);
        Button confirmButton  = dialog.findViewById(ResourceIdsPrimary.confirmButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });


        // Copies the document's section29 into the person's last name, puts the current user name
        // in city and AppUtils.currentDateTime() in country, sets rank 1 and saves through
        // saveOrUpdate. The dialog is already dismissed, so a failed save only prints the stack
        // trace and shows no result dialog.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String section29 = document.getSection29().toString();
                person.setCity(UserTable.getCurrentUserName());
                person.setCountry(AppUtils.currentDateTime());
                person.setLastName(section29);
                person.setRank(1);
                try
                {
                    IndividualMasterController.getInstance().saveOrUpdate(person);
                    showResultDialog(getString(ResourceIdsString.linkSuccessMessage));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }

    /**
     * Shows the message with the subtitle hidden. Its confirm button clears both lists and both
     * scroll listeners, hides the action panel and reloads page 1 of both lists, whatever the list
     * type is.
     */
    public void showResultDialog(String message)
    {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsLayout.resultDialogLayout);
        dialog.setCancelable(false);

        TextView msgView   = dialog.findViewById(ResourceIdsPrimary.resultMessageView);
        TextView subView   = dialog.findViewById(ResourceIdsPrimary.resultSubtitleView);
        msgView.setText(message);
        subView.setVisibility(View.GONE);

        Button confirmButton = dialog.findViewById(ResourceIdsPrimary.confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                geetItems.clear();
                geetScrollListener.resetState();
                seccItems.clear();
                seccScrollListener.resetState();
                actionPanel.setVisibility(View.GONE);
                loadGeetPage(1);
                loadSeccPage(1);
            }
        });

        dialog.show();
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Any change to either spinner first resets the lists the list type names, then loads page
        // 1 of those lists.
        resetListsForSelection();
        ObjectPair listTypePair = (ObjectPair) listTypeSpinner.getSelectedItem();
        // These negative tests mean "0" loads both lists, "1" only GEET and "2" only SECC.
        if (!listTypePair.getFirst().equals("2"))
        {
            loadGeetPage(1);
        }
        if (!listTypePair.getFirst().equals("1"))
        {
            loadSeccPage(1);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }

    @Override
    protected void onDestroy()
    {
        // Empties the collection returned by SeccController.getCache(), the source that
        // setupSeccList copies.
        ArrayList<Document> cache = SeccController.getCache();
        cache.clear();
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Redraws the GEET rows each time the activity comes back to the foreground; geetAdapter
        // is created in onCreate, which runs before the first onResume.
        geetAdapter.notifyDataSetChanged();
    }
}
