/*
 * Loads up to a given number of this server's tasks for a queue from the persistence manager,
 * filtered by queue, status and server ID and ordered by a configured order string. The order
 * string is parsed once, when the loader is constructed. Before querying, load waits until the
 * queue's counter in TaskReceiveHandler is back to zero.
 */
package com.peldelia.bps.taskpool.schedule;

import com.peldelia.bps.respool.kernel.spi.AbstractResLoader;
import com.peldelia.bps.taskpool.api.TaskResource;
import com.peldelia.bps.taskpool.schedule.persistence.ITaskPersistenceManager;
import com.peldelia.bps.taskpool.schedule.persistence.TaskPersistenceFactory;
import com.peldelia.bps.watcher.ServerInstanceFactory;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.das.exception.DataAccessException;

import java.util.List;

public class TaskLoader extends AbstractResLoader<TaskResource> {
	
	WFSysLogger logger =WFSysLogger.getWFSysLogger(TaskLoader.class);
	
	/**
	 * Fixed at construction; loads only fetch rows carrying this server ID.
	 */
	private String serverID = ServerInstanceFactory.getInstance().getCurrentServerName();
	
	/**
	 * Null when no default order is configured, and passed to loadResource as it is.
	 */
	private OrderCond order = initOrderCond();
	
	/**
	 * 等待本队列正在接收的任务处理完后，从本服务器所属的资源中加载数据
	 */
	@Override
	protected List<TaskResource> load(int size,String queueName) {
		// begin includes the wait below, so the second log line counts waiting plus query, while b
		// times the query alone.
		long begin = System.currentTimeMillis();

		TaskReceiveHandler receiveHandle = TaskResourceScheduler.Instance.getTaskReceiveHandler();
		
		// The counter is raised by markedReceive and lowered only in doReceive, so every checkout
		// must be followed by doReceive or this 20 ms polling loop never ends; there is no
		// timeout.
		while(receiveHandle.getCounter(queueName).get() != 0){
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		try {
			long b = System.currentTimeMillis();
			ITaskPersistenceManager mgr = TaskPersistenceFactory.getResPersistenceManager();
			TaskResource criteriaBean = new TaskResource();
			criteriaBean.setQueueName(queueName);
			criteriaBean.setStatus(4);
			criteriaBean.setServerID(serverID);
			List<TaskResource> loadResource = mgr.loadResource(size,criteriaBean,order);
			logger.log(20000, "load task query time : " +(System.currentTimeMillis() - b) + "ms");
			logger.log(20000, queueName + " load task size : " + loadResource.size() + " in " + (System.currentTimeMillis() - begin) + "ms");
			return loadResource;
		} catch (DataAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static void main(String[] args) {
		String orderString = "   priority DESC , createTime  ,  processInstID ASC";
		OrderCond order = new OrderCond();
		String[] orderArray = orderString.split(",");
		for(int i = 0;i< orderArray.length;i++){
			String[] innerArr = orderArray[i].trim().split(" ");
			String col = null;
			int odr = 0;
			if(innerArr.length == 2 ){
				col = innerArr[0].trim();
				odr = innerArr[1].trim().equals("DESC") ? 1 : 0;
			}else if(innerArr.length == 1){
				col = innerArr[0].trim();
			}else{
				continue;
			}
			
			OrderCond.OrderColumn oc = new OrderCond.OrderColumn(col, odr);
			order.addOrderColumn(oc);
		}
	}
	
	
	/**
	 * Each comma-separated entry is trimmed and split on single spaces: "priority DESC ,
	 * createTime , processInstID ASC" gives priority with order 1 and createTime and processInstID
	 * with order 0. Only an exact, case-sensitive "DESC" gives 1. An entry with two spaces inside,
	 * such as "priority  DESC", splits into three tokens and is skipped. A null or blank setting
	 * returns null.
	 */
	private OrderCond initOrderCond(){
		String orderString = WFConfigurationHelper.retrieveWFConfiguration().getDefaultTaskLoaderOrder();
		if(null == orderString || orderString.trim().length() == 0){
			return null;
		}
		
		OrderCond order = new OrderCond();
		
		String[] orderArray = orderString.split(",");
		for(int i = 0;i< orderArray.length;i++){
			String[] innerArr = orderArray[i].trim().split(" ");
			String col = null;
			int odr = 0;
			if(innerArr.length == 2 ){
				col = innerArr[0].trim();
				odr = innerArr[1].trim().equals("DESC") ? 1 : 0;
			}else if(innerArr.length == 1){
				col = innerArr[0].trim();
			}else{
				continue;
			}
			
			OrderCond.OrderColumn oc = new OrderCond.OrderColumn(col, odr);
			order.addOrderColumn(oc);
		}
		return order;
	}
	
	
}
