/*
 * Session handle returned by connect: it wraps the private info given at construction and carries
 * a method name that callers may set and read. The session ID is a fixed field value, the same for
 * every handle.
 */
package com.peldelia.workflow.engine.common.engproc;

import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFPrivateInfo;

class  WFSessionHandleImpl implements WFSessionHandle{
	  String sessionID="ABC";
	  WFPrivateInfo privateInfo;
	  
	  String methodName;
	  
	  WFSessionHandleImpl(WFPrivateInfo pi)
	  {
	      privateInfo=pi;
	  	
	  }
	  
	  public String getSessionID(){
	      return sessionID;
	  }
	  public WFPrivateInfo getPrivateInfo()
	  {
	      return privateInfo;
	  }


	public void setMethodName(String name) {
		this.methodName = name;
		
	}


	public String getMethodName() {
		return methodName; 
	}


}
