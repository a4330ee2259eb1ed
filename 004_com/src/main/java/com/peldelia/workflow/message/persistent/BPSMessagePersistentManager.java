/*
 * Wraps the SQL for message tables and the executor table, mostly building statements with
 * parallel lists of bind values and bind types and handing them to SQLTemplateExt. Messages move
 * between state 1 (pending) and state 2 (in progress): updateMessages2WorkingState claims a batch,
 * updateWorkingStateMessage2New resets every in-progress row, and transitMessages moves both
 * states out of a dead executor's table. Executor rows are keyed by executorName, which is the
 * executor's message table name, and carry lastWorkTime and lastFreeTime taken from database time.
 * lockExecutorMessageRecord must run before transitMessages, as MessageAssistant does inside one
 * transaction.
 */
package com.peldelia.workflow.message.persistent;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.message.basic.BPSMessageExecutorInfo;
import com.peldelia.workflow.message.basic.BPSMessageInfo;
import com.peldelia.workflow.message.basic.IBPSMessage;
import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.util.DBTimeUtil;
import com.peldelia.workflow.util.DataBaseUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 异步消息持久化管理类
 *<ul>
 *	<li>该类是对消息表及执行器表操作的入口 </li>
 *</ul>
 */
public class BPSMessagePersistentManager {
	
	public void insert(BPSMessageInfo info, byte[] messageContext, String tableName) {
		SQLTemplateExt.INSTANCE.insert(info, messageContext, tableName);
	}

	/**
	 * Table names are concatenated into the SQL text, while every column value goes through a
	 * placeholder; values and types are appended in placeholder order, so index i of bindTypes
	 * describes index i of bindValues.
	 */
	public void update(BPSMessageInfo info , String tableName){
		String updateSQL = "UPDATE "+tableName+" SET messageType=?,requestID=?,userID=?,groupID=?," +
		"createTime=?,currentState=?,priority=? WHERE messageID=?";
		ArrayList bindValues = new ArrayList();
		ArrayList bindTypes = new ArrayList();
		
		bindValues.add( info.getMessageType() );
		bindTypes.add( new Integer(Types.VARCHAR) );
		
		bindValues.add( info.getRequestID() );
		bindTypes.add(  new Integer(Types.VARCHAR) );
		
		bindValues.add( info.getUserID() );
		bindTypes.add(  new Integer(Types.VARCHAR) );
		
		bindValues.add( new Long( info.getGroupID()) );
		bindTypes.add(  new Integer(Types.BIGINT) );
		
		String createTime = info.getCreateTime();
		Timestamp ts;
		try {
			// createTime is held as a string on the message and parsed to a long for the TIMESTAMP
			// column; a parse failure aborts the update as WFRuntimeException before any SQL runs.
			ts = new Timestamp ( CalenderUtil.getTime(createTime));
			bindValues.add( ts );
			bindTypes.add(  new Integer(Types.TIMESTAMP) );
		} catch (ParseException e) {
			throw new WFRuntimeException(e);
		}
		
		bindValues.add( new Integer( info.getCurrentState()) );
		bindTypes.add(  new Integer(Types.INTEGER) );
		
		bindValues.add( new Integer( info.getPriority()) );
		bindTypes.add(  new Integer(Types.INTEGER) );
		
		bindValues.add( new Long( info.getMessageID()) );
		bindTypes.add(  new Integer(Types.BIGINT) );
		
		SQLTemplateExt.execute(updateSQL, bindValues, bindTypes);
	}
	
	public void delete(BPSMessageInfo info , String tableName){
		String insertSQL = "DELETE FROM "+tableName+" WHERE messageID = ? ";
		ArrayList bindValues = new ArrayList();
		ArrayList bindTypes = new ArrayList();
		
		bindValues.add( new Long( info.getMessageID()) );
		bindTypes.add(  new Integer(Types.BIGINT) );
	
		SQLTemplateExt.execute(insertSQL, bindValues, bindTypes);
	}

	
	public byte[] loadMessageContextByID(BPSMessageInfo info , String tableName){
		// Reads the blob column messageContant of the row whose messageID equals the ID rendered
		// as a string.
		return SQLTemplateExt.INSTANCE.loadBlobPersistantObject(tableName, "messageID", "messageContant",String.valueOf(info.getMessageID()));
	}
	
