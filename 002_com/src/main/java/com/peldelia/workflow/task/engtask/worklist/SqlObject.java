package com.peldelia.workflow.task.engtask.worklist;

import com.peldelia.workflow.commons.utility.StringUtil;

/**
 * 针对特殊情况的sql便利类
 *  
 */
class SqlObject {

	/**
	 * select后面
	 */
	String afterSelect = "";

	/**
	 * 列名列表前面
	 */
	String beforeSelectList = "";

	/**
	 * from前面
	 */
	String beforeFrom = "";

	/**
	 * from后面
	 */
	String afterFrom = "";

	/**
	 * where前面
	 */
	String beforeWhere = "";

	/**
	 * where后面
	 */
	String afterWhere = "";

	/**
	 * order by前面
	 */
	String beforeOrderBy = "";

	/**
	 * order by后面
	 */
	String afterOrderBy = "";

	/**
	 * 全句的结尾处
	 */
	String end = "";

	/**
	 * Reads the configured fragments by position: 0 after select, 1 before the select list, 2
	 * before from, 3 after from, 4 before where, 5 after where, 6 before order by, 7 after order
	 * by, 8 the end of the statement. Only an array of exactly nine entries is read. For null or
	 * any other length, every fragment stays "".
	 */
	public SqlObject(String[] cfg) {
		if (cfg != null && cfg.length == 9) {
			// A null or blank entry keeps the default "". The getters therefore return null only
			// if a setter stored null.
			if (StringUtil.isNotNullAndBlank(cfg[0])) {
				this.afterSelect = cfg[0];
			}
			if (StringUtil.isNotNullAndBlank(cfg[1])) {
				this.beforeSelectList = cfg[1];
			}
			if (StringUtil.isNotNullAndBlank(cfg[2])) {
				this.beforeFrom = cfg[2];
			}
			if (StringUtil.isNotNullAndBlank(cfg[3])) {
				this.afterFrom = cfg[3];
			}
			if (StringUtil.isNotNullAndBlank(cfg[4])) {
				this.beforeWhere = cfg[4];
			}
			if (StringUtil.isNotNullAndBlank(cfg[5])) {
				this.afterWhere = cfg[5];
			}
			if (StringUtil.isNotNullAndBlank(cfg[6])) {
				this.beforeOrderBy = cfg[6];
			}
			if (StringUtil.isNotNullAndBlank(cfg[7])) {
				this.afterOrderBy = cfg[7];
			}
			if (StringUtil.isNotNullAndBlank(cfg[8])) {
				this.end = cfg[8];
			}
			if (cfg.length > 9) {
				if (StringUtil.isNotNullAndBlank(cfg[9])) {
					this.afterSelect = cfg[0];
				}
			}
		}
	}

	private SqlObject() {
		super();
	}

	/**
	 * Returns the afterSelect.
	 * 
	 * @return String
	 */
	public String getAfterSelect() {
		return afterSelect;
	}

	/**
	 * Sets the afterSelect.
	 * 
	 * @param afterSelect
	 *            The afterSelect to set
	 */
	public void setAfterSelect(String afterSelect) {
		this.afterSelect = afterSelect;
	}

	/**
	 * Returns the beforeSelectList.
	 * 
	 * @return String
	 */
	public String getBeforeSelectList() {
		return beforeSelectList;
	}

	/**
	 * Sets the beforeSelectList.
	 * 
	 * @param beforeSelectList
	 *            The beforeSelectList to set
	 */
	public void setBeforeSelectList(String beforeSelectList) {
		this.beforeSelectList = beforeSelectList;
	}

	/**
	 * Returns the beforeFrom.
	 * 
	 * @return String
	 */
	public String getBeforeFrom() {
		return beforeFrom;
	}

	/**
	 * Sets the beforeFrom.
	 * 
	 * @param beforeFrom
	 *            The beforeFrom to set
	 */
	public void setBeforeFrom(String beforeFrom) {
		this.beforeFrom = beforeFrom;
	}

	/**
	 * Returns the afterFrom.
	 * 
	 * @return String
	 */
	public String getAfterFrom() {
		return afterFrom;
	}

	/**
	 * Sets the afterFrom.
	 * 
	 * @param afterFrom
	 *            The afterFrom to set
	 */
	public void setAfterFrom(String afterFrom) {
		this.afterFrom = afterFrom;
	}

	/**
	 * Returns the beforeWhere.
	 * 
	 * @return String
	 */
	public String getBeforeWhere() {
		return beforeWhere;
	}

	/**
	 * Sets the beforeWhere.
	 * 
	 * @param beforeWhere
	 *            The beforeWhere to set
	 */
	public void setBeforeWhere(String beforeWhere) {
		this.beforeWhere = beforeWhere;
	}

	/**
	 * Returns the afterWhere.
	 * 
	 * @return String
	 */
	public String getAfterWhere() {
		return afterWhere;
	}

	/**
	 * Sets the afterWhere.
	 * 
	 * @param afterWhere
	 *            The afterWhere to set
	 */
	public void setAfterWhere(String afterWhere) {
		this.afterWhere = afterWhere;
	}

	/**
	 * Returns the beforeOrderBy.
	 * 
	 * @return String
	 */
	public String getBeforeOrderBy() {
		return beforeOrderBy;
	}

	/**
	 * Sets the beforeOrderBy.
	 * 
	 * @param beforeOrderBy
	 *            The beforeOrderBy to set
	 */
	public void setBeforeOrderBy(String beforeOrderBy) {
		this.beforeOrderBy = beforeOrderBy;
	}

	/**
	 * Returns the afterOrderBy.
	 * 
	 * @return String
	 */
	public String getAfterOrderBy() {
		return afterOrderBy;
	}

	/**
	 * Sets the afterOrderBy.
	 * 
	 * @param afterOrderBy
	 *            The afterOrderBy to set
	 */
	public void setAfterOrderBy(String afterOrderBy) {
		this.afterOrderBy = afterOrderBy;
	}

	/**
	 * Returns the end.
	 * 
	 * @return String
	 */
	public String getEnd() {
		return end;
	}

	/**
	 * Sets the end.
	 * 
	 * @param end
	 *            The end to set
	 */
	public void setEnd(String end) {
		this.end = end;
	}

}
