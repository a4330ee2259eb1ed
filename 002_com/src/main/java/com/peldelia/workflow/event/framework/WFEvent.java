package com.peldelia.workflow.event.framework;

import java.util.concurrent.atomic.AtomicLong;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.event.framework.event.WFEventType;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

/**
 * A workflow event: its type code (see {@link WFEventType}), the process, activity and work item
 * it concerns, the user who caused it, a type-specific context object, and the context and
 * result of its processing. Instances missing from the event are looked up in the instance pool.
 */
public class WFEvent {

	private static final AtomicLong ID_SEQUENCE = new AtomicLong();

	/**
	 * IDs come from one counter per loaded class, start at 1 and increase; they are unique only
	 * within a running JVM.
	 */
	private final long id = ID_SEQUENCE.incrementAndGet();

	private int type;

	/**
	 * -1 means not set; the lookups below treat any value of 0 or less as absent.
	 */
	private long processDefID = -1;

	private long procInstID = -1;

	private String actDefID;

	private long actInstID = -1;

	private long workItemID = -1;

	private WFPrivateInfo privateInfo;

	/** ID of the event that caused this one, -1 if none. */
	private long causeEventID = -1;

	private Object context;

	private WFProcessInstInternal processInstance;

	private WFEventContext ownerEventCtx;

	/**
	 * Created with the event and never replaced; the runner records the handler's success or
	 * failure in it.
	 */
	private final WFEventResult eventResult = new WFEventResult();

	private boolean useTxSegment;

	private boolean restartAppointed;

	/**
	 * Captured when the event is built, which may be on a different thread from the one that runs
	 * it.
	 */
	private final String senderThreadName = Thread.currentThread().getName();

	public WFEvent() {
	}

	public WFEvent(int type) {
		this.type = type;
	}

	public long getID() {
		return id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	/** The process instance given at creation, else the one of procInstID in the instance pool. */
	public WFProcessInstInternal getProcessInstance() {
		// Cached after the first lookup that finds something; a null result is looked up again on
		// the next call.
		if (processInstance == null && procInstID > 0) {
			processInstance = pool().findProcessInstanceByID(procInstID);
		}
		return processInstance;
	}

	public void setProcessInstance(WFProcessInstInternal processInstance) {
		this.processInstance = processInstance;
	}

	/** The activity instance of actInstID in the instance pool, or null. */
	public WFActivityInstInternal getActivityInstance() {
		// Not cached: each call asks the pool again, and so does getWorkItem.
		return actInstID > 0 ? pool().findActivityInstanceByID(actInstID) : null;
	}

	/** The work item of workItemID in the instance pool, or null. */
	public WFWorkItemInternal getWorkItem() {
		return workItemID > 0 ? pool().findWorkItemInstanceByID(workItemID) : null;
	}

	private static IWFInstancePool pool() {
		return WFServiceFactory.getService(IWFInstancePool.class);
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

	/** What the handler threw, or null. */
	public Throwable getThrowable() {
		return eventResult.getThrowable();
	}

	public boolean isUseTxSegment() {
		return useTxSegment;
	}

	public void setUseTxSegment(boolean useTxSegment) {
		this.useTxSegment = useTxSegment;
	}

	public boolean isRestartAppointed() {
		return restartAppointed;
	}

	public void setRestartAppointed(boolean restartAppointed) {
		this.restartAppointed = restartAppointed;
	}

	/** Name of the thread that created the event. */
	public String getSenderThreadName() {
		return senderThreadName;
	}

	public String toString() {
		return "WFEvent[id=" + id + ", type=" + type + "(" + WFEventType.getTypeName(type) + "), processDefID="
				+ processDefID + ", procInstID=" + procInstID + ", actDefID=" + actDefID + ", actInstID=" + actInstID
				+ ", workItemID=" + workItemID + ", causeEventID=" + causeEventID + ", context=" + context + "]";
	}
}
