/*
 * A pair of two values set at construction; toString shows only the second, so a null second makes
 * toString throw.
 */
package app.util2;

public class ObjectPair<F, S> {
    private F first;
    private S second;

    public ObjectPair(F firstValue, S secondValue) {
        this.first = firstValue;
        this.second = secondValue;

    }

    public S getSecond() {
        return second;
    }

    public F getFirst() {
        return first;
    }

    @Override
    public String toString() {
        return second.toString();
    }

}
