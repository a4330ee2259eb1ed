/*
 * Loads the database-specific SQL fragments used to wrap work-list queries, then serves them
 * through static getters. initialize borrows a connection, detects the database type, fetches the
 * matching nine-entry fragment array from the workflow configuration and keeps it in a static
 * SqlObject. Every getter only reads that field, so initialize must have completed before any
 * getter is called; until then sql_obj is null.
 */
package com.peldelia.workflow.engtask.worklist;

import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.config.IWFConfiguration;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.util.DataBaseUtil;

import java.sql.Connection;

/**
 * 用来处理获取当前处理人需要进行特殊sql替换的类,目前支持oracle db2 sqlserver sybase informix
 */
public class SepcialQuerySqlHandler {
	private static SqlObject sql_obj = null;
	/**
	 * Set only after sql_obj is assigned; a failed initialize leaves it false, so the next call
	 * tries again.
	 */
	static boolean init = false;
	
	public static void initialize() {
		
		
		// Fast path without locking; the check is repeated inside the lock so that threads racing
		// here load the configuration only once.
		if(init){return;}
		Connection conn = null;
		try{
			synchronized (SepcialQuerySqlHandler.class) {
				if(init){return;}
				DataAccessService das = ServiceFactory.getDataAccessService();
				conn = das.getDBConnection();
				String type = DataBaseUtil.getDataBaseType(conn);
				String[] cfg = null;
				//查找数据库配置信息
				if (type == "DBTYPE_ORACLE"){
					cfg = WFConfigurationHelper.retrieveWFConfiguration().getExtends4sql(IWFConfiguration.DB_TYPE.oracle);
				}else if(type == "DBTYPE_DB2"){
					cfg = WFConfigurationHelper.retrieveWFConfiguration().getExtends4sql(IWFConfiguration.DB_TYPE.db2);
				}else if(type == "DBTYPE_SQLSVR"){
					cfg = WFConfigurationHelper.retrieveWFConfiguration().getExtends4sql(IWFConfiguration.DB_TYPE.sqlserver);
				}else if(type == "DBTYPE_SYBASE"){
					cfg = WFConfigurationHelper.retrieveWFConfiguration().getExtends4sql(IWFConfiguration.DB_TYPE.sybase);
				}else if(type == "DBTYPE_INFORMIX"){
					cfg = WFConfigurationHelper.retrieveWFConfiguration().getExtends4sql(IWFConfiguration.DB_TYPE.informix);
				}
				// If the type matched none of the five branches, cfg stays null and SqlObject
				// keeps every fragment as an empty string, so queries get no extra text.
				sql_obj = new SqlObject(cfg);
				init = true;
			}
		}catch(Exception e){
			// Failures are logged and rethrown unchecked, so callers get a WFRuntimeException and
			// init stays false.
			WFTraceLogger.getWFTraceLogger(SepcialQuerySqlHandler.class).log(40000, e);
			throw new WFRuntimeException(e);
		}finally{
			if (conn != null) {
				try {
					// The connection is needed only for type detection and is returned here; a
					// failure to free it is logged but does not replace the outcome above.
					ServiceFactory.getDataAccessService().freeDBConnection(conn);
				} catch (Exception e) {
					WFTraceLogger.getWFTraceLogger(SepcialQuerySqlHandler.class).log(40000, e);
				}
			}
		}
	}
	
	/**
	 * 获取select之后的语句;
	 * @return
	 */
	protected static String getAfterSelect(){
		return sql_obj.getAfterSelect();
	}
	
	/**
	 * 获取select字段列表之前的语句
	 * @return
	 */
	protected static String getBeforeSelectList(){
		return sql_obj.getBeforeSelectList();
	}
	
	/**
	 * 获取from之前的字段
	 * @return
	 */
	protected static String getBeforeFrom(){
		return sql_obj.getBeforeFrom();
	}
	
	/**
	 * 获取from之后的字段
	 * @return
	 */
	protected static String getAfterFrom(){
		return sql_obj.getAfterFrom();
	}
	
	/**
	 * 获取where之前的字段
	 * @return
	 */
	protected static String getBeforeWhere(){
		return sql_obj.getBeforeWhere();
	}
	
	/**
	 * 获取where之后的字段
	 * @return
	 */
	protected static String getAfterWhere(){
		return sql_obj.getAfterWhere();
	}
	
	/**
	 * 获取orderby语句之前的字段
	 * @return
	 */
	protected static String getBeforeOrderBy(){
		return sql_obj.getBeforeOrderBy();
	}
	
	/**
	 * 获取orderby语句之后的字段
	 * @return
	 */
	protected static String getAfterOrderBy(){
		return sql_obj.getAfterOrderBy();
	}
	
	/**
	 * 获取语句最后的字段
	 * @return
	 */
	protected static String getEnd(){
		return sql_obj.getEnd();
	}
	
	
}
