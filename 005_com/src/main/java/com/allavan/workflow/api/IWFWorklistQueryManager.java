package com.allavan.workflow.api;

import com.allavan.das.entity.IDASCriteria;
import com.allavan.workflow.data.WFWorkItem;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * 人的工作列表查询接口。
 * 
 */
public interface IWFWorklistQueryManager {

	/**
	 * 查询委托给操作人的、某个用户已经完成的工作项。
	 * <br>
	 * 该方法一般供被委托者查看他人的工作列表使用。<br>
	 * @param personId  操作人ID
	 * @param userId 工作项的拥有者
	 * @param criteria 二次筛选条件
	 * @param isLatestFlag 是否只查询最新的工作项
	 * @param cond 分页数据
	 * @return WFWorkItem:工作项列表
	 */
	List<WFWorkItem> queryPersonEntrustFinishedWorkItemsCriteria(String personId, String userId
			, IDASCriteria criteria, boolean isLatestFlag, PageCond cond) throws WFServiceException;

	/**
	 * personId-进行查询的用户ID。
	 * userId-工作项的拥有者。
	 *   
	 * 该方法不包括已完成的工作项，如果需要在已完成的工作项中查看请参见queryPersonEntrustFinishedWorkItemsCriteria()方法.
	 * <br>
	 * 该方法一般供被委托者查看他人的工作列表使用.<br>
	 * @param personId 操作人id
	 * @param userId 工作项拥有者ID
	 * @param criteria 二次筛选条件
	 * @param cond 分页数据
	 * @return WFWorkItem:工作项列表
	 */
	List<WFWorkItem> queryPersonEntrustWorkItemsCriteria(String personId, String userId
			, IDASCriteria criteria, PageCond cond) throws WFServiceException;

	/**
	 * 查询某个用户拥有的所有已经完成的工作项.
	 * <br>
	 * 该方法一般供用户查看个人的工作列表使用.
	 * <br>
	 * @param userId 工作项拥有者
	 * @param userToken 用户标识
	 * @param criteria 二次筛选条件
	 * @param isLatestFlag 是否只查询最新的工作项
	 * @param cond 分页数据
	 * @return WFWorkItem:工作项列表
	 */
	List<WFWorkItem> queryPersonFinishedWorkItemsCriteria(String userId, String userToken
			, IDASCriteria criteria, boolean isLatestFlag, PageCond cond) throws WFServiceException;

	/**
	 * 查询某个用户在指定业务活动上拥有的所有工作项
	 * <br>
	 * 该方法一般供用户查看个人的工作列表使用
	 * <br>
	 * @param userId 工作项拥有者
	 * @param activityName 业务活动名
	 * @param userToken 用户标识
	 * @param criteria 二次筛选条件
	 * @param cond 分页数据
	 * @return WFWorkItem:工作项列表
	 */
	List<WFWorkItem> queryPersonWorkItemsCriteria(String userId, String activityName, String userToken, IDASCriteria criteria, PageCond cond)
			throws WFServiceException;

	/**
	 * 查询某个用户拥有的工作项对应的业务数据。
	 * <br>
	 * 该方法一般供用户查看个人的工作列表使用.<br>
	 * @param userId 工作项拥有者ID
	 * @param activityName 业务活动名
	 * @param userToken 用户标识
	 * @param condition 查询条件
	 * @param order 排序
	 * @param processName 流程名
	 * @param cond 分页数据
	 * @return 业务数据对象列表
	 */
	DataObject[] queryPersonBizEntities4SDO(String userId, String activityName, String userToken, DataObject condition, DataObject order, String processName,
			DataObject cond) throws WFServiceException;

