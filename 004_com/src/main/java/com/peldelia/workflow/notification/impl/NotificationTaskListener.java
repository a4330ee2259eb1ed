/*
 * Singleton hook that, on runtime start, loads the INotificationStateListener classes named in the
 * cluster configuration and registers each with NotificationRemindProvider under its tenant token.
 * Multi-tenant mode accepts only listeners with a non-null token, and single-tenant mode only
 * those with a null token; any other listener is logged and not registered. Load errors are logged
 * and do not stop start. stop does nothing.
 */
package com.peldelia.workflow.notification.impl;

import com.allavan.runtime.core.RuntimeEvent;
import com.allavan.workflow.api.INotificationStateListener;
import com.allavan.workflow.api.NotificationRemindProvider;
import com.peldelia.workflow.commons.config.WFClusterConfiguration;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;

public class NotificationTaskListener {

	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(NotificationTaskListener.class) ;
	
	private static NotificationTaskListener instance = new NotificationTaskListener();
	
	public static NotificationTaskListener getInstance(){
		return instance;
	}
	
	public void start(RuntimeEvent event){
		registerUserNotificationRemindImpl();
		return ;
	}
	
	public void stop(RuntimeEvent event){
		return ;
	}
	
	/**
	 * A null class list means no listeners are registered; blank class names are skipped.
	 */
	private void registerUserNotificationRemindImpl(){
		WFClusterConfiguration config = WFConfigurationHelper.retrieveWFConfiguration().getClusterConfig();
		String[] classes = config.getClasses();
		if(null == classes){
			return;
		}
		INotificationStateListener remind = null;
		boolean isMulti = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy();
		for(String className : classes){
			if(StringUtil.isNullOrBlank(className)){
				continue;
			}
			try {
				// Needs a public no-argument constructor; a missing class, a failed instantiation
				// or an access error is logged.
				remind = (INotificationStateListener)Class.forName(className).newInstance();
			} catch (ClassNotFoundException e) {
				logger.log(40000, "could not find interface INotificationStateListener 's imlements class : "
						+className ,e);
			} catch (InstantiationException e) {
				logger.log(40000, "could not instant INotificationStateListener 's imlements class : "
						+className ,e);
			} catch (IllegalAccessException e) {
				logger.log(40000, "load INotificationStateListener 's imlements class : "
						+className +"cause error",e);
			}
			if(null == remind){
				continue;
			}
			// In multi-tenant mode the listener is registered under its own token, which
			// confirmNotification and sendNotification later match against the record's tenant ID.
			if(isMulti){
				if(null != remind.getTenantToken()){
					NotificationRemindProvider.getInstance().registerNotificationRemindImpl(remind.getTenantToken(), remind);
				}else{
					logger.log(20000, "token could not be null in multiply tenancy mode, " +
							"when register notification state listener implements :" +remind.getClass().getName() );
				}
			}else{
				// In single-tenant mode registration uses the null token.
				if(null == remind.getTenantToken() ){
					NotificationRemindProvider.getInstance().registerNotificationRemindImpl(remind.getTenantToken(), remind);
				}else{
					logger.log(20000, "token must be null in single tenancy mode, " +
							"when register notification state listener implements :" +remind.getClass().getName() );
				}
			}
			

		}
	}
}
