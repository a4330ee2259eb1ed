package com.peldelia.workflow.bizresource.manager.impl;

import com.peldelia.workflow.bizresource.manager.help.WFBizCatalogHelper;

/**
 * Base of the business resource managers: the checks they share.
 */
public class WFBizResourceBasic {

	/**
	 * @return true when the string is null or holds only whitespace
	 */
	protected static boolean isNull(String str) {
		// Trims first, so a string of spaces counts as null, the same as an empty string.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * @return true when the string holds a non-whitespace character
	 */
	protected static boolean isNotNull(String str) {
		return !isNull(str);
	}

	/**
	 * @return true for the built-in default catalog
	 */
	protected boolean isDefaultCatalog(String catalogUUID) {
		// Delegates so that every manager applies the one default-catalog rule.
		return WFBizCatalogHelper.isDefaultCatalog(catalogUUID);
	}
}
