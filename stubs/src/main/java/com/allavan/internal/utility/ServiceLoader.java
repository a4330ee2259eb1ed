/* Stand-in for the hosting application platform: the implementations of a service interface named in META-INF/services, through the JDK's service loader. */
package com.allavan.internal.utility;

import java.util.Iterator;

public class ServiceLoader<S> implements Iterable<S> {

	private final java.util.ServiceLoader<S> loader;

	private ServiceLoader(java.util.ServiceLoader<S> loader) {
		this.loader = loader;
	}

	public static <S> ServiceLoader<S> load(Class<S> service, ClassLoader classLoader) {
		return new ServiceLoader<S>(java.util.ServiceLoader.load(service, classLoader));
	}

	public Iterator<S> iterator() {
		return loader.iterator();
	}
}
