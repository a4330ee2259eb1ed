/*
 * Declares the persistence operations the workflow engine uses on top of the das IDatabaseService:
 * object-based find, insert, save, update and delete, filtered and SQL queries with paging and
 * ordering, reads and writes of long, CLOB and long-varchar columns, key generation and value
 * conversion. The object, query and column methods take an IDataBaseContext and an isExclusive
 * flag, and every method except getConfigLoader declares DataAccessException.
 */
package com.peldelia.workflow.service.persistence;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.das.IDataBaseContext;
import com.peldelia.workflow.service.das.QueryFilter;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

public interface IDatabaseService extends com.peldelia.workflow.service.das.IDatabaseService {
	
	//------------------------------------------------
	//--基于业务对象、参数POJO的操作方法
	//------------------------------------------------
	
	public abstract PersistentObject findPersistantObject(
			IDataBaseContext context, 
			PersistentObject conditionObject, 
			boolean isExclusive)
			throws DataAccessException;
	
	public abstract ConfigLoader getConfigLoader();
	
	public abstract boolean insertPersistantObject(
			IDataBaseContext context, 
			PersistentObject po,
			boolean isExclusive)
			throws DataAccessException;
	
	public abstract boolean savePersistantObject(
			IDataBaseContext context, 
			PersistentObject po,
			boolean isExclusive)
			throws DataAccessException;
	
	public abstract boolean updatePersistantObject(
			IDataBaseContext context, 
			PersistentObject conditionPo,
			boolean isExclusive)
			throws DataAccessException;
	
	public abstract boolean deletePersistantObject(
			IDataBaseContext context, 
			PersistentObject conditionPo,
			boolean isExclusive)
			throws DataAccessException;
	
	/**
	 * Returns a raw List, so the signature fixes no element type and callers must cast; PageCond
	 * and OrderCond carry paging and ordering.
	 */
	public abstract List queryForFilter(
			IDataBaseContext context, 
			QueryFilter f,
			PageCond pc,
			OrderCond oc,
			boolean isExclusive)
			throws DataAccessException;
	
	/**
	 * Same as the overload below except that it has no isCountOnly flag.
	 */
	public abstract List queryForSQL(
			IDataBaseContext context, 
			String sql,
			List values,
			Class type,
			PageCond pc,
			OrderCond oc,
			boolean isExclusive)
			throws DataAccessException;
	
	/**
	 * Adds isCountOnly to the other queryForSQL; the return type is a List either way.
	 */
	public  abstract List queryForSQL(
			IDataBaseContext ctx,
			String sql, 
			List values,
			Class type,
			PageCond pageCond,
			OrderCond orderCond,
			boolean isCountOnly, 
			boolean isExclusive)
			throws DataAccessException;
	
	/**
	 * Returns a live JDBC ResultSet over a Connection the caller passes in, with no context or
	 * isExclusive flag; under JDBC a ResultSet cannot be read once its Connection is closed, so
	 * conn must stay open while the rows are read.
	 */
	public abstract ResultSet fetchSQLResult(
			IDataBaseContext context, 
			String sql,
			List values,
			PageCond pc,
			Connection conn)
			throws DataAccessException;
	
	/**
	 * The long, CLOB and long-varchar pairs share one shape: persistantClass and objectKey pick
	 * the row, colName picks the column, the load returns the column text as a String and the
	 * update returns a boolean.
	 */
	public abstract String loadLongPersistantObject(
			IDataBaseContext context,
			Class persistantClass,
			String objectKey,
			String colName, 
			boolean isExclusive)
			throws DataAccessException;
	
	public abstract boolean updateLongPersistantObject(
			IDataBaseContext context, 
			Class persistantClass,
			String objectKey, 
			String colName, 
			String text,
			boolean isExclusive)
			throws DataAccessException;
		
	public abstract String loadClobPersistantObject(
			IDataBaseContext context,
			Class persistantClass, 
			String objectKey,
			String colName, 
			boolean isExclusive)
			throws DataAccessException;
	
	public abstract boolean updateClobPersistantObject(
			IDataBaseContext context, 
			Class persistantClass,
			String objectKey, 
			String colName, 
			String text,
			boolean isExclusive)
			throws DataAccessException;
	
	/**
	 * 查询长字符列。
	 * @param context IDataBaseContext
	 * @param persistantClass Class
	 * @param objectKey String
	 * @param colName String
	 * @param isExclusive boolean
	 * @return String
	 * @throws DataAccessException
	 */
	public abstract String loadVChrPersistantObject(
			IDataBaseContext context,
			Class persistantClass,
			String objectKey,
			String colName,
			boolean isExclusive)
			throws DataAccessException;

	/**
	 * 更新长字符列。
	 * @param context IDataBaseContext
	 * @param persistantClass Class
	 * @param objectKey String
	 * @param colName String
	 * @param text String
	 * @param isExclusive boolean
	 * @return boolean
	 * @throws DataAccessException
	 */
	public abstract boolean updateVChrPersistantObject(
			IDataBaseContext context,
			Class persistantClass,
			String objectKey,
			String colName,
			String text,
			boolean isExclusive)
			throws DataAccessException;
	
	/**
	 * 获得下一个序列号。
	 * @param tableName String
	 * @return long
	 * @throws DataAccessException
	 */
	public long getNextKey(String tableName) throws DataAccessException;
	
	/**
	 * Takes SQL text and values without any IDataBaseContext or isExclusive flag and returns an
	 * int.
	 */
	public int executeUpdate(String sqlStr, List val) throws DataAccessException;
	
	/**
	 * Returns a new List derived from po and the given text values.
	 */
	public List convertToDBType(PersistentObject po, List txtValue) throws DataAccessException;
	
	/**
	 * Returns nothing, so whatever it produces can reach the caller only through the lists it is
	 * given, such as dbValue and dbType.
	 */
	public void convertToDBType(PersistentObject po, List txtValue, List dbValue, List dbType) throws DataAccessException;

}
