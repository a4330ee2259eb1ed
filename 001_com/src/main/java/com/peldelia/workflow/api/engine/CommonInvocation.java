package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.WFServiceException;

/**
 * 工作流-通用调用接口
 */
public interface CommonInvocation {

    /**
     * 在流程实例上执行行为
     *
     * @param sessionHandle 会话句柄
     * @param procInstID    流程实例ID
     * @param action        具体行为
     * @param parameters    执行 action 所需的参数
     * @return
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Action on process instance ",
            idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
            methodType = WFEngine.MethodType.OPT)
    public Object actionOnProcessInstance(
            WFSessionHandle sessionHandle, long procInstID, CommonInvocationAction action,
            Object[] parameters) throws WFServiceException;

}
