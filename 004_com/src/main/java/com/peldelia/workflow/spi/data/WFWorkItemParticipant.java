/*
 * Carries one participant row of a work item as plain mutable state on top of WFUserObject. Every
 * getter returns its field as last set, and every setter stores its argument unchanged, with no
 * checks, conversion or derived values. The long and int fields start at 0 and the String fields
 * at null until they are set, so an unset ID cannot be told apart from an ID of 0.
 */
package com.peldelia.workflow.spi.data;

import com.allavan.workflow.data.WFUserObject;

/**
 * One participant of a work item: who may act on it, how (partiInType) and in which order.
 */
public class WFWorkItemParticipant extends WFUserObject {

	private static final long serialVersionUID = 1L;

	private long WIParticID;
	private long workItemID;
	private String participantID;
	private String participantName;
	private String participantType;
	private String partiInType;
	/**
	 * Kept as an int with no bounds check, so the setter accepts negative or repeated indexes. Any
	 * ordering rule among the participants of one work item is left to the code that fills these
	 * objects.
	 */
	private int participantIndex;
	private String delegateType;
	private String globalID;
	private String catalogName;
	private String catalogUUID;
	private String dealOpinion;
	private String dealResult;
	/**
	 * An int with no bounds; nothing here increments it, so it holds exactly what the last
	 * setPressNum call stored.
	 */
	private int pressNum;

	public long getWIParticID() {
		return WIParticID;
	}

	public void setWIParticID(long WIParticID) {
		this.WIParticID = WIParticID;
	}

	public long getWorkItemID() {
		return workItemID;
	}

	public void setWorkItemID(long workItemID) {
		this.workItemID = workItemID;
	}

	public String getParticipantID() {
		return participantID;
	}

	public void setParticipantID(String participantID) {
		this.participantID = participantID;
	}

	public String getParticipantName() {
		return participantName;
	}

	public void setParticipantName(String participantName) {
		this.participantName = participantName;
	}

	public String getParticipantType() {
		return participantType;
	}

	public void setParticipantType(String participantType) {
		this.participantType = participantType;
	}

	public String getPartiInType() {
		return partiInType;
	}

	public void setPartiInType(String partiInType) {
		this.partiInType = partiInType;
	}

	public int getParticipantIndex() {
		return participantIndex;
	}

	public void setParticipantIndex(int participantIndex) {
		this.participantIndex = participantIndex;
	}

	public String getDelegateType() {
		return delegateType;
	}

	public void setDelegateType(String delegateType) {
		this.delegateType = delegateType;
	}

	public String getGlobalID() {
		return globalID;
	}

	public void setGlobalID(String globalID) {
		this.globalID = globalID;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public String getCatalogUUID() {
		return catalogUUID;
	}

	public void setCatalogUUID(String catalogUUID) {
		this.catalogUUID = catalogUUID;
	}

	public String getDealOpinion() {
		return dealOpinion;
	}

	public void setDealOpinion(String dealOpinion) {
		this.dealOpinion = dealOpinion;
	}

	public String getDealResult() {
		return dealResult;
	}

	public void setDealResult(String dealResult) {
		this.dealResult = dealResult;
	}

	public int getPressNum() {
		return pressNum;
	}

	public void setPressNum(int pressNum) {
		this.pressNum = pressNum;
	}
}
