package com.peldelia.workflow.api;

import com.peldelia.workflow.task.api.omdas.EOSRole;
import com.peldelia.workflow.task.api.omdas.OMEmpOperView;
import com.peldelia.workflow.task.api.omdas.OMEmployee;
import com.peldelia.workflow.task.api.omdas.OMOrganization;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * <code>OMDataAccessService</code>组织模型数据访问接口，提供了对组织模型各个实体对象的增删查改
 * 操作。
 * 
 */
public interface OMDataAccessService {

	/** EOSRole表名*/
	public static final String EOSROLE = "EOSRole";
	/** EOSOperatorRole角色人员表名*/
	public static final String EOSOPERATORROLE = "EOSOperatorRole";
	/** EOSOperator表名*/
	public static final String EOSOPERATOR = "EOSOperator";
	/** EOSORG_T_EmpOrgRef表名*/
	public static final String EOSORG_T_EmpOrgRef = "EOSORG_T_EmpOrgRef";
	/** EOSORG_T_Employee表名*/
	public static final String EOSORG_T_Employee = "EOSORG_T_Employee";
	/** EOSORG_T_OrgRef表名*/
	public static final String EOSORG_T_OrgRef = "EOSORG_T_OrgRef";
	/** EOSORG_T_Organization组织表名*/
	public static final String EOSORG_T_Organization = "EOSORG_T_Organization";
	/** BNDICT_T_BusinType业务类型表名*/
	public static final String BNDICT_T_BusinType = "BNDICT_T_BusinType";
	/** BNDICT_T_Dictionary字典表名*/
	public static final String BNDICT_T_Dictionary = "BNDICT_T_Dictionary";
	/**
	 * EOSORG_V_OMEmpOperView人员视图<br />
	 * <PRE>
	 * 		&lt;column name="posiID"/&gt;
	 *		&lt;column name="orgID"/&gt;
	 *		&lt;column name="bindID"/&gt;
	 * </PRE>
	*/
	public static final String EOSORG_V_OMEmpOperView = "EOSORG_V_OMEmpOperView";
	/**
	 * EOSORG_V_BizOrg业务组织视图<br />
	 * <PRE>
	 * 		&lt;column name="bizorgDesc"/&gt;
	 * 		&lt;column name="orgDesc"/&gt;
	 * 		&lt;column name="groupID"/&gt;
	 *		&lt;column name="groupName"/&gt;
	 * 		&lt;column name="groupType"/&gt;
	 * 		&lt;column name="groupDesc"/&gt;
	 *		&lt;column name="leaderOperatorID"/&gt;
	 *		&lt;column name="leaderName"/&gt;
	 * </PRE>
	 */
	public static final String EOSORG_V_BizOrg = "EOSORG_V_BizOrg";

	/** roleID 角色编号 */
	public static final String PK_EOSROLE = "roleID";
	/** operatorID 人员编号 */
	public static final String PK_EOSORG_T_Employee = "operatorID";
	/** groupID 组编号 */
	public static final String PK_EOSORG_T_Group = "groupID";
	/** bizorgID 业务组织编号*/
	public static final String PK_EOSORG_T_OrgRef = "bizorgID";
	/** orgID 组织编号*/
	public static final String PK_EOSORG_T_Organization = "orgID";

	/** 没有的数值*/
	public static final int NEGLECT_INT_VALUE = Integer.MIN_VALUE + 1;


	/**
	 * 获取指定表的下一个键值
	 * @param tableName 表名
	 * @return 表中主键的下一个值
	 * @throws DataAccessException 异常
	 */
	public int getNextKeyValue(String tableName) throws DataAccessException;

	/**
	 * 通过Bean进行insert操作
	 * @param bean 增加的对象
	 * @return 影响的记录数
	 * @throws DataAccessException 异常
	 */
	public int insertObject(Object bean) throws DataAccessException;

	/**
	 * 通过Bean进行update操作
	 * @param bean 更新的对象
	 * @return 影响的记录数
	 * @throws DataAccessException 异常
	 */
	public int updateObject(Object bean) throws DataAccessException;