	/**
	 * personId-进行查询的用户ID。
	 * userId-工作项的拥有者。
	 *   
	 * 该方法不包括已完成的工作项。
	 * <br>
	 * 该方法一般供被委托者查看他人的工作列表使用.<br>
	 * @param personId 操作人id
	 * @param userId 工作项拥有者ID
	 * @param condition 查询条件
	 * @param order 排序
	 * @param processName 流程名
	 * @param cond 分页数据
	 * @return 业务数据对象列表
	 */
	DataObject[] queryPersonEntrustBizEntities4SDO(String personId, String userId, DataObject condition, DataObject order, String processName,
			DataObject cond) throws WFServiceException;

	/**
	 * personId-进行查询的用户ID。
	 * userId-工作项的拥有者。
	 * 
	 * 查询已完成的工作项对应的业务数据。
	 * <br>
	 * 该方法一般供被委托者查看他人的工作列表使用.<br>
	 * @param personId 操作人id
	 * @param userId 工作项拥有者ID
	 * @param condition 查询条件
	 * @param order 排序
	 * @param processName 流程名
	 * @param isLatestFlag 是否只查询最新的工作项
	 * @param page 分页数据
	 * @return 业务数据对象列表
	 */
	DataObject[] queryPersonEntrustFinishedBizEntities4SDO(String personId, String userId, DataObject condition, DataObject order,
			String processName, boolean isLatestFlag, DataObject page) throws WFServiceException;

	/**
	 * Returns business data for the work items this user has finished. Unlike the entrust variant
	 * it takes a userToken instead of an operator ID, and the filter goes in as an SDO DataObject
	 * rather than an IDASCriteria.
	 */
	DataObject[] queryPersonFinishedBizEntities4SDO(String userId, String userToken, DataObject criteria, DataObject order,
			String processName, boolean isLatestFlag, DataObject page) throws WFServiceException;

	/**
	 * Delegate-side query for finished items that takes no secondary criteria. personId is the
	 * operator doing the query and userId is the owner whose list is viewed. isLatestFlag limits
	 * the result to the latest work items.
	 */
	List<WFWorkItem> queryPersonEntrustFinishedWorkItems(String personId, String userId
			, boolean isLatestFlag, PageCond cond) throws WFServiceException;

	/**
	 * Delegate-side query for unfinished items without secondary criteria. For finished items use
	 * queryPersonEntrustFinishedWorkItems.
	 */
	List<WFWorkItem> queryPersonEntrustWorkItems(String personId, String userId
			, PageCond cond) throws WFServiceException;

	/**
	 * 查询某个用户拥有的所有已经完成的工作项.
	 * <br>
	 * 该方法一般供用户查看个人的工作列表使用.
	 * <br>
	 * @param userId 工作项拥有者
	 * @param userToken 用户标识
	 * @param latestOnly 是否只查询最新的工作项
	 * @param pageCond 分页数据
	 * @return WFWorkItem:工作项列表
	 */
	List<WFWorkItem> queryPersonFinishedWorkItems(String userId, String userToken
        , boolean latestOnly, PageCond pageCond) throws WFServiceException;

	/**
	 * 查询某个用户在指定业务活动上拥有的工作项  
	 * <br>
	 * 该方法一般供用户查看个人的工作列表使用
	 * @param userId 工作项的拥有者
	 * @param activityName 业务活动名
	 * @param userToken 用户标识
	 * @param cond 分页数据
	 * @return WFWorkItem:工作项列表
	 */
	List<WFWorkItem> queryPersonWorkItems(String userId, String activityName, String userToken
			, PageCond cond) throws WFServiceException;

	/**
	 * SDO form of the entrust finished query that takes no page argument; condition is the only
	 * DataObject passed. Note that the first parameter here is userId with a userToken, not
	 * personId.
	 */
	DataObject[] queryPersonEntrustFinishedWorkItems4SDO(String userId, String userToken
			, boolean isLatestFlag, DataObject condition) throws WFServiceException;
	
	/**
	 * SDO form of the entrust unfinished query with a single condition object and no separate page
	 * argument.
	 */
	DataObject[] queryPersonEntrustWorkItems4SDO(String userId, String userToken, DataObject condition)
			throws WFServiceException ;
	
