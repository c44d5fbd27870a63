/*
 * Holds twelve values as given, with plain getters and setters: ten strings, price and endDate
 * among them kept as text, plus two ints, rank and bidCount.
 */
package app.model;

/**
 * Row of shg_master: a self-help group's id, name and shg_code, the state, district, tehsil and
 * village codes, and who made and changed it when. Fields are stored exactly as given.
 */
public class Listing {
/**
 * rank and bidCount default to 0 and accept any int, negatives included; the strings start null.
 */
private int rank ;
/**
 * price is stored as text with no parsing and no check against currency, so comparing two prices
 * compares strings, not numbers.
 */
private String price ;
private String currency ;
private String sellerName ;
private String title ;
private String condition ;
private String location ;
private String thumbnailUrl;
/**
 * endDate is also plain text; nothing here checks its format or its order against any other time.
 */
private String endDate ;
private String imageUrl;
private String shippingInfo ;
private int bidCount ;
public String getImageUrl() {
    return this.imageUrl;
}

public String getThumbnailUrl() {
    return this.thumbnailUrl;
}

public String getTitle() {
    return this.title;
}

public int getRank() {
    return this.rank;
}

public String getCurrency() {
    return this.currency;
}

public String getPrice() {
    return this.price;
}

public String getSellerName() {
    return this.sellerName;
}

public int getBidCount() {
    return this.bidCount;
}

public String getLocation() {
    return this.location;
}

public String getShippingInfo() {
    return this.shippingInfo;
}

public String getEndDate() {
    return this.endDate;
}

public String getCondition() {
    return this.condition;
}

public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
}

public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
}

public void setTitle(String title) {
    this.title = title;
}

public void setRank(int rank) {
    this.rank = rank;
}

public void setCurrency(String currency) {
    this.currency = currency;
}

/**
 * Replaces price without parsing, so "12.50" and "abc" are both accepted.
 */
public void setPrice(String price) {
    this.price = price;
}

public void setSellerName(String sellerName) {
    this.sellerName = sellerName;
}

public void setBidCount(int bidCount) {
    this.bidCount = bidCount;
}

public void setLocation(String location) {
    this.location = location;
}

public void setShippingInfo(String shippingInfo) {
    this.shippingInfo = shippingInfo;
}

public void setEndDate(String endDate) {
    this.endDate = endDate;
}

public void setCondition(String condition) {
    this.condition = condition;
}
}
