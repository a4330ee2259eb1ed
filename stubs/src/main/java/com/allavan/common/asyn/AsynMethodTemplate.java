/*
 * Stand-in for the hosting application platform: calls a method on a thread of its own. The call
 * runs with the user (MUO) data context given to the template, or else with the caller's.
 */
package com.allavan.common.asyn;

import com.allavan.data.datacontext.DataContextService;
import com.allavan.data.datacontext.IMUODataContext;
import com.allavan.system.utility.ClassUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AsynMethodTemplate {

	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		private int count;

		public synchronized Thread newThread(Runnable r) {
			Thread t = new Thread(r, "asyn-method-" + (++count));
			t.setDaemon(true);
			return t;
		}
	});

	private final IMUODataContext muo;

	AsynMethodTemplate(IMUODataContext muo) {
		this.muo = muo != null ? muo : DataContextService.current().getMUODataContext();
	}

	private static Class<?>[] typesOf(Object[] args) {
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			types[i] = args[i] == null ? null : args[i].getClass();
		}
		return types;
	}

	private void submit(final Object target, final Class<?> cls, final String methodName, final Class[] types, final Object[] args,
			final IAsynCallback callback) {
		final Object[] a = args == null ? new Object[0] : args;
		final Method m = ClassUtil.getMethod(cls, methodName, types == null ? typesOf(a) : types);
		if (m == null) {
			throw new IllegalArgumentException("no method " + cls.getName() + "." + methodName);
		}
		executor.execute(new Runnable() {
			public void run() {
				DataContextService ctx = DataContextService.current();
				ctx.reset();
				ctx.setMUODataContext(muo);
				Object result = null;
				Throwable err = null;
				try {
					Object t = target;
					if (t == null && !Modifier.isStatic(m.getModifiers())) {
						t = cls.newInstance();
					}
					result = m.invoke(t, a);
				} catch (InvocationTargetException e) {
					err = e.getTargetException();
				} catch (Throwable e) {
					err = e;
				} finally {
					ctx.reset();
				}
				if (callback != null) {
					callback.doCallBack(result, err);
				} else if (err != null) {
					err.printStackTrace();
				}
			}
		});
	}

	public void callMethod(Object target, String methodName, Class[] parameterTypes, Object[] args, IAsynCallback callback) {
		submit(target, target.getClass(), methodName, parameterTypes, args, callback);
	}

	public void callMethod(Class cls, String methodName, Class[] parameterTypes, Object[] args) {
		submit(null, cls, methodName, parameterTypes, args, null);
	}

	public void callMethod(Class cls, String methodName, Object[] args) {
		submit(null, cls, methodName, null, args, null);
	}
}
