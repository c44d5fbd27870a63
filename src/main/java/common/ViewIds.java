/*
 * Copies view and menu ids from the generated in.org.cyrifen.geetadmin R class into public static
 * fields of the same names, so code outside that package can reach them through one class. Each
 * field is set once when the class initializes. Because the fields are not final, callers read
 * them at run time rather than having the values inlined.
 */
package common;

import in.org.cyrifen.geetadmin.R;

/**
 * View ids the screens read by name, from the generated R.
 */
public abstract class ViewIds {
    /**
     * Every right-hand side names an R.id entry, so removing or renaming an id in the resources
     * breaks compilation here until the matching line is changed; the field name itself can stay.
     */
    public static int assigneeText = in.org.cyrifen.geetadmin.R.id.assigneeText;
    public static int backButton = in.org.cyrifen.geetadmin.R.id.backButton;
    public static int bodyText = in.org.cyrifen.geetadmin.R.id.bodyText;
    public static int codeText = in.org.cyrifen.geetadmin.R.id.codeText;
    public static int complaintIdText = in.org.cyrifen.geetadmin.R.id.complaintIdText;
    public static int detailContainer = in.org.cyrifen.geetadmin.R.id.detailContainer;
    public static int emailText = in.org.cyrifen.geetadmin.R.id.emailText;
    public static int emptyView = in.org.cyrifen.geetadmin.R.id.emptyView;
    public static int filterSpinner = in.org.cyrifen.geetadmin.R.id.filterSpinner;
    public static int menuAddGrievance = in.org.cyrifen.geetadmin.R.id.menuAddGrievance;
    /**
     * Sort ids come in Asc and Desc pairs per column, and each pair is two separate entries, so a
     * new sortable column needs two fields here and two ids in the resources.
     */
    public static int menuSortComplaintIdAsc = in.org.cyrifen.geetadmin.R.id.menuSortComplaintIdAsc;
    public static int menuSortComplaintIdDesc = in.org.cyrifen.geetadmin.R.id.menuSortComplaintIdDesc;
    public static int menuSortIndividualIdAsc = in.org.cyrifen.geetadmin.R.id.menuSortIndividualIdAsc;
    public static int menuSortIndividualIdDesc = in.org.cyrifen.geetadmin.R.id.menuSortIndividualIdDesc;
    public static int menuSortIndividualNameAsc = in.org.cyrifen.geetadmin.R.id.menuSortIndividualNameAsc;
    public static int menuSortIndividualNameDesc = in.org.cyrifen.geetadmin.R.id.menuSortIndividualNameDesc;
    public static int menuSortSchemeNameAsc = in.org.cyrifen.geetadmin.R.id.menuSortSchemeNameAsc;
    public static int menuSortSchemeNameDesc = in.org.cyrifen.geetadmin.R.id.menuSortSchemeNameDesc;
    public static int notResolvedRadioButton = in.org.cyrifen.geetadmin.R.id.notResolvedRadioButton;
    public static int photoContainer = in.org.cyrifen.geetadmin.R.id.photoContainer;
    public static int photoView = in.org.cyrifen.geetadmin.R.id.photoView;
    public static int pidText = in.org.cyrifen.geetadmin.R.id.pidText;
    public static int previewCloseButton = in.org.cyrifen.geetadmin.R.id.previewCloseButton;
    public static int previewImageView = in.org.cyrifen.geetadmin.R.id.previewImageView;
    /**
     * The primary and secondary recycler views and tab buttons are distinct ids, so each list or
     * button is found by its own lookup.
     */
    public static int primaryRecyclerView = in.org.cyrifen.geetadmin.R.id.primaryRecyclerView;
    public static int primaryTabButton = in.org.cyrifen.geetadmin.R.id.primaryTabButton;
    public static int resolutionGroup = in.org.cyrifen.geetadmin.R.id.resolutionGroup;
    public static int resolvedRadioButton = in.org.cyrifen.geetadmin.R.id.resolvedRadioButton;
    public static int saveButton = in.org.cyrifen.geetadmin.R.id.saveButton;
    public static int savePanel = in.org.cyrifen.geetadmin.R.id.savePanel;
    public static int schemeNameText = in.org.cyrifen.geetadmin.R.id.schemeNameText;
    public static int searchEditText = in.org.cyrifen.geetadmin.R.id.searchEditText;
    public static int secondaryRecyclerView = in.org.cyrifen.geetadmin.R.id.secondaryRecyclerView;
    public static int secondaryTabButton = in.org.cyrifen.geetadmin.R.id.secondaryTabButton;
    public static int statusText = in.org.cyrifen.geetadmin.R.id.statusText;
    public static int summaryText = in.org.cyrifen.geetadmin.R.id.summaryText;
    public static int viewOnlyPanel = in.org.cyrifen.geetadmin.R.id.viewOnlyPanel;
    /**
     * The household sort pair sits after the alphabetical run; field order has no effect on
     * values, since each field is read from R on its own.
     */
    public static int menuSortHouseholdIdAsc = in.org.cyrifen.geetadmin.R.id.menuSortHouseholdIdAsc;
    public static int menuSortHouseholdIdDesc = in.org.cyrifen.geetadmin.R.id.menuSortHouseholdIdDesc;
}
