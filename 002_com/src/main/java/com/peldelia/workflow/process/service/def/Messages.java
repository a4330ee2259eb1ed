package com.peldelia.workflow.process.service.def;

import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;

/**
 * The localized texts of the definition validation, by key; a key without a text is returned as
 * it is.
 */
public class Messages {

	/**
	 * No instances; the lookup is static only.
	 */
	private Messages() {
	}

	public static String getString(String key) {
		return ResourceMessageUtil.getResourceMessage(key);
	}
}
