package app.model;

/**
 * Holder for a notice. publishedAt, validUntil and updatedAt are 0 until set. Nothing checks that
 * validUntil comes after publishedAt, and nothing moves updatedAt on edits.
 */
public class Notice {
    private String heading;
    private String content;
    private long publishedAt;
    private long validUntil;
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
