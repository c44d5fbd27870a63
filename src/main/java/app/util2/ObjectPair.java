package app.util2;

public class ObjectPair {
    private Object first;
    private Object second;

    public ObjectPair(Object currentObj, Object obj) {
        this.first = currentObj;
        this.second = obj;

    }

    public Object getSecond() {
        return second;
    }

    public Object getFirst() {
        return first;
    }

    @Override
    public String toString() {
        return second.toString();
    }

}
