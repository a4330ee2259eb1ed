/*
 * Extends TaskContext with the state of one delegation: the delegation type code, a biz state, the
 * work item being delegated along with a WorkItemStructure built from it, the participant it came
 * from, and a list of delegater participants.
 */
package com.peldelia.workflow.task.api;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.service.delegate.WorkItemStructure;

import java.util.ArrayList;
import java.util.List;


public class TaskDelegateContext extends TaskContext{
	private int bizState = 0;
	
	private int delegateType = 0;
	
	private WFWorkItemInternal wi = null;

	/**
	 * Starts empty and is never reassigned; setDelegater appends a participant only if no equal
	 * one (by equals) is already present, so repeating the same participant leaves the size
	 * unchanged.
	 */
	private List<WFParticipant> delegaterList = new ArrayList<WFParticipant>();
	
	public WorkItemStructure structure= null;
	
	private WFParticipant fromer = null;
	
	
	protected TaskDelegateContext(){
		
	}


	public int getBizState() {
		return bizState;
	}


	public void setBizState(int bizState) {
		this.bizState = bizState;
	}


	public List<WFParticipant> getDelegaterList() {
		return delegaterList;
	}
	public void   setDelegater(WFParticipant p) {
		if(!delegaterList.contains(p))
		this.delegaterList.add(p);
	}
	public int getDelegaterListSize() {
		return delegaterList.size();
	}
	/**
	 * Builds a new structure on every call from the work item given; the structure field stays
	 * null until this is first called.
	 */
	public void setWorkItem(WFWorkItemInternal wi){
		this.wi = wi;
		structure = new WorkItemStructure(wi);
	}
	public WFWorkItemInternal getWorkItem(){
		return this.wi;
	}


	public int getDelegateType() {
		return delegateType;
	}


	public void setDelegateType(int delegateType) {
		this.delegateType = delegateType;
	}


	public WFParticipant getFromer() {
		return fromer;
	}


	public void setFromer(WFParticipant fromer) {
		this.fromer = fromer;
	}
	
	public WorkItemStructure getWorkItemStructure(){
		return this.structure;
	}

}
