/*
 * Groups layout resource IDs as static int fields of an abstract class that declares no methods,
 * so callers reach them only through the class name. Two kinds of field sit side by side:
 * res-prefixed fields hold fixed numeric literals, and named fields copy their values from the
 * generated R.layout class. All fields are set in declaration order when the class is first
 * initialized, and none reads another, so their order carries no meaning.
 */
package app.common;

import in.org.cyrifen.geetadmin.R;

/**
 * Resource identifiers of one resource type.
 */
public abstract class ResourceIdsLayout {
    /**
     * The literal fields from here on keep these exact numbers whatever the resource build
     * produces, unlike the R-backed fields further down. Because every field is static but not
     * final, the compiler does not inline it into other classes. Each read loads the field at run
     * time, so a reassignment anywhere is seen by every later reader.
     */
    public static int res7f0c001c = 2131492892;
    public static int res7f0c001d = 2131492893;
    public static int res7f0c001e = 2131492894;
    public static int res7f0c001f = 2131492895;
    public static int res7f0c0020 = 2131492896;
    public static int res7f0c0021 = 2131492897;
    public static int res7f0c0022 = 2131492898;
    public static int res7f0c0023 = 2131492899;
    public static int res7f0c0024 = 2131492900;
    public static int res7f0c0025 = 2131492901;
    public static int res7f0c0026 = 2131492902;
    public static int res7f0c0027 = 2131492903;
    public static int res7f0c0028 = 2131492904;
    public static int res7f0c0029 = 2131492905;
    public static int res7f0c002a = 2131492906;
    public static int res7f0c002b = 2131492907;
    public static int res7f0c002c = 2131492908;
    public static int res7f0c002d = 2131492909;
    public static int res7f0c002e = 2131492910;
    public static int res7f0c002f = 2131492911;
    public static int res7f0c0030 = 2131492912;
    public static int res7f0c0031 = 2131492913;
    public static int res7f0c0032 = 2131492914;
    public static int res7f0c0033 = 2131492915;
    public static int res7f0c0034 = 2131492916;
    public static int res7f0c0035 = 2131492917;
    public static int res7f0c0036 = 2131492918;
    public static int res7f0c0037 = 2131492919;
    public static int res7f0c0038 = 2131492920;
    public static int res7f0c0039 = 2131492921;
    public static int res7f0c003a = 2131492922;
    public static int res7f0c003b = 2131492923;
    public static int res7f0c003c = 2131492924;
    public static int res7f0c003d = 2131492925;
    public static int res7f0c003e = 2131492926;
    public static int res7f0c003f = 2131492927;
    public static int res7f0c0040 = 2131492928;
    public static int res7f0c0041 = 2131492929;
    public static int res7f0c0042 = 2131492930;
    public static int res7f0c0043 = 2131492931;
    public static int res7f0c0044 = 2131492932;
    public static int res7f0c0045 = 2131492933;
    public static int res7f0c0046 = 2131492934;
    public static int res7f0c0047 = 2131492935;
    /**
     * Values run one apart from 2131492892 through 2131492935, and this field holds 2131492937, so
     * no field in this class holds the number between them.
     */
    public static int res7f0c0049 = 2131492937;
    public static int res7f0c004a = 2131492938;
    /**
     * After res7f0c004a at 2131492938, the values jump to a run from 2131492965 to 2131492971 and
     * stay ascending in declaration order.
     */
    public static int res7f0c0065 = 2131492965;
    public static int res7f0c0066 = 2131492966;
    public static int res7f0c0067 = 2131492967;
    public static int res7f0c0068 = 2131492968;
    public static int res7f0c0069 = 2131492969;
    public static int res7f0c006a = 2131492970;
    public static int res7f0c006b = 2131492971;
    /**
     * A run of six values, 2131492976 through 2131492981, is followed by res7f0c0077 to
     * res7f0c0079 at 2131492983 to 2131492985.
     */
    public static int res7f0c0070 = 2131492976;
    public static int res7f0c0071 = 2131492977;
    public static int res7f0c0072 = 2131492978;
    public static int res7f0c0073 = 2131492979;
    public static int res7f0c0074 = 2131492980;
    public static int res7f0c0075 = 2131492981;
    public static int res7f0c0077 = 2131492983;
    public static int res7f0c0078 = 2131492984;
    public static int res7f0c0079 = 2131492985;
    /**
     * res7f0c00b0 stands alone at 2131493040, well apart from its neighbours, and nothing in this
     * class relies on the values being contiguous.
     */
    public static int res7f0c00b0 = 2131493040;
    /**
     * Values from 2131493061 to 2131493069 step by one through res7f0c00cd.
     */
    public static int res7f0c00c5 = 2131493061;
    public static int res7f0c00c6 = 2131493062;
    public static int res7f0c00c7 = 2131493063;
    public static int res7f0c00c8 = 2131493064;
    public static int res7f0c00c9 = 2131493065;
    public static int res7f0c00ca = 2131493066;
    public static int res7f0c00cb = 2131493067;
    public static int res7f0c00cc = 2131493068;
    public static int res7f0c00cd = 2131493069;
    /**
     * The last literal run, 2131493073 to 2131493077, ends the fixed-number block, and every field
     * after it is read from R.layout.
     */
    public static int res7f0c00d1 = 2131493073;
    public static int res7f0c00d2 = 2131493074;
    public static int res7f0c00d3 = 2131493075;
    public static int res7f0c00d4 = 2131493076;
    public static int res7f0c00d5 = 2131493077;
    /**
     * From here each field is assigned the R.layout field of the matching resource name, written
     * fully qualified. For example, activityChangeRegionLocal gets
     * R.layout.activity_change_region_local, so renaming that layout file changes the generated R
     * field name, and this line stops compiling until it is updated.
     */
    public static int activityChangeRegionLocal = in.org.cyrifen.geetadmin.R.layout.activity_change_region_local;
    public static int activityGrievanceListForIndividual = in.org.cyrifen.geetadmin.R.layout.activity_grievance_list_for_individual;
    public static int activityGrievanceUpdateForHousehold = in.org.cyrifen.geetadmin.R.layout.activity_grievance_update_for_household;
    public static int activityGrievanceUpdateForIndividual = in.org.cyrifen.geetadmin.R.layout.activity_grievance_update_for_individual;
    public static int activitySchemeSearchCategories = in.org.cyrifen.geetadmin.R.layout.activity_scheme_search_categories;
    public static int activitySetting = in.org.cyrifen.geetadmin.R.layout.activity_setting;
    /**
     * Field names mix camelCase, as in activitySetting, with the snake_case of the resource
     * itself, as in activity_change_default_region. Both styles hold the same kind of value, an
     * R.layout ID.
     */
    public static int activity_change_default_region = in.org.cyrifen.geetadmin.R.layout.activity_change_default_region;
    public static int activity_change_language = in.org.cyrifen.geetadmin.R.layout.activity_change_language;
    public static int activity_create_document = in.org.cyrifen.geetadmin.R.layout.activity_create_document;
    public static int activity_create_household = in.org.cyrifen.geetadmin.R.layout.activity_create_household;
    public static int activity_create_household_single_page = in.org.cyrifen.geetadmin.R.layout.activity_create_household_single_page;
    public static int activity_death_registration_form = in.org.cyrifen.geetadmin.R.layout.activity_death_registration_form;
    public static int activity_death_view = in.org.cyrifen.geetadmin.R.layout.activity_death_view;
    public static int activity_entitlement_category = in.org.cyrifen.geetadmin.R.layout.activity_entitlement_category;
    public static int activity_form = in.org.cyrifen.geetadmin.R.layout.activity_form;
    public static int activity_grievance_form_for_household = in.org.cyrifen.geetadmin.R.layout.activity_grievance_form_for_household;
    public static int activity_household_member_list = in.org.cyrifen.geetadmin.R.layout.activity_household_member_list;
    public static int activity_individual_entry_success = in.org.cyrifen.geetadmin.R.layout.activity_individual_entry_success;
    public static int activity_individual_tracking = in.org.cyrifen.geetadmin.R.layout.activity_individual_tracking;
    public static int activity_list = in.org.cyrifen.geetadmin.R.layout.activity_list;
    public static int activity_login = in.org.cyrifen.geetadmin.R.layout.activity_login;
    public static int activity_main = in.org.cyrifen.geetadmin.R.layout.activity_main;
    public static int activity_secc_list = in.org.cyrifen.geetadmin.R.layout.activity_secc_list;
    public static int activity_split_household = in.org.cyrifen.geetadmin.R.layout.activity_split_household;
    public static int activity_update_household = in.org.cyrifen.geetadmin.R.layout.activity_update_household;
    public static int activity_view_secc = in.org.cyrifen.geetadmin.R.layout.activity_view_secc;
    /**
     * CamelCase fields such as attributeForm map to snake_case resources such as attribute_form,
     * so a search for the resource name alone will not find these fields; search for the R.layout
     * reference instead.
     */
    public static int attributeForm = in.org.cyrifen.geetadmin.R.layout.attribute_form;
    /**
     * dialogImagePreview maps to dialog_image_preview, while dialog_message keeps the resource's
     * own name. Both are plain copies with no lookup at run time.
     */
    public static int dialogImagePreview = in.org.cyrifen.geetadmin.R.layout.dialog_image_preview;
    public static int dialogSearchHousehold = in.org.cyrifen.geetadmin.R.layout.dialog_search_household;
    public static int dialog_message = in.org.cyrifen.geetadmin.R.layout.dialog_message;
    public static int dialog_photo = in.org.cyrifen.geetadmin.R.layout.dialog_photo;
    public static int dialog_scheme_info = in.org.cyrifen.geetadmin.R.layout.dialog_scheme_info;
    public static int dialog_sync_error = in.org.cyrifen.geetadmin.R.layout.dialog_sync_error;
    public static int dialog_update = in.org.cyrifen.geetadmin.R.layout.dialog_update;
    public static int form_dropout = in.org.cyrifen.geetadmin.R.layout.form_dropout;
    /**
     * fragmentAttributes, which is fragment_attributes, and fragment_attribute_form are distinct
     * resources, and their similar names are easy to mix up when editing.
     */
    public static int fragmentAttributes = in.org.cyrifen.geetadmin.R.layout.fragment_attributes;
    public static int fragmentIndividualForm = in.org.cyrifen.geetadmin.R.layout.fragment_individual_form;
    public static int fragment_attribute_form = in.org.cyrifen.geetadmin.R.layout.fragment_attribute_form;
    public static int fragment_basic_attributes = in.org.cyrifen.geetadmin.R.layout.fragment_basic_attributes;
    public static int fragment_basic_form = in.org.cyrifen.geetadmin.R.layout.fragment_basic_form;
    public static int fragment_consent_form = in.org.cyrifen.geetadmin.R.layout.fragment_consent_form;
    public static int fragment_member_list = in.org.cyrifen.geetadmin.R.layout.fragment_member_list;
    /**
     * individualForm points at individual_form, which is a different resource from the
     * fragment_individual_form held by fragmentIndividualForm above.
     */
    public static int individualForm = in.org.cyrifen.geetadmin.R.layout.individual_form;
    /**
     * Each item-prefixed field is a separate ID, so itemIndividual and itemIndividualList name
     * different R.layout entries.
     */
    public static int itemGrievanceHousehold = in.org.cyrifen.geetadmin.R.layout.item_grievance_household;
    public static int itemGrievanceIndividual = in.org.cyrifen.geetadmin.R.layout.item_grievance_individual;
    public static int itemHousehold = in.org.cyrifen.geetadmin.R.layout.item_household;
    public static int itemHouseholdIndividual = in.org.cyrifen.geetadmin.R.layout.item_household_individual;
    public static int itemIndividual = in.org.cyrifen.geetadmin.R.layout.item_individual;
    public static int itemIndividualList = in.org.cyrifen.geetadmin.R.layout.item_individual_list;
    public static int item_manual_linking_document = in.org.cyrifen.geetadmin.R.layout.item_manual_linking_document;
    public static int item_manual_linking_person = in.org.cyrifen.geetadmin.R.layout.item_manual_linking_person;
    public static int item_scheme_eligibility = in.org.cyrifen.geetadmin.R.layout.item_scheme_eligibility;
    public static int item_secc_entry = in.org.cyrifen.geetadmin.R.layout.item_secc_entry;
    public static int linkDialogLayout = in.org.cyrifen.geetadmin.R.layout.link_dialog_layout;
    public static int manualLinkingLayout = in.org.cyrifen.geetadmin.R.layout.manual_linking_layout;
    public static int memberDocRow = in.org.cyrifen.geetadmin.R.layout.member_doc_row;
    public static int memberRow = in.org.cyrifen.geetadmin.R.layout.member_row;
    public static int previewLayout = in.org.cyrifen.geetadmin.R.layout.preview_layout;
    public static int resultDialogLayout = in.org.cyrifen.geetadmin.R.layout.result_dialog_layout;
    /**
     * schemeDetail through schemeSearch copy five scheme_ layouts, and the value each holds is
     * decided by the generated R class, not by anything in this file.
     */
    public static int schemeDetail = in.org.cyrifen.geetadmin.R.layout.scheme_detail;
    public static int schemeForm = in.org.cyrifen.geetadmin.R.layout.scheme_form;
    public static int schemeList = in.org.cyrifen.geetadmin.R.layout.scheme_list;
    public static int schemeRow = in.org.cyrifen.geetadmin.R.layout.scheme_row;
    public static int schemeSearch = in.org.cyrifen.geetadmin.R.layout.scheme_search;
    /**
     * update_dialog and dialog_update above are two different resources despite their similar
     * names.
     */
    public static int update_dialog = in.org.cyrifen.geetadmin.R.layout.update_dialog;
    /**
     * These last five fields sit after update_dialog rather than in sorted position. The order has
     * no effect, since each assignment is independent and runs once at class initialization.
     */
    public static int activityGrievanceListForHousehold = in.org.cyrifen.geetadmin.R.layout.activity_grievance_list_for_household;
    public static int activity_household_list = in.org.cyrifen.geetadmin.R.layout.activity_household_list;
    public static int activity_individual_document_list = in.org.cyrifen.geetadmin.R.layout.activity_individual_document_list;
    public static int activity_individual_list = in.org.cyrifen.geetadmin.R.layout.activity_individual_list;
    /**
     * activity_individual_detailed_tracking and activity_individual_tracking above name separate
     * layouts, and each field holds its own R.layout value.
     */
    public static int activity_individual_detailed_tracking = in.org.cyrifen.geetadmin.R.layout.activity_individual_detailed_tracking;
}
