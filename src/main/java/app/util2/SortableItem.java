/*
 * An item with a name, a label and a selection flag that starts false and changes only through
 * setSelected. Sorting compares names case-sensitively, so "Zeta" comes before "alpha", while
 * equals ignores case. toString returns the label, which is what list widgets show.
 */
package app.util2;

public class SortableItem implements Comparable {
    private String name;
    private String label;
    private boolean selected;

    public SortableItem(String name, String label) {
        this.name = name;
        this.label = label;
    }

    @Override
    public int compareTo(Object compareObject) {
        return compareByName((SortableItem) compareObject);
    }
    public int compareByName(SortableItem other) {
        return this.name.compareTo(other.name);
    }

    @Override
    public boolean equals(Object o) {
        SortableItem other = (SortableItem) o;
        return this.name.equalsIgnoreCase(other.name);
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return label;
    }

}
