/*
 * Classifies the database behind a JDBC connection by reading the product name from its metadata,
 * upper-casing it and testing for known vendor keywords in a fixed order. The first keyword found
 * wins, so "Microsoft SQL Server" contains MICROSOFT and yields DBTYPE_SQLSVR. An unrecognized
 * name, or any exception while reading the metadata, yields null.
 */
package com.peldelia.workflow.util;

import com.peldelia.workflow.service.persistence.database.RelationalDatabase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

/**
 *
 * <p>Title: 获取数据库类型的工具类</p>
 */
public class DataBaseUtil {

	/**
	 * These strings are what getDataBaseType returns; they are only distinct labels and are never
	 * matched against the product name.
	 */
	public static final String DBTYPE_ORACLE = "DBTYPE_ORACLE";
	public static final String DBTYPE_SQLSVR = "DBTYPE_SQLSVR";
	public static final String DBTYPE_CLOUDSCAPE = "DBTYPE_CLOUDSCAPE";
	public static final String DBTYPE_DB2 = "DBTYPE_DB2";
	public static final String DBTYPE_SYBASE = "DBTYPE_SYBASE";
	public static final String DBTYPE_INFORMIX = "DBTYPE_INFORMIX";

	/** ORACLE产品名称 */
	private static final String ORACLE_PRODUCT_NAME = "ORACLE";
	/** SQL SERVER产品名称 */
	private static final String SQLSERVER_PRODUCT_NAME = "MICROSOFT";
	/** IBM DB2产品名称 */
	private static final String IBM_DB2_PRODUCT_NAME = "DB2";
	/** SYBASE产品名称 */
	private static final String SYBASE_PRODUCT_NAME_1 = "SYBASE";
	private static final String SYBASE_PRODUCT_NAME_2 = "ADAPTIVE SERVER";

	/** CLOUDSCAPE产品名称 */
	private static final String CLOUDSCAPE_PRODUCT_DERBY = "DERBY";

	/** INFORMIX 产品名称 */
	private static final String INFORMIX_PRODUCT_NAME = "INFORMIX";

	/**
	 * 获取数据库类型
	 * @param conn {@link Connection}
	 * @return String 数据库类型，无法识别或出错时为null
	 */
	public static String getDataBaseType(Connection conn) {
		// Stays null when no branch matches or when the try block fails part way.
		String dbType = null;
		try {
			// 由conn取到DatabaseMetaData
			DatabaseMetaData dmd = conn.getMetaData();
			String product = dmd.getDatabaseProductName();
			// Upper-casing makes the match case-insensitive, because every keyword constant is
			// upper case; a null product name throws here and the method returns null.
			String uProduct = product.toUpperCase();
			
			RelationalDatabase database;
			if (uProduct.indexOf(ORACLE_PRODUCT_NAME) != -1) {
				// 当前使用的基础组件是ORACLE
				dbType = DBTYPE_ORACLE;

			} else if (uProduct.indexOf(SQLSERVER_PRODUCT_NAME) != -1) {
				// 当前使用的基础组件是SQL SERVER
				dbType = DBTYPE_SQLSVR;

			} else if (uProduct.indexOf(CLOUDSCAPE_PRODUCT_DERBY) != -1) {
				// 当前使用的基础组件是CLOUDSCAPE
				dbType = DBTYPE_CLOUDSCAPE;

			} else if (uProduct.indexOf(IBM_DB2_PRODUCT_NAME) != -1) {
				// 当前使用的基础组件是IBM DB2
				dbType = DBTYPE_DB2;

			} else if (uProduct.indexOf(SYBASE_PRODUCT_NAME_1) != -1
					|| uProduct.indexOf(SYBASE_PRODUCT_NAME_2) != -1) {
				// 在sybase中，DatabaseProductName是Adaptive Server Enterprise
				// 当前使用的基础组件是SYBASE
				dbType = DBTYPE_SYBASE;

			} else if (uProduct.indexOf(INFORMIX_PRODUCT_NAME) != -1) {
				// 当前使用的基础组件是INFORMIX
				dbType = DBTYPE_INFORMIX;

			}

		} catch (Exception ex) {

			ex.printStackTrace();
		}
		return dbType;
	}
}
