/*
 * Holds two long amounts, an int quantity and three strings, each stored and returned exactly as
 * given.
 */
package app.model;

/**
 * Row of page_master: a page's id, category, link, name, mobile action and for_mobile flag.
 */
public class Transaction {
/**
 * Both longs default to 0, and setAmountCents does not touch balanceCents, so a caller who changes
 * one must keep the other in step.
 */
private long amountCents;
private long balanceCents;
private String payee;
private String memo;
private String currency;
/**
 * quantity takes any int, including 0 or negative values.
 */
private int quantity ;
public int getQuantity() {
    return this.quantity;
}

public String getCurrency() {
    return this.currency;
}

public long getBalanceCents() {
    return this.balanceCents;
}

public long getAmountCents() {
    return this.amountCents;
}

public String getPayee() {
    return this.payee;
}

public String getMemo() {
    return this.memo;
}

public void setQuantity(int quantity) {
    this.quantity = quantity;
}

public void setCurrency(String currency) {
    this.currency = currency;
}

public void setBalanceCents(long balanceCents) {
    this.balanceCents = balanceCents;
}

public void setAmountCents(long amountCents) {
    this.amountCents = amountCents;
}

public void setPayee(String payee) {
    this.payee = payee;
}

public void setMemo(String memo) {
    this.memo = memo;
}
}
