/*
 * Opens a workflow engine session for the user held in the current data context and closes one
 * again. Callers pair getSessionHandle with disConnect, which ignores a null handle so a cleanup
 * path may call it even when no session was opened.
 */
package com.allavan.workflow.api.helper;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.data.datacontext.IUserObject;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.common.ConnectManager;
import com.peldelia.workflow.model.engine.WFConnectionInfo;

public class WFBizletUtil {

	/**
	 * 获取MUO中的当前用户信息并建立Session
	 * @return 会话句柄
	 * @throws WFServiceException 
	 */
	public static WFSessionHandle getSessionHandle() throws WFServiceException{
		IUserObject userObj = DataContextManager.current().getMUODataContext().getUserObject();
		// Without a user object no connection info can be built, so the call fails before reaching
		// the connection manager.
		if(userObj == null){
			throw new WFServiceException("从MUO中无法获取用户ID，不可执行引擎方法");
		}		
		return ConnectManager.INSTANCE.connect(new WFConnectionInfo(userObj));
	}
	
	/**
	 * 断开Session
	 * @param handle 会话句柄，为空时不做处理
	 * @throws WFServiceException
	 */
	public static void disConnect(WFSessionHandle handle) throws WFServiceException{
		if(handle == null){
			return;
		}
		ConnectManager.INSTANCE.disConnect(handle);
	}
}
