package app.model;

/**
 * Row of language_master: a language's id, name, description, language code, date, status and who
 * made and changed it. Setters store values as given. enabled (the status column) defaults to
 * false, so a new Post reads as disabled until setEnabled(true) is called.
 */
public class Post {
    /**
     * timestamp is a plain long that defaults to 0. Its unit is not fixed anywhere in this class.
     */
    private long timestamp;
    private String author;
    private String category;
    private String name;
    private String description;
    private String url;
    private boolean enabled;
    private String location;

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }

    public String getCategory() {
        return this.category;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getLocation() {
        return this.location;
    }

    public String getDescription() {
        return this.description;
    }

    public String getAuthor() {
        return this.author;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
