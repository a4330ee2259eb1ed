package com.peldelia.workflow.api.jms;

import javax.jms.Message;

/**
 * 消息队列处理回调类接口。所有处理队时间消息的类必须继承实现此接口的handle方法
 * 
 */
public interface MessageQueneHandler {

	/**
	 * 消息队列处理回调。执行对应不同类型的消息处理方法。
	 * @param messgae
	 * @throws Exception
	 */
	public void handle(Message messgae) throws Exception;
	
}
