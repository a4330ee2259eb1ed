package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.model.engine.WFPrivateInfo;

/**
 * 工作流WebService接口用于连接建立及认证的会话句柄接口。
 */
public interface WFSessionHandle {
    /**
     * 当前引擎会话ID。
     * 
     * @return 引擎会话ID。
     */
    String getSessionID();

    /**
     * 当前引擎私有信息。
     * 
     * @return 私有信息。
     */
    WFPrivateInfo getPrivateInfo();

    /**
     * 当前引擎调用的方法名:<methodName>
     * 
     * @param methodName
     */
    void setMethodName(String methodName);

    /**
     * 获取当前引擎调用的方法名
     * 
     * @return
     */
    String getMethodName();
}
