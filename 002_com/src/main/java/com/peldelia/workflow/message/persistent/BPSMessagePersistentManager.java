/*
 * Database access for message rows and executor rows, with the table names supplied by the caller.
 * Most methods build SQL with placeholders and matching lists of values and java.sql.Types, and
 * run it through SQLTemplateExt; a few delegate whole queries to SQLTemplateExt.INSTANCE. Message
 * state moves between 1 (new) and 2 (working); executor rows, keyed by executorName, carry
 * lastWorkTime and lastFreeTime stamped with the database clock. No method here opens a
 * transaction, so the lock taken by lockExecutorMessageRecord lasts only as long as the caller's
 * transaction, as in MessageLoader.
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
import com.peldelia.workflow.util.DataBaseUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息持久对象管理器
 */
public class BPSMessagePersistentManager{

	/**
	 * 把消息信息插入到数据库
	 * 
	 * @param info
	 */
	public void insert(BPSMessageInfo info, byte[] messageContext, String tableName) {
		
		SQLTemplateExt.INSTANCE.insert(info, messageContext, tableName);
	}

	/**
	 * 更新消息信息
	 * 
	 * @param info
	 */
	public void update(BPSMessageInfo info, String tableName) {
		// The value and type lists must follow the eight placeholders in order: seven SET columns,
		// then messageID for the WHERE.
		String updateSQL = "UPDATE " + tableName + " SET "
				+ "messageType=?,requestID=?,userID=?,groupID=?,"
				+ "createTime=?,currentState=?,priority=? "
				+ "WHERE messageID=?";
		ArrayList<Object> bindValues = new ArrayList<Object>();
		ArrayList<Integer> bindTypes = new ArrayList<Integer>();
		//消息类型
		bindValues.add(info.getMessageType());
		bindTypes.add(Types.VARCHAR);
		//流程实例ID
		bindValues.add(info.getRequestID());
		bindTypes.add(Types.VARCHAR);
		//用户ID
		bindValues.add(info.getUserID());
		bindTypes.add(Types.VARCHAR);
		//消息组ID
		bindValues.add(Long.valueOf(info.getGroupID()));
		bindTypes.add(Types.BIGINT);
		//消息创建时间
		String createTime = info.getCreateTime();
		try {
			// createTime is parsed from its string form; a ParseException is wrapped and thrown
			// before any SQL runs.
			Timestamp ts = new Timestamp(CalenderUtil.getTime(createTime));
			bindValues.add(ts);
			bindTypes.add(Types.TIMESTAMP);
		} catch (ParseException e) {
			throw new WFRuntimeException(e);
		}
		//消息状态
		bindValues.add(Integer.valueOf(info.getCurrentState()));
		bindTypes.add(Types.INTEGER);

		//消息优先级
		bindValues.add(Integer.valueOf(info.getPriority()));
		bindTypes.add(Types.INTEGER);

		//消息ID;
		bindValues.add(Long.valueOf(info.getMessageID()));
		bindTypes.add(Types.BIGINT);

		
		SQLTemplateExt.execute(updateSQL, bindValues, bindTypes);
	}

	/**
	 * 从数据库中删除信息信息
	 * 
	 * @param info
	 */
	public void delete(BPSMessageInfo info, String tableName) {
		// Removes only the row matching this message's ID; other fields of info are not read.
		String insertSQL = "DELETE FROM " + tableName + 
		                 " WHERE messageID = ? ";
		
		ArrayList<Object> bindValues = new ArrayList<Object>();
		ArrayList<Integer> bindTypes = new ArrayList<Integer>();
		//消息ID
		bindValues.add(Long.valueOf(info.getMessageID()));
		bindTypes.add(Types.BIGINT);

		SQLTemplateExt.execute(insertSQL, bindValues, bindTypes);
	}

	/*
	 * 根据ID加载消息上下文
	 * 
	 * @param info 消息信息
	 * 
	 * @return byte[] 二进制流
	 */
	public byte[] loadMessageContextByID(BPSMessageInfo info, String tableName) {
		byte[] ret = null;
		
		// Reads the messageContant column of the row whose messageID matches, passing the ID as a
		// string key.
		ret = SQLTemplateExt.INSTANCE.loadBlobPersistantObject(tableName,
					"messageID", "messageContant", String.valueOf(info.getMessageID()));
		
		return ret;
	}

	/**
	 * 装载消息信息
	 * 
	 * @param state 要装载的消息状态
	 * 
	 * @return 返回消息信息的列表
	 */
	public List<IBPSMessage> loadMessageInfoList(String tableName, int maxRow, int... state) throws DataAccessException{
		
		return SQLTemplateExt.INSTANCE.loadMessageInfoList(tableName, maxRow, state);
	}

	/*
	 * 根据消息ID找到消息
	 */
	public BPSMessageInfo findMessageInfoByID(long ID, boolean isLock, String tableName) throws DataAccessException {
		
		return SQLTemplateExt.INSTANCE.findMessageInfoByID(ID, isLock, tableName);
	}

