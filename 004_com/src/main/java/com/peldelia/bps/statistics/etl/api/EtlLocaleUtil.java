package com.peldelia.bps.statistics.etl.api;

import java.util.Locale;

/**
 * Holds, per thread, the locale in which the ETL manager called on that thread reports its
 * messages.
 */
public class EtlLocaleUtil {

	/**
	 * The value stays on a pooled thread until it is reset, so callers should set it or reset it
	 * before each use.
	 */
	private static final ThreadLocal<Locale> LOCALE = new ThreadLocal<Locale>();

	/**
	 * Sets the locale of the current thread from a string such as "zh_CN" or "en"; a null or
	 * blank string resets it to the default locale.
	 */
	public static void setLocale(String locale) {
		if (locale == null || locale.trim().length() == 0) {
			// Removing the value, instead of storing null, lets getLocale fall back to the
			// default.
			LOCALE.remove();
			return;
		}
		String str = locale.trim();
		// The string is split at the first underscore only. "zh_CN" gives language zh and country
		// CN, and "en" gives language en with no country.
		int pos = str.indexOf('_');
		if (pos != -1) {
			LOCALE.set(new Locale(str.substring(0, pos), str.substring(pos + 1)));
		} else {
			LOCALE.set(new Locale(str));
		}
	}

	/**
	 * @return the locale set on the current thread, or the default locale
	 */
	public static Locale getLocale() {
		Locale locale = LOCALE.get();
		return locale == null ? Locale.getDefault() : locale;
	}
}
