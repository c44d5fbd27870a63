/*
 * Keeps one enrollment's student id, course, instructor, term, status, credits, grade and two note
 * fields, each stored and returned unchanged by its own getter and setter.
 */
package app.model;

/**
 * Row of subject_head: one subject head's id (bh_id), name, dates, weight and who made and changed
 * it when. Setters take any value, so any check belongs to the caller.
 */
public class Enrollment {
    /**
     * 0 until set; no lookup or check is made on it.
     */
    private int studentId;
    private String courseName;
    private String instructor;
    private String semester;
    /**
     * status and grade are free text; nothing limits them to a list or updates one from the other.
     */
    private String status;
    /**
     * Takes any int, including 0 or negatives.
     */
    private int credits;
    private String grade;
    private String location;
    /**
     * remark and comment are separate fields; setting one leaves the other as it was.
     */
    private String remark;
    private String comment;

    public int getStudentId() {
        return studentId;
    }

    public String getGrade() {
        return grade;
    }

    public String getInstructor() {
        return instructor;
    }

    public String getSemester() {
        return semester;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getStatus() {
        return status;
    }

    public int getCredits() {
        return credits;
    }

    public String getComment() {
        return comment;
    }

    public String getLocation() {
        return location;
    }

    public String getRemark() {
        return remark;
    }

    public void setStudentId(int id) {
        this.studentId = id;
    }

    public void setGrade(String g) {
        this.grade = g;
    }

    public void setInstructor(String i) {
        this.instructor = i;
    }

    public void setSemester(String s) {
        this.semester = s;
    }

    public void setCourseName(String n) {
        this.courseName = n;
    }

    public void setStatus(String s) {
        this.status = s;
    }

    public void setCredits(int c) {
        this.credits = c;
    }

    public void setComment(String c) {
        this.comment = c;
    }

    public void setLocation(String l) {
        this.location = l;
    }

    public void setRemark(String r) {
        this.remark = r;
    }

}
