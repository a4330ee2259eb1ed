/*
 * Runs an activity's assignment list: each SimpleCondition copies a value into a path of the
 * process instance's relative data context. invoke checks the action type, performs all
 * assignments in order, and then reports to the application callback with a null result and any
 * error; without a callback the error is rethrown. exec resolves the target and source paths and
 * reads business variables through the business-resource service.
 */
package com.peldelia.workflow.service.application.invoke.impl;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.model.definition.SimpleCondition;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.service.application.IApplicationCallback;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.invoke.AbstractInvoker;
import com.peldelia.workflow.service.bizresource.runtime.IBizResourceRunnerService;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;

public class AssignmentInvoker extends AbstractInvoker {

	/**
	 * <code>SingletonHolder</code>
	 * 单例
	 */
	private static class SingletonHolder {
		/**
		 * The nested holder class creates the single instance lazily, on the first getInstance
		 * call.
		 */
		static AssignmentInvoker	instance	= new AssignmentInvoker();
	}

	public static AssignmentInvoker getInstance() {
		return SingletonHolder.instance;
	}

	private static WFTraceLogger	traceLogger	= WFTraceLogger.getWFTraceLogger(AssignmentInvoker.class);

	public void invoke(IInvokeContext invokeContext) throws Throwable {

		String actionType = invokeContext.getActionType();
		if (!"assignment".equals(actionType)) {
			throw new WFRuntimeException(" The action type can't resolve , type is : "
					+ actionType);
		}

		IApplicationCallback appCallBackModel = invokeContext.getApplicationCallback();
		Object results = null;
		Throwable throwable = null;
		// Errors from assignments are held rather than thrown, so the callback in finally always
		// sees them; a failure inside the callback is logged and wrapped in a WFRuntimeException.
		try {

			List<SimpleCondition> assignments = invokeContext.getApplicationInfo().getAssignments();
			assignment(invokeContext, assignments);

		} catch (Throwable e) {
			throwable = e;
		} finally {
			if (appCallBackModel != null) {
				try {
					appCallBackModel.doCallBack(results, throwable, invokeContext);
				} catch (Exception ex) {
					traceLogger.log(40000, "Call back error:", ex);
					throw new WFRuntimeException(ex.getMessage(), ex);
				}
			} else {
				if (throwable != null) {
					throw throwable;
				}
			}
		}
	}

	private void assignment(IInvokeContext invokeContext,
			List<SimpleCondition> conditions) {
		if (conditions == null || conditions.size() == 0)
			return;
		// Assignments run in list order, so a later one can read a path an earlier one wrote; the
		// first exception stops the rest, and earlier writes are not undone here.
		for (SimpleCondition condition : conditions) {
			exec(invokeContext, condition);
		}
	}

	private void exec(IInvokeContext invokeContext, SimpleCondition condition) {
		String leftType = condition.getLeftValueType();
		String rightType = condition.getRightValueType();
		WFProcessInstInternal processInstance = invokeContext.getWFProcessInstance();
		WFRelativeDataContextEntity entity = processInstance.getProcessInstContext()
				.getRelativeDataContextEntity();

		// The left side is always a target path: a business variable is resolved to its XPath for
		// this process definition, otherwise the left value is taken as the path itself.
		String leftXpath = "";
		if ("business-variable".equals(leftType)) {
			BizResource var = condition.getLeftBizVariable();
			leftXpath = WFServiceFactory.getService(IBizResourceRunnerService.class)
					.getBizVariableXPath(processInstance.getProcessDefID(),
							var.getResourceID());
		} else {
			leftXpath = condition.getLeftValue();
		}
		Object rightValue = null;
		String rightXPath = null;
		// The right side is either a business variable read at its resolved path, a constant used
		// as its raw string, or by default a path read from the entity. For example, type
		// "constant" with value "10" stores the string "10".
		if ("business-variable".equals(rightType)) {
			BizResource var = condition.getRightBizVariable();
			rightXPath = WFServiceFactory.getService(IBizResourceRunnerService.class)
					.getBizVariableXPath(processInstance.getProcessDefID(),
							var.getResourceID());
			if (StringUtil.isNotNull(rightXPath)) {
				rightValue = entity.get(rightXPath);
			}
		} else if ("constant".equals(rightType)) {
			rightValue = condition.getRightValue();
		} else {
			rightXPath = condition.getRightValue();
			if (StringUtil.isNotNull(rightXPath)) {
				rightValue = entity.get(rightXPath);
			}
		}

		// An empty target path means no write, and the right value is dropped.
		if (StringUtil.isNotNull(leftXpath))
			entity.set(leftXpath, rightValue);
	}

}
