/*
 * Reads and writes rows of message tables and executor tables whose names each caller passes in,
 * all through one shared instance, INSTANCE. The large-object methods get a PersistenceManager
 * from the factory and convert column data with Blob and Clob type helpers that are created on
 * first use. The message and executor queries take JDBC connections from the DataAccessService and
 * map each row into a BPSMessageInfo or BPSMessageExecutorInfo. Methods that query directly
 * release their result sets, statements and managers or connections in finally blocks. Failures
 * are handled per method: some return null, false or a partial list, and others throw
 * DataAccessException or RuntimeException.
 */
package com.peldelia.workflow.message.persistent;

import com.allavan.das.entity.DASManager;
import com.peldelia.das.entity.impl.lob.type.BlobByteArrayType;
import com.peldelia.das.entity.impl.lob.type.ClobStringType;
import com.peldelia.ext.das.entity.IDASSessionExt;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.message.basic.BPSMessageExecutorInfo;
import com.peldelia.workflow.message.basic.BPSMessageInfo;
import com.peldelia.workflow.message.basic.IBPSMessage;
import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.ResultDisposer;
import com.peldelia.workflow.service.das.SQLTemplate;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.persistence.DatabaseServiceImpl;
import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.service.persistence.PersistenceManagerFactory;
import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.util.DBTimeUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SQLTemplateExt extends SQLTemplate {

	/**
	 * Private, so INSTANCE is the only object ever built.
	 */
	private SQLTemplateExt() {
		super();
		// Field initializers run after super() and before this body, so this assignment replaces
		// factory's null initializer. The value is read once, when INSTANCE is created during
		// class initialization, so later changes to DatabaseServiceImpl.factory are not seen.
		factory = DatabaseServiceImpl.factory;
	}

	/**
	 * PersistenceManagerFactory
	 */
	private PersistenceManagerFactory factory = null;
	/** ClobStringType represent the ClobStringType */
	private ClobStringType clobStringType = null;
	/**blob type*/
	private BlobByteArrayType bbType=null;
	/**
	 * Creating this during class initialization also resolves das, so the DataAccessService must
	 * be obtainable when the class is first loaded.
	 */
	public static SQLTemplateExt INSTANCE=new  SQLTemplateExt();
	private DataAccessService das= WFServiceFactory.getService(DataAccessService.class);

	/**
	 * Returns the bytes of one large-object column for the row whose key equals pkValue. It
	 * returns null when no row matches, when pkValue is not a decimal long, or on any other
	 * exception, because the catch swallows everything.
	 */
	public byte[] loadBlobPersistantObject(String tableName,String pkColName,String longColName,String pkValue){
	    byte[] retStr = null;
        StringBuffer sql = new StringBuffer("SELECT ");
        sql.append(longColName);
        sql.append(" FROM ");
        sql.append(tableName);
        sql.append(" WHERE ");
        sql.append(pkColName);
        sql.append("= ?");
        ResultSet result = null;
        Vector parameters = new Vector();
        // The key is bound as a Long, so for "42" the query becomes SELECT longColName FROM
        // tableName WHERE pkColName= ? with 42 bound.
        parameters.add(Long.valueOf(pkValue));
        PersistenceManager manager = null;
        
        try {
            manager = factory.getPersistenceManager();
            result = manager.executeQuery(sql.toString(), parameters, null);
            // Only the first matching row is read, and the column is looked up by the same name
            // used in the SELECT.
            if (result.next()) {
                retStr = (byte[]) getBlobByteArrayType().nullSafeGet(result, new String[] { longColName }, null);
            }
        } catch (Exception ex) {
		} finally {
			try {
                // The result set is closed before the manager that produced it. An exception in
                // either close is swallowed, so it cannot replace the returned value.
                if (result != null) {
                    result.close();
                }
                if (manager != null) {
                    // closed
                    manager.close();
                }
			} catch (Exception ex) {
			}
            
		}
        return retStr;      
    }
    
    /**
     * Same lookup as loadBlobPersistantObject, but the column is read as text through the Clob
     * helper. It likewise returns null when no row matches or on any exception.
     */
    public String loadClobPersistantObject(String tableName,String pkColName,String longColName,String pkValue){
        String retStr = null;
        StringBuffer sql = new StringBuffer("SELECT ");
        sql.append(longColName);
        sql.append(" FROM ");
        sql.append(tableName);
        sql.append(" WHERE ");
        sql.append(pkColName);
        sql.append("= ?");
        ResultSet result = null;
        Vector parameters = new Vector();
        parameters.add(Long.valueOf(pkValue));
        PersistenceManager manager = null;
        IDASSessionExt session = null;
        try {
            manager = factory.getPersistenceManager();
            // A DAS session is opened on the manager's own connection before the query runs, so
            // both use one connection.
            session = (IDASSessionExt) DASManager.createDasSession(manager.getConnection());
            result = manager.executeQuery(sql.toString(), parameters, null);
            if (result.next()) {
                retStr = (String) getClobStringType().nullSafeGet(result, new String[] { longColName }, null);
            }

        } catch (Exception ex) {
		} finally {
			try {
                if (result != null) {
                    result.close();
                }
                // Cleanup runs in reverse order of use: result set, then session, then manager.
                if (session != null) {
                    session.close();
                }
                if (manager != null) {
                    manager.close();
                }
			} catch (Exception ex) {
			}
            
		}
        return retStr;      
    }
    
    /**
     * get ClobStringType
     * @return ClobStringType
     */
	private ClobStringType getClobStringType() {
        // Created on first use and then reused by every later Clob read on this instance.
        if (clobStringType == null) {
            clobStringType = new ClobStringType();
        }
        return clobStringType;
    }

    /**
     * get BlobByteArrayType
     * @return BlobByteArrayType
     */
	private BlobByteArrayType getBlobByteArrayType() {
        // Created on first use and then reused by both loadBlobPersistantObject and insert.
        if (bbType == null) {
            bbType = new BlobByteArrayType();
        }
        return bbType;
    }
    
        
    
    /* 
     * not use the id mapping ,use this to saveBlob
     */
	public void insert(BPSMessageInfo info, byte[] longValue,String tableName) {

        // INSERT
		String insertSQL = "INSERT INTO " + tableName + " (messageID,messageType,requestID,userID,groupID,createTime,currentState,priority,messageContant) VALUES (?,?,?,?,?,?,?,?,?) ";

		
		// conn comes from the manager and is not closed directly; it is released through
		// manager.close() in the finally block.
		Connection conn = null;
		PreparedStatement ps = null;
		PersistenceManager manager = null;
		IDASSessionExt session = null;
		try {
            manager = factory.getPersistenceManager();
			// connection
			conn = manager.getConnection();
			// The session wraps the same connection the statement is prepared on.
			session = (IDASSessionExt) DASManager.createDasSession(conn);
			// prepare
            ps = conn.prepareStatement(insertSQL.toString());

			// bind value
            ps.setLong(1, info.getMessageID());
            // Parameters are bound by position and must follow the column order in insertSQL:
            // messageID, messageType, requestID, userID, groupID, createTime, currentState,
            // priority, messageContant.
            ps.setString(2, info.getMessageType());
            ps.setString(3, info.getRequestID());
            ps.setString(4, info.getUserID());
            ps.setLong(5, info.getGroupID());
            // the createTime
			String createTime = info.getCreateTime();
			try {
                // If createTime does not parse, parameter 6 is never bound, and executeUpdate
                // fails with an SQLException that the outer catch rethrows.
                java.sql.Timestamp ts = new java.sql.Timestamp(CalenderUtil.getTime(createTime));
                // createTime is parsed from the string form that creatMessageInfoByResultSet
                // produces with CalenderUtil.getTimeString, so the two conversions mirror each
                // other.
                ps.setTimestamp(6, ts);
			} catch (ParseException e1) {
			}
            ps.setInt(7, info.getCurrentState());
            ps.setInt(8, info.getPriority());

            // the blob content
            getBlobByteArrayType().nullSafeSet(ps, longValue, 9);
            

			// Binds longValue as the ninth parameter, messageContant, through the Blob helper,
			// which handles a null longValue.
			ps.executeUpdate();

		} catch (SQLException e) {
			// SQL failures leave as unchecked exceptions with the SQLException kept as the cause.
			throw new RuntimeException(e);
		} catch (PlException e) {
			// A PlException is printed, and insert then returns normally without writing a row.
			e.printStackTrace();
		} finally {
			// The session is closed inside this branch, so it is closed only when a statement was
			// prepared.
			if (ps != null) {
				try {
					// close ProparedStatement object
					ps.close();
				} catch (Exception e) {
				}
                if (session != null) {
                    session.close();
                }
			}
			// The manager is closed only when a connection was obtained.
			if (conn != null) {
				try {
					// closed
                    manager.close();
				} catch (Exception e) {
				}
			}
		}

	}
    
    

    /**
     * @param tableName
     * @param maxRow
     * @param states
     * @return the messages in any of the given states, ordered by messageID
     */
    public List<IBPSMessage> loadMessageInfoList(String tableName,int maxRow,int... states) throws DataAccessException  {
        // Final so the anonymous ResultDisposer can add to it. The caller receives this list after
        // fetchSQLResult returns.
        final List<IBPSMessage> retList=new ArrayList<IBPSMessage>();
        ResultDisposer rd=new ResultDisposer(){
            // Each call maps the current row of rs into a message and appends it, so retList keeps
            // the row order of ORDER BY messageID ASC.
            public void disposeResultSet(ResultSet rs) throws SQLException {
                BPSMessageInfo info=creatMessageInfoByResultSet(rs);
                retList.add(info);
            }
        };
        // Paging condition built from 0 and maxRow and handed to fetchSQLResult with the query.
        PageCond pc=new PageCond(0,maxRow,false);
        StringBuffer  querySQL=new StringBuffer(200);
        querySQL.append("SELECT messageID,messageType,requestID,groupID,createTime,currentState,priority,userID  "+
                                  "FROM "+tableName+" WHERE ");
        // One "currentState = ? OR" is added for every state but the last, and the final
        // placeholder is always added. For states {1, 2} the filter is currentState = ? OR
        // currentState = ?, and bindList is [1, 2]. At least one state is needed so that the
        // placeholders and the bound values match.
        for (int i=0;i<states.length-1;i++){
            querySQL.append(" currentState = ? OR ");
        }
        querySQL.append(" currentState = ? "+
                "ORDER BY messageID ASC");
        List<Integer> bindList=new ArrayList<Integer>();
        for (int j=0;j<states.length;j++){
            bindList.add(Integer.valueOf(states[j]));
        }
        das.fetchSQLResult(rd, querySQL.toString(), bindList, pc);
        return retList;
    }

    /**
     * @param rs
     * @throws SQLException
     */
    private BPSMessageInfo creatMessageInfoByResultSet(ResultSet rs) throws SQLException {
        // Fills only the columns the callers select. messageContant is never read here, so the
        // blob stays in the table.
        BPSMessageInfo info=new BPSMessageInfo();
        info.setMessageID(rs.getLong("messageID"));
        info.setMessageType(rs.getString("messageType"));
        info.setRequestID(rs.getString("requestID"));
        info.setGroupID(rs.getLong("groupID"));
        // createTime must be non-null in the row, since getTime() is called on the timestamp. Its
        // milliseconds are turned into the string form used by BPSMessageInfo.
        info.setCreateTime( CalenderUtil.getTimeString(rs.getTimestamp("createTime").getTime()));
        info.setCurrentState(rs.getInt("currentState"));
        info.setPriority(rs.getInt("priority"));
        info.setUserID(rs.getString("userID"));
        return info;
    }    
    
    
    /**
     * 
     * @param id
     * @param isLock
     * @return the message, or null if not found or on error
     */
    public BPSMessageInfo findMessageInfoByID(long id,boolean isLock,String tableName) {
        // Returns null when no row has this id or when a SQLException occurs. A
        // DataAccessException from getting the connection is printed and also leads to null.
        BPSMessageInfo retInfo=null;
        String querySQL=" SELECT messageID,messageType,requestID,groupID,createTime,currentState,priority,userID "+
                              "FROM "+tableName+" WHERE messageID = ?  ";
        if (isLock){
            // With isLock, the SELECT asks the database to lock the matched row for update.
            querySQL+=" FOR UPDATE ";
        }
        Connection conn=null;
        PreparedStatement pst=null;
        ResultSet rs=null;
        try{
            // A connection taken here is closed in the finally block after the result set and the
            // statement.
            conn =das.getDBConnection();
            pst=conn.prepareStatement(querySQL);
            pst.setLong(1, id);
            rs=pst.executeQuery();
            if (rs.next()){
                retInfo=creatMessageInfoByResultSet(rs);
            }
        }catch (SQLException e){

        }catch (DataAccessException e){
            e.printStackTrace();
        }finally{
            if (rs!=null){
                try{
                    rs.close();
                }catch (SQLException e){}
            }
            if (pst!=null){
                try{
                    pst.close();
                }catch (SQLException e){}
            }
            if (conn!=null){
                try{
                    conn.close();
                }catch (SQLException e){}
            }
        }
        return retInfo;
    }

    /**
     * @param tableName
     * @param deemDeadInterval
     * @param currentTime
     * @return executors whose last work time is older than currentTime - deemDeadInterval
     */
    public List<BPSMessageExecutorInfo> queryDeadExecutorInfoList(String tableName,long deemDeadInterval,long currentTime) throws DataAccessException {
        // For currentTime 100000 and deemDeadInterval 30000, the limit is 70000, and only
        // executors with lastWorkTime below 70000 are returned, oldest first.
        long deadLimitTime=currentTime-deemDeadInterval;
        String querySQL=" SELECT executorName,lastWorkTime,lastFreeTime FROM "+tableName+
                               " WHERE  lastWorkTime < ?  "+
                                " ORDER BY lastWorkTime ASC ";
        List<BPSMessageExecutorInfo> infoList=new ArrayList<BPSMessageExecutorInfo>();
        Connection conn=null;
        PreparedStatement pst=null;
        ResultSet rs=null;
        try{
            conn =das.getDBConnection();
            pst=conn.prepareStatement(querySQL);
            pst.setLong(1, deadLimitTime);
            rs=pst.executeQuery();
            while (rs.next()){
                BPSMessageExecutorInfo info=creatMessageExecutorInfoByResultSet(rs);
                infoList.add(info);
            }
        }catch (SQLException e){
            // Unlike the lookups that return null, this query reports SQL failures to its caller
            // as DataAccessException.
            throw new DataAccessException(e);
        }finally{
            if (rs!=null){
                try{
                    rs.close();
                }catch (SQLException e){}
            }
            if (pst!=null){
                try{
                    pst.close();
                }catch (SQLException e){}
            }
            if (conn!=null){
                try{
                    conn.close();
                }catch (SQLException e){}
            }
        }
        return infoList;
    }

    /**
     * @param rs
     * @throws SQLException
     */
    private BPSMessageExecutorInfo creatMessageExecutorInfoByResultSet(ResultSet rs) throws SQLException {
        // Maps the three selected columns. A SQL NULL in lastFreeTime or lastWorkTime becomes 0
        // through getLong.
        BPSMessageExecutorInfo info=new BPSMessageExecutorInfo();
        info.setExecutorName(rs.getString("executorName"));
        info.setLastFreeTime(rs.getLong("lastFreeTime"));
        info.setLastWorkTime(rs.getLong("lastWorkTime"));
        return info;
    }




    /**
     * @return names of live executors, most recently free first
     */
    public List<String> findFreeExecutorTableName(String tableName) throws DataAccessException {
        

        // The cutoff uses the database clock and the configured dead interval. An executor whose
        // lastWorkTime is exactly the cutoff is excluded here by the strict >, just as it is
        // excluded from queryDeadExecutorInfoList by its strict < when both use the same time.
        long declareDeadTime=DBTimeUtil.getDBCurrentTime()-MessageConfig.getDeemedDeadInterval();
        // The cutoff is written into the SQL as a number instead of being bound. The most recently
        // freed executors come first.
        String sql="SELECT executorName  FROM "+tableName+" WHERE lastWorkTime > "+declareDeadTime
                       +" ORDER BY lastFreeTime DESC ";
        // The 3 is only an initial capacity; the list grows as needed.
        List<String> ret=new ArrayList<String>(3);
        Connection conn=null;
        PreparedStatement pst=null;
        ResultSet rs=null;
        try{
            conn=das.getDBConnection();
            pst=conn.prepareStatement(sql);
            rs=pst.executeQuery();
            while (rs.next()){
                String name=rs.getString("executorName");
                // Null or blank names are skipped, so the list holds only usable names.
                if (name==null || name.trim().length()==0){
                    continue;
                }
                ret.add(name);
            }
        }catch (SQLException e){
            throw new DataAccessException(e);
        }finally{
            if (rs!=null){
                try{
                    rs.close();
                }catch (SQLException e){}
            }
            if (pst!=null){
                try{
                    pst.close();
                }catch (SQLException e){}
            }
            if (conn!=null){
                try{
                    conn.close();
                }catch (SQLException e){}
            }
        }
        return ret;
    }

    /**
     * @return names of all executors
     */
    public List<String> queryAllExecutors(String tableName) {
        // No filter on work time, so live and dead executors are both returned.
        String sql="SELECT executorName  FROM "+tableName;
        List<String> ret=new ArrayList<String>(3);
        Connection conn=null;
        PreparedStatement pst=null;
        ResultSet rs=null;
        try{
            conn=das.getDBConnection();
            pst=conn.prepareStatement(sql);
            rs=pst.executeQuery();
            while (rs.next()){
                String name=rs.getString("executorName");
                // Blank or null names are skipped, as in findFreeExecutorTableName.
                if (name==null || name.trim().length()==0){
                    continue;
                }
                ret.add(name);
            }
        }catch (SQLException e){
            
        }catch(DataAccessException e){
            // Errors are not rethrown. A failure yields an empty list, or a partial one if it
            // happens while reading rows.
            e.printStackTrace();
        }finally{
            if (rs!=null){
                try{
                    rs.close();
                }catch (SQLException e){}
            }
            if (pst!=null){
                try{
                    pst.close();
                }catch (SQLException e){}
            }
            if (conn!=null){
                try{
                    conn.close();
                }catch (SQLException e){}
            }
        }
        return ret;
    }

    /**
     * @param tableName
     * @return true if fewer than 200000 messages are not in state 3
     */
    public static  boolean isMessageCountLessThanDefault(String tableName) {
        // Counts rows whose currentState is not 3. Rows with a NULL currentState also fail the !=
        // test in SQL, so they are not counted.
        String sql="SELECT count(1)  FROM "+tableName+" where currentState != 3";
        PreparedStatement pst=null;
        ResultSet rs=null;
        Connection conn=null;
        try{
            // The method is static, so it cannot use the instance field das and looks up the
            // service itself.
            conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
            pst=conn.prepareStatement(sql);
            rs=pst.executeQuery();
            if (rs.next()){
                int count=rs.getInt(1);
                // The limit is strict: a count of 199999 returns true, and 200000 returns false.
                if (count<200000){
                    return true;
                }
            }
        }catch (SQLException e){

        }catch(DataAccessException e){
            e.printStackTrace();
        }finally{
            if (rs!=null){
                try{
                    rs.close();
                }catch (SQLException e){}
            }
            if (pst!=null){
                try{
                    pst.close();
                }catch (SQLException e){}
            }
            if (conn!=null){
                try{
                    conn.close();
                }catch (SQLException e){}
            }
        }
        // Also reached when the count is at or above the limit, when no row comes back, or after
        // any caught exception, so errors read as not less.
        return false;
    }
    
    
    
}
