/*
 * Minimal serializable view of a message: its type, id and state.
 */
package com.peldelia.workflow.message.basic;

import java.io.Serializable;

public interface IBPSMessage extends Serializable {
	
	public String getMessageType();
	
	public long getMessageID();
	
	public int getCurrentState();
	
}
