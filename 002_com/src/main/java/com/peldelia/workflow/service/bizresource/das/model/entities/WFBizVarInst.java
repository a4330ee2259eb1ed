package com.peldelia.workflow.service.bizresource.das.model.entities;

import com.allavan.workflow.data.WFUserObject;

import commonj.sdo.DataObject;

/**
 * 业务变量实例
 */
public class WFBizVarInst extends WFBizCachedResource {
	
	/**
	 * 业务变量ID
	 */
	private String busivarUUID;
	
	/**
	 * 业务变量名称
	 */
	private String busivarName;
	
	/**
	 * 业务变量实现串
	 */
	private String busivarImpl;
	
	/**
	 * 业务变量作用域
	 */
	private String busivarScope;
	
	/**
	 * 变量所属分组ID
	 */
	private String catalogUUID;
	
	/**
	 * 标记，预留
	 */
	private String mark;
	
	/**
	 * 更新时间
	 */
	private String uptTime;

	/**
	 * This entity has no data-object form; callers always get null here.
	 */
	public DataObject convert2DataObject() {
		return null;
	}

	
	/**
	 * The business variable ID is the cache key, so it must be set before the entity is cached or
	 * looked up.
	 */
	public Object getKeyValue() {
		return busivarUUID;
	}

	
	/**
	 * No user object is built for business variables; this always returns null.
	 */
	public WFUserObject getUserObject() {
		return null;
	}
	

	/**
	 * 取 业务变量实现串.
	 *
	 * @return String 业务变量实现串
	 */
	public String getBusivarImpl() {
		return busivarImpl;
	}

	/**
	 * 设置 业务变量实现串.
	 *
	 * @param busivarImpl 业务变量实现串
	 */
	public void setBusivarImpl(String busivarImpl) {
		this.busivarImpl = busivarImpl;
	}

	/**
	 * 取 业务变量名称.
	 *
	 * @return String 业务变量名称
	 */
	public String getBusivarName() {
		return busivarName;
	}

	/**
	 * 设置 业务变量名称.
	 *
	 * @param busivarName 业务变量名称
	 */
	public void setBusivarName(String busivarName) {
		this.busivarName = busivarName;
	}

	/**
	 * 取 业务变量作用域.
	 *
	 * @return String 业务变量作用域
	 */
	public String getBusivarScope() {
		return busivarScope;
	}

	/**
	 * 设置 业务变量作用域.
	 *
	 * @param busivarScope 业务变量作用域
	 */
	public void setBusivarScope(String busivarScope) {
		this.busivarScope = busivarScope;
	}

	/**
	 * 取 业务变量ID.
	 *
	 * @return String 业务变量ID
	 */
	public String getBusivarUUID() {
		return busivarUUID;
	}

	/**
	 * 设置 业务变量ID.
	 *
	 * @param busivarUUID 业务变量ID
	 */
	public void setBusivarUUID(String busivarUUID) {
		this.busivarUUID = busivarUUID;
	}

	/**
	 * 取 变量所属分组ID.
	 *
	 * @return String 变量所属分组ID
	 */
	public String getCatalogUUID() {
		return catalogUUID;
	}

	/**
	 * 设置 变量所属分组ID.
	 *
	 * @param catalogUUID 变量所属分组ID
	 */
	public void setCatalogUUID(String catalogUUID) {
		this.catalogUUID = catalogUUID;
	}

	/**
	 * 取 标记，预留.
	 *
	 * @return String 标记，预留
	 */
	public String getMark() {
		return mark;
	}

	/**
	 * 设置 标记，预留.
	 *
	 * @param mark 标记，预留
	 */
	public void setMark(String mark) {
		this.mark = mark;
	}

	/**
	 * 取 更新时间.
	 *
	 * @return String 更新时间
	 */
	public String getUptTime() {
		return uptTime;
	}

	/**
	 * 设置 更新时间.
	 *
	 * @param uptTime 更新时间
	 */
	public void setUptTime(String uptTime) {
		this.uptTime = uptTime;
	}

}
