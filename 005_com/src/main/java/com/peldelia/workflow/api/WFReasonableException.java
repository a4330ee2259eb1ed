/*
 * Defines the workflow error codes 60000 to 60023 and pairs each one with a Chinese message in the
 * static registerError map. The map is filled once, when the class is initialised. Each
 * constructor passes the error code, together with either a parameter array or an extra message,
 * straight to WFException.
 */
package com.peldelia.workflow.api;

import com.peldelia.workflow.model.exception.WFException;

import java.util.HashMap;

public class WFReasonableException extends WFException {

	/**
	 * The keys are Integers autoboxed from the int literals below, so get(60001) finds a message,
	 * but a String key such as "60001" returns null.
	 */
	public static HashMap registerError = new HashMap();
	/**
	 * 存在老版本流程的时候，不能删除最新版本
	 */
	public final static int ERR_DEL_PROCDEFINE_CURRVERSION_WHILE_OLD_VERSION_EXIST = 60000;
	
	/**
	 * 存在流程实例，不能删除流程
	 */
	public final static int ERR_DEL_PROCDEFINE_EXISTS_INSTANCE = 60001;
	
	/**
	 * From here on a code's meaning is written only as its message in the static block. A new code
	 * therefore needs both a constant and a matching put with the same number.
	 */
	public final static int ERR_DEL_PROCDEFINE_NOTEXISTS = 60002;
	
	public final static int ACTINST_STATE_NOTRIGHT = 60003;
	
	public final static int PROCINST_STATE_NOTRIGHT = 60004;
	
	public final static int PROCINST_MUST_RUNNING = 60005;
	
	public final static int ACTINST_MUST_RUNNING = 60006;
	
	public final static int ACTINST_TYPE_CANNOT_CALL_FINISH = 60007;
	
	public final static int ACTINST_MUST_NOTRUNNING = 60008;
	
	public final static int PROCINST_MUST_UNSTARTED = 60009;
	
	public final static int PROCESS_MUST_SUSPENDED = 60010;
	
	public final static int WORKITEM_MUST_NOT_FINISHED = 60011;
	
	public final static int WORKITEM_MUST_RUNNING = 60012;
	
	public final static int PROCINST_MUST_UNFINISHED = 60013;
	
	public final static int NOTROLLBACK_PREACT_SMOD_AND = 60014;
	
	public final static int ACTINST_MUST_SUSPENDED = 60015;
	
	public final static int ACT_CANNOT_RESTART = 60016;
	
	public final static int CANOT_FIND_RECORD = 60017;
	
	public final static int WORKITEM_MUST_WAITING_RECEIVE = 60018;
	public final static int WORKITEM_NOT_HAS_MORE_PARTICIPANTS = 60019;
	
	public final static int ERR_DEL_PROCINST_NOTEXISTS = 60020;
	public final static int CANOT_GET_WORKITEM = 60021;
	
	
	public final static int ERR_PROCINSTSTATE_WHILE_MODIFY_RELDATA = 60022;
	
	public final static int ERR_BACKACTIVITY_NOT_IN_PATH = 60023;
	
	
	static {
		// The keys are literal numbers, not the constants above, so changing a constant's value
		// without changing its literal leaves the new code without a message.
		registerError.put(60000,
				"存在老版本流程的时候，不能删除最新版本");
		registerError.put(60001,
				"存在流程实例，不能删除流程");
        registerError.put(60002,
				"该流程在定义库当中不存在");
        registerError.put(60003,
				"活动实例状态不正确 ");
        registerError.put(60004,
				"流程实例状态不正确  ");
        registerError.put(60005,
				"流程实例必须是运行状态  ");
        registerError.put(60006,
				"活动实例必须是运行状态  ");
        registerError.put(60007,
				"该活动类型不能调用FINISH操作  ");
        registerError.put(60008,
				"活动实例必须不为运行状态  ");
        registerError.put(60009,
				"流程实例必须处于待启动状态  ");
        registerError.put(60010,
				"流程实例必须处于挂起状态  ");
        registerError.put(60011,
				"工作项必须处于非结束状态  ");     
        registerError.put(60012,
				"工作项必须处于非结束状态  "); 
        registerError.put(60013,
				"流程实例必须出于非结束状态  "); 
        registerError.put(60014,
				"由于前面活动分支模式为AND所以不能回退  "); 
        registerError.put(60015,
				"活动实例必须处于挂起状态  ");  
        registerError.put(60016,
				"活动实例不能重新启动  ");
        registerError.put(60017,
				"不能找到记录  ");
        registerError.put(60018,
				"工作项必须处于待领取状态  ");
        registerError.put(60019,
				"工作项没有更多的参与者  ");
        registerError.put(60020,
				"试图删除一个不存在的流程实例  ");
        registerError.put(60021,
				"不能领取工作项  ");
        registerError.put(60022,
				"修改相关数据时流程实例状态不正确  ");
        registerError.put(60023,
				"回退的目标活动不在路径上面  ");
	}
	
	/**
	 * The parameter array is handed to WFException unchanged.
	 */
	public WFReasonableException(int errorNO, Object []params) {
		super(errorNO,params);
	}

	
	/**
	 * Builds the exception from the code alone, with no parameters or extra text.
	 */
	public WFReasonableException(int errorNO) {
		
		super(errorNO);
	}

	/**
	 * extraMSG is passed on with the code.
	 */
	public WFReasonableException(int errorNO, String extraMSG) {
		super(errorNO, extraMSG);
	}


}
