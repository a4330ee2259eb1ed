/*
 * Wraps one reflective engine service call so the engine log executor can run and describe it.
 * execute splits by method type: a query syncs the instance pool version and invokes directly. An
 * operation checks that engine work is allowed, opens a new or joined transaction, locks and syncs
 * the process instance, invokes, saves according to the store strategy, and commits. Failures roll
 * back, invalidate the cached instance and are rethrown as WFServiceException with reflection
 * wrappers removed. IDs are read from the argument named by the WFEngine metadata, and argument 0
 * must be the WFSessionHandle.
 */
package com.peldelia.workflow.api.proxy;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.lock.LockService;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.txeos.TransactionActionMonitor;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.scheduler.enginelog.EngineLogableAction;
import com.peldelia.workflow.instpool.versionsync.InstPoolSync;
import com.peldelia.workflow.model.consts.RunTimeConst;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EngineTxAction implements EngineLogableAction
{
    private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(EngineTxAction.class);

    /**
     * Static, so one value is shared by all actions; the invocation handler sets it before each
     * call, and it is used only when a session's strategy is "default".
     */
    private static String defaultStrategy;

    public static void setDefaultStrategy(String strategy)
    {
        defaultStrategy = strategy;
    }

    private Object[] arg;

    private Method method;

    private Object oldService;

    /**
     * Holds -1 when the call has no process instance; values of 0 or more trigger locking,
     * syncing, and invalidation on failure.
     */
    public Long procInstIDtoLock;

    WFEngine meta;

    public EngineTxAction(Method method, Object[] arg, Object oldService,
            long procInstIDToLock, WFEngine meta)
    {
        this.arg = arg;
        this.method = method;
        this.oldService = oldService;
        this.procInstIDtoLock = procInstIDToLock;
        this.meta = meta;
    }

    public String getActionName()
    {
        // A method name on the session handle takes precedence; the reflected method name is used
        // only when the handle's name is null or blank.
        WFSessionHandle handle = (WFSessionHandle) this.arg[0];
        String actionName = handle.getMethodName();

        if (StringUtil.isNullOrBlank(actionName))
        {
            actionName = method.getName();
        }
        return actionName;
    }

    public Long getProcessInstID()
    {
        return procInstIDtoLock;
    }

    public Long getActivityInstID()
    {
        int idindex = meta.idIndex();
        if (this.meta.idType().equals(WFEngine.IDType.ACTINST_ID))
        {
            // Returns a value only when the metadata marks the ID argument as an activity instance
            // ID; the work item and process definition getters follow the same pattern.
            return (Long) arg[idindex];
        } else
        {
            return null;
        }
    }

    public Long getWorkItemID()
    {
        int idindex = meta.idIndex();
        if (this.meta.idType().equals(WFEngine.IDType.WORKITEM_ID))
        {
            return (Long) arg[idindex];
        } else
        {
            return null;
        }
    }

    public Object execute() throws WFServiceException
    {
        if (meta.methodType() == WFEngine.MethodType.QRY)
        {
            return doQuery();
        } else
        {
            int txIndex = meta.txSegIndex();
            boolean isCreateNew = false;
            // An index of 0 is treated as no flag, since slot 0 is the session handle; any other
            // positive index must point at a non-null Boolean argument.
            if (txIndex > 0)
            {
                isCreateNew = (Boolean) arg[txIndex];
            }
            if (TransactionActionMonitor.isEngineOperationAllowed())
            {
                // Asking for a new transaction while the instance pool's transaction entity
                // already has a bound transaction is rejected with code 21090001.
                if (isCreateNew
                        && WFServiceFactory.getService(IWFInstancePool.class)
                                .getTransactionEntity().getBindedTrans() != null)
                {
                    throw new WFServiceException(21090001);
                }
                return doOperator(isCreateNew);
            } else
            {
                throw new WFServiceException(
                        " Begin transaction is unallowed !");
            }
        }
    }

    private Object doOperator(boolean isCreateNew) throws WFServiceException
    {
        Throwable th = null;
        Thread thread = Thread.currentThread();
        try
        {
            // The thread is registered before the transaction opens and removed in finally, so the
            // monitor counts it for the whole operation, including rollback.
            EngineThreadMonitor.threadEntered(thread);
            if (isCreateNew)
            {
                WFServiceFactory.getService(TransactionService.class)
                        .beginNew();
            } else
            {
                WFServiceFactory.getService(TransactionService.class).begin();
            }
            // Commit runs only after operatorImplement returns; any throwable from it, including
            // one from the save, goes to the rollback path.
            Object ret = operatorImplement();
            WFServiceFactory.getService(TransactionService.class).commit();
            return ret;
        } catch (Throwable e)
        {
            th = e;
            th.printStackTrace();
            try
            {
                WFServiceFactory.getService(TransactionService.class)
                        .rollback();
            } catch (Throwable t)
            {
                t.printStackTrace();
            }
            // After rollback, the pool's cached copy of the locked instance is invalidated for any
            // instance ID of 0 or more.
            if (this.procInstIDtoLock >= 0)
            {
                WFServiceFactory.getService(IWFInstancePool.class)
                        .invalidateProcessInstance(procInstIDtoLock);
                this.logger.log(40000,
                        "Invalidate process instance [@ProcInstID]["
                                + this.procInstIDtoLock + "] ");
            }
            this.logger.log(40000, toString(), th);
            // Reflection wraps service exceptions in InvocationTargetException. Unwrapping lets a
            // WFServiceException from the service reach the caller unchanged, while anything else
            // is wrapped in a new one.
            if (th instanceof InvocationTargetException)
            {
                th = ((InvocationTargetException) th).getTargetException();
            }
            if (!(th instanceof WFServiceException))
            {
                throw new WFServiceException(th);
            }
            throw (WFServiceException) th;
        } finally
        {
            EngineThreadMonitor.threadLeave(thread);
        }
    }

    private Object doQuery() throws WFServiceException
    {
        Throwable th = null;
        try
        {
            // Queries take no lock and open no transaction; the pool is only synced before the
            // reflective call.
            syncVersion();
            return method.invoke(oldService, arg);
        } catch (Throwable e)
        {
            th = e;
            this.logger.log(40000, toString(), th);
            th.printStackTrace();
            if (th instanceof InvocationTargetException)
            {
                th = ((InvocationTargetException) th).getTargetException();
            }
            if (!(th instanceof WFServiceException))
            {
                throw new WFServiceException(th);
            }
            throw (WFServiceException) th;

        }
    }

    private void syncVersion()
    {
        Long workItemID = getWorkItemID();
        Long actInstID = getActivityInstID();
        Long procInstID = this.getProcessInstID();

        // Only positive IDs are synced, and the first one found wins in the order work item,
        // activity instance, process instance; a work-item call therefore syncs by work item even
        // though its process instance ID is also set.
        if (workItemID != null && workItemID > 0)
        {
            InstPoolSync.INSTANCE.syncByWorkItemID(workItemID);
        } else if (actInstID != null && actInstID > 0)
        {
            InstPoolSync.INSTANCE.syncByActInstID(actInstID);
        } else if (procInstID != null && procInstID > 0)
        {
            InstPoolSync.INSTANCE.sync(procInstID);
        }
    }

    public String getBeforeActionMessage()
    {
        return "";
    }

    public String getAfterActionMessage()
    {
        return "";
    }

    public String getUser()
    {
        return ((WFSessionHandle) arg[0]).getPrivateInfo().getUserID();
    }

    public String getActionType()
    {
        // Any method type other than OPT, including QRY, is reported as ENGQRY.
        return this.meta.methodType().equals(WFEngine.MethodType.OPT) ? "ENGOPT"
                : "ENGQRY";
    }

    public Long getProcessDefID()
    {
        int idindex = meta.idIndex();
        if (this.meta.idType().equals(WFEngine.IDType.PROCDEF_ID))
        {
            return (Long) arg[idindex];
        } else
        {
            return null;
        }
    }

    public String toString()
    {
        StringBuffer str = new StringBuffer(100);
        str.append("Message: userID=" + getUser()).append(
                ", methodName=" + this.method.getName()).append(
                ", actionType=" + this.getActionType());
        if (getProcessDefID() != null)
        {
            str.append(", procDefID=" + getProcessDefID());
        }

        // The process instance ID is shown only when positive, so the -1 of calls with no instance
        // is left out.
        if (this.procInstIDtoLock != null && this.procInstIDtoLock > 0)
        {
            str.append(", procInstID=" + getProcessInstID());
        }

        if (getActivityInstID() != null)
        {
            str.append(", actInstID=" + getActivityInstID());
        }
        if (getWorkItemID() != null)
        {
            str.append(", workItemID=" + getWorkItemID());
        }

        return str.toString();
    }

    public Long getParentProcessInstID()
    {
        // Returns -1 both when the call has no instance and when the pool has no instance with
        // this ID.
        if (procInstIDtoLock == -1)
        {
            return (long) -1;
        }

        WFProcessInstInternal proc = WFServiceFactory.getService(
                IWFInstancePool.class).findProcessInstanceByID(
                procInstIDtoLock);
        if (proc == null)
        {
            return (long) -1;
        } else
        {
            return proc.getParentProcID();
        }
    }

    public Object operatorImplement() throws Exception
    {

        // The lock is taken before syncing and invoking, inside the transaction doOperator opened;
        // calls with -1 invoke without locking.
        if (this.procInstIDtoLock >= 0)
        {
            WFServiceFactory.getService(LockService.class)
                    .lockProcInstance(procInstIDtoLock, method.getName());
            InstPoolSync.INSTANCE.syncAndUpdateVersion(procInstIDtoLock);
        }
        Object ret = method.invoke(oldService, arg);
        WFSessionHandle sh = (WFSessionHandle) arg[0];
        // The strategy comes from the session's user attributes, and "default" maps to the shared
        // static value; for example, "default" with a configured "batch" returns without saving.
        String strategy = (String) sh.getPrivateInfo().getUserAttributes().get(
                RunTimeConst.ENG_STORE_STRATEGY_KEY);
        if ("default".equals(strategy))
        {
            strategy = defaultStrategy;
        }
        if ("step".equals(strategy))
        {
            WFServiceFactory.getService(IWFInstancePool.class).save();
        } else if ("batch".equals(strategy))
        {
            return ret;
        } else
        {
            // Any other value, including null or an unknown name, is logged as an error and
            // handled like "step".
            System.out
                    .println("!!!!!Error Engine store strategy! default as step");
            logger.log(40000,
                    "!!!!!Error Engine store strategy! default as step");
            WFServiceFactory.getService(IWFInstancePool.class).save();
        }

        return ret;
    }
}
