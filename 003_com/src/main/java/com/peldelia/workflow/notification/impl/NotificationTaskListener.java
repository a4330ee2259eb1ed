/*
 * Runtime listener that, on start, registers the service-loaded notification listeners with the
 * provider and then starts the default notification task; on stop it stops that task. In
 * multi-tenant mode only listeners with a tenant token are registered, under that token. Otherwise
 * only listeners with a null token are registered, under null. Registration happens before the
 * task starts.
 */
package com.peldelia.workflow.notification.impl;

import com.allavan.internal.utility.ServiceLoader;
import com.allavan.runtime.core.IRuntimeListener;
import com.allavan.runtime.core.RuntimeEvent;
import com.allavan.workflow.api.INotificationStateListener;
import com.allavan.workflow.api.NotificationRemindProvider;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;

/**
 * 启动服务器时,对自定义的处理消息的逻辑的启动和关闭
 */
public class NotificationTaskListener implements IRuntimeListener {

	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(NotificationTaskListener.class);

	/**
	 * A static loader shared by all instances, which finds implementations through this class's
	 * class loader.
	 */
	private static ServiceLoader<INotificationStateListener> notificationRemindLoader = ServiceLoader.load(INotificationStateListener.class,
			NotificationTaskListener.class.getClassLoader());

	public void start(RuntimeEvent arg0) {
		// 注册租户到notificationManger上
		registerUserNotificationRemindImpl();
		// 启动消息的处理,根据消息的状态,判断是否需要提醒用户,
		// 根据消息的状态,判断是否需要改变状态以及提醒用户
		DefaultNotificationTask.getInstance().start();
	}

	public void stop(RuntimeEvent arg0) {
		DefaultNotificationTask.getInstance().stop();
	}

	private void registerUserNotificationRemindImpl() {
		// 加载所有可以获取到的消息的自定义处理类
		try {
				for (INotificationStateListener remind : notificationRemindLoader) {
					if (remind != null) {
						// 注册租户到notificationManger上
						boolean isMulti = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy();
						if (isMulti){
							// 1.支持多租户
							if (remind.getTenantToken() != null){
								NotificationRemindProvider.getInstance().registerNotificationRemindImpl(remind.getTenantToken(), remind);
							}
						}else{
							// 2.不支持多租户
							if (remind.getTenantToken() == null){
								NotificationRemindProvider.getInstance().registerNotificationRemindImpl(remind.getTenantToken(), remind);
							}
						}
					}
				}
		}catch (Throwable t) {
			// Any failure while loading or registering ends the loop and is only logged, so start
			// still goes on to start the task.
			logger.log(40000, "could not find interface INotificationStateListener 's imlements class");
		}
	}
}
