/*
 * Runs single SQL statements through plain JDBC. Each call borrows a connection from the
 * DataAccessService that WFServiceFactory returns, binds parameters by position, runs one
 * statement, and closes the result set, statement and connection before returning. queryOneRow
 * returns the first row as strings, while execute runs an update and returns the row count. The
 * array overloads copy their arrays into lists and delegate to the list versions. Failures are
 * logged with the SQL text and rethrown as the unchecked WFRuntimeException, except in
 * executeSilent, which turns them into -1.
 */
package com.peldelia.workflow.service.das;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * SQL执行模板.
 */
public class SQLTemplate
{
    // 日志对象.
    private static WFTraceLogger traceLogger = WFTraceLogger.getWFTraceLogger(SQLTemplate.class);
    /**
     * 执行查询，获得的结果为一行记录.
     * @param sql SQL语句
     * @param bindList SQL语句中的参数集合
     * @return 返回查询得到的一行记录，放在字符串数组中
     */
    public static String[] queryOneRow(String sql, Object[] bindList)
    {
        // Copies the array into a list so that both overloads share one implementation, which
        // means bindList must not be null.
        ArrayList list = new ArrayList();

        for (int i = 0; i < bindList.length; i++)
        {
            list.add(bindList[i]);
        }

        return queryOneRow(sql, list);
    }

    /**
     * 执行查询，获得的结果为一行记录.
     * @param sql SQL语句
     * @param bindList SQL语句中的参数集合
     * @return 返回查询得到的一行记录，放在字符串数组中
     */
    public static String[] queryOneRow(String sql, List bindList)
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet resultSet = null;

        try
        {
            DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
            conn = das.getDBConnection();

            stmt = conn.prepareStatement(sql);

            for (int i = 0; i < bindList.size(); i++)
            {
                // JDBC parameter indexes start at 1, so list index 0 fills the first placeholder.
                stmt.setObject(i + 1, bindList.get(i));
            }

            resultSet = stmt.executeQuery();

            // Only the first row is read and any later rows are ignored. An empty result gives
            // null, not an empty array.
            if (resultSet.next())
            {
                int cnt = resultSet.getMetaData().getColumnCount();
                String[] ret = new String[cnt];

                for (int i = 0; i < cnt; i++)
                {
                    // Each column is read with getString, so a query returning an id and a name
                    // yields a two-element array of their text forms. A SQL NULL becomes null.
                    ret[i] = resultSet.getString(i + 1);
                }

                return ret;
            }
            return null;
        }
        catch (Exception e)
        {
        	traceLogger.log(40000, sql, e);
            throw new WFRuntimeException(e);
        }
        finally
        {
            // Each close catches its own error, so the remaining resources still close and the
            // original exception is not replaced.
            if (resultSet != null)
                try
                {
                    resultSet.close();
                }
                catch (Exception ex)
                {
                }
            if (stmt != null)
                try
                {
                    stmt.close();
                }
                catch (Exception ex)
                {
                }
            if (conn != null)
                try
                {
                    conn.close();
                }
                catch (Exception ex)
                {
                }
        }

    }

    public static int executeSilent(String sql, List bindTypeValues, List bindTypes)
    {
        try
        {
            // Any exception, including the WFRuntimeException thrown by execute, is printed and
            // reported as -1. A row count from executeUpdate is never negative, so -1 marks the
            // failure.
            return execute(sql, bindTypeValues, bindTypes);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return -1;
        }

    }

    /**
     * 执行更新语句.
     * @param sql SQL语句
     * @param bindValues 参数集合
     * @param bindTypes 参数数据类型集合
     * @return 数据库的更新记录数
     */
    public static int execute(String sql, Object[] bindValues, Object[] bindTypes)
    {
        ArrayList list = new ArrayList();
        ArrayList types = new ArrayList();

        for (int i = 0; i < bindValues.length; i++)
        {
            list.add(bindValues[i]);
            // bindTypes needs at least as many entries as bindValues, each one an Integer, or this
            // loop throws before any SQL runs.
            types.add((Integer) bindTypes[i]);
        }

        return execute(sql, list, types);
    }

    /**
     * 执行更新语句.
     * @param sql SQL语句
     * @param bindValues 参数集合
     * @param bindTypes 参数数据类型集合
     * @return 数据库的更新记录数
     */
    public static int execute(String sql, List bindValues, List bindTypes)
    {
        try {
        	return executeInner(sql, bindValues, bindTypes);
        }
        catch (DataAccessException e) {
        	throw new WFRuntimeException(e);
        }
    }
    
    private static int executeInner(String sql, List bindValues, List bindTypes)
    throws DataAccessException
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet resultSet = null;

        try
        {
            DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
            conn = das.getDBConnection();
            stmt = conn.prepareStatement(sql);

            // A null bindValues list runs the statement with no parameters bound.
            if (bindValues != null)
            {
                for (int i = 0; i < bindValues.size(); i++)
                {
                    Object obj = bindValues.get(i);
                    // A null value is bound with setNull, using the SQL type at the same index in
                    // bindTypes. For example, with values ["a", null] and types [VARCHAR,
                    // INTEGER], position 1 gets "a" and position 2 gets a typed NULL. Types for
                    // non-null values are never read.
                    if (obj == null)
                    {
                        int sqlType = ((Integer) bindTypes.get(i)).intValue();
                        stmt.setNull(i + 1, sqlType);
                    }
                    else
                    {
                        stmt.setObject(i + 1, obj);
                    }
                }
            }

            return stmt.executeUpdate();
        }
        catch (Exception e)
        {
        	traceLogger.log(40000, sql, e);
            throw new WFRuntimeException(e);
        }
        finally
        {
            if (resultSet != null)
                try
                {
                    resultSet.close();
                }
                catch (Exception ex)
                {
                }
            if (stmt != null)
                try
                {
                    stmt.close();
                }
                catch (Exception ex)
                {
                }
            if (conn != null)
                try
                {
                    conn.close();
                }
                catch (Exception ex)
                {
                }
        }

    }
}
