/*
 * Bean holding a business catalog's ID and name; IBPSBusinessCatalogManager.querySubCatalogs
 * returns lists of it.
 */
package com.allavan.workflow.data;

/**
 * 业务目录对象。
 */
public class WFBusinessCatalog extends WFUserObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields are null until set.
	 */
	private String catalogID;
	private String catalogName;

	public String getCatalogID() {
		return catalogID;
	}

	public void setCatalogID(String catalogID) {
		this.catalogID = catalogID;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
}
