/*
 * Defines the workflow engine's rule-violation exception and a fixed table of its error codes,
 * 60000 through 60023, each with a Chinese message. The static block fills the shared
 * registerError map, from each code to its text, when the class is first initialized. The three
 * constructors pass the code, plus either message parameters or extra text, straight to the
 * WFException superclass.
 */
package com.peldelia.workflow.api;

import com.peldelia.workflow.api.exception.WFException;

import java.util.HashMap;

/**
 * @ClassName: WFReasonableException
 * @Description: 自定义异常<code>WFReasonableException</code>
 * 
 */
public class WFReasonableException extends WFException {
    /**
     * Raw map keyed by boxed Integer error codes with String messages. It is static and non-final,
     * so one map is shared by every use of the class in its class loader. Lookups must use an
     * Integer key, e.g. get(Integer.valueOf(60017)); a Long key would find nothing.
     */
    public static HashMap registerError = new HashMap();

    // 异常错误代码
    public static final int ERR_DEL_PROCDEFINE_CURRVERSION_WHILE_OLD_VERSION_EXIST  = 60000;
    public static final int ERR_DEL_PROCDEFINE_EXISTS_INSTANCE                      = 60001;
    public static final int ERR_DEL_PROCDEFINE_NOTEXISTS                            = 60002;
    public static final int ACTINST_STATE_NOTRIGHT                                  = 60003;
    public static final int PROCINST_STATE_NOTRIGHT                                 = 60004;
    public static final int PROCINST_MUST_RUNNING                                   = 60005;
    public static final int ACTINST_MUST_RUNNING                                    = 60006;
    public static final int ACTINST_TYPE_CANNOT_CALL_FINISH                         = 60007;
    public static final int ACTINST_MUST_NOTRUNNING                                 = 60008;
    public static final int PROCINST_MUST_UNSTARTED                                 = 60009;
    public static final int PROCESS_MUST_SUSPENDED                                  = 60010;
    public static final int WORKITEM_MUST_NOT_FINISHED                              = 60011;
    public static final int WORKITEM_MUST_RUNNING                                   = 60012;
    public static final int PROCINST_MUST_UNFINISHED                                = 60013;
    public static final int NOTROLLBACK_PREACT_SMOD_AND                             = 60014;
    public static final int ACTINST_MUST_SUSPENDED                                  = 60015;
    public static final int ACT_CANNOT_RESTART                                      = 60016;
    public static final int CANOT_FIND_RECORD                                       = 60017;
    public static final int WORKITEM_MUST_WAITING_RECEIVE                           = 60018;
    public static final int WORKITEM_NOT_HAS_MORE_PARTICIPANTS                      = 60019;
    public static final int ERR_DEL_PROCINST_NOTEXISTS                              = 60020;
    public static final int CANOT_GET_WORKITEM                                      = 60021;
    public static final int ERR_PROCINSTSTATE_WHILE_MODIFY_RELDATA  = 60022;
    public static final int ERR_BACKACTIVITY_NOT_IN_PATH = 60023;
    static {
        // Runs once, on class initialization. Putting the same code twice would silently keep only
        // the later message.
        registerError.put(new Integer(ERR_DEL_PROCDEFINE_CURRVERSION_WHILE_OLD_VERSION_EXIST),
                "存在老版本流程的时候，不能删除最新版本");
        registerError.put(new Integer(ERR_DEL_PROCDEFINE_EXISTS_INSTANCE), "存在流程实例，不能删除流程");
        registerError.put(new Integer(ERR_DEL_PROCDEFINE_NOTEXISTS), "该流程在定义库当中不存在");
        registerError.put(new Integer(ACTINST_STATE_NOTRIGHT), "活动实例状态不正确 ");
        registerError.put(new Integer(PROCINST_STATE_NOTRIGHT), "流程实例状态不正确  ");
        registerError.put(new Integer(PROCINST_MUST_RUNNING), "流程实例必须是运行状态  ");
        registerError.put(new Integer(ACTINST_MUST_RUNNING), "活动实例必须是运行状态  ");
        registerError.put(new Integer(ACTINST_TYPE_CANNOT_CALL_FINISH), "该活动类型不能调用FINISH操作  ");
        registerError.put(new Integer(ACTINST_MUST_NOTRUNNING), "活动实例必须不为运行状态  ");
        registerError.put(new Integer(PROCINST_MUST_UNSTARTED), "流程实例必须处于待启动状态  ");
        registerError.put(new Integer(PROCESS_MUST_SUSPENDED), "流程实例必须处于挂起状态  ");
        registerError.put(new Integer(WORKITEM_MUST_NOT_FINISHED), "工作项必须处于非结束状态  ");
        registerError.put(new Integer(WORKITEM_MUST_RUNNING), "工作项必须处于非结束状态  ");
        registerError.put(new Integer(PROCINST_MUST_UNFINISHED), "流程实例必须出于非结束状态  ");
        // Rollback refusal used when the preceding activity's split mode is AND.
        registerError.put(new Integer(NOTROLLBACK_PREACT_SMOD_AND), "由于前面活动分支模式为AND所以不能回退  "); 
        registerError.put(new Integer(ACTINST_MUST_SUSPENDED), "活动实例必须处于挂起状态  ");
        registerError.put(new Integer(ACT_CANNOT_RESTART), "活动实例不能重新启动  ");
        registerError.put(new Integer(CANOT_FIND_RECORD), "不能找到记录  ");
        registerError.put(new Integer(WORKITEM_MUST_WAITING_RECEIVE), "工作项必须处于待领取状态  ");
        registerError.put(new Integer(WORKITEM_NOT_HAS_MORE_PARTICIPANTS), "工作项没有更多的参与者  ");
        registerError.put(new Integer(ERR_DEL_PROCINST_NOTEXISTS), "试图删除一个不存在的流程实例  ");
        registerError.put(new Integer(CANOT_GET_WORKITEM), "不能领取工作项  ");
        registerError.put(new Integer(ERR_PROCINSTSTATE_WHILE_MODIFY_RELDATA), "修改相关数据时流程实例状态不正确  ");
        registerError.put(new Integer(ERR_BACKACTIVITY_NOT_IN_PATH), "回退的目标活动不在路径上面  ");
    }

    /**
     * Takes the code plus an array of parameters, handed unchanged to the superclass.
     */
    public WFReasonableException(int errorNO, Object[] params) {
        super(errorNO, params);
    }

    public WFReasonableException(int errorNO) {
        super(errorNO);
    }

    /**
     * Takes the code plus a free-text addition, also passed through unchanged.
     */
    public WFReasonableException(int errorNO, String extraMSG) {
        super(errorNO, extraMSG);
    }
}
