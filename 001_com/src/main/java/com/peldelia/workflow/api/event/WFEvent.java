/*
 * Carries one workflow event from the sender to its handlers. The process instance is looked up
 * lazily from the instance pool and then cached, and the activity instance is found through it.
 * The result object is created along with the event. The owning context is stamped on when
 * WFEventContext queues the event.
 */
package com.peldelia.workflow.api.event;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.engine.WFPrivateInfo;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 工作流事件：事件类型代码，所涉及的流程、活动、工作项，引起事件的用户信息，随类型而定的上下文对象，
 * 以及事件处理时所在的事件上下文和处理结果。
 */
public class WFEvent {

	/**
	 * Shared by all events of this class; incrementAndGet makes IDs unique and increasing,
	 * starting at 1.
	 */
	private static final AtomicLong ID_SEQUENCE = new AtomicLong();

	private final long id = ID_SEQUENCE.incrementAndGet();

	private int type;

	/**
	 * -1 marks an unset ID; the instance lookups treat any value of 0 or less as unset.
	 */
	private long processDefID = -1;

	private long procInstID = -1;

	private String actDefID;

	private long actInstID = -1;

	private long workItemID = -1;

	private WFPrivateInfo privateInfo;

	/** 引起本事件的事件ID，没有时为 -1 */
	private long causeEventID = -1;

	private Object context;

	private WFProcessInstInternal processInstance;

	private WFEventContext ownerEventCtx;

	/**
	 * Created with the event, so getEventResult never returns null.
	 */
	private final WFEventResult eventResult = new WFEventResult();

	private boolean useTxSegment;

	/**
	 * Captured at construction, so it names the creating thread even if the event is handled on
	 * another thread.
	 */
	private final String senderThreadName = Thread.currentThread().getName();

	public WFEvent(int type) {
		this.type = type;
	}

	public long getID() {
		return id;
	}

	public int getType() {
		return type;
	}

	public long getProcessDefID() {
		return processDefID;
	}

	public void setProcessDefID(long processDefID) {
		this.processDefID = processDefID;
	}

	public long getProcInstID() {
		return procInstID;
	}

	public void setProcInstID(long procInstID) {
		this.procInstID = procInstID;
	}

	public String getActDefID() {
		return actDefID;
	}

	public void setActDefID(String actDefID) {
		this.actDefID = actDefID;
	}

	public long getActInstID() {
		return actInstID;
	}

	public void setActInstID(long actInstID) {
		this.actInstID = actInstID;
	}

	public long getWorkItemID() {
		return workItemID;
	}

	public void setWorkItemID(long workItemID) {
		this.workItemID = workItemID;
	}

	public WFPrivateInfo getPrivateInfo() {
		return privateInfo;
	}

	public void setPrivateInfo(WFPrivateInfo privateInfo) {
		this.privateInfo = privateInfo;
	}

	public long getCauseEventID() {
		return causeEventID;
	}

	public void setCauseEventID(long causeEventID) {
		this.causeEventID = causeEventID;
	}

	public Object getContext() {
		return context;
	}

	public void setContext(Object context) {
		this.context = context;
	}

	/**
	 * 事件所属的流程实例：创建事件时给出的，否则按 procInstID 从实例池中查找。
	 */
	public WFProcessInstInternal getProcessInstance() {
		// The lookup runs only while nothing is cached, and a null answer is not cached, so the
		// pool is asked again on the next call.
		if (processInstance == null && procInstID > 0) {
			processInstance = ServiceFactory.getInstancePool().findProcessInstanceByID(procInstID);
		}
		return processInstance;
	}

	public void setProcessInstance(WFProcessInstInternal processInstance) {
		this.processInstance = processInstance;
	}

	/**
	 * 事件所涉及的活动实例，从流程实例的上下文中按 actInstID 查找；没有时为 null。
	 */
	public WFActivityInstInternal getActivityInstance() {
		WFProcessInstInternal procInst = getProcessInstance();
		// Both a positive actInstID and a found process instance are needed; for example,
		// actInstID -1 returns null without searching the context.
		if (actInstID <= 0 || procInst == null) {
			return null;
		}
		return procInst.getProcessInstContext().findActInstByID(actInstID);
	}

	public WFEventContext getOwnerEventCtx() {
		return ownerEventCtx;
	}

	public void setOwnerEventCtx(WFEventContext ownerEventCtx) {
		this.ownerEventCtx = ownerEventCtx;
	}

	public WFEventResult getEventResult() {
		return eventResult;
	}

	/**
	 * 事件处理器抛出的异常，没有时为 null。
	 */
	public Throwable getThrowable() {
		return eventResult.getThrowable();
	}

	public boolean isUseTxSegment() {
		return useTxSegment;
	}

	public void setUseTxSegment(boolean useTxSegment) {
		this.useTxSegment = useTxSegment;
	}

	/**
	 * 创建事件的线程名。
	 */
	public String getSenderThreadName() {
		return senderThreadName;
	}

	/**
	 * Leaves out privateInfo, the process instance and the result.
	 */
	public String toString() {
		return "WFEvent[id=" + id + ", type=" + type + ", processDefID=" + processDefID + ", procInstID=" + procInstID
				+ ", actDefID=" + actDefID + ", actInstID=" + actInstID + ", workItemID=" + workItemID
				+ ", causeEventID=" + causeEventID + ", context=" + context + "]";
	}
}
