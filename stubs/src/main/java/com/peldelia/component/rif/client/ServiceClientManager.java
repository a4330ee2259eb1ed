/* Stand-in for the maker's other server (its remote invocation framework): gives clients for channels. A "Java" client sends each call over HTTP as a POST of the Java-serialized service name, method name, parameter types and arguments, and reads back the serialized result or exception. */
package com.peldelia.component.rif.client;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;

public class ServiceClientManager {

	public static final ServiceClientManager INSTANCE = new ServiceClientManager();

	public IServiceClient getServiceClient(final ChannelModel channel, String protocol) {
		if (!"http".equalsIgnoreCase(channel.getChannelType()) || !"Java".equalsIgnoreCase(protocol)) {
			throw new IllegalArgumentException("unsupported channel " + channel.getChannelType() + "/" + protocol);
		}
		return new IServiceClient() {
			public Object getService(final Class<?> serviceInterface) {
				return Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[] { serviceInterface },
						new InvocationHandler() {
							public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
								if (method.getDeclaringClass() == Object.class) {
									return method.invoke(this, args);
								}
								return call(channel, serviceInterface.getName(), method, args);
							}
						});
			}
		};
	}

	private static Object call(ChannelModel channel, String serviceName, Method method, Object[] args) throws Throwable {
		HttpURLConnection conn = (HttpURLConnection) channel.getUrl().openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-java-serialized-object");
		ObjectOutputStream out = new ObjectOutputStream(conn.getOutputStream());
		try {
			out.writeObject(serviceName);
			out.writeObject(method.getName());
			out.writeObject(method.getParameterTypes());
			out.writeObject(args == null ? new Object[0] : args);
		} finally {
			out.close();
		}
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("remote call of " + serviceName + "." + method.getName() + " failed: HTTP "
					+ conn.getResponseCode());
		}
		ObjectInputStream in = new ObjectInputStream(conn.getInputStream());
		try {
			boolean ok = in.readBoolean();
			Object result = in.readObject();
			if (!ok) {
				throw (Throwable) result;
			}
			return result;
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
