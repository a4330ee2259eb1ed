/*
 * Applies the exception strategy configured on an automatic application call after that call has
 * failed. handlerError reads the strategy from the invoke context and branches on it: rollback
 * marks the outer transaction rollback-only and rethrows, ignore swallows the error, and
 * interrupt, auto-backact, auto-freejump and auto-application first require the "suspend"
 * transaction type and then change or continue the flow. Every strategy except rollback logs the
 * failure first through logError. A strategy matching none of the names is logged and then returns
 * normally.
 */
package com.peldelia.workflow.engine.scheduler.application;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.engine.common.ConnectManager;
import com.peldelia.workflow.engine.scheduler.ProcessEngineService;
import com.peldelia.workflow.engine.scheduler.application.impl.log.ApplicationLogAction;
import com.peldelia.workflow.engine.scheduler.engine.RollBackManager;
import com.peldelia.workflow.engine.scheduler.enginelog.EngineLogExecutor;
import com.peldelia.workflow.engine.scheduler.engproc.ActivityInstManagerImplHelp;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.IToolAppErrorHandler;
import com.peldelia.workflow.service.application.exception.WFApplicationException;
import com.peldelia.workflow.service.application.impl.InvokeContextFactory;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

/**
 * 自动应用的异常处理策略执行器。
 * 
 * @see IToolAppErrorHandler
 */
