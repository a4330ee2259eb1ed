/*
 * Runs the interceptor configured for one named API method around that method's call. The first
 * beforeMethod or afterMethod call reads the class name from the workflow configuration and caches
 * one instance in the helper. Each later call finds the hook by reflection and invokes it with the
 * four IDs and the argument array. When no class is configured, every call returns at once.
 */
package com.allavan.workflow.helper;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * BPS API 扩展：调用为某个 API 方法（拦截点）配置的拦截器。拦截器类名取自工作流配置
 * （{@code getBPSMethodInterceptor(方法名)}），该类有无参构造方法，以及
 * {@code beforeMethod(long processDefID, long processInstID, long activityInstID, long workItemID, Object[] args)}
 * 和同样参数的 {@code afterMethod}。没有配置时什么也不做。
 */
public class BPSMethodInterceptorHelper {

	/**
	 * The hook must be public and declare exactly long, long, long, long, Object[]. A version that
	 * takes Long would not be found, and the call would fail with WFServiceException.
	 */
	private static final Class<?>[] HOOK_PARAMETERS = { long.class, long.class, long.class, long.class, Object[].class };

	private final String methodName;

	private Object interceptor;

	/**
	 * This flag is set before the configuration is read, so the lookup runs at most once per
	 * helper.
	 */
	private boolean resolved;

	public BPSMethodInterceptorHelper(String methodName) {
		this.methodName = methodName;
	}

	public void beforeMethod(long processDefID, long processInstID, long activityInstID, long workItemID, Object[] args)
			throws WFServiceException {
		call("beforeMethod", processDefID, processInstID, activityInstID, workItemID, args);
	}

	public void afterMethod(long processDefID, long processInstID, long activityInstID, long workItemID, Object[] args)
			throws WFServiceException {
		call("afterMethod", processDefID, processInstID, activityInstID, workItemID, args);
	}

	private void call(String hook, long processDefID, long processInstID, long activityInstID, long workItemID,
			Object[] args) throws WFServiceException {
		Object target = getInterceptor();
		if (target == null) {
			return;
		}
		try {
			Method method = target.getClass().getMethod(hook, HOOK_PARAMETERS);
			// The IDs are boxed for reflection, and invoke unboxes them to match the long
			// parameters.
			method.invoke(target, Long.valueOf(processDefID), Long.valueOf(processInstID),
					Long.valueOf(activityInstID), Long.valueOf(workItemID), args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof WFServiceException) {
				throw (WFServiceException) cause;
			}
			throw new WFServiceException(cause, "method interceptor " + target.getClass().getName() + "." + hook
					+ " of " + methodName + " failed");
		} catch (Exception e) {
			throw new WFServiceException(e, "can't call method interceptor " + target.getClass().getName() + "."
					+ hook + " of " + methodName);
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one interceptor.
	 */
	private synchronized Object getInterceptor() throws WFServiceException {
		if (!resolved) {
			resolved = true;
			String className = WFConfigurationHelper.retrieveWFConfiguration().getBPSMethodInterceptor(methodName);
			if (className != null && className.trim().length() > 0) {
				try {
					// Uses the thread's context class loader first and falls back to this class's
					// loader when that is null.
					ClassLoader loader = Thread.currentThread().getContextClassLoader();
					if (loader == null) {
						loader = BPSMethodInterceptorHelper.class.getClassLoader();
					}
					interceptor = Class.forName(className.trim(), true, loader).newInstance();
				} catch (Exception e) {
					throw new WFServiceException(e, "can't create method interceptor " + className + " of "
							+ methodName);
				}
			}
		}
		return interceptor;
	}
}
