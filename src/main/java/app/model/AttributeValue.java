/*
 * Holds one document-id field value for a person, with each column reachable under several method
 * names. Most aliases set or read the same fields as the plain accessors, so a value set under one
 * name is read back under another.
 */
package app.model;

/**
 * One row of ind_other_fields_relation_for_document_id_names, as DocumentTrackingStore reads and
 * writes it (the DAO names which field holds which column).
 */
public class AttributeValue {
    /**
     * Also set by setFirstName.
     */
    private String ecId;
    /**
     * Read and written by getFid/setFid and getAttributeId/setAttributeId as well.
     */
    private int fieldId;
    /**
     * Also written by setPid, setIndividualId and setTempEcId, so a value passed to setTempEcId
     * lands in the person id, not in ecId.
     */
    private long indPId;
    private String value;
    /**
     * Written by setCreatedBy and setUserName too.
     */
    private String createBy;
    /**
     * Written by setUpdatedBy too.
     */
    private String updateBy;
    /**
     * Written by setCreatedAt and setDateTime too.
     */
    private String createDate;
    /**
     * Written by setUpdatedAt too.
     */
    private String updateDate;
    private String srNo;
    /**
     * Also reached by getSyncStatus, setSyncStatus and setStatus; for example, setStatus(2) makes
     * getSyncType() return 2.
     */
    private int syncType;
    /**
     * Has a setter only; no method here reads it back.
     */
    private String villageCode;

    public String getEcId() {
        return ecId;
    }

    public void setEcId(String ecId) {
        this.ecId = ecId;
    }

    public int getFieldId() {
        return fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public long getIndPId() {
        return indPId;
    }

    public void setIndPId(long indPId) {
        this.indPId = indPId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getSrNo() {
        return srNo;
    }

    public void setSrNo(String srNo) {
        this.srNo = srNo;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public void setVillageCode(String villageCode) {
        this.villageCode = villageCode;
    }

    public int getFid() {
        return fieldId;
    }

    public void setFid(int value) {
        this.fieldId = value;
    }

    public int getAttributeId() {
        return fieldId;
    }

    public void setAttributeId(int value) {
        this.fieldId = value;
    }

    public long getPid() {
        return indPId;
    }

    public void setPid(long value) {
        this.indPId = value;
    }

    public void setIndividualId(long value) {
        this.indPId = value;
    }

    /**
     * Takes a long and stores it as the person id; ecId is left as it was.
     */
    public void setTempEcId(long value) {
        this.indPId = value;
    }

    public void setUpdatedBy(String value) {
        this.updateBy = value;
    }

    public void setUpdatedAt(String value) {
        this.updateDate = value;
    }

    public int getSyncStatus() {
        return syncType;
    }

    public void setSyncStatus(int value) {
        this.syncType = value;
    }

    public void setStatus(int value) {
        this.syncType = value;
    }

    public void setFirstName(String value) {
        this.ecId = value;
    }

    public void setCreatedBy(String value) {
        this.createBy = value;
    }

    public void setCreatedAt(String value) {
        this.createDate = value;
    }

    public void setUserName(String value) {
        this.createBy = value;
    }

    public void setDateTime(String value) {
        this.createDate = value;
    }
}
