package com.peldelia.bps.data;

import java.io.Serializable;

/**
 * A business resource as the public API hands it out: it belongs to a catalog and is known by its
 * primary-key value, which each kind of resource keeps in its own UUID field.
 */
public abstract class WFBizResourceObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String catalogUUID;

	public String getCatalogUUID() {
		return catalogUUID;
	}

	public void setCatalogUUID(String catalogUUID) {
		this.catalogUUID = catalogUUID;
	}

	/**
	 * Subclasses map this onto their own key field; those with numeric keys convert to and from
	 * decimal text.
	 */
	public abstract String getPKValue();

	public abstract void setPKValue(String pkValue);
}
