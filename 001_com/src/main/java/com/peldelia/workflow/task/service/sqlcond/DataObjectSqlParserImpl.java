/*
 * Turns DataObject query criteria into SQL pieces. The constructor borrows a database connection,
 * opens a DAS session, generates an ISqlQuery from the criteria, and releases the session and
 * connection again. Every getter then reads from that stored query. The table name and alias come
 * from splitting the query's FROM text.
 */
package com.peldelia.workflow.task.service.sqlcond;

import com.allavan.das.entity.DASManager;
import com.peldelia.ext.das.entity.IDASSessionExt;
import com.peldelia.ext.das.entity.ISqlQuery;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.task.api.sqlparser.IDataObjectSqlParser;

import commonj.sdo.DataObject;

import java.sql.Connection;

/**
 * 根据DataObject得到表名，查询项，查询表列等sql
 *
 */
public class DataObjectSqlParserImpl implements IDataObjectSqlParser {
	private static WFTraceLogger traceLog = WFTraceLogger.getWFTraceLogger(DataObjectSqlParserImpl.class);
	/**
	 * Holds the FROM text split on single spaces, with index 0 as the table name and index 1 as
	 * the alias; for example, "T_ITEM t" gives "T_ITEM" and "t".
	 */
	private String[] tableAndAlias = new String[2];
	private ISqlQuery sq = null;
	/**
	 * 构造函数
	 * @param criteria DataObject
	 */
	public DataObjectSqlParserImpl(DataObject criteria) {
		Connection conn = null;
		IDASSessionExt session = null;
		// Any failure while building the query, including connection or session errors, is
		// rethrown as WFRuntimeException, so a constructed instance always holds a query.
		try {
			conn = ServiceFactory.getDataAccessService().getDBConnection();
			session = (IDASSessionExt)DASManager.createDasSession(conn);
			sq = session.generateSqlQuery(DASManager.queryForm2DASCriteria(criteria, session));
			tableAndAlias = sq.getFrom().split(" ");
		} catch (Exception e) {
			throw new WFRuntimeException(e);
		}finally{
			// The session is closed before the connection is returned, and each cleanup failure is
			// only logged, so it neither hides an earlier exception nor fails a successful build.
			try {
				if(session != null)
					session.close();
			} catch (Exception e) {
				traceLog.log(40000, e);
			}
			if(conn != null){
				try {
					ServiceFactory.getDataAccessService().freeDBConnection(conn);
				} catch (Throwable e) {
					traceLog.log(40000, e);
				}
			}
		}	
	}
	
	/**
	 * 返回GroupBy子句
	 */
	public String getGroupBy() {
		return sq.getGroupBy();
	}
	
	/**
	 * 返回OrderBy子句
	 */
	public String getOrderBy() {
		return sq.getOrderBy();
	}
	
	/**
	 * 返回参数类型
	 */
	public int[] getParaTypes() {
		return sq.getParaTypes();
	}
	
	/**
	 * 返回参数
	 */
	public Object[] getParaValues() {
		return sq.getParaValues();
	}
	
	/**
	 * 返回查询项字符串
	 */
	public String getSelectColStr() {
		return sq.getSelect();
	}
	
	/**
	 * 返回查询项列表
	 */
	public String[] getSelectCols() {
		return sq.getSelectColumnAliases();
	}
	
	public String[] getSelectPropertyNames() {
		return sq.getSelectPropertyNames();
	}

	/**
	 * 返回查询表字符串
	 */
	public String getSelectTables() {
		return sq.getFrom();
	}
	
	/**
	 * 返回sql字符串
	 */
	public String getSql() {
		return sq.getSql();
	}
	
	/**
	 * 返回Where子句
	 */
	public String getWhere() {
		return sq.getWhere();
	}

	public String[] getSelectColNames() {
		return sq.getSelectColumns();
	}
	
	public String getFrom() {
		return sq.getFrom();
	}
	
	/**
     * 取别名
     */ 
    public String getTableAlias() { 
        // Reads index 1, which exists only when the FROM text held at least one space.
        return tableAndAlias[1];
    }
    
    /**
     * 取表名
     */ 
    public String getTableName() { 
    	return tableAndAlias[0];
    }
}
