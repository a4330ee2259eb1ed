/*
 * Represents one participant as an ID, a type code and a display name. It converts to and from the
 * organization service's WFParticipant bean and an SDO DataObject. Identity is the ID plus the
 * type: equals and getKey both ignore the name, so two entries with the same ID and type but
 * different names count as the same participant.
 */
package com.peldelia.workflow.model.definition;

import com.allavan.workflow.omservice.WFParticipant;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;

/**
 * 
 * <pre>
 * 参与者实例。一个流程可能存在只有参与者id的参与者，在实例化的时候可以把此参与者的id转换为姓名等更详细的参与者的信息。
 * </pre>
 * @stereotype instance
 * @exclude
 */


public class Participant {
	/**
	 * 参与者的身份标识。
	 */
	private String participantID = "";

	/**
	 * 参与者分类的唯一编码。
	 */
	private String participantType = "";

	/**
	 * 参与者的显示名称。
	 */
	private String participantName = "";

	/** @exclude */
	public Object clone() {
		// Copies the three String fields into a new instance. Because strings are immutable, the
		// copy shares nothing that can change.
		Participant p = new Participant();
		p.participantID = this.participantID;
		p.participantName = this.participantName;
		p.participantType = this.participantType;
		return p;

	}

	public Participant() {

	}

	public Participant(String id, String type, String participantName) {
		this.participantID = id;
		this.participantName = participantName;
		this.participantType = type;
	}
	/**
	 * Copies the bean's id, name and type code. A null argument throws NullPointerException.
	 */
	public Participant(WFParticipant wfp){
		this.participantID = wfp.getId();
		this.participantName = wfp.getName();
		this.participantType = wfp.getTypeCode();
	}
	/**
	 * @return the participantID
	 */
	public String getParticipantID() {
		return participantID;
	}

	/**
	 * @return the participantName
	 */
	public String getParticipantName() {
		return participantName;
	}
	/**
	 * @return the participantType
	 */
	public String getParticipantType() {
		return participantType;
	}
	/**
	 * @param participantID
	 *            the participantID to set
	 */
	public void setParticipantID(String participantID) {
		this.participantID = participantID;
	}
	/**
	 * @param participantName
	 *            the participantName to set
	 */
	public void setParticipantName(String participantName) {
		this.participantName = participantName;
	}

	/**
	 * @param participantType
	 *            the participantType to set
	 */
	public void setParticipantType(String participantType) {
		this.participantType = participantType;
	}

	/**
	 * Joins ID and type with an underscore, leaving out the name as equals does. For example, ID
	 * u1 and type person give u1_person.
	 */
	public String getKey() {
		return participantID + "_" + participantType;
	}
	/** @exclude */
	public String toString() {
		// Writes the fields as id|type|name. A null field appears as the text null, because
		// StringBuffer.append does that.
		StringBuffer sb = new StringBuffer();
		sb.append(this.participantID);
		sb.append("|");
		sb.append(this.participantType);
		sb.append("|");
		sb.append(this.participantName);

		return sb.toString();
	}
	/** @exclude */
	public boolean equals(Object obj) {
		// Requires exactly the same class, so an instance of a subclass never equals a
		// Participant. The ID and the type are then compared null-safely: two nulls match, while
		// null against a value does not.
		if (obj == null) {
			return false;
		}
		if (obj.getClass() != this.getClass()) {
			return false;
		}
		Participant part = (Participant) obj;
		if (this.participantID == null) {
			if (part.getParticipantID() != null) {
				return false;
			}
		} else {
			if (!this.participantID.equals(part.getParticipantID())) {
				return false;
			}
		}

		if (this.participantType == null) {
			if (part.getParticipantType() != null) {
				return false;
			}
		} else {
			if (!this.participantType.equals(part.getParticipantType())) {
				return false;
			}
		}

		return true;
	}
	/**
	 * Builds an SDO WFParticipant from the com.allavan.workflow.data namespace with the same three
	 * fields.
	 */
	public DataObject getDataObject() {
		DataObject data = DataFactory.INSTANCE.create("com.allavan.workflow.data",
				"WFParticipant");
		data.setString("id", this.participantID);
		data.setString("typeCode", this.participantType);
		data.setString("name", this.participantName);
		return data;
	}
	
	/**
	 * Builds a new bean with the same ID, name and type code on each call.
	 */
	public WFParticipant getUserObject() {
		WFParticipant participant = new WFParticipant();
		participant.setId(this.participantID);
		participant.setName(this.participantName);
		participant.setTypeCode(this.participantType);
		
		return participant;
	}
}
