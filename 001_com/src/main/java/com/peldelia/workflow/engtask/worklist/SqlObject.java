/*
 * Holds the nine SQL text fragments inserted around the select, from, where and order by clauses
 * of a work-list query, one field per position. Every field defaults to an empty string, so a
 * caller can append any of them unconditionally.
 */
package com.peldelia.workflow.engtask.worklist;

import com.peldelia.workflow.util.StringUtil;

/**
 * 由9个元素的配置数组组装的sql片段对象
 */
class SqlObject{
	//select之后的语句
	String afterSelect = "";
	
	//select字段列表之前的语句
	String beforeSelectList = "";
	
	//from之前的语句
	String beforeFrom = "";
	
	//from之后的语句
	String afterFrom = "";
	
	//where之前的语句
	String beforeWhere = "";
	
	//where之后的语句
	String afterWhere = "";
	
	//orderby之前的语句
	String beforeOrderBy = "";
	
	//orderby之后的语句
	String afterOrderBy = "";
	
	//最后的语句
	String end = "";
	
	
	public SqlObject(String[] cfg){
		// Only an array of exactly nine entries is used, mapped by index: 0 after select, 1 before
		// the select list, 2 before from, 3 after from, 4 before where, 5 after where, 6 before
		// order by, 7 after order by, 8 at the end. A null array or any other length leaves all
		// fields empty.
		if(cfg!=null && cfg.length==9){
			// Null or blank entries are skipped and keep the empty default; for example, an entry
			// of two spaces at index 3 leaves afterFrom as an empty string.
			if(StringUtil.isNotNullAndBlank(cfg[0])){
				this.afterSelect = cfg[0];
			}
			if(StringUtil.isNotNullAndBlank(cfg[1])){
				this.beforeSelectList = cfg[1];
			}
			if(StringUtil.isNotNullAndBlank(cfg[2])){
				this.beforeFrom = cfg[2];
			}
			if(StringUtil.isNotNullAndBlank(cfg[3])){
				this.afterFrom = cfg[3];
			}
			if(StringUtil.isNotNullAndBlank(cfg[4])){
				this.beforeWhere = cfg[4];
			}
			if(StringUtil.isNotNullAndBlank(cfg[5])){
				this.afterWhere = cfg[5];
			}
			if(StringUtil.isNotNullAndBlank(cfg[6])){
				this.beforeOrderBy = cfg[6];
			}
			if(StringUtil.isNotNullAndBlank(cfg[7])){
				this.afterOrderBy = cfg[7];
			}
			if(StringUtil.isNotNullAndBlank(cfg[8])){
				this.end = cfg[8];
			}
		}
	}
	
	private SqlObject(){
	}
	
	public String getAfterSelect() {
		return afterSelect;
	}
	public void setAfterSelect(String afterSelect) {
		this.afterSelect = afterSelect;
	}
	public String getBeforeSelectList() {
		return beforeSelectList;
	}
	public void setBeforeSelectList(String beforeSelectList) {
		this.beforeSelectList = beforeSelectList;
	}
	public String getBeforeFrom() {
		return beforeFrom;
	}
	public void setBeforeFrom(String beforeFrom) {
		this.beforeFrom = beforeFrom;
	}
	public String getAfterFrom() {
		return afterFrom;
	}
	public void setAfterFrom(String afterFrom) {
		this.afterFrom = afterFrom;
	}
	public String getBeforeWhere() {
		return beforeWhere;
	}
	public void setBeforeWhere(String beforeWhere) {
		this.beforeWhere = beforeWhere;
	}
	public String getAfterWhere() {
		return afterWhere;
	}
	public void setAfterWhere(String afterWhere) {
		this.afterWhere = afterWhere;
	}
	public String getBeforeOrderBy() {
		return beforeOrderBy;
	}
	public void setBeforeOrderBy(String beforeOrderBy) {
		this.beforeOrderBy = beforeOrderBy;
	}
	public String getAfterOrderBy() {
		return afterOrderBy;
	}
	public void setAfterOrderBy(String afterOrderBy) {
		this.afterOrderBy = afterOrderBy;
	}
	public String getEnd() {
		return end;
	}
	public void setEnd(String end) {
		this.end = end;
	}
	
	
}