	/**
	 * 把消息的状态置为加载
	 * 
	 * @param list
	 *            待加载的消息的列表
	 */
	public void updateMessages2WorkingState(List<IBPSMessage> list, String tableName) {
		// The early return is required: with an empty list the loop is skipped and list.get(0)
		// below would throw.
		if (list.size() == 0)
			return;
		// IDs are written into the SQL text; for IDs 7, 9, 12 the loop adds "7," and "9,", the
		// last step adds "12)", giving " ( 7,9,12)".
		StringBuffer ids = new StringBuffer(500);
		ids.append(" ( ");
		int i;
		for (i = 0; i < list.size() - 1; i++) {
			IBPSMessage msg = list.get(i);
			ids.append(msg.getMessageID() + ",");
		}
		ids.append(list.get(i).getMessageID() + ")");
		// The currentState guard means only rows still in state 1 switch to 2; rows already in
		// another state are left as they are.
		String updateSQL = " UPDATE " + tableName +
		                 " SET currentState = ? WHERE currentState  = ?" +
		                 " AND messageID in  "+ids.toString();
		List<Object> bindValues = new ArrayList<Object>();
		List<Integer> bindTypes = new ArrayList<Integer>();
		// 新消息(1)置为执行中(2)
		bindValues.add(Integer.valueOf(2));
		bindValues.add(Integer.valueOf(1));
		bindTypes.add(Integer.valueOf(Types.INTEGER));
		bindTypes.add(Integer.valueOf(Types.INTEGER));
		
		SQLTemplateExt.execute(updateSQL, bindValues, bindTypes);
	}

	/*
	 * 将第二种状态下的消息转成第一种状态
	 */
	public int updateWorkingStateMessage2New(String tableName){
		// Resets every state-2 row in the table with no ID filter and returns the count from
		// execute, which MessageLoader logs at startup.
		String updateSQL = " UPDATE " + tableName +
		                 " SET currentState = ? WHERE currentState  = ? ";
		List<Object> bindValues = new ArrayList<Object>();
		List<Integer> bindTypes = new ArrayList<Integer>();
		bindValues.add(Integer.valueOf(1));
		bindValues.add(Integer.valueOf(2));
		bindTypes.add(Integer.valueOf(Types.INTEGER));
		bindTypes.add(Integer.valueOf(Types.INTEGER));
		
		return SQLTemplateExt.execute(updateSQL, bindValues, bindTypes);
	}
	
	/**
	 * 执行体注册表里面插入自己的编号
	 * 
	 * @param info
	 */
	public void insertExecutorInfo(BPSMessageExecutorInfo info, String tableName) {
		// Both timestamps are stored as BIGINT longs, matching the values updateLastWorkTime and
		// updateLastFreeTime write later.
		String insertSQL = "INSERT INTO " + tableName + 
		                 " (executorName,lastFreeTime," +
		                 "lastWorkTime) VALUES (?,?,?) ";
		//bindValues
		ArrayList<Object> bindValues = new ArrayList<Object>();
		ArrayList<Integer> bindTypes = new ArrayList<Integer>();
		//执行器名称
		bindValues.add(info.getExecutorName());
		bindTypes.add(Types.VARCHAR);
		//最后空闲时间
		bindValues.add(Long.valueOf(info.getLastFreeTime()));
		bindTypes.add(Types.BIGINT);
		//最后工作时间
		bindValues.add(Long.valueOf(info.getLastWorkTime()));
		bindTypes.add(Types.BIGINT);
		
		SQLTemplateExt.execute(insertSQL, bindValues, bindTypes);
	}

	/**
	 * 
	 * 删除执行体信息
	 */
	public void deleteExecutorInfo(String tableName, String executorName){
		// Deletes every row carrying this executor name.
		String delSQL = "DELETE FROM " + tableName + " WHERE executorName = ? ";
		ArrayList<Object> bindValues = new ArrayList<Object>();
		bindValues.add(executorName);
		ArrayList<Integer> bindTypes = new ArrayList<Integer>();
		bindTypes.add(Types.VARCHAR);
		SQLTemplateExt.execute(delSQL, bindValues, bindTypes);
	}
	
	public List<String> queryAllExecutors(String tableName) throws DataAccessException {
		
		return SQLTemplateExt.INSTANCE.queryAllExecutors(tableName);
	}

	/*
	 * 查询空闲的Executor名称
	 */
	public List<String> findFreeExecutorTableName(String tableName) throws DataAccessException {
		
		List<String> rets = SQLTemplateExt.INSTANCE.findFreeExecutorTableName(tableName);
		
		return rets;
	}

	public static void main(String[] args) {

	}

	/*
	 * 查询Executor中所有失效的Executor。
	 */
	public List<BPSMessageExecutorInfo> queryDeadExecutorInfoList(String tableName, long deemDeadInterval,
			long currentTime) throws DataAccessException {

		// Both the interval and the current time are passed through unchanged to the query.
		return SQLTemplateExt.INSTANCE.queryDeadExecutorInfoList(tableName, deemDeadInterval, currentTime);
	}

