/*
 * Holds a serializable description of a service call together with the workflow context it belongs
 * to. The call is described by the service class, method name, parameter types and argument
 * values. The context is the user, process definition, process instance, activity instance and
 * work item ids. It has only getters and setters, apart from an empty main.
 */
package com.peldelia.workflow.message.basic;

import java.io.Serializable;

/**
 * Invoke Context .
 */
public class BPSInvokeContext implements Serializable{
	/**
	 * Fixed so that serialized forms stay compatible across builds of this class.
	 */
	private static final long serialVersionUID = 1L;
	private String methodName;
	private String userID ;
	private String processInstID ;
	
	private String activityInstID;
	private String workItemID;
	private String processDefineID ;
	
	/**
	 * A Class object serializes by reference to its type, so the service class travels with the
	 * context.
	 */
	private Class  serviceClass;
	
	/**
	 * Serializing the context succeeds only if every element is itself serializable.
	 */
	private Object parameterValues[];
	private Class parameterTypes[];	
	public String getActivityInstID() {
		return activityInstID;
	}
	public void setActivityInstID(String activityInstID) {
		this.activityInstID = activityInstID;
	}
	/**
	 * Returns the stored array, not a copy. Changes to it affect this context.
	 */
	public Object[] getParameterValues() {
		return parameterValues;
	}
	public void setParameterValues(Object args[]) {
		this.parameterValues = args;
	}
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	public String getProcessDefineID() {
		return processDefineID;
	}
	public void setProcessDefineID(String processDefineID) {
		this.processDefineID = processDefineID;
	}
	public String getProcessInstID() {
		return processInstID;
	}
	public void setProcessInstID(String processInstId) {
		this.processInstID = processInstId;
	}
	public String getWorkItemID() {
		return workItemID;
	}
	public void setWorkItemID(String workItemId) {
		this.workItemID = workItemId;
	}
	public Class[] getParameterTypes() {
		return parameterTypes;
	}
	public void setParameterTypes(Class[] parameterTypes) {
		this.parameterTypes = parameterTypes;
	}
	public Class getServiceClass() {
		return serviceClass;
	}
	public void setServiceClass(Class serviceClass) {
		this.serviceClass = serviceClass;
	}
	/**
	 * Empty entry point. The class does not use it.
	 */
	public static void main(String[] args) {
		
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
}
