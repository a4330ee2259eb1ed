/*
 * Chain link that, once loading has finished, registers the business resource manager and two
 * process change notifiers, then passes the event on to the next link. On unload it removes those
 * registrations and then forwards unload down the chain.
 */
package com.peldelia.workflow.api.listener;

import com.allavan.runtime.resource.IContributionEvent;
import com.peldelia.workflow.bizresource.deploy.BizResourceManagerImpl;
import com.peldelia.workflow.bizresource.deploy.ProcessChangeNotifierImpl;
import com.peldelia.workflow.bizresource.deploy.ProcessRelResourceDeployer;
import com.peldelia.workflow.deploy.impl.BizResourceManagerRegister;
import com.peldelia.workflow.engine.definition.listener.deployee.ProcessChangeNotifierRegister;

public class WFStartUPListener4BizResource extends WFStartUpListenerChain {

	public void load(IContributionEvent contributionEvent) {
		super.load(contributionEvent);
	}

	public void loadFinished(IContributionEvent contributionEvent) {
		// Registration happens before delegating, so any link after this one runs with the manager
		// and both notifiers already in place.
		BizResourceManagerRegister.registerBizResourceManager(new BizResourceManagerImpl());
		//注册BPS 结构变化监控器
		ProcessChangeNotifierRegister.registerProcessChangNotifier(new ProcessRelResourceDeployer());
		ProcessChangeNotifierRegister.registerProcessChangNotifier(new ProcessChangeNotifierImpl());
		logger.log(20000, "Initialize BPS bizResource module successful . ");
		super.loadFinished(contributionEvent);
	}

	public void unLoad(IContributionEvent contributionEvent) {
		// This link's registrations are removed first, and only then is unload forwarded to the
		// rest of the chain.
		BizResourceManagerRegister.unregisterBizResourceManager();
		ProcessChangeNotifierRegister.unRegisterAllProcessChangNotifier();
		super.unLoad(contributionEvent);
	}

}
