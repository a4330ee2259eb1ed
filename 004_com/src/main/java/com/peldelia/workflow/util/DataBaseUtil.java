/*
 * Classifies the database behind a JDBC connection by searching the upper-cased product name from
 * its metadata for known fragments, returning one of the public DBTYPE_ constants. The private
 * product-name constants hold the searched fragments; a few are written inline instead. Checks run
 * in a fixed order and the first hit wins. The returned constant is the key DBTimeUtil uses to
 * pick its time query. An unrecognized name or any exception yields null.
 */
package com.peldelia.workflow.util;

import com.peldelia.workflow.service.persistence.database.RelationalDatabase;

import java.sql.Connection;

public class DataBaseUtil {

	/**
	 * 数据库类型：Oracle
	 */
	public static final String DBTYPE_ORACLE = "DBTYPE_ORACLE";
	/**
	 * 数据库类型：SQLServer
	 */
	public static final String DBTYPE_SQLSVR = "DBTYPE_SQLSVR";

	/**
	 * 数据库类型：Cloudscape
	 */
	public static final String DBTYPE_CLOUDSCAPE = "DBTYPE_CLOUDSCAPE";

	/**
	 * 数据库类型：DB2
	 */
	public static final String DBTYPE_DB2 = "DBTYPE_DB2";

	/**
	 * 数据库类型：Sybase
	 */
	public static final String DBTYPE_SYBASE = "DBTYPE_SYBASE";

	/**
	 * 数据库类型：Informix
	 */
	public static final String DBTYPE_INFORMIX = "DBTYPE_INFORMIX";

	/**
	 * 数据库类型：MySQL
	 */
	public static final String DBTYPE_MYSQL = "DBTYPE_MYSQL";

	/**
	 * 数据库类型：金仓
	 */
	public static final String DBTYPE_KINGBASE = "DBTYPE_KINGBASE";
	
	/**
	 * 数据库类型：达梦
	 */
	public static final String DBTYPE_DAMENG = "DBTYPE_DAMENG";

	/**
	 * 数据库类型：GBASE
	 */
	public static final String DBTYPE_GBASE = "DBTYPE_GBASE";

	/**
	 * 数据库类型：OSCAR
	 */
	public static final String DBTYPE_OSCAR = "DBTYPE_OSCAR";
	
	/**
	 * 数据库类型：虚谷
	 */
	public static final String DBTYPE_UPRIGHT = "DBTYPE_UPRIGHT";

	/**
	 * Oracle产品名
	 */
	private static final String ORACLE_PRODUCT_NAME = "ORACLE";

	/**
	 * SQLServer产品名
	 */
	private static final String SQLSERVER_PRODUCT_NAME = "MICROSOFT";

	/**
	 * DB2产品名
	 */
	private static final String IBM_DB2_PRODUCT_NAME = "DB2";

	/**
	 * Sybase产品名
	 */
	private static final String SYBASE_PRODUCT_NAME_1 = "SYBASE";

	/**
	 * A second Sybase fragment; a match on either one classifies the connection as Sybase.
	 */
	private static final String SYBASE_PRODUCT_NAME_2 = "ADAPTIVE SERVER";

	/**
	 * Cloudscape产品名
	 */
	private static final String CLOUDSCAPE_PRODUCT_DERBY = "DERBY";

	/**
	 * Informix产品名
	 */
	private static final String INFORMIX_PRODUCT_NAME = "INFORMIX";

	/**
	 * MySQL产品名
	 */
	private static final String MYSQL_PRODUCT_NAME = "MYSQL";

	/**
	 * 达梦产品名
	 */
	private static final String DAMENG_PRODUCT_NAME = "DAMENG";

	/**
	 * GBASE
	 */
	private static final String GBASE_PRODUCT_NAME = "GBASE";

	/**
	 * OSCAR
	 */
	private static final String OSCAR_PRODUCT_NAME = "OSCAR";

	/**
	 * Order decides ties: a name containing both ORACLE and MYSQL returns DBTYPE_ORACLE, and DERBY
	 * is tested before DB2. For example, "Adaptive Server Enterprise" becomes "ADAPTIVE SERVER
	 * ENTERPRISE", matches none of the earlier fragments, then matches the second Sybase fragment
	 * and returns DBTYPE_SYBASE.
	 */
	public static String getDataBaseType(Connection conn) {
		try {
			// A failing metadata call, or a null product name that makes toUpperCase throw, is
			// handled by the catch below.
			String product = conn.getMetaData().getDatabaseProductName();
			String uProduct = product.toUpperCase();
			RelationalDatabase database = null;
			if (uProduct.indexOf(ORACLE_PRODUCT_NAME) != -1) {
				return DBTYPE_ORACLE;
			} else if (uProduct.indexOf(SQLSERVER_PRODUCT_NAME) != -1) {
				return DBTYPE_SQLSVR;
			} else if (uProduct.indexOf(CLOUDSCAPE_PRODUCT_DERBY) != -1) {
				return DBTYPE_CLOUDSCAPE;
			} else if (uProduct.indexOf(IBM_DB2_PRODUCT_NAME) != -1) {
				return DBTYPE_DB2;
			} else if (uProduct.indexOf(SYBASE_PRODUCT_NAME_1) != -1
					|| uProduct.indexOf(SYBASE_PRODUCT_NAME_2) != -1) {
				return DBTYPE_SYBASE;
			} else if (uProduct.indexOf(INFORMIX_PRODUCT_NAME) != -1) {
				return DBTYPE_INFORMIX;
			} else if (uProduct.indexOf(MYSQL_PRODUCT_NAME) != -1) {
				return DBTYPE_MYSQL;
			} else if (uProduct.indexOf("KINGBASE") != -1) {
				return DBTYPE_KINGBASE;
			} else if (uProduct.indexOf("UPRIGHT") != -1) {
				return DBTYPE_UPRIGHT;
			} else if (uProduct.indexOf("DM DBMS") != -1) {
				return DBTYPE_DAMENG;
			} else if (uProduct.toUpperCase().indexOf(GBASE_PRODUCT_NAME) != -1) {
				return DBTYPE_GBASE;
			} else if (uProduct.toUpperCase().indexOf(OSCAR_PRODUCT_NAME) != -1) {
				return DBTYPE_OSCAR;
			} else {
				// Callers that build a map key from this value, such as DBTimeUtil, turn a null
				// result into an unsupported-database error.
				return null;
			}
		} catch (Exception e) {
			// The exception is printed to standard error and swallowed, so callers see the same
			// null as for an unrecognized product.
			e.printStackTrace();
			return null;
		}

	}

}
