/*
 * Queues an engine call as a message instead of running it in place. The constructor captures the
 * service class, method, parameter types and values, user and IDs in a BPSInvokeContext beside a
 * BPSMessageInfo. operatorImplement stores both in a message table chosen by the front engine, and
 * calls with no process instance still run through the parent class.
 */
package com.peldelia.workflow.api.proxy;

import com.allavan.data.datacontext.DataContextManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.message.access.BPSFrontEngineManager;
import com.peldelia.workflow.message.access.startup.FrontMessageCenter;
import com.peldelia.workflow.message.basic.BPSInvokeContext;
import com.peldelia.workflow.message.basic.BPSMessageInfo;
import com.peldelia.workflow.message.persistent.BPSMessagePersistentManager;
import com.peldelia.workflow.message.serialize.BPSMessageSerializableHelper;
import com.peldelia.workflow.message.service.IBPSMessageService;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.lang.reflect.Method;

public class EngineMessageAction extends EngineTxAction {

	private BPSInvokeContext context;
	private BPSMessageInfo message;

	public EngineMessageAction(Method method, Object[] arg, Object oldService, long procInstIDToLock, WFEngine meta) {
		super(method, arg, oldService, procInstIDToLock, meta);

		// The session handle slot is left null in the stored parameters; the user ID is recorded
		// separately in the context.
		Object[] params = new Object[arg.length];
		if (arg.length > 0) {
			params[0] = null;
		}
		for (int i = 1; i < arg.length; i++) {
			params[i] = arg[i];
		}

		WFSessionHandle handle = (WFSessionHandle) arg[0];
		this.context = new BPSInvokeContext();

		// user id
		String userID = handle.getPrivateInfo().getUserID();
		this.context.setUserID(userID);

		this.message = new BPSMessageInfo();

		// message attributes
		Long pid = super.getProcessInstID();
		Long aid = super.getActivityInstID();
		Long wid = super.getWorkItemID();
		Long did = super.getProcessDefID();

		// An ID the action cannot derive is stored as 0; for example, a work-item call records
		// actInstID and procDefID as 0.
		long procInstID = (pid == null) ? 0 : pid.longValue();
		long actInstID = (aid == null) ? 0 : aid.longValue();
		long workItemID = (wid == null) ? 0 : wid.longValue();
		long procDefID = (did == null) ? 0 : did.longValue();

		// The process instance ID serves as the message group, so calls for the same instance
		// share a group.
		this.message.setGroupID(procInstID);
		this.message.setMessageType(super.getActionType());
		this.message.setUserID(userID);

		// invoke context
		this.context.setServiceClass(oldService.getClass());
		this.context.setMethodName(method.getName());
		this.context.setParameterTypes(method.getParameterTypes());
		this.context.setParameterValues(params);

		this.context.setProcessInstID(String.valueOf(procInstID));
		this.context.setActivityInstID(String.valueOf(actInstID));
		this.context.setWorkItemID(String.valueOf(workItemID));
		this.context.setProcessDefineID(String.valueOf(procDefID));
	}

	/**
	 * -1 comes from the handler when the call names no instance, and such a call takes the
	 * parent's in-place path.
	 */
	@Override
	public Object operatorImplement() throws Exception {
		// no process instance: execute directly
		if (this.procInstIDtoLock.longValue() == -1) {
			return super.operatorImplement();
		}

		// dispatch
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);

		// message
		this.message.setMessageID(das.getNextKeyValue("WFMessage.messageID"));
		// The request ID comes from the current data context stack.
		this.message.setRequestID(DataContextManager.current().getContextStack().getUniqueID());
		this.message.setPriority(0);
		this.message.setCurrentState(1);
		this.message.setCreateTime(CalenderUtil.getCurrentTimeString());

		// message persistent manager
		BPSFrontEngineManager front = FrontMessageCenter.instance.getFrontEngine();
		// The front engine picks the executor table, and the serialized context is inserted into
		// it together with the message.
		String tbName = front.getFreeExecutorTableName(this.message);
		IBPSMessageService messageService = WFServiceFactory.getService(IBPSMessageService.class);
		BPSMessagePersistentManager manager = messageService.getMessagePersistent();
		byte[] messageContext = BPSMessageSerializableHelper.convertInvokeContant2Bytearray(this.context);
		manager.insert(this.message, messageContext, tbName);
		// The queued call returns Long 0 rather than the target method's result.
		return Long.parseLong("0");
	}
}
