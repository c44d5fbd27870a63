/*
 * Models one scheme: ids, flags for the levels it applies at, a state code, date strings, audit
 * strings, applied/availed/eligible status with Calendar dates, and a UI flag for whether its
 * description is open. Four getters, for name, description, department and document, are
 * localised. Each builds a filter of the scheme id and the current language id, asks
 * SchemeLangRelationDao for matching rows and reads one field of the first row. It falls back to
 * the stored field only when no row matches, and the other accessors are plain.
 */
package in.org.cyrifen.core.db.model;

import app.household.SchemeLangRelationDao;
import app.model.Shipment;
import in.org.cyrifen.core.db.controller.UserController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class SchemesMaster {

	private int scID;
	private String name;
	private int bhID;
	private String grNo;
	/**
	 * These status flags and their Calendar dates are set independently; nothing here ties a date
	 * to its flag.
	 */
	private boolean isApplied,isAvailed,isEligible;
	private Calendar appliedDate,availedDate;

	/**
	 * The four level flags are separate booleans; the class does not keep them mutually exclusive.
	 */
	private boolean hhLevel;
	private boolean indLevel;
	private boolean countryLevel;
	private boolean stateLevel;
	private String shortCodes;
	private String description;
	private long stateCode;
	private String parentID;
	private String startDate;
	private String endDate;
	private String createBy;
	private String updateBy;
	private String createDate;
	private String updateDate;
	private String department;
	private String document;
	private int syncType;
	private String condition;
/**
 * isDescriptionOpen is plain state with no link to the localised description getter.
 */
private boolean isDescriptionOpen;
	public boolean isDescriptionOpen()
	{
		return isDescriptionOpen;
	}

	public void setDescriptionOpen(boolean isDescriptionOpen)
	{
		this.isDescriptionOpen = isDescriptionOpen;
	}

	public Calendar getAppliedDate()
	{
		return appliedDate;
	}
	public void setAppliedDate(Calendar appliedDate)
	{
		this.appliedDate = appliedDate;
	}
	public Calendar getAvailedDate()
	{
		return availedDate;
	}
	public void setAvailedDate(Calendar availedDate)
	{
		this.availedDate = availedDate;
	}
	public boolean getIsApplied()
	{
		return isApplied;
	}
	public void setIsApplied(boolean isApplied)
	{
		this.isApplied = isApplied;
	}
	public boolean getIsAvailed()
	{
		return isAvailed;
	}
	public void setIsAvailed(boolean isAvailed)
	{
		this.isAvailed = isAvailed;
	}
	public boolean isEligible()
	{
		return isEligible;
	}
	public void setEligible(boolean isEligible)
	{
		this.isEligible = isEligible;
	}
	public int getScID() {
		return scID;
	}
	public void setScID(int scID) {
		this.scID = scID;
	}
	/**
	 * Example: scID 5 and language id 2 give the filter {sc_id="5", l_id="2"}. If the DAO returns
	 * rows, the first row's getTrackingNumber() is the name; otherwise the stored name is
	 * returned. Each call runs a fresh query, and once a row exists, setName has no visible effect
	 * on this getter.
	 */
	public String getName() {
		HashMap<String, String> conditionForSchemeLangRelation = new HashMap<>();
		conditionForSchemeLangRelation.put("sc_id", String.valueOf(getScID()));
		conditionForSchemeLangRelation.put("l_id", String.valueOf(UserController.getLanguageId()));
		ArrayList<Shipment> schemeMasterLangRelations = SchemeLangRelationDao.getInstance().findByFilter(conditionForSchemeLangRelation);

		// Only the first row is read, so if several rows match the pair, whichever the DAO lists
		// first wins.
		return schemeMasterLangRelations.size() > 0 ? schemeMasterLangRelations.get(0).getTrackingNumber() : this.name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public int getBhID() {
		return bhID;
	}
	public void setBhID(int bhID) {
		this.bhID = bhID;
	}
	public String getGrNo()
	{
		return grNo;
	}
	public void setGrNo(String grNo)
	{
		this.grNo = grNo;
	}
	public boolean isHhLevel() {
		return hhLevel;
	}
	public void setHhLevel(boolean hhLevel) {
		this.hhLevel = hhLevel;
	}
	public boolean isIndLevel() {
		return indLevel;
	}
	public void setIndLevel(boolean indLevel) {
		this.indLevel = indLevel;
	}
	public boolean isCountryLevel() {
		return countryLevel;
	}
	public void setCountryLevel(boolean countryLevel) {
		this.countryLevel = countryLevel;
	}
	public boolean isStateLevel() {
		return stateLevel;
	}
	public void setStateLevel(boolean stateLevel) {
		this.stateLevel = stateLevel;
	}
	public String getShortCodes() {
		return shortCodes;
	}
	public void setShortCodes(String shortCodes) {
		this.shortCodes = shortCodes;
	}
	/**
	 * Same filter as getName, but the value comes from getCarrier() of the first row; with no row,
	 * the stored description is returned.
	 */
	public String getDescription() {
		HashMap<String, String> conditionForSchemeLangRelation = new HashMap<>();
		conditionForSchemeLangRelation.put("sc_id", String.valueOf(getScID()));
		conditionForSchemeLangRelation.put("l_id", String.valueOf(UserController.getLanguageId()));
		ArrayList<Shipment> schemeMasterLangRelations = SchemeLangRelationDao.getInstance().findByFilter(conditionForSchemeLangRelation);

		return schemeMasterLangRelations.size() > 0 ? schemeMasterLangRelations.get(0).getCarrier() : this.description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * stateCode is a long, while scID and bhID are ints and parentID is a String, which matters
	 * when matching these against other records.
	 */
	public long getStateCode() {
		return stateCode;
	}
	public void setStateCode(long stateCode) {
		this.stateCode = stateCode;
	}
	public String getParentID() {
		return parentID;
	}
	public void setParentID(String parentID) {
		this.parentID = parentID;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getCreateBy() {
		return createBy;
	}
	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}
	public String getUpdateBy() {
		return updateBy;
	}
	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * Same filter again, reading getOrigin() from the first row and falling back to the stored
	 * department.
	 */
	public String getDepartment() {
		HashMap<String, String> conditionForSchemeLangRelation = new HashMap<>();
		conditionForSchemeLangRelation.put("sc_id", String.valueOf(getScID()));
		conditionForSchemeLangRelation.put("l_id", String.valueOf(UserController.getLanguageId()));
		ArrayList<Shipment> schemeMasterLangRelations = SchemeLangRelationDao.getInstance().findByFilter(conditionForSchemeLangRelation);

		return schemeMasterLangRelations.size() > 0 ? schemeMasterLangRelations.get(0).getOrigin() : this.department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}

	/**
	 * Same filter again, reading getDestination() from the first row; reading name, description,
	 * department and document together costs four separate queries.
	 */
	public String getDocument() {
		HashMap<String, String> conditionForSchemeLangRelation = new HashMap<>();
		conditionForSchemeLangRelation.put("sc_id", String.valueOf(getScID()));
		conditionForSchemeLangRelation.put("l_id", String.valueOf(UserController.getLanguageId()));
		ArrayList<Shipment> schemeMasterLangRelations = SchemeLangRelationDao.getInstance().findByFilter(conditionForSchemeLangRelation);

		return schemeMasterLangRelations.size() > 0 ? schemeMasterLangRelations.get(0).getDestination() : this.document;
	}
	public void setDocument(String document) {
		this.document = document;
	}


	/**
	 * Unlike the four localised getters, condition is returned as stored, with no language lookup.
	 */
	public String getCondition() {
		return condition;
	}
	public void setCondition(String Condition) {
		this.condition = Condition;
	}



	public int getSyncType()
	{
		return syncType;
	}

	public void setSyncType(int syncType)
	{
		this.syncType = syncType;
	}
}
