package com.peldelia.workflow.api;

import java.util.List;

/**
 * <p>
 * <code>ParticipantType</code>参与者类型元数据对象。<code>ParticipantType</code>主要
 * 用于保存用于表示参与者的类型代码、名称、描述以及下级和联合参与者类型等信息。
 * 
 */
public class ParticipantType {

	/**
	 * A single-character code for this type; the class does not check it against code.
	 */
	char prefix;
	String code; // 参与者代码
	String displayName; // 参与者界面上要显示的名字
	String description; // 描述信息
	boolean showAtRootArea; // 是否要显示在根节点下
	/**
	 * Stored as given; this class defines no ordering rule for it.
	 */
	int priority; // 显示优先级
	/**
	 * Independent of juniorParticipantTypeCodes; a leaf type may still be given a non-empty list.
	 */
	boolean leafParticipant; // 是否是叶子参与者类型
	/**
	 * Holds codes of direct children only, not a full subtree.
	 */
	List<String> juniorParticipantTypeCodes; // 直接下级参与者类型的List
	boolean jointParticipantType; // 是否是联合参与者类型
	/**
	 * Only meaningful when jointParticipantType is true; the two are set independently and nothing
	 * here enforces that they agree.
	 */
	List<String> jointTypeCodeList; // 联盟类型的list

	/**
	 * 构造函数
	 */
	public ParticipantType() {
	}

	/**
	 * 构造函数
	 * @param prefix 前缀
	 * @param code 代码
	 * @param displayName 显示名称
	 * @param description 描述信息
	 * @param showAtRootArea 是否要显示在根节点下
	 * @param priority 显示优先级
	 * @param leafParticipant 是否是叶子参与者类型
	 * @param juniorParticipantTypeCodes 直接下级参与者类型的List
	 * @param jointParticipantType 是否是联合参与者类型
	 * @param jointTypeCodeList 联盟类型的list
	 */
	public ParticipantType(char prefix, String code, String displayName,
			String description, boolean showAtRootArea, int priority,
			boolean leafParticipant, List<String> juniorParticipantTypeCodes,
			boolean jointParticipantType, List<String> jointTypeCodeList) {
		this.prefix = prefix;
		this.code = code;
		this.displayName = displayName;
		this.description = description;
		this.showAtRootArea = showAtRootArea;
		this.priority = priority;
		this.leafParticipant = leafParticipant;
		// The lists are kept by reference, so later changes by the caller show through the
		// getters, and vice versa.
		this.juniorParticipantTypeCodes = juniorParticipantTypeCodes;
		this.jointParticipantType = jointParticipantType;
		this.jointTypeCodeList = jointTypeCodeList;
	}

	/**
	 * 获取参与者类型的代码
	 * @return 参与者类型的代码
	 */
	public String getCode() {
		return code;
	}

	/**
	 * 设置参与者类型的代码
	 * @param code 参与者类型的代码
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 返回参与者类型的描述
	 * @return 参与者类型的描述
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 设置参与者类型的描述
	 * @param description 参与者类型的描述
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 获取显示名称
	 * @return 参与者类型的显示名
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * 设置参与者类型的显示名称
	 * @param displayName 参与者类型的显示名称
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * 判断当前参与者类型是否是合并参与者类型
	 * @return 公用参与者
	 */
	public boolean isJointParticipantType() {
		return jointParticipantType;
	}

	/**
	 * 设置当前参与者为合并参与者
 	 * @param jointParticipantType 公用参与者类型
	 */
	public void setJointParticipantType(boolean jointParticipantType) {
		this.jointParticipantType = jointParticipantType;
	}

	/**
	 * 返回联合参与者代码的列表，即返回参与当前参与者类型的 那些参与者类型
	 * @return 联合参与者代码的列表
	 */
	public List<String> getJointTypeCodeList() {
		return jointTypeCodeList;
	}

	/**
	 * 设置当前参与者的列表。
	 * @param jointTypeCodeList 参与者代码列表
	 */
	public void setJointTypeCodeList(List<String> jointTypeCodeList) {
		this.jointTypeCodeList = jointTypeCodeList;
	}

	/**
	 * 获取直接下级参与者类型的代码列表
	 * @return 下级参与者类型的代码列表
	 */
	public List<String> getJuniorParticipantTypeCodes() {
		return juniorParticipantTypeCodes;
	}

	/**
	 * 设置参与者类型的下级列表
	 * @param juniorParticipantTypeCodes 参与者类型的下级列表
	 */
	public void setJuniorParticipantTypeCodes(
			List<String> juniorParticipantTypeCodes) {
		this.juniorParticipantTypeCodes = juniorParticipantTypeCodes;
	}

	/**
	 * 返回该类型是否是类型树的叶子节点
	 * @return 类型树的叶子节点
	 */
	public boolean isLeafParticipant() {
		return leafParticipant;
	}

	/**
	 * 设置参与者类型是否是该树的叶子节点
	 * @param leafParticipant  是否是该树的叶子节点
	 */
	public void setLeafParticipant(boolean leafParticipant) {
		this.leafParticipant = leafParticipant;
	}

	/**
	 * 获取该参与者类型的优先级
	 * @return 参与者类型的优先级
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * 参与者类型的优先级
	 * @param priority 参与者类型的优先级
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * 当前参与者类型需要显示在显示树根节点 
	 * @return 是否需要显示在显示树根节点 
	 */
	public boolean isShowAtRootArea() {
		return showAtRootArea;
	}

	/**
	 * 设置参与者显示到树根节点
	 * @param showAtRootArea 设置参与者显示到树根
	 */
	public void setShowAtRootArea(boolean showAtRootArea) {
		this.showAtRootArea = showAtRootArea;
	}

	/**
	 * 获得参与者类型的前缀
	 * @return The prefix
	 */
	public char getPrefix() {
		return this.prefix;
	}

	/**
	 * 设置参与者类型的前缀
	 * @param prefix 当前要设置的前缀
	 */
	public void setPrefix(char prefix) {
		this.prefix = prefix;
	}
}
