/*
 * Stores one membership's holder, card, plan, limits, discount, billing cycle, points and text
 * notes in nine fields, each with a getter and setter that pass the value through.
 */
package app.model;

/**
 * Row of attributes_filter_lang_relation: a filter's (filter_id) name in one language (l_id).
 * Nothing here checks the numbers.
 */
public class Membership {
    private String memberName;
    private String cardNumber;
    private String planName;
    /**
     * Not compared with anything; no member list is kept here.
     */
    private int maxMembers;
    /**
     * Takes any int, so 150 or -5 are stored as given with no clamp to 0..100.
     */
    private int discountPercent;
    private String billingCycle;
    /**
     * A plain int; adding to it is left to callers through getPoints and setPoints, and Java int
     * arithmetic wraps past Integer.MAX_VALUE.
     */
    private int points;
    private String benefits;
    private String renewalNote;

    public String getMemberName() {
        return memberName;
    }

    public String getRenewalNote() {
        return renewalNote;
    }

    public int getMaxMembers() {
        return maxMembers;
    }

    public int getDiscountPercent() {
        return discountPercent;
    }

    public String getPlanName() {
        return planName;
    }

    public String getBillingCycle() {
        return billingCycle;
    }

    public int getPoints() {
        return points;
    }

    public String getBenefits() {
        return benefits;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setMemberName(String m) {
        this.memberName = m;
    }

    public void setRenewalNote(String r) {
        this.renewalNote = r;
    }

    public void setMaxMembers(int m) {
        this.maxMembers = m;
    }

    public void setDiscountPercent(int d) {
        this.discountPercent = d;
    }

    public void setPlanName(String p) {
        this.planName = p;
    }

    public void setBillingCycle(String b) {
        this.billingCycle = b;
    }

    public void setPoints(int p) {
        this.points = p;
    }

    public void setBenefits(String b) {
        this.benefits = b;
    }

    public void setCardNumber(String c) {
        this.cardNumber = c;
    }

}
