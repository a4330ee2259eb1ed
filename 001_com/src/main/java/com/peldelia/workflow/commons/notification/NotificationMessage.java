/*
 * Serializable message carrying a type string and a mutable Hashtable of attributes;
 * getMessageAttribute returns the field itself, so senders fill attributes by putting into the
 * returned table.
 */
package com.peldelia.workflow.commons.notification;

import java.io.Serializable;
import java.util.Hashtable;

public class NotificationMessage implements Serializable
{	
	String messageType;
	Hashtable messageAttribute=new Hashtable();
	
	public NotificationMessage(String aMessageType)
	{
		this.messageType=aMessageType;
	}

	public String getMessageType() 
	{
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public Hashtable getMessageAttribute() 
	{
		return messageAttribute;
	}
	
	public String toString()
	{
		return "Message:type="+this.messageType+" attr="+this.messageAttribute;
	}
	
}
