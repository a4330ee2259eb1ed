/*
 * Head of the startup listener chain. Its constructor appends the base engine link and, when the
 * customize module is present, the business resource link after it. It times the loadFinished pass
 * through the whole chain and records success in a static flag. On unload it forwards down the
 * chain, then stops the lock timer and clears the flag.
 */
package com.peldelia.workflow.api.listener;

import com.allavan.runtime.resource.IContributionEvent;
import com.peldelia.workflow.commons.lock.LockUnit;
import com.peldelia.workflow.engine.common.BPSEngineModuleManager;

/**
 * 基于MWEB ContributionListen实现 BPS生命周期控制
 *
 */
public class WFStartUpListener extends WFStartUpListenerChain implements IWFStartUpListenerChainManager {

	/**
	 * Becomes true only after every link's loadFinished returns without throwing, and is reset to
	 * false by unLoad.
	 */
	public static boolean isStarted = false;

	public WFStartUpListener() {
		this.addListener(new WFStartUpListenerBase());
		if (BPSEngineModuleManager.hasBizProcessCustomizeModule()) {
		    this.addListener(new WFStartUPListener4BizResource());
		}
	}

	/**
	 * Walks to the tail and attaches there, so links run in the order they were added; a link that
	 * already has its own next keeps that tail too.
	 */
	public void addListener(WFStartUpListenerChain next) {
		WFStartUpListenerChain nextTmp = this;
		while (nextTmp.getNext() != null) {
			nextTmp = nextTmp.getNext();
		}
		nextTmp.setNext(next);
	}

	public void load(IContributionEvent contributionEvent) {
		super.load(contributionEvent);
	}

	public void loadFinished(IContributionEvent contributionEvent) {
		long startTime = System.currentTimeMillis();
		try {
			super.loadFinished(contributionEvent);
			long startedTime = System.currentTimeMillis() - startTime;
			logger.log(20000, "BPS Process Server start up in " + startedTime + " ms");
			isStarted = true;
		} catch (Throwable th) {
			logger.log(20000, "BPS Process Server start failed!!",th);
			th.printStackTrace();
		}
	}

	public void unLoad(IContributionEvent contributionEvent) {
		super.unLoad(contributionEvent);
		LockUnit.stopLockUnitTimer();
		isStarted = false;
		logger.log(20000, "BPS Process Server stoped !");
	}

	public WFStartUpListenerChain getListenerChain() {
		return this;
	}
}
