/*
 * Intercepts engine service calls: it resolves which process instance a call touches, wraps the
 * call in an action, and runs that action through the engine log executor between the facade's
 * before and after hooks. When the message framework is on and this node is the frontend, the
 * action is an EngineMessageAction that queues the call instead of running it; otherwise it is an
 * EngineTxAction. On each call the cluster store strategy is read from configuration and pushed
 * into EngineTxAction's static default before the action runs.
 */
package com.peldelia.workflow.api.proxy;

import com.peldelia.workflow.api.proxy.handler.EngineInvocationHandlerFacade;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.engine.scheduler.enginelog.EngineLogExecutor;
import com.peldelia.workflow.instpool.keytrans.WFKeyTranslatorService;
import com.peldelia.workflow.instpool.keytrans.WIIDMap;
import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.lang.reflect.Method;

public class EngineInvocationHandlerImpl implements EngineInvocationHandler
{
    public EngineInvocationHandlerImpl()
    {
    }

    public Object invoke(Object proxyObj, Object oldService, Method method,
            Object[] args, WFEngine meta) throws Throwable
    {
        // Resolved before the action is built because both action kinds take it as the instance to
        // lock; -1 means the call has no process instance.
        long processInstID = getProcessInstID(args, meta);
        EngineTxAction action;
        if (MessageConfig.isUseMessageFramework()&&MessageConfig.isFrontend())
        {
            action=new EngineMessageAction(method, args, oldService, processInstID, meta);
        }
        else{
            action=new EngineTxAction(method, args, oldService, processInstID, meta);
        }
        
        // Sets a static shared by every EngineTxAction, so the value read here is the one
        // operatorImplement uses when a session asks for the "default" strategy.
        EngineTxAction.setDefaultStrategy(getEngineStoreStrategy());
        Throwable thowable = null;
        try
        {
            // A false from the before hook skips execution and the call returns null, but the
            // finally block still runs the after hook.
            if (!EngineInvocationHandlerFacade.before(action))
            {
                return null;
            }
            return EngineLogExecutor.INSTANCE.executeAction(action);
        } catch (Throwable th)
        {
            // Kept so the after hook can tell a failed call from a successful one; it stays null
            // on success.
            thowable = th;
            throw th;
        } finally
        {
            EngineInvocationHandlerFacade.after(action, thowable);
        }
    }

    private long getProcessInstID(Object[] arg, WFEngine meta)
    {
        int idx = meta.idIndex();
        WFEngine.IDType idtype = meta.idType();

        if (idx < 0) // 接口中没有对应的业务主键，例如创建流程实例
        {
            return -1;
        }

        // The argument at idIndex is cast to Long and unboxed, so it must hold a non-null Long.
        long id = (Long) arg[idx];
        if (idtype.equals(WFEngine.IDType.ACTINST_ID))
        {
            long procInstID = WFServiceFactory.getService(
                    WFKeyTranslatorService.class).getProcessInstIDByActInstID(
                    id);
            return procInstID;
        } else if (idtype.equals(WFEngine.IDType.WORKITEM_ID))
        {
            WIIDMap wimap = WFServiceFactory.getService(
                    WFKeyTranslatorService.class).findWIIDMapByWorkItemID(id);
            // A work item with no mapping yields -1, which is the same result as a call with no
            // instance.
            if (wimap == null)
                return -1;
            return wimap.getProcessInstID();
        } else if (idtype.equals(WFEngine.IDType.PROCINST_ID))
        {
            return id;
        } else
        {
            return -1;
        }
    }

    private String getEngineStoreStrategy()
    {
        String defaultStrategy = WFConfigurationHelper
                .retrieveWFConfiguration().getClusterDefStoreStrategy();
        // Missing or empty configuration falls back to "step", under which the instance pool is
        // saved after each operation.
        if (defaultStrategy == null || defaultStrategy.equals(""))
        {
            defaultStrategy = "step";
        }

        return defaultStrategy;
    }
}
