package com.peldelia.workflow.deploy.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * A business catalog as deployed from the studio, read from and written to XML such as
 * &lt;businessCatalog&gt;&lt;id&gt;..&lt;/id&gt;&lt;name&gt;..&lt;/name&gt;&lt;parentID&gt;..&lt;/parentID&gt;
 * &lt;order&gt;0&lt;/order&gt;&lt;sequence&gt;..&lt;/sequence&gt;&lt;isLeaf&gt;true&lt;/isLeaf&gt;&lt;/businessCatalog&gt;.
 */
@XStreamAlias("businessCatalog")
public class BusinessCatalog {

	private String id;

	private String name;

	private String description;

	private String parentID;

	private int order;

	private String sequence;

	private String isLeaf;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}
}
