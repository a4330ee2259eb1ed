/*
 * Turns a workflow query criteria into a generated SQL query once, in the constructor, and then
 * serves its clauses, columns and bind parameters from that stored query. The constructor borrows
 * a database connection and opens a DAS session on it. It builds the query from either the given
 * DAS criteria or the criteria's data object, then releases the session and the connection before
 * returning. Each accessor only reads the stored query or the table name and alias split from its
 * FROM clause, so no accessor touches the database.
 */
package com.peldelia.workflow.task.service.sqlcond;

import com.allavan.das.entity.DASManager;
import com.allavan.das.entity.IDASCriteria;
import com.peldelia.ext.das.entity.IDASSessionExt;
import com.peldelia.ext.das.entity.ISqlQuery;
import com.peldelia.workflow.api.WFQueryCriteria;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.task.api.sqlparser.IDataObjectSqlParser;

import java.sql.Connection;

/**
 * @see <code>IDataObjectSqlParser</code>
 */
public class DataObjectSqlParserImpl implements IDataObjectSqlParser {

	private static WFTraceLogger traceLog = WFTraceLogger.getWFTraceLogger(DataObjectSqlParserImpl.class);
	/**
	 * Holds the FROM text split on single spaces, with element 0 the table name and element 1 the
	 * alias, so "TABLE1 T1" gives ["TABLE1","T1"]. getTableAlias needs the FROM text to carry a
	 * space-separated alias, because a single word yields a one-element array.
	 */
	private String[] tableAndAlias = new String[2];

	/**
	 * Generated query built in the constructor; every accessor except the table name and alias
	 * getters delegates to it.
	 */
	private ISqlQuery sq = null;

	public DataObjectSqlParserImpl(WFQueryCriteria criteria) {
		// 直接在此处从数据源获取SQL
		Connection conn = null;
		IDASSessionExt session = null;
		try {
			conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();

			// The cast needs the session implementation to also provide IDASSessionExt; a
			// ClassCastException here is caught below and wrapped like any other failure.
			session = (IDASSessionExt) DASManager.createDasSession(conn);
			IDASCriteria criteriaObject = null;
			// Explicit DAS criteria take precedence; only when they are absent is the criteria's
			// data object converted, using the same session.
			if (criteria.getCriteria() != null) {
				criteriaObject = criteria.getCriteria();
			} else {
				criteriaObject = DASManager.queryForm2DASCriteria(criteria.getDataObject(), session);
			}
			sq = session.generateSqlQuery(criteriaObject);
			tableAndAlias = sq.getFrom().split(" ");// 源
		} catch (Exception e) {
			// Any failure, including the cast or query generation, leaves the constructor as an
			// unchecked exception, while the finally block still releases the session and
			// connection.
			throw new WFRuntimeException(e);
		} finally {
			// 关闭Session
			try {
				// The session is closed before the connection is returned, and a close failure is
				// only logged, so the connection release below still runs.
				if (session != null) {
					session.close();
				}
			} catch (Exception e) {
				traceLog.log(40000, e);
			}
			if (conn != null) {
				// Release failures are caught as Throwable and logged, so they never replace an
				// exception thrown from the try block.
				try {
					WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
				} catch (Throwable e) {
					traceLog.log(40000, e);
				}
			}
		}
	}

	/**
	 * 获取结果集分组子句
	 * 
	 * @return
	 */
	public String getGroupBy() {
		return sq.getGroupBy();
	}

	/**
	 * 获取结果集排序子句
	 * 
	 * @return
	 */
	public String getOrderBy() {
		return sq.getOrderBy();
	}

	/**
	 * 获得参数类型
	 * 
	 * @return
	 */
	public int[] getParaTypes() {
		return sq.getParaTypes();
	}

	/**
	 * 获得参数值
	 * 
	 * @return
	 */
	public Object[] getParaValues() {
		return sq.getParaValues();
	}

	/**
	 * 获得查询子句的字段， 带表名 如TABLE1.ID
	 * 
	 * @return
	 */
	public String getSelectColStr() {
		return sq.getSelect();
	}

	/**
	 * 获得查询子句的字段，会去掉表名如TABLE1.ID ,直接获得ID
	 * 
	 * @return
	 */
	public String[] getSelectCols() {
		return sq.getSelectColumnAliases();
	}

	//---------------------------------------------------------------------
	// Implementation of IDataObjectSqlParser
	//---------------------------------------------------------------------

	/**
	 * @see IDataObjectSqlParser#getSelectPropertyNames()
	 */
	public String[] getSelectPropertyNames() {
		return sq.getSelectPropertyNames();
	}

	/**
	 * @see IDataObjectSqlParser#getSelectTables()
	 */
	public String getSelectTables() {
		return sq.getFrom();
	}

	/**
	 * @see IDataObjectSqlParser#getSql()
	 */
	public String getSql() {
		return sq.getSql();
	}

	/**
	 * @see IDataObjectSqlParser#getWhere()
	 */
	public String getWhere() {
		return sq.getWhere();
	}

	/**
	 * @see IDataObjectSqlParser#getSelectColNames()
	 */
	public String[] getSelectColNames() {
		return sq.getSelectColumns();
	}

	/**
	 * @see IDataObjectSqlParser#getFrom()
	 */
	public String getFrom() {
		return sq.getFrom();
	}

	/**
	 * @see IDataObjectSqlParser#getTableAlias()
	 */
	public String getTableAlias() {
		return tableAndAlias[1];
	}

	/**
	 * @see IDataObjectSqlParser#getTableName()
	 */
	public String getTableName() {
		return tableAndAlias[0];
	}

}
