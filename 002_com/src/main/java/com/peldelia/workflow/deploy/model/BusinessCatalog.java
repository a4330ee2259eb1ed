package com.peldelia.workflow.deploy.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * A business catalog as deployed from the studio, read from and written to XML such as
 * &lt;businessCatalog name=".." id=".." isRoot="Y" desc=".." lockFlg="N" mappingId=".."
 * parentCatalogID=".."/&gt; (isRoot, lockFlg and mappingId are not kept); in a deployment file a
 * child catalog is nested in its parent's subCatalogs, and the deployer gives it parentCatalogID
 * from that nesting.
 */
@XStreamAlias("businessCatalog")
public class BusinessCatalog {

	@XStreamAsAttribute
	private String id;

	@XStreamAsAttribute
	private String name;

	/**
	 * In XML this is the attribute desc, not description.
	 */
	@XStreamAsAttribute
	@XStreamAlias("desc")
	private String description;

	/**
	 * In XML this is the attribute parentCatalogID, not parentID.
	 */
	@XStreamAsAttribute
	@XStreamAlias("parentCatalogID")
	private String parentID;

	/**
	 * Read as an int attribute; where the XML has none, the field keeps 0.
	 */
	@XStreamAsAttribute
	private int order;

	@XStreamAsAttribute
	private String sequence;

	/**
	 * Kept as text, not a boolean, so it holds whatever value the XML carries.
	 */
	@XStreamAsAttribute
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
