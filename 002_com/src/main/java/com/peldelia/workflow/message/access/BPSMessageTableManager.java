/*
 * Creates the message tables a front engine writes to and maps messages onto them. initTables must
 * run before getTargetMessageTableName, because it fills the table-name array. It first ensures
 * the executor table exists, then one message table per executor named prefix plus index. It then
 * registers each message table as an executor row. Routing takes the group id, or the message id,
 * modulo the table count. Private helpers can also check for a table with an empty query and
 * create it with its DDL.
 */
package com.peldelia.workflow.message.access;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.message.basic.BPSMessageExecutorInfo;
import com.peldelia.workflow.message.basic.BPSMessageInfo;
import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.message.persistent.BPSMessagePersistentManager;
import com.peldelia.workflow.message.persistent.MessageTableManager;
import com.peldelia.workflow.message.persistent.SQLTemplateExt;
import com.peldelia.workflow.message.service.IBPSMessageService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class BPSMessageTableManager {
	WFSysLogger logger = WFSysLogger.getWFSysLogger(BPSMessageTableManager.class);
	/**
	 * Filled by initTables. Slot i holds the prefix followed by i.
	 */
	private String[] tables;
	/**
	 * Number of message tables, and the modulus used for routing.
	 */
	private int offset = 1;
	private String tablePerfix ;

	/**
	 * The offset argument is the executor count, so each executor gets its own message table.
	 */
	public BPSMessageTableManager(int offset, String perfix) {
		this.offset = offset;
		this.tablePerfix = perfix;
	}

	/**
	 * Init message table
	 *
	 */
	public void initTables() {
		MessageTableManager tm = new MessageTableManager();
		try {
			// 0 = executor table
			tm.createMessageTableIfNotExist(MessageConfig.getExecTableName(),0);
		} catch (DataAccessException e1) {
			throw new WFRuntimeException(e1);
		}
		
		// For example, offset 3 with prefix "T" gives T0, T1 and T2.
		tables = new String[offset];
		for (int i = 0; i < tables.length; i++) {
			tables[i] = tablePerfix + i;
		}
		
		for ( String name : tables ) {
			try {
				// 1 = message table
				tm.createMessageTableIfNotExist(name,1);
			} catch (DataAccessException e) {
				// The first failing table stops the loop, so later tables are neither created nor
				// registered.
				throw new WFRuntimeException(e);
			}
		}
		
		// Registration comes last, after every message table exists.
		this.initExecutor( tables );
	}
	
	/**
	 * Syncs the executor table with the current table names. Names not yet listed get a row with
	 * zero last-free and last-work times. Listed names that do not start with the current prefix
	 * are deleted. Names that keep the prefix but lie beyond the current count stay; shrinking
	 * from four tables to two leaves T2 and T3 registered.
	 */
	private void initExecutor(String[] newTables) {
		try {
			String executorTableName = MessageConfig.getExecTableName();
			IBPSMessageService messageService = WFServiceFactory
					.getService(IBPSMessageService.class);
			BPSMessagePersistentManager manager = messageService
					.getMessagePersistent();
			List<String> oldList = manager
					.queryAllExecutors(executorTableName);

			for (String tableName : newTables) {
				// Skipping names already present avoids duplicate rows when the service restarts.
				if (oldList.contains(tableName) == false) {
					BPSMessageExecutorInfo info = new BPSMessageExecutorInfo();
					info.setExecutorName(tableName);
					info.setLastFreeTime(0);
					info.setLastWorkTime(0);
					manager.insertExecutorInfo(info, executorTableName);
				}
			}

			for (String oldTableName : oldList) {
				if (!oldTableName.startsWith(tablePerfix)) {
					manager.deleteExecutorInfo(executorTableName, oldTableName);
				}
			}

		} catch (Throwable t) {
			logger.log(t);
		}
	}
	
	/**
	 * Message will be dispatch to table
	 * @param msgInfo message info
	 * @return table name
	 */
	public String getTargetMessageTableName(BPSMessageInfo msgInfo) {
		long id = msgInfo.getGroupID();
		if( id == 0 ){
			id = msgInfo.getMessageID();
		}
		// For example, id 10 with offset 3 gives index 1, so the message goes to the prefix
		// followed by 1.
		int index = (int) (id % offset);
		return tables[index];
	}
	
	/**
	 * if not exists table . will be create it
	 * @param tableName table name
	 * @param tableType type
	 */	
	private void ifNotExistsCreateNew(String tableName , int tableType ){
		
		// The name is upper-cased before it is used in both the probe and the DDL.
		tableName = tableName.toUpperCase();
	
		// The condition 1 > 2 matches no rows, so the query succeeds only if the table exists. Any
		// throwable is taken to mean it is missing.
		String checkTableSQL =  "SELECT *  FROM " + tableName + " WHERE 1 >2 " ;
		List<String> bandList = new ArrayList<String>();
		boolean inited = true;
		try{
			SQLTemplateExt.queryOneRow(checkTableSQL,bandList);
		}catch(Throwable t){
			inited = false;
		}
		if( inited ){
			return ;
		}
		// Type 0 builds an executor table and type 1 a message table. Any other value creates
		// nothing.
		switch( tableType ){
			
			case 0:
			{
				createExecutorTableAndIndex(tableName);
			}
			break;
			case 1:
			{
				createMsgTableAndIndex(tableName);
			}
			break;
		}
	}
	
	private void createExecutorTableAndIndex(String tableName) {
		// One row per executor, keyed by executorName, with numeric last-work and last-free times
		// and spare extend columns. The types are Oracle-style VARCHAR2 and NUMBER.
		String createTableSQL = "CREATE TABLE " + tableName + " ("
				+ "  executorName \tVARCHAR2(64)not null,"
				+ "    lastWorkTime \tNUMBER," + "    lastFreeTime \tNUMBER,  "
				+ "    extend1 \t\tVARCHAR2(64)," + "    extend2     \tVARCHAR2(64),"
				+ "    extend3 \t\tVARCHAR2(64)," + "    extend4     \tVARCHAR2(64),"
				+ "    extend5       \tNUMBER, " 
				+ "    constraint PK" + tableName + " primary key (executorName)" + ")";
		
		SQLTemplateExt.execute(  createTableSQL , new ArrayList(0) , new ArrayList(0) );
	}
	
	private void createMsgTableAndIndex(String tableName){
		// The primary key is messageID, and the message body is kept as a BLOB.
		String createTableSQL = "CREATE TABLE "
				+ tableName
				+ " ("
				+ "  messageID           NUMBER  not null,"
				+ "    messageType         VARCHAR2(64),"
				+ "    currentState        NUMBER(2)," 
				+ "    userID           \t VARCHAR2(64),"
				+ "    requestID           VARCHAR2(64),"
				+ "    groupID             NUMBER ,"
				+ "    messageContant      BLOB,"
				+ "    createTime          DATE,"
				+ "    priority            NUMBER(4),"
				+ "    extend1             VARCHAR2(64),"
				+ "    extend2             VARCHAR2(64),"
				+ "    extend3             VARCHAR2(64),"
				+ "    extend4             VARCHAR2(64),"
				+ "    extend5             NUMBER,"
				+ "    constraint PK_"
				+ tableName
				+ " primary key (messageID)"
				+ ")";
		
		// Indexes currentState so queries that filter on message state avoid full scans.
		String createIndexSQL = "CREATE INDEX " + tableName + "_CURRENTSTATE ON "
				+ tableName + " ( currentState ASC )";
		
		SQLTemplateExt.execute(  createTableSQL , new ArrayList(0) , new ArrayList(0) );
		// The index is created after the table, because it references it.
		SQLTemplateExt.execute(  createIndexSQL , new ArrayList(0) , new ArrayList(0) );
	}
	
	/**
	 * Prints the current time, sleeps one second and prints it again. Nothing else in the class
	 * uses it.
	 */
	public static void main(String[] args) {
		System.out.println(System.currentTimeMillis());
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println(System.currentTimeMillis());
	}
}
