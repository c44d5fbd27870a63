package app.util2;

public class ObjectPair<F, S> {
    private F first;
    private S second;

    public ObjectPair(F currentObj, S obj) {
        this.first = currentObj;
        this.second = obj;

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
