/*
 * Read-only start and end offsets plus span count and index for one item.
 */
package app.recycler;

public interface ItemMetrics {
    public abstract int getStartOffset();
    public abstract int getEndOffset();
    public abstract int getSpanCount();
    public abstract int getSpanIndex();
}
