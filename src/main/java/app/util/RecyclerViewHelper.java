package app.util;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewHelper {

  /**
   * Hands {@code target} a task that calls its D1 and then its E1 method.
   */
  public static void runAfterLayout(final RecyclerView.p_2 target) {
    // Both calls run inside one task, always D1 first, then E1.
    target.s1(new Runnable() {
      @Override
      public void run() {
        target.D1();
        target.E1();
      }
    });
  }
}
