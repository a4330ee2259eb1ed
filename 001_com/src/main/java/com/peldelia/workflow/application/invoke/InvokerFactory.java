/*
 * Picks the invoker for an application from the invoke context's application type string,
 * returning a shared instance for each supported type.
 */
package com.peldelia.workflow.application.invoke;

import com.peldelia.workflow.application.IInvokeContext;
import com.peldelia.workflow.application.invoke.impl.BizLogicInvoker;
import com.peldelia.workflow.application.invoke.impl.PojoInvoker;
import com.peldelia.workflow.application.invoke.impl.SCAServiceInvoker;

public class InvokerFactory {

    /**
     * 获取IInvoke
     * @param invoke
     * @return IInvoke
     */
    public static IInvoker getInvoker(IInvokeContext invoke) {
        // Matching is exact: "service-component", "pojo" and "logic-flow". Any other type gives
        // null, which callers have to handle.
        String applicationType=invoke.getApplicationInfo().getApplicationType();
        if (applicationType.equals("service-component")) {
            return SCAServiceInvoker.getInstance();
        }
        else if (applicationType.equals("pojo")) {
            return PojoInvoker.getInstance();
        }else if (applicationType.equals("logic-flow")){
        	return BizLogicInvoker.getInstance();
        }
        return null;
    }
}
