/*
 * Carries one district_master row in ten private fields behind getters and setters that store and
 * return values unchanged. id and lastUpdate are longs and status is an int, so they read 0 until
 * set; the seven strings start as null. Nothing is validated or derived, so the table class alone
 * decides what each field means.
 */
package app.model;

/**
 * One row of district_master, as DistrictMasterTable reads and writes it (the DAO names which
 * field holds which column).
 */
public class Participant {
    /**
     * Long rather than int, so ids above 2147483647 stay exact.
     */
    private long id;
    private long lastUpdate;
    private String name;
    private String address;
    private String phone;
    private String code;
    private String label;
    private String title;
    private String note;
    /**
     * No range check: any int given to setStatus is returned as is.
     */
    private int status;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
