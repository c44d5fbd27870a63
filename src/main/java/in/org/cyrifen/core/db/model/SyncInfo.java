/*
 * Holds sync bookkeeping for one table: its name, the last sync value as a String, a data id, the
 * last temporary unique id and a village code string. It is a plain bean with no defaults beyond
 * Java's null and 0.
 */
package in.org.cyrifen.core.db.model;

public class SyncInfo
{
	private  String tableName;
	private  String lastSync;
	private  int dataID;
	private int lastTempUniqueId;
	
	private String villageCodes;


	public String getVillageCodes() {
		return villageCodes;
	}


	public void setVillageCodes(String villageCodes) {
		this.villageCodes = villageCodes;
	}


	public int getLastTempUniqueId() {
		return lastTempUniqueId;
	}


	public void setLastTempUniqueId(int lastTempUniqueId) {
		this.lastTempUniqueId = lastTempUniqueId;
	}


	public int getDataID() {
		return dataID;
	}


	public void setDataID(int dataID) {
		this.dataID = dataID;
	}


	public String getTableName()
	{
		return tableName;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public String getLastSync()
	{
		return lastSync;
	}

	public void setLastSync(String lastSync)
	{
		this.lastSync = lastSync;
	}

}