	/**
	 * 通过Bean进行save操作
	 * @param bean 保存对象
	 * @return 影响的记录数
	 * @throws DataAccessException 异常
	 */
	public int saveObject(Object bean) throws DataAccessException;

	/**
	 * 删除对象
	 * @param bean 删除对象
	 * @return 影响的记录数
	 * @throws DataAccessException 异常
	 */
	public int removeObject(Object bean) throws DataAccessException;

	/**
	 * 插入一个实体对象
	 * @param systemDate Entity的根节点
	 * @return 影响的行数
	 * @throws DataAccessException 异常
	 */
	public int insertEntity(Element systemDate) throws DataAccessException;

	/**
	 * 更新一个实体对象
	 * @param systemDate Entity的根节点
	 * @param isSaveFlag 是否加入锁机制,true时加入,
	 * @return 影响的行数
	 * @throws DataAccessException 异常
	 */
	public int updateEntity(Element systemDate, boolean isSaveFlag) throws DataAccessException;

	/**
	 * 插入或更新一个实体对象
	 * @param systemDate Entity的根节点
	 * @return 影响的行数
	 * @throws DataAccessException 异常
	 */
	public int saveEntity(Element systemDate) throws DataAccessException;

	/**
	 * 删除一个实体对象
	 * @param entityData Entity的根节点
	 * @return 影响的行数
	 * @throws DataAccessException 异常
	 */
	public int removeEntity(Element entityData) throws DataAccessException;

	/**
	 * 查询某个Entity的所有记录
	 * @param entityData Entity的根节点
	 * @return 所有记录所组合成的XML实体对象
	 * @throws DataAccessException 异常
	 */
	public int expandEntityAll(Element entityData) throws DataAccessException;

	/**
	 * 查询某个Entity的记录
	 * @param entityData Entity的根节点
	 * @return 所有记录所组合成的XML实体对象
	 * @throws DataAccessException 异常
	 */
	public int expandEntity(Element entityData) throws DataAccessException;

	/**
	 * 根据条件查询entity的分页所有信息，同时设置分页相关信息
	 * @param entityData Entity的根节点
	 * @param criteria 查询条件，为null时，不过滤
	 * @param pageCond 分页条件
	 * @return 所有记录所组合成的XML实体对象
	 * @throws DataAccessException 异常
	 */
	public int queryEntityAllWithPage(Element entityData, Element criteria, Element pageCond) throws DataAccessException;

	/**
	 * 根据Criteria查询entity的基本信息
	 * @param entityData Entity的根节点
	 * @param criteria 查询条件，为null时，不过滤
	 * @param pageCond 分页条件
	 * @return 所有记录所组合成的XML实体对象
	 * @throws DataAccessException 异常
	 */
	public int queryEntityWithPage(Element entityData, Element criteria, Element pageCond) throws DataAccessException;

	/**
	 * 根据条件与乐观锁(查询非空字段)查询
	 * @param entity 要查询的对象
	 * @param pageCond 分页条件对象
	 * @return 条件对象所匹配的实体对象列表
	 * @throws DataAccessException 查询异常
	 */
	public List findBeanList(Object entity, PageCond pageCond) throws DataAccessException;

	/**
	 * 根据条件与乐观锁(查询非空字段)查询
	 * @param entity 要查询的对象
	 * @param pageCond 分页条件对象
	 * @param orderCond 排序条件对象
	 * @return 条件对象所匹配的实体对象列表
	 * @throws DataAccessException 查询异常
	 */
	public List findBeanList(Object entity, PageCond pageCond, OrderCond orderCond) throws DataAccessException;

	/**
	 * 根据Bean非空属性组合Xml实体对象匹配信息。
	 * @param doc Document对象
	 * @param entity Entity
	 * @return 实体对象的XML表示形式
	 * @throws DataAccessException 异常
	 */
	public Element getCriteriaFromObject(Document doc, Object entity) throws DataAccessException;

