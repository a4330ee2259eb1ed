/*
 * Adapts a TaskResource to the data access layer's PersistentObject type. Each getter and setter
 * forwards to one internal TaskResource, so filling this object as a query template, or reading a
 * query result, goes straight through to that bean. The task ID serves as the key value.
 * getUserObject exposes the internal bean, which TaskPersistenceManager hands back to its callers.
 */
package com.peldelia.bps.taskpool.schedule.persistence;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.bps.taskpool.api.TaskResource;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

import org.apache.commons.beanutils.BeanUtils;

public class TaskResourceInfo extends PersistentObject {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Never null: both constructors install a bean before any accessor can run.
	 */
	private TaskResource userObj = null;
	

	
	

	/**
	 * Starts with an empty TaskResource, which getExcludeParticipant and removeResource fill in
	 * field by field to use as criteria or key.
	 */
	public TaskResourceInfo(){
		userObj = new TaskResource();
	}
	
	/**
	 * Copies the task's bean properties into the fresh internal TaskResource, so the wrapper holds
	 * its own bean rather than the caller's object. Any copy failure is rethrown unchecked.
	 */
	public TaskResourceInfo(TaskResource task){
		this();
		try {
			BeanUtils.copyProperties(userObj,task);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	
	public String getExtend1() {
		return userObj.getExtend1();
	}
	
	public void setExtend1(String extend1) {
		userObj.setExtend1(extend1);
	}
	
	public String getExtend2() {
		return userObj.getExtend2();
	}
	
	public void setExtend2(String extend2) {
		userObj.setExtend2(extend2);
	}
	
	public String getExtend3() {
		return userObj.getExtend3();
	}
	
	public void setExtend3(String extend3) {
		userObj.setExtend3(extend3);
	}
	
	public long getExtend4() {
		return userObj.getExtend4();
	}

	public void setExtend4(long extend4) {
		userObj.setExtend4(extend4);
	}

	
	public long getExtend5() {
		return userObj.getExtend5();
	}
	
	public void setExtend5(long extend5) {
		userObj.setExtend5(extend5);
	}
	
	public String getServerID() {
		return userObj.getServerID();
	}
	public void setServerID(String serverID) {
		userObj.setServerID(serverID);
	}
	public long getTaskID() {
		return userObj.getTaskID();
	}
	public void setTaskID(long taskID) {
		userObj.setTaskID(taskID);
	}
	public String getTaskName() {
		return userObj.getTaskName();
	}
	public void setTaskName(String taskName) {
		userObj.setTaskName(taskName);
	}
	public String getQueueName() {
		return userObj.getQueueName();
	}
	public void setQueueName(String category) {
		userObj.setQueueName(category);
	}
	public String getExcludeParticipant() {
		return userObj.getExcludeParticipant();
	}
	public void setExcludeParticipant(String excludeParticipant) {
		userObj.setExcludeParticipant(excludeParticipant);
	}
	
	public String getCreateTime() {
		return userObj.getCreateTime();
	}
	public void setCreateTime(String createTime) {
		userObj.setCreateTime(createTime);
	}
	public int getStatus() {
		return userObj.getStatus();
	}
	public void setStatus(int status) {
		userObj.setStatus(status);
	}
	public long getPriority() {
		return userObj.getPriority();
	}
	public void setPriority(long priority) {
		userObj.setPriority(priority);
	}
	public long getProcessInstID() {
		return userObj.getProcessInstID();
	}
	public void setProcessInstID(long processInstID) {
		userObj.setProcessInstID(processInstID);
	}
	
	
	public long getReceiveTime() {
		return userObj.getReceiveTime();
	}

	public void setReceiveTime(long receiveTime) {
		userObj.setReceiveTime(receiveTime);
	}

	public long getActivityInstID() {
		return userObj.getActivityInstID();
	}
	
	public void setActivityInstID(long activityInstID) {
		userObj.setActivityInstID(activityInstID);
	}

	  
	@Override
	public DataObject convert2DataObject() {
		return null;
	}
	@Override
	public Object getKeyValue() {
		return userObj.getTaskID();
	}
	
	@Override
	public WFUserObject getUserObject() {
		return userObj;
	}

	public String getRecoverTime() {
		return userObj.getRecoverTime();
	}

	public void setRecoverTime(String recoverTime) {
		userObj.setRecoverTime(recoverTime);
	}

	public String getExcludeUniqueID() {
		return userObj.getExcludeUniqueID();
	}

	public void setExcludeUniqueID(String excludeUniqueID) {
		userObj.setExcludeUniqueID(excludeUniqueID);
	}

	
	
}
