/*
 * Holds course-style fields and, in the same storage, the signed-in user's data and region
 * selections, reached through two sets of accessors. The first set reads and writes each field
 * under its own name. The alias set further down points many user and region names at those same
 * fields, so one field often answers to several names, and a write through any of them is seen
 * through all. Overloads can split by parameter type: setCapacity(String) and setCapacity(int)
 * reach different fields. summaryLine joins four of the shared fields, and getId and getCreatedAt
 * parse two of them into numbers.
 */
package app.model;

/**
 * Row of user_master: the signed-in user's name, password, access policy, region code and name
 * lists, the selected and current state, district, tehsil and village, language id and app state.
 * Several codes are kept as text, and the setters neither validate nor convert anything.
 */
public class CourseDetail {
    /**
     * Also holds the current region: getCurrentRegion, getCurrentRegionCode and getSelectedRegion
     * read it, and setCurrentRegion, setSavedCurrentRegion and setSelectedName write it.
     */
    private String courseCode;
    /**
     * Also holds the tehsil name through getTehsilName and setCurrentTehsilName, and is the third
     * part of summaryLine.
     */
    private String courseName;
    /**
     * setVillageParents writes here too, so village parents come back through getTitle.
     */
    private String title;
    private String department;
    /**
     * Also holds the current district code: getCurrentDistrict, getDistrictCode and getDistrictId
     * read it, and setCurrentDistrict writes it.
     */
    private String credits;
    /**
     * Also holds the village code list through getVillageCodes and setVillageCodes.
     */
    private String semester;
    /**
     * setUserSelectedStateNames writes here, and getSelectedStateNames reads it.
     */
    private String term;
    /**
     * Also holds the default region: getDefaultRegion and getDefaultRegionCode read it, and
     * setDefaultRegion and setSavedDefaultRegion write it.
     */
    private String instructorName;
    /**
     * Written only by setCapacity(String); setCapacity(int) goes to appState instead.
     */
    private String capacity;
    private int maxStudents;
    /**
     * Also holds the user identity: getUserId, getUserName and getUserKey all return it, and
     * setUserId and setName both overwrite it.
     */
    private String prerequisite;
    /**
     * setLogin and setLoggedIn both write this flag, which is read back through isOpen.
     */
    private boolean open;
    private String website;
    private String syllabusUrl;
    private String scheduleNote;
    private String contactEmail;
    private String imageUrl;
    private long lastUpdated;
    private String description;
    private String textbook;
    private String location;
    private String schedule;
    /**
     * Also holds the current village code, read by getCurrentVillage, getVillageCode and
     * getRegionCode and written by setCurrentVillage, setVillageCode and setSavedPrerequisiteNote;
     * getId parses it.
     */
    private String prerequisiteNote;
    /**
     * Written by setBuildingName, setUserSelectedDistrictCodes and setDistrictIds, and read by
     * getBuilding and getBuildingName; setBuilding writes enrollmentWaitlist, not this field.
     */
    private String building;
    /**
     * Written by setCampusName and setUserSelectedDistrictNames, and read by getCampus,
     * getCampusName and getSelectedDistrictNames; setCampus writes coursePlan.
     */
    private String campus;
    private String subjectName;
    /**
     * Also holds the access policy, read by getAccessPolicy and getRelations and written by
     * setAccessPolicy.
     */
    private String summary;
    private String gradeScale;
    /**
     * Also holds the current state code: getCurrentState, getStateCode and getStateId read it, and
     * setCurrentState writes it.
     */
    private String courseUrl;
    /**
     * setUserSelectedTehsilNames writes here, and getSelectedTehsilNames reads it.
     */
    private String weekday;
    /**
     * setUserSelectedStateCodes and setStateIds write here, and getStartTime reads it.
     */
    private String startTime;
    /**
     * setUserSelectedVillageCodes and setVillageIds write here, and getEndTime reads it.
     */
    private String endTime;
    /**
     * setUserSelectedVillageNames writes here, and getTimeSlot reads it.
     */
    private String timeSlot;
    /**
     * setVillageNames writes here, and getRoomNumber reads it.
     */
    private String roomNumber;
    private String gradeLevel;
    /**
     * Also holds the current tehsil code, read by getCurrentTehsil, getTehsilCode and getTehsilId;
     * getCreatedAt parses it.
     */
    private String notesSummary;
    /**
     * Also holds the state name through getStateName and setCurrentStateName, and is the first
     * part of summaryLine.
     */
    private String coordinator;
    /**
     * Also holds the district name: getDistrictName reads it, and setDistrictName, setDistrictId,
     * setCurrentDistrictName and setCampus all write it; it is the second part of summaryLine.
     */
    private String coursePlan;
    /**
     * The most widely shared field: the village name, table name, sync name and region label
     * getters all read it, and setVillageName, setBuilding, setCurrentVillageName, setSelectedCode
     * and setTableName write it; it is the last part of summaryLine.
     */
    private String enrollmentWaitlist;

