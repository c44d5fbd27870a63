/*
 * Carries one complaint raised for a household against a scheme, with its text, resolution flag,
 * audit strings, sync type and an optional certificate photo. Its one piece of behaviour is in
 * setHhId, which fills the numeric household key from HouseholdMasterController when that key is
 * not yet positive. The order in which a loader calls setHhPId and setHhId therefore decides which
 * value wins.
 */
package in.org.cyrifen.core.db.model;

import in.org.cyrifen.core.db.controller.HouseholdMasterController;

public class HouseholdEntitlementComplaint
{
	private long complaintId;
	private String hhId;
	private long hhPId,schemeId;
	private String complaintDate;
	private String complaintDescription;
	private boolean isResolved;
	private String createdBy;
	private String updatedBy;
	private String createDate;
	private String updateDate;
	private int syncType;
	private String schemeName;
	private long grievanceId;
	/**
	 * The setter keeps the array it is given, not a copy, so later changes to that array show
	 * through here.
	 */
	private byte[] certificatePhoto;

	public long getHhPId()
	{
		return hhPId;
	}

	public void setHhPId(long hhPId)
	{
		this.hhPId = hhPId;
	}

	public byte[] getCertificatePhoto()
	{
		return certificatePhoto;
	}

	public void setCertificatePhoto(byte[] certificatePhoto)
	{
		this.certificatePhoto = certificatePhoto;
	}

	public long getGrievanceId()
	{
		return grievanceId;
	}

	public void setGrievanceId(long grievanceId)
	{
		this.grievanceId = grievanceId;
	}

	public String getSchemeName()
	{
		return schemeName;
	}

	public void setSchemeName(String schemeName)
	{
		this.schemeName = schemeName;
	}

	public int getSyncType()
	{
		return syncType;
	}

	public void setSyncType(int syncType)
	{
		this.syncType = syncType;
	}

	public long getComplaintId()
	{
		return complaintId;
	}

	public void setComplaintId(long complaint_id)
	{
		this.complaintId = complaint_id;
	}

	public long getSchemeId()
	{
		return schemeId;
	}

	public void setSchemeId(long scheme_id)
	{
		this.schemeId = scheme_id;
	}

	public String getHhId()
	{
		return hhId;
	}

	public void setHhId(String hhId)
	{
		this.hhId = hhId;
		// A fresh object has hhPId 0, so the first setHhId runs the lookup. Calling setHhPId(42)
		// first skips it, while calling setHhPId afterwards overwrites whatever the lookup
		// returned.
		if (hhPId <= 0)
			hhPId = HouseholdMasterController.getInstance().getHHPId(this.hhId);
	}

	public String getComplaintDate()
	{
		return complaintDate;
	}

	public void setComplaintDate(String complaint_date)
	{
		this.complaintDate = complaint_date;
	}

	public String getComplaintDescription()
	{
		return complaintDescription;
	}

	public void setComplaintDescription(String complaint_description)
	{
		this.complaintDescription = complaint_description;
	}

	public boolean isResolved()
	{
		return isResolved;
	}

	public void setResolved(boolean is_resolved)
	{
		this.isResolved = is_resolved;
	}

	public String getCreatedBy()
	{
		return createdBy;
	}

	public void setCreatedBy(String created_by)
	{
		this.createdBy = created_by;
	}

	public String getUpdatedBy()
	{
		return updatedBy;
	}

	public void setUpdatedBy(String updated_by)
	{
		this.updatedBy = updated_by;
	}

	public String getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(String create_date)
	{
		this.createDate = create_date;
	}

	public String getUpdateDate()
	{
		return updateDate;
	}

	public void setUpdateDate(String update_date)
	{
		this.updateDate = update_date;
	}
}
