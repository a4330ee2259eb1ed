/*
 * Reads and writes rows of the WFSERVERINFO table, one row per server keyed by serverName, and
 * offers a shared instance in INSTANCE. Each method takes a fresh connection from the provider
 * registered with ConnectionProviderFactory, binds its values to a prepared statement and runs it.
 * It then closes the result set, statement and connection in a finally block, logging and
 * swallowing close failures so they do not replace the method's own outcome. A SQLException is
 * rethrown wrapped in a checked Exception. The no-row-matched cases in lockServerInfo and
 * updateServerInfo throw a RuntimeException, which passes the SQLException catch untouched. A
 * provider must be registered before any method runs, otherwise getConnectionProvider returns null
 * and the call fails.
 */
package com.peldelia.bps.watcher.persistence;

import com.peldelia.bps.watcher.ServerInfo;
import com.peldelia.bps.watcher.persistence.spi.ConnectionProviderFactory;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ServerInfoManager {
	
    /**
     * Receives only the exceptions thrown while closing JDBC resources; failures of the statements
     * themselves are rethrown to the caller instead.
     */
    private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ServerInfoManager.class);
    
    public static ServerInfoManager INSTANCE = new ServerInfoManager();
    
    /**
     * 用于标记该服务器被该线程修改
     * @param server
     * @throws java.lang.Exception
     */
    public void lockServerInfo(ServerInfo server) throws Exception{
        // Setting heartbeatDelay to its own value writes to the row without changing its data, so
        // the statement only touches the row named by serverName and reveals through its count
        // whether that row exists.
        String sql = "UPDATE WFSERVERINFO SET heartbeatDelay =heartbeatDelay + 0 WHERE serverName=?";
        Connection conn = null;
        PreparedStatement pst = null;
        try{
            conn =  ConnectionProviderFactory.getConnectionProvider().getDBConnection();
            pst = conn.prepareStatement(sql);
            pst.setString(1, server.getServerName());
            // executeUpdate returns the matched row count; 0 means no row has this serverName,
            // which is thrown unchecked rather than wrapped, because the catch below handles only
            // SQLException.
            int ret = pst.executeUpdate();
            if(ret == 0){
                throw new RuntimeException("ServerInfo is null , serverName is : "+server.getServerName());
            }
        }catch(SQLException e){
            throw new Exception(e);
        }finally{
            // The statement is closed before its connection, and each close has its own try so
            // that a failing statement close still lets the connection be closed.
            if(pst!= null){
                try {
                    pst.close();
                } catch (Exception e) {
                    logger.log(e);
                }
            }
            if(conn!=null){
                try {
                    conn.close();
                } catch (Exception e) {
                    logger.log(e);
                }
            }
            
        }
    }
    
    /**
     * Inserts a new row from seven fields; assistant, assistedTime and heartbeatTime are not in
     * the column list, so the database fills them with their column defaults. A duplicate
     * serverName is not checked here, and any rejection by the database arrives as a wrapped
     * SQLException.
     */
    public void insertServerInfo(ServerInfo info) throws Exception{
        String sql = "INSERT INTO WFSERVERINFO (serverName,groupID,status,startTime,heartbeatInterval,heartbeatDelay,properties) VALUES ( ?,?,?,?,?,?,? )";
        Connection conn = null;
        PreparedStatement pst = null;
        try{
            conn =  ConnectionProviderFactory.getConnectionProvider().getDBConnection();
            pst = conn.prepareStatement(sql);
            pst.setString(1, info.getServerName());
            pst.setString(2, info.getGroupID());
            pst.setString(3, info.getStatus());
            pst.setString(4, info.getStartTime());
            // Indexes 1 to 7 must stay in the order of the column list in the INSERT text above.
            pst.setLong(5, info.getHearbeatInterval());
            pst.setLong(6, info.getHeartbeatDelay());
            pst.setString(7, info.getPropertiesString());
            pst.executeUpdate();
            
        }catch(SQLException e){
            throw new Exception(e);
        }finally{
            if(pst!= null){
                try {
                    pst.close();
                } catch (Exception e) {
                    logger.log(e);
                }
            }
            if(conn!=null){
                try {
                    conn.close();
                } catch (Exception e) {
                    logger.log(e);
                }
            }
            
        }
    }
    
    /**
     * Refreshes only heartbeatTime and properties for the named server, and the other columns keep
     * their stored values. The update count is not checked, so a server with no row updates
     * nothing and no exception follows, unlike in lockServerInfo and updateServerInfo.
     */
    public void doHeartbeat(ServerInfo info) throws Exception{
        StringBuilder sql = new StringBuilder("UPDATE WFSERVERINFO SET heartbeatTime=? ,properties=? WHERE serverName =?");
        Connection conn = null;
        PreparedStatement pst = null;
        try{
            conn =  ConnectionProviderFactory.getConnectionProvider().getDBConnection();
            pst = conn.prepareStatement(sql.toString());
            pst.setLong(1, info.getHeartbeatTime());
            pst.setString(2, info.getPropertiesString());
            pst.setString(3, info.getServerName());
            pst.executeUpdate();
        }catch(SQLException e){
            throw new Exception(e);
        }finally{
            if(pst!= null){
                try {
                    pst.close();
                } catch (Exception e) {
                    logger.log(e);
                }
            }
            if(conn!=null){
                try {
                    conn.close();
                } catch (Exception e) {
                    logger.log(e);
                }
            }
            
        }
    }
    
    /**
     * Removes the named server's row; deleting a name that has no row affects zero rows and is not
     * reported.
     */
    public void deleteServerInfo(String serverName) throws Exception{
        StringBuilder sql = new StringBuilder("DELETE FROM WFSERVERINFO WHERE serverName = ?");
        Connection conn = null;
        PreparedStatement pst = null;
        try{
            conn =  ConnectionProviderFactory.getConnectionProvider().getDBConnection();
            pst = conn.prepareStatement(sql.toString());
            pst.setString(1, serverName);
            pst.executeUpdate();
        }catch(SQLException e){
            throw new Exception(e);
        }finally{
            if(pst!= null){
                try {
                    pst.close();
                } catch (Exception e) {
                    logger.log(e);
                }
            }
            if(conn!=null){
                try {
                    conn.close();
                } catch (Exception e) {
                    logger.log(e);
                }
            }
        }
    }
    
    /**
     * Collects every row whose groupID equals the argument into a new list, in whatever order the
     * database returns them. No match gives an empty list, never null.
     */
    public List<ServerInfo> queryServerInfoList(String groupID) throws Exception{
        List<ServerInfo> ret = new ArrayList<ServerInfo>();
        String sql = "SELECT * FROM WFSERVERINFO WHERE groupID = ? ";
        Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try{
            conn =  ConnectionProviderFactory.getConnectionProvider().getDBConnection();
            pst = conn.prepareStatement(sql);
            pst.setString(1, groupID);
            
            rs = pst.executeQuery();
            // Each row becomes a fresh ServerInfo with all ten columns copied; getLong turns a SQL
            // NULL into 0, so a NULL heartbeatTime reads back as 0.
            while(rs.next()){
                ServerInfo info = new ServerInfo();
                info.setServerName(rs.getString("serverName"));
                info.setGroupID(rs.getString("groupID"));
                info.setStatus(rs.getString("status"));
                info.setStartTime(rs.getString("startTime"));
                info.setAssistant(rs.getString("assistant"));
                info.setAssistedTime(rs.getString("assistedTime"));
                info.setHeartbeatTime(rs.getLong("heartbeatTime"));
                info.setHeartbeatDelay(rs.getLong("heartbeatDelay"));
                info.setHearbeatInterval(rs.getLong("heartbeatInterval"));
                info.setPropertiesString(rs.getString("properties"));
                ret.add(info);
            }
        }catch(SQLException e){
            throw new Exception(e);
        }finally{
            // Resources are closed in the reverse of the order they were opened: result set, then
            // statement, then connection.
            if(rs != null){
                try {
                    rs.close();
                } catch (Exception e) {
                    logger.log(e);
                }
            }
            if(pst!= null){
                try {
                    pst.close();
                } catch (Exception e) {
                    logger.log(e);
                }
            }
            if(conn!=null){
                try {
                    conn.close();
                } catch (Exception e) {
                    logger.log(e);
                }
            }
            
        }
        return ret;
    }
    
    /**
     * Looks up one server by name and returns null when no row matches; if several rows share the
     * name, only the first one returned is read. The finally block still closes everything after
     * either return below.
     */
    public ServerInfo getServerInfo(String serverName) throws Exception{
        String sql = "SELECT * FROM WFSERVERINFO WHERE serverName = ? ";
        Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try{
            conn =  ConnectionProviderFactory.getConnectionProvider().getDBConnection();
            pst = conn.prepareStatement(sql);
            pst.setString(1, serverName);
            
            rs = pst.executeQuery();
            if(rs.next()){
                ServerInfo info = new ServerInfo();
                info.setServerName(rs.getString("serverName"));
                info.setGroupID(rs.getString("groupID"));
                info.setStatus(rs.getString("status"));
                info.setStartTime(rs.getString("startTime"));
                info.setAssistant(rs.getString("assistant"));
                info.setAssistedTime(rs.getString("assistedTime"));
                // This column-to-field mapping repeats the one in queryServerInfoList, so a column
                // added to the table must be read in both places.
                info.setHeartbeatTime(rs.getLong("heartbeatTime"));
                info.setHeartbeatDelay(rs.getLong("heartbeatDelay"));
                info.setHearbeatInterval(rs.getLong("heartbeatInterval"));
                info.setPropertiesString(rs.getString("properties"));
                return info;
            }else{
                return null;
            }
        }catch(SQLException e){
            throw new Exception(e);
        }finally{
            if(rs != null){
                try {
                    rs.close();
                } catch (Exception e) {
                    logger.log(e);
                }
            }
            if(pst!= null){
                try {
                    pst.close();
                } catch (Exception e) {
                    logger.log(e);
                }
            }
            if(conn!=null){
                try {
                    conn.close();
                } catch (Exception e) {
                    logger.log(e);
                }
            }
            
        }
    }
    
    /**
     * Overwrites all nine non-key columns of the row named by serverName with the object's values.
     * Null strings and zero longs are written as they are, so a partly filled object clears the
     * columns it lacks.
     */
    public void updateServerInfo(ServerInfo server) throws Exception{
        String sql = "UPDATE WFSERVERINFO SET groupID=?, status=?, startTime=?, assistant=?, assistedTime=?, heartbeatTime=?, heartbeatInterval=?,heartbeatDelay=?, properties=? WHERE serverName=?";
        Connection conn = null;
        PreparedStatement pst = null;
        try{
            conn =  ConnectionProviderFactory.getConnectionProvider().getDBConnection();
            pst = conn.prepareStatement(sql);
            pst.setString(1, server.getGroupID());
            pst.setString(2, server.getStatus());
            pst.setString(3, server.getStartTime());
            pst.setString(4, server.getAssistant());
            pst.setString(5, server.getAssistedTime());
            pst.setLong(6, server.getHeartbeatTime());
            pst.setLong(7, server.getHearbeatInterval());
            pst.setLong(8, server.getHeartbeatDelay());
            pst.setString(9, server.getPropertiesString());
            // serverName is bound last because it fills the WHERE placeholder, index 10.
            pst.setString(10, server.getServerName());
            // 0 updated rows means the server has no row and raises the same unchecked exception
            // as lockServerInfo.
            int ret = pst.executeUpdate();
            if(ret == 0){
                throw new RuntimeException("ServerInfo is null , serverName is : "+server.getServerName());
            }
        }catch(SQLException e){
            throw new Exception(e);
        }finally{
            if(pst!= null){
                try {
                    pst.close();
                } catch (Exception e) {
                    logger.log(e);
                }
            }
            if(conn!=null){
                try {
                    conn.close();
                } catch (Exception e) {
                    logger.log(e);
                }
            }
            
        }
    }

}
