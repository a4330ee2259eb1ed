/*
 * Classifies a JDBC connection's database by the product name in its metadata. getDataBaseType
 * upper-cases that name and tests it against a fixed sequence of fragments. It returns the DBTYPE_
 * constant of the first fragment found, or null when none matches or the lookup fails. Each isX
 * helper compares that result with one constant.
 */
package com.peldelia.bps.watcher.persistence.utils;

import java.sql.Connection;

public class DataBaseUtil {

	/**
	 * DBTYPE_ values are what getDataBaseType returns, and they are the keys DBTimeUtil uses to
	 * look up its time queries.
	 */
	public static final String DBTYPE_ORACLE = "DBTYPE_ORACLE";

	public static final String DBTYPE_SQLSVR = "DBTYPE_SQLSVR";

	public static final String DBTYPE_CLOUDSCAPE = "DBTYPE_CLOUDSCAPE";

	public static final String DBTYPE_DB2 = "DBTYPE_DB2";

	public static final String DBTYPE_SYBASE = "DBTYPE_SYBASE";

	public static final String DBTYPE_INFORMIX = "DBTYPE_INFORMIX";
	
	public static final String DBTYPE_MYSQL = "DBTYPE_MYSQL";

	public static final String DBTYPE_UPRIGHT = "DBTYPE_UPRIGHT";

	public static final String DBTYPE_KINGBASE = "DBTYPE_KINGBASE";
	
	public static final String DBTYPE_DAMENG = "DBTYPE_DAMENG";
	
	public static final String DBTYPE_GBASE = "DBTYPE_GBASE";
	
	public static final String DBTYPE_OSCAR = "DBTYPE_OSCAR";

	/**
	 * The product fragments are upper case because they are matched against the upper-cased
	 * product name.
	 */
	private static final String ORACLE_PRODUCT_NAME = "ORACLE";

	private static final String SQLSERVER_PRODUCT_NAME = "MICROSOFT";

	private static final String IBM_DB2_PRODUCT_NAME = "DB2";

	private static final String SYBASE_PRODUCT_NAME_1 = "SYBASE";

	private static final String SYBASE_PRODUCT_NAME_2 = "ADAPTIVE SERVER";

	private static final String CLOUDSCAPE_PRODUCT_DERBY = "DERBY";

	private static final String INFORMIX_PRODUCT_NAME = "INFORMIX";
	
	private static final String MYSQL_PRODUCT_NAME = "MYSQL";
	
	private static final String DAMENG_PRODUCT_NAME = "DAMENG";

	private static final String UPRIGHT_PRODUCT_NAME = "UPRIGHT";
	
	private static final String GBASE_PRODUCT_NAME = "GBASE";

	private static final String OSCAR_PRODUCT_NAME = "OSCAR";
	
	private static final String KINGBASE_PRODUCT_NAME = "KINGBASE";

	public static String getDataBaseType(Connection conn) {

		String product;
		String uProduct;
		try {
			// A null connection or a null product name throws here or in toUpperCase; the catch
			// prints the stack trace and null is returned.
			product = conn.getMetaData().getDatabaseProductName();
			uProduct = product.toUpperCase();

			// Tests run in this order and the first hit wins: "xyz db2 edition" becomes "XYZ DB2
			// EDITION", which contains "DB2" and yields DBTYPE_DB2. A name containing both ORACLE
			// and MYSQL yields DBTYPE_ORACLE, so a fragment that also occurs in another product's
			// name must be tested after that product.
			if (uProduct.indexOf(ORACLE_PRODUCT_NAME) != -1) {
				return DBTYPE_ORACLE;
			}

			if (uProduct.indexOf(SQLSERVER_PRODUCT_NAME) != -1) {
				return DBTYPE_SQLSVR;
			}
			if (uProduct.indexOf(CLOUDSCAPE_PRODUCT_DERBY) != -1) {
				return DBTYPE_CLOUDSCAPE;
			}
			if (uProduct.indexOf(IBM_DB2_PRODUCT_NAME) != -1) {
				return DBTYPE_DB2;
			}
			// Two fragments map to DBTYPE_SYBASE, and either one is enough.
			if (uProduct.indexOf(SYBASE_PRODUCT_NAME_1) != -1
					|| uProduct.indexOf(SYBASE_PRODUCT_NAME_2) != -1) {
				return DBTYPE_SYBASE;
			}
			if (uProduct.indexOf(INFORMIX_PRODUCT_NAME) != -1) {
				return DBTYPE_INFORMIX;
			}
			if (uProduct.indexOf(MYSQL_PRODUCT_NAME) != -1) {
				return DBTYPE_MYSQL;
			}

			if (uProduct.indexOf(KINGBASE_PRODUCT_NAME) != -1) {
				return DBTYPE_KINGBASE;
			}

			if (uProduct.indexOf(UPRIGHT_PRODUCT_NAME) != -1) {
				return DBTYPE_UPRIGHT;
			}
			
			// 达梦数据库的产品名为 "DM DBMS"
			if (uProduct.toUpperCase().indexOf("DM DBMS") != -1) {
				return DBTYPE_DAMENG;
			}
			
			if (uProduct.indexOf(GBASE_PRODUCT_NAME) != -1) {
				return DBTYPE_GBASE;
			}

			if (uProduct.indexOf(OSCAR_PRODUCT_NAME) != -1) {
				return DBTYPE_OSCAR;
			}
			// No fragment matched, so callers get null, which DBTimeUtil rejects as unsupported.
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each helper reads the metadata again through getDataBaseType; a null type makes every helper
	 * return false, because equals on a constant with null is false.
	 */
	public static boolean isOracle(Connection conn) {
		return DBTYPE_ORACLE.equals(getDataBaseType(conn));
	}

	public static boolean isDB2(Connection conn) {
		return DBTYPE_DB2.equals(getDataBaseType(conn));
	}
	
	public static boolean isMysql(Connection conn) {
		return DBTYPE_MYSQL.equals(getDataBaseType(conn));
	}

	public static boolean isInformix(Connection conn) {
		return DBTYPE_INFORMIX.equals(getDataBaseType(conn));
	}

	public static boolean isSqlServer(Connection conn) {
		return DBTYPE_SQLSVR.equals(getDataBaseType(conn));
	}

	public static boolean isSybase(Connection conn) {
		return DBTYPE_SYBASE.equals(getDataBaseType(conn));
	}
	
	public static boolean isDM(Connection conn) {
		return DBTYPE_DAMENG.equals(getDataBaseType(conn));
	}
	
	public static boolean isOscar(Connection conn) {
		return DBTYPE_OSCAR.equals(getDataBaseType(conn));
	}

	public static boolean isKingbase(Connection conn) {
		return DBTYPE_KINGBASE.equals(getDataBaseType(conn));
	}
	
	public static boolean isGbase(Connection conn) {
		return DBTYPE_GBASE.equals(getDataBaseType(conn));
	}

}
