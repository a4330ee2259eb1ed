package com.peldelia.workflow.api;

import javax.servlet.http.HttpSession;

/**
 * 获取session内用户信息
 * 
 */
public interface WFSessionInfo {

    /**
     * 从session中获取UserID
     * 
     * @param session
     * return 
     */
    String getUserID(HttpSession session);
}
