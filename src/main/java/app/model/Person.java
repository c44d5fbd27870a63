/*
 * Holds one ind_master row and is Serializable, so a filled instance can be passed whole. Besides
 * plain getter and setter pairs, several setters with other names write into the same fields; for
 * example, setPassword stores into score and setStartTime into createdAt. Four format methods turn
 * stored codes into names by querying the state, district, tehsil and village tables on each call.
 * loadIndicatorName queries OtherFieldsDao every time. Equality and hash depend only on personId.
 */
package app.model;

import app.household.DistrictMasterTable;
import app.household.OtherFieldsDao;
import app.household.StateMasterDao;
import app.household.TehsilTable;
import app.household.VillageMasterDao;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row of ind_master, as IndividualMasterController reads and writes it (the DAO names which
 * field holds which column).
 */
public class Person implements java.io.Serializable {
    private String firstName;
    private long personId;
    private String lastName;
    private String address;
    private String email;
    private String phone;
    private String status;
    private long codeId;
    private String code;
    private String description;
    private boolean locked;
    private long createdAt;
    private long parentId;
    private long counter;
    private long score;
    private String bio;
    private String nickname;
    private String mobile;
    private String city;
    private String region;
    private String country;
    private int rank;
    /**
     * Held as a String, not a boolean, and it stays null until setActiveFlag or setIsValid is
     * called.
     */
    private String activeFlag;
    /** Selection mark of list screens; not stored. */
    private boolean selected;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setCodeId(long codeId) {
        this.codeId = codeId;
    }

    public long getCodeId() {
        return codeId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setCounter(long counter) {
        this.counter = counter;
    }

    public long getCounter() {
        return counter;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public long getScore() {
        return score;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getBio() {
        return bio;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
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

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    /** user_consent is kept as the text "true" or "false". */
    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = String.valueOf(activeFlag);
    }

    public String getActiveFlag() {
        return activeFlag;
    }

    public long getPersonId() {
        return personId;
    }

    /**
     * Returns the same value as getPersonId.
     */
    public long getIndPId() {
        return personId;
    }

    /**
     * Returns firstName, so the ec_id value lives in the firstName field.
     */
    public String getEcId() {
        return firstName;
    }

    /**
     * Shares locked with setLocked, so isLocked reports the value given here.
     */
    public void setDead(boolean dead) {
        this.locked = dead;
    }

    /**
     * setHouseholdPid and setInstitutionId both write codeId, so the later call replaces the
     * earlier one.
     */
    public void setHouseholdPid(long hhPId) {
        this.codeId = hhPId;
    }

    public void setHouseholdId(String hhId) {
        this.code = hhId;
    }

    public void setInstitutionId(long hhPId) {
        this.codeId = hhPId;
    }

    /**
     * Stores into bio, which getBio reads back.
     */
    public void setAddressLine2(String fatherName) {
        this.bio = fatherName;
    }

    /**
     * This setter and the next three store codes into createdAt, parentId, counter and score. The
     * format methods below turn those fields into names.
     */
    public void setStartTime(long stateCode) {
        this.createdAt = stateCode;
    }

    public void setAddressLine1(long districtCode) {
        this.parentId = districtCode;
    }

    public void setThumbNail(long tehsilCode) {
        this.counter = tehsilCode;
    }

    public void setPassword(long villageCode) {
        this.score = villageCode;
    }

    /**
     * Delegates to setActiveFlag, so the boolean ends up as text.
     */
    public void setIsValid(boolean consent) {
        setActiveFlag(consent);
    }

    /**
     * Writes region, which getRegion reads back.
     */
    public void setIsBlocked(String createDate) {
        this.region = createDate;
    }

    /**
     * Writes mobile, which getMobile reads back.
     */
    public void setDesignation(String createBy) {
        this.mobile = createBy;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The value of other field 6 (ind_other_fields_relation) of this individual, or null when it
     * has none.
     */
    public String loadIndicatorName() {
        // Both filter values are strings; for example, personId 42 gives ind_p_id "42" and f_id
        // "6".
        HashMap<String, String> where = new HashMap<>();
        where.put("ind_p_id", String.valueOf(personId));
        where.put("f_id", String.valueOf(6));
        ArrayList values = OtherFieldsDao.getInstance().findByMap(where);
        // With several matches only the first row's title is used. No match returns null rather
        // than throwing.
        if (values.size() <= 0) return null;
        return ((Indicator) values.get(0)).getTitle();
    }

    /**
     * Runs the query again on every call; nothing is cached.
     */
    public String getIndicatorName() {
        return loadIndicatorName();
    }

    /** Name of the state (createdAt holds state_code). */
    public String formatCreatedAt() {
        // The long is turned into text, so an unset createdAt looks up code "0".
        return StateMasterDao.getInstance().getStateName(String.valueOf(createdAt));
    }

    /** Name of the district (parentId holds district_code). */
    public String getParentName() {
        return DistrictMasterTable.getInstance().getNameByCode(String.valueOf(parentId));
    }

    /** Name of the tehsil (counter holds tehsil_code). */
    public String formatCounter() {
        return TehsilTable.getInstance().getNameByCode(String.valueOf(counter));
    }

    /** Name of the village (score holds village_code). */
    public String formatScore() {
        return VillageMasterDao.getInstance().getNameByCode(String.valueOf(score));
    }

    /** The same ind_master row (ind_p_id): lists drop a person by a Person holding just its id. */
    @Override
    public boolean equals(Object other) {
        // Only personId is compared, so two Persons with different names but the same id are
        // equal. Two Persons whose id was never set both hold 0 and match.
        return other instanceof Person && ((Person) other).personId == personId;
    }

    @Override
    public int hashCode() {
        // Hashes the same personId that equals compares, which keeps HashMap and HashSet lookups
        // consistent with equals.
        return Long.hashCode(personId);
    }
}
