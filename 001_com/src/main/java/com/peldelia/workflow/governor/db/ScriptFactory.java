/*
 * Picks the Script subclass for a database type name, comparing the trimmed name case-sensitively
 * with the WFInstallScript constants. Null or unmatched names fall back to OraScript, so " MySql "
 * gives MySqlScript but "mysql" gives OraScript.
 */
package com.peldelia.workflow.governor.db;

public  class ScriptFactory {

	public static Script getScript(String dbType){
		if(dbType==null) return new OraScript();
		dbType = dbType.trim();
		if(WFInstallScript.DBTYPE_ORACLE.equals(dbType))
			return new OraScript();
		else if(WFInstallScript.DBTYPE_MSSQL.equals(dbType))
			return new SQLServerScript();
		else if(WFInstallScript.DBTYPE_DB2.equals(dbType))
			return new DB2Script();
		else if(WFInstallScript.DBTYPE_SYBASE.equals(dbType))
			return new SybaseScript();
		else if(WFInstallScript.DBTYPE_INFORMIX.equals(dbType))
			return new InformixScript();
		else if(WFInstallScript.DBTYPE_MYSQL.equals(dbType))
			return new MySqlScript();
		return new OraScript();
	}
}
