/*
 * Holds a mapped table's name, an optional history table name and the DatabaseMap it belongs to,
 * with equals and hashCode built from those values.
 */
package com.peldelia.workflow.service.persistence.map;

public class TableMap {

	private String tableName = null;

	private String historyTableName = null;

	private DatabaseMap databaseMap = null;

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != getClass())
			return false;
		TableMap tableMap = (TableMap) obj;
		// Equality looks only at the table name and the database map; both must be non-null on
		// this instance, since equals is invoked on them.
		if ((!tableName.equals(tableMap.tableName)) || (!databaseMap.equals(tableMap.databaseMap)))
			return false;
		return true;
	}

	/**
	 * @return Returns the databaseMap.
	 */
	public DatabaseMap getDatabaseMap() {
		return databaseMap;
	}

	/**
	 * @param databaseMap The databaseMap to set.
	 */
	public void setDatabaseMap(DatabaseMap databaseMap) {
		this.databaseMap = databaseMap;
	}

	/**
	 * @return Returns the tableName.
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param newName The tableName to set.
	 */
	public void setTableName(String newName) {
		tableName = newName;
	}

	public void setHistoryTableName(String historyName) {
		historyTableName = historyName;
	}

	public String getHistoryTableName() {
		return historyTableName;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// The history name is added only when it is non-null and non-empty; otherwise the result
		// is tableName.hashCode() plus databaseMap.hashCode().
		if (historyTableName != null && historyTableName.length() > 0) {
			return tableName.hashCode() + historyTableName.hashCode() + databaseMap.hashCode();
		}
		return tableName.hashCode() + databaseMap.hashCode();
	}

}
