package com.peldelia.workflow.api.engine;

import java.util.HashMap;

/**
 *  
 * 保存一些上下文环境中的私有信息。 
 * 一般情况下，这些信息可能来自于进程参数，应用服务器的会话环境，
 * 或者其他一些公共/私有信息。
 * 使用这些信息会有助于某些功能的实现，例如获取当前用户的Profile，等
 */
public interface WFPrivateInfo {
    /**
     * 获取当前用户的信息。
     * @return 用户ID
     */
    public String getUserID();
    /**
     * 取得当前用户的UserProfile
     * @return 用户Profile
     */
    public String getUserProfile();
    
    /**
     * Display name of the current user, kept separate from the ID returned by getUserID.
     */
    public String getUserName();
    /**
     * 存取当前用户的额外属性
     * @return 用户属性查询表，保存用户属性表
     */
    public HashMap getUserAttributes();
    
}
