/*
 * Holds two strings, both null at first; the fields are public, so direct writes skip the setters.
 */
package app.model;

public class TextPair {
    public String first;
    public String second;

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
