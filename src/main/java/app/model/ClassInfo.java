/*
 * Holds a record's display fields, flags, dates and four default texts, and adds four resolve
 * methods that look up localized text for the record. Each resolve method builds the same two-key
 * filter from getSchoolId() and UserTable.getCurrentLanguageId(), asks SchemeLangRelationDao's
 * shared instance for matching Shipment rows, and reads one different getter of the first row:
 * getOrigin, getCarrier, getDestination or getTrackingNumber. If the lookup fails or finds
 * nothing, the matching default field is returned instead. setSchoolId has to be called before any
 * resolve method, or the filter carries 0.
 */
package app.model;

import app.household.SchemeLangRelationDao;
import app.household.UserTable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Row of schemes_master (one scheme), plus the screens' eligible, applied and availed state; only
 * the four resolve methods do any work, and each one queries the data layer on every call instead
 * of caching. Fields left unset keep the Java defaults: null, 0 or false.
 */
public class ClassInfo {
    private String label;
    private int level;
    private String code;
    private String tag;
    private String summary;
    private String description;
    private int rank;
    private boolean active;
    /**
     * Second tracking flag (end date set, e.g. availed); read by SchemeEligibilityAdapter.
     */
    private boolean active2;
    private boolean visible;
    private boolean hidden;
    private boolean expanded;
    private String category;
    private boolean ready;
    private String extra;
    private long timestamp;
    private String note;
    private String subtitle;
    private String url;
    /**
     * Sent as "sc_id" in every resolve filter; if left at 0, the lookups run for the id "0".
     */
    private int schoolId;
    private boolean published;
    private boolean starred;
    /**
     * setStartDate and setEndDate keep the Calendar reference passed in, so a caller that later
     * changes that Calendar also changes what getStartDate or getEndDate returns.
     */
    private Calendar startDate;
    private Calendar endDate;
    /**
     * defaultName, defaultLabel, defaultCaption and defaultNote are the fallbacks for resolveName,
     * resolveLabel, resolveCaption and resolveNote; each is null if never set, and a failed lookup
     * then returns null.
     */
    private String defaultName;
    private String defaultLabel;
    private String defaultCaption;
    private String defaultNote;

    public boolean getReady() {
        return ready;
    }

    public void setStartDate(Calendar c) {
        this.startDate = c;
    }

    public void setEndDate(Calendar c) {
        this.endDate = c;
    }

    public void setRank(int r) {
        this.rank = r;
    }

    public void setUrl(String u) {
        this.url = u;
    }

    public void setPublished(boolean p) {
        this.published = p;
    }

    public void setSummary(String s) {
        this.summary = s;
    }

    public void setCategory(String c) {
        this.category = c;
    }

    public void setDefaultName(String d) {
        this.defaultName = d;
    }

    public void setDefaultLabel(String d) {
        this.defaultLabel = d;
    }

    public void setDefaultCaption(String d) {
        this.defaultCaption = d;
    }

    public void setExpanded(boolean e) {
        this.expanded = e;
    }

    public void setNote(String n) {
        this.note = n;
    }

    public void setCode(String c) {
        this.code = c;
    }

    public void setStarred(boolean s) {
        this.starred = s;
    }

    public void setHidden(boolean h) {
        this.hidden = h;
    }

    public void setVisible(boolean v) {
        this.visible = v;
    }

    public void setActive(boolean a) {
        this.active = a;
    }

    public void setDefaultNote(String d) {
        this.defaultNote = d;
    }

    public void setSubtitle(String s) {
        this.subtitle = s;
    }

    public void setSchoolId(int id) {
        this.schoolId = id;
    }

    public void setLabel(String l) {
        this.label = l;
    }

    public void setDescription(String d) {
        this.description = d;
    }

    public void setTimestamp(long t) {
        this.timestamp = t;
    }

    public void setReady(boolean r) {
        this.ready = r;
    }

    public void setLevel(int l) {
        this.level = l;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public void setExtra(String e) {
        this.extra = e;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public void setTag(String t) {
        this.tag = t;
    }

    public int getRank() {
        return rank;
    }

    public String getUrl() {
        return url;
    }

    public String getSummary() {
        return summary;
    }

    public String getCategory() {
        return category;
    }

    // Uses the first relation found for this school and "l_id", else the stored default.
    public String resolveName() {
        ArrayList<Shipment> list = null;
        // Both values go in as decimal text through String.valueOf: schoolId 12 with language id 3
        // gives {"sc_id"="12", "l_id"="3"}.
        HashMap<String, String> filter = new HashMap<String, String>();
        filter.put("sc_id", String.valueOf(getSchoolId()));
        filter.put("l_id", String.valueOf(UserTable.getCurrentLanguageId()));

        // Any exception from getInstance or findByFilter is printed and swallowed, which leaves
        // list null so the method falls through to defaultName instead of throwing.
        try {
            list = SchemeLangRelationDao.getInstance().findByFilter(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both a null and an empty list fall back; when several rows match, only the first one is
        // used, in whatever order the lookup returns them.
        if (list != null && list.size() > 0) {
            return list.get(0).getOrigin();
        }
        return defaultName;
    }

    /**
     * Runs the same lookup as resolveName with the same fallback rules, but returns the first
     * row's getCarrier value, or defaultLabel.
     */
    public String resolveLabel() {
        ArrayList<Shipment> list = null;
        HashMap<String, String> filter = new HashMap<String, String>();
        filter.put("sc_id", String.valueOf(getSchoolId()));
        filter.put("l_id", String.valueOf(UserTable.getCurrentLanguageId()));

        try {
            list = SchemeLangRelationDao.getInstance().findByFilter(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list != null && list.size() > 0) {
            return list.get(0).getCarrier();
        }
        return defaultLabel;
    }

    /**
     * Runs the same lookup again and returns getDestination of the first row, or defaultCaption.
     */
    public String resolveCaption() {
        ArrayList<Shipment> list = null;
        HashMap<String, String> filter = new HashMap<String, String>();
        filter.put("sc_id", String.valueOf(getSchoolId()));
        filter.put("l_id", String.valueOf(UserTable.getCurrentLanguageId()));

        try {
            list = SchemeLangRelationDao.getInstance().findByFilter(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list != null && list.size() > 0) {
            return list.get(0).getDestination();
        }
        return defaultCaption;
    }

    public String getNote() {
        return note;
    }

    public String getCode() {
        return code;
    }

    public boolean getVisible() {
        return visible;
    }

    public boolean getActive() {
        return active;
    }

    public boolean getActive2() {
        return active2;
    }

    public void setActive2(boolean active2) {
        this.active2 = active2;
    }

    /**
     * Runs the same lookup again and returns getTrackingNumber of the first row, or defaultNote.
     */
    public String resolveNote() {
        ArrayList<Shipment> list = null;
        HashMap<String, String> filter = new HashMap<String, String>();
        filter.put("sc_id", String.valueOf(getSchoolId()));
        filter.put("l_id", String.valueOf(UserTable.getCurrentLanguageId()));

        try {
            list = SchemeLangRelationDao.getInstance().findByFilter(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list != null && list.size() > 0) {
            return list.get(0).getTrackingNumber();
        }
        return defaultNote;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getLevel() {
        return level;
    }

    public String getExtra() {
        return extra;
    }

    public String getTag() {
        return tag;
    }

    public boolean getPublished() {
        return published;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public boolean getStarred() {
        return starred;
    }

    public boolean getHidden() {
        return hidden;
    }

    /**
     * Writes active2, the same field as setActive2; the value is read back through getActive2.
     */
    public void setEndVisible(boolean value) {
        this.active2 = value;
    }
}
