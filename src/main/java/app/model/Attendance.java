/*
 * Holds one attendance entry as seven fields, each set on its own through a matching getter and
 * setter, with no logic or validation.
 */
package app.model;

/**
 * Row of subject_head_attributes_relation: which field (field_id) belongs to which subject head
 * (subject_id), with who made and changed the link and when.
 */
public class Attendance {
    private String studentName;
    private String className;
    /**
     * date is free text; nothing parses or orders it.
     */
    private String date;
    /**
     * present, absent and late are separate counts; no setter keeps them in step or non-negative,
     * so present 3, absent 2 and late 1 are stored as given and no total is derived.
     */
    private int present;
    private int absent;
    private int late;
    private String reason;

    public String getStudentName() {
        return studentName;
    }

    public String getDate() {
        return date;
    }

    public int getPresent() {
        return present;
    }

    public int getAbsent() {
        return absent;
    }

    public int getLate() {
        return late;
    }

    public String getClassName() {
        return className;
    }

    public String getReason() {
        return reason;
    }

    public void setStudentName(String n) {
        this.studentName = n;
    }

    public void setDate(String d) {
        this.date = d;
    }

    public void setPresent(int p) {
        this.present = p;
    }

    public void setAbsent(int a) {
        this.absent = a;
    }

    public void setLate(int l) {
        this.late = l;
    }

    public void setClassName(String c) {
        this.className = c;
    }

    public void setReason(String r) {
        this.reason = r;
    }

}
