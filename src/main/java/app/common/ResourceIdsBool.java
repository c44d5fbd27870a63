/*
 * Groups menu resource IDs as static int fields of an abstract class that declares no methods, so
 * code reads them through the class name. Five fields are fixed literals, and the rest copy their
 * values from the generated R.menu class when this class is initialized.
 */
package app.common;

import in.org.cyrifen.geetadmin.R;

/**
 * Resource identifiers of one resource type.
 */
public abstract class ResourceIdsBool {
    /**
     * The literals 2131623937 to 2131623941 step by one, and they keep these exact numbers across
     * resource rebuilds.
     */
    public static int res7f0e0001 = 2131623937;
    public static int res7f0e0002 = 2131623938;
    public static int res7f0e0003 = 2131623939;
    public static int res7f0e0004 = 2131623940;
    public static int res7f0e0005 = 2131623941;
    public static int grievanceListMenu = in.org.cyrifen.geetadmin.R.menu.grievance_list_menu;
    public static int menu_dead_list = in.org.cyrifen.geetadmin.R.menu.menu_dead_list;
    public static int menu_secc_list = in.org.cyrifen.geetadmin.R.menu.menu_secc_list;
    public static int grievanceListMenuHousehold = in.org.cyrifen.geetadmin.R.menu.grievance_list_menu_household;
    public static int menu_household_list = in.org.cyrifen.geetadmin.R.menu.menu_household_list;
    public static int menu_individual_document_list = in.org.cyrifen.geetadmin.R.menu.menu_individual_document_list;
    public static int menu_individual_list = in.org.cyrifen.geetadmin.R.menu.menu_individual_list;
}
