/*
 * Builds and initializes the RelationalDatabase dialect that runtime queries use. It can build one
 * from a named or given class, or pick one from the JDBC product name of an open connection.
 * Product-name detection also records the detected type in the shared static RUNTIME_DBTYPE, which
 * each successful call overwrites.
 */
package com.peldelia.workflow.persistence.database;

import com.peldelia.workflow.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.database.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public class RelationalDatabaseFactory {
	/**
	 * 执行运行时所用数据库类型
	 */
	public static String RUNTIME_DBTYPE;
	
	/**
	 * These constants are matched as substrings of the upper-cased product name, not as whole
	 * names.
	 */
	public static final String ORACLE_PRODUCT_NAME = "ORACLE";
	public static final String SQLSERVER_PRODUCT_NAME = "MICROSOFT";

	public static final String IBM_DB2_PRODUCT_NAME = "DB2";

	public static final String SYBASE_PRODUCT_NAME_1 = "SYBASE";
	
	public static final String SYBASE_PRODUCT_NAME_2 = "ADAPTIVE SERVER";
	
	public static final String CLOUDSCAPE_PRODUCT_DERBY = "DERBY";
	
	public static final String INFORMIX_PRODUCT_NAME = "INFORMIX";
	
	public static final String MYSQL_PRODUCT_NAME = "MYSQL";
	
	/**
	 * The class is loaded and statically initialized through the given loader; a missing class is
	 * wrapped in PlException.
	 */
	public static final RelationalDatabase getRelationalDatabase(String className, ClassLoader loader, Properties parameters) throws PlException {
		try {
			return getRelationalDatabase(Class.forName(className, true, loader), parameters);
		} catch (ClassNotFoundException e) {
			throw new PlException(e);
		}
	}
	
	/**
	 * Needs a public no-argument constructor. init runs before the instance is returned, and a
	 * PlException from init passes through unwrapped.
	 */
	@SuppressWarnings("unchecked")
	public static final RelationalDatabase getRelationalDatabase(Class relationalDatabaseClass, Properties parameters) throws PlException {
		RelationalDatabase relationDatabase;
		try {
			relationDatabase = (RelationalDatabase) relationalDatabaseClass.newInstance();
			relationDatabase.init(parameters);
			return relationDatabase;
		} catch (InstantiationException e) {
			throw new PlException(e);
		} catch (IllegalAccessException e) {
			throw new PlException(e);
		}
	}
	
	/**
	 * 根据连接的数据库产品名称选择对应的数据库实现
	 */
	public static final RelationalDatabase getRelationDatabase(Connection conn, Properties parameters)throws PlException{
		RelationalDatabase database;
		try {
			String product = conn.getMetaData().getDatabaseProductName();
			// Upper-casing makes the match case-insensitive, e.g. "Microsoft SQL Server" becomes
			// "MICROSOFT SQL SERVER" and selects SQLServerDatabase. Checks run in the order
			// written, and the first match wins.
			String uProduct = product.toUpperCase();
			if(uProduct.indexOf(ORACLE_PRODUCT_NAME)!=-1){
				database = new OracleDatabase();
				database.init(parameters);
				// RUNTIME_DBTYPE is set only after init succeeds, so a failed init leaves the
				// previous value in place.
				RUNTIME_DBTYPE = ORACLE_PRODUCT_NAME;
				return database;
			}
			if(uProduct.indexOf(SQLSERVER_PRODUCT_NAME)!=-1){
				database = new SQLServerDatabase();
				database.init(parameters);
				RUNTIME_DBTYPE = SQLSERVER_PRODUCT_NAME;
				return database;
			}
			if(uProduct.indexOf(CLOUDSCAPE_PRODUCT_DERBY)!=-1){
				database = new DerbyDatabase();
				database.init(parameters);
				RUNTIME_DBTYPE = CLOUDSCAPE_PRODUCT_DERBY;
				return database;
			}
			if(uProduct.indexOf(IBM_DB2_PRODUCT_NAME)!=-1){
				database = new DB2Database();
				database.init(parameters);
				RUNTIME_DBTYPE = IBM_DB2_PRODUCT_NAME;
				return database;
			}
			if(uProduct.indexOf(SYBASE_PRODUCT_NAME_1)!=-1 || uProduct.indexOf(SYBASE_PRODUCT_NAME_2)!=-1){
				database = new SybaseDatabase();
				database.init(parameters);
				// Either Sybase name records the same SYBASE_PRODUCT_NAME_1 type.
				RUNTIME_DBTYPE = SYBASE_PRODUCT_NAME_1;
				return database;
			}
			if(uProduct.indexOf(INFORMIX_PRODUCT_NAME)!=-1){
				database = new InformixDatabase();
				database.init(parameters);
				RUNTIME_DBTYPE = INFORMIX_PRODUCT_NAME;
				return database;
			}
			
			if(uProduct.indexOf(MYSQL_PRODUCT_NAME)!=-1){
				database = new MySqlDataBase();
				database.init(parameters);
				RUNTIME_DBTYPE = MYSQL_PRODUCT_NAME;
				return database;
			}
			
			//无法识别的数据库类型
			throw new  PlException(21080023,new Object[]{product});
		} catch (SQLException e) {
			throw new PlException(e); 
		} catch (PlException e) {
			// Every PlException from this block is rewrapped as the cause of a new PlException,
			// including init failures and the unrecognized-product error.
			throw new PlException(e);
		}
	}
}
