/*
 * Package-private session handle that carries the WFPrivateInfo given at construction and a method
 * name callers may set later. Every instance reports the same fixed session ID.
 */
package com.peldelia.workflow.engproc;

import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.api.engine.WFSessionHandle;

class WFSessionHandleImpl implements WFSessionHandle{
	
	String sessionID="ABC";
	
	WFPrivateInfo privateInfo;
 
	String methodName;
 
	WFSessionHandleImpl(WFPrivateInfo pi){
		this.privateInfo = pi;
	}
	
	public String getSessionID() {
		return sessionID;
	}

	public WFPrivateInfo getPrivateInfo() {
		return privateInfo;
	}

	/**
	 * methodName stays null until this is called.
	 */
	public void setMethodName(String name){
		methodName = name;
	}
	
	public String getMethodName(){
		return methodName;
	}
}
