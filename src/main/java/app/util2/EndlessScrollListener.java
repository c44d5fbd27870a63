/*
 * Watches a RecyclerView's scrolling and calls onLoadMore with the next page number once the last
 * visible item is within five items of the end. The loading flag blocks further requests until the
 * item count grows, and previousTotal remembers the count seen when the last load finished. A
 * shrinking count sends paging back to startingPage, and resetState restores all three values for
 * a list that is replaced.
 */
package app.util2;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int currentPage = 0;
    RecyclerView.LayoutManager layoutManager;
    private boolean loading = true;
    private int previousTotal = 0;
    private int startingPage = 0;
    private int visibleThreshold = 5;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        this.layoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = this.layoutManager.getItemCount();
        int lastVisibleItemPosition = 0;
        RecyclerView.LayoutManager layoutManager = this.layoutManager;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            lastVisibleItemPosition = findMax(((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null));
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // A smaller count means the data was replaced, so page numbering restarts, and an emptied
        // list waits for its first load.
        if (totalItemCount < this.previousTotal) {
            this.currentPage = this.startingPage;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // The count grew since the last request, which means that load has finished.
        if (this.loading && totalItemCount > this.previousTotal) {
            this.loading = false;
            this.previousTotal = totalItemCount;
        }
        // Request the next page once the last visible item comes within the threshold of the end.
        if (!this.loading && lastVisibleItemPosition + this.visibleThreshold > totalItemCount) {
            // With 20 items, last visible position 16 gives 16 + 5 = 21 > 20, so page 1 is
            // requested; position 15 gives exactly 20, which does not trigger a request.
            int nextPage = this.currentPage + 1;
            this.currentPage = nextPage;
            onLoadMore(nextPage, totalItemCount, recyclerView);
            this.loading = true;
        }
    }

    /**
     * Returns the largest last-visible position across the staggered grid's spans, or 0 for an
     * empty array.
     */
    public int findMax(int[] positions) {
        int max = 0;
        for (int index = 0; index < positions.length; index++) {
            if (index == 0) {
                max = positions[index];
            }
            if (positions[index] > max) {
                max = positions[index];
            }
        }
        return max;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView recyclerView);

    /**
     * If a load adds no items, loading stays true and no further page is requested until the count
     * grows or this method is called.
     */
    public void resetState() {
        this.currentPage = this.startingPage;
        this.previousTotal = 0;
        this.loading = true;
    }
}
