package app.model;

/**
 * One village whose selection changed, as SyncActivity queues it: its name, its village, state,
 * district and tehsil codes, and whether it was added (true) or dropped (false). read (added)
 * defaults to false until setRead(true) is called, and every string stays null until it is set.
 */
public class Message2 {
    private String recipient;
    private String subject;
    private String body;
    private String sender;
    /**
     * reference is stored as given; nothing here checks it against another message.
     */
    private String reference;
    private boolean read;

    public String getSender() {
        return this.sender;
    }

    public String getBody() {
        return this.body;
    }

    public String getReference() {
        return this.reference;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getRecipient() {
        return this.recipient;
    }

    public boolean isRead() {
        return read;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }
}
