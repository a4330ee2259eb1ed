/* Stand-in for the maker's form product: gives the form product's client handles. The form engine keeps the form instances
   that are saved; the data provider works on a form's business-object XML. The form definitions and pages are not installed
   with this stand-in, so asking for the form data engine fails with an IllegalStateException. */
package com.peldelia.bfs.client.api;

public class FormClientFactory {

	private static final String NOT_INSTALLED = "The form product's form definitions are not installed.";

	private static final IFormEngineHandle FORM_ENGINE = new FormEngineHandle();

	private static final IFormDataProvider DATA_PROVIDER = new FormDataProvider();

	public static IFormEngineHandle getFormEngineHandleInstance() {
		return FORM_ENGINE;
	}

	public static IFormDataProvider getFormDataProviderInstance() {
		return DATA_PROVIDER;
	}

	public static IFormDataEngineHandle getFormDataEngineHandleInstance() {
		throw new IllegalStateException(NOT_INSTALLED);
	}
}
