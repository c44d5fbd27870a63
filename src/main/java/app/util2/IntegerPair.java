package app.util2;

public class IntegerPair {

    private Integer first;
    private Integer second;

    public IntegerPair(Integer currentPos, Integer pos) {
        this.first = currentPos;
        this.second = pos;
    }
}
