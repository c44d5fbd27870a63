/*
 * Holds one schedule entry's title, room, color, notes, time and date text, teacher, subject,
 * capacity, and numeric start and end times, plus a separate name field. Each field has its own
 * getter and setter, and none is derived from another.
 */
package app.model;

/**
 * Row of states_master: a state's key (mc), name, state_code, dates, geom and sync type.
 */
public class ScheduleItem {
    private String title;
    private String room;
    private String color;
    private String notes;
    /**
     * time and date are free text kept apart from startTime and endTime; setting one does not
     * update the others.
     */
    private String time;
    private String teacherName;
    private String date;
    private String subject;
    /**
     * startTime and endTime are longs with no order check, so an endTime before startTime is
     * stored as given.
     */
    private long endTime;
    /**
     * Accepts any int.
     */
    private int capacity;
    private long startTime;
    /**
     * A field of its own, separate from title; setName leaves getTitle unchanged.
     */
    private String name;

    public String getTitle() {
        return title;
    }

    public String getRoom() {
        return room;
    }

    public String getColor() {
        return color;
    }

    public String getTime() {
        return time;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getDate() {
        return date;
    }

    public String getNotes() {
        return notes;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getCapacity() {
        return capacity;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getSubject() {
        return subject;
    }

    public void setTitle(String t) {
        this.title = t;
    }

    public void setRoom(String r) {
        this.room = r;
    }

    public void setColor(String c) {
        this.color = c;
    }

    public void setTime(String t) {
        this.time = t;
    }

    public void setStartTime(long t) {
        this.startTime = t;
    }

    public void setDate(String d) {
        this.date = d;
    }

    public void setNotes(String n) {
        this.notes = n;
    }

    public void setEndTime(long t) {
        this.endTime = t;
    }

    public void setCapacity(int c) {
        this.capacity = c;
    }

    public void setTeacherName(String n) {
        this.teacherName = n;
    }

    public void setSubject(String s) {
        this.subject = s;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
