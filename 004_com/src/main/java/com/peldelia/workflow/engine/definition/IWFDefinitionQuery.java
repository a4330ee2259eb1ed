package com.peldelia.workflow.engine.definition;

import com.allavan.workflow.data.WFActivityDefine;
import com.allavan.workflow.data.WFForm;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.definition.engproc.WFDefinitionQueryImpl;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.FormField;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.service.das.QueryFilter;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;

import java.util.List;

/**
 * Query operations on process definitions. Every method carries a WFEngine annotation describing
 * the action, and idIndex points at the argument holding the ID named by idType.
 */
public interface IWFDefinitionQuery {

	/**
	 * Shared implementation used through this constant; being an interface field it is implicitly
	 * public, static and final, created once when the interface is initialised.
	 */
	static final IWFDefinitionQuery INSTANCE = new WFDefinitionQueryImpl();
	
	
	/**
	 * Generic query by filter and paging; NO_ID means no argument is marked as a definition ID for
	 * the annotation's handling.
	 */
	@WFEngine(actionDesc = "Common query process defines ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFProcessDefineInternal[] commonQueryProcDefines(
			WFSessionHandle sessionHandle, QueryFilter queryFilter,
			PageCond pageCond) throws WFServiceException;
	
	/**
	 * 根据文件夹ID查询其中所有流程定义
	 * 
	 * @param sessionHandle
	 *            sessionHandle
	 * @param pkgID
	 *            pkgID
	 * @param pageCond
	 *            pageCond
	 * @return 查询流程定义列表
	 * @throws WFServiceException
	 *             WFServiceException
	 */
	@WFEngine(actionDesc = "Query process defines by pakg ID ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFProcessDefineInternal[] queryProcDefinesByPkgID(
			WFSessionHandle sessionHandle, String pkgID, PageCond pageCond)
			throws WFServiceException;

	
	/**
	 * 根据分类目录ID查询其中所有流程定义
	 * 
	 * @param sessionHandle
	 *            sessionHandle
	 * @param catalogUUID
	 *            catalogUUID
	 * @param pageCond
	 *            pageCond
	 * @return 查询流程定义列表
	 * @throws WFServiceException
	 *             WFServiceException
	 */
	@WFEngine(actionDesc = "Query process defines by catalogUUID ID ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFProcessDefineInternal[] queryProcDefinesByCatalogUUID(
			WFSessionHandle sessionHandle, String catalogUUID,
			PageCond pageCond) throws WFServiceException;

	

	/**
	 * 根据名称查询流程定义
	 * 
	 * @param sessionHandle
	 *            sessionHandle
	 * @param name
	 *            name
	 * @param version
	 *            version
	 * @param pageCond
	 *            pageCond
	 * @return 查询到的流程定义列表
	 * @throws WFServiceException
	 *             WFServiceException
	 */
	@WFEngine(actionDesc = "Query process defines by name ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFProcessDefineInternal[] queryProcDefinesByName(
			WFSessionHandle sessionHandle, String name, String version,
			PageCond pageCond) throws WFServiceException;

