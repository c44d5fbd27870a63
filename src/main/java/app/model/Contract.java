/*
 * Stores one agreement's parties, dates, length, notice period, terms and signature text in ten
 * fields, each with a getter and setter that pass the value through unchanged.
 */
package app.model;

/**
 * Row of attributes_filter_master: one filter's id, name, start and end dates, weight, who made
 * and changed it and when. Dates are kept as text and set on their own; nothing relates one to
 * another.
 */
public class Contract {
    private String contractNumber;
    private String clientName;
    private String providerName;
    /**
     * startDate and renewalDate are text; renewalDate is not computed from startDate plus
     * durationMonths, so setting durationMonths to 12 does not move renewalDate.
     */
    private String startDate;
    /**
     * durationMonths and noticeDays take any int, 0 and negatives included.
     */
    private int durationMonths;
    private int noticeDays;
    private String terms;
    /**
     * Not related to terms; it is not worked out from the length of the text.
     */
    private int pageCount;
    /**
     * Held as plain text; nothing checks it against the client or provider names.
     */
    private String signature;
    private String renewalDate;

    public String getContractNumber() {
        return contractNumber;
    }

    public String getRenewalDate() {
        return renewalDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getDurationMonths() {
        return durationMonths;
    }

    public String getClientName() {
        return clientName;
    }

    public String getProviderName() {
        return providerName;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getTerms() {
        return terms;
    }

    public String getSignature() {
        return signature;
    }

    public int getNoticeDays() {
        return noticeDays;
    }

    public void setContractNumber(String n) {
        this.contractNumber = n;
    }

    public void setRenewalDate(String d) {
        this.renewalDate = d;
    }

    public void setStartDate(String d) {
        this.startDate = d;
    }

    public void setDurationMonths(int d) {
        this.durationMonths = d;
    }

    public void setClientName(String c) {
        this.clientName = c;
    }

    public void setProviderName(String p) {
        this.providerName = p;
    }

    public void setPageCount(int p) {
        this.pageCount = p;
    }

    public void setTerms(String t) {
        this.terms = t;
    }

    public void setSignature(String s) {
        this.signature = s;
    }

    public void setNoticeDays(int n) {
        this.noticeDays = n;
    }

}
