/*
 * Declares process as the entry point and exposes a shared MessageConsumer instance.
 */
package com.peldelia.workflow.commons.notification.notify;

import java.io.Serializable;

/**
 * 消息订阅接口
 */
public interface MessageConsumerMBean {

	static MessageConsumerMBean INSTANCE = new MessageConsumer();

	public void process(Serializable event);
}
