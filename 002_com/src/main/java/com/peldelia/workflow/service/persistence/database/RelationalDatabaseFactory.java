/*
 * Builds and initialises the dialect object for a database in one of two ways: by reflection from
 * a class or class name, or by matching a live connection's JDBC product name against fixed
 * substrings. Every object it returns has had init called with the given parameters. The
 * connection path also records the matched constant in the static RUNTIME_DBTYPE. That field is
 * shared by the whole process and overwritten by each successful detection; the reflective paths
 * leave it untouched.
 */
package com.peldelia.workflow.service.persistence.database;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public class RelationalDatabaseFactory {

    /**
     * Null until getRelationDatabase first succeeds. After that it holds the constant of the most
     * recent match. There is no locking, so the last writer wins.
     */
    public static String RUNTIME_DBTYPE;

    public static final RelationalDatabase getRelationalDatabase(String className, ClassLoader loader, Properties parameters)
            throws PlException {
        try {
            // Passing true makes the loader run the class's static initialisers. A class that
            // cannot be found is reported as PlException.
            return getRelationalDatabase(Class.forName(className, true, loader), parameters);
        } catch (ClassNotFoundException e) {
            throw new PlException(e);
        }
    }

    public static final RelationalDatabase getRelationalDatabase(Class relationalDatabaseClass, Properties parameters)
            throws PlException {
        try {
            // The class needs an accessible no-argument constructor. A PlException thrown by init
            // propagates as is, without wrapping.
            RelationalDatabase rd = (RelationalDatabase) relationalDatabaseClass.newInstance();

            rd.init(parameters);
            return rd;
        } catch (InstantiationException e) {
            throw new PlException(e);
        } catch (IllegalAccessException e) {
            throw new PlException(e);
        }
    }

    public static final RelationalDatabase getRelationDatabase(Connection conn, Properties parameters) throws PlException {
        try {
            String product = conn.getMetaData().getDatabaseProductName();
            // Upper-casing makes the match ignore case. For example, "Microsoft SQL Server"
            // becomes "MICROSOFT SQL SERVER", which contains "MICROSOFT".
            String uProduct = product.toUpperCase();

            RelationalDatabase database = null;

            // The first substring that matches wins, so a product name containing two of the keys
            // selects whichever branch comes earlier.
            if (uProduct.indexOf(ORACLE_PRODUCT_NAME) != -1) {
                database = new OracleDatabase();
                database.init(parameters);
                RUNTIME_DBTYPE = ORACLE_PRODUCT_NAME;

                return database;
            } else if (uProduct.indexOf(SQLSERVER_PRODUCT_NAME) != -1) {
                database = new SQLServerDatabase();
                database.init(parameters);
                RUNTIME_DBTYPE = SQLSERVER_PRODUCT_NAME;

                return database;
            } else if (uProduct.indexOf(CLOUDSCAPE_PRODUCT_DERBY) != -1) {
                database = new DerbyDatabase();
                database.init(parameters);
                RUNTIME_DBTYPE = CLOUDSCAPE_PRODUCT_DERBY;

                return database;
            } else if (uProduct.indexOf(IBM_DB2_PRODUCT_NAME) != -1) {
                database = new DB2Database();
                database.init(parameters);
                RUNTIME_DBTYPE = IBM_DB2_PRODUCT_NAME;

                return database;
            } else if ((uProduct.indexOf(SYBASE_PRODUCT_NAME_1) != -1) || (uProduct.indexOf(SYBASE_PRODUCT_NAME_2) != -1)) {
                database = new SybaseDatabase();
                database.init(parameters);
                RUNTIME_DBTYPE = SYBASE_PRODUCT_NAME_1;

                return database;
            } else if (uProduct.indexOf(INFORMIX_PRODUCT_NAME) != -1) {
                database = new InformixDatabase();
                database.init(parameters);
                RUNTIME_DBTYPE = INFORMIX_PRODUCT_NAME;
                return database;
            } else if (uProduct.indexOf(MYSQL_PRODUCT_NAME) !=-1) {
                database = new MySqlDataBase();
                database.init(parameters);
                RUNTIME_DBTYPE = MYSQL_PRODUCT_NAME;
                return database;
            }else {
                // An unrecognised product raises code 21080023 with the original, not upper-cased,
                // product name as its argument.
                throw new PlException(21080023, new Object[] { product });
            }
        } catch (SQLException e) {
            throw new PlException(e);
        } catch (PlException e) {
            // A PlException from init or from the unknown-product branch is wrapped in a new
            // PlException here.
            throw new PlException(e);
        }
    }

    // Constants ---------------------------------------------------
    public static final String ORACLE_PRODUCT_NAME = "ORACLE";
    /**
     * These are matched as substrings of the upper-cased product name, so they must stay upper
     * case.
     */
    public static final String SQLSERVER_PRODUCT_NAME = "MICROSOFT";
    public static final String IBM_DB2_PRODUCT_NAME = "DB2";
    public static final String SYBASE_PRODUCT_NAME_1 = "SYBASE";
    public static final String SYBASE_PRODUCT_NAME_2 = "ADAPTIVE SERVER";
    public static final String CLOUDSCAPE_PRODUCT_DERBY = "DERBY";
    public static final String INFORMIX_PRODUCT_NAME = "INFORMIX";
    public static final String MYSQL_PRODUCT_NAME = "MYSQL";

}
