/*
 * Holds one invoice's customer contact details, currency, total, item count, issue and payment
 * times and text notes in twelve fields, each with a plain getter and setter. Nothing is computed:
 * totalCents is not summed from items, and paidAt is not tied to issuedAt.
 */
package app.model;

public class Invoice2 {
    private String number;
    private String customer;
    private String email;
    private String phone;
    private String address;
    private String currency;
    /**
     * A whole long, so the amount carries no fractional part here; the currency string is kept
     * beside it and is never used to convert it.
     */
    private long totalCents;
    private long issuedAt;
    /**
     * Stays 0 until set, so 0 is what callers see when no payment time has been recorded.
     */
    private long paidAt;
    /**
     * Holds a count only; no item list is kept to check it against.
     */
    private int itemCount;
    private String note;
    private String terms;

    public String getCustomer() {
        return customer;
    }

    public String getEmail() {
        return email;
    }

    public long getTotalCents() {
        return totalCents;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTerms() {
        return terms;
    }

    public long getIssuedAt() {
        return issuedAt;
    }

    public String getNumber() {
        return number;
    }

    public String getNote() {
        return note;
    }

    public long getPaidAt() {
        return paidAt;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public void setCustomer(String c) {
        this.customer = c;
    }

    public void setEmail(String e) {
        this.email = e;
    }

    public void setTotalCents(long t) {
        this.totalCents = t;
    }

    public void setCurrency(String c) {
        this.currency = c;
    }

    public void setTerms(String t) {
        this.terms = t;
    }

    public void setIssuedAt(long i) {
        this.issuedAt = i;
    }

    public void setNumber(String n) {
        this.number = n;
    }

    public void setNote(String n) {
        this.note = n;
    }

    public void setPaidAt(long p) {
        this.paidAt = p;
    }

    public void setItemCount(int i) {
        this.itemCount = i;
    }

    public void setAddress(String a) {
        this.address = a;
    }

    public void setPhone(String p) {
        this.phone = p;
    }

}
