/*
 * Plain holder for one household complaint row; each method only sets or returns its own field.
 */
package app.model;

/**
 * One row of hh_entitlement_complaints, as HouseholdComplaintDao reads and writes it (the DAO
 * names which field holds which column).
 */
public class Document2 {
    /**
     * codeId, id and groupId are separate longs, all 0 until set.
     */
    private long codeId;
    private long id;
    private String code;
    private long groupId;
    /**
     * A long held as passed; nothing here converts or checks it.
     */
    private long timestamp;
    /**
     * setPayload keeps the caller's array, so later changes to it show through getPayload.
     */
    private byte[] payload;
    private String content;
    /**
     * Plain text stored as given; nothing here computes it or checks it against payload or
     * content.
     */
    private String hash;
    private String type;
    private String status;
    private String owner;
    private String remark;
    /**
     * An int starting at 0, changed only by setRevision.
     */
    private int revision;
    /**
     * False until setDeleted(true); setting it does not remove the object or clear any other
     * field.
     */
    private boolean deleted;
    /**
     * Read and written only through getLabel and setLabel.
     */
    private String label;

    public void setCodeId(long codeId) {
        this.codeId = codeId;
    }

    public long getCodeId() {
        return codeId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getHash() {
        return hash;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public int getRevision() {
        return revision;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean value) {
        this.deleted = value;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }
}
