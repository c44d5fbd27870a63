/*
 * Holds one hh_master row and is Serializable, so a filled instance can be passed whole. Each
 * field has a getter and setter that store the value unchanged, except setActiveFlag, which turns
 * a boolean into text. Nothing is derived: duration, startTime and endTime are set one by one, and
 * nothing keeps them consistent with each other.
 */
package app.model;

/**
 * One row of hh_master, as HouseholdMasterTable reads and writes it (the DAO names which field
 * holds which column).
 */
public class Visit implements java.io.Serializable {
    private String patientName;
    /**
     * Written by setVisitId and read by getVisitId at the end of the class; it reads 0 until set.
     */
    private long visitId;
    private String doctorName;
    /**
     * startTime, endTime and createdAt are plain longs; no unit and no order between them is
     * enforced here.
     */
    private long startTime;
    private long endTime;
    private long createdAt;
    private long patientId;
    private String notes;
    private String diagnosis;
    private String treatment;
    private String room;
    private int status;
    /**
     * Null until setActiveFlag is called, so a reader must handle null as well as the two texts.
     */
    private String activeFlag;
    /**
     * Stored on its own; it is not computed from startTime and endTime.
     */
    private long duration;

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setVisitId(long visitId) {
        this.visitId = visitId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public long getPatientId() {
        return patientId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }

    public String getTreatment() {
        return treatment;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getRoom() {
        return room;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /** user_consent is kept as the text "true" or "false". */
    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = String.valueOf(activeFlag);
    }

    public String getActiveFlag() {
        return activeFlag;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public long getVisitId() {
        return visitId;
    }
}
