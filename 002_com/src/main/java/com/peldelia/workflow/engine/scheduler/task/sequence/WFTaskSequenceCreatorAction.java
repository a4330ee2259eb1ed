/*
 * Hands a sequentially executed activity on to its next participant as an engine-logged step. The
 * caller builds it with the process instance, activity instance and definition, then sets the
 * finished work item before calling execute. execute reads the stored sequence, finds the finished
 * item's position, dispatches a work item for the following participant, and writes the new ID
 * back into the stored sequence. The log getters read the same fields, so the after-message shows
 * -1 until execute has created an item.
 */
package com.peldelia.workflow.engine.scheduler.task.sequence;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.engine.scheduler.enginelog.EngineLogableAction;
import com.peldelia.workflow.engine.scheduler.event.handle.task.ActivityWorkItemDispatchUtil;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

/**
 * After a work item of a sequentially executed activity finishes, creates the work item of the
 * next participant of the sequence, with the finished one's action URL, and records it.
 */
public class WFTaskSequenceCreatorAction implements EngineLogableAction {

	private final WFProcessInstInternal procInst;

	private final WFActivityInstInternal actInst;

	private final Activity actDef;

	/**
	 * ID of the finished work item; set through setCurrentFinishedWI before execute runs.
	 */
	private long currentFinishedWI = -1;

	/**
	 * Stays -1 unless execute dispatched a work item; the after-action message shows it.
	 */
	private long createdWI = -1;

	public WFTaskSequenceCreatorAction(WFProcessInstInternal procInst, WFActivityInstInternal actInst, Activity actDef) {
		this.procInst = procInst;
		this.actInst = actInst;
		this.actDef = actDef;
	}

	public void setCurrentFinishedWI(long workItemID) {
		this.currentFinishedWI = workItemID;
	}

	/**
	 * @return the ID of the created work item, or -1 where the finished one was the last
	 */
	public Object execute() throws Throwable {
		WFTaskSequenceStructure sequence = WFTaskSequenceStructure.getParticipantSequenceStructure(actInst
				.getActivityInstID());
		int index = sequence.getIndex(currentFinishedWI);
		// Covers a finished item that is not in the sequence, or one at the last position. With 3
		// participants and index 2, index + 1 = 3 is not below size 3, so nothing is created.
		if (index < 0 || index + 1 >= sequence.size()) {
			return Long.valueOf(-1);
		}
		WFWorkItemInternal finished = WFServiceFactory.getService(IWFInstancePool.class).findWorkItemInstanceByID(
				currentFinishedWI);
		// Where the finished item is no longer in the pool, the next item gets an empty action URL
		// and type "N".
		String actionURL = finished != null ? finished.getActionURL() : "";
		String urlType = finished != null ? finished.getUrlType() : "N";
		WFTaskSequenceStructure.SequenceItem next = sequence.get(index + 1);
		createdWI = ActivityWorkItemDispatchUtil.dispatchWorkItem(next.getParticipant(), actInst, actionURL, urlType);
		// The new ID must be written back and saved, so that when this item finishes getIndex
		// finds it and the following participant is reached.
		next.setWorkItemID(createdWI);
		sequence.save();
		return Long.valueOf(createdWI);
	}

	public String getActionType() {
		return FUNCTION_ENGOPT;
	}

	public String getActionName() {
		return "WFTaskSequenceCreatorAction";
	}

	public Long getProcessDefID() {
		return procInst.getProcessDefID();
	}

	public Long getProcessInstID() {
		return procInst.getProcessInstID();
	}

	public Long getParentProcessInstID() {
		return procInst.getParentProcID();
	}

	public Long getActivityInstID() {
		return actInst.getActivityInstID();
	}

	public Long getWorkItemID() {
		return currentFinishedWI;
	}

	public String getBeforeActionMessage() {
		return "create the next work item of the sequence of activity " + actDef.getId() + " after work item "
				+ currentFinishedWI;
	}

	public String getAfterActionMessage() {
		return "created work item " + createdWI;
	}
}
