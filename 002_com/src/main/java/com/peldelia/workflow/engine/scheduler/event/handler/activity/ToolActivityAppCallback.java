/*
 * Handles the end of an asynchronous application call for one tool activity. On failure it passes
 * the throwable to the invoke context's tool application error handler first. It then reads the
 * activity instance's state and, unless that state is 8 or -1, posts an application-return event
 * for the stored process and activity instance IDs into the current event context. Because the
 * state is read only after the error handler has run, any state the handler sets decides whether
 * the return event is posted.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.common.ConnectManager;
import com.peldelia.workflow.event.framework.LocalEventCtxManager;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.WFEventContext;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.service.application.IApplicationCallback;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;

public class ToolActivityAppCallback implements IApplicationCallback {

	private static final long serialVersionUID = 1L;

	/**
	 * Always overwritten by the constructor, so the zero default is never used once an instance
	 * exists.
	 */
	private long procInstID = 0;

	private long actInstID;

	/**
	 * Both IDs are stored unchecked and later copied into the return event as they are.
	 */
	public ToolActivityAppCallback(long procInstID, long actInstID) {
		this.procInstID = procInstID;
		this.actInstID = actInstID;
	}

	public void doCallBack(Object result, Throwable throwable, IInvokeContext invokeContext) {
		if (throwable != null) {

			try {
				invokeContext.getToolAppErrorHandler().handlerError(invokeContext, throwable);
			} catch (Throwable e) {
				// If the error handler itself fails, its error is rethrown wrapped with the same
				// message, and no return event is posted.
				throw new WFRuntimeException(e.getMessage(), e);
			}
		}
		// post the application return event unless the activity is in state 8 or -1
		WFActivityInstInternal actInst = invokeContext.getWFActivityInstance();
		if (8 != actInst.getCurrentState()  && -1 != actInst.getCurrentState()) {
			// The internal session's private info is what the return event carries as its private
			// data.
			WFSessionHandle handle = ConnectManager.INSTANCE.getInternalSessionHandle("");
			WFEvent evt = WFEventFactory.createApplicatinReturnEvent(this.procInstID, this.actInstID, handle
					.getPrivateInfo());
			WFEventContext eventCtx = LocalEventCtxManager.getCurrentEventContext();
			eventCtx.insertEvent(evt);
		}
	}

}
