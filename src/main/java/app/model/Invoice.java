/*
 * Holds nine values of one record, two of which are linked. setKey stores a key and, when
 * resolvedValue is not yet positive, fills it from the IndividualMasterController singleton's
 * lookup for that key. Every other setter stores its value as given.
 */
package app.model;

import app.household.IndividualMasterController;

/**
 * Row of shg_master_ind_relation: an individual (ec_id, ind_p_id) in a self-help group (shg_id).
 * The ind_p_id can be filled from the ec_id by setKey, through IndividualMasterController.
 */
public class Invoice {
    private long sequence;
    private String key;
    /**
     * Stays 0 until it is set or looked up; setKey treats any value of 0 or less as missing.
     */
    private long resolvedValue;
    private long createdAt;
    private String title;
    private String summary;
    private String owner;
    private String address;
    private int priority;

    public String getTitle() {
        return this.title;
    }

    public String getOwner() {
        return this.owner;
    }

    public String getKey() {
        return this.key;
    }

    public long getResolvedValue() {
        return resolvedValue;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getAddress() {
        return this.address;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setKey(String key) {
        try {
            this.key = key;
            // Look up the resolved value from the key unless one is already set
            if (resolvedValue <= 0) {
                // Because of this check, call order matters: setResolvedValue(5) then setKey(k)
                // keeps 5, while setKey(k) then setResolvedValue(5) replaces the looked-up number
                // with 5.
                this.resolvedValue = IndividualMasterController.getInstance().getPidByEcId(this.key);
            }
        }catch (Exception e) {
             // Any exception from the lookup is printed and dropped. The key is already assigned,
             // resolvedValue keeps its earlier value, and the caller sees no error.
             e.printStackTrace();
        }
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setResolvedValue(long resolvedValue) {
        this.resolvedValue = resolvedValue;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
