/*
 * Receives an item event from a RecyclerView, with the item's id and a flag.
 */
package app.util2;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerEventCallback {
    void onItemEvent(RecyclerView recyclerView, long id, boolean flag);
}
