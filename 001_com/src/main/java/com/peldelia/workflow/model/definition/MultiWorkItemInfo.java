/*
 * Holds the multiple-work-item settings of an activity as package-access fields: the count
 * strategy described below, with a count and a path, and a finish rule with a required count and a
 * required percentage. It also has flags for auto-cancel, validity and sequential execution. The
 * finish rule defaults to all.
 */
package com.peldelia.workflow.model.definition;

public class MultiWorkItemInfo {
	/**
	 * 多WorkItem的数量策略。默认为通过参与者的数量来确定,可选的策略为：
	 *  由参与者确定 participant-number
	 *  指定 designate
	 *  由数据域变量表达式指定 path-value
	 */
	String workitemNumStrategy = "participant-number";
	String workitemNumPath = "";
	/**
	 * The required percentage is kept as a String and is empty by default. The required count
	 * beside it is an int.
	 */
	String finishRequiredPercent="";
	String finishRule="all";
	
	//多WorkItem的数量其中1个多workitem完成之后，其他是否自动取消。默认为否。
	int workitemNum;
	int finishRquiredNum;
	boolean isAutoCancel;
	boolean isMulWIValid = false;	
	//如果是多workitem, 是否按照顺序做。 
	private boolean sequentialExecute = false;

	/**
	 * Builds a new instance and copies eight fields one by one: count, path, percentage, required
	 * count, strategy, finish rule, auto-cancel and validity. Every copied field is a String, int
	 * or boolean, so the copy shares no mutable state with this instance.
	 */
	public Object clone() {
		MultiWorkItemInfo mi = new MultiWorkItemInfo();
		mi.workitemNum = this.workitemNum;
		mi.workitemNumPath = this.workitemNumPath;
		mi.finishRequiredPercent = this.finishRequiredPercent;
		mi.finishRquiredNum = this.finishRquiredNum;
		mi.workitemNumStrategy = this.workitemNumStrategy;
		mi.finishRule = this.finishRule;
		mi.isAutoCancel = this.isAutoCancel;
		mi.isMulWIValid = this.isMulWIValid;
		return mi;
	}

	public String getFinishRequiredPercent() {
		return finishRequiredPercent;
	}

	public int getFinishRquiredNum() {
		return finishRquiredNum;
	}

	public boolean getIsAutoCancel() {
		return isAutoCancel;
	}

	public int getWorkitemNum() {
		return workitemNum;
	}

	public String getWorkitemNumPath() {
		return workitemNumPath;
	}

	public String getWorkitemNumStrategy() {
		return workitemNumStrategy;
	}

	public boolean isMulWIValid() {
		return isMulWIValid;
	}
	public String getFinishRule() {
		return finishRule;
	}
	public void setFinishRequiredPercent(String finishRequiredPercent) {
		this.finishRequiredPercent = finishRequiredPercent;
	}
	public void setFinishRquiredNum(int finishRquiredNum) {
		this.finishRquiredNum = finishRquiredNum;
	}
	public void setFinishRule(String finishRule) {
		this.finishRule = finishRule;
	}
	public void setAutoCancel(boolean isAutoCancel) {
		this.isAutoCancel = isAutoCancel;
	}
	public void setMulWIValid(boolean isMulWIValid) {
		this.isMulWIValid = isMulWIValid;
	}

	public void setWorkitemNum(int workitemNum) {
		this.workitemNum = workitemNum;
	}

	public void setWorkitemNumPath(String workitemNumPath) {
		this.workitemNumPath = workitemNumPath;
	}

	public void setWorkitemNumStrategy(String workitemNumStrategy) {
		this.workitemNumStrategy = workitemNumStrategy;
	}
	public boolean isSequentialExecute() {
		return sequentialExecute;
	}
	public void setSequentialExecute(boolean sequentialExecute) {
		this.sequentialExecute = sequentialExecute;
	}
}
