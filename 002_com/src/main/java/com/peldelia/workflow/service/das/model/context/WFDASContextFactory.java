/*
 * Creates context objects from concrete classes registered at run time. registeConcreateClass must
 * be called for a type before the matching new...Context call. Registration sorts a class into one
 * of three static slots by the interface it implements.
 */
package com.peldelia.workflow.service.das.model.context;

import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;

public class WFDASContextFactory {
	
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFDASContextFactory.class);
	
	static Class actInstContextClass = null;

	static Class procInstContextClass = null;

	static Class workItemContextClass = null;

	/**
	 * Tests the process context first, then the activity context, then the work item context. A
	 * class that implements several of them fills only the first matching slot, and a class
	 * matching none throws RuntimeException.
	 */
	public static void registeConcreateClass(Class aCls) {
		if (isSuperClassOrInterface(WFProcessInstContext.class, aCls)) {
			procInstContextClass = aCls;
		} else if (isSuperClassOrInterface(WFActivityInstanceContext.class,
				aCls)) {
			actInstContextClass = aCls;
		} else if (isSuperClassOrInterface(WFWorkItemContext.class, aCls)) {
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

	/**
	 * Needs an accessible no-argument constructor. An unregistered slot passes null, which fails
	 * here, and any failure is logged and rethrown unchecked.
	 */
	private static Object newInstance(Class aCls) {
		try {
			return aCls.newInstance();
		}catch(Throwable th) {
			logger.log(40000, "", th);
			throw new RuntimeException(th);
		}
	}

	private static boolean isSuperClassOrInterface(Class aParent, Class aChild) {
		if (aParent.isAssignableFrom(aChild)) {
			return true;
		}
		return false;
	}
}
