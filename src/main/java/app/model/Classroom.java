/*
 * Holds one room's location, size, equipment flags and notes in sixteen fields, each with a getter
 * and setter that store or return it unchanged. No method computes or checks anything, so any rule
 * that links fields belongs to the caller.
 */
package app.model;

/**
 * Row of attributes_master_for_detailed_tracking: one detailed-tracking attribute's id, name, data
 * type, UI element, possible values, weight, flags and dates. Each field is set on its own; none
 * is derived from another.
 */
public class Classroom {
    private String building;
    private String roomName;
    /**
     * Set on its own; nothing derives it from rows and columns, so rows 5 and columns 6 leave
     * capacity at whatever was last set, which is 0 by default.
     */
    private int capacity;
    private String floor;
    private String teacher;
    private String schedule;
    /**
     * The two flags are read through hasProjector() and hasAc() but written through setProjector
     * and setAc, so a search for one name misses the other.
     */
    private boolean hasProjector;
    private boolean hasAc;
    /**
     * Free text with no format check.
     */
    private String color;
    private String code;
    private String layout;
    /**
     * rows and columns accept any int, including 0 or negatives.
     */
    private int rows;
    private int columns;
    private String equipment;
    private String notes;
    private String category;

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public String getCode() {
        return code;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getColor() {
        return color;
    }

    public int getCapacity() {
        return capacity;
    }

    public String getBuilding() {
        return building;
    }

    public String getLayout() {
        return layout;
    }

    public String getNotes() {
        return notes;
    }

    public int getColumns() {
        return columns;
    }

    public String getCategory() {
        return category;
    }

    public String getFloor() {
        return floor;
    }

    public String getSchedule() {
        return schedule;
    }

    public String getEquipment() {
        return equipment;
    }

    public int getRows() {
        return rows;
    }

    /**
     * Returns false until setProjector(true) has been called.
     */
    public boolean hasProjector() {
        return hasProjector;
    }

    public boolean hasAc() {
        return hasAc;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setProjector(boolean hasProjector) {
        this.hasProjector = hasProjector;
    }

    public void setAc(boolean hasAc) {
        this.hasAc = hasAc;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

}
