/*
 * Plain holder for one grievance language relation row: three long ids and a label, each with a
 * setter and a getter.
 */
package app.model;

/**
 * One row of grievances_master_lang_relation, as GrievancesMasterLangRelationTable reads and
 * writes it (the DAO names which field holds which column).
 */
public class GroupLocation {
    /**
     * The ids start at 0 and are kept as given; nothing here checks that parentId refers to
     * another row.
     */
    private long groupId;
    private long locationId;
    private long parentId;
    private String label;

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public long getLocationId() {
        return locationId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