    /*
     * user_master columns without a field above: password, the state/district/tehsil code lists
     * and parent lists, the name lists, the current district and village names, the old region,
     * secret code, user-selected tehsil codes, language id and app_state. displaySyncAlert is not
     * stored.
     */
    private String password;
    /**
     * Read by getStateCodes and getStateIds; setStateCodes is its only writer.
     */
    private String stateCodes;
    /**
     * Read by getTehsilCodes and getTehsilIds; setTehsilCodes is its only writer.
     */
    private String tehsilCodes;
    /**
     * Read by getDistrictCodes and getDistrictIds; setDistrictCodes is its only writer.
     */
    private String districtCodes;
    /**
     * setDistrictParent and setDistrictParents both write it, and getDistrictStateKeys returns it
     * as well.
     */
    private String districtParent;
    private String stateParent;
    /**
     * setTehsilParent and setTehsilParents both write it, and getTehsilDistrictKeys returns it as
     * well.
     */
    private String tehsilParent;
    private String stateNames;
    private String tehsilNames;
    private String districtNames;
    private String oldRegionCode;
    private String oldRegionName;
    /**
     * setToken writes here as well, so setting a token replaces the secret code.
     */
    private String secretCode;
    /**
     * Written by setUserSelectedTehsilCodes and setTehsilIds, and read by getSemesterName.
     */
    private String semesterName;
    /**
     * setLanguageId and setRegionStatus also write it, so setRegionStatus(5) makes
     * getCurrentLanguageId() return 5.
     */
    private long currentLanguageId;
    /**
     * Written by setCapacity(int), setLoginState and setDefaultVillage, and read by getAppState.
     */
    private int appState;
    private boolean displaySyncAlert;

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
     * Joins the state, district, tehsil and village names (coordinator, coursePlan, courseName,
     * enrollmentWaitlist) with " / "; an unset part prints as "null", giving for example "S / D /
     * null / V".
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

    // user_master accessors; the field each one reads or writes follows UserTable's columns.
    public String getUserId() {
        return prerequisite;
    }

    public void setUserId(String value) {
        this.prerequisite = value;
    }

    public void setName(String value) {
        this.prerequisite = value;
    }

    public String getUserName() {
        return prerequisite;
    }