	/**
	 * 获取消息表中处于指定状态的记录
	 * @param tableName 表示消息表的名称
	 * @param maxRow 表示每次加载消息的最大数量
	 * @param state 表示要加载的消息状态
	 * @return 需要进行加载处理的消息列表
	 */
	public List<IBPSMessage> loadMessageInfoList(String tableName,int maxRow,int ...state)throws DataAccessException{
		return SQLTemplateExt.INSTANCE.loadMessageInfoList(tableName,maxRow,state);
	}
	

	/**
	 * 根据消息记录的ID获取消息
	 * @param ID 表示消息记录的ID
	 * @param tableName 表示消息表的名称
	 * @return 返回消息对象，若无法找到返回空
	 * @see BPSMessageInfo
	 * @throws DataAccessException
	 */
	public BPSMessageInfo findMessageInfoByID(long ID,boolean isLock,String tableName) throws DataAccessException{
		return SQLTemplateExt.INSTANCE.findMessageInfoByID(ID, isLock,tableName);
	}
	

	/**
	 * 将列表中待处理（状态1）的消息的状态更新为处理中（状态2）
	 */
	public void updateMessages2WorkingState(List<IBPSMessage> list,String tableName) {
		// Without this return an empty list would reach list.get(0) below and throw
		// IndexOutOfBoundsException.
		if(list.size() == 0){
			return;
		}
		StringBuffer ids = new StringBuffer(500);
		ids.append(" ( ");
		int i = 0;
		// Commas go after all but the last ID: for IDs 5, 7, 9 the loop appends "5," and "7,",
		// leaves i at 2, and the next line adds "9)", giving " ( 5,7,9)"; a one-element list skips
		// the loop and yields " ( 5)".
		for(;i<list.size()-1;i++){
			IBPSMessage msg = list.get(i);
			ids.append( msg.getMessageID() + ",");
		}
		ids.append(list.get(i).getMessageID()+")");
		
		String updateSQL = " UPDATE "+ tableName
							+ " SET currentState = ? "
							+ " WHERE currentState  = ? AND messageID in " 
							+  ids.toString();
		List bindValues = new ArrayList();
		List bindTypes = new ArrayList();
		
		
		bindValues.add( new Integer(2) );
		bindValues.add(	new Integer(1) );
		
		bindTypes.add( new Integer( Types.INTEGER ) );
		bindTypes.add( new Integer( Types.INTEGER ) );
		
		SQLTemplateExt.execute(updateSQL, bindValues, bindTypes);
	}
	
	/**
	 * 将处理中（状态2）的消息的状态恢复为待处理（状态1）
	 * @return 更新的记录数
	 */
	public int updateWorkingStateMessage2New(String tableName) {
		
		// There is no ID filter: every in-progress row in the table goes back to pending, and the
		// returned count tells the caller how many did.
		String updateSQL = " UPDATE "+ tableName
							+ " SET currentState = ? "
							+ " WHERE currentState  = ? ";
		List bindValues = new ArrayList();
		List bindTypes = new ArrayList();
		
		bindValues.add( new Integer(1) );
		bindValues.add(	new Integer(2) );
		
		bindTypes.add( new Integer( Types.INTEGER ) );
		bindTypes.add( new Integer( Types.INTEGER ) );
		
		return SQLTemplateExt.execute(updateSQL, bindValues, bindTypes);
	}
	
	/**
	 * 将处理线程的信息插入到数据表中
	 * @param info 表示受管的处理线程的信息
	 * @param tableName 要操作的表的名称
	 * @see BPSMessageExecutorInfo
	 */
	public void insertExecutorInfo(BPSMessageExecutorInfo info, String tableName) {
		String insertSQL = "INSERT INTO "+ tableName +" (executorName,lastFreeTime,lastWorkTime) VALUES (?,?,?) " ;
		ArrayList bindValues = new ArrayList();
		ArrayList bindTypes = new ArrayList();
		
		bindValues.add( info.getExecutorName() );
		bindTypes.add( new Integer( Types.VARCHAR ) );
		
		// Both times are stored as BIGINT numbers, the same form updateLastWorkTime and
		// updateLastFreeTime write.
		bindValues.add( new Long( info.getLastFreeTime() ) );
		bindTypes.add(  new Integer( Types.BIGINT ) );
		
		bindValues.add( new Long( info.getLastWorkTime() ) );
		bindTypes.add( new Integer( Types.BIGINT ) );
		
		SQLTemplateExt.execute(insertSQL, bindValues, bindTypes);
	}
	
