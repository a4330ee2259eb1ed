/*
 * Declares a static boolean evaluator for an expression against a process-instance context; every
 * call throws WFRuntimeException, whatever the arguments.
 */
package com.peldelia.workflow.event;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;

public class ExprUtil {

	public static boolean getExpValue(String expr, WFProcessInstContext context) throws WFExprException {
		throw new WFRuntimeException("not impl yet! must to call the EOS5ExprUtil with reflect!");
	}
}
