package ranges;

import collections.IntIterator;

import java.util.NoSuchElementException;

/**
 * An iterator over a progression of int values.
 * {@code step} is the number by which the value is incremented on each step.
 */
public final class IntProgressionIterator extends IntIterator {
    private final int step;
    private final int finalElement;
    private boolean hasNext;
    private int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        // Empty when first is already past last in the step's direction, e.g. first 5, last 1,
        // step 1.
        hasNext = step > 0 ? first <= last : first >= last;
        // An empty progression parks next on finalElement so the first nextInt() throws.
        next = hasNext ? first : finalElement;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public int nextInt() {
        int value = next;
        // Iteration ends only on an exact match with finalElement.
        if (value == finalElement) {
            if (!hasNext) {
                throw new NoSuchElementException();
            }
            hasNext = false;
        } else {
            next = step + value;
        }
        return value;
    }
}
