package com.allavan.workflow.api;

import com.allavan.das.entity.IDASCriteria;
import com.allavan.workflow.data.WFWorkItem;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * 工作列表查询接口，对数据库设计要求严格，大量使用视图
 * 
 * 
 */
public interface IWFWorklistQueryManager {
	/**
	 * 用户查询委托的 已办列表信息 
	 * @param ownerPartID委托人ID
	 * @param participantID 委托人被委托人沟通的暗号ID
	 * @param criteria 查询条件
	 * @param cached 是否从缓存读取
	 * @param cond 分页信息
	 * @return List 被委托人可以以办理的工作项信息
	 */
	public List<WFWorkItem> queryPersonEntrustFinishedWorkItemsCriteria(
			String participantID, String ownerPartID, IDASCriteria criteria,
			boolean cached, PageCond cond) throws WFServiceException;

	
	/**
	 * 用户查询委托的 未办办列表
	 * @param ownerPartID委托人ID
	 * @param participantID 委托人被委托人沟通的暗号ID
	 * @param criteria 查询条件
	 * @param cond 分页信息
	 * @return List 被委托人可以以办理的工作项信息
	 */
	public List<WFWorkItem> queryPersonEntrustWorkItemsCriteria(
			String participantID, String ownerPartID, IDASCriteria criteria,
			PageCond cond) throws WFServiceException;

	/**
	 * 查询用户参与过的工作项列表
	 * @param participantID 参与者ID
	 * @param tenantID 租户ID
	 * @param criteria dao查询条件
	 * @param cached 是否来自于缓存
	 * @param cond 工作项分页条件
	 * */
	public List<WFWorkItem> queryPersonFinishedWorkItemsCriteria(
			String participantID, String tenantID,
			IDASCriteria criteria, boolean cached, PageCond cond) throws WFServiceException;
	
	/**
	 *	查询用户操作权限的可以操作的工作项列表,查询某个参与者的所有工作项列表
	 * @param ownerPartID 所属的参与者ID
	 * @param tenantID 租户ID
	 * @param participantID 参与者ID
	 * @param criteria DAO查询条件
	 * @param cond 分页条件
	 * */
	public List<WFWorkItem> queryPersonWorkItemsCriteria(String ownerPartID,
			String tenantID, String participantID, IDASCriteria criteria,
			PageCond cond) throws WFServiceException;

	/*
	 * 查询用户参与过的工作项列表对象信息，返回云算地址对象的SDO列表。
	 * 
	 * */
	public DataObject[] queryPersonBizEntities4SDO(String participantID,
			String tenantID, String bizCatalogID, DataObject searchCriteria,
			DataObject searchEmployCriteria, String localeID,
			DataObject webViewOptions) throws WFServiceException ;
	

	/**
	 * 查询用户参与过的工作项列表对象信息 
	 * @param participantID参与者ID
	 * @param ownerPartID 参与者暗号ID 
	 * @param searchCriteria DAO查询条件
	 * @param searchEmployCriteria 自定义查询条件
	 * @localeID 查询本地化语言
	 * @param webViewOptions 查询分页条件
	 * */
	public DataObject[] queryPersonEntrustBizEntities4SDO(String participantID,
			String ownerPartID, DataObject searchCriteria,
			DataObject searchEmployCriteria, String localeID,
			DataObject webViewOptions) throws WFServiceException;

	/**
	 * 查询委托的用户列表
	 * @param participantID参与者ID
	 * @param ownerPartID 所属的参与者暗号ID 
	 * @param searchCriteria dao查询条件
	 * @cached 是否来自于缓存
	 * @param webViewOptions 工作项分页条件
	 * */
	public DataObject[] queryPersonEntrustFinishedBizEntities4SDO(
			String participantID, String ownerPartID,
			DataObject searchCriteria, DataObject searchEmployCriteria,
			String localeID, boolean cached, DataObject webViewOptions)
			throws WFServiceException;

