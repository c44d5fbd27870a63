/*
 * Holds one registration's name, age, contact details, class year, photo, guardian, emergency
 * contact, sibling count, verified and consent flags and birth date in fifteen fields, each with
 * one getter and one setter. There are no alias accessors, so every field answers to a single name
 * and nothing is derived or validated.
 */
package app.model;

/**
 * Row of attributes_master: one form attribute's id, name, data type, UI element, possible values,
 * weight, for_hh/for_ind flags and dates. The setters do no format or range checks.
 */
public class Registration {
    private String firstName;
    private String lastName;
    /**
     * age and siblings accept any int; 0 is both the default and an ordinary-looking value, so it
     * cannot mark a field as unset.
     */
    private int age;
    private String nationality;
    private String email;
    private String phone;
    private String address;
    /**
     * Stored as given, with no range check.
     */
    private int classYear;
    private String photoUrl;
    private String guardianName;
    private String emergencyContact;
    private int siblings;
    /**
     * verified and consent start false and change only through their boolean setters; this class
     * has no int overloads for them.
     */
    private boolean verified;
    private boolean consent;
    /**
     * Text that is not checked against age; setting one leaves the other unchanged.
     */
    private String birthDate;

    public void setGuardianName(String g) {
        this.guardianName = g;
    }

    public void setPhone(String p) {
        this.phone = p;
    }

    public void setBirthDate(String b) {
        this.birthDate = b;
    }

    public void setSiblings(int s) {
        this.siblings = s;
    }

    public String getNationality() {
        return nationality;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getAddress() {
        return address;
    }

    public int getAge() {
        return age;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmergencyContact() {
        return emergencyContact;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getClassYear() {
        return classYear;
    }

    public String getGuardianName() {
        return guardianName;
    }

    public String getPhone() {
        return phone;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public int getSiblings() {
        return siblings;
    }

    public boolean isConsent() {
        return consent;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setConsent(boolean consent) {
        this.consent = consent;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmergencyContact(String emergencyContact) {
        this.emergencyContact = emergencyContact;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setClassYear(int classYear) {
        this.classYear = classYear;
    }

}