	/**
	 * 根据消息线程名称删除数据表的相关数据
	 * @param tableName 要操作的表的名称
	 * @param executorName 表示要删除的线程名称
	 */
	public void deleteExecutorInfo(String tableName, String executorName) {
		String delSQL = "DELETE FROM "+ tableName +" WHERE executorName = ? " ;
		ArrayList bindValues = new ArrayList();
		bindValues.add( executorName );
		
		ArrayList bindTypes = new ArrayList();
		bindTypes.add( new Integer( Types.VARCHAR ) );
		
		SQLTemplateExt.execute(delSQL, bindValues, bindTypes);
	}
	
	
	/**
	 * 获取所有的消息线程执行器名称
	 * @return 执行器名称列表
	 */
	public List<String> queryAllExecutors(String tableName) throws DataAccessException {
		return SQLTemplateExt.INSTANCE.queryAllExecutors(tableName);
	}
	
	/**
	 * 获取处于空闲状态的消息线程执行器
	 * @return 处于空闲的消息处理线程名称列表
	 * @throws DataAccessException
	 */
	public List<String> findFreeExecutorTableName(String tableName) throws DataAccessException {
		List<String> rets = SQLTemplateExt.INSTANCE.findFreeExecutorTableName(tableName);
		return rets;
	}
	

	public static void main(String[] args) {
	}

	/**
	 * 查找死亡的消息处理器
	 * @param tableName 
	 * @param deemDeadInterval
	 * @return
	 * @throws DataAccessException 
	 */
	public List<BPSMessageExecutorInfo> queryDeadExecutorInfoList(String tableName, long deemDeadInterval,long currentTime) throws DataAccessException {
		return SQLTemplateExt.INSTANCE.queryDeadExecutorInfoList(tableName,deemDeadInterval,currentTime);
	}


	/**
	 * 更新线程最后一次执行时间
	 * @param messageTable 表示执行器名称（消息表名）
	 * @param execTable 表示执行器表名
	 */
	public void updateLastWorkTime(String messageTable,String execTable){
		
		long workingTime = 0;
		
		// Database time keeps this heartbeat on the same clock as the currentTime MessageAssistant
		// passes to queryDeadExecutorInfoList.
		workingTime = DBTimeUtil.getDBCurrentTime();
				
		String sql = " UPDATE " +execTable+" SET lastWorkTime = ? WHERE executorName = ? ";
		
		List bindValues = new ArrayList();
		List bindTypes = new ArrayList();
		
		bindValues.add( new Long(workingTime) );
		bindValues.add( messageTable );
		
		bindTypes.add( new Integer(Types.BIGINT) );
		bindTypes.add( new Integer(Types.VARCHAR) );
		
		SQLTemplateExt.execute(sql, bindValues, bindTypes);
	}
	
