package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.WFServiceException;

/**
 * 工作流-连接管理接口
 */
public interface ConnectManager {

    /**
     * Connect to the workflow engine
     *
     * @param connectionInfo 连接信息
     * @return 会话句柄
     * @throws WFServiceException 工作流引擎异常
     */
    public WFSessionHandle connect(WFConnectionInfo connectionInfo) throws WFServiceException;

    /**
     * Disconnect a previously established connection
     *
     * @param sessionHandle 会话句柄
     * @throws WFServiceException 工作流引擎异常
     */
    public void disConnect(WFSessionHandle sessionHandle) throws WFServiceException;


    /**
     * 获取会话
     *
     * @param sessionID
     *
     * @return
     */
    public WFSessionHandle getInternalSessionHandle(String sessionID);


}
