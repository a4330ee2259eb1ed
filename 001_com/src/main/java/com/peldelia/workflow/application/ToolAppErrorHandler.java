/*
 * Applies the exception strategy of a failed application invocation, chosen by exact string match
 * on getExceptionStrategy. Only rollback always rethrows the original throwable, after marking the
 * transaction rollback-only. Ignore throws only when a join transaction is already marked for
 * rollback. The interrupt, auto-backact, auto-freejump and auto-application branches act only when
 * the transaction type is "suspend". Otherwise, like an unmatched strategy, they return normally
 * without rethrowing.
 */
package com.peldelia.workflow.application;

import com.allavan.workflow.api.helper.WFBizletUtil;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.application.impl.InvokeContext;
import com.peldelia.workflow.application.impl.log.ApplicationLogAction;
import com.peldelia.workflow.application.invoke.WFApplicationException;
import com.peldelia.workflow.engproc.ActivityInstManagerImplHelp;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

public class ToolAppErrorHandler {
	
	public static void handlerError(IInvokeContext invokeContext, Throwable t) throws Throwable {
		
		// getExceptionStrategy must be non-null here, or the first equals call throws
		// NullPointerException.
		if (invokeContext.getExceptionStrategy().equals("ignore")) {
			// 流程应用调用异常直接忽略，走默认逻辑
			// 判断应用执行类型是否为同一事务类型
			if (invokeContext.getTransactionType().equals(
					"join")) {
				// 事务处理状态是否为需要回滚处理
				TransactionService.Status s = ServiceFactory
						.getTransactionServie().getStatus();
				// Under ignore with a join transaction, the caller sees a WFApplicationException
				// instead of t, but only if the shared transaction is already marked
				// rollback-only.
				if (s == TransactionService.Status.STATUS_MARKED_ROLLBACK) {
					throw new WFApplicationException(21070005);
				}
			}
		} else if (invokeContext.getExceptionStrategy().equals(
				"rollback")) {
			// 流程应用调用异常进行事务回滚
			ServiceFactory.getTransactionServie().setRollbackOnly();
			// Rethrows the original throwable, so the caller keeps the real cause while the
			// transaction is marked rollback-only.
			throw t;
		} else if (invokeContext.getExceptionStrategy().equals(
				"interrupt")) {
			// 流程应用调用异常中断活动实例，即将活动实例状态设置为中断状态
			if (invokeContext.getTransactionType().equals(
					"suspend")) {
				invokeContext.getWFActivityInstance().setCurrentState(
						-1);
			}
		} else if (invokeContext.getExceptionStrategy().equals(
				"auto-backact")) {
			// 流程应用调用异常自动回退一步
			if (invokeContext.getTransactionType().equals(
					"suspend")) {
				String activityDefID = "";
				EngineService
						.getRollBackManager()
						.rollbackToActivity(
								WFBizletUtil.getSessionHandle(),
								invokeContext.getWFActivityInstance().getActivityInstID(),
								activityDefID, "one_step");
			}
		} else if (invokeContext.getExceptionStrategy().equals(
				"auto-freejump")) {
			// 流程应用调用异常自动执行自由跳转操作，利用系统自由跳转方法实现
			if (invokeContext.getTransactionType().equals(
					"suspend")) {
				WFActivityInstInternal actInst = invokeContext.getWFActivityInstance();
				// When the context has no process instance, procInst falls back to the activity's
				// owner process. Auto activities are built with a null process instance, so this
				// fallback applies to them.
				actInst.setCurrentState(8);
				// 获取异常处理策略指定的跳转节点ID
				String activityDefID = invokeContext.getDestActivityInException();
				WFProcessInstInternal procInst = invokeContext.getWFProcessInstance();
				if (procInst == null) {
					procInst = actInst.getActivityInstContext().getOwnerProcessInstance();
				}
				
				// The internal session handle supplies the private info that creating and starting
				// the target activity instance needs.
				WFSessionHandle handle = EngineService.getConnectManager().getInternalSessionHandle(null);
				ActivityInstManagerImplHelp.createAndStartActInstInstance(procInst, activityDefID, handle.getPrivateInfo());
			}
		} else if (invokeContext.getExceptionStrategy().equals(
				"auto-application")) {
			// 流程应用调用异常自动执行指定Application
			if (invokeContext.getTransactionType().equals(
					"suspend")) {
				// 获取异常处理策略指定的Application
				// 临时修改调用策略，设置自定义Invoke
				InvokeContext invoke = new InvokeContext(invokeContext.getExceptionApp(),
						"APP");
				// The substitute context carries only the activity instance and the exception
				// application. It uses the APP action type, so its own exception strategy comes
				// from the exception application's definition.
				invoke.setWFProcessInstance(null);
				invoke.setWFActivityInstance(invokeContext.getWFActivityInstance());
				invoke.setWFWorkItem(null);
				invoke.setApplicationInfo(invokeContext.getExceptionApp());
				invoke.setTransactionType("suspend");
				ApplicationLogAction action = new ApplicationLogAction(
						invoke);
				try {
					ServiceFactory.getLogExecutor().executeAction(action);
				} catch (Throwable e) {
					// Runtime exceptions propagate unchanged. Checked throwables are wrapped in a
					// WFServiceException whose message has the cause's message appended.
					if (e instanceof RuntimeException) {
						throw (RuntimeException) e;
					}
					throw new WFServiceException(
							e,
							"执行自动活动上的自动执行规则逻辑异常处理策略时出错，错误信息："
									+ e.getMessage());
				}
			}
		}
	}

}
