package com.peldelia.workflow.service.bizresource.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

/**
 * Catalog entry with a parent link. Every field is a String except orderID; isLeaf and seq are not
 * interpreted here.
 */
public class WFBizCatalogInfo extends PersistentObject{

	
	private String catalogUUID;

	private String catalogName;
	
	/**
	 * The value is stored as given; nothing here checks that the parent exists or that the links
	 * form no cycle.
	 */
	private String parentCatalogUUID;
	
	private String isLeaf;
	
	private String seq;
	
	private String demo;
	
	/**
	 * Starts at Integer.MIN_VALUE + 1 (-2147483647), not 0. Code that tests for an unset order
	 * must compare against this value.
	 */
	private int orderID = -2147483647;
	
	
	private String uptTime;
	
	
	@Override
	public DataObject convert2DataObject() {		
		return null;
	}

	@Override
	public Object getKeyValue(){
		return null;
	}

	@Override
	public WFUserObject getUserObject() {
		return null;
	}

	/**
	 * @return Returns the catalogName.
	 */
	public String getCatalogName() {
		return catalogName;
	}

	/**
	 * @param catalogName The catalogName to set.
	 */
	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	/**
	 * @return Returns the catalogUUID.
	 */
	public String getCatalogUUID() {
		return catalogUUID;
	}

	/**
	 * @param catalogUUID The catalogUUID to set.
	 */
	public void setCatalogUUID(String catalogUUID) {
		this.catalogUUID = catalogUUID;
	}

	/**
	 * @return Returns the demo.
	 */
	public String getDemo() {
		return demo;
	}

	/**
	 * @param demo The demo to set.
	 */
	public void setDemo(String demo) {
		this.demo = demo;
	}

	/**
	 * @return Returns the isLeaf.
	 */
	public String getIsLeaf() {
		return isLeaf;
	}

	/**
	 * @param isLeaf The isLeaf to set.
	 */
	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}

	/**
	 * @return Returns the orderID.
	 */
	public int getOrderID() {
		return orderID;
	}

	/**
	 * @param orderID The orderID to set.
	 */
	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	/**
	 * @return Returns the parentCatalogUUID.
	 */
	public String getParentCatalogUUID() {
		return parentCatalogUUID;
	}

	/**
	 * @param parentCatalogUUID The parentCatalogUUID to set.
	 */
	public void setParentCatalogUUID(String parentCatalogUUID) {
		this.parentCatalogUUID = parentCatalogUUID;
	}

	/**
	 * @return Returns the seq.
	 */
	public String getSeq() {
		return seq;
	}

	/**
	 * @param seq The seq to set.
	 */
	public void setSeq(String seq) {
		this.seq = seq;
	}

	/**
	 * @return Returns the uptTime.
	 */
	public String getUptTime() {
		return uptTime;
	}

	/**
	 * @param uptTime The uptTime to set.
	 */
	public void setUptTime(String uptTime) {
		this.uptTime = uptTime;
	}

}
