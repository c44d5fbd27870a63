package app.model;

/**
 * Row of page_category_master: a page category's id and name; the id defaults to 0.
 */
public class Reading {
private long timestamp ;
private String unit ;
public long getTimestamp() {
    return this.timestamp;
}

public String getUnit() {
    return this.unit;
}

public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
}

public void setUnit(String unit) {
    this.unit = unit;
}
}
