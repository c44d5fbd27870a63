package app.model;

/**
 * Holder for a reminder. The three times are 0 until set, so a zero means that setter was never
 * called; nothing here orders them.
 */
public class Reminder {
    private String title;
    private String body;
    private long scheduledAt;
    private long sentAt;
    private long readAt;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public long getSentAt() {
        return sentAt;
    }

    public long getScheduledAt() {
        return scheduledAt;
    }

    public long getReadAt() {
        return readAt;
    }

    public void setTitle(String t) {
        this.title = t;
    }

    public void setBody(String b) {
        this.body = b;
    }

    public void setSentAt(long s) {
        this.sentAt = s;
    }

    public void setScheduledAt(long s) {
        this.scheduledAt = s;
    }

    public void setReadAt(long r) {
        this.readAt = r;
    }

}
