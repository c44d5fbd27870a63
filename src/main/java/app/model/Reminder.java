/*
 * Holds a reminder's title, body and three timestamps, each with a plain getter and setter.
 */
package app.model;

/**
 * Row of attributes_master_lang_relation: an attribute's (f_id) name and possible values in one
 * language (l_id).
 */
public class Reminder {
    private String title;
    private String body;
    /**
     * Stored only; nothing in this class acts when that time arrives.
     */
    private long scheduledAt;
    /**
     * sentAt and readAt stay 0 until set, and nothing orders them after scheduledAt.
     */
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
