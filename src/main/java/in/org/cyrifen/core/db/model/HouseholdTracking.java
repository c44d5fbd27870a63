/*
 * Records, for one household key and one scheme, whether the scheme was applied for and availed,
 * with the matching dates, a document proof string, comments, audit strings and a sync type. It is
 * a plain bean with no lookups or checks. The two flags use getIs/setIs accessor names, and every
 * date is kept as a String, so any format rules live with the code that fills it.
 */
package in.org.cyrifen.core.db.model;

public class HouseholdTracking
{

	private long id;
	/**
	 * hhPId is taken as given; unlike the complaint classes, no setter here derives it from
	 * another identifier.
	 */
	private long hhPId;
	private long schemeId;
	/**
	 * The flags and their dates are set independently; nothing here makes availed imply applied or
	 * ties a date to its flag being true.
	 */
	private boolean isApplied,isAvailed;
	private String appliedDate;
	private String availedDate;
	private String docProof;
	private String comments;
	private String createdBy;
	private String createDate;
	private String updatedBy;
	private String updateDate;
	private int syncType;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public long getHhPId()
	{
		return hhPId;
	}

	public void setHhPId(long hhPId)
	{
		this.hhPId = hhPId;
	}

	public long getSchemeId()
	{
		return schemeId;
	}

	public void setSchemeId(long schemeId)
	{
		this.schemeId = schemeId;
	}

	public void setIsApplied(boolean isApplied)
	{
		this.isApplied = isApplied;
	}

	public boolean getIsApplied()
	{
		return isApplied;
	}

	public void setIsAvailed(boolean isAvailed)
	{
		this.isAvailed = isAvailed;
	}

	public boolean getIsAvailed()
	{
		return isAvailed;
	}

	public String getAppliedDate()
	{
		return appliedDate;
	}

	public void setAppliedDate(String appliedDate)
	{
		this.appliedDate = appliedDate;
	}

	public String getAvailedDate()
	{
		return availedDate;
	}

	public void setAvailedDate(String availedDate)
	{
		this.availedDate = availedDate;
	}

	
	
	public String getDocProof()
	{
		return docProof;
	}

	public void setDocProof(String docProof)
	{
		this.docProof = docProof;
	}

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}

	public String getCreatedBy()
	{
		return createdBy;
	}

	public void setCreatedBy(String createdBy)
	{
		this.createdBy = createdBy;
	}

	public String getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(String createDate)
	{
		this.createDate = createDate;
	}

	public void setUpdatedBy(String updatedBy)
	{
		this.updatedBy = updatedBy;
	}
	public String getUpdatedBy()
	{
		return updatedBy;
	}

	public void setUpdateDate(String updateDate)
	{
		this.updateDate = updateDate;
	}

	public void setSyncType(int syncType)
	{
		this.syncType = syncType;
	}

	public int getSyncType()
	{
		return syncType;
	}

	public String getUpdateDate()
	{
		return updateDate;
	}

	
	
}
