/*
 * Holds a page category's id and name; the id getter is camel-case, but its setter and the name
 * accessors keep underscores.
 */
package in.org.cyrifen.core.db.model;

public class PageCategoryMaster
{

	private long page_category_id;
	private String page_category_name;

	public long getPageCategoryId()
	{
		return page_category_id;
	}

	public void setPage_category_id(long page_category_id)
	{
		this.page_category_id = page_category_id;
	}

	public String getPage_category_name()
	{
		return page_category_name;
	}

	public void setPage_category_name(String page_category_name)
	{
		this.page_category_name = page_category_name;
	}
}
