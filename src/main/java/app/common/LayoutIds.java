/*
 * Pairs a literal integer with tab_layout_ids, which is copied from the generated R array id when
 * the class loads.
 */
package app.common;

import in.org.cyrifen.geetadmin.R;

public abstract class LayoutIds {
    public static int layoutMain = 2130903040;
    public static int tab_layout_ids = in.org.cyrifen.geetadmin.R.array.tab_layout_ids;
}
