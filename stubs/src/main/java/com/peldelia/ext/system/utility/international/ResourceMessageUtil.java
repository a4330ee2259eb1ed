/* Stand-in for the hosting application platform: looks up localized messages in the resource bundles "i18n/message" (user texts) and "i18n/exception" (error texts) on the class path. */
package com.peldelia.ext.system.utility.international;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceMessageUtil {

	private static final String I18N_BUNDLE = "i18n/message";

	private static final String EXCEPTION_BUNDLE = "i18n/exception";

	public static String getI18nResourceMessage(String key) {
		return getI18nResourceMessage(key, Locale.getDefault());
	}

	public static String getI18nResourceMessage(String key, Locale locale) {
		return lookup(I18N_BUNDLE, key, locale);
	}

	public static String getExceptionResourceMessage(String key, Locale locale) {
		return lookup(EXCEPTION_BUNDLE, key, locale);
	}

	/** A key without a text in the bundle is returned as it is. */
	private static String lookup(String bundle, String key, Locale locale) {
		try {
			return ResourceBundle.getBundle(bundle, locale == null ? Locale.getDefault() : locale).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