public class ToolAppErrorHandler implements IToolAppErrorHandler {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ToolAppErrorHandler.class);

	/**
	 * @throws Throwable
	 * @see com.peldelia.workflow.service.application.IToolAppErrorHandler#handlerError(com.peldelia.workflow.service.application.IInvokeContext, Throwable).
	 */
	public void handlerError(IInvokeContext invokeContext,Throwable t) throws Throwable {
		// The strategy must be non-null, since every branch calls equals on it.
		String exceptionStrategy = invokeContext.getExceptionStrategy();
		// 回滚并抛出异常到上层
		if (exceptionStrategy.equals("rollback")) {
			// 设置最上层事务只回滚
			WFServiceFactory.getService(TransactionService.class).setRollbackOnly();
			// Rollback returns before logging, so this strategy never reaches logError.
			throw t;
		}

		if (logger != null) {
			logError(invokeContext, t);
		}

		// 忽略并抛出异常到应用
		if (exceptionStrategy.equals("ignore")) {
			String txLevel = invokeContext.getTransactionType();
			// 联合事务已被标记为只回滚时，把异常抛到引擎层回滚
			if (txLevel.equals("join")) {
				TransactionService ts = WFServiceFactory.getService(TransactionService.class);
				if (ts.getStatus() == TransactionService.Status.STATUS_MARKED_ROLLBACK) {
					throw new WFApplicationException(21070005);
				}
			}

			return;
		}

		// 中断
		if (exceptionStrategy.equals("interrupt")) {
			String txLevel = invokeContext.getTransactionType();
			// All strategies that alter the flow reject any transaction type other than "suspend"
			// with error 21070017, naming the strategy.
			if (!txLevel.equals("suspend")) {
				throw new WFApplicationException(
					21070017,new Object[] { exceptionStrategy });
			} else {
				// Interrupt only sets the activity instance's state and returns; the original
				// error is not rethrown.
				invokeContext.getWFActivityInstance().setCurrentState(-1);
				return;
			}
		}

		// 自动逆操作
		if (exceptionStrategy.equals("auto-backact")) {
			String txLevel = invokeContext.getTransactionType();
			if (!txLevel.equals("suspend")) {
				throw new WFApplicationException(
					21070017,new Object[] { exceptionStrategy });
			}

			// An empty target together with ROLL_BACK_STRY_ONE_STEP asks the rollback manager to
			// go back one step from the failed activity.
			String destActivityInException = "";
			WFSessionHandle sessionHandler = ConnectManager.INSTANCE.getInternalSessionHandle(null);
			ProcessEngineService.getRollBackManager().rollbackToActivity(sessionHandler,
				invokeContext.getWFActivityInstance().getActivityInstID(),
				destActivityInException,
				RollBackManager.ROLL_BACK_STRY_ONE_STEP);
			return;
		}

		// 自动自由跳转
		if (exceptionStrategy.equals("auto-freejump")) {
			String txLevel = invokeContext.getTransactionType();
			if (!txLevel.equals("suspend")) {
				throw new WFApplicationException(
					21070017,new Object[] { exceptionStrategy });
			}

			WFActivityInstInternal actInst = invokeContext.getWFActivityInstance();
			// The failed activity's state is set before a new activity instance is created for the
			// configured target.
			actInst.setCurrentState(8);

			// 自由跳转到配置的目标节点activity
			String activityDefID = invokeContext.getDestActivityInException();
			WFProcessInstInternal procInst = invokeContext.getWFProcessInstance();
			// When the context carries no process instance, the owner process instance of the
			// activity's context is used instead.
			if (procInst == null) {
				procInst = actInst.getActivityInstContext().getOwnerProcessInstance();
			}
			WFSessionHandle handle = ConnectManager.INSTANCE.getInternalSessionHandle(null);
			ActivityInstManagerImplHelp.createAndStartActInstInstance(
				procInst, activityDefID, handle.getPrivateInfo());
			return;
		}

		if (exceptionStrategy.equals("auto-application")) {
			String txLevel = invokeContext.getTransactionType();
			if (!txLevel.equals("suspend")) {
				throw new WFApplicationException(
					21070017,new Object[] { exceptionStrategy });
			}
			// 得到新的调用上下文
			IInvokeContext invoke = InvokeContextFactory.
				createInvokeContext(invokeContext.getExceptionApp(),
					invokeContext.getWFProcessInstance(),
					invokeContext.getWFActivityInstance(),
					invokeContext.getWFWorkItem(),
					null);
			ApplicationLogAction action = new ApplicationLogAction(invoke);
			try {
				EngineLogExecutor.INSTANCE.executeAction(action);
			} catch (Throwable e) {
				// Unchecked errors from the exception application pass through unchanged, and
				// checked ones are wrapped in WFServiceException with the message built below.
				if (e instanceof RuntimeException) {
					throw (RuntimeException) e;
				} else {
					String msg = "Execute logic exception handling strategy"
							+ " of auto execution rule of auto activity error,"
							+ " the error message:"
							+ e.getMessage();
					throw new WFServiceException(e, msg);
				}
			}
		}
	}

	/**
	 * Collects whatever IDs the context offers, leaving -1 for any not found, and logs them with
	 * the strategy at level 40000.
	 */
	private static void logError(IInvokeContext invokeContext, Throwable t) {
		String exceptionStrategy = invokeContext.getExceptionStrategy();
		long wid = -1, pid = -1, aid = -1, defid = -1;

		WFWorkItemInternal wi = invokeContext.getWFWorkItem();
		WFProcessInstInternal procInst = invokeContext.getWFProcessInstance();
		WFActivityInstInternal actInst = invokeContext.getWFActivityInstance();
		// A work item supplies all four IDs; without one, the activity instance supplies only
		// process and activity instance IDs.
		if (wi != null) {
			wid = wi.getWorkItemID();
			pid = wi.getProcessInstID();
			defid = wi.getProcessDefID();
			aid = wi.getActivityInstID();
		} else if (actInst != null) {
			pid = actInst.getProcessInstID();
			aid = actInst.getActivityInstID();
		}

		// The process instance fills in IDs only when no work item was present; then it sets both
		// the process instance ID and the definition ID, replacing the pid taken from the
		// activity.
		if (procInst != null && defid == -1) {
			pid = procInst.getProcessInstID();
			defid = procInst.getProcessDefID();
		}

		// 格式化错误信息
		String message = "[@processDefID][" + defid + "][@processInstID][" + pid + "]"
				         + "[@activityInstID][" + aid + "][@workItemID][" + wid + "]"
				         + "[@EX-Strategy][" + exceptionStrategy + "]";

		// 打印日志
		logger.log(40000, message, t);
	}
}
