/*
 * Entry point to the application message queue. It opens and closes message sessions and registers
 * one handler per event type string. The type constants are defined here.
 */
package com.peldelia.workflow.api.jms;

import javax.jms.JMSException;

/**
 * 此接口提供应用消息队列服务的访问获取和定义
 * 
 */
public interface MessageQueueService {
	/** 定时器消息 */
	public final static String MESSAGE_TYPE_TIMER = "TIMER";
	/** 测试消息 */
	public final static String MESSAGE_TYPE_TEST = "TEST";
	/** 工作流相关消息 */
	public final static String EVENT_TYPE_WORKFLOW = "WORKFLOW";
	/** 工作流消息标识 */
	public final static String WF_SUB_TYPE_KEY = "WF_SUB_TYPE";
	
	public MessageSession createMessageSession();
	
	public void closeMessageSession(MessageSession messageSession) throws JMSException;
	
	/**
	 * The handler's handle method receives a javax.jms.Message.
	 */
	public void registeHandler(String eventType, MessageQueneHandler handler);
	
}
