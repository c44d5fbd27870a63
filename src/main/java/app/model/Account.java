/*
 * Holds eleven values for one account: eight strings, two ints (level and score) and a verified
 * flag. Each value is read and replaced through its own getter and setter, with no checks and no
 * derived values.
 */
package app.model;

/**
 * Row of schemes_criteria: one criterion (cr_id) of a scheme (sc_id), its condition, dates and
 * check_val.
 */
public class Account {
    /**
     * level and score default to 0 and accept any int, negatives included; every string field
     * stays null until its setter runs.
     */
    private int level;
    private String username;
    /**
     * email is stored exactly as given, and so are phone, zipCode and avatarUrl; nothing here
     * checks their format.
     */
    private String email;
    private String displayName;
    private String phone;
    private String city;
    private String country;
    private String zipCode;
    private String avatarUrl;
    private boolean verified;
    private int score;

    public String getEmail() {
        return this.email;
    }

    public String getUsername() {
        return this.username;
    }

    public String getCity() {
        return this.city;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public String getPhone() {
        return this.phone;
    }

    public int getLevel() {
        return this.level;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public int getScore() {
        return this.score;
    }

    public String getCountry() {
        return this.country;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    /**
     * verified starts false, so a new Account reads as unverified until setVerified(true) runs.
     */
    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Replaces the score outright; it does not add to the old value.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
