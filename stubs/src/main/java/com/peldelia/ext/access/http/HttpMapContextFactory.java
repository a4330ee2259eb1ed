/* Stand-in for the hosting application platform: the data contexts of an HTTP call (the response is not needed for them): the session context (a single-step path names a session attribute; its root object is the HttpSession) and the request context (a single-step path names a request attribute, else a parameter; its root object is the request). */
package com.peldelia.ext.access.http;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.allavan.data.datacontext.DataContext;
import com.allavan.data.datacontext.IDataContext;
import com.allavan.data.datacontext.ISessionMap;
import com.allavan.data.datacontext.IUserObject;
import com.peldelia.ext.data.datacontext.IMapContextFactory;

public class HttpMapContextFactory implements IMapContextFactory {

	private final HttpServletRequest request;

	private ISessionMap sessionMap;

	private IDataContext requestMap;

	public HttpMapContextFactory(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
	}

	public synchronized ISessionMap getSessionMap() {
		if (sessionMap == null) {
			sessionMap = new SessionMap(request.getSession());
		}
		return sessionMap;
	}

	public synchronized IDataContext getRequestMap() {
		if (requestMap == null) {
			requestMap = new RequestMap(request);
		}
		return requestMap;
	}

	private static boolean isSingleStep(String xpath) {
		return xpath.indexOf('/') < 0 && xpath.indexOf('[') < 0;
	}

	static class SessionMap extends DataContext implements ISessionMap {

		private static final long serialVersionUID = 1L;

		private final transient HttpSession session;

		SessionMap(HttpSession session) {
			super("session", null);
			this.session = session;
		}

		public Object getRootObject() {
			return session;
		}

		public IUserObject getUserObject() {
			return (IUserObject) session.getAttribute("userObject");
		}

		public Object get(String xpath) {
			if (isSingleStep(xpath)) {
				return session.getAttribute(xpath);
			}
			return super.get(xpath);
		}

		public void set(String xpath, Object obj) {
			if (isSingleStep(xpath)) {
				session.setAttribute(xpath, obj);
			} else {
				super.set(xpath, obj);
			}
		}
	}

	static class RequestMap extends DataContext {

		private static final long serialVersionUID = 1L;

		private final transient HttpServletRequest request;

		RequestMap(HttpServletRequest request) {
			super("request", null);
			this.request = request;
		}

		public Object getRootObject() {
			return request;
		}

		public Object get(String xpath) {
			if (isSingleStep(xpath)) {
				Object v = request.getAttribute(xpath);
				return v != null ? v : request.getParameter(xpath);
			}
			return super.get(xpath);
		}

		public void set(String xpath, Object obj) {
			if (isSingleStep(xpath)) {
				request.setAttribute(xpath, obj);
			} else {
				super.set(xpath, obj);
			}
		}
	}
}