	/**
	 * 查询用户参与过工作项列表，返回SDO形式
	 * @param participantID参与者ID
	 * @param ownerPartID 所属的参与者暗号ID 
	 * @param searchCriteria dao查询条件
	 * @param searchEmployCriteria 自定义查询条件
	 * @param localeID 查询指定的国际化标识
	 * @param cached 是否来自于缓存
	 * @param webViewOptions 工作项分页条件
	 * */
	public DataObject[] queryPersonFinishedBizEntities4SDO(String participantID,
			String ownerPartID, DataObject searchCriteria,
			DataObject searchEmployCriteria, String localeID, boolean cached,
			DataObject webViewOptions) throws WFServiceException;

	/**
	 * 用户查询委托的 过的工作项列表，SDO 轻量级DAO，返回SDO的形式列表
	 * @param participantID参与者ID
	 * @param ownerPartID 所属的参与者暗号ID 
	 * @param searchCriteria dao查询条件
	 * @cached 是否来自于缓存
	 * @workViewOptions 工作项分页条件
	 * */
	public DataObject[] queryPersonEntrustFinishedWorkItems4SDO(
			String participantID, String ownerPartID,
			DataObject searchCriteria, boolean cached, DataObject workViewOptions)
			throws WFServiceException;

	/**
	 * 用户查询委托的未办工作项列表，手机平台或者客户化使用
	 * @param participantID参与者ID
	 * @param ownerPartID 所属的参与者暗号ID 
	 * @param searchCriteria dao查询条件
	 * @workViewOptions 工作项分页条件
	 * */
	public DataObject[] queryPersonEntrustWorkItems4SDO(String participantID,
			String ownerPartID, DataObject searchCriteria,
			DataObject workViewOptions) throws WFServiceException;

	/**
	 * 查询已办工作项，客户端SDO轻量级框架查询使用
	 * @param participantID参与者ID
	 * @param locale 国家地区
	 * @searchCriteria 查询条件
	 * @cached 是否从缓存服务器读取
	 * @param workViewOptions 工作项分页限制条件
	 * */
	public DataObject[] queryPersonFinishedWorkItems4SDO(String participantID,
			String locale, DataObject searchCriteria, boolean cached,
			DataObject workViewOptions) throws WFServiceException;

	/**
	 * 查询参与者可以办理的工作项列表
	 * @param participantID参与者ID
	 * @param tenantID 所属的参与者暗号ID 
	 * @param activityID节点id
	 * @searchCriteria 查询条件
	 * @workViewOptions 工作项分页限制条件
	 * */
	public DataObject[] queryPersonWorkItems4SDO(String participantID,
			String tenantID, String activityID, DataObject searchCriteria,
			DataObject workViewOptions) throws WFServiceException;

	/**
	 * 查询参与者可以办理的工作项列表,SDO分页框架输出轻量级SDO
	 * @param participantID参与者ID
	 * @param tenantID 所属的参与者暗号ID 
	 * @param activityID节点id
	 * @searchCriteria 查询条件
	 * @workViewOptions 工作项分页限制条件
	 * */
	public DataObject queryPersonWorkItems4SDOWithPageCond(
			String participantID, String tenantID, String activityID,
			DataObject searchCriteria, DataObject workViewOptions)
			throws WFServiceException;

	/**
	 * 查询用户委托的过的工作项
	 * @param participantID参与者ID
	 * @param ownerPartID 所属的参与者暗号ID 
	 * @cached 是否来自于缓存
	 * @cond 分页限制条件
	 * */
	public List<WFWorkItem> queryPersonEntrustFinishedWorkItems(
			String participantID, String ownerPartID, boolean cached,
			PageCond cond) throws WFServiceException;

	/**
	 * 查询用户委托的过的工作项
	 * @param participantID参与者ID
	 * @param ownerPartID 所属的参与者暗号ID 
	 * @param cond 分页限制条件
	 * */
	public List<WFWorkItem> queryPersonEntrustWorkItems(String participantID,
			String ownerPartID, PageCond cond) throws WFServiceException;

