/*
 * Supplies an expandable menu. Groups are PageCategoryMaster entries taken from the list given at
 * construction. Children are the PageMaster entries that PageMasterController returns for the
 * group's category id under its access policy, queried again on each count and child request
 * rather than cached. Group and child ids are simply their positions. Each child row also records
 * its mobile action and its two positions in text fields that click handlers can read back. A
 * child cannot be selected while it matches the entry on top of ZUtility.pagesStack.
 */
package in.org.cyrifen.geetadmin.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import in.org.cyrifen.core.db.controller.PageMasterController;
import in.org.cyrifen.core.db.model.PageCategoryMaster;
import in.org.cyrifen.core.db.model.PageMaster;
import in.org.cyrifen.core.utils.PageCategory;
import in.org.cyrifen.core.utils.ZUtility;
import in.org.cyrifen.geetadmin.R;

import java.util.ArrayList;

public class MenuAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<PageCategoryMaster> pageCategoryMasters;

    public MenuAdapter(Context c, ArrayList<PageCategoryMaster> pageCategoryMasters) {
        this.context = c;
        this.pageCategoryMasters = pageCategoryMasters;
    }

    @Override
    public int getGroupCount() {
        return pageCategoryMasters.size();
    }

    /**
     * Each call queries the controller again, so the count reflects the access-filtered pages at
     * the moment of the call.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int categoryId = pageCategoryMasters.get(groupPosition).getPageCategoryId();
        ArrayList<PageMaster> pageMasters = PageMasterController.getInstance().selectPageMastersWithAccessPolicy(categoryId);
        return pageMasters.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return pageCategoryMasters.get(groupPosition);
    }

    /**
     * Any exception, including an out-of-range position, is printed and null is returned in place
     * of a page.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<PageMaster> pageMasters;
        PageMaster pageMaster = null;
        try {
            int categoryId = pageCategoryMasters.get(groupPosition).getPageCategoryId();
            pageMasters = PageMasterController.getInstance().selectPageMastersWithAccessPolicy(categoryId);
            pageMaster = pageMasters.get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageMaster;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            PageCategoryMaster pageCategoryMaster = (PageCategoryMaster) getGroup(groupPosition);

            // A recycled convertView is reused; a new view is inflated with no parent only when
            // none is supplied.
            if (null == view) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.template_menu_group, null);
            }
            // Styling is applied on every call, not only at inflation, so reused views get the
            // same font, size and alignment.
            TextView tvGroupName = (TextView) view.findViewById(R.id.menu_group);
            tvGroupName.setTypeface(Typeface.DEFAULT_BOLD);
            tvGroupName.setGravity(Gravity.LEFT);
            tvGroupName.setTextSize(16);
            tvGroupName.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            tvGroupName.setText(pageCategoryMaster.getPage_category_name());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PageMaster pageMaster = (PageMaster) getChild(groupPosition, childPosition);

        View view = convertView;
        if (null == view) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.template_menu_child_item, null);
        }
        TextView tvPageName = (TextView) view.findViewById(R.id.menu_child_page_name);
        // The two leading spaces indent child page names relative to group names.
        tvPageName.setText("  " + pageMaster.getPage_name());
        tvPageName.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        tvPageName.setGravity(Gravity.LEFT);
        tvPageName.setTextSize(15);

        TextView tvMobileAction = (TextView) view.findViewById(R.id.menu_child_mobile_action);
        tvMobileAction.setText(pageMaster.getMobile_action());

        // Despite its name, this field receives the group position, not a category id. The next
        // field likewise holds the child position.
        TextView tvPageCategoryId = (TextView) view.findViewById(R.id.menu_child_page_id);
        tvPageCategoryId.setText(String.valueOf(groupPosition));

        TextView tvPageId = (TextView) view.findViewById(R.id.menu_child_id);
        tvPageId.setText(String.valueOf(childPosition));

        return view;
    }

    /**
     * The expandable-list framework passes group and child positions in these two parameters. They
     * are compared with the category and page ids of the top pagesStack entry, so an empty stack
     * makes every child selectable. A top entry of (2, 0), for example, blocks only child 0 of
     * group 2.
     */
    @Override
    public boolean isChildSelectable(int categoryId, int pageId) {
        boolean selectable = true;

        if (ZUtility.pagesStack.size() > 0) {
            PageCategory pageCategory = ZUtility.pagesStack.peek();
            if(pageCategory.getCategoryId() == categoryId && pageCategory.getPageId() == pageId)
                selectable = false;
        }
        return selectable;
    }

}