	/**
	 * The first parameter is named boId here, while the overload below names it userId. Both take
	 * the owner, so callers pick an overload by argument types alone.
	 */
	DataObject[] queryPersonFinishedWorkItems4SDO(String boId, String userToken
			, boolean lastestOnly, DataObject pageCond) throws WFServiceException;
	
	/**
	 * Unlike the overload below, there is no separate pageCond argument. Callers depending on the
	 * five-argument form must pass paging explicitly.
	 */
	DataObject[] queryPersonWorkItems4SDO(String boId, String activityName, String userToken, DataObject condition)
			throws WFServiceException;
	
	
	/**
	 * Overload that adds an explicit pageCond next to condition. Overloads differ in parameter
	 * order, so mind the position of the boolean argument.
	 */
	DataObject[] queryPersonEntrustFinishedWorkItems4SDO(String userId, String userToken,
			DataObject condition, boolean lastestOnly, DataObject pageCond) throws WFServiceException;

	/**
	 * The first parameter is named personId here but is paired with userToken, unlike the
	 * personId/userId pair of the list-based entrust queries.
	 */
	DataObject[] queryPersonEntrustWorkItems4SDO(String personId, String userToken,
			DataObject condition, DataObject pageCond) throws WFServiceException;

	DataObject[] queryPersonFinishedWorkItems4SDO(String userId, String userToken,
			DataObject condition, boolean lastestOnly, DataObject pageCond)
			throws WFServiceException;

	DataObject[] queryPersonWorkItems4SDO(String userId, String activityName, String
			userToken, DataObject condition, DataObject pageCond)
			throws WFServiceException;
	
	/**
	 * Fills business data into the given work items. wfOPName names the business operation used
	 * for the lookup.
	 */
	List<WFWorkItem> queryWorkItemBizInfo(List<WFWorkItem> workItems, String wfOPName)
			throws WFServiceException;

	/**
	 * SDO counterpart of queryWorkItemBizInfo. poPrototype plays the part of wfOPName.
	 */
	DataObject[] queryWorkItemBizInfo4SDO(DataObject[] items, String poPrototype) throws WFServiceException ;

	/**
	 * Unfinished work items joined with business data. condition is passed as a string, and
	 * columns and patterns go in as lists alongside bizOPName and processBizEOOID.
	 */
	List<WFWorkItem> queryPersonWorkItemsWithBizInfo(String userId,
			String activityName, String userToken, String bizOPName,
			String processBizEOOID, String condition, List<String> columns,
			List<String> patterns, PageCond criteria) throws WFServiceException ;

	/**
	 * Finished counterpart of queryPersonWorkItemsWithBizInfo. isLatestFlag limits the result to
	 * the latest items.
	 */
	List<WFWorkItem> queryPersonFinishedWorkItemsWithBizInfo(String userId,
			String userToken, boolean isLatestFlag, String bizOPName,
			String processBizEOOID, String condition, List<String> columns,
			List<String> patterns, PageCond criteria) throws WFServiceException ;

	/**
	 * Entrusted unfinished items with business data. Here userId and userToken identify the
	 * caller; no separate owner ID is taken.
	 */
	List<WFWorkItem> queryPersonEntrustWorkItemsWithBizInfo(String userId,
			String userToken, String bizOPName, String processBizEOOID,
			String condition, List<String> columns, List<String> patterns,
			PageCond cond) throws WFServiceException ;

	/**
	 * Entrusted finished items with business data; isLatestFlag behaves as in the other finished
	 * queries.
	 */
	List<WFWorkItem> queryPersonEntrustFinishedWorkItemsWithBizInfo(
			String userId, String userToken, boolean isLatestFlag,
			String bizOPName, String processBizEOOID, String condition,
			List<String> columns, List<String> patterns, PageCond cond)
			throws WFServiceException ;


}