	/**
	 * 获取所有个人,currentPage start from 0
	 * 
	 * @param pageCond 分页条件对象
	 * @return 人员列表
	 * @throws DataAccessException 异常
	 */
	public List getAllPerson(PageCond pageCond) throws DataAccessException;

	/**
	 * 获取所有员工,视图
	 * 
	 * @param pageCond 分页条件对象
	 * @return 视图列表
	 * @throws DataAccessException 异常
	 */
	public List getAllEmpOperView(PageCond pageCond) throws DataAccessException;

	/**
	 * 根据人员ID返回OMEmployee实体对象
	 * 
	 * @param operatorId 人员编号
	 * @return OMEmployee实体对象
	 * @throws DataAccessException 异常
	 */
	public OMEmployee findPersonByOperatorID(
		int operatorId) throws DataAccessException;

	/**
	 * 根据人员编号获取OMEmpOperView视图
	 * @param bindId 人员编号
	 * @return OMEmpOperView视图信息
	 * @throws DataAccessException 异常
	 */
	public OMEmpOperView findEmpOperViewByOperID(int bindId) throws DataAccessException;

	/**
	 * 根据人员第三方ID获取OMEmpOperView视图
	 * @param bindId 人员第三方编号
	 * @return OMEmpOperView视图信息
	 * @throws DataAccessException 异常
	 */
	public OMEmpOperView findEmpOperViewByUserID(String bindId)
		throws DataAccessException;

	/**
	 * 取得给定组织下的所有人
	 * @param orgID 组织编号
	 * @param pageCond 页信息
	 * @return 该组织所有员工列表
	 * @throws DataAccessException 异常
	 */
	public List getPersonByOrgID(
		int orgID,
		PageCond pageCond) throws DataAccessException;

	/**
	 * 查询关联到组织orgID的所有用户
	 * @param bindOrgID 组织第三方编号
	 * @param pageCond 页信息
	 * @return 关联的用户列表
	 * @throws DataAccessException 异常
	 */
	public List getAttachUsersOfOrg(
		String bindOrgID,
		PageCond pageCond) throws DataAccessException;

	/**
	 * 查询关联到用户userID的所有组织第三方ID
	 * @param bindUserID 用户第三方编号
	 * @param pageCond 页信息
	 * @return 该用户关联的组织列表
	 * @throws DataAccessException 异常
	 */
	public List getAttachOrgsOfUserByUserID(
		String bindUserID,
		PageCond pageCond) throws DataAccessException;

	/**
	 * 根据组织的ID返回该组织下所有享有权利的人
	 * @param bindOrgID 组织第三方编号
	 * @param pageCond 页信息
	 * @return 该组织所有拥有权利的用户列表
	 * @throws DataAccessException 异常
	 */
	public List getAllUsersOfOrg(String bindOrgID,
		PageCond pageCond) throws DataAccessException;

	/**
	 * 根据角色ID返回角色下所有人员信息
	 * 
	 * @param bindRole 角色第三方编号
	 * @param pageCond 页信息
	 * @return 该角色所有人员列表
	 * @throws DataAccessException 异常
	 */
	public List getPersonByRoleID(
		String bindRole,
		PageCond pageCond) throws DataAccessException;

	/**
	 * 获取所有组织,分页
	 * @param pageCond 页信息
	 * @return 所有组织列表
	 * @throws DataAccessException 异常
	 */
	public List getAllOrganization(PageCond pageCond)
		throws DataAccessException;

	/**
	 * 获得根组织实体(orgRef or Organization)
	 * @return 根组织对象
	 * @throws DataAccessException 异常
	 */
	public OMOrganization getRootOrg() throws DataAccessException;

	/**
	 * 根据orgID寻找上级组织
	 * @param orgID 组织的编号
	 * @return 上级组织
	 * @throws DataAccessException 异常
	 */
	public OMOrganization findParentOrgByID(int orgID)
		throws DataAccessException;

	/**
	 * 根据orgID寻找下级所有组织
	 * 
	 * @param orgID 组织编号
	 * @param pageCond 页信息
	 * @return 下级的组织列表
	 * @throws DataAccessException 异常
	 */
	public List getJuniorOrgByID(
		int orgID,
		PageCond pageCond) throws DataAccessException;

