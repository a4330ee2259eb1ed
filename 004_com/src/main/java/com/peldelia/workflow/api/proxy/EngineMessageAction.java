/*
 * Frontend variant of EngineTxAction that stores a call bound to a process instance as a message
 * for an executor rather than invoking the service. The constructor builds the message header and
 * a BPSInvokeContext that holds the service class, method name, parameter types and values, the
 * user and the instance IDs. operatorImplement then fills in the message ID, request ID, state and
 * time, picks an executor table and inserts the serialized context. Calls with no process instance
 * (-1) fall through to the parent's direct invocation.
 */
package com.peldelia.workflow.api.proxy;

import com.allavan.data.datacontext.DataContextManager;
import com.peldelia.workflow.api.engine.EngineContextManager;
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

public class EngineMessageAction extends EngineTxAction
{
    private BPSInvokeContext context;
    private BPSMessageInfo message;
    public EngineMessageAction(Method method, Object[] args,Object oldService,long procInstIDToLock,WFEngine meta)
    {
        super(method,args,oldService,procInstIDToLock,meta);
        // Parameters are copied with slot 0 set to null; that slot holds the WFSessionHandle,
        // which is kept out of the context, and its user ID is stored separately instead.
        Object[] params = new Object[args.length];
        if(args.length>0){
            params[0]=null;
        }
        for(int i=1;i<args.length;i++){
            params[i]=args[i];
        }
        // Requires args to have at least one element and the first to be a WFSessionHandle; an
        // empty array fails here with an index error.
        WFSessionHandle handle = (WFSessionHandle)args[0];
        context = new BPSInvokeContext();
        String userID = handle.getPrivateInfo().getUserID();
        context.setUserID(userID);
        message = new BPSMessageInfo();
        Long pid = super.getProcessInstID();
        Long aid = super.getActivityInstID();
        Long wid = super.getWorkItemID();
        Long did = super.getProcessDefID();
        // Missing IDs become 0 in the message. The process instance ID is never null here because
        // the parent boxes a primitive, but it can be -1.
        long procInstID = pid==null?0:pid.longValue();
        long actInstID = aid==null?0:aid.longValue();
        long workItemID = wid==null?0:wid.longValue();
        long procDefID = did==null?0:did.longValue();
        // Messages are grouped by process instance ID.
        message.setGroupID(procInstID);
        message.setMessageType(super.getActionType());
        message.setUserID(userID);
        context.setServiceClass(oldService.getClass());
        context.setMethodName(method.getName());
        context.setParameterTypes(method.getParameterTypes());
        context.setParameterValues(params);
        context.setProcessInstID(String.valueOf(procInstID));
        context.setActivityInstID(String.valueOf(actInstID));
        context.setWorkItemID(String.valueOf(workItemID));
        context.setProcessDefineID(String.valueOf(procDefID));
    }
    public Object operatorImplement() throws Exception{
        if(procInstIDtoLock.longValue()==-1){
            return super.operatorImplement();
        }
        // persist the invocation as a message for an executor instead of running it here
        try{
            // The message insert runs against the default datasource; the finally block clears the
            // override so later work on this context uses its usual datasource.
            EngineContextManager.current().setAppointedDatasource("__default_datasource");
            DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
            message.setMessageID(das.getNextKeyValue("WFMessage.messageID"));
            message.setRequestID(DataContextManager.current().getContextStack().getUniqueID());
            message.setPriority(0);
            message.setCurrentState(1);
            message.setCreateTime(CalenderUtil.getCurrentTimeString());
            BPSFrontEngineManager front = FrontMessageCenter.instance.getFrontEngine();
            // The front engine chooses the executor table for each message, and the insert goes
            // into that table.
            String tbName = front.getFreeExecutorTableName(message);
            IBPSMessageService messageService = WFServiceFactory.getService(IBPSMessageService.class);
            BPSMessagePersistentManager manager = messageService.getMessagePersistent();
            byte[] messageContext = BPSMessageSerializableHelper.convertInvokeContant2Bytearray(context);
            manager.insert(message,messageContext,tbName);
        }finally
        {
            EngineContextManager.current().setAppointedDatasource(null);
        }
        // Callers receive 0 instead of the service method's result, because the method has not run
        // yet.
        return Long.parseLong("0");
    }
}
