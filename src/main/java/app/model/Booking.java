/*
 * Carries one booking's guest, contact, room and timing details in thirteen fields, each with a
 * getter and setter. Every setter stores its argument unchanged, and no method relates one field
 * to another.
 */
package app.model;

/**
 * Row of village_master: a village's code (mc), name, the state, district and tehsil codes it lies
 * in, its dates, geom and sync type.
 */
public class Booking {
    private String confirmation;
    private String guestName;
    private String guestEmail;
    private String phone;
    private String passport;
    private String roomType;
    /**
     * Stored as given, including 0 or negative numbers.
     */
    private int guestCount;
    /**
     * startsAt and endsAt are plain longs; the class does not check that endsAt comes after
     * startsAt and does not fix a time unit, so callers have to agree on both.
     */
    private long startsAt;
    private long endsAt;
    /**
     * Free text; nothing here limits it to a set of values or changes it when expiresAt passes.
     */
    private String status;
    private String specialRequest;
    private long createdAt;
    /**
     * createdAt and expiresAt stay 0 until set, so a caller that compares against a current time
     * sees an unset expiry as long past.
     */
    private long expiresAt;

    public String getConfirmation() {
        return confirmation;
    }

    public String getPhone() {
        return phone;
    }

    public long getStartsAt() {
        return startsAt;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getSpecialRequest() {
        return specialRequest;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getGuestName() {
        return guestName;
    }

    public String getGuestEmail() {
        return guestEmail;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public int getGuestCount() {
        return guestCount;
    }

    public long getEndsAt() {
        return endsAt;
    }

    public String getStatus() {
        return status;
    }

    public String getPassport() {
        return passport;
    }

    public void setConfirmation(String c) {
        this.confirmation = c;
    }

    public void setPhone(String p) {
        this.phone = p;
    }

    public void setStartsAt(long s) {
        this.startsAt = s;
    }

    public void setRoomType(String r) {
        this.roomType = r;
    }

    public void setSpecialRequest(String s) {
        this.specialRequest = s;
    }

    public void setCreatedAt(long c) {
        this.createdAt = c;
    }

    public void setGuestName(String g) {
        this.guestName = g;
    }

    public void setGuestEmail(String g) {
        this.guestEmail = g;
    }

    public void setExpiresAt(long e) {
        this.expiresAt = e;
    }

    public void setGuestCount(int g) {
        this.guestCount = g;
    }

    public void setEndsAt(long e) {
        this.endsAt = e;
    }

    public void setStatus(String s) {
        this.status = s;
    }

    public void setPassport(String p) {
        this.passport = p;
    }

}
