/*
 * Describes an application that an activity, event or rollback invokes. It holds two forms of the
 * application: an Application5x, read and written through the *5x accessors, which forward to it,
 * and an Application, created lazily. It also holds the settings used by particular application
 * kinds, such as a business operation, assignments and a web service. Transaction type, invoke
 * pattern and exception handling are stored as well, including a nested ToolAppInfo to call when
 * this application fails.
 */
package com.peldelia.workflow.model.definition;

import com.peldelia.workflow.model.definition.wsdl.WebService;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.definition.biz.BizOperation;
import java.util.ArrayList;
import java.util.List;

public class ToolAppInfo {
	/**
	 * Created eagerly, so the *5x accessors work on a fresh instance. The Application5x
	 * constructor replaces it with the object given.
	 */
	private Application5x application5x = new Application5x();
	/**
	 * Null until the Application constructor sets it or getApplication creates it.
	 */
	private Application application;

	/**
	 * Empty by default. Each constructor copies it from the application it is given: getAppType
	 * for an Application5x, getActionType for an Application. setAppType5x changes only
	 * application5x, not this field.
	 */
	private String applicationType = "";

	boolean isOldVersion = false;

	public ToolAppInfo(){

	}

	public ToolAppInfo(Application5x application5x) {
		this.application5x = application5x;
		// Reads getAppType from the argument, so a null Application5x fails here.
		this.applicationType = application5x.getAppType();
	}

	public ToolAppInfo(Application application){
		this.application = application;
		// Reads getActionType from the argument, so a null Application fails here.
		this.applicationType = application.getActionType();
	}

	public Application5x getApplication5x() {
		return application5x;
	}

	public Application getApplication() {
		// Creates an empty Application on first use and keeps it, so this getter never returns
		// null and later calls return the same instance.
		if(this.application != null){
			return this.application;
		}else{
			this.application = new Application();
			return application;
		}
	}

	public List<ActualParameter5x> getActuralParameters5x() {
		// Returns the parameter list held by application5x itself, not a copy.
		return application5x.getActuralParameters();
	}


	public String getAppID5x() {
		return application5x.getAppID();
	}

	public String getAppType5x() {
		return application5x.getAppType();
	}

	public String getSyncType5x() {
		return application5x.getSyncType();
	}

	public boolean isReturnBizLogicResult5x() {
		return application5x.isReturnBizLogicResult();
	}
	public String getDescription5x(){
		return application5x.getDescription();
	}

	public void setAppID5x(String appID) {
		application5x.setAppID(appID);
	}

	public void setAppType5x(String appType) {
		application5x.setAppType(appType);
	}

	public void setDescription5x(String description) {
		application5x.setDescription(description);
	}

	public void setReturnBizLogicResult5x(boolean isReturnBizLogicResult) {
		application5x.setReturnBizLogicResult(isReturnBizLogicResult);
	}

	public void setSyncType5x(String syncType) {
		application5x.setSyncType(syncType);
	}

	public String getApplicationType() {
		return applicationType;
	}
	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}

	public void setActualParameters5x(List<ActualParameter5x> parameterList){
		// Writes the Application5x field directly, through package access, and replaces its list
		// with the one passed in.
		application5x.acturalParameters = parameterList;
	}

	public boolean isOldVersion() {
		return isOldVersion;
	}

	public void setOldVersion(boolean isOldVersion) {
		this.isOldVersion = isOldVersion;
	}

	/**
	 * Created eagerly, like webService and assignments, so their getters are non-null unless a
	 * setter passes null.
	 */
	private BizOperation bizOperation = new BizOperation();

	/**
	 * Null until setBusinessOperate is called.
	 */
	private BizResource businessOperate;

	private List<SimpleCondition> assignments = new ArrayList<SimpleCondition>();

	private WebService webService = new WebService();

	/**
	 * The transaction type, invoke pattern, exception strategy and destination activity all
	 * default to empty strings.
	 */
	private String transactionType = "";

	private String invokePattern = "";

	private String exceptionStrategy = "";

	private String destActivityInException = "";

	/**
	 * Null until set. It is another ToolAppInfo, so exception handlers can be chained.
	 */
	private ToolAppInfo exceptionAppInfo;

	/**
	 * The business operation called and its parameters, for a business-operation application.
	 */
	public BizOperation getBizOperation() {
		return bizOperation;
	}

	/**
	 * The business operation that gives the participants, for a business-operation participant.
	 */
	public BizResource getBusinessOperate() {
		return businessOperate;
	}

	public void setBusinessOperate(BizResource businessOperate) {
		this.businessOperate = businessOperate;
	}

	/**
	 * The assignments of an assignment application.
	 */
	public List<SimpleCondition> getAssignments() {
		return assignments;
	}

	public void setAssignments(List<SimpleCondition> assignments) {
		this.assignments = assignments;
	}

	/**
	 * The web service called by a webservice application.
	 */
	public WebService getWebService() {
		return webService;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getInvokePattern() {
		return invokePattern;
	}

	public void setInvokePattern(String invokePattern) {
		this.invokePattern = invokePattern;
	}

	public String getExceptionStrategy() {
		return exceptionStrategy;
	}

	public void setExceptionStrategy(String exceptionStrategy) {
		this.exceptionStrategy = exceptionStrategy;
	}

	/**
	 * The activity jumped to when the application fails and the strategy is auto-freejump.
	 */
	public String getDestActivityInException() {
		return destActivityInException;
	}

	public void setDestActivityInException(String destActivityInException) {
		this.destActivityInException = destActivityInException;
	}

	/**
	 * The application called when this one fails.
	 */
	public ToolAppInfo getExceptionAppInfo() {
		return exceptionAppInfo;
	}

	public void setExceptionAppInfo(ToolAppInfo exceptionAppInfo) {
		this.exceptionAppInfo = exceptionAppInfo;
	}
}
