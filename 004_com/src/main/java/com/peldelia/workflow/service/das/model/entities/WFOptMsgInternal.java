/*
 * Wraps a WFOptMsg as a persistent entity whose key value is the message ID. Message fields are
 * read and written straight through to the wrapped object. The four IDs (work item, process
 * definition, process instance and activity instance) are held only in this wrapper.
 * convert2DataObject copies the eight message fields into an SDO DataObject of the WFOptMsg type
 * and leaves those four IDs out. None of the setters here logs updates or sends notifications.
 */
package com.peldelia.workflow.service.das.model.entities;

import com.allavan.workflow.data.WFOptMsg;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;

public class WFOptMsgInternal extends PersistentObject {

	private static final long serialVersionUID = 1L;
	
	private WFOptMsg userObject ;

	/**
	 * Each local ID starts at -9223372036854775807, one above Long.MIN_VALUE, and keeps that value
	 * until its setter is called.
	 */
	private long workItemID = -9223372036854775807L;

	private long processDefID = -9223372036854775807L;

	private long processInstID = -9223372036854775807L;

	private long activityInstID = -9223372036854775807L;

	public WFOptMsgInternal() {
		userObject = new WFOptMsg();
	}

	/**
	 * Allocates a fresh WFOptMsg and copies userObj's properties into it with BeanUtils, so later
	 * setters change the copy and not userObj; copy failures are only printed, which can leave the
	 * message partly filled.
	 */
	public WFOptMsgInternal(WFOptMsg userObj) {
		if (userObject == null) {
			userObject = new WFOptMsg();
		}
		try {
			BeanUtils.copyProperties(userObject, userObj);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	

	@Override
	public WFOptMsg getUserObject() {
		return this.userObject;
	}

	public long getProcessDefID() {
		return processDefID;
	}

	public void setProcessDefID(long processDefID) {
		this.processDefID = processDefID;
	}

	public long getProcessInstID() {
		return this.processInstID;
	}

	public void setProcessInstID(long processInstID) {
		this.processInstID = processInstID;
	}

	public long getActivityInstID() {
		return activityInstID;
	}

	public void setActivityInstID(long activityInstID) {
		this.activityInstID = activityInstID;
	}

	public long getWorkItemID() {
		return workItemID;
	}

	public void setWorkItemID(long workItemID) {
		this.workItemID = workItemID;
	}

	public long getMessageID() {
		// Each message accessor delegates to the wrapped WFOptMsg, so this entity and
		// getUserObject() always show the same values.
		return this.userObject.getMessageID();
	}

	public void setMessageID(long messageID) {
		this.userObject.setMessageID(messageID);
	}

	public String getProducer() {
		return this.userObject.getProducer();
	}

	public void setProducer(String producer) {
		this.userObject.setProducer(producer);
	}

	public String getReceiver() {
		return this.userObject.getReceiver();
	}

	public void setReceiver(String receiver) {
		this.userObject.setReceiver(receiver);
	}

	public String getCorrelationType() {
		return this.userObject.getCorrelationType();
	}

	public void setCorrelationType(String correlationType) {
		this.userObject.setCorrelationType(correlationType);
	}

	public String getOperationType() {
		return this.userObject.getOperationType();
	}

	public void setOperationType(String operationType) {
		this.userObject.setOperationType(operationType);
	}

	public long getCorrelationID() {
		return this.userObject.getCorrelationID();
	}

	public void setCorrelationID(long correlationID) {
		this.userObject.setCorrelationID(correlationID);
	}

	public String getContent() {
		return this.userObject.getContent();
	}

	public void setContent(String content) {
		this.userObject.setContent(content);
	}

	public String getCreateTime() {
		return this.userObject.getCreateTime();
	}

	public void setCreateTime(String createTime) {
		this.userObject.setCreateTime(createTime);
	}

	@Override
	public Object getKeyValue() {
		// The message ID doubles as the persistence key; the long is autoboxed to Long.
		return this.userObject.getMessageID();
	}
	
	@Override
	public DataObject convert2DataObject() {
		// Builds a DataObject of the WFOptMsg type in the com.allavan.workflow.data namespace and
		// fills it by property name from the wrapped message only.
		Type type = ExtendedTypeHelper.INSTANCE.getType("com.allavan.workflow.data", "WFOptMsg");
		DataObject dataObject = DataFactory.INSTANCE.create(type);
		dataObject.set("messageID", this.getUserObject().getMessageID());
		dataObject.set("producer", this.getUserObject().getProducer());
		dataObject.set("receiver", this.getUserObject().getReceiver());
		dataObject.set("operationType", this.getUserObject().getOperationType());
		dataObject.set("correlationType", this.getUserObject().getCorrelationType());
		dataObject.set("correlationID", this.getUserObject().getCorrelationID());
		dataObject.set("content", this.getUserObject().getContent());
		dataObject.set("createTime", this.getUserObject().getCreateTime());
		return dataObject;
	}

}
