/*
 * Receives the outcome of a tool application invoked for an activity and turns it into an
 * application-return event for the engine. The event is identified by the process and activity
 * instance IDs captured at construction. Any error from the application is first passed to
 * ToolAppErrorHandler, and the event is then queued in the current event context unless the
 * activity is in state 8 or -1.
 */
package com.peldelia.workflow.event.handler.activity;

import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.event.LocalEventCtxManager;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.event.WFEventContext;
import com.peldelia.workflow.application.IApplicationCallback;
import com.peldelia.workflow.application.IInvokeContext;
import com.peldelia.workflow.application.ToolAppErrorHandler;
import com.peldelia.workflow.event.WFEventFactory;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;

/**
 * @see com.peldelia.workflow.application.IApplicationCallback
 */
public class ToolActivityAppCallback implements IApplicationCallback {

    private static final long serialVersionUID = 1L;
    // 流程实例ID
    private long procInstID;

    // 活动实例ID
    private long actInstID;
    
   
    /**
     * Constructor. 回调需要的流程实例ID和活动实例ID都在此传入。
     * 
     */

    ToolActivityAppCallback(long procInstID, long actInstID) {
        this.procInstID = procInstID;
        this.actInstID = actInstID;

    }

    public void doCallBack(Object result, Throwable throwable,IInvokeContext invokeContext) {
        
        // If the error handler itself throws, the failure is rethrown as WFRuntimeException and no
        // return event is queued; if it returns normally, processing continues below.
        if(throwable!=null){
            try {
                ToolAppErrorHandler.handlerError(invokeContext,
                        throwable);
            } catch (Throwable e) {
               throw new WFRuntimeException(e.getMessage(),e);
            }
        }
        
        WFActivityInstInternal actInst = invokeContext
                .getWFActivityInstance();
        // The event carries private info from the internal session handle named "sys_app_return".
        if(8!=actInst.getCurrentState() && -1!=actInst.getCurrentState()){
        // 构造应用程序返回事件
	        WFEvent event = WFEventFactory.createApplicatinReturnEvent(
	                procInstID, actInstID, EngineService.getConnectManager()
	                        .getInternalSessionHandle(
	                                "sys_app_return")
	                        .getPrivateInfo());
	
	        // 将事件添放至事件处理上下文
	        WFEventContext context = LocalEventCtxManager
            .getCurrentEventContext();
	        // The event is only added to the current event context here, not handled directly.
	        context.insertEvent(event);
        }
    }

}
