/*
 * Creates a process instance for a named process definition and adds it to the instance pool. Each
 * public method resolves the definition id from the published definition or, when a version sign
 * is given, the versioned one, loads the definition, builds the entity with buildProcessInst,
 * locks the instance id, adds the entity to IWFInstancePool and then initialises the default
 * values of its relative data. The two methods differ only in the instance id:
 * createProcessInstance takes the next id from IUniqueService, using a separate short sequence for
 * definitions that are not long processes, while createProcessInstanceWithPID uses the id the
 * caller supplies.
 */
package com.peldelia.workflow.engine.scheduler.engproc;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.lock.LockService;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.model.consts.DefineConstUtil;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCatalogInfo;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.unique.IUniqueService;

public class ProcessInstManagerImplHelp {

	/**
	 * 
	 * @param handle
	 * @param processDefName
	 * @param processInstName
	 * @param processInstDesc
	 * @param versionSign
	 * @return
	 * @throws WFServiceException
	 */
	public static long createProcessInstance(WFSessionHandle handle, String processDefName, String processInstName, String processInstDesc, String versionSign) throws WFServiceException {
		if ( StringUtil.isNullOrBlank(processDefName)) {
			throw new WFEngineException("Incoming processDefName can not be null");
		}
		long procDefID = -1L;
		// A null or empty versionSign selects the published definition; any other value asks for
		// that exact version, and a -1 result is reported with code 21040009 together with the
		// version.
		if(versionSign == null || versionSign.equals("")){
			procDefID = WFServiceFactory.getService(DefinationCatcheService.class).getPublishedProcessDefineID(processDefName); //返回流程定义ID
		} else {
			procDefID = WFServiceFactory.getService(DefinationCatcheService.class).getVersionedProcessDefineID(processDefName, versionSign); //返回流程定义ID
			
			if(procDefID == -1L){
				throw new WFEngineException(21040009,
						new Object[]{processDefName, versionSign});
			}
			
		}
		// Only reached with -1 when no version sign was given, since the versioned case has
		// already thrown; the code is 21040007.
		if (procDefID == -1L)
		{
			throw new WFEngineException(21040007, new Object[]{processDefName});			
		}
		
		/********* 获取ProcessDefine ****/
		WFProcess proc;
		// A failure from the definition cache is wrapped in a WFEngineException with a fixed
		// message.
		try {
			proc = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procDefID); //获取流程定义
		} catch (WFServiceException et) {
			throw new WFEngineException(et, 
					"Exception while getProcessDefine in DefCatcheService");
		}
		long nextProcessInstID = 0;
		// The id sequence depends on isLongProcess: getNextShortProcesInstID for short processes
		// and getNextProcessInstID otherwise.
		if ( !proc.isLongProcess()){
			nextProcessInstID = WFServiceFactory.getService(IUniqueService.class).
					getNextShortProcesInstID();
		  }else {
			  nextProcessInstID = WFServiceFactory.getService(IUniqueService.class).
					  	getNextProcessInstID();
		}
		  
		WFProcessInstInternal pi = buildProcessInst(handle, processInstName, processInstDesc, nextProcessInstID, procDefID, proc);
		try {
			// The instance id is locked before the instance enters the pool, and this method does
			// not release the lock.
			WFServiceFactory.getService(LockService.class).lockProcInstance(nextProcessInstID, " lock , create processinstance");
		} catch (InterruptedException e) {
			throw new WFEngineException(e);
		}
		WFServiceFactory.getService(IWFInstancePool.class).
				addProcessInstance(pi);
		// Default values are initialised on pi after addProcessInstance, through the context pi
		// exposes.
		pi.getProcessInstContext().getRelativeDataContextEntity().
					initDefaultValue();					

