package com.peldelia.workflow.model.definition;

import java.io.Serializable;

/**
 * 多任务配置<br>
 * 
 */
public class MultiWorkItemInfo implements Serializable {
	private static final long serialVersionUID = 3111632309196835602L;

	// 任务数量的获取策略，默认按参与者数量创建任务
	String workitemNumStrategy = "participant-number";

	// 获取任务数量的路径
	String workitemNumPath = "";

	// 完成工作项最低要求百分比
	String finishRequiredPercent = "";

	// 完成规则，对应finishRequiredPercent和finishRquiredNum
	String finishRule = "all";

	// 任务数量
	int workitemNum;

	// 完成工作项最低要求数量
	int finishRquiredNum;

	// 是否自动取消其余的任务
	boolean isAutoCancel;

	// 是否为多任务
	boolean isMulWIValid = false;

	/**
	 * 多任务是否为顺序执行的
	 */
	private boolean sequentialExecute = false;

	/**
	 * Copies every setting.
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
		mi.iterationPath = this.iterationPath;
		mi.iterationVariableName = this.iterationVariableName;
		mi.sequentialExecute = this.sequentialExecute;
		return mi;
	}

	/**
	 * @return Returns the finishRequiredPercent.
	 */
	public String getFinishRequiredPercent() {
		return finishRequiredPercent;
	}

	/**
	 * @return Returns the finishRquiredNum.
	 */
	public int getFinishRquiredNum() {
		return finishRquiredNum;
	}

	/**
	 * @return Returns the isAutoCancel.
	 */
	public boolean getIsAutoCancel() {
		return isAutoCancel;
	}

	/**
	 * @return Returns the workitemNum.
	 */
	public int getWorkitemNum() {
		return workitemNum;
	}

	/**
	 * @return Returns the workitemNumPath.
	 */
	public String getWorkitemNumPath() {
		return workitemNumPath;
	}

	/**
	 * @return Returns the workitemNumStrategy.
	 */
	public String getWorkitemNumStrategy() {
		return workitemNumStrategy;
	}

	/**
	 * @return Returns the isMulWIValid.
	 */
	public boolean isMulWIValid() {
		return isMulWIValid;
	}

	/**
	 * @return Returns the finishRule.
	 */
	public String getFinishRule() {
		return finishRule;
	}

	/**
	 * @param finishRequiredPercent
	 *            The finishRequiredPercent to set.
	 */
	public void setFinishRequiredPercent(String finishRequiredPercent) {
		this.finishRequiredPercent = finishRequiredPercent;
	}

	/**
	 * @param finishRquiredNum
	 *            The finishRquiredNum to set.
	 */
	public void setFinishRquiredNum(int finishRquiredNum) {
		this.finishRquiredNum = finishRquiredNum;
	}

	/**
	 * @param finishRule
	 *            The finishRule to set.
	 */
	public void setFinishRule(String finishRule) {
		this.finishRule = finishRule;
	}

	/**
	 * @param isAutoCancel
	 *            The isAutoCancel to set.
	 */
	public void setAutoCancel(boolean isAutoCancel) {
		this.isAutoCancel = isAutoCancel;
	}

	/**
	 * @param isMulWIValid
	 *            The isMulWIValid to set.
	 */
	public void setMulWIValid(boolean isMulWIValid) {
		this.isMulWIValid = isMulWIValid;
	}

	/**
	 * @param workitemNum
	 *            The workitemNum to set.
	 */
	public void setWorkitemNum(int workitemNum) {
		this.workitemNum = workitemNum;
	}

	/**
	 * @param workitemNumPath
	 *            The workitemNumPath to set.
	 */
	public void setWorkitemNumPath(String workitemNumPath) {
		this.workitemNumPath = workitemNumPath;
	}

	/**
	 * @param workitemNumStrategy
	 *            The workitemNumStrategy to set.
	 */
	public void setWorkitemNumStrategy(String workitemNumStrategy) {
		this.workitemNumStrategy = workitemNumStrategy;
	}

	public boolean isSequentialExecute() {
		return sequentialExecute;
	}

	public void setSequentialExecute(boolean sequentialExecute) {
		this.sequentialExecute = sequentialExecute;
	}

	private String iterationPath = "";

	private String iterationVariableName = "";

	/**
	 * The relative-data path of the list iterated over, one work item per element.
	 */
	public String getIterationPath() {
		return iterationPath;
	}

	public void setIterationPath(String iterationPath) {
		this.iterationPath = iterationPath;
	}

	/**
	 * The name under which each work item sees its element of the iterated list.
	 */
	public String getIterationVariableName() {
		return iterationVariableName;
	}

	public void setIterationVariableName(String iterationVariableName) {
		this.iterationVariableName = iterationVariableName;
	}
}
