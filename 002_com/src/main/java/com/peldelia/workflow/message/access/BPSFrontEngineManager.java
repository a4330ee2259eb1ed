/*
 * Routes each incoming message to a message table name. startFrontService must run first: it
 * builds a table manager sized by the executor count, creates and registers the tables, and starts
 * a dispatcher that polls for free executor tables in the background. Each lookup then asks the
 * dispatcher for its latest free list and chooses from it, or from all message tables when that
 * list is empty.
 */
package com.peldelia.workflow.message.access;

import com.peldelia.workflow.message.basic.BPSMessageInfo;
import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.message.basic.util.BPSInnerDebuger;

import java.util.Collections;
import java.util.List;

public class BPSFrontEngineManager {

	private BPSMessageTableManager tableManager;
	private MessageDispatcher dispatcher;
	/**
	 * Set by startFrontService and cleared by stopFrontService; isFrontServerStarted reports it.
	 */
	private boolean isStart = false;
	
	public synchronized void startFrontService() {
		tableManager = new BPSMessageTableManager(MessageConfig.getExecuterCount(),MessageConfig.getMSGTablePrefix()); 
		tableManager.initTables();
		dispatcher = new MessageDispatcher();
		dispatcher.start();
		isStart = true;
	}
	
	
	public String getFreeExecutorTableName(BPSMessageInfo msgInfo){
		String tableName = getFreeExecutorNameInner(msgInfo);
		BPSInnerDebuger.record(" Current free table Name : " + tableName );
		return tableName;
	}

	private String getFreeExecutorNameInner(BPSMessageInfo msg) {
		List<String> ret = dispatcher.getFreeTableName();
		// With no free table known, the message is routed by id over all message tables.
		if (ret == null || ret.size() == 0) {
			return tableManager.getTargetMessageTableName(msg);
		}
		// Several free tables with the "average" strategy spread messages by id; otherwise the
		// first free table is used.
		if (ret.size() > 1
				&& "average".equals(MessageConfig
						.getDispatcherStrategy())) {
			return getTargetMessageTableName(ret, msg);
		}
		return ret.get(0);
	}
	
	/**
	 * Uses the group id, or the message id when the group id is 0. Sorting gives a stable order,
	 * so the same id and the same set of names pick the same table. For example, id 7 over three
	 * tables gives index 1, the second name. The caller's list is sorted in place.
	 */
	public String getTargetMessageTableName(List<String> tableList,BPSMessageInfo msgInfo) {
		
		long id = msgInfo.getGroupID();
		if( id == 0 ){
			id = msgInfo.getMessageID();
		}
		Collections.sort(tableList);
		int executerCount = tableList.size();
		int index = (int) (Math.abs(id) % executerCount);
		if(index > tableList.size()-1){
			index = 0;
		}
		return tableList.get(index);

	}
	
	
	public synchronized void stopFrontService() {
		isStart = false;
	}

	public boolean isFrontServerStarted() {
		return isStart;
	}


}
