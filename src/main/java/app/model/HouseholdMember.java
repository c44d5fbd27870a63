/*
 * Plain holder for one id card household relation row; each method only sets or returns its own
 * field.
 */
package app.model;

/**
 * One row of idcard_hh_relation, as IdcardHhRelationTable reads and writes it (the DAO names which
 * field holds which column).
 */
public class HouseholdMember {
    /**
     * position and count are ints, personId a long; all read 0 until set.
     */
    private int position;
    /**
     * Text fields start null and are returned exactly as set.
     */
    private String code;
    private long personId;
    private String label;
    private String name;
    private String tag;
    /**
     * text and summary are separate fields; neither is derived from the other.
     */
    private String text;
    private String summary;
    /**
     * Held as given; nothing here keeps it in step with any collection.
     */
    private int count;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    public long getPersonId() {
        return personId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
