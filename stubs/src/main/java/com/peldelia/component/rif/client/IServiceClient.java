/* Stand-in for the maker's other server (its remote invocation framework): a client of the services behind one channel. */
package com.peldelia.component.rif.client;

public interface IServiceClient {

	/** A proxy of the service interface whose calls run on the remote side. */
	Object getService(Class<?> serviceInterface);
}
