/*
 * Looks up page text by locale and key from properties files on the class path, caching one bundle
 * per locale. getString picks the locale, turning blank or null into zh_CN, and asks
 * getPropertyBundle to load on a cache miss; both hold initLock, which Java lets the same thread
 * reenter.
 */
package com.peldelia.workflow.web.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.PropertyResourceBundle;

public class WebPageMessage {

	private static final String BUNDLE_NAME = "com/peldelia/workflow/web/i18n/application";

	private static final String POSTFIX_NAME = ".properties";
	
	private static HashMap<String, PropertyResourceBundle> bundleMap = new HashMap<String, PropertyResourceBundle>();

	private static Object initLock = new Object();

	private WebPageMessage() {
	}

	public static String getString(String locale, String key) {
		if(locale==null||locale.trim().length()==0) locale="zh_CN";
		// The map is read and written under initLock.
		PropertyResourceBundle bundle;
		synchronized (initLock) {
			bundle = bundleMap.get(locale);
			if (bundle == null) {
				bundle = getPropertyBundle(locale, bundle);
				bundleMap.put(locale, bundle);
			}
		}
		// Throws MissingResourceException when the key is absent from the bundle.
		String value = bundle.getString(key);
		return value;
	}

	/**
	 * Loads the bundle for the locale, falling back to the default bundle
	 * when no locale-specific file exists.
	 */
	private static PropertyResourceBundle getPropertyBundle(String locale,
			PropertyResourceBundle bundle) {
		synchronized (initLock) {
			if (bundle == null) {
				InputStream in = null;
				try {
					// For example, locale en_US resolves to
					// com/peldelia/workflow/web/i18n/application_en_US.properties on the class
					// path.
					String url = BUNDLE_NAME + "_" + locale + POSTFIX_NAME;
					in = WebPageMessage.class.getClassLoader()
							.getResourceAsStream(url);
					if (in != null) {
						bundle = new PropertyResourceBundle(in);
					} else if (in == null) {
						String defaultUrl = BUNDLE_NAME + POSTFIX_NAME;
						in = WebPageMessage.class.getClassLoader()
								.getResourceAsStream(defaultUrl);
						bundle = new PropertyResourceBundle(in);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// PropertyResourceBundle reads the whole stream in its constructor, so closing
					// here comes after loading.
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return bundle;
		}
	}
}
