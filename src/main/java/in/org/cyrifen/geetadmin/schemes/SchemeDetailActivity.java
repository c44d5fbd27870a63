/*
 * Shows one scheme's details, which arrive as four string extras. The description, department and
 * document text go through AppUtils.stripHtml, and the title is shown unchanged. It then builds a
 * three-tab TabHost and sets the text size of every tab title from a dimension resource.
 */
package in.org.cyrifen.geetadmin.schemes;

import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import app.common.BaseActivity;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import app.common.ViewIds;

import app.util2.AppUtils;

public class SchemeDetailActivity extends BaseActivity {

    TextView documentView, departmentView, titleView, descriptionView;
    TabHost tabHost;

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        inflateIntoContainer(ResourceIdsLayout.schemeDetail);

        // The four keys must match the extras that SchemeListActivity puts on its row-click
        // intent. If the intent has no extras at all, getExtras() returns null and the next line
        // throws.
        Bundle extras = getIntent().getExtras();
        String description = extras.getString("selected_scheme_description");
        String department = extras.getString("selected_scheme_department");
        String document = extras.getString("selected_scheme_document");
        String title = extras.getString("selected_scheme_title");
        descriptionView = (TextView) findViewById(ResourceIdsPrimary.schemeDescription);
        departmentView = (TextView) findViewById(ResourceIdsPrimary.schemeDepartment);
        documentView = (TextView) findViewById(ResourceIdsPrimary.schemeDocument);
        titleView = (TextView) findViewById(ResourceIdsPrimary.schemeTitle);
        descriptionView.setText(AppUtils.stripHtml(description));
        departmentView.setText(AppUtils.stripHtml(department));
        documentView.setText(AppUtils.stripHtml(document));
        // The title skips stripHtml, so any markup in it is shown as plain text.
        titleView.setText(title);
        tabHost = (TabHost) findViewById(ResourceIdsPrimary.schemeTabHost);
        // setup() must run before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity; without it, adding tabs fails.
        tabHost.setup();
        // Each tab uses the same string resource for its tag and its indicator label. The content
        // ids point at views already in the inflated layout.
        TabHost.TabSpec spec = tabHost.newTabSpec(getString(ResourceIdsString.firstTabTitle));
        spec.setContent(ResourceIdsPrimary.firstTabContent);
        spec.setIndicator(getString(ResourceIdsString.firstTabTitle));
        tabHost.addTab(spec);
        spec = tabHost.newTabSpec(getString(ResourceIdsString.secondTabTitle));
        spec.setContent(ResourceIdsPrimary.secondTabContent);
        spec.setIndicator(getString(ResourceIdsString.secondTabTitle));
        tabHost.addTab(spec);
        spec = tabHost.newTabSpec(getString(ResourceIdsString.thirdTabTitle));
        spec.setContent(ResourceIdsPrimary.thirdTabContent);
        spec.setIndicator(getString(ResourceIdsString.thirdTabTitle));
        tabHost.addTab(spec);
        // The tab title views exist only after addTab, so the resize loop runs once all three tabs
        // are added and reaches each of them.
        TabWidget tabWidget = (TabWidget) tabHost.findViewById(android.R.id.tabs);
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            TextView tabTitleView = (TextView) tabWidget.getChildTabViewAt(i).findViewById(android.R.id.title);
            tabTitleView.setTextSize(getResources().getDimension(ViewIds.viewFooter));
        }
    }
}
