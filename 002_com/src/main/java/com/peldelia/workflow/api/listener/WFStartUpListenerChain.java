/*
 * Base link of a singly linked chain of contribution listeners. Each lifecycle callback forwards
 * the event to the next link, and the chain ends where next is null. Subclasses do their own work
 * and call super to continue, so where a subclass calls super decides whether its work runs before
 * or after the later links.
 */
package com.peldelia.workflow.api.listener;

import com.allavan.runtime.resource.IContributionEvent;
import com.allavan.runtime.resource.IContributionListener;
import com.peldelia.workflow.commons.logging.LoggerImplByWFTraceLogger;
import com.peldelia.workflow.commons.logging.LoggerImplProvider;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;

/**
 * 监听启动设计模式
 *
 */
public class WFStartUpListenerChain implements IContributionListener {

	protected WFSysLogger logger = null;
	
	/**
	 * The logging implementation is set globally each time any link is constructed; logger is
	 * always null at this point, so every link logs under this base class's name.
	 */
	public WFStartUpListenerChain(){
		LoggerImplProvider.setLoggerImpl(LoggerImplByWFTraceLogger.class);
		if (logger == null) {
			logger = WFSysLogger.getWFSysLogger(WFStartUpListenerChain.class);
		}
	}

	private WFStartUpListenerChain next;

	/**
	 * Final, so subclasses cannot change how the chain is linked; only code in this package or in
	 * subclasses can relink it.
	 */
	protected final void setNext(WFStartUpListenerChain next) {
		this.next = next;
	}

	protected final WFStartUpListenerChain getNext() {
		return this.next;
	}

	public void load(IContributionEvent contributionEvent) {
		if (next == null) {
			return;
		}
		this.next.load(contributionEvent);
	}

	public void loadFinished(IContributionEvent contributionEvent) {
		if (next == null) {
			return;
		}
		this.next.loadFinished(contributionEvent);
	}

	public void unLoad(IContributionEvent contributionEvent) {
		if (next == null) {
			return;
		}
		this.next.unLoad(contributionEvent);
	}

}