	/**
	 * 查询用户参与过的过的工作项
	 * @param participantID参与者ID
	 * @param locale 国家地区
	 * @cached 是否来自于缓存
	 * @cond 分页限制条件
	 * */
	public List<WFWorkItem> queryPersonFinishedWorkItems(String participantID,
			String locale, boolean cached, PageCond cond)
			throws WFServiceException;

	/*
	 * 查询某个参与者的所有工作项列表
	 * @participantID 参与者ID
	 * @activityID 节点定义ID
	 * @cond 工作项查询条件
	 *  * */
	public List<WFWorkItem> queryPersonWorkItems(String participantID,
			String locale, String activityID, PageCond cond)
			throws WFServiceException;

	/**
	 *  客户端SDO轻量级框架调用，查询用户参与过的工作项列表对象信息
	 * @param participantID参与者ID
	 * @param ownerPartID 所属的参与者暗号ID 
	 * @cached 是否来自于缓存
	 * @cond 分页限制条件
	 * */
	public DataObject[] queryPersonEntrustFinishedWorkItems4SDO(
			String participantID, String ownerPartID, boolean cached,
			DataObject cond) throws WFServiceException;

	/*
	 * 查询用户未办列表,SDO分页
	 * @param participantID参与者ID
	 * @param ownerPartID 所属的参与者暗号ID 
	 * @cond 分页限制条件
	 * */
	public DataObject[] queryPersonEntrustWorkItems4SDO(String participantID,
			String ownerPartID, DataObject cond) throws WFServiceException;

	/**
	 * 查询用户的已办列表,SDO分页
	 * @param participantID参与者ID 
	 * @cond 分页限制条件
	 * */
	public DataObject[] queryPersonFinishedWorkItems4SDO(String participantID,
			String ownerID, boolean cached, DataObject cond)
			throws WFServiceException;

	/**
	 * 查询某个参与者的所有工作项列表，SDO分页
	 * @param participantID参与者ID
	 * @param locale 国家地区
	 * @param activityID 节点ID
	 * @cond 分页限制条件
	 * */
	public DataObject[] queryPersonWorkItems4SDO(String participantID,
			String locale, String activityID, DataObject cond)
			throws WFServiceException;

	/**
	 * 查询工作项与云算地址相关的信息，如果workItems返回Null则返回所有的WorkItems相关的出云算地址信息
	 * @param workItems 工作项列表
	 * @param bizCatalogID领域模型ID 
	 * */
	public List<WFWorkItem> queryWorkItemBizInfo(List<WFWorkItem> workItems,
			String bizCatalogID) throws WFServiceException;

	/**
	 * 根据节点的没有和云算地址相关的信息，如果workItems返回Null则返回所有的WorkItems相关的出云算地址信息，SDO
	 * @param workItems 工作项列表
	 * @param bizCatalogID领域模型ID 
	 * */
	public DataObject[] queryWorkItemBizInfo4SDO(DataObject[] workItems,
			String bizCatalogID) throws WFServiceException;

	/**
	 * 根据云算地址ID查询某个参与者的所有工作项列表，适用于活动是与云算地址一一对应的情况，返回Java对象
	 * @param participantID参与者ID
	 * @param ownerPartID 所属的参与者 
	 * @param activityID 节点
	 * @param bizCatalogID领域模型
	 * @param bizID 云算地址对象ID
	 * @param bizSelCount 选择云算地址对象个数
	 * @param cond 分页限制条件
	 * */
	public List<WFWorkItem> queryPersonWorkItemsWithBizInfo(
			String participantID, String ownerPartID, String activityID,
			String bizCatalogID, String bizID, String bizSelCount,
			List<String> outputData, List<String> outputSelData, PageCond cond)
			throws WFServiceException;

