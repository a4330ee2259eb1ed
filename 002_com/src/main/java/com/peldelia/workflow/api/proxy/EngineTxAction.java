/*
 * Wraps one intercepted engine call for execution and logging. execute sends QRY methods to
 * doQuery, which syncs the cached instance version and invokes the target. Other methods go to
 * doOperator, which begins a transaction, runs operatorImplement (lock, version sync, invoke, save
 * by store strategy) and commits. On failure it rolls back, invalidates the cached process
 * instance and rethrows the error as a WFServiceException.
 */
package com.peldelia.workflow.api.proxy;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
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

public class EngineTxAction implements EngineLogableAction {
	private WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(EngineTxAction.class);

	/**
	 * The handler sets this before each call, and operatorImplement uses it when the session asks
	 * for default.
	 */
	private static String defaultStrategy;

	private Object[] arg;
	private Method method;
	private Object oldService;
	/**
	 * Holds -1 when the call has no process instance; negative values skip locking and
	 * invalidation.
	 */
	public Long procInstIDtoLock;
	WFEngine meta;

	public static void setDefaultStrategy(String strategy) {
		defaultStrategy = strategy;
	}

	public EngineTxAction(Method method, Object[] arg, Object oldService,
			long procInstIDToLock, WFEngine meta) {
		super();
		this.arg = arg;
		this.method = method;
		this.oldService = oldService;
		this.procInstIDtoLock = procInstIDToLock;
		this.meta = meta;

	}

	/*
	 * 记录日志使用的方法名称
	 * 
	 * @see com.peldelia.workflow.engine.scheduler.enginelog.EngineLogableAction#getActionName()
	 */
	public String getActionName() {
		// A method name set on the session handle takes precedence over the reflected name.
		WFSessionHandle handle = (WFSessionHandle) arg[0];
		String actionName = handle.getMethodName();
		if (StringUtil.isNullOrBlank(actionName)) {
			actionName = method.getName();
		}
		return actionName;
	}
	public Long getProcessInstID() {
		return procInstIDtoLock;
	}
	public Long getActivityInstID() {
		// These ID getters return the argument only when idType matches, so at most one of the
		// activity, work item and definition IDs is non-null.
		int idindex = meta.idIndex();
		if (meta.idType().equals(WFEngine.IDType.ACTINST_ID))
			return (Long) arg[idindex];
		return null;
	}

	public Long getWorkItemID() {
		int idindex = meta.idIndex();
		if (meta.idType().equals(WFEngine.IDType.WORKITEM_ID))
			return (Long) arg[idindex];
		return null;
	}

	/**
	 * 执行方法，如果是查询方法直接执行并返回，如果是更改型方法则执行开事务(根据）， 是否开启新事务来自于方法参数的标志.
	 */
	public Object execute() throws WFServiceException {
		WFSessionHandle handle = (WFSessionHandle) arg[0];
		//----把安全信息放到context中方便访问
		EngineContextManager.current().setWFSessionHandle(handle);
		if (meta.methodType() == WFEngine.MethodType.QRY)
			return doQuery();
		else {
			int txIndex = meta.txSegIndex();
			boolean isCreateNew = false;
			// Index 0 holds the session handle, so only a positive index names the new-transaction
			// flag.
			if (txIndex > 0)
				isCreateNew = (Boolean) arg[txIndex];
			if (!TransactionActionMonitor.isEngineOperationAllowed()) {
				throw new WFServiceException(" Begin transaction is unallowed !");
			}
			// A new transaction is refused while the instance pool already has a bound
			// transaction, and the refusal comes before anything starts.
			if (isCreateNew
					&& WFServiceFactory
							.getService(IWFInstancePool.class)
							.getTransactionEntity().getBindedTrans() != null) {
				throw new WFServiceException(21090001);
			}

			return doOperator(isCreateNew);
		}
	}

	/**
	 * 进行引擎的更改型操作，开启事务（如有要求新事务则开启新事务）
	 * 
	 * @param isCreateNew
	 * @return
	 * @throws WFServiceException
	 */
	private Object doOperator(boolean isCreateNew) throws WFServiceException {
		Thread thread = Thread.currentThread();
		try {
			// The thread stays registered for the whole operation and is removed in finally, even
			// on failure.
			EngineThreadMonitor.threadEntered(thread);
			if (isCreateNew) {
				WFServiceFactory.getService(TransactionService.class)
						.beginNew();

			} else {
				WFServiceFactory.getService(TransactionService.class).begin();

			}
			// 进行真正的操作
			Object ret = operatorImplement();
			// The commit comes only after operatorImplement, so a failure in the call or in the
			// save falls through to the rollback below.
			WFServiceFactory.getService(TransactionService.class).commit();
			return ret;
		} catch (Throwable t) {
			t.printStackTrace();
			Throwable th = t;
			// Rollback errors are printed and swallowed so that the original failure is the one
			// rethrown.
			try {
				WFServiceFactory.getService(TransactionService.class)
						.rollback();
			} catch (Throwable thr) {
				thr.printStackTrace();
			}
			// The cached instance may hold changes from the failed call, so it is dropped from the
			// pool.
			if (procInstIDtoLock >= 0) {
				WFServiceFactory.getService(IWFInstancePool.class)
						.invalidateProcessInstance(procInstIDtoLock);
				logger.log(40000,
						"Invalidate process instance [@ProcInstID]["
								+ procInstIDtoLock + "] ");
			}
			logger.log(40000, toString(), th);
			// A reflective call wraps the target's exception, so it is unwrapped here. An engine
			// WFServiceException then passes through unchanged, and anything else is wrapped.
			if (th instanceof InvocationTargetException) {
				th = ((InvocationTargetException) th).getTargetException();
			}
			if (!(th instanceof WFServiceException))
				throw new WFServiceException(th);
			else
				throw (WFServiceException) th;
		}
		finally{
			EngineThreadMonitor.threadLeave(thread);
		}
	}

