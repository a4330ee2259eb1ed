/*
 * Exception for process definition errors, with error numbers 30000 to 30009 and an English
 * message for most of them kept in the static registerError map. Each constructor passes its
 * arguments straight to WFServiceException.
 */
package com.peldelia.workflow.api;

import java.util.HashMap;

public class WFDefinitionException extends WFServiceException {

	private static final long serialVersionUID = -7194681582774092354L;
	
	/**
	 * Filled once by the static block below when the class loads; keys are the error numbers.
	 */
	public static HashMap<Integer,String> registerError=new HashMap<Integer,String>();
	
	/** 30000 ~ 30010 procdef exception */
	
	public final static int ACTIVITY_NOT_FOUND = 30000;
	public final static int RUNNODE_NOT_CORRECT = 30001;
	public final static int ACTIVITYTYPE_UNKNOWN = 30002;
	public final static int SPECIFIED_ACT_NULL = 30003;
	public final static int DISPATCH_RELPATH_NULL = 30004;
	public final static int PARTICIPANT_TYPE_UNKNOWN = 30005;
	public final static int PARTICIPANT_STRATEGY_UNKNOWN = 30006;
	public final static int SYNC_TYPE_ERROR = 30007;
	public final static int PARAMETER_VALUE_NULL =30008;
	public final static int PARAMETER_DATATYPE_ERROR = 30009;
	
	static {
		registerError.put(ACTIVITY_NOT_FOUND, "Can't find the activity definition");
		registerError.put(RUNNODE_NOT_CORRECT, "The run mode is not correct");
		registerError.put(ACTIVITYTYPE_UNKNOWN, "The activity type is not correct");
		registerError.put(SPECIFIED_ACT_NULL, "The specified activity is not exists");
		registerError.put(DISPATCH_RELPATH_NULL, "The participant xpath is null");
		registerError.put(PARTICIPANT_TYPE_UNKNOWN, "The participant type is kunown");
		registerError.put(SYNC_TYPE_ERROR, "The sync type is not correct");
		registerError.put(PARAMETER_VALUE_NULL, "The parameter value is null");
		registerError.put(PARAMETER_DATATYPE_ERROR, "The parameter datatype is error");
	}

	public WFDefinitionException(int errorNO) {
		super(errorNO);
	}

	public WFDefinitionException(int errorNO, String extraMSG) {
		super(errorNO, extraMSG);
	}

	public WFDefinitionException(String extraMSG) {
		super(extraMSG);
	}

	public WFDefinitionException(int errorNO, Object[] params) {
		super(errorNO, params);
	}

	public WFDefinitionException(Throwable th, String msg) {
		super(th,msg);
	}
}
