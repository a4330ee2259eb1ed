/*
 * Holds one delegation record (from, to, both types, time window, reason) with its item array, and
 * converts between the entity WFAgentInternal and this API view. The constructor copies each
 * scalar field from the entity through the setters and stores the items. toAgentInternal goes the
 * other way but carries only the scalar fields, so items must be handled separately.
 */
package com.peldelia.workflow.task.api.agent;

import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentItemInternal;

import java.text.ParseException;

public class AgentInfo {
    
    private long agentID;
	
	private String agentFrom = null;
	
	private String agentTo = null;
	
	private String agentType = null;
	
	private String agentToType = null;
	
	private String startTime = null;
	
	private String endTime = null;
	
	private String agentReason = null;
	
	/**
	 * The array passed to the constructor or to setItems is kept by reference, not copied, so
	 * changes the caller makes to it later are visible here.
	 */
	private WFAgentItemInternal[] items = null;
	
	/**
	 * A null agt fails with NullPointerException at the first getter call, while a null items
	 * array is simply stored.
	 */
	public AgentInfo(WFAgentInternal agt,WFAgentItemInternal[] items) throws ParseException{
        this.setAgentID(agt.getAgentID());
        this.setAgentFrom(agt.getAgentFrom());
        this.setAgentReason(agt.getAgentReason());
        this.setAgentTo(agt.getAgentTo());
        this.setAgentToType(agt.getAgentToType());
        this.setAgentType(agt.getAgentType());
        this.setEndTime(agt.getEndTime());
        this.setStartTime(agt.getStartTime());
        this.setItems(items);
        
	}

    public long getAgentID() {
        return this.agentID;
    }

    public void setAgentID(long agentID) {
        this.agentID = agentID;
    }

    public String getAgentFrom() {
        return this.agentFrom;
    }

    public void setAgentFrom(String agentFrom) {
        this.agentFrom = agentFrom;
    }

    public String getAgentReason() {
        return this.agentReason;
    }

    public void setAgentReason(String agentReason) {
        this.agentReason = agentReason;
    }

    public String getAgentTo() {
        return this.agentTo;
    }

    public void setAgentTo(String agentTo) {
        this.agentTo = agentTo;
    }

    public String getAgentType() {
        return this.agentType;
    }

    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }

    public String getEndTime() {
        return this.endTime;
    }

    /**
     * Only assigns the string; the throws ParseException clause still forces every caller,
     * including the constructor, to handle or declare that checked exception.
     */
    public void setEndTime(String endTime) throws ParseException {
    	this.endTime = endTime;
    }

    public WFAgentItemInternal[] getItems() {
        return this.items;
    }

    public void setItems(WFAgentItemInternal[] items) {
        this.items = items;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String startTime) throws ParseException {
    	this.startTime = startTime;
    }

    public String getAgentToType() {
        return this.agentToType;
    }

    public void setAgentToType(String agentToType) {
        this.agentToType = agentToType;
    }

    /**
     * Builds a new entity from the eight scalar fields only; no items are set on it, so a round
     * trip through this method drops the item array.
     */
    public WFAgentInternal toAgentInternal() throws ParseException {
        WFAgentInternal agt=new WFAgentInternal();
        agt.setAgentID(this.getAgentID());
        agt.setAgentFrom(this.getAgentFrom());
        agt.setAgentReason(this.getAgentReason());
        agt.setAgentTo(this.getAgentTo());
        agt.setAgentToType(this.getAgentToType());
        agt.setAgentType(this.getAgentType());
        agt.setEndTime(this.getEndTime());
        agt.setStartTime(this.getStartTime());
        return agt;
    }
}
