package com.peldelia.workflow.service.organization.impl;

/**
 * OM参与者关系.
 */
public class OMParticipantRel {
	
	/**
	 * 关系类型编码：O（组织）或者P（岗位）.
	 */
	String relTypeCode;

	/**
	 * 父级参与者标识.
	 */
	String parentOMId;

	/**
	 * 子级参与者标识.
	 */
	String childOMId;

	/**
	 * OMParticipantRel Constructor of class.
	 *
	 * @param relTypeCode
	 *            关系类型编码：O（组织）或者P（岗位）.
	 * @param parentOMId
	 *            父级参与者标识.
	 * @param childOMId
	 *            子级参与者标识.
	 */
	public OMParticipantRel(String relTypeCode,String parentOMId,String childOMId){
		// relTypeCode is expected to be O or P; the constructor does not check it.
		this.relTypeCode=relTypeCode;
		this.parentOMId=parentOMId;
		this.childOMId=childOMId;
	}
	
	/**
	 * 获得子级参与者标识.
	 *
	 * @return String 子级参与者标识.
	 */
	public String getChildOMId() {
		return childOMId;
	}

	/**
	 * 设置子级参与者标识.
	 *
	 * @param childOMId
	 *            子级参与者标识.
	 */
	public void setChildOMId(String childOMId) {
		this.childOMId = childOMId;
	}

	/**
	 * 获得父级参与者标识.
	 *
	 * @return String 父级参与者标识.
	 */
	public String getParentOMId() {
		return parentOMId;
	}

	/**
	 * 设置父级参与者标识.
	 *
	 * @param parentOMId
	 *            父级参与者标识.
	 */
	public void setParentOMId(String parentOMId) {
		this.parentOMId = parentOMId;
	}

	/**
	 * 获得关系类型编码：O（组织）或者P（岗位）.
	 *
	 * @return String 关系类型编码：O（组织）或者P（岗位）.
	 */
	public String getRelTypeCode() {
		return relTypeCode;
	}

	/**
	 * 设置关系类型编码
	 *
	 * @param relTypeCode
	 *            关系类型编码：O（组织）或者P（岗位）.
	 */
	public void setRelTypeCode(String relTypeCode) {
		this.relTypeCode = relTypeCode;
	}
}
