/*
 * Contract for the layout and scroll hooks of a RecyclerView layout manager. Scroll amounts,
 * scroll offset, padding, item count and extra layout space are answered per RecyclerView.State,
 * alongside capability flags.
 */
package app.recycler;

import android.content.Context;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

public interface LayoutCallbacks {
  public int scrollBy(int distance, RecyclerView.Recycler recycler, RecyclerView.State state);
  public int computeScrollOffset(RecyclerView.State state);
  public int getItemCount(RecyclerView.State state);
  public int getPaddingTop(RecyclerView.State state);
  public int getPaddingStart(RecyclerView.State state);
  public int getPaddingEnd(RecyclerView.State state);
  public int scrollVerticallyBy(int distance, RecyclerView.Recycler recycler, RecyclerView.State state);
  public int getExtraLayoutSpace(RecyclerView.State state);
  /**
   * Builds a SmoothScroller from a context, a target position, an offset and the interpolator for
   * the motion.
   */
  public RecyclerView.SmoothScroller createSmoothScroller(Context context, int position, int offset, Interpolator interpolator);
  public boolean supportsPredictive(RecyclerView.Recycler recycler, RecyclerView.State state);
  public boolean canScrollVertically();
  public boolean isAutoMeasure();
}
