/*
 * Plain holder for one complaint row: each field has a setter and a getter, and no method does
 * anything else.
 */
package app.model;

/**
 * One row of ind_entitlement_complaints, as ComplaintDao reads and writes it (the DAO names which
 * field holds which column).
 */
public class Asset {
    /**
     * All fields start at Java defaults (0, false or null) until a setter runs.
     */
    private long id;
    private long codeId;
    private String code;
    /**
     * createdAt is a long and updatedAt an int, so the two cannot hold the same range of values.
     */
    private long createdAt;
    /**
     * The only boolean field; isEnabled reports false until it is set.
     */
    private boolean enabled;
    private String body;
    private String summary;
    /**
     * Raw bytes with no length limit in this class; null is accepted.
     */
    private byte[] data;
    /**
     * Stored as given, with no check of sign or range.
     */
    private int updatedAt;
    private String owner;
    private String source;
    private String remark;
    private String alias;
    private int level;
    private String label;
    private String title;

    public void setId(long id) {
        this.id = id;
    }

    public void setCodeId(long codeId) {
        this.codeId = codeId;
    }

    public long getCodeId() {
        return codeId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show through getData.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }
}