	/**
	 * 根据云算地址ID查询某个参与者的所有工作项列表，适用于活动是与云算地址一一对应的情况，返回Java对象
	 * @param participantID参与者ID
	 * @param ownerPartID 所属的参与者 
	 * @param activityID 节点
	 * @param bizCatalogID领域模型
	 * @param bizID 云算地址对象ID
	 * @param bizSelCount 选择云算地址对象个数
	 * @param cond 分页限制条件
	 * */
	public List<WFWorkItem> queryPersonWorkItemsWithBizInfo(
			String participantID, String ownerPartID, String activityID,
			String bizCatalogID, String bizID, String bizSelCount,
			List<String> outputData, List<String> outputSelData,
			String sortString, PageCond cond) throws WFServiceException;
	
	/**
	 * 查询某个工作项的已办
	 * @param tenantID 租户ID
	 * @param participantID 参与者ID
	 * @param cached 是否来自缓存
	 * @param bizCatalogID云算地址
	 * @param bizID云算地址对象ID
	 * @param bizSelCount 选择云算地址对象个数
	 * @param cond 分页限制条件
	 * */

	public List<WFWorkItem> queryPersonFinishedWorkItemsWithBizInfo(
			String tenantID, String participantID, boolean cached,
			String bizCatalogID, String bizID, String bizSelCount,
			List<String> outputData, List<String> outputSelData, PageCond cond)
			throws WFServiceException;
	
	/**
	 * 查询某个工作项的已办
	 * @param tenantID 租户ID
	 * @param participantID 参与者ID
	 * @param cached 是否来自缓存
	 * @param bizCatalogID云算地址
	 * @param bizID云算地址对象ID
	 * @param bizSelCount 选择云算地址对象个数
	 * @param cond 分页限制条件
	 * */
	public List<WFWorkItem> queryPersonFinishedWorkItemsWithBizInfo(
			String tenantID, String participantID, boolean cached,
			String bizCatalogID, String bizID, String bizSelCount,
			List<String> outputData, List<String> outputSelData,
			String sortString, PageCond cond) throws WFServiceException;
	
	/**
	 * 查询委托的未办工作项列表
	 * @param clientID 参与者ID
	 * @param ownerPartID 所属的参与者暗号ID 
	 * @param tenantID 租户ID
	 * @param bizID 云算地址对象ID
	 * @param bizSelCount 选择云算地址对象个数
	 * @param cond 分页限制条件
	 * */
	public List<WFWorkItem> queryPersonEntrustWorkItemsWithBizInfo(
			String clientID, String ownerPartID, String tenantID,
			String bizID, String bizSelCount, List<String> outputData,
			List<String> outputSelData, PageCond cond)
			throws WFServiceException;
	
	/**
	 * 查询委托参与者的已办处理完的工作项列表
	 * @param participantID参与者ID
	 * @param ownerPartID 所属的参与者暗号ID 
	 * @param cached是否来自于缓存
	 * @param bizCatalogID领域模型
	 * @param bizID 云算地址对象ID
	 * @param bizSelCount 选择云算地址对象个数
	 * @param cond 分页限制条件
	 * */
	public List<WFWorkItem> queryPersonEntrustFinishedWorkItemsWithBizInfo(
			String participantID, String ownerPartID, boolean cached,
			String bizCatalogID, String bizID,
			String bizSelCount, List<String> outputData,
			List<String> outputSelData, PageCond cond)
			throws WFServiceException;
	
	/*
	 * 查询竞选活动的工作项列表
	 * @param participantList 候选参与者列表
	 * @param workItemState 工作项状态
	 * @param orgUnitID 组织机构ID
	 * @param cached 是否来自于缓存
	 * @param cond 分页限制条件
	 * */
	public List<WFWorkItem> queryCollectiveWorkItems(
			List<WFParticipant> participantList, int workItemState,
			String orgUnitID, boolean cached, PageCond cond)
			throws WFServiceException;
}
