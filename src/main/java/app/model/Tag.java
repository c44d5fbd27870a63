/*
 * Holds one idcard_ec_relation row in nine private fields. Each field has a getter and setter that
 * store and return the value unchanged; nothing is checked or derived.
 */
package app.model;

/**
 * One row of idcard_ec_relation, as EmergencyContactDao reads and writes it (the DAO names which
 * field holds which column).
 */
public class Tag {
    /**
     * key is a string and keyId a long; they are set separately and nothing keeps them in step.
     */
    private String key;
    private long keyId;
    /**
     * id, keyId and rank read 0 until set; the string fields start as null.
     */
    private long id;
    private String name;
    private String title;
    private String subtitle;
    private String category;
    private String note;
    private int rank;

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    public long getKeyId() {
        return keyId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }
}
