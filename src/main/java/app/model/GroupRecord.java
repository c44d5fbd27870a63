/*
 * Plain holder for one grievance row; every field has a setter, and all but groupName have a
 * getter.
 */
package app.model;

/**
 * One row of grievances_master, as GrievancesMasterTable reads and writes it (the DAO names which
 * field holds which column).
 */
public class GroupRecord {
    private long groupId;
    /**
     * Read back through loadGroupName, which only returns this field.
     */
    private String groupName;
    private String shortName;
    private String note;
    private String key;
    /**
     * Held as plain text; nothing here checks its form.
     */
    private String color;
    /**
     * An int, 0 until setLevel runs.
     */
    private int level;

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Does no loading: it returns whatever setGroupName last stored, or null.
     */
    public String loadGroupName() {
        return groupName;
    }
}
