/*
 * Chooses the timer service implementation by returning the class name set in the workflow
 * configuration; the configuration groups passed in are not used.
 */
package com.peldelia.workflow.service.timer;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.service.framework.ServiceImplChooser;

/**
 * 定时器服务切片选择器
 *
 */
public class TimerServiceChooser implements ServiceImplChooser{

	public String getServiceImpl(Configuration.Group[] group){
		String cls = WFConfigurationHelper.retrieveWFConfiguration().getTimerServiceClass();
		return cls;
	}
}
