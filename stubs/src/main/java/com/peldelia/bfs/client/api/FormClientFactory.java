/* Stand-in for the maker's form product: gives the form product's client handles. The form product is not installed with this
   stand-in, so asking for a handle fails with an IllegalStateException. */
package com.peldelia.bfs.client.api;

public class FormClientFactory {

	private static final String NOT_INSTALLED = "The form product is not installed.";

	public static IFormEngineHandle getFormEngineHandleInstance() {
		throw new IllegalStateException(NOT_INSTALLED);
	}

	public static IFormDataProvider getFormDataProviderInstance() {
		throw new IllegalStateException(NOT_INSTALLED);
	}

	public static IFormDataEngineHandle getFormDataEngineHandleInstance() {
		throw new IllegalStateException(NOT_INSTALLED);
	}
}