	/**
	 * 查询某流程定义的后续活动
	 * 
	 * @param sessionHandle
	 *            sessionHandle
	 * @param procDefID
	 *            procDefID
	 * @param activityDefID
	 *            activityDefID
	 * @return 后续活动列表
	 * @throws WFServiceException
	 *             WFServiceException
	 */
	@WFEngine(actionDesc = "Query next activities ", idIndex = 1, idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
	public Activity[] queryNextActivities(WFSessionHandle sessionHandle,
			long procDefID, String activityDefID) throws WFServiceException;

	/**
	 * Returns all activities of the definition whose ID is argument 1, as marked by idIndex.
	 */
	@WFEngine(actionDesc = "Query activities of process ", idIndex = 1, idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
	public Activity[] queryActivitiesOfProcess(WFSessionHandle sessionHandle,
			long procDefID) throws WFServiceException;

	/**
	 * Looks up one definition by ID; idIndex 1 marks procDefID as the PROCDEF_ID argument.
	 */
	@WFEngine(actionDesc = "Query process define by ID ", idIndex = 1, idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
	public WFProcessDefineInternal queryProcDefineByID(WFSessionHandle sessionHandle,
			long procDefID) throws WFServiceException;

	/**
	 * 查询某流程定义的前置活动
	 * 
	 * @param sessionHandle
	 *            sessionHandle
	 * @param procDefID
	 *            procDefID
	 * @param activityDefID
	 *            activityDefID
	 * @return 前置活动列表
	 * @throws WFServiceException
	 *             WFServiceException
	 */
	@WFEngine(actionDesc = "Query previous activities ", idIndex = 1, idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
	public Activity[] queryPreviousActivities(WFSessionHandle sessionHandle,
			long procDefID, String activityDefID) throws WFServiceException;

	/**
	 * 获得某活动定义的参与者
	 * 
	 * @param sessionHandle
	 *            sessionHandle
	 * @param procDefID
	 *            procDefID
	 * @param activityDefID
	 *            activityDefID
	 * @param particiType
	 *            particiType
	 * @param searchInOrg
	 *            searchInOrg
	 * @return 参与者列表
	 * @throws WFServiceException
	 *             WFServiceException
	 */
	@WFEngine(actionDesc = "Get activity WFParticipants  ", idIndex = 1, idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
	public List<Participant> getActivityParticipant(WFSessionHandle sessionHandle,
			long procDefID, String activityDefID, String particiType,
			boolean searchInOrg) throws WFServiceException;

	/**
	 * Returns the activity define for one activity of the definition given by procDefID.
	 */
	@WFEngine(actionDesc = "Get activity define ", idIndex = 1, idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
	public WFActivityDefine getActivityDefine(WFSessionHandle sessionHandle,
			long procDefID, String activityDefID) throws WFServiceException;

	/**
	 * 获取开始活动定义
	 * 
	 * @param sessionHandle
	 *            sessionHandle
	 * @param procDefID
	 *            procDefID
	 * @return WFActivityDefine
	 * @throws WFServiceException
	 *             WFServiceException
	 */
	@WFEngine(actionDesc = "Get start activity define ", idIndex = 1, idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
	public WFActivityDefine getStartActivityDefine(WFSessionHandle sessionHandle,
			long procDefID) throws WFServiceException;
	
	
	/**
	 * get activity definition
	 * @param handle
	 * @param procDefID
	 * @param activityDefID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "get activity definition ", idIndex = 1, idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
	public String getActivityDefinition(WFSessionHandle handle, long procDefID,
			String activityDefID) throws WFServiceException;

	/**
	 * get process definition
	 * @param handle
	 * @param procDefID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "get process definition ", idIndex = 1, idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
	public String getProcessDefinition(WFSessionHandle handle, long procDefID)
			throws WFServiceException;
	

	/**
	 * Returns the process-level form fields as a raw List; its element type is not fixed by this
	 * signature.
	 */
	@WFEngine(actionDesc = "get process formfields  ", idIndex = 1, idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
	public List getProcessFormfields(WFSessionHandle handle, long procDefID)
			throws WFServiceException;
	/**
	 * get process definition by version
	 * @param handle
	 * @param procDefName
	 * @param version
	 * @return the process def info
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "get process definition by version ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public String getProcessDefinition(WFSessionHandle handle,
			String procDefName, String version) throws WFServiceException;
	
	/**
	 * get process info by procdef id
	 * @param handle
	 * @param procDefID
	 * @return the process definition information
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "get process info ", idIndex = 1, idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
	public String getProcessInfo(WFSessionHandle handle, long procDefID)
			throws WFServiceException;
	
	/**
	 * get formfield info by activity id
	 * @param handle
	 * @param procDefID
	 * @param activityDefID
	 * @return all formfields of the activity
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "get formfield info ", idIndex = 1, idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
	public List<FormField> getActFormfields(WFSessionHandle handle,
			long procDefID, String activityDefID) throws WFServiceException;
	
	
	/**
	 * Shares its actionDesc with getActFormfields, so the annotation text alone does not tell the
	 * two apart.
	 */
	@WFEngine(actionDesc = "get formfield info ", idIndex = 1, idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
	public WFForm getActForm(WFSessionHandle handle,
			long procDefID, String activityDefID) throws WFServiceException;
	
	/**
	 * get last version by process define name 
	 * 
	 * @param handle
	 * @param procDefName
	 *            the process define name;
	 * @return the last version;
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "get last version by process define name . ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public String getLastestVersion(WFSessionHandle handle, String procDefName)
			throws WFServiceException;
	
	/**
	 * Name-based overload; it is NO_ID because the definition is chosen by procDefName, not by an
	 * ID argument.
	 */
	@WFEngine(actionDesc = "query next transitions . ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public List<Transition> queryNextTransitions(WFSessionHandle handle, 
			String procDefName,
			String fromActDefName)
			throws WFServiceException;

	/**
	 * query next transitions
	 * 
	 * @param handle
	 * @param procDefID
	 * @param fromActDefName 
	 *            the source activity define name;
	 * @return the next transitions;
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "query next transitions . ", idIndex = 1, idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
	public List<Transition> queryNextTransitions(WFSessionHandle handle,
			long procDefID, String fromActDefName) throws WFServiceException;

	/**
	 * Reads one extended attribute by key. Its actionDesc repeats the transitions text, so that
	 * description does not match this method.
	 */
	@WFEngine(actionDesc = "query next transitions . ", idIndex = 1, idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
	public String getExtendAttribute(WFSessionHandle handle, long procDefID, String key)
			throws WFServiceException;

	/**
	 * 根据多个分类目录ID查询其中的流程定义
	 * @param handle
	 * @param catalogUUIDs
	 * @param pageCond 
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Query process defines by catalogUUID ID ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public List<WFProcessDefineInternal> queryProcDefinesByCatalogUUIDs(
			WFSessionHandle handle, String[] catalogUUIDs, PageCond pageCond) throws WFServiceException;

	/**
	 * 根据流程定义ID和活动定义id，查询活动bizresource
	 * @param sessionHandle
	 * @param procDefID
	 * @param activityDefID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Query activity bizresources by processDefID and  activityDefID", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public BizResource getActivityBizResources(WFSessionHandle sessionHandle,
			long procDefID, String activityDefID) throws WFServiceException;

	/**
	 * Returns every biz resource of the activity, while getActivityBizResources returns a single
	 * one; both are NO_ID although they take procDefID.
	 */
	@WFEngine(actionDesc = "Query activity all bizresources by processDefID and  activityDefID", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public List<BizResource> getActivityAllBizResources(
			WFSessionHandle sessionHandle, long procDefID, String activityDefID)
			throws WFServiceException;

	/**
	 * 查询活动实现的子流程名
	 * @param sessionHandle
	 * @param procDefID
	 * @param activityDefID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Query activity sub process by processDefID and  activityDefID", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public String getActSubProcess(WFSessionHandle sessionHandle, long procDefID,
			String activityDefID) throws WFServiceException;

}
