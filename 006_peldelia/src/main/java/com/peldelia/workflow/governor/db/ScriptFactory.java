/*
 * Picks the SQL script dialect for a database type name by comparing the trimmed name, ignoring
 * case, against WFInstallScript's type constants. A null name or any unmatched name falls back to
 * the Oracle script.
 */
package com.peldelia.workflow.governor.db;

public class ScriptFactory {
	public static Script getScript(String dbType){

		if(dbType==null){
			return new OraScript();
		}
		// Trimming first lets e.g. " MySQL " match the MySQL constant.
		dbType = dbType.trim();
		if(WFInstallScript.DBTYPE_ORACLE.equalsIgnoreCase(dbType)){
			return new OraScript();
		}
		if(WFInstallScript.DBTYPE_MSSQL.equalsIgnoreCase(dbType)){
			return new SQLServerScript();
		}
		if(WFInstallScript.DBTYPE_DB2.equalsIgnoreCase(dbType)){
			return new DB2Script();
		}
		if(WFInstallScript.DBTYPE_SYBASE.equalsIgnoreCase(dbType)){
			return new SybaseScript();
		}
		if(WFInstallScript.DBTYPE_INFORMIX.equalsIgnoreCase(dbType)){
			return new InformixScript();
		}
		if(WFInstallScript.DBTYPE_MYSQL.equalsIgnoreCase(dbType)){
			return new MySqlScript();
		}
		return new OraScript();
	}
}
