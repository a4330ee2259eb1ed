/*
 * Holds one process instance's cached update data: an assignment list with ? placeholders, plus
 * parallel lists of bind values and java.sql.Types codes, one pair per placeholder in order.
 */
package com.peldelia.workflow.service.bizinfo;

import java.util.List;

/**
 * Description: 业务对象的缓存内容
 * <p> 
 */
public class WFBizTransferInfo {
	
	String updateSql="";
	List<Object> bindValues=null;
	List<Object> bindTypes=null;
	
	
	public List<Object> getBindTypes() {
		return bindTypes;
	}
	public void setBindTypes(List<Object> bindTypes) {
		this.bindTypes = bindTypes;
	}
	public List<Object> getBindValues() {
		return bindValues;
	}
	public void setBindValues(List<Object> bindValues) {
		this.bindValues = bindValues;
	}
	public String getUpdateSql() {
		return updateSql;
	}
	public void setUpdateSql(String updateSql) {
		this.updateSql = updateSql;
	}
	
	
	
}
