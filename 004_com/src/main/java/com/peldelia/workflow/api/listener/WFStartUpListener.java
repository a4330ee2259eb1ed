/*
 * Head of the startup listener chain. The constructor links the base listener, optionally the
 * business resource listener, and the task pool listener in that order through setNext.
 * loadFinished times the superclass call, logs the duration and sets the static isStarted flag
 * only when no Throwable escapes; failures are logged and swallowed. unLoad calls the superclass,
 * stops the lock unit timer and clears isStarted.
 */
package com.peldelia.workflow.api.listener;

import com.allavan.runtime.resource.IContributionEvent;
import com.peldelia.workflow.commons.lock.LockUnit;
import com.peldelia.workflow.engine.common.BPSEngineModuleManager;

/**    
 * Workflow Engine start listener
 */
public class WFStartUpListener extends WFStartUpListenerChain implements
		IWFStartUpListenerChainManager {

	/**
	 * True only between a loadFinished that completed without a Throwable and the next unLoad.
	 */
	public static boolean isStarted = false;

	public WFStartUpListener() {
		//第一层。默认的
		addListener(new WFStartUpListenerBase());
		//执行实体开发环境
		if (BPSEngineModuleManager.hasBizProcessCustomizeModule()) {
			// Added only when the business process customize module is present, so the task pool
			// listener then comes third instead of second.
			addListener(new WFStartUPListener4BizResource());
		}
		//注册TaskPool资源
		addListener(new WFStartUPListener4TaskPool());
	}

	// 增加listener，作为listenchain
	public void addListener(WFStartUpListenerChain listener) {
		// Walks to the last link and appends there, so listeners run in the order they were added.
		WFStartUpListenerChain chain = this;
		while (chain.getNext() != null) {
			chain = chain.getNext();
		}
		chain.setNext(listener);
	}

	public void load(IContributionEvent contributionEvent) {
		super.load(contributionEvent);
	}

	public void loadFinished(IContributionEvent contributionEvent) {
		
		long startTime = System.currentTimeMillis();
		try {
			super.loadFinished(contributionEvent);
			// Elapsed milliseconds measured around the superclass call.
			long startedTime = System.currentTimeMillis() - startTime;
			logger.log(20000, "BPS Process Server start up in " + startedTime
					+ " ms");
			
			// 表示已经启动完毕
			isStarted = true;
		} catch (Throwable th) {
			// Any Throwable, including Errors, is logged and printed rather than rethrown, so
			// startup failure leaves isStarted false without aborting the caller.
			logger.log(20000, "BPS Process Server start failed!!", th);
			th.printStackTrace();
		}
	}

	public void unLoad(IContributionEvent contributionEvent) {
		
		super.unLoad(contributionEvent);

		// The lock unit timer is stopped only after the superclass unload has run.
		LockUnit.stopLockUnitTimer();

		isStarted = false;
		logger.log(20000, "BPS Process Server stoped !");
	}

	public WFStartUpListenerChain getListenerChain() {
		return this;
	}

}