	/**
	 * 对查询型的方法，不需要事务
	 * 
	 * @return
	 * @throws WFServiceException
	 */
	private Object doQuery() throws WFServiceException {
		// Queries run without a transaction or a lock.
		try {
			syncVersion();
			return method.invoke(oldService, arg);
		} catch (Throwable e) {
			Throwable th = e;
			logger.log(40000, toString(), th);
			th.printStackTrace();
			if (th instanceof InvocationTargetException) {
				th = ((InvocationTargetException) th).getTargetException();
			}
			if (!(th instanceof WFServiceException))
				throw new WFServiceException(th);
			else
				throw (WFServiceException) th;

		}
	}

	private void syncVersion() {
		Long workItemID = getWorkItemID();
		Long actInstID = getActivityInstID();
		Long procInstID = getProcessInstID();

		// Only the most specific positive ID is used: work item first, then activity instance,
		// then process instance.
		if (workItemID != null && workItemID > 0) {
			InstPoolSync.INSTANCE.syncByWorkItemID(workItemID);
		} else if (actInstID != null && actInstID > 0) {
			InstPoolSync.INSTANCE.syncByActInstID(actInstID);
		} else if (procInstID != null && procInstID > 0) {
			InstPoolSync.INSTANCE.sync(procInstID);
		}

	}

	public String getBeforeActionMessage() {
		return "";
	}

	public String getAfterActionMessage() {
		return "";
	}

	public String getUser() {
		return ((WFSessionHandle) arg[0]).getPrivateInfo().getUserID();
	}

	public String getActionType() {
		return meta.methodType().equals(WFEngine.MethodType.OPT) ? "ENGOPT"
				: "ENGQRY";
	}

	public Long getProcessDefID() {
		int idindex = meta.idIndex();
		if (meta.idType().equals(WFEngine.IDType.PROCDEF_ID))
			return (Long) arg[idindex];
		return null;
	}

	public String toString() {
		StringBuffer str = new StringBuffer(100);
		str.append("Message: userID=" + getUser()).append(
				", methodName=" + method.getName()).append(
				", actionType=" + getActionType());
		if (getProcessDefID() != null) {
			str.append(", procDefID=" + getProcessDefID());
		}
		// The instance ID is printed only when positive, so -1 is omitted.
		if (this.procInstIDtoLock != null && this.procInstIDtoLock > 0) {
			str.append(", procInstID=" + getProcessInstID());
		}
		if (getActivityInstID() != null) {
			str.append(", actInstID=" + getActivityInstID());
		}
		if (getWorkItemID() != null) {
			str.append(", workItemID=" + getWorkItemID());
		}
		return str.toString();
	}

	/**
	 * 获取父流程ID，如果查找失败返回-1
	 * 
	 * @return
	 */
	public Long getParentProcessInstID() {
		// Returns -1 for calls without an instance or when the pool cannot find the instance.
		if (this.procInstIDtoLock == -1) {
			return -1l;
		} else {
			WFProcessInstInternal proc = WFServiceFactory.getService(
					IWFInstancePool.class).findProcessInstanceByID(
					this.procInstIDtoLock);
			if (proc == null) {
				return -1l;
			}

			return proc.getParentProcID();
		}
	}

	/**
	 * The lock is taken before the version sync, so the cached instance is refreshed while locked.
	 */
	public Object operatorImplement() throws Exception {
		if (this.procInstIDtoLock >= 0) {
			WFServiceFactory.getService(LockService.class).lockProcInstance(
					this.procInstIDtoLock, this.method.getName());
			InstPoolSync.INSTANCE.syncAndUpdateVersion(this.procInstIDtoLock);
		}
		Object ret = method.invoke(oldService, arg);
		{// 未知的存储策略按step存储
			// ----设定当前线程的存储策略
			WFSessionHandle sh = (WFSessionHandle) arg[0];
			String strategy = (String) sh.getPrivateInfo().getUserAttributes()
					.get(RunTimeConst.ENG_STORE_STRATEGY_KEY);
			// A session asking for default uses the configured strategy. step saves the pool now
			// and batch skips the save. Any other value, including a missing attribute, is logged
			// and saved as step.
			if ("default".equals(strategy))
				strategy = defaultStrategy;
			if ("step".equals(strategy))
				WFServiceFactory.getService(IWFInstancePool.class).save();
			else if ("batch".equals(strategy))
				;
			else {
				System.out
						.println("!!!!!Error Engine store strategy! default as step");
				logger.log(40000,
						"!!!!!Error Engine store strategy! default as step");
				WFServiceFactory.getService(IWFInstancePool.class).save();
			}
		}
		return ret;
	}
}
