/*
 * Maps a JDBC connection's reported database product name to one of seven type codes by
 * case-insensitive substring matching. The checks run in a fixed order and the first match wins,
 * so a name containing several markers is classified by the earliest one. Null means that no
 * marker matched or that the metadata lookup failed.
 */
package com.peldelia.workflow.util;

import com.peldelia.workflow.service.persistence.database.RelationalDatabase;

import java.sql.Connection;

public class DataBaseUtil {
	public static final String DBTYPE_ORACLE = "DBTYPE_ORACLE";

	public static final String DBTYPE_SQLSVR = "DBTYPE_SQLSVR";

	public static final String DBTYPE_CLOUDSCAPE = "DBTYPE_CLOUDSCAPE";

	public static final String DBTYPE_DB2 = "DBTYPE_DB2";

	public static final String DBTYPE_SYBASE = "DBTYPE_SYBASE";

	public static final String DBTYPE_INFORMIX = "DBTYPE_INFORMIX";
	
	public static final String DBTYPE_MYSQL = "DBTYPE_MYSQL";


	private static final String ORACLE_PRODUCT_NAME = "ORACLE";

	/**
	 * Matched as a substring, so any product name containing MICROSOFT maps to DBTYPE_SQLSVR.
	 */
	private static final String SQLSERVER_PRODUCT_NAME = "MICROSOFT";

	private static final String IBM_DB2_PRODUCT_NAME = "DB2";

	private static final String SYBASE_PRODUCT_NAME_1 = "SYBASE";

	private static final String SYBASE_PRODUCT_NAME_2 = "ADAPTIVE SERVER";

	private static final String CLOUDSCAPE_PRODUCT_DERBY = "DERBY";

	private static final String INFORMIX_PRODUCT_NAME = "INFORMIX";
	
	private static final String MYSQL_PRODUCT_NAME = "MYSQL";

	public static String getDataBaseType(Connection conn) {
        try {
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
                // For example, "Adaptive Server Enterprise" contains none of the earlier markers
                // and reaches DBTYPE_SYBASE through the second Sybase marker.
                return DBTYPE_SYBASE;
            } else if (uProduct.indexOf(INFORMIX_PRODUCT_NAME) != -1) {
                return DBTYPE_INFORMIX;
            }else if (uProduct.indexOf(MYSQL_PRODUCT_NAME) != -1) {
                return DBTYPE_MYSQL;
            }
            
            return null;
            
        } catch (Exception e) {
            e.printStackTrace();
            // Also returned when the connection or its metadata throws; the exception is printed,
            // not rethrown.
            return null;
        }
    }
}
