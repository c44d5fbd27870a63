/*
 * Wraps another SpinnerAdapter and inserts a non-selectable header row at position 0, moving every
 * wrapped item down by one. Position-based methods answer position 0 themselves and map any
 * position p above 0 to p - 1 in the wrapped adapter. Counts, emptiness, stable ids and observer
 * registration are forwarded to the wrapped adapter, so changes to its data still reach the
 * spinner.
 */
package app.household;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

public class HeaderSpinnerAdapter implements SpinnerAdapter, ListAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int headerLayoutId;
    protected int dropDownLayoutId;
    protected SpinnerAdapter wrappedAdapter;

    public HeaderSpinnerAdapter(SpinnerAdapter wrappedAdapter, int headerLayoutId, Context context) {
        // A dropDownLayoutId of -1 means there is no drop-down header layout, and getDropDownView
        // then returns a plain empty View for position 0.
        this(wrappedAdapter, headerLayoutId, -1, context);
    }

    public HeaderSpinnerAdapter(SpinnerAdapter wrappedAdapter, int headerLayoutId, int dropDownLayoutId, Context context) {
        this.wrappedAdapter = wrappedAdapter;
        this.context = context;
        this.headerLayoutId = headerLayoutId;
        this.dropDownLayoutId = dropDownLayoutId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    protected View inflateHeader(ViewGroup parent) {
        return inflater.inflate(headerLayoutId, parent, false);
    }

    protected View inflateDropDownHeader(ViewGroup parent) {
        return inflater.inflate(dropDownLayoutId, parent, false);
    }

    @Override
    public int getCount() {
        int count = wrappedAdapter.getCount();
        // An empty wrapped adapter gives 0, so the header is not shown alone; three wrapped items
        // give 4.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return dropDownLayoutId == -1 ? new View(context) : inflateDropDownHeader(parent);
        }
        // convertView is not passed on because, with a single view type, the recycled view could
        // be the header. The wrapped adapter receives null instead.
        return wrappedAdapter.getDropDownView(position - 1, null, parent);
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : wrappedAdapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Position 0 gives id -1. Position 3 gives the wrapped id for index 2.
        return position < 1 ? position - 1 : wrappedAdapter.getItemId(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return inflateHeader(parent);
        }
        return wrappedAdapter.getView(position - 1, null, parent);
    }

    @Override
    public int getViewTypeCount() {
        // The header and the items share one view type, which is why getView and getDropDownView
        // never hand recycled views to the wrapped adapter.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // Forwarded rather than derived from getCount; both report empty when the wrapped adapter
        // has no items.
        return wrappedAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        // The header row can never be selected. areAllItemsEnabled returns false so that callers
        // check this per position.
        return position != 0;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        wrappedAdapter.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        wrappedAdapter.unregisterDataSetObserver(dataSetObserver);
    }
}
