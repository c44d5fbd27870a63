/*
 * Carries one complaint raised for an individual against a scheme, mirroring the household
 * complaint with an individual key, a display name and a scheme name. setEcId fills indPId from
 * IndividualMasterController.getPidByEcId when indPId is not yet positive. Loaders that already
 * know the numeric key should therefore call setIndPId before setEcId.
 */
package in.org.cyrifen.core.db.model;

import app.household.IndividualMasterController;

public class IndEntitlementComplaint
{
	private long complaintId;
	private String ecId;
	private long indPId,schemeId;
	private String complaintDate;
	private String complaintDescription;
	private boolean isResolved;
	private String createdBy;
	private String updatedBy;
	private String createDate;
	private String updateDate;
	private int syncType;
	/**
	 * certificatePhoto holds whatever array the setter received, without a copy; grievanceId is a
	 * plain long with 0 as its unset value.
	 */
	private byte[] certificatePhoto;
	private long grievanceId;
	/**
	 * indName and schemeName are only stored here; nothing derives them from indPId or schemeId,
	 * so they stay null unless a loader sets them.
	 */
	private String indName,schemeName;

	public long getIndPId()
	{
		return indPId;
	}

	public void setIndPId(long indPId)
	{
		this.indPId = indPId;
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

	public String getIndName()
	{
		return indName;
	}

	public String getSchemeName()
	{
		return schemeName;
	}

	public void setSchemeName(String schemeName)
	{
		this.schemeName = schemeName;
	}

	public void setIndName(String indName)
	{
		this.indName = indName;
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

	public void setSchemeId(long scheme_id)
	{
		this.schemeId = scheme_id;
	}

	public long getSchemeId()
	{
		return schemeId;
	}

	public void setEcId(String ecId)
	{
		this.ecId = ecId;
		// Example: on a new object indPId is 0, so setEcId("E1") triggers the lookup, but if
		// setIndPId(7) ran first then 7 is kept. The lookup runs only at this point, so changing
		// ecId later while indPId is positive leaves the old key in place.
		if (indPId <= 0)
			indPId = IndividualMasterController.getInstance().getPidByEcId(ecId);

	}

	public String getEcId()
	{
		return ecId;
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
