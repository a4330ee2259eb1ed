package com.peldelia.workflow.message.basic;

import java.io.Serializable;

/**
 * 用于记录工作流引擎中待调用方法的信息
 * <ul>
 * 	<li> ServiceClass : 待调用接口的类</li>
 * 	<li> MethodName：待调用接口的方法名</li>
 * 	<li> ParameterValues：待调用接口的方法的参数 </li>
 * 	<li> ParameterTypes：待调用接口的方法的参数类型 </li>
 * 	<li> UserID : 调用用户的ID</li>
 * </ul>
 */ 
public class BPSInvokeContext implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Name of the method looked up by reflection on the service implementation; together with
	 * parameterTypes it must match exactly one public method.
	 */
	private String methodName ;
	
	private String userID ;
	/** 租户id */
	private String tenantID;
	
	private String processInstID ;
	
	private String activityInstID ;
	
	private String workItemID ;
	
	private String processDefineID ;
	
	/**
	 * Interface class used to look up the service implementation; its name is used in the error
	 * raised when no implementation is found.
	 */
	private Class serviceClass ;
	
	/**
	 * The consumer overwrites element 0 with a fresh session handle, so the array must be
	 * non-empty and its first parameter must be the session handle.
	 */
	private Object[] parameterValues ;
	
	/**
	 * Must line up one-to-one with parameterValues, since both are passed together to the
	 * reflective lookup and invoke.
	 */
	private Class[] parameterTypes ;

	/**
	 * @return the tenantID
	 */
	public String getTenantID() {
		return tenantID;
	}

	/**
	 * @param tenantID the tenantID to set
	 */
	public void setTenantID(String tenantID) {
		this.tenantID = tenantID;
	}

	
	/**
	 * @return the activityInstID
	 */
	public String getActivityInstID() {
		return activityInstID;
	}

	/**
	 * @param activityInstID the activityInstID to set
	 */
	public void setActivityInstID(String activityInstID) {
		this.activityInstID = activityInstID;
	}

	/**
	 * @return the parameterValues
	 */
	public Object[] getParameterValues() {
		return parameterValues;
	}

	/**
	 * @param args the parameterValues to set
	 */
	public void setParameterValues(Object[] args) {
		// The array is stored by reference; the consumer later writes into index 0 of this same
		// array.
		this.parameterValues = args;
	}

	/**
	 * @return Returns the methodName.
	 */
	public String getMethodName() {
		return methodName;
	}
	
	/**
	 * @param methodName The methodName to set.
	 */
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	
	
	/**
	 * @return Returns the processDefineID.
	 */
	public String getProcessDefineID() {
		return processDefineID;
	}
	
	/**
	 * @param processDefineID The processDefineID to set.
	 */
	public void setProcessDefineID(String processDefineID) {
		this.processDefineID = processDefineID;
	}
	
	/**
	 * @return Returns the processInstID.
	 */
	public String getProcessInstID() {
		return processInstID;
	}
	
	/**
	 * @param processInstID The processInstID to set.
	 */
	public void setProcessInstID(String processInstID) {
		this.processInstID = processInstID;
	}
	
	/**
	 * @return Returns the workItemID.
	 */
	public String getWorkItemID() {
		return workItemID;
	}
	
	/**
	 * @param workItemID The workItemID to set.
	 */
	public void setWorkItemID(String workItemID) {
		this.workItemID = workItemID;
	}
	
	/**
	 * @return Returns the parameterTypes.
	 */
	public Class[] getParameterTypes() {
		return parameterTypes;
	}
	
	/**
	 * @param parameterTypes The parameterTypes to set.
	 */
	public void setParameterTypes(Class[] parameterTypes) {
		this.parameterTypes = parameterTypes;
	}
	
	/**
	 * @return Returns the serviceClass.
	 */
	public Class getServiceClass() {
		return serviceClass;
	}
	
	/**
	 * @param serviceClass The serviceClass to set.
	 */
	public void setServiceClass(Class serviceClass) {
		this.serviceClass = serviceClass;
	}

	public static void main(String[] args) {
		
	}

	/**
	 * @return the userID
	 */
	public String getUserID() {
		return userID;
	}

	/**
	 * @param userID the userID to set
	 */
	public void setUserID(String userID) {
		this.userID = userID;
	}

	
	
}