	/**
	 * 根据orgID视图返回OMOrganization实体对象
	 * 
	 * @param orgID 组织编号
	 * @return OMOrganization对象
	 * @throws DataAccessException 异常
	 */
	public OMOrganization findOrgByID(int orgID)
		throws DataAccessException;

	/**
	 * 根据用户寻找所在组织信息
	 * @param operatorID 用户编号
	 * @return 组织
	 * @throws DataAccessException 异常
	 */
	public OMOrganization findOrganizationByOperatorID(int operatorID)
		throws DataAccessException;

	/**
	 * 根据用户ID寻找所在组织信息
	 * @param bindUserID 用户第三方编号
	 * @return 组织
	 * @throws DataAccessException 异常
	 */
	public OMOrganization findOrganizationByUserID(String bindUserID)
		throws DataAccessException;

	/**
	 * 根据用户寻找所有的角色视图
	 * @param operatorID 用户编号
	 * @param pageCond 页信息
	 * @return 该用户（组）的所有角色列表
	 * @throws DataAccessException 异常
	 */
	public List getRoleByOperatorID(int operatorID, PageCond pageCond)
		throws DataAccessException;

	/**
	 * 根据用户ID寻找所有的角色视图
	 * @param operatorID 用户第三方编号
	 * @param pageCond 页信息
	 * @return 该用户（组）的所有角色列表
	 * @throws DataAccessException 异常
	 */
	public List getRoleByUserID(String operatorID, PageCond pageCond)
		throws DataAccessException;

	/**
	 * 根据业务类型寻找所有业务组织视图 组织与业务组织视图
	 * @param bizOrgType 业务组织类型
	 * @return 业务组织对象列表
	 * @throws DataAccessException 异常
	 */
	public List getAllBizOrgType(String bizOrgType)
		throws DataAccessException;

	/**
	 * 据业务类型寻找所有业务组织视图 组织与业务组织视图 分页版本
	 * @param bizOrgType 业务组织类型
	 * @param pageCond 页信息
	 * @return 业务组织对象列表
	 * @throws DataAccessException 异常
	 */
	public List getAllBizOrgType(String bizOrgType,
		PageCond pageCond) throws DataAccessException;

	/**
	 * 获取所有角色,currentPage start from 0
	 * @param pageCond 页信息
	 * @return 所有角色列表
	 * @throws DataAccessException 异常
	 */
	public List getAllRoles(PageCond pageCond)
		throws DataAccessException;

	/**
	 * 获取所有角色
	 * @return 所有角色列表
	 * @throws DataAccessException 异常
	 */
	public List getAllRoles() throws DataAccessException;

	/**
	 * 获取所有上级组织（直到根级节点）
	 * @param orgID 组织编号
	 * @param pageCond 页信息
	 * @return 将返回该组织所有上级直到根级组织
	 * @throws DataAccessException 异常
	 */
	public List getAllSuperiorOrganization(String orgID,
		PageCond pageCond) throws DataAccessException;

	/**
	 * 通过roleID查询被查询实体的角色
	 * @param roleid 角色的编号
	 * @return 将查找到的角色实体返回；若无该角色，则返回null
	 * @throws DataAccessException 异常
	 */
	public EOSRole findRoleByID(String roleid)
		throws DataAccessException;

	/**
	 * 根据组织和岗位得到人员
	 * @param orgID 组织编号
	 * @param roleID 岗位编号
	 * @param pageCond 页信息
	 * @return 人员列表
	 * @throws DataAccessException 异常
	 */
	public List getPersonByOrgPosiID(
		int orgID,
		String roleID,
		PageCond pageCond) throws DataAccessException;

	/**
	 * 根据组织orgID获得属于组织的岗位列表
	 * @param orgID 组织编号
	 * @param pageCond 页信息
	 * @return 所有的岗位列表
	 * @throws DataAccessException 异常
	 */
	public List getPositionByOrgID(
		int orgID,
		PageCond pageCond) throws DataAccessException;

}
