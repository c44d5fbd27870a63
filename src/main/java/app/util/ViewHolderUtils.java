/*
 * Treats a view holder as empty when its k and c values are both zero.
 */
package app.util;

import holders.ViewHolder;

public abstract class ViewHolderUtils {

  public static boolean isEmptyItem(ViewHolder viewHolder) {
    return viewHolder.k() == 0 &&
        viewHolder.c() == 0;
  }
}
