/*
 * Holds two Integers set at construction, with no accessors to read them.
 */
package app.util2;

public class IntegerPair {

    private Integer first;
    private Integer second;

    public IntegerPair(Integer firstValue, Integer secondValue) {
        this.first = firstValue;
        this.second = secondValue;
    }
}
