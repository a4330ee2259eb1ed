/*
 * Runs one reflected engine service call as a loggable action, with the session handle always
 * taken from the first argument. execute() stores that handle in the engine context, then chooses
 * between two paths. Queries go through doQuery(), which syncs the instance pool and invokes the
 * method with no lock or transaction. Operations go through doOperator(), which begins a
 * transaction, locks and syncs the process instance, invokes the method, saves according to the
 * store strategy and commits. On failure it invalidates the pooled instance and rolls back. The ID
 * getters read arguments at positions described by the WFEngine metadata.
 */
package com.peldelia.workflow.engproc.proxy;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.consts.RunTimeConst;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.api.engine.WFEngine;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.enginelog.EngineLogableAction;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.commons.txeos.TransactionActionMonitor;
import com.peldelia.workflow.instpool.versionsync.InstPoolSync;
import com.peldelia.workflow.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EngineTxAction implements EngineLogableAction {

	private WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(EngineTxAction.class);

	private Object[] arg; // 调用对象方法时的参数

	private Method method; // 调用的对象方法

	private Object oldService; // 真实服务对象

	private Long procInstIDtoLock; // 将要锁定的流程实例ID

	/**
	 * Describes the wrapped method: whether it is a query or an operation, which argument holds an
	 * ID and of what kind, and which argument carries the new-transaction flag.
	 */
	WFEngine meta;
	
	/**
	 * Static, so it is shared by every action; it is read only when a session's strategy attribute
	 * is "default".
	 */
	private static String defaultStrategy;

	public static void setDefaultStrategy(String strategy){
		defaultStrategy = strategy;
	}

	/**
	 * A negative procInstIDToLock makes doOperator skip the lock, the version sync and the
	 * invalidation on failure.
	 */
	public EngineTxAction(Method method, Object[] arg, Object oldService,
			long procInstIDToLock, WFEngine meta) {
		this.arg = arg;
		this.method = method;
		this.oldService = oldService;
		this.procInstIDtoLock = procInstIDToLock;
		this.meta = meta;

	}

	public String getActionName() {
		WFSessionHandle handle = (WFSessionHandle) this.arg[0];
		String actionName = handle.getMethodName();
		if (StringUtil.isNullOrBlank(actionName)) {
			actionName = this.method.getName();
		}
		return actionName;
	}

	public Long getProcessInstID() {
		return procInstIDtoLock;
	}

	/**
	 * Returns the argument at idIndex only when the metadata says it is an activity instance ID.
	 * For example, with idIndex 1 and idType WORKITEM_ID, this returns null and getWorkItemID
	 * returns (Long) arg[1].
	 */
	public Long getActivityInstID() {
		int idindex = meta.idIndex();
		if (meta.idType().equals(WFEngine.IDType.ACTINST_ID)) {
			return (Long) arg[idindex];
		}
		return null;
	}

	public Long getWorkItemID() {
		int idindex = meta.idIndex();
		if (meta.idType().equals(WFEngine.IDType.WORKITEM_ID)) {
			return (Long) arg[idindex];
		}
		return null;
	}

	public Object execute() throws WFServiceException {

		WFSessionHandle handle = (WFSessionHandle) arg[0];

		// Set before either path runs, so calls made during the query or the operation can read
		// the current session.
		EngineContextManager.current().setWFSessionHandle(handle);

		if (meta.methodType() == WFEngine.MethodType.QRY) {
			return doQuery();
		}

		int txIndex = meta.txSegIndex();
		boolean isCreateNew = false;
		// Index 0 is always the session handle, so only a positive index points at the Boolean
		// new-transaction flag.
		if (txIndex > 0) {
			isCreateNew = (Boolean) this.arg[txIndex];
		}

		// 当前上下文不允许引擎操作时直接拒绝
		if (!TransactionActionMonitor.isEngineOperationAllowed()) {
			throw new WFServiceException(" Begin transaction is unallowed !");
		}

		// A request for a new transaction is refused while the instance pool's transaction entity
		// already has a bound transaction.
		if (isCreateNew && ServiceFactory.getInstancePool()
				.getTransactionEntity().getBindedTrans() != null) {
			throw new WFServiceException(21090001);
		}

		return doOperator(isCreateNew);
	}

	private Object doOperator(boolean isCreateNew) throws WFServiceException {

		Thread thread = Thread.currentThread();
		try {

			// Paired with threadLeave in the finally block, so the thread is deregistered on every
			// exit, including failures.
			EngineThreadMonitor.threadEntered(thread);

			if (isCreateNew) {
				ServiceFactory.getTransactionServie().beginNew();
			} else {
				ServiceFactory.getTransactionServie().begin();
			}

			/**
			 * 更新流程实例
			 */
			if (procInstIDtoLock >= 0) {
				ServiceFactory.getLockService().lockProcInstance(
						procInstIDtoLock, method.getName());
				// Runs after the lock is taken, so the pooled instance is synced and its version
				// updated while the lock is held.
				InstPoolSync.INSTANCE.syncAndUpdateVersion(procInstIDtoLock);
			}

			Object ret = method.invoke(oldService, arg);
			
			WFSessionHandle sh = (WFSessionHandle)arg[0];
			// "default" is first mapped to the static default strategy. "step" saves the pool now
			// and "batch" skips the save. Any other value, null included, is logged and saved like
			// "step".
			String strategy = (String)sh.getPrivateInfo().getUserAttributes()
				.get(RunTimeConst.ENG_STORE_STRATEGY_KEY);
			if("default".equals(strategy)){
				strategy = defaultStrategy;
			}
			if("step".equals(strategy)){
				ServiceFactory.getInstancePool().save();
			}else if("batch".equals(strategy)){
				// batch 策略下此处不保存
			}else{
				//只能为step，默认为step
				System.out.println("!!!!!Error Engine store strategy! default as step");
				logger.log(40000, "!!!!!Error Engine store strategy! default as step");
				ServiceFactory.getInstancePool().save();
			}
			// The commit comes after the optional save, so the save's writes fall inside the
			// transaction begun above.
			ServiceFactory.getTransactionServie().commit();

			return ret;
		} catch (Throwable th) {
			// Drops the pooled copy of the locked instance, so later calls do not reuse state that
			// the failed call may have changed.
			if (procInstIDtoLock >= 0) {
				// 本次操作失败，需要Invalidate流程实例
				ServiceFactory.getInstancePool()
						.invalidateProcessInstance(procInstIDtoLock);
				logger.log(40000,
						"Invalidate process instance [@ProcInstID]["
								+ procInstIDtoLock + "] ");
			}

			logger.log(40000, toString(), th);
			th.printStackTrace();
			ServiceFactory.getTransactionServie().rollback();
			// Method.invoke wraps anything the service throws in InvocationTargetException.
			// Unwrapping it lets callers see the service's own WFServiceException, and any other
			// throwable is wrapped into one.
			if (th instanceof InvocationTargetException) {
				th = ((InvocationTargetException) th).getTargetException();
			}

			if (!(th instanceof WFServiceException)) {
				throw new WFServiceException(th);
			}
			
			throw ((WFServiceException) th);
		} finally {

			EngineThreadMonitor.threadLeave(thread);
		}
	}

	/**
	 * 执行引擎查询方法
	 * 
	 * @return
	 * @throws WFServiceException
	 */
	private Object doQuery() throws WFServiceException {
		try {

			// Queries only refresh the pool from the most specific ID in the arguments; they take
			// no lock and no transaction.
			syncVersion();

			return method.invoke(oldService, arg);
		} catch (Throwable th) {
			logger.log(40000, toString(), th);
			th.printStackTrace();
			if (th instanceof InvocationTargetException) {
				th = ((InvocationTargetException) th).getTargetException();
			}

			if (!(th instanceof WFServiceException)) {
				throw new WFServiceException(th);
			}
			throw ((WFServiceException) th);
		}
	}

	/**
	 * Tries the IDs in order: work item, then activity instance, then process instance, and uses
	 * the first one that is positive. For example, with a null work item, activity instance 42 and
	 * process instance 7, only syncByActInstID(42) runs.
	 */
	private void syncVersion() {
		Long workItemID = getWorkItemID();
		Long actInstID = getActivityInstID();
		Long procInstID = getProcessInstID();

		if (workItemID != null && workItemID > 0) {
			InstPoolSync.INSTANCE.syncByWorkItemID(workItemID.longValue());
		} else if (actInstID != null && actInstID > 0) {
			InstPoolSync.INSTANCE.syncByActInstID(actInstID.longValue());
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
		// Any method type other than OPT, QRY included, is reported as "ENGQRY".
		return meta.methodType().equals(WFEngine.MethodType.OPT) ? "ENGOPT"
				: "ENGQRY";
	}

	public Long getProcessDefID() {

		int idindex = meta.idIndex();
		if (meta.idType().equals(WFEngine.IDType.PROCDEF_ID)) {
			return (Long) arg[idindex];
		}
		return null;
	}

	/**
	 * Optional IDs are appended only when present, and the process instance only when it is
	 * positive. Example: "Message: userID=u1, methodName=m, actionType=ENGOPT, procInstID=7".
	 */
	public String toString() {
		StringBuffer str = new StringBuffer(100);
		str.append("Message: userID=" + getUser()).append(
				", methodName=" + method.getName()).append(
				", actionType=" + getActionType());
		if (getProcessDefID() != null) {
			str.append(", procDefID=" + getProcessDefID());
		}
		if (procInstIDtoLock != null && procInstIDtoLock > 0) {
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

}
