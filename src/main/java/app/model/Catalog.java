/*
 * Plain holder for one detailed-tracking row; every method only sets or returns its own field.
 */
package app.model;

/**
 * One row of ind_other_fields_relation_for_detailed_tracking, as DetailedTrackingStore reads and
 * writes it (the DAO names which field holds which column).
 */
public class Catalog {
    /**
     * CatalogRecord holds the same eleven fields; CatalogItem lacks source and notes.
     */
    private String code;
    /**
     * A long, unlike sortOrder and version, which are ints; all three start at 0.
     */
    private long recordId;
    /**
     * Strings are stored as passed, null included, with no trimming or checks.
     */
    private String source;
    /**
     * Kept as given; no method here orders anything by it.
     */
    private int sortOrder;
    private String name;
    private String category;
    private String description;
    private String notes;
    /**
     * Held as plain text; nothing here parses it or checks that it is a link.
     */
    private String url;
    private String title;
    /**
     * Starts at 0 and is returned as set, with no check of range.
     */
    private int version;

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
