/*
 * Declares the database operations the workflow code reaches through
 * DataBaseServiceFactory.getInstance. They cover single-object find, insert, save, update and
 * delete; filter and SQL queries with paging and ordering; String load and update for the long,
 * clob and vchr variants; key generation; raw updates; and conversion of object fields to database
 * types. Most methods take an IDataBaseContext first, while getNextKey, executeUpdate and the
 * convertToDBType pair take none. Every method declares DataAccessException.
 */
package com.peldelia.workflow.commons.dbservice;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.OrderCond;
import com.peldelia.workflow.api.PageCond;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

public interface IDatabaseService {

	/**
	 * The object type is written out in full because an unqualified PersistentObject inside this
	 * package resolves to com.peldelia.workflow.commons.dbservice.PersistentObject, a different
	 * class.
	 */
	public com.peldelia.workflow.service.das.model.notify.PersistentObject findPersistantObject(IDataBaseContext dataBaseContext,com.peldelia.workflow.service.das.model.notify.PersistentObject currentObject,boolean passon) throws DataAccessException ;
	
	public boolean insertPersistantObject(IDataBaseContext dataBaseContext,com.peldelia.workflow.service.das.model.notify.PersistentObject currentObject,boolean passon) throws DataAccessException ;
	
	public boolean savePersistantObject(IDataBaseContext dataBaseContext,com.peldelia.workflow.service.das.model.notify.PersistentObject currentObject,boolean passon) throws DataAccessException ;
	
	public boolean updatePersistantObject(IDataBaseContext dataBaseContext,com.peldelia.workflow.service.das.model.notify.PersistentObject currentObject,boolean passon) throws DataAccessException ;
	
	public boolean deletePersistantObject(IDataBaseContext dataBaseContext,com.peldelia.workflow.service.das.model.notify.PersistentObject currentObject,boolean passon) throws DataAccessException ;
	
	public List queryForFilter(IDataBaseContext dataBaseContext,
	                           QueryFilter filter, PageCond pageCond,
	                           OrderCond orderCond, boolean passon) throws DataAccessException;

	public List queryForSQL(IDataBaseContext dataBaseContext,
	                        String sql, List parameters, Class resultClass,
	                        PageCond pageCond, OrderCond orderCond, boolean useJavaKey) throws DataAccessException;
	
	/**
	 * Differs from the overload above only by the trailing pageflag argument.
	 */
	public List queryForSQL(IDataBaseContext dataBaseContext,String sql, List parameters, Class resultClass,
	                          PageCond pageCond, OrderCond orderCond, boolean useJavaKey,boolean pageflag) throws DataAccessException ;
	
	/**
	 * Unlike the List-returning queries, this one takes the caller's Connection and returns a JDBC
	 * ResultSet, which is closed along with its connection, so the caller should read it before
	 * releasing conn.
	 */
	public ResultSet fetchSQLResult(IDataBaseContext dataBaseContext,
	                                String sql, List parameters,
	                                PageCond pageCond, Connection conn) throws DataAccessException;
	
	
	//long
	public String loadLongPersistantObject(IDataBaseContext dataBaseContext,final Class objectClass,String fieldName,String keyValue,boolean passon) throws DataAccessException ;
	public boolean updateLongPersistantObject(IDataBaseContext dataBaseContext,Class objectClass,String fieldName,String keyValue,String content,boolean passon) throws DataAccessException;
	
	//clob
	public String loadClobPersistantObject(IDataBaseContext dataBaseContext,Class objectClass,String fieldName,String keyValue,boolean passon) throws DataAccessException ;
	public boolean updateClobPersistantObject(IDataBaseContext dataBaseContext,Class objectClass,String fieldName,String keyValue,String content,boolean passon) throws DataAccessException;
	
	//vchr
	public String loadVChrPersistantObject(IDataBaseContext dataBaseContext,Class objectClass,String fieldName,String keyValue,boolean passon) throws DataAccessException ;
	public boolean updateVChrPersistantObject(IDataBaseContext dataBaseContext,Class objectClass,String fieldName,String keyValue,String content,boolean passon) throws DataAccessException;
	
	public long getNextKey(java.lang.String subTable) throws DataAccessException ;
	
	public int executeUpdate(String sql, List list) throws DataAccessException;
	
	public List convertToDBType(com.peldelia.workflow.service.das.model.notify.PersistentObject currentObject,List filedNames) throws DataAccessException;
	/**
	 * This overload returns nothing, so whatever it produces can only come back through the
	 * arguments it receives.
	 */
	public void convertToDBType(com.peldelia.workflow.service.das.model.notify.PersistentObject currentObject, List filedNames, List values,List types) throws DataAccessException;

}
