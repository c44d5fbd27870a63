/*
 * Exposes a RecyclerView layout manager's attached children as an Iterable, in child index order.
 */
package app.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;

public class ChildViewIterable implements Iterable {
  private RecyclerView.LayoutManager layoutManager;
  public ChildViewIterable(RecyclerView.LayoutManager layoutManager) {
    this.layoutManager = layoutManager;
  }
  public Iterator iterator() {
    return new Iterator() {
      int index = 0;
      @Override
      public View next() {
        return ChildViewIterable.this.layoutManager.getChildAt(this.index++);
      }
      @Override
      public boolean hasNext() {
        // The child count is read again on every check, so adding or removing children
        // mid-iteration changes which views are visited.
        return this.index<ChildViewIterable.this.layoutManager.getChildCount();
      }
    };
  }
}
