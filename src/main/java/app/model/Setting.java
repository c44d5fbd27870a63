/*
 * Holds one hh_tracking row in fourteen fields behind getter and setter pairs with no checks. Four
 * more readers share those fields: hasStartDate and getStartDate read active and name, while
 * hasEndDate and getEndDate read required and type. Start and end data are therefore set through
 * setActive, setName, setRequired and setType.
 */
package app.model;

/**
 * One row of hh_tracking, as HhTrackingTable reads and writes it (the DAO names which field holds
 * which column).
 */
public class Setting {
    /**
     * Written by setRecordId and read by getRecordId further down; it reads 0 until set.
     */
    private long recordId;
    private long parentId;
    private long timestamp;
    private boolean active;
    private String name;
    private boolean required;
    private String type;
    private String label;
    private String value;
    private String unit;
    private String note;
    private String tag;
    private String description;
    private int position;

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isRequired() {
        return required;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public long getRecordId() {
        return recordId;
    }

    /**
     * True exactly when isActive is true, so a start date counts as present only if
     * setActive(true) was called.
     */
    public boolean hasStartDate() {
        return active;
    }

    /**
     * Returns name. It is null when setName was never called, whatever hasStartDate reports.
     */
    public String getStartDate() {
        return name;
    }

    /**
     * True exactly when isRequired is true.
     */
    public boolean hasEndDate() {
        return required;
    }

    /**
     * Returns type, the same value getType gives.
     */
    public String getEndDate() {
        return type;
    }
}
