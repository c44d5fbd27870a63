/*
 * Holds one household record as a Serializable bean: identifiers, the state, district, tehsil and
 * village codes as longs, and create/update audit strings. The four name getters turn the matching
 * code into its decimal string and ask a singleton lookup for the name on every call. Names are
 * therefore derived rather than stored, and only the code fields travel with serialized copies.
 */
package in.org.cyrifen.core.db.model;

import app.household.DistrictMasterTable;
import app.household.StateMasterDao;
import app.household.TehsilTable;
import app.household.VillageMasterDao;

import java.io.Serializable;

public class HHMaster implements Serializable
{
	private String hhId;
	private String indnames;
	private String indIds;

	/**
	 * hhPId and parentHHPid are separate longs that stay 0 until set; nothing in this class links
	 * one to the other.
	 */
	private long hhPId,parentHHPid;
	private String tin;
	/**
	 * The four area codes below feed the name getters further down; a code left unset is 0 and is
	 * looked up as "0".
	 */
	private long stateCode;
	private long districtCode;
	private long tehsilCode;
	private long villageCode;

	private String createDate;
	private String createBy;
	private String updateBy;
	private String updateDate;
	private int syncType;

	public long getParentHHPid() {
		return parentHHPid;
	}

	public void setParentHHPid(long parentHHPid) {
		this.parentHHPid = parentHHPid;
	}

	public String getIndnames() {
		return indnames;
	}

	public void setIndnames(String indnames) {
		this.indnames = indnames;
	}

	public String getIndIds() {
		return indIds;
	}

	public void setIndIds(String indIds) {
		this.indIds = indIds;
	}

	public long getHhPId() {
		return hhPId;
	}

	

	public void setHhPId(long pid) {
		hhPId = pid;
	}

	public int getSyncType()
	{
		return syncType;
	}
	
	

	public void setSyncType(int syncType)
	{
		this.syncType = syncType;
	}

	public String getHhId() {
		return hhId;
	}

	public void setHhId(String hhId) {
		this.hhId = hhId;

	}

	public String getTin() {
		return tin;
	}

	public void setTin(String tin) {
		this.tin = tin;
	}


	public long getStateCode() {
		return stateCode;
	}

	public void setStateCode(long stateCode) {
		this.stateCode = stateCode;
	}

	public long getDistrictCode() {
		return districtCode;
	}

	public void setDistrictCode(long districtCode) {
		this.districtCode = districtCode;
	}

	public long getTehsilCode() {
		return tehsilCode;
	}

	public void setTehsilCode(long tehsilCode) {
		this.tehsilCode = tehsilCode;
	}

	public long getVillageCode() {
		return villageCode;
	}

	public void setVillageCode(long villageCode) {
		this.villageCode = villageCode;
	}

	/**
	 * Example: stateCode 27 becomes the key "27" for StateMasterDao. Each call repeats the lookup,
	 * so a caller that shows the same name many times may keep the result instead of calling
	 * again.
	 */
	public String getStateName() {
		return StateMasterDao.getInstance().getStateName(Long.toString(getStateCode()));
	}
	public String getVillageName() {
		return VillageMasterDao.getInstance().getNameByCode(Long.toString(getVillageCode()));
	}
	public String getTehsilName() {
		return TehsilTable.getInstance().getNameByCode(Long.toString(getTehsilCode()));
	}
	public String getDistrictName() {
		return DistrictMasterTable.getInstance().getNameByCode(Long.toString(getDistrictCode()));
	}

	public String getCreateBy()
	{
		return createBy;
	}

	public void setCreateBy(String createBy)
	{
		this.createBy = createBy;
	}

	public String getUpdateBy()
	{
		return updateBy;
	}

	public void setUpdateBy(String updateBy)
	{
		this.updateBy = updateBy;
	}

	public String getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(String createDate)
	{
		this.createDate = createDate;
	}

	public String getUpdateDate()
	{
		return updateDate;
	}

	public void setUpdateDate(String updateDate)
	{
		this.updateDate = updateDate;
	}
}
