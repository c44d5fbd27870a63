/*
 * Plain holder for one household field relation row; each method only sets or returns its own
 * field.
 */
package app.model;

/**
 * One row of hh_other_fields_relation, as HhOtherFieldsRelationTable reads and writes it (the DAO
 * names which field holds which column).
 */
public class CatalogItem {
    /**
     * Nine fields: the same as Catalog minus source and notes.
     */
    private long recordId;
    /**
     * String fields accept null and are returned unchanged.
     */
    private String code;
    private String title;
    /**
     * sortOrder and version are ints and recordId a long; all read 0 until set.
     */
    private int sortOrder;
    private String name;
    private String description;
    private String category;
    /**
     * Stored as plain text; nothing here checks its form.
     */
    private String url;
    /**
     * Only setVersion changes it, so it reads back exactly what was last passed.
     */
    private int version;

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
