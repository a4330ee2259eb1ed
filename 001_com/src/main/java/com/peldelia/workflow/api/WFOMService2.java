package com.peldelia.workflow.api;

import com.peldelia.eos.wf.service.api.omdefinition.OrganizationParticipant;
import com.peldelia.eos.wf.service.api.omdefinition.PersonParticipant;
import com.peldelia.eos.wf.service.api.omdefinition.PositionParticipant;
import com.peldelia.eos.wf.service.api.omdefinition.RoleParticipant;

import org.w3c.dom.Element;

/**
 * 与组织模型在流程引擎中实体进行交互的数据访问服务接口
 * 
 * 
 * 
 * @see com.allavan.foundation.IUserObject
 */
public interface WFOMService2 {
	/**
	 * 获取所有的用户
	 * 
	 * @return PersonParticipant[] 人员参与者数组
	 * @throws WFOMException
	 *             系统数据异常
	 * 
	 */
	public PersonParticipant[] getAllPerson() throws WFOMException;

	/**
	 * 分页获取所有的用户
	 * 
	 * @param pageCond
	 *            分页条件对象
	 * @return PersonParticipant[] 人员参与者数组
	 * @throws WFOMException
	 *             系统数据异常
	 * 
	 */
	public PersonParticipant[] getAllPerson(PageCond pageCond)
			throws WFOMException;

	/**
	 * 获取所有的主角色
	 * 
	 * @return RoleParticipant[] 角色参与者数组
	 * @throws WFOMException
	 *             系统数据异常
	 * 
	 */
	public RoleParticipant[] getAllRoles() throws WFOMException;

	/**
	 * 分页获取所有的主角色
	 * 
	 * @param pageCond
	 *            分页条件对象
	 * @return RoleParticipant[] 角色参与者数组
	 * @throws WFOMException
	 *             系统数据异常
	 * 
	 */
	public RoleParticipant[] getAllRoles(PageCond pageCond)
			throws WFOMException;

	/**
	 * 获取所有的组织结构信息（按照递归树的结构返回）
	 * 
	 * @return OrganizationParticipant[] 组织参与者数组
	 * @throws WFOMException
	 *             系统数据异常
	 * 
	 */
	public OrganizationParticipant[] getAllOrganization() throws WFOMException;

	/**
	 * 分页获取所有的组织结构信息（按照递归树的结构返回）
	 * 
	 * @param pageCond
	 *            分页条件对象
	 * @return OrganizationParticipant[] 组织参与者数组
	 * @throws WFOMException
	 *             系统数据异常
	 * 
	 */
	public OrganizationParticipant[] getAllOrgs(PageCond pageCond)
			throws WFOMException;

	/**
	 * 根据人员实体标识返回人员参与者对象
	 * 
	 * @param personID
	 *            人员标识
	 * @return PersonParticipant 人员参与者
	 * @throws WFOMException
	 *             系统数据异常
	 * 
	 */
	public PersonParticipant findPersonByID(String personID)
			throws WFOMException;

	/**
	 * 根据角色实体标识返回角色参与者对象
	 * 
	 * @param roleID
	 *            角色标识
	 * @return RoleParticipant 角色参与者
	 * @throws WFOMException
	 *             系统数据异常
	 * 
	 */
	public RoleParticipant findRoleByID(String roleID) throws WFOMException;

	/**
	 * 根据组织实体标识返回组织参与者对象
	 * 
	 * @param organizationID
	 *            组织标识
	 * @return OrganizationParticipant 组织参与者
	 * @throws WFOMException
	 *             系统数据异常
	 * 
	 */
	public OrganizationParticipant findOrganizationByID(String organizationID)
			throws WFOMException;

	/**
	 * @return the root OrganizationParticipant
	 * @throws WFOMException
	 * 
	 */
	public OrganizationParticipant findRootOrganization() throws WFOMException;

	/**
	 * @param orgID
	 *            父组织结构标识
	 * @return the juniors OrganizationParticipants
	 * @throws WFOMException
	 * 
	 */
	public OrganizationParticipant[] getJuniorOrganization(String orgID)
			throws WFOMException;

	/**
	 * @param orgID
	 *            志愿组织结构标识
	 * @return the superior
	 */
	public OrganizationParticipant getSuperiorOrganization(String orgID)
			throws WFOMException;

	/**
	 * @param orgID
	 *            子组织结构标识
	 * @return the superiors
	 */
	public OrganizationParticipant[] getAllSuperiorOrganization(String orgID,
			PageCond pageCond) throws WFOMException;

	/**
	 * @param personID
	 *            the user object ID
	 * @return all the organizations which the specified user object in
	 */
	public OrganizationParticipant[] getOrganizationByPersonID(String personID)
			throws WFOMException;

	/**
	 * @param organizationID
	 *            the organization object ID
	 * @return all the users in the specified organization
	 */
	public PersonParticipant[] getPersonByOrganizationID(String organizationID)
			throws WFOMException;

	/**
	 * @param organizationID
	 *            the organization object ID
	 * @param pageCond
	 * @return all the users in the specified organization
	 */
	public PersonParticipant[] getPersonByOrganizationID(
			String organizationID, PageCond pageCond) throws WFOMException;

	/**
	 * @param personID
	 *            the user object ID
	 * @return all the super roles which the specified user object possessing
	 */
	public RoleParticipant[] getRolesByPersonID(String personID)
			throws WFOMException;
	
	/**
	 * @param roleID the role ID
	 * @return the users which playing the specified role
	 */
	public PersonParticipant[] getPersonByRoleID(String roleID)
			throws WFOMException;

	
	/**
	 * 根据岗位标识返回岗位参与者对象
	 */
	public PositionParticipant findPositionParticipant(String pPositionID)throws WFOMException;

	
	/**
	 * 获取组织下的岗位
	 * @param orgID
	 * @throws WFOMException
	 */
	public PositionParticipant[] getPositionsByOrganizationID(String orgID) throws WFOMException;
	
	
	/**
	 * 获取岗位下的人员
	 * @param positionID
	 * @throws WFOMException
	 */
	public PersonParticipant[] getPersonsByPositionID(String positionID) throws WFOMException;
	
	/**
	 * 按条件查询岗位
	 * @param queryConditon
	 * @throws WFOMException
	 * 条件结构参见
	 *  T_JBPMX_QUERYORGCONDITION等表 
	 */
	public PositionParticipant[] queryPositions(Element queryConditon) throws WFOMException;
	
	/**
	 * 按条件查询人员
	 * @param queryConditon
	 * @throws WFOMException
	 */
	public PersonParticipant[] queryPersons(Element queryConditon) throws WFOMException;
	
	/**
	 * 按条件查询角色
	 * @param queryConditon
	 * @throws WFOMException
	 */
	public RoleParticipant[] queryRoles(Element queryConditon) throws WFOMException;
	
	/**
	 * 按条件查询组织
	 * @param queryConditon
	 * @throws WFOMException
	 */
	public OrganizationParticipant[] queryOrgs(Element queryConditon) throws WFOMException;

	/**
	 * 获取人员所在的岗位
	 * @param personID
	 * @throws WFOMException
	 */
	public PositionParticipant[] getPositionsByPersonID(String personID) throws WFOMException;
}
