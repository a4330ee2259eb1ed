package com.peldelia.workflow.task.engine;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.List;

/**
 * 工作项带业务信息方式查询任务列表，提供带业务信息查询方式的查询接口
 *
 */
public interface IWorklistQueryWithBizInfo {

	/**
	 * These keys are fixed by their position in the array and are shared with every user of the
	 * interface. Java cannot make array contents final, so any code that writes into this array
	 * changes the keys for every later caller in the same class loader. Callers should read the
	 * entries and never assign to them. If a key is added, removed or reordered, every place that
	 * reads an entry by its index has to be checked, because an index that used to point at one
	 * key will then point at another.
	 */
	public static final String[] WIKEY_ARRAY = {"currentState","participant","bizState","Assistant","extend1","extend2"};
	
	
	/**
	 * 根据参与者userID、应用范围appID以及业务信息查询符合条件的工作项<br>
	 * @param sessionHandle WFSessionHandle
	 * @param userID 人员ID
	 * @param appID 应用范围ID
	 * @param orgID 组织范围ID
	 * @param bizKey1 业务字段key1
	 * @param bizValues1 业务字段value1
	 * @param bizKey2 业务字段key2
	 * @param bizValues2 业务字段value2
	 * @param cond 分页条件对象
	 * @return List 工作项对象
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query person workItems with BizInfo ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> queryPersonWorkItemsWithBizInfo(
			WFSessionHandle sessionHandle, String userID, String appID,
			String orgID, String bizKey1, String bizValue1, String bizKey2,
			List<String> bizValues1,List<String> bizValues2,PageCond cond)
			throws WFServiceException;

	/**
	 * 根据参与者userID、应用范围appID是否办结以及业务信息查询符合条件的工作项<br>
	 * @param sessionHandle WFSessionHandle
	 * @param userID 人员ID
	 * @param appID 应用范围ID
	 * @param isFinished 是否办结
	 * @param bizKey1 业务字段key1
	 * @param bizValues1 业务字段value1
	 * @param bizKey2 业务字段key2
	 * @param bizValues2 业务字段value2
	 * @param cond 分页条件对象
	 * @return List 工作项对象
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query person workItems with BizInfo ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> queryPersonFinishedWorkItemsWithBizInfo(
			WFSessionHandle sessionHandle, String userID, String appID,
			boolean isFinished, String bizKey1, String bizValue1, String bizKey2,
			List<String> bizValues1,List<String> bizValues2,PageCond cond)
			throws WFServiceException;
	

	/**
	 * 根据参与者userID、应用范围appID以及业务信息查询符合条件的工作项<br>
	 * @param sessionHandle WFSessionHandle
	 * @param userID 人员ID
	 * @param appID 应用范围ID
	 * @param bizKey1 业务字段key1
	 * @param bizValues1 业务字段value1
	 * @param bizKey2 业务字段key2
	 * @param bizValues2 业务字段value2
	 * @param cond 分页条件对象
	 * @return List 工作项对象
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query person workItems with BizInfo ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> queryPersonEntrustWorkItemsWithBizInfo(
			WFSessionHandle sessionHandle, String userID, String appID,
			String bizKey1, String bizValue1, String bizKey2,
			List<String> bizValues1,List<String> bizValues2,PageCond cond)
			throws WFServiceException;

	/**
	 * 根据参与者userID、应用范围appID是否办结以及业务信息查询符合条件的工作项<br>
	 * @param sessionHandle WFSessionHandle
	 * @param userID 人员ID
	 * @param appID 应用范围ID
	 * @param isFinished 是否办结
	 * @param bizKey1 业务字段key1
	 * @param bizValues1 业务字段value1
	 * @param bizKey2 业务字段key2
	 * @param bizValues2 业务字段value2
	 * @param cond 分页条件对象
	 * @return List 工作项对象
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query person workItems with BizInfo ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> queryPersonEntrustFinishedWorkItemsWithBizInfo(
			WFSessionHandle sessionHandle, String userID, String appID,
			boolean isFinished, String bizKey1, String bizValue1, String bizKey2,
			List<String> bizValues1,List<String> bizValues2,PageCond cond)
			throws WFServiceException;
	
	
	/**
	 * 根据参与者userID、应用范围appID以及业务信息查询符合条件的有序工作项列表<br>
	 * @param sessionHandle WFSessionHandle
	 * @param userID 人员ID
	 * @param appID 应用范围ID
	 * @param orgID 组织范围ID
	 * @param bizKey1 业务字段key1
	 * @param bizValues1 业务字段value1
	 * @param bizKey2 业务字段key2
	 * @param bizValues2 业务字段value2
	 * @param order 排序字段名
	 * @param cond 分页条件对象
	 * @return List 工作项对象
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query person workItems with BizInfo ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> queryPersonWorkItemsWithBizInfo(
			WFSessionHandle sessionHandle, String userID, String appID,
			String orgID, String bizKey1, String bizValue1, String bizKey2,
			List<String> bizValues1,List<String> bizValues2, String order, PageCond cond)
			throws WFServiceException;
	/**
	 * 根据参与者userID、应用范围appID是否办结以及业务信息查询符合条件的有序工作项列表<br>
	 * @param sessionHandle WFSessionHandle
	 * @param userID 人员ID
	 * @param appID 应用范围ID
	 * @param isFinished 是否办结
	 * @param bizKey1 业务字段key1
	 * @param bizValues1 业务字段value1
	 * @param bizKey2 业务字段key2
	 * @param bizValues2 业务字段value2
	 * @param order 排序字段名
	 * @param cond 分页条件对象
	 * @return List 工作项对象
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query person finished workItems with BizInfo ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> queryPersonFinishedWorkItemsWithBizInfo(
			WFSessionHandle sessionHandle, String userID, String appID,
			boolean isFinished, String bizKey1, String bizValue1, String bizKey2, 
			List<String> bizValues1,List<String> bizValues2, String order, PageCond cond)
			throws WFServiceException;
}
