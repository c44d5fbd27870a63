/*
 * Holds one record as fifteen private fields, each reachable through a plain getter and setter and
 * also through a second set of alias accessors further down that read and write the same storage.
 * Because each alias uses an existing field rather than a copy, a value written under one name is
 * returned under the other: setId(7) makes getAge() return 7, and setName("x") replaces what
 * getLastName() returns. Nothing is validated or derived, and unset fields keep null, 0 or false.
 */
package app.model;

/**
 * Row of attributes_master_for_document_id_names. Same fields and accessors as Registration (a row
 * of attributes_master), but a separate type with no shared code. A change to one has to be
 * repeated in the other if they are meant to match.
 */
public class Applicant {
    private String firstName;
    private String lastName;
    /**
     * Shared with getId and setId, so one object cannot hold an id and a different age at the same
     * time.
     */
    private int age;
    private String nationality;
    private String email;
    private String phone;
    private String address;
    /**
     * Written by setClassYear, setSyncType and setSyncFlag alike; whichever runs last wins, and
     * getSyncType reads it back.
     */
    private int classYear;
    private String photoUrl;
    private String guardianName;
    private String emergencyContact;
    private int siblings;
    /**
     * Also written by both setForInd overloads and read by isForInd.
     */
    private boolean verified;
    /**
     * Also written by both setForHh overloads and read by isForHh.
     */
    private boolean consent;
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

    /**
     * The alias accessors start here; each maps onto a field declared above and has no storage of
     * its own, so changing a field's type or meaning changes both of its names at once.
     */
    public int getId() {
        return age;
    }

    public void setId(int value) {
        this.age = value;
    }

    public String getName() {
        return lastName;
    }

    public void setName(String value) {
        this.lastName = value;
    }

    public String getDataType() {
        return firstName;
    }

    public void setDataType(String value) {
        this.firstName = value;
    }

    public String getUiElement() {
        return guardianName;
    }

    public void setUiElement(String value) {
        this.guardianName = value;
    }

    public boolean isForHh() {
        return consent;
    }

    public void setForHh(boolean value) {
        this.consent = value;
    }

    public boolean isForInd() {
        return verified;
    }

    public void setForInd(boolean value) {
        this.verified = value;
    }

    /**
     * startDate and endDate are text kept in photoUrl and address; no parsing or ordering check is
     * done.
     */
    public String getStartDate() {
        return photoUrl;
    }

    public void setStartDate(String value) {
        this.photoUrl = value;
    }

    public String getEndDate() {
        return address;
    }

    public void setEndDate(String value) {
        this.address = value;
    }

    public String getCreateBy() {
        return nationality;
    }

    public void setCreateBy(String value) {
        this.nationality = value;
    }

    public String getUpdateBy() {
        return phone;
    }

    public void setUpdateBy(String value) {
        this.phone = value;
    }

    public String getCreateDate() {
        return email;
    }

    public void setCreateDate(String value) {
        this.email = value;
    }

    public String getUpdateDate() {
        return birthDate;
    }

    public void setUpdateDate(String value) {
        this.birthDate = value;
    }

    public String getPossibleValues() {
        return emergencyContact;
    }

    public void setPossibleValues(String value) {
        this.emergencyContact = value;
    }

    public int getWeight() {
        return siblings;
    }

    public void setWeight(int value) {
        this.siblings = value;
    }

    public int getSyncType() {
        return classYear;
    }

    public void setSyncType(int value) {
        this.classYear = value;
    }

    /**
     * Writes the same field as setSyncType, so setSyncFlag(1) followed by getSyncType() returns 1.
     */
    public void setSyncFlag(int value) {
        this.classYear = value;
    }

    /**
     * The int overload maps any non-zero value to true: setForHh(2) and setForHh(-1) give true,
     * and setForHh(0) gives false. An int argument picks this overload and a boolean picks the one
     * above.
     */
    public void setForHh(int flag) {
        this.consent = flag != 0;
    }

    /**
     * Same rule for verified: a flag of 0 clears it, and any other value sets it.
     */
    public void setForInd(int flag) {
        this.verified = flag != 0;
    }
}
