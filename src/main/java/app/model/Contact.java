/*
 * Plain holder for one filter attribute relation row, with a setter and a getter per field and no
 * other behaviour.
 */
package app.model;

/**
 * One row of filter_attributes_relation, as FilterAttributesRelationTable reads and writes it (the
 * DAO names which field holds which column).
 */
public class Contact {
    /**
     * Every text field starts null and is returned exactly as set, with no format checks on
     * e-mail, phone or zip.
     */
    private String email;
    private String firstName;
    private String country;
    private String city;
    private String state;
    private String street;
    private String zip;
    /**
     * phone and mobile are separate fields; setting one leaves the other unchanged.
     */
    private String phone;
    private String mobile;
    /**
     * The only number; it is 0 until setAge runs and accepts any int, negatives included.
     */
    private int age;

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreet() {
        return street;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getZip() {
        return zip;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }
}
