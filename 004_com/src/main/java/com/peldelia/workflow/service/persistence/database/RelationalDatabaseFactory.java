/*
 * Chooses and initializes the paging dialect for a database, either from a class name or class, or
 * by matching the JDBC product name of an open connection against the constants below. Each
 * successful match also records the matched constant in a shared static field. Checked exceptions
 * from class lookup, instantiation, metadata and init all surface as PlException.
 */
package com.peldelia.workflow.service.persistence.database;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public class RelationalDatabaseFactory
{
  /**
   * Each constant is matched as a substring of the upper-cased product name, not as an exact
   * value.
   */
  public final static String ORACLE_PRODUCT_NAME = "ORACLE";

  public final static String SQLSERVER_PRODUCT_NAME = "MICROSOFT";

  public final static String IBM_DB2_PRODUCT_NAME = "DB2";

  public final static String SYBASE_PRODUCT_NAME_1 = "SYBASE";

  public final static String SYBASE_PRODUCT_NAME_2 = "ADAPTIVE SERVER";
  
  public final static String CLOUDSCAPE_PRODUCT_DERBY = "DERBY";
  
  public final static String INFORMIX_PRODUCT_NAME = "INFORMIX";
  
  public final static String MYSQL_PRODUCT_NAME = "MYSQL";
  
  /**
   * 金仓数据库支持
   */
  public final static String KINGBASE_PRODUCT_NAME = "KINGBASE";
  
  public final static String UPRIGHT_PRODUCT_NAME = "UPRIGHT";
  
  /**
   * 达梦数据库支持
   */
  public final static String DM_PRODUCT_NAME = "DM DBMS";
  
  /**
   * gbase库
   */
  public final static String GBASE_PRODUCT_NAME = "GBASE";

  /**
   * This field is static and mutable, and every successful detection overwrites it, so with
   * connections of different types it holds the last one detected.
   */
  public static String RUNTIME_DBTYPE;
  
  public final static String OSCAR_PRODUCT_NAME = "OSCAR";
  
  static public final RelationalDatabase getRelationalDatabase(String className,
                                                                      ClassLoader classLoader,
                                                                      Properties parameters)
      throws PlException
  {
    try
    {
	  // Loading with initialize set to true runs the class's static initializers before the
	  // instance is built.
	  return getRelationalDatabase(
	        Class.forName(className, true, classLoader),
	        parameters);
    }
    catch (ClassNotFoundException e)
    {
      throw new PlException(e);
    }
  }

  static public final RelationalDatabase getRelationalDatabase(Class relationalDatabaseClass,
                                                                      Properties parameters)
      throws PlException
  {
    try
    {
      // newInstance needs an accessible no-argument constructor; a class that is not a
      // RelationalDatabase fails the cast with ClassCastException, which is not wrapped.
      RelationalDatabase rd = (RelationalDatabase) relationalDatabaseClass.newInstance();
      // The instance is returned only after init succeeds; a PlException from init propagates
      // unchanged.
      rd.init(parameters);
      return rd;
    }
    catch (InstantiationException e)
    {
      throw new PlException(e);
    }
    catch (IllegalAccessException e)
    {
      throw new PlException(e);
    }
  }

  static public final RelationalDatabase getRelationDatabase(
      Connection conn, Properties parameters) throws PlException
  {
    try
    {
      String product = conn.getMetaData().getDatabaseProductName();
      // Upper-casing makes the match case-insensitive; a null product name would throw
      // NullPointerException here, which neither catch block handles.
      String uProduct = product.toUpperCase();
      RelationalDatabase database = null;

      // Using the product name check if the product name
      // is Oracle.
      if (uProduct.indexOf(ORACLE_PRODUCT_NAME) != -1)
      {
        database = new OracleDatabase();
        database.init(parameters);
        RUNTIME_DBTYPE = ORACLE_PRODUCT_NAME;
        return database;
      }
      // Using the product name check if the product name
      // is SQL Server.
      else if (uProduct.indexOf(SQLSERVER_PRODUCT_NAME) != -1)
      {
        database = new SQLServerDatabase();
        database.init(parameters);
        RUNTIME_DBTYPE = SQLSERVER_PRODUCT_NAME;
        return database;
      }
      // Using the product name check if the product name
      // is DERBY.
      else if (uProduct.indexOf(CLOUDSCAPE_PRODUCT_DERBY) != -1)
      {
        database = new DerbyDatabase();
        database.init(parameters);
        RUNTIME_DBTYPE = CLOUDSCAPE_PRODUCT_DERBY;
        return database;
      }
      // Using the product name check if the product name
      // is IBM DB2 SQLServer.
      else if (uProduct.indexOf(IBM_DB2_PRODUCT_NAME) != -1)
      {
        database = new DB2Database();
        database.init(parameters);
        RUNTIME_DBTYPE = IBM_DB2_PRODUCT_NAME;
        return database;
      }
      // Using the product name check if the product name
      // is Sybase.
      else if (uProduct.indexOf(SYBASE_PRODUCT_NAME_1) != -1
          || uProduct.indexOf(SYBASE_PRODUCT_NAME_2) != -1)
      {
        database = new SybaseDatabase();
        database.init(parameters);
        // Both accepted names record the first constant, so this method never stores the second
        // one as the runtime type.
        RUNTIME_DBTYPE = SYBASE_PRODUCT_NAME_1;
        return database;
      }
      // Using the product name check if the product name
      // is INFORMIX.
      else if (uProduct.indexOf(INFORMIX_PRODUCT_NAME) != -1)
      {
        database = new InformixDatabase();
        database.init(parameters);
        RUNTIME_DBTYPE = INFORMIX_PRODUCT_NAME;
        return database;
      }
      // Using the product name check if the product name
      // is MySql.
      else if (uProduct.indexOf(MYSQL_PRODUCT_NAME) != -1)
      {
        database = new MySqlDataBase();
        database.init(parameters);
        RUNTIME_DBTYPE = MYSQL_PRODUCT_NAME;
        return database;
      }
      // Using the product name check if the product name
      // is kingbase.
      else if (uProduct.indexOf(KINGBASE_PRODUCT_NAME) != -1)
      {
        database = new KingbaseDataBase();
        database.init(parameters);
        RUNTIME_DBTYPE = KINGBASE_PRODUCT_NAME;
        return database;
      }
      // Using the product name check if the product name
      // is upright.
      else if (uProduct.indexOf(UPRIGHT_PRODUCT_NAME) != -1)
      {
        database = new UprightDatabase();
        database.init(parameters);
        RUNTIME_DBTYPE = UPRIGHT_PRODUCT_NAME;
        return database;
      }
      
      else if (uProduct.indexOf(DM_PRODUCT_NAME) != -1)
      {
        // The constant contains a space, so the product name must contain "DM DBMS" with that
        // space to match.
        database = new DMDatabase();
        database.init(parameters);
        RUNTIME_DBTYPE = DM_PRODUCT_NAME;
        return database;
      }
      
      else if (uProduct.toUpperCase().indexOf(GBASE_PRODUCT_NAME) != -1) {
		database = new GBaseDatabase();
		database.init(parameters);
		RUNTIME_DBTYPE = GBASE_PRODUCT_NAME;
		return database;
	  }
      
      else if (uProduct.toUpperCase().indexOf(OSCAR_PRODUCT_NAME) != -1) {
		database = new OscarDatabase();
		database.init(parameters);
		RUNTIME_DBTYPE = OSCAR_PRODUCT_NAME;
			return database;
	  }
      else
      {
        // When no constant matched, the error carries code 21080023 and the product name in its
        // original case.
        throw new PlException(
            21080023, new Object[]{product});
      }
    }
    catch (SQLException e)
    {
      // A failure reading the metadata surfaces as a PlException wrapping the SQLException.
      throw new PlException(e);
    }
    catch (PlException e)
    {
      // A PlException from init is wrapped inside a new PlException rather than rethrown as is.
      throw new PlException(e);
    }
  }
}
