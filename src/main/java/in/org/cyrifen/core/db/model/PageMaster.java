/*
 * Describes one page: its id, its category id, a link, a name, a mobile action string and an int
 * for_mobile flag. All setters are camel-case, while the getters for link, name, mobile action and
 * for_mobile keep underscores, so any code pairing accessors by name needs both spellings.
 */
package in.org.cyrifen.core.db.model;

public class PageMaster
{

	private long page_id;
	private long page_category_id;
	private String page_link;
	private String page_name;
	private String mobile_action;
	private int for_mobile;

	public long getPageId()
	{
		return page_id;
	}

	public void setPageId(long page_id)
	{
		this.page_id = page_id;
	}

	public long getPageCategoryId()
	{
		return page_category_id;
	}

	public void setPageCategoryId(long page_category_id)
	{
		this.page_category_id = page_category_id;
	}

	public String getPage_link()
	{
		return page_link;
	}

	public void setPageLink(String page_link)
	{
		this.page_link = page_link;
	}

	public String getPage_name()
	{
		return page_name;
	}

	public void setPageName(String page_name)
	{
		this.page_name = page_name;
	}

	public String getMobile_action()
	{
		return mobile_action;
	}

	public void setMobileAction(String mobile_action)
	{
		this.mobile_action = mobile_action;
	}

	public int getFor_mobile()
	{
		return for_mobile;
	}

	public void setForMobile(int for_mobile)
	{
		this.for_mobile = for_mobile;
	}
}