    public String getUserKey() {
        return prerequisite;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    /**
     * Reads the same field as getPassword; the value is returned as stored, and no hashing happens
     * here.
     */
    public String getPasswordHash() {
        return password;
    }

    public void setPasswordHash(String value) {
        this.password = value;
    }

    public void setLogin(boolean value) {
        this.open = value;
    }

    public void setLoggedIn(boolean value) {
        this.open = value;
    }

    public String getVillageCodes() {
        return semester;
    }

    public void setVillageCodes(String value) {
        this.semester = value;
    }

    public String getStateCodes() {
        return stateCodes;
    }

    public void setStateCodes(String value) {
        this.stateCodes = value;
    }

    public String getStateIds() {
        return stateCodes;
    }

    public String getTehsilCodes() {
        return tehsilCodes;
    }

    public void setTehsilCodes(String value) {
        this.tehsilCodes = value;
    }

    public String getTehsilIds() {
        return tehsilCodes;
    }

    public String getDistrictCodes() {
        return districtCodes;
    }

    public void setDistrictCodes(String value) {
        this.districtCodes = value;
    }

    public String getDistrictIds() {
        return districtCodes;
    }

    public String getDistrictParent() {
        return districtParent;
    }

    public void setDistrictParent(String value) {
        this.districtParent = value;
    }

    public void setDistrictParents(String value) {
        this.districtParent = value;
    }

    public String getDistrictStateKeys() {
        return districtParent;
    }

    public String getStateParent() {
        return stateParent;
    }

    public void setStateParent(String value) {
        this.stateParent = value;
    }

    public String getTehsilParent() {
        return tehsilParent;
    }

    public void setTehsilParent(String value) {
        this.tehsilParent = value;
    }

    public void setTehsilParents(String value) {
        this.tehsilParent = value;
    }

    public String getTehsilDistrictKeys() {
        return tehsilParent;
    }

    public void setVillageParents(String value) {
        this.title = value;
    }

    public String getCurrentState() {
        return courseUrl;
    }

    public void setCurrentState(String value) {
        this.courseUrl = value;
    }

    public String getStateCode() {
        return courseUrl;
    }

    public String getStateId() {
        return courseUrl;
    }

    public String getCurrentDistrict() {
        return credits;
    }

    public void setCurrentDistrict(String value) {
        this.credits = value;
    }

    public String getDistrictCode() {
        return credits;
    }

    public String getDistrictId() {
        return credits;
    }

    public String getCurrentTehsil() {
        return notesSummary;
    }

    public void setCurrentTehsil(String value) {
        this.notesSummary = value;
    }

    public String getTehsilCode() {
        return notesSummary;
    }

    public String getTehsilId() {
        return notesSummary;
    }

    public String getCurrentVillage() {
        return prerequisiteNote;
    }

    public void setCurrentVillage(String value) {
        this.prerequisiteNote = value;
    }

    public String getVillageCode() {
        return prerequisiteNote;
    }

    public void setVillageCode(String value) {
        this.prerequisiteNote = value;
    }

    public String getRegionCode() {
        return prerequisiteNote;
    }

    public void setSavedPrerequisiteNote(String value) {
        this.prerequisiteNote = value;
    }

    public String getCurrentRegionCode() {
        return courseCode;
    }

    public String getCurrentRegion() {
        return courseCode;
    }

    public void setCurrentRegion(String value) {
        this.courseCode = value;
    }

    public void setSavedCurrentRegion(String value) {
        this.courseCode = value;
    }

    public String getSelectedRegion() {
        return courseCode;
    }

    public void setSelectedName(String value) {
        this.courseCode = value;
    }

    public String getDefaultRegionCode() {
        return instructorName;
    }

    public String getDefaultRegion() {
        return instructorName;
    }

    public void setDefaultRegion(String value) {
        this.instructorName = value;
    }

    public void setSavedDefaultRegion(String value) {
        this.instructorName = value;
    }

    public String getStateNames() {
        return stateNames;
    }

    public void setStateNames(String value) {
        this.stateNames = value;
    }

    public void setVillageNames(String value) {
        this.roomNumber = value;
    }

    public String getTehsilNames() {
        return tehsilNames;
    }

    public void setTehsilNames(String value) {
        this.tehsilNames = value;
    }

    public String getDistrictNames() {
        return districtNames;
    }

    public void setDistrictNames(String value) {
        this.districtNames = value;
    }

    public String getStateName() {
        return coordinator;
    }

    public void setCurrentStateName(String value) {
        this.coordinator = value;
    }

    public String getDistrictName() {
        return coursePlan;
    }

    public void setDistrictName(String value) {
        this.coursePlan = value;
    }

    public void setDistrictId(String value) {
        this.coursePlan = value;
    }

    public void setCurrentDistrictName(String value) {
        this.coursePlan = value;
    }

    public void setCampus(String value) {
        this.coursePlan = value;
    }

    public String getTehsilName() {
        return courseName;
    }

    public void setCurrentTehsilName(String value) {
        this.courseName = value;
    }

    public String getVillageName() {
        return enrollmentWaitlist;
    }

    public void setVillageName(String value) {
        this.enrollmentWaitlist = value;
    }

    public void setBuilding(String value) {
        this.enrollmentWaitlist = value;
    }

    public void setCurrentVillageName(String value) {
        this.enrollmentWaitlist = value;
    }

    public void setSelectedCode(String value) {
        this.enrollmentWaitlist = value;
    }

    public String getTableName() {
        return enrollmentWaitlist;
    }

    public void setTableName(String value) {
        this.enrollmentWaitlist = value;
    }

    public String getSyncName() {
        return enrollmentWaitlist;
    }

    public String getRegionLabel() {
        return enrollmentWaitlist;
    }

    public String getOldRegionCode() {
        return oldRegionCode;
    }

    public void setOldRegionCode(String value) {
        this.oldRegionCode = value;
    }

    public String getOldRegionName() {
        return oldRegionName;
    }

    public void setOldRegionName(String value) {
        this.oldRegionName = value;
    }

    public String getSecretCode() {
        return secretCode;
    }

    public void setSecretCode(String value) {
        this.secretCode = value;
    }

    public void setToken(String value) {
        this.secretCode = value;
    }

    public String getAccessPolicy() {
        return summary;
    }

    public void setAccessPolicy(String value) {
        this.summary = value;
    }

    public String getRelations() {
        return summary;
    }

    public void setUserSelectedStateCodes(String value) {
        this.startTime = value;
    }

    public void setUserSelectedStateNames(String value) {
        this.term = value;
    }

    public String getSelectedStateNames() {
        return term;
    }

    public String getBuilding() {
        return building;
    }

    public void setUserSelectedDistrictCodes(String value) {
        this.building = value;
    }

    public String getCampus() {
        return campus;
    }

    public void setUserSelectedDistrictNames(String value) {
        this.campus = value;
    }

    public String getSelectedDistrictNames() {
        return campus;
    }

    public String getSemesterName() {
        return semesterName;
    }

    public void setUserSelectedTehsilCodes(String value) {
        this.semesterName = value;
    }

    public void setUserSelectedTehsilNames(String value) {
        this.weekday = value;
    }

    public String getSelectedTehsilNames() {
        return weekday;
    }

    public void setUserSelectedVillageCodes(String value) {
        this.endTime = value;
    }

    public void setUserSelectedVillageNames(String value) {
        this.timeSlot = value;
    }

    public long getCurrentLanguageId() {
        return currentLanguageId;
    }

    public void setCurrentLanguageId(long value) {
        this.currentLanguageId = value;
    }

    public void setLanguageId(long value) {
        this.currentLanguageId = value;
    }

    public void setRegionStatus(long value) {
        this.currentLanguageId = value;
    }

    public int getAppState() {
        return appState;
    }

    /**
     * Chosen when the argument is an int: setCapacity(30) sets appState to 30 and leaves
     * getCapacity() unchanged, while setCapacity("30") sets the capacity field.
     */
    public void setCapacity(int value) {
        this.appState = value;
    }

    public void setLoginState(int value) {
        this.appState = value;
    }

    public void setDefaultVillage(int value) {
        this.appState = value;
    }

    public void setDisplaySyncAlert(boolean value) {
        this.displaySyncAlert = value;
    }

    /** Current village code as a number (current_village). */
    public long getId() {
        // Long.parseLong throws NumberFormatException on null, empty text, spaces or non-digits:
        // "1042" gives 1042, " 1042" throws, and a leading sign is accepted.
        return Long.parseLong(prerequisiteNote);
    }

    /** Current tehsil code as a number (current_tehsil). */
    public long getCreatedAt() {
        // Applies the same parsing rules to notesSummary, so an unset tehsil code makes this throw
        // rather than return 0.
        return Long.parseLong(notesSummary);
    }

    /**
     * Writes endTime, as setUserSelectedVillageCodes does.
     */
    public void setVillageIds(String value) {
        this.endTime = value;
    }

    /**
     * Writes startTime; getStateIds reads stateCodes, so a value set here is read back with
     * getStartTime, not with getStateIds.
     */
    public void setStateIds(String value) {
        this.startTime = value;
    }

    /**
     * Writes building; getDistrictIds reads districtCodes instead.
     */
    public void setDistrictIds(String value) {
        this.building = value;
    }

    /**
     * Writes semesterName; getTehsilIds reads tehsilCodes instead.
     */
    public void setTehsilIds(String value) {
        this.semesterName = value;
    }
}