	/**
	 * 更新线程最后一次空闲时间
	 * @param messageTable 表示执行器名称（消息表名）
	 * @param execTable 表示执行器表名
	 */
	public void updateLastFreeTime(String messageTable, String execTable){
		
		long freeTime = 0;
		
		// Same clock and statement shape as updateLastWorkTime; only the lastFreeTime column
		// differs.
		freeTime = DBTimeUtil.getDBCurrentTime();
		
		String sql = " UPDATE " +execTable+" SET lastFreeTime = ? WHERE executorName = ? ";
		
		List bindValues = new ArrayList();
		List bindTypes = new ArrayList();
		
		bindValues.add( new Long(freeTime) );
		bindValues.add( messageTable );
		
		bindTypes.add( new Integer(Types.BIGINT) );
		bindTypes.add( new Integer(Types.VARCHAR) );
		
		SQLTemplateExt.execute(sql, bindValues, bindTypes);
	}
	/**
	 * Takes a row lock on the named executor's row in the executor table, choosing the locking
	 * statement by database type.
	 */
	public void lockExecutorMessageRecord(String cond){
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		String tbName  = MessageConfig.getExecTableName();
		Connection conn = null;
		// 转义单引号，防止拼接到SQL字面量中时被注入
		String escapedCond = cond == null ? null : cond.replace("'", "''");
		
		try {
			// This connection is opened only to read the database type and is closed in finally;
			// the locking statement itself runs through SQLTemplateExt.
			conn = das.getDBConnection();
			String dbtype = DataBaseUtil.getDataBaseType(conn);
			// For these two types a no-op UPDATE that assigns the column to itself takes the row
			// lock; every other type uses SELECT ... FOR UPDATE. The comparison is on exact
			// strings, so any other value falls to the FOR UPDATE branch.
			if(dbtype.equals("DBTYPE_SYBASE") || dbtype.equals("DBTYPE_SQLSVR")){
				String sql = "UPDATE "+tbName+" SET executorName = executorName WHERE executorName = '"+escapedCond+"'";
						SQLTemplateExt.execute(sql, new Object[0], new Object[0]);
			}else{
				String sql = " SELECT executorName FROM " +tbName+ " WHERE executorName = '" + escapedCond +"' FOR UPDATE ";
				SQLTemplateExt.queryOneRow(sql, new Object[0]);
			}
		} catch (DataAccessException e) {
			throw new WFRuntimeException(e);
		}finally{
			if( conn != null){
				try {
					conn.close();
				} catch (SQLException e) {
				}
			}
		}
	}
	
	/**
	 * 将源消息表中待处理和处理中的消息转移到目标表中，转移后状态均为待处理
	 * <p>注：该函数在调用时，必需在之前对源消息表以排它锁锁定</p>
	 * @param from
	 * @param to
	 */
	public void transitMessages(String from,String to){
		
		int rowNum = getMessageRowCount(from);
		
		//当要转移的数据为0时，转不转都无所谓 
		if(rowNum == 0){
			return;
		}
		
		// Copies every pending or in-progress row, forcing currentState to the literal 1 so all
		// moved messages are pending in the target, with messageID copied unchanged. Example:
		// source rows in states 1, 2, 2 and 3 give three pending rows in the target and leave the
		// state-3 row behind.
		String insertSql = new StringBuilder()
			.append("INSERT INTO ").append(to)
			.append(" (messageID,messageType,requestID,userID,groupID,createTime,currentState,priority,messageContant )  ")
			.append("SELECT messageID,messageType,requestID,userID,groupID,createTime,1,priority,messageContant FROM ").append(from)
			.append(" WHERE currentState= ").append(1)
			.append(" OR currentstate = ").append(2)
			.toString();
		SQLTemplateExt.execute(insertSql,new Object[0],new Object[0]);
		
			// The DELETE uses the same state filter as the INSERT and runs after it, so rows leave
			// the source only after they have been copied.
			String deleteSql = new StringBuilder()
			.append("DELETE FROM ").append(from)
			.append(" WHERE currentState = ").append(1)
			.append(" OR currentState = ").append(2)
			.toString();
		
		SQLTemplateExt.execute(deleteSql,new Object[0],new Object[0]);
		
		// The printed total is the count taken before the copy, not the number of rows either
		// statement affected.
		System.out.println( " Transit new and working state messages from : " + from + " ,to : "+ to +" , total : "+rowNum);
		
	}

	private int getMessageRowCount(String tableName){
		
			String sql = new StringBuilder()
			.append("SELECT count(*) as totalMessage FROM ")
			.append(tableName)
			.append(" WHERE currentState= ").append(1)
			.append(" OR currentState = ").append(2)
			.toString();
		
		// The single COUNT column comes back as a string in the first array slot and is parsed to
		// int.
		String[] ret = SQLTemplateExt.queryOneRow(sql, new ArrayList(0));
		return Integer.parseInt(ret[0]);
		
	}
}
