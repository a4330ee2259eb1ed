/*
 * Starts the message framework once deployment of the contribution has finished. loadFinished does
 * nothing unless the workflow startup flag is set. It then reads MessageConfig and, when the
 * framework is enabled, starts the front-end message center on a front-end node or the engine
 * message center otherwise. The outcome is logged at level 20000 in both cases. load and unLoad
 * take no action, so nothing is stopped here.
 */
package com.peldelia.workflow.message.startup;

import com.allavan.runtime.resource.IContributionEvent;
import com.allavan.runtime.resource.IContributionListener;
import com.peldelia.ext.common.l7e.IImprimaturValidator;
import com.peldelia.ext.common.l7e.ImprimaturMgr;
import com.peldelia.ext.common.l7e.ImprimaturProperty;
import com.peldelia.workflow.api.listener.WFStartUpListener;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.message.access.startup.FrontMessageCenter;
import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.message.engine.startup.EngineMessageCenter;

/**
 * 消息服务启动类
 * 
 */
public class WFStartUpListenerMessage implements IContributionListener {

	private static WFSysLogger log = WFSysLogger.getWFSysLogger(WFStartUpListenerMessage.class);

	/**
	 * 部署前执行
	 * 
	 */
	public void load(IContributionEvent event) {

	}

	/**
	 * 部署后执行
	 * 
	 */
	public void loadFinished(IContributionEvent event) {
		if(!WFStartUpListener.isStarted) {
			return;
		}
		boolean benabled = MessageConfig.isUseMessageFramework();
		if (benabled) {
			if(MessageConfig.isFrontend()){
				FrontMessageCenter.start();
			}else{
				EngineMessageCenter.start();
			}
			log.log(20000, "BPS Message Framework is True !");
		} else {
			log.log(20000, "BPS Message Framework is False !");
		}
	}

	/**
	 * 判断是否为SEE版本且授权了SegmentDeployment组件
	 */
	private boolean checkSeeEdition() {
		// Returns true only when the license edition equals SEE and the SegmentDeployment
		// component passes a validator that accepts the property value true in any letter case.
		// Any other edition gives false without checking the component.
		if (ImprimaturMgr.getImprimatur().getEdition().equals("SEE")) {
			return ImprimaturMgr.checkComponent("SegmentDeployment",
					new IImprimaturValidator() {
						public boolean validate(ImprimaturProperty property,
								String require) {
							String value = ImprimaturMgr
									.getImprimaturPropertyValue(property
											.getName());
							if (value.equalsIgnoreCase("true")) {
								return true;
							}
							return false;
						}
					});
		}
		return false;
	}

	/**
	 * 不自动卸载
	 */
	public void unLoad(IContributionEvent event) {

	}
}
