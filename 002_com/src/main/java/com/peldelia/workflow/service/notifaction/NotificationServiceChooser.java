/*
 * Picks the notification service implementation from workflow configuration. When clustering is
 * enabled it names MessageChannelManager; otherwise it returns null.
 */
package com.peldelia.workflow.service.notifaction;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.service.framework.ServiceImplChooser;
import com.peldelia.workflow.service.notifaction.impl.MessageChannelManager;

/**
 * <pre>
 * 作用：通知服务选择器
 * 功能描述: 通知服务选择器
 *          集群启用时选择MessageChannelManager实现
 * </pre>
 */
public class NotificationServiceChooser implements ServiceImplChooser {
	public String getServiceImpl(Configuration.Group[] group) {
		String clusterEnable=WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled();
		// The comparison is case-sensitive and null-safe, so "TRUE" or an absent setting also
		// leads to null.
		if("true".equals(clusterEnable))
		   return MessageChannelManager.class.getName();
		else
			return null; 
	}
}
