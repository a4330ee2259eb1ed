/*
 * Holds one participant of a work item, with its id, name, type code and permission plus its info
 * type, index and current flag. It turns these into an SDO object of type WIParticipantInfo in the
 * com.allavan.workflow.data namespace.
 */
package com.allavan.workflow.omservice;

import com.allavan.workflow.data.WFUserObject;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;

public class WIParticipantInfo extends WFUserObject {
	private static final long serialVersionUID = -6149235972524007569L;
	
	private String participantInfoType=null;
	/**
	 * This stays -2147483647 until setParticipantIndex is called.
	 */
	private int participantIndex = -2147483647;
	private boolean isCurrParticipant=false;
	
	private String id = null;
	private String typeCode=null;
	private String name = null;
	private String permission = null;
	
	public boolean isCurrParticipant() {
		return isCurrParticipant;
	}
	public void setCurrParticipant(boolean isEXEParticipant) {
		this.isCurrParticipant = isEXEParticipant;
	}
	public int getParticipantIndex() {
		return participantIndex;
	}
	public void setParticipantIndex(int participantIndex) {
		this.participantIndex = participantIndex;
	}
	public String getParticipantInfoType() {
		return participantInfoType;
	}
	public void setParticipantInfoType(String participantType) {
		this.participantInfoType = participantType;
	}
	
	/**
	 * Builds a new data object on every call, so later setter changes show only in objects built
	 * afterwards. The seven fields are copied with the field names used as property names.
	 */
	@Override
	public DataObject getDataObject() {
		DataObject temp = DataFactory.INSTANCE.create("com.allavan.workflow.data", "WIParticipantInfo");
		
		temp.set("participantInfoType", participantInfoType);
		temp.set("participantIndex", participantIndex);
		temp.set("isCurrParticipant", isCurrParticipant);
		
		temp.set("id", this.getId());
		temp.set("name", this.getName());
		temp.set("typeCode", this.getTypeCode());
		temp.set("permission", this.getPermission());
		
		return temp;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getPermission() {
		return permission;
	}
	public void setPermission(String permission) {
		this.permission = permission;
	}
	public String getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
}
