/*
 * Static helpers that obtain and release a workflow engine session handle through the engine's
 * connect manager. getSessionHandle ignores its HttpSession argument and always asks for an
 * internal handle under the fixed label "FromWebCtx"; callers hand that handle back to disConnect
 * when they are done.
 */
package com.allavan.workflow.web.utils;

import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;

import javax.servlet.http.HttpSession;

/**
 * 提供从WEB上下文获取和断开工作流会话句柄的方法。
 *
 */
public class WFSessionUtil {
	
	/**
	 * 取得来源为WEB上下文的内部会话句柄
	 * @param sessionCtx 未使用
	 * @return 会话句柄
	 * @throws WFServiceException 
	 */
	public static WFSessionHandle getSessionHandle(HttpSession sessionCtx) throws WFServiceException{
		WFSessionHandle handle = EngineService.getConnectManager().getInternalSessionHandle("FromWebCtx");
		return handle;
	}
	
	/**
	 * 断开指定的会话句柄
	 * @param handle 会话句柄
	 * @throws WFServiceException 
	 */
	public static void disConnect(WFSessionHandle handle) throws WFServiceException{
		EngineService.getConnectManager().disConnect(handle);
	}

}
