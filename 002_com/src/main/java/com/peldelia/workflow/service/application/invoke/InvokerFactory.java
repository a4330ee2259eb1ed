/*
 * Picks the singleton invoker that handles a context's action type; callers then run invoke on the
 * returned object.
 */
package com.peldelia.workflow.service.application.invoke;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.invoke.impl.AssignmentInvoker;
import com.peldelia.workflow.service.application.invoke.impl.BizLogicInvoker;
import com.peldelia.workflow.service.application.invoke.impl.BizOperateInvoker;
import com.peldelia.workflow.service.application.invoke.impl.PojoInvoker;
import com.peldelia.workflow.service.application.invoke.impl.SCAServiceInvoker;
import com.peldelia.workflow.service.application.invoke.impl.WebServiceInvoker;

public class InvokerFactory {

	public static IInvoker getInvoker(IInvokeContext invoke) {
		// Matching is exact and case-sensitive. "pojo", "business-operate" and "bizlet" share the
		// POJO invoker, while "business-operation" goes to a separate invoker; any other type is
		// rejected with a WFRuntimeException naming it.
		String applicationType = invoke.getActionType();
		if (applicationType.equals("service-component")) {
			return SCAServiceInvoker.getInstance();
		} else if (applicationType.equals("pojo") 
				|| applicationType.equals("business-operate") 
				|| applicationType.equals("bizlet")) {
			return PojoInvoker.getInstance();
		} else if (applicationType.equals("logic-flow")) {
			return BizLogicInvoker.getInstance();
		} else if (applicationType.equals("business-operation")){
			return BizOperateInvoker.getInstance();
		} else if (applicationType.equals("assignment")) {
			return AssignmentInvoker.getInstance();
		} else if(applicationType.equals("webservice")){
			return WebServiceInvoker.getInstance();
		} else {
			throw new WFRuntimeException(" unknow application type "
					+ applicationType);
		}

	}
}
