/* Stand-in for the maker's other server (its remote invocation framework): the services offered to remote callers, and the serving of one call as the HTTP endpoint of the host receives it (see ServiceClientManager for the format). */
package com.peldelia.component.rif.server.endpoints;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceEndpointManager {

	private static final Map<String, ServiceEndpoint> ENDPOINTS = new ConcurrentHashMap<String, ServiceEndpoint>();

	public static void regiest(ServiceEndpoint endpoint) {
		ENDPOINTS.put(endpoint.getServiceName(), endpoint);
	}

	/** Reads one call from in, runs it on the registered service and writes the result (or what it threw) to out. */
	public static void serve(InputStream in, OutputStream out) throws IOException {
		ObjectInputStream oin = new ObjectInputStream(in);
		boolean ok;
		Object result;
		try {
			String serviceName = (String) oin.readObject();
			String methodName = (String) oin.readObject();
			Class<?>[] types = (Class<?>[]) oin.readObject();
			Object[] args = (Object[]) oin.readObject();
			ServiceEndpoint endpoint = ENDPOINTS.get(serviceName);
			if (endpoint == null) {
				throw new IllegalArgumentException("no service " + serviceName);
			}
			Class<?> impl = Class.forName(endpoint.getServiceImpl(), true, Thread.currentThread().getContextClassLoader());
			result = impl.getMethod(methodName, types).invoke(impl.newInstance(), args);
			ok = true;
		} catch (InvocationTargetException e) {
			result = e.getTargetException();
			ok = false;
		} catch (Exception e) {
			result = e;
			ok = false;
		}
		ObjectOutputStream oout = new ObjectOutputStream(out);
		oout.writeBoolean(ok);
		oout.writeObject(result);
		oout.flush();
	}
}