	/*
	 * 更新最后一次工作时间
	 */
	public void updateLastWorkTime(String messageTable, String execTable) {
		// Takes the time from the database rather than the JVM, so stamps written by separate
		// processes share one clock; messageTable is the executorName to match and execTable the
		// table updated, and if no row matches, nothing is changed.
		long workingTime = 0;
		workingTime = DBTimeUtil.getDBCurrentTime();
		String sql = " UPDATE " + execTable +
		                 " SET lastWorkTime = ? WHERE executorName = ? ";
		List<Object> bindValues = new ArrayList<Object>();
		List<Integer> bindTypes = new ArrayList<Integer>();
		bindValues.add(Long.valueOf(workingTime));
		bindValues.add(messageTable);
		bindTypes.add(Types.BIGINT);
		bindTypes.add(Types.VARCHAR);
		SQLTemplateExt.execute(sql, bindValues, bindTypes);
		
	}

	/*
	 * 更新最后一次空闲时间
	 */
	public void updateLastFreeTime(String messageTable, String execTable) {
		
		long freeTime = 0;
		
		// Same pattern as updateLastWorkTime, but for lastFreeTime.
		freeTime = DBTimeUtil.getDBCurrentTime();
		String sql = " UPDATE " + execTable +
		                 " SET lastFreeTime = ? WHERE executorName = ? ";
		List<Object> bindValues = new ArrayList<Object>();
		List<Integer> bindTypes = new ArrayList<Integer>();
		bindValues.add(Long.valueOf(freeTime));
		bindValues.add(messageTable);
		bindTypes.add(Types.BIGINT);
		bindTypes.add(Types.VARCHAR);
		
		SQLTemplateExt.execute(sql, bindValues, bindTypes);
	}

	public void lockExecutorMessageRecord(String cond) {
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		String tbName = MessageConfig.getExecTableName();
		Connection conn = null;
		try {
			// This connection serves only to read the database type and is closed in the finally;
			// the locking SQL itself runs through SQLTemplateExt.
			conn = das.getDBConnection();
			String dbtype =  DataBaseUtil.getDataBaseType(conn);
			//目前用sqlserver和sybase的锁表语法加行锁，除了这两个以外对其他数据库使用  select..for update语法
			if(dbtype.equals("DBTYPE_SYBASE") || dbtype.equals("DBTYPE_SQLSVR")){
				//使用update语句锁定行
				String sql = "UPDATE " + tbName + " SET executorName = executorName WHERE executorName = '" + cond +"'";
				// The executor name is already in the SQL text, so no values or types are bound.
				SQLTemplateExt.execute(sql, new Object[0], new Object[0]);
			}else{
				String sql = " SELECT executorName FROM " + tbName + " WHERE executorName = '" + cond + "' FOR UPDATE ";
				SQLTemplateExt.queryOneRow(sql, new Object[0]);
			}
		} catch (DataAccessException e) {
			throw new WFRuntimeException(e);
		}finally{
			if(conn!=null){
				try {
					conn.close();
				} catch (SQLException e) {
					//do nothing
				}
			}
		}
	}

	public void transitMessages(String from, String to) {
		// The count is taken first, and a zero count returns without running any SQL.
		int rowNum = getMessageRowCount(from);
		if(rowNum == 0){
			return;
		}
		// 新消息(1)和执行中(2)的消息都以新消息状态转移
		String insertSql = new StringBuilder().append("INSERT INTO ").append(to)
			.append(" (messageID,messageType,requestID,userID,groupID,createTime,currentState,priority,messageContant ) ") 
			.append(" SELECT messageID,messageType,requestID,userID,groupID,createTime,")
			.append(1).append(",priority,messageContant FROM ").append(from).append(" WHERE ")
			.append("currentState= ").append(1).append(" OR currentstate = ").append(2).toString();
		SQLTemplateExt.execute(insertSql, new Object[0], new Object[0]);
		
		// Insert and delete are separate statements; whether they commit together depends on a
		// transaction held by the caller.
		String deleteSql = new StringBuilder().append("DELETE FROM ").append(from).append(" WHERE currentState = ")
				.append(1).append(" OR currentState = ")
				.append(2).toString();
		SQLTemplateExt.execute(deleteSql, new Object[0], new Object[0]);
		// The total printed is the count taken before the insert.
		System.out.println(" Transit new and working state messages from : " + from + " ,to : " + to +  " , total : " + rowNum);
	}

	private int getMessageRowCount(String tableName) {
		String sql = new StringBuilder().append("SELECT count(*) as totalMessage FROM ")
				.append(tableName)
				.append(" WHERE currentState= ").append(1)
				.append(" OR currentState = ").append(2)
				.toString();
		String [] ret = SQLTemplateExt.queryOneRow(sql, new ArrayList<String>(0));
		
		// The single count column comes back as a string and is parsed with Integer.parseInt.
		return Integer.parseInt(ret[0]);
	}
}
