/*
 * Identifies the caller to the sessionless engine by session ID and user info, and carries a
 * method name that can be set.
 */
package com.peldelia.workflow.api.engine;

/**
 *  会话句柄类，代表了一个上下文环境
 *  主要就是WFPrivateInfo 中带了user信息
 * 工作流引擎本身是没有会话的，
 * 用户需要用会话句柄来告诉引擎他自己的身份
 */
public interface WFSessionHandle {
   
    public String getSessionID();    
    public WFPrivateInfo getPrivateInfo(); 
    public void setMethodName(String methodName);
    public String getMethodName(); 
    
}