		return pi.getProcessInstID();

	}

	/**
	 * Converts the definition's priority string to the int stored on the instance, using
	 * DefineConstUtil.getPriorityInt.
	 */
	private static int changePrivority(String s) {
		return DefineConstUtil.getPriorityInt(s);
	}
	
	/**
	 * 根据流程定义名称procDefName创建一个流程实例，并定义流程实例ID
	 * @param handle 会话句柄
	 * @param processDefName 流程定义名称
	 * @param processInstName 流程实例名称
	 * @param processInstDesc 流程实例描述
	 * @param versionSign 流程定义版本
	 * @param assignProcessInstID 定义的流程实例ID
	 * @return 流程实例id
	 * @throws WFServiceException
	 */
	public static long createProcessInstanceWithPID(WFSessionHandle handle, String processDefName, String processInstName, String processInstDesc, String versionSign, long assignProcessInstID) throws WFServiceException {
		if ( StringUtil.isNullOrBlank(processDefName)) {
			throw new WFEngineException("Incoming processDefName can not be null");
		}
		long procDefID = -1L;
		if(versionSign == null || versionSign.equals("")){
			procDefID = WFServiceFactory.getService(DefinationCatcheService.class).getPublishedProcessDefineID(processDefName); //返回流程定义ID
		} else {
			procDefID = WFServiceFactory.getService(DefinationCatcheService.class).getVersionedProcessDefineID(processDefName, versionSign); //返回流程定义ID
			if(procDefID == -1L){
				throw new WFEngineException(21040009,
						new Object[]{processDefName, versionSign});
			}
		}
		if (procDefID == -1L)
		{
			throw new WFEngineException(21040007, new Object[]{processDefName});			
		}
		
		/********* 获取ProcessDefine ****/
		WFProcess proc;
		try {
			proc = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procDefID); //获取流程定义			
		} catch (WFServiceException et) {
			throw new WFEngineException(et, 
					"Exception while getProcessDefine in DefCatcheService");
		}

		// The assigned id is used as given; this method does no uniqueness check on it.
		WFProcessInstInternal pi = buildProcessInst(handle, processInstName, processInstDesc, assignProcessInstID, procDefID, proc);
		try {
			WFServiceFactory.getService(LockService.class).lockProcInstance(assignProcessInstID, " lock , create processinstance");
		} catch (InterruptedException e) {
			throw new WFEngineException(e);
		}
		WFServiceFactory.getService(IWFInstancePool.class).
					addProcessInstance(pi);
		pi.getProcessInstContext().getRelativeDataContextEntity().initDefaultValue();					
		return pi.getProcessInstID();
	}
	
	/**
	 * 
	 * @param handle
	 * @param processInstName
	 * @param processInstDesc
	 * @param nextProcessInstID
	 * @param procDefID
	 * @param proc
	 * @return
	 * @throws WFEngineException
	 * @throws BizResDataAccessException
	 */
	private static WFProcessInstInternal buildProcessInst(WFSessionHandle handle,
			String processInstName, String processInstDesc,
			long nextProcessInstID, long procDefID, WFProcess proc)
			throws WFEngineException, BizResDataAccessException {
		// The catalog UUID comes from the cached definition object and is used both as a field and
		// as the key for the catalog name lookup below.
		String catalogUUID = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefineObject(procDefID).getCatalogUUID();
		WFProcessInstInternal pi = new WFProcessInstInternal();

		pi.setProcessDefID(procDefID);
		pi.setProcessInstID(nextProcessInstID);

		// A null name falls back to the definition's name, and a null description becomes an empty
		// string.
		if (processInstName != null) {
			pi.setProcessInstName(processInstName);
		} else {
			pi.setProcessInstName(proc.getName());
		}
		if (processInstDesc != null) {
			pi.setProcessInstDesc(processInstDesc);
		} else {
			pi.setProcessInstDesc("");
		}
		pi.setOwner(proc.getAuthor());
		// New instances start in state 1 with zero parent process and parent activity ids, no end
		// time and no timeout.
		pi.setCurrentState(1); // 状态

		pi.setPriority(changePrivority(proc.getPriority()));
		pi.setCreateTime(CalenderUtil.getCurrentTimeString()); // 创建时间
		pi.setEndTime(null); // 结束时间
		pi.setParentProcID(0L);
		pi.setParentActID(0L); // 父活动ID
		pi.setIsTimeOut("N"); // 是否超时
		pi.setTimeOutNum(0); // 超时时间

		// The creator is the user id from the session handle's private info, so the handle must
		// carry it.
		pi.setCreator(handle.getPrivateInfo().getUserID()); // 创建者
		pi.setLimitNum(0L); // 限制数
		// The stored process definition name is taken from proc.getId(), not proc.getName().
		pi.setProcessDefName(proc.getId());
		pi.setCatalogUUID(catalogUUID);
		WFBizCatalogInfo catalog = (WFBizCatalogInfo)WFServiceFactory.getService(IBizResourceDataAccessService.class).findBizResourceByResourceID(catalogUUID, WFBizCatalogInfo.class);
		// The catalog name is set only when the business resource lookup returns a catalog;
		// otherwise it stays unset.
		if(catalog != null) {
			pi.setCatalogName(catalog.getCatalogName());
		}
		return pi;
	}

}
