package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.WFServiceException;

/**
 * 工作流-通用调用行为接口
 */
public interface CommonInvocationAction {

    /**
     * 通用调用行为
     *
     * @param parameters 参数
     * @return Object
     * @throws WFServiceException 工作流引擎异常
     */
    public Object action(Object[] parameters) throws WFServiceException;

}
