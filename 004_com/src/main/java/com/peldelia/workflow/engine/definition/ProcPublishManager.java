package com.peldelia.workflow.engine.definition;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.definition.engproc.procdefpub.ProcPubishManagerImpl;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;

/**
 * Manages which version of a process definition is the published one used for new instances. OPT
 * methods change state, QRY methods only read.
 */
public interface ProcPublishManager {

	/**
	 * Shared implementation held as an implicitly static final constant and created when the
	 * interface is initialised.
	 */
	static final ProcPublishManager INSTANCE = new ProcPubishManagerImpl();
	
	/**
	 * 发布一版流程定义为最新版，是其成为新建流程instance的使用版本
	 * 
	 * @param sessionHandle
	 *            sessionHandle
	 * @param procDefID
	 *            procDefID
	 * @throws WFServiceException
	 *             WFServiceException
	 */
	@WFEngine(actionDesc = "Publish process define by ID", idIndex = 1, idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.OPT)
	public void publishProcessDefineByID(WFSessionHandle sessionHandle,
			long procDefID) throws WFServiceException;

	/**
	 * 冻结指定版原流程定义，使其不能用于新建流程instance，可配合发布其他流程定义版使用
	 * 
	 * @param sessionHandle
	 *            sessionHandle
	 * @param procDefID
	 *            procDefID
	 * @throws WFServiceException
	 *             WFServiceException
	 */
	@WFEngine(actionDesc = "Freeze process define by ID", idIndex = 1, idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.OPT)
	public void freezeProcessDefineByID(WFSessionHandle sessionHandle,
			long procDefID) throws WFServiceException;

	/**
	 * 查询所有已发布的流程定义
	 * 
	 * @param sessionHandle
	 *            sessionHandle
	 * @param pageCond
	 *            pageCond
	 * @return 查询到的流程定义列表
	 * @throws WFServiceException
	 *             WFServiceException
	 */
	@WFEngine(actionDesc = "Query all published process defines ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFProcessDefineInternal[] queryPublishedProcessDefines(
			WFSessionHandle sessionHandle, PageCond pageCond)
			throws WFServiceException;

	
	/**
	 * 按分类目录查询已经发布的流程定义
	 * 
	 * @param sessionHandle
	 *            sessionHandle
	 * @param pageCond
	 *            pageCond
	 * @param catalog
	 *            catalog
	 * @return 查询到的流程定义列表
	 * @throws WFServiceException
	 *             WFServiceException
	 */
	@WFEngine(actionDesc = "Query published process defines  with catalog", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFProcessDefineInternal[] queryPublishedProcessDefinesWithCatalog(WFSessionHandle sessionHandle, PageCond pageCond, String catalog)
			throws WFServiceException;
	
	
	/**
	 * 判定某流程定义是否已发布
	 * 
	 * @param sessionHandle
	 *            sessionHandle
	 * @param procDefName
	 *            procDefName
	 * @return 是否已发布
	 * @throws WFServiceException
	 *             WFServiceException
	 */
	@WFEngine(actionDesc = "Is has published process define ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public boolean isHasPublishedProcessDefine(WFSessionHandle sessionHandle,
			String procDefName) throws WFServiceException;

	
	/**
	 * 获取某已发布流程定义
	 * 
	 * @param sessionHandle
	 *            sessionHandle
	 * @param procDefName
	 *            procDefName
	 * @return 返回流程定义
	 * @throws WFServiceException
	 *             WFServiceException
	 */
	@WFEngine(actionDesc = "Query published process defines by processdefine name", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFProcessDefineInternal queryPublishedProcessDefine(
			WFSessionHandle sessionHandle, String procDefName)
			throws WFServiceException;
	
			
}
