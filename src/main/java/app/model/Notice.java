/*
 * Holds a notice's heading, content and three timestamps, each with a getter and setter and no
 * logic.
 */
package app.model;

/**
 * Row of attributes_master_for_document_id_names_lang_relation: an attribute's (f_id) name and
 * possible values in one language (l_id).
 */
public class Notice {
    private String heading;
    private String content;
    private long publishedAt;
    /**
     * Not compared with publishedAt or with the current time; an expired notice is returned like
     * any other.
     */
    private long validUntil;
    /**
     * The other setters do not refresh it; callers have to set it themselves.
     */
    private long updatedAt;

    public String getHeading() {
        return heading;
    }

    public String getContent() {
        return content;
    }

    public long getPublishedAt() {
        return publishedAt;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setHeading(String h) {
        this.heading = h;
    }

    public void setContent(String c) {
        this.content = c;
    }

    public void setPublishedAt(long p) {
        this.publishedAt = p;
    }

    public void setValidUntil(long v) {
        this.validUntil = v;
    }

    public void setUpdatedAt(long u) {
        this.updatedAt = u;
    }

}
