/*
 * Carries one payment's payer, receipt, method, status, currency, amount, paid amount and due
 * date, each with a getter and setter and no logic.
 */
package app.model;

/**
 * Row of subject_head_lang_relation: a subject head's (bh_id) name in one language (l_id).
 */
public class Payment {
    private String payer;
    private String receipt;
    private String method;
    private String status;
    private String currency;
    private long amount;
    /**
     * amount and paidAmount are independent longs; no balance is derived, and status does not
     * change when paidAmount reaches amount, so amount 500 and paidAmount 500 leave status as it
     * was last set.
     */
    private long paidAmount;
    /**
     * Stays 0 until set.
     */
    private long dueDate;

    public long getAmount() {
        return amount;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getCurrency() {
        return currency;
    }

    public long getDueDate() {
        return dueDate;
    }

    public String getMethod() {
        return method;
    }

    public long getPaidAmount() {
        return paidAmount;
    }

    public String getPayer() {
        return payer;
    }

    public String getStatus() {
        return status;
    }

    public void setAmount(long a) {
        this.amount = a;
    }

    public void setReceipt(String r) {
        this.receipt = r;
    }

    public void setCurrency(String c) {
        this.currency = c;
    }

    public void setDueDate(long d) {
        this.dueDate = d;
    }

    public void setMethod(String m) {
        this.method = m;
    }

    public void setPaidAmount(long p) {
        this.paidAmount = p;
    }

    public void setPayer(String p) {
        this.payer = p;
    }

    public void setStatus(String s) {
        this.status = s;
    }

}
