/*
 * Reads the database server's current time in milliseconds through the registered connection
 * provider. A static map, filled once when the class loads, holds one query per DataBaseUtil type
 * constant. getDBCurrentTime detects the type from the connection, picks the matching query, and
 * reads its currentTime column as a timestamp.
 */
package com.peldelia.bps.watcher.persistence.utils;

import com.peldelia.bps.watcher.persistence.spi.ConnectionProviderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;

public class DBTimeUtil {
    
    /**
     * Keys are DataBaseUtil type constants; DBTYPE_CLOUDSCAPE and DBTYPE_UPRIGHT have no entry, so
     * lookups for those types throw.
     */
    private static HashMap<String,String> dbtimeSqlMap = new HashMap<String,String>();
    static{
        dbtimeSqlMap.put(DataBaseUtil.DBTYPE_ORACLE, "SELECT SYSTIMESTAMP as currentTime  FROM DUAL");
        // This query reads from WFServerInfo, so it yields one row per row of that table and no
        // row when the table is empty, which ends in the query database time error below.
        dbtimeSqlMap.put(DataBaseUtil.DBTYPE_DB2, "SELECT current timestamp  as currentTime FROM WFServerInfo");
        dbtimeSqlMap.put(DataBaseUtil.DBTYPE_SQLSVR, "SELECT getdate() as currentTime ");
        dbtimeSqlMap.put(DataBaseUtil.DBTYPE_SYBASE, "SELECT getdate()  as currentTime ");
        dbtimeSqlMap.put(DataBaseUtil.DBTYPE_INFORMIX, "SELECT unique current as currentTime FROM sysmaster:sysshmvals");
        
        dbtimeSqlMap.put(DataBaseUtil.DBTYPE_MYSQL,    "select now() as currentTime;");
        dbtimeSqlMap.put(DataBaseUtil.DBTYPE_GBASE,    "select now() as currentTime;");
        dbtimeSqlMap.put(DataBaseUtil.DBTYPE_DAMENG,    "select curdate() as currentTime;");
        dbtimeSqlMap.put(DataBaseUtil.DBTYPE_OSCAR,    "select curtimestamp() as currentTime;");
        dbtimeSqlMap.put(DataBaseUtil.DBTYPE_KINGBASE,  "select current_date() as currentTime;");
    }
    

    public static String getDBCurrentTimeSQL(String key) {
        // A null key, as getDataBaseType returns for an unrecognised database, is not in the map
        // and also throws.
        if(dbtimeSqlMap.containsKey(key)){
            return String.valueOf(dbtimeSqlMap.get(key));
        }
        throw new RuntimeException(" unsupported database type . ");
    } 

    /**
     * 返回数据库时间的毫秒戳
     * @return
     */
    public static long getDBCurrentTime() {
        Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        Timestamp time = null;
        try{
            conn = ConnectionProviderFactory.getConnectionProvider().getDBConnection();
            String dbtype = DataBaseUtil.getDataBaseType(conn);
            String sql = getDBCurrentTimeSQL(dbtype);
            pst = conn.prepareStatement(sql);
            rs = pst.executeQuery();
            if(rs.next()){
                time = rs.getTimestamp("currentTime");
            }
        }catch(Exception e){
            // Any failure here, including an unsupported type or an unregistered provider, becomes
            // an unchecked exception.
            throw new RuntimeException(e);
        }finally {
            try {
               if(rs != null){
                  rs.close();
               }
               if(pst != null){
                  pst.close();
               }
               if(conn != null){
                  conn.close();
               }
            }catch(SQLException e){
                throw new RuntimeException(e);
            }
        }
        // time is still null when the query returned no row; otherwise getTime gives milliseconds
        // since the epoch.
        if(time != null){
          return time.getTime();
        }else{
          throw new RuntimeException(" query database time error !");
        }

    }
}
