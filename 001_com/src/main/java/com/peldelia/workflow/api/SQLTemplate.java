/*
 * Static JDBC helpers that take a connection from the data access service, bind positional
 * parameters, and run either a query that returns one row or an update statement. The result set,
 * statement and connection are closed in a finally block whether the call succeeds or fails.
 * Errors are logged at error level with the SQL text and rethrown as WFRuntimeException, except in
 * executeSilent, which reports them as -1.
 */
package com.peldelia.workflow.api;

import com.peldelia.workflow.commons.log.WFTraceLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * <p> <code>com.peldelia.workflow.api.SQLTemplate</code> SQL 操作工具类</p>
 */
public class SQLTemplate {
	/**
	 * 执行某条查询语句并返回第一行值。
	 * @param sql SQL查询语句
	 * @param bindList 传入的参数的数组，顺序参照SQL语句
	 * @return 返回字符数组，没有查到记录时数组为null
	 */
	public static String[] queryOneRow(String sql, Object[] bindList) {
		// A null array fails at bindList.length; the List overload does the actual work.
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < bindList.length; i++) {
			list.add(bindList[i]);
		}
		return queryOneRow(sql, list);
	}
	
	/**
	 * 执行某条查询语句并返回第一行值。
	 * @param sql SQL查询语句
	 * @param bindList 传入的参数列表，顺序参照SQL语句
	 * @return 返回字符数组，没有查到记录时数组为null
	 */
	public static String[] queryOneRow(String sql, List bindList) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		try {
			// Each call gets its own connection and closes it in finally, so nothing stays open
			// between calls.
			conn = ServiceFactory.getDataAccessService().getDBConnection();
			//试图执行
			stmt = conn.prepareStatement(sql);
			// JDBC parameters are 1-based, so list element i binds to placeholder i+1.
			for(int i = 0; i < bindList.size(); i++) {
				stmt.setObject(i + 1, bindList.get(i));
			}
			resultSet = stmt.executeQuery();
			// Only the first row is read, and every column comes back through getString; for
			// example, a row (7, 'x') yields {"7", "x"}. When there is no row the method returns
			// null, not an empty array.
			if(resultSet.next()) {
				int cnt = resultSet.getMetaData().getColumnCount();
				String[] ret = new String[cnt];
				for (int i = 0; i < cnt; i++) {
					ret[i] = resultSet.getString(i+1);
				}
				return ret;
			}
			//没有查到数据
			return null;
		} catch (Exception e) {
			WFTraceLogger.getWFTraceLogger(SQLTemplate.class).log(LogService.LEVEL_ERROR, sql, e);
			throw new WFRuntimeException(e);
		} finally {
			// Close errors are swallowed so that they cannot replace the returned value or the
			// exception already in flight.
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch(Exception e) {
					
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch(Exception e) {
					
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch(Exception e) {
					
				}
			}
		}
	}
	
	/**
	 * 在不抛异常的前提下，执行某条插入/修改/删除语句
	 * @param sql 需要操作的SQL语句
	 * @param bindValues 传入参数值的列表，顺序参照SQL语句
	 * @param bindTypes 参数类型值的列表，顺序参照SQL语句。参照java.sql.Types
	 * @return 执行修改影响的记录行数
	 */
	public static int executeSilent(String sql, List bindValues, List bindTypes) {
		// A failure returns -1, which callers can tell apart from an update that changed 0 rows.
		try {
			return execute(sql, bindValues, bindTypes);
		}catch(Exception th) {
			th.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * 执行某个具体的SQL语句
	 * @param sql 需要操作的SQL语句
	 * @param bindValues 传入参数值的列表，顺序参照SQL语句
	 * @param bindTypes 参数类型值的列表，顺序参照SQL语句。参照java.sql.Types
	 * @return 执行修改影响的记录行数
	 */
	public static int execute(String sql, Object[] bindValues, Object[] bindTypes) {
		ArrayList<Object> list = new ArrayList<Object>();
		ArrayList<Integer> types = new ArrayList<Integer>();
		// bindTypes is read at the same index as bindValues, so it needs at least as many entries,
		// each an Integer.
		for (int i = 0; i < bindValues.length; i++) {
			list.add(bindValues[i]);
			types.add((Integer)bindTypes[i]);
		}
		return execute(sql, list, types);
	}	
	
	/**
	 * 执行某个具体的SQL语句
	 * @param sql 需要操作的SQL语句
	 * @param bindValues 传入参数值的列表，顺序参照SQL语句
	 * @param bindTypes 参数类型值的列表，顺序参照SQL语句。参照java.sql.Types
	 * @return 执行修改影响的记录行数
	 */
	public static int execute(String sql, List bindValues, List bindTypes) {
		try {
			return executeInner(sql, bindValues, bindTypes);
		} catch (DataAccessException e) {
			throw new WFRuntimeException(e);
		}
	}
	
	private static int executeInner(String sql, List bindValues, List bindTypes) throws DataAccessException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		try {
			conn = ServiceFactory.getDataAccessService().getDBConnection();
			//试图执行
			stmt = conn.prepareStatement(sql);
			// A null value list binds nothing. Types are read only at positions whose value is
			// null, because setNull needs the SQL type.
			if (bindValues != null) {
				for(int i = 0; i < bindValues.size(); i++) {
					Object obj = bindValues.get(i);
					if(obj == null) {
						stmt.setNull(i + 1, ((Integer) bindTypes.get(i)).intValue());
					} else {
						stmt.setObject(i + 1, obj);
					}
				}
			}
			return stmt.executeUpdate();
		} catch (Exception e) {
			WFTraceLogger.getWFTraceLogger(SQLTemplate.class).log(LogService.LEVEL_ERROR, sql, e);
			throw new WFRuntimeException(e);
		} finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch(Exception e) {
					
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch(Exception e) {
					
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch(Exception e) {
					
				}
			}
		}
	}
}
