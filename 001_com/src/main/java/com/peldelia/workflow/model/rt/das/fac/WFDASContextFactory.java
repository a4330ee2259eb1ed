/*
 * Maps each of three runtime context interfaces to an implementation class registered at startup,
 * then builds a new object of that class on every new...Context call. Registration must come
 * first: asking for a kind that was never registered ends in a RuntimeException.
 */
package com.peldelia.workflow.model.rt.das.fac;

import com.peldelia.workflow.model.rt.das.ctx.WFActivityInstanceContext;
import com.peldelia.workflow.model.rt.das.ctx.WFProcessInstContext;
import com.peldelia.workflow.model.rt.das.ctx.WFWorkItemContext;

/**
 * 运行期上下文工厂：启动时登记流程实例、活动实例、工作项上下文的实现类，之后按需创建上下文对象。
 */
public class WFDASContextFactory {

	/**
	 * Static, so one registration serves all callers; registering again for the same kind replaces
	 * the class.
	 */
	static Class actInstContextClass = null;

	static Class procInstContextClass = null;

	static Class workItemContextClass = null;

	/**
	 * 按实现的上下文接口登记实现类；不实现任何一个上下文接口的类被拒绝。
	 */
	public static void registeConcreateClass(Class aCls) {
		// The checks run in order, so a class implementing several context interfaces is
		// registered only as the first match: process instance, then activity, then work item.
		if (WFProcessInstContext.class.isAssignableFrom(aCls)) {
			procInstContextClass = aCls;
		} else if (WFActivityInstanceContext.class.isAssignableFrom(aCls)) {
			actInstContextClass = aCls;
		} else if (WFWorkItemContext.class.isAssignableFrom(aCls)) {
			workItemContextClass = aCls;
		} else {
			throw new RuntimeException("Error cls :" + aCls.getName());
		}
	}

	public static WFActivityInstanceContext newActivityInstContext() {
		return (WFActivityInstanceContext) newInstance(actInstContextClass);
	}

	public static WFProcessInstContext newProcessInstContext() {
		return (WFProcessInstContext) newInstance(procInstContextClass);
	}

	public static WFWorkItemContext newWorkItemContext() {
		return (WFWorkItemContext) newInstance(workItemContextClass);
	}

	private static Object newInstance(Class aCls) {
		try {
			// Needs an accessible no-argument constructor; any failure, including a null class, is
			// rethrown as a RuntimeException.
			return aCls.newInstance();
		} catch (Throwable th) {
			throw new RuntimeException(th);
		}
	}
}
