/* Stand-in for the hosting application platform: the web-service servlets of the web application, by path ("/context/ServiceName"), as the host's web layer registers them. */
package com.peldelia.sca.host.webapp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.Servlet;

public class WebAppServletHost {

	private static final WebAppServletHost INSTANCE = new WebAppServletHost();

	private final Map<String, Servlet> wsServlets = new ConcurrentHashMap<String, Servlet>();

	public static WebAppServletHost getInstance() {
		return INSTANCE;
	}

	/** Called by the host's web layer for each web-service servlet it starts. */
	public void addWSservlet(String path, Servlet servlet) {
		wsServlets.put(path, servlet);
	}

	public Map<String, Servlet> getWSservlets() {
		return wsServlets;
	}
}
