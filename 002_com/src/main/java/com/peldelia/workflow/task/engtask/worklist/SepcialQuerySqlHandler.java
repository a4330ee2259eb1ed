/*
 * Builds the SQL fragments for special-case worklist queries once and serves them through static
 * getters. initialize opens a connection only to learn the database type, picks the matching
 * fragment array from the workflow configuration, wraps it in a SqlObject and then frees the
 * connection. Every getter reads the shared sql_obj, so initialize must have completed before any
 * of them is called, since sql_obj stays null until then.
 */
package com.peldelia.workflow.task.engtask.worklist;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.config.IWFConfigConst;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.util.DataBaseUtil;

import java.sql.Connection;

public class SepcialQuerySqlHandler {

	private static WFTraceLogger traceLogger = WFTraceLogger
			.getWFTraceLogger(SepcialQuerySqlHandler.class);

	/**
	 * Holds the fragments chosen by initialize; it is written only inside the synchronized block,
	 * before init is set.
	 */
	private static SqlObject sql_obj = null;

	/**
	 * volatile so that a thread that sees init as true also sees the sql_obj written before it; it
	 * is checked once without the lock and again inside it.
	 */
	static volatile boolean init = false;

	public static void initialize() {
		// 已经初始化则返回
		if (init) {
			return;
		}
		Connection conn = null;
		try {
			// 多线程创建的时候
			synchronized (SepcialQuerySqlHandler.class) {
				// 第二次判断是否已经初始化过了
				if (init) {
					return;
				}
				conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
				// 判断数据库的类型
				String type = DataBaseUtil.getDataBaseType(conn);
				// If the type matches none of the branches, cfg stays null and SqlObject keeps
				// every fragment as an empty string.
				String[] cfg = null;
				if (type == "DBTYPE_ORACLE") {
					cfg = WFConfigurationHelper.retrieveWFConfiguration().getExtends4sql(
							IWFConfigConst.DB_TYPE.oracle);
				} else if (type == "DBTYPE_DB2") {
					cfg = WFConfigurationHelper.retrieveWFConfiguration().getExtends4sql(
							IWFConfigConst.DB_TYPE.db2);
				} else if (type == "DBTYPE_SQLSVR") {
					cfg = WFConfigurationHelper.retrieveWFConfiguration().getExtends4sql(
							IWFConfigConst.DB_TYPE.sqlserver);
				} else if (type == "DBTYPE_SYBASE") {
					cfg = WFConfigurationHelper.retrieveWFConfiguration().getExtends4sql(
							IWFConfigConst.DB_TYPE.sybase);
				} else if (type == "DBTYPE_INFORMIX") {
					cfg = WFConfigurationHelper.retrieveWFConfiguration().getExtends4sql(
							IWFConfigConst.DB_TYPE.informix);
				}
				sql_obj = new SqlObject(cfg);
				// Set last, so a failure above leaves init false and a later call tries again.
				init = true;
			}
		} catch (Exception e) {
			traceLogger.log(40000, e);
			// Failures are logged with code 40000 and rethrown unchecked, and the connection is
			// still freed in finally.
			throw new WFRuntimeException(e);
		} finally {
			if (conn != null) {
				try {
					WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
				} catch (Exception e) {
					// A failure to free the connection is only logged, so it does not replace the
					// outcome of the try block.
					traceLogger.log(40000, e);
				}
			}
		}
	}

	protected static String getAfterSelect() {
		return sql_obj.getAfterSelect();
	}

	protected static String getBeforeSelectList() {
		return sql_obj.getBeforeSelectList();
	}

	protected static String getBeforeFrom() {
		return sql_obj.getBeforeFrom();
	}

	protected static String getAfterFrom() {
		return sql_obj.getAfterFrom();
	}

	protected static String getBeforeWhere() {
		return sql_obj.getBeforeWhere();
	}

	protected static String getAfterWhere() {
		return sql_obj.getAfterWhere();
	}

	protected static String getBeforeOrderBy() {
		return sql_obj.getBeforeOrderBy();
	}

	protected static String getAfterOrderBy() {
		return sql_obj.getAfterOrderBy();
	}

	protected static String getEnd() {
		return sql_obj.getEnd();
	}
}
