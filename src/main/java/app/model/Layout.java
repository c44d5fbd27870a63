/*
 * Holds one idcard_master row in thirteen private fields. Each field has a getter and setter that
 * store and return the value unchanged. Nothing is checked or converted, so strings may be null
 * and int fields read 0 until set. Callers fill an instance field by field, and the DAO takes it
 * as a whole.
 */
package app.model;

/**
 * One row of idcard_master, as IdCardDao reads and writes it (the DAO names which field holds
 * which column).
 */
public class Layout {
    /**
     * Int field. Like count, width, height and depth, it reads 0 when nothing set it, and a caller
     * cannot tell that apart from a stored 0.
     */
    private int sequence;
    /**
     * The string fields from here through comment start as null, and no setter trims or replaces
     * empty text.
     */
    private String title;
    private String subtitle;
    private String email;
    private String phone;
    private String address;
    private String city;
    private String region;
    private int count;
    private String comment;
    /**
     * width, height and depth are independent ints; nothing here relates them to each other or
     * keeps them positive.
     */
    private int width;
    private int height;
    private int depth;

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getSequence() {
        return sequence;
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

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getDepth() {
        return depth;
    }
}
