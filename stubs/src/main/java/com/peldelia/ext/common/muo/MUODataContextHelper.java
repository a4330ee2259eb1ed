/* Stand-in for the hosting application platform: makes user contexts (MUO) from an HTTP session or for a virtual user, binds one to the current thread (with session and request contexts made from it) and writes it back to the session. */
package com.peldelia.ext.common.muo;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import com.allavan.data.datacontext.DataContext;
import com.allavan.data.datacontext.DataContextManager;
import com.allavan.data.datacontext.IDataContext;
import com.allavan.data.datacontext.IMUODataContext;
import com.allavan.data.datacontext.ISessionMap;
import com.allavan.data.datacontext.IUserObject;
import com.allavan.data.datacontext.UserObject;
import com.peldelia.ext.data.datacontext.IMapContextFactory;
import com.peldelia.ext.data.datacontext.http.MUODataContext;

public class MUODataContextHelper {

	private static final String[] KEYS = { MUODataContext.USER_OBJECT };

	private static final ThreadLocal<IMapContextFactory> BOUND = new ThreadLocal<IMapContextFactory>();

	/** The user context of the session: its "userObject" attribute. */
	public static IMUODataContext create(HttpSession session) {
		Map<String, Object> values = new HashMap<String, Object>();
		for (String key : KEYS) {
			values.put(key, session.getAttribute(key));
		}
		return new MUODataContext(values, KEYS);
	}

	/** The user context of a virtual user of that type (a user whose id and name are the type). */
	public static IMUODataContext getCustomMUO(String virtualUserType) {
		UserObject user = new UserObject();
		user.setUserId(virtualUserType);
		user.setUserName(virtualUserType);
		Map<String, Object> values = new HashMap<String, Object>();
		values.put(MUODataContext.USER_OBJECT, user);
		return new MUODataContext(values, KEYS);
	}

	/** Makes muo the thread's user context, with session and request contexts made from it; gives the factory to unbind. */
	public static IMapContextFactory bind(IMUODataContext muo) {
		IMapContextFactory factory = new MUOMapContextFactory(muo);
		DataContextManager manager = DataContextManager.current();
		manager.setMUODataContext(muo);
		manager.setMapContextFactory(factory);
		BOUND.set(factory);
		return factory;
	}

	public static void unbind(IMapContextFactory factory) {
		if (factory != null && BOUND.get() == factory) {
			BOUND.remove();
			DataContextManager manager = DataContextManager.current();
			manager.setMUODataContext(null);
			manager.setMapContextFactory(null);
		}
	}

	/** Writes the entries of the user context back into the session attributes. */
	public static void flush(IMUODataContext muo, HttpSession session) {
		String[] keys = muo instanceof MUODataContext ? ((MUODataContext) muo).getKeys() : KEYS;
		for (String key : keys) {
			session.setAttribute(key, muo.get(key));
		}
	}

	/** The factory bound to the current thread by bind, or null. */
	public static IMapContextFactory getMapContextFactory() {
		return BOUND.get();
	}

	private static class MUOMapContextFactory implements IMapContextFactory {

		private final ISessionMap sessionMap;

		private final IDataContext requestMap = new DataContext("request", null);

		MUOMapContextFactory(IMUODataContext muo) {
			this.sessionMap = new MUOSessionMap(muo);
		}

		public ISessionMap getSessionMap() {
			return sessionMap;
		}

		public IDataContext getRequestMap() {
			return requestMap;
		}
	}

	/** A session context over the entries of a user context; its root object is that context. */
	private static class MUOSessionMap extends DataContext implements ISessionMap {

		private static final long serialVersionUID = 1L;

		private final IMUODataContext muo;

		MUOSessionMap(IMUODataContext muo) {
			super("session", null);
			this.muo = muo;
		}

		public Object getRootObject() {
			return muo;
		}

		public IUserObject getUserObject() {
			return muo.getUserObject();
		}

		public Object get(String xpath) {
			return muo.get(xpath);
		}

		public void set(String xpath, Object obj) {
			muo.set(xpath, obj);
		}
	}
}
