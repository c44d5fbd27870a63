/*
 * Holds one death record in plain fields with getters and setters, plus extra setters under other
 * names that write the same fields.
 */
package app.model;

/**
 * One row of ind_master_death, as DeathRecordRepository reads and writes it. The registration
 * screen and the death sync name the same fields differently; each name below says which column
 * it belongs to.
 */
public class Article {
    /**
     * Filled only by query from the row id; toValues never writes it, so it has no effect on
     * insert or update.
     */
    private long id;
    /**
     * Defaults to 0 when never set, and toValues always writes it, so an unset person id is stored
     * as 0.
     */
    private long indPId;
    private String ecId;
    private long certificateNumber;
    private byte[] photo;
    private String deathDate;
    private String createdBy;
    private String note;
    private String createdDate;
    private String slug;
    private int version;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** ind_p_id */
    public long getIndPId() {
        return indPId;
    }

    public void setIndPId(long indPId) {
        this.indPId = indPId;
    }

    /** ec_id */
    public String getEcId() {
        return ecId;
    }

    public void setEcId(String ecId) {
        this.ecId = ecId;
    }

    /**
     * Another setter for ec_id; identical to setEcId.
     */
    public void setLabel(String ecId) {
        this.ecId = ecId;
    }

    /** certi_number */
    public long getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(long certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    /**
     * Sets the certi_number value, the same field as setCertificateNumber.
     */
    public void setCreatedAt(long certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    /** death_certi */
    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    /**
     * Stores the same array reference as setPhoto, which toValues writes to death_certi.
     */
    public void setImage(byte[] photo) {
        this.photo = photo;
    }

    /** death_date */
    public String getDeathDate() {
        return deathDate;
    }

    public void setDeathDate(String deathDate) {
        this.deathDate = deathDate;
    }

    /**
     * Sets the death date, not a name; identical to setDeathDate.
     */
    public void setName(String deathDate) {
        this.deathDate = deathDate;
    }

    /** create_by */
    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Sets create_by, the same field as setCreatedBy.
     */
    public void setTitle(String createdBy) {
        this.createdBy = createdBy;
    }

    /** update_by */
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /** create_date */
    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Sets create_date, the same field as setCreatedDate.
     */
    public void setUrl(String createdDate) {
        this.createdDate = createdDate;
    }

    /** update_date */
    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    /** sync_type */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Sets sync_type, the same field as setVersion; an unset value is 0 and is written as 0.
     */
    public void setStatus(int version) {
        this.version = version;
    }
}
