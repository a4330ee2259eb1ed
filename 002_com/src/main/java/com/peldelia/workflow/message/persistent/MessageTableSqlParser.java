/*
 * Loads SQL templates for message tables from the classpath resource message-table-sql.xml and
 * turns them into ready-to-run statements for a given database type and table name. getInstance
 * builds one shared parser on first use, and its constructor parses the XML into sqlMap. The gen
 * methods then look up the database type's MsgTableSql and put the caller's table name into each
 * template. When the database type or the template is absent, they return null.
 */
package com.peldelia.workflow.message.persistent;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 用来生成不同数据库的messageTable的创建语句
 */
public class MessageTableSqlParser {
	/**
	 * Placeholder that replaceSql swaps for the real table name, e.g. "CREATE TABLE %TABLENAME%"
	 * with "apimessage_a" becomes "CREATE TABLE apimessage_a".
	 */
	public static final String VAR_TABLE_NAME = "%TABLENAME%";
	
	private static MessageTableSqlParser INSTANCE = null;
	private static Object lock = new Object();
	/**
	 * Keyed by each sqlList element's dbType attribute; if two sqlList elements share a dbType,
	 * the one parsed later replaces the earlier.
	 */
	private HashMap<String, MsgTableSql> sqlMap = new HashMap<String, MsgTableSql>(8);
	private Document dom = null;
	
	private MessageTableSqlParser(){
		try {
			// A parse failure is rethrown as WFRuntimeException, so getInstance throws and
			// INSTANCE stays null; a later call parses again.
			this.dom = XML.parseStreamWithEncode(MessageTableSqlParser.class,"message-table-sql.xml", "utf-8");
			this.parsDom();
		} catch (XMLException e) {
			throw new WFRuntimeException(e);
		}
	}
	
	private void parsDom(){
		// Each sqlList child of the root gets its own MsgTableSql holder.
		List list = XML.getChildElements(this.dom.getDocumentElement(), "sqlList");
		for(Iterator iterator = list.iterator();iterator.hasNext();){
			MsgTableSql msgSql = new MsgTableSql();
			Element sqlList = (Element) iterator.next();
			String dbType = sqlList.getAttribute("dbType");
			List sqls = XML.getChildElements(sqlList, "sql");
			for(Iterator iterator2 = sqls.iterator();iterator2.hasNext();){
				Element sqlE = (Element) iterator2.next();
				String sqlType = sqlE.getAttribute("type");
				String sqlValue = XML.getNodeValue(sqlE);
				// A repeated create-table or create-table_executor keeps only the last value,
				// index templates accumulate in document order, and other type values are ignored.
				if("create-table".equals(sqlType)){
					msgSql.setCreateTableSql(sqlValue);
				}else if("create-index".equals(sqlType)){
					msgSql.getCreateIndexSql().add(sqlValue);
				}else if("create-table_executor".equals(sqlType)){
					msgSql.setCreateExecutorTableSql(sqlValue);
				}
				// Registered inside the inner loop, so a sqlList with no sql children never
				// appears in the map.
				this.sqlMap.put(dbType, msgSql);
			}
		}
	}
	
	public static void main(String[] args) {
		// Prints the Oracle create-table statement and index statements for a sample table name.
		String sql = MessageTableSqlParser.getInstance().genCreateTableSql("DBTYPE_ORACLE", "apimessage_a");
		System.out.println(sql);
		List<String> sqls = MessageTableSqlParser.getInstance().genCreateIndexSql("DBTYPE_ORACLE", "apimessage_a");
		for (String string : sqls) {
			System.out.println(string);
		}
	}
	
	public static MessageTableSqlParser getInstance (){
		if(INSTANCE == null){
			synchronized (lock) {
				if(INSTANCE == null){
					INSTANCE = new MessageTableSqlParser();
				}
			}
		}
		return INSTANCE;
	}
	
	public String genCreateTableSql(String dbtype , String tableName){
		MsgTableSql sqlValue = this.sqlMap.get(dbtype);
		if(sqlValue == null){
			return null;
		}
		String createSql = sqlValue.getCreateTableSql();
		if(createSql == null){
			return null;
		}
		
		createSql = this.replaceSql(createSql,tableName);
		
		return createSql;
	}
	
	public String genCreateExecutorTableSql(String dbtype , String tableName){
		MsgTableSql sqlValue = this.sqlMap.get(dbtype);
		if(sqlValue == null){
			return null;
		}
		String createSql = sqlValue.getCreateExecutorTableSql();
		if(createSql == null){
			return null;
		}
		
		createSql = this.replaceSql(createSql,tableName);
		
		return createSql;
	}
	
	/**
	 * Returns null for an unknown database type, and an empty list when that type defines no index
	 * templates.
	 */
	public List<String> genCreateIndexSql(String dbtype , String tableName){
		List<String> createSql = new ArrayList<String>();
		MsgTableSql sqlValue = this.sqlMap.get(dbtype);
		if(sqlValue == null){
			return null;
		}
		List<String> createIndexSqlList = sqlValue.getCreateIndexSql();
		if(createIndexSqlList == null){
			return null;
		}
		
		for (String sql : createIndexSqlList) {
			createSql.add(this.replaceSql(sql,tableName));
		}		
		return createSql;
	}
	
	private String replaceSql(String sourceSql,String tableName){
		return StringUtil.replaceStr(sourceSql,
				VAR_TABLE_NAME, tableName);
	}
	
	public static class MsgTableSql{
		private String createTableSql = null ;
		private String createExecutorTableSql = null ;
		private List<String> createIndexSql = new ArrayList<String>();
		public String getCreateTableSql() {
			return createTableSql;
		}
		public String getCreateExecutorTableSql() {
			return this.createExecutorTableSql;
		}
		public void setCreateExecutorTableSql(String sqlValue) {
			this.createExecutorTableSql = sqlValue;
		}
		public void setCreateTableSql(String createTableSql) {
			this.createTableSql = createTableSql;
		}
		public List<String> getCreateIndexSql() {
			return createIndexSql;
		}
		
		/**
		 * The placeholder is not replaced here; callers must substitute the table name themselves.
		 */
		public String getDropTableSql(){
			String dropTableSql = " DROP TABLE %TABLENAME%";
			return dropTableSql;
		}
	}
}
