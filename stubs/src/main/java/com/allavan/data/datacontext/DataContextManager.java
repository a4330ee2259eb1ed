/*
 * Stand-in for the hosting application platform: the per-thread data contexts of the current call
 * (context stack, user (MUO) context, session and request contexts, and plain per-thread values).
 */
package com.allavan.data.datacontext;

import com.peldelia.ext.data.datacontext.IMapContextFactory;

import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DataContextManager {

	private ContextStack contextStack = new ContextStack();

	private IDataContext defaultContext;

	private IMUODataContext muoDataContext;

	private IMapContextFactory mapContextFactory;

	private final Map<Object, Object> values = new HashMap<Object, Object>();

	DataContextManager() {
	}

	public static DataContextManager current() {
		return DataContextService.current();
	}

	public ContextStack getContextStack() {
		return contextStack;
	}

	/** The context on top of the stack, or this thread's own context when the stack is empty. */
	public IDataContext getDefaultContext() {
		try {
			return contextStack.peek();
		} catch (EmptyStackException e) {
			if (defaultContext == null) {
				defaultContext = DataContextFactory.create("default");
			}
			return defaultContext;
		}
	}

	public IMUODataContext getMUODataContext() {
		return muoDataContext;
	}

	public void setMUODataContext(IMUODataContext muoDataContext) {
		this.muoDataContext = muoDataContext;
	}

	public void setMapContextFactory(IMapContextFactory factory) {
		this.mapContextFactory = factory;
	}

	public ISessionMap getSessionCtx() {
		return mapContextFactory == null ? null : mapContextFactory.getSessionMap();
	}

	public IDataContext getRequestCtx() {
		return mapContextFactory == null ? null : mapContextFactory.getRequestMap();
	}

	public Locale getCurrentLocale() {
		return Locale.getDefault();
	}

	public Object get(Object key) {
		return values.get(key);
	}

	public void put(Object key, Object value) {
		values.put(key, value);
	}

	public Object remove(Object key) {
		return values.remove(key);
	}

	/** Forgets everything this thread held: a new call starts from here. */
	public void reset() {
		contextStack = new ContextStack();
		defaultContext = null;
		muoDataContext = null;
		mapContextFactory = null;
		values.clear();
	}
}
