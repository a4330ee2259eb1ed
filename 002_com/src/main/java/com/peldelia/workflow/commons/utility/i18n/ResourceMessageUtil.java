package com.peldelia.workflow.commons.utility.i18n;

/**
 * The workflow's localized user texts, looked up through the platform's message resources; a
 * key without a text is returned as it is.
 */
public class ResourceMessageUtil {

	private ResourceMessageUtil() {
	}

	/**
	 * Only forwards to the platform's lookup, so the texts and the missing-key fallback follow its
	 * message resources.
	 */
	public static String getResourceMessage(String key) {
		return com.peldelia.ext.system.utility.international.ResourceMessageUtil.getI18nResourceMessage(key);
	}
}
