package app.model;

/**
 * Large plain holder for a course. Several numbers are kept as text, and the setters neither
 * validate nor convert anything.
 */
public class CourseDetail {
    private String courseCode;
    private String courseName;
    private String title;
    private String department;
    /**
     * credits and capacity are Strings while maxStudents is an int. Nothing keeps capacity and
     * maxStudents in agreement, and parsing either text field is left to the caller.
     */
    private String credits;
    private String semester;
    private String term;
    private String instructorName;
    private String capacity;
    private int maxStudents;
    private String prerequisite;
    /**
     * open is false until set and is independent of maxStudents.
     */
    private boolean open;
    private String website;
    private String syllabusUrl;
    private String scheduleNote;
    private String contactEmail;
    private String imageUrl;
    /**
     * lastUpdated is a plain long that stays 0 until set; no setter here refreshes it when other
     * fields change.
     */
    private long lastUpdated;
    private String description;
    private String textbook;
    private String location;
    private String schedule;
    private String prerequisiteNote;
    /**
     * The building and campus fields are reached through setBuildingName/getBuildingName and
     * setCampusName/getCampusName. Renaming the fields alone does not change those accessor names.
     */
    private String building;
    private String campus;
    private String subjectName;
    private String summary;
    private String gradeScale;
    private String courseUrl;
    private String weekday;
    /**
     * startTime, endTime, weekday and timeSlot are separate free-text fields. Nothing here derives
     * timeSlot from the others or checks their order.
     */
    private String startTime;
    private String endTime;
    private String timeSlot;
    private String roomNumber;
    private String gradeLevel;
    private String notesSummary;
    private String coordinator;
    private String coursePlan;
    private String enrollmentWaitlist;

    public String getDescription() {
        return description;
    }

    public void setTitle(String t) {
        this.title = t;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public String getGradeLevel() {
        return gradeLevel;
    }

    public String getSchedule() {
        return schedule;
    }

    public String getTerm() {
        return term;
    }

    public String getSemester() {
        return semester;
    }

    public String getWeekday() {
        return weekday;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getPrerequisite() {
        return prerequisite;
    }

    public String getWebsite() {
        return website;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOpen() {
        return open;
    }

    public void setSummary(String s) {
        this.summary = s;
    }

    public void setMaxStudents(int c) {
        this.maxStudents = c;
    }

    public void setCredits(String c) {
        this.credits = c;
    }

    public void setCoursePlan(String p) {
        this.coursePlan = p;
    }

    public void setCourseCode(String c) {
        this.courseCode = c;
    }

    public void setCourseUrl(String u) {
        this.courseUrl = u;
    }

    public void setCoordinator(String c) {
        this.coordinator = c;
    }

    public void setNotesSummary(String n) {
        this.notesSummary = n;
    }

    public void setCourseName(String n) {
        this.courseName = n;
    }

    public void setPrerequisiteNote(String n) {
        this.prerequisiteNote = n;
    }

    public void setEnrollmentWaitlist(String w) {
        this.enrollmentWaitlist = w;
    }

    public void setInstructorName(String n) {
        this.instructorName = n;
    }

    public String getSummary() {
        return summary;
    }

    public void setDepartment(String d) {
        this.department = d;
    }

    public int getMaxStudents() {
        return maxStudents;
    }

    public void setSyllabusUrl(String u) {
        this.syllabusUrl = u;
    }

    public String getCredits() {
        return credits;
    }

    public void setGradeScale(String g) {
        this.gradeScale = g;
    }

    public String getCoursePlan() {
        return coursePlan;
    }

    public void setLastUpdated(long t) {
        this.lastUpdated = t;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setOpen(boolean o) {
        this.open = o;
    }

    public String getCourseUrl() {
        return courseUrl;
    }

    public void setBuildingName(String b) {
        this.building = b;
    }

    public String getCoordinator() {
        return coordinator;
    }

    public void setCampusName(String c) {
        this.campus = c;
    }

    public String getNotesSummary() {
        return notesSummary;
    }

    public void setTextbook(String t) {
        this.textbook = t;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setImageUrl(String u) {
        this.imageUrl = u;
    }

    public String getPrerequisiteNote() {
        return prerequisiteNote;
    }

    public void setLocation(String l) {
        this.location = l;
    }

    public String getEnrollmentWaitlist() {
        return enrollmentWaitlist;
    }

    public void setScheduleNote(String n) {
        this.scheduleNote = n;
    }

    public String getInstructorName() {
        return instructorName;
    }

    public void setCapacity(String c) {
        this.capacity = c;
    }

    public String getDepartment() {
        return department;
    }

    public void setContactEmail(String e) {
        this.contactEmail = e;
    }

    public String getSyllabusUrl() {
        return syllabusUrl;
    }

    public void setSubjectName(String s) {
        this.subjectName = s;
    }

    public String getGradeScale() {
        return gradeScale;
    }

    public void setDescription(String d) {
        this.description = d;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setTimeSlot(String t) {
        this.timeSlot = t;
    }

    public String getBuildingName() {
        return building;
    }

    public void setGradeLevel(String g) {
        this.gradeLevel = g;
    }

    public String getCampusName() {
        return campus;
    }

    public void setSchedule(String s) {
        this.schedule = s;
    }

    public String getTextbook() {
        return textbook;
    }

    public void setTerm(String t) {
        this.term = t;
    }

    /**
     * Joins four fields with " / ", and a field never set prints as the text "null". For example,
     * coordinator "A", course plan "B", name "C" and an unset waitlist give "A / B / C / null".
     */
    public String summaryLine() {
        return getCoordinator() + " / " + getCoursePlan()
                + " / " + getCourseName() + " / " + getEnrollmentWaitlist();
    }

    public void setSemester(String s) {
        this.semester = s;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setWeekday(String w) {
        this.weekday = w;
    }

    public String getLocation() {
        return location;
    }

    public void setEndTime(String t) {
        this.endTime = t;
    }

    public String getScheduleNote() {
        return scheduleNote;
    }

    public void setStartTime(String t) {
        this.startTime = t;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setPrerequisite(String p) {
        this.prerequisite = p;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setWebsite(String u) {
        this.website = u;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setRoomNumber(String r) {
        this.roomNumber = r;
    }

}
