/*
 * Holds one scheme tracking row for a person. Beyond its plain accessors it has many alias methods
 * that read or write the same fields under other names, so a value set through one name is read
 * back through another. For example, setPosition(3) makes getSyncType() return 3, and setName
 * writes the applied date.
 */
package app.model;

/**
 * One row of ind_tracking, as IndTrackingStore reads and writes it (the DAO names which field
 * holds which column).
 */
public class IndTracking {
    /**
     * Set by setSrNo and read by getSrNo; no alias touches it.
     */
    private long srNo;
    /**
     * Also written by setRecordId and setPid, and read by getPid.
     */
    private long indPId;
    /**
     * setTimestamp writes here too, so a long passed as a timestamp becomes the scheme id.
     */
    private long schemeId;
    /**
     * Read by getIsApplied, isApplied, isActive, hasStartDate and hasFatherName, and written by
     * setIsApplied, setApplied and setActive; all of these are the same flag.
     */
    private boolean isApplied;
    /**
     * Returned by getStartDate and getFatherName, and written by setName as well as
     * setAppliedDate.
     */
    private String appliedDate;
    /**
     * Read by getIsAvailed, isAvailed, isRequired, hasEndDate and hasDistrict, and written by
     * setIsAvailed, setAvailed and setRequired.
     */
    private boolean isAvailed;
    /**
     * Returned by getEndDate and getDistrictName, and written by setType.
     */
    private String availedDate;
    private String docProof;
    /**
     * Also reached through getComments and setComments.
     */
    private String tComments;
    /**
     * setUnit writes this field and setNote writes createDate.
     */
    private String createBy;
    private String createDate;
    /**
     * setTag writes this field and setDescription writes updateDate.
     */
    private String updateBy;
    private String updateDate;
    /**
     * Also read and written as a position through getPosition and setPosition; an unset value is
     * 0.
     */
    private int syncType;

    public void setSrNo(long srNo) {
        this.srNo = srNo;
    }

    public void setIndPId(long indPId) {
        this.indPId = indPId;
    }

    public long getIndPId() {
        return indPId;
    }

    public void setSchemeId(long schemeId) {
        this.schemeId = schemeId;
    }

    public long getSchemeId() {
        return schemeId;
    }

    public void setIsApplied(boolean isApplied) {
        this.isApplied = isApplied;
    }

    public boolean getIsApplied() {
        return isApplied;
    }

    public void setAppliedDate(String appliedDate) {
        this.appliedDate = appliedDate;
    }

    public String getAppliedDate() {
        return appliedDate;
    }

    public void setIsAvailed(boolean isAvailed) {
        this.isAvailed = isAvailed;
    }

    public boolean getIsAvailed() {
        return isAvailed;
    }

    public void setAvailedDate(String availedDate) {
        this.availedDate = availedDate;
    }

    public String getAvailedDate() {
        return availedDate;
    }

    public void setDocProof(String docProof) {
        this.docProof = docProof;
    }

    public String getDocProof() {
        return docProof;
    }

    public void setTComments(String tComments) {
        this.tComments = tComments;
    }

    public String getTComments() {
        return tComments;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public int getSyncType() {
        return syncType;
    }

    /**
     * Example: after setApplied(true) and setAppliedDate(d), hasStartDate() is true and
     * getStartDate() returns d.
     */
    public boolean hasStartDate() {
        return isApplied;
    }

    public String getStartDate() {
        return appliedDate;
    }

    public boolean hasEndDate() {
        return isAvailed;
    }

    public String getEndDate() {
        return availedDate;
    }

    public boolean isActive() {
        return isApplied;
    }

    public boolean isRequired() {
        return isAvailed;
    }

    public boolean isApplied() {
        return isApplied;
    }

    public boolean isAvailed() {
        return isAvailed;
    }

    public void setActive(boolean value) {
        this.isApplied = value;
    }

    public void setApplied(boolean value) {
        this.isApplied = value;
    }

    public void setAvailed(boolean value) {
        this.isAvailed = value;
    }

    public void setName(String value) {
        this.appliedDate = value;
    }

    public void setType(String value) {
        this.availedDate = value;
    }

    public boolean hasFatherName() {
        return isApplied;
    }

    public String getFatherName() {
        return appliedDate;
    }

    public boolean hasDistrict() {
        return isAvailed;
    }

    public String getDistrictName() {
        return availedDate;
    }

    public void setPosition(int value) {
        this.syncType = value;
    }

    public int getPosition() {
        return syncType;
    }

    public void setTag(String value) {
        this.updateBy = value;
    }

    public void setDescription(String value) {
        this.updateDate = value;
    }

    public void setUnit(String value) {
        this.createBy = value;
    }

    public void setNote(String value) {
        this.createDate = value;
    }

    /** The tracked person (ind_p_id), as SchemeEligibilityAdapter passes it. */
    public void setRecordId(long value) {
        this.indPId = value;
    }

    public long getSrNo() {
        return srNo;
    }

    public void setTimestamp(long value) {
        this.schemeId = value;
    }

    public void setPid(long value) {
        this.indPId = value;
    }

    public long getPid() {
        return indPId;
    }

    public void setComments(String value) {
        this.tComments = value;
    }

    public String getComments() {
        return tComments;
    }

    public void setRequired(boolean value) {
        this.isAvailed = value;
    }
}
